/*
 * Maps an integer status code to a localized message and shows it as a short toast. Callers pass
 * one of the constants below; showErrorMsg looks up the matching string resource through the
 * application-wide context held in HSApplication and hands the text to ToastUtil.
 */
package com.jalvora.histor.utils;

import android.text.TextUtils;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;

public class ErrorMsgUtil {
    /**
     * SUCCESS and FAIL are generic results; the -21xx values below cover network, server, update
     * check, update download, storage and battery problems, each with its own string resource.
     */
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    //联网失败
    public static final int CANNOTCONNECTTOINTERNET = -2100;
    //连接云服务失败
    public static final int CANNOTCONNECTTOYSSERVER = -2101;
    //检测新版本失败
    public static final int CHECKNEWVERSIONFAIL = -2102;
    //下载升级文件失败
    public static final int DOWNLOADUPGRADEFILEFAIL = -2103;
    //没有硬盘或者空间不足
    public static final int NODRIVESORDISKSPACENOTENOUGH = -2104;
    //电量不能满足升级
    public static final int POWERISNOTENCOUGHTOUPGRADE = -2105;

    private ErrorMsgUtil(){
    }

    public static void showErrorMsg(int errorCode){
        // Stays empty for any code not listed in the switch, such as -2106, so an unknown code
        // shows nothing rather than a generic message.
        String errorMsg = "";
        switch (errorCode) {
            case SUCCESS:
                errorMsg =  HSApplication.mContext.getString(R.string.operation_success);
                break;
            case FAIL:
                errorMsg =  HSApplication.mContext.getString(R.string.operation_fail);
                break;
            case CANNOTCONNECTTOINTERNET:
                errorMsg = HSApplication.mContext.getString(R.string.can_not_connect_to_internet);
                break;
            case CANNOTCONNECTTOYSSERVER:
                errorMsg = HSApplication.mContext.getString(R.string.can_not_connect_to_ys_server);
                break;
            case CHECKNEWVERSIONFAIL:
                errorMsg = HSApplication.mContext.getString(R.string.check_new_version_fail);
                break;
            case DOWNLOADUPGRADEFILEFAIL:
                errorMsg = HSApplication.mContext.getString(R.string.download_upgrade_file_fail);
                break;
            case NODRIVESORDISKSPACENOTENOUGH:
                errorMsg = HSApplication.mContext.getString(R.string.no_disk_or_capacity);
                break;
            case POWERISNOTENCOUGHTOUPGRADE:
                errorMsg = HSApplication.mContext.getString(R.string.power_is_not_encough_to_upgrade);
                break;
        }

        // Skipping empty text is what keeps unmapped codes silent.
        if(!TextUtils.isEmpty(errorMsg)){
            ToastUtil.showShortToast(errorMsg);
        }
    }
}
