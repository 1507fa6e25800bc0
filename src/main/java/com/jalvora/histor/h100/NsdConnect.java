/*
 * Finds devices on the local network by mDNS browsing for "_http._tcp." services. One shared
 * NsdConnect runs the search, and the static isRunning flag blocks a second search while one is
 * active. searchDeviceByNsd starts a DiscoverResolver whose listener parses each service's "TXT"
 * entry as JSON into NsdInfoBean, adds the resolved address, and passes the bean to the caller.
 * stopNsd stops that resolver so a new search can start, and convertNsdInfoToSadpInfo copies a
 * found device into a SadpInfoBean.
 */
package com.jalvora.histor.h100;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalvora.histor.bean.h100.NsdInfoBean;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.socks.library.KLog;
import com.youview.tinydnssd.DiscoverResolver;
import com.youview.tinydnssd.MDNSDiscover;

import java.util.Map;

public class NsdConnect {
    private static final String SERVICE_TYPE = "_http._tcp.";
    public static final String TAG = "NsdConnect";
    private static NsdConnect instance =new NsdConnect();
    private DiscoverResolver resolver;
    /**
     * Volatile so that a stop on one thread is seen by a later search call on another.
     */
    public volatile static boolean isRunning =false; //是否正在进行搜索

    public static NsdConnect getInstance(){
        return instance;
    }
    private NsdConnect(){
    }
    /**
     * Does nothing while a search is running. isRunning is cleared only by stopNsd, so a new
     * search needs a stop first.
     */
    public void searchDeviceByNsd(Context context, final DeviceFindCallBack callBack){
        if(!isRunning){
            HSApplication.isH100SearchFinished = false;
            isRunning =true;
            final Gson gson = new Gson();
            resolver = new DiscoverResolver(context, SERVICE_TYPE, new DiscoverResolver.Listener() {

                @Override public void onServicesChanged(Map<String, MDNSDiscover.Result> services) {
                    // The listener receives the full current service map, so a device already
                    // reported can be reported again each time the map changes.
                    for(MDNSDiscover.Result result:services.values()){
                        for (Map.Entry<String, String> item : result.txt.dict.entrySet()) {
                            if(item.getKey().equals("TXT")){
                                String value = item.getValue();
                                // The last character of the TXT value is cut off before JSON
                                // parsing, e.g. a value of "{...}x" is parsed as "{...}".
                                String deviceInfo = value.substring(0,value.length()-1);
                                NsdInfoBean nsdInfoBean =null;
                                try{
                                    nsdInfoBean= gson.fromJson(deviceInfo,NsdInfoBean.class);
                                } catch(JsonSyntaxException e){
                                    // Malformed JSON is logged and that entry is skipped, without
                                    // stopping the scan.
                                    KLog.e(TAG, "err: "+deviceInfo);
                                }
                                if(nsdInfoBean!=null){
                                    nsdInfoBean.setIpAddress(result.a.ipaddr);
                                    callBack.deviceFind(nsdInfoBean);
                                    KLog.e(TAG,"find: "+deviceInfo);
                                }
                            }
                        }
                    }
                }
            },500);
           resolver.start();
            KLog.e(TAG,"NSD开始");
        }
    }
    public interface DeviceFindCallBack{
        void deviceFind(NsdInfoBean nsdInfoBean);
    }
    /**
     * The flag is cleared before stop is called, so a search can be started again even if stop
     * throws. Such exceptions are ignored.
     */
    public void stopNsd(){
        if(resolver !=null&&isRunning){
            isRunning =false;
            try{
                resolver.stop();
                KLog.e(TAG,"NSD结束");
            } catch(Exception e){

            }
        }
    }
    public static SadpInfoBean convertNsdInfoToSadpInfo(NsdInfoBean nsdInfoBean){
        SadpInfoBean sadpInfoBean =new SadpInfoBean();
        // Byte.parseByte requires the activated text to be a decimal number in byte range, e.g.
        // "1" gives 1. Anything else throws NumberFormatException to the caller.
        sadpInfoBean.setIsActivated(Byte.parseByte(nsdInfoBean.getActivated()));
        sadpInfoBean.setModel(nsdInfoBean.getDeviceDescription());
        sadpInfoBean.setIpAddress(nsdInfoBean.getIpAddress());
        sadpInfoBean.setSerialNo(nsdInfoBean.getDeviceSN());
        sadpInfoBean.setBuildVersion(nsdInfoBean.getSoftwareVersion());
        return sadpInfoBean;
    }
}
