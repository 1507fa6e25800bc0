package com.jalvora.histor;

import android.support.annotation.ArrayRes;
import android.support.annotation.AttrRes;

/**
 * Holds resource IDs as compile-time constants. Every field is static final int with a literal
 * value, so javac copies the number into each class that reads it. A changed value only takes
 * effect after those classes are recompiled. The same property lets these fields appear as
 * annotation arguments and as switch case labels.
 */
public final class R2 {

    /**
     * Every ID here follows the Android 0xPPTTEEEE layout: a package byte, a type byte, then a
     * 16-bit entry index. This group uses package byte 0x7f and type byte 0x03. For example,
     * 0x7f03000a splits into package 0x7f, type 0x03 and entry 0x000a (10).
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
        /**
         * The value is the ID of an array resource, not a count. 0x7f030006 carries entry index 6.
         */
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
        /**
         * Highest array entry, 0x000d (13), matching the thirteen fields in this class.
         */
        @ArrayRes
        public static final int pref_entry_values_player = 0x7f03000d;
    }

    /**
     * Same layout as the array group but with type byte 0x04, so no attribute ID can equal an
     * array ID. Example: 0x7f04020c is package 0x7f, type 0x04, entry 0x020c (524).
     */
    public static final class attr {

        /**
         * This is the only attribute whose entry index sits apart from the rest: entry 0x003e
         * (62), against the unbroken run 0x01ee to 0x031c that follows. Java allows a field to
         * share its name with its enclosing class, so it is reached as R2.attr.attr.
         */
        @AttrRes
        public static final int attr = 0x7f04003e;
        /**
         * From here to the end of the class, entry indexes rise by exactly one per field, in ASCII
         * order of the names. The run goes from 0x01ee to 0x031c, which is 303 consecutive
         * entries. An ID added by hand must not repeat one already used in this type, because
         * lookups go by number alone.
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
        /**
         * The entry index crosses from 0x01ff to 0x0200 here with no gap, so the run is not split
         * at byte boundaries.
         */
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
        /**
         * ASCII order puts uppercase letters before the underscore. progressBarPadding (0x0205),
         * progressBarStyle (0x0206) and progressMax (0x0207) therefore come before progress_color
         * (0x0208), because 'B' and 'M' sort below '_'.
         */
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
        /**
         * The rfs_ names follow reverseLayout only because 'f' sorts after 'e'. The prefix gets no
         * numbering of its own; its entries simply continue the run at 0x022e.
         */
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
        /**
         * The same uppercase-before-underscore rule puts shadowWidth (0x025a) ahead of
         * shadow_color (0x025b).
         */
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
        /**
         * theme is also an attribute ID, entry 0x02d2 (722), not a theme style. Passing it to code
         * that applies a style resource would look up the wrong type.
         */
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
         * value names an attribute ID like its neighbours valueColor and valueSize. Its entry
         * 0x0308 (776) is a resource index, not a stored value.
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
        /**
         * This is the last entry, 0x031c (796). 796 - 494 + 1 = 303, which matches the count of
         * fields from percent onward and confirms the run has no holes.
         */
        @AttrRes
        public static final int zOrderOnTop = 0x7f04031c;

    }
}
