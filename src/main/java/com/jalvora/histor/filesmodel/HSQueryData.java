package com.jalvora.histor.filesmodel;

import android.content.Context;
import android.os.Handler;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists a folder on the phone or a U disk on a worker thread: the folder's own entries for the
 * "all" filters, or the matching files of the whole tree for the type filters (the backup's are
 * its pictures). Message 2 on the
 * handler says the list is complete.
 */
public class HSQueryData {
    static final int QUERY_MATCH = 2;
    private final Handler responseHandler;
    private final HSTypeResource mTypeResource;
    private File folder;
    private HSFileManager.FileTypeFilter mFileTypeFilter;
    private final List<HSFileItemForOperation> mItems = new ArrayList<>();

    public HSQueryData(Context context, Handler handler) {
        this.responseHandler = handler;
        mTypeResource = HSApplication.getInstance().getTypeResource();
    }

    public void setFolder(File folder) {
        this.folder = folder;
    }

    public void queryData(HSFileManager.FileTypeFilter filterType) {
        mFileTypeFilter = filterType;
        mItems.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                query(folder);
                responseHandler.sendEmptyMessage(QUERY_MATCH);
            }
        }).start();
    }

    public List<HSFileItemForOperation> getItems() {
        return mItems;
    }

    private boolean isTypeFilter() {
        switch (mFileTypeFilter) {
            case PICTURE:
            case BACKUP_FILE:
            case PHONE_ALBUM:
            case UD_PICTURE:
            case UD_MUSIC:
            case UD_VIDEO:
            case UD_DOCUMENT:
                return true;
            default:
                return false;
        }
    }

    private boolean matches(String extraName) {
        switch (mFileTypeFilter) {
            case UD_MUSIC:
                return mTypeResource.isAudioFile(extraName);
            case UD_VIDEO:
                return mTypeResource.isVideoFile(extraName);
            case UD_DOCUMENT:
                return mTypeResource.isDocFile(extraName);
            default:
                return mTypeResource.isImageFile(extraName);
        }
    }

    private void query(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String extraName = file.isDirectory() ? "folder"
                    : file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.US);
            if (!isTypeFilter()) {
                add(file, extraName);
            } else if (file.isDirectory()) {
                query(file);
            } else if (matches(extraName)) {
                add(file, extraName);
            }
        }
    }

    private void add(File file, String extraName) {
        HSFileItem item = new HSFileItem();
        item.setFileName(file.getName());
        item.setFilePath(file.getAbsolutePath());
        item.setExtraName(extraName);
        item.setDirectory(file.isDirectory());
        item.setFileSize(file.isDirectory() ? -1 : file.length());
        item.setModifyDate(file.lastModified());
        item.setCanRead(file.canRead());
        item.setCanWrite(file.canWrite());
        item.setHide(file.isHidden());
        item.setIconId(mTypeResource.getBitMap(extraName));
        HSFileItemForOperation operation = new HSFileItemForOperation();
        operation.setFileItem(item);
        mItems.add(operation);
    }
}
