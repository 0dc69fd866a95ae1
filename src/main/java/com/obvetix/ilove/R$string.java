/*
 * Maps each named text entry to a fixed int identifier, so that code can refer to a piece of text
 * by a compile-checked constant instead of by a literal string. The class holds nothing but public
 * static final int fields, with no methods, no instance state and no required call order. All
 * values share the upper half 0x7f0a. The lower half starts at zero and rises by exactly one per
 * field, in the order the names appear. The names are sorted by character code, so a field's
 * position in that sorted list and its numeric value always agree. Callers only read these
 * constants, and because each is a compile-time constant, its number is copied into the code that
 * uses it.
 */
package com.obvetix.ilove;

/**
 * Final and made only of static constants, so nothing extends it and no caller needs an instance;
 * every field is reached as a static member of the class itself. Because all fields are constant
 * variables (primitive, static final, initialized by a literal), the Java compiler copies each
 * number into every class that reads it. Changing a value here therefore has no effect on
 * already-compiled callers until they are compiled again. The same rule lets these fields serve as
 * case labels in a switch statement, which only accepts constant expressions.
 */
public final class R$string {
    /**
     * First field in sorted order, so it takes the base value itself: the lower half is 0x0000 and
     * every later field counts up from here. For any field, value minus 0x7f0a0000 equals the
     * number of names that sort before it. For example, this name has none before it, so its
     * offset is 0. Two fields must never share a value. Otherwise a lookup by number could not
     * tell which name was meant, and a switch over two equal case labels would not compile.
     */
    public static final int accept_subsription_message = 0x7f0a0000;
    public static final int account_hint = 0x7f0a0001;
    public static final int account_not_logined = 0x7f0a0002;
    public static final int action_add_topic = 0x7f0a0003;
    public static final int action_back_to_topic = 0x7f0a0004;
    public static final int action_clear_trace = 0x7f0a0005;
    public static final int action_contact_add_hint = 0x7f0a0006;
    public static final int action_delete_contact = 0x7f0a0007;
    public static final int action_filter_all = 0x7f0a0008;
    public static final int action_filter_boys = 0x7f0a0009;
    public static final int action_filter_girls = 0x7f0a000a;
    public static final int action_friends = 0x7f0a000b;
    public static final int action_search = 0x7f0a000c;
    public static final int action_settings = 0x7f0a000d;
    public static final int action_share = 0x7f0a000e;
    /**
     * Offset 0x0f, which is 15. That matches the fifteen names from accept_subsription_message
     * through action_share that sort before it. Names with the action_ prefix come before ad_
     * because the third character 't' of action is compared against 'd' after the shared "a".
     */
    public static final int ad_app_load_error_hint = 0x7f0a000f;
    public static final int add_friend = 0x7f0a0010;
    public static final int age_null = 0x7f0a0011;
    public static final int album_account_not_logined_toast = 0x7f0a0012;
    public static final int album_empty_string_other = 0x7f0a0013;
    public static final int album_empty_string_self = 0x7f0a0014;
    public static final int album_empty_upload = 0x7f0a0015;
    public static final int album_photo_delete_alert = 0x7f0a0016;
    public static final int album_photo_delete_failed = 0x7f0a0017;
    public static final int album_photo_read_failed = 0x7f0a0018;
    public static final int album_photo_upload_failed_toast = 0x7f0a0019;
    public static final int all_district = 0x7f0a001a;
    /**
     * Offset 0x1b, which is 27 in decimal, because exactly 27 fields precede it in sorted order.
     * Working back from any field this way gives a quick check that a hand edit kept the numbering
     * dense, with no gap and no repeat.
     */
    public static final int app_name = 0x7f0a001b;
    public static final int app_size = 0x7f0a001c;
    public static final int app_start_bottom_text_1 = 0x7f0a001d;
    public static final int app_start_bottom_text_2 = 0x7f0a001e;
    public static final int app_start_bottom_text_3 = 0x7f0a001f;
    public static final int app_start_bottom_text_4 = 0x7f0a0020;
    public static final int app_start_middle_text_1 = 0x7f0a0021;
    public static final int app_start_middle_text_2 = 0x7f0a0022;
    public static final int app_start_middle_text_3 = 0x7f0a0023;
    public static final int app_start_middle_text_4 = 0x7f0a0024;
    public static final int app_start_top_text_1 = 0x7f0a0025;
    public static final int app_start_top_text_2 = 0x7f0a0026;
    public static final int app_start_top_text_3 = 0x7f0a0027;
    /**
     * Numbered suffixes sort as characters, not as numbers. The _1 to _4 groups above stay in
     * order only because each suffix is a single digit. A suffix such as _10 would sort between _1
     * and _2 and take a value between them.
     */
    public static final int app_start_top_text_4 = 0x7f0a0028;
    public static final int area_null = 0x7f0a0029;
    public static final int bind_service_error = 0x7f0a002a;
    public static final int ble_not_support = 0x7f0a002b;
    public static final int ble_not_support_description = 0x7f0a002c;
    public static final int ble_service_disconnected = 0x7f0a002d;
    public static final int bluetooth_not_support = 0x7f0a002e;
    public static final int body_null = 0x7f0a002f;
    public static final int btn_collect_topic = 0x7f0a0030;
    public static final int btn_gift_topic = 0x7f0a0031;
    public static final int btn_invite = 0x7f0a0032;
    public static final int btn_like_topic = 0x7f0a0033;
    public static final int btn_reply_topic = 0x7f0a0034;
    public static final int burn_after_reading = 0x7f0a0035;
    public static final int burn_hint = 0x7f0a0036;
    public static final int burned_hint = 0x7f0a0037;
    public static final int burned_preview_string = 0x7f0a0038;
    /**
     * Offset 0x39 = 57. The shorter name cancel sorts before cancel_action,
     * cancel_exit_interaction and cancel_update because a string that is a prefix of another
     * always comes first. That is why the bare name gets the smaller value, 0x39 against 0x3a.
     */
    public static final int cancel = 0x7f0a0039;
    public static final int cancel_action = 0x7f0a003a;
    public static final int cancel_exit_interaction = 0x7f0a003b;
    public static final int cancel_update = 0x7f0a003c;
    /**
     * Placed after cancel_update because 'l' sorts after 'e' at the fifth character, "cancl"
     * against "cance". Its value 0x3d is distinct from cancel_action's 0x3a, so code holding one
     * number never resolves to the other text.
     */
    public static final int cancle_action = 0x7f0a003d;
    public static final int change_password = 0x7f0a003e;
    public static final int classic_mode = 0x7f0a003f;
    public static final int click_to_continue_update = 0x7f0a0040;
    public static final int click_to_update = 0x7f0a0041;
    public static final int confirm = 0x7f0a0042;
    public static final int connect_duration = 0x7f0a0043;
    public static final int contact_list_add = 0x7f0a0044;
    public static final int contact_list_online = 0x7f0a0045;
    public static final int context_detail_album_row = 0x7f0a0046;
    public static final int context_menu_title = 0x7f0a0047;
    public static final int copy = 0x7f0a0048;
    public static final int create_new_thread = 0x7f0a0049;
    public static final int current_location = 0x7f0a004a;
    public static final int decrypte_failed = 0x7f0a004b;
    public static final int default_unit = 0x7f0a004c;
    public static final int delete = 0x7f0a004d;
    public static final int description_album_delete = 0x7f0a004e;
    public static final int description_album_empty = 0x7f0a004f;
    public static final int description_album_list = 0x7f0a0050;
    public static final int description_album_upload = 0x7f0a0051;
    public static final int description_avatar = 0x7f0a0052;
    public static final int description_background = 0x7f0a0053;
    public static final int description_clickalbe = 0x7f0a0054;
    public static final int description_contact_detail_album_image = 0x7f0a0055;
    public static final int description_iamge_viewer = 0x7f0a0056;
    public static final int description_icon_meili = 0x7f0a0057;
    public static final int description_icon_not_readed = 0x7f0a0058;
    public static final int description_icon_right_arrow = 0x7f0a0059;
    public static final int description_icon_tiezi = 0x7f0a005a;
    public static final int description_icon_yunbi = 0x7f0a005b;
    public static final int description_image_for_pick = 0x7f0a005c;
    public static final int description_image_preview = 0x7f0a005d;
    public static final int description_message_status = 0x7f0a005e;
    /**
     * Offset 0x5f = 95, so this is the 96th field. Inserting a new name anywhere above it in
     * sorted position would push this value to 0x60 and shift every later field by one as well.
     * Any caller compiled against the old numbers would then point one entry off.
     */
    public static final int description_record_player = 0x7f0a005f;
    public static final int description_setting_album_photo_preview = 0x7f0a0060;
    public static final int description_sex = 0x7f0a0061;
    public static final int description_start_interaction = 0x7f0a0062;
    public static final int description_switch_input_type = 0x7f0a0063;
    public static final int description_voice_record_hint_image = 0x7f0a0064;
    public static final int description_wolkamo_bottom_background = 0x7f0a0065;
    public static final int description_wolkamo_connection = 0x7f0a0066;
    public static final int description_wolkamo_interaction = 0x7f0a0067;
    public static final int description_wolkamo_shopping = 0x7f0a0068;
    public static final int description_wolkamo_single = 0x7f0a0069;
    public static final int description_wolkamo_top_background = 0x7f0a006a;
    public static final int device_disconnected = 0x7f0a006b;
    public static final int device_scan_tab_has_device_title = 0x7f0a006c;
    public static final int device_scan_tab_has_no_device_agree = 0x7f0a006d;
    public static final int device_scan_tab_has_no_device_content1 = 0x7f0a006e;
    public static final int device_scan_tab_has_no_device_content2 = 0x7f0a006f;
    public static final int device_scan_tab_has_no_device_content3 = 0x7f0a0070;
    public static final int device_scan_tab_has_no_device_content4 = 0x7f0a0071;
    public static final int device_scan_tab_has_no_device_content5 = 0x7f0a0072;
    public static final int device_scan_tab_has_no_device_invite = 0x7f0a0073;
    public static final int device_scan_tab_has_no_device_subtitle = 0x7f0a0074;
    public static final int device_scan_tab_has_no_device_title = 0x7f0a0075;
    public static final int double_click_to_disconnect = 0x7f0a0076;
    public static final int double_click_to_exit = 0x7f0a0077;
    public static final int download_original_image = 0x7f0a0078;
    public static final int email_hint = 0x7f0a0079;
    public static final int email_or_phone = 0x7f0a007a;
    public static final int email_phone = 0x7f0a007b;
    public static final int empty_user_email = 0x7f0a007c;
    public static final int encrypt_error = 0x7f0a007d;
    /**
     * The error_ group starts at offset 0x7e. Within it, error_empty_* names precede
     * error_format_* and error_image_* because 'e' < 'f' < 'i' at the seventh character. The group
     * stays contiguous, running up to error_user_email at 0x89.
     */
    public static final int error_empty_register_email = 0x7f0a007e;
    public static final int error_empty_register_name = 0x7f0a007f;
    public static final int error_empty_register_nickname = 0x7f0a0080;
    public static final int error_empty_register_password = 0x7f0a0081;
    public static final int error_empty_user_password = 0x7f0a0082;
    public static final int error_format_register_email = 0x7f0a0083;
    public static final int error_format_register_name = 0x7f0a0084;
    public static final int error_format_register_password = 0x7f0a0085;
    public static final int error_format_user_password = 0x7f0a0086;
    public static final int error_image_not_download = 0x7f0a0087;
    public static final int error_save_failed = 0x7f0a0088;
    public static final int error_user_email = 0x7f0a0089;
    public static final int exist_thread = 0x7f0a008a;
    public static final int exit_interaction = 0x7f0a008b;
    public static final int exit_interaction_title = 0x7f0a008c;
    public static final int exit_single_mode = 0x7f0a008d;
    public static final int exit_single_mode_title = 0x7f0a008e;
    public static final int external_storage_failed = 0x7f0a008f;
    public static final int fasg_register = 0x7f0a0090;
    public static final int favorite = 0x7f0a0091;
    public static final int favorite_cancel = 0x7f0a0092;
    public static final int feedback_hint = 0x7f0a0093;
    public static final int fragment_new_login_bg = 0x7f0a0094;
    public static final int friend_circle = 0x7f0a0095;
    /**
     * Sorts before get_search_result_error, even though it looks shorter, because the fifth
     * character after "get_searc" is '_' (code 95) in this name and 'h' (code 104) in the next. As
     * a result it holds 0x96 and the two search-related neighbours hold 0x97 and 0x98.
     */
    public static final int get_searc_form_error = 0x7f0a0096;
    public static final int get_search_result_error = 0x7f0a0097;
    public static final int get_search_service_error = 0x7f0a0098;
    public static final int gift_count = 0x7f0a0099;
    public static final int gift_preview_string = 0x7f0a009a;
    public static final int gifts_received = 0x7f0a009b;
    public static final int give_you = 0x7f0a009c;
    /**
     * guess_in comes before guest_in_message because the fifth characters are 's' and 't'. This
     * gives it 0x9d and leaves 0x9e and 0x9f to the two guest_ fields that follow.
     */
    public static final int guess_in = 0x7f0a009d;
    public static final int guest_in_message = 0x7f0a009e;
    public static final int guest_in_title_description = 0x7f0a009f;
    public static final int height_null = 0x7f0a00a0;
    public static final int hello_world = 0x7f0a00a1;
    public static final int hint_choose_play_mode = 0x7f0a00a2;
    public static final int hint_subscribe_extras = 0x7f0a00a3;
    public static final int hint_subscribe_extras_to_me = 0x7f0a00a4;
    public static final int image_load_failed = 0x7f0a00a5;
    public static final int image_not_found = 0x7f0a00a6;
    public static final int image_preview_string = 0x7f0a00a7;
    public static final int important_hint = 0x7f0a00a8;
    public static final int input_email = 0x7f0a00a9;
    public static final int input_invite_code = 0x7f0a00aa;
    public static final int input_invite_code_hint = 0x7f0a00ab;
    public static final int input_nickname_hint = 0x7f0a00ac;
    public static final int input_null = 0x7f0a00ad;
    public static final int input_password = 0x7f0a00ae;
    public static final int input_password_hint = 0x7f0a00af;
    public static final int interaction_accept = 0x7f0a00b0;
    public static final int interaction_accept_title = 0x7f0a00b1;
    public static final int interaction_bridge_error = 0x7f0a00b2;
    public static final int interaction_control_mode_send_failed = 0x7f0a00b3;
    public static final int interaction_device_scan_failed = 0x7f0a00b4;
    /**
     * Inside the interaction_ block, names sort letter by letter past the shared prefix. For
     * example, interaction_exist (0xb5) precedes interaction_not_exist (0xb7) because 'e' < 'n',
     * with interaction_mode (0xb6) falling between them.
     */
    public static final int interaction_exist = 0x7f0a00b5;
    public static final int interaction_mode = 0x7f0a00b6;
    public static final int interaction_not_exist = 0x7f0a00b7;
    public static final int interaction_other_choose_mode_hint_prefix = 0x7f0a00b8;
    public static final int interaction_reject = 0x7f0a00b9;
    public static final int interaction_start_title = 0x7f0a00ba;
    public static final int interaction_status_address = 0x7f0a00bb;
    public static final int interaction_status_auth = 0x7f0a00bc;
    public static final int interaction_status_decide_from_me = 0x7f0a00bd;
    public static final int interaction_status_decide_from_other = 0x7f0a00be;
    public static final int interaction_status_decide_from_other_nodevice = 0x7f0a00bf;
    public static final int interaction_status_stoped = 0x7f0a00c0;
    public static final int interaction_status_transfer = 0x7f0a00c1;
    public static final int interaction_status_wait = 0x7f0a00c2;
    public static final int interaction_time = 0x7f0a00c3;
    public static final int invite_detail = 0x7f0a00c4;
    public static final int invite_device_known = 0x7f0a00c5;
    public static final int invite_dialog_ok_title = 0x7f0a00c6;
    public static final int invite_my_device = 0x7f0a00c7;
    public static final int invite_my_device_description = 0x7f0a00c8;
    public static final int invite_option_my = 0x7f0a00c9;
    public static final int invite_option_other = 0x7f0a00ca;
    public static final int invite_option_two = 0x7f0a00cb;
    public static final int invite_other_device = 0x7f0a00cc;
    public static final int invite_other_device_description = 0x7f0a00cd;
    public static final int invite_two_devices = 0x7f0a00ce;
    public static final int invite_two_devices_description = 0x7f0a00cf;
    public static final int invite_wolkamo = 0x7f0a00d0;
    public static final int io_error = 0x7f0a00d1;
    public static final int locating = 0x7f0a00d2;
    /**
     * The underscore name lock_pattern_clear sorts ahead of lockpattern because, after "lock", '_'
     * (95) is lower than 'p' (112). So the four lock_pattern_ fields take 0xd3 to 0xd6, and
     * lockpattern follows at 0xd7.
     */
    public static final int lock_pattern_clear = 0x7f0a00d3;
    public static final int lock_pattern_forgot_password = 0x7f0a00d4;
    public static final int lock_pattern_setup = 0x7f0a00d5;
    public static final int lock_pattern_verify = 0x7f0a00d6;
    public static final int lockpattern = 0x7f0a00d7;
    public static final int lockscreen_access_pattern_cell_added = 0x7f0a00d8;
    public static final int lockscreen_access_pattern_cleared = 0x7f0a00d9;
    public static final int lockscreen_access_pattern_detected = 0x7f0a00da;
    public static final int lockscreen_access_pattern_start = 0x7f0a00db;
    public static final int login_in = 0x7f0a00dc;
    public static final int login_inner = 0x7f0a00dd;
    public static final int long_string = 0x7f0a00de;
    public static final int mark_too_many_hint = 0x7f0a00df;
    public static final int meili = 0x7f0a00e0;
    public static final int meilibang = 0x7f0a00e1;
    public static final int menu_scan = 0x7f0a00e2;
    public static final int menu_scan_status = 0x7f0a00e3;
    public static final int menu_stop = 0x7f0a00e4;
    public static final int message_confirm_disconnect = 0x7f0a00e5;
    public static final int message_disconnect = 0x7f0a00e6;
    public static final int message_hint = 0x7f0a00e7;
    public static final int message_list_send_text = 0x7f0a00e8;
    /**
     * mode_1 through mode_8 sit at 0xe9 to 0xf0, one apart. The later mode_null, mode_stop and
     * mode_stream come after them because digits (codes 48 to 57) sort before lowercase letters.
     * mode_8 at 0xf0 is therefore directly followed by mode_null at 0xf1.
     */
    public static final int mode_1 = 0x7f0a00e9;
    public static final int mode_2 = 0x7f0a00ea;
    public static final int mode_3 = 0x7f0a00eb;
    public static final int mode_4 = 0x7f0a00ec;
    public static final int mode_5 = 0x7f0a00ed;
    public static final int mode_6 = 0x7f0a00ee;
    public static final int mode_7 = 0x7f0a00ef;
    public static final int mode_8 = 0x7f0a00f0;
    public static final int mode_null = 0x7f0a00f1;
    public static final int mode_stop = 0x7f0a00f2;
    public static final int mode_stream = 0x7f0a00f3;
    public static final int more = 0x7f0a00f4;
    public static final int msg_create_failed = 0x7f0a00f5;
    public static final int msg_not_support = 0x7f0a00f6;
    public static final int msg_type_error = 0x7f0a00f7;
    public static final int my_invite_code = 0x7f0a00f8;
    /**
     * Single-letter suffixes sort like any other character: name_a gets 0xf9 and name_b gets 0xfa,
     * and need follows at 0xfb because "nam" < "nee".
     */
    public static final int name_a = 0x7f0a00f9;
    public static final int name_b = 0x7f0a00fa;
    public static final int need = 0x7f0a00fb;
    public static final int network_not_connected = 0x7f0a00fc;
    public static final int new_features = 0x7f0a00fd;
    public static final int new_login_icon = 0x7f0a00fe;
    public static final int new_login_input_right = 0x7f0a00ff;
    public static final int new_login_input_wrong = 0x7f0a0100;
    public static final int new_login_title = 0x7f0a0101;
    public static final int new_password = 0x7f0a0102;
    public static final int new_password_empty = 0x7f0a0103;
    public static final int new_user_avtar_bg_description = 0x7f0a0104;
    public static final int new_user_avtar_description = 0x7f0a0105;
    public static final int new_version = 0x7f0a0106;
    public static final int next_group_online_users = 0x7f0a0107;
    public static final int nickname = 0x7f0a0108;
    public static final int nickname_empty = 0x7f0a0109;
    public static final int nickname_hint = 0x7f0a010a;
    public static final int nickname_not_setup = 0x7f0a010b;
    public static final int nickname_too_long = 0x7f0a010c;
    public static final int no_gift_error = 0x7f0a010d;
    public static final int no_gift_others = 0x7f0a010e;
    public static final int no_gift_you = 0x7f0a010f;
    public static final int notification_setup = 0x7f0a0110;
    /**
     * The oad_ group spans 0x111 to 0x115. Its members order by the text after the prefix:
     * "update_cancled", "update_faile", "update_info", "update_success", "update_warn". Here 'c' <
     * 'f' < 'i' < 's' < 'w' decides at the first differing character.
     */
    public static final int oad_update_cancled = 0x7f0a0111;
    public static final int oad_update_faile = 0x7f0a0112;
    public static final int oad_update_info = 0x7f0a0113;
    public static final int oad_update_success = 0x7f0a0114;
    public static final int oad_update_warn = 0x7f0a0115;
    public static final int old_password = 0x7f0a0116;
    public static final int old_password_empty = 0x7f0a0117;
    /**
     * Offset 0x118 = 280. Subtracting the base from any field and converting to decimal gives the
     * count of earlier names. That is a quick way to confirm a field sits where sorted order says
     * it should.
     */
    public static final int one = 0x7f0a0118;
    public static final int online_users_nomore = 0x7f0a0119;
    public static final int option_content = 0x7f0a011a;
    public static final int option_detail = 0x7f0a011b;
    public static final int option_detail_hint = 0x7f0a011c;
    public static final int option_load_img_on_mobile = 0x7f0a011d;
    public static final int option_notify_toggle = 0x7f0a011e;
    public static final int option_reply = 0x7f0a011f;
    public static final int option_sound = 0x7f0a0120;
    public static final int option_talk = 0x7f0a0121;
    public static final int option_vibrate = 0x7f0a0122;
    public static final int option_xiaozhitiao = 0x7f0a0123;
    public static final int other_platform = 0x7f0a0124;
    public static final int parse_picture_failed = 0x7f0a0125;
    /**
     * parse_picture_failed (0x125) precedes parse_picture_path_failed (0x126) because 'f' < 'p' at
     * the first character after "parse_picture_".
     */
    public static final int parse_picture_path_failed = 0x7f0a0126;
    public static final int password = 0x7f0a0127;
    public static final int password_hint = 0x7f0a0128;
    public static final int pay_enter = 0x7f0a0129;
    public static final int pay_failed = 0x7f0a012a;
    public static final int peer_not_connect_device = 0x7f0a012b;
    public static final int peer_select = 0x7f0a012c;
    public static final int person_basic_info = 0x7f0a012d;
    public static final int person_more_info = 0x7f0a012e;
    public static final int person_more_info_reward = 0x7f0a012f;
    public static final int pick_image = 0x7f0a0130;
    /**
     * Digits inside a name sort by character code as well. pick_image_max_9 (0x131) lands before
     * pick_image_need_peer_jid (0x132) because 'm' < 'n', regardless of the trailing digit.
     */
    public static final int pick_image_max_9 = 0x7f0a0131;
    public static final int pick_image_need_peer_jid = 0x7f0a0132;
    public static final int pick_image_original = 0x7f0a0133;
    public static final int pick_image_preview = 0x7f0a0134;
    public static final int pick_image_send = 0x7f0a0135;
    public static final int pick_picture = 0x7f0a0136;
    public static final int placeholder = 0x7f0a0137;
    public static final int please_type = 0x7f0a0138;
    public static final int pre_stop_voice_record = 0x7f0a0139;
    public static final int present = 0x7f0a013a;
    public static final int price_coin = 0x7f0a013b;
    public static final int prog_ogoing = 0x7f0a013c;
    public static final int quit_account = 0x7f0a013d;
    public static final int quit_interaction = 0x7f0a013e;
    public static final int re_update = 0x7f0a013f;
    public static final int read_trade_image_hint = 0x7f0a0140;
    public static final int recapture = 0x7f0a0141;
    public static final int receive_gift_msg = 0x7f0a0142;
    public static final int recommend_boys = 0x7f0a0143;
    public static final int recommend_girls = 0x7f0a0144;
    public static final int register = 0x7f0a0145;
    public static final int register_finish_message = 0x7f0a0146;
    public static final int register_message = 0x7f0a0147;
    public static final int register_new_user = 0x7f0a0148;
    public static final int register_new_user_hint = 0x7f0a0149;
    public static final int register_sex_hint = 0x7f0a014a;
    public static final int reload = 0x7f0a014b;
    public static final int reply_topic = 0x7f0a014c;
    public static final int rescan = 0x7f0a014d;
    public static final int reset_action = 0x7f0a014e;
    public static final int reset_application = 0x7f0a014f;
    public static final int reset_cancel = 0x7f0a0150;
    public static final int reset_description = 0x7f0a0151;
    public static final int response_error = 0x7f0a0152;
    public static final int response_timeout = 0x7f0a0153;
    public static final int save = 0x7f0a0154;
    public static final int save_image_to = 0x7f0a0155;
    public static final int scan_no_device = 0x7f0a0156;
    public static final int scanning = 0x7f0a0157;
    public static final int search = 0x7f0a0158;
    public static final int search_friend_hint = 0x7f0a0159;
    public static final int search_friend_result = 0x7f0a015a;
    public static final int search_service_not_found = 0x7f0a015b;
    public static final int select_district = 0x7f0a015c;
    public static final int select_gift_you_want = 0x7f0a015d;
    public static final int select_mark_hint = 0x7f0a015e;
    public static final int select_oad_file = 0x7f0a015f;
    public static final int select_this_picture = 0x7f0a0160;
    public static final int send_gift = 0x7f0a0161;
    public static final int send_gift_meili_change = 0x7f0a0162;
    public static final int send_gift_progress = 0x7f0a0163;
    public static final int send_gift_success = 0x7f0a0164;
    public static final int send_gifts = 0x7f0a0165;
    public static final int send_interaction = 0x7f0a0166;
    public static final int send_message = 0x7f0a0167;
    public static final int send_person_gift = 0x7f0a0168;
    public static final int send_photo = 0x7f0a0169;
    public static final int send_subscription = 0x7f0a016a;
    public static final int setting_add_friends = 0x7f0a016b;
    public static final int setting_album_list = 0x7f0a016c;
    public static final int setting_desp = 0x7f0a016d;
    public static final int setting_device_manage = 0x7f0a016e;
    public static final int setting_invite = 0x7f0a016f;
    public static final int setting_meili_duihuan = 0x7f0a0170;
    public static final int setting_message = 0x7f0a0171;
    public static final int setting_mission = 0x7f0a0172;
    /**
     * The setting_misstion_ fields follow setting_mission because, after "setting_missi", 'o'
     * (111) sorts below 't' (116) only when compared at the same position. Here the shorter name
     * ends first and a prefix always sorts first. The group then runs from 0x173 to 0x176.
     */
    public static final int setting_misstion_achievement = 0x7f0a0173;
    public static final int setting_misstion_mall = 0x7f0a0174;
    public static final int setting_misstion_upgrade = 0x7f0a0175;
    public static final int setting_misstion_waiting = 0x7f0a0176;
    public static final int setting_modify_success = 0x7f0a0177;
    /**
     * Upper-case letters sort before lower-case ones: 'G' is 71 and 'd' is 100. So setting_myGifts
     * at 0x178 precedes setting_mydevice at 0x179, even though a case-insensitive order would
     * place it after setting_myfavorite.
     */
    public static final int setting_myGifts = 0x7f0a0178;
    public static final int setting_mydevice = 0x7f0a0179;
    public static final int setting_myfavorite = 0x7f0a017a;
    public static final int setting_myinfo = 0x7f0a017b;
    public static final int setting_myreply = 0x7f0a017c;
    public static final int setting_mytopic = 0x7f0a017d;
    public static final int setting_singlemode = 0x7f0a017e;
    public static final int setting_top_up = 0x7f0a017f;
    public static final int setup_about_checkversion_desp = 0x7f0a0180;
    public static final int setup_about_checkversion_update = 0x7f0a0181;
    public static final int setup_about_install_update = 0x7f0a0182;
    public static final int setup_info_avatar = 0x7f0a0183;
    public static final int setup_info_name = 0x7f0a0184;
    public static final int setup_info_nickname = 0x7f0a0185;
    public static final int setup_info_sex = 0x7f0a0186;
    public static final int setup_login = 0x7f0a0187;
    public static final int setup_login_name = 0x7f0a0188;
    public static final int setup_login_name_hint = 0x7f0a0189;
    public static final int setup_login_nickname = 0x7f0a018a;
    public static final int setup_login_nickname_hint = 0x7f0a018b;
    public static final int setup_login_passwd = 0x7f0a018c;
    public static final int setup_login_passwd_hint = 0x7f0a018d;
    public static final int setup_logout = 0x7f0a018e;
    /**
     * setup_persional_ names come before setup_personal_ names because 'i' < 'o' at the ninth
     * character after "setup_pers". The first group therefore holds 0x18f to 0x193 and the second
     * 0x194 to 0x19d.
     */
    public static final int setup_persional_avatar = 0x7f0a018f;
    public static final int setup_persional_mail = 0x7f0a0190;
    public static final int setup_persional_nickname = 0x7f0a0191;
    public static final int setup_persional_sex = 0x7f0a0192;
    public static final int setup_persional_signature = 0x7f0a0193;
    public static final int setup_personal_aid_friends = 0x7f0a0194;
    public static final int setup_personal_area = 0x7f0a0195;
    public static final int setup_personal_body = 0x7f0a0196;
    public static final int setup_personal_height = 0x7f0a0197;
    public static final int setup_personal_job = 0x7f0a0198;
    public static final int setup_personal_love_things = 0x7f0a0199;
    public static final int setup_personal_mark = 0x7f0a019a;
    public static final int setup_personal_old = 0x7f0a019b;
    public static final int setup_personal_prefer_part = 0x7f0a019c;
    public static final int setup_personal_prefer_sex = 0x7f0a019d;
    public static final int setup_register = 0x7f0a019e;
    public static final int sex_man = 0x7f0a019f;
    public static final int sex_not_select = 0x7f0a01a0;
    public static final int sex_woman = 0x7f0a01a1;
    public static final int share_action_not_allowed = 0x7f0a01a2;
    public static final int share_failed = 0x7f0a01a3;
    public static final int share_friend_circle = 0x7f0a01a4;
    public static final int share_image_file_cannot_read = 0x7f0a01a5;
    public static final int share_image_file_not_exist = 0x7f0a01a6;
    public static final int share_other = 0x7f0a01a7;
    public static final int share_text_not_found = 0x7f0a01a8;
    public static final int share_title = 0x7f0a01a9;
    public static final int share_to = 0x7f0a01aa;
    public static final int share_type_not_allowed = 0x7f0a01ab;
    public static final int share_wechar = 0x7f0a01ac;
    public static final int single_ble_not_support = 0x7f0a01ad;
    public static final int single_no_bluetooth = 0x7f0a01ae;
    public static final int start_le_scan_error = 0x7f0a01af;
    public static final int start_voice_record = 0x7f0a01b0;
    public static final int stop_voice_record = 0x7f0a01b1;
    public static final int subscribe_extras_none = 0x7f0a01b2;
    public static final int system_account = 0x7f0a01b3;
    public static final int system_account_description = 0x7f0a01b4;
    public static final int system_message_not_allowed = 0x7f0a01b5;
    public static final int system_message_unknown = 0x7f0a01b6;
    /**
     * ta_de_tie_zi takes 0x1b7, ahead of all tab_ fields, because its third character '_' (95) is
     * lower than 'b' (98). The tab_ group then runs from 0x1b8 to 0x1bf.
     */
    public static final int ta_de_tie_zi = 0x7f0a01b7;
    public static final int tab_forum = 0x7f0a01b8;
    public static final int tab_friends = 0x7f0a01b9;
    public static final int tab_hot = 0x7f0a01ba;
    public static final int tab_me = 0x7f0a01bb;
    public static final int tab_message = 0x7f0a01bc;
    public static final int tab_new = 0x7f0a01bd;
    public static final int tab_recommend = 0x7f0a01be;
    public static final int tab_wolkamo = 0x7f0a01bf;
    public static final int take_a_picture = 0x7f0a01c0;
    public static final int take_photo = 0x7f0a01c1;
    public static final int test_text = 0x7f0a01c2;
    public static final int text_new_gifts = 0x7f0a01c3;
    /**
     * Sorts ahead of title_activity_achievement because at the eighth character "aci" meets "act"
     * and 'i' < 't'. It therefore holds 0x1c4, the first value in the long title_ run, which ends
     * at 0x20e.
     */
    public static final int title_acitivity_oad_update = 0x7f0a01c4;
    public static final int title_activity_achievement = 0x7f0a01c5;
    public static final int title_activity_album_photo_viewer = 0x7f0a01c6;
    public static final int title_activity_app_about = 0x7f0a01c7;
    public static final int title_activity_change_password = 0x7f0a01c8;
    public static final int title_activity_check_in = 0x7f0a01c9;
    public static final int title_activity_contact_add = 0x7f0a01ca;
    public static final int title_activity_contact_detail = 0x7f0a01cb;
    public static final int title_activity_contact_image = 0x7f0a01cc;
    public static final int title_activity_contacts = 0x7f0a01cd;
    public static final int title_activity_create_account = 0x7f0a01ce;
    public static final int title_activity_daily_mission = 0x7f0a01cf;
    public static final int title_activity_device_scan = 0x7f0a01d0;
    public static final int title_activity_event_descrip = 0x7f0a01d1;
    public static final int title_activity_events_list = 0x7f0a01d2;
    public static final int title_activity_feedback = 0x7f0a01d3;
    public static final int title_activity_friend_add = 0x7f0a01d4;
    public static final int title_activity_gifts_list_more = 0x7f0a01d5;
    public static final int title_activity_image_detail = 0x7f0a01d6;
    public static final int title_activity_interaction = 0x7f0a01d7;
    public static final int title_activity_invite = 0x7f0a01d8;
    public static final int title_activity_location_select = 0x7f0a01d9;
    public static final int title_activity_login = 0x7f0a01da;
    public static final int title_activity_mailbox_gesturelock_setup = 0x7f0a01db;
    public static final int title_activity_main_start = 0x7f0a01dc;
    public static final int title_activity_manage_devices = 0x7f0a01dd;
    public static final int title_activity_message_detail = 0x7f0a01de;
    public static final int title_activity_message_image_viewer = 0x7f0a01df;
    public static final int title_activity_message_list = 0x7f0a01e0;
    public static final int title_activity_message_send = 0x7f0a01e1;
    public static final int title_activity_network_save = 0x7f0a01e2;
    public static final int title_activity_notification_setting = 0x7f0a01e3;
    public static final int title_activity_notify_setting = 0x7f0a01e4;
    public static final int title_activity_personal_info = 0x7f0a01e5;
    public static final int title_activity_personal_mark = 0x7f0a01e6;
    public static final int title_activity_personal_proud_part = 0x7f0a01e7;
    public static final int title_activity_personal_reply = 0x7f0a01e8;
    public static final int title_activity_personal_topic = 0x7f0a01e9;
    public static final int title_activity_player_online = 0x7f0a01ea;
    public static final int title_activity_public_album_photo_list = 0x7f0a01eb;
    public static final int title_activity_register = 0x7f0a01ec;
    public static final int title_activity_round_image_view = 0x7f0a01ed;
    public static final int title_activity_search_condition = 0x7f0a01ee;
    public static final int title_activity_segment = 0x7f0a01ef;
    public static final int title_activity_setting_collect = 0x7f0a01f0;
    public static final int title_activity_setting_device = 0x7f0a01f1;
    public static final int title_activity_setting_nickname = 0x7f0a01f2;
    public static final int title_activity_setting_personal = 0x7f0a01f3;
    public static final int title_activity_setting_record = 0x7f0a01f4;
    public static final int title_activity_setting_setup = 0x7f0a01f5;
    public static final int title_activity_setting_signature = 0x7f0a01f6;
    public static final int title_activity_share = 0x7f0a01f7;
    public static final int title_activity_share_new_thread = 0x7f0a01f8;
    public static final int title_activity_single_mode = 0x7f0a01f9;
    public static final int title_activity_single_person = 0x7f0a01fa;
    /**
     * title_activity_single_mode (0x1f9) and title_activity_single_person (0x1fa) come before
     * title_activity_singlemode (0x1fb) because '_' (95) sorts below 'm' (109) after "single".
     */
    public static final int title_activity_singlemode = 0x7f0a01fb;
    public static final int title_activity_subscription = 0x7f0a01fc;
    public static final int title_activity_test = 0x7f0a01fd;
    public static final int title_activity_topic_commit = 0x7f0a01fe;
    public static final int title_activity_topics_detail = 0x7f0a01ff;
    public static final int title_activity_topics_list = 0x7f0a0200;
    public static final int title_activity_topics_second_reply = 0x7f0a0201;
    public static final int title_activity_trade_gift_select = 0x7f0a0202;
    public static final int title_activity_trade_image_pay = 0x7f0a0203;
    public static final int title_activity_trade_image_pre = 0x7f0a0204;
    public static final int title_activity_trade_image_preview = 0x7f0a0205;
    public static final int title_activity_upgrade_system = 0x7f0a0206;
    public static final int title_activity_web_view = 0x7f0a0207;
    public static final int title_activity_wolkamo_interaction_select = 0x7f0a0208;
    public static final int title_activity_wolkamo_online = 0x7f0a0209;
    public static final int title_activity_wxentry = 0x7f0a020a;
    /**
     * title_activity_wxentry is 0x20a and title_activity_wxpay_entry is 0x20b, since 'e' < 'p'
     * after "wx". Both are constants, so either can be a distinct case label in the same switch.
     */
    public static final int title_activity_wxpay_entry = 0x7f0a020b;
    public static final int title_ad_app = 0x7f0a020c;
    public static final int title_new_senders = 0x7f0a020d;
    public static final int title_top_senders = 0x7f0a020e;
    public static final int top_up_before_trade = 0x7f0a020f;
    public static final int topic_send_content = 0x7f0a0210;
    public static final int topic_send_t1 = 0x7f0a0211;
    public static final int topic_send_t2 = 0x7f0a0212;
    public static final int topic_send_t3 = 0x7f0a0213;
    public static final int topic_send_title = 0x7f0a0214;
    public static final int trade = 0x7f0a0215;
    public static final int trade_download = 0x7f0a0216;
    public static final int trade_image = 0x7f0a0217;
    public static final int trade_image_burned_hint_content = 0x7f0a0218;
    public static final int trade_image_download_failed = 0x7f0a0219;
    public static final int trade_image_exchange_gift = 0x7f0a021a;
    public static final int trade_image_preview_string = 0x7f0a021b;
    public static final int trade_image_send = 0x7f0a021c;
    public static final int trade_image_view_left_time_format = 0x7f0a021d;
    /**
     * Placed after trade_image_view_left_time_format because "trade_ima" against "trade_img"
     * differs at 'a' versus 'g', so it takes the next value, 0x21e.
     */
    public static final int trade_imgae_exchange_gift_long = 0x7f0a021e;
    public static final int trade_status_burned = 0x7f0a021f;
    public static final int trade_status_trade = 0x7f0a0220;
    public static final int trade_status_view = 0x7f0a0221;
    public static final int trade_string_format = 0x7f0a0222;
    public static final int tuhaobang = 0x7f0a0223;
    public static final int txv_address = 0x7f0a0224;
    public static final int txv_communicate = 0x7f0a0225;
    public static final int txv_communication = 0x7f0a0226;
    public static final int txv_descrip = 0x7f0a0227;
    public static final int txv_feedback = 0x7f0a0228;
    public static final int txv_mail = 0x7f0a0229;
    /**
     * The txv_ group spans 0x224 to 0x22a in the order of the letters after the prefix: "address",
     * "communicate", "communication", "descrip", "feedback", "mail", "qq". Note that "communicate"
     * precedes "communication" because 'e' < 'i'.
     */
    public static final int txv_qq = 0x7f0a022a;
    public static final int unknown_device = 0x7f0a022b;
    public static final int unknown_preview_string = 0x7f0a022c;
    public static final int update_background = 0x7f0a022d;
    public static final int update_download_finish = 0x7f0a022e;
    public static final int update_not_now = 0x7f0a022f;
    public static final int update_progress_hint = 0x7f0a0230;
    public static final int updating = 0x7f0a0231;
    public static final int upload_album_photo = 0x7f0a0232;
    public static final int upload_failed = 0x7f0a0233;
    public static final int user_enter_app = 0x7f0a0234;
    public static final int user_enter_community = 0x7f0a0235;
    public static final int user_enter_device = 0x7f0a0236;
    public static final int user_register_confirm = 0x7f0a0237;
    public static final int user_terminate_interaction = 0x7f0a0238;
    public static final int user_yunbi = 0x7f0a0239;
    public static final int version_name = 0x7f0a023a;
    public static final int voice_preview_string = 0x7f0a023b;
    public static final int voice_record_too_short = 0x7f0a023c;
    public static final int wait_message = 0x7f0a023d;
    public static final int warning_accept = 0x7f0a023e;
    public static final int warning_canbe_seen = 0x7f0a023f;
    public static final int warning_cancel = 0x7f0a0240;
    public static final int warning_clear_accept = 0x7f0a0241;
    public static final int warning_clear_trace = 0x7f0a0242;
    public static final int wechat = 0x7f0a0243;
    public static final int wolkamo_connection = 0x7f0a0244;
    public static final int wolkamo_instructions = 0x7f0a0245;
    public static final int wolkamo_interaction = 0x7f0a0246;
    public static final int wolkamo_shopping_opening_soon = 0x7f0a0247;
    public static final int wolkamo_single = 0x7f0a0248;
    public static final int wolkamo_title = 0x7f0a0249;
    public static final int wrong_old_pwd = 0x7f0a024a;
    /**
     * The wx_ fields run from 0x24b to 0x251. wx_not_installed and wx_not_support_api come first
     * because 'n' < 'p' < 'r', followed by the four wx_pay_ names and then wx_register_failed.
     */
    public static final int wx_not_installed = 0x7f0a024b;
    public static final int wx_not_support_api = 0x7f0a024c;
    public static final int wx_pay_cancelled = 0x7f0a024d;
    public static final int wx_pay_error = 0x7f0a024e;
    public static final int wx_pay_request_parse_error = 0x7f0a024f;
    public static final int wx_pay_request_send_failed = 0x7f0a0250;
    public static final int wx_register_failed = 0x7f0a0251;
    public static final int yunbi = 0x7f0a0252;
    /**
     * Last and highest value: offset 0x253 = 595, so the class holds 596 constants in total. In
     * decimal this is 2131362387, which stays below the signed int limit 2147483647, so every
     * value here is positive.
     */
    public static final int yunbi_rest = 0x7f0a0253;
}
