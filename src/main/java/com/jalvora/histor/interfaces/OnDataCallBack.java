/*
 * Callback fired when a photo query ends, with the count and the photo list.
 */
package com.jalvora.histor.interfaces;

import com.jalvora.histor.backup.bean.HSPhotoInfo;

import java.util.List;

public interface OnDataCallBack {
    void queryFinish(int count, List<HSPhotoInfo> photoInfoLists);
}
