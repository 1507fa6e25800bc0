/*
 * Turns a list of data-protection task entries into RecyclerView rows: header rows, plus one row
 * per task whose layout and holder depend on the task's numeric status. getItemViewType maps each
 * entry to a view-type constant, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills the holder and stores the adapter position as the row view's tag. The
 * adapter itself receives every row's click and long click, reads that tag back, and forwards the
 * shared list and position to the registered listeners. The pause and resume buttons on running
 * and paused rows post an EventProtectBean carrying the task id on the default EventBus, so
 * whoever subscribes there acts on the task.
 */
package com.jalvora.histor.transferlist.dataprotect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.EventProtectBean;
import com.jalvora.histor.ui.view.CircleProgressView;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as both the adapter and the click and long-click handler for every row view it creates, so
 * one handler instance serves all rows.
 */
public class DataProtectItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * View-type codes produced by getItemViewType and branched on in onCreateViewHolder; they only
     * need to differ from one another.
     */
    public static final int HEADER = 0;
    public static final int PROTECT_ING = 1111;
    public static final int PROTECT_DONE = 11112;
    public static final int PROTECT_PAUSED = 11113;
    public static final int PROTECT_ERROR = 11114;
    public static final int PROTECT_WAITING = 11115;


    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Held by reference from the constructor and handed as-is to the click listeners, so the
     * caller's later edits to this list show up once the adapter is notified.
     */
    private List<HSTaskManageBAndPBean> mTaskManage;

    /**
     * Each listener field holds one listener; the add methods below overwrite it rather than
     * keeping several.
     */
    private OnRecyclerItemClickListener mOnItemClickListener;
    private OnRecyclerItemLongClickListener mOnItemLongClickListener;
    private boolean mIsSelect = false;
    /**
     * Computed once at construction from HSH100Util.isH100NewVersion; ProtectDoneViewHolder uses
     * it to choose how the finish time is converted and formatted.
     */
    private final boolean h100NewVersion;

    public DataProtectItemAdapter(Context context, List<HSTaskManageBAndPBean> taskManage) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mTaskManage = taskManage;
        h100NewVersion=HSH100Util.isH100NewVersion(mContext, "V1.1.0_Build_170913");

    }

    /**
     * Listeners are attached when the view is created, not on each bind, so a recycled view keeps
     * them; the position they report comes from the tag that onBindViewHolder rewrites on every
     * bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == HEADER) {
            View view = inflater.inflate(R.layout.item_taskmanager_header, parent, false);
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return headerViewHolder;
        } else if (viewType == PROTECT_ING) {
            // Running, waiting, paused and error rows all inflate item_taskmanager_transfer, and
            // each holder class shows or hides parts of it differently; only finished rows use
            // item_taskmanager_finished.
            View view = inflater.inflate(R.layout.item_taskmanager_transfer, parent, false);
            ProtectingViewHolder protectingViewHolder = new ProtectingViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return protectingViewHolder;
        } else if (viewType == PROTECT_WAITING) {
            View view = inflater.inflate(R.layout.item_taskmanager_transfer, parent, false);
            ProtectWaitingViewHolder protectingViewHolder = new ProtectWaitingViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return protectingViewHolder;
        } else if (viewType == PROTECT_DONE) {
            View view = inflater.inflate(R.layout.item_taskmanager_finished, parent, false);
            ProtectDoneViewHolder protectingViewHolder = new ProtectDoneViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return protectingViewHolder;
        } else if (viewType == PROTECT_PAUSED) {
            View view = inflater.inflate(R.layout.item_taskmanager_transfer, parent, false);
            ProtectPausedViewHolder protectingViewHolder = new ProtectPausedViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return protectingViewHolder;
        } else if (viewType == PROTECT_ERROR) {
            View view = inflater.inflate(R.layout.item_taskmanager_transfer, parent, false);
            ProtectErrorViewHolder protectingViewHolder = new ProtectErrorViewHolder(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return protectingViewHolder;
        }

        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null or empty list, or a position past the end, returns before binding, so the holder
        // keeps whatever it last showed.
        if (null == mTaskManage || mTaskManage.size() <= 0 || position >= mTaskManage.size()) {
            return;
        }

        // Read for every row; the header branch ignores it and binds the whole list entry instead.
        HSTaskProtectItemBean pBean = mTaskManage.get(position).gethSTaskProtectItemBean();
        // None of the holder classes extends another, so at most one instanceof branch matches and
        // the order of the checks does not change the result.
        if (holder instanceof ProtectingViewHolder) {
            ProtectingViewHolder protectingViewHolder = (ProtectingViewHolder) holder;
            protectingViewHolder.bindData(pBean);
            // The tag must be rewritten on every bind because a recycled view can sit at a
            // different position than when it was created; onClick and onLongClick read it back.
            holder.itemView.setTag(position);
        } else if (holder instanceof ProtectWaitingViewHolder) {
            ProtectWaitingViewHolder protectingViewHolder = (ProtectWaitingViewHolder) holder;
            protectingViewHolder.bindData(pBean);
            holder.itemView.setTag(position);
        } else if (holder instanceof ProtectDoneViewHolder) {
            ProtectDoneViewHolder protectingViewHolder = (ProtectDoneViewHolder) holder;
            protectingViewHolder.bindData(pBean);
            holder.itemView.setTag(position);
        } else if (holder instanceof ProtectErrorViewHolder) {
            ProtectErrorViewHolder protectingViewHolder = (ProtectErrorViewHolder) holder;
            protectingViewHolder.bindData(pBean);
            holder.itemView.setTag(position);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bindData(mTaskManage.get(position));
            holder.itemView.setTag(position);
        } else if (holder instanceof ProtectPausedViewHolder) {
            ProtectPausedViewHolder protectingViewHolder = (ProtectPausedViewHolder) holder;
            protectingViewHolder.bindData(pBean);
            holder.itemView.setTag(position);
        }


    }

    /**
     * Header entries win over status; otherwise the status code picks the type, for example 0
     * gives PROTECT_ING, 3 PROTECT_WAITING, 4 PROTECT_DONE, 2 PROTECT_PAUSED and 5 PROTECT_ERROR.
     */
    @Override
    public int getItemViewType(int position) {

        if (mTaskManage.get(position).isHeader()) {
            return HEADER;
        } else {
            HSTaskProtectItemBean pBean = mTaskManage.get(position).gethSTaskProtectItemBean();
            if (pBean.getTask_status() == 0) {
                return PROTECT_ING;
            } else if (pBean.getTask_status() == 3) {
                return PROTECT_WAITING;
            } else if (pBean.getTask_status() == 4) {
                return PROTECT_DONE;
            } else if (pBean.getTask_status() == 2) {
                return PROTECT_PAUSED;
            } else if (pBean.getTask_status() == 5) {
                return PROTECT_ERROR;
            }

            // Any other status code, such as 1, also falls through to an error row.
            return PROTECT_ERROR;
        }

    }

    @Override
    public int getItemCount() {
        // Returns the list size, which is 0 anyway when the list is empty.
        return mTaskManage.isEmpty() ? 0 : mTaskManage.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {

            // The tag is the Integer stored by onBindViewHolder, unboxed here into the position
            // that the listener uses to index the same list.
            mOnItemClickListener.onItemClick(v, mTaskManage, (int)v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemLongClick(v, mTaskManage, (int)v.getTag());
        }

        // Reports the long press as not consumed.
        return false;
    }


    /**
     * Replaces any previously set click listener; passing null turns click forwarding off.
     */
    public void addOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void addOnItemLongClickListener(OnRecyclerItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }


    /**
     * 点击事件接口
     */
    public interface OnRecyclerItemClickListener {
        /**
         * Receives the full backing list together with the position, so the implementer can look
         * up the entry, header or task, itself.
         */
        void onItemClick(View view, List<HSTaskManageBAndPBean> datas, int position);
    }

    /**
     * 长按事件接口
     */
    public interface OnRecyclerItemLongClickListener {
        void onItemLongClick(View view, List<HSTaskManageBAndPBean> datas, int position);
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHeaderName;
        private TextView tvHeaderNum;
        private ImageView imgHeaderArrow;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeaderName = (TextView) itemView.findViewById(R.id.tv_header_name);
            tvHeaderNum = (TextView) itemView.findViewById(R.id.tv_header_num);
            imgHeaderArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }

        /**
         * Only the header name and arrow are set; an expanded header shows the down arrow and a
         * collapsed one the up arrow.
         */
        public void bindData(HSTaskManageBAndPBean tempData) {
            tvHeaderName.setText(tempData.getHeaderName());

            if (tempData.isExpand()) {
                Glide.with(mContext).load(R.mipmap.arrow_down_nor)
                        .into(imgHeaderArrow);
            } else {
                Glide.with(mContext).load(R.mipmap.arrow_up_nor)
                        .into(imgHeaderArrow);

            }

        }
    }

    /**
     * Row for a task with status 0: shows a progress circle, sizes done and total, and a pause
     * button.
     */
    public class ProtectingViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvFromTo;
        private TextView tvTaskProcess;
        private LinearLayout llTransferError;
        private ImageView imgOperate;
        RelativeLayout rlOperate;
        CircleProgressView circleProgressBar;

        public ProtectingViewHolder(View itemView) {
            super(itemView);
            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            tvTaskProcess = (TextView) itemView.findViewById(R.id.tv_task_process);
            llTransferError = (LinearLayout) itemView.findViewById(R.id.ll_transfer_error);
            imgOperate = (ImageView) itemView.findViewById(R.id.img_operate);
            rlOperate = (RelativeLayout) itemView.findViewById(R.id.rl_operate);
            circleProgressBar = (CircleProgressView) itemView.findViewById(R.id.circle_progressbar);

        }

        /**
         * Percent done as a float then truncated, e.g. 512 of 2048 bytes gives 25.0 and progress
         * 25; a total of 0 skips the division and leaves progress at 0.
         */
        public void bindData(final HSTaskProtectItemBean bean) {
            float probarint = 0f;
            if (bean.getTotal_size() != 0) {
                probarint = (float) bean.getComplete_size() / (float) bean.getTotal_size() * 100f;
            }
            circleProgressBar.setProgress((int) probarint);

            String path = bean.getPath();
            // With a null path the name view keeps whatever text this recycled view showed before.
            if (null != path) {
                tvFileName.setText(StringUtil.covertSystemFileName(mContext, path, null));

            }
            // Shows completed and total sizes side by side, each formatted by
            // HSFileUtil.formatFromSize, separated by a slash.
            tvFromTo.setText(HSFileUtil.formatFromSize(bean.getComplete_size()) + "/" + HSFileUtil.formatFromSize(bean.getTotal_size()));
            imgOperate.setImageResource(R.mipmap.l_pause_nor);
            Glide.with(mContext).load(R.mipmap.cg_folder_backup).into(imgFile);
            // A new listener is set on each bind, replacing the one from the view's previous row,
            // so the captured bean is always the row currently shown.
            imgOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventProtectBean protectBean = new EventProtectBean();
                    // The status is read from the bean at click time, so the stop request is only
                    // posted while that bean still reports status 0.
                    if (bean.getTask_status() == 0) {
                        protectBean.setMsgKey("PROTECT_STOP_RUNNING_TASK");
                        protectBean.setMsgValue(bean.getTask_id());
                        EventBus.getDefault().post(protectBean);
                    }
                }
            });
        }

    }

    /**
     * Row for a queued task with status 3: shows the waiting text and hides the operate button and
     * the progress circle.
     */
    public class ProtectWaitingViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvFromTo;
        private TextView tvTaskProcess;
        private LinearLayout llTransferError;
        private ImageView imgOperate;
        RelativeLayout rlOperate;
        CircleProgressView circleProgressBar;

        public ProtectWaitingViewHolder(View itemView) {
            super(itemView);
            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            tvTaskProcess = (TextView) itemView.findViewById(R.id.tv_task_process);
            llTransferError = (LinearLayout) itemView.findViewById(R.id.ll_transfer_error);
            imgOperate = (ImageView) itemView.findViewById(R.id.img_operate);
            rlOperate = (RelativeLayout) itemView.findViewById(R.id.rl_operate);
            circleProgressBar = (CircleProgressView) itemView.findViewById(R.id.circle_progressbar);
        }

        public void bindData(final HSTaskProtectItemBean bean) {
            // Hiding these views stays correct across recycling because this holder is only reused
            // for rows of the same waiting type.
            tvTaskProcess.setText(mContext.getString(R.string.wait_transfer));
            imgOperate.setVisibility(View.GONE);
            circleProgressBar.setVisibility(View.GONE);
            String path = bean.getPath();
            if (null != path) {
                tvFileName.setText(StringUtil.covertSystemFileName(mContext, path, null));
            }

            imgOperate.setImageResource(R.mipmap.l_pause_nor);
            Glide.with(mContext).load(R.mipmap.cg_folder_backup).into(imgFile);
            imgOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventProtectBean protectBean = new EventProtectBean();
                    if (bean.getTask_status() == 0) {
                        protectBean.setMsgKey("PROTECT_STOP_RUNNING_TASK");
                        protectBean.setMsgValue(bean.getTask_id());
                        EventBus.getDefault().post(protectBean);
                    }

                }
            });
        }

    }

    /**
     * Row for a finished task with status 4, built from the finished layout: name, finish time,
     * total size and a completion icon.
     */
    public class ProtectDoneViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvFromTo;
        private TextView tvFinishTime;
        private TextView tvFinishNum;
        private TextView tvFinishNumber;
        private ImageView imgFinish;

        public ProtectDoneViewHolder(View itemView) {
            super(itemView);
            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            tvFinishTime = (TextView) itemView.findViewById(R.id.tv_finish_time);
            // tvFinishNum and tvFinishNumber both look up tv_finish_number, so the visibility set
            // through one and the size text set through the other act on the same TextView.
            tvFinishNum = (TextView) itemView.findViewById(R.id.tv_finish_number);

            tvFinishNumber = (TextView) itemView.findViewById(R.id.tv_finish_number);
            imgFinish = (ImageView) itemView.findViewById(R.id.img_finish);
        }

        public void bindData(final HSTaskProtectItemBean bean) {
            String path = bean.getPath();
            if (null != path) {
                tvFileName.setText(StringUtil.covertSystemFileName(mContext, path, null));
            }

            Glide.with(mContext).load(R.mipmap.cg_folder_backup).into(imgFile);
            imgFinish.setImageResource(R.mipmap.task_com);
            tvFinishNumber.setVisibility(View.VISIBLE);
            imgFinish.setVisibility(View.VISIBLE);
            // done_time must be a decimal number string, or Long.parseLong throws
            // NumberFormatException; the new-version path treats it as seconds and multiplies by
            // 1000 before formatting, the other passes it unchanged to parseUnixMillisToDate.
            if (h100NewVersion){
                tvFinishTime.setText(ToolUtils.dataTransferForH100i(mContext.getApplicationContext(),Long.parseLong(bean.getDone_time())*1000,"yyyy.MM.dd  HH:mm"));
            }else {
                tvFinishTime.setText(ToolUtils.parseUnixMillisToDate(Long.parseLong(bean.getDone_time())));
            }
            tvFinishNum.setText(HSFileUtil.formatFromSize(bean.getTotal_size()));

        }

    }

    /**
     * Row for a task with status 5 or any unmapped status: shows the file name and an error icon
     * in the operate button, with no click action attached here.
     */
    public class ProtectErrorViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvFromTo;
        private ProgressBar progress;
        private TextView tvTaskProcess;
        private LinearLayout llTransferError;
        private ImageView imgOperate;
        CircleProgressView circleProgressBar;

        public ProtectErrorViewHolder(View itemView) {
            super(itemView);
            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            tvTaskProcess = (TextView) itemView.findViewById(R.id.tv_task_process);
            llTransferError = (LinearLayout) itemView.findViewById(R.id.ll_transfer_error);
            imgOperate = (ImageView) itemView.findViewById(R.id.img_operate);
            circleProgressBar = (CircleProgressView) itemView.findViewById(R.id.circle_progressbar);
        }

        public void bindData(final HSTaskProtectItemBean bean) {
            float probarint = 0f;
            if (bean.getTotal_size() != 0) {
                probarint = (float) bean.getComplete_size() / (float) bean.getTotal_size() * 100f;
            }
            // The progress value is still computed and set, but the circle is hidden just below,
            // so only the name and error icon remain visible.
            circleProgressBar.setProgress((int) probarint);

            String path = bean.getPath();
            if (null != path) {
                tvFileName.setText(StringUtil.covertSystemFileName(mContext, path, null));

            }

            imgOperate.setImageResource(R.mipmap.error);
            circleProgressBar.setVisibility(View.GONE);

            Glide.with(mContext).load(R.mipmap.cg_folder_backup).into(imgFile);

        }

    }

    /**
     * Row for a task with status 2: shows progress, a paused label with the total size, and a
     * start icon that asks for the task to continue.
     */
    public class ProtectPausedViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvFromTo;
        private TextView tvTaskProcess;
        private LinearLayout llTransferError;
        private ImageView imgOperate;
        RelativeLayout rlOperate;
        CircleProgressView circleProgressBar;

        public ProtectPausedViewHolder(View itemView) {
            super(itemView);
            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            tvTaskProcess = (TextView) itemView.findViewById(R.id.tv_task_process);
            llTransferError = (LinearLayout) itemView.findViewById(R.id.ll_transfer_error);
            imgOperate = (ImageView) itemView.findViewById(R.id.img_operate);
            rlOperate = (RelativeLayout) itemView.findViewById(R.id.rl_operate);
            circleProgressBar = (CircleProgressView) itemView.findViewById(R.id.circle_progressbar);

        }

        public void bindData(final HSTaskProtectItemBean bean) {
            float probarint = 0f;
            if (bean.getTotal_size() != 0) {
                probarint = (float) bean.getComplete_size() / (float) bean.getTotal_size() * 100f;
            }
            circleProgressBar.setProgress((int) probarint);

            String path = bean.getPath();
            if (null != path) {
                tvFileName.setText(StringUtil.covertSystemFileName(mContext, path, null));

            }
            // Shows the paused label where the running row shows the completed size, followed by
            // the formatted total size.
            tvFromTo.setText(mContext.getString(R.string.transfer_pause) + "/" + HSFileUtil.formatFromSize(bean.getTotal_size()));

            imgOperate.setImageResource(R.mipmap.l_begin);
            Glide.with(mContext).load(R.mipmap.cg_folder_backup).into(imgFile);
            imgOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventProtectBean protectBean = new EventProtectBean();
                    // Posts only if the bean still reports status 2 when tapped, carrying the task
                    // id under the PROTECT_STOP_PAUSE_TASK key for the EventBus subscriber.
                    if (bean.getTask_status() == 2) {
                        protectBean.setMsgKey("PROTECT_STOP_PAUSE_TASK");
                        protectBean.setMsgValue(bean.getTask_id());
                        EventBus.getDefault().post(protectBean);
                    }
                }
            });
        }

    }



}
