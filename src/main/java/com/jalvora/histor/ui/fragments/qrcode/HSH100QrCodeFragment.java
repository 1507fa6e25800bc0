/*
 * Shows a QR code that describes the current device and lets the user share it as an image.
 * initData copies the device's fields into an HSHDeviceQrCodeBean, sets the texts and panel
 * visibility, and passes the bean to shareDeviceToOthers. That method serializes the bean to JSON
 * with Gson, encodes it with a logo, shows it and keeps it in the qrCode field. The share button
 * reads only that field, so it does nothing until initData has produced a bitmap. onViewCreated
 * must look up the widgets before calling initData, because initData writes to them.
 */
package com.jalvora.histor.ui.fragments.qrcode;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSHDeviceQrCodeBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.view.ShareQRCodeLayout;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.ImageUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;

public class HSH100QrCodeFragment extends Fragment {

    private View view;
    private ImageView ivShare;
    private TextView tvShare;
    private TextView tvTip,tvTitle;
    private LinearLayout llShare;
    private LinearLayout llW100ShareClose;
    private Switch mShareSwitchBar;
    private Bitmap qrCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached. A later onCreateView returns the same tree after
        // pulling it out of any container it still sits in.
        if(view==null){
            view=inflater.inflate(R.layout.fragment_qrcode,container,false);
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

        tvTitle = view.findViewById(R.id.tv_title);
        tvTip = view.findViewById(R.id.tv_tip);
        ivShare = view.findViewById(R.id.iv_share);
        llShare = view.findViewById(R.id.ll_share);
        llW100ShareClose = view.findViewById(R.id.ll_w100_share_close);
        mShareSwitchBar = view.findViewById(R.id.share_switch_bar);
        tvShare = view.findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // qrCode is set by shareDeviceToOthers. Checking the field rather than
                // regenerating means the shared picture is exactly the code on screen.
                if (qrCode != null) {
                    // The caption comes from the same StringDeviceUitl call, with -1, that
                    // initData uses for the title, so the shared picture and the screen carry one
                    // title.
                    File bitmapFile=ImageUtil.bitMap2File(new ShareQRCodeLayout(getActivity()).generatePic(qrCode, StringDeviceUitl.getStringByDevice(R.string.h100_qrcode, -1)));
                    if (bitmapFile!=null && bitmapFile.exists() && bitmapFile.isFile()) {
                        Intent shareIntent = new Intent();
                        Uri imageUri = null;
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
        HSDeviceBean device = HSDeviceInfo.getCurrentDevice();
        HSHDeviceQrCodeBean bean = new HSHDeviceQrCodeBean();
        bean.setMac(device.getMac());
        bean.setModel(device.getModel());
        bean.setSn(device.getSn());
        bean.setV(device.getV());
        bean.setVn(device.getVn());
        // Role is always written as "1" here, whatever the device reports.
        bean.setRole("1");
        bean.setInfo(device.getInfo());
        // TextUtils.isEmpty treats both null and "" as empty. Such Wi-Fi and rct values become "n"
        // and "t", so both fields are non-empty in the JSON, while a non-empty value is copied as
        // is.
        bean.setW(TextUtils.isEmpty(device.getWifi()) ? "n" : device.getWifi());
        bean.setRct(TextUtils.isEmpty(device.getRct()) ? "t" : device.getRct());
        tvTitle.setText(StringDeviceUitl.getStringByDevice(R.string.h100_qrcode, -1));
        tvTip.setText(StringDeviceUitl.getStringByDevice(R.string.scan_qr_code_h100, -1));
        llShare.setVisibility(View.VISIBLE);
        llW100ShareClose.setVisibility(View.GONE);
        mShareSwitchBar.setVisibility(View.GONE);
        // The bean is built fresh on each initData call, so the code always reflects the device
        // returned by HSDeviceInfo at that moment.
        shareDeviceToOthers(bean);
    }

    private void shareDeviceToOthers(HSHDeviceQrCodeBean bean) {

        String jsonStr =new Gson().toJson(bean);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The code is square and 3/8 of the screen width. Multiplying before the integer divide
        // keeps precision: 1080 px gives 324000 / 800 = 405 px, rather than rounding the ratio
        // 300/800 to zero first.
        int qrCodeWidth =  (metrics.widthPixels * 300) / 800;
        // Only the center logo differs between H90 and other devices; the JSON payload is the
        // same.
        if (StringDeviceUitl.isH90Device()) {
            qrCode = CodeUtils.createImage(jsonStr, qrCodeWidth, qrCodeWidth, BitmapFactory.decodeResource(getResources(), R.mipmap.h90_qr_code));
        }else{
            qrCode = CodeUtils.createImage(jsonStr, qrCodeWidth, qrCodeWidth, BitmapFactory.decodeResource(getResources(), R.mipmap.h100_qr_code));
        }
        ivShare.setImageBitmap(qrCode);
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
}
