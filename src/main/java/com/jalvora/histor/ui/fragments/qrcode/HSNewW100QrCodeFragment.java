/*
 * Shows the W100 guest-sharing screen, whose switch turns guest access on or off on a gateway.
 * initData loads the serial number and access token from shared preferences and calls
 * getGuestStatus. getGuestStatus asks the gateway saved under saveGatewayHttps for the current
 * mode and shows either the QR panel or the closed panel. A user toggle goes through
 * onCheckedChanged to createNewGuest, which sends set_guest and on code 0 switches the panels the
 * same way. loadStart and loadFinish bracket each set_guest request with a spinner and a disabled
 * switch, and the QR code encodes the serial number and role as JSON.
 */
package com.jalvora.histor.ui.fragments.qrcode;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSQrCodeBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.response.HSW100OKHttps;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.view.ShareQRCodeLayout;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.ImageUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSNewW100QrCodeFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private View view;
    private RelativeLayout rlLoading;
    private TextView tvTitle,tvTip,tvShare;
    private String serialNum,w100AccessToken,saveGateway;
    private ImageView ivShare,mLoadImg;
    private LinearLayout llShare;
    private LinearLayout llW100ShareClose;
    private Switch mShareSwitchBar;
    private Bitmap qrCode;
    private boolean isShareChecked;
    /**
     * Set only when the gateway reports mode "1". It lets onCheckedChanged ignore the one callback
     * caused by getGuestStatus calling setChecked(true).
     */
    private Boolean isFirstGetState=false;
    /**
     * Assigned in loadStart and read in loadFinish, so loadFinish relies on loadStart having run
     * first.
     */
    private AnimationDrawable animaition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null){
            view=inflater.inflate(R.layout.fragment_new_qrcode,container,false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent!=null){
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlLoading = view.findViewById(R.id.load_layout);
        tvTitle = view.findViewById(R.id.tv_title);
        tvTip = view.findViewById(R.id.tv_tip);
        tvTip.setText(StringDeviceUitl.getStringByDevice(R.string.scan_qr_code_h100, -1));
        ivShare = view.findViewById(R.id.iv_share);
        mLoadImg = view.findViewById(R.id.load_img);
        llShare = view.findViewById(R.id.ll_share);
        llW100ShareClose = view.findViewById(R.id.ll_w100_share_close);
        mShareSwitchBar = view.findViewById(R.id.share_switch_bar);
        // The listener is attached before initData, so the setChecked call made after the status
        // reply reaches onCheckedChanged; isFirstGetState absorbs that call.
        mShareSwitchBar.setOnCheckedChangeListener(this);
        tvShare = view.findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the stored bitmap, which is set only when the gateway reports or accepts
                // mode "1". With sharing off or the serial number empty, the tap does nothing.
                if (qrCode != null) {
                    File bitmapFile=ImageUtil.bitMap2File(new ShareQRCodeLayout(getActivity()).generatePic(qrCode, getString(R.string.W100_qr_code)));
                    if (bitmapFile != null && bitmapFile.exists() && bitmapFile.isFile()) {
                        Intent shareIntent = new Intent();
                        Uri imageUri = null;
                        // Same Uri choice as the other share screens: a content Uri plus a read
                        // grant from N on, and a file Uri before.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            imageUri = FileUtil.getImageContentUri(getActivity(), bitmapFile);
                        } else {
                            imageUri = Uri.fromFile(bitmapFile);
                        }
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareIntent.setType("image/*");
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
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

    public  void initData(){
        // Both values default to "" when never saved. An empty serial number makes generateQrCode
        // return null, and an empty token is still sent as access_token.
        serialNum = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "serialNum", "");
        w100AccessToken = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "w100AccessToken", "");
        tvTitle.setText(HSApplication.mContext.getString(R.string.w100_qrcode));
        tvTip.setText(HSApplication.mContext.getString(R.string.scan_qr_code_w100));
        mShareSwitchBar.setVisibility(View.VISIBLE);
        getGuestStatus();
    }

    private void getGuestStatus() {
        // The reply may arrive after the fragment has left its activity, so here and inside the
        // callbacks the widgets are touched only while the fragment is still added.
        if (isDetached() || !isAdded()) {
            return;
        }
        // With no saved gateway, no request is sent at all, and the panels are left as the layout
        // set them.
        String gateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGatewayHttps", "");
        if (gateway == null || gateway.length() <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token",w100AccessToken);
        params.put("action", "get_guest_status");
        HSW100OKHttps.getInstance().get(this.getActivity(), gateway + "/rest/1.1/login", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    if (isDetached() || !isAdded()) {
                        return;
                    }
                    int respCode = (int) response.get("code");
                    // Only "1" means sharing is on; "0" and any other value both leave it off. A
                    // missing mode or code throws JSONException, which is printed and leaves the
                    // screen unchanged.
                    if (response.getString("mode").equals("0")) {
                        isShareChecked = false;
                    }
                    else if (response.getString("mode").equals("1")) {
                        // Set before setChecked below, so the resulting onCheckedChanged call is
                        // ignored rather than sending set_guest with mode "1" back to the gateway.
                        isFirstGetState = true;
                        isShareChecked = true;
                    }else{
                        isShareChecked = false;
                    }
                    if (isShareChecked) {
                        llShare.setVisibility(View.VISIBLE);
                        llW100ShareClose.setVisibility(View.GONE);
                        qrCode = generateQrCode();
                        if (qrCode != null) {
                            ivShare.setImageBitmap(qrCode);
                        }
                    } else {
                        llShare.setVisibility(View.GONE);
                        llW100ShareClose.setVisibility(View.VISIBLE);
                    }
                    // CompoundButton notifies its listener only when the state actually changes,
                    // so a reported "0" on an unchecked switch triggers nothing.
                    mShareSwitchBar.setChecked(isShareChecked);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                if (isDetached() || !isAdded()) {
                    return;
                }
            }
        });
    }

    /**
     * Sends set_guest with mode "1" for on or "0" for off. On success (code 0) the panels follow
     * the requested mode, not a value read from the reply.
     */
    private void createNewGuest(String accesstoken, final String mode) {
        // Each early exit calls loadFinish because onCheckedChanged has already called loadStart.
        // Without it the spinner would stay up and the switch would stay disabled.
        if (isDetached() || !isAdded()) {
            loadFinish();
            return;
        }
        String gateway = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "saveGatewayHttps", "");
        if (gateway == null || gateway.length() <= 0) {
            loadFinish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token",accesstoken);
        params.put("action", "set_guest");
        params.put("mode", mode);
        HSW100OKHttps.getInstance().get(this.getActivity(), gateway + "/rest/1.1/login", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    if (isDetached() || !isAdded()) {
                        return;
                    }
                    int respCode = (int) response.get("code");
                    // The spinner is ended before the code is checked, so a refused request also
                    // re-enables the switch.
                    loadFinish();
                    // A refusal (a non-zero code) leaves the panels as they were, as a failure does.
                    if (respCode != 0) {
                        return;
                    }
                    // "1" rebuilds the bitmap each time from the current serial number; any other
                    // mode shows the closed panel.
                    if (mode.equals("1")) {
                        llShare.setVisibility(View.VISIBLE);
                        llW100ShareClose.setVisibility(View.GONE);
                        qrCode = generateQrCode();
                        if (qrCode != null) {
                            ivShare.setImageBitmap(qrCode);
                        }
                    }else{
                        llShare.setVisibility(View.GONE);
                        llW100ShareClose.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                if (isDetached() || !isAdded()) {
                    return;
                }
                // A network failure only ends the loading state; the panels and the switch
                // position are left as they are.
                loadFinish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解决重新onCreateView被父控件的view占用出现的异常
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent!=null){
            parent.removeView(view);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each accepted toggle disables the switch through loadStart until the request ends, so
        // the user cannot start a second set_guest while one is pending.
        if (isChecked) {
            // Swallows only the first checked event after a mode "1" status reply and clears the
            // flag, so later user toggles to on do send set_guest.
            if (isFirstGetState) {
                isFirstGetState = false;
                return;
            }
            loadStart("");
            createNewGuest(w100AccessToken,"1");
        } else {
            loadStart("");
            createNewGuest(w100AccessToken,"0");
        }
    }

    private void loadStart(String text) {
        rlLoading.setVisibility(View.VISIBLE);
        mShareSwitchBar.setEnabled(false);
        // Clearing the foreground image leaves the animated background visible. Stopping a running
        // animation before start makes it restart, since start alone does nothing while it runs.
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);
        animaition = (AnimationDrawable) mLoadImg.getBackground();
        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
    }

    private void loadFinish() {
        rlLoading.setVisibility(View.GONE);
        mShareSwitchBar.setEnabled(true);
        // animaition is null until loadStart has run. That holds here because loadFinish is
        // reached only through createNewGuest, which is called only after loadStart.
        if (animaition.isRunning()) {
            animaition.stop();
        }
    }

    private Bitmap generateQrCode() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Same sizing as the other QR screens, 3/8 of the screen width: a 720 px wide screen gives
        // 216000 / 800 = 270 px.
        int qrCodeWidth =  (metrics.widthPixels * 300) / 800;
        Bitmap zxingBitmap = null;
        // With no saved serial number the result is null and callers leave the image view
        // unchanged. Otherwise the JSON carries sn and role "1", drawn under the W100 logo.
        if (serialNum.length() != 0){
            HSQrCodeBean bean = new HSQrCodeBean();
            bean.setSn(serialNum);
            bean.setRole("1");
            String jsonStr =new Gson().toJson(bean);
            zxingBitmap= CodeUtils.createImage(jsonStr, qrCodeWidth, qrCodeWidth, BitmapFactory.decodeResource(getResources(), R.mipmap.w100_qr_code));
        }
        return zxingBitmap;
    }
}
