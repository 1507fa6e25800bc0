/*
 * Shows iQiYi download tasks as a RecyclerView list with two sections, unfinished tasks first and
 * finished tasks second, each under a header row that can be collapsed. generateList sorts the
 * incoming tasks by status into mUnFinishedData and mFinishedData. It then flattens them, together
 * with the two header beans, into mTotalData, which every adapter callback indexes by position.
 * getItemViewType picks a holder from each entry's header flag and status, and a header click
 * toggles that header's expanded flag and adds or removes its section's tasks in mTotalData. Both
 * header beans are fields, so their expanded state carries over to later refreshes.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.IQiYiDownloadBean.DataBean;
import com.jalvora.histor.ui.view.CircleProgressView;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.IQiYiUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class IQiYiDownloadAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater inflater;

    //头部
    private static final int HEADER = 0;
    //下载中
    private static final int DOWNLOADING = 2;
    //等待下载
    private static final int WAITING = 1;
    //下载完成
    private static final int FINISHED = 8;
    //下载中
    private static final int ITEM_TRANSFERRING = 1;
    //下载完成
    private static final int ITEM_DOWNLOADED = 2;
    /**
     * Put directly in front of a finished task's save path when that task is opened; no separator
     * is added.
     */
    private String dataPath;

    /**
     * mTotalData is the flattened list that is shown; the two section lists keep every task of
     * their section, whether or not that section is expanded.
     */
    private List<DataBean.AllBean> mFinishedData = new ArrayList<DataBean.AllBean>();
    private List<DataBean.AllBean> mUnFinishedData = new ArrayList<DataBean.AllBean>();
    private List<DataBean.AllBean> mTotalData = new ArrayList<DataBean.AllBean>();

    /**
     * 未完成下载的列表头信息
     */
    private DataBean.AllBean unFinishedHeader = new DataBean.AllBean();

    /**
     * 已经完成下载的列表头信息
     */
    private DataBean.AllBean finishedHeader = new DataBean.AllBean();

    /**
     * The headers are flagged before generateList runs, so getItemViewType already returns HEADER
     * for them on the first layout.
     */
    public IQiYiDownloadAdapter(Context context, List<DataBean.AllBean> data,String dataPath) {
        this.mContext = context;
        this.dataPath=dataPath;
        inflater = LayoutInflater.from(mContext);
        unFinishedHeader.setHeader(true);
        finishedHeader.setHeader(true);
        generateList(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        // The types compared here are view types from getItemViewType. ITEM_TRANSFERRING and
        // ITEM_DOWNLOADED share the numbers 1 and 2 with the WAITING and DOWNLOADING status codes,
        // but the two sets are never mixed.
        if (itemViewType == HEADER) {
            View inflate = inflater.inflate(R.layout.item_taskmanager_header, parent, false);
            return new HeaderViewHolder(inflate);
        } else if (itemViewType == ITEM_TRANSFERRING) {
//            正在下载
            View inflate = inflater.inflate(R.layout.item_iqiyi_downloading, parent, false);
            return new TransferringViewHolder(inflate);
        } else {
//            下载完成
            View inflate = inflater.inflate(R.layout.item_taskmanager_finished, parent, false);
            return new FinishedViewHolder(inflate);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindData(position);
        } else if (holder instanceof TransferringViewHolder) {
            ((TransferringViewHolder) holder).bindData(position);
        } else if (holder instanceof FinishedViewHolder) {
            ((FinishedViewHolder) holder).bindData(position);
        }
    }

    @Override
    public int getItemCount() {
        return mTotalData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-header entry whose status is not FINISHED, whether waiting, downloading or any
        // other code, gets the in-progress row.
        if (mTotalData.get(position).isHeader()) {
            return HEADER;
        } else if (mTotalData.get(position).getDownloadStatus() == FINISHED) {
            return ITEM_DOWNLOADED;
        } else {
            return ITEM_TRANSFERRING;
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHeaderName;
        private TextView tvHeaderNum;
        private ImageView imgHeaderArrow;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeaderName = (TextView) itemView.findViewById(R.id.tv_header_name);
            tvHeaderNum = (TextView) itemView.findViewById(R.id.tv_header_num);
            imgHeaderArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry at a header's position is unFinishedHeader or finishedHeader
                    // itself, so this flips the same flag that generateListByLocalData checks
                    // next.
                    mTotalData.get(getAdapterPosition()).setExpanded(!mTotalData.get(getAdapterPosition()).isExpanded());
                    generateListByLocalData(getAdapterPosition());
                    // A full refresh is needed because rows were inserted or removed and the
                    // header arrows changed.
                    notifyDataSetChanged();
                }
            });
        }

        public void bindData(int position) {
            // 第一个头部是未完成列表，其余是已完成列表
            tvHeaderName.setText(position == 0 ? mContext.getString(R.string.downloading) : mContext.getString(R.string.finished));
            // The count is the full size of the section, so it stays correct while the section is
            // collapsed.
            tvHeaderNum.setText("(" + ((position == 0) ? mUnFinishedData.size() : mFinishedData.size()) + ")");
            if (mTotalData.get(position).isExpanded()) {
                Glide.with(mContext).load(R.mipmap.arrow_down_nor).into(imgHeaderArrow);
            } else {
                Glide.with(mContext).load(R.mipmap.arrow_up_nor).into(imgHeaderArrow);
            }
        }
    }

    public class TransferringViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvFromTo;
        private ProgressBar progress;
        private TextView tvTaskProcess;
        private LinearLayout llTransferError;
        private TextView tvPercent;
        private TextView tvTaskSpeed;
        private ImageView cb;
        AnimationDrawable animaition;
        private boolean isStop;
        @BindView(R.id.rl_operate)
        RelativeLayout rlOperate;
        @BindView(R.id.circle_progressbar)
        CircleProgressView circleProgressView;

        /**
         * ButterKnife.bind fills rlOperate and circleProgressView through the generated binding;
         * the other views are looked up by id.
         */
        public TransferringViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            tvTaskProcess = (TextView) itemView.findViewById(R.id.tv_task_process);
            llTransferError = (LinearLayout) itemView.findViewById(R.id.ll_transfer_error);
            tvPercent = (TextView) itemView.findViewById(R.id.tv_percent);
            cb = (ImageView) itemView.findViewById(R.id.cb);
            tvTaskSpeed = (TextView) itemView.findViewById(R.id.tv_task_speed);
            isStop = false;
        }

        public void bindData(int position) {
            DataBean.AllBean taskBean = mTotalData.get(position);
            // getPercent is used as the number of bytes received, since it is formatted as a size
            // below. For example, 512 of 2048 gives 0.25 * 100 = 25. The float cast avoids integer
            // division, which would give 0.
            int percent = (int) ((float) Long.valueOf(taskBean.getPercent()) / Long.valueOf(taskBean.getWholeFileSize()) * 100);
            // Holders are recycled, so every view that a branch below may hide or change is first
            // reset to its default. Each branch then only overrides those defaults.
            llTransferError.setVisibility(View.GONE);
            tvTaskProcess.setVisibility(View.VISIBLE);
            tvTaskSpeed.setVisibility(View.VISIBLE);

            circleProgressView.setStatus(true);
            cb.setVisibility(View.GONE);
            tvPercent.setVisibility(View.VISIBLE);
            rlOperate.setVisibility(View.VISIBLE);
            tvFileName.setText(taskBean.getSavepath());
            tvFromTo.setText(ToolUtils.formatSize(mContext, Long.valueOf(taskBean.getPercent())) + "/" + ToolUtils.formatSize(mContext, Long.valueOf(taskBean.getWholeFileSize())));
            circleProgressView.setProgress(percent);
            if (taskBean.getSpeed() != null) {
                tvTaskSpeed.setText(HSFileUtil.formatFromSize(Float.valueOf(taskBean.getSpeed()) * 1000) + "/s");
            } else {
                tvTaskSpeed.setVisibility(View.GONE);
            }
            // Any status other than WAITING or DOWNLOADING falls to the last branch, which shows
            // the error layout and a false circle status.
            if (taskBean.getDownloadStatus() == WAITING) {
                tvTaskProcess.setText(mContext.getString(R.string.wait_transfer));
                tvPercent.setText(percent + "%");
                tvTaskSpeed.setVisibility(View.GONE);
            } else if (taskBean.getDownloadStatus() == DOWNLOADING) {
                //正在下载
                tvTaskProcess.setVisibility(View.GONE);
                tvPercent.setText(percent + "%");
            } else {
                //下载失败
                llTransferError.setVisibility(View.VISIBLE);
                tvTaskProcess.setVisibility(View.GONE);
                tvTaskSpeed.setVisibility(View.GONE);
                circleProgressView.setStatus(false);
                tvPercent.setText(percent + "%");
            }
            tvPercent.setBackgroundResource(R.drawable.translucent);
            Glide.with(mContext).load(R.mipmap.vid_qiy).into(imgFile);
        }
    }

    private class FinishedViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvFinishTime;
        private TextView tvFinishNum;
        private ImageView cb;

        public FinishedViewHolder(View itemView) {
            super(itemView);
            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFinishTime = (TextView) itemView.findViewById(R.id.tv_finish_time);
            tvFinishNum = (TextView) itemView.findViewById(R.id.tv_finish_number);
            cb = (ImageView) itemView.findViewById(R.id.cb);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the path follows whatever entry the
                    // row holds after sections were expanded or collapsed.
                    IQiYiUtil.showInvokeIQiYiDialog(mContext,dataPath+  mTotalData.get(getAdapterPosition()).getSavepath(),null);
                }
            });
        }

        public void bindData(int position) {
            DataBean.AllBean data = mTotalData.get(position);
            cb.setVisibility(View.GONE);
            cb.setImageResource(R.drawable.unchoose_file_selector);
            tvFileName.setText(data.getSavepath());
            Glide.with(mContext).load(R.mipmap.vid_qiy).into(imgFile);
            tvFinishNum.setText(HSFileUtil.formatFromSize(Float.valueOf(data.getWholeFileSize())));
        }
    }

    /**
     * All three lists are rebuilt from the new data, while the header flags are kept, so a
     * collapsed section stays collapsed.
     */
    public void refresh(List<DataBean.AllBean> data) {
        generateList(data);
        notifyDataSetChanged();
    }

    /**
     * position is the clicked header's index. Index 0 is always the unfinished header. The
     * finished header sits at 1 when the unfinished section is collapsed, or at 1 plus its task
     * count when it is expanded, so its tasks go in at position + 1.
     */
    private void generateListByLocalData(int position) {
        //展开或收起未完成列表
        if (position == 0) {
            if (unFinishedHeader.isExpanded()) {
                //展开
                mTotalData.addAll(1, mUnFinishedData);
            } else {
                // Removes every entry of mTotalData that equals a task in mUnFinishedData, which
                // collapses the section.
                mTotalData.removeAll(mUnFinishedData);
            }
        } else {
            if (finishedHeader.isExpanded()) {
                mTotalData.addAll(position + 1, mFinishedData);
            } else {
                mTotalData.removeAll(mFinishedData);
            }
        }
    }

    private void generateList(List<DataBean.AllBean> data) {
        mFinishedData.clear();
        mUnFinishedData.clear();
        mTotalData.clear();

        //把任务按状态分类
        for (DataBean.AllBean i : data) {
            if (i.getDownloadStatus() == FINISHED) {
                mFinishedData.add(i);
            } else {
                if (i.getDownloadStatus() == DOWNLOADING) {
                    // Downloading tasks go to the front, ahead of waiting and failed ones, in
                    // reverse input order. For example, statuses 1,2,3,2 end up as the second 2,
                    // the first 2, then 1, then 3.
                    mUnFinishedData.add(0, i);
                } else {
                    mUnFinishedData.add(i);
                }
            }
        }
        //添加未完成任务
        mTotalData.add(unFinishedHeader);
        // Each header is always added, but its tasks are added only while it is expanded, the same
        // layout that generateListByLocalData keeps.
        if (unFinishedHeader.isExpanded()) {
            mTotalData.addAll(mUnFinishedData);
        }
        //添加已完成任务
        mTotalData.add(finishedHeader);
        if (finishedHeader.isExpanded()) {
            mTotalData.addAll(mFinishedData);
        }
    }
}
