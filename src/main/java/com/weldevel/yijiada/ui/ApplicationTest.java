/*
 * Sets up the app process: after the base setup it initializes an external SDK, keeps the
 * application in a static context, and installs a global error converter for network observers.
 * The converter copies each error into an ErrorMsgBean, and for result codes -1 and -2 it also
 * flags the error as special and forces a logout. loginOut clears stored user and shop data,
 * removes the push alias, opens LoginActivity in a new task and finishes the tracked activities.
 */
package com.weldevel.yijiada.ui;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.weldevel.yijiada.library.base.BaseApplication;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.ErrorMsgBean;
import com.weldevel.yijiada.library.net.ErrorMsgConverter;
import com.weldevel.yijiada.library.utils.ActivityManagerUtils;
import com.weldevel.yijiada.util.Utils;
import com.jalvora.histor.filesmodel.HSApplication;

public class ApplicationTest extends BaseApplication {
    /**
     * Set only in onCreate, so loginOut and anything else reading it must run after the
     * application has been created.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        HSApplication.initHistorSDK(this);
        context = this;
        BaseObserver.initErrorMsgConverter(new ErrorMsgConverter() {
            @Override
            public ErrorMsgBean converterError(int resultCode, String resultMsg, boolean serviceError) {
                ErrorMsgBean msgBean = new ErrorMsgBean();
                msgBean.setErrorCode(resultCode);
                msgBean.setErrorMsg(resultMsg);
                msgBean.setServiceError(serviceError);
                // Example: resultCode -1 sets the special flag and calls loginOut(false) before
                // the bean is returned, while any other code, such as 0, only has its three fields
                // copied.
                if (resultCode == -1 || resultCode == -2) {
                    msgBean.setSpecial(true);
                    loginOut(false);
                }
                return msgBean;
            }
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install needs the attached base context, so it must follow
        // super.attachBaseContext.
        super.attachBaseContext(base);
        // 分包
        MultiDex.install(this);
    }

    @Override
    public String getAppFileName() {
        return "yijiadan";
    }

    public static void loginOut(boolean isLogOffAccount) {
        Utils.clearUserData();
        Utils.setShopId("");
        JPushInterface.deleteAlias(context, 1);
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The flag tells LoginActivity whether the account was logged off (true) or the session
        // simply ended (false).
        intent.putExtra("logout", isLogOffAccount);
        context.startActivity(intent);
        ActivityManagerUtils.getActivityManager().finishAllActivity();
    }

}
