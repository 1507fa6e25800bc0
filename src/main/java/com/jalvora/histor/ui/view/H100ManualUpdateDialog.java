/*
 * Shows a firmware update prompt for the connected device and, when confirmed, starts the update
 * in the background. The constructor sets the layout, binds the views with ButterKnife and then
 * calls initView. initView fills the header and version, picks release notes by the system
 * locale's country and splits them into lines. The inner UpdateContentAdapter shows those lines as
 * a list numbered from 1. Close only dismisses the dialog. Update dismisses it, shows a toast,
 * sets shared flags on HSApplication and calls UpdateUtil.startH100Update.
 */
package com.jalvora.histor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDeviceUpdateBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.UpdateUtil;
import com.socks.library.KLog;

public class H100ManualUpdateDialog extends Dialog {


    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_version_num)
    TextView tvVersionNum;
    @BindView(R.id.btn_update)
    Button btnUpdate;

    /**
     * Release-note lines for the current locale. This stays null when the matching description is
     * null, and the adapter then reports zero rows.
     */
    private String[] updateContent;

    @BindView(R.id.lv)
    ListView lv;
    private UpdateContentAdapter adapter;
    private Context mContext;

    HSDeviceUpdateBean mUpdateBean;
    @BindView(R.id.ll_header)
    LinearLayout llHeader;

    public H100ManualUpdateDialog(Context context, HSDeviceUpdateBean updateBean) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_update_normal);
        mUpdateBean = updateBean;
        mContext = context;
        // Binding needs the content view set just above, and it must finish before initView writes
        // to the bound fields.
        ButterKnife.bind(this);
        initView();
        // Touches outside the window do not close it, so the buttons and the back key remain the
        // ways out.
        setCanceledOnTouchOutside(false);
    }


    private void initView() {
        // The header text and the background image both follow this one device check: H90, or
        // otherwise H100.
        if (StringDeviceUitl.isH90Device()) {
            tvDeviceName.setText(mContext.getString(R.string.device_h90));
            llHeader.setBackgroundResource(R.mipmap.h90_upd_bg);
        } else {
            tvDeviceName.setText(mContext.getString(R.string.device_h100));
            llHeader.setBackgroundResource(R.mipmap.h100_hand_upd_bg);
        }
        // Only the part before the first underscore is shown, so "1.2.3_7" shows "1.2.3". A null
        // version, or one without an underscore, hides the field.
        if (mUpdateBean.getVersion()!=null&&mUpdateBean.getVersion().contains("_")) {
            tvVersionNum.setText(mUpdateBean.getVersion().substring(0, mUpdateBean.getVersion().indexOf("_")));
        } else {
            tvVersionNum.setVisibility(View.GONE);
        }
        // The country code picks the language. "CN" uses desc_cn, "TW" or "HK" use desc_hk, and
        // any other country uses desc_en. Each is split on newlines into one list row per line.
        if (mContext.getResources().getConfiguration().locale.getCountry().equals("CN")) {
            if (mUpdateBean.getDesc_cn() != null) {
                KLog.i("jwzUpdate", mUpdateBean.getDesc_cn());
                updateContent = mUpdateBean.getDesc_cn().split("\n");
            }
        } else if (mContext.getResources().getConfiguration().locale.getCountry().equals("TW")
                || mContext.getResources().getConfiguration().locale.getCountry().equals("HK")) {
            if (mUpdateBean.getDesc_hk() != null) {
                KLog.i("jwzUpdate", mUpdateBean.getDesc_hk());
                updateContent = mUpdateBean.getDesc_hk().split("\n");
            }
        } else {
            if (mUpdateBean.getDesc_en() != null) {
                KLog.i("jwzUpdate", mUpdateBean.getDesc_en());
                updateContent = mUpdateBean.getDesc_en().split("\n");
            }
        }

        // The adapter is built even when updateContent is null; getCount then returns 0 and the
        // list stays empty.
        adapter = new UpdateContentAdapter(mContext, updateContent);
        lv.setAdapter(adapter);
        lv.setDivider(null);

    }

    /**
     * Turns the note lines into list rows, one row per array element, with a 1-based number beside
     * each.
     */
    public class UpdateContentAdapter extends BaseAdapter {

        private String[] mUpdateContent;
        private Context mContext;

        public UpdateContentAdapter(Context With, String[] content) {
            mContext = With;
            mUpdateContent = content;
        }

        @Override
        public int getCount() {
            return mUpdateContent == null ? 0 : mUpdateContent.length;
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; getView reads the array directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row instead of reusing convertView.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_update_info, null);
            TextView num = (TextView) v.findViewById(R.id.tv_num);
            TextView updateContent = (TextView) v.findViewById(R.id.tv_update_content);
            // Numbering is 1-based, so position 0 shows "1".
            num.setText((position + 1) + "");
            if (mUpdateContent != null && mUpdateContent.length > 0)
                updateContent.setText(mUpdateContent[position]);
            return v;
        }
    }

    @OnClick({R.id.img_close, R.id.btn_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.btn_update:
                // The dialog is dismissed before the toast and the update start, so the update
                // continues without this window.
                dismiss();
                if (StringDeviceUitl.isH90Device()) {
                    ToastUtil.showShortToast(mContext.getString(R.string.device_h90) + " " + mContext.getString(R.string.start_background_update));
                } else {
                    ToastUtil.showShortToast(mContext.getString(R.string.device_h100) + " " + mContext.getString(R.string.start_background_update));
                }
                // These shared static fields mark that an update is running and record the serial
                // from HSDeviceInfo.CURRENT_SN at the moment of the click.
                HSApplication.isH100DoingUpdate = true;
                HSApplication.DeviceDoingUpdate = HSDeviceInfo.CURRENT_SN;
                // The update is started with the application-wide context held in HSApplication,
                // not with the dialog's context.
                UpdateUtil.startH100Update(HSApplication.mContext, null);

                break;

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
