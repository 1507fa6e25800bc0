/*
 * Request body holding a list of IPCListBean items. The list is stored as given, not copied, and
 * there is no getter.
 */
package com.jalvora.histor.network.retrofit2.beans;

import com.jalvora.histor.bean.ezipc.IPCInfoListBean;

import java.util.List;

/**
 * Body of batch_relate_ipc: the channels to bind or unbind.
 */
public class BatchBindDevicesRequestBody {
    private List<IPCInfoListBean.IPCListBean> bind_list;

    public void setBind_list(List<IPCInfoListBean.IPCListBean> bind_list) {
        this.bind_list = bind_list;
    }
}
