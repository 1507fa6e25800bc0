/*
 * Builds and shows the app's prompts as static helpers: each call either fills a
 * CustomDialog.Builder or inflates a layout into a DialogCanDetectTouchOutside, wires the caller's
 * listeners to its buttons and shows it at once. Most layout-based helpers store their dialog in
 * the shared static field dialog, and their own close or cancel handlers dismiss through that
 * field, so what gets dismissed is whatever dialog was assigned last. The memory-full and relogin
 * prompts are cached together with the activity that built them, so repeated calls reuse one
 * showing instance instead of stacking copies.
 */
package com.jalvora.histor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.HSSetPwdV4Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.DialogCanDetectTouchOutside;

/**
 * 各类提示弹窗
 */

public class DialogUtil {

    /**
     * Holds the last dialog built by showConfirmPassword, DiskFormatDialog, showOperateDialog and
     * the later layout-based helpers. Each call overwrites it. If two of these dialogs overlap, an
     * inner cancel handler dismisses the newer one, not necessarily the one whose button was
     * pressed.
     */
    public static DialogCanDetectTouchOutside dialog;
    /**
     * Input field of the latest showConfirmPassword dialog. That method does not pass the typed
     * text to the confirm listener, so the listener has to read it from here.
     */
    public static EditText etContent;
    /**
     * When non-null, a relogin dialog already exists and is reused while its activity is not
     * finishing. Both of its buttons set it back to null, so the next call builds a fresh dialog.
     */
    public static CustomDialog reloginDialog;
    /**
     * Replaced on every showUploadlingDialog call. That method only creates and shows the dialog,
     * so dismissing it is left to code holding this field.
     */
    public static AlertDialog uploadingDialog;
    /**
     * Cached memory-full prompt. It is cleared only by its confirm button, so until the user
     * confirms, later calls reuse it.
     */
    private static CustomDialog unReactiveDialog;
    /**
     * Activity that built unReactiveDialog. A finishing owner makes the cached dialog unusable.
     */
    private static Activity unReactiveActivity;
    /**
     * Activity that built reloginDialog. A finishing owner makes the cached dialog unusable.
     */
    private static Activity reloginActivity;

    /**
     * 一次确认弹窗：输入密码
     */
    public static void showConfirmPassword(Activity context, String title, String hint, OnClickListener listener) {
        // Inflating with a null parent drops the root layout params from the XML. Size and
        // position are set afterwards through the window attributes.
        View view = context.getLayoutInflater().inflate(R.layout.dialog_edt, null);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        etContent = (EditText) view.findViewById(R.id.etContent);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        //取消按钮事件
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the static field at click time, so it dismisses the most recently assigned
                // dialog.
                dialog.dismiss();
            }
        });
        // The caller's listener gets the confirm click. Nothing here dismisses the dialog on
        // confirm, so the listener must do it through dialog.
        btnConfirm.setOnClickListener(listener);
        tvTitle.setText(title);
        etContent.setHint(hint);
        // Assigned before show so the cancel handler above finds it. A later helper call replaces
        // the reference.
        dialog = new DialogCanDetectTouchOutside(context, R.style.Dialog);
        dialog.setContentView(view);
        // Wraps the dialog window around the content and centres it. onWindowAttributesChanged
        // applies the edited params to the window.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(params);
        // 点击空白处不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 一次确认弹窗
     */
    public static void confirmMessage(final Context context, int titleId, int messageId, DialogInterface.OnClickListener listener) {
        // A titleId of 0 or below gives an empty title. The message is resolved through
        // StringDeviceUitl.getStringByDevice with -1 rather than context.getString. Cancel only
        // dismisses, and the listener is attached to the positive button alone.
        new CustomDialog.Builder(context)
                .setTitle(titleId > 0 ? context.getString(titleId) : "")
                .setMessage(StringDeviceUitl.getStringByDevice(messageId, -1))
                .setPositiveButton(context.getString(R.string.confirm), listener)
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 二次提示弹窗
     */
    public static void AlertDialog(Context context, int titleId, int messageId, int setPositiveMsg, int setNegativeMsg, DialogInterface.OnClickListener listener) {
        // Both button labels are resource ids resolved with context.getString. The caller's
        // listener is wired only to the positive button; the negative one just dismisses.
        new CustomDialog.Builder(context)
                .setTitle(titleId > 0 ? context.getString(titleId) : "")
                .setMessage(context.getString(messageId))
                .setPositiveButton(context.getString(setPositiveMsg), listener)
                .setNegativeButton(context.getString(setNegativeMsg), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 二次提示弹窗
     */
    public static void AlertDialog(Context context, int titleId, String message, int setPositiveMsg, int setNegativeMsg, DialogInterface.OnClickListener listener) {
        // Same as the overload above, but the message is used as given rather than looked up as a
        // resource.
        new CustomDialog.Builder(context)
                .setTitle(titleId > 0 ? context.getString(titleId) : "")
                .setMessage(message)
                .setPositiveButton(context.getString(setPositiveMsg), listener)
                .setNegativeButton(context.getString(setNegativeMsg), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 内存空间不足弹窗，确认后删除当前设备
     */
    public static void memoryMessage(final Activity context, int titleId, String message) {
        // If a dialog is already cached and its activity is not finishing, this call's title and
        // message are ignored. The confirm action still uses the activity captured when it was built.
        if (unReactiveDialog == null || unReactiveActivity.isFinishing()) {
            // The owner is stored so a later call can rebuild the dialog once this activity is
            // finishing.
            unReactiveActivity = context;
            // The dialog has a single confirm button, and outside touches are turned off below, so
            // the confirm path is the one that clears the cache.
            unReactiveDialog = new CustomDialog.Builder(context)
                    .setTitle(titleId > 0 ? context.getString(titleId) : "")
                    .setMessage(message)
                    .setCancleAble(false)
                    .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the activity captured when the dialog was built, even if later
                            // calls passed another one.
                            HSH100Util.deleteNowDevice(context);
                            dialog.dismiss();
                            // Cleared after dismissing so the next call builds a new dialog with
                            // its own title and message.
                            unReactiveDialog = null;
                        }
                    })
                    .create();

            unReactiveDialog.setCanceledOnTouchOutside(false);
        }
        // Reusing a cached dialog that is already visible must not call show again; the check
        // makes repeated calls a no-op in that case.
        if (!unReactiveDialog.isShowing())
            unReactiveDialog.show();
    }

    /**
     * 格式化磁盘时，选择格式化或导出
     */
    public static void DiskFormatDialog(Activity context, int titleId, String message, int exportId, int formatId, OnClickListener listener) {
        // The export and format labels share one listener, so it has to tell them apart by the
        // clicked view, for example by its id.
        View view = context.getLayoutInflater().inflate(R.layout.dialog_format, null);
        ImageView imgClose = (ImageView) view.findViewById(R.id.imgClose);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        TextView tvExport = (TextView) view.findViewById(R.id.tvExport);
        TextView tvFormat = (TextView) view.findViewById(R.id.tvFormat);
        tvTitle.setText(context.getString(titleId));
        tvMessage.setText(message);
        tvExport.setText(context.getString(exportId));
        tvFormat.setText(context.getString(formatId));
        //关闭按钮
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the static field, which normally holds this dialog unless
                // another helper ran since.
                dialog.dismiss();
            }
        });
        tvExport.setOnClickListener(listener);
        tvFormat.setOnClickListener(listener);
        dialog = new DialogCanDetectTouchOutside(context, R.style.Dialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(params);
        // 点击空白处不消失
        dialog.setCanceledOnTouchOutside(false);
        // The back key may close the dialog even though taps outside it do not.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 重新激活或重新登录弹窗
     */
    public static void reLoginConfirmMessage(final Activity context, int titleId, int messageId, final int setPositiveMsg) {
        try {
            // A dialog that already exists is shown again unchanged, unless the activity that built
            // it is finishing. Later calls with a different setPositiveMsg keep its button and target.
            if (DialogUtil.reloginDialog == null || (reloginActivity != null && reloginActivity.isFinishing())) {
                // Recorded so a later call can see whether this owner is finishing and rebuild the
                // dialog.
                reloginActivity = context;
                DialogUtil.reloginDialog = new CustomDialog.Builder(context)
                        .setTitle(titleId > 0 ? context.getString(titleId) : "")
                        .setMessage(context.getString(messageId))
                        .setPositiveButton(context.getString(setPositiveMsg), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = null;
                                // The button's label resource picks the target. re_activate opens
                                // HSSetPwdV4Activity with a flag from the version check. Any other
                                // label opens HSLoginV3Activity in password-input mode, marked as
                                // coming from an expired session.
                                if(setPositiveMsg==R.string.re_activate){
                                    intent = new Intent(context, HSSetPwdV4Activity.class);
                                    intent.putExtra("supportDeviceName",
                                            HSH100Util.isSupportVersion(context, "V1.7.5_Build_180807"));
                                }else {
                                    intent = new Intent(context, HSLoginV3Activity.class);
                                    intent.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
                                    intent.putExtra("from","expired");
                                }
                                // The current device is copied into ADDING_DEVICE before the
                                // target activity starts.
                                HSDeviceInfo.ADDING_DEVICE = HSDeviceInfo.getCurrentDevice();
                                context.startActivity(intent);
                                dialog.dismiss();
                                DialogUtil.reloginDialog = null;
                            }
                        })
                        .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Inside HSMainActivity, cancel only closes the dialog. From any
                                // other activity it also opens HSMainActivity with is_from_login
                                // set.
                                if (context instanceof HSMainActivity) dialog.dismiss();
                                else {
                                    Intent intent = new Intent(context, HSMainActivity.class);
                                    intent.putExtra("is_from_login", true);
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                }
                                // Cleared on both buttons so a later call builds a fresh dialog,
                                // possibly with a different button and target.
                                DialogUtil.reloginDialog = null;
                            }
                        })
                        .create();
            }
            if (!DialogUtil.reloginDialog.isShowing())
                DialogUtil.reloginDialog.show();
        } catch (Exception e) {
            // Any exception while building or showing is printed and swallowed, so the caller
            // never sees a failure. If show throws, the cached dialog stays in reloginDialog and
            // the next call tries to show it again.
            e.printStackTrace();
        }
    }

    /**
     * 底部弹出的更多操作弹窗
     */
    public static void showOperateDialog(final Activity context, String[] text, final OnClickListener listener) {
        // Rows are stacked top to bottom in the order of text. Each entry is styled by comparing
        // it with localized resource strings, so a label that matches none of them gets the plain
        // style.
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < text.length; i++) {
            TextView textView = new TextView(context);
            textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_selector));
            // Cancel and custom entries get a 2px divider above them, blue text and a 50dp
            // clickable row.
            if (text[i].toString().equals(context.getString(R.string.cancel)) || text[i].toString().equals(context.getString(R.string.custom))) {
                View view = new View(context);
                view.setBackgroundColor(context.getResources().getColor(R.color.C_f3f7ff));
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50)));
                textView.setGravity(Gravity.CENTER);
                textView.setText(text[i]);
                linearLayout.addView(view);
                textView.setTextColor(context.getResources().getColor(R.color.bule_51a3ff));
                textView.setOnClickListener(listener);
                linearLayout.addView(textView);
            } else if (text[i].toString().equals(context.getString(R.string.set_album_icon)) || text[i].toString().equals(context.getString(R.string.set_album_cover))) {
                textView.setTextColor(context.getResources().getColor(R.color.grey_999999));
                textView.setTextSize(12);
                textView.setText(text[i]);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 30)));
                textView.setGravity(Gravity.CENTER);
                linearLayout.addView(textView);
            } else {
                // The protect-file entry uses an inflated row. Its label carries the caller's
                // listener, while the tip icon opens an explanatory overlay instead.
                if (text[i].equals(context.getString(R.string.protect_file_open))) {
                    final LayoutInflater inflater = LayoutInflater.from(context);
                    RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.operate_more_item, null);
                    view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    view.setBackgroundColor(Color.TRANSPARENT);
                    TextView operate_type = (TextView) view.findViewById(R.id.operate_type);
                    final ImageView operate_tip = (ImageView) view.findViewById(R.id.operate_tip);
                    operate_type.setText(text[i]);

                    operate_type.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_selector));
                    operate_type.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50)));
                    operate_type.setGravity(Gravity.CENTER);
                    operate_type.setOnClickListener(listener);
                    linearLayout.addView(view);
                    operate_tip.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Puts the tip just above the sheet by counting a 2px divider plus
                            // 50dp for each other entry. For example, with dip2px(context, 50)
                            // returning 150 and three entries: 2 + 150 * 2 = 302px. Every other
                            // entry is counted as 50dp tall.
                            int bottommargin = 2 + (DensityUtil.dip2px(context, 50) * (text.length - 1));
                            final DialogCanDetectTouchOutside protectDialog = new DialogCanDetectTouchOutside(context, R.style.Dialog);
                            View dialogView = inflater.inflate(R.layout.click_open_protect_popup, null, false);
                            RelativeLayout rl_protect_tip = (RelativeLayout) dialogView.findViewById(R.id.rl_protect_tip);
                            //设置距底部的距离
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_protect_tip.getLayoutParams();
                            params.setMargins(0, 0, 0, bottommargin);
                            rl_protect_tip.setLayoutParams(params);
                            // The overlay fills the screen and dims what lies behind it by 0.6.
                            protectDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                            WindowManager.LayoutParams params1 = protectDialog.getWindow().getAttributes();
                            params1.x = 0;
                            params1.y = context.getWindowManager().getDefaultDisplay().getHeight();
                            params1.width = LayoutParams.MATCH_PARENT;
                            params1.height = LayoutParams.MATCH_PARENT;
                            params1.dimAmount = 0.6f;
                            protectDialog.onWindowAttributesChanged(params1);
                            protectDialog.setCanceledOnTouchOutside(true);
                            protectDialog.show();
                            // 点击空白处，dialog消失
                            dialogView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (protectDialog
                                            .isShowing())
                                        protectDialog.dismiss();
                                }
                            });
                        }
                    });
                } else {
                    textView.setTextSize(16);
                    textView.setTextColor(context.getResources().getColor(R.color.C333333));
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50)));
                    textView.setText(text[i]);
                    textView.setOnClickListener(listener);
                    linearLayout.addView(textView);
                }
            }
        }
        // Stored in the shared field so caller listeners can dismiss the sheet after handling a
        // row click.
        dialog = new DialogCanDetectTouchOutside(context, R.style.Dialog);
        dialog.setContentView(linearLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // The sheet spans the full width, its height wraps the rows, and it animates with
        // main_menu_animstyle.
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = context.getWindowManager().getDefaultDisplay().getHeight();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 一次确认弹窗
     */
    public static void confirmMessage(final Context context, int titleId, String message, DialogInterface.OnClickListener listener) {
        // Same as the resource-message confirmMessage, except the message string is used exactly
        // as passed.
        new CustomDialog.Builder(context)
                .setTitle(titleId > 0 ? context.getString(titleId) : "")
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.confirm), listener)
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 卸载爱奇艺的二次确认弹窗
     */
    public static void showUninstallIQiYiDialog(final Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_with_one_check_box, null);
        final CheckBox cbMessage = (CheckBox) view.findViewById(R.id.checkbox);
        cbMessage.setText(StringDeviceUitl.getStringByDevice(R.string.delete_file_also, -1));
        TextView uninstall = (TextView) view.findViewById(R.id.uninstall);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        // A single listener handles both buttons. It dismisses first, then uninstalls only for the
        // uninstall id; cancel just closes.
        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.uninstall:
                        // Reads the checkbox at click time, so the choice made just before tapping
                        // uninstall is the one that counts.
                        IQiYiUtil.uninstall(context, cbMessage.isChecked());
                        break;
                }
            }
        };

        uninstall.setOnClickListener(listener);
        cancel.setOnClickListener(listener);

        dialog = new DialogCanDetectTouchOutside(context, R.style.Dialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(params);
        // 点击空白处不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 单按钮提示弹窗，description为空时不显示描述
     */
    public static void showOneButtonDialog(Context context, String title, String description, View.OnClickListener listener) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_one_button, null);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView title_dialog = (TextView) view.findViewById(R.id.title);
        // This title is overwritten two lines below, so the title argument is what shows.
        title_dialog.setText(StringDeviceUitl.getStringByDevice(R.string.h100_net_abnormal, -1));
        TextView description_dialog = (TextView) view.findViewById(R.id.description);
        title_dialog.setText(title);
        // Only null hides the description; an empty string leaves an empty but visible view.
        if (description != null) {
            description_dialog.setText(description);
        } else {
            description_dialog.setVisibility(View.GONE);
        }
        // The listener gets the only button, and this method never dismisses, so the listener must
        // close the dialog through dialog.
        confirm.setOnClickListener(listener);

        dialog = new DialogCanDetectTouchOutside(context, R.style.Dialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(params);
        // 点击空白处不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 单按钮提示弹窗，可指定按钮文字
     */
    public static void showOneButtonDialog(Context context, String title, String description, String confirmButtonText, View.OnClickListener listener) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_one_button, null);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView title_dialog = (TextView) view.findViewById(R.id.title);
        title_dialog.setText(StringDeviceUitl.getStringByDevice(R.string.h100_net_abnormal, -1));
        TextView description_dialog = (TextView) view.findViewById(R.id.description);
        title_dialog.setText(title);
        if (description != null) {
            description_dialog.setText(description);
        } else {
            description_dialog.setVisibility(View.GONE);
        }
        // Same layout and rules as the overload above, with the button label replaced by
        // confirmButtonText.
        confirm.setText(confirmButtonText);
        confirm.setOnClickListener(listener);

        dialog = new DialogCanDetectTouchOutside(context, R.style.Dialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(params);
        // 点击空白处不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * H90重新激活弹窗，可选择添加其他设备
     */
    public static void showH90RedeployDialog(Context context, View.OnClickListener confirmListener, View.OnClickListener addOtherListener) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_h90_reactivate, null);
        TextView description_dialog = (TextView) view.findViewById(R.id.description);
        // The H90 device name is formatted into the placeholder of device_reactivate_tip.
        description_dialog.setText(context.getString(R.string.device_reactivate_tip, context.getString(R.string.device_h90)));

        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView add_other = (TextView) view.findViewById(R.id.add_other);
        // Paint.setFlags replaces the paint's whole flag set, leaving underline as the only flag.
        add_other.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        confirm.setOnClickListener(confirmListener);
        add_other.setOnClickListener(addOtherListener);

        dialog = new DialogCanDetectTouchOutside(context, R.style.Dialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(params);
        // 点击空白处不消失
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside tap closes this dialog, so only the two listeners
        // can end it, through dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 只有一个取消按钮的提示弹窗
     */
    public static void showCancelDialog(Context context, String title, View.OnClickListener listener) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_one_cancel_button, null);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView title_dialog = (TextView) view.findViewById(R.id.title);
        title_dialog.setText(title);
        // The caller's listener is wired to the layout's confirm view, which is the dialog's only
        // button; closing is left to that listener.
        confirm.setOnClickListener(listener);

        dialog = new DialogCanDetectTouchOutside(context, R.style.Dialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(params);
        // 点击空白处不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 添加用户弹窗
     */
    public static void showCreateUserDialog(Context context, String username, View.OnClickListener listener, TextWatcher textWatcher) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_create_user, null);
        EditText et_username = (EditText) view.findViewById(R.id.et_username);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_copy = (Button) view.findViewById(R.id.btn_copy);

        // The watcher sees every edit. The field itself is not returned, so the watcher and the
        // copy listener are the caller's only way to get the input.
        et_username.addTextChangedListener(textWatcher);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_copy.setOnClickListener(listener);

        dialog = new DialogCanDetectTouchOutside(context, R.style.Dialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(params);
        // 点击空白处不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    public static void showUploadlingDialog(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_upload_icon, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        // A plain AlertDialog with the default cancel behaviour. Each call replaces
        // uploadingDialog, so an earlier instance is no longer referenced here.
        uploadingDialog = new AlertDialog.Builder(context).setView(view).create();
        uploadingDialog.show();
    }

    /**
     * 锚点可见时居中显示，否则显示在屏幕左上角
     */
    public static void showAtDropUpCenter(PopupWindow pop, View anchor) {
        // A GONE anchor puts the popup at the top-left of its window with no offset.
        if (anchor.getVisibility() == View.GONE) {
            pop.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int location[] = new int[2];
            anchor.getLocationOnScreen(location);
            // Gravity.CENTER with zero offsets centres the popup in the anchor's window, not over
            // the anchor.
            pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
