/*
 * Loads filtered video frames and per-position video data, narrowed by duration and date strings.
 * setFilterParameter stores the mode and the four filter strings, and both h100iloadFrame and
 * loadVideoData forward them, so it has to be called first for the filter to take effect.
 * handleData checks bounds and whether the position's frame was already requested, then calls
 * loadVideoData. Results come back through listener callbacks tagged with the VIDEO_FILTER source
 * type.
 */
package com.jalvora.histor.h100.newVideo.data.source;

import android.content.Context;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryData;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocCalculator;
import com.jalvora.histor.h100.newVideo.data.VideoDataRepository;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class NewFilteredVideoDataSource extends H100VideoDataSource {
    /**
     * Duration bounds and date bounds as strings, in the same form as FilterArgs st, et, sd and
     * ed.
     */
    protected String st, et, sd, ed;

    /**
     * The fileType argument is ignored and FILTERED_VIDEO is always used; the object also
     * registers itself to receive filtered frame results.
     */
    public NewFilteredVideoDataSource(Context context, int mode, HSFileManager.FileTypeFilter fileType) {
        super(context, mode, HSFileManager.FileTypeFilter.FILTERED_VIDEO);
        mFileManager.setOnFilteredVideoFrameReceive(this);
        this.fileTypeFilter = HSFileManager.FileTypeFilter.FILTERED_VIDEO;
    }


    public NewFilteredVideoDataSource(Context context) {
        super(context);
        mFileManager.setOnFilteredVideoFrameReceive(this);
        this.fileTypeFilter = HSFileManager.FileTypeFilter.FILTERED_VIDEO;
    }

    public void setFilterParameter(int mode, String st, String et, String sd, String ed) {
        this.mode = mode;
        this.st = st;
        this.sd = sd;
        this.et = et;
        this.ed = ed;
    }

    @Override
    public void h100iloadFrame(boolean refresh, int mode, String path, HSFileManager.FileTypeFilter fileTypeFilter) {
        this.mode = mode;
        // The request sends the stored st, et, sd and ed rather than anything passed in, and
        // FILTERED_VIDEO replaces the fileTypeFilter argument.
        mFileManager.getH100iFilteredVideoFrame((refresh), mode, path, -1, HSFileManager.FileTypeFilter.FILTERED_VIDEO, st, et, sd, ed);
    }

    @Override
    public void handleData(int postion) {
        KLog.i("zyqfv", "loadVidoeData   Postion = " + postion);
        List<HSFileItemForOperation> mData = getData();
        ArrayList<HSFrameListBean> mFrameList = getFrameData();
        // Returns without loading when either list is null or empty or the position is out of
        // range, e.g. position 5 with 5 items.
        if (mFrameList == null || mFrameList.size() <= 0 || mData == null || mData.size() <= 0 || postion >= mData.size() || postion < 0)
            return;
        // Each item points into the frame list by its frame list index; once that frame is marked
        // requested, repeated calls for the same position load nothing.
        if (!mFrameList.get(mData.get(postion).getFrameListIndex()).isRequested()) {
            loadVideoData(postion);
        }
    }


    public void loadVideoData(int position) {
        KLog.i("zyqfv", "loadVidoeData   Postion = " + position);
        // The calculator is built once and then refreshed with the current lists and mode on each
        // later call, so it never keeps stale lists.
        if (reqLocCalculator == null) {
            reqLocCalculator = new HSReqLocCalculator(headerIdList, mFrameList, mode);
        } else {
            reqLocCalculator.setmFrameList(mFrameList);
            reqLocCalculator.setmHeaderIdList(headerIdList);
            reqLocCalculator.setMode(mode);
        }

        new HSCategoryData(context.getApplicationContext(), reqLocCalculator, headerIdList, mFrameList)
                .setParams(HSDeviceInfo.CURRENT_SN, fileTypeFilter, mode, "0000")
                .setVideoFilterParams(st, et, sd, ed)
                .setPosition(position)
                .register(new HSCategoryDataListener("") {
                    @Override
                    public void onProgress(int SN, int HD) {
                        // Each progress step tells the presenter that data arrived from the
                        // filtered-video source.
                        notifyPresenterDataReceived(getSourceType());
                    }

                    @Override
                    public void onFailed() {
                        if (dataReceivedCallback != null) {
                            dataReceivedCallback.onDataReceiveFailed(getSourceType());
                        }
                    }

                    @Override
                    public void onFinish() {
                        KLog.e("jwfonFinish", "frameReceived headerIdList: " + headerIdList.size());

                    }
                }).start();
    }

    @Override
    protected int getSourceType() {
        return VideoDataRepository.VIDEO_FILTER;
    }

}
