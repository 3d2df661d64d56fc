/*
 * Gathers the int ids of the layouts that screens, dialogs, list rows and popups inflate, so code
 * can name a layout by a constant. The constants come in two parallel sets, names beginning with
 * hd_ and plain names for the same kind of view, such as hd_item_user and item_user.
 */
package info.emm.weiyicloud.ids;

/**
 * Hand-written layout ids, compile-time constants inlined into callers; each is pinned to its
 * layout in res/values/public.xml.
 */
public final class LayoutRes {
    /**
     * Each value is copied into the compiled callers, so a changed number reaches only callers
     * that are rebuilt; two constants must never share a number.
     */
    public static final int activity_clip_image = 0x7f04001c;
    public static final int activity_room = 0x7f040026;
    public static final int dialog_common_simple = 0x7f04002f;
    public static final int dialog_item_click = 0x7f040030;
    public static final int dialog_message_list = 0x7f040032;
    public static final int dialog_room_userlist = 0x7f040033;
    /**
     * The list is ordered by name, not by value: this id is lower than its neighbours', so the
     * numbers cannot be assumed to rise down the list.
     */
    public static final int dialog_simple_prompt = 0x7f04001e;
    public static final int fragment_screen = 0x7f040037;
    public static final int fragment_video = 0x7f040038;
    public static final int fragment_whitepaid = 0x7f040039;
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
    /**
     * These five message-row layouts match the five meeting_msg_ layouts below one for one, by
     * name suffix.
     */
    public static final int hd_meeting_msg_nothing = 0x7f04004c;
    public static final int hd_meeting_msg_role = 0x7f04004d;
    public static final int hd_meeting_msg_system = 0x7f04004e;
    public static final int hd_meeting_msg_txt_received = 0x7f04004f;
    public static final int hd_meeting_msg_txt_send = 0x7f040050;
    public static final int hd_meeting_white_board = 0x7f040051;
    public static final int hd_pop_layout = 0x7f040052;
    public static final int item_camera = 0x7f040053;
    public static final int item_file = 0x7f040054;
    public static final int item_pop_image = 0x7f040056;
    public static final int item_reply = 0x7f040057;
    public static final int item_user = 0x7f040058;
    public static final int meeting_dialog_loading = 0x7f040059;
    public static final int meeting_msg_nothing = 0x7f04005a;
    public static final int meeting_msg_role = 0x7f04005b;
    public static final int meeting_msg_system = 0x7f04005c;
    public static final int meeting_msg_txt_received = 0x7f04005d;
    public static final int meeting_msg_txt_send = 0x7f04005e;
    public static final int meeting_video_remote_float = 0x7f04005f;
    public static final int pop_more = 0x7f040066;
    public static final int pop_room_userlist = 0x7f040068;
    public static final int record_screen_float = 0x7f040069;
    public static final int weiyi_surface = 0x7f040070;
}
