/*
 * Shows videos by calling loadDataByFrame with the W_VIDEO filter and the SortordMtime1_0 order.
 * The first resume loads once. A reset runs the base reset and then reloads with the same
 * arguments. Every resume clears the shared file-item selection and unhides the view.
 */
package com.jalvora.histor.ui.filebrowser.w100new;

import android.content.Context;

import com.jalvora.histor.bean.HSSortordType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;

/**
 * "视频"视图
 */
public class HSW100VideoBrowser extends HSW100BaseBrowser {
    private boolean onResume = false;
    public HSW100VideoBrowser(Context context) {
        super(context);
        initView(HSFileManager.FileTypeFilter.W_VIDEO);
    }


    @Override
    public void onResume() {
        HSApplication.getInstance().clearFileItem();
        if(!onResume) {/*防止多次刷新*/
            loadDataByFrame(HSSortordType.SortordMtime1_0.getSortordType(), HSFileManager.FileTypeFilter.W_VIDEO);
            onResume = true;
        }

        callBackViewChange.shouldHideView(false);
    }
    @Override
    public void resetDataRefresh() {
        // The base reset runs first, then the same filter and order used on the first resume are
        // loaded again.
        super.resetDataRefresh();

        loadDataByFrame(HSSortordType.SortordMtime1_0.getSortordType(), HSFileManager.FileTypeFilter.W_VIDEO);
    }
}
