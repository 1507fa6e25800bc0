/*
 * Lists files reachable through a DocumentFile tree on a worker thread and wraps them as
 * HSFileItemForOperation entries. setDocumentFile must supply the root before queryData, which
 * resets mItems, stores the filter and starts QueryDataThread, returning the list while it is
 * still being filled. For the UD_PICTURE, UD_MUSIC, UD_VIDEO and UD_DOCUMENT filters, query walks
 * the whole tree and keeps only files whose extension HSTypeResource accepts. UD_ALL lists just
 * the root's direct children, folders included. Each finished listing sends Uri_QUERY_MATCH to
 * responseHandler.
 */
package com.jalvora.histor.filesmodel;

import android.content.Context;
import android.os.Handler;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSFileManager.FileTypeFilter;

import java.util.ArrayList;
import java.util.List;

public class HSQueryDataByUri {
	private static final String TAG = "HSQueryDataByUri";
	private Context mContext;
    private HSTypeResource mTypeResource;
    private HSFileManager.FileTypeFilter mFileTypeFilter;
    private ArrayList<HSFileItemForOperation> mItems;
    private QueryDataThread mQueryDataThread;
    private Handler responseHandler;
    /**
     * Root of every listing; must be set through setDocumentFile before queryData starts the
     * thread.
     */
    private DocumentFile documentFile;

    /**
     * These codes (3 and 4) differ from the provider query's 1 and 2, so one handler can serve
     * both classes.
     */
    static final int Uri_FINISHED = 3;
    static final int Uri_QUERY_MATCH = 4;

    public HSQueryDataByUri(Context mContext, Handler mhandler) {
        this.mContext = mContext;
        this.responseHandler = mhandler;
        // Supplies the extension checks and icon ids used for every item.
        mTypeResource = HSApplication.getInstance().getTypeResource();
    }

    public DocumentFile getDocumentFile() {
        return documentFile;
    }

    public void setDocumentFile(DocumentFile documentFile) {
        this.documentFile = documentFile;
    }

    /**
     * Description 查询数据
     * @param filterType 过滤器类型
     * @return
     */
    public ArrayList<HSFileItemForOperation> queryData(HSFileManager.FileTypeFilter filterType) {
        // Returns the new empty list at once; entries arrive on the worker thread, so read it
        // after Uri_QUERY_MATCH.
        this.mFileTypeFilter = filterType;
        mItems = new ArrayList<HSFileItemForOperation>();
        mQueryDataThread = new QueryDataThread();
        mQueryDataThread.start();
        return mItems;
    }
    /**
     * Description 查询DocumentFile的数据
     * @param file 要查询的DocumentFile
     * @param filterType 指定的查询类型
     */
    private void query(DocumentFile file,HSFileManager.FileTypeFilter filterType){
        // A null listing means nothing to scan, so this level returns without adding anything.
        DocumentFile[] documentFiles = file.listFiles();
        if(documentFiles == null) return;
        for(DocumentFile sonFile : documentFiles){
            // Recurses into every subfolder; the filterType argument is not consulted, because the
            // switch below reads the shared mFileTypeFilter, so all depths use the same filter.
            if(sonFile.isDirectory()){
            	query(sonFile,null);
            }else{
            	HSFileItem fileItem = new HSFileItem();
            	fileItem.setDocumentFile(sonFile);
            	fileItem.setFileName(sonFile.getName());
            	fileItem.setModifyDate(sonFile.lastModified());
            	fileItem.setType(sonFile.getType());
            	fileItem.setDirectory(sonFile.isDirectory());
            	fileItem.setParentFile(sonFile.getParentFile());
            	fileItem.setUri(sonFile.getUri());
            	fileItem.setSelected(false);
                // 文件夹设置默认类型
                String extraName;
                long fileSize;
                if (sonFile.isDirectory()) {
                    extraName = "folder";
                    fileSize = -1;
                } else {
                    // Extension is the text after the last dot, lower-cased: "Photo.JPG" gives
                    // "jpg"; with no dot lastIndexOf is -1, so the whole name, e.g. "readme",
                    // becomes the extension.
                    extraName = sonFile.getName().substring(sonFile.getName().lastIndexOf(".") + 1).toLowerCase();
                    Log.e("----extraName", "setFileItem: " + extraName);
                    fileSize = sonFile.length();
                }
                //设置文件路径
                fileItem.setFilePath(""+sonFile.getUri());
                fileItem.setFileSize(fileSize);
                fileItem.setExtraName(extraName);
                // The icon is picked from the extension, so files with unknown extensions get
                // whatever HSTypeResource returns for them.
                fileItem.setIconId(mTypeResource.getBitMap(extraName));
                HSFileItemForOperation fileItemForOperation = new HSFileItemForOperation();
                fileItemForOperation.setFileItem(fileItem);
                // Only files whose extension passes the check for the current filter are added;
                // directories never reach this point.
                switch (mFileTypeFilter){
                    case UD_PICTURE:
                        if(mTypeResource.isImageFile(extraName)){
                            addFileItem(fileItemForOperation);
                        }
                        break;
                    case UD_MUSIC:
                        if(mTypeResource.isAudioFile(extraName)){
                            addFileItem(fileItemForOperation);
                        }
                        break;
                    case UD_VIDEO:
                        if(mTypeResource.isVideoFile(extraName)){
                            addFileItem(fileItemForOperation);
                        }
                        break;
                    case UD_DOCUMENT:
                        if(mTypeResource.isDocFile(extraName)){
                            addFileItem(fileItemForOperation);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Runs one listing for the filter recorded by queryData and always sends Uri_QUERY_MATCH after
     * any handled case, even when nothing was added.
     */
    private class QueryDataThread extends Thread{
        @Override
        public void run() {
            switch (mFileTypeFilter) {
            case UD_PICTURE:
                query(documentFile,FileTypeFilter.UD_PICTURE);
                responseHandler.sendEmptyMessage(Uri_QUERY_MATCH);
                break;
            case UD_MUSIC:
                query(documentFile,FileTypeFilter.UD_MUSIC);
                responseHandler.sendEmptyMessage(Uri_QUERY_MATCH);
                break;
            case UD_VIDEO:
                query(documentFile,FileTypeFilter.UD_VIDEO);
                responseHandler.sendEmptyMessage(Uri_QUERY_MATCH);
                break;
            case UD_DOCUMENT:
                query(documentFile,FileTypeFilter.UD_DOCUMENT);
                responseHandler.sendEmptyMessage(Uri_QUERY_MATCH);
                break;
            // UD_ALL does not recurse; it shows the root's immediate contents, like a folder view.
            case UD_ALL:
                setFileItem(documentFile);
                responseHandler.sendEmptyMessage(Uri_QUERY_MATCH);
                break;
            default:
                break;
            }
        }
    }
    /**
     * Adds every direct child of the given folder without any type filter; nothing is added when
     * the given file is not a directory.
     */
    private void setFileItem(DocumentFile documentFile) {
        if (documentFile.isDirectory()) {
            DocumentFile[] documentFiles = documentFile.listFiles();
            for(DocumentFile file : documentFiles){
                HSFileItem fileItem = new HSFileItem();
                fileItem.setDocumentFile(file);
                fileItem.setFileName(file.getName());
                fileItem.setModifyDate(file.lastModified());
                fileItem.setType(file.getType());
                fileItem.setDirectory(file.isDirectory());
                fileItem.setParentFile(file.getParentFile());
                fileItem.setUri(file.getUri());
                Log.d("----getType", "setFileItem: " + file.getType());
                // 文件夹设置默认类型
                String extraName;
                long fileSize;
                // Folders get the pseudo-extension "folder" and size -1, which keeps them apart
                // from real extensions when icons are chosen.
                if (file.isDirectory()) {
                    extraName = "folder";
                    fileSize = -1;
                } else {
                    extraName = file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase();
                    Log.e("----extraName", "setFileItem: " + extraName);
                    fileSize = file.length();
                }
                //设置文件路径
                fileItem.setFilePath(""+file.getUri());
                fileItem.setFileSize(fileSize);
                fileItem.setExtraName(extraName);
                fileItem.setIconId(mTypeResource.getBitMap(extraName));
                mTypeResource.isImageFile(extraName);
                Log.e("-----udisk item---",fileItem.getFileName()+" "+fileItem.getUri()+"类型:"+fileItem.getType());
                HSFileItemForOperation fileItemForOperation = new HSFileItemForOperation();
                fileItemForOperation.setFileItem(fileItem);
                // Each child, file or folder, is added in the order listFiles returned it.
                addFileItem(fileItemForOperation);
            }
        }
    }

    /**
     * Called from the worker thread; appends to whichever list mItems currently references.
     */
    public void addFileItem(HSFileItemForOperation fileItemForOperation) {
        mItems.add(fileItemForOperation);
    }

    /**
     * Returns the same live list handed out by queryData, not a copy.
     */
    public List<HSFileItemForOperation> getItems() {
        return mItems;
    }
}
