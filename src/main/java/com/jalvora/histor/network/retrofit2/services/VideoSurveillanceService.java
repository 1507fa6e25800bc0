/*
 * Retrofit interface for the camera and DVR calls. Every method hits the same path, passes the
 * token and an action string as query parameters, and returns an RxJava Observable of the parsed
 * reply, so nothing is sent until that Observable is subscribed. The GET calls carry all their
 * arguments in the query string, while the POST calls also send a body object that the configured
 * converter writes out.
 */
package com.jalvora.histor.network.retrofit2.services;

import com.jalvora.histor.bean.ezipc.DVRInfoListBean;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.network.retrofit2.beans.BatchBindDevicesRequestBody;
import com.jalvora.histor.network.retrofit2.beans.MannualAddRequestBody;
import com.jalvora.histor.network.retrofit2.beans.ObtainDeviceChannelResultBean;
import com.jalvora.histor.network.retrofit2.beans.ResultBean;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The box's camera and DVR calls, all on /rest/1.1/plug with the same parameter names that
 * HSIPCUtil sends.
 */
public interface VideoSurveillanceService {
    /**
     * Relative, with no leading slash, so Retrofit appends it to the base URL's path instead of
     * replacing that path.
     */
    String PLUG = "rest/1.1/plug";

    /**
     * mode is an int that Retrofit writes in decimal, so mode 1 is sent as mode=1.
     */
    @GET(PLUG)
    Observable<IPCInfoListBean> obtainBindedDeviceList(@Query("access_token") String token, @Query("action") String action,
                                                       @Query("mode") int mode);

    @GET(PLUG)
    Observable<ResultBean> changeChannelName(@Query("access_token") String token, @Query("action") String action,
                                             @Query("serial_number") String serialNumber, @Query("channel_name") String channelName,
                                             @Query("channel") String channel);

    /**
     * Takes eight query parameters, and username and passwd travel in the URL's query string like
     * the rest; Retrofit leaves out any argument passed as null.
     */
    @GET(PLUG)
    Observable<DVRInfoListBean> getDVRChannel(@Query("access_token") String token, @Query("action") String action,
                                              @Query("ip") String ip, @Query("serial_number") String serialNumber,
                                              @Query("desc") String desc, @Query("mode") int mode,
                                              @Query("username") String username, @Query("passwd") String passwd);

    @GET(PLUG)
    Observable<ObtainDeviceChannelResultBean> obtainDeviceAvailableChannelNum(@Query("access_token") String token,
                                                                              @Query("action") String action);

    /**
     * The Java parameter detectOption is sent under the key mode.
     */
    @GET(PLUG)
    Observable<ResultBean> setDVRChannelDetectOption(@Query("access_token") String token, @Query("action") String action,
                                                     @Query("serial_number") String serialNumber, @Query("mode") int detectOption,
                                                     @Query("channel") String channel);

    /**
     * As a POST, the token, action and mode stay in the query, and the MannualAddRequestBody goes
     * in the request body.
     */
    @POST(PLUG)
    Observable<ResultBean> mannualAddIPCDevice(@Query("access_token") String token, @Query("action") String action,
                                               @Query("mode") int mode, @Body MannualAddRequestBody body);

    /**
     * Sends the same request as mannualAddIPCDevice, but the reply is parsed as a DVRInfoListBean.
     */
    @POST(PLUG)
    Observable<DVRInfoListBean> mannualAddDVRDevice(@Query("access_token") String token, @Query("action") String action,
                                                    @Query("mode") int mode, @Body MannualAddRequestBody body);

    /**
     * Sends the BatchBindDevicesRequestBody; the reply carries only a code and a message.
     */
    @POST(PLUG)
    Observable<ResultBean> batchUnbindDevices(@Query("access_token") String token, @Query("action") String action,
                                              @Query("mode") int mode, @Body BatchBindDevicesRequestBody body);
}
