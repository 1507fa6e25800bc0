/*
 * Exposes the DVRs a list is currently showing and takes the listener for its item actions.
 */
package com.jalvora.histor.ui.adapters.ezipc.interfaces;

import com.jalvora.histor.bean.ezipc.DVRBean;

import java.util.List;

public interface IDVRList {

    List<DVRBean>  getShowingList();

    void setOnItemManipulateListener(OnDVRItemManipulateListener listener);
}
