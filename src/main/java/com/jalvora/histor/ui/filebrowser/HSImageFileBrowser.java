/*
 * Lists the phone's pictures, using a set handed to the constructor in place of a fresh load.
 */
package com.jalvora.histor.ui.filebrowser;

import android.content.Context;

import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.filesmodel.HSApplication;

/**
 * The phone's pictures. The base browser loads them from the camera folder the first time the
 * page shows, unless pictures were handed in already.
 */
public class HSImageFileBrowser extends HSLocalBaseFileBrowser {
    private HSFileItemSet preloaded;

    public HSImageFileBrowser(Context context) {
        super(context);
    }

    public HSImageFileBrowser(Context context, HSFileItemSet data) {
        super(context);
        preloaded = data;
    }

    @Override
    public void onResume() {
        // A non-empty preloaded set is used only on the first resume: the shared file list is
        // cleared, the set is added to mData, the page is marked loaded and queryMatched runs.
        // Every other case goes to the base class.
        if (!onResume && preloaded != null && preloaded.getFileItems().size() > 0) {
            HSApplication.getInstance().clearFileItem();
            mData.addAllFile(preloaded.getFileItems());
            onResume = true;
            queryMatched();
            callBackViewChange.shouldHideView(false);
            return;
        }
        super.onResume();
    }
}
