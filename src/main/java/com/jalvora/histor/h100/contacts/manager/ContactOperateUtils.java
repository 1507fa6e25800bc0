/*
 * Shows the contact-backup dialogs and sends the request that deletes a backup history entry
 * through the device's HTTP gateway. Results leave the class only as string events posted on the
 * default EventBus, so screens learn of deletes and restore starts by matching these constants.
 * Every dialog built here goes into the one static dialog field, which the click handlers dismiss,
 * and showing a new dialog replaces that reference. The delete dialog's confirm button calls the
 * delete request, and the restore dialog passes the chosen mode to ContactsManager.
 */
package com.jalvora.histor.h100.contacts.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.h100.contacts.bean.SyncRecord;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.DialogCanDetectTouchOutside;
import com.jalvora.histor.utils.DensityUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 通讯录备份操作帮助类
 */

public class ContactOperateUtils {

    /**
     * Event keys posted on the default EventBus as plain strings; a receiver must compare against
     * these exact values, so changing one changes what subscribers see.
     */
    public static final String GET_CONTACT_NO_CONTACT_LIST = "get_contact_no_contact_list";
    public static final String GET_CONTACT_NO_HISTORY = "get_contact_no_history";
    public static final String GET_CONTACT_HISTORY_FAIL = "get_contact_history_fail";
    public static final String GET_CONTACT_CONTACT_LIST_FAIL = "get_contact_contact_list_fail";
    public static final String DELETE_CONTACT_HISTORY_SUCCESS = "delete_contact_history_success";
    public static final String DELETE_CONTACT_HISTORY_FAIL = "delete_contact_history_fail";
    public static final String RESTORE_HISTORY_BEGIN = "restore_history_begin";

    /**
     * Static, so every instance shares it. Each show method overwrites it, and the restore
     * dialog's buttons dismiss whatever dialog it holds at click time.
     */
    public static DialogCanDetectTouchOutside dialog;
    /**
     * textSize and textSpan feed the per-item width estimate in judgeCountPerLine.
     */
    private float textSize = 20f;  //textview的字体大小，根据ui效果图定
    private float textSpan = 20f;//textview左右两端间距，未选中状态
    private float textWidth = 50f;//textview的宽度，由于没有控制textview的宽度，则根据ui效果图定（布局文件也可不用控制tv的宽度，自动宽度即按文字内容自动控制）
    /**
     * Both are read again at the start of each delete request, so they hold the values current at
     * that moment rather than ones cached earlier.
     */
    private String mSaveGateway;
    private String mH100AccessToken;

    /**
     * 删除历史记录
     */
    public void deleteContactHistory(final Context context, final int index, final String cl_id) {
        mSaveGateway = HSDeviceManager.getInstance()
                .getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        mH100AccessToken = ToolUtils.getH100Token();
        // With no HTTP gateway the method returns before any request and posts neither event, so a
        // caller waiting for the result receives nothing.
        if (TextUtils.isEmpty(mSaveGateway)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "cl_delete_info");
        // The request sends the fixed value -1 here; the entry is identified by cl_id.
        params.put("index", "-1");
        params.put("cl_id", cl_id);
        String deleteUrl = mSaveGateway + "/rest/1.1/file";
        // Asynchronous GET; the outcome reaches callers only through the two EventBus posts below,
        // never as a return value.
        HSH100OKHttp.getInstance().get(null, deleteUrl, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("devuser delete_contact", response.toString());
                EventBus.getDefault().post(DELETE_CONTACT_HISTORY_SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("devuser delete_contact", error_msg.toString());
                EventBus.getDefault().post(DELETE_CONTACT_HISTORY_FAIL);
            }
        });
    }

    /**
     * 展示删除历史记录的弹窗
     *
     * @param context
     */
    public void showDeleteHistoryDialog(final Context context, String date, final int index, final String cl_id) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        // The date string fills the format placeholder in the tip resource.
        builder.setMessage(String.format(context.getString(R.string.contact_delete_histroy_tip), date));
        builder.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(context.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the delete and closes the dialog straight away; the result
                        // arrives later as DELETE_CONTACT_HISTORY_SUCCESS or
                        // DELETE_CONTACT_HISTORY_FAIL.
                        deleteContactHistory(context, index, cl_id);
                        dialog.dismiss();
                    }

                });
        builder.create().show();
    }

    /**
     * 展示还原备份数据的弹窗
     *
     * @param context
     * @param clId
     * @param syncRecord
     */
    public void showRestoreContackDialog(final Context context, final String clId, final SyncRecord syncRecord) {
        syncRecord.getCl_path();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_restore_contact, null);
        final CheckBox cb_combin = (CheckBox) view.findViewById(R.id.cb_combin);
        final CheckBox cb_cover = (CheckBox) view.findViewById(R.id.cb_cover);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        //判断是否没有覆盖历史
        if ("0".equals(syncRecord.getCl_backup_count())) {
            cb_cover.setEnabled(false);
            cb_cover.setTextColor(context.getResources().getColor(R.color.grey_999999));
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all four views and branches on the clicked view's id.
                switch (v.getId()) {
                    case R.id.confirm:
                        dialog.dismiss();
                        // cb_combin is checked first and maps to mode 2; cb_cover maps to mode 3.
                        // The restore event is posted after the call returns.
                        if (cb_combin.isChecked()) {
                            ContactsManager.revertContact(context, 2, clId, syncRecord);
                        } else if (cb_cover.isChecked()) {
                            ContactsManager.revertContact(context, 3, clId, syncRecord);
                        }
                        EventBus.getDefault().post(RESTORE_HISTORY_BEGIN);
                        break;
                    // The two boxes behave like radio buttons: with cb_cover checked, tapping
                    // cb_combin sets combin true and cover false, and the reverse for cb_cover.
                    case R.id.cb_combin:
                        cb_combin.setChecked(true);
                        cb_cover.setChecked(false);
                        break;
                    case R.id.cb_cover:
                        cb_cover.setChecked(true);
                        cb_combin.setChecked(false);
                        break;
                    case R.id.cancel:
                        dialog.dismiss();
                        break;
                }
            }
        };
        confirm.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        cb_combin.setOnClickListener(listener);
        cb_cover.setOnClickListener(listener);

        // Assigning the static field before show lets the click listener above reach this dialog
        // through it.
        dialog = new DialogCanDetectTouchOutside(context, R.style.Dialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // Applies the edited attributes so the window wraps its content and sits centred.
        dialog.onWindowAttributesChanged(params);

        // Only the buttons close it; touches outside the dialog are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 展示选择还原联系人的弹窗
     *
     * @param activity
     * @param array    弹窗展示的选项
     * @param l        监听事件
     */
    public void showChooseContackDialog1(final Activity activity, final String[] array, String choose, View.OnClickListener l) {
        ScrollView scrollView = null;
        LinearLayout.LayoutParams layoutParams = null;
        LinearLayout vContact = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.dialog_choose_contact, null);
        LinearLayout ll_choose_contact = (LinearLayout) vContact.findViewById(R.id.ll_choose_contact);

        scrollView = (ScrollView) vContact.findViewById(R.id.sv_choose_contact);
        //选项超过5个时固定设置scrollview高度，防止整个弹窗太高
        if (array.length > 5) {
            layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 340), DensityUtil.dip2px(activity, 312));
            layoutParams.setMargins(0, DensityUtil.dip2px(activity, 21), 0, DensityUtil.dip2px(activity, 21));
            scrollView.setLayoutParams(layoutParams);
        } else {
            layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 340), LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DensityUtil.dip2px(activity, 21), 0, DensityUtil.dip2px(activity, 21));
            scrollView.setLayoutParams(layoutParams);
        }

        for (int i = 0; i < array.length; i++) {
            TextView tvChooseContactModel = new TextView(activity);
            // choose must not be null. The option equal to it is drawn selected, with the
            // highlight background and white text; every other option keeps the default background
            // and the other text colour.
            if (choose.equals(array[i])) {
                tvChooseContactModel.setSelected(true);
                tvChooseContactModel.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_contact_choose));
                tvChooseContactModel.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                tvChooseContactModel.setSelected(false);
                tvChooseContactModel.setTextColor(activity.getResources().getColor(R.color.ff444444));
            }
            tvChooseContactModel.setSingleLine();
            tvChooseContactModel.setGravity(Gravity.CENTER);
            tvChooseContactModel.setTextSize(16);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DensityUtil.dip2px(activity, 9), 0, DensityUtil.dip2px(activity, 9));
            tvChooseContactModel.setPadding(DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 9), DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 9));
            tvChooseContactModel.setGravity(Gravity.CENTER);
            tvChooseContactModel.setLayoutParams(layoutParams);
            // Each label is the contact_from_who format filled with the option text. All option
            // views share listener l, so it must tell the options apart from the clicked view
            // itself.
            tvChooseContactModel.setText(String.format(activity.getString(R.string.contact_from_who), array[i]));
            tvChooseContactModel.setOnClickListener(l);
            ll_choose_contact.addView(tvChooseContactModel);
        }
        dialog = new DialogCanDetectTouchOutside(activity, R.style.Dialog);
        dialog.setContentView(vContact);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // Unlike the restore dialog, this one closes on a touch outside it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 根据屏幕的宽度、文本的长度和文本左右留出间距 动态计算每行放几个文本框 以适配不同尺寸的手机
     *
     * @param context
     * @param array   textview显示的文字数组
     * @param item    数组的下标
     * @return
     */
    private int judgeCountPerLine(Context context, String[] array, int item) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int totalWidth = 0;
        //textview 左右padding 加 每个textview两两之间的margin
        int textLen = array[item].length() * DensityUtil.sp2px(context, textSize) + DensityUtil.dip2px(context, textSpan);

        //判断第一个tv就超过屏幕宽度，则是1行展示一个的情况，直接返回
        if (totalWidth + textLen > screenWidth) {
            return 1;
        }

        int count = 0;
        //判断列表中所有的tv宽度加起来是否小于屏幕宽度，否则是1行展示一个的情况
        while (totalWidth < screenWidth) {
            if (item + count >= array.length) {
                break;
            }
            totalWidth += array[item + count].length() * DensityUtil.sp2px(context, textSize) + DensityUtil.dip2px(context, textSpan);
            if (totalWidth < screenWidth) {
                count++;
            }
        }

        return count;
    }
}
