/*
 * Callbacks for an IPC list. Name, detect, delete and plain item taps pass the tapped entry, while
 * refresh and add requests take no argument.
 */
package com.jalvora.histor.ui.adapters.ezipc.interfaces;

import com.jalvora.histor.bean.ezipc.IPCInfoListBean;

public interface OnIPCItemListener {
    void onIPCItemNameClicked(IPCInfoListBean.IPCListBean ipcListBean);

    void onIPCItemDetectiveClicked(IPCInfoListBean.IPCListBean ipcListBean);

    void onIPCItemDeleteClicked(IPCInfoListBean.IPCListBean ipcListBean);

    void onRefreshIPCItem();

    void onIPCItemClicked(IPCInfoListBean.IPCListBean ipcListBean);

    void onAddIPCItemClicked();
}
