/*
 * Holds named int constants for text entries, and every value here shares the upper half 0x7f10.
 * Each field is a static final int set from a literal, so it is a compile-time constant: javac
 * copies the number into each class that reads it, and any field can be a switch case label. A
 * changed value reaches a caller only once that caller is recompiled. Source order does not follow
 * numeric order and the numbers have holes, so read a field's value from its own line. Within the
 * groups traced below, values rise in the alphabetical order of the names.
 */
package info.emm.weiyicloud.ids;

public final class StringIds {

    /**
     * The abc_* block is contiguous from 0x7f100002 to 0x7f10001c, one step per line, and its
     * names run alphabetically in the same order as the values.
     */
    public static final int abc_action_bar_home_description = 0x7f100002;
    public static final int abc_action_bar_up_description = 0x7f100003;
    public static final int abc_action_menu_overflow_description = 0x7f100004;
    public static final int abc_action_mode_done = 0x7f100005;
    public static final int abc_activity_chooser_view_see_all = 0x7f100006;
    public static final int abc_activitychooserview_choose_application = 0x7f100007;
    public static final int abc_capital_off = 0x7f100008;
    public static final int abc_capital_on = 0x7f100009;
    public static final int abc_menu_alt_shortcut_label = 0x7f10000a;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f10000b;
    public static final int abc_menu_delete_shortcut_label = 0x7f10000c;
    public static final int abc_menu_enter_shortcut_label = 0x7f10000d;
    public static final int abc_menu_function_shortcut_label = 0x7f10000e;
    public static final int abc_menu_meta_shortcut_label = 0x7f10000f;
    public static final int abc_menu_shift_shortcut_label = 0x7f100010;
    public static final int abc_menu_space_shortcut_label = 0x7f100011;
    public static final int abc_menu_sym_shortcut_label = 0x7f100012;
    public static final int abc_prepend_shortcut_label = 0x7f100013;
    public static final int abc_search_hint = 0x7f100014;
    public static final int abc_searchview_description_clear = 0x7f100015;
    public static final int abc_searchview_description_query = 0x7f100016;
    public static final int abc_searchview_description_search = 0x7f100017;
    public static final int abc_searchview_description_submit = 0x7f100018;
    public static final int abc_searchview_description_voice = 0x7f100019;
    public static final int abc_shareactionprovider_share_with = 0x7f10001a;
    public static final int abc_shareactionprovider_share_with_application = 0x7f10001b;
    public static final int abc_toolbar_collapse_description = 0x7f10001c;
    /**
     * After the abc_* block the next value is 0x7f100027. all_audio_disable, declared much further
     * down, holds 0x7f100025, so nearby values can sit far apart in the source.
     */
    public static final int android_version_low = 0x7f100027;
    public static final int android_version_low_6 = 0x7f100028;
    /**
     * The six camera_* fields are consecutive, 0x7f100030 to 0x7f100035, while camera itself is
     * 0x7f10002f on a later line, one below camera_down.
     */
    public static final int camera_down = 0x7f100030;
    public static final int camera_left = 0x7f100031;
    public static final int camera_right = 0x7f100032;
    public static final int camera_up = 0x7f100033;
    public static final int camera_zoom_in = 0x7f100034;
    public static final int camera_zoom_out = 0x7f100035;
    /**
     * invite_title (0x7f10008d) is declared before invite (0x7f10008c). From here on the list
     * mixes values freely, and the order of the lines carries no meaning.
     */
    public static final int invite_title = 0x7f10008d;
    public static final int invite = 0x7f10008c;
    /**
     * pls_use_mobile_to_control and ppt_play are consecutive, 0x7f100128 and 0x7f100129.
     */
    public static final int pls_use_mobile_to_control = 0x7f100128;
    public static final int ppt_play = 0x7f100129;
    public static final int network_nonet = 0x7f1000f3;
    public static final int network_runtime = 0x7f1000f4;
    /**
     * The hd_* names here, together with hd_exit, hd_no_raise_hand_user and hd_me further down,
     * fill 0x7f100076 through 0x7f100087 with no hole. Their values ascend in the alphabetical
     * order of the names: hd_audio is 0x7f100076, hd_camera 0x7f100077 and hd_dual_screen
     * 0x7f100078, up to hd_speaker_audio at 0x7f100087.
     */
    public static final int hd_preview = 0x7f100084;
    public static final int hd_dual_screen = 0x7f100078;
    public static final int hd_screen = 0x7f100085;
    public static final int hd_speaker = 0x7f100086;
    public static final int hd_layout = 0x7f10007c;
    public static final int hd_speaker_audio = 0x7f100087;
    public static final int hd_operation = 0x7f100083;
    public static final int hd_ignore = 0x7f10007b;
    public static final int hd_camera = 0x7f100077;
    public static final int hd_audio = 0x7f100076;
    public static final int hd_file = 0x7f10007a;
    public static final int hd_more = 0x7f100081;
    public static final int hd_member = 0x7f10007f;
    public static final int hd_member_name = 0x7f100080;
    public static final int hd_meeting_name = 0x7f10007e;
    public static final int search_menu_title = 0x7f100145;
    public static final int participants = 0x7f1000fb;
    public static final int change_name = 0x7f100043;
    public static final int refresh = 0x7f100135;
    public static final int from_photos = 0x7f100072;
    public static final int watch = 0x7f10017e;
    public static final int upload_files = 0x7f10016b;
    public static final int master_slave_layout = 0x7f1000a1;
    public static final int split_layout = 0x7f100158;
    public static final int hd_exit = 0x7f100079;
    public static final int service_name = 0x7f10014e;
    public static final int service_start = 0x7f10014f;
    public static final int service_stop = 0x7f100150;
    public static final int set_speaker = 0x7f100153;
    public static final int hd_no_raise_hand_user = 0x7f100082;
    public static final int hd_me = 0x7f10007d;
    public static final int exchange_chairman = 0x7f100064;
    public static final int white_paid_color = 0x7f100181;
    public static final int read_file_error = 0x7f100134;
    public static final int setting = 0x7f100154;
    public static final int chairman = 0x7f10003f;
    public static final int json_error = 0x7f100093;
    public static final int raise_hand_list = 0x7f100131;
    public static final int message_is_none = 0x7f1000ca;
    public static final int meeting_message_send = 0x7f1000c0;
    public static final int meeting_message = 0x7f1000bf;
    public static final int meeting_member = 0x7f1000be;
    public static final int scale_type_none = 0x7f10013f;
    public static final int scale_type_mm = 0x7f10013e;
    public static final int scale_type_inch = 0x7f10013d;
    public static final int up_top = 0x7f100168;
    public static final int down_top = 0x7f10005d;
    public static final int file_list = 0x7f10006d;
    public static final int start_modify = 0x7f10015b;
    /**
     * cancle and the cancle_* fields scattered below take 0x7f100037 and 0x7f100039 through
     * 0x7f10003e in alphabetical order of name. No field in this class holds 0x7f100038.
     */
    public static final int cancle = 0x7f100037;
    public static final int upload_photo = 0x7f10016c;
    public static final int file_creation_failed = 0x7f10006c;
    /**
     * The wpaid_* fields, spread over this file, fill 0x7f100182 through 0x7f10018e with no hole
     * and ascend alphabetically: wpaid_apply_speak is 0x7f100182, wpaid_back 0x7f100183, and
     * wpaid_upload_photo 0x7f10018e.
     */
    public static final int wpaid_forward = 0x7f10018a;
    public static final int wpaid_back = 0x7f100183;
    public static final int wpaid_clear = 0x7f100186;
    public static final int wpaid_size = 0x7f10018d;
    public static final int wpaid_draw_color = 0x7f100188;
    public static final int from_system = 0x7f100073;
    public static final int direct_line = 0x7f10005b;
    public static final int wpaid_draw_size = 0x7f100189;
    public static final int curve = 0x7f100057;
    public static final int select = 0x7f100146;
    public static final int to_say_something = 0x7f100167;
    public static final int loading = 0x7f100099;
    public static final int white_paid = 0x7f100180;
    public static final int refreshing = 0x7f100136;
    public static final int pull_refresh = 0x7f10012e;
    public static final int complete = 0x7f100051;
    public static final int title = 0x7f100166;
    public static final int stop_audio = 0x7f10015d;
    public static final int stop_video = 0x7f10015e;
    public static final int set_mainspeaker = 0x7f100152;
    public static final int all_audio_disable = 0x7f100025;
    public static final int join_failed = 0x7f10008f;
    public static final int join_failed_retry = 0x7f100090;
    public static final int join_the_meeting = 0x7f100091;
    public static final int entering = 0x7f10005e;
    public static final int leave_meeting = 0x7f100094;
    public static final int leave_out = 0x7f100095;
    public static final int whether_exit_meeting = 0x7f10017f;
    public static final int manual_sync = 0x7f1000a0;
    public static final int chairman_setting_not_allow_audio = 0x7f100041;
    public static final int cancle_sync = 0x7f10003b;
    public static final int chairman_setting_not_allow_speaker = 0x7f100042;
    public static final int cancle_the_speaker = 0x7f10003d;
    public static final int wpaid_upload_photo = 0x7f10018e;
    public static final int use = 0x7f10016f;
    public static final int wpaid_document = 0x7f100187;
    public static final int delete = 0x7f100059;
    public static final int delete_confirm = 0x7f10005a;
    public static final int cancle_speaker = 0x7f10003a;
    public static final int cancle_the_speech = 0x7f10003e;
    public static final int hand_up = 0x7f100075;
    public static final int app_name = 0x7f100029;
    /**
     * permission_apply opens the permission_* range at 0x7f100101; the other permission_* fields
     * follow further down.
     */
    public static final int permission_apply = 0x7f100101;
    public static final int apply_the_chainman = 0x7f10002b;
    public static final int chairman_limit = 0x7f100040;
    public static final int cancle_the_chainman = 0x7f10003c;
    public static final int exit_meeting = 0x7f100065;
    public static final int wpaid_chainman = 0x7f100185;
    public static final int force_leave = 0x7f100071;
    public static final int no_device = 0x7f1000f6;
    public static final int apply_the_speaker = 0x7f10002c;
    public static final int set_as_a_speaker = 0x7f100151;
    public static final int raise_hand = 0x7f100130;
    public static final int overdeadLine = 0x7f1000f9;
    public static final int wpaid_invite = 0x7f10018b;
    public static final int share_the_screen = 0x7f100157;
    public static final int server_disconnected = 0x7f10014b;
    /**
     * From permission_apply to permission_title, the permission_* fields fill 0x7f100101 through
     * 0x7f100117 in alphabetical order of name. So permission_audio_recording_reason (0x7f100103)
     * is below permission_audio_streaming_request (0x7f100106), even though it is declared later.
     */
    public static final int permission_audio_streaming_request = 0x7f100106;
    public static final int permission_audio_streaming_reason = 0x7f100105;
    public static final int permission_camera_request = 0x7f10010a;
    public static final int permission_camera_reason = 0x7f100109;
    public static final int permission_title = 0x7f100117;
    public static final int permission_audio = 0x7f100102;
    public static final int permission_camera = 0x7f100107;
    public static final int permission_ext_storage = 0x7f10010b;
    public static final int permission_ext_storage_request = 0x7f10010e;
    public static final int permission_ext_storage_reason = 0x7f10010d;
    public static final int permission_network = 0x7f100113;
    public static final int permission_network_request = 0x7f100116;
    public static final int permission_network_reason = 0x7f100115;
    public static final int permission_location = 0x7f10010f;
    public static final int permission_location_request = 0x7f100112;
    public static final int permission_location_reason = 0x7f100111;
    public static final int permission_camera_finish = 0x7f100108;
    public static final int permission_audio_recording_request = 0x7f100104;
    public static final int permission_location_finish = 0x7f100110;
    public static final int permission_network_finish = 0x7f100114;
    public static final int permission_ext_storage_finish = 0x7f10010c;
    public static final int permission_audio_recording_reason = 0x7f100103;
    public static final int user_share_screen = 0x7f100171;
    public static final int cancle_share_screen = 0x7f100039;
    public static final int meeting_not_found = 0x7f1000c1;
    public static final int click_to_enter_the_meeting = 0x7f100049;
    public static final int meeting_pwd = 0x7f1000c5;
    /**
     * References must spell this identifier exactly as declared, including its non-ASCII letter;
     * Java accepts Unicode letters in identifiers.
     */
    public static final int pls_enter_passwæord = 0x7f100120;
    public static final int pwd_error = 0x7f10012f;
    public static final int please_enter_the_chairman_password = 0x7f100119;
    public static final int appbar_scrolling_view_behavior = 0x7f10002a;
    public static final int net_error = 0x7f1000f1;
    public static final int meeting_is_running = 0x7f1000bd;
    public static final int media_server_error = 0x7f1000b6;
    public static final int net_others = 0x7f1000f2;
    public static final int floating_permission_message = 0x7f100070;
    public static final int crop = 0x7f100054;
    public static final int getImageFailed = 0x7f100074;
    public static final int pls_apply_window_premission = 0x7f10011c;
    public static final int camera = 0x7f10002f;
    public static final int pls_check_camera_device = 0x7f10011d;
    public static final int wpaid_meeting_detail = 0x7f10018c;
    public static final int wpaid_cancle_speak = 0x7f100184;
    public static final int wpaid_apply_speak = 0x7f100182;
    public static final int pls_apply_speak_before = 0x7f10011b;
    public static final int exceed_the_limit = 0x7f100063;
    public static final int pls_apply_for_the_permission_first = 0x7f10011a;
    public static final int uploading = 0x7f10016e;
    public static final int upload_success = 0x7f10016d;
    public static final int same_join = 0x7f10013c;
    /**
     * year, month, day, hour and minute are declared in unit order, but their values are
     * scattered: 0x7f10018f, 0x7f1000cc, 0x7f100058, 0x7f10008a and 0x7f1000cb.
     */
    public static final int year = 0x7f10018f;
    public static final int month = 0x7f1000cc;
    public static final int day = 0x7f100058;
    public static final int hour = 0x7f10008a;
    public static final int minute = 0x7f1000cb;
    /**
     * The three lib_* fields are consecutive, 0x7f100096 to 0x7f100098. lib_cancle is lowest and
     * lib_sure highest, which matches alphabetical rather than declared order.
     */
    public static final int lib_sure = 0x7f100098;
    public static final int lib_cancle = 0x7f100096;
    public static final int lib_none = 0x7f100097;
    public static final int mtrl_chip_close_icon_content_description = 0x7f1000ce;
    public static final int status_bar_notification_info_overflow = 0x7f10015c;
    public static final int bottom_sheet_behavior = 0x7f10002d;
    public static final int character_counter_content_description = 0x7f100044;
    public static final int character_counter_pattern = 0x7f100046;
    /**
     * The color_picker_* and color_swatch_* fields are contiguous from 0x7f10004a to 0x7f10004e,
     * in declared order.
     */
    public static final int color_picker_cancel = 0x7f10004a;
    public static final int color_picker_default_title = 0x7f10004b;
    public static final int color_picker_select = 0x7f10004c;
    public static final int color_swatch_description = 0x7f10004d;
    public static final int color_swatch_description_selected = 0x7f10004e;
    public static final int fab_transformation_scrim_behavior = 0x7f100068;
    public static final int fab_transformation_sheet_behavior = 0x7f100069;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f100088;
    /**
     * From open_audio to sure the fields are declared in ascending value order, but not
     * contiguously. overdeadLine (0x7f1000f9) and participants (0x7f1000fb), declared earlier,
     * fill two of the holes.
     */
    public static final int open_audio = 0x7f1000f7;
    public static final int open_video = 0x7f1000f8;
    public static final int overlimit = 0x7f1000fa;
    public static final int password_toggle_content_description = 0x7f1000fc;
    public static final int path_password_eye = 0x7f1000fd;
    public static final int path_password_eye_mask_strike_through = 0x7f1000fe;
    public static final int path_password_eye_mask_visible = 0x7f1000ff;
    public static final int path_password_strike_through = 0x7f100100;
    public static final int photo = 0x7f100118;
    public static final int release_refresh = 0x7f100137;
    /**
     * reply_ok, reply_send_me and reply_thanks are consecutive, 0x7f100138 to 0x7f10013a.
     */
    public static final int reply_ok = 0x7f100138;
    public static final int reply_send_me = 0x7f100139;
    public static final int reply_thanks = 0x7f10013a;
    /**
     * search_content (0x7f100144) is one below search_menu_title (0x7f100145), which is declared
     * near the top of the class.
     */
    public static final int search_content = 0x7f100144;
    public static final int servers_connection_error = 0x7f10014c;
    public static final int share_screen = 0x7f100156;
    public static final int sure = 0x7f100163;
}
