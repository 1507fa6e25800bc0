/*
 * Shows the app's own update prompt from the upgrade data held by the Bugly Beta SDK, and drives
 * the download from its buttons. initView reads Beta.getUpgradeInfo for the version name. It
 * parses that data's newFeature text as JSON and shows the description for the locale's country.
 * updateBtn maps a DownloadTask status to the update button's label; it runs at setup with
 * Beta.getStrategyTask and again after each download start. Both closing the dialog and pressing
 * back call Beta.cancelDownload.
 */
package com.jalvora.histor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDeviceUpdateBean;
import com.socks.library.KLog;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadTask;

public class HSAppUpdateDialog extends Dialog {


    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_version_num)
    TextView tvVersionNum;
    @BindView(R.id.btn_update)
    Button btnUpdate;

    private Context mContext;

    HSDeviceUpdateBean mUpdateBean;
    @BindView(R.id.ll_header)
    LinearLayout llHeader;
    @BindView(R.id.tv_update_content)
    TextView tvUpdateContent;

    public HSAppUpdateDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_app_update_normal);
        mContext = context;
        ButterKnife.bind(this);
        initView();
        setCanceledOnTouchOutside(false);
    }


    private void initView() {
        llHeader.setBackgroundResource(R.mipmap.dialog_update_header);
        tvDeviceName.setText("APP");
        // The version label and the notes both come from the SDK's current upgrade info.
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        tvVersionNum.setText(upgradeInfo.versionName);
        KLog.i("jwzUpdate", upgradeInfo.newFeature);

        Gson gson = new Gson();
        // newFeature is parsed into the same bean type the device dialog uses, so the per-language
        // descriptions are read through the same getters.
        HSDeviceUpdateBean bean = gson.fromJson(upgradeInfo.newFeature, HSDeviceUpdateBean.class);
        // The label starts from any existing download task; a paused task shows "continue
        // download".
        updateBtn(Beta.getStrategyTask());
        // "CN" uses desc_cn, "TW" or "HK" use desc_hk, and any other country uses desc_en. A null
        // description fills the view with three blank lines instead.
        if (mContext.getResources().getConfiguration().locale.getCountry().equals("CN")) {
            if (bean.getDesc_cn() != null) {
                KLog.i("jwzUpdate", bean.getDesc_cn());
                tvUpdateContent.setText(bean.getDesc_cn());
            } else {
                tvUpdateContent.setText("\n \n \n");
            }
        } else if (mContext.getResources().getConfiguration().locale.getCountry().equals("TW")
                || mContext.getResources().getConfiguration().locale.getCountry().equals("HK")) {
            if (bean.getDesc_hk() != null) {
                tvUpdateContent.setText(bean.getDesc_hk());
            } else {
                tvUpdateContent.setText("\n \n \n");
            }
        } else {
            if (bean.getDesc_en() != null) {
                tvUpdateContent.setText(bean.getDesc_en());
            } else {
                tvUpdateContent.setText("\n \n \n");
            }
        }
    }

    @OnClick({R.id.img_close, R.id.btn_update})
    public void onViewClicked(View view) {
        DownloadTask task = null;
        switch (view.getId()) {
            case R.id.img_close:
                Beta.cancelDownload();
                dismiss();
                break;
            case R.id.btn_update:
                // startDownload returns a task whose status sets the label. The dialog closes only
                // when that status is already COMPLETE and otherwise stays open.
                task = Beta.startDownload();
                updateBtn(task);
                if (task.getStatus() == DownloadTask.COMPLETE) {
                    dismiss();
                }
                break;

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only the first back press, with repeat count 0, cancels the download. Returning false
        // reports the key as not consumed by this method.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            Beta.cancelDownload();
        }
        return false;
    }
    public void updateBtn(DownloadTask task) {
        int status = task.getStatus();
        // Statuses other than INIT, FAILED, DELETED and PAUSED leave the label as it was.
        switch (status) {
            case DownloadTask.INIT:
            case DownloadTask.FAILED:
            case DownloadTask.DELETED:
                btnUpdate.setText(mContext.getString(R.string.update_right_now));
                break;
            case DownloadTask.PAUSED:
                btnUpdate.setText(mContext.getString(R.string.continue_download));
                break;
        }
    }


}
