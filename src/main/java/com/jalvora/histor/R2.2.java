package com.jalvora.histor;

/**
 * Holds string resource IDs as compile-time constants. Every field is static final int with a
 * literal value, so each one is a constant expression and can be used where Java demands one, such
 * as annotation element values and switch case labels. javac copies constant values into every
 * class that reads them, so changing a value here has no effect on a caller until that caller is
 * recompiled too. The class is final and has no instance members, so nothing is gained by creating
 * or extending it.
 */
public final class R2 {
    /**
     * The lowercase nested class name makes a lookup read as R2.string.name, with the same shape
     * as the usual R.string.name. Renaming this class or a field breaks every reference to it at
     * compile time. Changing only a value compiles cleanly, but a lookup then resolves to whatever
     * entry sits at the new ID, or fails at run time if no entry exists there.
     */
    public static final class string {
        @android.support.annotation.StringRes
        public static final int key_mh = 0x7f1403f1;
        @android.support.annotation.StringRes
        public static final int key_slh = 0x7f1403f2;
        @android.support.annotation.StringRes
        public static final int known_all_data_on_disk = 0x7f1403f3;
        @android.support.annotation.StringRes
        public static final int konwn = 0x7f1403f4;
        @android.support.annotation.StringRes
        public static final int lan_ip_address = 0x7f1403f5;
        @android.support.annotation.StringRes
        public static final int last_finder_time = 0x7f1403f6;
        @android.support.annotation.StringRes
        public static final int later_tip = 0x7f1403f7;
        @android.support.annotation.StringRes
        public static final int latest_version = 0x7f1403f8;
        /**
         * The numeric suffixes in the latestnews_code_ names are part of the names. They are not
         * an offset from any ID. latestnews_code_2100 is 0x7f1403f9 and latestnews_code_2101 is
         * 0x7f1403fa, one apart, and that matches here only because both sequences step by one.
         * Code that builds an ID by adding a code number to a base ID would hold only across a run
         * of consecutive suffixes.
         */
        @android.support.annotation.StringRes
        public static final int latestnews_code_2100 = 0x7f1403f9;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2101 = 0x7f1403fa;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2102 = 0x7f1403fb;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2103 = 0x7f1403fc;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2104 = 0x7f1403fd;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2105 = 0x7f1403fe;
        /**
         * The low bytes carry over here. latestnews_code_2106 is 0x7f1403ff and the next field is
         * 0x7f1403ff + 1 = 0x7f140400. Range checks on these IDs must compare whole ints, not just
         * the last byte or two.
         */
        @android.support.annotation.StringRes
        public static final int latestnews_code_2106 = 0x7f1403ff;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2107 = 0x7f140400;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2108 = 0x7f140401;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2109 = 0x7f140402;
        /**
         * The suffix jumps from 2109 to 2120 while the ID steps by one. latestnews_code_2109 is
         * 0x7f140402 and latestnews_code_2120 is 0x7f140403. A mapping from code to string that
         * takes a code between the two, such as 2110, has no field in this class to land on. The
         * same happens at 2123 to 2130, 2130 to 2140, 2142 to 2160, 2160 to 2180 and 2181 to 2220.
         */
        @android.support.annotation.StringRes
        public static final int latestnews_code_2120 = 0x7f140403;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2121 = 0x7f140404;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2122 = 0x7f140405;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2123 = 0x7f140406;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2130 = 0x7f140407;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2140 = 0x7f140408;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2141 = 0x7f140409;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2142 = 0x7f14040a;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2160 = 0x7f14040b;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2180 = 0x7f14040c;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2181 = 0x7f14040d;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2220 = 0x7f14040e;
        /**
         * latestnews_no_news follows the code entries because "n" sorts after "c". The last code,
         * latestnews_code_2220 at 0x7f14040e, is therefore directly followed by 0x7f14040f. A
         * field added for another code number would go into the code run and move this one and
         * everything after it.
         */
        @android.support.annotation.StringRes
        public static final int latestnews_no_news = 0x7f14040f;
        @android.support.annotation.StringRes
        public static final int latestnews_title = 0x7f140410;
        @android.support.annotation.StringRes
        public static final int latestnews_today = 0x7f140411;
        @android.support.annotation.StringRes
        public static final int latestnews_yesterday = 0x7f140412;
        @android.support.annotation.StringRes
        public static final int less_than_mins = 0x7f140413;
        @android.support.annotation.StringRes
        public static final int level_up = 0x7f140414;
        @android.support.annotation.StringRes
        public static final int listview = 0x7f140415;
        @android.support.annotation.StringRes
        public static final int load_cost = 0x7f140416;
        @android.support.annotation.StringRes
        public static final int load_data_fail = 0x7f140417;
        @android.support.annotation.StringRes
        public static final int load_no_bt_data = 0x7f140418;
        @android.support.annotation.StringRes
        public static final int load_no_data = 0x7f140419;
        @android.support.annotation.StringRes
        public static final int loaded_subtitles = 0x7f14041a;
        @android.support.annotation.StringRes
        public static final int loading = 0x7f14041b;
        @android.support.annotation.StringRes
        public static final int loading_data = 0x7f14041c;
        @android.support.annotation.StringRes
        public static final int local = 0x7f14041d;
        @android.support.annotation.StringRes
        public static final int local_count = 0x7f14041e;
        @android.support.annotation.StringRes
        public static final int log_export = 0x7f14041f;
        @android.support.annotation.StringRes
        public static final int logged_in = 0x7f140420;
        @android.support.annotation.StringRes
        public static final int login = 0x7f140421;
        @android.support.annotation.StringRes
        public static final int login_dvr = 0x7f140422;
        @android.support.annotation.StringRes
        public static final int login_ez = 0x7f140423;
        @android.support.annotation.StringRes
        public static final int login_fail = 0x7f140424;
        @android.support.annotation.StringRes
        public static final int logout = 0x7f140425;
        @android.support.annotation.StringRes
        public static final int logout_account = 0x7f140426;
        @android.support.annotation.StringRes
        public static final int logout_failed = 0x7f140427;
        @android.support.annotation.StringRes
        public static final int logout_success = 0x7f140428;
        @android.support.annotation.StringRes
        public static final int logout_w100_account = 0x7f140429;
        @android.support.annotation.StringRes
        public static final int logout_w100_device = 0x7f14042a;
        @android.support.annotation.StringRes
        public static final int manager_plugins = 0x7f14042b;
        @android.support.annotation.StringRes
        public static final int manual_add = 0x7f14042c;
        @android.support.annotation.StringRes
        public static final int manual_update = 0x7f14042d;
        @android.support.annotation.StringRes
        public static final int max_set_space_tip = 0x7f14042e;
        @android.support.annotation.StringRes
        public static final int max_set_tip = 0x7f14042f;
        @android.support.annotation.StringRes
        public static final int max_task_num = 0x7f140430;
        @android.support.annotation.StringRes
        public static final int media_error_io = 0x7f140431;
        @android.support.annotation.StringRes
        public static final int media_error_malformed = 0x7f140432;
        @android.support.annotation.StringRes
        public static final int media_error_not_valid_for_progressive_playback = 0x7f140433;
        @android.support.annotation.StringRes
        public static final int media_error_server_died = 0x7f140434;
        @android.support.annotation.StringRes
        public static final int media_error_time_out = 0x7f140435;
        @android.support.annotation.StringRes
        public static final int media_error_unknown = 0x7f140436;
        @android.support.annotation.StringRes
        public static final int media_error_unsupported = 0x7f140437;
        @android.support.annotation.StringRes
        public static final int media_information = 0x7f140438;
        @android.support.annotation.StringRes
        public static final int memory = 0x7f140439;
        @android.support.annotation.StringRes
        public static final int memory_full = 0x7f14043a;
        /**
         * The double underscore in mi__selected_audio_track places it before mi_bit_rate. In
         * ordinal order '_' (0x5F) sorts below 'b' (0x62), so the three mi__selected_ fields take
         * 0x7f14043b to 0x7f14043d and mi_bit_rate follows at 0x7f14043e. Names are kept exactly
         * as they stand. Respelling one would change both its reference name and where it sorts.
         */
        @android.support.annotation.StringRes
        public static final int mi__selected_audio_track = 0x7f14043b;
        @android.support.annotation.StringRes
        public static final int mi__selected_subtitle_track = 0x7f14043c;
        @android.support.annotation.StringRes
        public static final int mi__selected_video_track = 0x7f14043d;
        @android.support.annotation.StringRes
        public static final int mi_bit_rate = 0x7f14043e;
        @android.support.annotation.StringRes
        public static final int mi_channels = 0x7f14043f;
        @android.support.annotation.StringRes
        public static final int mi_codec = 0x7f140440;
        @android.support.annotation.StringRes
        public static final int mi_frame_rate = 0x7f140441;
        @android.support.annotation.StringRes
        public static final int mi_language = 0x7f140442;
        @android.support.annotation.StringRes
        public static final int mi_length = 0x7f140443;
        @android.support.annotation.StringRes
        public static final int mi_media = 0x7f140444;
        @android.support.annotation.StringRes
        public static final int mi_pixel_format = 0x7f140445;
        @android.support.annotation.StringRes
        public static final int mi_player = 0x7f140446;
        @android.support.annotation.StringRes
        public static final int mi_profile_level = 0x7f140447;
        @android.support.annotation.StringRes
        public static final int mi_resolution = 0x7f140448;
        @android.support.annotation.StringRes
        public static final int mi_sample_rate = 0x7f140449;
        /**
         * mi_stream_fmt1 sits between mi_sample_rate and mi_type by plain character order. Its
         * digit suffix does not group it with any other field.
         */
        @android.support.annotation.StringRes
        public static final int mi_stream_fmt1 = 0x7f14044a;
        @android.support.annotation.StringRes
        public static final int mi_type = 0x7f14044b;
        @android.support.annotation.StringRes
        public static final int mirror_fail = 0x7f14044c;
        @android.support.annotation.StringRes
        public static final int mobile_contacts = 0x7f14044d;
        @android.support.annotation.StringRes
        public static final int mobile_illegal = 0x7f14044e;
        @android.support.annotation.StringRes
        public static final int mobile_network_warning = 0x7f14044f;
        @android.support.annotation.StringRes
        public static final int mobile_revert_contacts = 0x7f140450;
        @android.support.annotation.StringRes
        public static final int mode_toggle_tip = 0x7f140451;
        @android.support.annotation.StringRes
        public static final int model = 0x7f140452;
        @android.support.annotation.StringRes
        public static final int modify_device_name = 0x7f140453;
        @android.support.annotation.StringRes
        public static final int modify_fail = 0x7f140454;
        @android.support.annotation.StringRes
        public static final int modify_gesture_password = 0x7f140455;
        @android.support.annotation.StringRes
        public static final int modify_login_password = 0x7f140456;
        @android.support.annotation.StringRes
        public static final int modify_nick_name = 0x7f140457;
        @android.support.annotation.StringRes
        public static final int modify_nickname_succeed = 0x7f140458;
        @android.support.annotation.StringRes
        public static final int modify_password_fail = 0x7f140459;
        @android.support.annotation.StringRes
        public static final int modify_password_succeed = 0x7f14045a;
        @android.support.annotation.StringRes
        public static final int modify_success = 0x7f14045b;
        @android.support.annotation.StringRes
        public static final int modify_w100_wifi_pwd_tip = 0x7f14045c;
        @android.support.annotation.StringRes
        public static final int modify_wifi_pwd = 0x7f14045d;
        @android.support.annotation.StringRes
        public static final int mom = 0x7f14045e;
        @android.support.annotation.StringRes
        public static final int more = 0x7f14045f;
        @android.support.annotation.StringRes
        public static final int more_than_mins = 0x7f140460;
        @android.support.annotation.StringRes
        public static final int mother_side_grandma = 0x7f140461;
        @android.support.annotation.StringRes
        public static final int mother_side_grandpa = 0x7f140462;
        @android.support.annotation.StringRes
        public static final int move_fail = 0x7f140463;
        @android.support.annotation.StringRes
        public static final int move_no_file_tip = 0x7f140464;
        @android.support.annotation.StringRes
        public static final int move_success = 0x7f140465;
        @android.support.annotation.StringRes
        public static final int move_to = 0x7f140466;
        @android.support.annotation.StringRes
        public static final int mtrl_chip_close_icon_content_description = 0x7f140467;
        @android.support.annotation.StringRes
        public static final int multiple_choice = 0x7f140468;
        @android.support.annotation.StringRes
        public static final int music = 0x7f140469;
        @android.support.annotation.StringRes
        public static final int music_total = 0x7f14046a;
        @android.support.annotation.StringRes
        public static final int my_backup = 0x7f14046b;
        @android.support.annotation.StringRes
        public static final int my_ipc_list = 0x7f14046c;
        @android.support.annotation.StringRes
        public static final int name = 0x7f14046d;
        @android.support.annotation.StringRes
        public static final int name_not_empty = 0x7f14046e;
        @android.support.annotation.StringRes
        public static final int name_not_null = 0x7f14046f;
        @android.support.annotation.StringRes
        public static final int name_set_success = 0x7f140470;
        @android.support.annotation.StringRes
        public static final int name_tip = 0x7f140471;
        @android.support.annotation.StringRes
        public static final int name_tip_exist = 0x7f140472;
        @android.support.annotation.StringRes
        public static final int name_tip_hint = 0x7f140473;
        @android.support.annotation.StringRes
        public static final int name_tip_large = 0x7f140474;
        @android.support.annotation.StringRes
        public static final int name_tip_null = 0x7f140475;
        @android.support.annotation.StringRes
        public static final int name_tip_speacil = 0x7f140476;
        @android.support.annotation.StringRes
        public static final int nearby_wlan = 0x7f140477;
        /**
         * A name that is a prefix of another sorts first. nearby_wlan is 0x7f140477 and
         * nearby_wlan1 is 0x7f140478. The same rule orders needsaccesssummary and
         * needsaccesssummary1, and password_hint and password_hint1.
         */
        @android.support.annotation.StringRes
        public static final int nearby_wlan1 = 0x7f140478;
        @android.support.annotation.StringRes
        public static final int needsaccess = 0x7f140479;
        @android.support.annotation.StringRes
        public static final int needsaccesssummary = 0x7f14047a;
        /**
         * needsaccesssummary1 is 0x7f14047b, one past needsaccesssummary at 0x7f14047a. Only the
         * shared prefix makes the two adjacent. The suffix does not link them in any other way.
         */
        @android.support.annotation.StringRes
        public static final int needsaccesssummary1 = 0x7f14047b;
        @android.support.annotation.StringRes
        public static final int net_error = 0x7f14047c;
        @android.support.annotation.StringRes
        public static final int net_error_retry_message = 0x7f14047d;
        @android.support.annotation.StringRes
        public static final int net_error_retry_tip = 0x7f14047e;
        @android.support.annotation.StringRes
        public static final int net_scan_fail_tip = 0x7f14047f;
        @android.support.annotation.StringRes
        public static final int network_anomaly = 0x7f140480;
        @android.support.annotation.StringRes
        public static final int network_changing = 0x7f140481;
        @android.support.annotation.StringRes
        public static final int network_configuration = 0x7f140482;
        @android.support.annotation.StringRes
        public static final int network_connected = 0x7f140483;
        @android.support.annotation.StringRes
        public static final int network_error = 0x7f140484;
        @android.support.annotation.StringRes
        public static final int network_error_tips = 0x7f140485;
        @android.support.annotation.StringRes
        public static final int network_not_available = 0x7f140486;
        @android.support.annotation.StringRes
        public static final int network_settings = 0x7f140487;
        @android.support.annotation.StringRes
        public static final int network_timeout = 0x7f140488;
        @android.support.annotation.StringRes
        public static final int network_tip = 0x7f140489;
        @android.support.annotation.StringRes
        public static final int new_add = 0x7f14048a;
        @android.support.annotation.StringRes
        public static final int new_device = 0x7f14048b;
        @android.support.annotation.StringRes
        public static final int new_dvr = 0x7f14048c;
        @android.support.annotation.StringRes
        public static final int new_glory = 0x7f14048d;
        @android.support.annotation.StringRes
        public static final int next = 0x7f14048e;
        @android.support.annotation.StringRes
        public static final int next_write = 0x7f14048f;
        @android.support.annotation.StringRes
        public static final int nick_name = 0x7f140490;
        @android.support.annotation.StringRes
        public static final int nickname_hint = 0x7f140491;
        @android.support.annotation.StringRes
        public static final int no = 0x7f140492;
        @android.support.annotation.StringRes
        public static final int no_app_to_open_file = 0x7f140493;
        @android.support.annotation.StringRes
        public static final int no_available_disk = 0x7f140494;
        @android.support.annotation.StringRes
        public static final int no_available_upload_disk = 0x7f140495;
        @android.support.annotation.StringRes
        public static final int no_available_upload_path = 0x7f140496;
        @android.support.annotation.StringRes
        public static final int no_camera_perimission = 0x7f140497;
        @android.support.annotation.StringRes
        public static final int no_channel_bind = 0x7f140498;
        @android.support.annotation.StringRes
        public static final int no_cloud_transport_task = 0x7f140499;
        @android.support.annotation.StringRes
        public static final int no_connect = 0x7f14049a;
        @android.support.annotation.StringRes
        public static final int no_data = 0x7f14049b;
        @android.support.annotation.StringRes
        public static final int no_data_to_operate = 0x7f14049c;
        @android.support.annotation.StringRes
        public static final int no_device = 0x7f14049d;
        @android.support.annotation.StringRes
        public static final int no_device_tip = 0x7f14049e;
        @android.support.annotation.StringRes
        public static final int no_devices = 0x7f14049f;
        @android.support.annotation.StringRes
        public static final int no_disk = 0x7f1404a0;
        @android.support.annotation.StringRes
        public static final int no_disk_or_capacity = 0x7f1404a1;
        @android.support.annotation.StringRes
        public static final int no_disk_retry_message = 0x7f1404a2;
        @android.support.annotation.StringRes
        public static final int no_disk_retry_tip = 0x7f1404a3;
        @android.support.annotation.StringRes
        public static final int no_dynamic_monitoring = 0x7f1404a4;
        @android.support.annotation.StringRes
        public static final int no_external_edevice = 0x7f1404a5;
        @android.support.annotation.StringRes
        public static final int no_ez_app_to_download = 0x7f1404a6;
        @android.support.annotation.StringRes
        public static final int no_file_exist = 0x7f1404a7;
        @android.support.annotation.StringRes
        public static final int no_file_name = 0x7f1404a8;
        @android.support.annotation.StringRes
        public static final int no_find_breakpoint_file = 0x7f1404a9;
        @android.support.annotation.StringRes
        public static final int no_hard_disk = 0x7f1404aa;
        @android.support.annotation.StringRes
        public static final int no_hdmi_device = 0x7f1404ab;
        @android.support.annotation.StringRes
        public static final int no_helpinfo_tip = 0x7f1404ac;
        @android.support.annotation.StringRes
        public static final int no_info = 0x7f1404ad;
        @android.support.annotation.StringRes
        public static final int no_internet = 0x7f1404ae;
        @android.support.annotation.StringRes
        public static final int no_internet_tip = 0x7f1404af;
        @android.support.annotation.StringRes
        public static final int no_ip_address = 0x7f1404b0;
        @android.support.annotation.StringRes
        public static final int no_ipc = 0x7f1404b1;
        @android.support.annotation.StringRes
        public static final int no_ipc_to_buy = 0x7f1404b2;
        @android.support.annotation.StringRes
        public static final int no_iqiyi_to_download = 0x7f1404b3;
        @android.support.annotation.StringRes
        public static final int no_more_data = 0x7f1404b4;
        @android.support.annotation.StringRes
        public static final int no_network = 0x7f1404b5;
        @android.support.annotation.StringRes
        public static final int no_path = 0x7f1404b6;
        @android.support.annotation.StringRes
        public static final int no_pause_function = 0x7f1404b7;
        @android.support.annotation.StringRes
        public static final int no_permission = 0x7f1404b8;
        @android.support.annotation.StringRes
        public static final int no_permission_look = 0x7f1404b9;
        @android.support.annotation.StringRes
        public static final int no_permission_open = 0x7f1404ba;
        @android.support.annotation.StringRes
        public static final int no_photo = 0x7f1404bb;
        @android.support.annotation.StringRes
        public static final int no_recent_played_record = 0x7f1404bc;
        @android.support.annotation.StringRes
        public static final int no_recent_sync_record = 0x7f1404bd;
        @android.support.annotation.StringRes
        public static final int no_repeated_data = 0x7f1404be;
        @android.support.annotation.StringRes
        public static final int no_search_data = 0x7f1404bf;
        @android.support.annotation.StringRes
        public static final int no_selectable_task = 0x7f1404c0;
        @android.support.annotation.StringRes
        public static final int no_set_quota_tip = 0x7f1404c1;
        @android.support.annotation.StringRes
        public static final int no_share_url = 0x7f1404c2;
        @android.support.annotation.StringRes
        public static final int no_space = 0x7f1404c3;
        @android.support.annotation.StringRes
        public static final int no_ssd = 0x7f1404c4;
        @android.support.annotation.StringRes
        public static final int no_transfer_task = 0x7f1404c5;
        @android.support.annotation.StringRes
        public static final int no_update_txt = 0x7f1404c6;
        @android.support.annotation.StringRes
        public static final int no_wifi = 0x7f1404c7;
        @android.support.annotation.StringRes
        public static final int no_wifi_tip1 = 0x7f1404c8;
        @android.support.annotation.StringRes
        public static final int no_wifi_warning = 0x7f1404c9;
        @android.support.annotation.StringRes
        public static final int no_wlan = 0x7f1404ca;
        @android.support.annotation.StringRes
        public static final int normal = 0x7f1404cb;
        @android.support.annotation.StringRes
        public static final int normal_state = 0x7f1404cc;
        @android.support.annotation.StringRes
        public static final int not_act_retry = 0x7f1404cd;
        @android.support.annotation.StringRes
        public static final int not_connected = 0x7f1404ce;
        @android.support.annotation.StringRes
        public static final int not_detect_disk = 0x7f1404cf;
        @android.support.annotation.StringRes
        public static final int not_scanned_network = 0x7f1404d0;
        @android.support.annotation.StringRes
        public static final int not_support_breakpoint_continuingly_functions = 0x7f1404d1;
        @android.support.annotation.StringRes
        public static final int not_support_preview = 0x7f1404d2;
        @android.support.annotation.StringRes
        public static final int now_space = 0x7f1404d3;
        /**
         * obtaining1 has no companion without the suffix in this class. The name is used exactly
         * as declared.
         */
        @android.support.annotation.StringRes
        public static final int obtaining1 = 0x7f1404d4;
        @android.support.annotation.StringRes
        public static final int off_line = 0x7f1404d5;
        @android.support.annotation.StringRes
        public static final int offline_download = 0x7f1404d6;
        @android.support.annotation.StringRes
        public static final int offline_space = 0x7f1404d7;
        @android.support.annotation.StringRes
        public static final int ok = 0x7f1404d8;
        @android.support.annotation.StringRes
        public static final int old_w100_add_tip = 0x7f1404d9;
        @android.support.annotation.StringRes
        public static final int old_w100_login_tip = 0x7f1404da;
        @android.support.annotation.StringRes
        public static final int online_users = 0x7f1404db;
        @android.support.annotation.StringRes
        public static final int only_device = 0x7f1404dc;
        @android.support.annotation.StringRes
        public static final int only_read = 0x7f1404dd;
        @android.support.annotation.StringRes
        public static final int onnected_computers = 0x7f1404de;
        @android.support.annotation.StringRes
        public static final int onvif_protocol = 0x7f1404df;
        @android.support.annotation.StringRes
        public static final int open = 0x7f1404e0;
        @android.support.annotation.StringRes
        public static final int open_cloud_space = 0x7f1404e1;
        @android.support.annotation.StringRes
        public static final int open_data_protection = 0x7f1404e2;
        @android.support.annotation.StringRes
        public static final int open_ezviz_app_tip = 0x7f1404e3;
        @android.support.annotation.StringRes
        public static final int open_file_fail = 0x7f1404e4;
        @android.support.annotation.StringRes
        public static final int open_finger_tip = 0x7f1404e5;
        @android.support.annotation.StringRes
        public static final int open_gesture_password = 0x7f1404e6;
        @android.support.annotation.StringRes
        public static final int open_now = 0x7f1404e7;
        @android.support.annotation.StringRes
        public static final int open_scan_light = 0x7f1404e8;
        @android.support.annotation.StringRes
        public static final int open_share_file = 0x7f1404e9;
        @android.support.annotation.StringRes
        public static final int open_share_file_fail = 0x7f1404ea;
        @android.support.annotation.StringRes
        public static final int open_share_file_success = 0x7f1404eb;
        @android.support.annotation.StringRes
        public static final int open_share_h100 = 0x7f1404ec;
        @android.support.annotation.StringRes
        public static final int open_space = 0x7f1404ed;
        @android.support.annotation.StringRes
        public static final int open_sync_toast = 0x7f1404ee;
        @android.support.annotation.StringRes
        public static final int open_sync_toast_everyday = 0x7f1404ef;
        @android.support.annotation.StringRes
        public static final int open_wdevice_tip = 0x7f1404f0;
        @android.support.annotation.StringRes
        public static final int open_wifi_tip = 0x7f1404f1;
        @android.support.annotation.StringRes
        public static final int opened = 0x7f1404f2;
        @android.support.annotation.StringRes
        public static final int operate_message = 0x7f1404f3;
        @android.support.annotation.StringRes
        public static final int operation_fail = 0x7f1404f4;
        @android.support.annotation.StringRes
        public static final int operation_jump = 0x7f1404f5;
        @android.support.annotation.StringRes
        public static final int operation_replace = 0x7f1404f6;
        @android.support.annotation.StringRes
        public static final int operation_success = 0x7f1404f7;
        @android.support.annotation.StringRes
        public static final int or = 0x7f1404f8;
        @android.support.annotation.StringRes
        public static final int original_image = 0x7f1404f9;
        @android.support.annotation.StringRes
        public static final int other = 0x7f1404fa;
        @android.support.annotation.StringRes
        public static final int other_error = 0x7f1404fb;
        @android.support.annotation.StringRes
        public static final int out_visit = 0x7f1404fc;
        @android.support.annotation.StringRes
        public static final int out_visit_ip_message = 0x7f1404fd;
        @android.support.annotation.StringRes
        public static final int out_visit_message = 0x7f1404fe;
        @android.support.annotation.StringRes
        public static final int outernet_port = 0x7f1404ff;
        @android.support.annotation.StringRes
        public static final int p2p_connected = 0x7f140500;
        @android.support.annotation.StringRes
        public static final int p2p_connecting = 0x7f140501;
        @android.support.annotation.StringRes
        public static final int p2p_timeout = 0x7f140502;
        @android.support.annotation.StringRes
        public static final int p2p_wlan_closed_tips = 0x7f140503;
        @android.support.annotation.StringRes
        public static final int passwd_rule_tip = 0x7f140504;
        @android.support.annotation.StringRes
        public static final int password = 0x7f140505;
        @android.support.annotation.StringRes
        public static final int password_cannot_be_empty = 0x7f140506;
        @android.support.annotation.StringRes
        public static final int password_constrain = 0x7f140507;
        @android.support.annotation.StringRes
        public static final int password_error_reinput = 0x7f140508;
        @android.support.annotation.StringRes
        public static final int password_error_too_munch = 0x7f140509;
        @android.support.annotation.StringRes
        public static final int password_format_error = 0x7f14050a;
        @android.support.annotation.StringRes
        public static final int password_hint = 0x7f14050b;
        /**
         * password_hint1 is 0x7f14050c and password_hint is 0x7f14050b. Code that reaches one from
         * the other by adding or subtracting one depends on both names staying next to each other
         * in sort order.
         */
        @android.support.annotation.StringRes
        public static final int password_hint1 = 0x7f14050c;
        @android.support.annotation.StringRes
        public static final int password_length_invalid = 0x7f14050d;
        @android.support.annotation.StringRes
        public static final int password_length_too_short = 0x7f14050e;
        @android.support.annotation.StringRes
        public static final int password_not_the_same = 0x7f14050f;
        @android.support.annotation.StringRes
        public static final int password_over_length = 0x7f140510;
        @android.support.annotation.StringRes
        public static final int password_to_manage_h100 = 0x7f140511;
        @android.support.annotation.StringRes
        public static final int password_toggle_content_description = 0x7f140512;
        @android.support.annotation.StringRes
        public static final int path_password_eye = 0x7f140513;
        @android.support.annotation.StringRes
        public static final int path_password_eye_mask_strike_through = 0x7f140514;
        @android.support.annotation.StringRes
        public static final int path_password_eye_mask_visible = 0x7f140515;
        @android.support.annotation.StringRes
        public static final int path_password_strike_through = 0x7f140516;
        @android.support.annotation.StringRes
        public static final int pay = 0x7f140517;
        @android.support.annotation.StringRes
        public static final int pc_download_guide = 0x7f140518;
        @android.support.annotation.StringRes
        public static final int pc_download_guide_deatal = 0x7f140519;
        @android.support.annotation.StringRes
        public static final int pc_guide_st1 = 0x7f14051a;
        @android.support.annotation.StringRes
        public static final int pc_guide_st2 = 0x7f14051b;
        @android.support.annotation.StringRes
        public static final int pc_guide_st3 = 0x7f14051c;
        @android.support.annotation.StringRes
        public static final int pc_guide_st4 = 0x7f14051d;
        @android.support.annotation.StringRes
        public static final int pc_guide_st5 = 0x7f14051e;
        @android.support.annotation.StringRes
        public static final int people = 0x7f14051f;
        @android.support.annotation.StringRes
        public static final int people_count = 0x7f140520;
        @android.support.annotation.StringRes
        public static final int performance = 0x7f140521;
        @android.support.annotation.StringRes
        public static final int phone_disconnect_w100 = 0x7f140522;
        @android.support.annotation.StringRes
        public static final int phone_photo = 0x7f140523;
        @android.support.annotation.StringRes
        public static final int phone_wifi_reconnect_tip = 0x7f140524;
        @android.support.annotation.StringRes
        public static final int phone_wifi_reconnect_title = 0x7f140525;
        @android.support.annotation.StringRes
        public static final int photo = 0x7f140526;
        @android.support.annotation.StringRes
        public static final int photo_backup = 0x7f140527;
        @android.support.annotation.StringRes
        public static final int photo_count = 0x7f140528;
        @android.support.annotation.StringRes
        public static final int picture_cancle_select = 0x7f140529;
        @android.support.annotation.StringRes
        public static final int picture_select_all = 0x7f14052a;
        @android.support.annotation.StringRes
        public static final int place_autocomplete_clear_button = 0x7f14052b;
        @android.support.annotation.StringRes
        public static final int place_autocomplete_search_hint = 0x7f14052c;
        @android.support.annotation.StringRes
        public static final int plant = 0x7f14052d;
        @android.support.annotation.StringRes
        public static final int player_failed = 0x7f14052e;
        @android.support.annotation.StringRes
        public static final int player_is_occupied = 0x7f14052f;
        @android.support.annotation.StringRes
        public static final int please_connect_h100 = 0x7f140530;
        @android.support.annotation.StringRes
        public static final int please_enter_account = 0x7f140531;
        @android.support.annotation.StringRes
        public static final int please_enter_ip = 0x7f140532;
        @android.support.annotation.StringRes
        public static final int please_enter_port = 0x7f140533;
        @android.support.annotation.StringRes
        public static final int please_enter_pw = 0x7f140534;
        @android.support.annotation.StringRes
        public static final int please_enter_source_path = 0x7f140535;
        @android.support.annotation.StringRes
        public static final int please_input_password = 0x7f140536;
        @android.support.annotation.StringRes
        public static final int please_login_directly = 0x7f140537;
        /**
         * please_update_H100 contains an upper-case letter. In ordinal order upper-case letters
         * sort below lower-case ones, so where this name lands depends on its neighbours'
         * characters at the same position. Here it differs from please_login_directly at "u"
         * versus "l" and from plugin_baby_album at "e" versus "u", before the capital is ever
         * compared. It therefore sits at 0x7f140538, between 0x7f140537 and 0x7f140539.
         */
        @android.support.annotation.StringRes
        public static final int please_update_H100 = 0x7f140538;
        /**
         * The plugin_ entries come in groups that share a stem, such as plugin_baby_album,
         * plugin_baby_album_brief_des and plugin_baby_album_detail_des. The stem on its own sorts
         * first, because a prefix sorts before any longer name. The _brief_des and _detail_des
         * forms follow, since "b" sorts before "d".
         */
        @android.support.annotation.StringRes
        public static final int plugin_baby_album = 0x7f140539;
        @android.support.annotation.StringRes
        public static final int plugin_baby_album_brief_des = 0x7f14053a;
        @android.support.annotation.StringRes
        public static final int plugin_baby_album_detail_des = 0x7f14053b;
        @android.support.annotation.StringRes
        public static final int plugin_bt_download = 0x7f14053c;
        @android.support.annotation.StringRes
        public static final int plugin_bt_download_brief_des = 0x7f14053d;
        @android.support.annotation.StringRes
        public static final int plugin_bt_download_detail_des = 0x7f14053e;
        /**
         * plugin_cloud_move_brief_des and plugin_cloud_move_detail_des have no bare
         * plugin_cloud_move field in this class. Code that builds names from a plugin stem plus a
         * suffix would find the suffixed forms for this stem, but not the stem itself.
         */
        @android.support.annotation.StringRes
        public static final int plugin_cloud_move_brief_des = 0x7f14053f;
        @android.support.annotation.StringRes
        public static final int plugin_cloud_move_detail_des = 0x7f140540;
        @android.support.annotation.StringRes
        public static final int plugin_downloading = 0x7f140541;
        @android.support.annotation.StringRes
        public static final int plugin_installing = 0x7f140542;
        @android.support.annotation.StringRes
        public static final int plugin_ipc = 0x7f140543;
        @android.support.annotation.StringRes
        public static final int plugin_ipc_brief_des = 0x7f140544;
        /**
         * plugin_ipc_detail_des sorts before plugin_ipc_new_detail_des because "d" sorts before
         * "n" at the first differing character. The two IDs, 0x7f140545 and 0x7f140546, are
         * adjacent only through that ordering.
         */
        @android.support.annotation.StringRes
        public static final int plugin_ipc_detail_des = 0x7f140545;
        /**
         * This is the last field in the class. The first ID is 0x7f1403f1 and the last is
         * 0x7f140546. 0x546 - 0x3f1 = 0x155 = 341, plus one gives 342 IDs, which equals the number
         * of fields declared. So no ID in this range is skipped or used twice. Any field added,
         * removed or renamed has to keep this one-to-one run consistent with the resource table,
         * or lookups through these constants resolve to the wrong string.
         */
        @android.support.annotation.StringRes
        public static final int plugin_ipc_new_detail_des = 0x7f140546;
    }
}
