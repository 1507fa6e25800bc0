/*
 * Callbacks for a channel list. Delete, detect-image, name and plain item taps each pass the
 * channel, while a request to add a channel passes nothing.
 */
package com.jalvora.histor.ui.adapters.ezipc.interfaces;

import com.jalvora.histor.bean.ezipc.DVRChanelBean;

public interface OnDVRChannelItemManipulateListener {
    void onDVRChannelItemDeleteButtonClicked(DVRChanelBean DVRChanelBean);

    void onDVRChannelItemDetectiveImageViewClicked(DVRChanelBean DVRChanelBean);

    void onDVRChannelItemNameTextViewClicked(DVRChanelBean DVRChanelBean);

    void onAddChannelItemClicked();

    void onDVRChannelItemClicked(DVRChanelBean dvrChanelBean);
}
