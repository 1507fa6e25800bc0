package com.jalvora.histor;

import android.support.annotation.IdRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;

// Holder of resource identifier constants.
public final class R2 {

    /**
     * Every field here is a static final int with a constant initializer, so javac copies the
     * number into each class that reads it. If a value changes, every class using it must be
     * recompiled or it keeps the old number. Being compile-time constants also lets these fields
     * appear in annotation arguments and switch case labels.
     */
    public static final class integer {
        /**
         * IntegerRes only tells lint that the int names an integer resource, so passing it where a
         * string or view ID is expected gets flagged. At run time it is a plain int and nothing
         * checks its kind. Android resource IDs use the layout 0xPPTTEEEE (package, type, entry):
         * 2131558401 is 0x7F0D0001, which is package 0x7F, type 0x0D, entry 0x0001.
         */
        @IntegerRes
        public static final int abc_config_activityDefaultDur = 2131558401;
        /**
         * Names in this class are sorted in ASCII order and numbered one apart, from 0x7F0D0001 up
         * to 0x7F0D0012 for the 18th entry. A hand-picked number added here could collide with a
         * neighbour or fall outside type 0x0D. Each value must equal what the packaged resource
         * table assigns to the same name, or the lookup finds a different resource or none.
         */
        @IntegerRes
        public static final int abc_config_activityShortDur = 2131558402;
        @IntegerRes
        public static final int app_bar_elevation_anim_duration = 2131558403;
        @IntegerRes
        public static final int bottom_sheet_slide_duration = 2131558404;
        @IntegerRes
        public static final int cancel_button_image_alpha = 2131558405;
        @IntegerRes
        public static final int cast_libraries_material_featurehighlight_pulse_base_alpha = 2131558406;
        @IntegerRes
        public static final int config_tooltipAnimTime = 2131558407;
        @IntegerRes
        public static final int design_snackbar_text_max_lines = 2131558408;
        @IntegerRes
        public static final int design_tab_indicator_anim_duration_ms = 2131558409;
        /**
         * This is only the resource ID, not the number stored in the resource. Reading the number
         * needs Resources.getInteger with this ID.
         */
        @IntegerRes
        public static final int google_play_services_version = 2131558410;
        @IntegerRes
        public static final int hide_password_duration = 2131558411;
        @IntegerRes
        public static final int item_anim_duration_time = 2131558412;
        @IntegerRes
        public static final int mtrl_btn_anim_delay_ms = 2131558413;
        @IntegerRes
        public static final int mtrl_btn_anim_duration_ms = 2131558414;
        @IntegerRes
        public static final int mtrl_chip_anim_duration = 2131558415;
        @IntegerRes
        public static final int mtrl_tab_indicator_anim_duration_ms = 2131558416;
        @IntegerRes
        public static final int show_password_duration = 2131558417;
        @IntegerRes
        public static final int status_bar_notification_info_maxnum = 2131558418;
    }

    /**
     * String resource IDs, kept apart from the integer and id classes by their type byte. Code
     * must pass these to string lookups such as getString. Passing an ID of another type to a
     * string lookup fails at run time.
     */
    public static final class string {
        /**
         * Worked example: 2132084370 is 0x7F150692, which is type 0x15, entry 0x0692 (1682). The
         * class runs without gaps up to yes at 2132084621, entry 0x078D (1933), so it holds 252
         * consecutive entries.
         */
        @StringRes
        public static final int subtitle = 2132084370;
        @StringRes
        public static final int success = 2132084371;

        /**
         * The blank line above does not break the sequence: success is 2132084371 and this is
         * 2132084372.
         */
        @StringRes
        public static final int summary_collapsed_preference_list = 2132084372;
        @StringRes
        public static final int surveil_default_pwd_tip = 2132084373;
        @StringRes
        public static final int surveillance = 2132084374;
        @StringRes
        public static final int surveillance_setting = 2132084375;
        @StringRes
        public static final int switch_account = 2132084376;
        @StringRes
        public static final int system_abnormal = 2132084377;
        @StringRes
        public static final int system_album = 2132084378;
        @StringRes
        public static final int system_maintenance = 2132084379;
        @StringRes
        public static final int system_update = 2132084380;
        @StringRes
        public static final int tagmanager_preview_dialog_button = 2132084381;
        @StringRes
        public static final int tagmanager_preview_dialog_message = 2132084382;
        @StringRes
        public static final int tagmanager_preview_dialog_title = 2132084383;
        @StringRes
        public static final int task_manager = 2132084384;
        @StringRes
        public static final int tcp_speed = 2132084385;
        @StringRes
        public static final int temp = 2132084386;
        @StringRes
        public static final int text = 2132084387;
        @StringRes
        public static final int tf_card = 2132084388;
        @StringRes
        public static final int the_fun_need_ipc = 2132084389;
        @StringRes
        public static final int thing = 2132084390;
        @StringRes
        public static final int third_share_not_support = 2132084391;
        @StringRes
        public static final int thumb_upload = 2132084392;
        @StringRes
        public static final int time = 2132084393;
        @StringRes
        public static final int time_length_option = 2132084394;
        @StringRes
        public static final int time_setting = 2132084395;
        @StringRes
        public static final int tip = 2132084396;
        @StringRes
        public static final int tip_permission = 2132084397;
        @StringRes
        public static final int tip_rename = 2132084398;
        @StringRes
        public static final int to_be_verified = 2132084399;
        @StringRes
        public static final int to_cancel_the = 2132084400;
        @StringRes
        public static final int to_connect = 2132084401;
        @StringRes
        public static final int to_use_ipc_default_pwd = 2132084402;
        @StringRes
        public static final int to_use_ipc_vn_code = 2132084403;
        @StringRes
        public static final int toggle_player = 2132084404;
        @StringRes
        public static final int toggle_ratio = 2132084405;
        @StringRes
        public static final int toggle_render = 2132084406;
        @StringRes
        public static final int too_large_file_tip = 2132084407;
        @StringRes
        public static final int total = 2132084408;
        @StringRes
        public static final int total_num_format = 2132084409;
        @StringRes
        public static final int total_video_num_format = 2132084410;
        @StringRes
        public static final int tracks = 2132084411;
        @StringRes
        public static final int transfer = 2132084412;
        @StringRes
        public static final int transfer_error = 2132084413;
        @StringRes
        public static final int transfer_file_error = 2132084414;
        @StringRes
        public static final int transfer_file_fail = 2132084415;
        @StringRes
        public static final int transfer_list = 2132084416;
        @StringRes
        public static final int transfer_net_tip = 2132084417;
        @StringRes
        public static final int transfer_pause = 2132084418;
        @StringRes
        public static final int transfer_stop = 2132084419;
        @StringRes
        public static final int transferring = 2132084420;
        @StringRes
        public static final int transport_protocol = 2132084421;
        @StringRes
        public static final int tutorial = 2132084422;
        @StringRes
        public static final int typec_connect = 2132084423;
        @StringRes
        public static final int udisk = 2132084424;
        @StringRes
        public static final int udiskA_import = 2132084425;
        @StringRes
        public static final int udiskB_import = 2132084426;
        @StringRes
        public static final int udisk_auto_import = 2132084427;
        @StringRes
        public static final int umeng_socialize_sharetodouban = 2132084428;
        @StringRes
        public static final int umeng_socialize_sharetolinkin = 2132084429;
        @StringRes
        public static final int umeng_socialize_sharetorenren = 2132084430;
        @StringRes
        public static final int umeng_socialize_sharetosina = 2132084431;
        @StringRes
        public static final int umeng_socialize_sharetotencent = 2132084432;
        @StringRes
        public static final int umeng_socialize_sharetotwitter = 2132084433;

        /**
         * The numbering carries on across this gap as well, one past
         * umeng_socialize_sharetotwitter.
         */
        @StringRes
        public static final int umounting = 2132084434;
        @StringRes
        public static final int un_activated = 2132084435;
        @StringRes
        public static final int unbind = 2132084436;
        @StringRes
        public static final int unbind_account = 2132084437;
        @StringRes
        public static final int unbind_fail = 2132084438;
        @StringRes
        public static final int unbind_ipc_confirm = 2132084439;
        @StringRes
        public static final int unbind_success = 2132084440;
        @StringRes
        public static final int undone_tip = 2132084441;
        @StringRes
        public static final int uninstall = 2132084442;
        @StringRes
        public static final int uninstall_baby_album_confirm = 2132084443;
        @StringRes
        public static final int uninstall_bt_download_confirm = 2132084444;
        @StringRes
        public static final int uninstall_cloud_move_confirm = 2132084445;
        @StringRes
        public static final int uninstall_fail = 2132084446;
        @StringRes
        public static final int uninstall_ipc_confirm = 2132084447;
        @StringRes
        public static final int uninstall_ipc_tip = 2132084448;
        @StringRes
        public static final int uninstall_iqiyi = 2132084449;
        @StringRes
        public static final int uninstall_iqiyi_confirm = 2132084450;
        @StringRes
        public static final int uninstall_plugin = 2132084451;
        @StringRes
        public static final int uninstall_plugin_fail = 2132084452;
        @StringRes
        public static final int uninstall_success = 2132084453;
        @StringRes
        public static final int uninstall_tag = 2132084454;
        @StringRes
        public static final int uninstalled_plugin = 2132084455;
        @StringRes
        public static final int uninstalling = 2132084456;
        @StringRes
        public static final int unknown_reason = 2132084457;
        @StringRes
        public static final int unknown_singer = 2132084458;
        /**
         * Names such as unkonwn, user_guset and use_time_ must be used exactly as written. A field
         * name has to match the resource name the number was assigned to, and a corrected spelling
         * would be a different, undeclared name.
         */
        @StringRes
        public static final int unkonwn = 2132084459;
        @StringRes
        public static final int unkonwn_time = 2132084460;
        @StringRes
        public static final int unlink_fail = 2132084461;
        @StringRes
        public static final int unrecognized = 2132084462;
        @StringRes
        public static final int update = 2132084463;
        @StringRes
        public static final int update_info_title = 2132084464;
        @StringRes
        public static final int update_password = 2132084465;
        @StringRes
        public static final int update_plugin_failed = 2132084466;
        @StringRes
        public static final int update_plugin_need_update_device = 2132084467;
        @StringRes
        public static final int update_right_now = 2132084468;
        @StringRes
        public static final int update_success = 2132084469;
        @StringRes
        public static final int update_tip = 2132084470;
        @StringRes
        public static final int update_title = 2132084471;
        @StringRes
        public static final int update_txt = 2132084472;
        @StringRes
        public static final int updating = 2132084473;
        @StringRes
        public static final int upload_ensure_path = 2132084474;
        @StringRes
        public static final int upload_fail = 2132084475;
        @StringRes
        public static final int upload_file = 2132084476;
        @StringRes
        public static final int upload_file_fail = 2132084477;
        @StringRes
        public static final int upload_file_success = 2132084478;
        @StringRes
        public static final int upload_list = 2132084479;
        @StringRes
        public static final int upload_speed = 2132084480;
        @StringRes
        public static final int upload_success = 2132084481;
        @StringRes
        public static final int uploading = 2132084482;
        @StringRes
        public static final int uploading2 = 2132084483;
        @StringRes
        public static final int uploading_album_cover = 2132084484;
        @StringRes
        public static final int uploading_album_icon = 2132084485;
        @StringRes
        public static final int uploading_calculate = 2132084486;
        @StringRes
        public static final int url_invalid = 2132084487;
        @StringRes
        public static final int url_too_much = 2132084488;
        @StringRes
        public static final int usage_rate = 2132084489;
        @StringRes
        public static final int usb_2 = 2132084490;
        @StringRes
        public static final int usb_3 = 2132084491;
        @StringRes
        public static final int use_ipc_default_pwd = 2132084492;
        @StringRes
        public static final int use_ipc_vn = 2132084493;
        @StringRes
        public static final int use_time = 2132084494;
        @StringRes
        public static final int use_time_ = 2132084495;
        @StringRes
        public static final int use_wired_connect = 2132084496;
        @StringRes
        public static final int use_wireless_connect = 2132084497;
        @StringRes
        public static final int used_space = 2132084498;
        @StringRes
        public static final int user_accout = 2132084499;
        @StringRes
        public static final int user_admin = 2132084500;
        @StringRes
        public static final int user_admin1 = 2132084501;
        @StringRes
        public static final int user_count = 2132084502;
        @StringRes
        public static final int user_count_out_of_limit = 2132084503;
        @StringRes
        public static final int user_guest = 2132084504;
        @StringRes
        public static final int user_guset = 2132084505;
        @StringRes
        public static final int user_manage = 2132084506;
        @StringRes
        public static final int user_name1 = 2132084507;
        @StringRes
        public static final int user_name_invalid = 2132084508;
        @StringRes
        public static final int user_name_not_exist = 2132084509;
        @StringRes
        public static final int user_name_ocupied = 2132084510;
        @StringRes
        public static final int username_pwd_error = 2132084511;
        @StringRes
        public static final int users = 2132084512;
        @StringRes
        public static final int users_folder = 2132084513;
        @StringRes
        public static final int v7_preference_off = 2132084514;
        @StringRes
        public static final int v7_preference_on = 2132084515;
        @StringRes
        public static final int v_cache = 2132084516;
        @StringRes
        public static final int vdec = 2132084517;
        @StringRes
        public static final int verify_fail = 2132084518;
        @StringRes
        public static final int verify_login_password = 2132084519;
        @StringRes
        public static final int version = 2132084520;
        @StringRes
        public static final int version_too_low_tip = 2132084521;
        @StringRes
        public static final int video = 2132084522;
        @StringRes
        public static final int video_bad_network = 2132084523;
        @StringRes
        public static final int video_length = 2132084524;
        @StringRes
        public static final int video_length_default = 2132084525;
        @StringRes
        public static final int video_list_error = 2132084526;
        @StringRes
        public static final int video_resolution = 2132084527;
        @StringRes
        public static final int video_save_path_text = 2132084528;
        @StringRes
        public static final int video_set_space_tip = 2132084529;
        @StringRes
        public static final int video_space = 2132084530;
        @StringRes
        public static final int video_total = 2132084531;
        @StringRes
        public static final int video_type = 2132084532;
        @StringRes
        public static final int view_details = 2132084533;
        /**
         * Names starting with a digit after a letter, like w100_2_4G_tip, are valid Java
         * identifiers. Only a leading digit is forbidden, so these can stay as they are.
         */
        @StringRes
        public static final int w100 = 2132084534;
        @StringRes
        public static final int w100_2_4G_tip = 2132084535;
        @StringRes
        public static final int w100_5G_tip = 2132084536;
        @StringRes
        public static final int w100_WiFi_name = 2132084537;
        @StringRes
        public static final int w100_WiFi_pwd = 2132084538;
        @StringRes
        public static final int w100_admin_exist = 2132084539;
        @StringRes
        public static final int w100_admin_stop_share = 2132084540;
        @StringRes
        public static final int w100_change_password = 2132084541;
        @StringRes
        public static final int w100_change_password_tip = 2132084542;
        @StringRes
        public static final int w100_change_wifi_password_not_orgin = 2132084543;
        @StringRes
        public static final int w100_change_wifi_password_not_same = 2132084544;
        @StringRes
        public static final int w100_click_relogin = 2132084545;
        @StringRes
        public static final int w100_device = 2132084546;
        @StringRes
        public static final int w100_direct_mode_tip = 2132084547;
        @StringRes
        public static final int w100_forget_wifi = 2132084548;
        @StringRes
        public static final int w100_forget_wifi_title = 2132084549;
        @StringRes
        public static final int w100_guide_finish = 2132084550;
        @StringRes
        public static final int w100_have_saved_wifi = 2132084551;
        @StringRes
        public static final int w100_have_saved_wifi_tip = 2132084552;
        @StringRes
        public static final int w100_init_wifi_pwd_tip = 2132084553;
        @StringRes
        public static final int w100_modify_admin_password = 2132084554;
        @StringRes
        public static final int w100_new_wifi_name = 2132084555;
        @StringRes
        public static final int w100_new_wifi_password = 2132084556;
        @StringRes
        public static final int w100_no_folder_download = 2132084557;
        @StringRes
        public static final int w100_no_folder_upload = 2132084558;
        @StringRes
        public static final int w100_no_sd = 2132084559;
        @StringRes
        public static final int w100_no_space = 2132084560;
        @StringRes
        public static final int w100_off_tip = 2132084561;
        @StringRes
        public static final int w100_offline = 2132084562;
        @StringRes
        public static final int w100_offline_setting = 2132084563;
        @StringRes
        public static final int w100_offline_tip = 2132084564;
        @StringRes
        public static final int w100_open_wifi = 2132084565;
        @StringRes
        public static final int w100_qrcode = 2132084566;
        @StringRes
        public static final int w100_router_connect_tip = 2132084567;
        @StringRes
        public static final int w100_router_mode_tip = 2132084568;
        @StringRes
        public static final int w100_save_diretect_password_fail_tip = 2132084569;
        @StringRes
        public static final int w100_save_diretect_password_tip = 2132084570;
        @StringRes
        public static final int w100_save_setting_wifi = 2132084571;
        @StringRes
        public static final int w100_save_wifi_enough_tip = 2132084572;
        @StringRes
        public static final int w100_serial_num_tip = 2132084573;
        @StringRes
        public static final int w100_ssd = 2132084574;
        @StringRes
        public static final int w100_user_error = 2132084575;
        @StringRes
        public static final int w100_wifi_Frequency_switch_tips = 2132084576;
        @StringRes
        public static final int w100_wifi_error = 2132084577;
        @StringRes
        public static final int w100_wifi_example = 2132084578;
        @StringRes
        public static final int w100_wifi_frence_change_tip = 2132084579;
        @StringRes
        public static final int w100_wifi_frequency_tip = 2132084580;
        @StringRes
        public static final int w100_wifi_need_change_message = 2132084581;
        @StringRes
        public static final int w100_wifi_passwd_safe_tip = 2132084582;
        @StringRes
        public static final int w100_wifi_pwd_tip = 2132084583;
        @StringRes
        public static final int w100_wifi_reconnect_tip = 2132084584;
        @StringRes
        public static final int w100_wifi_reconnect_title = 2132084585;
        @StringRes
        public static final int w100_wifi_setting = 2132084586;
        @StringRes
        public static final int w100_wifi_tip = 2132084587;
        @StringRes
        public static final int wait_for_formatting = 2132084588;
        @StringRes
        public static final int wait_transfer = 2132084589;
        @StringRes
        public static final int waiting_network = 2132084590;
        @StringRes
        public static final int waiting_wifi = 2132084591;
        @StringRes
        public static final int wallet_buy_button_place_holder = 2132084592;
        @StringRes
        public static final int warning = 2132084593;
        @StringRes
        public static final int watch_finished = 2132084594;
        @StringRes
        public static final int watched_length_no_more_than_minute = 2132084595;
        @StringRes
        public static final int weak_password = 2132084596;
        @StringRes
        public static final int wifi_Frequency = 2132084597;
        @StringRes
        public static final int wifi_config = 2132084598;
        @StringRes
        public static final int wifi_direct_title = 2132084599;
        @StringRes
        public static final int wifi_network = 2132084600;
        @StringRes
        public static final int wifi_not_open = 2132084601;
        @StringRes
        public static final int wifi_password = 2132084602;
        @StringRes
        public static final int wifi_password_1 = 2132084603;
        @StringRes
        public static final int wifi_password_constrain = 2132084604;
        @StringRes
        public static final int wifi_pwd_must_be_different = 2132084605;
        @StringRes
        public static final int wifi_status = 2132084606;
        @StringRes
        public static final int wired_connect = 2132084607;
        @StringRes
        public static final int wired_network = 2132084608;
        @StringRes
        public static final int wired_network_config = 2132084609;
        @StringRes
        public static final int wireless_config = 2132084610;
        @StringRes
        public static final int wireless_config_fail_reason = 2132084611;
        @StringRes
        public static final int wlan_connect_failed = 2132084612;
        @StringRes
        public static final int wlan_connect_success = 2132084613;
        @StringRes
        public static final int wlan_connect_title = 2132084614;
        @StringRes
        public static final int wlan_connected = 2132084615;
        @StringRes
        public static final int wlan_connecting = 2132084616;
        @StringRes
        public static final int wlan_ip = 2132084617;
        @StringRes
        public static final int wlan_settings = 2132084618;
        @StringRes
        public static final int work_pattern = 2132084619;
        @StringRes
        public static final int wrong_password = 2132084620;
        @StringRes
        public static final int yes = 2132084621;
    }

    /**
     * ID resources, type byte 0x0C here, so no value in this class can equal one in the integer
     * (0x0D) or string (0x15) classes. Within the class each value is distinct, so a lookup by one
     * of these finds at most one element.
     */
    public static final class id {

        /**
         * Worked example: 2131492865 is 0x7F0C0001, entry 1. The last field, ad_label at
         * 2131492924, is entry 0x003C (60), giving 60 consecutive IDs. Uppercase names sort before
         * lowercase ones in ASCII, which is why AFP_content through W100_divline come before
         * about.
         */
        @IdRes
        public static final int AFP_content = 2131492865;
        @IdRes
        public static final int BaseQuickAdapter_databinding_support = 2131492866;
        @IdRes
        public static final int BaseQuickAdapter_dragging_support = 2131492867;
        @IdRes
        public static final int BaseQuickAdapter_swiping_support = 2131492868;
        @IdRes
        public static final int BaseQuickAdapter_viewholder_support = 2131492869;
        /**
         * FILL and STROKE are ID names like any other here. Their values are resource IDs, not
         * flags or enum ordinals, and must not be combined or compared as such.
         */
        @IdRes
        public static final int FILL = 2131492870;
        @IdRes
        public static final int LineSpinner = 2131492871;
        @IdRes
        public static final int STROKE = 2131492872;
        /**
         * W100_device and w100_device in the string class differ in case and in type byte (0x0C
         * against 0x15). They are separate constants and cannot be swapped for one another.
         */
        @IdRes
        public static final int W100_device = 2131492873;
        @IdRes
        public static final int W100_divline = 2131492874;
        @IdRes
        public static final int about = 2131492875;
        @IdRes
        public static final int account = 2131492876;
        @IdRes
        public static final int accountEt = 2131492877;
        @IdRes
        public static final int account_Tv = 2131492878;
        @IdRes
        public static final int action0 = 2131492879;
        @IdRes
        public static final int action_bar = 2131492880;
        @IdRes
        public static final int action_bar_activity_content = 2131492881;
        @IdRes
        public static final int action_bar_container = 2131492882;
        @IdRes
        public static final int action_bar_root = 2131492883;
        @IdRes
        public static final int action_bar_spinner = 2131492884;
        @IdRes
        public static final int action_bar_subtitle = 2131492885;
        @IdRes
        public static final int action_bar_title = 2131492886;
        @IdRes
        public static final int action_container = 2131492887;
        @IdRes
        public static final int action_context_bar = 2131492888;
        @IdRes
        public static final int action_divider = 2131492889;
        @IdRes
        public static final int action_image = 2131492890;
        @IdRes
        public static final int action_menu_divider = 2131492891;
        @IdRes
        public static final int action_menu_presenter = 2131492892;
        @IdRes
        public static final int action_mode_bar = 2131492893;
        @IdRes
        public static final int action_mode_bar_stub = 2131492894;
        @IdRes
        public static final int action_mode_close_button = 2131492895;
        @IdRes
        public static final int action_more = 2131492896;
        @IdRes
        public static final int action_recent = 2131492897;
        @IdRes
        public static final int action_sample = 2131492898;
        @IdRes
        public static final int action_settings = 2131492899;
        @IdRes
        public static final int action_show_info = 2131492900;
        @IdRes
        public static final int action_show_tracks = 2131492901;
        @IdRes
        public static final int action_text = 2131492902;
        @IdRes
        public static final int action_toggle_player = 2131492903;
        @IdRes
        public static final int action_toggle_ratio = 2131492904;
        @IdRes
        public static final int action_toggle_render = 2131492905;
        @IdRes
        public static final int action_upload = 2131492906;
        @IdRes
        public static final int actions = 2131492907;
        @IdRes
        public static final int activity_about = 2131492908;
        @IdRes
        public static final int activity_backup_setting = 2131492909;
        @IdRes
        public static final int activity_chooser_view_content = 2131492910;
        @IdRes
        public static final int activity_connect_wifi = 2131492911;
        @IdRes
        public static final int activity_contact_restore = 2131492912;
        @IdRes
        public static final int activity_device_update = 2131492913;
        @IdRes
        public static final int activity_hsreader = 2131492914;
        @IdRes
        public static final int activity_mode_setting = 2131492915;
        @IdRes
        public static final int activity_second = 2131492916;
        @IdRes
        public static final int activity_wdevice_base = 2131492917;
        @IdRes
        public static final int activity_wdevice_setting = 2131492918;
        @IdRes
        public static final int activity_wifi_country_mode = 2131492919;
        @IdRes
        public static final int activity_wifi_setting = 2131492920;
        @IdRes
        public static final int activity_wlan_setting = 2131492921;
        @IdRes
        public static final int ad_container = 2131492922;
        @IdRes
        public static final int ad_in_progress_label = 2131492923;
        @IdRes
        public static final int ad_label = 2131492924;
    }
}
