/*
 * Shows transfer task groups in a RecyclerView, each as a header with name and count above a
 * nested list of its tasks driven by HSTaskGroupItemAdapter. Every bind builds a fresh inner
 * adapter with the current edit flag, so refresh changes that flag and rebinds all groups to pass
 * it down. Tapping a task toggles its selected flag and hands the task to the listener set by
 * addOnItemSelectListener. Tapping a header collapses or expands its list.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.transferlist.HSTaskManageInfo;
import com.jalvora.histor.transferlist.HSTransferGroup;

import java.util.List;

public class HSTaskGroupAdapter extends RecyclerView.Adapter<HSTaskGroupAdapter.ViewHolder> {
    private Context mContext;
    private List<HSTransferGroup> transferGroupLists;
    private OnDataSelelctListener mDataSelelctListener;
    /**
     * Edit mode flag passed to each inner adapter at bind time; it starts off.
     */
    private boolean isEdit = false;//是否是管理

    public HSTaskGroupAdapter(Context mContext, List<HSTransferGroup> transferGroupLists) {
        this.transferGroupLists = transferGroupLists;
        this.mContext = mContext;
    }

    private ViewHolder viewHolder;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_task_group, parent, false);
        viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The edit flag and listener are read at bind time, so a listener set later only reaches
        // groups bound after it.
        holder.bindView(mContext, transferGroupLists, position, isEdit, mDataSelelctListener);
    }

    @Override
    public int getItemCount() {
        return transferGroupLists.isEmpty() ? 0 : transferGroupLists.size();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgGroup;//分组图标
        public TextView tvName;//组名
        public TextView tvCount;//任务总数
        public RecyclerView rvGroupContent;//分组内容
        public RelativeLayout rlGroupLayout;//收缩展开布局
        /**
         * Tracks whether this holder's task list is shown; it belongs to the holder, so each
         * rebind resets it.
         */
        public boolean isShowGroupItem = false;//是否展开分组


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlGroupLayout = itemView.findViewById(R.id.group_layout);
            imgGroup = itemView.findViewById(R.id.img_group);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCount = itemView.findViewById(R.id.tv_count);
            rvGroupContent = itemView.findViewById(R.id.rv_group_content);
        }

        public void bindView(Context mContext, final List<HSTransferGroup> transferGroupLists, final int position, boolean mEdit, OnDataSelelctListener mDataSelelctListener) {

            final HSTransferGroup transferGroup = transferGroupLists.get(position);
            tvName.setText(transferGroup.getGroupName());
            tvCount.setText("(" + transferGroup.getGroupItemCount() + ")");

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            // Stacks the tasks from the bottom of the nested list.
            layoutManager.setStackFromEnd(true);
            rvGroupContent.setLayoutManager(layoutManager);
            rvGroupContent.setHasFixedSize(true);

            // A new inner adapter per bind over the group's own task list, so the toggles below
            // change the same objects it shows.
            final HSTaskGroupItemAdapter transferGroupItemAdapter = new HSTaskGroupItemAdapter(mContext, transferGroup.getTaskManageLists(), mEdit);
            rvGroupContent.setAdapter(transferGroupItemAdapter);

            // Each bind starts the group expanded with the down arrow, whatever state it had
            // before scrolling or refresh.
            rvGroupContent.setVisibility(View.VISIBLE);
            imgGroup.setImageResource(R.mipmap.arrow_down_nor);
            isShowGroupItem = true;

            transferGroupItemAdapter.addOnItemClickListener(new HSTaskGroupItemAdapter.OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, List dataList, int position) {
                    HSTaskManageInfo taskManageInfo = transferGroup.getTaskManageLists().get(position);
                    // Flips the task's flag before passing the task on, so the listener reads the
                    // new state from the task.
                    taskManageInfo.setSelected(!taskManageInfo.isSelected());
                    // This listener is the value passed at bind time, so it is null when none had
                    // been set yet.
                    if (mDataSelelctListener != null) {
                        mDataSelelctListener.selectData(taskManageInfo);
                    }
                }
            });


            rlGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggles between a visible list with down arrow and a gone list with up
                    // arrow, keeping isShowGroupItem in step.
                    if (!isShowGroupItem) {
                        rvGroupContent.setVisibility(View.VISIBLE);
                        imgGroup.setImageResource(R.mipmap.arrow_down_nor);
                        isShowGroupItem = true;

                    } else {
                        rvGroupContent.setVisibility(View.GONE);
                        imgGroup.setImageResource(R.mipmap.arrow_up_nor);
                        isShowGroupItem = false;
                    }
                }
            });
        }

    }

    /**
     * Rebinds every group so each gets a new inner adapter built with the new edit flag.
     */
    public void refresh(boolean selectable) {
        this.isEdit = selectable;
        notifyDataSetChanged();
    }


    public void addOnItemSelectListener(OnDataSelelctListener listener) {
        this.mDataSelelctListener = listener;
    }


    /**
     * Called with the task whose selected flag was just flipped.
     */
    public interface OnDataSelelctListener {
        void selectData(HSTaskManageInfo taskManageInfo);

    }
}
