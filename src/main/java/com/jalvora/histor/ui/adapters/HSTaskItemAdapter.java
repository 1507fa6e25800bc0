/*
 * Feeds a RecyclerView list of HSTaskManageInfo entries and draws each one as a section header, an
 * in-progress task, a finished task or a backup error row. getItemViewType picks the row kind from
 * the entry's header flag, then from either the TransferInfo item type or, for internal copy
 * tasks, the HSInternalTaskInfo status. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes the entry to that holder's bindData. The shared isEdit flag, switched
 * through refresh, makes every holder show a selection checkbox in place of its action controls.
 * Row taps go to the registered listeners using the position stored in the row tag, while per-row
 * buttons post EventBus messages or call the internal-copy task managers directly.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.EventMsgBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.transferlist.HSTaskManageInfo;
import com.jalvora.histor.transferlist.HSTaskService;
import com.jalvora.histor.transferlist.internalcopy.HSH100TaskManager;
import com.jalvora.histor.transferlist.internalcopy.HSInternalCopyManager;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.ui.view.CircleProgressView;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HSTaskItemAdapter extends RecyclerView.Adapter implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Row kinds used as RecyclerView view types: getItemViewType produces them and
     * onCreateViewHolder maps each one to a layout and holder class, so the two methods must agree
     * on every value.
     */
    public static final   int       HEADER       = 0;
    public static final   int       TRANSFERRING = 1;
    public static final   int       FINISHED     = 2;
    public static final   int       FILE_ERROR   = 3;
    public static final   int       BACKUP_ERROR = 4;
    /**
     * Computed once in the constructor from HSH100Util.isH100NewVersion and a fixed build label;
     * FinishedViewHolder uses it to choose between two finish-time formatters for internal tasks.
     */
    private final         boolean   h100NewVersion;
    private               Context   mContext;
    private OnRecyclerItemClickListener mOnItemClickListener;
    private OnRecyclerItemLongClickListener mOnItemLongClickListener;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored by reference, so the caller's later changes show up after a
     * notify call, and the click listeners receive this same list object.
     */
    private List<HSTaskManageInfo> mTaskManageLists;
    /**
     * When true, holders show the selection checkbox and hide their action controls. It is read
     * only inside bindData, so a change takes effect only after rows are rebound.
     */
    private boolean isEdit = false;

    private String w100AccessToken;
    private String saveGatewayHttp;

    public HSTaskItemAdapter(Context context, List<HSTaskManageInfo> mTaskManageLists, boolean isEdit) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mTaskManageLists = mTaskManageLists;
        this.isEdit = isEdit;
        w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
        saveGatewayHttp = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttp", "");
        h100NewVersion = HSH100Util.isH100NewVersion(context, "V1.1.0_Build_170913");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every branch registers the adapter itself as the click and long-click listener of the
        // row view, so row taps reach onClick and onLongClick, which read the position tag set in
        // onBindViewHolder.
        if (viewType == HEADER) {
            View view = inflater.inflate(R.layout.item_taskmanager_header, parent, false);
            HeaderViewHolder holder = new HeaderViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return holder;
        } else if (viewType == TRANSFERRING) {
            View view = inflater.inflate(R.layout.item_new_taskmanager_transfer, parent, false);
            TransferringViewHolder holder = new TransferringViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return holder;
        } else if (viewType == FINISHED) {
            View view = inflater.inflate(R.layout.item_new_taskmanager_finished, parent, false);
            FinishedViewHolder holder = new FinishedViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return holder;
        } else if (viewType == FILE_ERROR) {
            // FILE_ERROR reuses FinishedViewHolder but inflates item_taskmanager_finished, so that
            // layout must contain every id the holder looks up.
            View view = inflater.inflate(R.layout.item_taskmanager_finished, parent, false);
            FinishedViewHolder holder = new FinishedViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return holder;
        } else if (viewType == BACKUP_ERROR) {
            // BACKUP_ERROR rows use the file-error layout and FileErrorViewHolder.
            View view = inflater.inflate(R.layout.item_backup_task_file_error, parent, false);
            FileErrorViewHolder holder = new FileErrorViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return holder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null list, an empty list or an out-of-range position returns without binding, so a
        // reused row keeps whatever it showed before.
        if (mTaskManageLists == null) {
            return;
        } else if (mTaskManageLists.size() <= 0) {
            return;
        } else if (position >= mTaskManageLists.size()) {
            return;
        }

        // Dispatch goes by holder class rather than by view type. The tag stores the adapter
        // position, so the shared onClick and onLongClick can report which entry was touched.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindData(mTaskManageLists.get(position));
            holder.itemView.setTag(position);
        } else if (holder instanceof TransferringViewHolder) {
            ((TransferringViewHolder) holder).bindData(mTaskManageLists.get(position));
            holder.itemView.setTag(position);
        } else if (holder instanceof FinishedViewHolder) {
            ((FinishedViewHolder) holder).bindData(mTaskManageLists.get(position));
            holder.itemView.setTag(position);
        } else if (holder instanceof FileErrorViewHolder) {
            ((FileErrorViewHolder) holder).bindData(mTaskManageLists.get(position));
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mTaskManageLists.isEmpty() ? 0 : mTaskManageLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        HSTaskManageInfo taskManageInfo;
        taskManageInfo = mTaskManageLists.get(position);
        // Header entries are checked first, so their transfer info is never read here.
        if (taskManageInfo.isHeader())
            return HEADER;
        // Plain transfers map item type 0 to TRANSFERRING, 4 to FINISHED and 5 to BACKUP_ERROR.
        // Internal copies map status 0 to TRANSFERRING and 4 to FINISHED.
        if (!taskManageInfo.isInternalTask()) {
            TransferInfo transferInfo = taskManageInfo.getTransferInfo();
            if (transferInfo.getItemType() == 0) {
                return TRANSFERRING;
            } else if (transferInfo.getItemType() == 4) {
                return FINISHED;
            } else if (transferInfo.getItemType() == 5) {
                return BACKUP_ERROR;
            }

        } else {
            // An entry flagged as internal must carry an HSInternalTaskInfo, otherwise this cast
            // throws ClassCastException.
            HSInternalTaskInfo transferInfo = (HSInternalTaskInfo) taskManageInfo.getTransferInfo();
            if (transferInfo.getTaskStatus() == 0) {
                return TRANSFERRING;
            } else if (transferInfo.getTaskStatus() == 4) {
                return FINISHED;
            }

        }
        // Fallback case. For example, an internal task with status 5 or 2, or a plain transfer
        // with item type 3, ends up here and is drawn by TransferringViewHolder, which shows its
        // own error and paused states.
        return TRANSFERRING;
    }

    /**
     * Switches edit mode and rebinds every row, because each holder reads isEdit only inside
     * bindData.
     */
    public void refresh(boolean flag) {
        this.isEdit = flag;
        notifyDataSetChanged();
    }

    /**
     * Builds the shown name of a plain transfer; a null transfer gives an empty string. When the
     * source device equals the localized h100 label, the file source is URL-decoded as UTF-8 and
     * passed with the raw name to StringUtil.covertSystemFileName. Any other source keeps the raw
     * file name.
     */
    private String downloadTaskBackup(TransferInfo transferInfo) {
        if (transferInfo == null) {
            return "";
        }
        String transferFileNameBackUp = transferInfo.getFileName();

        if (mContext.getString(R.string.h100).equals(transferInfo.getFromDev())) {
            String transferFileSource = transferInfo.getFileSource();
            // If decoding throws, covertSystemFileName is skipped and the raw file name is
            // returned unchanged.
            try {
                transferFileSource = URLDecoder.decode(transferFileSource, "UTF-8");
                transferFileNameBackUp = StringUtil.covertSystemFileName(mContext, transferFileSource, transferFileNameBackUp);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return transferFileNameBackUp;
    }

    /**
     * Builds the shown name of an internal copy task. H100 and H90 tasks pass the undecoded task
     * source and the raw name through covertSystemFileName. Any other device, such as W100, keeps
     * the raw task file name. A null task gives an empty string.
     */
    private String internalTaskBackup(HSInternalTaskInfo transferInfo) {
        if (transferInfo == null) {
            return "";
        }
        String transferFileSource = transferInfo.getTaskFileSource();
        String transferFileNameBackUp = transferInfo.getTaskFileName();
        if ("H100".equals(transferInfo.getTaskDevice()) ) {
            transferFileNameBackUp = StringUtil.covertSystemFileName(mContext, transferFileSource, transferFileNameBackUp);
        }else if ("H90".equals(transferInfo.getTaskDevice())) {
            transferFileNameBackUp = StringUtil.covertSystemFileName(mContext, transferFileSource, transferFileNameBackUp);
        }
        return transferFileNameBackUp;
    }

    @Override
    public void onClick(View view) {
        // Needs the Integer position tag set by onBindViewHolder. The listener receives the whole
        // task list plus that index, so it looks the entry up itself.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, mTaskManageLists,
                    (Integer) view.getTag());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Same contract as onClick: the position comes from the row tag, and the listener gets the
        // full list.
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemLongClick(view, mTaskManageLists,
                    (Integer) view.getTag
                            ());

        }
        // Consumes the long press only when a listener exists. Returning false leaves the press
        // unconsumed, so it can still end as a normal click.
        return mOnItemLongClickListener != null;
    }


    /**
     * Replaces any earlier listener; the adapter holds at most one listener of each kind.
     */
    public void addOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void addOnItemLongClickListener(OnRecyclerItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, List<HSTaskManageInfo> taskManageInfos, int position);
    }

    public interface OnRecyclerItemLongClickListener {
        void onItemLongClick(View view, List<HSTaskManageInfo> taskManageInfos, int position);
    }


    /**
     * Section header row showing a name, an item count and an arrow that reflects the expand
     * state.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgHeaderArrow;
        private TextView  tvHeaderName;
        private TextView  tvHeaderNum;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            this.tvHeaderName = (TextView) itemView.findViewById(R.id.tv_header_name);
            this.tvHeaderNum = (TextView) itemView.findViewById(R.id.tv_header_num);
            this.imgHeaderArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);

        }

        public void bindData(HSTaskManageInfo taskManageInfo) {
            this.tvHeaderName.setText(taskManageInfo.getHeaderName());
            // The count is wrapped in parentheses; for example, 3 items shows "(3)".
            this.tvHeaderNum.setText("(" + (taskManageInfo.getHeaderItems() + ")"));
            // Expanded headers get the down arrow and collapsed ones the up arrow.
            if (taskManageInfo.isExpand())
                Glide.with(mContext).load(R.mipmap.arrow_down_nor).into(imgHeaderArrow);
            else
                Glide.with(mContext).load(R.mipmap.arrow_up_nor).into(imgHeaderArrow);
        }
    }


    /**
     * Row for tasks still in progress, and for any task that getItemViewType sends to the
     * fallback, covering both plain transfers and internal copies.
     */
    public class TransferringViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set to the row's looping rotating background when a W100 internal copy is bound.
         */
        AnimationDrawable   animaition;
        /**
         * Filled by HSTaskItemAdapter$TransferringViewHolder_ViewBinding when ButterKnife.bind
         * runs in the constructor; all other views come from findViewById.
         */
        @BindView(R.id.rl_operate)
        RelativeLayout      rlOperate;
        private ImageView   imgFile;
        private TextView    tvFileName;
        private TextView    tvFromTo;
        private TextView    tvTaskProcess;
        private LinearLayout llTransferError;
        private ImageView   imgOperate;
        private ImageView   cb;
        private TextView    tvTaskSpeed;
        private CircleProgressView circleProgressView;
        private boolean            isStop;

        public TransferringViewHolder(View itemView) {
            super(itemView);
            // Must run before any bindData, which toggles rlOperate's visibility.
            ButterKnife.bind(this, itemView);
            this.imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            this.tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            this.tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            this.tvTaskProcess = (TextView) itemView.findViewById(R.id.tv_task_process);
            this.llTransferError = (LinearLayout) itemView.findViewById(R.id.ll_transfer_error);
            this.imgOperate = (ImageView) itemView.findViewById(R.id.img_operate);
            this.cb = (ImageView) itemView.findViewById(R.id.cb);
            this.tvTaskSpeed = (TextView) itemView.findViewById(R.id.tv_task_speed);
            this.circleProgressView = (CircleProgressView) itemView.findViewById(R.id
                    .circle_progressbar);
            this.isStop = false;
        }

        public void bindData(HSTaskManageInfo taskManageInfo) {
            // Splits on plain transfer versus internal copy. Each branch sets the edit and
            // selection controls, name, from/to label, progress, action button and file icon.
            if (!taskManageInfo.isInternalTask()) {
                final TransferInfo transferInfo = taskManageInfo.getTransferInfo();
                // Holders are reused, so each bind first restores the error row, progress text,
                // speed and ring status before the state branches hide parts of them again.
                llTransferError.setVisibility(View.GONE);
                tvTaskProcess.setVisibility(View.VISIBLE);
                tvTaskSpeed.setVisibility(View.VISIBLE);
                circleProgressView.setStatus(true);

                // Edit mode swaps the action button area for the selection checkbox.
                if (isEdit) {
                    cb.setVisibility(View.VISIBLE);

                    imgOperate.setVisibility(View.GONE);
                    rlOperate.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.GONE);

                    imgOperate.setVisibility(View.VISIBLE);
                    rlOperate.setVisibility(View.VISIBLE);
                }

                // The checkbox image follows the selection even while hidden, so it is already
                // correct when edit mode turns on.
                if (taskManageInfo.isSelected()) {
                    cb.setImageResource(R.drawable.choose_file_selector);
                } else {
                    cb.setImageResource(R.drawable.unchoose_file_selector);
                }
                tvFileName.setText(downloadTaskBackup(transferInfo));
                // The label is written only for the listed device pairs; any other pair leaves
                // tvFromTo unchanged.
                if ("local".equals(transferInfo.getFromDev()) && "h100".equals(transferInfo.getToDev())) {//本地-->H100
                    tvFromTo.setText(mContext.getString(R.string.local) + "-" + mContext
                            .getString(R.string.h100));
                } else if ("h100".equals(transferInfo.getFromDev()) && "local".equals(transferInfo.getToDev())) {//H100-->本地
                    tvFromTo.setText(mContext.getString(R.string.h100) + "-" + mContext
                            .getString(R.string.local));
                } else if ("h90".equals(transferInfo.getFromDev()) && "local".equals(transferInfo.getToDev())) {
                    // H90-->本地
                    tvFromTo.setText(mContext
                                             .getString(R.string.device_h90) + "-" + mContext
                                             .getString(R.string.local));
                } else if ("h90".equals(transferInfo.getFromDev()) && "local".equals(transferInfo.getToDev())) {
                    // H90-->本地
                    tvFromTo.setText(mContext
                                             .getString(R.string.device_h90) + "-" + mContext
                                             .getString(R.string.local));
                }
                // Default progress and speed; several state branches below override the ring value
                // or hide the speed.
                circleProgressView.setProgress((int) transferInfo.getProgress());
                tvTaskSpeed.setText(HSFileUtil.formatFromSize(transferInfo.getNetworkSpeed())
                                            + "/s");
                if (transferInfo.getState() == 3) { //等待传输
                    tvTaskProcess.setText(mContext.getString(R.string.wait_transfer));
                    Glide.with(mContext).load(R.mipmap.l_pause).into(imgOperate);
                    tvTaskSpeed.setVisibility(View.GONE);
                } else if (transferInfo.getState() == 2) { //暂停传输
                    Glide.with(mContext).load(R.mipmap.l_begin).into(imgOperate);
                    // The paused progress is recomputed from byte counts rather than taken from
                    // getProgress; for example, 512 of 2048 bytes gives 25.
                    float process = ((float) transferInfo.getTransferLength() / (float)
                            transferInfo
                                    .getTotalLength()) * 100;
                    circleProgressView.setProgress((int) process);
                    tvTaskProcess.setText(mContext.getString(R.string.transfer_pause) + "/" +
                                                  HSFileUtil.formatFromSize(transferInfo
                                                                                    .getTotalLength()));
                    tvTaskSpeed.setVisibility(View.GONE);
                } else if (transferInfo.getState() == 7) {//生成缩略图
                    tvTaskProcess.setText(mContext.getString(R.string.thumb_upload));
                    imgOperate.setVisibility(View.INVISIBLE);
                    tvTaskSpeed.setVisibility(View.GONE);
                    // The ring is pinned at 99 and the action button hidden while this step runs.
                    circleProgressView.setProgress(99);
                } else if (transferInfo.getState() == 8) { //备份文件预处理
                    tvTaskProcess.setText(mContext.getString(R.string.file_preparing));
                    imgOperate.setVisibility(View.INVISIBLE);
                    tvTaskSpeed.setVisibility(View.GONE);
                    circleProgressView.setProgress((int) transferInfo
                            .getProgress());
                } else if (transferInfo.getState() == 9) { //等待网络稳定
                    tvTaskProcess.setText(mContext.getString(R.string.waiting_network));
                    Glide.with(mContext).load(R.mipmap.l_begin).into(imgOperate);
                    tvTaskSpeed.setVisibility(View.GONE);
                    circleProgressView.setProgress((int) transferInfo
                            .getProgress());
                } else if (transferInfo.getState() == 5) { //备份错误
                    llTransferError.setVisibility(View.VISIBLE);
                    tvTaskProcess.setVisibility(View.GONE);
                    tvTaskSpeed.setVisibility(View.GONE);
                    Glide.with(mContext).load(R.mipmap.l_begin).into(imgOperate);
                    // Clears the ring status flag that the top of this branch set to true.
                    circleProgressView.setStatus(false);
                } else {
                    // Any state not matched above, including 0, is drawn as running: pause icon
                    // and transferred/total size.
                    Glide.with(mContext).load(R.mipmap.l_pause).into(imgOperate);
                    tvTaskProcess.setText(HSFileUtil.formatFromSize(transferInfo
                                                                            .getTransferLength
                                                                                    ())
                                                  + "/" + HSFileUtil.formatFromSize
                            (transferInfo.getTotalLength()));
                }

                imgOperate.setBackgroundResource(R.drawable.translucent);
                // The listener reads the state at tap time, not at bind time, so it acts on the
                // state the TransferInfo holds at that moment. Each tap posts an EventMsgBean
                // carrying the task unique id: 0 stops the running task, 3 stops a waiting one, 5
                // restarts an errored one, and anything else restarts the task.
                imgOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns early whenever ToolUtils.isFastDoubleClick reports true, so no
                        // message is posted for that tap.
                        if (ToolUtils.isFastDoubleClick()) {
                            return;
                        }

                        EventMsgBean msgBean = new EventMsgBean();
                        if (transferInfo.getState() == 0) { //停止正在传输的任务
                            msgBean.setMsgKey("STOP_RUNNING_TASK");
                            // Only the stop-running case swaps the icon at once; the other cases
                            // leave it until the row is rebound.
                            Glide.with(mContext).load(R.mipmap.l_begin).into(imgOperate);
                            msgBean.setMsgValue(transferInfo.getTaskUniqueId());
                            EventBus.getDefault().post(msgBean);
                        } else if (transferInfo.getState() == 3) {
                            msgBean.setMsgKey("STOP_WAITING_TASK");
                            msgBean.setMsgValue(transferInfo.getTaskUniqueId());
                            EventBus.getDefault().post(msgBean);
                        } else if (transferInfo.getState() == 5) {
                            msgBean.setMsgKey("RESTART_ERROR_TASK");
                            msgBean.setMsgValue(transferInfo.getTaskUniqueId());
                            EventBus.getDefault().post(msgBean);
                        } else {
                            msgBean.setMsgKey("RESTART_TASK");
                            msgBean.setMsgValue(transferInfo.getTaskUniqueId());
                            EventBus.getDefault().post(msgBean);
                        }
                    }
                });
                // The icon comes from the extension of the file name: image and video types get
                // fixed icons, an empty extension is drawn as a folder, and anything else uses
                // HSApplication.getFileIconId.
                String fileExtra = FileUtil.getExtensionName(transferInfo.getFileName());
                if (HSTypeResource.get().isImageFile(fileExtra)) {
                    Glide.with(mContext).load(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(fileExtra)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else if (TextUtils.isEmpty(fileExtra)) {
                    Glide.with(mContext).load(R.mipmap.folder).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(fileExtra))
                            .into(imgFile);
                }

            } else {
                // Internal-copy branch: speed and error row start hidden and are shown again only
                // for the statuses that need them.
                tvTaskSpeed.setVisibility(View.GONE);
                llTransferError.setVisibility(View.GONE);
                if (isEdit) {
                    cb.setVisibility(View.VISIBLE);
                    imgOperate.setVisibility(View.GONE);
                    rlOperate.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.GONE);

                    imgOperate.setVisibility(View.VISIBLE);
                    rlOperate.setVisibility(View.VISIBLE);
                }

                if (taskManageInfo.isSelected()) {
                    cb.setImageResource(R.drawable.choose_file_selector);
                } else {
                    cb.setImageResource(R.drawable.unchoose_file_selector);
                }

                // Same cast precondition as in getItemViewType: internal entries must hold an
                // HSInternalTaskInfo.
                final HSInternalTaskInfo internalTaskInfo = (HSInternalTaskInfo) taskManageInfo
                        .getTransferInfo();

                // W100 copies get no pause or resume control. The button shows a looping rotating
                // animation, and its click listener is removed.
                if (internalTaskInfo.getTaskDevice().equals("W100")) {
                    if (internalTaskInfo.getTaskStatus() == 5) {
                        llTransferError.setVisibility(View.VISIBLE);
                        tvTaskProcess.setVisibility(View.GONE);
                    } else {
                        llTransferError.setVisibility(View.GONE);
                        tvTaskProcess.setVisibility(View.VISIBLE);
                    }

                    tvFileName.setText(internalTaskBackup(internalTaskInfo));
                    tvFromTo.setText("( " + mContext.getString(R.string.w100) + "-" + mContext
                            .getString(R.string.w100) + " )");

                    // Only statuses 0 and 3 set the progress text; status 5 hides the text
                    // instead.
                    if (internalTaskInfo.getTaskStatus() == 0) {
                        tvTaskProcess.setText(mContext.getString(R.string.transferring));
                    } else if (internalTaskInfo.getTaskStatus() == 3) {
                        tvTaskProcess.setText(mContext.getString(R.string.wait_transfer));
                    }

                    imgOperate.setImageResource(R.drawable.translucent);
                    imgOperate.setBackgroundResource(R.drawable.animation_rotate_list);
                    animaition = (AnimationDrawable) imgOperate.getBackground();
                    animaition.setOneShot(false);
                    animaition.start();
                    // Clears any listener that a reused row still holds from an earlier H100, H90
                    // or plain-transfer bind.
                    imgOperate.setOnClickListener(null);
                } else {
                    imgOperate.setImageResource(R.drawable.translucent);
                    // Background resource 0 removes any background, including the rotating
                    // animation left by a W100 bind of this reused row.
                    imgOperate.setBackgroundResource(0);

                    if (internalTaskInfo.getTaskStatus() == 5) {
                        llTransferError.setVisibility(View.VISIBLE);
                        tvTaskProcess.setVisibility(View.GONE);
                        Glide.with(mContext).load(R.mipmap.l_begin).into(imgOperate);
                        tvTaskSpeed.setVisibility(View.GONE);
                        circleProgressView.setStatus(false);

                    } else {
                        llTransferError.setVisibility(View.GONE);
                        tvTaskProcess.setVisibility(View.VISIBLE);
                    }

                    tvFileName.setText(internalTaskBackup(internalTaskInfo));
                    // The label depends on the global StringDeviceUitl.isH90Device check, not on
                    // the task's own device field.
                    if (StringDeviceUitl.isH90Device() ) {
                        tvFromTo.setText(mContext.getString(R.string.device_h90) + "-" +
                                                 mContext.getString(R.string.device_h90));
                    }else {
                        tvFromTo.setText(mContext.getString(R.string.h100) + "-" + mContext
                                .getString(R.string.h100));
                    }
                    // Made visible on every bind because status 3 below hides the ring and this
                    // view may be reused.
                    circleProgressView.setVisibility(View.VISIBLE);
                    circleProgressView.setProgress((int) internalTaskInfo.getTaskProgress());

                    // Status 0 shows completed/total size, the pause icon and speed. Status 3
                    // hides the button, ring and speed, which the edit-mode branch and the ring
                    // reset restore on the next bind. Status 2 shows the paused text and the begin
                    // icon.
                    if (internalTaskInfo.getTaskStatus() == 0) {
                        tvTaskSpeed.setVisibility(View.VISIBLE);
                        tvTaskProcess.setText(HSFileUtil.formatFromSize(internalTaskInfo
                                                                                .getTaskCompleteSize
                                                                                        ())
                                                      + "/" + HSFileUtil.formatFromSize
                                (internalTaskInfo.getTaskTotalSize()));
                        Glide.with(mContext).load(R.mipmap.l_pause).into(imgOperate);
                        tvTaskSpeed.setText(HSFileUtil.formatFromSize(internalTaskInfo
                                                                              .getTaskSpeed()) +
                                                    "/s");
                    } else if (internalTaskInfo.getTaskStatus() == 3) {
                        tvTaskProcess.setText(mContext.getString(R.string.wait_transfer));
                        imgOperate.setVisibility(View.GONE);
                        circleProgressView.setVisibility(View.GONE);
                        tvTaskSpeed.setVisibility(View.GONE);
                    } else if (internalTaskInfo.getTaskStatus() == 2) {
                        tvTaskProcess.setText(mContext.getString(R.string.transfer_pause));
                        tvTaskSpeed.setVisibility(View.GONE);
                        Glide.with(mContext).load(R.mipmap.l_begin).into(imgOperate);
                    }
                    // Reads the status at tap time. Status 0 pauses through HSH100TaskManager by
                    // setting 2, status 2 resumes by setting 0, and status 5 retries. Any other
                    // status does nothing.
                    imgOperate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            KLog.e("jwfonclick", "TaskStatus: " + internalTaskInfo.getTaskStatus
                                    ());
                            if (internalTaskInfo.getTaskStatus() == 0) {
                                HSH100TaskManager.getInstance().setTaskStatus(mContext,
                                                                              internalTaskInfo
                                                                                      .getTaskId(),
                                                                              2);
                            } else if (internalTaskInfo.getTaskStatus() == 2) {
                                HSH100TaskManager.getInstance().setTaskStatus(mContext,
                                                                              internalTaskInfo
                                                                                      .getTaskId(),
                                                                              0);
                            } else if (internalTaskInfo.getTaskStatus() == 5) {
                                // The status is set to 0 locally and the row rebound at once, so
                                // it shows as running before the copy request is sent again.
                                internalTaskInfo.setTaskStatus(0);
                                notifyItemChanged(getLayoutPosition());
                                if (internalTaskInfo.getTaskDevice().equals("W100")) {
                                    HSInternalCopyManager.getInstance().sendCopyRequest
                                            (internalTaskInfo);
                                }else {
                                    // Non-W100 retries go through the H100 internal copy manager,
                                    // then HSH100TaskManager is asked to refresh from the device.
                                    HSTaskService.getH100InternalCopyManager().sendCopyRequest(internalTaskInfo);
                                    HSH100TaskManager.getInstance().updateDataFromDevice();
                                }
                            }
                        }
                    });
                }
                // Unlike the plain branch, the extension comes from the task's own field, and a
                // null value, not an empty string, selects the folder icon.
                String uriFileExp = internalTaskInfo.getTaskFileExtraName();
                if (uriFileExp == null) {//目录
                    Glide.with(mContext).load(R.mipmap.folder).into(imgFile);
                } else if (HSTypeResource.get().isImageFile(uriFileExp)) {
                    Glide.with(mContext).load(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(uriFileExp)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(uriFileExp)).into
                            (imgFile);
                }

            }
        }
    }

    /**
     * Row for completed tasks, also used for FILE_ERROR. It shows the name, icon, finish time and
     * size, plus either a selection checkbox in edit mode or a box button otherwise.
     */
    public class FinishedViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFile;
        private TextView  tvFileName;
        private TextView  tvFinishTime;
        private TextView  tvFinishNum;
        private ImageView cb;
        private ImageView ivBox;

        public FinishedViewHolder(View itemView) {
            super(itemView);
            this.imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            this.tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);

            this.tvFinishTime = (TextView) itemView.findViewById(R.id.tv_finish_time);
            this.tvFinishNum = (TextView) itemView.findViewById(R.id.tv_finish_number);
            this.cb = (ImageView) itemView.findViewById(R.id.cb);
            this.ivBox = (ImageView) itemView.findViewById(R.id.iv_box);
        }

        public void bindData(final HSTaskManageInfo taskManageInfo) {
            final boolean isInternalTask = taskManageInfo.isInternalTask();
            // Recreated on every bind, so a tap posts the entry currently shown, the whole
            // HSTaskManageInfo, on the default EventBus; taps flagged by isFastDoubleClick post
            // nothing.
            ivBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ToolUtils.isFastDoubleClick()) {
                        return;
                    }
                    EventBus.getDefault().post(taskManageInfo);
                }
            });
            if (!isInternalTask) {
                TransferInfo transferInfo = taskManageInfo.getTransferInfo();

                // Edit mode shows the checkbox in place of the box button.
                if (isEdit) {
                    cb.setVisibility(View.VISIBLE);
                    ivBox.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.GONE);
                    ivBox.setVisibility(View.VISIBLE);
                }

                if (taskManageInfo.isSelected()) {
                    cb.setImageResource(R.drawable.choose_file_selector);
                } else {
                    cb.setImageResource(R.drawable.unchoose_file_selector);
                }
                tvFileName.setText(downloadTaskBackup(transferInfo));
                // An icon is picked only for a non-null extension; the literal "folder" also gets
                // the folder icon.
                if (transferInfo.getFileExtraName() != null) {
                    String uriFileExp = transferInfo.getFileExtraName();
                    if (uriFileExp == null) {//目录
                        Glide.with(mContext).load(R.mipmap.folder).into(imgFile);
                    } else if (HSTypeResource.get().isImageFile(uriFileExp)) {
                        Glide.with(mContext).load(R.mipmap.pic).into(imgFile);
                    } else if (HSTypeResource.get().isVideoFile(uriFileExp)) {
                        Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                    } else if ("folder".equals(uriFileExp)) {
                        Glide.with(mContext).load(R.mipmap.folder).into(imgFile);
                    } else {
                        Glide.with(mContext).load(HSApplication.getFileIconId(uriFileExp))
                                .into(imgFile);
                    }
                }
                // The finish time is held as a millisecond string and is parsed with
                // Long.parseLong only when non-empty.
                if (!TextUtils.isEmpty(transferInfo.getFinishTime())) {
                    tvFinishTime.setText(ToolUtils.parseMillisToDate(Long.parseLong
                                                                             (transferInfo
                                                                                      .getFinishTime())));
                }
                tvFinishNum.setText(HSFileUtil.formatFromSize(transferInfo.getTotalLength()));
            } else {
                HSInternalTaskInfo internalTaskInfo = (HSInternalTaskInfo) taskManageInfo
                        .getTransferInfo();
                // Same edit and selection handling as the plain branch.
                if (isEdit) {
                    cb.setVisibility(View.VISIBLE);
                    ivBox.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.GONE);
                    ivBox.setVisibility(View.VISIBLE);
                }
                if (taskManageInfo.isSelected()) {
                    cb.setImageResource(R.drawable.choose_file_selector);
                } else {
                    cb.setImageResource(R.drawable.unchoose_file_selector);
                }
                tvFileName.setText(internalTaskBackup(internalTaskInfo));

                // A null extension selects the folder icon; otherwise image, video or the
                // per-extension icon from HSApplication.getFileIconId.
                String uriFileExp = internalTaskInfo.getTaskFileExtraName();
                if (uriFileExp == null) {//目录
                    Glide.with(mContext).load(R.mipmap.folder).into(imgFile);
                } else if (HSTypeResource.get().isImageFile(uriFileExp)) {
                    Glide.with(mContext).load(R.mipmap.pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(uriFileExp)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(uriFileExp)).into
                            (imgFile);
                }
                tvFinishNum.setVisibility(View.VISIBLE);
                // The size falls back to the file size when the task total is 0; for example,
                // total 0 and file size 4096 shows 4096 formatted.
                if (internalTaskInfo.getTaskTotalSize() != 0) {
                    tvFinishNum.setText(HSFileUtil
                                                .formatFromSize(internalTaskInfo.getTaskTotalSize()));
                } else {
                    tvFinishNum.setText(HSFileUtil.formatFromSize(internalTaskInfo.getTaskFileSize
                            ()));
                }

                // h100NewVersion, fixed at construction, picks dataTransferForH100i over
                // dateToString; both use the pattern yyyy.MM.dd HH:mm.
                if (h100NewVersion) {
                    tvFinishTime.setText(ToolUtils.dataTransferForH100i(mContext
                                                                                .getApplicationContext(),
                                                                        internalTaskInfo
                                                                                .getTaskFinishTime(),
                                                                        "yyyy.MM.dd HH:mm"));
                } else {
                    tvFinishTime.setText(ToolUtils.dateToString(internalTaskInfo
                                                                        .getTaskFinishTime(),
                                                                "yyyy.MM.dd HH:mm"));
                }
            }
        }
    }

    /**
     * Row for plain transfers with item type 5 (BACKUP_ERROR), showing name, icon, from/to label,
     * an error icon and the edit checkbox. It also handles internal entries when given one.
     */
    public class FileErrorViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFile;
        private TextView  tvFileName, tvFromTo;
        private ImageView imgError;
        private ImageView cb;

        public FileErrorViewHolder(View itemView) {
            super(itemView);
            this.imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            this.tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            this.tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            this.imgError = (ImageView) itemView.findViewById(R.id.img_error);
            this.cb = (ImageView) itemView.findViewById(R.id.cb);

        }

        public void bindData(HSTaskManageInfo taskManageInfo) {
            if (!taskManageInfo.isInternalTask()) {
                final TransferInfo transferInfo = taskManageInfo.getTransferInfo();
                // Only the checkbox follows edit mode here; this row has no action button to hide.
                if (isEdit) {
                    cb.setVisibility(View.VISIBLE);
                } else {
                    cb.setVisibility(View.GONE);
                }
                // Selecting a row hides the error icon; unselected rows show it.
                if (taskManageInfo.isSelected()) {
                    cb.setImageResource(R.drawable.choose_file_selector);
                    imgError.setVisibility(View.GONE);
                } else {
                    cb.setImageResource(R.drawable.unchoose_file_selector);
                    imgError.setVisibility(View.VISIBLE);
                }
                tvFileName.setText(downloadTaskBackup(transferInfo));
                // The label uses the raw device strings of the transfer; for example, fromDev
                // local and toDev h100 gives "( local-h100 )".
                tvFromTo.setText("( " + transferInfo.getFromDev() + "-" + transferInfo.getToDev
                        () + " )");
                // There is no folder case here: an empty extension goes to
                // HSApplication.getFileIconId like any other extension.
                String fileExtra = FileUtil.getExtensionName(transferInfo.getFileName());
                if (HSTypeResource.get().isImageFile(fileExtra)) {
                    Glide.with(mContext).load(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(fileExtra)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(fileExtra))
                            .into(imgFile);
                }

            } else {
                final HSInternalTaskInfo internalTaskInfo = (HSInternalTaskInfo) taskManageInfo
                        .getTransferInfo();
                // Same checkbox and error-icon rules as the plain branch.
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
                    imgError.setVisibility(View.VISIBLE);
                }


                String uriFileExp = internalTaskInfo.getTaskFileExtraName();
                if (uriFileExp == null) {//目录
                    Glide.with(mContext).load(R.mipmap.folder).into(imgFile);
                } else if (HSTypeResource.get().isImageFile(uriFileExp)) {
                    Glide.with(mContext).load(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(uriFileExp)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(uriFileExp)).into
                            (imgFile);
                }
                tvFileName.setText(internalTaskBackup(internalTaskInfo));
                // W100 tasks get a W100-W100 label. Other devices use the H90 or H100 label,
                // chosen by the global StringDeviceUitl.isH90Device check.
                if (internalTaskInfo.getTaskDevice().equals("W100")) {
                    tvFromTo.setText("( " + mContext.getString(R.string.w100) + "-" + mContext
                            .getString(R.string.w100) + " )");
                } else {
                    if (StringDeviceUitl.isH90Device()) {
                        tvFromTo.setText(mContext.getString(R.string.device_h90) + "-" + mContext
                                .getString(R.string.device_h90));
                    }else {
                        tvFromTo.setText(mContext.getString(R.string.h100) + "-" + mContext
                                .getString(R.string.h100));
                    }
                }

            }
        }
    }
}
