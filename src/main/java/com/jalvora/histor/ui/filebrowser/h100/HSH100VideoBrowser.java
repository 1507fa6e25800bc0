/*
 * Lists video files through the inherited frame loader with the video filter. It uses the
 * SortordCtime0_1 order, not the SortordCtime1_0 used by the document and picture browsers. Only
 * the first resume loads, and resetDataRefresh reloads after the base reset.
 */
package com.jalvora.histor.ui.filebrowser.h100;

import android.content.Context;

import com.jalvora.histor.bean.HSSortordType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;

public class HSH100VideoBrowser extends HSH100BaseBrowser {
    /**
     * Guards the first load only; every resume still clears the shared selection.
     */
    private boolean onResume=false;
    public HSH100VideoBrowser(Context context) {
        super(context);
        initView(HSFileManager.FileTypeFilter.H_VIDEO);
    }

    @Override
    public void onResume() {
        HSApplication.getInstance().clearFileItem();
        if(!onResume) {

            h100LoadDataByFrame(false,
                    HSSortordType.SortordCtime0_1.getSortordType(), HSFileManager.FileTypeFilter.H_VIDEO);
            onResume=true;
        }
        callBackViewChange.shouldHideView(false);
      }
    @Override
    public void resetDataRefresh() {
        super.resetDataRefresh();
        h100LoadDataByFrame(false,
                HSSortordType.SortordCtime0_1.getSortordType(), HSFileManager.FileTypeFilter.H_VIDEO);
    }
}
