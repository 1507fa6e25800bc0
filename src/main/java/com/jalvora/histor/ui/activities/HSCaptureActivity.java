/*
 * Scans a device QR code, either live through an embedded capture fragment or from a gallery image
 * decoded on a separate thread. Both paths end in handleResult. handleResult accepts JSON text as
 * it is and rewrites an older comma-and-colon format into JSON. createUserAndLogin then picks a
 * device family by which keys are present. H100 codes with a model key are validated, stored as
 * H100 parameters and lead to a guide or share-connect screen. W100 codes are checked against the
 * serial number and token already saved, stored as general parameters and lead to a login, connect
 * or confirm screen; other codes show a dialog.
 */
package com.jalvora.histor.ui.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.HSNetScanV3Activity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideActivity;
import com.jalvora.histor.ui.activities.w100.HSW100ConnectActivity;
import com.jalvora.histor.ui.activities.w100new.HSWDeviceConfirmOpenActivity;
import com.jalvora.histor.ui.activities.w100new.HSWDeviceUserLoginActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.ImageUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.camera.CameraManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码
 */

@Deprecated
public class HSCaptureActivity extends AppCompatActivity {

    /**
     * Single-letter codes a QR code can carry. In createUserAndLogin an "rct" value equal to
     * SUPPORT_ORBWEB marks OrbWeb support, while any other value or a missing "rct" marks TUTK
     * support; the "w" key is compared with a literal "n".
     */
    private static final String SUPPORT_TUTK = "t";//支持TUTK P2P 连接方式
    private static final String SUPPORT_ORBWEB = "o";//支持ORBWEB 连接方式
    private static final String WIFI_NOT_SUPPORT = "n";//是否支持WIFI 连接

    /**
     * Request code that ties the gallery picker started from mPhoto to the matching branch in
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 111;
    /**
     * Mirrors the last result of CameraManager.flashControlHandler(); MySensorListener reads it so
     * that bright light hides the flash controls only while the flash is off.
     */
    private Boolean isFlashOn = false;

    /**
     * Created in onCreate and also used by the scan-error and unrecognised-code dialogs, whose
     * confirm button posts restart_preview to this fragment's handler.
     */
    private CaptureFragment captureFragment;
    private ImageView mBack;
    private TextView mPhoto;
    private TextView mTitle;
    private Button btnManualAdd;
    /**
     * Spinner image, shown and hidden together with tvTip by startLoading and stopLoading, with
     * animation as its rotation.
     */
    private ImageView imgLoading;
    private Animation animation;
    private TextView tvTip;


    private TextView tvFlash;
    private Button btnFlash;
    /**
     * Row holding the flash button and label; it is hidden on devices without a camera flash and
     * shown or hidden by MySensorListener according to light level.
     */
    private LinearLayout llScanLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        // The camera manager is initialised with this activity before the capture fragment is
        // created and attached.
        CameraManager.init(this);
        /*
         * 获取二维码Fragment
         */
        captureFragment = new CaptureFragment();
        // Tells the fragment to inflate R.layout.my_camera as its layout.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        // analyzeCallback is a field initialiser, so it already holds its instance when onCreate
        // runs; each decoded live scan arrives there.
        captureFragment.setAnalyzeCallback(analyzeCallback);

        /*
         * 替换Fragment
         */
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, captureFragment).commit();

        initView();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session calls are paired: onResume starts timing this page and onPause stops
        // it.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    /**
     * Looks up the controls, attaches their click handlers and hides the flash row when the device
     * reports no FEATURE_CAMERA_FLASH.
     */
    private void initView() {
        //初始化视图
        mBack = (ImageView) findViewById(R.id.back);
        mPhoto = (TextView) findViewById(R.id.photo);
        btnManualAdd = (Button) findViewById(R.id.btnManualAdd);
        imgLoading = (ImageView) findViewById(R.id.imgLoading);
        // Loaded once here and reused by startLoading and stopLoading.
        animation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        tvTip = (TextView) findViewById(R.id.tip);

        llScanLight = (LinearLayout) findViewById(R.id.llScanLight);

        tvFlash = (TextView) findViewById(R.id.tvFlash);
        btnFlash = (Button) findViewById(R.id.btnFlash);
        btnFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraFlashControl();
            }
        });


        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens any app that can return an openable image; the chosen content Uri comes
                // back in onActivityResult under REQUEST_IMAGE.
                Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
                intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
                intentFromGallery.setType("image/*"); // 设置文件类型
                HSCaptureActivity.this.startActivityForResult(intentFromGallery, REQUEST_IMAGE);
            }
        });
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(HSApplication.mContext.getString(R.string.scan_code_tip));


        // Without a flash the whole flash row stays hidden; otherwise it starts visible.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            llScanLight.setVisibility(View.GONE);
        } else {
            llScanLight.setVisibility(View.VISIBLE);
        }

        btnManualAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual add skips scanning and goes to network discovery, which needs Wi-Fi.
                goToNetScan();
            }
        });
    }

    /**
     * Opens HSNetScanV3Activity only while the phone is connected to Wi-Fi; otherwise it shows a
     * dialog that can open the system Wi-Fi settings.
     */
    private void goToNetScan() {
        HSWIFIUtil wifiUtil = new HSWIFIUtil(HSCaptureActivity.this);
        if (wifiUtil.isConnectWifi()) {
            startActivity(new Intent(HSCaptureActivity.this, HSNetScanV3Activity.class));
        } else { //引导用户打开无线局域网
            showOpenWifiDialog();
        }
    }

    //显示打开无线局域网的Dialog
    private void showOpenWifiDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.h100_open_wifi_tip);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed after launching Settings, so it is gone when the user
                // returns.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 闪光灯管理
     */
    private void cameraFlashControl() {

        // The branch follows the boolean returned by CameraManager.flashControlHandler(): true is
        // treated as flash on, so the label switches to the close action and the icon to the open
        // state; false is treated as off.
        if (CameraManager.flashControlHandler()) {  //开启闪光灯

            isFlashOn = true;
            tvFlash.setText(getString(R.string.close_scan_light));
            btnFlash.setBackgroundResource(R.mipmap.scan_light_open);
        } else {                                        //关闭闪光灯

            isFlashOn = false;
            tvFlash.setText(getString(R.string.open_scan_light));
            btnFlash.setBackgroundResource(R.mipmap.scan_light_close);
        }
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Log.d("jwfscanresult", "onAnalyzeSuccess: " + result);
            // Each decoded live scan goes through handleResult, the same entry point used for
            // gallery images.
            handleResult(result);
        }


        @Override
        public void onAnalyzeFailed() {
            // A failed live decode shows an error dialog; confirming asks the fragment's handler
            // to restart the preview so scanning can continue.
            CustomDialog.Builder builder = new CustomDialog.Builder(HSCaptureActivity.this);
            builder.setTitle(getString(R.string.scan_code_error_tip));
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    captureFragment.getHandler().sendEmptyMessage(com.uuzuche.lib_zxing.R.id.restart_preview);
                }
            });
            builder.create().show();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only gallery picks are handled, and a null data Intent is ignored.
        if (requestCode == REQUEST_IMAGE) {
            KLog.d("jwfphoto ", "onActivityResult:photo ");
            if (data != null) {
                final Uri uri = data.getData();
                // Resolving the Uri to a file path and decoding the bitmap happen on a new thread,
                // so the callbacks below use runOnUiThread before touching views or starting
                // activities.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(HSCaptureActivity.this, uri), new CodeUtils.AnalyzeCallback() {
                                @Override
                                public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                                    // Results that arrive after the activity has begun finishing
                                    // are dropped, so no dialog or new screen is started from a
                                    // closing activity.
                                    if (isFinishing()) return;
                                    KLog.d("jwfphoto", "onAnalyzeSuccess: " + result);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleResult(result);
                                        }
                                    });
                                }

                                @Override
                                public void onAnalyzeFailed() {
                                    if (isFinishing()) return;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CustomDialog.Builder builder = new CustomDialog.Builder(HSCaptureActivity.this);
                                            builder.setTitle(getString(R.string.scan_code_error_tip));
                                            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Same recovery as the live failure path: restart
                                                    // the fragment's preview after the dialog is
                                                    // dismissed.
                                                    captureFragment.getHandler().sendEmptyMessage(com.uuzuche.lib_zxing.R.id.restart_preview);
                                                }
                                            });
                                            builder.create().show();
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            // Any failure while resolving the path or decoding is only logged, so
                            // the user sees no dialog in that case.
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        }
    }


    /**
     * 开始加载动画
     */
    private void startLoading() {
        // Acts only when the spinner is hidden, so repeated calls do not restart the animation; it
        // does nothing before initView has assigned imgLoading.
        if (imgLoading != null) {
            if (imgLoading.getVisibility() == View.GONE) {
                imgLoading.setImageDrawable(getResources().getDrawable(R.mipmap.common_loading3_0));
                imgLoading.startAnimation(animation);
                imgLoading.setVisibility(View.VISIBLE);
                tvTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 结束加载动画
     */
    private void stopLoading() {
        // Mirrors startLoading: acts only when the spinner is visible, hiding the tip too and
        // cancelling the shared rotation.
        if (imgLoading != null) {
            if (imgLoading.getVisibility() == View.VISIBLE) {
                imgLoading.setVisibility(View.GONE);
                tvTip.setVisibility(View.GONE);
                imgLoading.clearAnimation();
                animation.cancel();
            }
        }
    }

    /**
     * 用于解析二维码中的数据
     */
    private void handleResult(String codeBackstr) {

        // A null result is ignored.
        if (codeBackstr == null) return;

        try {
            // The parsed object is discarded; this only tests whether the text is already JSON,
            // and valid JSON skips the conversion below.
            JSONObject jsonObject3 = new JSONObject(codeBackstr);
        } catch (JSONException e) {
            e.printStackTrace();

            //旧H100二维码解析
            if (codeBackstr.contains("v") && codeBackstr.contains("sn") && codeBackstr.contains("vn") && codeBackstr.contains("mac") && !codeBackstr.contains("rn") && !codeBackstr.contains("role")) {
                // Conversion runs only for text containing v, sn, vn and mac and lacking rn and
                // role. These are substring tests, so "vn" alone also satisfies "v". Non-JSON text
                // that fails the test is passed on unchanged and later makes new JSONObject throw,
                // which shows the scan-error dialog.
                codeBackstr = transStringToJson(codeBackstr);
                KLog.json("jwfscanresult", codeBackstr);
            }
        }

        // transStringToJson returns null when an item has no colon; the scan is then dropped
        // without a dialog.
        if (codeBackstr == null) return;//转换失败
        createUserAndLogin(codeBackstr);
    }

    /**
     * Item separator and key/value separator of the older plain-text code format.
     */
    static final String COMMA = ",";

    static final String COLON = ":";

    /**
     * 将扫描得到的字符串转成Json格式，失败时返回null
     */
    private String transStringToJson(String data) {
        // Builds a flat JSON object by hand: each comma-separated item is split at its first colon
        // and key and value are wrapped in quotes, e.g. "v:1,sn:ABC" becomes {"v":"1","sn":"ABC"}.
        // All values become strings.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        String[] arr = data.split(COMMA);
        for (int i = 0; i < arr.length; i++) {
            String s = arr[i];
            try {
                // An item without a colon makes indexOf return -1, so substring(0, -1) throws and
                // the whole conversion returns null. Only the first colon splits, so "mac:AA:BB"
                // gives the key mac and the value "AA:BB".
                String str = "\"" + s.substring(0, s.indexOf(COLON)) + "\":" + "\"" + s.substring(s.indexOf(COLON) + 1, s.length()) + "\"";
                if (i < arr.length - 1) {
                    sb.append(str + COMMA);
                } else if (i == arr.length - 1) {
                    sb.append(str + "}");
                }
            } catch (Exception e) {
                return null;
            }
        }
        return sb.toString();
    }

    /**
     * Picks the device family from the keys: model means an H100 code, v/sn/vn/mac or sn/role
     * means a W100 code, and anything else is shown raw. Successful paths store pairing values,
     * start the next screen and finish; a JSONException shows the scan-error dialog and restarts
     * the preview.
     */
    private void createUserAndLogin(String jsonStr) {
        try {

            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("model")) {
                //H100新设备二维码包含字段: v, sn, vn, mac, model, info
                //info – 首字符为"B"表示不支持Wifi，其余部分包含设备id信息
                if (isQrCodeIllegal(jsonObject)) {
                    // Reached only when isQrCodeIllegal returned true, i.e. all required keys are
                    // present and sn, mac and info have lengths 9, 17 and 21. localDeviceMac is
                    // the serial number saved by an earlier H100 scan.
                    String deviceMac = (String) jsonObject.get("sn");
                    String localDeviceMac = (String) SharedPreferencesUtil.getH100Param(HSCaptureActivity.this, "h100SerialNum", "");

                        //设备没绑定，直接扫码绑定
                    if (!jsonObject.has("role")) {
                        //判断是否有H100设备
                        if(!hasHDevice()){
                            // The stored h100vn is the last two characters of sn followed by vn,
                            // e.g. sn "123456789" and vn "abcd" give "89abcd"; the shared-code
                            // branch below stores vn unchanged.
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100vn", HSCaptureActivity.this.getH100Vn(deviceMac, (String) jsonObject.get("vn")));
                            //解析G100二维码
                            String info = (String) jsonObject.get("info");
                            // The length of 21 checked for info keeps the substrings in getUidV in
                            // range.
                            String uuid_v = getUidV(info);
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100SerialNum", deviceMac);
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100UUid", uuid_v);
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100v", jsonObject.get("v"));
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100mac", jsonObject.get("mac"));
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100model", jsonObject.get("model"));
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100info", jsonObject.get("info"));

                            // Wi-Fi support is only ever written as false, when info starts with
                            // "B" or the optional w key is "n"; otherwise the previously stored
                            // value is left as it is.
                            if (info.startsWith("B") || (jsonObject.has("w") && "n".equals(jsonObject.get("w")))) {
                                SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "isWifiSupport", false);
                            }
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100uid_t", "A");
                            // Unshared code: setup continues in the H100 guide and this scanner
                            // closes.
                            startActivity(new Intent(HSCaptureActivity.this, HSHDeviceGuideActivity.class));
                            finish();
                        }else {
                                // A token and gateway are already saved. Scanning the same serial
                                // just closes, while a different serial shows the
                                // delete_current_device toast first; nothing is overwritten in
                                // either case.
                                if (deviceMac.equals(localDeviceMac)) finish();
                                else {
                                    ToastUtil.showLongToast(R.string.delete_current_device);
                                    finish();
                                }
                            }
                    } else {
                        //判断是否有H100设备
                        if(!hasHDevice()){
                            // A code that carries role stores vn as it is, without the
                            // serial-number prefix used for unshared codes.
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100vn", jsonObject.get("vn"));
                            //解析G100二维码
                            String info = (String) jsonObject.get("info");
                            String uuid_v = getUidV(info);
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100SerialNum", deviceMac);
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100UUid", uuid_v);
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100v", jsonObject.get("v"));
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100mac", jsonObject.get("mac"));
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100model", jsonObject.get("model"));
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100info", jsonObject.get("info"));

                            if (info.startsWith("B") || (jsonObject.has("w") && "n".equals(jsonObject.get("w")))) {
                                SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "isWifiSupport", false);
                            }
                            // The optional rct key chooses the connection type: SUPPORT_ORBWEB
                            // sets isOrbWebSupport, and any other value or a missing rct sets
                            // isTutkSupport. The other flag is not written here.
                            if (jsonObject.has("rct")) {//判断是否有字段返回值 可选参数
                                if (SUPPORT_ORBWEB.equals(jsonObject.get("rct"))) {
                                    SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "isOrbWebSupport", true);
                                } else {
                                    SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "isTutkSupport", true);
                                }
                            } else {
                                SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "isTutkSupport", true);
                            }
                            SharedPreferencesUtil.setH100Param(HSCaptureActivity.this, "h100uid_t", "A");
                            // Shared code: the connection continues in HSH100ShareConnectActivity.
                            startActivity(new Intent(HSCaptureActivity.this, HSH100ShareConnectActivity.class));
                            finish();
                        }else {
                            if (deviceMac.equals(localDeviceMac)) finish();
                            else {
                                ToastUtil.showLongToast(R.string.delete_current_device);
                                finish();
                            }
                        }

                    }

                } else {
                    // Invalid H100 code: the raw text is shown, and the dialog closes this scanner
                    // after restarting the preview.
                    HSCaptureActivity.this.onQrCodeIllegal(jsonStr);
                }
            } else if ((jsonObject.has("v") && jsonObject.has("sn") && jsonObject.has("vn") && jsonObject.has("mac")) || (jsonObject.has("sn") && jsonObject.has("role"))) {
                //W100 二维码规则属于上述规则
                String snTemp = (String) jsonObject.get("sn");
                // v, vn and mac are optional here because the sn/role form of W100 code may omit
                // them; missing ones stay as empty strings.
                String vTemp = "";
                if (jsonObject.has("v")) {
                    vTemp = (String) jsonObject.get("v");
                }
                String passwordTemp = "";
                if (jsonObject.has("vn")) {
                    passwordTemp = (String) jsonObject.get("vn");
                }
                String macTemp = "";
                if (jsonObject.has("mac")) {
                    macTemp = (String) jsonObject.get("mac");
                }

                // Serial number and access token from a previous W100 pairing; both default to
                // empty.
                String localDeviceID = (String) SharedPreferencesUtil.getParam(HSCaptureActivity.this, "serialNum", "");
                String localW100AccessToken = (String) SharedPreferencesUtil.getParam(HSCaptureActivity.this, "w100AccessToken", "");
                // When isW100Add is set, a code for the saved device either goes to user login (no
                // token yet) or closes. A code for another device shows w100_off_tip and stops.
                if ((Boolean) SharedPreferencesUtil.getParam(HSApplication.mContext, "isW100Add", false)) {
                    if (localDeviceID.equals(snTemp)) {
                        if (TextUtils.isEmpty(localW100AccessToken)) {
                            Intent intent = new Intent(HSCaptureActivity.this, HSWDeviceUserLoginActivity.class);
                            startActivity(intent);
                            HSCaptureActivity.this.finish();
                            return;
                        } else {
                            // finish() does not return, so with a token present execution
                            // continues into the saved-device check below.
                            HSCaptureActivity.this.finish();
                        }
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(HSCaptureActivity.this);
                        builder.setMessage(getString(R.string.w100_off_tip));
                        builder.setTitle("");
                        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.create().show();
                        return;
                    }
                }

                // With both a saved serial and a token, the same device reopens
                // HSW100ConnectActivity only if no long connection is built, copying the saved
                // password to the clipboard first. A different device shows w100_off_tip.
                if (!localDeviceID.isEmpty() && !localW100AccessToken.isEmpty()) {
                    if (localDeviceID.equals(snTemp)) {
                        if (!(boolean)SharedPreferencesUtil.getParam(HSCaptureActivity.this, "isLongConnectionBuild", false)){
                            //复制设备密码到剪贴板
                            ClipboardManager cm = (ClipboardManager)getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // The copied text is the stored "password" value, as written by the
                            // first-pairing branch below.
                            cm.setText((String) SharedPreferencesUtil.getParam(HSCaptureActivity.this, "password", ""));

                            Intent intent = new Intent(HSCaptureActivity.this, HSW100ConnectActivity.class);
                            startActivity(intent);

                            HSCaptureActivity.this.finish();
                        }else {
                            HSCaptureActivity.this.finish();
                        }
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(HSCaptureActivity.this);
                        builder.setMessage(getString(R.string.w100_off_tip));
                        builder.setTitle("");
                        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.create().show();
                    }
                } else {
                    // No usable saved login, so credentials come from the code. The values "-1"
                    // and null are only defaults; both branches overwrite them.
                    String roleTmp = "-1";
                    String randomCodeTmp = null;
                    // b1 implies b2, so the test amounts to has("role"): a shared code supplies rn
                    // (empty if missing) and its role.
                    boolean b1 = jsonObject.has("rn") && jsonObject.has("role");
                    boolean b2 = jsonObject.has("role");

                    if (b1 || b2) {
                        if (jsonObject.has("rn")) {
                            randomCodeTmp = (String) jsonObject.get("rn");
                        } else {
                            randomCodeTmp = "";
                        }
                        Log.d("jwf", "createUserAndLogin: code" + randomCodeTmp + " ssid: " + (String) null);
                        roleTmp = (String) jsonObject.get("role");
                    } else {
                        randomCodeTmp = (String)  SharedPreferencesUtil.getParam(HSCaptureActivity.this, "randomCode", "");
                        // A code without role is an owner code: the password is the last two
                        // characters of sn plus vn, e.g. sn "W12345678" and vn "pass" give
                        // "78pass".
                        passwordTemp = snTemp.substring(snTemp.length()-2, snTemp.length()) + passwordTemp;
                        //没有已保存的设备或设备不同时重新生成随机码
                        if (localDeviceID == null || localDeviceID.length() == 0) {
                            // The random code is regenerated when no serial is saved or the saved
                            // serial differs; for the same device the stored randomCode is kept.
                            randomCodeTmp = ToolUtils.generateRandomCode();
                        }else if (localDeviceID != null){
                            if (!(localDeviceID.equals(snTemp))){
                                randomCodeTmp = ToolUtils.generateRandomCode();
                            }
                        }
                        roleTmp = "0";//扫码连接进来的设备为管理员
                        Log.d("jwf", "createUserAndLogin: code admin" + randomCodeTmp);
                    }

                    // The confirm activity is started without extras, so these stored values are
                    // all this branch passes on.
                    SharedPreferencesUtil.setParam(HSCaptureActivity.this, "version", vTemp);
                    SharedPreferencesUtil.setParam(HSCaptureActivity.this, "password", passwordTemp); //密码
                    SharedPreferencesUtil.setParam(HSCaptureActivity.this, "randomCode", randomCodeTmp);//随机码
                    SharedPreferencesUtil.setParam(HSCaptureActivity.this, "identity", roleTmp);
                    SharedPreferencesUtil.setParam(HSCaptureActivity.this, "serialNum", snTemp); //设备ID
                    SharedPreferencesUtil.setParam(HSCaptureActivity.this, "mac", macTemp);

                    Intent intent = new Intent(HSCaptureActivity.this, HSWDeviceConfirmOpenActivity.class);
                    startActivity(intent);
                    HSCaptureActivity.this.finish();
                }
            } else {
                //JSON 格式 不是设备二维码
                CustomDialog.Builder builder = new CustomDialog.Builder(HSCaptureActivity.this);
                // Valid JSON that matches no device layout is shown verbatim; confirming restarts
                // the preview.
                builder.setMessage(jsonStr);
                builder.setTitle("");
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        captureFragment.getHandler().sendEmptyMessage(com.uuzuche.lib_zxing.R.id.restart_preview);
                    }
                });
                builder.create().show();
            }
        } catch (JSONException e1) {
            // Reached when the text, original or converted, is not valid JSON, or when
            // JSONObject.get is asked for a key that is absent.
            e1.printStackTrace();

            // 弹出警告框，关闭后重新开始预览
            KLog.e("wzy6", getString(R.string.scan_code_error_tip) + getString(R.string.error_msg) + e1.toString());
            CustomDialog.Builder builder = new CustomDialog.Builder(HSCaptureActivity.this);
            builder.setTitle(getString(R.string.scan_code_error_tip));
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    captureFragment.getHandler().sendEmptyMessage(com.uuzuche.lib_zxing.R.id.restart_preview);
                }
            });
            builder.create().show();
        }
    }

    /**
     * True only when both the H100 token and the saved gateway are non-empty. createUserAndLogin
     * treats this as an H100 already bound and does not overwrite it.
     */
    private boolean hasHDevice() {
        String token = ToolUtils.getH100Token();
        String saveGateWay = (String) SharedPreferencesUtil.getH100Param(this, "saveGateway", "");
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(saveGateWay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    //获取UUid和V
    private String getUidV(String info) {
        // Expects at least 21 characters. It drops the first character, takes the next 10 as v and
        // the following 10 as uuid, and returns uuid followed by v: "X" + "AAAAAAAAAA" +
        // "BBBBBBBBBB" yields "BBBBBBBBBBAAAAAAAAAA". Shorter input throws
        // StringIndexOutOfBoundsException.
        String info_ = info.substring(1);
        String v = info_.substring(0, 10);
        String uuid = info_.substring(10, 20);
        return uuid + v;
    }

    //获取Vn信息
    private String getH100Vn(String sn, String vn) {
        // Prefixes vn with the last two characters of sn; an sn shorter than two characters
        // throws.
        String sn_ = sn.substring(sn.length() - 2, sn.length());
        return sn_ + vn;
    }

    //判断二维码是否合法
    public boolean isQrCodeIllegal(JSONObject jsonObject) {
        // Returns true for an acceptable code: v, sn, vn, mac, model and info all present, with sn
        // 9 characters, mac 17 and info 21. Each has() is checked before its get(), and a
        // JSONException still yields false.
        boolean flag = false;
        try {
            if (jsonObject.has("v") && jsonObject.has("sn") && jsonObject.has("vn") && jsonObject.has("mac") && jsonObject.has("model") && jsonObject.has("info") && ((String) jsonObject.get("sn")).length() == 9 && ((String) jsonObject.get("mac")).length() == 17 && ((String) jsonObject.get("info")).length() == 21) {
                flag = true;
            }
            return flag;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    //二维码不合法时进行提示
    private void onQrCodeIllegal(String jsonStr) {
        // Unlike the other error dialogs, confirming here also closes the scanner after restarting
        // the preview.
        CustomDialog.Builder builder = new CustomDialog.Builder(HSCaptureActivity.this);
        builder.setMessage(jsonStr);
        builder.setTitle("");
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                captureFragment.getHandler().sendEmptyMessage(com.uuzuche.lib_zxing.R.id.restart_preview);
                HSCaptureActivity.this.finish();
            }
        });
        builder.create().show();
    }


    ///////////////////////////////Light sensor方案用于检测光线强弱/////////////////////////////////////////

    public class MySensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The first value is read as lux and compared with 10. For example, 25 gives compare 1
            // and hides the row if the flash is off, while 10 or 3 gives 0 or -1 and shows it.
            float lux = event.values[0];

            int compare = Float.compare(lux, 10);

            if (compare > 0) {   //环境光的强度大于10且闪光灯没有开启时，隐藏闪光灯按钮

                // The row stays visible in bright light while the flash is on, so the user can
                // still turn it off.
                if (!isFlashOn) {      // 闪光灯默认为关闭状态

                    llScanLight.setVisibility(View.GONE);             // “开启闪光灯”资源图片显示LinearLayout
                }
            }

            if (compare <= 0) {   //环境光的强度小于等于10时，显示闪光灯按钮

                llScanLight.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

}
