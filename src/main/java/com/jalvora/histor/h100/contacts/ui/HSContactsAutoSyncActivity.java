/*
 * Lets the user turn on automatic contact sync and pick a period of 1, 7 or 15 days, keeping the
 * choice in the shared-preference keys contact_autobackup_period and contact_autobackup_lasttime.
 * onCreate reads the stored period to choose between a tip panel and a period panel, then initView
 * draws whichever applies. On the period panel initView calls showCheckedImg, which updates the
 * tip text, the check marks and the stored values. Row clicks and the open button arrive through
 * onViewClicked, while the top-right button opens a popup whose confirm clears both keys and
 * returns to the tip panel. The isTipView and isInit flags decide whether a selection shows a
 * toast.
 */
package com.jalvora.histor.h100.contacts.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.jalvora.histor.h100.contacts.manager.ContactsManager;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.DensityUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.socks.library.KLog;

/**
 * 联系人自动同步
 */

public class HSContactsAutoSyncActivity extends BaseActivity {

    @BindView(R.id.btn_open_auto)
    Button btnOpenAuto;
    @BindView(R.id.fl_tip)
    FrameLayout flTip;
    @BindView(R.id.tv_1_day)
    TextView tv1Day;
    @BindView(R.id.tv_7_day)
    TextView tv7Day;
    @BindView(R.id.tv_15_day)
    TextView tv15Day;
    @BindView(R.id.fl_period)
    FrameLayout flPeriod;
    @BindView(R.id.iv_checked1)
    ImageView ivChecked;
    @BindView(R.id.iv_checked7)
    ImageView ivChecked7;
    @BindView(R.id.iv_checked15)
    ImageView ivChecked15;
    @BindView(R.id.base_act_right_img)
    ImageView baseActRightImg;
    @BindView(R.id.tv_open_tip)
    TextView tvOpenTip;
    @BindView(R.id.ll_1_day)
    LinearLayout ll_1_day;
    @BindView(R.id.ll_7_day)
    LinearLayout ll_7_day;
    @BindView(R.id.ll_15_day)
    LinearLayout ll_15_day;
    private Context mContext;
    private PopupWindow moreOperatePop;
    private TextView closeAutoBackup;
    /**
     * True while the tip panel is shown instead of the period panel; it starts true so a first
     * visit with no stored period lands on the tip panel.
     */
    private boolean isTipView = true;
    private String autoPeriod;
    /**
     * Suppresses the toast in the first showCheckedImg call after onCreate, so drawing a period
     * that is already stored stays silent; showCheckedImg resets it to false.
     */
    private boolean isInit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_setting);
        ButterKnife.bind(this);
        mContext = this;
        initBaseActivity();
        setCenterTitle(getString(R.string.auto_sync));

        // 已保存同步周期时不显示提示界面
        autoPeriod = (String) SharedPreferencesUtil.getH100ContactParam(mContext,
                "contact_autobackup_period", "");
        // Any non-empty stored period means sync is already on, so the period panel is shown
        // straight away.
        if (autoPeriod != null && !"".equals(autoPeriod)) {
            isTipView = false;
        }
        // Set before initView so the showCheckedImg call made while drawing shows no toast; on the
        // tip path showCheckedImg is not called, so the flag stays true and the first selection
        // after pressing open is silent too.
        isInit = true;
        initView();
        new ContactsManager();
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {
        showPopwindow();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    public void initView() {
        // Reread on every call because the close dialog empties this key and then calls initView
        // again.
        autoPeriod = (String) SharedPreferencesUtil.getH100ContactParam(mContext,
                "contact_autobackup_period", "");
        setRightBtn(R.mipmap.more, 0);
        tv7Day.setText("7" + getString(R.string.ezcloud_day));
        tv15Day.setText("15" + getString(R.string.ezcloud_day));
        // On the tip panel the right image is hidden and disabled, so the close popup cannot be
        // opened while sync is off.
        if (isTipView) {
            flTip.setVisibility(View.VISIBLE);
            flPeriod.setVisibility(View.GONE);
            baseActRightImg.setVisibility(View.GONE);
            baseActRightImg.setEnabled(false);
        } else {
            flTip.setVisibility(View.GONE);
            flPeriod.setVisibility(View.VISIBLE);
            baseActRightImg.setVisibility(View.VISIBLE);
            baseActRightImg.setEnabled(true);
            // 打开的第一时间进来的，，，如果没有保存同步周期则默认设置周期七天
            if ("".equals(autoPeriod)) {
                showCheckedImg(7);
            } else {
                // The stored value is parsed as a decimal integer, so "15" selects the 15-day row.
                showCheckedImg(Integer.valueOf(autoPeriod));
            }
        }
    }

    private void showPopwindow() {
        View view = getLayoutInflater().inflate(R.layout.layout_popup_close_contact, null);
        moreOperatePop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        closeAutoBackup = (TextView) view.findViewById(R.id.tv_right_operate);
        LinearLayout llPopAuto = (LinearLayout) view.findViewById(R.id.ll_pop_auto);
        // When the locale language is not Chinese, the popup row is widened to a fixed 200dp.
        if (!mContext.getResources().getConfiguration().locale.getLanguage().equals("zh")) {
            llPopAuto.getLayoutParams().width = DensityUtil.dip2px(mContext, 200.0F);
        }
        closeAutoBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage(mContext.getString(R.string.close_auto_sync_dialog));
                builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(mContext.getString(R.string.confirm), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming clears both the period and the last-sync time, so the
                                // next onCreate or initView treats sync as off.
                                SharedPreferencesUtil.setH100ContactParam(mContext,
                                        "contact_autobackup_period", "");
                                SharedPreferencesUtil.setH100ContactParam(mContext,
                                        "contact_autobackup_lasttime", "");
                                // Back to the tip panel; initView rereads the now empty period and
                                // hides the period panel.
                                isTipView = true;
                                initView();
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                // The popup is dismissed as soon as the dialog is shown; the dialog's buttons do
                // not depend on it.
                moreOperatePop.dismiss();
            }
        });

        // Being outside-touchable and focusable, with a non-null background, lets a touch outside
        // the popup or the back key dismiss it.
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setFocusable(true);
        moreOperatePop.setBackgroundDrawable(new ColorDrawable(0));
        moreOperatePop.showAsDropDown(baseActRightImg);
    }

    private void showCheckedImg(int period) {
        // The toast branch runs only when the tip flag is already false and isInit has been reset
        // by an earlier call, which makes it apply to a user's tap on a row.
        if (isTipView) {
            isTipView = false;
        } else if (!isInit) {
            if (period == 1) {
                Toast.makeText(this, getString(R.string.open_sync_toast_everyday), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(this, String.format(getString(R.string.open_sync_toast), period + ""),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // From here on, every call made without another onCreate will toast.
        isInit = false;

        // 更改设置界面提示语
        if (period == 1) {
            tvOpenTip.setText(getString(R.string.open_sync_toast_everyday));
        } else {
            tvOpenTip.setText(String.format(getString(R.string.open_sync_toast), period +
                    ""));
        }

        // 首次启动后退出来重新进入这个界面时，其实应该相应之前保存的周期
        if (!((String) SharedPreferencesUtil.getH100ContactParam(mContext,
                "contact_autobackup_period", "")).equals(period + "")) {
            // 保存新的周期
            SharedPreferencesUtil.setH100ContactParam(mContext,
                    "contact_autobackup_period", period + "");
            SharedPreferencesUtil.setH100ContactParam(mContext,
                    "contact_autobackup_lasttime", System.currentTimeMillis() + "");
        }

        // A period other than 1, 7 or 15 is still saved and shown in the tip text but leaves the
        // check marks unchanged.
        switch (period) {
            case 1:
                ivChecked.setVisibility(View.VISIBLE);
                ivChecked7.setVisibility(View.INVISIBLE);
                ivChecked15.setVisibility(View.INVISIBLE);
                break;
            case 7:
                ivChecked7.setVisibility(View.VISIBLE);
                ivChecked.setVisibility(View.INVISIBLE);
                ivChecked15.setVisibility(View.INVISIBLE);
                break;
            case 15:
                ivChecked15.setVisibility(View.VISIBLE);
                ivChecked.setVisibility(View.INVISIBLE);
                ivChecked7.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Queries the contacts Data table for row id, display name and raw contact id, and logs each
     * row; nothing is returned or kept.
     */
    public void getAllContacts() {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        Cursor cursor = getContentResolver().query(uri, new String[]{"_id", "display_name",
                "raw_contact_id"}, null, null, null);
        KLog.i("jwz", 1);
        while (cursor.moveToNext()) {
            KLog.i("jwz", "_ID:" + cursor.getInt(0) + ", name:" + cursor.getString(1)
                    + ", rawContactsId:" + cursor.getInt(2));
        }
    }

    @OnClick({R.id.btn_open_auto, R.id.ll_1_day, R.id.ll_7_day, R.id.ll_15_day})
    public void onViewClicked(View view) {
        // Each row returns early if its check mark is already visible, so tapping the current
        // period again neither toasts nor rewrites the stored time.
        switch (view.getId()) {
            case R.id.btn_open_auto:
                // Switches to the period panel; with no stored period initView selects 7 days.
                isTipView = false;
                initView();
                break;
            case R.id.ll_1_day:
                if (ivChecked.getVisibility() == View.VISIBLE) {
                    return;
                }
                showCheckedImg(1);
                break;
            case R.id.ll_7_day:
                if (ivChecked7.getVisibility() == View.VISIBLE) {
                    return;
                }

                showCheckedImg(7);
                break;
            case R.id.ll_15_day:
                if (ivChecked15.getVisibility() == View.VISIBLE) {
                    return;
                }

                showCheckedImg(15);
                break;
            default:
                break;
        }
    }
}
