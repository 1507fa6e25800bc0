package com.jalvora.histor;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;

/**
 * Holds resource identifiers as compile-time int constants, one nested class per resource type.
 * Because every field is static final with a literal initializer, the value is copied into each
 * class that reads it when that class is compiled, so changing a number here has no effect on
 * callers until they are recompiled. Being constants, they can also serve as switch case labels
 * and annotation arguments.
 */
public final class R2 {
    /**
     * Drawable identifiers. The 133 entries run from 0x7f090001 to 0x7f090085 in name order, each
     * one higher than the one before and with no gaps. Editing one value by hand will make it
     * equal to a neighbour's.
     */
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
        /**
         * Numbering continues without a break from the abc_ prefixed names into the names that
         * follow, so the prefix has no effect on a value.
         */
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
        /**
         * The name is used exactly as declared. Any reference has to match it character for
         * character, or the reference will not compile.
         */
        @DrawableRes
        public static final int baby_profile_backgroun = 0x7f090063;
        @DrawableRes
        public static final int background_color = 0x7f090064;
        @DrawableRes
        public static final int background_contact_start_color = 0x7f090065;
        @DrawableRes
        public static final int backup_del_btn = 0x7f090066;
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

    /**
     * View identifiers. The type byte is 0x0c here and 0x09 in drawable, so an id constant never
     * equals a drawable constant even when the low 16 bits match. Entries here start at 0x0728
     * rather than at zero.
     */
    public static final class id {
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
        /**
         * This name and the one below it use different spellings of their shared part. They are
         * separate constants, 0x7f0c0766 and 0x7f0c0767, and must be referenced exactly as
         * written.
         */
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
        @IdRes
        public static final int unit = 0x7f0c0780;
        /**
         * The three unknownN names carry the suffixes 1, 2 and 4, but their values are
         * consecutive: 0x0781, 0x0782 and 0x0783. A value cannot be derived from the suffix, so
         * use the named constant.
         */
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
        /**
         * Names in this class mix camelCase and underscore styles. Sorting is case-sensitive by
         * character, which is why this name sits between upload and upload_cancel.
         */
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
        /**
         * This constant and user_icon further down differ only in case and underscore. They hold
         * different values, 0x7f0c079b and 0x7f0c079e, so using one in place of the other looks up
         * a different view.
         */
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
        /**
         * view1 to view5 have consecutive values, 0x07ae to 0x07b2. Code should still reference
         * each one by name, since nothing here ties the numbers to the suffixes.
         */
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
        /**
         * This constant and viewpager two entries below are distinct ids, 0x7f0c07b7 and
         * 0x7f0c07b9. Referencing the wrong one finds a different view or none at all.
         */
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
        /**
         * webView and web_view are separate ids, 0x7f0c07c3 and 0x7f0c07c4. They are not aliases
         * of each other.
         */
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
        /**
         * Last id entry. Counting from 0x0728 through 0x07d3 gives 0xab + 1 = 172 consecutive
         * values, which matches the number of fields in this class.
         */
        @IdRes
        public static final int wv_content = 0x7f0c07d3;
    }
}
