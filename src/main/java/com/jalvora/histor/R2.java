package com.jalvora.histor;

import android.support.annotation.StringRes;

/**
 * Holds string resource ids as int constants, one per name, grouped like the platform's R.string.
 * Each value must stay equal to the id the build put in the packaged resource table. Otherwise
 * getString() either returns a different string or throws Resources.NotFoundException. The ids are
 * assigned at build time, so don't persist them or send them off the device. Store the name or the
 * resolved text instead.
 */
public final class R2 {
	/**
	 * The lowercase nested class name matches the resource type, so call sites read
	 * R2.string.cancel the same way R.string.cancel reads. Every id in it shares the type byte
	 * 0x15. An id with any other type byte is not a string resource.
	 */
	public static final class string {
		/**
		 * Ids follow the 0xPPTTEEEE layout. For 0x7f15000a, 0x7f is the application package, 0x15
		 * is this string type, and entry 0x000a is entry 10. Every field is static final with a
		 * literal value, so it is a compile-time constant. That makes it legal in annotation
		 * arguments and switch case labels. It also means javac copies the number into each
		 * caller, so a caller compiled against an older value keeps that value until it is
		 * recompiled.
		 */
		@StringRes
		public static final int APP_qr_code=0x7f150001;
		@StringRes
		public static final int An_external_device_for_failure=0x7f150002;
		@StringRes
		public static final int Apr=0x7f150003;
		@StringRes
		public static final int Aug=0x7f150004;
		@StringRes
		public static final int Dec=0x7f150005;
		@StringRes
		public static final int Error_parsing_data_object=0x7f150006;
		@StringRes
		public static final int Feb=0x7f150007;
		@StringRes
		public static final int GB=0x7f150008;
		@StringRes
		public static final int H100_num_format=0x7f150009;
		@StringRes
		public static final int H100_qr_code=0x7f15000a;
		/**
		 * Entries are numbered in name order with uppercase before lowercase. That is why Jan, Jul
		 * and Jun sit apart from the other months and precede every lowercase name. Adding or
		 * removing one name shifts the entry number of every later name. A single edited value can
		 * therefore not be patched in by hand; the whole list has to match the build.
		 */
		@StringRes
		public static final int Jan=0x7f15000b;
		@StringRes
		public static final int Jul=0x7f15000c;
		@StringRes
		public static final int Jun=0x7f15000d;
		@StringRes
		public static final int Mar=0x7f15000e;
		@StringRes
		public static final int May=0x7f15000f;
		@StringRes
		public static final int N_A=0x7f150010;
		@StringRes
		public static final int Nov=0x7f150011;
		@StringRes
		public static final int Oct=0x7f150012;
		@StringRes
		public static final int Sep=0x7f150013;
		/**
		 * These values are resource ids, not track type codes. Code that maps a track type to a
		 * label must look up the label by these ids and must not compare the id against the type
		 * number.
		 */
		@StringRes
		public static final int TrackType_audio=0x7f150014;
		@StringRes
		public static final int TrackType_metadata=0x7f150015;
		@StringRes
		public static final int TrackType_subtitle=0x7f150016;
		@StringRes
		public static final int TrackType_timedtext=0x7f150017;
		@StringRes
		public static final int TrackType_unknown=0x7f150018;
		@StringRes
		public static final int TrackType_video=0x7f150019;
		/**
		 * Each VideoView_ar_ label is a separate id, and their order here comes only from name
		 * sorting. A list built from these ids in field order is alphabetical, so it need not
		 * follow any order the player uses for aspect ratios.
		 */
		@StringRes
		public static final int VideoView_ar_16_9_fit_parent=0x7f15001a;
		@StringRes
		public static final int VideoView_ar_4_3_fit_parent=0x7f15001b;
		@StringRes
		public static final int VideoView_ar_aspect_fill_parent=0x7f15001c;
		@StringRes
		public static final int VideoView_ar_aspect_fit_parent=0x7f15001d;
		@StringRes
		public static final int VideoView_ar_aspect_wrap_content=0x7f15001e;
		@StringRes
		public static final int VideoView_ar_match_parent=0x7f15001f;
		@StringRes
		public static final int VideoView_error_button=0x7f150020;
		@StringRes
		public static final int VideoView_error_text_invalid_progressive_playback=0x7f150021;
		@StringRes
		public static final int VideoView_error_text_unknown=0x7f150022;
		@StringRes
		public static final int VideoView_player_AndroidMediaPlayer=0x7f150023;
		@StringRes
		public static final int VideoView_player_IjkExoMediaPlayer=0x7f150024;
		@StringRes
		public static final int VideoView_player_IjkMediaPlayer=0x7f150025;
		@StringRes
		public static final int VideoView_player_none=0x7f150026;
		@StringRes
		public static final int VideoView_render_none=0x7f150027;
		@StringRes
		public static final int VideoView_render_surface_view=0x7f150028;
		@StringRes
		public static final int VideoView_render_texture_view=0x7f150029;
		@StringRes
		public static final int W100_num_format=0x7f15002a;
		@StringRes
		public static final int W100_qr_code=0x7f15002b;
		@StringRes
		public static final int a_cache=0x7f15002c;
		@StringRes
		public static final int a_little_prince=0x7f15002d;
		@StringRes
		public static final int a_little_princess=0x7f15002e;
		@StringRes
		public static final int abc_action_bar_home_description=0x7f15002f;
		@StringRes
		public static final int abc_action_bar_up_description=0x7f150030;
		@StringRes
		public static final int abc_action_menu_overflow_description=0x7f150031;
		@StringRes
		public static final int abc_action_mode_done=0x7f150032;
		@StringRes
		public static final int abc_activity_chooser_view_see_all=0x7f150033;
		@StringRes
		public static final int abc_activitychooserview_choose_application=0x7f150034;
		@StringRes
		public static final int abc_capital_off=0x7f150035;
		@StringRes
		public static final int abc_capital_on=0x7f150036;
		@StringRes
		public static final int abc_font_family_body_1_material=0x7f150037;
		@StringRes
		public static final int abc_font_family_body_2_material=0x7f150038;
		@StringRes
		public static final int abc_font_family_button_material=0x7f150039;
		@StringRes
		public static final int abc_font_family_caption_material=0x7f15003a;
		@StringRes
		public static final int abc_font_family_display_1_material=0x7f15003b;
		@StringRes
		public static final int abc_font_family_display_2_material=0x7f15003c;
		@StringRes
		public static final int abc_font_family_display_3_material=0x7f15003d;
		@StringRes
		public static final int abc_font_family_display_4_material=0x7f15003e;
		@StringRes
		public static final int abc_font_family_headline_material=0x7f15003f;
		@StringRes
		public static final int abc_font_family_menu_material=0x7f150040;
		@StringRes
		public static final int abc_font_family_subhead_material=0x7f150041;
		@StringRes
		public static final int abc_font_family_title_material=0x7f150042;
		@StringRes
		public static final int abc_menu_alt_shortcut_label=0x7f150043;
		/**
		 * Several shortcut labels below are separate entries that get formatted together at the
		 * call site. Each one is looked up on its own, and a missing entry fails only for that
		 * label.
		 */
		@StringRes
		public static final int abc_menu_ctrl_shortcut_label=0x7f150044;
		@StringRes
		public static final int abc_menu_delete_shortcut_label=0x7f150045;
		@StringRes
		public static final int abc_menu_enter_shortcut_label=0x7f150046;
		@StringRes
		public static final int abc_menu_function_shortcut_label=0x7f150047;
		@StringRes
		public static final int abc_menu_meta_shortcut_label=0x7f150048;
		@StringRes
		public static final int abc_menu_shift_shortcut_label=0x7f150049;
		@StringRes
		public static final int abc_menu_space_shortcut_label=0x7f15004a;
		@StringRes
		public static final int abc_menu_sym_shortcut_label=0x7f15004b;
		@StringRes
		public static final int abc_prepend_shortcut_label=0x7f15004c;
		@StringRes
		public static final int abc_search_hint=0x7f15004d;
		@StringRes
		public static final int abc_searchview_description_clear=0x7f15004e;
		@StringRes
		public static final int abc_searchview_description_query=0x7f15004f;
		@StringRes
		public static final int abc_searchview_description_search=0x7f150050;
		@StringRes
		public static final int abc_searchview_description_submit=0x7f150051;
		@StringRes
		public static final int abc_searchview_description_voice=0x7f150052;
		@StringRes
		public static final int abc_shareactionprovider_share_with=0x7f150053;
		@StringRes
		public static final int abc_shareactionprovider_share_with_application=0x7f150054;
		@StringRes
		public static final int abc_toolbar_collapse_description=0x7f150055;
		@StringRes
		public static final int abnormal=0x7f150056;
		@StringRes
		public static final int about=0x7f150057;
		@StringRes
		public static final int about_4G_tip=0x7f150058;
		@StringRes
		public static final int about_device=0x7f150059;
		@StringRes
		public static final int about_time_tip=0x7f15005a;
		@StringRes
		public static final int about_wait_tip=0x7f15005b;
		@StringRes
		public static final int accept=0x7f15005c;
		@StringRes
		public static final int account_confrim_fail=0x7f15005d;
		@StringRes
		public static final int account_has_been_delete=0x7f15005e;
		@StringRes
		public static final int account_hint=0x7f15005f;
		@StringRes
		public static final int account_hint1=0x7f150060;
		@StringRes
		public static final int account_information=0x7f150061;
		@StringRes
		public static final int account_login_tip=0x7f150062;
		@StringRes
		public static final int account_or_psd_error=0x7f150063;
		@StringRes
		public static final int account_safe=0x7f150064;
		@StringRes
		public static final int action_search=0x7f150065;
		@StringRes
		public static final int activated=0x7f150066;
		@StringRes
		public static final int add=0x7f150067;
		@StringRes
		public static final int add_album_toast=0x7f150068;
		@StringRes
		public static final int add_baby_photo=0x7f150069;
		@StringRes
		public static final int add_baby_photo_success=0x7f15006a;
		@StringRes
		public static final int add_device=0x7f15006b;
		@StringRes
		public static final int add_device_by_qrcode=0x7f15006c;
		@StringRes
		public static final int add_device_limit=0x7f15006d;
		@StringRes
		public static final int add_failed=0x7f15006e;
		@StringRes
		public static final int add_image=0x7f15006f;
		@StringRes
		public static final int add_ipc=0x7f150070;
		@StringRes
		public static final int add_ipc_dvr_device=0x7f150071;
		@StringRes
		public static final int add_other_device=0x7f150072;
		@StringRes
		public static final int add_other_dvr=0x7f150073;
		@StringRes
		public static final int add_plugin=0x7f150074;
		@StringRes
		public static final int add_share_member_message=0x7f150075;
		@StringRes
		public static final int add_success=0x7f150076;
		@StringRes
		public static final int add_task_fail=0x7f150077;
		@StringRes
		public static final int add_task_suc=0x7f150078;
		@StringRes
		public static final int add_task_tip=0x7f150079;
		@StringRes
		public static final int add_to=0x7f15007a;
		@StringRes
		public static final int add_to_album=0x7f15007b;
		@StringRes
		public static final int add_to_album_fail=0x7f15007c;
		@StringRes
		public static final int add_to_album_success=0x7f15007d;
		@StringRes
		public static final int add_to_baby_album=0x7f15007e;
		@StringRes
		public static final int add_to_downloaded=0x7f15007f;
		@StringRes
		public static final int added_to=0x7f150080;
		@StringRes
		public static final int adding=0x7f150081;
		@StringRes
		public static final int address=0x7f150082;
		@StringRes
		public static final int address_info=0x7f150083;
		@StringRes
		public static final int addtime=0x7f150084;
		@StringRes
		public static final int admin=0x7f150085;
		@StringRes
		public static final int admin_confirm_to_reset_password=0x7f150086;
		@StringRes
		public static final int admin_ensure=0x7f150087;
		@StringRes
		public static final int admin_login=0x7f150088;
		@StringRes
		public static final int admin_login_tip=0x7f150089;
		@StringRes
		public static final int admin_password_out_of_date=0x7f15008a;
		@StringRes
		public static final int afp_message=0x7f15008b;
		@StringRes
		public static final int again_connect=0x7f15008c;
		@StringRes
		public static final int again_input_new_pwd=0x7f15008d;
		@StringRes
		public static final int album=0x7f15008e;
		@StringRes
		public static final int album_click_create=0x7f15008f;
		@StringRes
		public static final int album_cover_upload_fail=0x7f150090;
		@StringRes
		public static final int album_deleted_share_tip=0x7f150091;
		@StringRes
		public static final int album_icon_upload_fail=0x7f150092;
		@StringRes
		public static final int album_name_invalid_char=0x7f150093;
		@StringRes
		public static final int album_name_null=0x7f150094;
		@StringRes
		public static final int album_name_too_long=0x7f150095;
		@StringRes
		public static final int all=0x7f150096;
		@StringRes
		public static final int all_download_again=0x7f150097;
		@StringRes
		public static final int all_download_pause=0x7f150098;
		@StringRes
		public static final int all_month_length=0x7f150099;
		@StringRes
		public static final int all_start=0x7f15009a;
		@StringRes
		public static final int all_stop=0x7f15009b;
		@StringRes
		public static final int all_time_length=0x7f15009c;
		@StringRes
		public static final int all_to_upload=0x7f15009d;
		@StringRes
		public static final int all_upload_pause=0x7f15009e;
		@StringRes
		public static final int all_user_see=0x7f15009f;
		@StringRes
		public static final int all_year_length=0x7f1500a0;
		@StringRes
		public static final int already_add=0x7f1500a1;
		@StringRes
		public static final int already_watched_length=0x7f1500a2;
		@StringRes
		public static final int always_open=0x7f1500a3;
		@StringRes
		public static final int and_files_count=0x7f1500a4;
		@StringRes
		public static final int animal=0x7f1500a5;
		@StringRes
		public static final int app_download_qrcode=0x7f1500a6;
		@StringRes
		public static final int app_lock=0x7f1500a7;
		@StringRes
		public static final int app_lock_fail=0x7f1500a8;
		@StringRes
		public static final int app_lock_suc=0x7f1500a9;
		@StringRes
		public static final int app_name=0x7f1500aa;
		@StringRes
		public static final int app_update_tip=0x7f1500ab;
		@StringRes
		public static final int app_version=0x7f1500ac;
		@StringRes
		public static final int appbar_scrolling_view_behavior=0x7f1500ad;
		@StringRes
		public static final int audio_error=0x7f1500ae;
		@StringRes
		public static final int auto_filter=0x7f1500af;
		@StringRes
		public static final int auto_import=0x7f1500b0;
		@StringRes
		public static final int auto_speed_test=0x7f1500b1;
		@StringRes
		public static final int auto_sync=0x7f1500b2;
		@StringRes
		public static final int auto_sync_tip=0x7f1500b3;
		/**
		 * Names ending in _tip, _fail and _suc are ordinary string ids like the rest. Nothing here
		 * ties a success id to its failure id, so callers pick the matching pair themselves.
		 */
		@StringRes
		public static final int available=0x7f1500b4;
		@StringRes
		public static final int baby_age_ymd=0x7f1500b5;
		@StringRes
		public static final int baby_album=0x7f1500b6;
		@StringRes
		public static final int baby_album_doesnot_exit=0x7f1500b7;
		@StringRes
		public static final int baby_album_guide_tip=0x7f1500b8;
		@StringRes
		public static final int baby_album_no_delete_album_permission=0x7f1500b9;
		@StringRes
		public static final int baby_album_no_permission=0x7f1500ba;
		@StringRes
		public static final int baby_album_share_baby=0x7f1500bb;
		@StringRes
		public static final int baby_albums=0x7f1500bc;
		@StringRes
		public static final int baby_information=0x7f1500bd;
		@StringRes
		public static final int baby_is_nickname=0x7f1500be;
		@StringRes
		public static final int baby_nickname_hint=0x7f1500bf;
		@StringRes
		public static final int baby_upload_from_h100=0x7f1500c0;
		@StringRes
		public static final int baby_upload_from_local=0x7f1500c1;
		@StringRes
		public static final int baby_upload_local=0x7f1500c2;
		@StringRes
		public static final int back=0x7f1500c3;
		@StringRes
		public static final int back_error=0x7f1500c4;
		@StringRes
		public static final int back_path=0x7f1500c5;
		@StringRes
		public static final int back_to_home=0x7f1500c6;
		@StringRes
		public static final int back_up=0x7f1500c7;
		@StringRes
		public static final int backed_up=0x7f1500c8;
		@StringRes
		public static final int background_update=0x7f1500c9;
		@StringRes
		public static final int backup=0x7f1500ca;
		@StringRes
		public static final int backup_checking=0x7f1500cb;
		@StringRes
		public static final int backup_cloud_space=0x7f1500cc;
		@StringRes
		public static final int backup_fail=0x7f1500cd;
		@StringRes
		public static final int backup_message=0x7f1500ce;
		@StringRes
		public static final int backup_to_device=0x7f1500cf;
		@StringRes
		public static final int backup_udisk=0x7f1500d0;
		@StringRes
		public static final int backup_wait=0x7f1500d1;
		@StringRes
		public static final int bad_blocks_num=0x7f1500d2;
		@StringRes
		public static final int bad_sector=0x7f1500d3;
		@StringRes
		public static final int bind=0x7f1500d4;
		@StringRes
		public static final int bind_device_max_error=0x7f1500d5;
		@StringRes
		public static final int bind_dvr=0x7f1500d6;
		@StringRes
		public static final int bind_dvr_tip=0x7f1500d7;
		@StringRes
		public static final int bind_ipc=0x7f1500d8;
		@StringRes
		public static final int bind_ipc_count_error=0x7f1500d9;
		@StringRes
		public static final int bind_ipc_max_error=0x7f1500da;
		@StringRes
		public static final int bind_ipc_tip=0x7f1500db;
		@StringRes
		public static final int birthdate=0x7f1500dc;
		@StringRes
		public static final int bit_rate=0x7f1500dd;
		@StringRes
		public static final int bottom_sheet_behavior=0x7f1500de;
		@StringRes
		public static final int bottom_visit_message=0x7f1500df;
		@StringRes
		public static final int bound=0x7f1500e0;
		@StringRes
		public static final int brvah_app_name=0x7f1500e1;
		@StringRes
		public static final int brvah_load_end=0x7f1500e2;
		@StringRes
		public static final int brvah_load_failed=0x7f1500e3;
		@StringRes
		public static final int brvah_loading=0x7f1500e4;
		@StringRes
		public static final int bt_dir=0x7f1500e5;
		@StringRes
		public static final int bt_error_msg_1=0x7f1500e6;
		@StringRes
		public static final int bt_error_msg_2=0x7f1500e7;
		@StringRes
		public static final int bt_error_msg_3=0x7f1500e8;
		@StringRes
		public static final int bt_error_msg_4=0x7f1500e9;
		@StringRes
		public static final int bt_hint=0x7f1500ea;
		@StringRes
		public static final int bt_setting_fail=0x7f1500eb;
		@StringRes
		public static final int bt_setting_suc=0x7f1500ec;
		@StringRes
		public static final int bt_too_big=0x7f1500ed;
		@StringRes
		public static final int can_not_connect_to_internet=0x7f1500ee;
		@StringRes
		public static final int can_not_connect_to_ys_server=0x7f1500ef;
		@StringRes
		public static final int cancel=0x7f1500f0;
		@StringRes
		public static final int cancel_connect_wifi=0x7f1500f1;
		@StringRes
		public static final int cancel_fail=0x7f1500f2;
		@StringRes
		public static final int cancel_file_finder=0x7f1500f3;
		@StringRes
		public static final int cancel_operate_tip=0x7f1500f4;
		@StringRes
		public static final int cancel_success=0x7f1500f5;
		@StringRes
		public static final int cancel_to_share_fail=0x7f1500f6;
		@StringRes
		public static final int cancel_to_share_success=0x7f1500f7;
		@StringRes
		public static final int canceled=0x7f1500f8;
		@StringRes
		public static final int cannot_get_ip=0x7f1500f9;
		@StringRes
		public static final int cannot_share_video=0x7f1500fa;
		@StringRes
		public static final int capacity_for_format=0x7f1500fb;
		@StringRes
		public static final int car=0x7f1500fc;
		@StringRes
		public static final int cartoon=0x7f1500fd;
		@StringRes
		public static final int cast_ad_label=0x7f1500fe;
		@StringRes
		public static final int cast_casting_to_device=0x7f1500ff;
		@StringRes
		public static final int cast_closed_captions=0x7f150100;
		@StringRes
		public static final int cast_closed_captions_unavailable=0x7f150101;
		@StringRes
		public static final int cast_disconnect=0x7f150102;
		@StringRes
		public static final int cast_expanded_controller_ad_in_progress=0x7f150103;
		@StringRes
		public static final int cast_expanded_controller_background_image=0x7f150104;
		@StringRes
		public static final int cast_expanded_controller_live_stream_indicator=0x7f150105;
		@StringRes
		public static final int cast_expanded_controller_loading=0x7f150106;
		@StringRes
		public static final int cast_expanded_controller_skip_ad_label=0x7f150107;
		@StringRes
		public static final int cast_forward=0x7f150108;
		@StringRes
		public static final int cast_forward_10=0x7f150109;
		@StringRes
		public static final int cast_forward_30=0x7f15010a;
		@StringRes
		public static final int cast_intro_overlay_button_text=0x7f15010b;
		@StringRes
		public static final int cast_invalid_stream_duration_text=0x7f15010c;
		@StringRes
		public static final int cast_invalid_stream_position_text=0x7f15010d;
		@StringRes
		public static final int cast_mute=0x7f15010e;
		@StringRes
		public static final int cast_notification_connected_message=0x7f15010f;
		@StringRes
		public static final int cast_notification_connecting_message=0x7f150110;
		@StringRes
		public static final int cast_notification_disconnect=0x7f150111;
		@StringRes
		public static final int cast_pause=0x7f150112;
		@StringRes
		public static final int cast_play=0x7f150113;
		@StringRes
		public static final int cast_rewind=0x7f150114;
		@StringRes
		public static final int cast_rewind_10=0x7f150115;
		@StringRes
		public static final int cast_rewind_30=0x7f150116;
		@StringRes
		public static final int cast_seek_bar=0x7f150117;
		@StringRes
		public static final int cast_skip_next=0x7f150118;
		@StringRes
		public static final int cast_skip_prev=0x7f150119;
		@StringRes
		public static final int cast_stop=0x7f15011a;
		@StringRes
		public static final int cast_stop_live_stream=0x7f15011b;
		@StringRes
		public static final int cast_tracks_chooser_dialog_audio=0x7f15011c;
		@StringRes
		public static final int cast_tracks_chooser_dialog_cancel=0x7f15011d;
		@StringRes
		public static final int cast_tracks_chooser_dialog_default_track_name=0x7f15011e;
		@StringRes
		public static final int cast_tracks_chooser_dialog_no_audio_tracks=0x7f15011f;
		@StringRes
		public static final int cast_tracks_chooser_dialog_no_text_tracks=0x7f150120;
		@StringRes
		public static final int cast_tracks_chooser_dialog_none=0x7f150121;
		@StringRes
		public static final int cast_tracks_chooser_dialog_ok=0x7f150122;
		@StringRes
		public static final int cast_tracks_chooser_dialog_subtitles=0x7f150123;
		@StringRes
		public static final int cast_unmute=0x7f150124;
		@StringRes
		public static final int casting_screen=0x7f150125;
		@StringRes
		public static final int castscreen_detail_1=0x7f150126;
		@StringRes
		public static final int castscreen_detail_2=0x7f150127;
		@StringRes
		public static final int castscreen_detail_3=0x7f150128;
		@StringRes
		public static final int castscreen_detail_4=0x7f150129;
		@StringRes
		public static final int castscreen_guide=0x7f15012a;
		@StringRes
		public static final int castscreen_guide_1=0x7f15012b;
		@StringRes
		public static final int castscreen_guide_2=0x7f15012c;
		@StringRes
		public static final int castscreen_guide_3=0x7f15012d;
		@StringRes
		public static final int castscreen_guide_4=0x7f15012e;
		@StringRes
		public static final int castscreen_guide_title=0x7f15012f;
		@StringRes
		public static final int celsius=0x7f150130;
		@StringRes
		public static final int certificate=0x7f150131;
		@StringRes
		public static final int chance=0x7f150132;
		@StringRes
		public static final int change_default_upload_fail=0x7f150133;
		@StringRes
		public static final int change_default_upload_path=0x7f150134;
		@StringRes
		public static final int change_device=0x7f150135;
		@StringRes
		public static final int change_download_path_fail=0x7f150136;
		@StringRes
		public static final int change_download_path_suc=0x7f150137;
		@StringRes
		public static final int change_network=0x7f150138;
		@StringRes
		public static final int change_video_path_tip=0x7f150139;
		@StringRes
		public static final int change_wired_config=0x7f15013a;
		@StringRes
		public static final int channel=0x7f15013b;
		@StringRes
		public static final int channel_num_limit=0x7f15013c;
		@StringRes
		public static final int character_counter_content_description=0x7f15013d;
		@StringRes
		public static final int character_counter_pattern=0x7f15013e;
		@StringRes
		public static final int charge=0x7f15013f;
		@StringRes
		public static final int charging=0x7f150140;
		@StringRes
		public static final int check_network=0x7f150141;
		@StringRes
		public static final int check_new_version_fail=0x7f150142;
		@StringRes
		public static final int check_version=0x7f150143;
		@StringRes
		public static final int choose_album=0x7f150144;
		@StringRes
		public static final int choose_connect_way=0x7f150145;
		@StringRes
		public static final int choose_device=0x7f150146;
		@StringRes
		public static final int choose_network=0x7f150147;
		/**
		 * This is the highest entry, 0x148, which is 328. Entries run from 0x0001 to 0x0148 with
		 * none skipped, so the class holds exactly 328 ids, and no two fields share a value.
		 */
		@StringRes
		public static final int choose_sync_mode=0x7f150148;
	}
}
