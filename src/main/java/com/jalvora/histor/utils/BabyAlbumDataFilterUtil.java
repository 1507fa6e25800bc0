/*
 * Keeps a filtered view over mMixedData: a window [left, right] of consecutive loaded items,
 * reduced to those whose getPicOrVid equals aimType, is held in filteredData. Set aimType first,
 * then call initData to build the window around a start index. loadLeft and loadRight then widen
 * it through asynchronous HSCategoryData requests. New matches are added at the matching end, so
 * filteredData keeps the same order as mMixedData. Each outcome is posted on EventBus as a
 * DataRequestResult, distinguished by direction, resultCode and ended.
 */
package com.jalvora.histor.utils;

import android.content.Context;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryData;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocCalculator;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 宝宝相册数据筛选和异步加载工具类
 */

public class BabyAlbumDataFilterUtil {
    protected HSReqLocCalculator reqLocCalculator;
    private Context context;
    private List<HSFileItemForOperation> mMixedData;
    private List<HSFileItemForOperation> filteredData;
    private ArrayList<HSFrameListBean> mFrameList;
    private String aimType;
    /**
     * Inclusive window bounds in mMixedData; -1 until initData runs.
     */
    private int left;
    int right;
    private int mode;
    private final HSFileManager.FileTypeFilter fileTypeFilter = HSFileManager.FileTypeFilter.BABY_ALBUM;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    private boolean leftLoading;// 标记左侧是否正在加载
    private boolean rightLoading;// 标记右侧是否正在加载
    private static final String logTag = "zyqdf";

    public BabyAlbumDataFilterUtil(Context context, List<HSFileItemForOperation> mMixedData, ArrayList<HSFrameListBean> mFrameList, int mode) {
        aimType = "";
        left = -1;
        right = -1;
        leftLoading = false;
        rightLoading = false;
        this.mMixedData = mMixedData;
        this.mFrameList = mFrameList;
        this.context = context;
        this.mode = mode;

        reqLocCalculator = new HSReqLocCalculator(mMixedData, mFrameList, mode);
    }

    /**
     * 初始化筛选之后的数据
     */
    public void initData(int start) {
        // 新数据源的左右两端初始化为 原始数据源中与start相连的已加载区域的两端
        left = start - getLoadedDataSize(start - 1, LEFT);
        right = start + getLoadedDataSize(start + 1, RIGHT);

        //筛选
        filteredData = filterMixedData(left, right);

        int returnNum;
        if (start == 0) {
            returnNum = 0;
        } else {
            // The number of matches before start is the index in filteredData where the start item
            // sits if it matches. The subscriber receives it in the init event.
            returnNum = filterMixedData(left, start - 1).size();
        }

        notifyDataInitFinished(returnNum);
    }

    public String getAimType() {
        return aimType;
    }

    public void setAimType(String aimType) {
        this.aimType = aimType;
    }

    public List<HSFileItemForOperation> getFilteredData() {
        return filteredData;
    }

    private boolean matchesAimType(HSFileItemForOperation data) {
        if (data != null && data.getFileItem() != null) {
            // Items with no file item never match. getPicOrVid is compared with equals, so a null
            // value there would throw.
            return data.getFileItem().getPicOrVid().equals(getAimType());
        }
        return false;
    }

    /**
     * An index outside mMixedData counts as zero loaded items, so initData and the load callbacks
     * can probe just past either end safely.
     */
    private int getLoadedDataSize(int loc, int direction) {
        if(loc<0 || loc>= mMixedData.size()) return 0;

        if (direction == LEFT) {

            return getLeftLoadedDataSize(loc);
        }else {
            return getRightLoadedDataSize(loc);
        }
    }

    /**
     * Counts consecutive loaded items from loc downwards, stopping at the first unloaded one or at
     * index 0.
     */
    private int getLeftLoadedDataSize(int loc){
        int num = 0;
        while(loc>=0){
            if(mMixedData.get(loc).isLoaded()){
                num++;
                loc--;
            }else {
                break;
            }
        }
        return num;
    }

    private int getRightLoadedDataSize(int loc){
        int num = 0;
        while(loc<= mMixedData.size()-1){
            if(mMixedData.get(loc).isLoaded()){
                num++;
                loc++;
            }else {
                break;
            }
        }
        return num;
    }

    /**
     * Both ends are inclusive; from greater than to gives an empty list.
     */
    private List<HSFileItemForOperation> filterMixedData(int from, int to){
        List<HSFileItemForOperation> data = new ArrayList<>();
        for (int i = from; i <= to; i++){
            HSFileItemForOperation fileItem = mMixedData.get(i);
            if (matchesAimType(fileItem)){
                data.add(fileItem);
            }
        }

        return data;
    }

    private void addDataToFilteredData(List<HSFileItemForOperation> data, int direction) {
        if (direction == LEFT) {
            // Prepending the block as a whole keeps its internal order ahead of the existing
            // items.
            filteredData.addAll(0, data);
        } else {
            filteredData.addAll(data);
        }
    }

    public void loadLeft(){
        // One left request at a time: further calls are ignored until the callback clears the
        // flag.
        if(leftLoading){
            return;
        }
        leftLoading = true;
        // The window already reaches index 0, so the end is reported instead of a request.
        if(left == 0) {
            notifyDataFinished(LEFT);
            return;
        }
        HSCategoryData categoryData = new HSCategoryData(context.getApplicationContext(), reqLocCalculator, mMixedData, mFrameList);

        // The request starts at the item just left of the window.
        categoryData.setParams(HSDeviceInfo.CURRENT_SN, fileTypeFilter, mode, "0000").setPosition(left-1).register(new HSCategoryDataListener("") {
            @Override
            public void onProgress(int progress, int pos) {
                leftLoading = false;// 解锁,可以继续开启加载任务
                // A reply is used only if its position is still adjacent to the window; otherwise
                // it is logged and dropped.
                if(pos == left-1) {
                    int oldLeft = left;
                    left = progress;
                    // After taking the reported index as the new left edge, the edge moves further
                    // left over neighbours that were already loaded.
                    if(left != 0) left -= getLoadedDataSize(left-1, LEFT);

                    List<HSFileItemForOperation> data = filterMixedData(left, oldLeft - 1);

                    if (data.size() == 0){
                        // The flag was cleared above, so this recursive call is not blocked. It
                        // keeps requesting until a match appears, the start is reached or a
                        // request fails.
                        loadLeft();// 新加载的区域内没有目标类型的数据,继续向左加载
                    } else {
                        addDataToFilteredData(data, LEFT); // 将新数据添加到filteredData的左侧.
                        notifyDataLoadSucceed(LEFT, data.size());
                    }
                } else {
                    KLog.e(logTag, "收到的数据与左侧游标不相邻!");
                }
            }

            @Override
            public void onFailed() {
                leftLoading = false;
                notifyDataLoadFailed(LEFT);
            }

            @Override
            public void onFinish() {
            }
        }).start();
    }

    public void loadRight(){
        if(rightLoading){
            return;
        }
        rightLoading = true;
        // The window already reaches the last index, so the end is reported.
        if(right == mMixedData.size()-1) {
            notifyDataFinished(RIGHT);
            return;
        }
        HSCategoryData categoryData = new HSCategoryData(context.getApplicationContext(), reqLocCalculator, mMixedData, mFrameList);

        categoryData.setParams(HSDeviceInfo.CURRENT_SN, fileTypeFilter, mode, "0000").setPosition(right + 1).register(new HSCategoryDataListener("") {
            @Override
            public void onProgress(int pos, int progress) {
                rightLoading = false;// 解锁,可以继续开启加载任务
                if(pos == right+1) {
                    int oldRight = right;
                    right = progress;
                    // Mirrors the left side: after the new right edge, the window extends over
                    // already-loaded items that follow.
                    if(right != mMixedData.size()-1) right += getLoadedDataSize(right+1, RIGHT);

                    List<HSFileItemForOperation> data = filterMixedData(oldRight + 1, right);

                    if (data.size() == 0){ // 新加载的区域内没有目标类型的数据,继续向右加载
                        loadRight();
                    } else {
                        addDataToFilteredData(data, RIGHT); // 将新数据添加到filteredData的右侧.
                        notifyDataLoadSucceed(RIGHT, data.size());
                    }
                }else {
                    KLog.e("zyqdf", "收到的数据与右侧游标不相邻!");
                }
            }

            @Override
            public void onFailed() {
                rightLoading = false;// 解锁,可以继续请求子线程.
                notifyDataLoadFailed(RIGHT);
            }

            @Override
            public void onFinish() {
            }
        }).start();
    }

    /**
     * ended true with result code 1 means this side has nothing more to load.
     */
    private void notifyDataFinished(int direction){
        DataRequestResult result = new DataRequestResult(direction, 1, true, -1);

        EventBus.getDefault().post(result);
    }

    /**
     * Result code -1 reports a failed request for that direction.
     */
    private void notifyDataLoadFailed(int direction){
        DataRequestResult result = new DataRequestResult(direction, -1, false, -1);

        EventBus.getDefault().post(result);
    }

    /**
     * num carries how many filtered items were added at that end.
     */
    private void notifyDataLoadSucceed(int direction, int dataSize){
        DataRequestResult result = new DataRequestResult(direction, 1, false, dataSize);

        EventBus.getDefault().post(result);
    }

    /**
     * Result code 0 marks the init event, with num as the start's offset in filteredData.
     */
    private void notifyDataInitFinished(int num){
        DataRequestResult result = new DataRequestResult(LEFT, 0, false, num);

        EventBus.getDefault().post(result);
    }

    /**
     * An inner (non-static) class, so each instance keeps a reference to the util that created it.
     */
    public class DataRequestResult{
        private int direction;
        private int resultCode;
        private boolean ended;
        private int num;

        public DataRequestResult(int direction, int resultCode, boolean ended, int num){
            this.resultCode = 0;
            this.ended = false;
            this.num = -1;
            setDirection(direction);
            setResultCode(resultCode);
            setEnded(ended);
            setNum(num);
        }

        public boolean isEnded() {
            return ended;
        }

        public void setEnded(boolean ended) {
            this.ended = ended;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
