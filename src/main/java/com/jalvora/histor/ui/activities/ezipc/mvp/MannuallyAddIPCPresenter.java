/*
 * Drives the manual add-camera form: it fills the form from the view's current info, shows or
 * hides the resource-path field for the chosen protocol, checks the input when confirm is pressed,
 * and then posts an add request for an IPC or a DVR through DataManager. Each request runs as one
 * RxJava subscription kept in a single field, and stop() disposes of it. Server result codes go
 * back to the view as error codes. Only code 0 moves on to device management, or, for a DVR, to a
 * channel screen.
 */
package com.jalvora.histor.ui.activities.ezipc.mvp;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.MannualAddInfoBean;
import com.jalvora.histor.bean.ezipc.DVRInfoListBean;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.network.retrofit2.DataManager;
import com.jalvora.histor.network.retrofit2.beans.ResultBean;
import com.socks.library.KLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class MannuallyAddIPCPresenter implements ManuallyAddIPCContract.Presenter {

    public static final String tag = "zyqipc";



    /**
     * Codes matched against getCode() on the add responses. REQUEST_FAILED is also sent to the
     * view when the request itself throws.
     */
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    public static final int USERNAME_OR_PASSWORD_INCORRECT = -2410;
    public static final int DEVICE_ADDED = -2411;
    public static final int IP_LOCKED = -2409;


    /**
     * Holds the subscription of the latest add request, so stop() can cancel it. Each new request
     * replaces the reference.
     */
    Disposable addMannuallyDisaposable;
    private ManuallyAddIPCContract.View view;


    /**
     * Registers itself on the view right away, so a view is wired to its presenter as soon as the
     * presenter is built.
     */
    public MannuallyAddIPCPresenter(ManuallyAddIPCContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Both calls read the info the view already holds. The final onProtocolSelected call also
        // sets resource-path visibility and the confirm button state to match that protocol.
        view.showAndSetDeviceType(view.getInfo().getDeviceType());
        view.showAndSetProtocol(view.getInfo().getProtocol());
        onProtocolSelected(view.getInfo().getProtocol());
    }

    @Override
    public void stop() {
        if (addMannuallyDisaposable != null) {
            addMannuallyDisaposable.dispose();
            addMannuallyDisaposable = null;
        }
    }

    @Override
    public void onIpAddressEditTextClicked() {

    }

    /**
     * Checks the fields in a fixed order (IP, account, password, then resource path) and shows a
     * prompt only for the first one that is null or empty, so no request is sent until all of them
     * pass.
     */
    @Override
    public void onConfirmBtnClicked() {
        view.hideErrorMessage();
        MannualAddInfoBean info = view.getInfo();
        if (info.getIpAddress() == null || info.getIpAddress().equals("")) {
            view.showErrorMessage("请先输入IP地址");
        } else {
            if (info.getAccount() == null || info.getAccount().equals("")) {
                view.showErrorMessage("请先输入用户名");
            } else {
                if (info.getPassword() == null || info.getPassword().equals("")) {
                    view.showErrorMessage("请先输入密码");
                }else{
                    // The resource path is required only when the protocol equals the RTSP string
                    // resource. For HIK or ONVIF an empty path is accepted.
                    if(view.getContext().getString(R.string.rtsp_protocol).equals(info.getProtocol())){
                        if(info.getResourcePath()==null||info.getResourcePath().equals("")){
                            view.showErrorMessage("请先输入资源路径");
                            return;
                        }
                    }

                    // Any device type other than the IPC string, not only DVR, goes to addDVR.
                    if(info.getDeviceType().equals(view.getContext().getString(R.string.ipc))){
                        addIPC(info);
                    }else{
                        addDVR(info);
                    }
                }
            }
        }
    }

    private void testAddIPC(MannualAddInfoBean bean){
        MannualAddInfoBean ipcBean = new MannualAddInfoBean();
        ipcBean.setPassword("PASSWORD_PLACEHOLDER");
        ipcBean.setAccount("admin");
        ipcBean.setIpAddress("10.7.37.106");
        ipcBean.setProtocol(bean.getProtocol());
        ipcBean.setPort(bean.getPort());
        ipcBean.setResourcePath(bean.getResourcePath());
        addMannuallyDisaposable = DataManager.getInstance().mannulAddIPCDevice(ipcBean).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean bean) throws Exception {
                KLog.i(tag,"POST   请求成功,code : "+bean.getCode()+" , msg : "+bean.getMsg());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                KLog.i(tag,"POST  请求失败!!!!");
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                KLog.i(tag,"POST  请求COMPLETED");
            }
        });
    }

    /**
     * Shows the loading state, then posts the IPC add. A code of 0 opens device management with 0,
     * and every other code, known or not, is passed to showErrorMessage as it is.
     */
    private void addIPC(MannualAddInfoBean bean){
        view.loadStart();
        addMannuallyDisaposable = DataManager.getInstance().mannulAddIPCDevice(bean).subscribe(new Consumer<ResultBean>() {
            @Override
            public void accept(ResultBean bean) throws Exception {
                if(bean.getCode()==USERNAME_OR_PASSWORD_INCORRECT){
                    view.showErrorMessage(bean.getCode());
                }else if(bean.getCode()==DEVICE_ADDED){
                    view.showErrorMessage(bean.getCode());
                }else if(bean.getCode()==IP_LOCKED){
                    view.showErrorMessage(bean.getCode());
                }else if(bean.getCode()==REQUEST_FAILED){
                    view.showErrorMessage(bean.getCode());
                }else if(bean.getCode()==REQUEST_SUCCESS){
                    view.gotoDeviceManagementActivity(0);
                    KLog.i(tag,"POST   请求成功,code : "+bean.getCode()+" , msg : "+bean.getMsg());
                }else{
                    view.showErrorMessage(bean.getCode());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                KLog.i(tag,"POST  请求失败!!!!");
                view.showErrorMessage(REQUEST_FAILED);
                // Loading is ended here on error and in the completion action. A successful
                // response ends loading only once the stream completes.
                view.loadFinish();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                KLog.i(tag,"POST  请求COMPLETED");
                view.loadFinish();
            }
        });
    }

    /**
     * Like addIPC, but on code 0 it builds an IPC list entry from the form input and the DVR
     * response. RTSP opens device management with 1. Any other protocol opens the no-channel
     * screen when dvr_channel is null or empty, and channel selection otherwise.
     */
    private void addDVR(MannualAddInfoBean infoBean){
        view.loadStart();
        addMannuallyDisaposable = DataManager.getInstance().mannulAddDVRDevice(infoBean).subscribe(new Consumer<DVRInfoListBean>() {
            @Override
            public void accept(DVRInfoListBean bean) throws Exception {
                if(bean.getCode()==USERNAME_OR_PASSWORD_INCORRECT){
                    view.showErrorMessage(bean.getCode());
                }else if(bean.getCode()==DEVICE_ADDED){
                    view.showErrorMessage(bean.getCode());
                }else if(bean.getCode()==IP_LOCKED){
                    view.showErrorMessage(bean.getCode());
                }else if(bean.getCode()==REQUEST_FAILED){
                    view.showErrorMessage(bean.getCode());
                }else if(bean.getCode()==REQUEST_SUCCESS){
                    IPCInfoListBean.IPCListBean ipcListBean = DataManager.generateIPCListBeanFromMannualAddInfoBean(infoBean,bean);
                    if(infoBean.getProtocol().equals(view.getContext().getString(R.string.rtsp_protocol))){
                        view.gotoDeviceManagementActivity(1);
                    }else{
                        if(bean.getDvr_channel()==null||bean.getDvr_channel().size()==0){
                            view.gotoNoChannel(ipcListBean);
                        }else{
                            view.gotoSelectChannel(ipcListBean,bean);
                        }
                    }
                    KLog.i(tag,"POST   请求成功,code : "+bean.getCode()+" , msg : "+bean.getMsg());
                }else{
                    view.showErrorMessage(bean.getCode());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                KLog.i(tag,"POST  请求失败!!!!");
                view.showErrorMessage(REQUEST_FAILED);
                view.loadFinish();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                KLog.i(tag,"POST  请求COMPLETED");
                view.loadFinish();
            }
        });
    }

    /**
     * Resolves string resources through the view's context, because the presenter holds no context
     * of its own.
     */
    private String getString(int id) {
        return view.getContext().getResources().getString(id);
    }

    /**
     * HIK and ONVIF hide the resource path and RTSP shows it. Any other protocol string leaves the
     * visibility as it was. The confirm button state is checked again afterwards.
     */
    @Override
    public void onProtocolSelected(String protocol) {
        view.showAndSetProtocol(protocol);
        view.updateCurrentResourcePathText();
        if(protocol.equals(getString(R.string.hik_protocol))){
            view.hideResourcePath();
        }else if(protocol.equals(getString(R.string.onvif_protocol))){
            view.hideResourcePath();
        }else if(protocol.equals(getString(R.string.rtsp_protocol))){
            view.showResourcePath();
        }
        view.checkAndSetConfirmButtonEnabledState();
    }


    /**
     * Lets the view reload the protocol choices for the new type. When the type is DVR and the
     * current protocol is ONVIF, the protocol is switched to HIK.
     */
    @Override
    public void onDeviceTypeSelected(String deviceType) {
        String ipcStr = getString(R.string.ipc);
        String dvrStr = getString(R.string.dvr);
        view.showAndSetDeviceType(deviceType);
        view.changeProtocols(deviceType);
        if(!deviceType.equals(getString(R.string.ipc))){
            if(deviceType.equals(getString(R.string.dvr))) {
                KLog.i(tag,"view.getInfo().getProtocol() : "+view.getInfo().getProtocol());
                if(view.getInfo().getProtocol().equals(getString(R.string.onvif_protocol))) {
                    view.showAndSetProtocol(getString(R.string.hik_protocol));
                }
            }
        }
    }

    @Override
    public void onDeviceTypeTextViewClicked() {
        view.showDeviceTypePopup();
    }

    @Override
    public void onProtocolTextViewClicked() {
        view.showProtocolPopup();
    }
}
