/*
 * Keeps one shared Retrofit client for the gateway's HTTP API and wraps each endpoint in an RxJava
 * Observable. Every method that returns an Observable first reads the saved HTTP gateway and
 * pushes it into the base-URL interceptor, so calls reach the current gateway even though
 * Retrofit's own base URL is fixed when the singleton is built. Each of those methods also fetches
 * a token and sends it with an action string and the call's arguments, runs the request off the
 * main thread and delivers results on the Android main thread. Static and private helpers convert
 * between the flat per-channel entries the server returns and grouped device/channel beans, and
 * build request bodies.
 */
package com.jalvora.histor.network.retrofit2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.MannualAddInfoBean;
import com.jalvora.histor.bean.ezipc.DVRBean;
import com.jalvora.histor.bean.ezipc.DVRChanelBean;
import com.jalvora.histor.bean.ezipc.DVRInfoListBean;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSTokenInterceptor;
import com.jalvora.histor.network.retrofit2.beans.BatchBindDevicesRequestBody;
import com.jalvora.histor.network.retrofit2.beans.MannualAddRequestBody;
import com.jalvora.histor.network.retrofit2.beans.ObtainDeviceChannelResultBean;
import com.jalvora.histor.network.retrofit2.beans.ResultBean;
import com.jalvora.histor.network.retrofit2.services.VideoSurveillanceService;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataManager {
    private static final String tag = "zyqipc";
    private static DataManager mInstance; //单例对象

    /**
     * Creates the instance lazily on first call; the inner null check under the class lock keeps
     * two threads racing on the first call from both running the constructor.
     */
    public static DataManager getInstance() {
        if (mInstance == null) {
            synchronized (DataManager.class) {
                if (mInstance == null) {
                    mInstance = new DataManager();
                }
            }
        }
        return mInstance;
    }

    Retrofit retrofit;
    /**
     * Gateway read at construction and used as Retrofit's fixed base URL; later gateway changes
     * reach requests only through the interceptor, never through this field.
     */
    String baseUrl;
    VideoSurveillanceService vsService;
    /**
     * Shared with the OkHttp client: setBaseUrl writes to it, and it rewrites every request at
     * send time.
     */
    BaseUrlChangeInterceptor baseUrlChangeInterceptor;

    private DataManager() {
        // Retrofit rejects a null or unparseable base URL, so a saved HTTP gateway has to exist
        // before the first getInstance call.
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        KLog.i(tag, "saveGateWay in DataManagerInitial is : " + saveGateway);
        baseUrl = saveGateway;
        baseUrlChangeInterceptor = new BaseUrlChangeInterceptor();
        baseUrlChangeInterceptor.setBaseUrl(baseUrl);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE keeps the logging interceptor in the chain but makes it log nothing.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        HSTokenInterceptor tokenInterceptor = new HSTokenInterceptor(2);
        // All three timeouts are 15 s. Application interceptors run in the order added, so the URL
        // is rewritten before the token interceptor and the logger see the request.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .addInterceptor(baseUrlChangeInterceptor)
                .addInterceptor(tokenInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
        // Lenient parsing lets Gson accept slightly malformed JSON from the gateway instead of
        // failing the Observable.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Every endpoint call below goes through this proxy, so all of them share the client,
        // interceptors and converters.
        vsService = retrofit.create(VideoSurveillanceService.class);
    }

    /**
     * Only updates the interceptor; the Retrofit base URL and the baseUrl field keep the value
     * from construction.
     */
    private void setBaseUrl(String saveGateway) {
        baseUrlChangeInterceptor.setBaseUrl(saveGateway);
    }

    /**
     * 获取绑定设备列表信息
     */
    public Observable<List<DVRBean>> getBindedDVRList() {
        // Re-read on every call so a gateway saved after the singleton was built is used; the
        // interceptor reads the value when the request is sent, so a later call to any method here
        // can also redirect an Observable that has not run yet.
        setBaseUrl(HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP));
        String token = ToolUtils.getH100Token();
        // The server returns one entry per channel; the map groups entries by serial number into
        // DVRBeans, each with its list of channels.
        Observable<List<DVRBean>> dvrBeanListObservable = vsService.obtainBindedDeviceList(token, "get_ipc_binlist", 1)
                .map(new Function<IPCInfoListBean, List<DVRBean>>() {
                    @Override
                    public List<DVRBean> apply(IPCInfoListBean ipcInfoListBean) throws Exception {
                        List<DVRBean> dvrList = new ArrayList<>();
                        // A missing list yields an empty result rather than an error.
                        if (ipcInfoListBean.getList() == null) return dvrList;
                        for (IPCInfoListBean.IPCListBean ipcListBean : ipcInfoListBean.getList()) {
                            boolean isOldBeanFound = false;
                            // dvrList holds at most one bean per serial number, because a bean is
                            // added only when none matched. E.g. entries (A,ch1),(B,ch1),(A,ch2)
                            // give A with two channels and B with one, in first-seen order.
                            for (DVRBean oldDVRBean : dvrList) {
                                if (oldDVRBean.getSn().equals(ipcListBean.getSn())) {
                                    isOldBeanFound = true;
                                    DVRChanelBean dvrChanelBean = new DVRChanelBean(ipcListBean);
                                    oldDVRBean.getChannels().add(dvrChanelBean);
                                }
                            }
                            if (!isOldBeanFound) {
                                dvrList.add(generateDVRBeanFromIPCListBean(ipcListBean));
                            }
                        }
                        return dvrList;
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        // Nothing is requested until subscription; the map runs on the new background thread and
        // subscribers get the list on the main thread.
        return dvrBeanListObservable;
    }

    /**
     * Values emitted by getBindedDeviceType.
     */
    public static final int NO_DEVICE_BINDED = 0;
    public static final int ONLY_IPC_BINDED = 1;
    public static final int ONLY_DVR_BINDED = 2;
    public static final int BOTH_IPC_DVR_BINDED = 3;

    /* 判断绑定设备的类型
    *   0  未绑定任何设备
    *   1  只有IPC
    *   2  只有DVR
    *   3  IPC & DVR
    * */
    public Observable<Integer> getBindedDeviceType() {
        setBaseUrl(HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP));
        String token = ToolUtils.getH100Token();
        Observable<Integer> dvrBeanListObservable = vsService.obtainBindedDeviceList(token, "get_ipc_binlist", 2)
                .map(new Function<IPCInfoListBean, Integer>() {
                    @Override
                    public Integer apply(IPCInfoListBean ipcInfoListBean) throws Exception {
                        // A null response, a null list and an empty list all count as no device
                        // bound.
                        if (ipcInfoListBean == null || ipcInfoListBean.getList() == null || ipcInfoListBean.getList().size() == 0)
                            return NO_DEVICE_BINDED;
                        boolean ipcHas = false;
                        boolean dvrHas = false;
                        for (IPCInfoListBean.IPCListBean ipcListBean : ipcInfoListBean.getList()) {
                            // dev_type 0 counts as an IPC and any other value as a DVR; e.g. types
                            // [0,1,1] set both flags and give BOTH_IPC_DVR_BINDED (3).
                            if (ipcListBean.getDev_type() == 0) {
                                ipcHas = true;
                            } else {
                                dvrHas = true;
                            }
                        }
                        if (ipcHas & !dvrHas) return ONLY_IPC_BINDED;
                        if (dvrHas & !ipcHas) return ONLY_DVR_BINDED;
                        if (dvrHas & ipcHas) return BOTH_IPC_DVR_BINDED;
                        return NO_DEVICE_BINDED;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return dvrBeanListObservable;
    }

    /**
     * Starts a DVRBean from the first entry seen for a serial number: device-level fields come
     * from the entry, and the entry itself becomes the bean's first channel.
     */
    private static DVRBean generateDVRBeanFromIPCListBean(IPCInfoListBean.IPCListBean ipcListBean) {
        DVRBean dvrBean = new DVRBean();
        dvrBean.setSn(ipcListBean.getSn());
        dvrBean.setIp(ipcListBean.getIp());
        dvrBean.setActived(ipcListBean.getActived());
        dvrBean.setDesc(ipcListBean.getDev_desc());
        dvrBean.setProtocol(ipcListBean.getProtocol());
        DVRChanelBean dvrChanelBean = new DVRChanelBean(ipcListBean);

        List<DVRChanelBean> dvrChanelBeans = new ArrayList<>();
        dvrChanelBeans.add(dvrChanelBean);
        dvrBean.setChannels(dvrChanelBeans);
        return dvrBean;
    }

    /**
     * Flattens one channel of a grouped DVRBean back into a server entry, taking device fields
     * from dvrBean and the channel numbers, name and MAC from chanelBean.
     */
    public static IPCInfoListBean.IPCListBean generateIPCListBeanFromDVRBeanandDVRChannelBean(DVRBean dvrBean, DVRChanelBean chanelBean) {
        IPCInfoListBean.IPCListBean ipcListBean = new IPCInfoListBean.IPCListBean();
        ipcListBean.setChannel_name(chanelBean.getChanelName());
        ipcListBean.setDev_channel(chanelBean.getDeviceChanelNum());
        ipcListBean.setChannel(chanelBean.getH100ChanelNum());
        ipcListBean.setProtocol(dvrBean.getProtocol());
        // Fixed at 1, so getBindedDeviceType would count this entry as a DVR.
        ipcListBean.setDev_type(1);
        ipcListBean.setDev_desc(dvrBean.getDesc());
        ipcListBean.setSn(dvrBean.getSn());
        ipcListBean.setMac(chanelBean.getMac());
        ipcListBean.setIp(dvrBean.getIp());
        // The boolean bind flag becomes 1 or 0.
        ipcListBean.setBind(chanelBean.isBind() ? 1 : 0);
        ipcListBean.setActived(dvrBean.isActived());
        return ipcListBean;
    }

    /**
     * Builds an entry for a manually added device from the form data plus the server's reply;
     * serial number and description come from the reply.
     */
    public static IPCInfoListBean.IPCListBean generateIPCListBeanFromMannualAddInfoBean(MannualAddInfoBean mannualAddInfoBean, DVRInfoListBean dvrInfoListBean) {
        IPCInfoListBean.IPCListBean ipcListBean = new IPCInfoListBean.IPCListBean();
        ipcListBean.setIp(mannualAddInfoBean.getIpAddress());
        ipcListBean.setDev_type(1);
        // An unrecognized protocol name maps to "-1", which parses to -1.
        ipcListBean.setProtocol(Integer.parseInt(getProtocolNum(mannualAddInfoBean.getProtocol())));
        ipcListBean.setSn(dvrInfoListBean.getSerial_number());
        ipcListBean.setDev_desc(dvrInfoListBean.getDesc());
        // Channel and bind are copied from the first returned channel only; with no channels they
        // keep the bean's defaults.
        if (dvrInfoListBean.getDvr_channel() != null && dvrInfoListBean.getDvr_channel().size() > 0) {
            DVRInfoListBean.DvrChannelBean dvrChannelBean = dvrInfoListBean.getDvr_channel().get(0);
            ipcListBean.setChannel(dvrChannelBean.getChannel_no());
            ipcListBean.setBind(dvrChannelBean.getBind());
        }
        return ipcListBean;
    }

    /**
     * 设置DVR通道名称
     *
     * @param dvrBean:H100上已绑定的DVR
     * @param dvrChanelBean: DVR通道
     * @param newChanel:          新通道名称
     */
    public Observable<ResultBean> setDVRChannelName(DVRBean dvrBean, DVRChanelBean dvrChanelBean, String newChanel) {
        setBaseUrl(HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP));
        String token = ToolUtils.getH100Token();
        // The channel is addressed by device serial number plus its getH100ChanelNum value sent as
        // a decimal string, e.g. 3 becomes "3".
        return vsService.changeChannelName(token, "ipc_set_channel_name", dvrBean.getSn(), newChanel, "" + dvrChanelBean.getH100ChanelNum())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @param ipcListBean 从DVR检索得到IPC的通道名
     */
    public Observable<DVRInfoListBean> getDVRChannel(IPCInfoListBean.IPCListBean ipcListBean) {
        setBaseUrl(HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP));
        String token = ToolUtils.getH100Token();
        // Looks the device up by the entry's IP, serial number and description; the trailing 0 and
        // two empty strings are sent as given.
        return vsService.getDVRChannel(token, "get_dvr_info", ipcListBean.getIp(),
                ipcListBean.getSn(), ipcListBean.getDev_desc(), 0, "", "")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取设备可用的通道数量
     */
    public Observable<ObtainDeviceChannelResultBean> obtainDeviceAvailableChannelNum() {
        setBaseUrl(HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP));
        String token = ToolUtils.getH100Token();
        // Only the token and action are sent, with no device arguments.
        return vsService.obtainDeviceAvailableChannelNum(token, "get_ipc_cap")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置DVR通道检测选项
     *
     * @param dvrBean:H100上已绑定的DVR
     * @param dvrChanelBean: DVR通道
     * @param detectOption:          检测选项
     */
    public Observable<ResultBean> setDVRChannelDetectOption(DVRBean dvrBean, DVRChanelBean dvrChanelBean, int detectOption) {
        setBaseUrl(HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP));
        String token = ToolUtils.getH100Token();
        // Same addressing as setDVRChannelName: serial number plus channel number as a string,
        // with detectOption passed through unchanged.
        return vsService.setDVRChannelDetectOption(token, "set_detect_opts", dvrBean.getSn(), detectOption, "" + dvrChanelBean.getH100ChanelNum())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies the manual-add form into the request body; the protocol goes out as the numeric
     * string from getProtocolNum.
     */
    private MannualAddRequestBody generateMannualAddRequestBodyFromMannualAddInfoBean(MannualAddInfoBean mannualAddInfoBean) {
        MannualAddRequestBody mannualAddRequestBody = new MannualAddRequestBody();
        mannualAddRequestBody.setIp(mannualAddInfoBean.getIpAddress());
        mannualAddRequestBody.setPasswd(mannualAddInfoBean.getPassword());
        mannualAddRequestBody.setPort(mannualAddInfoBean.getPort());
        mannualAddRequestBody.setProtocol(getProtocolNum(mannualAddInfoBean.getProtocol()));
        mannualAddRequestBody.setResource_path(mannualAddInfoBean.getResourcePath());
        mannualAddRequestBody.setUsername(mannualAddInfoBean.getAccount());
        return mannualAddRequestBody;
    }

    /**
     * Compares against localized string resources, so the input must be the display text from the
     * current locale's resources; the three names map to "0", "1" and "2" in that order.
     */
    private static String getProtocolNum(String protocolString) {
        if (protocolString.equals(HSApplication.mContext.getString(R.string.hik_protocol))) return "0";
        else if (protocolString.equals(HSApplication.mContext.getString(R.string.onvif_protocol))) return "1";
        else if (protocolString.equals(HSApplication.mContext.getString(R.string.rtsp_protocol))) return "2";
        // Any other text, including a protocol name from a different locale, yields "-1".
        return "-1";
    }

    /**
     * 手动添加IPC设备
     */
    public Observable<ResultBean> mannulAddIPCDevice(MannualAddInfoBean mannualAddInfoBean) {
        setBaseUrl(HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP));
        String token = ToolUtils.getH100Token();
        // IPC and DVR manual adds use the same action and differ only in the 0 versus 1 argument
        // and the response type; the DVR variant returns device info with its channel list.
        return vsService.mannualAddIPCDevice(token, "add_ip_channel", 0, generateMannualAddRequestBodyFromMannualAddInfoBean(mannualAddInfoBean))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 手动添加DVR设备
     */
    public Observable<DVRInfoListBean> mannulAddDVRDevice(MannualAddInfoBean mannualAddInfoBean) {
        setBaseUrl(HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP));
        String token = ToolUtils.getH100Token();
        return vsService.mannualAddDVRDevice(token, "add_ip_channel", 1, generateMannualAddRequestBodyFromMannualAddInfoBean(mannualAddInfoBean))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a one-entry bind list for a single channel, with device fields from dvr and channel
     * numbers and MAC from chanel.
     */
    private BatchBindDevicesRequestBody generateBatchBindDevicesRequestBodyFromDVRChannel(DVRBean dvr, DVRChanelBean chanel) {
        BatchBindDevicesRequestBody requestBody = new BatchBindDevicesRequestBody();
        List<IPCInfoListBean.IPCListBean> bind_list = new ArrayList<>();
        requestBody.setBind_list(bind_list);
        IPCInfoListBean.IPCListBean bindInfo = new IPCInfoListBean.IPCListBean();
        bind_list.add(bindInfo);

        bindInfo.setIp(dvr.getIp());
        bindInfo.setMac(chanel.getMac());
        bindInfo.setSn(dvr.getSn());
        bindInfo.setDev_desc(dvr.getDesc());
        bindInfo.setActived(dvr.isActived());
        bindInfo.setDev_type(1);//1是DVR
        bindInfo.setProtocol(dvr.getProtocol());
        bindInfo.setChannel(chanel.getH100ChanelNum());
        bindInfo.setDev_channel(chanel.getDeviceChanelNum());
        return requestBody;
    }

    /**
     * 解绑指定设备的某一路通道
     */
    public Observable<ResultBean> unbindDVRChannel(DVRBean dvr, DVRChanelBean chanel) {
        setBaseUrl(HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP));
        String token = ToolUtils.getH100Token();
        // Unbinding goes through the batch action with argument 1; the body names just this one
        // channel.
        return vsService.batchUnbindDevices(token, "batch_relate_ipc", 1, generateBatchBindDevicesRequestBodyFromDVRChannel(dvr, chanel))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same per-entry layout as the single-channel builder, one entry per channel of dvr in list
     * order; a DVR with no channels produces an empty list.
     */
    private BatchBindDevicesRequestBody generateBatchBindDevicesRequestBodyFromDVRBean(DVRBean dvr) {
        BatchBindDevicesRequestBody requestBody = new BatchBindDevicesRequestBody();
        List<IPCInfoListBean.IPCListBean> bind_list = new ArrayList<>();
        requestBody.setBind_list(bind_list);
        for (DVRChanelBean chanel : dvr.getChannels()) {
            IPCInfoListBean.IPCListBean bindInfo = new IPCInfoListBean.IPCListBean();
            bind_list.add(bindInfo);
            bindInfo.setIp(dvr.getIp());
            bindInfo.setMac(chanel.getMac());
            bindInfo.setSn(dvr.getSn());
            bindInfo.setDev_desc(dvr.getDesc());
            bindInfo.setActived(dvr.isActived());
            bindInfo.setDev_type(1);//1是DVR
            bindInfo.setProtocol(dvr.getProtocol());
            bindInfo.setChannel(chanel.getH100ChanelNum());
            bindInfo.setDev_channel(chanel.getDeviceChanelNum());
        }
        return requestBody;
    }

    /**
     * 解绑指定的设备
     */
    public Observable<ResultBean> unbindDVR(DVRBean dvr) {
        setBaseUrl(HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP));
        String token = ToolUtils.getH100Token();
        // Removes every channel of the device in one batch request built from all of its channels.
        return vsService.batchUnbindDevices(token, "batch_relate_ipc", 1, generateBatchBindDevicesRequestBodyFromDVRBean(dvr))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
