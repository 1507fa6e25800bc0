/*
 * Shows documents by calling loadDataByFrame with the W_DOCUMENT filter and the SortordMtime1_0
 * order. The first resume loads once. A reset runs the base reset and then reloads with the same
 * arguments. Every resume clears the shared file-item selection and unhides the view.
 */
package com.jalvora.histor.ui.filebrowser.w100new;

import android.content.Context;

import com.jalvora.histor.bean.HSSortordType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;

/**
 * "文档"视图
 */
public class HSW100DocBrowser extends HSW100BaseBrowser {
    private boolean onResume = false;
    public HSW100DocBrowser(Context context) {
        super(context);
        initView(HSFileManager.FileTypeFilter.W_DOCUMENT);
    }

    @Override
    public void onResume() {
        HSApplication.getInstance().clearFileItem();
        if(!onResume) {/*防止多次刷新*/
            loadDataByFrame(HSSortordType.SortordMtime1_0.getSortordType(), HSFileManager.FileTypeFilter.W_DOCUMENT);
            onResume = true;
        }
        callBackViewChange.shouldHideView(false);
    }

    @Override
    public void resetDataRefresh() {
        // The base reset runs before the reload, so the new data starts from the reset state.
        super.resetDataRefresh();
        loadDataByFrame(HSSortordType.SortordMtime1_0.getSortordType(), HSFileManager.FileTypeFilter.W_DOCUMENT);
    }
}
