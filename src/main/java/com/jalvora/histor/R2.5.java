package com.jalvora.histor;

import android.support.annotation.ColorRes;

/**
 * Holds Android color resource IDs as static final ints. Because they are compile-time constants,
 * they can be used where Java requires constants, such as annotation arguments and switch case
 * labels. A mutable field could not be used in those places.
 */
public final class R2 {

  /**
   * The nested class name is lowercase, matching the "color" resource type. Every value in it
   * shares the 0x7f06 prefix: 0x7f is the app package and 0x06 is the type. Only the low 16 bits
   * differ from entry to entry.
   */
  public static final class color {
    @ColorRes
    public static final int CFFE8F1F8=0x7f06001e;

    @ColorRes
    public static final int CFFF6F8FC=0x7f06001f;

    @ColorRes
    public static final int C_323232=0x7f060020;

    @ColorRes
    public static final int C_4b4e59=0x7f060021;

    @ColorRes
    public static final int C_4d4e59=0x7f060022;

    @ColorRes
    public static final int C_808080=0x7f060023;

    @ColorRes
    public static final int C_dbdbdb=0x7f060024;

    @ColorRes
    public static final int C_f2f2f2=0x7f060025;

    @ColorRes
    public static final int C_f3f7ff=0x7f060026;

    @ColorRes
    public static final int C_f4f4f4=0x7f060027;

    @ColorRes
    public static final int C_fff3f7ff=0x7f060028;

    @ColorRes
    public static final int Ca8d1ff=0x7f060029;

    @ColorRes
    public static final int Caaaaaa=0x7f06002a;

    @ColorRes
    public static final int Cbababa=0x7f06002b;

    @ColorRes
    public static final int Cbadbff=0x7f06002c;

    @ColorRes
    public static final int Cbdbcbc=0x7f06002d;

    @ColorRes
    public static final int Cblack=0x7f06002e;

    @ColorRes
    public static final int Ccccccc=0x7f06002f;

    @ColorRes
    public static final int Cccf94c58=0x7f060030;

    @ColorRes
    public static final int Cddebff=0x7f060031;

    @ColorRes
    public static final int Ce0e3eb=0x7f060032;

    @ColorRes
    public static final int Ce4e9f3=0x7f060033;

    @ColorRes
    public static final int Ce8edf7=0x7f060034;

    @ColorRes
    public static final int Ce9ebf2=0x7f060035;

    @ColorRes
    public static final int Ce9f6ff=0x7f060036;

    @ColorRes
    public static final int Cfe5753=0x7f060037;

    @ColorRes
    public static final int Cff1515=0x7f060038;

    @ColorRes
    public static final int Cff424f=0x7f060039;

    @ColorRes
    public static final int Cff5a55=0x7f06003a;

    @ColorRes
    public static final int Cff645e=0x7f06003b;

    @ColorRes
    public static final int Cffa20f=0x7f06003c;

    @ColorRes
    public static final int Cffc2c3c7=0x7f06003d;

    @ColorRes
    public static final int Cffd1d4dc=0x7f06003e;

    @ColorRes
    public static final int Cffdbdddf=0x7f06003f;

    @ColorRes
    public static final int Cfffcf1=0x7f060040;

    @ColorRes
    public static final int Cffffff=0x7f060041;

    /**
     * This name looks like a hex color, as do many names here, but the field holds a resource ID.
     * Passing it straight to a method that expects an ARGB int paints the ID's bits, not this
     * color.
     */
    @ColorRes
    public static final int FF919BB0=0x7f060042;

    @ColorRes
    public static final int FFF5F7FA=0x7f060043;

    /**
     * The entries sort by character code, so every name that starts with an uppercase letter comes
     * before the lowercase ones. FFF5F7FA is 0x7f060043 and a1_blue_color is 0x7f060044.
     */
    @ColorRes
    public static final int a1_blue_color=0x7f060044;

    @ColorRes
    public static final int a1_orange_color=0x7f060045;

    /**
     * The IDs are contiguous in name order, so one number does not stay tied to one name when
     * names are added or removed. Store or compare the field, never the literal number.
     */
    @ColorRes
    public static final int abc_background_cache_hint_selector_material_dark=0x7f060046;

    @ColorRes
    public static final int abc_background_cache_hint_selector_material_light=0x7f060047;

    @ColorRes
    public static final int abc_btn_colored_borderless_text_material=0x7f060048;

    @ColorRes
    public static final int abc_btn_colored_text_material=0x7f060049;

    @ColorRes
    public static final int abc_color_highlight_material=0x7f06004a;

    @ColorRes
    public static final int abc_hint_foreground_material_dark=0x7f06004b;

    @ColorRes
    public static final int abc_hint_foreground_material_light=0x7f06004c;

    @ColorRes
    public static final int abc_input_method_navigation_guard=0x7f06004d;

    @ColorRes
    public static final int abc_primary_text_disable_only_material_dark=0x7f06004e;

    @ColorRes
    public static final int abc_primary_text_disable_only_material_light=0x7f06004f;

    @ColorRes
    public static final int abc_primary_text_material_dark=0x7f060050;

    @ColorRes
    public static final int abc_primary_text_material_light=0x7f060051;

    @ColorRes
    public static final int abc_search_url_text=0x7f060052;

    @ColorRes
    public static final int abc_search_url_text_normal=0x7f060053;

    @ColorRes
    public static final int abc_search_url_text_pressed=0x7f060054;

    @ColorRes
    public static final int abc_search_url_text_selected=0x7f060055;

    @ColorRes
    public static final int abc_secondary_text_material_dark=0x7f060056;

    @ColorRes
    public static final int abc_secondary_text_material_light=0x7f060057;

    @ColorRes
    public static final int abc_tint_btn_checkable=0x7f060058;

    @ColorRes
    public static final int abc_tint_default=0x7f060059;

    @ColorRes
    public static final int abc_tint_edittext=0x7f06005a;

    @ColorRes
    public static final int abc_tint_seek_thumb=0x7f06005b;

    @ColorRes
    public static final int abc_tint_spinner=0x7f06005c;

    @ColorRes
    public static final int abc_tint_switch_track=0x7f06005d;

    @ColorRes
    public static final int accent_material_dark=0x7f06005e;

    @ColorRes
    public static final int accent_material_light=0x7f06005f;

    @ColorRes
    public static final int active_color=0x7f060060;

    @ColorRes
    public static final int add_title_text_color=0x7f060061;

    @ColorRes
    public static final int alpha_20_black=0x7f060062;

    @ColorRes
    public static final int application_bg=0x7f060063;

    @ColorRes
    public static final int articletext_backcolor=0x7f060064;

    @ColorRes
    public static final int auto_blue_text=0x7f060065;

    @ColorRes
    public static final int auto_tip_text=0x7f060066;

    @ColorRes
    public static final int auto_wifi_blue=0x7f060067;

    @ColorRes
    public static final int auto_wifi_red=0x7f060068;

    @ColorRes
    public static final int auto_wifi_tip_red=0x7f060069;

    @ColorRes
    public static final int back_up_text=0x7f06006a;

    @ColorRes
    public static final int background_floating_material_dark=0x7f06006b;

    @ColorRes
    public static final int background_floating_material_light=0x7f06006c;

    @ColorRes
    public static final int background_material_dark=0x7f06006d;

    @ColorRes
    public static final int background_material_light=0x7f06006e;

    @ColorRes
    public static final int background_tab_pressed=0x7f06006f;

    @ColorRes
    public static final int backup_del_btn_ll=0x7f060070;

    @ColorRes
    public static final int backup_del_btn_normal=0x7f060071;

    @ColorRes
    public static final int backup_del_btn_press=0x7f060072;

    @ColorRes
    public static final int bar_text=0x7f060073;

    @ColorRes
    public static final int bar_text_sel=0x7f060074;

    /**
     * Here too the digits in the name are not the value. The field is the resource ID 0x7f060075,
     * and the actual color comes from the resource table at runtime.
     */
    @ColorRes
    public static final int bg_50000000=0x7f060075;

    @ColorRes
    public static final int bg_color=0x7f060076;

    @ColorRes
    public static final int black=0x7f060077;

    @ColorRes
    public static final int black_bg=0x7f060078;

    @ColorRes
    public static final int black_overlay=0x7f060079;

    @ColorRes
    public static final int black_text=0x7f06007a;

    @ColorRes
    public static final int black_text_color_selector=0x7f06007b;

    @ColorRes
    public static final int blue=0x7f06007c;

    @ColorRes
    public static final int blue_text=0x7f06007d;

    @ColorRes
    public static final int bottom_progress=0x7f06007e;

    @ColorRes
    public static final int bottom_progress_solid=0x7f06007f;

    @ColorRes
    public static final int bright_foreground_disabled_material_dark=0x7f060080;

    @ColorRes
    public static final int bright_foreground_disabled_material_light=0x7f060081;

    @ColorRes
    public static final int bright_foreground_inverse_material_dark=0x7f060082;

    @ColorRes
    public static final int bright_foreground_inverse_material_light=0x7f060083;

    @ColorRes
    public static final int bright_foreground_material_dark=0x7f060084;

    @ColorRes
    public static final int bright_foreground_material_light=0x7f060085;

    @ColorRes
    public static final int btn_cancel=0x7f060086;

    @ColorRes
    public static final int btn_color_selector=0x7f060087;

    @ColorRes
    public static final int bule_51a3ff=0x7f060088;

    @ColorRes
    public static final int button_material_dark=0x7f060089;

    @ColorRes
    public static final int button_material_light=0x7f06008a;

    /**
     * Java names are case-sensitive, so c51A3FF, ff51a3ff and bule_51a3ff are three separate
     * fields. They have separate IDs: 0x7f06008b, 0x7f0600d7 and 0x7f060088. Picking the wrong one
     * compiles but selects a different resource.
     */
    @ColorRes
    public static final int c51A3FF=0x7f06008b;

    @ColorRes
    public static final int c8051a3ff=0x7f06008c;

    @ColorRes
    public static final int c80fe5753=0x7f06008d;

    @ColorRes
    public static final int c_60abff=0x7f06008e;

    @ColorRes
    public static final int c_665b5b5b=0x7f06008f;

    @ColorRes
    public static final int c_6694979d=0x7f060090;

    @ColorRes
    public static final int c_fcfdff=0x7f060091;

    @ColorRes
    public static final int c_ff999999=0x7f060092;

    @ColorRes
    public static final int c_ffa92d=0x7f060093;

    @ColorRes
    public static final int cameralist_gray=0x7f060094;

    @ColorRes
    public static final int cardview_dark_background=0x7f060095;

    @ColorRes
    public static final int cardview_light_background=0x7f060096;

    @ColorRes
    public static final int cardview_shadow_end_color=0x7f060097;

    @ColorRes
    public static final int cardview_shadow_start_color=0x7f060098;

    @ColorRes
    public static final int cast_expanded_controller_ad_container_white_stripe_color=0x7f060099;

    @ColorRes
    public static final int cast_expanded_controller_ad_label_background_color=0x7f06009a;

    @ColorRes
    public static final int cast_expanded_controller_background_color=0x7f06009b;

    @ColorRes
    public static final int cast_expanded_controller_progress_text_color=0x7f06009c;

    @ColorRes
    public static final int cast_expanded_controller_seek_bar_progress_background_tint_color=0x7f06009d;

    @ColorRes
    public static final int cast_expanded_controller_text_color=0x7f06009e;

    @ColorRes
    public static final int cast_intro_overlay_background_color=0x7f06009f;

    @ColorRes
    public static final int cast_intro_overlay_button_background_color=0x7f0600a0;

    @ColorRes
    public static final int cast_libraries_material_featurehighlight_outer_highlight_default_color=0x7f0600a1;

    @ColorRes
    public static final int cast_libraries_material_featurehighlight_text_body_color=0x7f0600a2;

    @ColorRes
    public static final int cast_libraries_material_featurehighlight_text_header_color=0x7f0600a3;

    @ColorRes
    public static final int cast_mini_controller_disabled_button_drawable_tint_color=0x7f0600a4;

    /**
     * This name is only two letters long, and nothing here shows what it is used for. Only its ID,
     * 0x7f0600a5, is given.
     */
    @ColorRes
    public static final int cc=0x7f0600a5;

    @ColorRes
    public static final int channel_item_bg=0x7f0600a6;

    @ColorRes
    public static final int color_r1_cancel_color=0x7f0600a7;

    @ColorRes
    public static final int common_bg=0x7f0600a8;

    @ColorRes
    public static final int common_google_signin_btn_text_dark=0x7f0600a9;

    @ColorRes
    public static final int common_google_signin_btn_text_dark_default=0x7f0600aa;

    @ColorRes
    public static final int common_google_signin_btn_text_dark_disabled=0x7f0600ab;

    @ColorRes
    public static final int common_google_signin_btn_text_dark_focused=0x7f0600ac;

    @ColorRes
    public static final int common_google_signin_btn_text_dark_pressed=0x7f0600ad;

    @ColorRes
    public static final int common_google_signin_btn_text_light=0x7f0600ae;

    @ColorRes
    public static final int common_google_signin_btn_text_light_default=0x7f0600af;

    @ColorRes
    public static final int common_google_signin_btn_text_light_disabled=0x7f0600b0;

    @ColorRes
    public static final int common_google_signin_btn_text_light_focused=0x7f0600b1;

    @ColorRes
    public static final int common_google_signin_btn_text_light_pressed=0x7f0600b2;

    @ColorRes
    public static final int common_hint_text=0x7f0600b3;

    @ColorRes
    public static final int common_line=0x7f0600b4;

    @ColorRes
    public static final int common_sub_text=0x7f0600b5;

    @ColorRes
    public static final int common_text=0x7f0600b6;

    @ColorRes
    public static final int common_text_sel=0x7f0600b7;

    @ColorRes
    public static final int contents_text=0x7f0600b8;

    @ColorRes
    public static final int corsor_color=0x7f0600b9;

    @ColorRes
    public static final int dark_bg_20p=0x7f0600ba;

    @ColorRes
    public static final int dark_bg_70p=0x7f0600bb;

    @ColorRes
    public static final int design_bottom_navigation_shadow_color=0x7f0600bc;

    @ColorRes
    public static final int design_default_color_primary=0x7f0600bd;

    @ColorRes
    public static final int design_default_color_primary_dark=0x7f0600be;

    @ColorRes
    public static final int design_error=0x7f0600bf;

    @ColorRes
    public static final int design_fab_shadow_end_color=0x7f0600c0;

    @ColorRes
    public static final int design_fab_shadow_mid_color=0x7f0600c1;

    @ColorRes
    public static final int design_fab_shadow_start_color=0x7f0600c2;

    @ColorRes
    public static final int design_fab_stroke_end_inner_color=0x7f0600c3;

    @ColorRes
    public static final int design_fab_stroke_end_outer_color=0x7f0600c4;

    @ColorRes
    public static final int design_fab_stroke_top_inner_color=0x7f0600c5;

    @ColorRes
    public static final int design_fab_stroke_top_outer_color=0x7f0600c6;

    @ColorRes
    public static final int design_snackbar_background_color=0x7f0600c7;

    @ColorRes
    public static final int design_tint_password_toggle=0x7f0600c8;

    @ColorRes
    public static final int dialog_cancel_text=0x7f0600c9;

    @ColorRes
    public static final int dim_foreground_disabled_material_dark=0x7f0600ca;

    @ColorRes
    public static final int dim_foreground_disabled_material_light=0x7f0600cb;

    @ColorRes
    public static final int dim_foreground_material_dark=0x7f0600cc;

    @ColorRes
    public static final int dim_foreground_material_light=0x7f0600cd;

    @ColorRes
    public static final int dis_text=0x7f0600ce;

    @ColorRes
    public static final int divider=0x7f0600cf;

    @ColorRes
    public static final int edit_backg=0x7f0600d0;

    @ColorRes
    public static final int encode_view=0x7f0600d1;

    @ColorRes
    public static final int error_color_material_dark=0x7f0600d2;

    @ColorRes
    public static final int error_color_material_light=0x7f0600d3;

    @ColorRes
    public static final int event_message_from_tv=0x7f0600d4;

    @ColorRes
    public static final int event_message_play_btn=0x7f0600d5;

    @ColorRes
    public static final int ff444444=0x7f0600d6;

    @ColorRes
    public static final int ff51a3ff=0x7f0600d7;

    @ColorRes
    public static final int foreground_material_dark=0x7f0600d8;

    @ColorRes
    public static final int foreground_material_light=0x7f0600d9;

    @ColorRes
    public static final int fragment_line_color=0x7f0600da;

    @ColorRes
    public static final int gray=0x7f0600db;

    @ColorRes
    public static final int gray_bg=0x7f0600dc;

    @ColorRes
    public static final int gray_item_bg=0x7f0600dd;

    @ColorRes
    public static final int gray_offline_file=0x7f0600de;

    @ColorRes
    public static final int gray_offline_text=0x7f0600df;

    @ColorRes
    public static final int gray_text=0x7f0600e0;

    @ColorRes
    public static final int green_text=0x7f0600e1;

    @ColorRes
    public static final int grey=0x7f0600e2;

    @ColorRes
    public static final int grey_999999=0x7f0600e3;

    @ColorRes
    public static final int grey_a5a5a5=0x7f0600e4;

    @ColorRes
    public static final int grey_f6f6f6=0x7f0600e5;

    @ColorRes
    public static final int grgray=0x7f0600e6;

    @ColorRes
    public static final int grouplayout_item_bg_sel=0x7f0600e7;

    @ColorRes
    public static final int h100_button_background=0x7f0600e8;

    @ColorRes
    public static final int h100_button_text=0x7f0600e9;

    @ColorRes
    public static final int h100_connect_fail_text=0x7f0600ea;

    @ColorRes
    public static final int h100_guide_text=0x7f0600eb;

    @ColorRes
    public static final int header=0x7f0600ec;

    @ColorRes
    public static final int help_button_view=0x7f0600ed;

    @ColorRes
    public static final int help_link=0x7f0600ee;

    @ColorRes
    public static final int help_view=0x7f0600ef;

    @ColorRes
    public static final int highlighted_text_material_dark=0x7f0600f0;

    @ColorRes
    public static final int highlighted_text_material_light=0x7f0600f1;

    @ColorRes
    public static final int ijk_color_blue_100=0x7f0600f2;

    @ColorRes
    public static final int ijk_color_blue_200=0x7f0600f3;

    @ColorRes
    public static final int ijk_color_blue_300=0x7f0600f4;

    @ColorRes
    public static final int ijk_color_blue_400=0x7f0600f5;

    @ColorRes
    public static final int ijk_color_blue_50=0x7f0600f6;

    @ColorRes
    public static final int ijk_color_blue_500=0x7f0600f7;

    @ColorRes
    public static final int ijk_color_blue_600=0x7f0600f8;

    @ColorRes
    public static final int ijk_color_blue_700=0x7f0600f9;

    @ColorRes
    public static final int ijk_color_blue_800=0x7f0600fa;

    @ColorRes
    public static final int ijk_color_blue_900=0x7f0600fb;

    @ColorRes
    public static final int ijk_color_blue_main=0x7f0600fc;

    @ColorRes
    public static final int ijk_transparent_dark=0x7f0600fd;

    @ColorRes
    public static final int leavemessage_gray=0x7f0600fe;

    @ColorRes
    public static final int leavemessage_text_color=0x7f0600ff;

    @ColorRes
    public static final int leavemessage_time_text_color=0x7f060100;

    @ColorRes
    public static final int line_color=0x7f060101;

    @ColorRes
    public static final int loading_text=0x7f060102;

    @ColorRes
    public static final int login_line_color=0x7f060103;

    @ColorRes
    public static final int material_blue_grey_800=0x7f060104;

    @ColorRes
    public static final int material_blue_grey_900=0x7f060105;

    @ColorRes
    public static final int material_blue_grey_950=0x7f060106;

    @ColorRes
    public static final int material_deep_teal_200=0x7f060107;

    @ColorRes
    public static final int material_deep_teal_500=0x7f060108;

    @ColorRes
    public static final int material_grey_100=0x7f060109;

    @ColorRes
    public static final int material_grey_300=0x7f06010a;

    @ColorRes
    public static final int material_grey_50=0x7f06010b;

    @ColorRes
    public static final int material_grey_600=0x7f06010c;

    @ColorRes
    public static final int material_grey_800=0x7f06010d;

    @ColorRes
    public static final int material_grey_850=0x7f06010e;

    @ColorRes
    public static final int material_grey_900=0x7f06010f;

    @ColorRes
    public static final int message_bg=0x7f060110;

    @ColorRes
    public static final int message_button_text=0x7f060111;

    @ColorRes
    public static final int mode_bg=0x7f060112;

    @ColorRes
    public static final int more_color=0x7f060113;

    @ColorRes
    public static final int mtrl_bottom_nav_colored_item_tint=0x7f060114;

    @ColorRes
    public static final int mtrl_bottom_nav_item_tint=0x7f060115;

    @ColorRes
    public static final int mtrl_btn_bg_color_disabled=0x7f060116;

    @ColorRes
    public static final int mtrl_btn_bg_color_selector=0x7f060117;

    @ColorRes
    public static final int mtrl_btn_ripple_color=0x7f060118;

    @ColorRes
    public static final int mtrl_btn_stroke_color_selector=0x7f060119;

    @ColorRes
    public static final int mtrl_btn_text_btn_ripple_color=0x7f06011a;

    @ColorRes
    public static final int mtrl_btn_text_color_disabled=0x7f06011b;

    @ColorRes
    public static final int mtrl_btn_text_color_selector=0x7f06011c;

    @ColorRes
    public static final int mtrl_btn_transparent_bg_color=0x7f06011d;

    @ColorRes
    public static final int mtrl_chip_background_color=0x7f06011e;

    @ColorRes
    public static final int mtrl_chip_close_icon_tint=0x7f06011f;

    @ColorRes
    public static final int mtrl_chip_ripple_color=0x7f060120;

    @ColorRes
    public static final int mtrl_chip_text_color=0x7f060121;

    @ColorRes
    public static final int mtrl_fab_ripple_color=0x7f060122;

    @ColorRes
    public static final int mtrl_scrim_color=0x7f060123;

    @ColorRes
    public static final int mtrl_tabs_colored_ripple_color=0x7f060124;

    @ColorRes
    public static final int mtrl_tabs_icon_color_selector=0x7f060125;

    @ColorRes
    public static final int mtrl_tabs_icon_color_selector_colored=0x7f060126;

    @ColorRes
    public static final int mtrl_tabs_legacy_text_color_selector=0x7f060127;

    @ColorRes
    public static final int mtrl_tabs_ripple_color=0x7f060128;

    @ColorRes
    public static final int mtrl_text_btn_text_color_selector=0x7f060129;

    @ColorRes
    public static final int mtrl_textinput_default_box_stroke_color=0x7f06012a;

    @ColorRes
    public static final int mtrl_textinput_disabled_color=0x7f06012b;

    @ColorRes
    public static final int mtrl_textinput_filled_box_default_background_color=0x7f06012c;

    @ColorRes
    public static final int mtrl_textinput_hovered_box_stroke_color=0x7f06012d;

    @ColorRes
    public static final int my_list_deviver=0x7f06012e;

    @ColorRes
    public static final int name_side_ccabafbf=0x7f06012f;

    @ColorRes
    public static final int name_side_focus_text=0x7f060130;

    @ColorRes
    public static final int normal_color=0x7f060131;

    @ColorRes
    public static final int notification_action_color_filter=0x7f060132;

    @ColorRes
    public static final int notification_icon_bg_color=0x7f060133;

    @ColorRes
    public static final int notification_material_background_media_default_color=0x7f060134;

    @ColorRes
    public static final int on_off_text_selector=0x7f060135;

    @ColorRes
    public static final int opensdk_cameralist_bg=0x7f060136;

    @ColorRes
    public static final int orange_text=0x7f060137;

    @ColorRes
    public static final int page_bg_color=0x7f060138;

    @ColorRes
    public static final int page_change_gray=0x7f060139;

    @ColorRes
    public static final int path_line=0x7f06013a;

    @ColorRes
    public static final int place_autocomplete_prediction_primary_text=0x7f06013b;

    @ColorRes
    public static final int place_autocomplete_prediction_primary_text_highlight=0x7f06013c;

    @ColorRes
    public static final int place_autocomplete_prediction_secondary_text=0x7f06013d;

    @ColorRes
    public static final int place_autocomplete_search_hint=0x7f06013e;

    @ColorRes
    public static final int place_autocomplete_search_text=0x7f06013f;

    @ColorRes
    public static final int place_autocomplete_separator=0x7f060140;

    @ColorRes
    public static final int play_translucent_bg=0x7f060141;

    @ColorRes
    public static final int possible_result_points=0x7f060142;

    @ColorRes
    public static final int preference_fallback_accent_color=0x7f060143;

    @ColorRes
    public static final int preview_quality_color=0x7f060144;

    @ColorRes
    public static final int primary_dark_material_dark=0x7f060145;

    @ColorRes
    public static final int primary_dark_material_light=0x7f060146;

    /**
     * Every value in this class stays inside type 0x06, from 0x7f06001e up to 0x7f060147. An ID
     * outside that range in a color lookup belongs to another resource type.
     */
    @ColorRes
    public static final int primary_material_dark=0x7f060147;
  }
}
