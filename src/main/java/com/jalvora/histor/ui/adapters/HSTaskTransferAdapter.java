/*
 * Feeds an ExpandableListView with transfer tasks: each HSTransferGroup is a header row and its
 * HSTaskManageInfo entries are its child rows. getChildType maps each task's numeric state to a
 * row kind. getChildView then inflates that kind's layout only when no recycled view is given,
 * caches the widgets in a holder stored as the view tag, and calls the holder's bindData. Each
 * holder splits on isInternalTask: ordinary tasks are read as TransferInfo, internal tasks as
 * HSInternalTaskInfo. Internal image thumbnails load from a URL built with the base address and
 * token read from shared preferences in the constructor.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.transferlist.HSTaskManageInfo;
import com.jalvora.histor.transferlist.HSTransferGroup;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.transferlist.transfer.TransferInfo;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * The group list is kept by reference, so changes the caller makes to it show up on the next
 * redraw. The isEdit flag is read by the inner holder classes, so they must stay non-static.
 */
public class HSTaskTransferAdapter extends BaseExpandableListAdapter {
    /**
     * These are child row type codes, and getChildType returns only TRANSFERRING, FINISHED or
     * BACKUP_ERROR. With getChildTypeCount reporting 5, each of these codes lies in the 0..4 range
     * that the list view uses to keep a separate recycle pool per type.
     */
    public static final int TRANSFERRING = 1;
    public static final int FINISHED = 2;
    public static final int FILE_ERROR = 3;
    public static final int BACKUP_ERROR = 4;
    public static final int NO_DATA = 5;
    private LayoutInflater inflater;
    /**
     * Starts false. Only the internal-task branches of the child holders read it, to decide
     * whether the selection checkbox is shown.
     */
    private boolean isEdit = false;
    private List<HSTransferGroup> mTransferGroups;
    private Context mContext;
    /**
     * Both values are read once in the constructor and joined into the thumbnail URLs for internal
     * image tasks.
     */
    private String w100AccessToken;
    private String saveGatewayHttp;

    public HSTaskTransferAdapter(Context mContext, List<HSTransferGroup> mTransferGroups) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mTransferGroups = mTransferGroups;
        // Values stored in preferences after the adapter is built are not seen, because these
        // fields are never read again from preferences.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
        saveGatewayHttp = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttp", "");
    }

    @Override
    public int getGroupCount() {
        // Both branches give the same count as size(); the list itself must not be null.
        return mTransferGroups.isEmpty() ? 0 : mTransferGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the group's own getGroupItemCount, not from the list size. That is
        // why getChildType and getChildView both check childPosition against the real list before
        // indexing.
        return mTransferGroups.get(groupPosition).getGroupItemCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mTransferGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mTransferGroups.get(groupPosition).getTaskManageLists().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Every group's first child has id 0, so a child id alone does
        // not say which group it belongs to.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A null convertView means the list has no recycled header to offer, so the layout is
        // inflated and its widgets cached once. Later calls only rebind through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_task_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.imgGroup = (ImageView) convertView.findViewById(R.id.img_group);
            groupViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            groupViewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The arrow image follows isExpanded, so it is redrawn on each expand or collapse.
        groupViewHolder.bindData(mTransferGroups, isExpanded, groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The list may be null, empty or shorter than getChildrenCount reports. In those cases no
        // holder is bound and convertView is returned exactly as passed in.
        List<HSTaskManageInfo> lists = mTransferGroups.get(groupPosition).getTaskManageLists();
        if (lists != null && lists.size() > 0 && childPosition < lists.size()) {
            // The type decides both the layout and the holder class. Because the list view only
            // recycles a view into a position of the same type, the casts of getTag below match
            // the holder stored when that view was inflated.
            int type = getChildType(groupPosition, childPosition);
            Log.d("jwfadapter", "getChildView: " + lists.size() + "  groupPosition:  " + groupPosition + "   childPosition:  " + childPosition + "  childType: " + type);
            switch (type) {
                case TRANSFERRING: {
                    TransferringViewHolder mHolder;
                    if (convertView == null) {
                        mHolder = new TransferringViewHolder();
                        convertView = inflater.inflate(R.layout.item_taskmanager_transfer, parent, false);
                        mHolder.imgFile = (ImageView) convertView.findViewById(R.id.img_file);
                        mHolder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
                        mHolder.tvFromTo = (TextView) convertView.findViewById(R.id.tv_from_to);
                        mHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
                        mHolder.tvTaskProcess = (TextView) convertView.findViewById(R.id.tv_task_process);
                        mHolder.llTransferError = (LinearLayout) convertView.findViewById(R.id.ll_transfer_error);
                        mHolder.imgOperate = (ImageView) convertView.findViewById(R.id.img_operate);
                        mHolder.cb = (ImageView) convertView.findViewById(R.id.cb);
                        convertView.setTag(mHolder);
                    } else {
                        mHolder = (TransferringViewHolder) convertView.getTag();
                    }
                    mHolder.bindData(lists.get(childPosition));
                    break;
                }
                case FINISHED: {
                    FinishedViewHolder mHolder;
                    if (convertView == null) {
                        mHolder = new FinishedViewHolder();
                        convertView = inflater.inflate(R.layout.item_taskmanager_finished, parent, false);
                        mHolder.imgFile = (ImageView) convertView.findViewById(R.id.img_file);
                        mHolder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
                        mHolder.tvFromTo = (TextView) convertView.findViewById(R.id.tv_from_to);
                        mHolder.tvFinishNum = (TextView) convertView.findViewById(R.id.tv_finish_number);
                        mHolder.imgFinish = (ImageView) convertView.findViewById(R.id.img_finish);
                        mHolder.cb = (ImageView) convertView.findViewById(R.id.cb);
                        convertView.setTag(mHolder);
                    } else {
                        mHolder = (FinishedViewHolder) convertView.getTag();
                    }
                    mHolder.bindData(lists.get(childPosition));
                    break;
                }
                // Error rows reuse the finished-row layout, but with FileErrorViewHolder, which
                // looks up img_error instead of the finish-count and finish-icon views.
                case BACKUP_ERROR: {
                    FileErrorViewHolder mHolder;
                    if (convertView == null) {
                        mHolder = new FileErrorViewHolder();
                        convertView = inflater.inflate(R.layout.item_taskmanager_finished, parent, false);
                        mHolder.imgFile = (ImageView) convertView.findViewById(R.id.img_file);
                        mHolder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
                        mHolder.tvFromTo = (TextView) convertView.findViewById(R.id.tv_from_to);
                        mHolder.imgError = (ImageView) convertView.findViewById(R.id.img_error);
                        mHolder.cb = (ImageView) convertView.findViewById(R.id.cb);
                        convertView.setTag(mHolder);
                    } else {
                        mHolder = (FileErrorViewHolder) convertView.getTag();
                    }
                    mHolder.bindData(lists.get(childPosition));
                    break;
                }
                // getChildType returns only 1, 2 or 4, so this branch leaves convertView
                // unchanged.
                default:
                    break;
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Ordinary tasks: state 2 gives TRANSFERRING, 4 gives FINISHED, 5 gives BACKUP_ERROR. Internal
     * tasks: status 0 or 3 gives TRANSFERRING, 4 FINISHED, 5 BACKUP_ERROR. Any other value, and
     * any out-of-range position, falls back to TRANSFERRING. For example, an internal task with
     * status 3 becomes type 1 and is drawn by TransferringViewHolder with the waiting text.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        List<HSTaskManageInfo> lists = mTransferGroups.get(groupPosition).getTaskManageLists();
        // lists.size() is evaluated here before the null check on the next line.
        Log.d("jwfadapter111", "getChildType: " + lists.size() + "  childPosition:  " + childPosition);
        if (lists != null && lists.size() > 0 && childPosition < lists.size()) {
            HSTaskManageInfo info = lists.get(childPosition);
            if (!info.isInternalTask()) {
                TransferInfo transferInfo = info.getTransferInfo();
                if (transferInfo.getState() == 2) {
                    return TRANSFERRING;
                } else if (transferInfo.getState() == 4) {
                    return FINISHED;
                } else if (transferInfo.getState() == 5) {
                    return BACKUP_ERROR;
                }
            } else {
                // Internal tasks must carry an HSInternalTaskInfo behind getTransferInfo; any
                // other TransferInfo makes this cast throw ClassCastException.
                HSInternalTaskInfo transferInfo = (HSInternalTaskInfo) info.getTransferInfo();
                Log.d("jwfadapter222", "getChildType: " + lists.size() + "  status:  " + transferInfo.getTaskStatus());
                if (transferInfo.getTaskStatus() == 0
                        || transferInfo.getTaskStatus() == 3) {
                    return TRANSFERRING;
                } else if (transferInfo.getTaskStatus() == 4) {
                    return FINISHED;
                } else if (transferInfo.getTaskStatus() == 5) {
                    return BACKUP_ERROR;
                }
            }
            // Reached when no status matched, such as an ordinary task in state 1; the row is
            // still drawn as in progress.
            return TRANSFERRING;
        }
        return TRANSFERRING;
    }

    @Override
    public int getChildTypeCount() {
        // Five types are reported although only three codes are produced; the list view sizes its
        // recycle pools from this number.
        return 5;
    }

    /**
     * Static because it reads nothing from the adapter; the caller passes in the group list and
     * expanded state.
     */
    public static class GroupViewHolder {
        public ImageView imgGroup;
        public TextView tvName;
        public TextView tvCount;

        public void bindData(List<HSTransferGroup> mData, boolean isExpanded, int groupPosition) {
            tvName.setText(mData.get(groupPosition).getGroupName());
            // The count shown is getGroupItemCount, the same figure getChildrenCount reports,
            // wrapped in parentheses, e.g. "(3)".
            tvCount.setText("(" + mData.get(groupPosition).getGroupItemCount() + ")");
            if (isExpanded) {
                imgGroup.setImageResource(R.mipmap.arrow_down_nor);
            } else {
                imgGroup.setImageResource(R.mipmap.arrow_up_nor);
            }
        }
    }

    /**
     * Binds rows of type TRANSFERRING. Every widget is set again on each bind, because a recycled
     * view still shows the previous task's state.
     */
    public class TransferringViewHolder {
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvFromTo;
        private ProgressBar progress;
        private TextView tvTaskProcess;
        private LinearLayout llTransferError;
        private ImageView imgOperate;
        private ImageView cb;

        public void bindData(HSTaskManageInfo info) {
            if (!info.isInternalTask()) {
                TransferInfo transferInfo = info.getTransferInfo();
                // For ordinary tasks the bar is always shown. State 5 switches it to the error
                // drawable and swaps the percentage text for the error panel.
                progress.setVisibility(View.VISIBLE);
                if (transferInfo.getState() == 5) {
                    llTransferError.setVisibility(View.VISIBLE);
                    tvTaskProcess.setVisibility(View.GONE);
                    progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.shape_progress_error_bar));
                } else {
                    llTransferError.setVisibility(View.GONE);
                    tvTaskProcess.setVisibility(View.VISIBLE);
                    progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.shape_progress_bar));
                }
                // Selectable ordinary tasks show the checkbox in place of the operate button, and
                // the two are never visible together.
                if (transferInfo.isSelectable()) {
                    cb.setVisibility(View.VISIBLE);
                    imgOperate.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.GONE);
                    imgOperate.setVisibility(View.VISIBLE);
                }
                tvFileName.setText(transferInfo.getFileName());
                tvFromTo.setText("( " + transferInfo.getFromDev() + "->" + transferInfo.getToDev() + " )");
                // The progress is scaled to a whole percentage, truncated by the int cast: a
                // progress of 0.375 gives 37.
                progress.setProgress((int) (100.0F * transferInfo.getProgress()));
                Glide.with(mContext).load(R.mipmap.l_pause_nor).into(imgOperate);

                // The icon is chosen from the extension of the file name: images and videos get
                // fixed icons, and anything else gets HSApplication's icon for that extension.
                String extensionName = FileUtil.getExtensionName(transferInfo.getFileName());
                if (HSTypeResource.get().isImageFile(extensionName)) {
                    Glide.with(mContext).load(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(extensionName)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(extensionName)).into(imgFile);
                }
            } else {
                // Internal tasks ignore isSelectable. The checkbox follows the adapter-wide isEdit
                // flag, and its image follows the task's own isSelected.
                if (isEdit) {
                    cb.setVisibility(View.VISIBLE);
                } else {
                    cb.setVisibility(View.GONE);
                }
                if (info.isSelected()) {
                    cb.setImageResource(R.drawable.choose_file_selector);
                } else {
                    cb.setImageResource(R.drawable.unchoose_file_selector);
                }
                HSInternalTaskInfo transferInfo = (HSInternalTaskInfo) info.getTransferInfo();
                // Status 5 hides both the bar and the text. Otherwise they are made invisible
                // rather than gone, so they keep their space in the layout.
                if (transferInfo.getTaskStatus() == 5) {
                    llTransferError.setVisibility(View.VISIBLE);
                    tvTaskProcess.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                } else {
                    llTransferError.setVisibility(View.GONE);
                    tvTaskProcess.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.INVISIBLE);
                }
                // The source and destination label uses the same string resource on both sides of
                // the arrow.
                tvFileName.setText(transferInfo.getTaskFileName());
                tvFromTo.setText("( " + mContext.getString(R.string.w100) + "->" + mContext.getString(R.string.w100) + " )");
                // Set after the block above, so the text is shown even when status 5 hid it.
                tvTaskProcess.setVisibility(View.VISIBLE);
                // Only statuses 0 and 3 set the text. For any other status the text already on the
                // recycled view stays.
                if (transferInfo.getTaskStatus() == 0) {
                    tvTaskProcess.setText(mContext.getString(R.string.transferring));
                } else if (transferInfo.getTaskStatus() == 3) {
                    tvTaskProcess.setText(mContext.getString(R.string.wait_transfer));
                }
                // The internal-task extension comes straight from getTaskFileExtraName instead of
                // being parsed from the file name.
                Glide.with(mContext).load(R.mipmap.backup).crossFade().into(imgOperate);

                String fileExtraName = transferInfo.getTaskFileExtraName();
                if (HSTypeResource.get().isImageFile(fileExtraName)) {
                    // The thumbnail URL is the stored base address, the stored token and the
                    // task's source path joined as query parameters. Glide shows l_pic while the
                    // request is pending.
                    Glide.with(mContext).load(saveGatewayHttp + "/rest/1.1/file?access_token=" + w100AccessToken
                            + "&action=get_thumbnail&quality=1&path=" + transferInfo.getTaskFileSource()).placeholder(R.mipmap.l_pic)
                            .into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(fileExtraName)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(transferInfo.getTaskFileExtraName())).into(imgFile);
                }
            }
        }
    }

    /**
     * Binds rows of type FINISHED. Only the internal branch writes tvFinishNum, so ordinary rows
     * keep whatever text the recycled view held.
     */
    public class FinishedViewHolder {
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvFromTo;
        private TextView tvFinishNum;
        private ImageView imgFinish;
        private ImageView cb;

        public void bindData(HSTaskManageInfo info) {
            if (!info.isInternalTask()) {
                TransferInfo transferInfo = info.getTransferInfo();
                // As in the transferring row, the checkbox and the finish icon replace each other
                // according to isSelectable.
                if (transferInfo.isSelectable()) {
                    cb.setVisibility(View.VISIBLE);
                    imgFinish.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.GONE);
                    imgFinish.setVisibility(View.VISIBLE);
                }
                tvFileName.setText(transferInfo.getFileName());
                tvFromTo.setText("( " + transferInfo.getFromDev() + "->" + transferInfo.getToDev() + " )");

                String extensionName = FileUtil.getExtensionName(transferInfo.getFileName());
                if (HSTypeResource.get().isImageFile(extensionName)) {
                    Glide.with(mContext).load(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(extensionName)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(extensionName)).into(imgFile);
                }
                imgFinish.setImageResource(R.mipmap.com);
            } else {
                HSInternalTaskInfo transferInfo = (HSInternalTaskInfo) info.getTransferInfo();
                // In edit mode the finish icon gives its place to the checkbox, whose image
                // reflects isSelected.
                if (isEdit) {
                    cb.setVisibility(View.VISIBLE);
                    imgFinish.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.GONE);
                    imgFinish.setVisibility(View.VISIBLE);
                }
                if (info.isSelected()) {
                    cb.setImageResource(R.drawable.choose_file_selector);
                } else {
                    cb.setImageResource(R.drawable.unchoose_file_selector);
                }
                tvFileName.setText(transferInfo.getTaskFileName());
                tvFromTo.setText("( " + mContext.getString(R.string.w100) + "->" + mContext.getString(R.string.w100) + " )");
                String fileExtraName = transferInfo.getTaskFileExtraName();
                if (HSTypeResource.get().isImageFile(fileExtraName)) {
                    Glide.with(mContext).load(saveGatewayHttp + "/rest/1.1/file?access_token=" + w100AccessToken
                            + "&action=get_thumbnail&quality=1&path=" + transferInfo.getTaskFileSource()).placeholder(R.mipmap.l_pic)
                            .into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(fileExtraName)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(transferInfo.getTaskFileExtraName())).into(imgFile);
                }
                // The task's size is shown as text produced by HSFileUtil.formatFromSize.
                tvFinishNum.setText(HSFileUtil.formatFromSize(transferInfo.getTaskFileSize()));
                imgFinish.setImageResource(R.mipmap.com);
            }
        }
    }

    /**
     * Binds rows of type BACKUP_ERROR inside the finished-row layout. The internal branch sets the
     * name and label only after the icon has been loaded.
     */
    public class FileErrorViewHolder {
        private ImageView imgFile;
        private TextView tvFileName;
        private TextView tvFromTo;
        private ImageView imgError;
        private ImageView cb;

        public void bindData(HSTaskManageInfo info) {
            if (!info.isInternalTask()) {
                TransferInfo transferInfo = info.getTransferInfo();
                // Selectable ordinary tasks hide the error icon behind the checkbox, matching the
                // other holders.
                if (transferInfo.isSelectable()) {
                    cb.setVisibility(View.VISIBLE);
                    imgError.setVisibility(View.GONE);
                } else {
                    cb.setVisibility(View.GONE);
                    imgError.setVisibility(View.VISIBLE);
                }
                tvFileName.setText(transferInfo.getFileName());
                tvFromTo.setText("( " + transferInfo.getFromDev() + "->" + transferInfo.getToDev() + " )");

                String extensionName = FileUtil.getExtensionName(transferInfo.getFileName());
                if (HSTypeResource.get().isImageFile(extensionName)) {
                    Glide.with(mContext).load(R.mipmap.l_pic).into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(extensionName)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(extensionName)).into(imgFile);
                }
            } else {
                HSInternalTaskInfo transferInfo = (HSInternalTaskInfo) info.getTransferInfo();
                if (isEdit) {
                    cb.setVisibility(View.VISIBLE);
                } else {
                    cb.setVisibility(View.GONE);
                }
                // Only the selected case changes the error icon's visibility: selecting an
                // internal task hides it, and the unselected path leaves it as the recycled view
                // had it.
                if (info.isSelected()) {
                    cb.setImageResource(R.drawable.choose_file_selector);
                    imgError.setVisibility(View.GONE);
                } else {
                    cb.setImageResource(R.drawable.unchoose_file_selector);
                }
                // Icon choice mirrors the other holders: a gateway thumbnail for images, a fixed
                // icon for videos, and an extension-based icon otherwise.
                String fileExtraName = transferInfo.getTaskFileExtraName();
                if (HSTypeResource.get().isImageFile(fileExtraName)) {
                    Glide.with(mContext).load(saveGatewayHttp + "/rest/1.1/file?access_token=" + w100AccessToken
                            + "&action=get_thumbnail&quality=1&path=" + transferInfo.getTaskFileSource()).placeholder(R.mipmap.l_pic)
                            .into(imgFile);
                } else if (HSTypeResource.get().isVideoFile(fileExtraName)) {
                    Glide.with(mContext).load(R.mipmap.vid).into(imgFile);
                } else {
                    Glide.with(mContext).load(HSApplication.getFileIconId(transferInfo.getTaskFileExtraName())).into(imgFile);
                }
                tvFileName.setText(transferInfo.getTaskFileName());
                tvFromTo.setText("( " + mContext.getString(R.string.w100) + "->" + mContext.getString(R.string.w100) + " )");
            }

        }
    }
}
