package info.emm.weiyicloud.ids;

/**
 * Hand-written layout ids, compile-time constants inlined into callers; each is pinned to its
 * layout in res/values/public.xml.
 */
public final class LayoutRes {
    public static final int activity_clip_image = 0x7f04001c;
    public static final int activity_room = 0x7f040026;
    public static final int dialog_common_simple = 0x7f04002f;
    public static final int dialog_item_click = 0x7f040030;
    public static final int dialog_message_list = 0x7f040032;
    public static final int dialog_room_userlist = 0x7f040033;
    public static final int dialog_simple_prompt = 0x7f04001e;
    public static final int fragment_screen = 0x7f040037;
    public static final int fragment_video = 0x7f040038;
    public static final int fragment_whitepaid = 0x7f040039;
    public static final int hd_meeting_white_board = 0x7f040051;
    public static final int item_camera = 0x7f040053;
    public static final int item_file = 0x7f040054;
    public static final int item_pop_image = 0x7f040056;
    public static final int item_reply = 0x7f040057;
    public static final int item_user = 0x7f040058;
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
