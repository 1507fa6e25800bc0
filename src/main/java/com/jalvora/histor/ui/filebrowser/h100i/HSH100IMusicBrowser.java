/*
 * Browses music files with the H_MUSIC filter. It reads a stored frame time keyed by the current
 * device serial, this filter's type, time mode and "0000". On each resume it clears the
 * application's file item and rereads that value. If no headers are held yet, it calls
 * h100iLoadLocal when the value is zero or more and h100iLoadFrame otherwise.
 */
package com.jalvora.histor.ui.filebrowser.h100i;

import android.content.Context;

import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocalDao;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.utils.HSH100Util;

public class HSH100IMusicBrowser extends HSH100IBaseBrowser {
    private boolean onResume = false;
    long frameMTime ;

    public HSH100IMusicBrowser(Context context) {
        super(context);
        initView(HSFileManager.FileTypeFilter.H_MUSIC);
        frameMTime = HSFrameLocalDao.getInstance().getFrameMTime(HSDeviceInfo.CURRENT_SN,
                HSH100Util.getType(fileTypeFilter), HSModeType.TimeMode.getModeType(), "0000");
    }

    @Override
    public void onResume() {
        HSApplication.getInstance().clearFileItem();
        frameMTime = HSFrameLocalDao.getInstance().getFrameMTime(HSDeviceInfo.CURRENT_SN,
                HSH100Util.getType(fileTypeFilter), HSModeType.TimeMode.getModeType(), "0000");
        // Skips loading when headers already exist, so resuming keeps the current list.
        if (headerIdList.size() <= 0){
            if (frameMTime >= 0){
                h100iLoadLocal(false,mode,"0000",frameMTime,fileTypeFilter);
            }else {
                h100iLoadFrame(false,mode,"0000",frameMTime, fileTypeFilter);
            }
        }
        callBackViewChange.shouldHideView(false);
    }

    @Override
    public void resetDataRefresh() {
        super.resetDataRefresh();
    }
}
