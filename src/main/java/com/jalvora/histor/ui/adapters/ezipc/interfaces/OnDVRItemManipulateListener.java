/*
 * Callbacks for a list of DVRs with nested channels. Deleting a DVR or adding a channel passes
 * only the DVR. Every channel action passes both the owning DVR and the channel, so the receiver
 * knows where the channel belongs.
 */
package com.jalvora.histor.ui.adapters.ezipc.interfaces;

import com.jalvora.histor.bean.ezipc.DVRBean;
import com.jalvora.histor.bean.ezipc.DVRChanelBean;

// 列表中的点击操作接口，包括 item 的点击和一些button的点击。
public interface OnDVRItemManipulateListener {
    void onDVRItemDeleteClicked(DVRBean dvrBean);
    void onDVRChannelItemDeleteButtonClicked(DVRBean dvrBean, DVRChanelBean channel);
    void onDVRChannelItemDetectClicked(DVRBean dvrBean, DVRChanelBean channel);

    void onDVRChannelItemNameEditTextClicked(DVRBean dvrBean, DVRChanelBean channel);

    void onDVRAddChannelClicked(DVRBean dvr);

    void onDVRChannelItemClicked(DVRBean dvr, DVRChanelBean dvrChanelBean);
}
