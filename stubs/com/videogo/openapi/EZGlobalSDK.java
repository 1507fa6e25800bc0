package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAreaInfo;

import java.util.List;

/**
 * Stand-in for the EZVIZ SDK's overseas edition (an outside cloud and sign-in service, not
 * served): as EZOpenSDK, with the area calls; the area list fails like every cloud call.
 */
public class EZGlobalSDK extends EZOpenSDK {
    private static final EZGlobalSDK INSTANCE = new EZGlobalSDK();

    /**
     * Always true in this stub, as in EZOpenSDK's, whereas the SDK's set-up can fail.
     */
    public static boolean initLib(Application application, String appKey, String loadLibraryAbsPath) {
        return true;
    }

    public static EZGlobalSDK getInstance() {
        return INSTANCE;
    }

    public List<EZAreaInfo> getAreaList() throws BaseException {
        throw noCloud();
    }

    public void openLoginPage(int areaId) {
    }
}
