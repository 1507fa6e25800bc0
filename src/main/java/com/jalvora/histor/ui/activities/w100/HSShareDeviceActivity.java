/*
 * Lets the user share the device by toggling a switch: switching on shows a QR code built from
 * stored device details and a guest random code, and switching off asks the gateway to delete its
 * guests. The access token, gateway address, device details, switch state and current guest code
 * all come from SharedPreferencesUtil. The switch state is written back on every toggle. When no
 * guest code is stored, createGuest registers a new one with the gateway's login endpoint and, on
 * success, saves and draws it; deleteAllGuest clears it again. On leaving, the stored switch state
 * goes back to the caller as the isShareChecked result extra.
 */
package com.jalvora.histor.ui.activities.w100;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSCreateGuestData;
import com.jalvora.histor.bean.w100.HSQrCodeBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享设备
 */

public class HSShareDeviceActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private Switch mShareSwitchBar;
    private RelativeLayout mShareQrCode, mAppQrCode;
    /**
     * Copied from the stored flag only in onCreate; later toggles are persisted in
     * onCheckedChanged but are not written to this field.
     */
    private boolean isShareChecked;
    /**
     * Last bitmap from generateQrCode, which can be null.
     */
    private Bitmap qrCode;
    private String w100AccessToken;
    private String serialNum;
    private String password;
    private String mac;
    private String verison;
    private Context mContext;
    private ImageView qrCodeImageView;
    private ImageView qrAppCodeImageView;
    /**
     * Gateway base URL; when it is empty, deleteAllGuest sends nothing. createGuest reads its own
     * fresh copy instead of this field.
     */
    private String saveGateway;
    private TextView shareTip;
    private TextView appTip;
    private TextView tip1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        initBaseActivity();
        setCenterTitle(getString(R.string.share_device));
        // Every value defaults to an empty string, so the length checks later treat a missing
        // preference as empty.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        password = (String) SharedPreferencesUtil.getParam(this, "password", "");
        serialNum = (String) SharedPreferencesUtil.getParam(this, "serialNum", "");
        mac = (String) SharedPreferencesUtil.getParam(this, "mac", "");
        verison = (String) SharedPreferencesUtil.getParam(this, "verison", "");
        isShareChecked = (boolean) SharedPreferencesUtil.getParam(this, "isShareChecked", false);
        mContext = HSShareDeviceActivity.this;
        // Must run before the setChecked call and the share calls below, because they use the
        // views that initView looks up.
        initView();
        // setChecked notifies the listener only when the state actually changes, so this can also
        // run onCheckedChanged, which repeats the share or stop path below and stores the same
        // flag again.
        mShareSwitchBar.setChecked(isShareChecked);

        // Restores the screen to the stored state: on shows or creates the code, off deletes
        // guests if a code is stored.
        if (isShareChecked == true) {
            shareDeviceToOthers();
        } else {
            stopShareDeviceToOthers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickLeft() {
        Intent intent = new Intent();
        // Reads the persisted flag rather than the field, so toggles made on this screen are what
        // the caller receives.
        boolean isChecked = (boolean) SharedPreferencesUtil.getParam(mContext, "isShareChecked", false);
        intent.putExtra("isShareChecked", isChecked);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    //初始化界面
    private void initView() {
        mShareSwitchBar = (Switch) findViewById(R.id.share_switch_bar);
        // Attached before any setChecked call, so switch changes made by code in onCreate and
        // createGuest also go through onCheckedChanged.
        mShareSwitchBar.setOnCheckedChangeListener(HSShareDeviceActivity.this);
        mShareQrCode = (RelativeLayout) findViewById(R.id.share_qr_code);
        mAppQrCode = (RelativeLayout) findViewById(R.id.app_qr_code);
        qrCodeImageView = (ImageView) findViewById(R.id.qr_code_image);
        qrAppCodeImageView = (ImageView) findViewById(R.id.app_qr_code_image);
        shareTip = (TextView) findViewById(R.id.share_tip);
        shareTip.setText(getString(R.string.scan_qr_code_w100));
        appTip = (TextView) findViewById(R.id.app_tip);
        tip1 = (TextView) findViewById(R.id.tip1);
        tip1.setText(StringDeviceUitl.getStringByDevice(R.string.open_share_h100, -1));
        // When this returns null, the null check leaves the app QR image as the layout defines it.
        Bitmap appQrCode = generateAppQrCode();
        if (null != appQrCode) {
            qrAppCodeImageView.setImageBitmap(appQrCode);
        }

    }

    private void shareDeviceToOthers() {
        // A code saved by an earlier successful createGuest is reused, so the same QR is shown
        // again without a network call.
        String guestRandomCode = (String) SharedPreferencesUtil.getParam(HSShareDeviceActivity.this, "guestRandomCode", "");
        if (guestRandomCode != null && guestRandomCode.length() != 0) {
            // generateQrCode returns null when serialNum is empty; the share panel then stays
            // hidden and tip1 stays visible.
            qrCode = generateQrCode(guestRandomCode);
            if (null != qrCode) {
                qrCodeImageView.setImageBitmap(qrCode);
                mShareQrCode.setVisibility(View.VISIBLE);
                tip1.setVisibility(View.GONE);
            }

        } else {
            // The new code is stored only after the gateway accepts it in createGuest.
            String generateRandomCode = ToolUtils.generateRandomCode();
            createGuest(w100AccessToken, generateRandomCode);
            Log.d("jwfrandomCode", "generateRandomCode: " + guestRandomCode);
        }

    }

    private void stopShareDeviceToOthers() {
        String guestRandomCode = (String) SharedPreferencesUtil.getParam(HSShareDeviceActivity.this, "guestRandomCode", "");
        // With no stored code, no request is sent, so switching off before any guest was created
        // has no visible effect.
        if (guestRandomCode != null && guestRandomCode.length() > 0) {
            deleteAllGuest();
        }
    }

    //取消分享
    private void deleteAllGuest() {
        // With an empty gateway, no request is sent and no toast appears; onCheckedChanged has
        // already stored the off state.
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "delete_guest");
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/login", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    Log.d("jwfdeleteguest", "onSuccess: ");
                    if (response.has("code")) {
                        try {
                            // The cast expects an integer code; a JSONException is caught and only
                            // printed, so the UI stays as it was.
                            int code = (Integer) response.get("code");
                            if (code == 0) {
                                Toast.makeText(mContext, getString(R.string.cancel_to_share_success), Toast.LENGTH_LONG).show();
                                // Clearing the stored code sends the next switch-on through
                                // createGuest with a fresh random code.
                                SharedPreferencesUtil.setParam(mContext, "guestRandomCode", "");
                                mShareQrCode.setVisibility(View.GONE);
                                tip1.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(mContext, getString(R.string.cancel_to_share_fail), Toast.LENGTH_LONG).show();
                            }
                            // Called for every code, including 0.
                            HSW100Util.responseFailureProc(HSApplication.mContext, code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.cancel_to_share_fail), Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(int statusCode, String response) {
                    Toast.makeText(mContext, getString(R.string.network_anomaly), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The request runs first and the flag is stored afterwards, whatever the outcome. A failed
        // createGuest unchecks the switch, and that stores false again through this same method.
        if (isChecked) {
            shareDeviceToOthers();
        } else {
            stopShareDeviceToOthers();
        }
        SharedPreferencesUtil.setParam(this, "isShareChecked", isChecked);
    }

    //生成二维码
    private Bitmap generateQrCode(String rcode) {
        // Sizes scale with screen width over 800. For a 1080 px wide screen, the QR is
        // 1080*300/800 = 405 px square, and the text size is 1080*14/800 = 18 (integer division
        // drops the .9), passed to setTextSize in sp.
        DisplayMetrics dm = getResources().getDisplayMetrics();

        int heightPixels = dm.widthPixels * 300 / 800;
        int heightSize = dm.widthPixels * 14 / 800;
        shareTip.setTextSize(heightSize);
        appTip.setTextSize(heightSize);
        // Both the serial number and the random code must be non-empty; otherwise the method
        // returns null and callers show no share code.
        if (serialNum.length() != 0 && rcode.length() != 0) {
            HSQrCodeBean qrCode = new HSQrCodeBean();
            qrCode.setV(verison);
            qrCode.setSn(serialNum);
            qrCode.setVn(password);
            qrCode.setRn(rcode);
            qrCode.setMac(mac);
            qrCode.setRole("1");
            Gson gson = new Gson();
            // Gson turns the bean into a JSON string, and that string is the content encoded in
            // the QR image.
            String data = gson.toJson(qrCode);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.w100_share);
            // heightPixels is used for both width and height, so the image is square.
            return CodeUtils.createImage(data, heightPixels, heightPixels, bitmap);
        }
        return null;
    }

    //生成APP二维码
    private Bitmap generateAppQrCode() {
        // Uses the same width-based sizing as generateQrCode, but only resizes the two tip texts
        // and returns null.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int heightPixels = dm.widthPixels * 300 / 800;
        int heightSize = dm.widthPixels * 14 / 800;
        shareTip.setTextSize(heightSize);
        appTip.setTextSize(heightSize);
        return null;
    }

    //创建访客
    private void createGuest(String w100AccessToken, final String rcode) {
        String saveGateway;
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        // With no gateway, this returns without a request, so the switch stays on and no code is
        // shown.
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        final HSCreateGuestData createGuestData = new HSCreateGuestData();
        // The request body holds a fixed expire_time of 7200 and a permit with user.create_guest
        // set to "1", serialized with Gson.
        createGuestData.setExpire_time(7200);
        HSCreateGuestData.PermitBean permitBean = new HSCreateGuestData.PermitBean();
        HSCreateGuestData.PermitBean.UserBean user = new HSCreateGuestData.PermitBean.UserBean();
        user.setCreate_guest("1");
        permitBean.setUser(user);
        createGuestData.setPermit(permitBean);
        Gson gson = new Gson();
        String data = gson.toJson(createGuestData);
        //添加访客权限
        Log.d("jwfcreateGuest", "gson: =====" + data.toString());
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", w100AccessToken);
        params.put("action", "create_guest");
        params.put("rcode", rcode);
        // POST to the login endpoint: the token, action create_guest and rcode go as parameters,
        // and the JSON is the body.
        HSOkHttp.getInstance().post(this, saveGateway + "/rest/1.0/login", params, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.d("jwfcreateGuest", "onSuccess: =====" + response.toString());
                try {
                    // Unlike deleteAllGuest, there is no has("code") check: a missing code throws
                    // a JSONException, which is caught, so nothing changes.
                    int code = (Integer) response.get("code");
                    if (code == 0) {
                        qrCode = generateQrCode(rcode);
                        //保存随机码
                        SharedPreferencesUtil.setParam(mContext, "guestRandomCode", rcode);
                        qrCodeImageView.setImageBitmap(qrCode);
                        mShareQrCode.setVisibility(View.VISIBLE);
                        tip1.setVisibility(View.GONE);
                    } else if (code == -1004) {
                        // Unchecking fires onCheckedChanged(false), which stores false and calls
                        // stopShareDeviceToOthers. createGuest only runs when no code is stored,
                        // so that call sends no delete.
                        mShareSwitchBar.setChecked(false);
                        // The server's "return" field is shown as the toast text.
                        String returnString = (String) response.get("return");
                        Toast.makeText(mContext, returnString,
                                Toast.LENGTH_LONG).show();
                    }
                    // Other non-zero codes leave the switch on with no QR shown.
                    HSW100Util.responseFailureProc(HSApplication.mContext, code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                Log.d("jwfcreateGuest", "onFailure: =====" + response.toString());
                // Like the -1004 case, unchecking here also resets the stored flag to false
                // through onCheckedChanged.
                mShareSwitchBar.setChecked(false);
            }
        });

    }

    //将二维码保存到本地
    private void saveQrCodePicture(Bitmap bitmap) {
        // Deletes and recreates qrCodePicture.jpg at a fixed path, so each save replaces the last
        // one. A null bitmap only shows a toast and leaves the new file empty.
        File file = new File("/mnt/sdcard/DCIM/", "qrCodePicture.jpg");
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (null == bitmap) {
            Toast.makeText(mContext, getString(R.string.image_not_exists), Toast.LENGTH_SHORT).show();
        } else {
            // JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            try {
                fos.flush();
                fos.close();
                Toast.makeText(mContext, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns the same result as onTopBarClickLeft, then the default back handling closes the
        // screen.
        boolean isChecked = (boolean) SharedPreferencesUtil.getParam(HSShareDeviceActivity.this, "isShareChecked", false);
        intent.putExtra("isShareChecked", isChecked);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
