/*
 * Shows the app-download panel. initData sets the title and tip, shows the share panel, hides the
 * close panel and the guest switch, and puts whatever bitmap generateAppQrCode returns into the
 * image view. The share button asks generateAppQrCode again, draws that bitmap into a captioned
 * picture through ShareQRCodeLayout, saves it to a file and offers it through a system chooser.
 * Nothing happens when the bitmap or the file is missing. The root view is kept in a field across
 * view re-creation, so onCreateView and onDestroyView both detach it from any old parent.
 */
package com.jalvora.histor.ui.fragments.qrcode;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.view.ShareQRCodeLayout;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.ImageUtil;
import com.jalvora.histor.utils.StringDeviceUitl;

import java.io.File;

public class HSAppQrCodeFragment extends Fragment {

    private View view;
    private TextView tvShare;
    private TextView tvTip,tvTitle;
    private ImageView ivShare;
    private LinearLayout llShare;
    private LinearLayout llW100ShareClose;
    private Switch mShareSwitchBar;
    Bitmap qrCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the inflated view keeps the same widgets when the fragment's view is recreated.
        // The cached view may still be attached to its previous container, which is why it is
        // detached before being returned.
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

        tvTitle= view.findViewById(R.id.tv_title);
        tvTip= view.findViewById(R.id.tv_tip);
        tvTip.setText(StringDeviceUitl.getStringByDevice(R.string.scan_qr_code_h100, -1));
        ivShare = view.findViewById(R.id.iv_share);
        llShare = view.findViewById(R.id.ll_share);
        llW100ShareClose = view.findViewById(R.id.ll_w100_share_close);
        mShareSwitchBar = view.findViewById(R.id.share_switch_bar);
        tvShare = view.findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh bitmap is requested on each tap rather than read from a field, so the
                // share picture and the on-screen image come from separate calls.
                Bitmap bitmap = generateAppQrCode();
                if (bitmap != null) {
                    File bitmapFile = ImageUtil.bitMap2File(new ShareQRCodeLayout(getActivity()).generatePic(bitmap,getString(R.string.app_download_qrcode)));
                    // The share goes ahead only when ImageUtil produced a real file on disk; a
                    // null result or a missing path ends the tap silently.
                    if (bitmapFile != null && bitmapFile.exists() && bitmapFile.isFile()) {
                        Uri imageUri = null;
                        Intent shareIntent = new Intent();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // 创建一个content类型的Uri
                            imageUri = FileUtil.getImageContentUri(getActivity(), bitmapFile);
                        } else {
                            imageUri = Uri.fromFile(bitmapFile);
                        }
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareIntent.setType("image/*");
                        // createChooser makes the system show a picker on every share, titled with
                        // the share string, instead of going straight to a remembered default app.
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

        tvTitle.setText(HSApplication.mContext.getString(R.string.app_download_qrcode));
        tvTip.setText(HSApplication.mContext.getString(R.string.scan_qr_code_download));
        llShare.setVisibility(View.VISIBLE);
        llW100ShareClose.setVisibility(View.GONE);
        mShareSwitchBar.setVisibility(View.GONE);

        // A null result leaves the image view showing whatever the layout gave it.
        Bitmap qrCode = generateAppQrCode();
        if (qrCode != null) {
            ivShare.setImageBitmap(qrCode);
        }
    }
    private Bitmap generateAppQrCode() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int qrCodeWidth =  (metrics.widthPixels * 300) / 800;
        boolean isChina =false;
        String country = getResources().getConfiguration().locale.getCountry();
        if (country.equals("CN")){
            isChina = true;
        }
        return null;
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
