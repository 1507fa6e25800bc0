/*
 * Shows the security cameras bound to the current storage device as a grid, and ties that device
 * to a cloud video account through the EZOpenSDK/EZGlobalSDK singletons. Each onResume leaves edit
 * mode, starts a 10-second timer that keeps reloading the list over HTTP from the device gateway,
 * checks whether the device is registered on the account, and runs any batch bind passed in the
 * intent. SDK calls run on plain worker threads and report back through the shared handler as
 * what/arg1/arg2 messages. The handler updates the UI and chains the next step, for example from a
 * successful probe to adding the device. The fields load, isEdit and isFirst control when the
 * loading overlay and the periodic refresh are allowed.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.adapters.ezipc.IPCListAdapter;
import com.jalvora.histor.ui.search.HSSearchActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.GridSpacingItemDecoration;
import com.jalvora.histor.ui.view.HSUninstallDialog;
import com.jalvora.histor.utils.AudioUtils;
import com.jalvora.histor.utils.DensityUtil;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSEZCloudUtil;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Serves as the IViewChange sink for IPCListAdapter. Of its callbacks, only SendMessageSelectCount
 * does any work here, and the others are empty.
 */
public class HSIPCListActivity extends Activity implements IViewChange {

    private RecyclerView recyclerView;
    private IPCListAdapter mAdapter;
    private View moreOperateView;
    private PopupWindow moreOperatePop;
    private TextView tvAccount;

    private TextView create, cancel, title, finish;
    private ImageView more;
    private RelativeLayout rlEditHeader, rlTitleHeader;
    private TextView selectAll;
    private ImageView mLoadImg;
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private RelativeLayout errorLayout;
    private ImageView errorImg;
    private TextView errorMessage, errorReload;
    private TextView back;

    /**
     * Repeating refresh timer created by TimeTask and cancelled by stopTimeTask. At most one is
     * live, because TimeTask cancels the old one first.
     */
    private Timer timer;
    /**
     * Set to true by every loadStart variant and to false by loadFinish. While it is true,
     * TimeTask schedules nothing.
     */
    private boolean load;
    /**
     * Set while the grid is in edit mode. The timer skips its reload while this is set, so a
     * refresh does not replace the data being edited.
     */
    private boolean isEdit = false;
    private boolean isSelectAll = false;
    private int currentId;
    /**
     * These public what codes are handled by the handler. UNBINDH100 and EDITIPCNAME expect a
     * Boolean in msg.obj.
     */
    public static final int UNBINDH100 = 1;
    public static final int GETEZINFO = 2;
    public static final int EDITIPCNAME = 3;

    /**
     * Filled by getEZDevInfo on a worker thread with the account's device list. changeIPCname
     * renames entries in it by serial.
     */
    private List<EZDeviceInfo> EZDeviceInfolist = new ArrayList<EZDeviceInfo>();
    /**
     * Guards loadStart() so that the full-screen spinner appears only on the first load. Later
     * timer refreshes replace the data without hiding the grid.
     */
    private Boolean isFirst = false;
    //  卸载插件复选框状态
    private boolean mClearData = false;
    /**
     * Serial of the current device, copied from HSDeviceInfo.CURRENT_SN in initData. It is used
     * for every probe, add and delete call.
     */
    private String h100sn;
    /**
     * Read from the device preferences under "h100rn" (default empty string) and sent as the
     * second argument of addDevice.
     */
    private String h100rn;
    private BaseException error;
    /**
     * The list from the launching intent. It is also copied to HSApplication and forwarded to the
     * search screen.
     */
    public static ArrayList<Integer> mDeiviceList;
    /**
     * Total number of selectable items, delivered by the EventBus map event in getTotalCount and
     * compared in SendMessageSelectCount.
     */
    private int totalCount;

    String mH100AccessToken;
    private List<SadpInfoBean> selectinfoList = new ArrayList<>();
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Passed unchanged as the mode argument of HSIPCUtil.batchRelateIPC.
     */
    private String IPCBIND = "0";
    /**
     * The pending batch-bind payload from the intent extra. It is cleared when the BATCHRELATEIPC
     * result arrives.
     */
    private String IPCBindList;
    /**
     * Maximum number of bound cameras, read from preferences with a default of 4. The add menu
     * refuses to add once this many are bound.
     */
    private int ipcCap;
    /**
     * countSuc and countOperate count RELATEIPC results against selectinfoList.size() to detect
     * when a multi-camera operation has finished.
     */
    private int countSuc = 0;
    private int countOperate = 0;
    /**
     * True after a BIND message, meaning the device is on the logged-in account. It selects
     * whether the account menu row unbinds or logs in.
     */
    private boolean isEZBindH100 = false;
    /**
     * UNBIND and BIND are handler what codes. QUERYH100INEZ and BINDH100TOEZ travel in arg1 to say
     * which step failed, and they also choose the retry action in showErrorDialog.
     */
    private static final int UNBIND = 22;
    private static final int BIND = 11;
    private static final int QUERYH100INEZ = 33;
    private static final int BINDH100TOEZ = 44;
    /**
     * Gateway base URL for the most recent loadData. When it is empty, no request is made.
     */
    private String mSaveGateway;

    /**
     * 初始化IPC提示浮窗
     */
    private void initIPCPopupWindow(LayoutInflater layoutInflater) {
        // Builds the one-time hint bubble once, and showIPCPopupWindow reuses it. It is not
        // focusable, so the grid underneath keeps receiving touches while it shows.
        popupView = layoutInflater.inflate(R.layout.click_ipc_popup, null, false);
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.ClickMessageAnimation);
    }

    /**
     * 显示单击消息
     */
    private void showIPCPopupWindow(View view) {
        // Only one hint is shown at a time. A second call while the bubble is visible does not
        // restart the 3-second dismiss timer.
        if (!popupWindow.isShowing()) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // The bubble is 140dp wide unless that exceeds a third of the screen. For example, on
            // a 1080 px screen at density 3, 140dp is 420 px; since 1080 <= 1260, the width
            // becomes 360 px.
            int screenWidth = display.getWidth();

            //dp
            int popTop = DensityUtil.dip2px(this, 0);

            int width = DensityUtil.dip2px(this, 140);

            if (screenWidth <= width * 3) {
                width = screenWidth / 3;
            }
            popupWindow.setWidth(width);
            // Anchored below the first grid item and shifted right by a third of its width. The y
            // offset is zero, because popTop is 0dp.
            popupWindow.showAsDropDown(view, view.getWidth() / 3, -popTop);
            // Closing is driven by the handler rather than by a view callback, so the handler's
            // finishing/destroyed guard also covers this case.
            handler.sendEmptyMessageDelayed(CLICK_MESSAGE_DISMISS, CLICK_MESSAGE_SHOWING_LENGTH);
        }
    }

    /**
     * Delay in milliseconds before the hint bubble is dismissed automatically.
     */
    private int CLICK_MESSAGE_SHOWING_LENGTH = 3000;// 单击消息显示3秒钟
    /**
     * A what code distinct from the other codes declared in this class, used only for the hint
     * dismissal.
     */
    private final int CLICK_MESSAGE_DISMISS = 17;    // 单击消息停留的消息

    private void hideIPCPopupWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Created during field initialisation of the activity, so it runs on the main thread. Worker
     * threads and HSIPCUtil post results here, so all view updates happen on the main thread.
     */
    private Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results can arrive after the user has left the screen, and dropping them avoids
            // touching views or starting activities from a dead activity.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            switch (msg.what) {

                case CLICK_MESSAGE_DISMISS:
                    hideIPCPopupWindow();
                    break;
                // Result of unbindH100. On success, the SDK session is ended and the app returns
                // to the main screen; on failure, only a toast is shown.
                case UNBINDH100:
                    if ((Boolean) msg.obj) {
                        ToastUtil.showShortToast(R.string.unbind_success);
                        // Logout is an SDK call that may block, so it runs off the main thread.
                        // Its failure is only logged, and the token and flag below are cleared
                        // regardless.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (HSApplication.isEZOpenSDKUseAbroad) {
                                        EZGlobalSDK.getInstance().logout();
                                    } else {
                                        EZOpenSDK.getInstance().logout();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        if (HSApplication.isEZOpenSDKUseAbroad) {
                            EZGlobalSDK.getInstance().setAccessToken("");
                        } else {
                            EZOpenSDK.getInstance().setAccessToken("");
                        }
                        // With the login flag reset, the rest of the app treats the account as
                        // logged out.
                        JalvoraSharedPreference.setParam(HSIPCListActivity.this, "isEZLogin", false); // 清除是否登录过萤石云的标志位

                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // CLEAR_TOP together with SINGLE_TOP brings back an existing main screen
                        // instead of stacking a new one, and this screen then finishes.
                        startActivity(new Intent(HSIPCListActivity.this,
                                HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        finish();
                    } else {
                        ToastUtil.showShortToast(R.string.unbind_fail);
                    }
                    break;
                // Sent by getEZDevInfo after the account device list is fetched. It triggers a
                // gateway reload.
                case GETEZINFO:
                    loadData();
                    break;
                case EDITIPCNAME:
                    if ((Boolean) msg.obj) {
                        ToastUtil.showShortToast(R.string.rename_success);
                        loadData();
                    } else {
                        ToastUtil.showShortToast(R.string.rename_fail);
                    }
                    break;
                // Result of an HSIPCUtil camera change. Code 0 continues with unbinding the device
                // from the account, while -2153 gets its own message and other codes get a generic
                // one.
                case HSIPCUtil.CHANGEIPC:
                    KLog.e("code: " + msg.arg1 + " \nmsg: " + msg.obj.toString());

                    if (msg.arg1 == 0) {
                        unbindH100();
                    } else {
                        if (msg.arg1 == -2153) {
                            ToastUtil.showShortToast(R.string.ipc_is_not_intsalled_yet);
                        } else {
                            ToastUtil.showShortToast(R.string.uninstall_plugin_fail);
                        }
                    }

                    break;
                // H100未绑定到萤石账号或查询失败
                case UNBIND:

                    // Both outcomes of the account check end the loading overlay first, then set
                    // the label and flag so the menu row offers login.
                    loadFinish();

                    isEZBindH100 = false;
                    tvAccount.setText(getString(R.string.login_ez));

                    // arg1 names the step that produced the message, and arg2 carries the error
                    // code to be mapped.
                    switch (msg.arg1) {
                        case QUERYH100INEZ:
                            HSApplication.isOpenEzvizApp = false;
                            // The probe's error codes are sorted into four outcomes: a re-login
                            // prompt dialog, a network toast, an immediate re-login, or a
                            // retryable error dialog. The isOpenEzvizApp flag is dropped first in
                            // every case.
                            if (msg.arg2 == 120022 || msg.arg2 == 120024) {
                                ConfirmFail();
                            } else if (msg.arg2 == 120002 || msg.arg2 == 120023) {
                                ToastUtil.showShortToast(getString(R.string.h100_net_error));
                            } else if (msg.arg2 == 110018 || msg.arg2 == 10002 || msg.arg2 == 400902) {
                                reloginEZ();
                            } else {
                                showErrorDialog(getString(R.string.ez_ipc_error), QUERYH100INEZ);
                            }
                            break;
                        // BINDH100TOEZ with arg2 0 comes from a probe that returned normally, so
                        // the device can be added and bindH100toEZ is started. Any other arg2
                        // comes from a failed add and offers a retry.
                        case BINDH100TOEZ:
                            loadFinish();
                            if (msg.arg2 == 0) {
                                bindH100toEZ();
                            } else {
                                showErrorDialog(getString(R.string.ez_ipc_error), BINDH100TOEZ);
                            }
                            break;
                    }

                    break;
                // H100已绑定到萤石账号
                case BIND:

                    // The device is on the account, so the menu row switches to unbind. If the
                    // app-open request flag is pending, the external app flow starts here.
                    loadFinish();

                    isEZBindH100 = true;
                    tvAccount.setText(getString(R.string.unbind_account));

                    if (HSApplication.isOpenEzvizApp) {
                        openEzvizApp();
                    }

                    break;
                // One message arrives per selected camera. The list is reloaded once every result
                // is in, or once all results have succeeded.
                case HSIPCUtil.RELATEIPC:

                    KLog.e("code: " + msg.arg1 + " \nmsg: " + msg.obj.toString());

                    countOperate++;
                    if (msg.arg1 == 0) {
                        countSuc++;
                        // Example with 3 selected cameras, where the first two results succeed and
                        // the third fails: countSuc stops at 2, and on the third message
                        // countOperate is 3, which equals the size, so the list is cleared and
                        // reloaded.
                        if (countSuc == selectinfoList.size()) {
                            selectinfoList.clear();
                            loadFinish();
                            loadData();
                        }
                    } else {
                        if (msg.arg1 == -2402) {
                            ToastUtil.showShortToast(R.string.bind_ipc_max_error);
                        } else {
                            ToastUtil.showShortToast(R.string.operation_fail);
                        }
                    }

                    if (countOperate == selectinfoList.size()) {
                        selectinfoList.clear();
                        loadFinish();
                        loadData();
                    }

                    break;
                // 批量绑定结束
                case HSIPCUtil.BATCHRELATEIPC:
                    // The batch ends by finishing the overlay so that load becomes false, and only
                    // then calling TimeTask. Called earlier, TimeTask would not start the timer.
                    loadFinish();
                    TimeTask();
                    // The intent extra is removed because initData re-reads it on every onResume.
                    // Without this, the same batch would be sent again the next time the screen
                    // resumes.
                    getIntent().removeExtra("IPCBindList");
                    IPCBindList = "";
                    if (msg.arg1 == 0) {
                        loadData();
                    } else {
                        ToastUtil.showShortToast(R.string.operation_fail);
                    }
                    break;
                // Result of setDetectOpts. On success the list is reloaded to show the new option
                // state.
                case HSIPCUtil.SETDETECTOPTS:
                    if (msg.arg1 == 0) {
                        ToastUtil.showShortToast(R.string.operation_success);
                        loadData();
                    } else {
                        ToastUtil.showShortToast(R.string.operation_fail);
                    }
                    break;
                // Result of editIPCName. The overlay is finished in both outcomes, and -2406 gets
                // a format-specific message.
                case HSIPCUtil.SETIPCNAME:
                    loadFinish();
                    if (msg.arg1 == 0) {
                        ToastUtil.showShortToast(R.string.rename_success);
                        loadData();
                    } else {
                        if (msg.arg1 == -2406) {
                            ToastUtil.showShortToast(getString(R.string.ipc_name_format_error));
                        } else {
                            ToastUtil.showShortToast(R.string.rename_fail);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registers with EventBus before the views exist. The data loading itself waits for onResume.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_list);

        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        currentId = intent.getIntExtra("currentItem", 0);
        // May be null if the intent has no such extra. It is stored both here and
        // application-wide.
        mDeiviceList = intent.getIntegerArrayListExtra("mDeiviceList");
        HSApplication.mDeiviceList = mDeiviceList;
        initView();
    }

    /**
     * Binds the header, menu, loading and error views and wires their clicks. Everything here must
     * exist before onResume, because initData and loadData write to tvAccount, the overlays and
     * recyclerView.
     */
    private void initView() {
        rlEditHeader = (RelativeLayout) findViewById(R.id.edit_header);
        rlTitleHeader = (RelativeLayout) findViewById(R.id.title_header);
        back = (TextView) findViewById(R.id.back);
        more = (ImageView) findViewById(R.id.more);
        finish = (TextView) findViewById(R.id.finish);
        title = (TextView) findViewById(R.id.title);
        create = (TextView) findViewById(R.id.create);
        cancel = (TextView) findViewById(R.id.cancel);
        selectAll = (TextView) findViewById(R.id.select_all);

        // 初始化更多操作
        moreOperateView = getLayoutInflater().inflate(R.layout.layout_pop_ipc_more, null);
        // The "more" menu is a focusable popup, so a tap outside or the back key closes it. Each
        // row dismisses it after performing its action.
        moreOperatePop = new PopupWindow(moreOperateView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 更多操作按钮
        moreOperateView.findViewById(R.id.ll_add).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Example: with ipcCap 4 and four cameras already bound, a dialog is shown instead
                // of opening the search screen. If the adapter has not been created yet, the add
                // proceeds.
                if (mAdapter != null && mAdapter.getBindData().size() >= ipcCap) {
                    new CustomDialog.Builder(HSIPCListActivity.this)
                            .setMessage(getString(R.string.bind_ipc_max_error))
                            .setPositiveButton(getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                } else {
                    addIPC();
                }
                moreOperatePop.dismiss();
            }
        });
        moreOperateView.findViewById(R.id.ll_edit).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                editIPC();
                moreOperatePop.dismiss();
            }
        });
        moreOperateView.findViewById(R.id.ll_video_state).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                videoState();
                moreOperatePop.dismiss();
            }
        });
        moreOperateView.findViewById(R.id.ll_unbind).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Unbinding is offered only when the SDK reports a login and the last probe found
                // the device on the account. Otherwise the row starts a login, flagged in
                // HSApplication.isIPCLogin.
                if (HSEZCloudUtil.isLoginEZ() && isEZBindH100) {
                    showPluginUninstallView();
                } else {
                    HSApplication.isIPCLogin = true;
                    HSEZCloudUtil.loginEZ();
                }
                moreOperatePop.dismiss();
            }
        });
        // The transparent ColorDrawable background goes together with outside-touch dismissal of
        // this menu.
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setFocusable(true);
        moreOperatePop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Label of the account row. It starts as the login text and is switched by the UNBIND and
        // BIND handler cases.
        tvAccount = (TextView) moreOperateView.findViewById(R.id.unbind);
        tvAccount.setText(getString(R.string.login_ez));

        back.setOnClickListener(onClickListener);
        more.setOnClickListener(onClickListener);
        finish.setOnClickListener(onClickListener);
        create.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        selectAll.setOnClickListener(onClickListener);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadTv = (TextView) findViewById(R.id.load_tv);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);

        errorLayout = (RelativeLayout) findViewById(R.id.load_data_tips_layout);
        errorImg = (ImageView) findViewById(R.id.img_load_tip);
        errorMessage = (TextView) findViewById(R.id.tv_load_tip);
        errorReload = (TextView) findViewById(R.id.tv_reload);
        // In the no-camera state, loadNoIPC relabels this button as "add", so it opens the camera
        // search screen.
        errorReload.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                addIPC();
            }
        });
        errorLayout.setVisibility(View.GONE);

        initIPCPopupWindow((LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    /**
     * Runs on every onResume. It refreshes device identity and limits from preferences, then
     * starts the account check and any pending batch bind, both of which finish through handler
     * messages.
     */
    private void initData() {

        h100sn = HSDeviceInfo.CURRENT_SN;
        h100rn = (String) SharedPreferencesUtil.getH100Param(this, "h100rn", "");
        // The value is cast to Integer, so whatever was stored under "ipc_cap" must be an int.
        ipcCap = (Integer) SharedPreferencesUtil.getH100Param(this, "ipc_cap", 4);
        KLog.e("H100绑定IPC最大个数：" + ipcCap);

        // When no account is logged in, no probe is made and the row simply offers login.
        // isEZBindH100 keeps its previous value.
        if (HSEZCloudUtil.isLoginEZ()) {
            queryH100inEZ();
        } else {
            tvAccount.setText(getString(R.string.login_ez));
        }

        // The account check and the batch bind may run concurrently, and both drive the same
        // loading overlay.
        batchRelateIPC();
    }

    /**
     * 批量绑定IPC
     */
    private void batchRelateIPC() {

        // The bind list comes as a string extra. Empty or absent means there is nothing to bind.
        // The handler's BATCHRELATEIPC case marks the end of the batch.
        IPCBindList = getIntent().getStringExtra("IPCBindList");
        if (!TextUtils.isEmpty(IPCBindList)) {
            loadStart(getString(R.string.ipc_batch_relate));
            KLog.e("IPC 批量绑定列表：" + IPCBindList);
            // The batch result arrives as handler message BATCHRELATEIPC.
            HSIPCUtil.batchRelateIPC(HSIPCListActivity.this, IPCBindList, IPCBIND, handler);
        }

    }

    //  查询H100设备在萤石账号上的当前的信息状态
    public void queryH100inEZ() {
        // Checks whether the device serial can be added to the logged-in account. The probe's
        // outcome decides the next message: a normal return leads to adding the device, certain
        // codes count as already bound, and all others go to the handler's error mapping.
        loadStart(getString(R.string.do_confrim_account));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.e("查询H100设备在萤石账号上的信息状态");
                    // probeDeviceInfo is a blocking SDK call, so it runs on this worker thread,
                    // and the result is only logged.
                    KLog.e("设备检测信息 mEZProbeDeviceInfo:" + (HSApplication.isEZOpenSDKUseAbroad ? EZGlobalSDK.getInstance().probeDeviceInfo(h100sn)
                            : EZOpenSDK.getInstance().probeDeviceInfo(h100sn)).toString());
                    // The probe returned without an error, which is treated as "not yet on the
                    // account". arg1 BINDH100TOEZ with arg2 0 makes the handler call bindH100toEZ.
                    handler.sendMessage(handler.obtainMessage(UNBIND, BINDH100TOEZ, 0, ""));
                } catch (BaseException e) {
                    KLog.e("查询H100设备信息异常：" + e.getErrorCode() + " " + e.getMessage() + " " + e.toString());
                    error = e;
                    // These two probe error codes are treated as meaning the device is already on
                    // the account, and they produce BIND.
                    if (e.getErrorCode() == 120020 || e.getErrorCode() == 120029) {
                        handler.sendEmptyMessage(BIND);
                    } else {
                        handler.sendMessage(handler.obtainMessage(UNBIND, QUERYH100INEZ, e.getErrorCode(), e.getMessage()));
                    }
                }
            }
        }).start();
    }

    /**
     * Adds the device to the logged-in account using its serial and the rn value from preferences.
     * It succeeds with BIND; both a false result and an exception produce UNBIND/BINDH100TOEZ with
     * arg2 -1, which the handler turns into a retryable error dialog.
     */
    public void bindH100toEZ() {

        loadStart(getString(R.string.do_confrim_account));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.e("即将调用萤石sdk绑定H100设备");
                    Boolean flag = false;
                    if (HSApplication.isEZOpenSDKUseAbroad) {
                        flag = EZGlobalSDK.getInstance().addDevice(h100sn, h100rn);
                    } else {
                        flag = EZOpenSDK.getInstance().addDevice(h100sn, h100rn);
                    }
                    KLog.e("萤石绑定H100结果  flag: " + flag);
                    // A false return carries a generic failure text in obj, while an exception
                    // carries the SDK message. Both use arg2 -1.
                    if (flag)
                        handler.sendEmptyMessage(BIND);
                    else
                        handler.sendMessage(handler.obtainMessage(UNBIND, BINDH100TOEZ, -1, getString(R.string.operation_fail)));
                } catch (BaseException e) {
                    KLog.e("调用萤石sdk绑定H100设备异常：" + e.getErrorCode() + " " + e.getMessage() + " " + e.toString());
                    error = e;
                    handler.sendMessage(handler.obtainMessage(UNBIND, BINDH100TOEZ, -1, error.getMessage()));
                }
            }
        }).start();
    }

    //  萤石账号校验失败--提示重新登录萤石账号
    private void ConfirmFail() {
        // The positive button re-opens login through reloginEZ. The negative button text is passed
        // to DialogUtil without a listener here.
        DialogUtil.AlertDialog(HSIPCListActivity.this, 0, getString(R.string.account_confrim_fail),
                R.string.re_login, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reloginEZ();
                        dialog.dismiss();
                    }
                });
    }

    //  清除萤石登录状态并重新打开萤石登录页
    private void reloginEZ() {
        // Clears the stored login flag and the SDK token, then opens the SDK login page.
        // isIPCLogin is set in both branches so that the login flow can tell it started here.
        JalvoraSharedPreference.setParam(HSIPCListActivity.this, "isEZLogin", false); // 清除是否登录过萤石云的标志位
        if (HSApplication.isEZOpenSDKUseAbroad) {
            EZGlobalSDK.getInstance().setAccessToken("");
            HSApplication.isIPCLogin = true;
            // The global SDK needs an area id and getAreaList is a blocking call, so the first
            // area's id is looked up on a worker thread. A failure is only logged, and no login
            // page opens.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int areaId = EZGlobalSDK.getInstance().getAreaList().get(0).getId();
                        EZGlobalSDK.getInstance().openLoginPage(areaId);
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // The domestic SDK opens its login page directly on the calling thread, with no area
            // lookup.
            EZOpenSDK.getInstance().setAccessToken("");
            HSApplication.isIPCLogin = true;
            EZOpenSDK.getInstance().openLoginPage();
        }
    }

    /**
     * Offers to launch the companion video app after a BIND, or offers its download if it is
     * missing. The request flag is cleared first so that the prompt appears only once per request.
     */
    private void openEzvizApp() {
        HSApplication.isOpenEzvizApp = false;
        loadStart(getString(R.string.open_ezviz_app_tip));
        loadFinish();
        KLog.e("打开萤石APP");
        // getPackageInfo throws NameNotFoundException when the package is absent, and that
        // exception selects the download dialog below.
        try {
            if (HSApplication.isEZOpenSDKUseAbroad) {
                getPackageManager().getPackageInfo("com.ezviz", 0);
            } else {
                getPackageManager().getPackageInfo("com.videogo", 0);
            }
            KLog.e("cym7", "安装了萤石云视频APP");
            DialogUtil.AlertDialog(HSIPCListActivity.this, 0, getString(R.string.confirm_to_open_ez_app),
                    R.string.confirm, R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // getLaunchIntentForPackage can return null, in which case
                            // startActivity throws and the catch falls back to the download-page
                            // intent.
                            try {
                                PackageManager pm = HSIPCListActivity.this.getPackageManager();
                                Intent intent = HSApplication.isEZOpenSDKUseAbroad ? pm.getLaunchIntentForPackage("com.ezviz") : pm.getLaunchIntentForPackage("com.videogo");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Intent intent = HSApplication.isEZOpenSDKUseAbroad ? new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ezviz"))
                                        : new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.qq.com/#id=detail&appid=1101161955"));
                                startActivity(intent);
                            }

                            dialog.dismiss();
                        }
                    });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            KLog.e("cym7", "没有安装萤石云视频APP");
            DialogUtil.AlertDialog(HSIPCListActivity.this, 0, getString(R.string.no_ez_app_to_download),
                    R.string.download_now, R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = HSApplication.isEZOpenSDKUseAbroad ? new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ezviz"))
                                    : new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.qq.com/#id=detail&appid=1101161955"));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });

        }
    }

    /**
     * Error dialog with a retry. The action argument selects which account step reruns, and any
     * other value only closes the dialog.
     */
    private void showErrorDialog(String message, final int action) {
        new CustomDialog.Builder(this).setMessage(message)
                .setPositiveButton(getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (action) {
                                    case BINDH100TOEZ:
                                        bindH100toEZ();
                                        break;
                                    case QUERYH100INEZ:
                                        queryH100inEZ();
                                        break;
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cancelling drops the pending app-open request, so a later BIND
                                // does not launch the external app.
                                HSApplication.isOpenEzvizApp = false;
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * The isDestroyed check needs API 17, which the TargetApi annotation covers.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addIPC() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        startActivity(new Intent(HSIPCListActivity.this,
                HSIPCSearchActivity.class));
    }

    /**
     * Enters edit mode and applies it. The header swap is done in setEdit, which returns early
     * when no adapter exists yet.
     */
    private void editIPC() {
        if (!isEdit) {
            isEdit = true;
        }
        setEdit(isEdit);
    }

    /**
     * 录像状态
     */
    private void videoState() {
        // The video state screen opens only if the device reports a usable disk.
        getH100space();
    }

    private void getH100space() {
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();

        // Without a gateway there is nothing to query, so nothing happens and no message is shown.
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("action", "get_space");

        // Queries the device quota endpoint. The response callbacks recheck the activity state,
        // because they may arrive after it has closed.
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onSuccess(int statusCode, HSH100DiskList response) {

                KLog.e("查询H100磁盘列表信息成功：" + statusCode + " " + response.getDisk_list());

                if (isFinishing() || isDestroyed()) {
                    return;
                }

                boolean isHasDisk = false;
                // An empty disk list and a list with no usable disk produce the same message.
                if (response.getDisk_list().size() > 0) {
                    for (int i = 0; i < response.getDisk_list().size(); i++) {

                        // A disk counts as usable only if its type is disk_a, disk_b or sd and its
                        // status equals Constants.DISK_STATUS_MOUNTED. The first match is enough.
                        if ((response.getDisk_list().get(i).getDisk_type().equals("disk_a") ||
                                response.getDisk_list().get(i).getDisk_type().equals("disk_b") ||
                                response.getDisk_list().get(i).getDisk_type().equals("sd")) &&
                                response.getDisk_list().get(i).getStatus().equals(Constants.DISK_STATUS_MOUNTED)) {
                            isHasDisk = true;
                            break;
                        }
                    }
                    if (isHasDisk) {
                        startActivity(new Intent(HSIPCListActivity.this,
                                HSIPCVideoStateActivity.class));

                    } else {
                        ToastUtil.showShortToast(getString(R.string.no_available_disk));
                    }
                } else {
                    ToastUtil.showShortToast(getString(R.string.no_available_disk));
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onFailure(int statusCode, String error_msg) {

                if (isFinishing() || isDestroyed()) {
                    return;
                }

                KLog.e("查询H100磁盘列表信息异常：" + statusCode + " " + error_msg);
                ToastUtil.showShortToast(getString(R.string.operation_fail));
            }
        });
    }

    /**
     * Confirmation before removing the device from the account. Confirming calls unbindH100, and
     * the result arrives as UNBINDH100.
     */
    public void showPluginUninstallView() {
        // Reset on each showing so that a checkbox state left over from an earlier dialog does not
        // carry over.
        mClearData = false;

        String message = null;
        String title = getString(R.string.unbind_ipc_confirm);

        new HSUninstallDialog.Builder(HSIPCListActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.unbind), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        unbindH100();
                        dialog.dismiss();
                    }
                })
                .setCheckBox(null, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mClearData = isChecked;
                    }
                })
                .setKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning false leaves key handling, including back, to the dialog's
                        // default behaviour.
                        return false;
                    }
                })
                .create().show();

    }

    /**
     * Deletes the device from the account on a worker thread. Both a false result and an SDK
     * exception are reported as UNBINDH100 with false.
     */
    private void unbindH100() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Boolean flag = false;
                    if (HSApplication.isEZOpenSDKUseAbroad) {
                        flag = EZGlobalSDK.getInstance().deleteDevice(h100sn);
                    } else {
                        flag = EZOpenSDK.getInstance().deleteDevice(h100sn);
                    }
                    KLog.e("萤石解绑H100结果  flag: " + flag);
                    handler.sendMessage(handler.obtainMessage(UNBINDH100, flag));
                } catch (BaseException e) {
                    e.printStackTrace();
                    KLog.e("调用萤石sdk解绑H100设备异常：" + e.getErrorCode() + " " + e.toString());
                    handler.sendMessage(handler.obtainMessage(UNBINDH100, false));
                }
            }
        }).start();
    }

    /**
     * 显示popupwindow
     */
    private void showPopupWindow() {
        // The menu drops down below the "more" button in the title header.
        moreOperatePop.showAsDropDown(more);
    }

    /**
     * Empty-state view for a device with no cameras. It hides the grid and overlay, shows an
     * illustration chosen by the current device type, turns the reload button into "add camera",
     * and leaves edit mode.
     */
    public void loadNoIPC() {
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        // Clearing the foreground image lets the background illustration set next show through.
        errorImg.setImageResource(0);

        if (HSApplication.CURRENT_DEVICE == R.string.device_h100) {
            errorImg.setBackgroundResource(R.mipmap.m_de_h100_ipc);
        } else {
            errorImg.setBackgroundResource(R.mipmap.m_de_h90_ipc);
        }

        errorMessage.setText("");
        errorReload.setTextColor(getResources().getColor(R.color.bule_51a3ff));
        errorReload.setBackgroundResource(R.drawable.h100_button_tip);
        errorReload.setText(getString(R.string.add_ipc));
        errorReload.setVisibility(View.VISIBLE);

        editIPCEnabled(false);
        showCancelView();
    }

    /**
     * Leaves edit mode without calling setEdit, so only the header and the adapter's drag flag are
     * reset.
     */
    private void showCancelView() {
        isEdit = false;
        changeHeaderViewToNormal();
        if (mAdapter != null) {
            mAdapter.setCanDrag(false);
        }
    }

    /**
     * Error state after a failed list request. The reload button is hidden, so only the periodic
     * refresh can recover the list.
     */
    public void loadNoData() {
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        errorImg.setImageResource(0);
        errorImg.setBackgroundResource(R.mipmap.load_no_data);

        errorMessage.setText(getText(R.string.load_no_data));
        errorReload.setVisibility(View.GONE);

        editIPCEnabled(false);
        showCancelView();
    }

    /**
     * Greys out the edit row and disables it in the "more" menu. It is enabled only after a list
     * is parsed successfully.
     */
    private void editIPCEnabled(Boolean enbale) {
        if (enbale) {
            ((LinearLayout) moreOperateView.findViewById(R.id.ll_edit)).setEnabled(true);
            ((TextView) moreOperateView.findViewById(R.id.edit)).setTextColor(getResources().getColor(R.color.C444444));
            ((ImageView) moreOperateView.findViewById(R.id.img_edit)).setImageResource(R.mipmap.i_manage_def);
        } else {
            ((LinearLayout) moreOperateView.findViewById(R.id.ll_edit)).setEnabled(false);
            ((TextView) moreOperateView.findViewById(R.id.edit)).setTextColor(getResources().getColor(R.color.grey_999999));
            ((ImageView) moreOperateView.findViewById(R.id.img_edit)).setImageResource(R.mipmap.i_manage_pre);
        }
    }

    /**
     * Fetches the bound-camera list from the device gateway and feeds it to the adapter. The timer
     * calls it every 10 s, as do most success paths in the handler.
     */
    public void loadData() {
        loadStart();

        // The gateway and token are re-read on each call, so a gateway change takes effect at the
        // next refresh.
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        mH100AccessToken = ToolUtils.getH100Token();

        // Without a gateway no request is sent, so the load started above is finished here.
        if (TextUtils.isEmpty(mSaveGateway)) {
            loadFinish();
            return;
        }

        //  获取H100绑定的IPC列表
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "get_ipc_binlist");

        // The list uses API version 1.1 of the plug endpoint, while the quota query uses 1.0.
        String url = mSaveGateway + "/rest/1.1/plug";

        // The response is parsed on the callback, and the views are touched directly without a
        // finishing check.
        HSH100OKHttp.getInstance().get(null, url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                KLog.e("cym7 get_ipc_list", response.toString());

                // The whole JSON response is mapped onto IPCInfoListBean. A missing list field
                // leads to the no-camera view rather than an error.
                Type sType = new TypeToken<IPCInfoListBean>() {
                }.getType();
                IPCInfoListBean ipcInfoListBean = new Gson().fromJson(response.toString(), sType);

                //  IPC列表数据正常
                if (ipcInfoListBean != null && ipcInfoListBean.getList() != null) {

                    // The adapter and grid are set up only once. Later refreshes just swap the
                    // data, which keeps the layout manager and decoration from being added twice.
                    editIPCEnabled(true);
                    if (mAdapter == null) {
                        mAdapter = new IPCListAdapter(HSIPCListActivity.this, ipcInfoListBean.getList(), R.string.h100, HSIPCListActivity.this);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(HSIPCListActivity.this, 2);
                        // With 2 spans, items of view type 1 span both columns and all others take
                        // one. For example, a type-1 header followed by three cameras fills rows
                        // of 1, 2 and 1 items.
                        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // 类型为1的条目占满整行
                                return mAdapter.getItemViewType(position) == 1 ? 2 : 1;
                            }
                        };
                        // Span indices are cached, because the lookup depends only on view type.
                        spanSizeLookup.setSpanIndexCacheEnabled(true);
                        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        // Added only on the first creation, since each call to addItemDecoration
                        // would add spacing again.
                        recyclerView.addItemDecoration(new GridSpacingItemDecoration(HSIPCListActivity.this, 2, 18, 18, 18, 19));
                        recyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.setData(ipcInfoListBean.getList());
                    }

                    // The first-use hint is shown once per device preference, and only when at
                    // least one camera is bound.
                    if (mAdapter != null && mAdapter.getBindData().size() > 0
                            && !(Boolean) SharedPreferencesUtil.getH100Param(HSIPCListActivity.this, "show_ipc_popwindow", false)) {

                        // The first item may not be laid out yet. The flag is saved only after the
                        // hint is shown, so a null view leaves it for a later refresh.
                        View imgView = recyclerView.getLayoutManager().findViewByPosition(0);
                        if (imgView != null) {
                            showIPCPopupWindow(imgView);
                            SharedPreferencesUtil.setH100Param(HSIPCListActivity.this, "show_ipc_popwindow", true);
                        }

                    }

                    loadFinish();

                } else {
                    // loadFinish runs first and then loadNoIPC. If the adapter holds items,
                    // loadFinish reveals the grid, and loadNoIPC then hides it again.
                    loadFinish();
                    loadNoIPC();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("cym7 get_ipc_list", error_msg);
                // Failures are reported to analytics under the action name before the error view
                // is shown.
                UmAppUtil.onEventH100Api("get_ipc_binlist", statusCode, error_msg);
                loadFinish();
                loadNoData();
            }
        });
    }

    /**
     * Overlay with a tip text for account and batch steps. Unlike loadStart(), it always shows and
     * does not hide the grid.
     */
    public void loadStart(String tips) {
        load = true;

        mLoadTv.setText(tips);
        errorLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);

    }

    /**
     * Overlay for list reloads. After the first call, isFirst keeps it hidden, so timer refreshes
     * only set load and clear the text.
     */
    public void loadStart() {
        load = true;

        mLoadTv.setText("");
        if (!this.isFirst) {
            isFirst = true;
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mLoadLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
        }
    }

    /**
     * Always hides the grid and shows the spinner. It is used for rename and alarm-option
     * requests.
     */
    public void loadStartWithRecyclerView() {
        load = true;
        mLoadTv.setText("");
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);

        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    /**
     * Ends any overlay. If the adapter exists but holds no items, it shows the no-camera view
     * instead of the grid.
     */
    public void loadFinish() {
        load = false;

        if (mAdapter != null && mAdapter.getTotalData().size() == 0) {
            loadNoIPC();
        } else {
            mLoadImg.setImageResource(0);
            mLoadLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies edit mode to the adapter. Entering edit mode also scrolls so the unbound-camera
     * header sits at the top, and swaps to the edit header; leaving it only tells the adapter, and
     * callers restore the header.
     */
    public void setEdit(boolean isEdit) {

        if (mAdapter == null) {
            return;
        }

        if (isEdit) { // 进入编辑状态
            mAdapter.showEdit();
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(mAdapter.getUnbindHeaderPosition(), 0);
            rlTitleHeader.setVisibility(View.GONE);
            rlEditHeader.setVisibility(View.VISIBLE);
        } else {
            mAdapter.showEditDone();
        }
    }

    /**
     * Order matters here: edit mode is left first, so that the timer's first loadData is not
     * skipped, and TimeTask runs before initData, which may then start a batch bind and its
     * overlay.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (isEdit) {
            cancel();
        }
        TimeTask();
        initData();


    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * A single listener for the header buttons. Ids not bound in initView reach their case only if
     * some other view uses this listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(android.view.View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBack();

                    break;
                case R.id.iv_background_music:
                    AudioUtils.goToPlayActivityIfAlreadyHaveService(HSIPCListActivity.this);
                    break;
                case R.id.more:
                    showPopupWindow();
                    break;
                case R.id.finish:
                    cancel();
                    break;
                case R.id.create:
                    addIPC();
                    break;
                case R.id.edit:
                    editIPC();
                    break;
                case R.id.cancel:
                    cancel();
                    break;
                case R.id.select_all:
                    selectAll();
                    break;
                // The device list from the launching intent is forwarded to the search screen.
                case R.id.search:
                    Intent intent = new Intent(HSIPCListActivity.this, HSSearchActivity.class);
                    intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private void TimeTask() {
        // Nothing is scheduled while a load overlay is up. The path that ends that load (for
        // example message BATCHRELATEIPC) calls TimeTask again.
        if (!load) {
            stopTimeTask();
            timer = new Timer();
            // The first tick runs after 1000 ms and then every 10000 ms. Ticks run on the Timer
            // thread and hop to the UI thread before touching views.
            timer.schedule(new TimerTask() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void run() {

                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    // isEdit is checked on the UI thread at run time, so entering edit mode
                    // between ticks stops the reloads without cancelling the timer.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isEdit) {
                                loadData();
                            }
                        }
                    });
                }
            }, 1000, 10000);

            // Loads once right away, because the first timer tick is delayed by a second.
            loadData();
        }
    }

    /**
     * Safe to call repeatedly. After cancel, the reference is nulled so that TimeTask builds a new
     * Timer.
     */
    private void stopTimeTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //  获取萤石设备列表
    public void getEZDevInfo() {
        // Runs the blocking device-list call off the main thread. A success triggers GETEZINFO,
        // which reloads the gateway list; a failure is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list is then replaced by the SDK's returned list, so clearing it first
                    // only affects the old list object.
                    if (EZDeviceInfolist.size() > 0) {
                        EZDeviceInfolist.clear();
                    }
                    if (HSApplication.isEZOpenSDKUseAbroad) {
                        EZDeviceInfolist = EZGlobalSDK.getInstance().getDeviceList(0, HSApplication.IPCLISTCOUNT);

                    } else {
                        EZDeviceInfolist = EZOpenSDK.getInstance().getDeviceList(0, HSApplication.IPCLISTCOUNT);
                    }

                    KLog.e("萤石获取设备列表：" + EZDeviceInfolist.toString());
                    handler.sendMessage(handler.obtainMessage(GETEZINFO));
                } catch (BaseException e) {
                    KLog.e("萤石获取设备列表异常：" + e.getErrorCode() + " " + e.getMessage());
                }
            }
        }).start();
    }

    //  修改IPC名称
    public void editIPCName(String serial, String name) {
        // Unlike loadStart(), this variant always hides the list and shows the spinner. The rename
        // result arrives as handler message SETIPCNAME, and -2406 there means the name format was
        // rejected.
        loadStartWithRecyclerView();
        HSIPCUtil.setIPCName(HSIPCListActivity.this, serial, name, handler);
    }

    /**
     * Renames every entry whose serial matches. If there is no match, nothing changes.
     */
    private void changeIPCname(String deiviceSerial, String name) {
        for (int i = 0; i < EZDeviceInfolist.size(); i++) {
            if (EZDeviceInfolist.get(i).getDeviceSerial().equals(deiviceSerial)) {
                EZDeviceInfolist.get(i).setDeviceName(name);
            }
        }
    }

    // 设置IPC报警信息
    public void setDetectOpts(final String deviceSerial, final String bindInfo) {
        // The result arrives as handler message SETDETECTOPTS, which reloads the list on success.
        loadStartWithRecyclerView();
        HSIPCUtil.setDetectOpts(HSIPCListActivity.this, deviceSerial, bindInfo, handler);

    }

    /**
     * The subscriber is unregistered and the timer cancelled, so neither events nor ticks reach
     * the destroyed activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopTimeTask();
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void editDisable(boolean disable) {

    }

    @Override
    public void shouldHideView(boolean shouldHide) {

    }

    @Override
    public void sendAllDataIsReceive(boolean b) {

    }

    @Override
    public void sendFilePath(HSFileItem file) {

    }

    @Override
    public void sendCloudPath(long pathId) {

    }

    @Override
    public void setFileCount(int count) {

    }

    /**
     * Called by the adapter when the selection changes. It forces the edit header, and it flips
     * the select-all label by comparing the count with totalCount from EventBus.
     */
    @Override
    public void SendMessageSelectCount(int count) {
        isEdit = true;
        rlTitleHeader.setVisibility(View.GONE);
        rlEditHeader.setVisibility(View.VISIBLE);

        // Example: with totalCount 5, selecting 4 shows "select all", and selecting 5 shows "clear
        // all" and sets isSelectAll.
        if (count < totalCount) {
            selectAll.setText(selectAll.getContext().getString(R.string.select_all));
            isSelectAll = false;
        } else {
            selectAll.setText(selectAll.getContext().getString(R.string.clear_all));
            isSelectAll = true;
        }
    }

    /**
     * Receives any EventBus Map<String,Integer> posting. The "totalCount" key must be present, or
     * unboxing the null value throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTotalCount(Map<String, Integer> integerMap) {
        totalCount = integerMap.get("totalCount");
    }

    /**
     * Leaves edit mode when the deletion success string is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quitCancel(String s) {
        if (s.equals("DELETE_SUCCESS")) {
            cancel();
        }
    }

    @Override
    public void quitEdit() {

    }


    /**
     * Entering the edit header is done through editIPC, so the flag and the adapter state stay in
     * step.
     */
    private void changeHeaderViewToEdit() {
        editIPC();
    }

    /**
     * Only swaps the visible header and does not change isEdit.
     */
    private void changeHeaderViewToNormal() {
        rlTitleHeader.setVisibility(View.VISIBLE);
        rlEditHeader.setVisibility(View.GONE);
    }

    /**
     * Back is routed to onBack, and super.onKeyDown is skipped for that key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In edit mode, back only leaves edit mode. Otherwise the app returns to an existing main
     * screen, and this screen finishes.
     */
    private void onBack() {
        if (isEdit) {
            cancel();
        } else {
            cancel();
            startActivity(new Intent(HSIPCListActivity.this, HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
    }

    /**
     * Leaves edit mode fully: the flag, the adapter edit state and the header.
     */
    private void cancel() {
        isEdit = false;
        setEdit(isEdit);
        changeHeaderViewToNormal();

    }

    /**
     * Updates only the label text based on the current isSelectAll value.
     */
    private void selectAll() {

        if (!isSelectAll) {
            selectAll.setText(selectAll.getContext().getString(R.string.clear_all));
        } else {
            selectAll.setText(selectAll.getContext().getString(R.string.select_all));
        }
    }

    private void doFinish() {
        finish();
    }

    /**
     * Request code 1 re-runs the batch bind, which reads the IPCBindList extra from this
     * activity's intent.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                batchRelateIPC();
                break;
        }
    }

}
