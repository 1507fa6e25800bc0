/*
 * A lazily created singleton. For each selected file, it builds a TransferInfo upload record going
 * from the local device to the ezcloud target, giving each one a unique task id taken from the
 * clock.
 */
package com.jalvora.histor.transferlist.transferPart;

import android.content.Context;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.transferlist.transfer.TransferInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HSEZCloudTransferUploadManager {

    private List<Map<String, String>> paramMap = new ArrayList<>();
    private Context mContext;
    /**
     * Last id issued; it keeps ids strictly increasing across calls on the instance.
     */
    private long mLastTaskId = 0;

    private static HSEZCloudTransferUploadManager mInstance = null;

    public static HSEZCloudTransferUploadManager getInstance() {
        if (mInstance == null) {
            synchronized (HSEZCloudTransferUploadManager.class) {
                if (mInstance == null) {
                    mInstance = new HSEZCloudTransferUploadManager();
                }
            }
        }
        return mInstance;
    }

    public void saveDataAndUpload(Context context, String during,List<Map<String, String>> paramMap,List<HSFileItemForOperation> mList) {
        this.mContext = context;
        for (int i = 0; i < mList.size(); i++) {
            HSFileItem fileItem = mList.get(i).getFileItem();
            TransferInfo mTransferInfo = new TransferInfo();
            // Divides nanoTime by 100000, giving units of 0.1 ms, and falls back to the last id
            // plus 1 when the clock has not moved past it. For example, two files in the same tick
            // get 5000 and 5001.
            long taskId = Math.max(System.nanoTime() / 100000, mLastTaskId + 1);
            mLastTaskId = taskId;
            String currentTaskUniqueId =  "" + taskId;
            mTransferInfo.setTaskUniqueId(currentTaskUniqueId);
            mTransferInfo.setState(3);
            mTransferInfo.setItemType(0);
            mTransferInfo.setFileName(fileItem.getFileName());
            mTransferInfo.setFileExtraName(fileItem.getExtraName());
            mTransferInfo.setTotalLength(fileItem.getFileSize());
            mTransferInfo.setFileSource(fileItem.getFilePath());
            mTransferInfo.setFromDev(context.getString(R.string.local));
            mTransferInfo.setModifyDate(""+fileItem.getModifyDate()/1000);
            mTransferInfo.setToDev(mContext.getString(R.string.ezcloud));
            // A null target path is set explicitly on each record.
            mTransferInfo.setTargetPath(null);
        }
    }

    private void doUpload() {

    }
}
