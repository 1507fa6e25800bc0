/*
 * Lists music files through the inherited frame loader with the music filter. Unlike the document
 * and picture browsers it uses the SortordMtime1_0 order. Only the first resume loads, and
 * resetDataRefresh reloads after the base reset.
 */
package com.jalvora.histor.ui.filebrowser.h100;

import android.content.Context;

import com.jalvora.histor.bean.HSSortordType;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;

public class HSH100MusicBrowser extends HSH100BaseBrowser {
    /**
     * Guards the first load only; every resume still clears the shared selection.
     */
    private boolean onResume=false;
    public HSH100MusicBrowser(Context context) {
        super(context);
        initView(HSFileManager.FileTypeFilter.H_MUSIC);
    }
    @Override
    public void onResume() {
        HSApplication.getInstance().clearFileItem();
        if(!onResume) {
            h100LoadDataByFrame(false,
                    HSSortordType.SortordMtime1_0.getSortordType(), HSFileManager.FileTypeFilter.H_MUSIC);
            onResume=true;
        }
        callBackViewChange.shouldHideView(false);
      }
    @Override
    public void resetDataRefresh() {
        super.resetDataRefresh();
        h100LoadDataByFrame(false,
                HSSortordType.SortordMtime1_0.getSortordType(), HSFileManager.FileTypeFilter.H_MUSIC);
    }
}
