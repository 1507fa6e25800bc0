/*
 * Shows each hard disk of an H100 device as an expandable RecyclerView card, and starts disk
 * formatting and SMART lookups from that card. The adapter sorts the disk list and creates one
 * ItemViewHolder per row; bindData fills the card from the bean and shows placeholders for fields
 * reported as unknown. Formatting runs as a chain: the format row opens a password dialog,
 * checkPwd verifies the password through DiskManager, and a confirm dialog then calls
 * formatWholeDisk. FormatCallback or the handler-driven progress poll restores the card
 * afterwards. updateProgress casts the context to Activity, and a context that implements
 * LoadInterface is told when to show loading and when to reload.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.FormatProgressList;
import com.jalvora.histor.bean.h100.HSHardDiskManagementBeanList;
import com.jalvora.histor.bean.h100.HSSmartInfo;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.h100.DiskManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.h100.HSH100SmartInfoActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.RenameDialog;
import com.jalvora.histor.utils.DotLoadingTextView;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HSHardDiskManagementAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Disk list shown by the adapter; its disk_list is sorted in place by resortData, so the
     * caller's list object is reordered too.
     */
    private HSHardDiskManagementBeanList mData;

    /**
     * Chooses between the two format flows in showFormatConfirmDialog, bindData and
     * updateProgress. It starts at VERSION_NON_PROGRESS, which uses a dot animation instead of a
     * percentage bar.
     */
    private int version = VERSION_NON_PROGRESS;
    private static final int VERSION_PROGRESS = 1;
    private static final int VERSION_NON_PROGRESS = 2;
    /**
     * Last parsed response of the format progress poll. It is adapter-level, so every holder that
     * polls writes to and reads from the same field.
     */
    private FormatProgressList list;

    public HSHardDiskManagementAdapter(Context mContext, HSHardDiskManagementBeanList mData) {
        this.mContext = mContext;
        this.mData = mData;
        inflater = LayoutInflater.from(mContext);
        // Sorting runs here and in setData, so disk_a rows come first before the first bind.
        resortData();
    }

    /**
     * Only replaces and re-sorts the list; the caller still has to notify the adapter so rows are
     * rebound.
     */
    public void setData(HSHardDiskManagementBeanList data) {
        mData = data;
        resortData();
    }

    private void resortData() {
        // Returns -1 whenever the first element is disk_a and 1 otherwise, and never 0. Example
        // with two entries [disk_b, disk_a]: compare(disk_a, disk_b) gives -1, so the pair is
        // reversed to [disk_a, disk_b]; [disk_a, disk_b] gives 1 and stays as it is.
        Collections.sort(mData.getDisk_list(), new Comparator<HSHardDiskManagementBeanList.HSHardDiskManagementBean>() {
            @Override
            public int compare(HSHardDiskManagementBeanList.HSHardDiskManagementBean o1, HSHardDiskManagementBeanList.HSHardDiskManagementBean o2) {
                return o1.getDiskType().equals("disk_a") ? -1 : 1;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_hard_disk_management_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one view type is created, so this check always passes for holders made in
        // onCreateViewHolder.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bindData(mData.getDisk_list().get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows disk_list directly, so an empty list shows no cards.
        return mData.getDisk_list().size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLabel,tvProgress,tvTotalSpace;
        private TextView tvStatus,tvFormat,tvDiskSector,tvDiskType;
        private TextView tvModel,tvTemperature,tvUsedSpace,tvUseTime,tvUnit,tvTotalUnit,tvSmartStatus;
        private ImageView imgArrow;
        private LinearLayout llDetail,llSmartStatus,llTempture,llSpace;
        private RelativeLayout rlBeforeExpand,rlAfterExpand,rlFormat,rlProgress;
        private ProgressBar progressBar;
        private DotLoadingTextView dot;
        /**
         * Bean last bound to this holder; the format, SMART and progress code use its disk type
         * and name, so they always act on the row currently shown.
         */
        private HSHardDiskManagementBeanList.HSHardDiskManagementBean mBean;
        private TextView tvUnknown1,tvUnknown2,tvUnknown4;
        /**
         * Set once a format of this row's disk reports success, and never cleared. Later binds
         * keep the format button disabled while it is true.
         */
        private boolean isFormatSuccess;
        private boolean isAdmin;

        // polls the format progress every 2 seconds
        private Handler handler = new Handler(){
            // Created with the no-argument constructor inside a holder built on the UI thread, so
            // handleMessage runs on that thread. Each message reschedules the next one regardless
            // of the query result, so polling continues until removeCallbacksAndMessages is
            // called.
            @Override
            public void handleMessage(Message msg) {
                queryFormatProgress();
                sendEmptyMessageDelayed(0,2000);
            }
        };

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Looks up the current device by CURRENT_SN once per holder and uses its result
            // without a null check. Only a user named admin keeps the format row visible.
            isAdmin = "admin".equals(HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN).getUserName());
            tvLabel = (TextView) itemView.findViewById(R.id.label);
            tvStatus = (TextView) itemView.findViewById(R.id.status);
            tvModel = (TextView) itemView.findViewById(R.id.model);
            tvTemperature = (TextView) itemView.findViewById(R.id.temperature);
            tvTotalSpace = (TextView) itemView.findViewById(R.id.total_space);
            tvUsedSpace = (TextView) itemView.findViewById(R.id.used_space);
            tvUseTime = (TextView) itemView.findViewById(R.id.use_time);
            tvUnit = (TextView) itemView.findViewById(R.id.unit);
            tvTotalUnit = (TextView) itemView.findViewById(R.id.total_unit);

            rlBeforeExpand = (RelativeLayout) itemView.findViewById(R.id.before_expand);
            // One shared listener serves the collapsed header, the expanded header, the format row
            // and the SMART row, and tells them apart by view id.
            rlBeforeExpand.setOnClickListener(onClickListener);
            rlAfterExpand = (RelativeLayout) itemView.findViewById(R.id.after_expand);
            rlAfterExpand.setOnClickListener(onClickListener);
            rlFormat = (RelativeLayout) itemView.findViewById(R.id.rl_format);
            rlFormat.setOnClickListener(onClickListener);
            tvDiskType = (TextView) itemView.findViewById(R.id.tv_disk_type);
            tvSmartStatus = (TextView) itemView.findViewById(R.id.tv_smart_status);
            tvDiskSector = (TextView) itemView.findViewById(R.id.tv_disk_sector);
            tvFormat = (TextView) itemView.findViewById(R.id.format_disk);
            llDetail = (LinearLayout) itemView.findViewById(R.id.detail);
            llSmartStatus = (LinearLayout) itemView.findViewById(R.id.ll_smart_status);
            llSmartStatus.setOnClickListener(onClickListener);
            imgArrow = (ImageView) itemView.findViewById(R.id.arrow);
            dot = (DotLoadingTextView) itemView.findViewById(R.id.tv_dot);
            rlProgress = (RelativeLayout) itemView.findViewById(R.id.rl_progress);
            progressBar = (ProgressBar) itemView.findViewById(R.id.format_progress);
            tvProgress = (TextView) itemView.findViewById(R.id.tv_progress);

            tvUnknown1 = (TextView) itemView.findViewById(R.id.unknown1);
            tvUnknown2 = (TextView) itemView.findViewById(R.id.unknown2);
            tvUnknown4 = (TextView) itemView.findViewById(R.id.unknown4);

            llTempture = (LinearLayout)itemView.findViewById(R.id.ll_temperature);
            llSpace = (LinearLayout)itemView.findViewById(R.id.ll_space);

            if (!isAdmin){
                rlFormat.setVisibility(View.GONE);
            }
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.before_expand:
                        // The two header layouts swap visibility, so exactly one of them is
                        // visible after each tap, and the details follow the expanded one.
                        rlAfterExpand.setVisibility(View.VISIBLE);
                        llDetail.setVisibility(View.VISIBLE);
                        rlBeforeExpand.setVisibility(View.GONE);
                        break;
                    case R.id.after_expand:
                        rlAfterExpand.setVisibility(View.GONE);
                        llDetail.setVisibility(View.GONE);
                        rlBeforeExpand.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rl_format:
                        showCheckPwdDialog();
                        break;
                    case R.id.ll_smart_status:
                        // The host shows its loading state before the request; loadFinish is
                        // called from both callbacks of showSmartInfo.
                        if (mContext instanceof LoadInterface){
                            ((LoadInterface) mContext).loadStart();
                        }
                        showSmartInfo();
                        break;
                }
            }
        };

        private void showCheckPwdDialog() {
            final RenameDialog reNameDialog = new RenameDialog(mContext, RenameDialog.TYPE_PASSWORD);
            reNameDialog.show();
            reNameDialog.setConfirmBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pwd = reNameDialog.getFilename();
                    // An empty password only shows a toast and leaves the dialog open for another
                    // try.
                    if (TextUtils.isEmpty(pwd)) {
                        ToastUtil.showShortToast(R.string.password_cannot_be_empty);
                        return;
                    }
                    // The dialog is dismissed before the check, so the confirm dialog from
                    // checkPwd appears without it.
                    reNameDialog.dismiss();
                    checkPwd(pwd);

                }
            });
            reNameDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reNameDialog.closeSoftInput();
                    reNameDialog.dismiss();
                }
            });
        }

        private void checkPwd(String pwd){
            // The password check reuses the format callback type: success opens the format
            // confirmation, and failure is reported as a network error.
            DiskManager.getInstance().checkPwd(mContext, pwd, new DiskManager.FormatCallback() {
                @Override
                public void onFormatSuccess() {
                    showFormatConfirmDialog();
                }

                @Override
                public void onFormatFail() {
                    ToastUtil.showShortToast(R.string.network_error);
                }
            });
        }

        private void startFormatForNonProgress(String diskType) {
            // Both the text and its row are disabled so the format cannot be started twice while
            // this request is pending; FormatCallback restores the row afterwards.
            tvFormat.setEnabled(false);
            rlFormat.setEnabled(false);
            tvFormat.setText(mContext.getString(R.string.formatting));
            DiskManager.getInstance().formatWholeDisk(mContext, true, diskType, new FormatCallback(diskType));
        }

        private void startFormatForProgress(String diskType) {
            // The percentage bar replaces the format row and starts at 0%. The first progress poll
            // is sent 2 seconds after the format request.
            rlFormat.setVisibility(View.GONE);
            rlProgress.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            tvProgress.setText("0%");
            DiskManager.getInstance().formatWholeDisk(mContext, true, diskType, new FormatCallback(diskType));
            handler.sendEmptyMessageDelayed(0,2000);
        }

        /**
         * Keeps the disk type of the format request. Both outcomes stop the progress poll before
         * anything else, so polling ends even when the activity is finishing and the views are
         * left untouched.
         */
        private class FormatCallback implements DiskManager.FormatCallback {
            private String diskType;
            FormatCallback(String diskType) {
                this.diskType = diskType;
            }
            @Override
            public void onFormatSuccess() {
                ToastUtil.showLongToast(mContext.getString(R.string.formatting_success));
                KLog.e("wzy6 onFormatSuccess: ",mContext.getString(R.string.formatting_success));
                handler.removeCallbacksAndMessages(null);
                if (mContext instanceof Activity && ((Activity)mContext).isFinishing()){
                    return;
                }
                // Recording success keeps the format button disabled on this and later binds until
                // the host reloads the list.
                isFormatSuccess = true;
                rlFormat.setVisibility(View.VISIBLE);
                rlProgress.setVisibility(View.GONE);
                stopFormatLoading();
                // The host reloads the disk list so the cards reflect the formatted state.
                if(mContext instanceof LoadInterface){
                    ((LoadInterface) mContext).restartLoad();
                }
            }

            @Override
            public void onFormatFail() {
                // The failure text is picked through StringDeviceUitl with -1 as its second
                // argument, rather than read directly from resources.
                ToastUtil.showLongToast(StringDeviceUitl.getStringByDevice(R.string.formatting_fail_h100,-1));
                handler.removeCallbacksAndMessages(null);
                if (mContext instanceof Activity && ((Activity)mContext).isFinishing()){
                    return;
                }
                rlFormat.setVisibility(View.VISIBLE);
                rlProgress.setVisibility(View.GONE);
                stopFormatLoading();
                if(mContext instanceof LoadInterface){
                    ((LoadInterface) mContext).restartLoad();
                }
            }
        }

        public void bindData(HSHardDiskManagementBeanList.HSHardDiskManagementBean bean) {
            mBean = bean;
            tvLabel.setText(getDiskShownName(mBean.getDiskType()));
            tvStatus.setText(getDiskStatus(bean));
            // Disk status "2" is treated as formatting in progress: unknown placeholders are
            // shown, and either the progress poll restarts after 1 second or the dot animation
            // runs. The temperature, space and SMART steps below set the same views again, so they
            // decide the final visibility.
            if (mBean.getDiskStatus().equals("2")){
                tvUnknown1.setVisibility(View.VISIBLE);
                tvUnknown2.setVisibility(View.VISIBLE);
                tvUnknown4.setVisibility(View.VISIBLE);
                llTempture.setVisibility(View.GONE);
                llSpace.setVisibility(View.GONE);
                llSmartStatus.setVisibility(View.GONE);
                if (version == VERSION_PROGRESS){
                    handler.sendEmptyMessageDelayed(0,1000);
                }else {
                    tvFormat.setEnabled(false);
                    rlFormat.setEnabled(false);
                    tvFormat.setText(mContext.getString(R.string.formatting));
                    startFormatLoading();
                }
            }else {
                // Any other status resets the label and animation, and re-enables formatting only
                // if this holder has not yet recorded a successful format.
                tvFormat.setText(mContext.getString(R.string.format));
                stopFormatLoading();
                if (isFormatSuccess){
                    rlFormat.setEnabled(false);
                    tvFormat.setEnabled(false);
                }else {
                    rlFormat.setEnabled(true);
                    tvFormat.setEnabled(true);
                }
            }

            // The status line is hidden when getDiskStatus returned an empty string, for example
            // status "0", "2" or "4" on a disk that is not asleep.
            tvStatus.setVisibility(tvStatus.getText().equals("") ? View.GONE : View.VISIBLE);
            tvModel.setText(bean.getDiskModel());
            // Each field is compared with the localized unknown text, so the device data is
            // expected to hold that same text for missing values.
            if (mBean.getDiskTemp().equals(mContext.getString(R.string.unkonwn))){
                llTempture.setVisibility(View.GONE);
                tvUnknown1.setVisibility(View.VISIBLE);
            }else {
                tvTemperature.setText(bean.getDiskTemp());
                llTempture.setVisibility(View.VISIBLE);
                tvUnknown1.setVisibility(View.GONE);
            }
            if (mBean.getDiskRuntime().equals(mContext.getString(R.string.unkonwn))){
                tvUseTime.setText(mContext.getString(R.string.disk_unkonwn));
            }else {
                tvUseTime.setText(mContext.getString(R.string.use_time, bean.getDiskRuntime()));
            }
            // The used value is split without an unknown check, unlike the total below, so it must
            // always be a numeric byte count.
            tvUsedSpace.setText(getSplitSpace(bean.getUsed())[0]);
            tvUnit.setText(String.format(mContext.getString(R.string.hard_disk_manage_unit), getSplitSpace(bean.getUsed())[1]));
            if (!bean.getTotalSpace().equals(mContext.getString(R.string.unkonwn))){
                tvTotalSpace.setText(getSplitSpace(bean.getTotalSpace())[0]);
                tvTotalUnit.setText(getSplitSpace(bean.getTotalSpace())[1]);
                llSpace.setVisibility(View.VISIBLE);
                tvUnknown2.setVisibility(View.GONE);
            }else {
                llSpace.setVisibility(View.GONE);
                tvUnknown2.setVisibility(View.VISIBLE);
            }
            tvDiskType.setText(bean.getDiskForm());
            if (mBean.getBadBlocks().equals(mContext.getString(R.string.unkonwn))){
                tvDiskSector.setText(mContext.getString(R.string.disk_unkonwn));
            }else {
                tvDiskSector.setText(String.format(mContext.getString(R.string.bad_sector),bean.getBadBlocks()));
            }
            // The success check is repeated at the end because the status branch above may have
            // re-enabled the format row.
            bindSmartStatus(bean.getSmartStatus());
            if (isFormatSuccess){
                rlFormat.setEnabled(false);
                tvFormat.setEnabled(false);
            }
        }

        private void bindSmartStatus(String smartStatus) {
            // An unknown SMART status swaps the row for its placeholder. Otherwise the row shows
            // normal or abnormal, and only a value other than normal makes the row clickable with
            // an arrow to open details.
            if (smartStatus.equals(mContext.getString(R.string.unkonwn))){
                llSmartStatus.setVisibility(View.GONE);
                tvUnknown4.setVisibility(View.VISIBLE);
            }else {
                llSmartStatus.setVisibility(View.VISIBLE);
                tvUnknown4.setVisibility(View.GONE);
                tvSmartStatus.setText(getSmartStatus(smartStatus));
                tvSmartStatus.setTextColor(getSmartStatusTextColor(smartStatus));
                llSmartStatus.setClickable(!smartStatus.equals("normal"));
                imgArrow.setVisibility(smartStatus.equals("normal") ? View.GONE : View.VISIBLE);
            }
        }

        private void startFormatLoading(){
            dot.startLoading();
        }

        private void stopFormatLoading() {
            dot.stopLoading();
        }

        private String getSmartStatus(String smartStatus) {
            // Any value other than normal, not just abnormal, is shown as abnormal.
            switch (smartStatus) {
                case "normal":
                    return mContext.getString(R.string.normal);
                case "abnormal":
                default:
                    return mContext.getString(R.string.abnormal);
            }
        }

        /**
         * A sleeping disk shows only the sleep label, whatever its status. Example: power "1" with
         * status "1" gives the sleep text, not read-only. Status "3" and any unlisted status give
         * unrecognized.
         */
        private String getDiskStatus(HSHardDiskManagementBeanList.HSHardDiskManagementBean mBean) {
            String power = getDiskPower(mBean.getDiskPower());
            if (power.equals(mContext.getString(R.string.h100_sleep))){
                return mContext.getString(R.string.h100_sleep);
            }else {
                switch (mBean.getDiskStatus()){
                    case "0":
                    case "2":
                    case "4":
                        return "";
                    case "1":
                        return mContext.getString(R.string.only_read);
                    case "3":
                    default:
                       return mContext.getString(R.string.unrecognized);
                }
            }
        }

        private String getDiskPower(String diskPower) {
            // Only power "0" counts as awake; "1" and any other value map to the sleep label
            // checked by getDiskStatus.
            switch (diskPower){
                case "0":
                    return mContext.getString(R.string.normal);
                case "1":
                default:
                    return mContext.getString(R.string.h100_sleep);
            }
        }

        private int getSmartStatusTextColor(String smartStatus) {
            // Uses the Resources.getColor overload without a theme; normal status gets the regular
            // text color and every other value gets the warning color.
            return mContext.getResources().getColor(smartStatus.equals("normal") ?
                    R.color.C444444 : R.color.warning_text);
        }



        private void showSmartInfo() {
            // Requests SMART data for this row's disk by name from the gateway's config endpoint.
            // An empty gateway address returns without a request.
            String url = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            String acess_token = ToolUtils.getH100Token();
            if (TextUtils.isEmpty(url)){
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", acess_token);
            params.put("action", "get_smart_info");
            params.put("disk_name", mBean.getDiskName());
            url = url + "/rest/1.1/config";
            HSH100OKHttp.getInstance().get(null, url, params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A finishing activity stops handling here, before loadFinish and before any
                    // view or toast work.
                    if (mContext instanceof Activity && ((Activity)mContext).isFinishing()){
                        return;
                    }
                    if (mContext instanceof LoadInterface){
                        ((LoadInterface) mContext).loadFinish();
                    }
                    KLog.e("wzy6 SmartInfo: ",response.toString());
                    Type type = new TypeToken<HSSmartInfo>(){}.getType();
                    // The JSON object is re-serialized and parsed into HSSmartInfo. An empty
                    // smart_info list gives a toast instead of the detail screen.
                    HSSmartInfo hsSmartInfo = new Gson().fromJson(response.toString(), type);
                    KLog.e("wzy6 showSmartInfo: ",hsSmartInfo.getSmart_info().toString());
                    if (hsSmartInfo.getSmart_info().size() == 0){
                        ToastUtil.showShortToast(mContext.getString(R.string.no_info));
                    }else {
                        Intent intent = new Intent(mContext, HSH100SmartInfoActivity.class);
                        // The parsed info travels through the HSApplication instance, and the
                        // intent carries no extras.
                        HSApplication.getInstance().setHsSmartInfo(hsSmartInfo);
                        mContext.startActivity(intent);
                    }

                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    if (mContext instanceof Activity && ((Activity)mContext).isFinishing()){
                        return;
                    }
                    if (mContext instanceof LoadInterface){
                        ((LoadInterface) mContext).loadFinish();
                    }
                    // Timeouts are recognized by the exception class name appearing in the error
                    // text, and get their own message.
                    if (errorResponse.contains("java.net.SocketTimeoutException")){
                        ToastUtil.showShortToast(mContext.getString(R.string.network_timeout));
                    }else {
                        ToastUtil.showShortToast(mContext.getString(R.string.get_info_error));
                    }
                }
            });
        }

        /**
         * Splits the formatted size into number and unit around the first "B". Example: "1.5GB"
         * has B at index 4; the preceding 'G' is not a digit, so the result is ["1.5", "G"]. For
         * "512B" the preceding '2' is a digit, so the result is ["512", "B"]. The input must parse
         * as a long, and the formatted text must contain "B" after at least one character.
         */
        private String[] getSplitSpace(String space) {
            String[] result = new String[2];
            String formatSize = ToolUtils.formatSize(mContext, Long.valueOf(space));
            int b = formatSize.indexOf("B");
            if (Character.isDigit(formatSize.charAt(b-1))){
                result[1] = "B";
                result[0] = formatSize.substring(0,b);
            }else {
                result[1] = formatSize.charAt(b-1)+"";
                result[0] = formatSize.substring(0,b-1);
            }
            return result;
        }

        private String getDiskShownName(String diskType) {
            // disk_a and disk_b get numbered names and any other type gets the generic disk name;
            // the confirm dialog uses the same name.
            if (diskType.equals("disk_a")) {
                return mContext.getString(R.string.disk1);
            } else if (diskType.equals("disk_b")) {
                return mContext.getString(R.string.disk2);
            } else {
                return mContext.getString(R.string.disk);
            }
        }

        private void showFormatConfirmDialog() {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setMessage(String.format(mContext.getString(R.string.formatting_clear_all_tip), getDiskShownName(mBean.getDiskType())));
            builder.setPositiveButton(mContext.getString(R.string.format),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The dot animation starts for both flows. The version field then
                            // picks the button-disabling flow or the percentage bar flow.
                            startFormatLoading();
                            if (version == VERSION_NON_PROGRESS){
                                startFormatForNonProgress(mBean.getDiskType());
                            }else {
                                startFormatForProgress(mBean.getDiskType());
                            }
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(mContext.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }

        /**
         * Asks the gateway for the format progress of all disks (mode "0"). Each poll tick sends
         * one request, and a failure shows a toast and passes the status code to HSH100Util, while
         * the handler keeps polling.
         */
        private void queryFormatProgress() {
            String url = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            String acess_token = ToolUtils.getH100Token();
            if (TextUtils.isEmpty(url)){
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", acess_token);
            params.put("action", "get_progress_of_format");
            params.put("mode", "0");
            url = url + "/rest/1.1/config";
            HSH100OKHttp.getInstance().get(null, url, params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.e("wzy6 FormatProgress: ", response.toString());
                    if (mContext instanceof Activity && ((Activity)mContext).isFinishing()){
                        return;
                    }
                    Type type = new TypeToken<FormatProgressList>(){}.getType();
                    // A response without a list is ignored, and the next tick tries again.
                    list = new Gson().fromJson(response.toString(), type);
                    if (list.getList() == null){
                        return;
                    }
                    updateProgress();
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    KLog.e("wzy6 FormatProgress: ", errorResponse);
                    ToastUtil.showShortToast(R.string.network_anomaly);
                    HSH100Util.responseFailureProc(mContext, statusCode);
                }
            });
        }

        private void updateProgress() {
            // Only the entry whose disk type matches this holder's bean updates the card, so each
            // holder reacts to its own disk in the shared list.
            for (final FormatProgressList.ListBean bean : list.getList()) {
                if (bean.getDisk_type().equals(mBean.getDiskType())){
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (version == VERSION_PROGRESS){
                                rlFormat.setVisibility(View.GONE);
                                rlProgress.setVisibility(View.VISIBLE);
                                progressBar.setProgress(bean.getProgress());
                                tvProgress.setText(bean.getProgress()+"%");
                                // Flag "2" marks a finished format. Polling stops and the format
                                // row returns, disabled, because isFormatSuccess is set.
                                if (bean.getFlag().equals("2")) {
                                    if (mContext instanceof Activity && ((Activity)mContext).isFinishing()){
                                        return;
                                    }
                                    isFormatSuccess = true;
                                    rlFormat.setVisibility(View.VISIBLE);
                                    rlProgress.setVisibility(View.GONE);
                                    rlFormat.setEnabled(false);
                                    tvFormat.setEnabled(false);
                                    stopFormatLoading();
                                    handler.removeCallbacksAndMessages(null);
                                    if (mContext instanceof LoadInterface){
                                        // The reload is posted after removeCallbacksAndMessages,
                                        // so it survives that clear and runs 1 second later
                                        // through the same handler.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((LoadInterface)mContext).restartLoad();
                                            }
                                        },1000);
                                    }
                                }
                            }else {
                                // In this flow no percentage is shown; only flag "2" changes the
                                // card, resetting the label and stopping the dot animation.
                                if (bean.getFlag().equals("2")) {
                                    if (mContext instanceof Activity && ((Activity)mContext).isFinishing()){
                                        return;
                                    }
                                    isFormatSuccess = true;
                                    rlFormat.setVisibility(View.VISIBLE);
                                    rlProgress.setVisibility(View.GONE);
                                    rlFormat.setEnabled(false);
                                    tvFormat.setEnabled(false);

                                    tvFormat.setText(mContext.getString(R.string.format));
                                    stopFormatLoading();
                                    handler.removeCallbacksAndMessages(null);
                                    if (mContext instanceof LoadInterface){
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((LoadInterface)mContext).restartLoad();
                                            }
                                        },1000);
                                    }
                                }
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Implemented by the host context to show or hide a loading state around the SMART request and
     * to reload the disk list after a format ends.
     */
    public interface LoadInterface{
        public void loadStart();//开始加载
        public void loadFinish();//结束
        public void restartLoad();//重新加载
    }
}
