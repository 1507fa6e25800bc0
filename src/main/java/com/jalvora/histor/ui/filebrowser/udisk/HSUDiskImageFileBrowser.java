/*
 * Picture variant of the U disk browser: it uses the UD_PICTURE filter and grid view. Its first
 * onResume resets to the root and loads that folder, and later resumes keep the current folder.
 */
package com.jalvora.histor.ui.filebrowser.udisk;

import android.content.Context;

import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;

import java.io.File;

public class HSUDiskImageFileBrowser extends HSUDiskBaseBrowser {
    private final String TAG = getClass().getSimpleName();
    private boolean onResume = false;

    public HSUDiskImageFileBrowser(Context context) {
        super(context);
        initView(HSFileManager.FileTypeFilter.UD_PICTURE);
        mViewMode = HSFileManager.ViewMode.GRIDVIEW;
    }

    @Override
    public void onResume() {
        // Every resume empties HSApplication's selection list, even when the folder is not
        // reloaded.
        HSApplication.getInstance().clearFileItem();
        if (!onResume) {
            initBaseData();
            loadData(new File(currentPath), HSFileManager.FileTypeFilter.UD_PICTURE);
            onResume = true;
        }
        callBackViewChange.shouldHideView(false);
    }
}
