/*
 * Shows a non-cancelable-by-outside-touch dialog announcing an update for the W100 device, filled
 * from an HSDeviceUpdateBean. The constructor sets the layout, binds the annotated views with
 * ButterKnife, and then fills the header, the version label and a numbered list of change lines. A
 * click on close only dismisses. A click on update shows a toast, clears the stored update flag,
 * sets the application-wide update flag, opens the settings screen for manual update and then
 * dismisses.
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
import com.jalvora.histor.ui.activities.HSSettingBaseActivity;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;

public class W100ManualUpdateDialog extends Dialog {
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_version_num)
    TextView tvVersionNum;
    @BindView(R.id.btn_update)
    Button btnUpdate;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.ll_header)
    LinearLayout llHeader;
    HSDeviceUpdateBean mUpdateBean;
    private UpdateContentAdapter adapter;
    private Context mContext;

    /**
     * setContentView must run before ButterKnife.bind, which looks the views up in the window
     * content. initView must run after it, since it uses the bound fields. updateBean must not be
     * null, because initView dereferences it without a check.
     */
    public W100ManualUpdateDialog(Context context, HSDeviceUpdateBean updateBean) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_update_normal);
        mUpdateBean = updateBean;
        this.mContext = context;
        ButterKnife.bind(this);
        initView();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        tvDeviceName.setText("W100");
        llHeader.setBackgroundResource(R.mipmap.w100_hand_upd_bg);
        // Only the text before the first underscore is shown, so "1.2.3_b7" displays "1.2.3". A
        // null version, or one without an underscore, hides the label instead.
        if (mUpdateBean.getVersion() == null || !mUpdateBean.getVersion().contains("_")) {
            tvVersionNum.setVisibility(View.GONE);
        } else {
            tvVersionNum.setText(mUpdateBean.getVersion().substring(0, mUpdateBean.getVersion().indexOf("_")));
        }
        // With a null description no adapter is set and the list stays empty.
        if (mUpdateBean.getDesc_cn() != null) {
            // Each line of the description becomes one row, so "a\nb" gives two rows numbered 1
            // and 2. Trailing empty lines are dropped by split.
            String[] contents = mUpdateBean.getDesc_cn().split("\n");
            adapter = new UpdateContentAdapter(mContext, contents);
            lv.setAdapter(adapter);
            lv.setDivider(null);
        }
    }

    @OnClick({R.id.img_close, R.id.btn_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.btn_update:
                ToastUtil.showShortToast("W100" + mContext.getString(R.string.start_background_update));
                // The persisted flag is cleared and the in-memory flag is set before the settings
                // activity starts, so that screen already sees both values.
                SharedPreferencesUtil.setParam(HSApplication.mContext, "isW100HasUpdate",false);
                HSApplication.isW100Update = true;
                mContext.startActivity(HSSettingBaseActivity.createIntent(mContext,R.string.manual_update,"W100"));
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Supplies one row per description line. getItem returns null, so callers can only work by
     * position.
     */
    public class UpdateContentAdapter extends BaseAdapter {
        private String[] mUpdateContent;
        private Context mContext;

        public UpdateContentAdapter(Context mContext, String[] content) {
            this.mContext = mContext;
            this.mUpdateContent = content;
        }

        @Override
        public int getCount() {
            return mUpdateContent.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A fresh row is inflated on every call and convertView is not reused.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_update_info, null);
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            TextView tv_UpdateContent = (TextView) view.findViewById(R.id.tv_update_content);
            // Positions are zero-based, so the first row shows "1".
            tv_num.setText((position + 1) + "");
            tv_UpdateContent.setText(mUpdateContent[position]);
            return view;
        }
    }
}
