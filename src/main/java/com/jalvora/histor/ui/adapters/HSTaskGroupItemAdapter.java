/*
 * Turns a list of HSTaskManageInfo entries into RecyclerView rows for a task list. Each entry
 * wraps either a device transfer (TransferInfo) or an internal task (HSInternalTaskInfo, reached
 * by casting getTransferInfo). getItemViewType reads the entry's state or status code to pick a
 * row kind. onCreateViewHolder inflates the matching layout and registers the adapter as the row's
 * click listener, and onBindViewHolder passes the entry to that holder's bindData and stores the
 * position as the row's tag. Clicks read that tag back and forward the list and position to the
 * one registered listener, while the inner holders share the outer edit flag, context and the
 * gateway values read from preferences.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.transferlist.HSTaskManageInfo;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.util.List;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so holders arrive as plain
 * RecyclerView.ViewHolder and onBindViewHolder tells them apart with instanceof checks rather than
 * by view type.
 */
public class HSTaskGroupItemAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; FINISHED
     * and FILE_ERROR share one layout and one holder class.
     */
    public static final int TRANSFERRING = 1;
    public static final int FINISHED = 2;
    public static final int FILE_ERROR = 3;
    public static final int BACKUP_ERROR = 4;
    private LayoutInflater inflater;
    private Context mContext;
    private List<HSTaskManageInfo> mTaskManageLists;
    /**
     * Both gateway values are read once in the constructor with empty-string defaults and are used
     * only to build thumbnail URLs for internal image tasks, so a later change to the stored
     * preferences is not seen by an adapter that already exists.
     */
    private String w100AccessToken;
    private String saveGatewayHttp;
    /**
     * Single listener slot; addOnItemClickListener overwrites it, and while it is null onClick
     * does nothing.
     */
    private OnRecyclerItemClickListener mOnItemClickListener;
    /**
     * Assigned only in the constructor; when true every holder shows its selection image cb,
     * otherwise cb is set to GONE so it takes no space.
     */
    private boolean isEdit = false;

    /**
     * The list is stored by reference, so entries the caller adds or changes later appear once the
     * caller notifies the adapter.
     */
    public HSTaskGroupItemAdapter(Context mContext, List<HSTaskManageInfo> mTaskManageLists, boolean isEdit) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mTaskManageLists = mTaskManageLists;
        this.isEdit = isEdit;
        // Preferences are read here rather than per bind, so each row reuses the same token and
        // gateway address.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
        saveGatewayHttp = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttp", "");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // BACKUP_ERROR uses the error layout.
        if (viewType == TRANSFERRING) {
            // Each branch makes the adapter itself the row's click listener; onClick depends on
            // the position tag that onBindViewHolder sets later.
            View view = inflater.inflate(R.layout.item_taskmanager_transfer, parent, false);
            TransferringViewHolder holder = new TransferringViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        } else if (viewType == FINISHED) {
            View view = inflater.inflate(R.layout.item_taskmanager_finished, parent, false);
            FinishedViewHolder holder = new FinishedViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        } else if (viewType == FILE_ERROR) {
            // FILE_ERROR reuses the finished layout and FinishedViewHolder, so such rows are drawn
            // exactly like finished rows.
            View view = inflater.inflate(R.layout.item_taskmanager_finished, parent, false);
            FinishedViewHolder finisedHolder = new FinishedViewHolder(view);
            view.setOnClickListener(this);
            return finisedHolder;
        } else if (viewType == BACKUP_ERROR) {
            View view = inflater.inflate(R.layout.item_backup_task_file_error, parent, false);
            FileErrorViewHolder fileErrorHolder = new FileErrorViewHolder(view);
            view.setOnClickListener(this);
            return fileErrorHolder;

        }
        // Any other view type gets no holder. getItemViewType returns only TRANSFERRING, FINISHED or
        // BACKUP_ERROR, so this is not reached as the code stands.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped when the list is null, empty or not longer than position; for example
        // position 3 in a list of 3 entries binds nothing.
        if (mTaskManageLists != null && mTaskManageLists.size() > 0 && position < mTaskManageLists.size()) {
            // The tag has to be set again on every bind because a recycled view can be shown at a
            // different position than before.
            if (holder instanceof TransferringViewHolder) {
                TransferringViewHolder taskHolder = (TransferringViewHolder) holder;
                taskHolder.bindData(mTaskManageLists.get(position));
                holder.itemView.setTag(position);
            } else if (holder instanceof FinishedViewHolder) {
                FinishedViewHolder finisedHolder = (FinishedViewHolder) holder;
                finisedHolder.bindData(mTaskManageLists.get(position));
                holder.itemView.setTag(position);
            } else if (holder instanceof FileErrorViewHolder) {
                FileErrorViewHolder fileErrorHolder = (FileErrorViewHolder) holder;
                fileErrorHolder.bindData(mTaskManageLists.get(position));
                holder.itemView.setTag(position);
            }


        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 and any other list gives its size, so the result always equals
        // size().
        return mTaskManageLists.isEmpty() ? 0 : mTaskManageLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Codes not matched below fall through to TRANSFERRING. Example: a transfer in state 3
        // matches none of 2, 4 or 5, so it returns TRANSFERRING, and TransferringViewHolder then
        // shows the wait_transfer text for it.
        HSTaskManageInfo srcInfo = mTaskManageLists.get(position);

        if (!srcInfo.isInternalTask()) {
            TransferInfo taskInfo = srcInfo.getTransferInfo();
            // transfer states: 2 transferring, 4 finished, 5 error
            if (taskInfo.getState() == 2) {//正在传输
                return TRANSFERRING;
            } else if (taskInfo.getState() == 4) {
                return FINISHED;
            } else if (taskInfo.getState() == 5) {
                return BACKUP_ERROR;
            }
        } else {
            // Internal entries carry an HSInternalTaskInfo behind the TransferInfo-typed getter,
            // so this cast relies on isInternalTask() agreeing with the payload; if they disagree
            // the cast throws ClassCastException.
            HSInternalTaskInfo internalInfo = (HSInternalTaskInfo) srcInfo.getTransferInfo();
            // internal task status: 0 running, 4 finished, 5 error
            if (internalInfo.getTaskStatus() == 0) {//正在传输
                return TRANSFERRING;
            } else if (internalInfo.getTaskStatus() == 4) {
                return FINISHED;
            } else if (internalInfo.getTaskStatus() == 5) {
                return BACKUP_ERROR;
            }
        }

        // Fallback for any other code, for example internal status 3, which TransferringViewHolder
        // labels as waiting.
        return TRANSFERRING;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the boxed position stored in onBindViewHolder and is unboxed here; the
            // listener receives the adapter's own list so it can index the tapped entry directly.
            mOnItemClickListener.onItemClick(v, mTaskManageLists, (int) v.getTag());
        }
    }


    /**
     * Row for finished tasks, and for view type FILE_ERROR as well.
     */
    public class FinishedViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvFromTo;
        private TextView tvFinishTime;
        private TextView tvFinishNum;
        private ImageView cb;

        public FinishedViewHolder(View itemView) {
            super(itemView);
            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            tvFinishTime = (TextView) itemView.findViewById(R.id.tv_finish_time);
            tvFinishNum = (TextView) itemView.findViewById(R.id.tv_finish_number);
            cb = (ImageView) itemView.findViewById(R.id.cb);
        }

        /**
         * Transfers show getTaskKey() in the time field and take their icon from the file-name
         * extension. Internal tasks show the w100 label on both ends of the route, use the stored
         * extension name and a formatted finish time.
         */
        public void bindData(HSTaskManageInfo taskManageInfo) {
            if (!taskManageInfo.isInternalTask()) {
                TransferInfo transferinfo = taskManageInfo.getTransferInfo();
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
                tvFileName.setText(transferinfo.getFileName());
                String fileExtensionName = FileUtil.getExtensionName(transferinfo.getFileName());
                // Image and video files get fixed icons; any other extension gets the icon id that
                // HSApplication.getFileIconId returns for it.
                if (HSTypeResource.get().isImageFile(fileExtensionName)) {
                    Glide.with(mContext).load(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(fileExtensionName)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(fileExtensionName)).into(imgFile);
                }
                // The finish-time field of a transfer row shows the task key rather than a
                // formatted time.
                tvFinishTime.setText(transferinfo.getTaskKey());
                tvFinishNum.setText(HSFileUtil.formatFromSize(transferinfo.getTotalLength()));
            } else {
                HSInternalTaskInfo transferinfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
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
                tvFileName.setText(transferinfo.getTaskFileName());
                // Internal tasks carry no device names here, so both ends of the route show the
                // same w100 string.
                tvFromTo.setText("( " + mContext.getString(R.string.w100) + "->" + mContext.getString(R.string.w100) + " )");

                String fileExtensionName = transferinfo.getTaskFileExtraName();
                // A null extension name marks a folder: it gets the folder icon and the size line
                // is hidden.
                if (fileExtensionName == null) {
                    Glide.with(mContext).load(R.mipmap.folder).into(imgFile);
                    tvFinishNum.setVisibility(View.GONE);
                } else {
                    if (HSTypeResource.get().isImageFile(fileExtensionName)) {
                        // Image thumbnails come from the gateway's REST file endpoint with the
                        // stored token, quality 1 and the task's source path appended to the query
                        // string; the l_pic placeholder shows until Glide finishes loading.
                        Glide.with(mContext).load(saveGatewayHttp + "/rest/1.1/file?access_token=" + w100AccessToken + "&action=get_thumbnail&quality=1&path=" + transferinfo.getTaskFileSource()).placeholder(R.mipmap.l_pic).into(imgFile);
                    } else if (HSTypeResource.get().isVideoFile(fileExtensionName)) {
                        Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                    } else {
                        Glide.with(mContext).load(HSApplication.getFileIconId(fileExtensionName)).into(imgFile);
                    }
                    // Visibility is set back to VISIBLE because a recycled holder may have hidden
                    // the size for a folder row.
                    tvFinishNum.setVisibility(View.VISIBLE);
                    tvFinishNum.setText(HSFileUtil.formatFromSize(transferinfo.getTaskFileSize()));
                }

                // The pattern prints year, month and day separated by dots, then hours in 24-hour
                // form and minutes.
                tvFinishTime.setText(ToolUtils.dateToString(transferinfo.getTaskFinishTime(), "yyyy.MM.dd HH:mm"));
            }


        }
    }

    /**
     * Row with progress bar, progress text, error strip and an operate button; as an inner class
     * it reads the outer isEdit, mContext and gateway fields directly.
     */
    public class TransferringViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvFromTo;
        private ProgressBar progress;
        private TextView tvTaskProcess;
        private LinearLayout llTransferError;
        private ImageView imgOperate;
        private ImageView cb;

        public TransferringViewHolder(View itemView) {

            super(itemView);

            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            tvTaskProcess = (TextView) itemView.findViewById(R.id.tv_task_process);
            llTransferError = (LinearLayout) itemView.findViewById(R.id.ll_transfer_error);
            imgOperate = (ImageView) itemView.findViewById(R.id.img_operate);
            cb = (ImageView) itemView.findViewById(R.id.cb);
        }

        public void bindData(HSTaskManageInfo taskManageInfo) {
            if (!taskManageInfo.isInternalTask()) {
                TransferInfo taskInfo = taskManageInfo.getTransferInfo();

                // The progress bar is always shown for transfers; state 5 swaps in the error strip
                // and the error bar drawable, any other state restores the normal drawable and
                // text, which matters because rows are recycled.
                progress.setVisibility(View.VISIBLE);
                //判断状态是否是失败
                if (taskInfo.getState() == 5) {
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

                //设置文件名
                tvFileName.setText(taskInfo.getFileName());
                //设置从哪儿到哪里
                tvFromTo.setText("( " + taskInfo.getFromDev() + "->" + taskInfo.getToDev() + " )");
                // The transfer's progress value is narrowed to int before it is handed to the bar.
                progress.setProgress((int) taskInfo.getProgress());


                // state 3: waiting
                if (taskInfo.getState() == 3) {
                    tvTaskProcess.setText(mContext.getString(R.string.wait_transfer));
                } else {
                    // The text is the transferred size and the total size, each passed through
                    // formatFromSize and joined by a slash.
                    tvTaskProcess.setText(HSFileUtil.formatFromSize(taskInfo.getTransferLength()) + "/" + HSFileUtil.formatFromSize(taskInfo.getTotalLength()));
                }

                // Transfer rows show the pause icon. A tap sets the static
                // HSApplication.isTaskPause to false and shows a short restart toast, and since a
                // new listener is set on every bind it replaces whatever a recycled row left
                // behind.
                Glide.with(mContext).load(R.mipmap.l_pause_nor).into(imgOperate);
                imgOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HSApplication.getInstance();
                        HSApplication.isTaskPause = false;
                        Toast.makeText(mContext, "restart", Toast.LENGTH_SHORT).show();
                    }
                });

                // Icon choice follows the same extension rules as the finished row.
                String extensionName = FileUtil.getExtensionName(taskInfo.getFileName());
                if (HSTypeResource.get().isImageFile(extensionName)) {
                    Glide.with(mContext).load(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(extensionName)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(extensionName)).into(imgFile);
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
                // For internal tasks the progress bar is hidden: GONE together with the error
                // strip on status 5, otherwise INVISIBLE so the row keeps its layout space.
                HSInternalTaskInfo taskInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();

                if (taskInfo.getTaskStatus() == 5) {
                    llTransferError.setVisibility(View.VISIBLE);
                    tvTaskProcess.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                } else {
                    llTransferError.setVisibility(View.GONE);
                    tvTaskProcess.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.INVISIBLE);
                }

                //设置文件名
                tvFileName.setText(taskInfo.getTaskFileName());
                //设置从哪儿到哪里
                tvFromTo.setText("( " + mContext.getString(R.string.w100) + "->" + mContext.getString(R.string.w100) + " )");
                tvTaskProcess.setVisibility(View.VISIBLE);

                // status 0: running, 3: waiting
                if (taskInfo.getTaskStatus() == 0) {
                    // Status 0 shows the transferring label and status 3 the waiting label.
                    tvTaskProcess.setText(mContext.getString(R.string.transferring));
                } else if (taskInfo.getTaskStatus() == 3) {
                    tvTaskProcess.setText(mContext.getString(R.string.wait_transfer));
                }

                // Internal tasks show the backup icon here instead of the pause button, and clear
                // the click action a recycled row may have left on it.
                Glide.with(mContext).load(R.mipmap.backup).crossFade().into(imgOperate);
                imgOperate.setOnClickListener(null);
                String fileExtensionName = taskInfo.getTaskFileExtraName();
                // The same icon rules as the finished row apply: a null extension means a folder,
                // and images load a thumbnail from the gateway.
                if (fileExtensionName == null) {
                    Glide.with(mContext).load(R.mipmap.folder).into(imgFile);
                } else {
                    if (HSTypeResource.get().isImageFile(fileExtensionName)) {
                        Glide.with(mContext).load(saveGatewayHttp + "/rest/1.1/file?access_token=" + w100AccessToken + "&action=get_thumbnail&quality=1&path=" + taskInfo.getTaskFileSource()).placeholder(R.mipmap.l_pic).into(imgFile);
                    } else if (HSTypeResource.get().isVideoFile(fileExtensionName)) {
                        Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                    } else {
                        Glide.with(mContext).load(HSApplication.getFileIconId(fileExtensionName)).into(imgFile);
                    }
                }
            }


        }
    }

    /**
     * Row for BACKUP_ERROR entries: file name, route, icon, selection image and an error image,
     * but no size or time fields.
     */
    public class FileErrorViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvFromTo;
        private ImageView imgError;
        private ImageView cb;

        public FileErrorViewHolder(View itemView) {
            super(itemView);

            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            imgError = (ImageView) itemView.findViewById(R.id.img_error);
            cb = (ImageView) itemView.findViewById(R.id.cb);
        }

        /**
         * Both branches set selection and icon first; selecting a row also hides the error image
         * imgError.
         */
        public void bindData(HSTaskManageInfo taskManageInfo) {

            if (!taskManageInfo.isInternalTask()) {
                TransferInfo transferinfo = taskManageInfo.getTransferInfo();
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

                tvFileName.setText(transferinfo.getFileName());
                // For transfers the route shows the source and target device names taken from the
                // TransferInfo.
                tvFromTo.setText("( " + transferinfo.getFromDev() + "->" + transferinfo.getToDev() + " )");
                String fileExtensionName = FileUtil.getExtensionName(transferinfo.getFileName());
                if (HSTypeResource.get().isImageFile(fileExtensionName)) {
                    Glide.with(mContext).load(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(fileExtensionName)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(fileExtensionName)).into(imgFile);
                }
            } else {
                HSInternalTaskInfo transferinfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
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
                // A null extension name again means a folder icon; image files load the gateway
                // thumbnail, with l_pic as the placeholder.
                String fileExtensionName = transferinfo.getTaskFileExtraName();
                if (fileExtensionName == null) {
                    Glide.with(mContext).load(R.mipmap.folder).into(imgFile);
                } else {
                    if (HSTypeResource.get().isImageFile(fileExtensionName)) {
                        Glide.with(mContext).load(saveGatewayHttp + "/rest/1.1/file?access_token=" + w100AccessToken + "&action=get_thumbnail&quality=1&path=" + transferinfo.getTaskFileSource()).placeholder(R.mipmap.l_pic).into(imgFile);
                    } else if (HSTypeResource.get().isVideoFile(fileExtensionName)) {
                        Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                    } else {
                        Glide.with(mContext).load(HSApplication.getFileIconId(fileExtensionName)).into(imgFile);
                    }
                }

                // Internal error rows set the task file name and the w100 label on both ends of
                // the route after the icon.
                tvFileName.setText(transferinfo.getTaskFileName());
                tvFromTo.setText("( " + mContext.getString(R.string.w100) + "->" + mContext.getString(R.string.w100) + " )");

            }
        }
    }

    /**
     * Callback for row taps; pos indexes into mHSTaskList, which is the same list object the
     * adapter holds.
     */
    public interface OnRecyclerItemClickListener {

        void onItemClick(View v, List<HSTaskManageInfo> mHSTaskList, int pos);

    }

    /**
     * Despite the add prefix this overwrites any earlier listener, since only one is held; because
     * onClick reads the field at tap time it can be set after rows exist.
     */
    public void addOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
