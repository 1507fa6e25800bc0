/*
 * Loads the filtered video list from the device page by page and appends each page to the
 * inherited headerIdList. handleData maps a list position to a page and sends a request through
 * FilteredVideoDataManager only when that page is past the pages received and differs from the
 * page last requested. One shared Observer wraps each result, advances the page count, reports
 * frame data on the first page and data on every page, and sends a footer state.
 * setFilterParameter and h100iloadFrame reset paging, and onUnBind disposes the latest
 * subscription.
 */
package com.jalvora.histor.h100.newVideo.data.source;

import android.content.Context;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.h100.newVideo.data.FilteredVideoDataManager;
import com.jalvora.histor.h100.newVideo.data.VideoDataRepository;
import com.jalvora.histor.h100.newVideo.data.bean.VideoFilterResultBean;
import com.jalvora.histor.h100.newVideo.data.dataInterface.DataSource;
import com.jalvora.histor.h100.newVideo.data.dataInterface.FilteredVideoFooterStateChangedListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选后视频的数据源
 * 分页获取数据
 */
public class FilteredVideoDataSource extends H100VideoDataSource {
    private static String tag = "zyqfvds";


    /**
     * Passed to every frame and data callback this class makes.
     */
    @Override
    protected int getSourceType() {
        return VideoDataRepository.VIDEO_FILTER;
    }

    /**
     * Sent with each request; set by setFilterParameter or h100iloadFrame.
     */
    int mode;
    private long maxVL;
    private long minVL;
    private String startDate;
    private String endDate;


    /**
     * pageNum counts pages received and is also sent as the zero-based page index, so each request
     * asks for the first page not yet received.
     */
    private int pageNum = 0;//当前的页数要注意从0开始
    private int pageSize = 50;//每页的数据量

    public void setFooterStateChangedListener(FilteredVideoFooterStateChangedListener footerStateChangedListener) {
        this.footerStateChangedListener = footerStateChangedListener;
    }

    /**
     * Optional on the success path, which checks it for null.
     */
    FilteredVideoFooterStateChangedListener footerStateChangedListener;

    FilteredVideoDataManager manager;

    /**
     * Kept only here, since the setter below does not pass it to super, and called without a null
     * check, so it must be set before a page arrives.
     */
    DataSource.OnDataResourceReceivedData dataReceivedCallback;

    //观察者
    Observer<VideoFilterResultBean> observer;
    Observable<VideoFilterResultBean> observable;
    //可销毁
    Disposable disposable;


    public FilteredVideoDataSource(Context context) {
        this(context, 0, HSFileManager.FileTypeFilter.H_VIDEO);
    }

    public FilteredVideoDataSource(Context context, int sourceType, HSFileManager.FileTypeFilter fileTypeFilter) {
        super(context, sourceType, fileTypeFilter);
        // The gateway is read once here, so all later requests use it.
        String saveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        manager = new FilteredVideoDataManager(saveGateWay);
        observer = new Observer<VideoFilterResultBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Holds only the newest subscription, because the same observer is reused for
                // every page.
                disposable = d;
            }

            @Override
            public void onNext(VideoFilterResultBean filterResult) {
                if (filterResult != null) {
                    KLog.e(tag, filterResult);
                    List<HSFileItem> list = filterResult.getVideoList();
                    if (list != null) {
                        List<HSFileItemForOperation> filterList = new ArrayList();
                        for (HSFileItem item : list) {
                            HSFileItemForOperation operation = new HSFileItemForOperation();
                            operation.setFileItem(item);
                            filterList.add(operation);
                        }

                        // Incremented before the check below, so the first page received makes
                        // pageNum 1.
                        pageNum++;
                        headerIdList.addAll(filterList);

                        //首次回调接收到框架数据
                        if (pageNum == 1) {
                            frameReceiveCallback.onFrameReceiveSuccess(getSourceType());
                        }

                        // With amount 120, the footer gets 2 after pages one and two (50 and 100
                        // items) and 4 after the third.
                        int amount = filterResult.getAmount();//总的过滤视频数量

                        //如果超过了则不显示footer
                        if (headerIdList.size() < amount) {
                            if (footerStateChangedListener != null) {
                                footerStateChangedListener.onFooterStateChanged(2);
                            }
                        } else {
                            if (footerStateChangedListener != null) {
                                footerStateChangedListener.onFooterStateChanged(4);
                            }
                        }

                        dataReceivedCallback.onDataReceiveSuccess(getSourceType());

                    } else {
                        //数据为空说明请求失败
                        footerStateChangedListener.onFooterStateChanged(3);
                    }
                } else {
                    //请求失败
                    //数据为空说明请求失败
                    footerStateChangedListener.onFooterStateChanged(3);
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.i(tag, "筛选数据请求失败了");
                //减去请求失败的页
                lastRequestedPage--;
                e.printStackTrace();
                dataReceivedCallback.onDataReceiveFailed(getSourceType());
                //显示加载失败
                footerStateChangedListener.onFooterStateChanged(3);
            }

            @Override
            public void onComplete() {
                KLog.i(tag, "筛选数据请求完成了");
            }
        };



    }


    /**
     * Only the latest subscription is disposed; earlier pages are not tracked.
     */
    @Override
    public void onUnBind() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Empty because requests are driven by handleData.
     */
    @Override
    public void onBind(int position) {
    }

    /**
     * 添加条件过滤需要的参数
     *
     * @param mode 文件排列模式
     * @param maxVL 最大文件长度
     * @param minVL 最小文件长度
     * @param startDate 起始日期
     * @param endDate 截止日期
     */
    public void setFilterParameter(int mode, long maxVL, long minVL, String startDate, String endDate) {
        this.mode = mode;
        this.maxVL = maxVL;
        this.minVL = minVL;
        this.startDate = startDate;
        this.endDate = endDate;
        //重置当前请求的页和页面数量状态
        pageNum = 0;
        // Only this method clears lastRequestedPage, and only h100iloadFrame clears the list, so a
        // new filter needs this call first and then h100iloadFrame.
        lastRequestedPage = 0;
    }


    /**
     * 首次加载数据
     *
     * @param mode 文件排列模式
     */
    @Override
    public void h100iloadFrame(boolean isCategoryView, int mode, String albumId, HSFileManager.FileTypeFilter type) {
        // The other arguments are ignored.
        this.mode = mode;
        headerIdList.clear();
        //每次加载框架数据都要重置
        pageNum = 0;
        // Position 0 maps to page 1, the first request.
        handleData(0);
    }

    int lastRequestedPage = 0;

    @Override
    public void handleData(int position) {
        // Integer division: positions 0 to 49 give page 1, 50 to 99 page 2, position 120 page 3.
        int newPage = position / pageSize + 1;
        //如果要请求的页数大于正在显示的页面数才请求
        if (newPage > pageNum & newPage != lastRequestedPage) {
            // Recorded before the response arrives, so repeated calls for the same page send one
            // request.
            lastRequestedPage = newPage;
            KLog.i(tag, "发出了第" + newPage + "页的请求");
            //发出新的请求
            observable = manager.getFilteredVideoList(minVL, maxVL, startDate, endDate, mode, pageNum, pageSize);
            observable.subscribe(observer);
        }else{
            KLog.e(tag,"要请求的页已经请求过了");
        }
    }

    @Override
    public void setOnDataSourceReceivedDataCallback(DataSource.OnDataResourceReceivedData onDataResourceReceivedData) {
        this.dataReceivedCallback = onDataResourceReceivedData;
    }
}
