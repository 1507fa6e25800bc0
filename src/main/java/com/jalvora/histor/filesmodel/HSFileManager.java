/*
 * Keeps a caller-supplied HSFileItemSet filled from several query helpers and passes their results
 * to registered listeners. Each public query method builds a fresh helper, gives it the context
 * and the single internal Handler, and starts it. The helper later posts a Message, and the
 * Handler switches on its what code. For list queries the Handler copies the helper's items into
 * mData and then calls OnFileSetUpdated. For thumbnail-frame and batched-data queries it hands
 * items, counts and flags straight to the matching listener. Set listeners before starting a
 * query, because a message whose listener field is still null has its callback skipped.
 */
package com.jalvora.histor.filesmodel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.provider.DocumentFile;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.h100i.H100GetFilteredVideoFrame;
import com.jalvora.histor.filesmodel.h100i.H100QueryFilteredVideoData;
import com.jalvora.histor.filesmodel.h100i.HSH100IGetFrame;
import com.jalvora.histor.filesmodel.h100i.HSH100IQueryData;
import com.jalvora.histor.h100.babyAlbum.data.H100IGetBabyAlbumFrame;
import com.jalvora.histor.h100.babyAlbum.data.H100IQueryBabyAlbumData;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.transferlist.UploadPAVHelper;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件本地列表管理类
 */
public class HSFileManager {
    private static final String tag = "zyqBaby";
    /**
     * Listener for the list queries; the handler calls queryMatched after mData has been refilled,
     * or calls queryFailed.
     */
    public void setmOnFileSetUpdated(OnFileSetUpdated onFileSetUpdated) {
        mOnFileSetUpdated = onFileSetUpdated;
    }

    /**
     * Takes an OnFrameReceive, so a single implementation can serve both the general 2.0 frame
     * path and the filtered-video path.
     */
    public void setOnFilteredVideoFrameReceive(OnFrameReceive onFilteredVideoFrameReceive) {
        this.onFilteredVideoFrameReceive = onFilteredVideoFrameReceive;
    }

    public OnBabyFrameReceive getOnBabyFrameReceive() {
        return onBabyFrameReceive;
    }

    /**
     * Set this before getH100iBabyAlbumFrame or queryH100iBabyAlbumData, or their results reach no
     * one.
     */
    public void setOnBabyFrameReceive(OnBabyFrameReceive onBabyFrameReceive) {
        this.onBabyFrameReceive = onBabyFrameReceive;
    }

    /**
     * Receives the results started by getH100iFrame and queryH100iData, plus the refresh flag
     * carried by message code 2302.
     */
    public void setmOnFrameReceive(OnFrameReceive onFrameReceive) {
        mOnFrameReceive = onFrameReceive;
    }

    public OnBabyAlbumDeleted getOnBabyAlbumDeleted() {
        return onBabyAlbumDeleted;
    }

    /**
     * Invoked when the handler gets H100I_GET_BABY_ALBUM_FRAME_DELETED; no data is passed along.
     */
    public void setOnBabyAlbumDeleted(OnBabyAlbumDeleted onBabyAlbumDeleted) {
        this.onBabyAlbumDeleted = onBabyAlbumDeleted;
    }

    /**
     * Receives message codes 3003 (a list in msg.obj) and 3004 (a count in msg.arg1) when they
     * arrive at the handler.
     */
    public void setmOnDataReceive(OnDataReceive mOnDataReceive) {
        this.mOnDataReceive = mOnDataReceive;
    }

    /**
     * queryMatched follows a refill of mData, or codes 1 and 3, which leave mData untouched.
     * queryFailed(true) comes only from the two RERESTART frame codes. queryFailed(false) covers
     * the other failure codes and an empty or null picture-and-video result.
     */
    public interface OnFileSetUpdated {
        public void queryMatched();

        public void queryFailed(boolean isTimeOut);
    }

    public interface OnBabyAlbumDeleted {
        public void onAlbumDeleted();
    }


    /**
     * frameReceived gets the frame helper's items and frame list, read from the helper field
     * rather than from the message. frameRefresh gets the frameChanged flag from the message
     * Bundle. dataReceived gets a batch from msg.obj, with arg1 as totalVideos, arg2 as
     * videosGotten and the dataLoaded Bundle flag. dataReceiveFailed gets arg1 and arg2 as
     * totalVideos and tries.
     */
    public interface OnFrameReceive {
        public void frameReceived(ArrayList<HSFileItemForOperation> items, ArrayList<HSFrameListBean> frameList);
        public void frameFailed();
        public void frameRefresh(boolean isNeedRefresh);
        public void dataReceived(ArrayList<HSFileItem> fileItems, int totalVideos, int videosGotten,
                                 boolean dataLoaded);
        public void dataReceiveFailed(int totalVideos, int tries);
    }

    public interface OnFilteredVideoFrameReceive {
        public void frameReceived(ArrayList<HSFileItemForOperation> items, ArrayList<HSFrameListBean> frameList);
        public void frameFailed();
        public void frameRefresh(boolean isNeedRefresh);
        public void dataReceived(ArrayList<HSFileItem> fileItems, int totalVideos, int videosGotten,
                                 boolean dataLoaded);
        public void dataReceiveFailed(int totalVideos, int tries);
    }

    /**
     * Every call names an album. frameReceived, frameFailed, frameRefresh and dataReceiveFailed
     * cast msg.obj to a String for it, while dataReceived reads it from the albumId entry of the
     * message Bundle.
     */
    public interface OnBabyFrameReceive {
        public void frameReceived(String albumId,ArrayList<HSFileItemForOperation> items, ArrayList<HSFrameListBean> frameList);
        public void frameFailed(String albumId);
        public void frameRefresh(String albumId,boolean isNeedRefresh);
        public void dataReceived(String albumId, ArrayList<HSFileItem> fileItems, int totalVideos, int videosGotten,
                                 boolean dataLoaded);
        public void dataReceiveFailed(String albumId, int totalVideos, int tries);
    }

    /**
     * dataReceived is fed from message 3003 and dateReceiveCount from message 3004.
     */
    public interface OnDataReceive {
        public void dataReceived(ArrayList<HSFileItemForOperation> operations);
        public void dateReceiveCount(int count);
    }

    public enum ViewMode {
        LISTVIEW,
        GRIDVIEW
    }

    public enum FileOperationType {
        COPY,
        CUT,
        DOWNLOAD,
        DEL,
        RENAME,
        REMOVE,
        NOP,
        DATAPROTECT,
        DOWNLOAD_ALBUM,
        DOWNLOAD_OFFLINE,
        BABY_REMOVE,
        BABY_DEL,
        BABY_ADDTO_ABLUM,
        BABY_ADDTO_ABLUM_BY_CHOOSE
    }

    public enum SortMode {
        SORT_TYPE_BY_NAME_UP,
        SORT_TYPE_BY_NAME_DOWN,
        SORT_TYPE_BY_TIME_DOWN,
        SORT_TYPE_BY_TIME_UP,
        SORT_TYPE_BY_TIME_UP_HAS_HEADER,
        SORT_TYPE_BY_NUMBER_UP
    }

    /**
     * query() routes on this value: one value goes to a callback helper, several go to a local
     * file query or a network query, and every value not listed there goes to the provider query.
     */
    public enum FileTypeFilter {
        PICTURE,
        MUSIC,
        VIDEO,
        DOCUMENT,
        ALL,
        BACKUP_FILE,
        IQIYI,
        W_PICTURE,
        W_MUSIC,
        W_VIDEO,
        W_DOCUMENT,
        W_ALL,
        H_PICTURE,
        H_MUSIC,
        H_VIDEO,
        H_DOCUMENT,
        H_ALL,
        NEW_H_ALL,
        H_ALBUM,
        UD_PICTURE,
        UD_MUSIC,
        UD_VIDEO,
        UD_DOCUMENT,
        UD_ALL,
        EZ_PICTURE,
        EZ_MUSIC,
        EZ_VIDEO,
        EZ_DOCUMENT,
        EZ_ALL,
        SUBTITLE,
        H_IQIYI,
        PICTURE_AND_VIDEO,
        BABY_ALBUM,
        PHONE_ALBUM,
        ALBUM_NAME,
        FILTERED_VIDEO
    }

    /**
     * Passed unchanged to every helper that a query method creates.
     */
    private Context mContext;
    /**
     * Result set owned by the caller; the handler cases and queryByCallBack replace its contents,
     * so a caller holding the same object sees each update.
     */
    private HSFileItemSet mData;

    /**
     * The mHandler field initializer runs as part of this constructor and uses the no-argument
     * Handler constructor. That constructor binds to the calling thread's Looper and throws if
     * there is none. So this must run on a Looper thread, and all handler callbacks later run on
     * that thread.
     */
    public HSFileManager(Context context, HSFileItemSet data) {
        mContext = context;
        mData = data;
    }

    /**
     * Each helper field holds the helper from the latest call of its query method. The handler
     * reads getItems from the field when a message arrives, so a newer call made before an older
     * message is handled makes that message read the newer helper's items.
     */
    private HSQueryData mQueryData;
    private HSQueryDataByPage mQueryDataByPage;
    private HSQueryDataByFrame mQueryDataByFrame;
    private HSH100QueryDataByFrame mh100QueryDataByFrame;
    private H100QueryFilteredVideoData h100QueryFilteredVideoData;
    /**
     * Set by query() for the provider branches and cleared by message 2 after its items are
     * copied, so a later message 2 falls back to mQueryData.
     */
    private HSQueryDataByProvider mRefreshData;
    private HSQueryDataByUri mRefreshDataUri;
    private HSQueryDataByNet mQueryDataByNet;
    private OnFileSetUpdated mOnFileSetUpdated;
    private OnFrameReceive mOnFrameReceive;
    private OnBabyFrameReceive onBabyFrameReceive;
    private OnFrameReceive onFilteredVideoFrameReceive;
    private OnBabyAlbumDeleted onBabyAlbumDeleted;
    private OnDataReceive mOnDataReceive;
    /**
     * Single dispatcher for every helper; all helpers post to it, and the what code alone picks
     * the branch, so codes from different helpers must not collide.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 1 and 3 only notify; mData keeps whatever it already holds.
                case 1:
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryMatched();
                    }
                    break;
                case 2:
                    // Each match case copies items into a fresh ArrayList, so mData never holds
                    // the helper's own list object.
                    ArrayList<HSFileItemForOperation> refreshList = new ArrayList<>();
                    // Provider results take priority. For example, after query(name, ALBUM_NAME)
                    // the first message 2 copies mRefreshData's items and nulls the field, and the
                    // next message 2 reads mQueryData. If both fields are null, mData ends up
                    // empty.
                    if (mRefreshData != null) {
                        refreshList.addAll(mRefreshData.getItems());
                        mRefreshData = null;
                    } else if (mQueryData != null) {
                        refreshList.addAll(mQueryData.getItems());
                    }
                    mData.getFileItems().clear();
                    mData.setFileItems(refreshList);
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryMatched();
                    }
                    break;
                case 3:
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryMatched();
                    }
                    break;
                // Reads mRefreshDataUri, which only queryByUri sets. Unlike the other match cases,
                // it replaces the list without clearing the old one first.
                case HSQueryDataByUri.Uri_QUERY_MATCH:
                    ArrayList<HSFileItemForOperation> refreshList1 = new ArrayList<>();
                    refreshList1.addAll(mRefreshDataUri.getItems());
                    mData.setFileItems(refreshList1);
                    KLog.d("cym", "handleMessage: " + mData.getFileItems().size());
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryMatched();
                    }
                    break;

                case H100IGetBabyAlbumFrame.H100I_GET_BABY_ALBUM_FRAME_DELETED:
                    if (onBabyAlbumDeleted != null) {
                        onBabyAlbumDeleted.onAlbumDeleted();
                    }
                    break;

                case HSQueryDataByPage.QUERY_MATCH_BY_PAGE:  //网络查询成功，page
                    ArrayList<HSFileItemForOperation> netList = new ArrayList<>();
                    // The page helper from the latest queryByPage call supplies the items.
                    netList.addAll(mQueryDataByPage.getItems());
                    mData.getFileItems().clear();
                    mData.setFileItems(netList);
                    KLog.d("jwf2222", "handleMessage:net " + mData.getFileItems().size());
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryMatched();
                    }
                    break;
                case HSQueryDataByPage.QUERY_FAIL_BY_PAGE:  //网络查询失败，page
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryFailed(false);
                    }
                    break;
                // Same refill as the page case but from the frame helper; a missing listener is
                // logged instead of silently skipped.
                case HSQueryDataByFrame.QUERY_MATCH_BY_FRAME:
                    ArrayList<HSFileItemForOperation> netList1 = new ArrayList<>();
                    netList1.addAll(mQueryDataByFrame.getItems());
                    mData.getFileItems().clear();
                    mData.setFileItems(netList1);
                    KLog.d("jwf2222", "handleMessage:net " + mData.getFileItems().size());
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryMatched();
                    } else {
                        KLog.e("jwf", "mOnFileSetUpdated为空");
                    }
                    break;
                case HSQueryDataByFrame.QUERY_FAIL_BY_FRAME:  //网络查询失败，frame
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryFailed(false);
                    }
                    break;
                // The only frame-query failures reported with isTimeOut true; the H100 variant
                // below does the same.
                case HSQueryDataByFrame.QUERY_FAIL_BY_FRAME_RERESTART:  //网络查询失败
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryFailed(true);
                    }
                    break;
                case HSQueryDataByNet.QUERY_MATCH_BY_NET:  //网络查询成功
                    ArrayList<HSFileItemForOperation> netList2 = new ArrayList<>();
                    netList2.addAll(mQueryDataByNet.getItems());
                    mData.getFileItems().clear();
                    mData.setFileItems(netList2);
                    KLog.d("jwf2222", "handleMessage:net " + mData.getFileItems().size());
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryMatched();
                    }
                    break;
                case HSQueryDataByNet.QUERY_FAIL_BY_NET:  //网络查询失败
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryFailed(false);
                    }
                    break;
                // Results of h100QueryByFrame; mData is refilled from mh100QueryDataByFrame.
                case HSH100QueryDataByFrame.H100_QUERY_MATCH_BY_FRAME:  //网络查询成功
                    ArrayList<HSFileItemForOperation> netList3 = new ArrayList<>();
                    netList3.addAll(mh100QueryDataByFrame.getItems());
                    mData.getFileItems().clear();
                    mData.setFileItems(netList3);
                    KLog.d("jwf2222", "handleMessage:net " + mData.getFileItems().size());
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryMatched();
                    } else {
                        KLog.e("jwf", "mOnFileSetUpdated为空");
                    }
                    break;
                case HSH100QueryDataByFrame.H100_QUERY_FAIL_BY_FRAME:  //网络查询失败
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryFailed(false);
                    }
                    break;
                case HSH100QueryDataByFrame.H100_QUERY_FAIL_BY_FRAME_RERESTART:  //网络查询失败
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryFailed(true);
                    }
                    break;
                // The items and frame list come from mh100iGetFrame, so this relies on
                // getH100iFrame having been called at least once.
                case HSH100IGetFrame.H100I_GET_FRAME_SUCCESS:  //2.0缩略图查询成功
                    if (mOnFrameReceive != null) {
                        mOnFrameReceive.frameReceived(mh100iGetFrame.getItems(), mh100iGetFrame.getFrameList());
                    }
                    break;

                // Items come from h100GetFilteredVideoFrame, which only getH100iFilteredVideoFrame
                // sets.
                case H100GetFilteredVideoFrame.H100I_GET_FILTEREDVIDEO_FRAME_SUCCESS:  //H100i原始素材缩略图查询成功
                    if (onFilteredVideoFrameReceive != null) {
                        onFilteredVideoFrameReceive.frameReceived(h100GetFilteredVideoFrame.getItems(), h100GetFilteredVideoFrame.getFrameList());
                    }
                    break;
                case HSH100IGetFrame.H100I_GET_FRAME_FAILED:  //2.0缩略图查询失败
                    if (mOnFrameReceive != null) {
                        mOnFrameReceive.frameFailed();
                    }
                    break;
                case H100GetFilteredVideoFrame.H100I_GET_FILTEREDVIDEO_FRAME_FAILED:  //H100i原始素材缩略图查询失败
                    if (onFilteredVideoFrameReceive != null) {
                        onFilteredVideoFrameReceive.frameFailed();
                    }
                    break;
                // Bundle.getBoolean returns false when frameChanged is absent, so a message
                // without that key reports no refresh needed.
                case 2295:  //H100i原始素材缩略图是否需要刷新
                    if (onFilteredVideoFrameReceive != null) {
                        Bundle data = msg.getData();
                        boolean isNeedRefresh = data.getBoolean("frameChanged");
                        onFilteredVideoFrameReceive.frameRefresh(isNeedRefresh);
                    }
                    break;

                //2.0查询缩略图是否需要刷新
                case 2302:
                    if (mOnFrameReceive != null) {
                        Bundle data = msg.getData();
                        boolean isNeedRefresh = data.getBoolean("frameChanged");
                        mOnFrameReceive.frameRefresh(isNeedRefresh);
                    }
                    break;
                // The album id travels in msg.obj and the flag in the Bundle; a missing flag again
                // reads as false.
                case H100IGetBabyAlbumFrame.H100I_GET_BABY_ALBUM_FRAME_REFREASH:
                    if (onBabyFrameReceive != null) {
                        Bundle data = msg.getData();
                        boolean isNeedRefresh = data.getBoolean("frameChanged");
                        onBabyFrameReceive.frameRefresh((String) msg.obj,isNeedRefresh);
                    }
                    break;
                // A worked example: a message with arg1 = 500, arg2 = 100 and dataLoaded false
                // becomes dataReceived(list, 500, 100, false) on the filtered-video listener.
                case H100QueryFilteredVideoData.H100I_QUERY_FILTEREDVIDEO_DATA_SUCCESS:  //H100i原始素材开始接收数据
                    ArrayList<HSFileItem> filteredFileItem = (ArrayList<HSFileItem>) msg.obj;
                    Bundle bundle = msg.getData();
                    boolean dataLoadedFiltered = bundle.getBoolean("dataLoaded");
                    int totalVideosFiltered = msg.arg1;
                    int videosGottenFiltered = msg.arg2;
                    KLog.e("jwftesttime1", "manager收到100条");
                    if (onFilteredVideoFrameReceive != null) {
                        onFilteredVideoFrameReceive.dataReceived(filteredFileItem, totalVideosFiltered, videosGottenFiltered, dataLoadedFiltered);

                    } else {
                        KLog.e("jwf", "mOnFileSetUpdated为空");
                    }
                    break;
                // Same unpacking as the filtered-video case, delivered to mOnFrameReceive for
                // batches from queryH100iData.
                case HSH100IQueryData.H100I_QUERY_DATA_SUCCESS:  //2.0缩略图开始接收数据
                    ArrayList<HSFileItem> fileItem = (ArrayList<HSFileItem>) msg.obj;
                    Bundle bundle2 = msg.getData();
                    boolean dataLoaded = bundle2.getBoolean("dataLoaded");
                    int totalVideos = msg.arg1;
                    int videosGotten = msg.arg2;
                    KLog.e("jwftesttime1", "manager收到100条");
                    if (mOnFrameReceive != null) {
                        mOnFrameReceive.dataReceived(fileItem, totalVideos, videosGotten, dataLoaded);

                    } else {
                        KLog.e("jwf", "mOnFileSetUpdated为空");
                    }
                    break;
                // The items come from the h100IGetBabyAlbumFrame field, and the album id from
                // msg.obj.
                case H100IGetBabyAlbumFrame.H100I_GET_BABY_ALBUM_FRAME_SUCCESS:  //H100i baby相册缩略图查询成功
                    if (onBabyFrameReceive != null) {
                        onBabyFrameReceive.frameReceived((String) msg.obj,h100IGetBabyAlbumFrame.getItems(), h100IGetBabyAlbumFrame.getFrameList());
                    }
                    break;
                case H100IGetBabyAlbumFrame.H100I_GET_BABY_ALBUM_FRAME_FAILED:  //H100i baby相册缩略图查询失败
                    if (onBabyFrameReceive != null) {
                        onBabyFrameReceive.frameFailed((String) msg.obj);
                    }
                    break;
                // Unlike the other baby-album cases, this one reads the album id from the Bundle,
                // not from msg.obj.
                case H100IQueryBabyAlbumData.H100I_QUERY_BABY_ALBUM_DATA_SUCCESS:  //H100i baby相册开始接收数据
                    ArrayList<HSFileItem> filteredFileItem2 = (ArrayList<HSFileItem>) msg.obj;
                    Bundle bundle1 = msg.getData();
                    boolean dataLoadedFiltered1 = bundle1.getBoolean("dataLoaded");
                    int totalVideosFiltered1 = msg.arg1;
                    int videosGottenFiltered1 = msg.arg2;
                    KLog.e("jwftesttime1", "manager收到100条");
                    if (onBabyFrameReceive != null) {
                        onBabyFrameReceive.dataReceived(bundle1.getString("albumId"), filteredFileItem2, totalVideosFiltered1, videosGottenFiltered1, dataLoadedFiltered1);

                    } else {
                        KLog.e("jwf", "mOnFileSetUpdated为空");
                    }
                    break;
                // msg.obj carries the album id, and arg1 and arg2 are passed on as totalVideos and
                // tries.
                case H100IQueryBabyAlbumData.H100I_QUERY_BABY_ALBUM_DATA_FAILED:
                    KLog.e("jwftesttime1", "manager收到100条");
                    if (onBabyFrameReceive != null) {
                        onBabyFrameReceive.dataReceiveFailed((String) msg.obj,msg.arg1, msg.arg2);

                    } else {
                        KLog.e("jwf", "mOnFileSetUpdated为空");
                    }
                    break;
                // arg1 and arg2 are passed on as totalVideos and tries, with no album id.
                case HSH100IQueryData.H100I_QUERY_DATA_FAILED: //2.0缩略图开始接收数据失败
                    KLog.e("jwftesttime1", "manager收到100条");
                    if (mOnFrameReceive != null) {
                        mOnFrameReceive.dataReceiveFailed(msg.arg1, msg.arg2);

                    } else {
                        KLog.e("jwf", "mOnFileSetUpdated为空");
                    }
                    break;
                case H100QueryFilteredVideoData.H100I_QUERY_FILTEREDVIDEO_DATA_DATA_FAILED:
                    //H100i原始素材缩略图开始接收数据失败
                    KLog.e("jwftesttime1", "manager收到100条");
                    if (onFilteredVideoFrameReceive != null) {
                        onFilteredVideoFrameReceive.dataReceiveFailed(msg.arg1, msg.arg2);

                    } else {
                        KLog.e("jwf", "mOnFileSetUpdated为空");
                    }
                    break;

                // msg.obj is cast to a list of operation items and passed whole to OnDataReceive.
                case 3003:
                    ArrayList<HSFileItemForOperation> upLoadItem = (ArrayList<HSFileItemForOperation>) msg.obj;
                    KLog.e("HSH100IAllBrowser", "handleMessage: " + upLoadItem.size());
                    if (mOnDataReceive != null) {
                        mOnDataReceive.dataReceived(upLoadItem);
                    }
                    break;
                // Only the count in arg1 is used.
                case 3004:
                    int count = msg.arg1;
                    if (mOnDataReceive != null) {
                        mOnDataReceive.dateReceiveCount(count);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Helpers for the 2.0 paths. The handler reads the frame helpers among them on a success code,
     * so each field must hold the helper whose message is being handled.
     */
    private HSH100IQueryData mH100IQueryData;
    private HSH100IGetFrame mh100iGetFrame;
    private H100GetFilteredVideoFrame h100GetFilteredVideoFrame;
    private H100IGetBabyAlbumFrame h100IGetBabyAlbumFrame;
    private H100IQueryBabyAlbumData h100IQueryBabyAlbumData;


    /**
     * Picks a helper by filter and returns at once; results arrive later through mHandler or, for
     * PICTURE_AND_VIDEO, through a direct callback.
     */
    public void query(String folder, FileTypeFilter filter) {
        KLog.e("HSFileManager---",folder);
        // This branch ignores folder entirely.
        if (filter == FileTypeFilter.PICTURE_AND_VIDEO) {
            // 2.0查询本地列表回调方法
            queryByCallBack();
        } else if (filter == FileTypeFilter.ALL
                || filter == FileTypeFilter.PICTURE
                || filter == FileTypeFilter.BACKUP_FILE
                || filter == FileTypeFilter.UD_PICTURE
                || filter == FileTypeFilter.UD_MUSIC
                || filter == FileTypeFilter.UD_VIDEO
                || filter == FileTypeFilter.UD_DOCUMENT
                || filter == FileTypeFilter.UD_ALL
                || filter == FileTypeFilter.PHONE_ALBUM) {
            // Local file query over the given folder path; a new helper replaces any earlier
            // mQueryData.
            mQueryData = new HSQueryData(mContext, mHandler);
            File f = new File(folder);
            mQueryData.setFolder(f);
            mQueryData.queryData(filter);
        } else if (filter == FileTypeFilter.W_ALL
                || filter == FileTypeFilter.W_PICTURE
                || filter == FileTypeFilter.W_MUSIC
                || filter == FileTypeFilter.W_VIDEO
                || filter == FileTypeFilter.W_DOCUMENT) {
            // The root path is skipped: for example, query("/", W_ALL) only logs, so no helper
            // starts and no listener is called.
            if (!folder.equals("/")) {
                mQueryDataByNet = new HSQueryDataByNet(mContext, mHandler);
                mQueryDataByNet.setFolder(folder);
                mQueryDataByNet.setDevice(FileConstants.DeviceName.W100);
                mQueryDataByNet.queryData(filter);
            }
        } else if (filter == FileTypeFilter.H_ALL
                || filter == FileTypeFilter.H_PICTURE
                || filter == FileTypeFilter.H_MUSIC
                || filter == FileTypeFilter.H_VIDEO
                || filter == FileTypeFilter.H_DOCUMENT) {
            if (!folder.equals("/")) {
                mQueryDataByNet = new HSQueryDataByNet(mContext, mHandler);
                mQueryDataByNet.setFolder(folder);
                mQueryDataByNet.setDevice(FileConstants.DeviceName.H100);
                mQueryDataByNet.queryData(filter);
            }
        } else if (filter == FileTypeFilter.NEW_H_ALL) {
            if (!folder.equals("/")) {
                mQueryDataByNet = new HSQueryDataByNet(mContext, mHandler);
                mQueryDataByNet.setFolder(folder);
                mQueryDataByNet.setDevice(FileConstants.DeviceName.H100);
                mQueryDataByNet.queryAllPageData(filter);
            }
        } else if (filter == FileTypeFilter.ALBUM_NAME) {
            // The folder string is passed to both the constructor and queryData.
            mRefreshData = new HSQueryDataByProvider(mContext, folder, mHandler);
            mRefreshData.queryData(filter, folder);
        } else {
            // Covers every filter not routed above, for example MUSIC, VIDEO, DOCUMENT, H_ALBUM,
            // BABY_ALBUM and FILTERED_VIDEO; folder is not used here.
            mRefreshData = new HSQueryDataByProvider(mContext, mHandler);
            mRefreshData.queryData(filter);
        }

    }

    /**
     * Goes around mHandler: the helper callback fills mData and notifies mOnFileSetUpdated
     * directly. A null or empty list leaves mData unchanged and reports queryFailed(false). The
     * helper is first initialised with an empty list and 0, then executed with false.
     */
    private void queryByCallBack() {
        UploadPAVHelper helper = UploadPAVHelper.getHelper();
        helper.init(mContext, new ArrayList<>(), 0);
        helper.getImageAndVideoDataForOperate(new UploadPAVHelper.IGetImageAndVideoDataForOperateList() {
            @Override
            public void getBabyImageAndVideo(List<HSFileItemForOperation> babyImageList) {
                if (babyImageList != null && babyImageList.size() > 0) {
                    mData.getFileItems().clear();
                    mData.addAllFile(babyImageList);
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryMatched();
                    }
                } else {
                    if (mOnFileSetUpdated != null) {
                        mOnFileSetUpdated.queryFailed(false);
                    }
                }
            }
        });
        helper.execute(false);
    }

    /**
     * Results come back as HSQueryDataByUri.Uri_QUERY_MATCH, which the handler reads from the
     * mRefreshDataUri set here.
     */
    public void queryByUri(DocumentFile file, FileTypeFilter filter) {
        KLog.e("FM DocumentFile---", file + "");
        mRefreshDataUri = new HSQueryDataByUri(mContext, mHandler);
        mRefreshDataUri.setDocumentFile(file);
        mRefreshDataUri.queryData(filter);
    }

    /**
     * start, end and sortord go to the helper unchanged; the outcome arrives as
     * QUERY_MATCH_BY_PAGE or QUERY_FAIL_BY_PAGE.
     */
    public void queryByPage(int start, int end, String sortord, FileTypeFilter filter) {
        mQueryDataByPage = new HSQueryDataByPage(mContext, mHandler);
        mQueryDataByPage.setParam(start, end, sortord);
        mQueryDataByPage.queryData(filter);
    }

    /**
     * The outcome arrives as QUERY_MATCH_BY_FRAME, QUERY_FAIL_BY_FRAME or
     * QUERY_FAIL_BY_FRAME_RERESTART, and a match refills mData.
     */
    public void queryByFrame(String order, FileTypeFilter filter) {
        mQueryDataByFrame = new HSQueryDataByFrame(mContext, mHandler);
        mQueryDataByFrame.setParam(order);
        mQueryDataByFrame.queryData(filter);
    }
    //2000查询缩略图
    public void h100QueryByFrame(boolean refreshing,String sortOrder, FileTypeFilter filter) {
        mh100QueryDataByFrame = new HSH100QueryDataByFrame(mContext, mHandler,refreshing);
        mh100QueryDataByFrame.setParam(sortOrder);
        mh100QueryDataByFrame.queryData(filter);
    }

    //2.0查询缩略图
    public void getH100iFrame(boolean refreshing,int mode, String albumID, long dbMtime, FileTypeFilter filter) {
        mh100iGetFrame = new HSH100IGetFrame(mContext, mHandler,refreshing);
        mh100iGetFrame.setParam(HSDeviceInfo.CURRENT_SN, mode, albumID, dbMtime);
        mh100iGetFrame.queryFrame(filter);
    }

    //2.0原始素材查询缩略图
    public void getH100iFilteredVideoFrame(boolean refreshing,int mode, String albumID, long dbMTime, FileTypeFilter filter,
                                           String minDate, String maxDate, String minSize, String maxSize) {
        h100GetFilteredVideoFrame = new H100GetFilteredVideoFrame(mContext, mHandler,refreshing);
        h100GetFilteredVideoFrame.setParam(minDate, maxDate, minSize, maxSize, mode, albumID, dbMTime);
        h100GetFilteredVideoFrame.queryFrame(filter);
    }
    //2.0查询列表数据
    public void queryH100iData(int mode, FileTypeFilter filter, String albumId,
                               HSFileItemForOperation startItem,HSFileItemForOperation endItem) {
        mH100IQueryData = new HSH100IQueryData(mContext, mHandler,  startItem, endItem);
        mH100IQueryData.setParam(mode);
        mH100IQueryData.queryData(filter,albumId);
    }
    //2.0原始素材查询列表
    public void queryH100iFilteredVideoData(int mode, FileTypeFilter filter,String albumID,
                                            HSFileItemForOperation startItem, HSFileItemForOperation endItem,
                                            String minDate, String maxDate, String minSize, String maxSize) {
        h100QueryFilteredVideoData = new H100QueryFilteredVideoData(mContext, mHandler,  startItem, endItem);
        h100QueryFilteredVideoData.setParam(mode, minDate, maxDate, minSize, maxSize);
        h100QueryFilteredVideoData.queryData(filter,albumID);
    }
    //2.0宝宝相册列表
    public void queryH100iBabyAlbumData(int mode, FileTypeFilter filter,String albumID,
                                            HSFileItemForOperation startItem, HSFileItemForOperation endItem) {
        h100IQueryBabyAlbumData = new H100IQueryBabyAlbumData(mContext, mHandler,  startItem, endItem);
        h100IQueryBabyAlbumData.setParam(mode);
        h100IQueryBabyAlbumData.queryData(filter,albumID);
    }
    //2.0宝宝相册缩略图
    public void getH100iBabyAlbumFrame(boolean refreshing,int mode,String albumID, long dbMtime, FileTypeFilter filter) {
        h100IGetBabyAlbumFrame = new H100IGetBabyAlbumFrame(mContext, mHandler,refreshing);
        h100IGetBabyAlbumFrame.setParam(mode,albumID, dbMtime);
        h100IGetBabyAlbumFrame.queryFrame(filter);
    }
}
