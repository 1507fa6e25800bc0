/*
 * Logs a user into a scanned storage device, then records that device as the current one.
 * onCreateView wires the name and password fields, clear icons, show-password box and keyboard
 * scrolling. The login button starts a background thread running runCheckPassword, which posts
 * JSON credentials to the saved gateway and hands the reply to checkSuccess or checkFailure on the
 * UI thread. On success, getQrCodeInfo fetches device identity fields, retrying a bounded number
 * of times. Every outcome of that fetch ends in jumpToNextPage, which registers a clone of
 * HSDeviceInfo.ADDING_DEVICE and leaves the screen. Shared state is mainly that static
 * ADDING_DEVICE bean and the H100 preference keys.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.smartlife.HSPluginUtil;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.HSWelcomeActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.audio.HSAudioPlayerService;
import com.jalvora.histor.utils.AESEncryptor;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.SoftKeyboardStateWatcher;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*密码页面*/
public class HSUserEnterPasswordFragment extends Fragment{
    private ImageView imgIcon;
    private EditText etName;
    private EditText etPwd;
    private Button btnLogIn;
    /**
     * Holds the fragment only weakly, so a queued message cannot keep a destroyed fragment alive;
     * onDestroyView drops any pending messages.
     */
    private ShowSoftInputHandler handler;
    private TextView tvPasswordError;
    /**
     * The right-hand clear icon from the layout, kept here because the field's own drawables are
     * removed and re-added as its text and focus change.
     */
    private Drawable drawableDelPassword;
    private TextView tvDeviceName;
    private TextView tvDeviceSn;
    private CheckBox cbPasswprd;

    /**
     * With the counter starting at 0, the QR info request can run at most three times: the first
     * call plus two retries.
     */
    private final int QR_CODE_RETRY_COUNT = 2;
    private int getQrCodeRetryCount;
    /**
     * Latches true on the first jumpToNextPage, so the toast and navigation happen at most once
     * even if several QR callbacks arrive.
     */
    private boolean isLeave = false;
    /**
     * Set while a login request is in flight; the text watchers check it so that typing cannot
     * re-enable the login button during the request.
     */
    private boolean isLogging;
    private LinearLayout content;
    /**
     * The scroll applied when the keyboard opened, stored so that closing scrolls back by exactly
     * the same amount.
     */
    private int keyboardOffset;
    private Drawable drawableDelUserName;
    protected int imgOriginalHeight;
    protected int imgOriginalWidth;
    private static final String TUTK = "TUTK";
    private static final String ORBWEB = "ORBWEB";
    private static final int SOFT_INPUT_DELAY = 100;

    /**
     * Inflates the layout, fills the device and user name, and attaches every listener.
     * initDeviceName may finish the activity, but the rest of this method still runs on the views.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_enter_password, container, false);
        //点击界面时隐藏软键盘
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping outside the fields hides the keyboard only when some view has focus, and
                // returns whether it was actually hidden.
                if(getActivity().getCurrentFocus() != null){
                    return ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(rootView.getWindowToken(),0);
                }
                return false;
            }
        });
        rootView.findViewById(R.id.rl_user_name).setVisibility(View.VISIBLE);
        // Keeps the keyboard from opening by itself when the page appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        content = (LinearLayout) rootView.findViewById(R.id.content);
        imgIcon = (ImageView) rootView.findViewById(R.id.img);

        etName = (EditText) rootView.findViewById(R.id.input_user_name);
        etPwd = (EditText) rootView.findViewById(R.id.input_pwd);
        cbPasswprd = (CheckBox) rootView.findViewById(R.id.cb_show_password);
        btnLogIn = (Button) rootView.findViewById(R.id.btn_log_in);
        handler = new ShowSoftInputHandler(this);
        tvPasswordError = (TextView) rootView.findViewById(R.id.password_error);
        tvDeviceName = (TextView) rootView.findViewById(R.id.tv_device_name);
        tvDeviceSn = (TextView) rootView.findViewById(R.id.tv_device_sn);
        // Order matters: initDeviceName may restore ADDING_DEVICE from the persisted serial
        // number, and enterUserName reads that bean.
        initDeviceName();
        enterUserName();

        // Only the two known device types set an icon; any other CURRENT_DEVICE keeps the layout's
        // default image.
        if(HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            imgIcon.setImageResource(R.mipmap.h90);
        } else if (HSApplication.CURRENT_DEVICE == R.string.device_h100){
            imgIcon.setImageResource(R.mipmap.h100);
        }

        // Index 2 is the right-hand drawable. It must be captured here, before the fields are
        // cleared below, or the clear icons would be lost for good.
        drawableDelPassword = etPwd.getCompoundDrawables()[2];
        drawableDelUserName = etName.getCompoundDrawables()[2];
       new SoftKeyboardStateWatcher(rootView,getActivity()).addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Scrolls the content up by the keyboard height less 300 px, e.g. an 800 px
                // keyboard scrolls by 500 px. A keyboard shorter than 300 px gives a negative
                // offset, which scrolls the content down.
                keyboardOffset = keyboardHeightInPx - 300;
                content.scrollBy(0, keyboardOffset);
            }

            @Override
            public void onSoftKeyboardClosed() {
                content.scrollBy(0, -keyboardOffset);
            }
        });
        etName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reads the icon currently shown, not the saved one, so a tap does nothing while
                // the icon is hidden.
                Drawable clearDrawable = etName.getCompoundDrawables()[2];
                if (clearDrawable == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Counts as a tap on the clear icon when it lands in the rightmost icon-width
                // strip inside the padding. For a 600 px field with 20 px right padding and a 48
                // px icon, any x above 532 clears the text.
                if (event.getX() > etName.getWidth() - etName.getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
                    etName.setText("");
                    etName.setHint(R.string.input_user_name);
                    etName.setCompoundDrawables(null, null, null, null);

                }

                // Returning false lets the EditText handle the touch normally, so cursor placement
                // still works after a clear.
                return false;
            }
        });

        // Both fields start with no clear icon; the watchers and focus listener add it back once
        // text is present.
        etName.setCompoundDrawables(null, null, null, null);


        etPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable clearDrawable = etPwd.getCompoundDrawables()[2];
                if (clearDrawable == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (event.getX() > etPwd.getWidth() - etPwd.getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
                    etPwd.setText("");
                    etPwd.setHint(R.string.please_input_password);
                    etPwd.setCompoundDrawables(null, null, null, null);
                }

                return false;
            }
        });
        etPwd.setCompoundDrawables(null, null, null, null);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the last server error message.
                tvPasswordError.setText("");
                if (s.toString().length() > 0) {

                    // The button is enabled only when both fields are non-empty and no login is
                    // running; the password watcher applies the same rule from the other side.
                    if (isLogging == false && !ToolUtils.isEmpty(etPwd.getText().toString())) {
                        btnLogIn.setEnabled(true);
                    }
                    etName.setCompoundDrawables(null, null, drawableDelUserName, null);
                    etName.invalidate();
                } else {
                    // An empty user name always disables login, even though runCheckPassword would
                    // fall back to the default name.
                    btnLogIn.setEnabled(false);
                    etName.setCompoundDrawables(null, null, null, null);
                    etName.invalidate();
                }
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvPasswordError.setText("");
                if (s.toString().length() > 0) {

                    if (isLogging == false && !ToolUtils.isEmpty(etName.getText().toString())) {
                        btnLogIn.setEnabled(true);
                    }
                    // The show-password box appears only while the password field has text.
                    cbPasswprd.setVisibility(View.VISIBLE);
                    etPwd.setCompoundDrawables(null, null, drawableDelPassword, null);
                    etPwd.invalidate();
                } else {
                    btnLogIn.setEnabled(false);
                    cbPasswprd.setVisibility(View.GONE);
                    etPwd.setCompoundDrawables(null, null, null, null);
                    etPwd.invalidate();
                }
            }
        });
        View.OnFocusChangeListener focusChangeListener  = new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                switch (v.getId()){
                    case R.id.input_user_name:
                        // Only the focused field shows a clear icon, and only when it holds text.
                        // Losing focus, or being empty, removes that field's icon.
                        if (hasFocus && !"".equals(etName.getText().toString())){
                            etPwd.setCompoundDrawables(null, null, null, null);
                            etName.setCompoundDrawables(null, null, drawableDelUserName, null);
                        } else{
                            etName.setCompoundDrawables(null, null, null, null);
                        }
                        break;
                    case R.id.input_pwd:
                        if (hasFocus && !"".equals(etPwd.getText().toString())){
                            etPwd.setCompoundDrawables(null, null, drawableDelPassword, null);
                            etName.setCompoundDrawables(null, null, null, null);
                        } else{
                            etPwd.setCompoundDrawables(null, null, null, null);
                        }
                        break;
                }
            }
        };
        etName.setOnFocusChangeListener(focusChangeListener);
        etPwd.setOnFocusChangeListener(focusChangeListener);
        /*登录*/
        btnLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button and the password field before the thread starts, so a second
                // tap cannot start a parallel login; the enableLogIn paths turn them back on.
                btnLogIn.setEnabled(false);
                etPwd.setEnabled(false);
                performPasswordCheck(etName.getText().toString(), etPwd.getText().toString());
            }
        });
        /*密码是否可见checkbox*/
        cbPasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Switching the transformation method moves the cursor, so its end position is
                // saved and restored around the switch.
                int pos = etPwd.getSelectionEnd();
                if (isChecked) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else{
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etPwd.setSelection(pos);
            }
        });
        // 设备图标为ADDING_DEVICE的
        if(getActivity() instanceof HSHDeviceGuideBaseActivity) {
            ((HSHDeviceGuideBaseActivity)getActivity()).setImg(imgIcon);
        }
        return rootView;
    }

    /**
     * Pre-fills the user name last saved for the device being added, with the cursor at the end.
     * If no bean or name is stored, the field stays empty.
     */
    private void enterUserName() {

        HSDeviceBean bean = HSDeviceInfo.getDevice(HSDeviceInfo.ADDING_DEVICE.getSn());

        if (bean != null && !TextUtils.isEmpty(bean.getUserName())) {
            etName.setText(bean.getUserName());
            etName.setSelection(bean.getUserName().length());
        }
    }

    /**
     * Restores ADDING_DEVICE from the persisted "currentSN" (written by checkSuccess) when it is
     * empty, then shows the device's name and serial number.
     */
    private void initDeviceName() {
        if (HSDeviceBean.isEmpty(HSDeviceInfo.ADDING_DEVICE)) {
            HSDeviceInfo.CURRENT_SN = (String) SharedPreferencesUtil.getPersistentData(HSApplication.mContext, "currentSN", "");
            HSDeviceInfo.ADDING_DEVICE = HSDeviceInfo.getCurrentDevice();

            if (HSDeviceBean.isEmpty(HSDeviceInfo.ADDING_DEVICE)) {
                // Without any device there is nothing to log into, so the host activity is closed.
                getActivity().finish();
                return;
            }
        }

        // Built as "<device type label>-<serial number>". It is the main line when the device has
        // no custom name, and the second line under the custom name otherwise.
        String defaultDeviceName = getString(HSApplication.CURRENT_DEVICE) + "-" + HSDeviceInfo.ADDING_DEVICE.getSn();

        if(TextUtils.isEmpty(HSDeviceInfo.ADDING_DEVICE.getDeviceName())){
            tvDeviceName.setText(defaultDeviceName);
            tvDeviceSn.setText("");
        } else {
            tvDeviceName.setText(HSDeviceInfo.ADDING_DEVICE.getDeviceName());
            tvDeviceSn.setText(defaultDeviceName);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking; the start and end calls must use the same page name to pair up.
        MobclickAgent.onPageStart("UserEnterPasswordFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserEnterPasswordFragment");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears queued handler messages so none run after the views are gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // 设备图标为ADDING_DEVICE的
        if(getActivity() instanceof HSHDeviceGuideBaseActivity) {
            ((HSHDeviceGuideBaseActivity)getActivity()).setImg(null);
        }
    }

    /**
     * The network call is blocking, so it runs on a plain new thread. The error text is cleared
     * first, on the calling UI thread.
     */
    private void performPasswordCheck(final String userName, final String password) {
        tvPasswordError.setText("");
        new Thread() {
            @Override
            public void run() {
                runCheckPassword(userName, password);
            }
        }.start();
    }

    /** The check runs on its own thread; the views are enabled again on the UI thread. */
    private final Runnable enableLogIn = new Runnable() {
        @Override
        public void run() {
            etPwd.setEnabled(true);
            btnLogIn.setEnabled(true);
        }
    };

    /**
     * Runs on the worker thread. It builds the login URL, posts the credentials synchronously, and
     * routes the result to checkSuccess or checkFailure on the UI thread. The views are re-enabled
     * on every path except a successful login, which leaves the screen instead.
     */
    private void runCheckPassword(String userName, final String password) {
        isLogging = true;
        // The login uses the "httpsSaveGateway" value, while getQrCodeInfo reads "saveGateway";
        // they are separate preference entries.
        String saveGateway = (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "httpsSaveGateway", "");

        Map<String, String> loginInfo = new HashMap<>();
        Map<String, String> parms = new HashMap<>();
        String loginUrl;
        parms.put("action", "login");
        // A blank user name is sent as "admin". The reply's user name is saved under this
        // substituted value.
        if (ToolUtils.isEmpty(userName)) {
            userName = "admin";
        }
        loginInfo.put("user_name", userName);
        if (password != null) {
            loginInfo.put("password", password);
        }
        // Without a stored gateway there is no host to call, so it shows a toast and gives control
        // back to the user before any request is built.
        if(ToolUtils.isEmpty(saveGateway)){
            ToastUtil.showShortToast(R.string.network_not_available);
            getActivity().runOnUiThread(enableLogIn);
            return;
        }
        String jsonLogin = new Gson().toJson(loginInfo);

        // H100 logins send only the action. Other devices also get the phone's clock and time zone
        // as query parameters.
        if(HSApplication.CURRENT_DEVICE == R.string.device_h100) {
            loginUrl = saveGateway + "/rest/1.1/login?action=login";

        } else{
            // get time zone
            TimeZone tz = TimeZone.getDefault();
            // Uses the short, non-daylight display name. A name such as "GMT+05:30" is kept as is.
            String timeZoneOffset = tz.getDisplayName(false, TimeZone.SHORT);
            // A short abbreviation that does not start with GMT is rebuilt from
            // Calendar.ZONE_OFFSET. For example, an offset of -300 minutes gives "GMT-05:00", and
            // 330 minutes gives "GMT+05:30".
            if (!timeZoneOffset.startsWith("GMT") && timeZoneOffset.length() <= 3) {
                int offsetMinutes = (Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET)) / 60 / 1000;
                timeZoneOffset = String.format(Locale.US, "GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+", Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60);
            }
            // Any result that is not in the nine-character "GMT±hh:mm" form, such as a four-letter
            // abbreviation, falls back to "GMT+08:00".
            if (timeZoneOffset.length() != 9) {
                timeZoneOffset = "GMT+08:00";
            }
            // A region ID such as "Europe/Paris" is sent as time_city. Generic IDs containing GMT
            // or UTC are sent empty.
            String timeZoneId = tz.getID();
            if (timeZoneId.contains("GMT") || timeZoneId.contains("UTC")) {
                timeZoneId = "";
            }
            // The time parameter is in whole Unix seconds, from milliseconds divided by 1000.
            loginUrl = saveGateway + "/rest/1.1/login?action=login" + "&time=" + System.currentTimeMillis()/1000 + "&time_zone=" + ToolUtils.getTimeZone(timeZoneOffset) + "&time_city=" + timeZoneId;
            KLog.e("loginUrl", loginUrl);
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonLogin);
        // A new client is built for each login, with 15-second connect, read and write timeouts
        // and the SSL socket factory and hostname verifier from the project's HTTP helpers.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .sslSocketFactory(HSOkHttp.getInstance().createSSLSocketFactory())
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .hostnameVerifier(HSH100OKHttp.DO_NOT_VERIFY).build();
        Request request = new Request.Builder().url(loginUrl).post(body).build();
        try {
            // The fragment may have been detached while the thread started. Returning here skips
            // the request and leaves the views disabled.
            if (getActivity() == null || !isAdded() || isDetached()) {
                return;
            }
            Response response = client.newCall(request).execute();
            // Only an HTTP 2xx reply is parsed. Any other status shows the network-unavailable
            // toast.
            if (response.isSuccessful()) {
                if (getActivity() == null || !isAdded() || isDetached()) {
                    return;
                }
                String responseBody = response.body().string();
                final JSONObject jsonObject = new JSONObject(responseBody);

                // User id, nickname and time zone are stored whenever present, even when the login
                // itself is then rejected.
                if (jsonObject.has("time_zone")) {
                    SharedPreferencesUtil.setH100Param(HSApplication.mContext, "h100TimeZone", jsonObject.getString("time_zone"));
                }
                if (jsonObject.has("user_id")) {
                    HSDeviceInfo.ADDING_DEVICE.setUserId(jsonObject.getString("user_id"));
                }
                if (jsonObject.has("nickname")) {
                    HSDeviceInfo.ADDING_DEVICE.setNickName(jsonObject.getString("nickname"));
                }
                HSDeviceInfo.ADDING_DEVICE.setUserName(userName);
                // Success is decided only by the presence of the key spelled exactly "access_token
                // code", whose value becomes the stored H100 access token.
                if (jsonObject.has("access_token code")) {
                    SharedPreferencesUtil.setH100Param(HSApplication.mContext, "h100AccessToken", jsonObject.getString("access_token code"));

                    SharedPreferencesUtil.setH100Param(HSApplication.mContext, "deviceType", HSApplication.CURRENT_DEVICE);
                    // Marks the token as new so other parts of the app can act on the refresh.
                    HSApplication.isNeedRefreshToken = true;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkSuccess(password);
                            SharedPreferencesUtil.setH100Param(getActivity(), "versionCode", HSWelcomeActivity.getVersionCode(getActivity()));
                        }
                    });
                    // Returns before the common cleanup, so isLogging stays true and the views
                    // stay disabled until jumpToNextPage resets them.
                    return;

                } else {
                    // Any reply without the token key, including error codes, goes to
                    // checkFailure, and then falls through to the cleanup below, which re-enables
                    // the views.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkFailure(jsonObject);
                        }
                    });

                }
            } else {
                getActivity().runOnUiThread(enableLogIn);
                ToastUtil.showShortToast(R.string.network_not_available);
            }
        } catch (Exception e) {
            // Any failure (I/O, JSON parse, or an empty body) resets the login state and reports
            // the network as unavailable.
            isLogging = false;
            e.printStackTrace();
            if (getActivity() == null || !isAdded() || isDetached()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    etPwd.setEnabled(true);
                    btnLogIn.setEnabled(true);
                    ToastUtil.showShortToast(R.string.network_not_available);
                }
            });
        }
        // Common end for the rejected, non-2xx and exception paths. Re-enabling again after the
        // catch block's own re-enable is harmless.
        isLogging = false;
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                etPwd.setEnabled(true);
                btnLogIn.setEnabled(true);
            }
        });
    }
    /**
     * 获取设备二维码信息
     */
    protected void getQrCodeInfo() {
        /**
         * 获取设备二维码信息失败无感知 直接跳转
         */
        String saveGateway = (String)SharedPreferencesUtil.getH100Param(getActivity(),"saveGateway","");
        // Fetches the device's QR identity data with the new token. The user never sees a failure:
        // every outcome eventually calls jumpToNextPage.
        String access_token = ToolUtils.getH100Token();
        // Without a gateway or token there is no request and no callback, so jumpToNextPage is not
        // reached from here.
        if(TextUtils.isEmpty(saveGateway) || TextUtils.isEmpty(access_token)){
            return;
        }
        Map<String, String> parms = new HashMap<>();
        parms.put("access_token", access_token);
        parms.put("action", "get_qrcode_info");
        String url = saveGateway + "/rest/1.1/config";
        HSH100OKHttp.getInstance().get(null, url, parms, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("dev6 qrcode_info: ", response.toString());
                if (getActivity() == null || !isAdded() || isDetached()) {
                    return;
                }
                if (getActivity().isDestroyed() || getActivity().isFinishing()) {
                    return;
                }
                try {
                    // Error code -2004 skips the identity data and moves on at once.
                    if (response.has("code") && ((int)response.get("code") == -2004)) {
                        jumpToNextPage();
                        return;
                    }
                    // All six fields must be present. Otherwise it retries while the counter is
                    // below the limit, and after that moves on without saving anything.
                    if(!(response.has("v") && response.has("sn") && response.has("vn") &&
                            response.has("mac") && response.has("model") && response.has("info"))) {
                        if(getQrCodeRetryCount < QR_CODE_RETRY_COUNT) {
                            getQrCodeInfo();
                            getQrCodeRetryCount++;
                        } else {
                            jumpToNextPage();
                        }
                        return;
                    }

                    try {
                        // Only the first 21 characters of info are kept. A shorter value throws,
                        // and the inner catch moves on without saving.
                        String info = ((String) response.get("info")).substring(0, 21);

                        // Converting the info needs the guide activity. Hosted in any other
                        // activity, the cast throws, and the catch below moves on.
                        String uuid = ((HSHDeviceGuideBaseActivity)getActivity()).getUidV(info);

                        String sn = (String) response.get("sn");
                        SharedPreferencesUtil.setH100Param(getActivity(),"h100SerialNum", sn);
                        SharedPreferencesUtil.setH100Param(getActivity(),"h100UUid", uuid);
                        SharedPreferencesUtil.setH100Param(getActivity(),"h100v", (String) response.get("v"));
                        SharedPreferencesUtil.setH100Param(getActivity(),"h100mac", (String) response.get("mac"));

                        SharedPreferencesUtil.setH100Param(getActivity(),"h100model", (String) response.get("model"));

                        SharedPreferencesUtil.setH100Param(getActivity(),"h100info", info);

                        SharedPreferencesUtil.setH100Param(getActivity(),"h100uid_t", "A");

                        String vn = (String) response.get("vn");
                        // Combines the last two characters of the serial number with vn.
                        String h100Vn = getH100Vn(sn, vn);
                        SharedPreferencesUtil.setH100Param(getActivity(),"h100vn", h100Vn);

                        // Writes the same identity fields into the stored bean for the device
                        // being added, then persists it through updateDevice.
                        HSDeviceBean bean = HSDeviceInfo.getDevice(HSDeviceInfo.ADDING_DEVICE.getSn());
                        bean.setModel((String) response.get("model"));
                        bean.setUuid(uuid);
                        bean.setV((String) response.get("v"));
                        bean.setVn(h100Vn);
                        bean.setMac((String) response.get("mac"));
                        bean.setInfo(info);
                        HSDeviceInfo.updateDevice(bean);
                        // jumpToNextPage runs only after the bean update, so the clone it
                        // registers includes these fields.
                        jumpToNextPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        jumpToNextPage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (getActivity() == null || !isAdded() || isDetached()) {
                    return;
                }
                // Network failures share the same retry budget as incomplete replies. The counter
                // goes up right after the new request is issued, before its callback can run.
                if(getQrCodeRetryCount < QR_CODE_RETRY_COUNT) {
                    getQrCodeInfo();
                    getQrCodeRetryCount++;
                } else {
                    jumpToNextPage();
                }
            }
        });
    }

    /**
     * Returns the serial number's last two characters followed by vn; e.g. sn "...7K" with vn "12"
     * gives "7K12". A serial number shorter than two characters throws.
     */
    private String getH100Vn(String sn, String vn) {
        String h100VnNoneBrand = sn.substring(sn.length() - 2, sn.length()) + vn;

        return h100VnNoneBrand;
    }

    private void jumpToNextPage(){
        try {
            // Registers a copy of ADDING_DEVICE, so later changes to the static bean do not alter
            // the device manager's entry.
            HSDeviceBean bean = HSDeviceInfo.ADDING_DEVICE.clone();
            HSDeviceManager.getInstance().addDevice(bean);
            HSDeviceManager.getInstance().updateUserName(bean);
            HSDeviceManager.getInstance().setCurrentDevice(bean);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }


        // Runs at most once, ends the login state and puts the views back before leaving.
        if (!isLeave) {
            isLeave = true;
            isLogging = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    etPwd.setEnabled(true);
                    btnLogIn.setEnabled(true);
                }
            });
            ToastUtil.showShortToast(R.string.device_connect_success);
            // Without the "jumpToMain" extra the default is true: main is opened as a fresh task
            // with "is_from_login". Only an explicit false resumes playback and closes this
            // activity instead.
            if (getActivity().getIntent() == null || getActivity().getIntent().getBooleanExtra("jumpToMain", true)) {
                Intent intent = new Intent(getActivity(), HSMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("is_from_login", true);
                getActivity().startActivity(intent);
            } else {
                resumePlay();
                getActivity().finish();
            }
        }
    }
    /**
     * Restarts audio only when a player service exists and has no callback registered, and also
     * resumes a suspended heartbeat service.
     */
    private void resumePlay(){
        if (HSApplication.getmService() != null) {
            HSAudioPlayerService mService = HSApplication.getmService();
            if(!mService.hasCallback()) {
                mService.playWithTime();
                if (HSApplication.getheartbeatService() != null) {
                    if (HSApplication.getheartbeatService().suspendFlag) {
                        HSApplication.getheartbeatService().resume();
                    }
                }
            }
        }
    }

    /*验证成功的回调*/
    private void checkSuccess(String password) {
        tvPasswordError.setText("");

        try {
            // The password is stored only in AESEncryptor's encrypted form. If encryption throws,
            // nothing is saved, but the login still continues.
            String encoded = AESEncryptor.encrypt("Hikstor_H100_Password_Seed", password);
            SharedPreferencesUtil.setH100Param(getActivity(),"password", encoded);
            HSDeviceInfo.ADDING_DEVICE.setPassword(encoded);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Marks the device as logged in and online, and records that the first scan-and-login has
        // completed.
        HSDeviceInfo.ADDING_DEVICE.setIsLogin(1);
        SharedPreferencesUtil.setH100Param(getActivity(), "isOnline", true);
        SharedPreferencesUtil.setIFH100FirstScanedAndLogin(getActivity(), true);

        // Makes the added device current, both in memory and under "currentSN", which
        // initDeviceName reads back next time.
        HSDeviceInfo.CURRENT_SN = HSDeviceInfo.ADDING_DEVICE.getSn();
        HSDeviceInfo.replaceDevice(HSDeviceInfo.ADDING_DEVICE);
        HSPluginUtil.prepareDefaultData(getActivity().getApplicationContext().getApplicationContext());
        SharedPreferencesUtil.setPersistentData(getActivity(), "currentSN", HSDeviceInfo.CURRENT_SN);

        HSH100Util.getH100ModuleVersion(HSDeviceInfo.ADDING_DEVICE.getSn());

        // The QR info request is what leads to jumpToNextPage, so leaving this page depends on
        // this call.
        getQrCodeInfo();

        // The visit check is skipped only for the "sadp" connect mode.
        if (!"sadp".equals(HSApplication.CONNECT_MODE)) {
            HSH100Util.checkOutVisit(getActivity());
        }
    }

    /**
     * Turns a rejected login reply into a message under the form, or goes back to main when the
     * device is not activated. A null reply only shows a generic toast.
     */
    private void checkFailure(JSONObject jsonObject) {
        String tip = null;
        if (jsonObject != null) {
            try {
                // Code -1103 carries remaining_time. When it is 0, attempts are used up;
                // otherwise, for example, 3 is formatted into the wrong-password text. If
                // remaining_time is missing, a JSONException is thrown and no message is shown.
                if (jsonObject.has("code") && jsonObject.getInt("code") == -1103) {
                    if (jsonObject.getInt("remaining_time") == 0) {
                        tip = getString(R.string.password_error_too_munch);
                    } else {
                        tip = String.format(getString(R.string.wrong_password), jsonObject.getInt("remaining_time"));
                    }

                } else if (jsonObject.has("code") && jsonObject.getInt("code") == -1100) {
                    // Code -1100 clears the stored gateway and restarts main as a new task, with
                    // no error text on this screen.
                    ToastUtil.showLongToast(getString(R.string.h100_not_activated));
                    HSDeviceManager.getInstance().clearSaveGateway();
                    Intent intent = new Intent(getActivity(), HSMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    return;
                } else if (jsonObject.has("code") && jsonObject.getInt("code") == -1104) {
                    tip = getString(R.string.password_error_too_munch);
                } else if (jsonObject.has("code") && jsonObject.getInt("code") == -1111) {
                    tip = getString(R.string.user_name_not_exist);
                } else if (jsonObject.has("code") && jsonObject.getInt("code") == -2605) {
                    tip = getString(R.string.not_act_retry);
                } else {
                    tip = getString(R.string.operation_fail);
                }
                final String    finalTip = tip;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvPasswordError.setText(finalTip);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Re-enables login after any message, including when parsing failed.
            btnLogIn.setEnabled(true);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showLongToast(R.string.operation_fail);
                }
            });
        }
    }

    /**
     * When it receives a message, it focuses the password field if a user name is filled in, or
     * the name field if not. It puts the cursor at the start and asks for the keyboard implicitly.
     */
    private static class ShowSoftInputHandler extends android.os.Handler {
        private WeakReference<HSUserEnterPasswordFragment> fragmentWeakReference;
        private ShowSoftInputHandler(HSUserEnterPasswordFragment fragment) {
            fragmentWeakReference =
                    new WeakReference<HSUserEnterPasswordFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            HSUserEnterPasswordFragment fragment =
                    fragmentWeakReference.get();
            // The fragment may already be collected, or its views not yet created; in either case
            // the message is ignored.
            if (fragment != null
                    && fragment.etName != null
                    && fragment.etPwd != null) {
                EditText editText;
                if (fragment.etName.getText().length() > 0) {
                    fragment.etPwd.requestFocus();
                    fragment.etPwd.setSelection(0);
                    editText = fragment.etPwd;
                } else {
                    fragment.etName.requestFocus();
                    fragment.etName.setSelection(0);
                    editText = fragment.etName;
                }
                ((InputMethodManager) fragment.getActivity()
                        .getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
