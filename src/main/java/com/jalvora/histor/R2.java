/*
 * Maps resource names to fixed int identifiers, grouped into nested classes by resource kind:
 * string, integer, id, drawable, color, attr, bool and array. Each field carries the
 * support-library annotation for its kind, so lint can flag an identifier passed where a different
 * kind is expected. Nothing here runs and no state changes: every member is a public static final
 * int with a literal initializer, so javac folds each value into any class that reads it. Callers
 * write R2.<kind>.<name>. Each nested class is its own namespace, so one name can appear under two
 * kinds with different values.
 */
package com.jalvora.histor;

import android.support.annotation.StringRes;
import android.support.annotation.IdRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.ColorRes;
import android.support.annotation.AttrRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ArrayRes;

/**
 * Every member is static, so reading a value needs no instance of this class, and final stops it
 * being subclassed. The nested classes are static too, so R2.string and the others are reached
 * through the outer class name alone.
 */
public final class R2 {
    public static final class string {
        /**
         * Names run in ASCII order, which puts capitalised names like this one ahead of every
         * lowercase name, since uppercase letters sort before lowercase ones. Java does not depend
         * on this order, but keeping it makes a name easy to find. In this run, values rise by one
         * per entry: APP_qr_code is 0x7f150001 and the next field is 0x7f150002.
         */
        @StringRes
        public static final int APP_qr_code = 0x7f150001;
        @StringRes
        public static final int An_external_device_for_failure = 0x7f150002;
        @StringRes
        public static final int Apr = 0x7f150003;
        @StringRes
        public static final int Aug = 0x7f150004;
        @StringRes
        public static final int Dec = 0x7f150005;
        @StringRes
        public static final int Error_parsing_data_object = 0x7f150006;
        @StringRes
        public static final int Feb = 0x7f150007;
        @StringRes
        public static final int GB = 0x7f150008;
        @StringRes
        public static final int H100_num_format = 0x7f150009;
        @StringRes
        public static final int H100_qr_code = 0x7f15000a;
        @StringRes
        public static final int Jan = 0x7f15000b;
        @StringRes
        public static final int Jul = 0x7f15000c;
        @StringRes
        public static final int Jun = 0x7f15000d;
        @StringRes
        public static final int Mar = 0x7f15000e;
        @StringRes
        public static final int May = 0x7f15000f;
        @StringRes
        public static final int N_A = 0x7f150010;
        @StringRes
        public static final int Nov = 0x7f150011;
        @StringRes
        public static final int Oct = 0x7f150012;
        @StringRes
        public static final int Sep = 0x7f150013;
        @StringRes
        public static final int TrackType_audio = 0x7f150014;
        @StringRes
        public static final int TrackType_metadata = 0x7f150015;
        @StringRes
        public static final int TrackType_subtitle = 0x7f150016;
        @StringRes
        public static final int TrackType_timedtext = 0x7f150017;
        @StringRes
        public static final int TrackType_unknown = 0x7f150018;
        @StringRes
        public static final int TrackType_video = 0x7f150019;
        @StringRes
        public static final int VideoView_ar_16_9_fit_parent = 0x7f15001a;
        @StringRes
        public static final int VideoView_ar_4_3_fit_parent = 0x7f15001b;
        @StringRes
        public static final int VideoView_ar_aspect_fill_parent = 0x7f15001c;
        @StringRes
        public static final int VideoView_ar_aspect_fit_parent = 0x7f15001d;
        @StringRes
        public static final int VideoView_ar_aspect_wrap_content = 0x7f15001e;
        @StringRes
        public static final int VideoView_ar_match_parent = 0x7f15001f;
        @StringRes
        public static final int VideoView_error_button = 0x7f150020;
        @StringRes
        public static final int VideoView_error_text_invalid_progressive_playback = 0x7f150021;
        @StringRes
        public static final int VideoView_error_text_unknown = 0x7f150022;
        @StringRes
        public static final int VideoView_player_AndroidMediaPlayer = 0x7f150023;
        @StringRes
        public static final int VideoView_player_IjkExoMediaPlayer = 0x7f150024;
        @StringRes
        public static final int VideoView_player_IjkMediaPlayer = 0x7f150025;
        @StringRes
        public static final int VideoView_player_none = 0x7f150026;
        @StringRes
        public static final int VideoView_render_none = 0x7f150027;
        @StringRes
        public static final int VideoView_render_surface_view = 0x7f150028;
        @StringRes
        public static final int VideoView_render_texture_view = 0x7f150029;
        @StringRes
        public static final int W100_num_format = 0x7f15002a;
        @StringRes
        public static final int W100_qr_code = 0x7f15002b;
        /**
         * The ASCII ordering puts the capitalised W100_qr_code at 0x7f15002b just before this
         * lowercase name at 0x7f15002c, so the first lowercase entry continues the same counting
         * run.
         */
        @StringRes
        public static final int a_cache = 0x7f15002c;
        @StringRes
        public static final int a_little_prince = 0x7f15002d;
        @StringRes
        public static final int a_little_princess = 0x7f15002e;
        /**
         * Names in a class must be unique Java identifiers, so a new string that shares a prefix
         * such as abc_ needs a distinct full name, or the class will not compile.
         */
        @StringRes
        public static final int abc_action_bar_home_description = 0x7f15002f;
        @StringRes
        public static final int abc_action_bar_up_description = 0x7f150030;
        @StringRes
        public static final int abc_action_menu_overflow_description = 0x7f150031;
        @StringRes
        public static final int abc_action_mode_done = 0x7f150032;
        @StringRes
        public static final int abc_activity_chooser_view_see_all = 0x7f150033;
        @StringRes
        public static final int abc_activitychooserview_choose_application = 0x7f150034;
        @StringRes
        public static final int abc_capital_off = 0x7f150035;
        @StringRes
        public static final int abc_capital_on = 0x7f150036;
        @StringRes
        public static final int abc_font_family_body_1_material = 0x7f150037;
        @StringRes
        public static final int abc_font_family_body_2_material = 0x7f150038;
        @StringRes
        public static final int abc_font_family_button_material = 0x7f150039;
        @StringRes
        public static final int abc_font_family_caption_material = 0x7f15003a;
        @StringRes
        public static final int abc_font_family_display_1_material = 0x7f15003b;
        @StringRes
        public static final int abc_font_family_display_2_material = 0x7f15003c;
        @StringRes
        public static final int abc_font_family_display_3_material = 0x7f15003d;
        @StringRes
        public static final int abc_font_family_display_4_material = 0x7f15003e;
        @StringRes
        public static final int abc_font_family_headline_material = 0x7f15003f;
        @StringRes
        public static final int abc_font_family_menu_material = 0x7f150040;
        @StringRes
        public static final int abc_font_family_subhead_material = 0x7f150041;
        @StringRes
        public static final int abc_font_family_title_material = 0x7f150042;
        @StringRes
        public static final int abc_menu_alt_shortcut_label = 0x7f150043;
        @StringRes
        public static final int abc_menu_ctrl_shortcut_label = 0x7f150044;
        @StringRes
        public static final int abc_menu_delete_shortcut_label = 0x7f150045;
        @StringRes
        public static final int abc_menu_enter_shortcut_label = 0x7f150046;
        @StringRes
        public static final int abc_menu_function_shortcut_label = 0x7f150047;
        @StringRes
        public static final int abc_menu_meta_shortcut_label = 0x7f150048;
        @StringRes
        public static final int abc_menu_shift_shortcut_label = 0x7f150049;
        @StringRes
        public static final int abc_menu_space_shortcut_label = 0x7f15004a;
        @StringRes
        public static final int abc_menu_sym_shortcut_label = 0x7f15004b;
        @StringRes
        public static final int abc_prepend_shortcut_label = 0x7f15004c;
        @StringRes
        public static final int abc_search_hint = 0x7f15004d;
        @StringRes
        public static final int abc_searchview_description_clear = 0x7f15004e;
        @StringRes
        public static final int abc_searchview_description_query = 0x7f15004f;
        @StringRes
        public static final int abc_searchview_description_search = 0x7f150050;
        @StringRes
        public static final int abc_searchview_description_submit = 0x7f150051;
        @StringRes
        public static final int abc_searchview_description_voice = 0x7f150052;
        @StringRes
        public static final int abc_shareactionprovider_share_with = 0x7f150053;
        @StringRes
        public static final int abc_shareactionprovider_share_with_application = 0x7f150054;
        @StringRes
        public static final int abc_toolbar_collapse_description = 0x7f150055;
        @StringRes
        public static final int abnormal = 0x7f150056;
        /**
         * A field with this name also exists in the id group. R2.string.about reads 0x7f150057 and
         * R2.id.about reads 2131492875. The qualifying nested class, not the bare name, decides
         * which constant a reference gets.
         */
        @StringRes
        public static final int about = 0x7f150057;
        @StringRes
        public static final int about_4G_tip = 0x7f150058;
        @StringRes
        public static final int about_device = 0x7f150059;
        @StringRes
        public static final int about_time_tip = 0x7f15005a;
        @StringRes
        public static final int about_wait_tip = 0x7f15005b;
        @StringRes
        public static final int accept = 0x7f15005c;
        @StringRes
        public static final int account_confrim_fail = 0x7f15005d;
        @StringRes
        public static final int account_has_been_delete = 0x7f15005e;
        @StringRes
        public static final int account_hint = 0x7f15005f;
        @StringRes
        public static final int account_hint1 = 0x7f150060;
        @StringRes
        public static final int account_information = 0x7f150061;
        @StringRes
        public static final int account_login_tip = 0x7f150062;
        @StringRes
        public static final int account_or_psd_error = 0x7f150063;
        @StringRes
        public static final int account_safe = 0x7f150064;
        @StringRes
        public static final int action_search = 0x7f150065;
        @StringRes
        public static final int activated = 0x7f150066;
        @StringRes
        public static final int add = 0x7f150067;
        @StringRes
        public static final int add_album_toast = 0x7f150068;
        @StringRes
        public static final int add_baby_photo = 0x7f150069;
        @StringRes
        public static final int add_baby_photo_success = 0x7f15006a;
        @StringRes
        public static final int add_device = 0x7f15006b;
        @StringRes
        public static final int add_device_by_qrcode = 0x7f15006c;
        @StringRes
        public static final int add_device_limit = 0x7f15006d;
        @StringRes
        public static final int add_failed = 0x7f15006e;
        @StringRes
        public static final int add_image = 0x7f15006f;
        @StringRes
        public static final int add_ipc = 0x7f150070;
        @StringRes
        public static final int add_ipc_dvr_device = 0x7f150071;
        @StringRes
        public static final int add_other_device = 0x7f150072;
        @StringRes
        public static final int add_other_dvr = 0x7f150073;
        @StringRes
        public static final int add_plugin = 0x7f150074;
        @StringRes
        public static final int add_share_member_message = 0x7f150075;
        @StringRes
        public static final int add_success = 0x7f150076;
        @StringRes
        public static final int add_task_fail = 0x7f150077;
        @StringRes
        public static final int add_task_suc = 0x7f150078;
        @StringRes
        public static final int add_task_tip = 0x7f150079;
        @StringRes
        public static final int add_to = 0x7f15007a;
        @StringRes
        public static final int add_to_album = 0x7f15007b;
        @StringRes
        public static final int add_to_album_fail = 0x7f15007c;
        @StringRes
        public static final int add_to_album_success = 0x7f15007d;
        @StringRes
        public static final int add_to_baby_album = 0x7f15007e;
        @StringRes
        public static final int add_to_downloaded = 0x7f15007f;
        @StringRes
        public static final int added_to = 0x7f150080;
        @StringRes
        public static final int adding = 0x7f150081;
        @StringRes
        public static final int address = 0x7f150082;
        @StringRes
        public static final int address_info = 0x7f150083;
        @StringRes
        public static final int addtime = 0x7f150084;
        @StringRes
        public static final int admin = 0x7f150085;
        @StringRes
        public static final int admin_confirm_to_reset_password = 0x7f150086;
        @StringRes
        public static final int admin_ensure = 0x7f150087;
        @StringRes
        public static final int admin_login = 0x7f150088;
        @StringRes
        public static final int admin_login_tip = 0x7f150089;
        @StringRes
        public static final int admin_password_out_of_date = 0x7f15008a;
        @StringRes
        public static final int afp_message = 0x7f15008b;
        @StringRes
        public static final int again_connect = 0x7f15008c;
        @StringRes
        public static final int again_input_new_pwd = 0x7f15008d;
        @StringRes
        public static final int album = 0x7f15008e;
        @StringRes
        public static final int album_click_create = 0x7f15008f;
        @StringRes
        public static final int album_cover_upload_fail = 0x7f150090;
        @StringRes
        public static final int album_deleted_share_tip = 0x7f150091;
        @StringRes
        public static final int album_icon_upload_fail = 0x7f150092;
        @StringRes
        public static final int album_name_invalid_char = 0x7f150093;
        @StringRes
        public static final int album_name_null = 0x7f150094;
        @StringRes
        public static final int album_name_too_long = 0x7f150095;
        @StringRes
        public static final int all = 0x7f150096;
        @StringRes
        public static final int all_download_again = 0x7f150097;
        @StringRes
        public static final int all_download_pause = 0x7f150098;
        @StringRes
        public static final int all_month_length = 0x7f150099;
        @StringRes
        public static final int all_start = 0x7f15009a;
        @StringRes
        public static final int all_stop = 0x7f15009b;
        @StringRes
        public static final int all_time_length = 0x7f15009c;
        @StringRes
        public static final int all_to_upload = 0x7f15009d;
        @StringRes
        public static final int all_upload_pause = 0x7f15009e;
        @StringRes
        public static final int all_user_see = 0x7f15009f;
        @StringRes
        public static final int all_year_length = 0x7f1500a0;
        @StringRes
        public static final int already_add = 0x7f1500a1;
        @StringRes
        public static final int already_watched_length = 0x7f1500a2;
        @StringRes
        public static final int always_open = 0x7f1500a3;
        @StringRes
        public static final int and_files_count = 0x7f1500a4;
        @StringRes
        public static final int animal = 0x7f1500a5;
        @StringRes
        public static final int app_download_qrcode = 0x7f1500a6;
        @StringRes
        public static final int app_lock = 0x7f1500a7;
        @StringRes
        public static final int app_lock_fail = 0x7f1500a8;
        @StringRes
        public static final int app_lock_suc = 0x7f1500a9;
        @StringRes
        public static final int app_name = 0x7f1500aa;
        @StringRes
        public static final int app_update_tip = 0x7f1500ab;
        @StringRes
        public static final int app_version = 0x7f1500ac;
        @StringRes
        public static final int appbar_scrolling_view_behavior = 0x7f1500ad;
        @StringRes
        public static final int audio_error = 0x7f1500ae;
        @StringRes
        public static final int auto_filter = 0x7f1500af;
        @StringRes
        public static final int auto_import = 0x7f1500b0;
        @StringRes
        public static final int auto_speed_test = 0x7f1500b1;
        @StringRes
        public static final int auto_sync = 0x7f1500b2;
        @StringRes
        public static final int auto_sync_tip = 0x7f1500b3;
        @StringRes
        public static final int available = 0x7f1500b4;
        @StringRes
        public static final int baby_age_ymd = 0x7f1500b5;
        @StringRes
        public static final int baby_album = 0x7f1500b6;
        @StringRes
        public static final int baby_album_doesnot_exit = 0x7f1500b7;
        @StringRes
        public static final int baby_album_guide_tip = 0x7f1500b8;
        @StringRes
        public static final int baby_album_no_delete_album_permission = 0x7f1500b9;
        @StringRes
        public static final int baby_album_no_permission = 0x7f1500ba;
        @StringRes
        public static final int baby_album_share_baby = 0x7f1500bb;
        @StringRes
        public static final int baby_albums = 0x7f1500bc;
        @StringRes
        public static final int baby_information = 0x7f1500bd;
        @StringRes
        public static final int baby_is_nickname = 0x7f1500be;
        @StringRes
        public static final int baby_nickname_hint = 0x7f1500bf;
        @StringRes
        public static final int baby_upload_from_h100 = 0x7f1500c0;
        @StringRes
        public static final int baby_upload_from_local = 0x7f1500c1;
        @StringRes
        public static final int baby_upload_local = 0x7f1500c2;
        @StringRes
        public static final int back = 0x7f1500c3;
        @StringRes
        public static final int back_error = 0x7f1500c4;
        @StringRes
        public static final int back_path = 0x7f1500c5;
        @StringRes
        public static final int back_to_home = 0x7f1500c6;
        @StringRes
        public static final int back_up = 0x7f1500c7;
        @StringRes
        public static final int backed_up = 0x7f1500c8;
        @StringRes
        public static final int background_update = 0x7f1500c9;
        @StringRes
        public static final int backup = 0x7f1500ca;
        @StringRes
        public static final int backup_checking = 0x7f1500cb;
        @StringRes
        public static final int backup_cloud_space = 0x7f1500cc;
        @StringRes
        public static final int backup_fail = 0x7f1500cd;
        @StringRes
        public static final int backup_message = 0x7f1500ce;
        @StringRes
        public static final int backup_to_device = 0x7f1500cf;
        @StringRes
        public static final int backup_udisk = 0x7f1500d0;
        @StringRes
        public static final int backup_wait = 0x7f1500d1;
        @StringRes
        public static final int bad_blocks_num = 0x7f1500d2;
        @StringRes
        public static final int bad_sector = 0x7f1500d3;
        @StringRes
        public static final int bind = 0x7f1500d4;
        @StringRes
        public static final int bind_device_max_error = 0x7f1500d5;
        @StringRes
        public static final int bind_dvr = 0x7f1500d6;
        @StringRes
        public static final int bind_dvr_tip = 0x7f1500d7;
        @StringRes
        public static final int bind_ipc = 0x7f1500d8;
        @StringRes
        public static final int bind_ipc_count_error = 0x7f1500d9;
        @StringRes
        public static final int bind_ipc_max_error = 0x7f1500da;
        @StringRes
        public static final int bind_ipc_tip = 0x7f1500db;
        @StringRes
        public static final int birthdate = 0x7f1500dc;
        @StringRes
        public static final int bit_rate = 0x7f1500dd;
        @StringRes
        public static final int bottom_sheet_behavior = 0x7f1500de;
        @StringRes
        public static final int bottom_visit_message = 0x7f1500df;
        @StringRes
        public static final int bound = 0x7f1500e0;
        @StringRes
        public static final int brvah_app_name = 0x7f1500e1;
        @StringRes
        public static final int brvah_load_end = 0x7f1500e2;
        @StringRes
        public static final int brvah_load_failed = 0x7f1500e3;
        @StringRes
        public static final int brvah_loading = 0x7f1500e4;
        @StringRes
        public static final int bt_dir = 0x7f1500e5;
        @StringRes
        public static final int bt_error_msg_1 = 0x7f1500e6;
        @StringRes
        public static final int bt_error_msg_2 = 0x7f1500e7;
        @StringRes
        public static final int bt_error_msg_3 = 0x7f1500e8;
        @StringRes
        public static final int bt_error_msg_4 = 0x7f1500e9;
        @StringRes
        public static final int bt_hint = 0x7f1500ea;
        @StringRes
        public static final int bt_setting_fail = 0x7f1500eb;
        @StringRes
        public static final int bt_setting_suc = 0x7f1500ec;
        @StringRes
        public static final int bt_too_big = 0x7f1500ed;
        @StringRes
        public static final int can_not_connect_to_internet = 0x7f1500ee;
        @StringRes
        public static final int can_not_connect_to_ys_server = 0x7f1500ef;
        @StringRes
        public static final int cancel = 0x7f1500f0;
        @StringRes
        public static final int cancel_connect_wifi = 0x7f1500f1;
        @StringRes
        public static final int cancel_fail = 0x7f1500f2;
        @StringRes
        public static final int cancel_file_finder = 0x7f1500f3;
        @StringRes
        public static final int cancel_operate_tip = 0x7f1500f4;
        @StringRes
        public static final int cancel_success = 0x7f1500f5;
        @StringRes
        public static final int cancel_to_share_fail = 0x7f1500f6;
        @StringRes
        public static final int cancel_to_share_success = 0x7f1500f7;
        @StringRes
        public static final int canceled = 0x7f1500f8;
        @StringRes
        public static final int cannot_get_ip = 0x7f1500f9;
        @StringRes
        public static final int cannot_share_video = 0x7f1500fa;
        @StringRes
        public static final int capacity_for_format = 0x7f1500fb;
        @StringRes
        public static final int car = 0x7f1500fc;
        @StringRes
        public static final int cartoon = 0x7f1500fd;
        @StringRes
        public static final int cast_ad_label = 0x7f1500fe;
        @StringRes
        public static final int cast_casting_to_device = 0x7f1500ff;
        @StringRes
        public static final int cast_closed_captions = 0x7f150100;
        @StringRes
        public static final int cast_closed_captions_unavailable = 0x7f150101;
        @StringRes
        public static final int cast_disconnect = 0x7f150102;
        @StringRes
        public static final int cast_expanded_controller_ad_in_progress = 0x7f150103;
        @StringRes
        public static final int cast_expanded_controller_background_image = 0x7f150104;
        @StringRes
        public static final int cast_expanded_controller_live_stream_indicator = 0x7f150105;
        @StringRes
        public static final int cast_expanded_controller_loading = 0x7f150106;
        @StringRes
        public static final int cast_expanded_controller_skip_ad_label = 0x7f150107;
        @StringRes
        public static final int cast_forward = 0x7f150108;
        @StringRes
        public static final int cast_forward_10 = 0x7f150109;
        @StringRes
        public static final int cast_forward_30 = 0x7f15010a;
        @StringRes
        public static final int cast_intro_overlay_button_text = 0x7f15010b;
        @StringRes
        public static final int cast_invalid_stream_duration_text = 0x7f15010c;
        @StringRes
        public static final int cast_invalid_stream_position_text = 0x7f15010d;
        @StringRes
        public static final int cast_mute = 0x7f15010e;
        @StringRes
        public static final int cast_notification_connected_message = 0x7f15010f;
        @StringRes
        public static final int cast_notification_connecting_message = 0x7f150110;
        @StringRes
        public static final int cast_notification_disconnect = 0x7f150111;
        @StringRes
        public static final int cast_pause = 0x7f150112;
        @StringRes
        public static final int cast_play = 0x7f150113;
        @StringRes
        public static final int cast_rewind = 0x7f150114;
        @StringRes
        public static final int cast_rewind_10 = 0x7f150115;
        @StringRes
        public static final int cast_rewind_30 = 0x7f150116;
        @StringRes
        public static final int cast_seek_bar = 0x7f150117;
        @StringRes
        public static final int cast_skip_next = 0x7f150118;
        @StringRes
        public static final int cast_skip_prev = 0x7f150119;
        @StringRes
        public static final int cast_stop = 0x7f15011a;
        @StringRes
        public static final int cast_stop_live_stream = 0x7f15011b;
        @StringRes
        public static final int cast_tracks_chooser_dialog_audio = 0x7f15011c;
        @StringRes
        public static final int cast_tracks_chooser_dialog_cancel = 0x7f15011d;
        @StringRes
        public static final int cast_tracks_chooser_dialog_default_track_name = 0x7f15011e;
        @StringRes
        public static final int cast_tracks_chooser_dialog_no_audio_tracks = 0x7f15011f;
        @StringRes
        public static final int cast_tracks_chooser_dialog_no_text_tracks = 0x7f150120;
        @StringRes
        public static final int cast_tracks_chooser_dialog_none = 0x7f150121;
        @StringRes
        public static final int cast_tracks_chooser_dialog_ok = 0x7f150122;
        @StringRes
        public static final int cast_tracks_chooser_dialog_subtitles = 0x7f150123;
        @StringRes
        public static final int cast_unmute = 0x7f150124;
        @StringRes
        public static final int casting_screen = 0x7f150125;
        @StringRes
        public static final int castscreen_detail_1 = 0x7f150126;
        @StringRes
        public static final int castscreen_detail_2 = 0x7f150127;
        @StringRes
        public static final int castscreen_detail_3 = 0x7f150128;
        @StringRes
        public static final int castscreen_detail_4 = 0x7f150129;
        @StringRes
        public static final int castscreen_guide = 0x7f15012a;
        @StringRes
        public static final int castscreen_guide_1 = 0x7f15012b;
        @StringRes
        public static final int castscreen_guide_2 = 0x7f15012c;
        @StringRes
        public static final int castscreen_guide_3 = 0x7f15012d;
        @StringRes
        public static final int castscreen_guide_4 = 0x7f15012e;
        @StringRes
        public static final int castscreen_guide_title = 0x7f15012f;
        @StringRes
        public static final int celsius = 0x7f150130;
        @StringRes
        public static final int certificate = 0x7f150131;
        @StringRes
        public static final int chance = 0x7f150132;
        @StringRes
        public static final int change_default_upload_fail = 0x7f150133;
        @StringRes
        public static final int change_default_upload_path = 0x7f150134;
        @StringRes
        public static final int change_device = 0x7f150135;
        @StringRes
        public static final int change_download_path_fail = 0x7f150136;
        @StringRes
        public static final int change_download_path_suc = 0x7f150137;
        @StringRes
        public static final int change_network = 0x7f150138;
        @StringRes
        public static final int change_video_path_tip = 0x7f150139;
        @StringRes
        public static final int change_wired_config = 0x7f15013a;
        @StringRes
        public static final int channel = 0x7f15013b;
        @StringRes
        public static final int channel_num_limit = 0x7f15013c;
        @StringRes
        public static final int character_counter_content_description = 0x7f15013d;
        @StringRes
        public static final int character_counter_pattern = 0x7f15013e;
        @StringRes
        public static final int charge = 0x7f15013f;
        @StringRes
        public static final int charging = 0x7f150140;
        @StringRes
        public static final int check_network = 0x7f150141;
        @StringRes
        public static final int check_new_version_fail = 0x7f150142;
        @StringRes
        public static final int check_version = 0x7f150143;
        @StringRes
        public static final int choose_album = 0x7f150144;
        @StringRes
        public static final int choose_connect_way = 0x7f150145;
        @StringRes
        public static final int choose_device = 0x7f150146;
        @StringRes
        public static final int choose_network = 0x7f150147;
        @StringRes
        public static final int choose_sync_mode = 0x7f150148;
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
        @android.support.annotation.StringRes
        public static final int latestnews_code_2106 = 0x7f1403ff;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2107 = 0x7f140400;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2108 = 0x7f140401;
        @android.support.annotation.StringRes
        public static final int latestnews_code_2109 = 0x7f140402;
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
        @android.support.annotation.StringRes
        public static final int nearby_wlan1 = 0x7f140478;
        @android.support.annotation.StringRes
        public static final int needsaccess = 0x7f140479;
        @android.support.annotation.StringRes
        public static final int needsaccesssummary = 0x7f14047a;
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
        /**
         * The color group also has a field named place_autocomplete_search_hint.
         * R2.string.place_autocomplete_search_hint is 0x7f14052c and
         * R2.color.place_autocomplete_search_hint is 0x7f06013e, and each is annotated for its own
         * kind.
         */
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
        @android.support.annotation.StringRes
        public static final int please_update_H100 = 0x7f140538;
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
        @android.support.annotation.StringRes
        public static final int plugin_ipc_detail_des = 0x7f140545;
        @android.support.annotation.StringRes
        public static final int plugin_ipc_new_detail_des = 0x7f140546;
        /**
         * From here the values are decimal literals rather than hex. Java compiles both forms to
         * the same int, so the way a literal is written changes nothing for callers. Each entry is
         * one more than the entry before it: subtitle is 2132084370 and success is 2132084371. An
         * attr named subtitle also exists, holding 0x7f040286.
         */
        @StringRes
        public static final int subtitle = 2132084370;
        @StringRes
        public static final int success = 2132084371;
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
        @StringRes
        public static final int umounting = 2132084434;
        @StringRes
        public static final int un_activated = 2132084435;
        /**
         * The id group also has unbind, update and uninstall. Each string constant here differs
         * from its id namesake: R2.string.unbind is 2132084436 and R2.id.unbind is 0x7f0c077d.
         */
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
        /**
         * use_time, used_space and user_count each appear again in the id group under the same
         * spelling. Because the fields sit in separate nested classes, javac allows the repeat,
         * and each reference resolves by its qualifier.
         */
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
        /**
         * The id group has a video_save_path_text field too, at 0x7f0c07ab. This string constant,
         * 2132084528, is the one for text lookups, and the id one is the one for view lookups.
         */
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
         * R2.id.w100 also exists, at 0x7f0c07be. This string field, 2132084534, is a different
         * value, so code that needs the view must name the id class.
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
     * Integer resource identifiers. The int stored in each field names an integer resource; it is
     * not the integer itself. Reading a field such as design_snackbar_text_max_lines yields
     * 2131558408, not a count of lines, and the real number needs a resource lookup with this id.
     */
    public static final class integer {
        @IntegerRes
        public static final int abc_config_activityDefaultDur = 2131558401;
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
         * Like every field in this group, this value is an identifier. The version number is held
         * in the resource that 2131558410 names, not in the field.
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
    public static final class id {
        /**
         * This group starts with decimal literals and moves to hex later on. Both forms are plain
         * int constants, and entries count up by one in each run: AFP_content is 2131492865 and
         * the next field is 2131492866.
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
        @IdRes
        public static final int FILL = 2131492870;
        @IdRes
        public static final int LineSpinner = 2131492871;
        @IdRes
        public static final int STROKE = 2131492872;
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
        /**
         * From here the ids are written in hex and still rise by one per entry, so tv_select_user
         * is 0x7f0c0728 and tv_serial is 0x7f0c0729. The change of literal form has no effect on
         * the values' type or use.
         */
        @IdRes
        public static final int tv_select_user = 0x7f0c0728;
        @IdRes
        public static final int tv_serial = 0x7f0c0729;
        @IdRes
        public static final int tv_server_name = 0x7f0c072a;
        @IdRes
        public static final int tv_share = 0x7f0c072b;
        @IdRes
        public static final int tv_singer = 0x7f0c072c;
        @IdRes
        public static final int tv_size = 0x7f0c072d;
        @IdRes
        public static final int tv_smart_info = 0x7f0c072e;
        @IdRes
        public static final int tv_smart_status = 0x7f0c072f;
        @IdRes
        public static final int tv_sort = 0x7f0c0730;
        @IdRes
        public static final int tv_spinner = 0x7f0c0731;
        @IdRes
        public static final int tv_ssid = 0x7f0c0732;
        @IdRes
        public static final int tv_state = 0x7f0c0733;
        @IdRes
        public static final int tv_status = 0x7f0c0734;
        @IdRes
        public static final int tv_storage = 0x7f0c0735;
        @IdRes
        public static final int tv_success = 0x7f0c0736;
        @IdRes
        public static final int tv_suspend = 0x7f0c0737;
        @IdRes
        public static final int tv_switch = 0x7f0c0738;
        @IdRes
        public static final int tv_sync_tip = 0x7f0c0739;
        @IdRes
        public static final int tv_tag = 0x7f0c073a;
        @IdRes
        public static final int tv_task_list = 0x7f0c073b;
        @IdRes
        public static final int tv_task_manager = 0x7f0c073c;
        @IdRes
        public static final int tv_task_process = 0x7f0c073d;
        @IdRes
        public static final int tv_task_speed = 0x7f0c073e;
        @IdRes
        public static final int tv_task_title = 0x7f0c073f;
        @IdRes
        public static final int tv_time = 0x7f0c0740;
        @IdRes
        public static final int tv_time_day = 0x7f0c0741;
        @IdRes
        public static final int tv_time_minute = 0x7f0c0742;
        @IdRes
        public static final int tv_tip = 0x7f0c0743;
        @IdRes
        public static final int tv_tips = 0x7f0c0744;
        @IdRes
        public static final int tv_title = 0x7f0c0745;
        @IdRes
        public static final int tv_title_2 = 0x7f0c0746;
        @IdRes
        public static final int tv_title_tips = 0x7f0c0747;
        @IdRes
        public static final int tv_toast = 0x7f0c0748;
        @IdRes
        public static final int tv_total_time = 0x7f0c0749;
        @IdRes
        public static final int tv_transferring = 0x7f0c074a;
        @IdRes
        public static final int tv_uninstall_tag = 0x7f0c074b;
        @IdRes
        public static final int tv_update = 0x7f0c074c;
        @IdRes
        public static final int tv_update_content = 0x7f0c074d;
        @IdRes
        public static final int tv_update_device = 0x7f0c074e;
        @IdRes
        public static final int tv_update_rate = 0x7f0c074f;
        @IdRes
        public static final int tv_upload_cancel = 0x7f0c0750;
        @IdRes
        public static final int tv_upload_path = 0x7f0c0751;
        @IdRes
        public static final int tv_upload_progress = 0x7f0c0752;
        @IdRes
        public static final int tv_upload_test = 0x7f0c0753;
        @IdRes
        public static final int tv_uploading = 0x7f0c0754;
        @IdRes
        public static final int tv_url_invalid = 0x7f0c0755;
        @IdRes
        public static final int tv_use = 0x7f0c0756;
        @IdRes
        public static final int tv_used = 0x7f0c0757;
        @IdRes
        public static final int tv_used_space = 0x7f0c0758;
        @IdRes
        public static final int tv_user_count = 0x7f0c0759;
        @IdRes
        public static final int tv_user_name = 0x7f0c075a;
        @IdRes
        public static final int tv_value = 0x7f0c075b;
        @IdRes
        public static final int tv_version = 0x7f0c075c;
        @IdRes
        public static final int tv_version_num = 0x7f0c075d;
        @IdRes
        public static final int tv_video_set_space_tip = 0x7f0c075e;
        @IdRes
        public static final int tv_video_time = 0x7f0c075f;
        @IdRes
        public static final int tv_view = 0x7f0c0760;
        @IdRes
        public static final int tv_w100_share = 0x7f0c0761;
        @IdRes
        public static final int tv_w100_tip = 0x7f0c0762;
        @IdRes
        public static final int tv_wifi_status = 0x7f0c0763;
        @IdRes
        public static final int tv_wired_connect = 0x7f0c0764;
        @IdRes
        public static final int tv_wired_ip = 0x7f0c0765;
        @IdRes
        public static final int tv_wireless_connect = 0x7f0c0766;
        @IdRes
        public static final int tv_wiress_ip = 0x7f0c0767;
        @IdRes
        public static final int tv_wnew_name = 0x7f0c0768;
        @IdRes
        public static final int tv_wnew_name_get = 0x7f0c0769;
        @IdRes
        public static final int tv_wnew_password = 0x7f0c076a;
        @IdRes
        public static final int tv_x = 0x7f0c076b;
        @IdRes
        public static final int two_bottom_progress = 0x7f0c076c;
        @IdRes
        public static final int typec_link_list = 0x7f0c076d;
        @IdRes
        public static final int udisk_import_switch_bar = 0x7f0c076e;
        @IdRes
        public static final int umeng_back = 0x7f0c076f;
        @IdRes
        public static final int umeng_del = 0x7f0c0770;
        @IdRes
        public static final int umeng_image_edge = 0x7f0c0771;
        @IdRes
        public static final int umeng_share_btn = 0x7f0c0772;
        @IdRes
        public static final int umeng_share_icon = 0x7f0c0773;
        @IdRes
        public static final int umeng_socialize_follow = 0x7f0c0774;
        @IdRes
        public static final int umeng_socialize_follow_check = 0x7f0c0775;
        @IdRes
        public static final int umeng_socialize_share_bottom_area = 0x7f0c0776;
        @IdRes
        public static final int umeng_socialize_share_edittext = 0x7f0c0777;
        @IdRes
        public static final int umeng_socialize_share_titlebar = 0x7f0c0778;
        @IdRes
        public static final int umeng_socialize_share_word_num = 0x7f0c0779;
        @IdRes
        public static final int umeng_socialize_titlebar = 0x7f0c077a;
        @IdRes
        public static final int umeng_title = 0x7f0c077b;
        @IdRes
        public static final int umeng_web_title = 0x7f0c077c;
        @IdRes
        public static final int unbind = 0x7f0c077d;
        @IdRes
        public static final int uniform = 0x7f0c077e;
        @IdRes
        public static final int uninstall = 0x7f0c077f;
        /**
         * An attr with this name also exists, at 0x7f0402fd. This field, 0x7f0c0780, is the view
         * id, and swapping the two would look up a different resource.
         */
        @IdRes
        public static final int unit = 0x7f0c0780;
        @IdRes
        public static final int unknown1 = 0x7f0c0781;
        @IdRes
        public static final int unknown2 = 0x7f0c0782;
        @IdRes
        public static final int unknown4 = 0x7f0c0783;
        @IdRes
        public static final int unlabeled = 0x7f0c0784;
        @IdRes
        public static final int up = 0x7f0c0785;
        @IdRes
        public static final int update = 0x7f0c0786;
        @IdRes
        public static final int upload = 0x7f0c0787;
        @IdRes
        public static final int uploadSize = 0x7f0c0788;
        @IdRes
        public static final int upload_cancel = 0x7f0c0789;
        @IdRes
        public static final int upload_fail_count = 0x7f0c078a;
        @IdRes
        public static final int upload_fail_layout = 0x7f0c078b;
        @IdRes
        public static final int upload_fail_list_view = 0x7f0c078c;
        @IdRes
        public static final int upload_fail_title = 0x7f0c078d;
        @IdRes
        public static final int upload_image = 0x7f0c078e;
        @IdRes
        public static final int uploaded_count = 0x7f0c078f;
        @IdRes
        public static final int uploaded_layout = 0x7f0c0790;
        @IdRes
        public static final int uploaded_list_view = 0x7f0c0791;
        @IdRes
        public static final int uploaded_title = 0x7f0c0792;
        @IdRes
        public static final int uploadfinish = 0x7f0c0793;
        @IdRes
        public static final int uploading_count = 0x7f0c0794;
        @IdRes
        public static final int uploading_layout = 0x7f0c0795;
        @IdRes
        public static final int uploading_list_view = 0x7f0c0796;
        @IdRes
        public static final int uploading_title = 0x7f0c0797;
        @IdRes
        public static final int url = 0x7f0c0798;
        @IdRes
        public static final int use_time = 0x7f0c0799;
        @IdRes
        public static final int used_space = 0x7f0c079a;
        @IdRes
        public static final int userICon = 0x7f0c079b;
        @IdRes
        public static final int user_account = 0x7f0c079c;
        @IdRes
        public static final int user_count = 0x7f0c079d;
        @IdRes
        public static final int user_icon = 0x7f0c079e;
        @IdRes
        public static final int user_name_error = 0x7f0c079f;
        @IdRes
        public static final int user_role = 0x7f0c07a0;
        @IdRes
        public static final int v_top_blue = 0x7f0c07a1;
        /**
         * R2.attr.value also exists, at 0x7f040308. This id, 0x7f0c07a2, is the one to use for
         * view lookups.
         */
        @IdRes
        public static final int value = 0x7f0c07a2;
        @IdRes
        public static final int verificationCodeInput = 0x7f0c07a3;
        @IdRes
        public static final int version_error = 0x7f0c07a4;
        @IdRes
        public static final int version_info = 0x7f0c07a5;
        @IdRes
        public static final int verticl_line = 0x7f0c07a6;
        @IdRes
        public static final int video_logo = 0x7f0c07a7;
        @IdRes
        public static final int video_record_name = 0x7f0c07a8;
        @IdRes
        public static final int video_record_recy = 0x7f0c07a9;
        @IdRes
        public static final int video_record_thumbnail = 0x7f0c07aa;
        @IdRes
        public static final int video_save_path_text = 0x7f0c07ab;
        @IdRes
        public static final int video_state = 0x7f0c07ac;
        @IdRes
        public static final int video_view = 0x7f0c07ad;
        @IdRes
        public static final int view1 = 0x7f0c07ae;
        @IdRes
        public static final int view2 = 0x7f0c07af;
        @IdRes
        public static final int view3 = 0x7f0c07b0;
        @IdRes
        public static final int view4 = 0x7f0c07b1;
        @IdRes
        public static final int view5 = 0x7f0c07b2;
        @IdRes
        public static final int viewGroup = 0x7f0c07b3;
        @IdRes
        public static final int view_offset_helper = 0x7f0c07b4;
        @IdRes
        public static final int view_page_bg = 0x7f0c07b5;
        @IdRes
        public static final int view_page_container = 0x7f0c07b6;
        @IdRes
        public static final int view_pager = 0x7f0c07b7;
        @IdRes
        public static final int viewfinder_view = 0x7f0c07b8;
        @IdRes
        public static final int viewpager = 0x7f0c07b9;
        @IdRes
        public static final int viewpager_content = 0x7f0c07ba;
        @IdRes
        public static final int visible = 0x7f0c07bb;
        @IdRes
        public static final int volume_seekbar = 0x7f0c07bc;
        @IdRes
        public static final int vp_task_manager = 0x7f0c07bd;
        @IdRes
        public static final int w100 = 0x7f0c07be;
        @IdRes
        public static final int warning = 0x7f0c07bf;
        @IdRes
        public static final int warning_layout = 0x7f0c07c0;
        @IdRes
        public static final int warning_text = 0x7f0c07c1;
        @IdRes
        public static final int watched_length = 0x7f0c07c2;
        @IdRes
        public static final int webView = 0x7f0c07c3;
        @IdRes
        public static final int web_view = 0x7f0c07c4;
        @IdRes
        public static final int wide = 0x7f0c07c5;
        @IdRes
        public static final int wifi_connect = 0x7f0c07c6;
        @IdRes
        public static final int wifi_frequency_mode = 0x7f0c07c7;
        @IdRes
        public static final int wifi_frequency_tip = 0x7f0c07c8;
        @IdRes
        public static final int wifi_frequency_tip1 = 0x7f0c07c9;
        @IdRes
        public static final int wifi_frequency_tip2 = 0x7f0c07ca;
        @IdRes
        public static final int wifi_list = 0x7f0c07cb;
        @IdRes
        public static final int wifi_mode = 0x7f0c07cc;
        @IdRes
        public static final int wifi_mode_list = 0x7f0c07cd;
        @IdRes
        public static final int wifi_name = 0x7f0c07ce;
        @IdRes
        public static final int wifi_setting = 0x7f0c07cf;
        @IdRes
        public static final int window_content = 0x7f0c07d0;
        @IdRes
        public static final int work_mode = 0x7f0c07d1;
        @IdRes
        public static final int wrap_content = 0x7f0c07d2;
        @IdRes
        public static final int wv_content = 0x7f0c07d3;
    }
    public static final class drawable {
        @DrawableRes
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f090001;
        @DrawableRes
        public static final int abc_action_bar_item_background_material = 0x7f090002;
        @DrawableRes
        public static final int abc_btn_borderless_material = 0x7f090003;
        @DrawableRes
        public static final int abc_btn_check_material = 0x7f090004;
        @DrawableRes
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f090005;
        @DrawableRes
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f090006;
        @DrawableRes
        public static final int abc_btn_colored_material = 0x7f090007;
        @DrawableRes
        public static final int abc_btn_default_mtrl_shape = 0x7f090008;
        @DrawableRes
        public static final int abc_btn_radio_material = 0x7f090009;
        @DrawableRes
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f09000a;
        @DrawableRes
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f09000b;
        @DrawableRes
        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f09000c;
        @DrawableRes
        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f09000d;
        @DrawableRes
        public static final int abc_cab_background_internal_bg = 0x7f09000e;
        @DrawableRes
        public static final int abc_cab_background_top_material = 0x7f09000f;
        @DrawableRes
        public static final int abc_cab_background_top_mtrl_alpha = 0x7f090010;
        @DrawableRes
        public static final int abc_control_background_material = 0x7f090011;
        @DrawableRes
        public static final int abc_dialog_material_background = 0x7f090012;
        @DrawableRes
        public static final int abc_edit_text_material = 0x7f090013;
        @DrawableRes
        public static final int abc_ic_ab_back_material = 0x7f090014;
        @DrawableRes
        public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f090015;
        @DrawableRes
        public static final int abc_ic_clear_material = 0x7f090016;
        @DrawableRes
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f090017;
        @DrawableRes
        public static final int abc_ic_go_search_api_material = 0x7f090018;
        @DrawableRes
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f090019;
        @DrawableRes
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f09001a;
        @DrawableRes
        public static final int abc_ic_menu_overflow_material = 0x7f09001b;
        @DrawableRes
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f09001c;
        @DrawableRes
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f09001d;
        @DrawableRes
        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f09001e;
        @DrawableRes
        public static final int abc_ic_search_api_material = 0x7f09001f;
        @DrawableRes
        public static final int abc_ic_star_black_16dp = 0x7f090020;
        @DrawableRes
        public static final int abc_ic_star_black_36dp = 0x7f090021;
        @DrawableRes
        public static final int abc_ic_star_black_48dp = 0x7f090022;
        @DrawableRes
        public static final int abc_ic_star_half_black_16dp = 0x7f090023;
        @DrawableRes
        public static final int abc_ic_star_half_black_36dp = 0x7f090024;
        @DrawableRes
        public static final int abc_ic_star_half_black_48dp = 0x7f090025;
        @DrawableRes
        public static final int abc_ic_voice_search_api_material = 0x7f090026;
        @DrawableRes
        public static final int abc_item_background_holo_dark = 0x7f090027;
        @DrawableRes
        public static final int abc_item_background_holo_light = 0x7f090028;
        @DrawableRes
        public static final int abc_list_divider_material = 0x7f090029;
        @DrawableRes
        public static final int abc_list_divider_mtrl_alpha = 0x7f09002a;
        @DrawableRes
        public static final int abc_list_focused_holo = 0x7f09002b;
        @DrawableRes
        public static final int abc_list_longpressed_holo = 0x7f09002c;
        @DrawableRes
        public static final int abc_list_pressed_holo_dark = 0x7f09002d;
        @DrawableRes
        public static final int abc_list_pressed_holo_light = 0x7f09002e;
        @DrawableRes
        public static final int abc_list_selector_background_transition_holo_dark = 0x7f09002f;
        @DrawableRes
        public static final int abc_list_selector_background_transition_holo_light = 0x7f090030;
        @DrawableRes
        public static final int abc_list_selector_disabled_holo_dark = 0x7f090031;
        @DrawableRes
        public static final int abc_list_selector_disabled_holo_light = 0x7f090032;
        @DrawableRes
        public static final int abc_list_selector_holo_dark = 0x7f090033;
        @DrawableRes
        public static final int abc_list_selector_holo_light = 0x7f090034;
        @DrawableRes
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f090035;
        @DrawableRes
        public static final int abc_popup_background_mtrl_mult = 0x7f090036;
        @DrawableRes
        public static final int abc_ratingbar_indicator_material = 0x7f090037;
        @DrawableRes
        public static final int abc_ratingbar_material = 0x7f090038;
        @DrawableRes
        public static final int abc_ratingbar_small_material = 0x7f090039;
        @DrawableRes
        public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f09003a;
        @DrawableRes
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f09003b;
        @DrawableRes
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f09003c;
        @DrawableRes
        public static final int abc_scrubber_primary_mtrl_alpha = 0x7f09003d;
        @DrawableRes
        public static final int abc_scrubber_track_mtrl_alpha = 0x7f09003e;
        @DrawableRes
        public static final int abc_seekbar_thumb_material = 0x7f09003f;
        @DrawableRes
        public static final int abc_seekbar_tick_mark_material = 0x7f090040;
        @DrawableRes
        public static final int abc_seekbar_track_material = 0x7f090041;
        @DrawableRes
        public static final int abc_spinner_mtrl_am_alpha = 0x7f090042;
        @DrawableRes
        public static final int abc_spinner_textfield_background_material = 0x7f090043;
        @DrawableRes
        public static final int abc_switch_thumb_material = 0x7f090044;
        @DrawableRes
        public static final int abc_switch_track_mtrl_alpha = 0x7f090045;
        @DrawableRes
        public static final int abc_tab_indicator_material = 0x7f090046;
        @DrawableRes
        public static final int abc_tab_indicator_mtrl_alpha = 0x7f090047;
        @DrawableRes
        public static final int abc_text_cursor_material = 0x7f090048;
        @DrawableRes
        public static final int abc_text_select_handle_left_mtrl_dark = 0x7f090049;
        @DrawableRes
        public static final int abc_text_select_handle_left_mtrl_light = 0x7f09004a;
        @DrawableRes
        public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f09004b;
        @DrawableRes
        public static final int abc_text_select_handle_middle_mtrl_light = 0x7f09004c;
        @DrawableRes
        public static final int abc_text_select_handle_right_mtrl_dark = 0x7f09004d;
        @DrawableRes
        public static final int abc_text_select_handle_right_mtrl_light = 0x7f09004e;
        @DrawableRes
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f09004f;
        @DrawableRes
        public static final int abc_textfield_default_mtrl_alpha = 0x7f090050;
        @DrawableRes
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f090051;
        @DrawableRes
        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f090052;
        @DrawableRes
        public static final int abc_textfield_search_material = 0x7f090053;
        @DrawableRes
        public static final int abc_vector_test = 0x7f090054;
        @DrawableRes
        public static final int album_name_selector = 0x7f090055;
        @DrawableRes
        public static final int anim_loading = 0x7f090056;
        @DrawableRes
        public static final int animation_list = 0x7f090057;
        @DrawableRes
        public static final int animation_refreshing_list = 0x7f090058;
        @DrawableRes
        public static final int animation_rotate_list = 0x7f090059;
        @DrawableRes
        public static final int arrow_popup = 0x7f09005a;
        @DrawableRes
        public static final int avd_hide_password = 0x7f09005b;
        @DrawableRes
        public static final int avd_show_password = 0x7f09005c;
        @DrawableRes
        public static final int b_loading = 0x7f09005d;
        @DrawableRes
        public static final int baby_album_delete = 0x7f09005e;
        @DrawableRes
        public static final int baby_album_download = 0x7f09005f;
        @DrawableRes
        public static final int baby_album_popup_devider = 0x7f090060;
        @DrawableRes
        public static final int baby_album_profile_popup_background = 0x7f090061;
        @DrawableRes
        public static final int baby_album_share = 0x7f090062;
        @DrawableRes
        public static final int baby_profile_backgroun = 0x7f090063;
        @DrawableRes
        public static final int background_color = 0x7f090064;
        @DrawableRes
        public static final int background_contact_start_color = 0x7f090065;
        @DrawableRes
        public static final int backup_del_btn = 0x7f090066;
        /**
         * The color group has fields named backup_del_btn_normal and backup_del_btn_press too.
         * R2.drawable.backup_del_btn_normal is 0x7f090067 and R2.color.backup_del_btn_normal is
         * 0x7f060071, so the qualifier decides whether a caller gets the drawable or the color.
         */
        @DrawableRes
        public static final int backup_del_btn_normal = 0x7f090067;
        @DrawableRes
        public static final int backup_del_btn_press = 0x7f090068;
        @DrawableRes
        public static final int bg_bababa_rect = 0x7f090069;
        @DrawableRes
        public static final int bg_black = 0x7f09006a;
        @DrawableRes
        public static final int bg_blue_corner = 0x7f09006b;
        @DrawableRes
        public static final int bg_blue_line_corner = 0x7f09006c;
        @DrawableRes
        public static final int bg_choosed_contact = 0x7f09006d;
        @DrawableRes
        public static final int bg_choosing_contact = 0x7f09006e;
        @DrawableRes
        public static final int bg_circle_blue = 0x7f09006f;
        @DrawableRes
        public static final int bg_circle_grey = 0x7f090070;
        @DrawableRes
        public static final int bg_color_left_menu = 0x7f090071;
        @DrawableRes
        public static final int bg_contact_choose = 0x7f090072;
        @DrawableRes
        public static final int bg_contact_gray_corner = 0x7f090073;
        @DrawableRes
        public static final int bg_contact_header_corner = 0x7f090074;
        @DrawableRes
        public static final int bg_contact_oval = 0x7f090075;
        @DrawableRes
        public static final int bg_corner = 0x7f090076;
        @DrawableRes
        public static final int bg_dash_corner = 0x7f090077;
        @DrawableRes
        public static final int bg_delete_selector = 0x7f090078;
        @DrawableRes
        public static final int bg_device_add_seletor = 0x7f090079;
        @DrawableRes
        public static final int bg_device_ezcloud_seletor = 0x7f09007a;
        @DrawableRes
        public static final int bg_device_h100_seletor = 0x7f09007b;
        @DrawableRes
        public static final int bg_device_h90_seletor = 0x7f09007c;
        @DrawableRes
        public static final int bg_device_usb_seletor = 0x7f09007d;
        @DrawableRes
        public static final int bg_device_w100_seletor = 0x7f09007e;
        @DrawableRes
        public static final int bg_edit_text = 0x7f09007f;
        @DrawableRes
        public static final int bg_four_grid_album = 0x7f090080;
        @DrawableRes
        public static final int bg_four_grid_album_bottom = 0x7f090081;
        @DrawableRes
        public static final int bg_four_grid_album_top = 0x7f090082;
        @DrawableRes
        public static final int bg_gray_corner = 0x7f090083;
        @DrawableRes
        public static final int bg_grey_shadow = 0x7f090084;
        @DrawableRes
        public static final int bg_guide_hard_disk_item = 0x7f090085;
    }
    public static final class color {
        @ColorRes
        public static final int CFFE8F1F8 = 0x7f06001e;
        @ColorRes
        public static final int CFFF6F8FC = 0x7f06001f;
        @ColorRes
        public static final int C_323232 = 0x7f060020;
        @ColorRes
        public static final int C_4b4e59 = 0x7f060021;
        @ColorRes
        public static final int C_4d4e59 = 0x7f060022;
        @ColorRes
        public static final int C_808080 = 0x7f060023;
        @ColorRes
        public static final int C_dbdbdb = 0x7f060024;
        @ColorRes
        public static final int C_f2f2f2 = 0x7f060025;
        @ColorRes
        public static final int C_f3f7ff = 0x7f060026;
        @ColorRes
        public static final int C_f4f4f4 = 0x7f060027;
        @ColorRes
        public static final int C_fff3f7ff = 0x7f060028;
        @ColorRes
        public static final int Ca8d1ff = 0x7f060029;
        @ColorRes
        public static final int Caaaaaa = 0x7f06002a;
        @ColorRes
        public static final int Cbababa = 0x7f06002b;
        @ColorRes
        public static final int Cbadbff = 0x7f06002c;
        @ColorRes
        public static final int Cbdbcbc = 0x7f06002d;
        @ColorRes
        public static final int Cblack = 0x7f06002e;
        @ColorRes
        public static final int Ccccccc = 0x7f06002f;
        @ColorRes
        public static final int Cccf94c58 = 0x7f060030;
        @ColorRes
        public static final int Cddebff = 0x7f060031;
        @ColorRes
        public static final int Ce0e3eb = 0x7f060032;
        @ColorRes
        public static final int Ce4e9f3 = 0x7f060033;
        @ColorRes
        public static final int Ce8edf7 = 0x7f060034;
        @ColorRes
        public static final int Ce9ebf2 = 0x7f060035;
        @ColorRes
        public static final int Ce9f6ff = 0x7f060036;
        @ColorRes
        public static final int Cfe5753 = 0x7f060037;
        @ColorRes
        public static final int Cff1515 = 0x7f060038;
        @ColorRes
        public static final int Cff424f = 0x7f060039;
        @ColorRes
        public static final int Cff5a55 = 0x7f06003a;
        @ColorRes
        public static final int Cff645e = 0x7f06003b;
        @ColorRes
        public static final int Cffa20f = 0x7f06003c;
        @ColorRes
        public static final int Cffc2c3c7 = 0x7f06003d;
        @ColorRes
        public static final int Cffd1d4dc = 0x7f06003e;
        @ColorRes
        public static final int Cffdbdddf = 0x7f06003f;
        @ColorRes
        public static final int Cfffcf1 = 0x7f060040;
        @ColorRes
        public static final int Cffffff = 0x7f060041;
        @ColorRes
        public static final int FF919BB0 = 0x7f060042;
        @ColorRes
        public static final int FFF5F7FA = 0x7f060043;
        @ColorRes
        public static final int a1_blue_color = 0x7f060044;
        @ColorRes
        public static final int a1_orange_color = 0x7f060045;
        @ColorRes
        public static final int abc_background_cache_hint_selector_material_dark = 0x7f060046;
        @ColorRes
        public static final int abc_background_cache_hint_selector_material_light = 0x7f060047;
        @ColorRes
        public static final int abc_btn_colored_borderless_text_material = 0x7f060048;
        @ColorRes
        public static final int abc_btn_colored_text_material = 0x7f060049;
        @ColorRes
        public static final int abc_color_highlight_material = 0x7f06004a;
        @ColorRes
        public static final int abc_hint_foreground_material_dark = 0x7f06004b;
        @ColorRes
        public static final int abc_hint_foreground_material_light = 0x7f06004c;
        @ColorRes
        public static final int abc_input_method_navigation_guard = 0x7f06004d;
        @ColorRes
        public static final int abc_primary_text_disable_only_material_dark = 0x7f06004e;
        @ColorRes
        public static final int abc_primary_text_disable_only_material_light = 0x7f06004f;
        @ColorRes
        public static final int abc_primary_text_material_dark = 0x7f060050;
        @ColorRes
        public static final int abc_primary_text_material_light = 0x7f060051;
        @ColorRes
        public static final int abc_search_url_text = 0x7f060052;
        @ColorRes
        public static final int abc_search_url_text_normal = 0x7f060053;
        @ColorRes
        public static final int abc_search_url_text_pressed = 0x7f060054;
        @ColorRes
        public static final int abc_search_url_text_selected = 0x7f060055;
        @ColorRes
        public static final int abc_secondary_text_material_dark = 0x7f060056;
        @ColorRes
        public static final int abc_secondary_text_material_light = 0x7f060057;
        @ColorRes
        public static final int abc_tint_btn_checkable = 0x7f060058;
        @ColorRes
        public static final int abc_tint_default = 0x7f060059;
        @ColorRes
        public static final int abc_tint_edittext = 0x7f06005a;
        @ColorRes
        public static final int abc_tint_seek_thumb = 0x7f06005b;
        @ColorRes
        public static final int abc_tint_spinner = 0x7f06005c;
        @ColorRes
        public static final int abc_tint_switch_track = 0x7f06005d;
        @ColorRes
        public static final int accent_material_dark = 0x7f06005e;
        @ColorRes
        public static final int accent_material_light = 0x7f06005f;
        @ColorRes
        public static final int active_color = 0x7f060060;
        @ColorRes
        public static final int add_title_text_color = 0x7f060061;
        @ColorRes
        public static final int alpha_20_black = 0x7f060062;
        @ColorRes
        public static final int application_bg = 0x7f060063;
        @ColorRes
        public static final int articletext_backcolor = 0x7f060064;
        @ColorRes
        public static final int auto_blue_text = 0x7f060065;
        @ColorRes
        public static final int auto_tip_text = 0x7f060066;
        @ColorRes
        public static final int auto_wifi_blue = 0x7f060067;
        @ColorRes
        public static final int auto_wifi_red = 0x7f060068;
        @ColorRes
        public static final int auto_wifi_tip_red = 0x7f060069;
        @ColorRes
        public static final int back_up_text = 0x7f06006a;
        @ColorRes
        public static final int background_floating_material_dark = 0x7f06006b;
        @ColorRes
        public static final int background_floating_material_light = 0x7f06006c;
        @ColorRes
        public static final int background_material_dark = 0x7f06006d;
        @ColorRes
        public static final int background_material_light = 0x7f06006e;
        @ColorRes
        public static final int background_tab_pressed = 0x7f06006f;
        @ColorRes
        public static final int backup_del_btn_ll = 0x7f060070;
        /**
         * Same name as a drawable field. This color id, 0x7f060071, differs from
         * R2.drawable.backup_del_btn_normal at 0x7f090067, and each carries its own annotation.
         */
        @ColorRes
        public static final int backup_del_btn_normal = 0x7f060071;
        @ColorRes
        public static final int backup_del_btn_press = 0x7f060072;
        @ColorRes
        public static final int bar_text = 0x7f060073;
        @ColorRes
        public static final int bar_text_sel = 0x7f060074;
        @ColorRes
        public static final int bg_50000000 = 0x7f060075;
        @ColorRes
        public static final int bg_color = 0x7f060076;
        @ColorRes
        public static final int black = 0x7f060077;
        @ColorRes
        public static final int black_bg = 0x7f060078;
        @ColorRes
        public static final int black_overlay = 0x7f060079;
        @ColorRes
        public static final int black_text = 0x7f06007a;
        @ColorRes
        public static final int black_text_color_selector = 0x7f06007b;
        @ColorRes
        public static final int blue = 0x7f06007c;
        @ColorRes
        public static final int blue_text = 0x7f06007d;
        @ColorRes
        public static final int bottom_progress = 0x7f06007e;
        @ColorRes
        public static final int bottom_progress_solid = 0x7f06007f;
        @ColorRes
        public static final int bright_foreground_disabled_material_dark = 0x7f060080;
        @ColorRes
        public static final int bright_foreground_disabled_material_light = 0x7f060081;
        @ColorRes
        public static final int bright_foreground_inverse_material_dark = 0x7f060082;
        @ColorRes
        public static final int bright_foreground_inverse_material_light = 0x7f060083;
        @ColorRes
        public static final int bright_foreground_material_dark = 0x7f060084;
        @ColorRes
        public static final int bright_foreground_material_light = 0x7f060085;
        @ColorRes
        public static final int btn_cancel = 0x7f060086;
        @ColorRes
        public static final int btn_color_selector = 0x7f060087;
        @ColorRes
        public static final int bule_51a3ff = 0x7f060088;
        @ColorRes
        public static final int button_material_dark = 0x7f060089;
        @ColorRes
        public static final int button_material_light = 0x7f06008a;
        @ColorRes
        public static final int c51A3FF = 0x7f06008b;
        @ColorRes
        public static final int c8051a3ff = 0x7f06008c;
        @ColorRes
        public static final int c80fe5753 = 0x7f06008d;
        @ColorRes
        public static final int c_60abff = 0x7f06008e;
        @ColorRes
        public static final int c_665b5b5b = 0x7f06008f;
        @ColorRes
        public static final int c_6694979d = 0x7f060090;
        @ColorRes
        public static final int c_fcfdff = 0x7f060091;
        @ColorRes
        public static final int c_ff999999 = 0x7f060092;
        @ColorRes
        public static final int c_ffa92d = 0x7f060093;
        @ColorRes
        public static final int cameralist_gray = 0x7f060094;
        @ColorRes
        public static final int cardview_dark_background = 0x7f060095;
        @ColorRes
        public static final int cardview_light_background = 0x7f060096;
        @ColorRes
        public static final int cardview_shadow_end_color = 0x7f060097;
        @ColorRes
        public static final int cardview_shadow_start_color = 0x7f060098;
        @ColorRes
        public static final int cast_expanded_controller_ad_container_white_stripe_color = 0x7f060099;
        @ColorRes
        public static final int cast_expanded_controller_ad_label_background_color = 0x7f06009a;
        @ColorRes
        public static final int cast_expanded_controller_background_color = 0x7f06009b;
        @ColorRes
        public static final int cast_expanded_controller_progress_text_color = 0x7f06009c;
        @ColorRes
        public static final int cast_expanded_controller_seek_bar_progress_background_tint_color = 0x7f06009d;
        @ColorRes
        public static final int cast_expanded_controller_text_color = 0x7f06009e;
        @ColorRes
        public static final int cast_intro_overlay_background_color = 0x7f06009f;
        @ColorRes
        public static final int cast_intro_overlay_button_background_color = 0x7f0600a0;
        @ColorRes
        public static final int cast_libraries_material_featurehighlight_outer_highlight_default_color = 0x7f0600a1;
        @ColorRes
        public static final int cast_libraries_material_featurehighlight_text_body_color = 0x7f0600a2;
        @ColorRes
        public static final int cast_libraries_material_featurehighlight_text_header_color = 0x7f0600a3;
        @ColorRes
        public static final int cast_mini_controller_disabled_button_drawable_tint_color = 0x7f0600a4;
        @ColorRes
        public static final int cc = 0x7f0600a5;
        @ColorRes
        public static final int channel_item_bg = 0x7f0600a6;
        @ColorRes
        public static final int color_r1_cancel_color = 0x7f0600a7;
        @ColorRes
        public static final int common_bg = 0x7f0600a8;
        @ColorRes
        public static final int common_google_signin_btn_text_dark = 0x7f0600a9;
        @ColorRes
        public static final int common_google_signin_btn_text_dark_default = 0x7f0600aa;
        @ColorRes
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0600ab;
        @ColorRes
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0600ac;
        @ColorRes
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0600ad;
        @ColorRes
        public static final int common_google_signin_btn_text_light = 0x7f0600ae;
        @ColorRes
        public static final int common_google_signin_btn_text_light_default = 0x7f0600af;
        @ColorRes
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0600b0;
        @ColorRes
        public static final int common_google_signin_btn_text_light_focused = 0x7f0600b1;
        @ColorRes
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0600b2;
        @ColorRes
        public static final int common_hint_text = 0x7f0600b3;
        @ColorRes
        public static final int common_line = 0x7f0600b4;
        @ColorRes
        public static final int common_sub_text = 0x7f0600b5;
        @ColorRes
        public static final int common_text = 0x7f0600b6;
        @ColorRes
        public static final int common_text_sel = 0x7f0600b7;
        @ColorRes
        public static final int contents_text = 0x7f0600b8;
        @ColorRes
        public static final int corsor_color = 0x7f0600b9;
        @ColorRes
        public static final int dark_bg_20p = 0x7f0600ba;
        @ColorRes
        public static final int dark_bg_70p = 0x7f0600bb;
        @ColorRes
        public static final int design_bottom_navigation_shadow_color = 0x7f0600bc;
        @ColorRes
        public static final int design_default_color_primary = 0x7f0600bd;
        @ColorRes
        public static final int design_default_color_primary_dark = 0x7f0600be;
        @ColorRes
        public static final int design_error = 0x7f0600bf;
        @ColorRes
        public static final int design_fab_shadow_end_color = 0x7f0600c0;
        @ColorRes
        public static final int design_fab_shadow_mid_color = 0x7f0600c1;
        @ColorRes
        public static final int design_fab_shadow_start_color = 0x7f0600c2;
        @ColorRes
        public static final int design_fab_stroke_end_inner_color = 0x7f0600c3;
        @ColorRes
        public static final int design_fab_stroke_end_outer_color = 0x7f0600c4;
        @ColorRes
        public static final int design_fab_stroke_top_inner_color = 0x7f0600c5;
        @ColorRes
        public static final int design_fab_stroke_top_outer_color = 0x7f0600c6;
        @ColorRes
        public static final int design_snackbar_background_color = 0x7f0600c7;
        @ColorRes
        public static final int design_tint_password_toggle = 0x7f0600c8;
        @ColorRes
        public static final int dialog_cancel_text = 0x7f0600c9;
        @ColorRes
        public static final int dim_foreground_disabled_material_dark = 0x7f0600ca;
        @ColorRes
        public static final int dim_foreground_disabled_material_light = 0x7f0600cb;
        @ColorRes
        public static final int dim_foreground_material_dark = 0x7f0600cc;
        @ColorRes
        public static final int dim_foreground_material_light = 0x7f0600cd;
        @ColorRes
        public static final int dis_text = 0x7f0600ce;
        @ColorRes
        public static final int divider = 0x7f0600cf;
        @ColorRes
        public static final int edit_backg = 0x7f0600d0;
        @ColorRes
        public static final int encode_view = 0x7f0600d1;
        @ColorRes
        public static final int error_color_material_dark = 0x7f0600d2;
        @ColorRes
        public static final int error_color_material_light = 0x7f0600d3;
        @ColorRes
        public static final int event_message_from_tv = 0x7f0600d4;
        @ColorRes
        public static final int event_message_play_btn = 0x7f0600d5;
        @ColorRes
        public static final int ff444444 = 0x7f0600d6;
        @ColorRes
        public static final int ff51a3ff = 0x7f0600d7;
        @ColorRes
        public static final int foreground_material_dark = 0x7f0600d8;
        @ColorRes
        public static final int foreground_material_light = 0x7f0600d9;
        @ColorRes
        public static final int fragment_line_color = 0x7f0600da;
        @ColorRes
        public static final int gray = 0x7f0600db;
        @ColorRes
        public static final int gray_bg = 0x7f0600dc;
        @ColorRes
        public static final int gray_item_bg = 0x7f0600dd;
        @ColorRes
        public static final int gray_offline_file = 0x7f0600de;
        @ColorRes
        public static final int gray_offline_text = 0x7f0600df;
        @ColorRes
        public static final int gray_text = 0x7f0600e0;
        @ColorRes
        public static final int green_text = 0x7f0600e1;
        @ColorRes
        public static final int grey = 0x7f0600e2;
        @ColorRes
        public static final int grey_999999 = 0x7f0600e3;
        @ColorRes
        public static final int grey_a5a5a5 = 0x7f0600e4;
        @ColorRes
        public static final int grey_f6f6f6 = 0x7f0600e5;
        @ColorRes
        public static final int grgray = 0x7f0600e6;
        @ColorRes
        public static final int grouplayout_item_bg_sel = 0x7f0600e7;
        @ColorRes
        public static final int h100_button_background = 0x7f0600e8;
        @ColorRes
        public static final int h100_button_text = 0x7f0600e9;
        @ColorRes
        public static final int h100_connect_fail_text = 0x7f0600ea;
        @ColorRes
        public static final int h100_guide_text = 0x7f0600eb;
        @ColorRes
        public static final int header = 0x7f0600ec;
        @ColorRes
        public static final int help_button_view = 0x7f0600ed;
        @ColorRes
        public static final int help_link = 0x7f0600ee;
        @ColorRes
        public static final int help_view = 0x7f0600ef;
        @ColorRes
        public static final int highlighted_text_material_dark = 0x7f0600f0;
        @ColorRes
        public static final int highlighted_text_material_light = 0x7f0600f1;
        @ColorRes
        public static final int ijk_color_blue_100 = 0x7f0600f2;
        @ColorRes
        public static final int ijk_color_blue_200 = 0x7f0600f3;
        @ColorRes
        public static final int ijk_color_blue_300 = 0x7f0600f4;
        @ColorRes
        public static final int ijk_color_blue_400 = 0x7f0600f5;
        @ColorRes
        public static final int ijk_color_blue_50 = 0x7f0600f6;
        @ColorRes
        public static final int ijk_color_blue_500 = 0x7f0600f7;
        @ColorRes
        public static final int ijk_color_blue_600 = 0x7f0600f8;
        @ColorRes
        public static final int ijk_color_blue_700 = 0x7f0600f9;
        @ColorRes
        public static final int ijk_color_blue_800 = 0x7f0600fa;
        @ColorRes
        public static final int ijk_color_blue_900 = 0x7f0600fb;
        @ColorRes
        public static final int ijk_color_blue_main = 0x7f0600fc;
        @ColorRes
        public static final int ijk_transparent_dark = 0x7f0600fd;
        @ColorRes
        public static final int leavemessage_gray = 0x7f0600fe;
        @ColorRes
        public static final int leavemessage_text_color = 0x7f0600ff;
        @ColorRes
        public static final int leavemessage_time_text_color = 0x7f060100;
        @ColorRes
        public static final int line_color = 0x7f060101;
        @ColorRes
        public static final int loading_text = 0x7f060102;
        @ColorRes
        public static final int login_line_color = 0x7f060103;
        @ColorRes
        public static final int material_blue_grey_800 = 0x7f060104;
        @ColorRes
        public static final int material_blue_grey_900 = 0x7f060105;
        @ColorRes
        public static final int material_blue_grey_950 = 0x7f060106;
        @ColorRes
        public static final int material_deep_teal_200 = 0x7f060107;
        @ColorRes
        public static final int material_deep_teal_500 = 0x7f060108;
        @ColorRes
        public static final int material_grey_100 = 0x7f060109;
        @ColorRes
        public static final int material_grey_300 = 0x7f06010a;
        @ColorRes
        public static final int material_grey_50 = 0x7f06010b;
        @ColorRes
        public static final int material_grey_600 = 0x7f06010c;
        @ColorRes
        public static final int material_grey_800 = 0x7f06010d;
        @ColorRes
        public static final int material_grey_850 = 0x7f06010e;
        @ColorRes
        public static final int material_grey_900 = 0x7f06010f;
        @ColorRes
        public static final int message_bg = 0x7f060110;
        @ColorRes
        public static final int message_button_text = 0x7f060111;
        @ColorRes
        public static final int mode_bg = 0x7f060112;
        @ColorRes
        public static final int more_color = 0x7f060113;
        @ColorRes
        public static final int mtrl_bottom_nav_colored_item_tint = 0x7f060114;
        @ColorRes
        public static final int mtrl_bottom_nav_item_tint = 0x7f060115;
        @ColorRes
        public static final int mtrl_btn_bg_color_disabled = 0x7f060116;
        @ColorRes
        public static final int mtrl_btn_bg_color_selector = 0x7f060117;
        @ColorRes
        public static final int mtrl_btn_ripple_color = 0x7f060118;
        @ColorRes
        public static final int mtrl_btn_stroke_color_selector = 0x7f060119;
        @ColorRes
        public static final int mtrl_btn_text_btn_ripple_color = 0x7f06011a;
        @ColorRes
        public static final int mtrl_btn_text_color_disabled = 0x7f06011b;
        @ColorRes
        public static final int mtrl_btn_text_color_selector = 0x7f06011c;
        @ColorRes
        public static final int mtrl_btn_transparent_bg_color = 0x7f06011d;
        @ColorRes
        public static final int mtrl_chip_background_color = 0x7f06011e;
        @ColorRes
        public static final int mtrl_chip_close_icon_tint = 0x7f06011f;
        @ColorRes
        public static final int mtrl_chip_ripple_color = 0x7f060120;
        @ColorRes
        public static final int mtrl_chip_text_color = 0x7f060121;
        @ColorRes
        public static final int mtrl_fab_ripple_color = 0x7f060122;
        @ColorRes
        public static final int mtrl_scrim_color = 0x7f060123;
        @ColorRes
        public static final int mtrl_tabs_colored_ripple_color = 0x7f060124;
        @ColorRes
        public static final int mtrl_tabs_icon_color_selector = 0x7f060125;
        @ColorRes
        public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060126;
        @ColorRes
        public static final int mtrl_tabs_legacy_text_color_selector = 0x7f060127;
        @ColorRes
        public static final int mtrl_tabs_ripple_color = 0x7f060128;
        @ColorRes
        public static final int mtrl_text_btn_text_color_selector = 0x7f060129;
        @ColorRes
        public static final int mtrl_textinput_default_box_stroke_color = 0x7f06012a;
        @ColorRes
        public static final int mtrl_textinput_disabled_color = 0x7f06012b;
        @ColorRes
        public static final int mtrl_textinput_filled_box_default_background_color = 0x7f06012c;
        @ColorRes
        public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f06012d;
        @ColorRes
        public static final int my_list_deviver = 0x7f06012e;
        @ColorRes
        public static final int name_side_ccabafbf = 0x7f06012f;
        @ColorRes
        public static final int name_side_focus_text = 0x7f060130;
        @ColorRes
        public static final int normal_color = 0x7f060131;
        @ColorRes
        public static final int notification_action_color_filter = 0x7f060132;
        @ColorRes
        public static final int notification_icon_bg_color = 0x7f060133;
        @ColorRes
        public static final int notification_material_background_media_default_color = 0x7f060134;
        @ColorRes
        public static final int on_off_text_selector = 0x7f060135;
        @ColorRes
        public static final int opensdk_cameralist_bg = 0x7f060136;
        @ColorRes
        public static final int orange_text = 0x7f060137;
        @ColorRes
        public static final int page_bg_color = 0x7f060138;
        @ColorRes
        public static final int page_change_gray = 0x7f060139;
        @ColorRes
        public static final int path_line = 0x7f06013a;
        @ColorRes
        public static final int place_autocomplete_prediction_primary_text = 0x7f06013b;
        @ColorRes
        public static final int place_autocomplete_prediction_primary_text_highlight = 0x7f06013c;
        @ColorRes
        public static final int place_autocomplete_prediction_secondary_text = 0x7f06013d;
        @ColorRes
        public static final int place_autocomplete_search_hint = 0x7f06013e;
        @ColorRes
        public static final int place_autocomplete_search_text = 0x7f06013f;
        @ColorRes
        public static final int place_autocomplete_separator = 0x7f060140;
        @ColorRes
        public static final int play_translucent_bg = 0x7f060141;
        @ColorRes
        public static final int possible_result_points = 0x7f060142;
        @ColorRes
        public static final int preference_fallback_accent_color = 0x7f060143;
        @ColorRes
        public static final int preview_quality_color = 0x7f060144;
        @ColorRes
        public static final int primary_dark_material_dark = 0x7f060145;
        @ColorRes
        public static final int primary_dark_material_light = 0x7f060146;
        @ColorRes
        public static final int primary_material_dark = 0x7f060147;
        @ColorRes
        public static final int primary_material_light = 0x7f060148;
        @ColorRes
        public static final int primary_text_default_material_dark = 0x7f060149;
        @ColorRes
        public static final int primary_text_default_material_light = 0x7f06014a;
        @ColorRes
        public static final int primary_text_disabled_material_dark = 0x7f06014b;
        @ColorRes
        public static final int primary_text_disabled_material_light = 0x7f06014c;
        @ColorRes
        public static final int progress_back = 0x7f06014d;
        @ColorRes
        public static final int progress_bg = 0x7f06014e;
        @ColorRes
        public static final int progress_end = 0x7f06014f;
        @ColorRes
        public static final int progress_select = 0x7f060150;
        @ColorRes
        public static final int progress_start = 0x7f060151;
        @ColorRes
        public static final int progressbar_bg = 0x7f060152;
        @ColorRes
        public static final int progressbar_error_end = 0x7f060153;
        @ColorRes
        public static final int progressbar_error_start = 0x7f060154;
        @ColorRes
        public static final int progressbar_normal_end = 0x7f060155;
        @ColorRes
        public static final int progressbar_normal_start = 0x7f060156;
        @ColorRes
        public static final int pureblack = 0x7f060157;
        @ColorRes
        public static final int quality_focused_color = 0x7f060158;
        @ColorRes
        public static final int r1_item_bg = 0x7f060159;
        @ColorRes
        public static final int realplay_loading_text = 0x7f06015a;
        @ColorRes
        public static final int record_alarm = 0x7f06015b;
        @ColorRes
        public static final int record_normal = 0x7f06015c;
        @ColorRes
        public static final int record_osd = 0x7f06015d;
        @ColorRes
        public static final int record_point = 0x7f06015e;
        @ColorRes
        public static final int record_time = 0x7f06015f;
        @ColorRes
        public static final int red = 0x7f060160;
        @ColorRes
        public static final int red_f4333c = 0x7f060161;
        @ColorRes
        public static final int red_txt = 0x7f060162;
        @ColorRes
        public static final int reg_deal_text_bule = 0x7f060163;
        @ColorRes
        public static final int remotefile_line_color = 0x7f060164;
        @ColorRes
        public static final int remotefile_timebar_alarm_color = 0x7f060165;
        @ColorRes
        public static final int remotefile_timebar_color = 0x7f060166;
        @ColorRes
        public static final int remotelist_item_duration_text_color = 0x7f060167;
        @ColorRes
        public static final int remotelist_item_select = 0x7f060168;
        @ColorRes
        public static final int result_image_border = 0x7f060169;
        @ColorRes
        public static final int result_minor_text = 0x7f06016a;
        @ColorRes
        public static final int result_points = 0x7f06016b;
        @ColorRes
        public static final int result_text = 0x7f06016c;
        @ColorRes
        public static final int result_view = 0x7f06016d;
        @ColorRes
        public static final int ripple_material_dark = 0x7f06016e;
        @ColorRes
        public static final int ripple_material_light = 0x7f06016f;
        @ColorRes
        public static final int sbc_header_text = 0x7f060170;
        @ColorRes
        public static final int sbc_header_view = 0x7f060171;
        @ColorRes
        public static final int sbc_layout_view = 0x7f060172;
        @ColorRes
        public static final int sbc_list_item = 0x7f060173;
        @ColorRes
        public static final int sbc_page_number_text = 0x7f060174;
        @ColorRes
        public static final int sbc_snippet_text = 0x7f060175;
        @ColorRes
        public static final int scan_corner_color = 0x7f060176;
        @ColorRes
        public static final int scan_yellow = 0x7f060177;
        @ColorRes
        public static final int secondary_text_default_material_dark = 0x7f060178;
        @ColorRes
        public static final int secondary_text_default_material_light = 0x7f060179;
        @ColorRes
        public static final int secondary_text_disabled_material_dark = 0x7f06017a;
        @ColorRes
        public static final int secondary_text_disabled_material_light = 0x7f06017b;
        @ColorRes
        public static final int setting_hint_text = 0x7f06017c;
        @ColorRes
        public static final int shadow = 0x7f06017d;
        @ColorRes
        public static final int shadow_view_background_color_light = 0x7f06017e;
        @ColorRes
        public static final int shadow_view_foreground_color_light = 0x7f06017f;
        @ColorRes
        public static final int share_bule = 0x7f060180;
        @ColorRes
        public static final int share_green = 0x7f060181;
        @ColorRes
        public static final int share_red = 0x7f060182;
        @ColorRes
        public static final int share_text = 0x7f060183;
        @ColorRes
        public static final int share_tip_red = 0x7f060184;
        @ColorRes
        public static final int share_view = 0x7f060185;
        @ColorRes
        public static final int sort_filter_textcolor_selector = 0x7f060186;
        @ColorRes
        public static final int sort_off = 0x7f060187;
        @ColorRes
        public static final int sort_on = 0x7f060188;
        @ColorRes
        public static final int source_detection_btn_color = 0x7f060189;
        @ColorRes
        public static final int state_abnormal_text = 0x7f06018a;
        @ColorRes
        public static final int state_normal_text = 0x7f06018b;
        @ColorRes
        public static final int state_off_text = 0x7f06018c;
        @ColorRes
        public static final int status_text = 0x7f06018d;
        @ColorRes
        public static final int status_view = 0x7f06018e;
        @ColorRes
        public static final int switch_thumb_disabled_material_dark = 0x7f06018f;
        @ColorRes
        public static final int switch_thumb_disabled_material_light = 0x7f060190;
        @ColorRes
        public static final int switch_thumb_material_dark = 0x7f060191;
        @ColorRes
        public static final int switch_thumb_material_light = 0x7f060192;
        @ColorRes
        public static final int switch_thumb_normal_material_dark = 0x7f060193;
        @ColorRes
        public static final int switch_thumb_normal_material_light = 0x7f060194;
        @ColorRes
        public static final int tab_color = 0x7f060195;
        @ColorRes
        public static final int tab_sel_color = 0x7f060196;
        @ColorRes
        public static final int table_value = 0x7f060197;
        @ColorRes
        public static final int text_black = 0x7f060198;
        @ColorRes
        public static final int text_color_right = 0x7f060199;
        @ColorRes
        public static final int text_color_selector = 0x7f06019a;
        @ColorRes
        public static final int tip_bg = 0x7f06019b;
        @ColorRes
        public static final int tip_color = 0x7f06019c;
        @ColorRes
        public static final int title_line = 0x7f06019d;
        @ColorRes
        public static final int title_text = 0x7f06019e;
        @ColorRes
        public static final int tooltip_background_dark = 0x7f06019f;
        @ColorRes
        public static final int tooltip_background_light = 0x7f0601a0;
        @ColorRes
        public static final int trans_bg_color = 0x7f0601a1;
        @ColorRes
        public static final int trans_mirror_file = 0x7f0601a2;
        @ColorRes
        public static final int translucent_black = 0x7f0601a3;
        @ColorRes
        public static final int transparent = 0x7f0601a4;
        @ColorRes
        public static final int transparent_bg = 0x7f0601a5;
        @ColorRes
        public static final int tras_white = 0x7f0601a6;
        @ColorRes
        public static final int tv_my_blue = 0x7f0601a7;
        @ColorRes
        public static final int unopen = 0x7f0601a8;
        @ColorRes
        public static final int update_text = 0x7f0601a9;
        @ColorRes
        public static final int update_tip_text = 0x7f0601aa;
        @ColorRes
        public static final int upgrade_gray = 0x7f0601ab;
        @ColorRes
        public static final int upgrade_green = 0x7f0601ac;
        @ColorRes
        public static final int upgrade_orange = 0x7f0601ad;
        @ColorRes
        public static final int upgrade_red = 0x7f0601ae;
        @ColorRes
        public static final int upload_sel_count = 0x7f0601af;
        @ColorRes
        public static final int version_gray = 0x7f0601b0;
        @ColorRes
        public static final int viewfinder_frame = 0x7f0601b1;
        @ColorRes
        public static final int viewfinder_laser = 0x7f0601b2;
        @ColorRes
        public static final int viewfinder_mask = 0x7f0601b3;
        @ColorRes
        public static final int wallet_bright_foreground_disabled_holo_light = 0x7f0601b4;
        @ColorRes
        public static final int wallet_bright_foreground_holo_dark = 0x7f0601b5;
        @ColorRes
        public static final int wallet_bright_foreground_holo_light = 0x7f0601b6;
        @ColorRes
        public static final int wallet_dim_foreground_disabled_holo_dark = 0x7f0601b7;
        @ColorRes
        public static final int wallet_dim_foreground_holo_dark = 0x7f0601b8;
        @ColorRes
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 0x7f0601b9;
        @ColorRes
        public static final int wallet_dim_foreground_inverse_holo_dark = 0x7f0601ba;
        @ColorRes
        public static final int wallet_highlighted_text_holo_dark = 0x7f0601bb;
        @ColorRes
        public static final int wallet_highlighted_text_holo_light = 0x7f0601bc;
        @ColorRes
        public static final int wallet_hint_foreground_holo_dark = 0x7f0601bd;
        @ColorRes
        public static final int wallet_hint_foreground_holo_light = 0x7f0601be;
        @ColorRes
        public static final int wallet_holo_blue_light = 0x7f0601bf;
        @ColorRes
        public static final int wallet_link_text_light = 0x7f0601c0;
        @ColorRes
        public static final int wallet_primary_text_holo_light = 0x7f0601c1;
        @ColorRes
        public static final int wallet_secondary_text_holo_dark = 0x7f0601c2;
        @ColorRes
        public static final int warning_text = 0x7f0601c3;
        @ColorRes
        public static final int white = 0x7f0601c4;
        @ColorRes
        public static final int yahei = 0x7f0601c5;
        @ColorRes
        public static final int yellow_text = 0x7f0601c6;
    }
    public static final class attr {
        @AttrRes
        public static final int actionBarDivider = 0x7f040001;
        @AttrRes
        public static final int actionBarItemBackground = 0x7f040002;
        @AttrRes
        public static final int actionBarPopupTheme = 0x7f040003;
        @AttrRes
        public static final int actionBarSize = 0x7f040004;
        @AttrRes
        public static final int actionBarSplitStyle = 0x7f040005;
        @AttrRes
        public static final int actionBarStyle = 0x7f040006;
        @AttrRes
        public static final int actionBarTabBarStyle = 0x7f040007;
        @AttrRes
        public static final int actionBarTabStyle = 0x7f040008;
        @AttrRes
        public static final int actionBarTabTextStyle = 0x7f040009;
        @AttrRes
        public static final int actionBarTheme = 0x7f04000a;
        @AttrRes
        public static final int actionBarWidgetTheme = 0x7f04000b;
        @AttrRes
        public static final int actionButtonStyle = 0x7f04000c;
        @AttrRes
        public static final int actionDistance = 0x7f04000d;
        @AttrRes
        public static final int actionDropDownStyle = 0x7f04000e;
        @AttrRes
        public static final int actionLayout = 0x7f04000f;
        @AttrRes
        public static final int actionMenuTextAppearance = 0x7f040010;
        @AttrRes
        public static final int actionMenuTextColor = 0x7f040011;
        @AttrRes
        public static final int actionModeBackground = 0x7f040012;
        @AttrRes
        public static final int actionModeCloseButtonStyle = 0x7f040013;
        @AttrRes
        public static final int actionModeCloseDrawable = 0x7f040014;
        @AttrRes
        public static final int actionModeCopyDrawable = 0x7f040015;
        @AttrRes
        public static final int actionModeCutDrawable = 0x7f040016;
        @AttrRes
        public static final int actionModeFindDrawable = 0x7f040017;
        @AttrRes
        public static final int actionModePasteDrawable = 0x7f040018;
        @AttrRes
        public static final int actionModePopupWindowStyle = 0x7f040019;
        @AttrRes
        public static final int actionModeSelectAllDrawable = 0x7f04001a;
        @AttrRes
        public static final int actionModeShareDrawable = 0x7f04001b;
        @AttrRes
        public static final int actionModeSplitBackground = 0x7f04001c;
        @AttrRes
        public static final int actionModeStyle = 0x7f04001d;
        @AttrRes
        public static final int actionModeWebSearchDrawable = 0x7f04001e;
        @AttrRes
        public static final int actionOverflowButtonStyle = 0x7f04001f;
        @AttrRes
        public static final int actionOverflowMenuStyle = 0x7f040020;
        @AttrRes
        public static final int actionProviderClass = 0x7f040021;
        @AttrRes
        public static final int actionViewClass = 0x7f040022;
        @AttrRes
        public static final int activityChooserViewStyle = 0x7f040023;
        @AttrRes
        public static final int adSize = 0x7f040024;
        @AttrRes
        public static final int adSizes = 0x7f040025;
        @AttrRes
        public static final int adUnitId = 0x7f040026;
        @AttrRes
        public static final int adjustable = 0x7f040027;
        @AttrRes
        public static final int alertDialogButtonGroupStyle = 0x7f040028;
        @AttrRes
        public static final int alertDialogCenterButtons = 0x7f040029;
        @AttrRes
        public static final int alertDialogStyle = 0x7f04002a;
        @AttrRes
        public static final int alertDialogTheme = 0x7f04002b;
        @AttrRes
        public static final int allowDividerAbove = 0x7f04002c;
        @AttrRes
        public static final int allowDividerAfterLastItem = 0x7f04002d;
        @AttrRes
        public static final int allowDividerBelow = 0x7f04002e;
        @AttrRes
        public static final int allowShortcuts = 0x7f04002f;
        @AttrRes
        public static final int allowStacking = 0x7f040030;
        @AttrRes
        public static final int alpha = 0x7f040031;
        @AttrRes
        public static final int alphabeticModifiers = 0x7f040032;
        @AttrRes
        public static final int ambientEnabled = 0x7f040033;
        @AttrRes
        public static final int animTime = 0x7f040034;
        @AttrRes
        public static final int antiAlias = 0x7f040035;
        @AttrRes
        public static final int appTheme = 0x7f040036;
        @AttrRes
        public static final int arcColor1 = 0x7f040037;
        @AttrRes
        public static final int arcColor2 = 0x7f040038;
        @AttrRes
        public static final int arcColor3 = 0x7f040039;
        @AttrRes
        public static final int arcColors = 0x7f04003a;
        @AttrRes
        public static final int arcWidth = 0x7f04003b;
        @AttrRes
        public static final int arrowHeadLength = 0x7f04003c;
        @AttrRes
        public static final int arrowShaftLength = 0x7f04003d;
        @AttrRes
        public static final int attr = 0x7f04003e;
        @AttrRes
        public static final int attrColor = 0x7f04003f;
        @AttrRes
        public static final int attrSize = 0x7f040040;
        @AttrRes
        public static final int autoCompleteTextViewStyle = 0x7f040041;
        @AttrRes
        public static final int autoSizeMaxTextSize = 0x7f040042;
        @AttrRes
        public static final int autoSizeMinTextSize = 0x7f040043;
        @AttrRes
        public static final int autoSizePresetSizes = 0x7f040044;
        @AttrRes
        public static final int autoSizeStepGranularity = 0x7f040045;
        @AttrRes
        public static final int autoSizeTextType = 0x7f040046;
        @AttrRes
        public static final int background = 0x7f040047;
        @AttrRes
        public static final int backgroundSplit = 0x7f040048;
        @AttrRes
        public static final int backgroundStacked = 0x7f040049;
        @AttrRes
        public static final int backgroundTint = 0x7f04004a;
        @AttrRes
        public static final int backgroundTintMode = 0x7f04004b;
        @AttrRes
        public static final int barLength = 0x7f04004c;
        @AttrRes
        public static final int behavior_autoHide = 0x7f04004d;
        @AttrRes
        public static final int behavior_fitToContents = 0x7f04004e;
        @AttrRes
        public static final int behavior_hideable = 0x7f04004f;
        @AttrRes
        public static final int behavior_overlapTop = 0x7f040050;
        @AttrRes
        public static final int behavior_peekHeight = 0x7f040051;
        @AttrRes
        public static final int behavior_skipCollapsed = 0x7f040052;
        @AttrRes
        public static final int behindOffset = 0x7f040053;
        @AttrRes
        public static final int behindScrollScale = 0x7f040054;
        @AttrRes
        public static final int behindWidth = 0x7f040055;
        @AttrRes
        public static final int bgArcColor = 0x7f040056;
        @AttrRes
        public static final int bgArcWidth = 0x7f040057;
        @AttrRes
        public static final int borderWidth = 0x7f040058;
        @AttrRes
        public static final int borderlessButtonStyle = 0x7f040059;
        @AttrRes
        public static final int bottomAppBarStyle = 0x7f04005a;
        @AttrRes
        public static final int bottomNavigationStyle = 0x7f04005b;
        @AttrRes
        public static final int bottomSheetDialogTheme = 0x7f04005c;
        @AttrRes
        public static final int bottomSheetStyle = 0x7f04005d;
        @AttrRes
        public static final int box = 0x7f04005e;
        @AttrRes
        public static final int boxBackgroundColor = 0x7f04005f;
        @AttrRes
        public static final int boxBackgroundMode = 0x7f040060;
        @AttrRes
        public static final int boxCollapsedPaddingTop = 0x7f040061;
        @AttrRes
        public static final int boxCornerRadiusBottomEnd = 0x7f040062;
        @AttrRes
        public static final int boxCornerRadiusBottomStart = 0x7f040063;
        @AttrRes
        public static final int boxCornerRadiusTopEnd = 0x7f040064;
        @AttrRes
        public static final int boxCornerRadiusTopStart = 0x7f040065;
        @AttrRes
        public static final int boxStrokeColor = 0x7f040066;
        @AttrRes
        public static final int boxStrokeWidth = 0x7f040067;
        @AttrRes
        public static final int box_bg_focus = 0x7f040068;
        @AttrRes
        public static final int box_bg_normal = 0x7f040069;
        @AttrRes
        public static final int buttonBarButtonStyle = 0x7f04006a;
        @AttrRes
        public static final int buttonBarNegativeButtonStyle = 0x7f04006b;
        @AttrRes
        public static final int buttonBarNeutralButtonStyle = 0x7f04006c;
        @AttrRes
        public static final int buttonBarPositiveButtonStyle = 0x7f04006d;
        @AttrRes
        public static final int buttonBarStyle = 0x7f04006e;
        @AttrRes
        public static final int buttonGravity = 0x7f04006f;
        @AttrRes
        public static final int buttonIconDimen = 0x7f040070;
        @AttrRes
        public static final int buttonPanelSideLayout = 0x7f040071;
        @AttrRes
        public static final int buttonSize = 0x7f040072;
        @AttrRes
        public static final int buttonStyle = 0x7f040073;
        @AttrRes
        public static final int buttonStyleSmall = 0x7f040074;
        @AttrRes
        public static final int buttonTint = 0x7f040075;
        @AttrRes
        public static final int buttonTintMode = 0x7f040076;
        @AttrRes
        public static final int buyButtonAppearance = 0x7f040077;
        @AttrRes
        public static final int buyButtonHeight = 0x7f040078;
        @AttrRes
        public static final int buyButtonText = 0x7f040079;
        @AttrRes
        public static final int buyButtonWidth = 0x7f04007a;
        @AttrRes
        public static final int cameraBearing = 0x7f04007b;
        @AttrRes
        public static final int cameraMaxZoomPreference = 0x7f04007c;
        @AttrRes
        public static final int cameraMinZoomPreference = 0x7f04007d;
        @AttrRes
        public static final int cameraTargetLat = 0x7f04007e;
        @AttrRes
        public static final int cameraTargetLng = 0x7f04007f;
        @AttrRes
        public static final int cameraTilt = 0x7f040080;
        @AttrRes
        public static final int cameraZoom = 0x7f040081;
        @AttrRes
        public static final int cardBackgroundColor = 0x7f040082;
        @AttrRes
        public static final int cardCornerRadius = 0x7f040083;
        @AttrRes
        public static final int cardElevation = 0x7f040084;
        @AttrRes
        public static final int cardMaxElevation = 0x7f040085;
        @AttrRes
        public static final int cardPreventCornerOverlap = 0x7f040086;
        @AttrRes
        public static final int cardUseCompatPadding = 0x7f040087;
        @AttrRes
        public static final int cardViewStyle = 0x7f040088;
        @AttrRes
        public static final int castBackgroundColor = 0x7f040089;
        @AttrRes
        public static final int castButtonBackgroundColor = 0x7f04008a;
        @AttrRes
        public static final int castButtonText = 0x7f04008b;
        @AttrRes
        public static final int castButtonTextAppearance = 0x7f04008c;
        @AttrRes
        public static final int castControlButtons = 0x7f04008d;
        @AttrRes
        public static final int castExpandedControllerStyle = 0x7f04008e;
        @AttrRes
        public static final int castExpandedControllerToolbarStyle = 0x7f04008f;
        @AttrRes
        public static final int castFocusRadius = 0x7f040090;
        @AttrRes
        public static final int castIntroOverlayStyle = 0x7f040091;
        @AttrRes
        public static final int castMiniControllerStyle = 0x7f040092;
        @AttrRes
        public static final int castShowImageThumbnail = 0x7f040093;
        @AttrRes
        public static final int castSubtitleTextAppearance = 0x7f040094;
        @AttrRes
        public static final int castTitleTextAppearance = 0x7f040095;
        @AttrRes
        public static final int checkBoxPreferenceStyle = 0x7f040096;
        @AttrRes
        public static final int checkView_strokeColor = 0x7f040097;
        @AttrRes
        public static final int checkView_strokeWidth = 0x7f040098;
        @AttrRes
        public static final int checkboxStyle = 0x7f040099;
        @AttrRes
        public static final int checkedChip = 0x7f04009a;
        @AttrRes
        public static final int checkedIcon = 0x7f04009b;
        @AttrRes
        public static final int checkedIconEnabled = 0x7f04009c;
        @AttrRes
        public static final int checkedIconVisible = 0x7f04009d;
        @AttrRes
        public static final int checkedTextViewStyle = 0x7f04009e;
        @AttrRes
        public static final int child_h_padding = 0x7f04009f;
        @AttrRes
        public static final int child_height = 0x7f0400a0;
        @AttrRes
        public static final int child_v_padding = 0x7f0400a1;
        @AttrRes
        public static final int child_width = 0x7f0400a2;
        @AttrRes
        public static final int chipBackgroundColor = 0x7f0400a3;
        @AttrRes
        public static final int chipCornerRadius = 0x7f0400a4;
        @AttrRes
        public static final int chipEndPadding = 0x7f0400a5;
        @AttrRes
        public static final int chipGroupStyle = 0x7f0400a6;
        @AttrRes
        public static final int chipIcon = 0x7f0400a7;
        @AttrRes
        public static final int chipIconEnabled = 0x7f0400a8;
        @AttrRes
        public static final int chipIconSize = 0x7f0400a9;
        @AttrRes
        public static final int chipIconTint = 0x7f0400aa;
        @AttrRes
        public static final int chipIconVisible = 0x7f0400ab;
        @AttrRes
        public static final int chipMinHeight = 0x7f0400ac;
        @AttrRes
        public static final int chipSpacing = 0x7f0400ad;
        @AttrRes
        public static final int chipSpacingHorizontal = 0x7f0400ae;
        @AttrRes
        public static final int chipSpacingVertical = 0x7f0400af;
        @AttrRes
        public static final int chipStandaloneStyle = 0x7f0400b0;
        @AttrRes
        public static final int chipStartPadding = 0x7f0400b1;
        /**
         * Name order continues across this point: chipStartPadding at 0x7f0400b1 is followed by
         * percent at 0x7f0401ee. Each field's value is fixed by its own literal, not by its
         * position in the class.
         */
        @AttrRes
        public static final int percent = 0x7f0401ee;
        @AttrRes
        public static final int persistent = 0x7f0401ef;
        @AttrRes
        public static final int popupMenuStyle = 0x7f0401f0;
        @AttrRes
        public static final int popupTheme = 0x7f0401f1;
        @AttrRes
        public static final int popupWindowStyle = 0x7f0401f2;
        @AttrRes
        public static final int positiveButtonText = 0x7f0401f3;
        @AttrRes
        public static final int precision = 0x7f0401f4;
        @AttrRes
        public static final int preferenceActivityStyle = 0x7f0401f5;
        @AttrRes
        public static final int preferenceCategoryStyle = 0x7f0401f6;
        @AttrRes
        public static final int preferenceFragmentCompatStyle = 0x7f0401f7;
        @AttrRes
        public static final int preferenceFragmentListStyle = 0x7f0401f8;
        @AttrRes
        public static final int preferenceFragmentPaddingSide = 0x7f0401f9;
        @AttrRes
        public static final int preferenceFragmentStyle = 0x7f0401fa;
        @AttrRes
        public static final int preferenceHeaderPanelStyle = 0x7f0401fb;
        @AttrRes
        public static final int preferenceInformationStyle = 0x7f0401fc;
        @AttrRes
        public static final int preferenceLayoutChild = 0x7f0401fd;
        @AttrRes
        public static final int preferenceListStyle = 0x7f0401fe;
        @AttrRes
        public static final int preferencePanelStyle = 0x7f0401ff;
        @AttrRes
        public static final int preferenceScreenStyle = 0x7f040200;
        @AttrRes
        public static final int preferenceStyle = 0x7f040201;
        @AttrRes
        public static final int preferenceTheme = 0x7f040202;
        @AttrRes
        public static final int preserveIconSpacing = 0x7f040203;
        @AttrRes
        public static final int pressedTranslationZ = 0x7f040204;
        @AttrRes
        public static final int progressBarPadding = 0x7f040205;
        @AttrRes
        public static final int progressBarStyle = 0x7f040206;
        @AttrRes
        public static final int progressMax = 0x7f040207;
        @AttrRes
        public static final int progress_color = 0x7f040208;
        @AttrRes
        public static final int progress_current = 0x7f040209;
        @AttrRes
        public static final int progress_default_color = 0x7f04020a;
        @AttrRes
        public static final int progress_default_height = 0x7f04020b;
        @AttrRes
        public static final int progress_max = 0x7f04020c;
        @AttrRes
        public static final int progress_reached_bar_height = 0x7f04020d;
        @AttrRes
        public static final int progress_reached_color = 0x7f04020e;
        @AttrRes
        public static final int progress_reached_final_color = 0x7f04020f;
        @AttrRes
        public static final int progress_reached_height = 0x7f040210;
        @AttrRes
        public static final int progress_text_color = 0x7f040211;
        @AttrRes
        public static final int progress_text_offset = 0x7f040212;
        @AttrRes
        public static final int progress_text_size = 0x7f040213;
        @AttrRes
        public static final int progress_text_visibility = 0x7f040214;
        @AttrRes
        public static final int progress_unreached_bar_height = 0x7f040215;
        @AttrRes
        public static final int progress_unreached_color = 0x7f040216;
        @AttrRes
        public static final int progress_width = 0x7f040217;
        @AttrRes
        public static final int pstsDividerColor = 0x7f040218;
        @AttrRes
        public static final int pstsDividerPadding = 0x7f040219;
        @AttrRes
        public static final int pstsIndicatorColor = 0x7f04021a;
        @AttrRes
        public static final int pstsIndicatorHeight = 0x7f04021b;
        @AttrRes
        public static final int pstsScrollOffset = 0x7f04021c;
        @AttrRes
        public static final int pstsShouldExpand = 0x7f04021d;
        @AttrRes
        public static final int pstsTabBackground = 0x7f04021e;
        @AttrRes
        public static final int pstsTabPaddingLeftRight = 0x7f04021f;
        @AttrRes
        public static final int pstsTextAllCaps = 0x7f040220;
        @AttrRes
        public static final int pstsUnderlineColor = 0x7f040221;
        @AttrRes
        public static final int pstsUnderlineHeight = 0x7f040222;
        @AttrRes
        public static final int queryBackground = 0x7f040223;
        @AttrRes
        public static final int queryHint = 0x7f040224;
        @AttrRes
        public static final int radioButtonStyle = 0x7f040225;
        @AttrRes
        public static final int radius = 0x7f040226;
        @AttrRes
        public static final int rate = 0x7f040227;
        @AttrRes
        public static final int rateColor = 0x7f040228;
        @AttrRes
        public static final int rateSize = 0x7f040229;
        @AttrRes
        public static final int ratingBarStyle = 0x7f04022a;
        @AttrRes
        public static final int ratingBarStyleIndicator = 0x7f04022b;
        @AttrRes
        public static final int ratingBarStyleSmall = 0x7f04022c;
        @AttrRes
        public static final int reverseLayout = 0x7f04022d;
        @AttrRes
        public static final int rfs_backgroundColor = 0x7f04022e;
        @AttrRes
        public static final int rfs_barBackground = 0x7f04022f;
        @AttrRes
        public static final int rfs_barBackground_image = 0x7f040230;
        @AttrRes
        public static final int rfs_barColor = 0x7f040231;
        @AttrRes
        public static final int rfs_fast_scroller_layout = 0x7f040232;
        @AttrRes
        public static final int rfs_handleBackground = 0x7f040233;
        @AttrRes
        public static final int rfs_handleColor = 0x7f040234;
        @AttrRes
        public static final int rfs_section_indicator_layout = 0x7f040235;
        @AttrRes
        public static final int rfs_textColor = 0x7f040236;
        @AttrRes
        public static final int ringtonePreferenceStyle = 0x7f040237;
        @AttrRes
        public static final int rippleColor = 0x7f040238;
        @AttrRes
        public static final int roundColor = 0x7f040239;
        @AttrRes
        public static final int roundProgressColor = 0x7f04023a;
        @AttrRes
        public static final int roundWidth = 0x7f04023b;
        @AttrRes
        public static final int scaleDownGravity = 0x7f04023c;
        @AttrRes
        public static final int schemaOrgProperty = 0x7f04023d;
        @AttrRes
        public static final int schemaOrgType = 0x7f04023e;
        @AttrRes
        public static final int scopeUris = 0x7f04023f;
        @AttrRes
        public static final int scrimAnimationDuration = 0x7f040240;
        @AttrRes
        public static final int scrimBackground = 0x7f040241;
        @AttrRes
        public static final int scrimVisibleHeightTrigger = 0x7f040242;
        @AttrRes
        public static final int searchEnabled = 0x7f040243;
        @AttrRes
        public static final int searchHintIcon = 0x7f040244;
        @AttrRes
        public static final int searchIcon = 0x7f040245;
        @AttrRes
        public static final int searchLabel = 0x7f040246;
        @AttrRes
        public static final int searchViewStyle = 0x7f040247;
        @AttrRes
        public static final int sectionContent = 0x7f040248;
        @AttrRes
        public static final int sectionFormat = 0x7f040249;
        @AttrRes
        public static final int sectionId = 0x7f04024a;
        @AttrRes
        public static final int sectionType = 0x7f04024b;
        @AttrRes
        public static final int sectionWeight = 0x7f04024c;
        @AttrRes
        public static final int sectorProgressColor = 0x7f04024d;
        @AttrRes
        public static final int sectorStyle = 0x7f04024e;
        @AttrRes
        public static final int seekBarIncrement = 0x7f04024f;
        @AttrRes
        public static final int seekBarPreferenceStyle = 0x7f040250;
        @AttrRes
        public static final int seekBarStyle = 0x7f040251;
        @AttrRes
        public static final int selectable = 0x7f040252;
        @AttrRes
        public static final int selectableItemBackground = 0x7f040253;
        @AttrRes
        public static final int selectableItemBackgroundBorderless = 0x7f040254;
        @AttrRes
        public static final int selectorDrawable = 0x7f040255;
        @AttrRes
        public static final int selectorEnabled = 0x7f040256;
        @AttrRes
        public static final int semanticallySearchable = 0x7f040257;
        @AttrRes
        public static final int settingsDescription = 0x7f040258;
        @AttrRes
        public static final int shadowDrawable = 0x7f040259;
        @AttrRes
        public static final int shadowWidth = 0x7f04025a;
        @AttrRes
        public static final int shadow_color = 0x7f04025b;
        @AttrRes
        public static final int shadow_length = 0x7f04025c;
        @AttrRes
        public static final int shouldDisableView = 0x7f04025d;
        @AttrRes
        public static final int showAsAction = 0x7f04025e;
        @AttrRes
        public static final int showDividers = 0x7f04025f;
        @AttrRes
        public static final int showMotionSpec = 0x7f040260;
        @AttrRes
        public static final int showSeekBarValue = 0x7f040261;
        @AttrRes
        public static final int showText = 0x7f040262;
        @AttrRes
        public static final int showTitle = 0x7f040263;
        @AttrRes
        public static final int singleChoiceItemLayout = 0x7f040264;
        @AttrRes
        public static final int singleLine = 0x7f040265;
        @AttrRes
        public static final int singleLineTitle = 0x7f040266;
        @AttrRes
        public static final int singleSelection = 0x7f040267;
        @AttrRes
        public static final int sl_cornerRadius = 0x7f040268;
        @AttrRes
        public static final int sl_dx = 0x7f040269;
        @AttrRes
        public static final int sl_dy = 0x7f04026a;
        @AttrRes
        public static final int sl_shadowColor = 0x7f04026b;
        @AttrRes
        public static final int sl_shadowRadius = 0x7f04026c;
        @AttrRes
        public static final int snackbarButtonStyle = 0x7f04026d;
        @AttrRes
        public static final int snackbarStyle = 0x7f04026e;
        @AttrRes
        public static final int sourceClass = 0x7f04026f;
        @AttrRes
        public static final int spanCount = 0x7f040270;
        @AttrRes
        public static final int spinBars = 0x7f040271;
        @AttrRes
        public static final int spinnerDropDownItemStyle = 0x7f040272;
        @AttrRes
        public static final int spinnerStyle = 0x7f040273;
        @AttrRes
        public static final int splitTrack = 0x7f040274;
        @AttrRes
        public static final int srcCompat = 0x7f040275;
        @AttrRes
        public static final int stackFromEnd = 0x7f040276;
        @AttrRes
        public static final int startAngle = 0x7f040277;
        @AttrRes
        public static final int start_color = 0x7f040278;
        @AttrRes
        public static final int state_above_anchor = 0x7f040279;
        @AttrRes
        public static final int state_collapsed = 0x7f04027a;
        @AttrRes
        public static final int state_collapsible = 0x7f04027b;
        @AttrRes
        public static final int state_liftable = 0x7f04027c;
        @AttrRes
        public static final int state_lifted = 0x7f04027d;
        @AttrRes
        public static final int statusBarBackground = 0x7f04027e;
        @AttrRes
        public static final int statusBarScrim = 0x7f04027f;
        @AttrRes
        public static final int strokeColor = 0x7f040280;
        @AttrRes
        public static final int strokeWidth = 0x7f040281;
        @AttrRes
        public static final int style = 0x7f040282;
        @AttrRes
        public static final int subMenuArrow = 0x7f040283;
        @AttrRes
        public static final int submitBackground = 0x7f040284;
        @AttrRes
        public static final int subsectionSeparator = 0x7f040285;
        /**
         * A string resource is also named subtitle. R2.attr.subtitle is 0x7f040286 and
         * R2.string.subtitle is 2132084370, so a lookup expecting text must use the string class.
         */
        @AttrRes
        public static final int subtitle = 0x7f040286;
        @AttrRes
        public static final int subtitleTextAppearance = 0x7f040287;
        @AttrRes
        public static final int subtitleTextColor = 0x7f040288;
        @AttrRes
        public static final int subtitleTextStyle = 0x7f040289;
        @AttrRes
        public static final int suggestionRowLayout = 0x7f04028a;
        @AttrRes
        public static final int summary = 0x7f04028b;
        @AttrRes
        public static final int summaryOff = 0x7f04028c;
        @AttrRes
        public static final int summaryOn = 0x7f04028d;
        @AttrRes
        public static final int sweepAngle = 0x7f04028e;
        @AttrRes
        public static final int switchMinWidth = 0x7f04028f;
        @AttrRes
        public static final int switchPadding = 0x7f040290;
        @AttrRes
        public static final int switchPreferenceCompatStyle = 0x7f040291;
        @AttrRes
        public static final int switchPreferenceStyle = 0x7f040292;
        @AttrRes
        public static final int switchStyle = 0x7f040293;
        @AttrRes
        public static final int switchTextAppearance = 0x7f040294;
        @AttrRes
        public static final int switchTextOff = 0x7f040295;
        @AttrRes
        public static final int switchTextOn = 0x7f040296;
        @AttrRes
        public static final int tabBackground = 0x7f040297;
        @AttrRes
        public static final int tabContentStart = 0x7f040298;
        @AttrRes
        public static final int tabGravity = 0x7f040299;
        @AttrRes
        public static final int tabIconTint = 0x7f04029a;
        @AttrRes
        public static final int tabIconTintMode = 0x7f04029b;
        @AttrRes
        public static final int tabIndicator = 0x7f04029c;
        @AttrRes
        public static final int tabIndicatorAnimationDuration = 0x7f04029d;
        @AttrRes
        public static final int tabIndicatorColor = 0x7f04029e;
        @AttrRes
        public static final int tabIndicatorFullWidth = 0x7f04029f;
        @AttrRes
        public static final int tabIndicatorGravity = 0x7f0402a0;
        @AttrRes
        public static final int tabIndicatorHeight = 0x7f0402a1;
        @AttrRes
        public static final int tabInlineLabel = 0x7f0402a2;
        @AttrRes
        public static final int tabMaxWidth = 0x7f0402a3;
        @AttrRes
        public static final int tabMinWidth = 0x7f0402a4;
        @AttrRes
        public static final int tabMode = 0x7f0402a5;
        @AttrRes
        public static final int tabPadding = 0x7f0402a6;
        @AttrRes
        public static final int tabPaddingBottom = 0x7f0402a7;
        @AttrRes
        public static final int tabPaddingEnd = 0x7f0402a8;
        @AttrRes
        public static final int tabPaddingStart = 0x7f0402a9;
        @AttrRes
        public static final int tabPaddingTop = 0x7f0402aa;
        @AttrRes
        public static final int tabRippleColor = 0x7f0402ab;
        @AttrRes
        public static final int tabSelectedTextColor = 0x7f0402ac;
        @AttrRes
        public static final int tabStyle = 0x7f0402ad;
        @AttrRes
        public static final int tabTextAppearance = 0x7f0402ae;
        @AttrRes
        public static final int tabTextColor = 0x7f0402af;
        @AttrRes
        public static final int tabUnboundedRipple = 0x7f0402b0;
        @AttrRes
        public static final int textAllCaps = 0x7f0402b1;
        @AttrRes
        public static final int textAppearanceBody1 = 0x7f0402b2;
        @AttrRes
        public static final int textAppearanceBody2 = 0x7f0402b3;
        @AttrRes
        public static final int textAppearanceButton = 0x7f0402b4;
        @AttrRes
        public static final int textAppearanceCaption = 0x7f0402b5;
        @AttrRes
        public static final int textAppearanceHeadline1 = 0x7f0402b6;
        @AttrRes
        public static final int textAppearanceHeadline2 = 0x7f0402b7;
        @AttrRes
        public static final int textAppearanceHeadline3 = 0x7f0402b8;
        @AttrRes
        public static final int textAppearanceHeadline4 = 0x7f0402b9;
        @AttrRes
        public static final int textAppearanceHeadline5 = 0x7f0402ba;
        @AttrRes
        public static final int textAppearanceHeadline6 = 0x7f0402bb;
        @AttrRes
        public static final int textAppearanceLargePopupMenu = 0x7f0402bc;
        @AttrRes
        public static final int textAppearanceListItem = 0x7f0402bd;
        @AttrRes
        public static final int textAppearanceListItemSecondary = 0x7f0402be;
        @AttrRes
        public static final int textAppearanceListItemSmall = 0x7f0402bf;
        @AttrRes
        public static final int textAppearanceOverline = 0x7f0402c0;
        @AttrRes
        public static final int textAppearancePopupMenuHeader = 0x7f0402c1;
        @AttrRes
        public static final int textAppearanceSearchResultSubtitle = 0x7f0402c2;
        @AttrRes
        public static final int textAppearanceSearchResultTitle = 0x7f0402c3;
        @AttrRes
        public static final int textAppearanceSmallPopupMenu = 0x7f0402c4;
        @AttrRes
        public static final int textAppearanceSubtitle1 = 0x7f0402c5;
        @AttrRes
        public static final int textAppearanceSubtitle2 = 0x7f0402c6;
        @AttrRes
        public static final int textColor = 0x7f0402c7;
        @AttrRes
        public static final int textColorAlertDialogListItem = 0x7f0402c8;
        @AttrRes
        public static final int textColorSearchUrl = 0x7f0402c9;
        @AttrRes
        public static final int textEndPadding = 0x7f0402ca;
        @AttrRes
        public static final int textInputStyle = 0x7f0402cb;
        @AttrRes
        public static final int textIsDisplayable = 0x7f0402cc;
        @AttrRes
        public static final int textMemoryColor = 0x7f0402cd;
        @AttrRes
        public static final int textMemorySize = 0x7f0402ce;
        @AttrRes
        public static final int textOffsetPercentInRadius = 0x7f0402cf;
        @AttrRes
        public static final int textSize = 0x7f0402d0;
        @AttrRes
        public static final int textStartPadding = 0x7f0402d1;
        @AttrRes
        public static final int theme = 0x7f0402d2;
        @AttrRes
        public static final int thickness = 0x7f0402d3;
        @AttrRes
        public static final int thumbTextPadding = 0x7f0402d4;
        @AttrRes
        public static final int thumbTint = 0x7f0402d5;
        @AttrRes
        public static final int thumbTintMode = 0x7f0402d6;
        @AttrRes
        public static final int tickMark = 0x7f0402d7;
        @AttrRes
        public static final int tickMarkTint = 0x7f0402d8;
        @AttrRes
        public static final int tickMarkTintMode = 0x7f0402d9;
        @AttrRes
        public static final int tint = 0x7f0402da;
        @AttrRes
        public static final int tintMode = 0x7f0402db;
        @AttrRes
        public static final int title = 0x7f0402dc;
        @AttrRes
        public static final int titleEnabled = 0x7f0402dd;
        @AttrRes
        public static final int titleMargin = 0x7f0402de;
        @AttrRes
        public static final int titleMarginBottom = 0x7f0402df;
        @AttrRes
        public static final int titleMarginEnd = 0x7f0402e0;
        @AttrRes
        public static final int titleMarginStart = 0x7f0402e1;
        @AttrRes
        public static final int titleMarginTop = 0x7f0402e2;
        @AttrRes
        public static final int titleMargins = 0x7f0402e3;
        @AttrRes
        public static final int titleTextAppearance = 0x7f0402e4;
        @AttrRes
        public static final int titleTextColor = 0x7f0402e5;
        @AttrRes
        public static final int titleTextStyle = 0x7f0402e6;
        @AttrRes
        public static final int toAddressesSection = 0x7f0402e7;
        @AttrRes
        public static final int toolbarId = 0x7f0402e8;
        @AttrRes
        public static final int toolbarNavigationButtonStyle = 0x7f0402e9;
        @AttrRes
        public static final int toolbarStyle = 0x7f0402ea;
        @AttrRes
        public static final int toolbarTextColorStyle = 0x7f0402eb;
        @AttrRes
        public static final int tooltipForegroundColor = 0x7f0402ec;
        @AttrRes
        public static final int tooltipFrameBackground = 0x7f0402ed;
        @AttrRes
        public static final int tooltipText = 0x7f0402ee;
        @AttrRes
        public static final int touchModeAbove = 0x7f0402ef;
        @AttrRes
        public static final int touchModeBehind = 0x7f0402f0;
        @AttrRes
        public static final int track = 0x7f0402f1;
        @AttrRes
        public static final int trackTint = 0x7f0402f2;
        @AttrRes
        public static final int trackTintMode = 0x7f0402f3;
        @AttrRes
        public static final int trimmable = 0x7f0402f4;
        @AttrRes
        public static final int ttcIndex = 0x7f0402f5;
        @AttrRes
        public static final int uiCompass = 0x7f0402f6;
        @AttrRes
        public static final int uiMapToolbar = 0x7f0402f7;
        @AttrRes
        public static final int uiRotateGestures = 0x7f0402f8;
        @AttrRes
        public static final int uiScrollGestures = 0x7f0402f9;
        @AttrRes
        public static final int uiTiltGestures = 0x7f0402fa;
        @AttrRes
        public static final int uiZoomControls = 0x7f0402fb;
        @AttrRes
        public static final int uiZoomGestures = 0x7f0402fc;
        @AttrRes
        public static final int unit = 0x7f0402fd;
        @AttrRes
        public static final int unitColor = 0x7f0402fe;
        @AttrRes
        public static final int unitSize = 0x7f0402ff;
        @AttrRes
        public static final int unselectedAlpha = 0x7f040300;
        @AttrRes
        public static final int unselectedSaturation = 0x7f040301;
        @AttrRes
        public static final int unselectedScale = 0x7f040302;
        @AttrRes
        public static final int useCompatPadding = 0x7f040303;
        @AttrRes
        public static final int useViewLifecycle = 0x7f040304;
        @AttrRes
        public static final int userInputSection = 0x7f040305;
        @AttrRes
        public static final int userInputTag = 0x7f040306;
        @AttrRes
        public static final int userInputValue = 0x7f040307;
        /**
         * Shares its name with R2.id.value, at 0x7f0c07a2. This field, 0x7f040308, is an attribute
         * id, and only the enclosing class name tells a reader which is meant.
         */
        @AttrRes
        public static final int value = 0x7f040308;
        @AttrRes
        public static final int valueColor = 0x7f040309;
        @AttrRes
        public static final int valueSize = 0x7f04030a;
        @AttrRes
        public static final int viewAbove = 0x7f04030b;
        @AttrRes
        public static final int viewBehind = 0x7f04030c;
        @AttrRes
        public static final int viewInflaterClass = 0x7f04030d;
        @AttrRes
        public static final int voiceIcon = 0x7f04030e;
        @AttrRes
        public static final int widgetLayout = 0x7f04030f;
        @AttrRes
        public static final int windowActionBar = 0x7f040310;
        @AttrRes
        public static final int windowActionBarOverlay = 0x7f040311;
        @AttrRes
        public static final int windowActionModeOverlay = 0x7f040312;
        @AttrRes
        public static final int windowFixedHeightMajor = 0x7f040313;
        @AttrRes
        public static final int windowFixedHeightMinor = 0x7f040314;
        @AttrRes
        public static final int windowFixedWidthMajor = 0x7f040315;
        @AttrRes
        public static final int windowFixedWidthMinor = 0x7f040316;
        @AttrRes
        public static final int windowMinWidthMajor = 0x7f040317;
        @AttrRes
        public static final int windowMinWidthMinor = 0x7f040318;
        @AttrRes
        public static final int windowNoTitle = 0x7f040319;
        @AttrRes
        public static final int windowTransitionStyle = 0x7f04031a;
        @AttrRes
        public static final int yesNoPreferenceStyle = 0x7f04031b;
        @AttrRes
        public static final int zOrderOnTop = 0x7f04031c;
    }
    /**
     * Boolean resource identifiers. The int is not the flag: abc_action_bar_embed_tabs holds
     * 0x7f050001 whatever the resource says, so testing the field for zero or nonzero tells
     * nothing about the resource. The true or false value comes from a lookup with this id.
     */
    public static final class bool {
        @BoolRes
        public static final int abc_action_bar_embed_tabs = 0x7f050001;
        @BoolRes
        public static final int abc_allow_stacked_button_bar = 0x7f050002;
        @BoolRes
        public static final int abc_config_actionMenuItemAllCaps = 0x7f050003;
        @BoolRes
        public static final int config_materialPreferenceIconSpaceReserved = 0x7f050004;
        @BoolRes
        public static final int mtrl_btn_textappearance_all_caps = 0x7f050005;
    }
    /**
     * Array resource identifiers. Each value names a whole array resource. The field gives neither
     * the array's length nor its element type, so the array must be loaded through a resource
     * lookup before any element is read.
     */
    public static final class array {
        @ArrayRes
        public static final int cast_expanded_controller_default_control_buttons = 0x7f030001;
        @ArrayRes
        public static final int cast_mini_controller_default_control_buttons = 0x7f030002;
        @ArrayRes
        public static final int device_type = 0x7f030003;
        @ArrayRes
        public static final int dvr_protocol = 0x7f030004;
        @ArrayRes
        public static final int ipc_protocol = 0x7f030005;
        @ArrayRes
        public static final int max_task_num = 0x7f030006;
        @ArrayRes
        public static final int month = 0x7f030007;
        @ArrayRes
        public static final int pref_entries_pixel_format = 0x7f030008;
        @ArrayRes
        public static final int pref_entries_player = 0x7f030009;
        @ArrayRes
        public static final int pref_entry_summaries_pixel_format = 0x7f03000a;
        @ArrayRes
        public static final int pref_entry_summaries_player = 0x7f03000b;
        @ArrayRes
        public static final int pref_entry_values_pixel_format = 0x7f03000c;
        @ArrayRes
        public static final int pref_entry_values_player = 0x7f03000d;
    }
}
