/*
 * Queues offline download tasks on the gateway, either from a list of download URLs (typed or
 * taken from the clipboard) or from a torrent or metalink file picked on the phone or on the
 * gateway drives. When the page is created it asks the gateway for its BT save directory, then
 * checks that this directory is writable, and keeps the content hidden until a result arrives.
 * Each time the page resumes, it pulls a new clipboard link into the input and shows any torrent
 * held by the shared BTAddFileManager. The finish button sends the request down one of three
 * paths; each path posts JSON to the gateway's downloadreq action and ends in a shared success or
 * failure handler. Static markers and HSApplication selection flags are shared with the picker
 * screens and are reset in onDestroy.
 */
package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bt.BTAddFileBean;
import com.jalvora.histor.bt.BTAddFileManager;
import com.jalvora.histor.bt.BTAddUrlBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.DownloadResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线下载页面
 */
public class HSOfflineDownloadActivity extends BaseActivity {
    /**
     * Log tag passed to every KLog call in this class.
     */
    private static final String TAG = "HSOfflineDownload";

    /**
     * Upper bound on URLs per submission; the text watcher marks 21 or more split URLs as invalid
     * and shows url_too_much with this number.
     */
    public static final int URLS_NUM_LIMIT = 20;

    //离线下载保存路径
    private String targetPath = "";
    /**
     * Becomes true only after the gateway reports the directory writable or accepts set_bt_dir
     * with code 0; checkFinishState keeps the finish button disabled while it is false.
     */
    private boolean targetPathIsWriteable = false;

    //离线下载url
    private String targetUrl = "";
    /**
     * Recomputed on every text change, and forced false while a torrent is held, so that the
     * finish button then takes the torrent branch.
     */
    private boolean urlValid;
    /**
     * Size of the current URL batch; handleAddSingleUrl treats the batch as done when sucNum plus
     * failNum reaches it.
     */
    private int urlTaskNum;
    private int sucNum;
    private int failNum;

    private ClipboardManager cm;
    /**
     * Latest split of the input text made by the text watcher; addTaskByUrl sends these entries
     * rather than re-parsing the text.
     */
    private ArrayList<String> urlList;
    /**
     * URLs whose request failed, in the order the responses arrive; on partial failure they are
     * written back into the input.
     */
    private ArrayList<String> failUrlList;
    /**
     * Device list read from preferences; it is passed whole to the path chooser and filtered down
     * to the h100 entry for the torrent picker.
     */
    private ArrayList<Integer> deviceList;
    /**
     * Set by chooseADisk when no usable destination exists, and cleared once a writable path is
     * confirmed and in onDestroy.
     */
    public static String TARGET_HOME = "";//用于区分目的目录的上个页面是否是本页面

    public final static String EXTRA_SELECT_DOWNLOAD_DEST = "EXTRA_SELECT_DOWNLOAD_DEST";
    public final static int OPERATE_SELECT_DOWNLOAD_DEST = 0;//OPERATE_SELECT_DOWNLOAD_DEST的值，选择目的文件夹模式

    /**
     * Simple class name of the launching activity, read from EXTRA_PARENT_ACTIVITY; doFinish uses
     * it to avoid opening the task list on top of itself.
     */
    private String parentActivity;

    /**
     * Set by jumpToBtByClipboard so that a second copy of this page is not started while one is
     * open; onDestroy clears it.
     */
    public static boolean isLaunch = false;

    @BindView(R.id.tv_reload)
    TextView mTvReload;
    @BindView(R.id.iv_load)
    ImageView mLoadImg;
    /**
     * Loading overlay with the GIF, shown while askSetting waits for the gateway.
     */
    @BindView(R.id.layout_load)
    RelativeLayout mLoadLayout;
    /**
     * Reload prompt shown by loadFail; its reload text reruns askSetting.
     */
    @BindView(R.id.layout_load_data_tips)
    RelativeLayout mLoadDataTipsLayout;

    /**
     * Main form, hidden until the destination check finishes.
     */
    @BindView(R.id.frameLayout)
    FrameLayout mContent;

    /**
     * Appended as the access_token query parameter to every gateway request in this class.
     */
    private String h100AccessToken;
    /**
     * Base URL of the HTTP gateway; when it is empty, askSetting, changeTargetPath,
     * addTaskByLocalPath and addSingleUrlTask return without sending anything.
     */
    private String saveGateway;

    @BindView(R.id.rl_path)
    RelativeLayout mRlPath;

    @BindView(R.id.tv_path)
    TextView mTvPath;

    @BindView(R.id.btn_finish)
    Button mBtnFinish;

    @BindView(R.id.tv_select)
    TextView mTvSelect;

    @BindView(R.id.et_url)
    EditText mEtUrl;

    @BindView(R.id.tv_x)
    TextView mTvX;

    @BindView(R.id.ll_right_button)
    LinearLayout mRightBtn;
    /**
     * Overlay with a spinner that disableAll shows while tasks are being added.
     */
    @BindView(R.id.rl_setting)
    RelativeLayout mRlSetting;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;

    @BindView(R.id.ll_offline_download)
    LinearLayout mOfflineDownload;

    @BindView(R.id.tv_url_invalid)
    TextView mTvUrlInvalid;
    @BindView(R.id.sv_content)
    ScrollView svContent;

    /**
     * Batch progress text, shown only when more than one URL is sent.
     */
    @BindView(R.id.tv_progress)
    TextView tvProgress;

    public final static String EXTRA_PARENT_ACTIVITY = "EXTRA_PARENT_ACTIVITY";


    private String bTSaveGateWay;//种子保存网关

    /**
     * Singleton that holds the picked torrent file item and the flag saying a torrent is loaded;
     * other screens fill it, and every exit from this page clears the flag.
     */
    private BTAddFileManager btAddFileManager;

    /**
     * Set when the torrent picker is opened from here, and cleared in onResume and onDestroy.
     */
    public static String BT_HOME = "";

    /**
     * 剪贴板里是bt格式时一键跳转到离线下载
     *
     * @param activity
     */
    public static void jumpToBtByClipboard(Activity activity) {

        //是否联网
        boolean isOnline = (boolean) SharedPreferencesUtil.getH100Param(activity, "isOnline", false);

        // The stored isOnline parameter defaults to false, so nothing opens until the gateway has
        // been marked online.
        if (!isOnline) {
            return;
        }

        // Uses the application context, so the call works from any calling activity.
        ClipboardManager cm = (ClipboardManager) HSApplication.mContext.getSystemService(HSApplication.mContext.CLIPBOARD_SERVICE);
        //避免空指针
        if (cm != null) {

            //剪切板有内容且已安装bt插件
            if (cm.hasPrimaryClip() && HSPluginsRepository.ismBtInstalled) {
                // Only the first clip item is examined.
                ClipData clipData = cm.getPrimaryClip();
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence charSequence = item.getText();

                //字符串可能是URL，也可能是其他字符，需要判空处理
                if (charSequence == null) {
                    return;
                }

                String url = charSequence.toString();
                SharedPreferences mPrefs = HSApplication.mContext.getSharedPreferences("BT", MODE_PRIVATE);
                // Text from the last clipboard link that prepareUrl accepted; the same clipboard
                // text is not offered twice.
                String lastBtUrl = mPrefs.getString("BT_URL", "");


                //判断是否含有合法url
                ArrayList<String> urlList = RegexUtil.splitDownloadUrl(url);
                // Valid only when the clip splits into download URLs and every piece passes the
                // check.
                boolean urlValid = RegexUtil.isAllDownloadUrl(urlList);

                // For example, copying the same link twice opens the page at most once, and
                // isLaunch prevents a second page from stacking while one is open.
                if (urlValid && !(lastBtUrl.equals(url)) && !isLaunch) {//不重复弹出
                    isLaunch = true;
                    Intent intent = new Intent(activity, HSOfflineDownloadActivity.class);
                    // Passes the caller's simple class name so that doFinish knows where the user
                    // came from.
                    intent.putExtra(HSOfflineDownloadActivity.EXTRA_PARENT_ACTIVITY, activity.getClass().getSimpleName());
                    activity.startActivity(intent);
                }

            }

        }

    }

    /**
     * 通过界面点击跳转
     *
     * @param activity
     */
    public static void jumpToBtByClick(Activity activity) {
        // Manual entry point, with no online or clipboard checks.
        Intent intent = new Intent(activity, HSOfflineDownloadActivity.class);
        intent.putExtra(HSOfflineDownloadActivity.EXTRA_PARENT_ACTIVITY, activity.getClass().getSimpleName());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_download);
        ButterKnife.bind(this);
        //单独的服务器设备信息
        deviceList = SharedPreferencesUtil.getDeviceList(this, "deviceList");
        // Token and gateways must be read before initView, because initView calls askSetting,
        // which builds its request from them.
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        bTSaveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.BT);
        initView();
        // Assigned after initView; prepareUrl first uses it in onResume, which runs after
        // onCreate.
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // The text watcher registered in initView reads this field, so the input text must not
        // change before this assignment.
        btAddFileManager = BTAddFileManager.getInstance();

        // Null when the page was started without the extra, in which case doFinish always opens
        // the task list.
        parentActivity = getIntent().getStringExtra(EXTRA_PARENT_ACTIVITY);
        HSApplication.UPLOAD_CLICK_FROM = 1;
    }


    private void initView() {
        initBaseActivity();
        setCenterTitle(R.string.offline_download);
        // Starts the asynchronous destination check; the form stays hidden until it reports back.
        askSetting();
        // One listener serves all four clickable views and dispatches on the view id.
        ClickListener listener = new ClickListener();
        mRlPath.setOnClickListener(listener);
        mBtnFinish.setOnClickListener(listener);
        mTvSelect.setOnClickListener(listener);
        mTvX.setOnClickListener(listener);

        mEtUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框有内容后
                targetUrl = s.toString();

                //是否显示叉
                if (targetUrl.length() > 0) {
                    mTvX.setVisibility(View.VISIBLE);
                } else {
                    mTvX.setVisibility(View.INVISIBLE);
                }

                // While a torrent is loaded, the input shows a file path rather than URLs, so URL
                // validation is skipped.
                if (!btAddFileManager.isHaveContent()) {
                    //非种子文件再验证

                    //任务中的合法性判断
                    targetUrl = s.toString();

                    //判断是否含有合法url
                    urlList = RegexUtil.splitDownloadUrl(targetUrl);

                    // Order matters: the count check comes first, so 25 otherwise valid links
                    // still show the limit message; then all-valid clears the message; blank text,
                    // which splits to nothing, stays invalid with no message; anything else shows
                    // url_invalid.
                    if (urlList.size() > URLS_NUM_LIMIT) {
                        mTvUrlInvalid.setText(getString(R.string.url_too_much, URLS_NUM_LIMIT));
                        mTvUrlInvalid.setVisibility(View.VISIBLE);
                        urlValid = false;
                    } else if (RegexUtil.isAllDownloadUrl(urlList)) {
                        urlValid = true;
                        mTvUrlInvalid.setVisibility(View.INVISIBLE);
                    } else if (urlList == null || urlList.size() == 0) {
                        urlValid = false;
                        mTvUrlInvalid.setVisibility(View.INVISIBLE);
                    } else {
                        urlValid = false;
                        mTvUrlInvalid.setText(R.string.url_invalid);
                        mTvUrlInvalid.setVisibility(View.VISIBLE);

                    }
                } else {
                    urlValid = false;
                    mTvUrlInvalid.setVisibility(View.INVISIBLE);
                }

                // Re-evaluates the finish button after each edit, combining URL validity with path
                // writability.
                checkFinishState();
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Lets the outer ScrollView intercept touches again whenever the page itself is touched;
        // returning false keeps normal scrolling.
        svContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                svContent.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // If the input has content to scroll in either direction, the parent is told not to
        // intercept, so a drag scrolls the text rather than the page.
        mEtUrl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mEtUrl.canScrollVertically(1) || mEtUrl.canScrollVertically(-1)) {
                    svContent.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    //未输入下载地址，下载路径不可写，完成按钮不可点
    private void checkFinishState() {

        // Enabled only when the path is writable and there are either valid URLs or a loaded
        // torrent; for example, valid URLs with a non-writable path still disable it.
        if ((!urlValid && !btAddFileManager.isHaveContent()) || !targetPathIsWriteable) {
            mBtnFinish.setEnabled(false);
        } else {
            mBtnFinish.setEnabled(true);
        }
    }

    private void askSetting() {
        // With no gateway the loading overlay is never shown and the form keeps its layout state.
        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }
        // Hides the form and shows the animated loader until loadSuc, loadFail or chooseADisk
        // runs.
        mContent.setVisibility(View.GONE);

        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        Glide.with(this)
                .load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);

        // First step: get_bt_dir returns the gateway's current save directory in the "path" field.
        String path = saveGateway + "/rest/1.1/plug?access_token=" + h100AccessToken + "&action=get_bt_dir";

        HSH100OKHttp.getInstance().get(this, path, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e(TAG, response.toString());
                try {
                    String path = (String) response.get("path");
                    // replace removes every newline, not only the trailing one.
                    if (path.endsWith("\n")) {
                        path = path.replace("\n", "");
                    }
                    if (ToolUtils.isEmpty(saveGateway)) {
                        return;
                    }
                    // Second step: get_info on that directory reports whether it can be written.
                    String infoPath = saveGateway + "/rest/1.0/file"
                            + "?access_token=" + h100AccessToken
                            + "&action=get_info&path=" + path;

                    final String finalPath = path;
                    HSH100OKHttp.getInstance().get(HSOfflineDownloadActivity.this, infoPath, null, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            KLog.e(TAG, response.toString());

                            // Only writeable equal to 1 accepts the directory; any other value, a
                            // missing key or a parse error falls back to chooseADisk.
                            if (response.has("writeable")) {
                                try {
                                    int writeable = response.getInt("writeable");
                                    if (writeable == 1) {
                                        //可写
                                        targetPath = finalPath;
                                        String displayPath = StringUtil.covertPath(HSOfflineDownloadActivity.this, targetPath);

                                        // A usable destination now exists, so the no-destination
                                        // marker is cleared.
                                        TARGET_HOME = "";

                                        // The converted display path is shown without a leading
                                        // slash.
                                        if (displayPath.startsWith("/")) {
                                            displayPath = displayPath.substring(1);
                                        }
                                        mTvPath.setText(displayPath);
                                        targetPathIsWriteable = true;
                                        checkFinishState();
                                        loadSuc();
                                    } else {
                                        targetPathIsWriteable = false;
                                        chooseADisk();
                                    }
                                } catch (JSONException e) {
                                    KLog.e(TAG, "解析存储目的可写性失败");
                                    targetPathIsWriteable = false;
                                    chooseADisk();
                                }
                            } else {
                                targetPathIsWriteable = false;
                                chooseADisk();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            // A network failure here shows the reload prompt, whereas a
                            // non-writable answer shows the form with a prompt to choose a path.
                            KLog.e(TAG, error_msg);
                            targetPathIsWriteable = false;
                            loadFail();
                        }
                    });


                } catch (JSONException e) {
                    KLog.e(TAG, e.toString());
                    // A response without a string "path" field ends in the reload prompt.
                    loadFail();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e(TAG, error_msg);
                loadFail();
            }
        });
    }

    //选择存储
    private void chooseADisk() {
        // Shows the form through loadSuc but leaves finish disabled, and points targetPath at the
        // drives root so that the path chooser opens there.
        mBtnFinish.setEnabled(false);
        mTvPath.setText(R.string.select_target_path);
        targetPath = "/drives";
        TARGET_HOME = "TARGET_HOME";
        loadSuc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Returning to the page ends any selection started from here, so the shared flags are
        // reset.
        HSApplication.isSelectBtFromOfflineDownload = false;
        HSApplication.isSelectDestFromOfflineDownload = false;
        BT_HOME = "";

        // The clipboard step runs first: when it accepts a new link it clears the torrent flag, so
        // parseTorrent then skips the picked torrent and the fresh link takes priority.
        prepareUrl();

        parseTorrent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OPERATE_SELECT_DOWNLOAD_DEST:
                if (resultCode == RESULT_OK) {
                    // The chooser returns its selection under EXTRA_SELECT_DOWNLOAD_DEST.
                    String returnPath = data.getStringExtra(EXTRA_SELECT_DOWNLOAD_DEST);
                    if (!ToolUtils.isEmpty(returnPath)) {
                        // A path that ends in a slash loses that slash before it is sent to the
                        // gateway.
                        if (returnPath.endsWith("/")) {
                            returnPath = returnPath.substring(0, returnPath.length() - 1);
                        }
                        // Finish stays disabled until the gateway accepts the new directory.
                        mBtnFinish.setEnabled(false);
                        targetPathIsWriteable = false;
                        // toast is true here, so the outcome is reported by a toast instead of
                        // switching the load layouts.
                        changeTargetPath(returnPath, true);
                    }
                }
                break;
        }
    }

    //选择路径后设置存储
    private void changeTargetPath(final String newPath, final boolean toast) {
        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }
        // set_bt_dir stores the new directory on the gateway; the path is appended to the query as
        // given.
        String downloadReq = saveGateway + "/rest/1.1/plug?access_token=" + h100AccessToken + "&action=set_bt_dir&bt_dir=" + newPath;
        HSH100OKHttp.getInstance().get(HSOfflineDownloadActivity.this, downloadReq, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e(TAG, response.toString());
                try {

                    int code = response.getInt("code");
                    // Code 0 means the gateway accepted the directory; any other code is treated
                    // as failure.
                    if (code == 0) {
                        String displayPath = StringUtil.covertPath(HSOfflineDownloadActivity.this, newPath);
                        if (displayPath.startsWith("/")) {
                            displayPath = displayPath.substring(1);
                        }
                        mTvPath.setText(displayPath);
                        targetPathIsWriteable = true;
                        targetPath = newPath;

                        TARGET_HOME = "";
                        checkFinishState();

                        // In toast mode the form is already visible; otherwise this call is the
                        // one that reveals it.
                        if (toast) {
                            ToastUtil.showShortToast(R.string.change_download_path_suc);
                        } else {
                            loadSuc();
                        }

                    } else {
                        //失败
                        targetPathIsWriteable = false;
                        // chooseADisk reveals the form through loadSuc; in the non-toast case
                        // loadFail then hides it again and shows the reload prompt.
                        chooseADisk();
                        if (toast) {
                            ToastUtil.showShortToast(R.string.change_download_path_fail);
                        } else {
                            loadFail();
                        }
                    }

                } catch (JSONException e) {
                    KLog.e(TAG, e.toString());
                    targetPathIsWriteable = false;
                    chooseADisk();
                    if (toast) {
                        ToastUtil.showShortToast(R.string.change_download_path_fail);
                    } else {
                        loadFail();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e(TAG, error_msg + "  更改存储路径失败");
                targetPathIsWriteable = false;
                chooseADisk();
                if (toast) {
                    ToastUtil.showShortToast(R.string.change_download_path_fail);
                } else {
                    loadFail();
                }
            }
        });
    }

    private void loadSuc() {
        // Switches the page background and shows the form in place of both overlays.
        mOfflineDownload.setBackgroundColor(getResources().getColor(R.color.C_f3f7ff));
        mContent.setVisibility(View.VISIBLE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        // Removes the loading GIF from the image view.
        mLoadImg.setImageResource(0);
    }

    private void loadFail() {
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        // Reload reruns the whole two-step destination check.
        mTvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askSetting();
            }
        });
        mLoadImg.setImageResource(0);
        setRightBtn(0, 0);
    }

    //获取剪切板内容
    private void prepareUrl() {

        //剪切板有内容
        if (cm.hasPrimaryClip()) {
            ClipData clipData = cm.getPrimaryClip();
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence charSequence = item.getText();

            //避免空指针
            if (cm != null && charSequence != null) {

                String url = charSequence.toString();

                SharedPreferences mPrefs = HSApplication.mContext.getSharedPreferences("BT", MODE_PRIVATE);
                String lastBtUrl = mPrefs.getString("BT_URL", "");

                //判断是否含有合法url
                ArrayList<String> clipUrlList = RegexUtil.splitDownloadUrl(url);
                boolean clipUrlValid = RegexUtil.isAllDownloadUrl(clipUrlList);

                // Same rule as the static jump: only a valid clip that differs from the last
                // accepted one is taken; storing it prevents a re-append on the next resume.
                if (clipUrlValid && !(lastBtUrl.equals(url))) {

                    //存储
                    mPrefs.edit().putString("BT_URL", url).apply();

                    //多行合并
                    if (!ToolUtils.isEmpty(targetUrl) && !btAddFileManager.isHaveContent()) {
                        targetUrl = targetUrl + "\n" + url;
                    } else {
                        targetUrl = url;
                    }

                    // Drops the torrent, so that the URL now in the input is validated as URLs.
                    btAddFileManager.setHaveContent(false);
                    // setText fires the text watcher, which re-splits and validates the merged
                    // text.
                    mEtUrl.setText(targetUrl);
                    mEtUrl.setSelection(targetUrl.length());
                    mEtUrl.clearFocus();
                    checkFinishState();
                }
            }
        }
    }

    private void clearClipboard() {
        // Replaces the primary clip with a single empty plain-text item.
        cm.setPrimaryClip(new ClipData(null, new String[]{"text/plain"}, new ClipData.Item("")));
    }

    //有种子，解析种子
    private void parseTorrent() {
        // The torrent picker flow is over once its result is read here.
        HSApplication.isSelectBtFromOfflineDownload = false;

        HSFileItem btFileItem = btAddFileManager.getBtFileItem();
        // Runs only when the picker left both a file item and the loaded flag in the shared
        // manager.
        if (btFileItem != null && btAddFileManager.isHaveContent()) {
            mBtnFinish.setEnabled(true);

            //文件路径使用公用方法转换,如果是手机路径,还需要加入手机/
            String filePath = btFileItem.getFilePath();
            // Phone storage paths have the SD prefix replaced by a slash and the localized "local"
            // label; other paths go through covertPath and are given a leading slash.
            if (filePath.startsWith(HSApplication.SD)) {
                filePath = filePath.replace(HSApplication.SD, "/" + getString(R.string.local));
            } else {
                filePath = StringUtil.covertPath(this, filePath);
                if (!filePath.startsWith("/")) {
                    filePath = "/" + filePath;
                }
            }

            // setText fires the watcher, which sets urlValid false because a torrent is loaded;
            // checkFinishState then disables finish again if the path is not writable.
            mEtUrl.setText(filePath);
            checkFinishState();

            //editText内容不可编辑
            if (mEtUrl.getKeyListener() != null) {
                mEtUrl.setTag(mEtUrl.getKeyListener());
                mEtUrl.setKeyListener(null);
            }

        }
    }

    //本地路径添加种子文件，本地路径传种子文件内容
    private void addTaskByLocalPath(String localRealPath, String fileType) {
        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }

        disableAll();

        File torrentFile = new File(localRealPath);
        byte[] bFile;

        if (!torrentFile.exists()) {
            return;
        }

        // The buffer is sized to the file length, so the whole torrent is sent in one request
        // body.
        bFile = new byte[(int) torrentFile.length()];
        try {
            new FileInputStream(torrentFile).read(bFile);
        } catch (IOException e) {
            mEtUrl.setText("");
            btAddFileManager.setHaveContent(false);
            KLog.e(TAG, "种子文件未找到");
        }

        //种子文件内容转化为字符串
        String torrentBase64Str = Base64.encodeToString(bFile, Base64.DEFAULT);
        String torrentSimpleStr = BTAddFileBean.newBTAddFileJson(torrentBase64Str, fileType, targetPath);

        //往网关发送命令行，开始下载
        String downloadPath = saveGateway + "/rest/1.1/config?access_token=" + h100AccessToken + "&action=downloadreq";
        String downloadPath_8A = bTSaveGateWay + "/jsonrpc";

        // Both the torrent and URL paths use the downloadreq action on the HTTP gateway.
        HSH100OKHttp.getInstance().post(HSOfflineDownloadActivity.this, downloadPath, null, torrentSimpleStr, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // An HTTP success whose JSON carries an "error" key still counts as a failed add.
                if (response.has("error")) {
                    handleAddTaskFail(response.toString());
                } else {
                    handleAddTaskSuc(response.toString());
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                handleAddTaskFail(error_msg);
            }
        });

    }

    //H100路径添加种子文件，本地GET种子文件内容
    private void addTaskByH100Path(String url, HSFileItem fileItem) {
        disableAll();

        //通过url地址下载获取文件，存到手机缓存路径
        String cacheDirPath = HSApplication.FILE_CACHE;

        // Fetches the gateway file into the app cache under its own name, then sends it through
        // the local path route.
        HSOkHttp.getInstance().download(HSApplication.mContext, url, cacheDirPath, fileItem.getFileName(), new DownloadResponseHandler() {

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }

            @Override
            public void onProgressWithSpeed(long currentBytes, long totalBytes, long speed) {

            }

            @Override
            public void onFinish(File downloadFile) {

                String extrName = fileItem.getExtraName();
                String fileType;
                // Extension "metalink" selects the metalink type; every other extension is sent as
                // a torrent.
                if (extrName.equals("metalink")) {
                    fileType = "metalink";
                } else {
                    fileType = "torrent";
                }
                addTaskByLocalPath(downloadFile.getPath(), fileType);
            }

            @Override
            public void onFailure(String strMsg) {
                handleAddTaskFail(strMsg);
            }
        });
    }

    //URL地址路径添加种子文件，本地传URL内容
    private void addTaskByUrl(String urlStr) {
        disableAll();

        // The batch size and URLs come from urlList as split by the text watcher.
        urlTaskNum = urlList.size();

        // Counters and the failure list are reset for each batch, so earlier results do not leak
        // into it.
        failUrlList = new ArrayList<>();
        sucNum = 0;
        failNum = 0;

        if (urlTaskNum > 0) {

            // The progress text appears only for more than one URL, starting at "0 / N"; it must
            // be set after disableAll, which hides it.
            if (urlTaskNum > 1) {
                tvProgress.setText(String.format("0 / %d", urlTaskNum));
                tvProgress.setVisibility(View.VISIBLE);
            }

            // All requests are sent at once, so their responses can arrive in any order.
            for (int i = 0; i < urlTaskNum; i++) {
                addSingleUrlTask(urlList.get(i));
            }
        } else {
            // An empty list is reported through the single failure path.
            handleAddTaskFail("链接不合法");
        }
    }

    //处理单个url下载，全部成功才算处理成功
    private void addSingleUrlTask(final String url) {
        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }

        //下载链接转化为请求字符串
        String urlSimpleStr = BTAddUrlBean.newBTAddUrlJson(url, targetPath);

        //往网关发送命令行，开始下载
        String downloadPath = saveGateway + "/rest/1.1/config?access_token=" + h100AccessToken + "&action=downloadreq";

        HSH100OKHttp.getInstance().post(HSOfflineDownloadActivity.this, downloadPath, null, urlSimpleStr, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // An "error" key in an otherwise successful response marks this URL as failed.
                if (response.has("error")) {
                    failUrlList.add(url);
                    handleAddSingleUrl(false, response.toString());
                } else {
                    handleAddSingleUrl(true, response.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                failUrlList.add(url);
                handleAddSingleUrl(false, error_msg);
            }
        });
    }

    //单个url
    private void handleAddSingleUrl(boolean result, String msg) {
        KLog.e(TAG, msg);
        if (result) {
            sucNum++;

            // Progress advances only for successes and only when the batch is large enough to show
            // it.
            if (tvProgress.getVisibility() == View.VISIBLE) {
                //更新进度
                tvProgress.setText(getString(R.string.adding, sucNum, urlTaskNum));
            }
        } else {
            failNum++;
        }

        // Decides once every response is in; with 5 URLs, 5 successes finish the page, 0 successes
        // show the failure toast, and 3 successes with 2 failures show the partial toast.
        if (sucNum + failNum == urlTaskNum) {
            if (sucNum == 0) {
                handleAddTaskFail("全部失败");
            } else {
                if (failNum == 0) {
                    handleAddTaskSuc("全部成功");
                } else {
                    KLog.e(TAG, "失败" + failNum + "个");
                    ToastUtil.showShortToast(getString(R.string.some_fail, failNum));
                    enableAll();
                    // The torrent flag is cleared before the failed URLs are written back, so the
                    // watcher validates them as URLs.
                    btAddFileManager.setHaveContent(false);

                    //输出失败的链接
                    StringBuilder failStr = new StringBuilder();
                    String failFistUrl = failUrlList.get(0);
                    failStr.append(failFistUrl);
                    for (int i = 1; i < failUrlList.size(); i++) {
                        failStr.append("\n").append(failUrlList.get(i));
                    }

                    // Leaves only the failed URLs in the input, one per line, so that finish
                    // retries just those.
                    mEtUrl.setText(failStr.toString());
                }
            }


        }
    }


    private void handleAddTaskFail(String msg) {
        KLog.e(TAG, "添加任务失败: " + msg);
        ToastUtil.showShortToast(R.string.add_task_fail);
        // Restores the controls so that the user can retry with the same input.
        enableAll();
    }

    private void handleAddTaskSuc(String param) {
        KLog.e(TAG, "添加任务成功: " + param);
        ToastUtil.showShortToast(R.string.add_task_tip);
        mRlSetting.setVisibility(View.GONE);
        mIvSetting.setImageResource(0);
        btAddFileManager.setHaveContent(false);
        // A complete success leaves the page through doFinish.
        doFinish();
    }

    private void disableAll() {
        mRightBtn.setEnabled(false);
        mRlPath.setEnabled(false);
        mBtnFinish.setEnabled(false);
        mTvSelect.setEnabled(false);
        mTvX.setEnabled(false);
        // Shows the spinner overlay and disables every control that could start a second request
        // while one is in flight.
        mRlSetting.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.GONE);
        Glide.with(this).load(R.mipmap.loading)
                .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mIvSetting);
    }

    private void enableAll() {
        mRightBtn.setEnabled(true);
        mRlPath.setEnabled(true);
        // Enables finish regardless of URL validity or path writability.
        mBtnFinish.setEnabled(true);
        mTvSelect.setEnabled(true);
        mTvX.setEnabled(true);
        mRlSetting.setVisibility(View.GONE);
        mIvSetting.setImageResource(0);
    }

    @Override
    public void onBackPressed() {
        // Back and the top-bar left button both go through doFinish, so the task list can open.
        doFinish();
    }

    @Override
    public void onTopBarClickLeft() {
        doFinish();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {

    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                // Opens the destination chooser at the current targetPath; the result comes back
                // to onActivityResult under OPERATE_SELECT_DOWNLOAD_DEST.
                case R.id.rl_path:
                    //从选择下载目的界面回来后，需要显示下载目的
                    HSApplication.isSelectDestFromOfflineDownload = true;

                    //选择下载目的
                    intent = new Intent(HSOfflineDownloadActivity.this, HSUploadChoosePathActivity.class);
                    bundle.putString("choosePath", targetPath);
                    bundle.putInt("currentItem", R.string.h100);
                    bundle.putIntegerArrayList("mDeiviceList", deviceList);
                    bundle.putSerializable("type", HSFileManager.FileOperationType.NOP);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, OPERATE_SELECT_DOWNLOAD_DEST);

                    break;

                case R.id.btn_finish:
                    String tempUrlStr1 = mEtUrl.getText().toString();
                    // Valid URLs take priority over a loaded torrent.
                    if (urlValid) {
                        //url有效为优先级最高
                        addTaskByUrl(tempUrlStr1);
                    } else {
                        // A torrent on phone storage is read and sent directly; one under /drives
                        // is first downloaded from the gateway; any other prefix sends nothing.
                        if (btAddFileManager.isHaveContent() && btAddFileManager.getBtFileItem().getFilePath().startsWith(HSApplication.SD)) {
                            //SD路径
                            String extrName1 = btAddFileManager.getBtFileItem().getExtraName();
                            String fileType1;
                            if (extrName1.equals("metalink")) {
                                fileType1 = "metalink";
                            } else {
                                fileType1 = "torrent";
                            }
                            addTaskByLocalPath(btAddFileManager.getBtFileItem().getFilePath(), fileType1);
                        } else if (btAddFileManager.isHaveContent() && btAddFileManager.getBtFileItem().getFilePath().startsWith("/drives")) {
                            //网关路径
                            if (ToolUtils.isEmpty(saveGateway)) {
                                return;
                            }
                            // Gateway download URL for the torrent file, fetched by
                            // addTaskByH100Path.
                            String urlWithAccToFile = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" + btAddFileManager.getBtFileItem().getFilePath();
                            addTaskByH100Path(urlWithAccToFile, btAddFileManager.getBtFileItem());
                        }
                    }
                    break;

                case R.id.tv_select:
                    //这里选择种子文件
                    HSApplication.isSelectBtFromOfflineDownload = true;

                    // Opens the device list at /drives, limited to the h100 entry when it is
                    // present; it is started without a result, and the picked file comes back
                    // through the shared manager in onResume.
                    intent = new Intent(HSOfflineDownloadActivity.this, HSDeviceListActivity.class);
                    BT_HOME = "BT_HOME";
                    bundle.putString("choosePath", "/drives");
                    ArrayList<Integer> tempList = new ArrayList<>();
                    if (deviceList.contains(R.string.h100)) {
                        tempList.add(R.string.h100);
                    }
                    bundle.putIntegerArrayList("mDeiviceList", tempList);
                    bundle.putSerializable("type", HSFileManager.FileOperationType.NOP);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    break;

                case R.id.tv_x:
                    // setText runs the watcher while the torrent flag is still set, so urlValid
                    // stays false.
                    mEtUrl.setText("");
                    btAddFileManager.setHaveContent(false);
                    mBtnFinish.setEnabled(false);

                    //editText内容可编辑
                    if (mEtUrl.getTag() != null) {
                        // Restores the key listener that parseTorrent saved, making the input
                        // editable again.
                        mEtUrl.setKeyListener((KeyListener) mEtUrl.getTag());
                        mEtUrl.setTag(null);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    private void doFinish() {
        // Clears the torrent flag so that a later visit does not show a stale torrent.
        btAddFileManager.setHaveContent(false);

        //检查离线任务列表
        if (!HSOfflineDownloadTaskListActivity.class.getSimpleName().equals(parentActivity)) {
            startActivity(new Intent(this, HSOfflineDownloadTaskListActivity.class));
            overridePendingTransition(R.anim.activity_parent_in, R.anim.activity_child_out);
        }

        finish();

    }

    @Override
    protected void onDestroy() {
        // Resets every static marker and shared flag so that the next launch, including a
        // clipboard jump, starts clean.
        TARGET_HOME = "";
        BT_HOME = "";
        isLaunch = false;
        HSApplication.isSelectBtFromOfflineDownload = false;
        HSApplication.isSelectDestFromOfflineDownload = false;
        btAddFileManager.setHaveContent(false);

        super.onDestroy();
    }
}
