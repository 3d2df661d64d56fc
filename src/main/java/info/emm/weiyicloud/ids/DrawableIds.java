/*
 * Holds named int constants, one per image-style name, so other code can refer to a number by
 * name. Each field is a static final int set from a literal, which makes it a compile-time
 * constant: javac copies the number into every class that reads it, and the field can serve as a
 * switch case label. A changed value reaches a caller only when that caller is recompiled. The
 * values form two runs by their upper 16 bits, 0x7f0d for most fields and 0x7f02 for the last
 * block, and source order does not always follow numeric order.
 */
package info.emm.weiyicloud.ids;

public final class DrawableIds {

    /**
     * This opening run is contiguous from 0x7f0d0000 here to hd_screen_normal at 0x7f0d0025. Each
     * field is the one above plus one, so a field's position within the run gives its value.
     */
    public static final int audio_loudspeaker_blue = 0x7f0d0000;
    public static final int audio_loudspeaker_white = 0x7f0d0001;
    public static final int audio_off = 0x7f0d0002;
    public static final int audio_on = 0x7f0d0003;
    public static final int btn_repeat_shutter_default = 0x7f0d0004;
    public static final int btn_repeat_shutter_pressed = 0x7f0d0005;
    public static final int btn_repeat_shutter_recording_holo = 0x7f0d0006;
    public static final int btn_repeat_shutter_recording_pressed_holo = 0x7f0d0007;
    public static final int btn_shutter_default = 0x7f0d0008;
    public static final int btn_shutter_pressed = 0x7f0d0009;
    public static final int btn_shutter_video_default = 0x7f0d000a;
    public static final int btn_shutter_video_pressed = 0x7f0d000b;
    public static final int btn_video_shutter_recording_holo = 0x7f0d000c;
    public static final int btn_video_shutter_recording_pressed_holo = 0x7f0d000d;
    public static final int hd_camera_down = 0x7f0d000e;
    public static final int hd_camera_left = 0x7f0d000f;
    public static final int hd_camera_right = 0x7f0d0010;
    public static final int hd_camera_up = 0x7f0d0011;
    public static final int hd_camera_zoom_in = 0x7f0d0012;
    public static final int hd_camera_zoom_out = 0x7f0d0013;
    public static final int hd_file_delete = 0x7f0d0014;
    public static final int hd_file_name_img = 0x7f0d0015;
    public static final int hd_file_search = 0x7f0d0016;
    public static final int hd_file_share = 0x7f0d0017;
    public static final int hd_file_upload = 0x7f0d0018;
    public static final int hd_from_camera = 0x7f0d0019;
    public static final int hd_from_photo = 0x7f0d001a;
    public static final int hd_meeting_audio_off = 0x7f0d001b;
    public static final int hd_meeting_audio_on = 0x7f0d001c;
    public static final int hd_meeting_chairman = 0x7f0d001d;
    public static final int hd_meeting_layout = 0x7f0d001e;
    public static final int hd_meeting_speaker = 0x7f0d001f;
    public static final int hd_meeting_switch_off = 0x7f0d0020;
    public static final int hd_meeting_switch_on = 0x7f0d0021;
    public static final int hd_message_blue = 0x7f0d0022;
    public static final int hd_message_white = 0x7f0d0023;
    public static final int hd_screen_blue = 0x7f0d0024;
    public static final int hd_screen_normal = 0x7f0d0025;
    /**
     * The three user_role_* fields jump ahead to 0x7f0d0079 through 0x7f0d007b, and the next line
     * falls back to 0x7f0d0027. No field holds 0x7f0d0026, so read each value from its own line
     * rather than from its neighbours.
     */
    public static final int user_role_chairman = 0x7f0d0079;
    public static final int user_role_presenter = 0x7f0d007a;
    public static final int user_role_speaker = 0x7f0d007b;
    /**
     * From ic_color_circle on, the values rise again but with holes. For example, ic_increment at
     * 0x7f0d003a is followed by ic_phone_on at 0x7f0d003e, so neighbouring fields cannot be
     * assumed to differ by one.
     */
    public static final int ic_color_circle = 0x7f0d0027;
    public static final int ic_copy_alert_bg = 0x7f0d0028;
    public static final int ic_decrement = 0x7f0d0029;
    public static final int ic_drawer = 0x7f0d002a;
    public static final int ic_filetype_doc = 0x7f0d002b;
    public static final int ic_filetype_img = 0x7f0d002c;
    public static final int ic_filetype_pdf = 0x7f0d002d;
    public static final int ic_filetype_ppt = 0x7f0d002e;
    public static final int ic_filetype_txt = 0x7f0d002f;
    public static final int ic_filetype_xls = 0x7f0d0030;
    public static final int ic_frame_circle = 0x7f0d0031;
    public static final int ic_frame_circle_2 = 0x7f0d0032;
    public static final int ic_frame_cross = 0x7f0d0033;
    public static final int ic_frame_cross_circle = 0x7f0d0034;
    public static final int ic_frame_cross_circle2 = 0x7f0d0035;
    public static final int ic_frame_cross_quarter = 0x7f0d0036;
    public static final int ic_frame_frame = 0x7f0d0037;
    public static final int ic_hd_master_slave = 0x7f0d0038;
    public static final int ic_hd_split_layout = 0x7f0d0039;
    public static final int ic_increment = 0x7f0d003a;
    public static final int ic_phone_on = 0x7f0d003e;
    public static final int ic_to_floatwidget = 0x7f0d0042;
    public static final int ic_transparent = 0x7f0d0043;
    public static final int icon_common_head_back_black = 0x7f0d0045;
    public static final int icon_common_head_back_normal = 0x7f0d0046;
    public static final int icon_common_head_back_white = 0x7f0d0047;
    public static final int icon_triangle = 0x7f0d004a;
    public static final int joinmeet = 0x7f0d0058;
    public static final int leave = 0x7f0d005a;
    public static final int main_speaker = 0x7f0d005e;
    public static final int main_speaker_phone = 0x7f0d005f;
    public static final int mb_icon_camera_back = 0x7f0d0060;
    public static final int mb_icon_camera_front = 0x7f0d0061;
    public static final int mb_icon_user_list_blue = 0x7f0d0062;
    public static final int mb_icon_user_list_white = 0x7f0d0063;
    public static final int meeting_stopscreen = 0x7f0d0064;
    public static final int muti_camera = 0x7f0d0065;
    public static final int normal_user = 0x7f0d0066;
    public static final int normal_user_phone = 0x7f0d0067;
    public static final int remote_audio_on = 0x7f0d0068;
    public static final int remote_video_off = 0x7f0d0069;
    public static final int remote_video_on = 0x7f0d006a;
    public static final int room_bg = 0x7f0d006b;
    public static final int room_user = 0x7f0d006c;
    public static final int video_loading = 0x7f0d007c;
    /**
     * video_on (0x7f0d007e) is declared before video_off (0x7f0d007d); each is a separate
     * constant, so the order of these lines has no effect on callers.
     */
    public static final int video_on = 0x7f0d007e;
    public static final int video_off = 0x7f0d007d;
    /**
     * From wpaid_arrow to wy_launcher the run is contiguous again, 0x7f0d007f through 0x7f0d008e,
     * and lies above every value of the user_role_* and video_* fields.
     */
    public static final int wpaid_arrow = 0x7f0d007f;
    public static final int wpaid_clear_checked_img = 0x7f0d0080;
    public static final int wpaid_clear_img = 0x7f0d0081;
    public static final int wpaid_draw = 0x7f0d0082;
    public static final int wpaid_draw_size = 0x7f0d0083;
    public static final int wpaid_line_checked_img = 0x7f0d0084;
    public static final int wpaid_line_img = 0x7f0d0085;
    public static final int wpaid_markpen_checked_img = 0x7f0d0086;
    public static final int wpaid_markpen_img = 0x7f0d0087;
    public static final int wpaid_modify_back = 0x7f0d0088;
    public static final int wpaid_modify_forward = 0x7f0d0089;
    public static final int wpaid_more_blue = 0x7f0d008a;
    public static final int wpaid_more_white = 0x7f0d008b;
    public static final int wpaid_total_checked_img = 0x7f0d008c;
    public static final int wpaid_total_img = 0x7f0d008d;
    public static final int wy_launcher = 0x7f0d008e;

    /**
     * A second run with upper half 0x7f02 rather than 0x7f0d, contiguous from 0x7f020068 to
     * 0x7f02006d. Although it comes last, all its values are lower than any in the block above.
     */
    public static final int selector_transparent_deepblue_rectangle_outline_r5 = 0x7f020068;
    public static final int svg_hd_user_camera = 0x7f020069;
    public static final int svg_hd_user_device_mobile = 0x7f02006a;
    public static final int svg_hd_user_device_pc = 0x7f02006b;
    public static final int svg_hd_user_device_tv = 0x7f02006c;
    public static final int svg_hd_whiteboard_blue = 0x7f02006d;
}
