/*
 * Shows photos in a grid view by calling loadDataByFrame with the W_PICTURE filter and the
 * SortordCtime1_0 order; the document, music and video browsers use SortordMtime1_0 instead. The
 * first resume loads once, and a reset reloads with the same arguments after the base reset.
 */
package com.jalvora.histor.ui.filebrowser.w100new;

import android.content.Context;

import com.jalvora.histor.bean.HSSortordType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;

/**
 * "照片"视图
 */
public class HSW100ImageBrowser extends HSW100BaseBrowser {
    private boolean onResume = false;
    public HSW100ImageBrowser(Context context) {
        super(context);
        initView(HSFileManager.FileTypeFilter.W_PICTURE);
        mViewMode = HSFileManager.ViewMode.GRIDVIEW;
    }

    @Override
    public void onResume() {
        HSApplication.getInstance().clearFileItem();
        // Later resumes skip the reload and keep the photos already loaded; only resetDataRefresh
        // fetches them again.
        if(!onResume) {/*防止多次刷新*/
            loadDataByFrame(HSSortordType.SortordCtime1_0.getSortordType(), HSFileManager.FileTypeFilter.W_PICTURE);
            onResume = true;
        }
        callBackViewChange.shouldHideView(false);
    }

    @Override
    public void resetDataRefresh() {
        super.resetDataRefresh();
        loadDataByFrame(HSSortordType.SortordCtime1_0.getSortordType(), HSFileManager.FileTypeFilter.W_PICTURE);
    }
}
