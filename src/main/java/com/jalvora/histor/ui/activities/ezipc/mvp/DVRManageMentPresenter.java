/*
 * Drives the DVR management screen: it loads the bound DVR list from DataManager, refreshes it
 * every ten seconds while the view is shown and idle, and runs add-channel, unbind, rename and
 * motion-detection requests. Each request subscribes to an RxJava stream, keeps its Disposable in
 * a field, brackets the work with view.loadStart and view.loadFinish, and maps failures to message
 * strings resolved in setView. Callers must call setView before start or any action, and stop when
 * the screen goes away. The isRequestingDVRList flag is shared by loadData and the timer, so
 * neither starts a list request while the other's is pending.
 */
package com.jalvora.histor.ui.activities.ezipc.mvp;

import android.content.Intent;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.DVRBean;
import com.jalvora.histor.bean.ezipc.DVRChanelBean;
import com.jalvora.histor.bean.ezipc.DVRInfoListBean;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.network.retrofit2.DataManager;
import com.jalvora.histor.network.retrofit2.beans.ObtainDeviceChannelResultBean;
import com.jalvora.histor.network.retrofit2.beans.ResultBean;
import com.jalvora.histor.ui.activities.ezipc.HSIPCAddActivity;
import com.jalvora.histor.ui.activities.ezipc.HSIPCSearchActivity;
import com.jalvora.histor.ui.activities.ezipc.interfaces.RemoveFragmentInterface;
import com.jalvora.histor.utils.HSEZCloudUtil;
import com.jalvora.histor.utils.HSIPCUtil;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DVRManageMentPresenter implements DVRManagementContract.Presenter {

    /**
     * Log tags: tag for general messages, refreshLogTag for tracing the pending flag and refresh
     * decisions.
     */
    private static final String tag = "zyqipc";
    private static final String refreshLogTag = "zyqre";

    /**
     * Result code for a rejected channel name; renameDVRChannel checks it before the generic
     * nonzero failure.
     */
    public static final int NAME_FORMAT_ERROR = -2406;
    /**
     * These message strings are static, so every presenter instance shares them and the last
     * setView call decides their text; they stay null until setView runs.
     */
    public static String NAME_FORMAT_ERROR_STRING;
    public static String DVR_CHANNEL_UNBIND_FAILED;
    public static String DVR_CHANNEL_RENAME_FAILED;
    public static String DVR_DELETE_FAILED;
    public static String NO_AVAILABLE_H100_CHANNEL;
    public static String DVR_ADD_CHANNEL_FAILED;

    /**
     * Set by setView; every method below dereferences it without a null check, so setView must
     * come first.
     */
    private DVRManagementContract.View view;

    /**
     * One Disposable per kind of request; a new call overwrites the field, so stop disposes only
     * the latest subscription of each kind.
     */
    private Disposable dvrListDisposable;
    private Disposable addChannelDisaposable;
    private Disposable deleteDVRDisaposable;
    private Disposable renameDVRChannelDisaposable;
    private Disposable deleteDVRChannelDisaposable;
    private Disposable DVRChannelDetectDisaposable;

    /**
     * Handle for the periodic refresh from startTimer; disposing it in stop ends the polling.
     */
    private Disposable timerDisaposable;
    /**
     * True while a list request from loadData or the timer is pending; both check it before
     * requesting, and it is cleared when that request returns, fails or completes, and by stop.
     */
    private boolean isRequestingDVRList = false;

    @Override
    public void setView(DVRManagementContract.View view) {
        this.view = view;
        // Resolves every user-facing message from the view's Context, so view.getContext must
        // already return a usable Context here.
        NAME_FORMAT_ERROR_STRING = view.getContext().getString(R.string.ipc_name_format_error);
        DVR_CHANNEL_UNBIND_FAILED = view.getContext().getString(R.string.unlink_fail);
        DVR_CHANNEL_RENAME_FAILED = view.getContext().getString(R.string.rename_fail);
        DVR_DELETE_FAILED = view.getContext().getString(R.string.delete_fail);
        NO_AVAILABLE_H100_CHANNEL = view.getContext().getString(R.string.bind_device_max_error);
        DVR_ADD_CHANNEL_FAILED = view.getContext().getString(R.string.request_fail);
    }

    /**
     * A refresh may run only when the view is showing, no list request is pending and no shown DVR
     * is in edit mode, so a reload never replaces a list the user is editing.
     */
    private boolean needsToRefreshDVRList(){
        return view.getShowingState() &&
               !isRequestingDVRList &&
               !getViewEditState();
    }

    /**
     * Returns true as soon as any shown DVR has isEdit set; an empty list yields false.
     */
    private boolean getViewEditState(){
        List<DVRBean> list = view.getShowingList();
        for(DVRBean e : list){
            if(e.isEdit)
                return true;
        }
        return false;
    }

    private void startTimer(){
        Observable
                .timer(10, TimeUnit.SECONDS);
        timerDisaposable = Observable
                .interval(10, TimeUnit.SECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        // Ticks that arrive while the view is hidden, editing or already loading
                        // are dropped, not queued.
                        return needsToRefreshDVRList();
                    }
                })
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        KLog.i(refreshLogTag, "true ");
                        // Marking the request as pending here keeps loadData and later ticks from
                        // starting another fetch while this one runs.
                        isRequestingDVRList = true;
                        KLog.i(tag,"doOnNext isRequesting set to be true");
                    }
                })
                .flatMap(new Function<Long, Observable<List<DVRBean>>>() {
                    @Override
                    public Observable<List<DVRBean>> apply(Long aLong) throws Exception {
                        // flatMap subscribes to each fetch as it starts; it is the pending flag,
                        // not flatMap, that keeps fetches from overlapping.
                        return DataManager
                                .getInstance()
                                .getBindedDVRList();
                    }
                })
                .filter(new Predicate<List<DVRBean>>() {
                    @Override
                    public boolean test(List<DVRBean> dvrList) throws Exception {
                        // The flag is cleared before the re-check, or needsToRefreshDVRList would
                        // always be false here; the re-check drops a result if the user hid the
                        // screen or entered edit mode while the fetch ran.
                        isRequestingDVRList = false;
                        boolean metCondition = needsToRefreshDVRList();
                        if(!metCondition)
                            KLog.i(refreshLogTag, "fa ");
                        KLog.i(refreshLogTag, "refresh");
                        return metCondition;
                    }
                })
                .subscribe(new Consumer<List<DVRBean>>() {
                    @Override
                    public void accept(List<DVRBean> dvrList) throws Exception {
                        // Only results that passed the re-check replace the shown list.
                        view.showDVRList(dvrList);
                        KLog.i(tag,"DVRList size: " + dvrList.size());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Under RxJava rules an error ends the whole interval stream, so polling
                        // stops until start subscribes a new timer; clearing the flag still lets
                        // loadData run.
                        isRequestingDVRList = false;
                        KLog.i(refreshLogTag, "fa ");
                        KLog.e(tag,"加载DVRLIst失败!!!!!");
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        isRequestingDVRList = false;
                        KLog.i(refreshLogTag, "fa ");
                        KLog.i(tag,"加载DVRList成功");
                    }
                });
    }

    @Override
    public void start() {
        // The immediate load fills the screen at once, since the first timer tick comes only 10
        // seconds after subscription.
        loadData();
        startTimer();
    }

    @Override
    public void loadData() {
        // Skips the call while any list request, including a timer fetch, is pending; unlike the
        // timer it ignores the showing and edit states.
        if(!isRequestingDVRList) {
            isRequestingDVRList = true;
            KLog.i(refreshLogTag, "true ");
            // loadStart is paired with loadFinish in both the error and completion handlers, so
            // the loading indicator is cleared either way.
            view.loadStart();
            dvrListDisposable =
                    DataManager
                            .getInstance()
                            .getBindedDVRList()
                            .subscribe(new Consumer<List<DVRBean>>() {
                                @Override
                                public void accept(List<DVRBean> dvrList) throws Exception {
                                    // The flag stays set until completion or error, so a second
                                    // loadData during this wait is ignored.
                                    view.showDVRList(dvrList);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    view.showDVRListLoadFail();
                                    isRequestingDVRList = false;
                                    KLog.i(refreshLogTag, "fa ");
                                    KLog.e(tag,"加载DVRLIst失败!!!!!");
                                    view.loadFinish();
                                }
                            }, new Action() {
                                @Override
                                public void run() throws Exception {
                                    isRequestingDVRList = false;
                                    KLog.i(refreshLogTag, "fa ");
                                    view.loadFinish();
                                }
                            });
        }
    }

    @Override
    public void stop() {
        // Disposing each pending request keeps its callbacks from reaching the view after the
        // screen goes away; nulling the fields makes a second stop call skip them.
        if(dvrListDisposable!=null) {
            dvrListDisposable.dispose();
            dvrListDisposable = null;
        }
        if(addChannelDisaposable!=null) {
            addChannelDisaposable.dispose();
            addChannelDisaposable = null;
        }
        if(deleteDVRDisaposable!=null) {
            deleteDVRDisaposable.dispose();
            deleteDVRDisaposable = null;
        }
        if(renameDVRChannelDisaposable!=null) {
            renameDVRChannelDisaposable.dispose();
            renameDVRChannelDisaposable = null;
        }
        if(deleteDVRChannelDisaposable!=null) {
            deleteDVRChannelDisaposable.dispose();
            deleteDVRChannelDisaposable = null;
        }
        if(DVRChannelDetectDisaposable!=null) {
            DVRChannelDetectDisaposable.dispose();
            DVRChannelDetectDisaposable = null;
        }
        if(timerDisaposable!=null){
            timerDisaposable.dispose();
            timerDisaposable = null;
        }
        // Disposed streams never reach their error or completion handlers, so the flag is reset
        // here; otherwise a request cut off by stop would block every later loadData and timer
        // refresh.
        isRequestingDVRList = false;
    }

    @Override
    public void addChanel(final DVRBean dvrBean) {
        view.loadStart();
        // The target is built from the DVR and its first channel, so dvrBean must hold at least
        // one channel.
        final IPCInfoListBean.IPCListBean target =
                DataManager.generateIPCListBeanFromDVRBeanandDVRChannelBean(dvrBean,dvrBean.getChannels().get(0));
        addChannelDisaposable =
                DataManager
                        .getInstance()
                        .obtainDeviceAvailableChannelNum()
                        .flatMap(new Function<ObtainDeviceChannelResultBean, Observable<DVRInfoListBean>>() {
                            @Override
                            public Observable<DVRInfoListBean> apply(ObtainDeviceChannelResultBean bean) throws Exception {
                                // Free capacity is size minus used: size 4, used 3 leaves 1 and
                                // goes on to the channel query; size 4, used 4 leaves 0 and
                                // throws, which the error handler turns into the
                                // no-available-channel message.
                                if(bean.getSize()-bean.getUsed()<=0){
                                    throw new IllegalStateException();
                                }
                                return DataManager.getInstance().getDVRChannel(target);
                            }
                        })
                        .subscribe(new Consumer<DVRInfoListBean>() {
                            @Override
                            public void accept(DVRInfoListBean infoBean) throws Exception {
                                // Code 0 from the channel query opens channel selection; any other
                                // code opens the login step for the same target.
                                if(infoBean.getCode() == 0){
                                    view.gotoSelectChannel(target,infoBean);
                                }else{
                                    view.gotoLogin(target);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // IllegalStateException marks the capacity check above; every
                                // other failure from either request gets the generic add-channel
                                // message.
                                if(throwable instanceof IllegalStateException){
                                    view.showNoAvailableChannel();
                                }else{
                                    view.showErrorMessage(DVR_ADD_CHANNEL_FAILED);
                                }
                                view.loadFinish();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                view.loadFinish();
                            }
                        });
    }

    @Override
    public void deleteDVR(final DVRBean dvrBean) {
        view.loadStart();
        deleteDVRDisaposable =
                DataManager
                        .getInstance()
                        .unbindDVR(dvrBean)
                        .subscribe(new Consumer<ResultBean>() {
                            @Override
                            public void accept(ResultBean bean) throws Exception {
                                // A ResultBean with code 0 removes the DVR from the shown list.
                                if(bean.getCode() != 0){
                                    view.showErrorMessage(DVR_DELETE_FAILED);
                                    return;
                                }
                                view.updateDVRListBecauseOfDVRDeleted(dvrBean);
                                // When the last DVR is gone, the view's Context is cast to
                                // RemoveFragmentInterface and asked to remove fragment 1; a
                                // Context that does not implement it throws ClassCastException.
                                if(view.getShowingList().size() == 0){
                                    ((RemoveFragmentInterface)view.getContext()).removeFragment(1);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // loadFinish runs in the error and completion handlers, not per
                                // result, so the indicator stays up until the stream ends.
                                view.showErrorMessage(DVR_DELETE_FAILED);
                                view.loadFinish();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                view.loadFinish();
                            }
                        });
    }

    @Override
    public void editDVR(DVRBean dvrBean) {

    }

    @Override
    public void renameDVRChannel(final DVRBean dvrBean, final DVRChanelBean dvrChanelBean, final String newName) {
        view.loadStart();
        renameDVRChannelDisaposable =
                DataManager
                        .getInstance()
                        .setDVRChannelName(dvrBean,dvrChanelBean,newName)
                        .subscribe(new Consumer<ResultBean>() {
                            @Override
                            public void accept(ResultBean bean) throws Exception {
                                // A rejection keeps the old name. Code 0 stores the new name in
                                // the bean and then updates the view.
                                if(bean.getCode() == NAME_FORMAT_ERROR){
                                    // -2406 is tested before the generic nonzero branch because it
                                    // is nonzero too; reversed, a bad name would show the generic
                                    // rename failure.
                                    view.showErrorMessage(NAME_FORMAT_ERROR_STRING);
                                } else if(bean.getCode() != 0){
                                    view.showErrorMessage(DVR_CHANNEL_RENAME_FAILED);
                                } else {
                                    dvrChanelBean.setChanelName(newName);
                                    view.showDVRChannelUpdatedName(dvrBean, dvrChanelBean, newName);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showErrorMessage(DVR_CHANNEL_RENAME_FAILED);
                                view.loadFinish();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                view.loadFinish();
                            }
                        });
    }

    @Override
    public void deleteDVRChannel(final DVRBean dvrBean, final DVRChanelBean dvrChanelBean) {
        view.loadStart();
        deleteDVRChannelDisaposable =
                DataManager
                        .getInstance()
                        .unbindDVRChannel(dvrBean,dvrChanelBean)
                        .subscribe(new Consumer<ResultBean>() {
                            @Override
                            public void accept(ResultBean bean) throws Exception {
                                // On code 0 the channel is removed from the local bean before the
                                // view updates: a DVR with 2 channels keeps 1 and just redraws its
                                // channels, while one with 1 drops to 0 and the whole DVR leaves
                                // the list.
                                if(bean.getCode() == 0){
                                    dvrBean.getChannels().remove(dvrChanelBean);
                                    if(dvrBean.getChannels().size() == 0){
                                        view.updateDVRListBecauseOfDVRDeleted(dvrBean);
                                        // As in deleteDVR, emptying the list removes fragment 1
                                        // through the Context's RemoveFragmentInterface.
                                        if(view.getShowingList().size() == 0){
                                            ((RemoveFragmentInterface)view.getContext()).removeFragment(1);
                                        }
                                    } else {
                                        view.updataDVRChannelBecauseOfChannelDeleted(dvrBean);
                                    }
                                } else {
                                    view.showErrorMessage(DVR_CHANNEL_UNBIND_FAILED);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showErrorMessage(DVR_CHANNEL_UNBIND_FAILED);
                                view.loadFinish();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                view.loadFinish();
                            }
                        });
    }

    @Override
    public void onDVRChanelClicked(DVRBean dvrBean, DVRChanelBean chanelBean) {
        // Each click builds a new HSEZCloudUtil on the view's Context and hands it the DVR and
        // channel.
        new HSEZCloudUtil(view.getContext()).onDVRChannelClicked(dvrBean,chanelBean);
    }

    @Override
    public void onDVRChannelEditNameClicked(DVRBean dvrBean, DVRChanelBean chanelBean) {
        view.showChangeChannelNameDialog(dvrBean,chanelBean);
    }

    @Override
    public void onDVRChannelDetectClicked(final DVRBean dvrBean, final DVRChanelBean chanelBean) {
        // Channels marked NO_DYNAMIC_MONITORING return at once, with no request and no loading
        // indicator.
        if(chanelBean.getDetectOption() == HSIPCUtil.NO_DYNAMIC_MONITORING){
            return;
        }
        // The request asks for the opposite option: ON becomes OFF, and any other value left after
        // the check above becomes ON.
        final int detectMode = chanelBean.getDetectOption() == HSIPCUtil.DYNAMIC_MONITORING_ON ?
                               HSIPCUtil.DYNAMIC_MONITORING_OFF : HSIPCUtil.DYNAMIC_MONITORING_ON;
        view.loadStart();
        DVRChannelDetectDisaposable =
                DataManager
                        .getInstance()
                        .setDVRChannelDetectOption(dvrBean,chanelBean,detectMode)
                        .subscribe(new Consumer<ResultBean>() {
                            @Override
                            public void accept(ResultBean bean) throws Exception {
                            // The bean takes the requested mode before the view redraws it, so the
                            // next click toggles from the new value.
                            chanelBean.setDetectOption(detectMode);
                            view.updateDVRChannelDetectOption(dvrBean,chanelBean);
                        }}, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showErrorMessage(DVR_CHANNEL_RENAME_FAILED);
                                view.loadFinish();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                view.loadFinish();
                            }
                        });
    }

    @Override
    public void onDVRChannelDeleteClicked(DVRBean dvrBean, DVRChanelBean chanelBean) {
        // Only shows the confirmation; the unbind itself is a separate call to deleteDVRChannel.
        view.showDeleteChannelConfirmDialog(dvrBean,chanelBean);
    }

    @Override
    public void onAddDVRDeviceButtonClicked() {
        // Opens device search with the extra "device" set to DVR.
        view.getContext().startActivity(new Intent(view.getContext(), HSIPCSearchActivity.class).putExtra("device",HSIPCAddActivity.DVR));
    }
}
