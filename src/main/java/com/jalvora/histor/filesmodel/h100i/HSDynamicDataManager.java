/*
 * Decides, for the item at a given position, which range of frame groups that are not yet
 * requested to load next, and reports it as a start item and an end item through OnDataHandled.
 * mHeaderIdList holds one item per file, and mFrameList holds the groups with their startIndex and
 * count. num shifts every range lookup into the item list. Each handleData call runs
 * calcRequestLocation on a cached thread pool, so the lists are read there and sendData is called
 * on a pool thread. After cancelHandleData, further handleData calls do nothing.
 */
package com.jalvora.histor.filesmodel.h100i;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HSDynamicDataManager {
    private List<HSFileItemForOperation> mHeaderIdList;
    private ArrayList<HSFrameListBean> mFrameList;
    private int mode;
    private OnDataHandled mOnDataHandled;
    private final ExecutorService executorService;
    private String albumId = null;
    /**
     * perPage is the item total past which a scan in either direction stops. minNum is how many
     * items must already be gathered below an unrequested group before crossing perPage may end
     * its down scan.
     */
    private int perPage = 250;
    private int minNum = 100;
    /**
     * Offset added to every item-list index when group positions are turned into items; removeNum
     * is the only setter.
     */
    private int num = 0;

    public HSDynamicDataManager(List<HSFileItemForOperation> mHeaderIdList, ArrayList<HSFrameListBean> mFrameList, int mode) {
        this.mHeaderIdList = mHeaderIdList;
        this.mFrameList = mFrameList;
        this.mode = mode;
        executorService =  Executors.newCachedThreadPool();
    }

    public void setOnDataHandled(OnDataHandled mOnDataHandled) {
        this.mOnDataHandled = mOnDataHandled;
    }

    public void setmHeaderIdList(List<HSFileItemForOperation> mHeaderIdList) {
        this.mHeaderIdList = mHeaderIdList;
    }

    public void setmFrameList(ArrayList<HSFrameListBean> mFrameList) {
        this.mFrameList = mFrameList;
    }

    public void removeNum(int num) {
        this.num = num;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * Returns at once and leaves the work to the executor; the shutdown check is there because
     * execute on a shut-down pool throws RejectedExecutionException, so calls are dropped instead.
     */
    public void handleData(final int currentIndex) {
        KLog.e("jwfhandleData", "线程:" + Thread.currentThread().getName() + " currentIndex: "+ currentIndex);
        if (!executorService.isShutdown()) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                   calcRequestLocation(currentIndex);
                }
            });
        }
    }

    private void calcRequestLocation(int currentIndex){
        KLog.e("jwfhandleData", "线程:" + Thread.currentThread().getName());
        // Does nothing if either list is empty or currentIndex is past the item list; currentIndex
        // itself is not shifted by num.
        if(mHeaderIdList.size()>0 && mFrameList.size()>0 && currentIndex<mHeaderIdList.size()){
            HSFileItemForOperation currentItem = mHeaderIdList.get(currentIndex);
            HSFrameListBean bean = null;
            int currentItemCount = 0;
            int currentFrameListIndex = -1;

            // Takes the first group whose date (time mode) or name (other modes, null-safe)
            // matches the current item; with no match, bean stays null and currentFrameListIndex
            // stays -1.
            for(int i=0; i<mFrameList.size(); i++){
                if(mode == HSModeType.TimeMode.getModeType()){
                    if(currentItem.getDate() == mFrameList.get(i).getDate()){
                        bean = mFrameList.get(i);
                        currentItemCount = bean.getCount();
                        currentFrameListIndex = i;
                        break;
                    }
                }else{
                    if(currentItem.getName() == null ? mFrameList.get(i).getName() == null : currentItem.getName().equals(mFrameList.get(i).getName())){
                        bean = mFrameList.get(i);
                        currentItemCount = bean.getCount();
                        currentFrameListIndex = i;
                        break;
                    }
                }
            }

            // When the current group is already loaded, the unrequested groups above it and those
            // below it are each sent as a separate range.
            if(bean !=null && bean.isRequested()){
                int startIndex = -1;
                int endIndex = -1;

                if(currentFrameListIndex>0){
                    //继续向上加载数据
                    endIndex = currentFrameListIndex;
                    int upAddCount = 0;
                    boolean isUpLoad = false;
                    // Scans up to index 1, never 0, and stops at a requested group. A first group
                    // over perPage is still taken, while a later one is left out. With perPage 250
                    // and counts 100, 100, 100 above, the sums 100 and 200 take two groups and 300
                    // stops the scan, so startIndex is the second group up.
                    for(int i=currentFrameListIndex-1; i>0; i--){
                        HSFrameListBean upTempBean = mFrameList.get(i);
                        if(upTempBean.isRequested()) break;
                        upAddCount += upTempBean.getCount();
                        if(upAddCount>perPage){
                            if (!isUpLoad) {
                                startIndex = i;
                            }
                            break;
                        }
                        isUpLoad = true;
                        startIndex = i;
                    }

                    if(startIndex>=0 && endIndex>=0){
                        try {
                            HSFileItemForOperation startItem = mHeaderIdList.get(mFrameList.get(startIndex).getStartIndex()+num);
                            // The end item is the last item before the current group, so the range
                            // stops just above it.
                            HSFileItemForOperation endItem = mHeaderIdList.get(mFrameList.get(endIndex).getStartIndex()-1+num);
                            if(mOnDataHandled != null) mOnDataHandled.sendData(albumId,startItem, endItem);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                if(currentFrameListIndex+1<mFrameList.size()){
                    startIndex = -1;
                    endIndex = -1;
                    int downAddCount = 0;
                    boolean isDownLoad = false;
                    // Unlike the upward scan, a first group over perPage ends the scan with
                    // startIndex -1, so nothing below is requested. Counts 120, 100 and 80 give
                    // sums 120, 220 and 300, so the first two groups form the range.
                    for(int i=currentFrameListIndex+1; i<mFrameList.size(); i++){
                        HSFrameListBean downTempBean = mFrameList.get(i);
                        if(downTempBean.isRequested()) break;
                        downAddCount += downTempBean.getCount();
                        if(downAddCount>perPage) break;
                        if (!isDownLoad) {
                            startIndex = i;
                            isDownLoad = true;
                        }
                        endIndex = i;
                    }

                    if(endIndex>=0 && startIndex>=0){
                        try {
                            HSFileItemForOperation startItem = mHeaderIdList.get(mFrameList.get(startIndex).getStartIndex()+num);
                            // The end item is the last item of the end group: its startIndex plus
                            // count minus one, shifted by num.
                            HSFileItemForOperation endItem = mHeaderIdList.get(mFrameList.get(endIndex).getStartIndex()+mFrameList.get(endIndex).getCount()-1+num);
                            if(mOnDataHandled != null) mOnDataHandled.sendData(albumId, startItem, endItem);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                // When the current group is unloaded or unmatched, one range including it is
                // built. With no match both indexes start at -1, upEndIndex stays -1, and nothing
                // is sent.
                int upEndIndex = currentFrameListIndex;
                int downEndIndex = currentFrameListIndex;

                if(currentFrameListIndex>0){
                    //继续向上加载数据
                    //向上加载数量
                    int upAddCount = currentItemCount;
                    for(int i=currentFrameListIndex-1; i>0; i--){
                        HSFrameListBean upTempBean = mFrameList.get(i);
                        if(upTempBean.isRequested()) break;
                        upAddCount += upTempBean.getCount();
                        if(upAddCount>perPage) break;
                        upEndIndex = i;
                    }
                }

                // The down scan starts from the current count alone, not from the up sum, and is
                // skipped when the current group already exceeds perPage.
                if(currentItemCount<=perPage){
                    // Extend downward; the frame that crosses perPage is still taken when enough was gathered before it
                    for(int i=currentFrameListIndex+1; i<mFrameList.size(); i++){
                        HSFrameListBean downTempBean = mFrameList.get(i);
                        if(downTempBean.isRequested()) break;
                        currentItemCount += downTempBean.getCount();
                        downEndIndex = i;
                        // With perPage 250 and minNum 100: a current count of 80 followed by 50
                        // and 200 gives 130 and then 330; since 330 > 250 and 130 > 100, the 200
                        // group is the last one. A current count of 60 followed by 300 crosses at
                        // 360, but 60 does not exceed 100, so the scan goes on.
                        if(currentItemCount>perPage && currentItemCount-downTempBean.getCount()>minNum){
                            break;
                        }
                    }
                }

                if(downEndIndex>=0 && upEndIndex>=0){
                    try {
                        // An out-of-range lookup is caught and logged, and then no range is sent.
                        HSFileItemForOperation startItem = mHeaderIdList.get(mFrameList.get(upEndIndex).getStartIndex()+num);
                        HSFileItemForOperation endItem = mHeaderIdList.get(mFrameList.get(downEndIndex).getStartIndex()+mFrameList.get(downEndIndex).getCount()-1+num);
                        if(mOnDataHandled != null) mOnDataHandled.sendData(albumId, startItem, endItem);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * shutdown lets tasks already submitted finish but rejects new ones; the shared
     * HSLongConnectOKHttp instance is cancelled as well.
     */
    public void cancelHandleData(){
        if(executorService!=null) {
            executorService.shutdown();
        }
        HSLongConnectOKHttp.getInstance().cancel();
    }

    /**
     * Called on a pool thread with the album id from setAlbumId, which stays null if that was
     * never called.
     */
    public interface OnDataHandled{
        void sendData(String albumId, HSFileItemForOperation startItem, HSFileItemForOperation endItem );
    }
}
