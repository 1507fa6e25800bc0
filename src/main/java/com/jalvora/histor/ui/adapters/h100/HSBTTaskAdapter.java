/*
 * Shows a flat list of BT task records in a RecyclerView as group headers and task rows.
 * getItemViewType picks one of three layouts per record: header, a finished row for status
 * "complete" or "remove", or a transfer row for any other status. onCreateViewHolder inflates that
 * layout and makes the adapter the root view's click and long-click handler. onBindViewHolder
 * fills the row and stores its position as the view tag, which those handlers read back. The
 * isEdit flag, set by refresh, is shared by every row binder. Buttons inside rows post either the
 * record or an EventMsgBean on the default EventBus instead of calling back.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.EventMsgBean;
import com.jalvora.histor.bt.task_manager.BTTaskBean;
import com.jalvora.histor.ui.view.CircleProgressView;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter is itself the click and long-click listener for every row's root view, so one
 * instance serves all rows and tells them apart only by each view's tag.
 */
public class HSBTTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    //Item类型
    private static final int HEADER = 0;
    //正在下载
    private static final int ITEM_DOWNLOADING = 1;
    //等待下载
    private static final int ITEM_WAITTING = 2;
    //暂停下载
    private static final int ITEM_PAUSE = 3;
    //下载错误
    private static final int ITEM_ERROR = 4;
    //已删除
    private static final int ITEM_REMOVED = 5;
    //已完成
    private static final int ITEM_FINISH = 6;


    /**
     * Used for string lookups and as the Glide context in every bind.
     */
    private Context mContext;
    /**
     * Holds headers and tasks interleaved in display order; header positions matter because
     * HeaderViewHolder treats position 0 specially.
     */
    private List<BTTaskBean.ResultBean> mTotalData = new ArrayList<>();
    private LayoutInflater inflater;
    private OnRecyclerItemClickListener mOnItemClickListener;
    private OnRecyclerItemLongClickListener mOnItemLongClickListener;
    /**
     * Read by both task row binders at bind time: true shows the cb selection image and hides the
     * action controls. It only takes effect on rows bound after the change, which is why refresh
     * rebinds everything.
     */
    private boolean isEdit = false;



    /**
     * The caller's list is kept by reference, not copied, so later edits to it appear here once a
     * notify call rebinds the rows.
     */
    public HSBTTaskAdapter(Context context, List<BTTaskBean.ResultBean> items) {
        this.mContext = context;
        this.mTotalData = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = null;
        if (viewType == HEADER) {
            layout = inflater.inflate(R.layout.item_bt_taskmanager_header, parent, false);
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);
            return new HeaderViewHolder(layout);
        }else if (viewType == ITEM_FINISH){
            layout = inflater.inflate(R.layout.item_bt_finished, parent, false);
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);
            return new FinishViewHolder(layout);
        } else {
            layout = inflater.inflate(R.layout.item_bt_transfer, parent, false);
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);
            return new DownloadingViewHolder(layout);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag is set after binding for every holder type; onClick and onLongClick cast it
        // straight to int, so every root view must carry one. It records the position at bind time
        // and only changes on the next bind.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindData(position);
            holder.itemView.setTag(position);
        } else if (holder instanceof DownloadingViewHolder) {
            ((DownloadingViewHolder) holder).bindData(position);
            holder.itemView.setTag(position);
        }else if (holder instanceof FinishViewHolder){
            ((FinishViewHolder) holder).bindData(position);
            holder.itemView.setTag(position);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The header test comes first, so a header record is drawn as a header whatever its
        // status. For example, status "paused" on a non-header record gives ITEM_DOWNLOADING, and
        // "remove" gives ITEM_FINISH.
        if (mTotalData.get(position).isHeader()) {
            return HEADER;
        }else if ("complete".equals(mTotalData.get(position).getStatus()) || "remove".equals(mTotalData.get(position).getStatus())){
            return ITEM_FINISH;
        } else {
            return ITEM_DOWNLOADING;
        }

    }

    @Override
    public int getItemCount() {
        return mTotalData.size();
    }

    /**
     * Rebinds every row, because the edit flag changes the controls shown in all task rows.
     */
    public void refresh(boolean flag){
        isEdit = flag;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //把点击事件交给调用者处理
            mOnItemClickListener.onItemClick(v, mTotalData, (int) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemLongClick(v, mTotalData, (int) v.getTag());
        }
        // Returns true only when a listener exists. Under Android's rules that consumes the long
        // press, so no click follows it. With no listener, false leaves the press to normal
        // handling.
        return mOnItemLongClickListener != null;
    }

    /**
     * 已完成的ViewHolder
     */
    private class FinishViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvSize;
        private ImageView cb;
        private ImageView ivBox;

        public FinishViewHolder(View itemView) {
            super(itemView);
            imgFile = itemView.findViewById(R.id.img_file);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            tvSize = itemView.findViewById(R.id.tv_size);
            cb = itemView.findViewById(R.id.cb);
            ivBox = itemView.findViewById(R.id.iv_box);
        }

        public void bindData(final int position){
            final BTTaskBean.ResultBean data = mTotalData.get(position);
            if (isEdit){
                cb.setVisibility(View.VISIBLE);
                ivBox.setVisibility(View.GONE);
            }else {
                cb.setVisibility(View.GONE);
                ivBox.setVisibility(View.VISIBLE);
            }

            // The selection image follows isSelected even while hidden, so it is already correct
            // when edit mode shows it.
            if (data.isSelected()){
                cb.setImageResource(R.drawable.choose_file_selector);
            }else {
                cb.setImageResource(R.drawable.unchoose_file_selector);
            }

            //文件名
            if (data.getBittorrent() != null && data.getBittorrent().getInfo() !=null && data.getBittorrent().getInfo().getName() !=null){
                tvFileName.setText(data.getBittorrent().getInfo().getName());
            }else if (data.getFiles() != null && data.getFiles().size() > 0 && !data.getFiles().get(0).getPath().isEmpty()){
                if (data.getFiles().get(0).getPath().split("/").length >0) {
                    tvFileName.setText(data.getFiles().get(0).getPath().split("/")[data.getFiles().get(0).getPath().split("/").length - 1]);
                }else {
                    tvFileName.setText(data.getFiles().get(0).getPath());
                }

            }else if (data.getFiles() !=null && data.getFiles().size() >0 && data.getFiles().get(0).getUris().get(0).getUri() != null){
                if (data.getFiles().get(0).getUris().get(0).getUri().split("//").length > 1){
                    tvFileName.setText(data.getFiles().get(0).getUris().get(0).getUri().split("//")[1]);
                }else {
                    tvFileName.setText(data.getFiles().get(0).getUris().get(0).getUri());
                }
            }else {
                tvFileName.setText(mContext.getString(R.string.no_file_name));
            }

            //文件大小
            tvSize.setText(HSFileUtil.formatFromSize(Float.parseFloat(data.getTotalLength())));

            //文件图标
            Glide.with(mContext).load(R.mipmap.folder).into(imgFile);

            // A new listener is set on every bind, so it always captures the record now at this
            // position rather than one from an earlier use of the recycled view.
            ivBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps that ToolUtils judges too fast are dropped, so one tap posts
                    // one event.
                    if (ToolUtils.isFastDoubleClick()){
                        return;
                    }
                    // Posts the record object itself, so only EventBus subscribers taking a
                    // ResultBean receive it.
                    EventBus.getDefault().post(data);
                }
            });
        }
    }

    /**
     * 正在传输的ViewHolder
     */
    private class DownloadingViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvTaskProcess;
        private ImageView cb;
        private LinearLayout llTransferError;
        private ImageView imgOperate;
        private TextView tvTaskSpeed;
        private CircleProgressView circleProgressView;
        private RelativeLayout rlOperate;
        private TextView tvErrorMsg;
        AnimationDrawable animaition;
        public DownloadingViewHolder(View itemView) {
            super(itemView);
            imgFile = itemView.findViewById(R.id.img_file);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            tvTaskProcess = itemView.findViewById(R.id.tv_task_process);
            llTransferError = itemView.findViewById(R.id.ll_transfer_error);
            imgOperate = itemView.findViewById(R.id.img_operate);
            cb = itemView.findViewById(R.id.cb);
            tvTaskSpeed = itemView.findViewById(R.id.tv_task_speed);
            circleProgressView = itemView.findViewById(R.id.circle_progressbar);
            rlOperate = itemView.findViewById(R.id.rl_operate);
            tvErrorMsg = itemView.findViewById(R.id.tv_error_msg);
        }

        /**
         * Uses the same name cascade as the finished row. It then sets the operate icon, text,
         * speed and progress views from the status, and finally wires the operate button.
         */
        public void bindData(final int position) {
            final BTTaskBean.ResultBean data = mTotalData.get(position);

            if (isEdit){
                cb.setVisibility(View.VISIBLE);
                imgOperate.setVisibility(View.GONE);
                rlOperate.setVisibility(View.GONE);
            }else{
                cb.setVisibility(View.GONE);
                imgOperate.setVisibility(View.VISIBLE);
                rlOperate.setVisibility(View.VISIBLE);
            }

            if (data.isSelected()){
                cb.setImageResource(R.drawable.choose_file_selector);
            }else {
                cb.setImageResource(R.drawable.unchoose_file_selector);
            }

            if (data.getBittorrent() != null && data.getBittorrent().getInfo() !=null && data.getBittorrent().getInfo().getName() !=null){
                tvFileName.setText(data.getBittorrent().getInfo().getName());
            }else if (data.getFiles() != null && data.getFiles().size() > 0 && !data.getFiles().get(0).getPath().isEmpty()){
                if (data.getFiles().get(0).getPath().split("/").length >0) {
                    tvFileName.setText(data.getFiles().get(0).getPath().split("/")[data.getFiles().get(0).getPath().split("/").length - 1]);
                }else {
                    tvFileName.setText(data.getFiles().get(0).getPath());
                }

            }else if (data.getFiles() !=null && data.getFiles().size() >0 && data.getFiles().get(0).getUris().get(0).getUri() != null){
                if (data.getFiles().get(0).getUris().get(0).getUri().split("//").length > 1){
                    tvFileName.setText(data.getFiles().get(0).getUris().get(0).getUri().split("//")[1]);
                }else {
                    tvFileName.setText(data.getFiles().get(0).getUris().get(0).getUri());
                }
            }else {
                tvFileName.setText(mContext.getString(R.string.no_file_name));
            }

            //文件图标
            Glide.with(mContext).load(R.mipmap.folder).into(imgFile);

            // While the record is loading, the status section is skipped. The operate icon and
            // progress views then keep their current state, such as the loading image set by the
            // click handler below.
            if (!data.isLoading()){
                if ("active".equals(data.getStatus())){
                    imgOperate.setVisibility(View.VISIBLE);

                    Glide.with(mContext).load(R.mipmap.l_pause).into(imgOperate);
                    // Download speed is also a numeric string; the formatted size is followed by
                    // "/s".
                    tvTaskSpeed.setText(HSFileUtil.formatFromSize(Float.parseFloat(data.getDownloadSpeed()))+ "/s");


                    llTransferError.setVisibility(View.GONE);
                    tvTaskProcess.setVisibility(View.VISIBLE);
                    tvTaskProcess.setText(HSFileUtil.formatFromSize(Float.parseFloat(data.getCompletedLength())) + "/" + HSFileUtil.formatFromSize(Float.parseFloat(data.getTotalLength())));
                    tvTaskSpeed.setVisibility(View.VISIBLE);
                    llTransferError.setVisibility(View.GONE);
                    circleProgressView.setVisibility(View.VISIBLE);
                    circleProgressView.setStatus(true);
                    // Progress is completed over total as a percentage, truncated by the int cast.
                    // For example, completed "25" and total "200" give 12.5, and the view shows
                    // 12.
                    float percent = (Float.parseFloat(data.getCompletedLength())/ Float.parseFloat(data.getTotalLength())) * 100;
                    KLog.i("jwzBT",percent);
                    circleProgressView.setProgress((int) percent);
                }else if ("error".equals(data.getStatus())){
                    // An errored task hides progress, speed and the operate button and shows only
                    // the error area. The error code string selects one of four message resources.
                    // A code in none of the lists leaves tvErrorMsg with whatever text it already
                    // had.
                    llTransferError.setVisibility(View.VISIBLE);
                    tvTaskProcess.setVisibility(View.GONE);
                    tvTaskSpeed.setVisibility(View.GONE);
                    circleProgressView.setVisibility(View.GONE);
                    imgOperate.setVisibility(View.GONE);
                    circleProgressView.setStatus(false);

                    if ("1".equals(data.getErrorCode()) ||"2".equals(data.getErrorCode()) || "3".equals(data.getErrorCode())||"5".equals(data.getErrorCode()) ||
                            "6".equals(data.getErrorCode()) ||"8".equals(data.getErrorCode()) || "19".equals(data.getErrorCode())|| "20".equals(data.getErrorCode()) ||
                            "21".equals(data.getErrorCode()) ||"22".equals(data.getErrorCode()) || "24".equals(data.getErrorCode())||"25".equals(data.getErrorCode()) ||
                            "26".equals(data.getErrorCode()) ||"27".equals(data.getErrorCode()) || "29".equals(data.getErrorCode())){
                        tvErrorMsg.setText(mContext.getString(R.string.bt_error_msg_1));
                    }else if ("4".equals(data.getErrorCode()) ||"7".equals(data.getErrorCode()) || "7".equals(data.getErrorCode())||"10".equals(data.getErrorCode()) ||
                            "14".equals(data.getErrorCode()) ||"15".equals(data.getErrorCode()) || "16".equals(data.getErrorCode())|| "17".equals(data.getErrorCode()) ||
                            "18".equals(data.getErrorCode()) ||"23".equals(data.getErrorCode()) || "28".equals(data.getErrorCode())||"30".equals(data.getErrorCode()) ||
                            "31".equals(data.getErrorCode()) ||"32".equals(data.getErrorCode())){
                        tvErrorMsg.setText(mContext.getString(R.string.bt_error_msg_2));
                    }else if ("9".equals(data.getErrorCode())){
                        tvErrorMsg.setText(mContext.getString(R.string.bt_error_msg_3));
                    }else if ("11".equals(data.getErrorCode()) ||"12".equals(data.getErrorCode()) || "13".equals(data.getErrorCode())){
                        tvErrorMsg.setText(mContext.getString(R.string.bt_error_msg_4));
                    }

                }else if ("waiting".equals(data.getStatus())){
                    tvTaskProcess.setVisibility(View.VISIBLE);
                    tvTaskProcess.setText(mContext.getString(R.string.wait_transfer));
                    imgOperate.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(R.mipmap.l_pause).into(imgOperate);
                    tvTaskSpeed.setVisibility(View.GONE);
                    llTransferError.setVisibility(View.GONE);
                    circleProgressView.setVisibility(View.VISIBLE);
                }else if ("paused".equals(data.getStatus())){
                    llTransferError.setVisibility(View.GONE);
                    imgOperate.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(R.mipmap.l_begin).into(imgOperate);
                    tvTaskProcess.setVisibility(View.VISIBLE);
                    tvTaskProcess.setText(mContext.getString(R.string.transfer_pause) + "/" + HSFileUtil.formatFromSize(Float.parseFloat(data.getTotalLength())));
                    circleProgressView.setVisibility(View.VISIBLE);
                    float percent = (Float.parseFloat(data.getCompletedLength())/ Float.parseFloat(data.getTotalLength())) * 100;
                    circleProgressView.setProgress((int) percent);
                    circleProgressView.setStatus(true);
                    tvTaskSpeed.setVisibility(View.GONE);
                }

            }


            // Tapping the operate button swaps in the loading image and hides the progress view
            // before posting. That gives immediate feedback until a later bind with fresh status
            // redraws the row.
            imgOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ToolUtils.isFastDoubleClick()){
                        return;
                    }

                    // "active" and "waiting" both post PAUSE_ACTIVE_TASK, while "paused" posts
                    // START_PAUSE_TASK, each with the task gid as value. Any other status posts
                    // nothing and leaves the row unchanged.
                    EventMsgBean msgBean = new EventMsgBean();


                    if ("active".equals(data.getStatus())){
                        msgBean.setMsgKey("PAUSE_ACTIVE_TASK");
                        circleProgressView.setVisibility(View.GONE);
                        Glide.with(mContext).load(R.mipmap.loading).into(imgOperate);
                        msgBean.setMsgValue(data.getGid());
                        EventBus.getDefault().post(msgBean);

                    }else if ("paused".equals(data.getStatus())){
                        msgBean.setMsgKey("START_PAUSE_TASK");
                        Glide.with(mContext).load(R.mipmap.loading).into(imgOperate);
                        msgBean.setMsgValue(data.getGid());
                        circleProgressView.setVisibility(View.GONE);
                        EventBus.getDefault().post(msgBean);
                    }else if ("waiting".equals(data.getStatus())){
                        msgBean.setMsgKey("PAUSE_ACTIVE_TASK");
                        Glide.with(mContext).load(R.mipmap.loading).into(imgOperate);
                        circleProgressView.setVisibility(View.GONE);
                        msgBean.setMsgValue(data.getGid());
                        EventBus.getDefault().post(msgBean);
                    }
                }
            });
        }
    }

    /**
     * 分组头的ViewHolder
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHeaderName;
        private TextView tvHeaderNum;
        private ImageView imgHeaderArrow;
        private TextView tvBTDir;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeaderName = itemView.findViewById(R.id.tv_header_name);
            tvHeaderNum = itemView.findViewById(R.id.tv_header_num);
            imgHeaderArrow = itemView.findViewById(R.id.iv_arrow);
            tvBTDir = itemView.findViewById(R.id.tv_bt_dir);

            // The action depends on the button's current text, compared against the two localized
            // strings that bindData sets. Text matching neither posts nothing. For example,
            // operation flag 1 sets all_stop text, so a tap posts ALL_STOP.
            tvBTDir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventMsgBean msgBean = new EventMsgBean();
                    if (tvBTDir.getText().toString().equals(mContext.getString(R.string.all_start))){
                        msgBean.setMsgKey("ALL_START");
                        EventBus.getDefault().post(msgBean);
                    }else if (tvBTDir.getText().toString().equals(mContext.getString(R.string.all_stop))) {
                        msgBean.setMsgKey("ALL_STOP");
                        EventBus.getDefault().post(msgBean);
                    }
                }
            });
        }

        public void bindData(int position) {
            // Position 0 is labelled as the downloading group and any other header position as
            // finished. Only the header at position 0 shows the all-start/all-stop button, so the
            // downloading header must come first in the list.
            tvHeaderName.setText(position == 0?mContext.getString(R.string.downloading) :mContext.getString(R.string.finished));
            tvBTDir.setVisibility(position == 0 ?View.VISIBLE:View.GONE);
            // The count comes from the header record itself, e.g. getHeaderItems of 3 shows "(3)".
            // The header's task rows are not counted here.
            tvHeaderNum.setText("(" + mTotalData.get(position).getHeaderItems() + ")");
            // Expanded headers load the down arrow and collapsed ones the up arrow.
            if (mTotalData.get(position).isExpanded()) {
                Glide.with(mContext).load(R.mipmap.arrow_down_nor).into(imgHeaderArrow);
            } else {
                Glide.with(mContext).load(R.mipmap.arrow_up_nor).into(imgHeaderArrow);
            }

            // Flag 1 shows all_stop and flag 2 shows all_start. Any other value leaves the text
            // from the view's previous bind, which the click listener then still acts on.
            if (mTotalData.get(position).getOperationFlag() == 1){
                tvBTDir.setText(mContext.getString(R.string.all_stop));
            }else if (mTotalData.get(position).getOperationFlag() == 2){
                tvBTDir.setText(mContext.getString(R.string.all_start));
            }

        }
    }




    // 点击事件接口
    public interface OnRecyclerItemClickListener {
        /**
         * Gets the full backing list and the tagged position, so the handler can read or change
         * the touched record.
         */
        void onItemClick(View v, List<BTTaskBean.ResultBean> datas, int position);
    }

    // 长按事件接口
    public interface OnRecyclerItemLongClickListener {
        void onItemLongClick(View v, List<BTTaskBean.ResultBean> datas, int position);
    }

    /**
     * Replaces any earlier listener rather than adding one; only the last one set is called.
     */
    public void addOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Same single-slot rule as the click listener. Setting one also makes onLongClick return true,
     * which stops a click from following the long press.
     */
    public void addOnItemLongClickListener(OnRecyclerItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }
}
