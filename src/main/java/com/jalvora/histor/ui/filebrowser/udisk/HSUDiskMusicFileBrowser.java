/*
 * Music variant of the U disk browser: it uses the UD_MUSIC filter and list view. Its first
 * onResume resets to the root and loads that folder; later resumes keep the current folder.
 */
package com.jalvora.histor.ui.filebrowser.udisk;

import android.content.Context;

import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;

import java.io.File;

public class HSUDiskMusicFileBrowser extends HSUDiskBaseBrowser {

    private final String TAG = getClass().getSimpleName();
    private boolean onResume = false;
    public HSUDiskMusicFileBrowser(Context context) {
        super(context);
        initView(HSFileManager.FileTypeFilter.UD_MUSIC);
        // Set after initView, which leaves grid mode, so the list is the view used.
        mViewMode = HSFileManager.ViewMode.LISTVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP;
    }
    @Override
    public void onResume() {
        // Every resume empties the shared selection list, whether or not the folder reloads.
        HSApplication.getInstance().clearFileItem();
        if (!onResume) {
            initBaseData();
            loadData(new File(currentPath), HSFileManager.FileTypeFilter.UD_MUSIC);
            onResume = true;
        }
        callBackViewChange.shouldHideView(false);

    }

}
