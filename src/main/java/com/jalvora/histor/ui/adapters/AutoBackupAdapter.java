/*
 * Shows a list of BackupInfo rows in a RecyclerView, using one of two layouts chosen by the row's
 * type. Type 0 rows use item_album_backup with BackupingViewHolder, and every other type uses
 * item_auto_backup with AutoViewHolder. onBindViewHolder records the position it binds, then hands
 * the row to the holder's bindData. bindData turns the row's numeric state into icon, text,
 * progress-ring and visibility settings. Each bind also installs a click listener on the operate
 * button. That listener sends pause or resume requests to HSPhoneAlbumBackupManager for type 0
 * rows, or to HSAutoImportManager for type 3 rows.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.backup.HSPhoneAlbumBackupManager;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.transferlist.backup.h100andH90.BackupInfo;
import com.jalvora.histor.transferlist.internalcopy.HSAutoImportManager;
import com.jalvora.histor.ui.view.CircleProgressView;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.util.List;

public class AutoBackupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private List<BackupInfo> mData;
    private onOperateClick onClickListener;
    private int VIEW_TYPE_1 = 1;
    private int VIEW_TYPE_2 = 2;
    private LayoutInflater inflater;
    /**
     * Set to the position passed to the latest onBindViewHolder call, and -1 until the first bind.
     * onClick reads it to choose the row it reports.
     */
    private int position = -1;

    /**
     * The list is kept by reference, so getItemCount and binding always read the caller's current
     * list contents.
     */
    public AutoBackupAdapter(Context context, List<BackupInfo> data) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        mData = data;
    }

    /**
     * viewType 1 inflates the album layout with BackupingViewHolder, and any other value inflates
     * the auto layout. This matches the two values returned by getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == VIEW_TYPE_1) {
            view = inflater.inflate(R.layout.item_album_backup, parent, false);
            return new BackupingViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_auto_backup, parent, false);
            return new AutoViewHolder(view);
        }
    }

    /**
     * Only getType() == 0 maps to VIEW_TYPE_1 (1). Types such as 1 or 3 map to VIEW_TYPE_2 (2).
     */
    @Override
    public int getItemViewType(int position) {
        if (mData.get(position).getType()==0){
            return VIEW_TYPE_1;
        }
        return VIEW_TYPE_2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.position = position;
        BackupInfo backupInfo = mData.get(position);

        // The holder's class picks the bind path. Because view type and holder class follow the
        // same type test, a type 0 row always reaches BackupingViewHolder.
        if (holder instanceof BackupingViewHolder) {
            BackupingViewHolder backupingViewHolder = (BackupingViewHolder) holder;
            backupingViewHolder.bindData(backupInfo);
        } else {
            AutoViewHolder autoViewHolder = (AutoViewHolder) holder;
            autoViewHolder.bindData(backupInfo);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Reports the row at the last bound position, together with that position, to onClickListener.
     * Does nothing when no listener is set.
     */
    @Override//点击接口
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v, mData.get(position), position);
        }
    }

    /**
     * Renders type 0 rows in the album backup layout. Views are looked up once in the constructor
     * and reused on every bind.
     */
    public class BackupingViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgFile;      //文件图标
        private TextView tvTitle;          //标题
        private TextView tvDate;        //传输日期
        private ImageView imgOperate;   //操作按钮
        private TextView tvTaskSpeed;   //传输速度
        private TextView tvFrom; //备份来源
        private ImageView imgFinish;
        private CircleProgressView circleProgressBar;
        private RelativeLayout rlOperate;

        public BackupingViewHolder(View itemView)//BackupingViewHolder继承 RecyclerView.ViewHolder, 作用 View的层内包裹类;
        {
            super(itemView);

            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_from_to);
            tvFrom = (TextView) itemView.findViewById(R.id.tvFrom);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            imgOperate = (ImageView) itemView.findViewById(R.id.img_operate);
            tvTaskSpeed = (TextView) itemView.findViewById(R.id.tv_task_speed);
            imgFinish = (ImageView) itemView.findViewById(R.id.img_finish);
            rlOperate = (RelativeLayout) itemView.findViewById(R.id.rl_operate);
            circleProgressBar = (CircleProgressView) itemView.findViewById(R.id.circle_progressbar);
        }

        /**
         * Holders are recycled, so the text, compound drawable, progress status, finish icon and
         * operate area are reset first. A state branch only overwrites the views it touches. Views
         * a branch skips, such as speed visibility, keep whatever the previous row left. States
         * with no branch (1, 7, above 9) show only the reset values.
         */
        public void bindData(final BackupInfo bean) {
            tvTitle.setText(bean.getTitle());
            tvFrom.setText(bean.getDetail());
            circleProgressBar.setProgress(bean.getProgress());
            circleProgressBar.setStatus(true);
            tvDate.setText("");
            tvDate.setCompoundDrawables(null, null, null, null);
            imgFinish.setVisibility(View.GONE);
            rlOperate.setVisibility(View.VISIBLE);
            // State 4 always shows the fixed folder icon. Other states load the row's file path
            // through Glide, which keeps the current image as placeholder while loading and falls
            // back to the folder icon on error.
            if (bean.getState() == 4) {
                imgFile.setVisibility(View.VISIBLE);
                imgFile.setImageResource(R.mipmap.folder_alb_backup);
            } else {
                Glide.with(mContext)
                        .load(bean.getFilePath())
                        .placeholder(imgFile.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .error(R.mipmap.folder_alb_backup)
                        .into(imgFile);
            }
            // The state is captured as a final local, so the click listener acts on the state seen
            // at bind time, even if the bean changes later.
            final int state = bean.getState();
            // State 0 shows the pause icon, completed/total sizes, and the network speed with a
            // "/s" suffix.
            if (state == 0) {
                imgOperate.setImageResource(R.mipmap.l_pause_nor);

                // The remaining-count suffix is added only when getTotalCount is nonzero. For
                // example, a total of 12 gives the title followed by "(" + the residue string
                // formatted with 12 + ")".
                if (bean != null && bean.getTotalCount() != 0) {
                    tvTitle.setText(bean.getTitle() + "(" + mContext.getString(R.string.residue, bean.getTotalCount()) + ")");
                } else {
                    tvTitle.setText(bean.getTitle());
                }
                tvDate.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
                tvDate.setText(ToolUtils.formatSize(mContext, bean.getCompleteSize()) + "/" + ToolUtils.formatSize(HSApplication.mContext, bean.getFileSize()));
                circleProgressBar.setProgress(bean.getProgress());
                tvTaskSpeed.setVisibility(View.VISIBLE);
                tvTaskSpeed.setText(HSFileUtil.formatFromSize(bean.getNetSpeed()) + "/s");
                imgFinish.setVisibility(View.GONE);
                rlOperate.setVisibility(View.VISIBLE);
                circleProgressBar.setProgress(bean.getProgress());
            } else if (bean.getState() == 3) {
                tvDate.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
                tvDate.setText(mContext.getString(R.string.backup_checking));
                imgOperate.setImageResource(0);
            } else if ((bean.getState() == 2) || (state == 6)) {
                tvTaskSpeed.setVisibility(View.GONE);
                tvTitle.setText(bean.getTitle() + "(" + mContext.getString(R.string.residue, bean.getTotalCount()) + ")");
                tvDate.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
                tvDate.setText(mContext.getString(R.string.transfer_pause) + "/" + ToolUtils.formatSize(HSApplication.mContext, bean.getFileSize()));
                imgOperate.setImageResource(R.mipmap.l_begin);

            } else if (bean.getState() == 5) {
                tvTaskSpeed.setVisibility(View.GONE);
                tvDate.setText(mContext.getString(R.string.back_error));
                tvDate.setTextColor(mContext.getResources().getColor(R.color.warning_text));
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // first, to half the minimum width and height.
                Drawable nav_up = mContext.getResources().getDrawable(R.mipmap.error);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth() / 2, nav_up.getMinimumHeight() / 2);
                tvDate.setCompoundDrawables(nav_up, null, null, null);
                circleProgressBar.setProgress(bean.getProgress());
                // Status false switches the progress ring out of its normal look. States 5 and 9
                // set this, and the next bind resets it to true.
                circleProgressBar.setStatus(false);
                imgOperate.setImageResource(R.mipmap.l_begin);
            } else if (bean.getState() == 4) {
                imgFile.setImageResource(R.mipmap.folder_alb_backup);
                imgOperate.setImageResource(R.drawable.translucent);
                imgOperate.setBackgroundResource(0);
                tvTaskSpeed.setVisibility(View.GONE);
                tvDate.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
                tvDate.setText(bean.getCompleteTime());
                imgFinish.setVisibility(View.VISIBLE);
                rlOperate.setVisibility(View.GONE);
            } else if (bean.getState() == 9) {
                tvTaskSpeed.setVisibility(View.GONE);
                circleProgressBar.setProgress(bean.getProgress());
                circleProgressBar.setStatus(false);
                imgOperate.setImageResource(R.mipmap.l_begin);
                tvDate.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
                tvDate.setText(mContext.getString(R.string.device_offline));
            } else if (state == 8) {
                //灰处理
                tvDate.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
                tvDate.setText("    " + mContext.getString(R.string.waiting_wifi));
            }

            // The listener is replaced on each bind. For type 0, a captured state of 0 requests
            // backup state 6. States 2, 3, 5, 6 or 9 request state 0. States 4 and 8 do nothing.
            imgOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getType() == 0) {//手机自动上传
                        if (state == 0) {
                            HSPhoneAlbumBackupManager.getInstance().setBackupState(6);
                        } else if (state == 2 || state == 3 ||
                                state == 6 || state == 5 || state == 9) {
                            HSPhoneAlbumBackupManager.getInstance().setBackupState(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Renders every non-type-0 row. Unlike the album holder, it keeps the rotation animation
     * across binds in animaition.
     */
    public class AutoViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFile;      //文件图标
        private TextView tvFromTo;          //标题
        private TextView tvDate;        //传输日期
        private ImageView imgOperate;   //操作按钮
        private TextView tvTaskSpeed;   //传输速度
        private TextView tvTaskProcess;
        private ImageView imgFinish;
        /**
         * Holds the last rotation animation started on this holder. It is not cleared after
         * stopping, so later binds in states 2 to 5 call stop on it again.
         */
        private AnimationDrawable animaition;
        private CircleProgressView circleProgressBar;
        private RelativeLayout rlOperate;

        public AutoViewHolder(View itemView)//AutoViewHolder继承 RecyclerView.ViewHolder, 作用 View的层内包裹类;
        {
            super(itemView);

            imgFile = (ImageView) itemView.findViewById(R.id.img_file);
            tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
            tvTaskProcess = (TextView) itemView.findViewById(R.id.tv_task_process);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            imgOperate = (ImageView) itemView.findViewById(R.id.img_operate);
            tvTaskSpeed = (TextView) itemView.findViewById(R.id.tv_task_speed);
            imgFinish = (ImageView) itemView.findViewById(R.id.img_finish);
            rlOperate = (RelativeLayout) itemView.findViewById(R.id.rl_operate);
            circleProgressBar = (CircleProgressView) itemView.findViewById(R.id.circle_progressbar);
        }

        /**
         * Only the title, progress, ring status, date text and date drawables are reset up front.
         * States other than 0, 2, 3, 4 and 5 leave every other view as the previous row set it.
         */
        public void bindData(final BackupInfo bean) {
            tvFromTo.setText((bean.getTitle()));
            circleProgressBar.setProgress(bean.getProgress());
            circleProgressBar.setStatus(true);
            // The icon is always the fixed folder image, whatever the row holds.
            Glide.with(mContext)
                    .load(R.mipmap.folder)
                    .into(imgFile);
            tvDate.setText("");
            tvDate.setCompoundDrawables(null, null, null, null);
            // State 0 shows the pause icon, hides speed and the finish icon, and shows the operate
            // area.
            if (bean.getState() == 0) {
                imgOperate.setImageResource(R.mipmap.l_pause_nor);
                // For type 1 in state 0, the operate button shows a looping rotate animation as
                // its background instead of the pause icon. The animation is kept in animaition so
                // a later bind with state 2, 3, 4 or 5 can stop it.
                if (bean.getType() == 1) {//电脑端自动备份
                    imgOperate.setImageResource(R.drawable.translucent);
                    imgOperate.setBackgroundResource(R.drawable.animation_rotate_list);
                    animaition = (AnimationDrawable) imgOperate.getBackground();
                    animaition.setOneShot(false);
                    animaition.start();
                    tvTaskSpeed.setVisibility(View.GONE);
                    // Appends the complete and total counts to the sizes. For example, 3 of 10
                    // files adds "(3/10)" after the completed/total sizes.
                    tvDate.setText(ToolUtils.formatSize(HSApplication.mContext, bean.getCompleteSize()) + "/" + ToolUtils.formatSize(HSApplication.mContext, bean.getFileSize()) + "(" + bean.getCompleteCount() + "/" + bean.getTotalCount() + ")");
                    tvTaskProcess.setText("");
                } else {//手机自动备份，手机间复制，电脑自动导入
                    tvTaskSpeed.setVisibility(View.GONE);
                    tvDate.setText(ToolUtils.formatSize(HSApplication.mContext, bean.getCompleteSize()) + "/" + ToolUtils.formatSize(HSApplication.mContext, bean.getFileSize()));
                    tvTaskProcess.setText("");
                }
                imgFinish.setVisibility(View.GONE);
                rlOperate.setVisibility(View.VISIBLE);
                circleProgressBar.setProgress(bean.getProgress());
            } else if (bean.getState() == 3) {
                tvTaskProcess.setText(mContext.getString(R.string.backup_wait));
                imgOperate.setImageResource(R.mipmap.l_pause_nor);
                if (animaition != null) { animaition.stop(); imgOperate.setBackgroundResource(0); }
                imgFinish.setVisibility(View.GONE);
                rlOperate.setVisibility(View.VISIBLE);
            } else if (bean.getState() == 2) {
                tvTaskProcess.setText(mContext.getString(R.string.transfer_pause));
                imgOperate.setImageResource(R.mipmap.l_begin);
                if (animaition != null) { animaition.stop(); imgOperate.setBackgroundResource(0); }
                imgFinish.setVisibility(View.GONE);
                rlOperate.setVisibility(View.VISIBLE);
            } else if (bean.getState() == 5 || bean.getState() == 4) {
                imgOperate.setImageResource(R.drawable.translucent);
                imgOperate.setBackgroundResource(0);
                if (animaition != null) animaition.stop();
                tvDate.setText(bean.getCompleteTime());
                tvTaskProcess.setText("    " + mContext.getString(R.string.backed_up));
                tvTaskSpeed.setVisibility(View.GONE);
                // This grey text colour is set only here, so a recycled holder keeps it for later
                // rows of any state.
                tvTaskProcess.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                imgFinish.setVisibility(View.VISIBLE);
                rlOperate.setVisibility(View.GONE);
            }
            Glide.with(mContext)
                    .load(R.mipmap.folder)
                    .into(imgFile);
            // Only type 3 rows act. getState() is read when the click happens, not at bind time.
            // State 0 sets the task status to 2, and states 2, 3 and 5 set it to 0.
            imgOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getType() == 3) {
                        Log.e("HSAutoImportManager", "onClick: " + bean.getTaskId());
                        if (bean.getState() == 0) {
                            HSAutoImportManager.getInstance().setTaskStatus(bean.getTaskId(), 2);
                        } else if (bean.getState() == 2) {
                            HSAutoImportManager.getInstance().setTaskStatus(bean.getTaskId(), 0);
                        } else if (bean.getState() == 3) {
                            HSAutoImportManager.getInstance().setTaskStatus(bean.getTaskId(), 0);
                        } else if (bean.getState() == 5) {
                            HSAutoImportManager.getInstance().setTaskStatus(bean.getTaskId(), 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Callback given the clicked view, the row bean and its position by the adapter's onClick.
     */
    public interface onOperateClick {
        void onClick(View view, BackupInfo bean, int position);
    }
}
