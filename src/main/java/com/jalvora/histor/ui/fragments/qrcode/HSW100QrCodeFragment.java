/*
 * Shows a QR code that lets another user join a W100 device as a guest, with a switch that turns
 * this sharing on or off. initData reads the stored device details and the last switch state, then
 * calls shareDeviceToOthers or stopShareDeviceToOthers; toggling the switch does the same and
 * saves the new state. Sharing reuses a stored guest random code if there is one; otherwise it
 * posts create_guest to the gateway and, on code 0, stores the code and draws the QR image.
 * Stopping sends delete_guest and clears the stored code on code 0, and the share text exports the
 * current QR bitmap through a chooser.
 */
package com.jalvora.histor.ui.fragments.qrcode;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSCreateGuestData;
import com.jalvora.histor.bean.w100.HSQrCodeBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.view.ShareQRCodeLayout;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.ImageUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSW100QrCodeFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private View view;
    private Switch mShareSwitchBar;
    private TextView tvShare;
    private LinearLayout llShare;
    private LinearLayout llW100ShareClose;
    private TextView tvTitle;
    private TextView tvTip;
    private ImageView ivShare;
    private String w100AccessToken;
    private String saveGateway;
    private String password;
    private String serialNum;
    private String mac;
    private String verison;
    /**
     * Set only by generateQrCode, either from the stored code or after a successful create_guest;
     * it stays null until then.
     */
    private Bitmap qrCode;
    private boolean isShareChecked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is cached in a field and reused when the fragment's view is created
        // again. A reused view may still sit in its old parent, and a view can have only one
        // parent, so it is detached before being returned.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_qrcode, container, false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        ivShare = (ImageView) view.findViewById(R.id.iv_share);
        llShare = (LinearLayout) view.findViewById(R.id.ll_share);
        llW100ShareClose = (LinearLayout) view.findViewById(R.id.ll_w100_share_close);

        mShareSwitchBar = (Switch) view.findViewById(R.id.share_switch_bar);
        // The listener is attached before initData runs, so the setChecked call there fires
        // onCheckedChanged whenever the stored state differs from the switch's current state.
        mShareSwitchBar.setOnCheckedChangeListener(this);

        tvShare = (TextView) view.findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a QR bitmap exists, a tap on share does nothing.
                if (qrCode != null) {
                    ShareQRCodeLayout shareLayout = new ShareQRCodeLayout(getActivity());
                    Bitmap bitmap =
                            shareLayout.generatePic(qrCode, getString(R.string.W100_qr_code));
                    // The shared image is the QR code composed into a larger picture with a
                    // caption, written to a file. Nothing is sent if the file could not be
                    // written.
                    File file = ImageUtil.bitMap2File(bitmap);
                    if (file != null && file.exists() && file.isFile()) {
                        Uri uri;
                        Intent intent = new Intent();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileUtil.getImageContentUri(getActivity(), file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("image/*");
                        startActivity(Intent.createChooser(intent, getString(R.string.share)));
                    }
                }
            }
        });

        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initData() {
        // Every value defaults to an empty string, or false for the switch state, when the key was
        // never saved.
        w100AccessToken =
                (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken",
                        "");
        saveGateway =
                (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGateway", "");
        password = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "password", "");
        serialNum =
                (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "serialNum", "");
        mac = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "mac", "");
        verison = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "verison", "");
        isShareChecked =
                (Boolean) SharedPreferencesUtil.getParam(HSApplication.mContext, "isShareChecked",
                        false);

        tvTitle.setText(HSApplication.mContext.getString(R.string.w100_qrcode));
        tvTip.setText(HSApplication.mContext.getString(R.string.scan_qr_code_w100));
        mShareSwitchBar.setVisibility(View.VISIBLE);
        mShareSwitchBar.setChecked(isShareChecked);
        // Restores the screen to match the last saved switch state, including the network call
        // that goes with it.
        if (isShareChecked) {
            shareDeviceToOthers();
        } else {
            stopShareDeviceToOthers();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            shareDeviceToOthers();
        } else {
            stopShareDeviceToOthers();
        }
        // The state is saved after every toggle, including the ones triggered by setChecked calls
        // in code.
        SharedPreferencesUtil.setParam(HSApplication.mContext, "isShareChecked", isChecked);
    }

    private void shareDeviceToOthers() {
        // Callbacks and setChecked can arrive while the fragment is not attached, and the code
        // below needs its views and resources.
        if (isDetached() || !isAdded()) {
            return;
        }
        llShare.setVisibility(View.VISIBLE);
        llW100ShareClose.setVisibility(View.GONE);
        String guestRandomCode =
                (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "guestRandomCode",
                        "");
        // An empty stored code means no guest has been created yet, so a new random code is sent
        // to the gateway. It is stored only if the gateway accepts it.
        if (guestRandomCode == null || guestRandomCode.length() == 0) {
            String randomCode = ToolUtils.generateRandomCode();
            createGuest(w100AccessToken, randomCode);
            Log.d("jwfrandomCode", "generateRandomCode: " + guestRandomCode);
        } else {
            // The guest already exists on the gateway, so the image is rebuilt locally with no
            // request.
            qrCode = generateQrCode(guestRandomCode);
            if (qrCode != null) {
                ivShare.setImageBitmap(qrCode);
            }
        }

    }

    private void stopShareDeviceToOthers() {
        if (isDetached() || !isAdded()) {
            return;
        }
        llShare.setVisibility(View.GONE);
        llW100ShareClose.setVisibility(View.VISIBLE);
        String guestRandomCode =
                (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "guestRandomCode",
                        "");
        // The delete request is sent only when a guest code was stored, so turning sharing off
        // with no guest makes no network call.
        if (guestRandomCode != null && guestRandomCode.length() > 0) {
            deleteAllGuest();
        }
    }

    private void deleteAllGuest() {
        // This uses the gateway read in initData. Without one, nothing is sent and the stored code
        // stays as it is.
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }

        Map params = new HashMap<>();
        // Only the token and the action are sent; no guest code goes with this request.
        params.put("access_token", w100AccessToken);
        params.put("action", "delete_guest");

        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/login", params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (isDetached() || !isAdded()) {
                            return;
                        }
                        Log.d("jwfdeleteguest", "onSuccess: ");
                        if (response.has("code")) {
                            int code;
                            try {
                                code = (int) response.get("code");
                                // Clearing the code makes the next enable create a fresh guest
                                // with a new random code.
                                if (code == 0) {
                                    SharedPreferencesUtil.setParam(HSApplication.mContext,
                                            "guestRandomCode", "");
                                }
                                // Every code, including 0, is handed to
                                // HSW100Util.responseFailureProc.
                                HSW100Util.responseFailureProc(HSApplication.mContext, code);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        if (isDetached() || !isAdded()) {
                            return;
                        }
                    }
                });
    }

    private Bitmap generateQrCode(String randomCode) {
        // The QR side is 300/800 of the screen width; the multiplication comes first in int
        // arithmetic, so a 1080 px wide screen gives 1080*300/800 = 405 px square.
        int matrix = getResources().getDisplayMetrics().widthPixels * 300 / 800;

        // With no serial number or random code, no image is made and callers get null.
        if (serialNum.length() == 0 || randomCode.length() == 0) {
            return null;
        }
        HSQrCodeBean qrCodeBean = new HSQrCodeBean();
        qrCodeBean.setV(verison);
        qrCodeBean.setSn(serialNum);
        qrCodeBean.setVn(password);
        qrCodeBean.setRn(randomCode);
        qrCodeBean.setMac(mac);
        qrCodeBean.setRole("1");

        // The bean is serialized to JSON as the QR payload, with the w100_qr_code mipmap passed to
        // CodeUtils as the logo bitmap.
        return CodeUtils.createImage(new Gson().toJson(qrCodeBean), matrix, matrix,
                BitmapFactory.decodeResource(getResources(), R.mipmap.w100_qr_code));
    }

    private void createGuest(String atoken, final String rcode) {
        // The gateway is read again from preferences here rather than from the field loaded by
        // initData.
        String gateway =
                (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGateway", "");
        if (gateway == null || gateway.length() <= 0) {
            return;
        }
        HSCreateGuestData createGuestData = new HSCreateGuestData();
        createGuestData.setExpire_time(7200);
        HSCreateGuestData.PermitBean permit = new HSCreateGuestData.PermitBean();
        HSCreateGuestData.PermitBean.UserBean user = new HSCreateGuestData.PermitBean.UserBean();
        user.setCreate_guest("1");
        permit.setUser(user);
        createGuestData.setPermit(permit);

        // The guest settings travel as the JSON request body, while the token, action and random
        // code go as request parameters.
        final String gson = new Gson().toJson(createGuestData);
        Log.d("jwfcreateGuest", "gson: =====" + gson.toString());

        Map params = new HashMap<>();
        params.put("access_token", atoken);
        params.put("action", "create_guest");
        params.put("rcode", rcode);

        HSOkHttp.getInstance().post(HSApplication.mContext,
                gateway + "/rest/1.0/login", params, gson, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (isDetached() || !isAdded()) {
                            return;
                        }
                        Log.d("jwfcreateGuest", "onSuccess: =====" + response.toString());

                        try {
                            int code = (int) response.get("code");
                            // The code is stored only after the gateway accepts the guest, so a
                            // failed request leaves nothing stored and the next enable tries again
                            // with a new code.
                            if (code == 0) {
                                qrCode = generateQrCode(rcode);
                                SharedPreferencesUtil.setParam(HSApplication.mContext,
                                        "guestRandomCode", rcode);
                                ivShare.setImageBitmap(qrCode);
                            } else if (code == -1004) {
                                // Unchecking the switch fires onCheckedChanged, which runs
                                // stopShareDeviceToOthers and saves false.
                                mShareSwitchBar.setChecked(false);
                            }
                            HSW100Util.responseFailureProc(HSApplication.mContext, code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        Log.d("jwfcreateGuest", "onFailure: =====" + message.toString());
                        // This handler has no attached check. Turning the switch off again goes
                        // through onCheckedChanged, so the saved state becomes false.
                        mShareSwitchBar.setChecked(false);
                    }
                });
    }
}
