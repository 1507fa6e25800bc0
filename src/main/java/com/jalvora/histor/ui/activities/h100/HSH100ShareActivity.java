/*
 * Shows a QR code that lets another phone add the H100 device, controlled by a switch whose state
 * persists under the key "isShareChecked". onCreate reads the device's stored parameters into
 * fields, builds the views, then restores the switch. Turning the switch on serializes those
 * parameters to JSON with Gson and renders them as a QR image; turning it off hides that image and
 * shows the hint instead. Leaving by the back key or the top-bar left button returns RESULT_OK
 * with the stored switch state, so the caller can update itself.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSHDeviceQrCodeBean;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.umeng.analytics.MobclickAgent;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HSH100ShareActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    /**
     * Loaded once in onCreate from the H100 parameter store, each defaulting to an empty string
     * when absent; shareDeviceToOthers reads these fields, so a change in the store after onCreate
     * is not reflected until the activity is recreated.
     */
    private String h100mac,h100model,h100v,h100vn,h100Uid,h100uidt,h100Info,serialNum;
    private RelativeLayout mShareQrCode,mAppQrCode;
    private TextView shareTip,appTip,tip1;
    private ImageView qrCodeImageView,qrAppCodeImageView;
    private Context mContext;
    private Bitmap qrCode;
    private Switch mShareSwitchBar;
    private boolean isShareChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        initBaseActivity();
        setCenterTitle(getString(R.string.share_device));
        serialNum = (String) SharedPreferencesUtil.getH100Param(this, "h100SerialNum", "");
        h100Uid = (String) SharedPreferencesUtil.getH100Param(this,"h100UUid","");
        h100v = (String) SharedPreferencesUtil.getH100Param(this, "h100v", "");
        h100vn = (String) SharedPreferencesUtil.getH100Param(this, "h100vn", "");
        h100mac = (String) SharedPreferencesUtil.getH100Param(this, "h100mac", "");
        h100model = (String) SharedPreferencesUtil.getH100Param(this, "h100model", "");
        h100uidt = (String) SharedPreferencesUtil.getH100Param(this, "h100uid_t", "");
        h100Info = (String) SharedPreferencesUtil.getH100Param(this, "h100info", "");
        mContext = this;
        // initView must run before the switch lines below, because it assigns mShareSwitchBar and
        // the tip views used by both share methods.
        initView();
        isShareChecked = (boolean)SharedPreferencesUtil.getParam(mContext,"isShareChecked",false);
        // If this changes the switch's state, CompoundButton notifies onCheckedChanged, which
        // shows or hides the code and writes the same value back; the explicit branch below covers
        // the case where no change occurs and the listener does not fire.
        mShareSwitchBar.setChecked(isShareChecked);
        if(isShareChecked){
            shareDeviceToOthers();
        }else{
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
    public void onTopBarClickLeft() {
        Intent intent = new Intent();
        // Reads the value back from preferences rather than the field, since onCheckedChanged
        // updates only the preference, not isShareChecked.
        intent.putExtra("isShareChecked",(boolean)SharedPreferencesUtil.getParam(mContext,"isShareChecked",false));
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
    private void initView(){
        mShareSwitchBar = (Switch) findViewById(R.id.share_switch_bar);
        mShareSwitchBar.setOnCheckedChangeListener(this);
        mShareQrCode = (RelativeLayout) findViewById(R.id.share_qr_code);
        mAppQrCode = (RelativeLayout) findViewById(R.id.app_qr_code);
        qrCodeImageView = (ImageView) findViewById(R.id.qr_code_image);
        qrAppCodeImageView = (ImageView) findViewById(R.id.app_qr_code_image);
        shareTip = (TextView) findViewById(R.id.share_tip);
        shareTip.setText(StringDeviceUitl.getStringByDevice(R.string.scan_qr_code_h100, -1));
        appTip = (TextView) findViewById(R.id.app_tip);
        tip1 = (TextView) findViewById(R.id.tip1);
        tip1.setText(StringDeviceUitl.getStringByDevice(R.string.open_share_h100, -1));
        findView(R.id.wifi_setting).setVisibility(View.GONE);
        // The image is set only when generateAppQrCode returns a bitmap; otherwise the view keeps
        // what the layout gives it.
        Bitmap bitmap = generateAppQrCode();
        if(bitmap!=null) {
            qrAppCodeImageView.setImageBitmap(bitmap);
        }
    }

    private void shareDeviceToOthers(){
        // The payload carries mac, model, serial number, v, vn, info and a fixed role "1", all
        // taken from the fields loaded in onCreate.
        HSHDeviceQrCodeBean hshDeviceQrCodeBean = new HSHDeviceQrCodeBean();
        hshDeviceQrCodeBean.setMac(h100mac);
        hshDeviceQrCodeBean.setModel(h100model);
        hshDeviceQrCodeBean.setSn(serialNum);
        hshDeviceQrCodeBean.setV(h100v);
        hshDeviceQrCodeBean.setVn(h100vn);
        hshDeviceQrCodeBean.setRole("1");
        hshDeviceQrCodeBean.setInfo(h100Info);
        Gson gson = new Gson();
        String s = gson.toJson(hshDeviceQrCodeBean);
        // The side is 300/800 of the screen width in integer math, e.g. a 1080 px wide screen
        // gives 1080*300/800 = 405 px; width and height are equal, so the code is square.
        int width = getResources().getDisplayMetrics().widthPixels*300/800;
        int height = getResources().getDisplayMetrics().widthPixels*300/800;
        // The QR content is the JSON string, and the resource bitmap is passed to CodeUtils as the
        // logo drawn into the code.
        Bitmap bitmap = CodeUtils.createImage(s,width,height, BitmapFactory.decodeResource(getResources(),R.mipmap.cg_hp_login));
        qrCodeImageView.setImageBitmap(bitmap);
        // The code and the hint tip1 are shown alternately: a visible code hides the hint, and
        // stopShareDeviceToOthers reverses both.
        mShareQrCode.setVisibility(View.VISIBLE);
        tip1.setVisibility(View.GONE);
    }

    private void stopShareDeviceToOthers(){
        // Only visibility changes here; the last bitmap stays in qrCodeImageView and is
        // regenerated on the next share.
        mShareQrCode.setVisibility(View.GONE);
        tip1.setVisibility(View.VISIBLE);
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            shareDeviceToOthers();
        }else{
            stopShareDeviceToOthers();
        }
        // Saved after the UI change on every toggle, so both exit paths report the latest state.
        SharedPreferencesUtil.setParam(this,"isShareChecked",isChecked);
    }
    private Bitmap generateAppQrCode(){
        Bitmap bitmap= null;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels*300/800;
        // Text size is 14/800 of the screen width in integer math, e.g. 1080 px gives 18; the
        // one-argument setTextSize treats it as scaled pixels, so both tips grow with screen
        // width.
        int txsize = dm.widthPixels*14/800;
        shareTip.setTextSize(txsize);
        appTip.setTextSize(txsize);
        return bitmap;
    }
    private void saveQrCodePicture(Bitmap qrCodePicture){
        FileOutputStream fos = null;
        File file = new File("/mnt/sdcard/DCIM/","qrCodePicture"+".jpg");
        if(file.exists()){
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(null==qrCodePicture){
            Toast.makeText(mContext,getString(R.string.image_not_exists),Toast.LENGTH_SHORT).show();
            return;
        }else {
            qrCodePicture.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            try {
                fos.flush();
                fos.close();
                Toast.makeText(mContext,getString(R.string.save_success),Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Same result as onTopBarClickLeft; setResult has to come before super.onBackPressed,
        // which finishes the activity.
        intent.putExtra("isShareChecked",(boolean)SharedPreferencesUtil.getParam(this,"isShareChecked",false));
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }
}
