/*
 * Lists document files, loaded through the inherited frame loader with the document filter and the
 * SortordCtime1_0 order. The first resume loads; later resumes only clear the shared selection,
 * show the view and rerun the document check. resetDataRefresh reloads with the same filter and
 * order after the base reset.
 */
package com.jalvora.histor.ui.filebrowser.h100;

import android.content.Context;

import com.jalvora.histor.bean.HSSortordType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.h100.FileCache.HSFileCacheManager;

public class HSH100DocBrowser extends HSH100BaseBrowser {
    /**
     * Set after the first load so later resumes keep the current list; resetDataRefresh reloads
     * without checking it.
     */
    private boolean onResume=false;
    public HSH100DocBrowser(Context context) {
        super(context);
        initView(HSFileManager.FileTypeFilter.H_DOCUMENT);
    }
    @Override
    public void onResume() {
        // Empties the app-wide selection on every resume, before any load starts.
        HSApplication.getInstance().clearFileItem();
        if(!onResume) {
            h100LoadDataByFrame(false,
                    HSSortordType.SortordCtime1_0.getSortordType(), HSFileManager.FileTypeFilter.H_DOCUMENT);
            onResume=true;
        }
        callBackViewChange.shouldHideView(false);
        // The returned instance is not used; initDocCheck is then called statically with this
        // view's context.
        HSFileCacheManager.getInstance();
        HSFileCacheManager.initDocCheck(mContext);
      }

    @Override
    public void resetDataRefresh() {
        super.resetDataRefresh();
        h100LoadDataByFrame(false,
                HSSortordType.SortordCtime1_0.getSortordType(), HSFileManager.FileTypeFilter.H_DOCUMENT);

    }
}
