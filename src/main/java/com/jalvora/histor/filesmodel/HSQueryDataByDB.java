/*
 * Filters a caller-supplied list of FileListInfo rows by a file-type filter on a background thread
 * and turns each kept row into an HSFileItemForOperation in mItems. queryData resets the state,
 * starts QueryDataThread and returns mItems at once, while the thread is still filling it. When
 * the thread finishes it posts QUERY_MATCH_BY_DB to the handler passed to the constructor. Callers
 * should read the list through the returned reference or getItems only after that message arrives.
 * Directories pass every type filter, and W_ALL keeps every row.
 */
package com.jalvora.histor.filesmodel;

import android.content.Context;
import android.os.Handler;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.w100.db.FileListDao;
import com.jalvora.histor.w100.db.FileListInfo;

import java.util.ArrayList;
import java.util.List;

public class HSQueryDataByDB {
    private static final String TAG = HSQueryDataByDB.class.getSimpleName();
    /**
     * A new thread is created on each queryData call, so repeated calls run their own workers
     * against whatever mItems holds at that moment.
     */
    private QueryDataThread queryDataThread;
    private Handler responseHandler;

    /**
     * Rows supplied once in the constructor and only read by the worker thread; the reference is
     * stored as given.
     */
    private List<FileListInfo> list;
    /**
     * Replaced by a fresh list on each queryData call; the worker thread appends to it through
     * addFileItem.
     */
    private ArrayList<HSFileItemForOperation> mItems;
    private HSTypeResource mTypeResource;
    private Context mContext;
    private HSFileManager.FileTypeFilter mFileTypeFilter;
    /**
     * Sent on completion in every case, including an empty source list or a filter with no branch,
     * so the handler always gets one message per query.
     */
    final static int QUERY_MATCH_BY_DB = 222;
    private final FileListDao fileListDBDao;

    public HSQueryDataByDB(Context context,Handler handler,List<FileListInfo> list) {
        this.mContext = context;
        this.list = list;
        this.responseHandler = handler;
        this.fileListDBDao = new FileListDao();
    }
    /**
     * All fields the thread reads are assigned before start(); Thread.start guarantees the worker
     * sees them. The returned list is empty at return time and grows while the worker runs.
     */
    public ArrayList<HSFileItemForOperation> queryData(HSFileManager.FileTypeFilter filter) {
        mFileTypeFilter = filter;
        mItems = new ArrayList<HSFileItemForOperation>();
        mTypeResource = HSApplication.getInstance().getTypeResource();
        queryDataThread = new QueryDataThread();
        queryDataThread.start();
        return mItems;
    }

    /**
     * Builds one item from raw row values. modifyDate is stored unscaled, and the extension is set
     * only for files, so a directory keeps whatever default HSFileItem has. Selection always
     * starts cleared.
     */
    private void setFileItem(String filepath, String filename, boolean isDir,String extrname,long modifyDate,long fileSize){
        HSFileItemForOperation info = new HSFileItemForOperation();
        HSFileItem item=new HSFileItem();
        item.setFilePath(filepath);
        item.setModifyDate(modifyDate);
        item.setFileName(filename);
        if (!isDir)item.setExtraName(extrname);
        item.setDirectory(isDir);
        item.setFileSize(fileSize);
        item.setSelected(false);
        info.setFileItem(item);
        addFileItem(info);
    }

    /**
     * Called from the worker thread; it appends to whichever list mItems refers to at call time.
     */
    public void addFileItem(HSFileItemForOperation info) {
        mItems.add(info);
    }

    public List<HSFileItemForOperation> getItems() {
        return mItems;
    }

  
    /**
     * Each case repeats the same row-to-path conversion and differs only in the HSTypeResource
     * check used to keep a file.
     */
    private class QueryDataThread extends Thread {
        @Override
        public void run() {
            // With no rows the switch is skipped, but the completion message below is still sent.
            if (list.size() > 0) {
                switch (mFileTypeFilter) {
                    case W_PICTURE:{
                        for (int i = 0; i < list.size(); i++) {
                            //Bean赋值
                            FileListInfo fileListInfo=list.get(i);
                            String path = fileListInfo.getParentPath();
                            String fileName = fileListInfo.getName();
                            // The full path joins parent and name with a slash; for example,
                            // parent "/sdcard/DCIM" and name "a.jpg" give "/sdcard/DCIM/a.jpg".
                            String filePath = path + "/" + fileName;
                            String ExtraName = fileListInfo.getExtraName();
                            long StimeText=fileListInfo.getMtime();
                            long CtimeText=fileListInfo.getCtime();
                            int Isdir=fileListInfo.getIsdir();
                            long SizeText=fileListInfo.getSize();
                            boolean isDir;
                            // Only the value 1 marks a directory; 0 or any other value is treated
                            // as a file.
                            if (Isdir==1){
                                isDir = true;
                            }else {
                                isDir =false;
                            }
                            //取出Type
                            boolean res=false;
                            // A directory is kept without checking its extension; a file is kept
                            // only when isImageFile accepts its extension.
                            res=isDir||mTypeResource.isImageFile(ExtraName);
                            if (res) {
                                setFileItem(filePath,fileName, isDir, ExtraName,StimeText,SizeText);
                            }
                        }
                    }break;

                    case W_MUSIC:{
                        for (int i = 0; i < list.size(); i++) {
                            //Bean赋值
                            FileListInfo fileListInfo=list.get(i);
                            String path = fileListInfo.getParentPath();
                            String fileName = fileListInfo.getName();
                            String filePath = path + "/" + fileName;
                            String ExtraName = fileListInfo.getExtraName();
                            long StimeText=fileListInfo.getMtime();
                            long CtimeText=fileListInfo.getCtime();
                            int Isdir=fileListInfo.getIsdir();
                            long SizeText=fileListInfo.getSize();
                            boolean isDir;
                            if (Isdir==1){
                                isDir = true;
                            }else {
                                isDir =false;
                            }
                            //取出Type
                            boolean res=false;
                            // Same row handling as the picture case, but files must pass
                            // isAudioFile.
                            res=isDir||mTypeResource.isAudioFile(ExtraName);
                            if (res) {
                                setFileItem(filePath,fileName, isDir, ExtraName,StimeText,SizeText);
                            }
                        }
                    }break;
                    case W_VIDEO: {
                        for (int i = 0; i < list.size(); i++) {
                            //Bean赋值
                            FileListInfo fileListInfo = list.get(i);
                            String path = fileListInfo.getParentPath();
                            String fileName = fileListInfo.getName();
                            String filePath = path + "/" + fileName;
                            String ExtraName = fileListInfo.getExtraName();
                            long StimeText = fileListInfo.getMtime();
                            long CtimeText = fileListInfo.getCtime();
                            int Isdir = fileListInfo.getIsdir();
                            long SizeText = fileListInfo.getSize();
                            boolean isDir;
                            if (Isdir == 1) {
                                isDir = true;
                            } else {
                                isDir = false;
                            }
                            //取出Type
                            boolean res = false;
                            // Same row handling as the picture case, but files must pass
                            // isVideoFile.
                            res = isDir || mTypeResource.isVideoFile(ExtraName);
                            if (res) {
                                setFileItem(filePath, fileName, isDir, ExtraName, StimeText, SizeText);
                            }
                        }
                    }break;
                    case W_DOCUMENT:{
                        for (int i = 0; i < list.size(); i++) {
                            //Bean赋值
                            FileListInfo fileListInfo=list.get(i);
                            String path = fileListInfo.getParentPath();
                            String fileName = fileListInfo.getName();
                            String filePath = path + "/" + fileName;
                            String ExtraName = fileListInfo.getExtraName();
                            long StimeText=fileListInfo.getMtime();
                            long CtimeText=fileListInfo.getCtime();
                            int Isdir=fileListInfo.getIsdir();
                            long SizeText=fileListInfo.getSize();
                            boolean isDir;
                            if (Isdir==1){
                                isDir = true;
                            }else {
                                isDir =false;
                            }
                            //取出Type
                            boolean res=false;
                            // Same row handling as the picture case, but files must pass
                            // isDocFile.
                            res=isDir||mTypeResource.isDocFile(ExtraName);
                            if (res) {
                                setFileItem(filePath,fileName, isDir, ExtraName,StimeText,SizeText);
                            }
                        }
                    }break;
                    // No type check is made, so every row becomes an item in source order.
                    case W_ALL:{
                        for (int i = 0; i < list.size(); i++) {
                            //Bean赋值
                            FileListInfo fileListInfo=list.get(i);
                            String path = fileListInfo.getParentPath();
                            String fileName = fileListInfo.getName();
                            String filePath = path + "/" + fileName;
                            String ExtraName = fileListInfo.getExtraName();
                            long StimeText=fileListInfo.getMtime();
                            long CtimeText=fileListInfo.getCtime();
                            int Isdir=fileListInfo.getIsdir();
                            long SizeText=fileListInfo.getSize();
                            boolean isDir;
                            if (Isdir==1){
                                isDir = true;
                            }else {
                                isDir =false;
                            }
                            //不用取出type，返回所有文件列表数据
                            setFileItem(filePath,fileName, isDir, ExtraName,StimeText,SizeText);
                        }
                    }break;
                    // Any other filter adds nothing and falls through to the completion message.
                    default:break;
                }
            }

            responseHandler.sendEmptyMessage(QUERY_MATCH_BY_DB);
        }
    }

}
