/*
 * Lists video files from a USB drive in a list view sorted by name ascending. The first resume
 * sets up the base data and loads currentPath with the video filter; every resume clears the
 * app-wide file-item selection and tells the host to show the view.
 */
package com.jalvora.histor.ui.filebrowser.udisk;

import android.content.Context;

import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;

import java.io.File;

/**
 * 描述:U盘模式下视频界面视图类
 */
public class HSUDiskVideoFileBrowser extends HSUDiskBaseBrowser {
    private final String TAG = getClass().getSimpleName();
    private boolean onResume = false;

    public HSUDiskVideoFileBrowser(Context context) {
        super(context);
        initView(HSFileManager.FileTypeFilter.UD_VIDEO);
        mViewMode = HSFileManager.ViewMode.LISTVIEW;
        mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP;
    }

    @Override
    public void onResume() {
        HSApplication.getInstance().clearFileItem();
        // The flag limits loading to the first resume of this instance, so later resumes keep the
        // list that is already loaded.
        if(!onResume) {/*防止多次刷新*/
            initBaseData();//oncreate
            loadData(new File(currentPath), HSFileManager.FileTypeFilter.UD_VIDEO);
            onResume = true;
        }
        callBackViewChange.shouldHideView(false);
    }
}
