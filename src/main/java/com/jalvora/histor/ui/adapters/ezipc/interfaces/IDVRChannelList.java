/*
 * Lets a DVR channel list register the single listener for its item actions.
 */
package com.jalvora.histor.ui.adapters.ezipc.interfaces;

public interface IDVRChannelList {

    void setOnItemManipulateListener(OnDVRChannelItemManipulateListener listener);
}
