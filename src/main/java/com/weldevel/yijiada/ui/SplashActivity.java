/*
 * Handles app start-up: it asks for contacts and location permissions, then decides where the user
 * goes next. Once every permission is granted, it sets up the window and views and immediately
 * posts navigation. A user with no saved login goes to the login screen. A user with a saved login
 * is logged in again with the stored phone and password. Depending on the reply, that user then
 * goes to the main screen or to the interest picker, whose reply returns through onActivityResult.
 * Refused permissions go through the denial dialogs, which either ask again or close the whole
 * process.
 */
package com.weldevel.yijiada.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.LoginBean;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.utils.PermissionsNameHelp;
import com.weldevel.yijiada.library.utils.PhoneUtils;
import com.weldevel.yijiada.library.utils.SizeUtils;
import com.weldevel.yijiada.library.utils.StatusBarUtils;
import com.weldevel.yijiada.library.widget.MyDialog;
import com.weldevel.yijiada.net.ExceptionHandle;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.util.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

//启动页
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in processLogic and used later for intents and dialogs, so it is null before
     * processLogic runs.
     */
    private Context context;
    public static final int SPLASH_SHOW_TIME_TICK = 1000;
    public static final int SPLASH_SHOW_TIME_ERROR = 100;

    // 倒计时
    private CountDownTimer mCountDownTimer;
    private int mShowTime = 500;    // 默认广告展示时间
    private String mIvUrl; // 外链
    private TextView mTvCountTime; // 倒计时
    private TextView mTvSkip; // 跳转
    private LinearLayout mLlSkip;
    private ImageView mIvSplash;


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The fullscreen flag is added here so the window already has it when the base class inflates
     * this layout.
     */
    @Override
    protected int getLayoutId() {
        //设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.common_splash_activity;
    }

    /**
     * Everything else waits on this request. Only hasPer (all granted) or onPermissionsDenied
     * continues the flow.
     */
    @Override
    protected void processLogic() {
        context = this;
        requsetPerMission(10001, pers);

    }

    /**
     * EasyPermissions calls this once every permission asked for under code 10001 is granted,
     * including after a later re-request with the same code.
     */
    @AfterPermissionGranted(10001)
    private void hasPer() {
        main();
    }

    /**
     * These are the permissions required to get past the splash. They are asked for at start and
     * checked again in the 16061 branch of onActivityResult.
     */
    String[] pers = new String[]{Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Order matters: the window flags and views come first, and initViews ends by starting
     * navigation. The version name returned by getAppVersionName is not kept.
     */
    private void main() {
        setImage(this);
        PhoneUtils.getAppVersionName();

        initViews();
    }

    public void setImage(Activity mActivity) {
        // On API 21 and later the status bar becomes fully transparent and the navigation bar
        // stays translucent. Older versions only offer the translucent status flag.
        if (Build.VERSION.SDK_INT >= 21) {
            //Android 5.0以上版本设置
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private LinearLayout half_ll;
    private ImageView half_image;

    /**
     * Sets up click handling on the splash image and the skip button, moves the skip button below
     * the status bar, and then goes straight on to navigation.
     */
    protected void initViews() {

        half_ll = findViewById(R.id.half_ll);
        half_image = findViewById(R.id.half_image);



        mIvSplash = findViewById(R.id.iv_splash);
        mIvSplash.setOnClickListener(this);
        mTvCountTime = findViewById(R.id.tv_count_time);
        mTvSkip = findViewById(R.id.tv_skip);
        mLlSkip = findViewById(R.id.ll_skip);
        mLlSkip.setOnClickListener(this);
        setStatusBar(mLlSkip);
        initSplashImg();


    }

    protected void setStatusBar(final View view) {
        if (Build.VERSION.SDK_INT >= 21) {
            final int statusHeight = StatusBarUtils.getStatusBarHeight();
            // Posting waits until the view is attached, so its layout params exist. The cast
            // requires the view's parent to be a RelativeLayout.
            view.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // Sets the top margin to the status bar height plus dp2px(15) and the right
                    // margin to dp2px(15). For example, with a 48 px status bar and dp2px(15)
                    // returning 30, the margins are top 78 and right 30.
                    lp.setMargins(0, statusHeight + SizeUtils.dp2px(15), SizeUtils.dp2px(15), 0);
                    view.setLayoutParams(lp);

                }
            });
        }
    }

    private void initSplashImg() {
        executeCountDownTimer();
    }

    /**
     * No timer is created on this path, so navigation starts at once with an empty url.
     */
    private void executeCountDownTimer() {
        toMainActivity("");

    }


    private void toMainActivity(String url) {

        // Posting defers the navigation to a later main-thread message, so the current lifecycle
        // call finishes before another activity is started.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The timer field can be null here, hence the check.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                // Without a saved login the user goes to the login screen. The splash is finished
                // so Back does not return to it.
                if (!Utils.checkLogin()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    String phone = Utils.getUserPhone();
                    String pwd = Utils.getPwd();

                    // Every start repeats the account login with the stored credentials, to get a
                    // current uid and token.
                    Map<String, String> map = new HashMap<>();
                    map.put("username", phone);
                    map.put("pwd", pwd);

                    //还是使用账号密码登录
                    RequestClient
                            .getApiInstance()
                            .loginAccount(map)
                            .compose(RequestClient.getExceptionScheduler())
                            .compose(bindLifecycle())
                            .subscribe(new BaseObserver<BaseResultBean<LoginBean>>() {
                                @Override
                                public void onResult(BaseResultBean<LoginBean> loginBeanBaseResultBean) {
                                    // The uid and token are saved before branching, so both the
                                    // main screen and the interest picker see them.
                                    Utils.setUID(loginBeanBaseResultBean.getData().getUid());
                                    Utils.setToken(loginBeanBaseResultBean.getData().getToken());
                                    // A hasattend value of 1 means interests are already chosen.
                                    // Any other value opens the picker under request code 200, and
                                    // its reply is handled in onActivityResult.
                                    if (loginBeanBaseResultBean.getData().getHasattend() == 1) {
                                        jumpToMain(loginBeanBaseResultBean.getData());
                                    } else {
                                        //去选择关注
                                        Intent i = new Intent();
                                        i.setClass(SplashActivity.this, UserChoseInterestActivity.class);
                                        i.putExtra("loginbean", loginBeanBaseResultBean.getData());
                                        startActivityForResult(i, 200);
                                    }

                                }

                                @Override
                                public void onError(Throwable ex) {
                                    boolean isServerException = ex instanceof ExceptionHandle.ServerException;

                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    super.onError(ex);
                                }
                            });


                }

            }
        });


    }

    /**
     * The token and uid are saved again because this is also reached from onActivityResult with
     * the bean returned by the picker. The uid is registered as the push alias with sequence 1.
     */
    private void jumpToMain(LoginBean bean) {
        Utils.setToken(bean.getToken());
        Utils.setUID(bean.getUid());
        JPushInterface.setAlias(ApplicationTest.context, 1, bean.getUid());
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void toWebActivity() {
        // Does nothing while mIvUrl is empty. Otherwise it takes the same navigation path as the
        // skip button.
        if (TextUtils.isEmpty(mIvUrl)) {
            return;
        }
        toMainActivity(mIvUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.half_image:

                toWebActivity();

                break;
            case R.id.ll_skip:
                // Guards the optional timer before leaving through the normal navigation path.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                toMainActivity("");
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        final String permissionsMulti = PermissionsNameHelp.getPermissionsMulti(perms);
        // A permanently denied permission can no longer be requested in-app, so the user is sent
        // to the system settings dialog instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(SplashActivity.this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale(permissionsMulti)
                    .setNegativeButton("暂不")
                    .setPositiveButton("设置")
                    .setThemeResId(R.style.AlertDialogTheme)
                    .build()
                    .show();
        } else {
            // Copies the denied names into an array, the form that requestPermissions needs.
            final String[] checkPerms = new String[perms.size()];
            for (int i = 0; i < perms.size(); i++) {
                checkPerms[i] = String.valueOf(perms.get(i));
            }
            new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                    .setCancelable(false)
                    .setTitle("权限申请")
                    .setMessage(permissionsMulti)
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Asks again with code 10001, the code hasPer listens for. The call is
                            // the API 23 Activity method, hence the RequiresApi annotation.
                            requestPermissions(checkPerms, 10001);
                        }
                    })
                    .setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the refusal into the 16061 branch below, which checks the
                            // permissions again and asks whether to close the app. The result code
                            // and null data passed here are not read there.
                            onActivityResult(16061, 1005, null);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16061) {
            // A null result is taken to mean no permission in pers is missing, so start-up
            // continues in main.
            final String[] checkPerms = hasPermissions(this, pers);
            if (checkPerms == null) {
                main();
            } else {
                String permissionsMulti1 = PermissionsNameHelp.getPermissionsMulti(checkPerms);
                // In this dialog, left means reconsider (settings or a new request) and right
                // means quit.
                MyDialog myDialog = new MyDialog(this, permissionsMulti1 + "将会关闭应用程序,确定不开启吗?") {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onLeft() {
                        super.onLeft();
                        List<String> list = Arrays.asList(checkPerms);
                        if (EasyPermissions.somePermissionPermanentlyDenied(SplashActivity.this, list)) {
                            String permissionsMulti = PermissionsNameHelp.getPermissionsMulti(list);
                            new AppSettingsDialog.Builder(SplashActivity.this)
                                    .setTitle("权限申请")
                                    .setRationale(permissionsMulti)
                                    .setNegativeButton("暂不")
                                    .setPositiveButton("设置")
                                    .build()
                                    .show();
                        } else {
                            requestPermissions(checkPerms, 10001);
                        }
                    }

                    @Override
                    public void onRight() {
                        super.onRight();
                        // Finishing alone would leave the process running, so the process is also
                        // killed and the VM exits.
                        finish();
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                };
                myDialog.setCancelable(false);
                myDialog.show();
            }
        } else if (requestCode == 200 && resultCode == 400) {
            LoginBean loginBean = data.getParcelableExtra("bean");
            // If the returned bean still has no interests, the picker is opened again under the
            // same request code.
            if(loginBean.getHasattend() == 1){
                jumpToMain(loginBean);
            }else {
                //去选择关注
                Intent i = new Intent();
                i.setClass(SplashActivity.this, UserChoseInterestActivity.class);
                i.putExtra("loginbean", loginBean);
                startActivityForResult(i, 200);
            }


        }
    }
}
