/*
 * Shows one H100 file category, chosen by the filter passed to the constructor, and keeps a title
 * that callers read through getTitle.
 */
package com.jalvora.histor.ui.filebrowser;

import android.content.Context;

import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalDao;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IBaseBrowser;
import com.jalvora.histor.utils.HSH100Util;

/**
 * An H100 category browser for any file type filter (such as the iQiyi folder) under a given
 * title; it loads like the H100 video browser.
 */
public class HSH100ICustomBrowser extends HSH100IBaseBrowser {
    private final String title;

    public HSH100ICustomBrowser(Context context, HSFileManager.FileTypeFilter filter, String title) {
        super(context);
        this.title = title;
        initView(filter);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onResume() {
        HSApplication.getInstance().clearFileItem();
        // A frame time of 0 or more for HSDeviceInfo.CURRENT_SN, this filter's type and time mode
        // leads to h100iLoadLocal; a negative one leads to h100iLoadFrame. Loading happens only
        // while headerIdList is empty, so a later resume just clears the shared file list and
        // shows the view.
        long frameMTime = HSFrameLocalDao.getInstance().getFrameMTime(HSDeviceInfo.CURRENT_SN,
                HSH100Util.getType(fileTypeFilter), HSModeType.TimeMode.getModeType(), "0000");
        if (headerIdList.size() <= 0) {
            if (frameMTime >= 0) {
                h100iLoadLocal(false, mode, "0000", frameMTime, fileTypeFilter);
            } else {
                h100iLoadFrame(false, mode, "0000", frameMTime, fileTypeFilter);
            }
        }
        callBackViewChange.shouldHideView(false);
    }
}
