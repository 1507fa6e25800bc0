package com.jalvora.histor;
import android.support.annotation.AttrRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;

/**
 * Holds only static final int fields with literal initializers, so every value is a compile-time
 * constant that can appear in annotation arguments and in switch case labels. The compiler also
 * copies these values into every class that reads them. Changing a number here therefore has no
 * effect on already compiled callers until they are rebuilt as well.
 */
public final class R2 {

  /**
   * Ids of theme attributes. An attribute id names a slot that a theme or style fills; it is not
   * itself a color, size or drawable. Its value has to be looked up through the theme, for example
   * with obtainStyledAttributes or resolveAttribute.
   */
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
    /**
     * A field named attr inside the class named attr is legal Java. Callers reach it as
     * R2.attr.attr, which must not be confused with the enclosing class.
     */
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
    /**
     * Last attribute entry, 0x00b1 = 177. Each id must stay unique within its type, or two names
     * would resolve to the same resource.
     */
    @AttrRes
    public static final int chipStartPadding = 0x7f0400b1;
  }

  /**
   * Ids of boolean resources, all sharing the 0x7f05 prefix with entries 0x0001 to 0x0005. The id
   * must be passed to Resources.getBoolean to get the actual true or false. The id itself is
   * always a non-zero int, so it cannot be tested as a flag.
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
   * Ids of color resources, all sharing the 0x7f06 prefix. Entries run 0x0148 to 0x01c6 in name
   * order, which makes 127 fields. The entry numbers do not start at 0x0001, so an entry's
   * position in this class is not its offset from the start of the type.
   */
  public static final class color {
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
    /**
     * This name, like text_color_selector, may resolve to a color state list rather than a single
     * color. It should then be read with getColorStateList so the state-dependent values are kept.
     */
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
    /**
     * Resolving any of these ids through Resources when the app's resource table has no matching
     * entry throws Resources.NotFoundException. This class and the packaged resources must
     * therefore be built together.
     */
    @ColorRes
    public static final int white = 0x7f0601c4;
    @ColorRes
    public static final int yahei = 0x7f0601c5;
    @ColorRes
    public static final int yellow_text = 0x7f0601c6;
  }
}
