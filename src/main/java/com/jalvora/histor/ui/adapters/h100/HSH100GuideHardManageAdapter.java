/*
 * Shows one row per hard disk from an HSHardDiskManagementBeanList, with name, status text, model,
 * capacity and a format button. A null disk name turns the row into a "no disk" placeholder.
 * Otherwise the row shows the disk's details, and the disk status decides whether the button
 * offers formatting, shows the formatting label, or is hidden. Tapping the button opens a
 * confirmation dialog, and confirming calls DiskManager.formatWholeDisk with a callback bound to
 * that disk type. On success, the callback records the type in the adapter-wide mFormattedDisks
 * set, so later binds keep the button disabled, and asks a LoadInterface context to restart
 * loading.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSHardDiskManagementBeanList;
import com.jalvora.histor.filesmodel.h100.DiskManager;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.HashSet;
import java.util.Set;

/**
 * H100初始式样适配器
 */

public class HSH100GuideHardManageAdapter extends RecyclerView.Adapter {

    /**
     * Read through getDisk_list() both for the count and for each bind, so it must be non-null
     * once the RecyclerView queries the adapter.
     */
    private HSHardDiskManagementBeanList mData;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Holds the disk types, as returned by getDiskType, that formatted successfully while this
     * adapter existed. Because the set belongs to the adapter rather than to one holder, the state
     * survives recycling.
     */
    private final Set<String> mFormattedDisks = new HashSet<>();

    public HSH100GuideHardManageAdapter(Context context, HSHardDiskManagementBeanList data) {
        mContext = context;
        mData = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = inflater.inflate(R.layout.layout_guide_hard_disk_manage_item, parent, false);
        holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bindData(mData.getDisk_list().get(position));
        }
    }

    /**
     * Only swaps the reference; the caller must send a notify call for the rows to change.
     */
    public void setData(HSHardDiskManagementBeanList data) {
        mData = data;
    }

    /**
     * isFormatSuccess is taken from the adapter's set of formatted disk types on every bind, so it
     * follows the disk when RecyclerView rebinds the view to another position.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tvName;
        private TextView tvStatus;
        private TextView tvModel;
        private TextView tvTotalSpace;
        private TextView tvFormat;
        private LinearLayout llName;
        private RelativeLayout root;
        private View line;
        /**
         * Default text size in pixels, captured before any bind so a row reused after the 17sp
         * placeholder can be restored exactly.
         */
        private float mDefaultTotalSpaceSize;

        private HSHardDiskManagementBeanList.HSHardDiskManagementBean mBean;
        /**
         * 格式化是否成功
         */
        private boolean isFormatSuccess;


        public ItemViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.imgDisk);
            tvName = (TextView) itemView.findViewById(R.id.name);
            tvStatus = (TextView) itemView.findViewById(R.id.status);
            tvModel = (TextView) itemView.findViewById(R.id.model);
            tvTotalSpace = (TextView) itemView.findViewById(R.id.total_space);
            tvFormat = (TextView) itemView.findViewById(R.id.tvFormat);
            llName = (LinearLayout)itemView.findViewById(R.id.ll_name);
            line = itemView.findViewById(R.id.line);
            root = (RelativeLayout)itemView.findViewById(R.id.root);
            mDefaultTotalSpaceSize = tvTotalSpace.getTextSize();
            // Attached once per holder; the dialog reads mBean when clicked, so it acts on
            // whatever disk the holder shows at that moment.
            tvFormat.setOnClickListener(onClickListener);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tvFormat:
                        showFormatConfirmDialog();
                        break;
                }
            }
        };

        public void bindData(HSHardDiskManagementBeanList.HSHardDiskManagementBean bean) {

            mBean = bean;
            String diskType = mBean.getDiskName();

            // Placeholder row: everything below is skipped. Holders are recycled, so the normal
            // branch has to re-enable and re-show each view this branch disables or hides.
            if (diskType == null){
                root.setEnabled(false);
                img.setEnabled(false);
                llName.setVisibility(View.GONE);
                tvModel.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                tvFormat.setVisibility(View.GONE);

                tvTotalSpace.setText(mContext.getString(R.string.had_no_disk));
                tvTotalSpace.setTextSize(17);
                return;
            }
            root.setEnabled(true);
            img.setEnabled(true);
            llName.setVisibility(View.VISIBLE);
            tvModel.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tvFormat.setVisibility(View.VISIBLE);
            // setTextSize(17) in the placeholder branch uses sp units; restoring in raw pixels
            // undoes it without rounding.
            tvTotalSpace.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTotalSpaceSize);
            isFormatSuccess = mFormattedDisks.contains(mBean.getDiskType());
            tvName.setText(getDiskShownName(mBean.getDiskType()));
            tvStatus.setText(getDiskStatus(bean.getDiskStatus()));

            // Status must not be null, since a switch on a null String throws
            // NullPointerException. "2" shows the formatting label, "0" hides the button, and any
            // other value offers formatting unless this disk was already formatted successfully.
            String status = bean.getDiskStatus();
            switch (status) {
                case "2":
                    tvFormat.setText(mContext.getString(R.string.formatting));
                    break;
                case "0":
                    tvFormat.setVisibility(View.GONE);
                    break;
                default:
                    tvFormat.setText(mContext.getString(R.string.format));
                    if (isFormatSuccess) {
                        tvFormat.setEnabled(false);
                    } else {
                        tvFormat.setEnabled(true);
                    }
                    break;
            }

            // Hides the status text whenever getDiskStatus produced an empty string, which happens
            // for statuses "0", "2" and "4".
            tvStatus.setVisibility(tvStatus.getText().equals("") ? View.GONE : View.VISIBLE);
            tvModel.setText(bean.getDiskModel());

            // Only the exact localized "unknown" string is shown as it is; any other value must
            // parse as a long, or Long.valueOf throws NumberFormatException.
            if (!bean.getTotalSpace().equals(mContext.getString(R.string.unkonwn))){
                tvTotalSpace.setText(String.format(mContext.getString(R.string.capacity_for_format),ToolUtils.formatSize(mContext,Long.valueOf(bean.getTotalSpace()))));
            }else {
                tvTotalSpace.setText(String.format(mContext.getString(R.string.capacity_for_format), String.valueOf(bean.getTotalSpace())));
            }

            if (isFormatSuccess) {
                tvFormat.setEnabled(false);
            }
        }

        /**
         * Maps "0", "2" and "4" to no text, "1" to the read-only label, and "3" or any other value
         * to the unrecognized label. A null status throws, because switch on a null String throws.
         */
        private String getDiskStatus(String status) {
            String statusStr = "";
            switch (status) {
                case "0":
                case "2":
                case "4":
                    statusStr = "";
                    break;
                case "1":
                    statusStr = mContext.getString(R.string.only_read);
                    break;
                case "3":
                default:
                    statusStr = mContext.getString(R.string.unrecognized);
                    break;
            }
            return statusStr;
        }

        /**
         * Returns the normal label only for "0"; "1" or any other value falls back to the sleep
         * label.
         */
        private String getDiskPower(String power) {
            int value = -1;
            switch (power) {
                case "0":
                    value = 0;
                    break;
                case "1":
                    value = 1;
                    break;
            }
            return value == 0 ? mContext.getString(R.string.normal) : mContext.getString(R.string.h100_sleep);
        }

        /**
         * Maps "disk_a" and "disk_b" to their numbered names and any other type to the generic
         * disk name; a null type throws on equals.
         */
        private String getDiskShownName(String diskType) {
            if (diskType.equals("disk_a")) {
                return mContext.getString(R.string.disk1);
            } else if (diskType.equals("disk_b")) {
                return mContext.getString(R.string.disk2);
            }
            return mContext.getString(R.string.disk);
        }

        /**
         * 非进度条方式格式化
         */
        private void startFormatForNonProgress(final String diskType) {
            // Disables the button and shows the formatting label before the request starts, so the
            // same row cannot start a second format meanwhile.
            tvFormat.setEnabled(false);
            tvFormat.setText(mContext.getString(R.string.formatting));
            DiskManager.getInstance().formatWholeDisk(mContext, true, diskType, new FormatCallback(diskType));
        }

        /**
         * Stores the disk type it was created for, so success records that type even if the holder
         * has since been rebound to another disk.
         */
        private class FormatCallback implements DiskManager.FormatCallback {
            private String diskType;
            FormatCallback(String diskType) {
                this.diskType = diskType;
            }
            @Override
            public void onFormatSuccess() {
                // The toast appears before the finishing check, so it shows even when the activity
                // is closing.
                ToastUtil.showLongToast(getDiskShownName(diskType) + mContext.getString(R.string.formatting_success));
                KLog.e("wzy6 onFormatSuccess: ", mContext.getString(R.string.formatting_success));
                if (mContext instanceof Activity){
                    // Stops before touching views or adapter state when the activity is finishing.
                    if (((Activity) mContext).isFinishing()){
                        return;
                    }
                }
                isFormatSuccess = true;
                // Recording the type here is what keeps the format button disabled for this disk
                // on every later bind.
                mFormattedDisks.add(diskType);
                stopFormatLoading();
                // Only contexts that implement LoadInterface are asked to reload; any other
                // context keeps its current list.
                if (mContext instanceof LoadInterface){
                    ((LoadInterface) mContext).restartLoad();
                }
            }
            @Override
            public void onFormatFail() {
                ToastUtil.showLongToast(StringDeviceUitl.getStringByDevice(R.string.formatting_fail_h100, -1));
                if(mContext instanceof Activity){
                    if (((Activity) mContext).isFinishing()){
                        return;
                    }
                }
                stopFormatLoading();
            }
        }

        /**
         * The message names the disk currently bound, and the positive button reads mBean again at
         * click time to pick the disk to format.
         */
        private void showFormatConfirmDialog() {

            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.disk_format));
            builder.setMessage(String.format(mContext.getString(R.string.format_message_for_format_string), getDiskShownName(mBean.getDiskType())));
            builder.setPositiveButton(mContext.getString(R.string.format), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startFormatLoading();
                    startFormatForNonProgress(mBean.getDiskType());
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

        private void startFormatLoading() {
        }

        /**
         * Both branches reset the label to the format text. The button is re-enabled only when no
         * success was recorded on this holder.
         */
        private void stopFormatLoading() {
            if (!isFormatSuccess) {
                tvFormat.setText(mContext.getString(R.string.format));
                tvFormat.setEnabled(true);
            } else {
                tvFormat.setText(mContext.getString(R.string.format));
                tvFormat.setEnabled(false);
            }
        }
    }

    /**
     * Throws if no data was supplied, because mData is read without a null check.
     */
    @Override
    public int getItemCount() {
        return mData.getDisk_list().size();
    }

    /**
     * Within this adapter, only restartLoad is called, after a successful format.
     */
    public interface LoadInterface {
        void loadStart();
        void loadFinish();
        void restartLoad();
    }
}
