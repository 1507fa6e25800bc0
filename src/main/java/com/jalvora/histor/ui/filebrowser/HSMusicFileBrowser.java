/*
 * Lists music under HSApplication.SD. Each resume clears the application's shared file list and
 * shows the view; the MUSIC load through loadData runs only on the first resume, after which the
 * inherited onResume flag is set.
 */
package com.jalvora.histor.ui.filebrowser;

import android.content.Context;

import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;

import java.io.File;

/**
 * The phone's music files, read from the media store the first time the page shows.
 */
public class HSMusicFileBrowser extends HSLocalBaseFileBrowser {

    public HSMusicFileBrowser(Context context) {
        super(context);
    }

    @Override
    public void onResume() {
        HSApplication.getInstance().clearFileItem();
        if (!onResume) {
            loadData(new File(HSApplication.SD), HSFileManager.FileTypeFilter.MUSIC);
            onResume = true;
        }
        callBackViewChange.shouldHideView(false);
    }
}
