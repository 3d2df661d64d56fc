package info.emm.weiyicloud.ids;

/**
 * Hand-written layout ids, compile-time constants inlined into callers; each is pinned to its
 * layout in res/values/public.xml.
 */
public final class LayoutRes {
    public static final int activity_clip_image = 0x7f04001c;
    public static final int dialog_simple_prompt = 0x7f04001e;
    public static final int hd_dialog_chairman = 0x7f04003b;
    public static final int hd_dialog_file = 0x7f04003c;
    public static final int hd_dialog_hands = 0x7f04003d;
    public static final int hd_dialog_item_click = 0x7f04003e;
    public static final int hd_dialog_layout = 0x7f04003f;
    public static final int hd_dialog_meeting_info = 0x7f040040;
    public static final int hd_dialog_message_list = 0x7f040041;
    public static final int hd_dialog_setting = 0x7f040042;
    public static final int hd_dialog_simple = 0x7f040043;
    public static final int hd_dialog_simple_white = 0x7f040044;
    public static final int hd_fragment_user = 0x7f040045;
    public static final int hd_item_camera = 0x7f040046;
    public static final int hd_item_capture = 0x7f040047;
    public static final int hd_item_file = 0x7f040048;
    public static final int hd_item_raise_hand = 0x7f040049;
    public static final int hd_item_reply = 0x7f04004a;
    public static final int hd_item_user = 0x7f04004b;
    public static final int hd_meeting_msg_nothing = 0x7f04004c;
    public static final int hd_meeting_msg_role = 0x7f04004d;
    public static final int hd_meeting_msg_system = 0x7f04004e;
    public static final int hd_meeting_msg_txt_received = 0x7f04004f;
    public static final int hd_meeting_msg_txt_send = 0x7f040050;
    public static final int hd_pop_layout = 0x7f040052;
    public static final int meeting_dialog_loading = 0x7f040059;
}
