package com.jalvora.histor.ui.fragments.h100;

import com.jalvora.histor.ui.activities.w100new.HSWDeviceSadpInfoFragment;

/**
 * One found box in the set-up flow's device pager; it holds its SadpInfoBean "bean" argument as
 * the W100 pager's page does.
 */
public class HSSadpInfoV3Fragment extends HSWDeviceSadpInfoFragment {
}
