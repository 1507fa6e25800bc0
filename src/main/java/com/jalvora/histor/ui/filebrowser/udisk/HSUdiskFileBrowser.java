/*
 * Shows every file on a USB drive in a list view sorted by name ascending. It starts from the
 * drive path stored in shared preferences rather than from currentPath. The first resume loads
 * that path once, and every resume clears the app-wide file-item selection and unhides the view.
 * Each load through a DocumentFile is followed by toggleMode.
 */
package com.jalvora.histor.ui.filebrowser.udisk;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.utils.JalvoraSharedPreference;

import java.io.File;

/**
 * 描述:U盘模式下的全部文件视图
 */
public class HSUdiskFileBrowser extends HSUDiskBaseBrowser {
    private final String TAG = getClass().getSimpleName();
    private boolean onResume = false;

    public HSUdiskFileBrowser(Context context) {
        super(context);
        initView(HSFileManager.FileTypeFilter.UD_ALL);
        mViewMode = HSFileManager.ViewMode.LISTVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP;
    }
    @Override
    protected void loadDataByUri(DocumentFile documentFile, HSFileManager.FileTypeFilter mFileTypeFilter) {
        // The base class loads the DocumentFile entries first, so toggleMode acts on the list that
        // was just loaded.
        super.loadDataByUri(documentFile, mFileTypeFilter);
        toggleMode();
    }

    @Override
    public void onResume() {
        HSApplication.getInstance().clearFileItem();
        if(!onResume) {/*防止多次刷新*/
            initBaseData();//oncreate
            // The root directory is read from the saved drive path each time this first load runs.
            loadData(new File(JalvoraSharedPreference.getInstance().getUpath()), HSFileManager.FileTypeFilter.UD_ALL);
            onResume = true;
        }
        callBackViewChange.shouldHideView(false);
    }

}
