/*
 * Shows a mixed list of file-transfer tasks and internal backup/copy tasks in a RecyclerView, with
 * a different row layout for running, finished and failed tasks. getItemViewType reads each task's
 * status code and picks a row kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands the task to that holder's bindData. Every holder splits on
 * isInternalTask: external tasks show their source and target devices, while internal tasks show
 * the w100 label on both sides and may load a thumbnail from the gateway. The edit flag and the
 * two stored preference strings are shared by all holders, and refresh re-binds every row after
 * the edit flag changes.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.transferlist.HSTaskManageInfo;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferInfo;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import java.util.List;

public class TaskTransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private boolean mIsSelect = false;
    private Context mContext;
    private List<HSTaskManageInfo> mData;
    private boolean isEdit = false;
    /**
     * Token read once in the constructor and placed in the gateway thumbnail URL; defaults to an
     * empty string when the preference is not set.
     */
    private String w100AccessToken;
    /**
     * Base gateway address, also read once at construction, so later changes to the preference
     * only take effect in a newly created adapter.
     */
    private String saveGatewayHttp;

    /**
     * Row kinds returned by getItemViewType and checked in onCreateViewHolder; getItemViewType
     * itself never returns FILE_ERROR.
     */
    public static final int TRANSFERRING = 1;
    public static final int FINISHED = 2;
    public static final int FILE_ERROR = 3;
    public static final int BACKUP_ERROR = 4;

    public TaskTransferAdapter(Context context, List<HSTaskManageInfo> taskManageInfos){
        inflater = LayoutInflater.from(context);
        mContext = context;
        mData = taskManageInfos;

        // Both values come from SharedPreferences with "" as the default, so a missing value gives
        // a thumbnail URL with an empty host part or an empty token.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
        saveGatewayHttp = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttp", "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        // FINISHED and FILE_ERROR both get the finished layout and a FinishedViewHolder, and
        // BACKUP_ERROR gets the error layout with a FileErrorViewHolder.
        if (viewType == TRANSFERRING) { // transferring
            convertView = inflater.inflate(R.layout.item_taskmanager_transfer, parent, false);
            return new TransferringViewHolder(convertView);
        } else if (viewType == FINISHED){ // finished
            convertView = inflater.inflate(R.layout.item_taskmanager_finished, parent, false);
            return new FinishedViewHolder(convertView);
        } else if (viewType == FILE_ERROR) { // fileError
            convertView = inflater.inflate(R.layout.item_taskmanager_finished, parent, false);
            return new FinishedViewHolder(convertView);
        } else if (viewType == BACKUP_ERROR) { // fileError
            convertView = inflater.inflate(R.layout.item_backup_task_file_error, parent, false);
            return new FileErrorViewHolder(convertView);
        }
        return null;
    }

    /**
     * 绑定ViewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class rather than by view type, so the two kinds that share
        // FinishedViewHolder are bound the same way.
        if (mData.size() > 0) {
            if (holder instanceof TransferringViewHolder) {
                ((TransferringViewHolder)holder).bindData(mData.get(position));
            } else if (holder instanceof FinishedViewHolder) {
                ((FinishedViewHolder)holder).bindData(mData.get(position));
            } else if (holder instanceof FileErrorViewHolder) {
                ((FileErrorViewHolder)holder).bindData(mData.get(position));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Internal and external tasks use the same codes (0 running, 4 finished, 5 error) but read
        // them from different getters; any other code falls through to TRANSFERRING, so an
        // internal task with status 3 gets a transferring row that shows the waiting text.
        HSTaskManageInfo taskManageInfo = mData.get(position);
        if (taskManageInfo.isInternalTask()) {
            // For internal tasks the stored info must be an HSInternalTaskInfo, or this cast
            // throws.
            HSInternalTaskInfo internalTaskInfo = (HSInternalTaskInfo)(taskManageInfo.getTransferInfo());
            if (internalTaskInfo.getTaskStatus() == 0) {
                return TRANSFERRING;
            } else if (internalTaskInfo.getTaskStatus() == 4) {
                return FINISHED;
            } else if (internalTaskInfo.getTaskStatus() == 5) {
                return BACKUP_ERROR;
            }
        } else {
            TransferInfo transferInfo = taskManageInfo.getTransferInfo();
            if (transferInfo.getState() == 0) {
                return TRANSFERRING;
            } else if (transferInfo.getState() == 4) {
                return FINISHED;
            } else if (transferInfo.getState() == 5) {
                return BACKUP_ERROR;
            }
        }

        return TRANSFERRING;
    }

    /**
     * 返回item个数
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Row for failed tasks; for external tasks the checkbox and the error icon are never shown
     * together.
     */
    public class FileErrorViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgFile;
        private ImageView cb;
        private TextView tvFileName;
        private TextView tvFromTo;
        private ImageView imgError;

        public FileErrorViewHolder(View itemView) {
            super(itemView);
            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            imgError = (ImageView) itemView.findViewById(R.id.img_error);
            cb = (ImageView) itemView.findViewById(R.id.cb);
        }

        public void bindData (HSTaskManageInfo taskManageInfo) {

            // For an external task, isSelectable decides the icon: selectable shows the checkbox
            // and hides the error mark, otherwise the reverse. The edit flag is not consulted
            // here.
            if (!taskManageInfo.isInternalTask()) {
                TransferInfo data = taskManageInfo.getTransferInfo();
                if (data.isSelectable()) {
                    cb.setVisibility(View.VISIBLE);
                    imgError.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.GONE);
                    imgError.setVisibility(View.VISIBLE);
                }

                tvFileName.setText(data.getFileName());
                tvFromTo.setText("( " + data.getFromDev() + "->" + data.getToDev() + " )");
                // Only the extension of the file name is used to choose the icon: images get the
                // picture icon, videos the video icon, and anything else the icon from
                // HSApplication.getFileIconId.
                String fileName = FileUtil.getExtensionName(data.getFileName());
                if (HSTypeResource.get().isImageFile(fileName)) { // 图片
                    Glide.with(mContext).load(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(fileName)) { // 视频
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(fileName)).into(imgFile);
                }
            } else {
                HSInternalTaskInfo data = (HSInternalTaskInfo)taskManageInfo.getTransferInfo();
                // For internal tasks the checkbox follows the edit flag, and a selected task also
                // hides the error mark.
                if (isEdit) {
                    cb.setVisibility(View.VISIBLE);
                } else {
                    cb.setVisibility(View.GONE);
                }

                if (taskManageInfo.isSelected()) {
                    cb.setImageResource(R.drawable.choose_file_selector);
                    imgError.setVisibility(View.GONE);
                } else {
                    cb.setImageResource(R.drawable.unchoose_file_selector);
                }

                tvFileName.setText(data.getTaskFileName());
                // Internal tasks run inside the same device, so the label is shown as both source
                // and target.
                tvFromTo.setText("( " + mContext.getString(R.string.w100) + "->" + mContext.getString(R.string.w100) + " )");
            }
        }
    }

    public class TransferringViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgFile;
        private ImageView cb;
        private TextView tvFileName;
        private TextView tvFromTo;
        private ProgressBar progress;
        private TextView tvTaskProcess;
        private LinearLayout llTransferError;
        private ImageView imgOperate;

        public TransferringViewHolder(View itemView) {
            super(itemView);
            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            tvTaskProcess = (TextView) itemView.findViewById(R.id.tv_task_process);
            llTransferError = (LinearLayout) itemView.findViewById(R.id.ll_transfer_error);
            imgOperate  = (ImageView) itemView.findViewById(R.id.img_operate);
            cb = (ImageView) itemView.findViewById(R.id.cb);
        }

        public void bindData (HSTaskManageInfo taskManageInfo) {
            if (!taskManageInfo.isInternalTask()) {
                // External tasks bound here must be HSTransferInfo instances, since the cast needs
                // getTaskFileName.
                HSTransferInfo data = (HSTransferInfo)taskManageInfo.getTransferInfo();
                // State 5 swaps in the error progress drawable and hides the percent text in
                // favour of the error layout; every other state restores the normal drawable, so a
                // recycled row does not keep the red bar.
                if (data.getState() == 5) { // 传输错误
                    llTransferError.setVisibility(View.VISIBLE);
                    tvTaskProcess.setVisibility(View.GONE);
                    progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.shape_progress_error_bar));
                } else {
                    llTransferError.setVisibility(View.GONE);
                    tvTaskProcess.setVisibility(View.VISIBLE);
                    progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.shape_progress_bar));
                }
                if (isEdit) {
                    cb.setVisibility(View.VISIBLE);
                } else {
                    cb.setVisibility(View.GONE);
                }

                if (taskManageInfo.isSelected()) {
                    cb.setImageResource(R.drawable.choose_file_selector);
                } else {
                    cb.setImageResource(R.drawable.unchoose_file_selector);
                }

                tvFileName.setText(data.getFileName());
                tvFromTo.setText("( " + data.getFromDev() + "->" + data.getToDev() + " )");
                // The task's progress value is cast to int before it goes to the bar.
                progress.setProgress((int) data.getProgress());
                progress.setVisibility(View.VISIBLE);

                Glide.with(mContext).load(R.mipmap.l_pause_nor).into(imgOperate);

                // The extension comes from getTaskFileName here, whereas the error row uses
                // getFileName.
                String fileName = FileUtil.getExtensionName(data.getTaskFileName());
                if (HSTypeResource.get().isImageFile(fileName)) { // 图片
                    Glide.with(mContext).load(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(fileName)) { // 视频
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(fileName)).into(imgFile);
                }
            } else {
                if (isEdit) {
                    cb.setVisibility(View.VISIBLE);
                } else {
                    cb.setVisibility(View.GONE);
                }

                if (taskManageInfo.isSelected()) {
                    cb.setImageResource(R.drawable.choose_file_selector);
                } else {
                    cb.setImageResource(R.drawable.unchoose_file_selector);
                }

                HSInternalTaskInfo data = (HSInternalTaskInfo)taskManageInfo.getTransferInfo();
                // Status 5 hides the error-free widgets with GONE; otherwise the progress bar
                // stays INVISIBLE so the row keeps its height without drawing a bar.
                if (data.getTaskStatus() == 5) { // 备份错误
                    llTransferError.setVisibility(View.VISIBLE);
                    tvTaskProcess.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                } else {
                    llTransferError.setVisibility(View.GONE);
                    tvTaskProcess.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.INVISIBLE);
                }
                tvFileName.setText(data.getTaskFileName());
                tvFromTo.setText("( " + mContext.getString(R.string.w100) + "->" + mContext.getString(R.string.w100) + " )");
                // This runs after the branch above, so the status text is always visible for
                // internal tasks, even when status 5 set it to GONE.
                tvTaskProcess.setVisibility(View.VISIBLE);
                // Status 0 shows the running text and 3 the waiting text; other codes leave the
                // text untouched.
                if (data.getTaskStatus() == 0) { // 备份状态 正在备份
                    tvTaskProcess.setText(mContext.getString(R.string.transferring));
                } else if (data.getTaskStatus() == 3) { // 等待下载
                    tvTaskProcess.setText(mContext.getString(R.string.wait_transfer));
                }

                Glide.with(mContext).load(R.mipmap.backup).crossFade().into(imgOperate);

                // The extra name is used directly as the extension, without
                // FileUtil.getExtensionName.
                String fileName = data.getTaskFileExtraName();
                if (HSTypeResource.get().isImageFile(fileName)) { // 图片

                    // Image thumbnails are fetched from the gateway: base address +
                    // "/rest/1.1/file?access_token=" + token +
                    // "&action=get_thumbnail&quality=1&path=" + source path, with the picture icon
                    // shown until the load finishes.
                    Glide.with(mContext).load(saveGatewayHttp + "/rest/1.1/file?access_token=" +
                            w100AccessToken + "&action=get_thumbnail&quality=1&path=" +
                            data.getTaskFileSource()).placeholder(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(fileName)) { // 视频
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(fileName)).into(imgFile);
                }
            }
        }
    }

    /**
     * Row for finished tasks, also used for the FILE_ERROR view type; it adds the file's formatted
     * size.
     */
    public class FinishedViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgFile;
        private ImageView cb;
        private TextView tvFileName;
        private TextView tvFromTo;
        private TextView tvFinishNum;

        public FinishedViewHolder(View itemView) {
            super(itemView);
            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            tvFinishNum = (TextView) itemView.findViewById(R.id.tv_finish_number);
            cb = (ImageView) itemView.findViewById(R.id.cb);
        }

        public void bindData (HSTaskManageInfo taskManageInfo) {
            if (!taskManageInfo.isInternalTask()) {
                HSTransferInfo data = (HSTransferInfo)taskManageInfo.getTransferInfo();
                if (isEdit) {
                    cb.setVisibility(View.VISIBLE);
                } else {
                    cb.setVisibility(View.GONE);
                }

                if (taskManageInfo.isSelected()) {
                    cb.setImageResource(R.drawable.choose_file_selector);
                } else {
                    cb.setImageResource(R.drawable.unchoose_file_selector);
                }

                tvFileName.setText(data.getFileName());
                tvFromTo.setText("( " + data.getFromDev() + "->" + data.getToDev() + " )");

                String fileName = FileUtil.getExtensionName(data.getTaskFileName());
                if (HSTypeResource.get().isImageFile(fileName)) { // 图片
                    Glide.with(mContext).load(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(fileName)) { // 视频
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(fileName)).into(imgFile);
                }

                // HSFileUtil.formatFromSize turns the raw byte count into the size text shown on
                // the row.
                tvFinishNum.setText(HSFileUtil.formatFromSize(data.getTaskFileSize()));
            } else {
                HSInternalTaskInfo data = (HSInternalTaskInfo)taskManageInfo.getTransferInfo();
                if (isEdit) {
                    cb.setVisibility(View.VISIBLE);
                } else {
                    cb.setVisibility(View.GONE);
                }

                if (taskManageInfo.isSelected()) {
                    cb.setImageResource(R.drawable.choose_file_selector);
                } else {
                    cb.setImageResource(R.drawable.unchoose_file_selector);
                }

                tvFileName.setText(data.getTaskFileName());
                tvFromTo.setText("( " + mContext.getString(R.string.w100) + "->" + mContext.getString(R.string.w100) + " )");

                // As in the transferring row, internal tasks take the extension from
                // getTaskFileExtraName and load image thumbnails through the gateway URL.
                String fileName = data.getTaskFileExtraName();

                if (HSTypeResource.get().isImageFile(fileName)) { // 图片
                    Glide.with(mContext).load(saveGatewayHttp + "/rest/1.1/file?access_token=" +
                            w100AccessToken + "&action=get_thumbnail&quality=1&path=" +
                            data.getTaskFileSource()).placeholder(R.mipmap.l_pic).into(imgFile);

                } else if (HSTypeResource.get().isVideoFile(fileName)) { // 视频
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(fileName)).into(imgFile);
                }
                tvFinishNum.setText(HSFileUtil.formatFromSize(data.getTaskFileSize()));
            }

        }
    }

    /**
     * Stores the edit flag that every holder reads for checkbox visibility, then rebinds all rows
     * so the change shows at once.
     */
    public void refresh(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }
}
