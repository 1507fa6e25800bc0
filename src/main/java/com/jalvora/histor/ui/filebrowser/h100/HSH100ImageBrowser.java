/*
 * Shows pictures in a grid, loaded through the inherited frame loader with the picture filter and
 * the SortordCtime1_0 order. Only the first resume loads, while each resume clears the shared
 * selection, shows the view and asks HSH100Util for the picture property through the view's
 * handler.
 */
package com.jalvora.histor.ui.filebrowser.h100;

import android.content.Context;

import com.jalvora.histor.bean.HSSortordType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.utils.HSH100Util;

public class HSH100ImageBrowser extends HSH100BaseBrowser {
    /**
     * Set after the first load so later resumes keep the list; resetDataRefresh reloads without
     * checking it.
     */
    private boolean onResume=false;
    public HSH100ImageBrowser(Context context) {
        super(context);
        initView(HSFileManager.FileTypeFilter.H_PICTURE);
        // Replaces the inherited view mode with grid after initView has run.
        mViewMode= HSFileManager.ViewMode.GRIDVIEW;

    }
    @Override
    public void onResume() {
        HSApplication.getInstance().clearFileItem();
        if(!onResume) {
        h100LoadDataByFrame(false,
                    HSSortordType.SortordCtime1_0.getSortordType(), HSFileManager.FileTypeFilter.H_PICTURE);
        onResume=true;
        }
        callBackViewChange.shouldHideView(false);
        HSH100Util.getH100PicPro(mContext,handler);
    }

    @Override
    public void resetDataRefresh() {
        super.resetDataRefresh();
        h100LoadDataByFrame(false,
                HSSortordType.SortordCtime1_0.getSortordType(), HSFileManager.FileTypeFilter.H_PICTURE);

    }
}
