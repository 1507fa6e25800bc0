/*
 * Shows a device's folder contents as a RecyclerView list, with an optional header row holding a
 * protected-file toggle and a sort control. The refresh methods swap in the list and the edit or
 * mirror flags, and onBindViewHolder turns each item into a row: its name, time, size, selection
 * box, and an icon. Folders get an icon chosen from their write flag, backup status and attribute,
 * while files get images loaded through the device gateway. The header toggle flips fileShowStatus
 * and showMirror together, and showMirror decides whether rows with backup status 2, 3, 6 or 7 are
 * collapsed. The click listeners and the sort listener are read only when holders are created, so
 * they must be set before the list first lays out.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSFileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SectionIndexer {
    /**
     * Fixed once in the constructor; it picks which date formatter the time column uses.
     */
    private final boolean h100NewVersion;
    protected int pagesize = 10;
    private Context context;
    private List<HSFileItemForOperation> fileItems;
    private HSFileItemSet mData;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener mSortListener;

    /**
     * In edit mode rows show a choice box and hide the more button and the error icon.
     */
    private boolean isEdit;

    //视图HeaderView
    private View VIEW_HEADER;
    //视图类型
    private int TYPE_HEAD = 1000;
    /**
     * View type for every row that is not the header; TYPE_HEAD is used only at position 0, and
     * only when a header view exists.
     */
    private int TYPE_NORMAL = 1001;
    /**
     * Assigned by the HeadViewHolder constructor, so both stay null until the header holder is
     * created.
     */
    private TextView fileType, sortView;
    private IFileMoreOnClick fileMoreOnClick;
    private OnFileErrorItemClickListener onFileErrorItemClickListener;
    /**
     * 0 means protected rows are hidden and the label offers to show them; 1 means they are shown.
     * The header toggle keeps it in step with showMirror.
     */
    private int fileShowStatus = 0;
    /**
     * Read by setFileTypeColorEnable, which the HeadViewHolder constructor and setCurrentPath both
     * call.
     */
    private String currentPath;
    private boolean showMirror;
    private HSH100DiskList.DiskListBean diskListBean;

    /**
     * The more-button and error-icon callbacks come from the context only if it implements those
     * interfaces; otherwise those taps do nothing.
     */
    public HSFileListAdapter(Context mContext, List<HSFileItemForOperation> items, boolean isEdit) {
        if (mContext instanceof IFileMoreOnClick) {
            fileMoreOnClick = (IFileMoreOnClick) mContext;
        }

        if (mContext instanceof OnFileErrorItemClickListener) {
            onFileErrorItemClickListener = (OnFileErrorItemClickListener) mContext;
        }

        this.context = mContext;
        this.fileItems = items;
        this.isEdit = isEdit;
        // The version is checked only here, so the date format used for rows cannot change during
        // this adapter's life.
        h100NewVersion = HSH100Util.isH100NewVersion(context, "V1.1.0_Build_170913");
    }

    /**
     * Keeps the given list reference itself and rebinds every row.
     */
    public void refresh(List<HSFileItemForOperation> data) {
        this.fileItems = data;
        notifyDataSetChanged();
    }

    public void refresh(List<HSFileItemForOperation> data, boolean isEdit) {
        this.fileItems = data;
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }


    /**
     * Changes showMirror without touching fileShowStatus, so the header label and icon keep their
     * previous state.
     */
    public void refreshMirror(List<HSFileItemForOperation> data, boolean isMirror) {
        this.fileItems = data;
        this.showMirror = isMirror;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header branch reuses the single VIEW_HEADER instance, so at most one header holder
        // exists.
        if (viewType == TYPE_HEAD) {
            return new HeadViewHolder(VIEW_HEADER);
        } else {
            View convertView = LayoutInflater.from(context).inflate(R.layout.file_list_item, parent, false);
            // The listeners are attached when a holder is created, so calling setClickListener or
            // setLongClickListener later affects only holders inflated afterwards.
            convertView.setOnLongClickListener(this.longClickListener);
            convertView.setOnClickListener(this.clickListener);
            return new ViewHolder(convertView);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (isHeaderView(position)) {
            return;
        }
        if (holder instanceof ViewHolder) {
            // With a header, adapter positions are one ahead of list indexes; for example,
            // position 3 reads fileItems index 2.
            final int index = haveHeaderView() ? position - 1 : position;
            final HSFileItemForOperation hsFileItemForOperation = fileItems.get(index);
            HSFileItem fileItem = hsFileItemForOperation.getFileItem();
            String filePath = fileItem.getFilePath();
            int file_attr = fileItem.getFile_attr();
            // Writes the converted display name back into the item itself, so the stored name
            // changes on every bind.
            fileItem.setFileName(StringUtil.covertSystemFileName(context, fileItem));
            hsFileItemForOperation.setFileItem(fileItem);
            ViewHolder mViewHolder = (ViewHolder) holder;
            mViewHolder.mFileName.setText(StringUtil.covertSystemFileName(context, fileItem));
            int lineCount = mViewHolder.mFileName.getLineCount();
            KLog.d("flist", "linemum:" + lineCount);
            if (h100NewVersion) {
                mViewHolder.mFileTime.setText(ToolUtils.dataTransferForH100i(context, fileItem.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                mViewHolder.mFileTime.setText(ToolUtils.dataTransferForW100(fileItem.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
            }
            mViewHolder.mFileSize.setText(HSFileUtil.formatFromSizeByByte(fileItem.getFileSize()));
            // Clearing the tag makes any pending getDirSpace reply for this recycled holder's
            // previous folder get ignored, because that reply compares the tag with its own path.
            mViewHolder.mFileSize.setTag(null);
            // Reset to unchosen first, since a recycled holder may still show the previous row's
            // checked image.
            mViewHolder.choiceBox.setImageResource(R.drawable.unchoose_file_selector);
            if (fileItem.isSelected())
                mViewHolder.choiceBox.setImageResource(R.drawable.choose_file_selector);

            // Folders with attribute 8 or 7 hide their choice box when they are writable; every
            // other row shows it in edit mode.
            if (isEdit) {
                //这种属性的文件不允许操作
                if (file_attr == 8 || file_attr == 7) {
                    if (fileItem.isWriteable()) {
                        mViewHolder.choiceBox.setVisibility(View.GONE);
                    } else {
                        mViewHolder.choiceBox.setVisibility(View.VISIBLE);
                    }
                } else {
                    mViewHolder.choiceBox.setVisibility(View.VISIBLE);
                }
                mViewHolder.imgMoreOperate.setVisibility(View.GONE);
                mViewHolder.mFileError.setVisibility(View.GONE);
            } else {
                mViewHolder.choiceBox.setVisibility(View.GONE);
                mViewHolder.imgMoreOperate.setVisibility(View.VISIBLE);
            }
            // For folders the size column is cleared, then the icon and background are decided
            // first by the write flag, then by backup status, and only last by file attribute.
            if (fileItem.isDirectory()) {
                int double_backup_status = fileItem.getDouble_backup_status();
                boolean isCanWrite = fileItem.isWriteable();
                mViewHolder.mFileSize.setText("");
                if (!isCanWrite) {
                    mViewHolder.mFileItem.setBackgroundColor(context.getResources().getColor(R.color.white));
                    Glide.with(context).load(R.mipmap.cg_folder_read_only).into(mViewHolder.mFileImage);
                } else if (double_backup_status == 3 || double_backup_status == 7) {
                    fileItem.setCanWrite(false);
                    if (ToolUtils.findKeyCount(fileItem.getFilePath(), "/") == 3) {
                        mViewHolder.mFileItem.setBackgroundColor(context.getResources().getColor(R.color.trans_mirror_file));
                    } else {
                        mViewHolder.mFileItem.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                    Glide.with(context).load(R.mipmap.cg_folder_read_only).into(mViewHolder.mFileImage);
                } else if (double_backup_status == 2 || double_backup_status == 6) {
                    Glide.with(context).load(R.mipmap.cg_folder_read_only).into(mViewHolder.mFileImage);
                    if (ToolUtils.findKeyCount(fileItem.getFilePath(), "/") == 3) {
                        mViewHolder.mFileItem.setBackgroundColor(context.getResources().getColor(R.color.trans_mirror_file));
                    } else {
                        mViewHolder.mFileItem.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                    fileItem.setCanWrite(false);
                } else if (double_backup_status == 1 || double_backup_status == 5) {
                    if (file_attr == 1 || file_attr == 5 || file_attr == 12 || file_attr == 3) {
                        //备份的文件夹
                        Glide.with(context).load(R.mipmap.folder_backup_data).into(mViewHolder.mFileImage);
                    } else {
                        Glide.with(context).load(R.mipmap.folder_data).into(mViewHolder.mFileImage);
                    }
                    mViewHolder.mFileItem.setBackgroundColor(context.getResources().getColor(R.color.white));
                } else {
                    if (file_attr == 1) {
                        Glide.with(context).load(R.mipmap.folder_qiy).into(mViewHolder.mFileImage);
                    } else if (file_attr == 5) {   //下载文件夹
                        Glide.with(context).load(R.mipmap.folder_down).into(mViewHolder.mFileImage);
                    } else if (file_attr == 3) {
                        Glide.with(context).load(R.mipmap.folder_backup).into(mViewHolder.mFileImage);
                    } else if (file_attr == 12) {
                        Glide.with(context).load(R.mipmap.folder_cloud_move).into(mViewHolder.mFileImage);
                    } else if (file_attr == 6) {
                        Glide.with(context).load(R.mipmap.cg_folder_read_only).into(mViewHolder.mFileImage);
                    } else if (file_attr == 8) {
                        Glide.with(context).load(R.mipmap.folder).into(mViewHolder.mFileImage);
                        mViewHolder.mFileTime.setText(context.getString(R.string.no_permission_look));
                        mViewHolder.imgMoreOperate.setVisibility(View.INVISIBLE);
                        mViewHolder.mFileSize.setText(context.getString(R.string.do_get_dir_info));
                        getDirSpace(filePath, mViewHolder.mFileSize);
                    } else if (file_attr == 9 || file_attr == 10) {
                        Glide.with(context).load(R.mipmap.folder).into(mViewHolder.mFileImage);
                        mViewHolder.mFileSize.setText(context.getString(R.string.do_get_dir_info));
                        getDirSpace(filePath, mViewHolder.mFileSize);
                    } else if (file_attr == 7) {
                        Glide.with(context).load(R.mipmap.folder_users).into(mViewHolder.mFileImage);
                        mViewHolder.imgMoreOperate.setVisibility(View.GONE);
                    } else {
                        Glide.with(context).load(R.mipmap.folder).into(mViewHolder.mFileImage);
                    }
                    mViewHolder.mFileItem.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                // The error icon appears only outside edit mode, for folders at a "/" count of 3
                // with backup status 5, 6 or 7.
                if (ToolUtils.findKeyCount(fileItem.getFilePath(), "/") == 3) {
                    if (double_backup_status == 5 || double_backup_status == 6 || double_backup_status == 7) {
                        if (isEdit) {
                            mViewHolder.mFileError.setVisibility(View.GONE);
                        } else {
                            mViewHolder.mFileError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mViewHolder.mFileError.setVisibility(View.GONE);
                    }
                } else {
                    mViewHolder.mFileError.setVisibility(View.GONE);
                }
            } else {
                // Non-folder rows build gateway URLs from the H100 token and the URL-encoded path.
                mViewHolder.mFileItem.setBackgroundColor(context.getResources().getColor(R.color.white));
                mViewHolder.mFileError.setVisibility(View.GONE);
                //这里需要获取真实的下载链接


                String encodedPath = null;
                try {
                    // UTF-8 is always supported by Java, so in practice the catch never runs and
                    // encodedPath is set.
                    encodedPath = URLEncoder.encode(filePath, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String token = ToolUtils.getH100Token();

                String saveGateWay = HSDeviceManager.getInstance()
                        .getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
                // The download URL serves GIFs, and the thumbnail URL at quality 3 serves every
                // other image type.
                String urlForDown = saveGateWay + "/rest/1.0/file?access_token="
                        + token + "&action=download" + "&path=" + encodedPath;
                String thumbUrl = saveGateWay + "/rest/1.1/file?access_token="
                        + token + "&action=get_thumbnail"
                        + "&quality=" + 3 + "&path=" + encodedPath;

                // Without a gateway, only the generic file icon is loaded for this row.
                boolean hasGateWay = saveGateWay != null && saveGateWay.length() > 0;
                String extraName = fileItem.getExtraName();
                if (hasGateWay && HSTypeResource.get().isImageFile(extraName)) {
                    // Only an exact "gif" extension takes the animated path, which loads the whole
                    // file and caches its source on disk.
                    if ("gif".equals(extraName)) {
                        Glide.with(context).load(urlForDown).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .skipMemoryCache(false).placeholder(R.mipmap.l_pic).into(mViewHolder.mFileImage);
                    } else {
                        try {
                            // If the cache policy throws IllegalArgumentException, the exception
                            // is only logged and the row keeps whatever image it had.
                            HSLoadCachePolicy.loadSmallCache(context, fileItem, thumbUrl, ((ViewHolder) holder).mFileImage, token);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (hasGateWay && HSTypeResource.get().isVideoFile(extraName)) {
                    // Builds its own video thumbnail URL from a newly read token, the gateway and
                    // the path, using the moviethumb_download action.
                    String encodedPathVideo = null;
                    try {
                        encodedPathVideo = URLEncoder.encode(filePath, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String tokenVideo = ToolUtils.getH100Token();
                    String saveGateWayVideo = HSDeviceManager.getInstance()
                            .getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
                    String urlForVideo = saveGateWayVideo + "/rest/1.1/file?access_token="
                            + tokenVideo + "&action=moviethumb_download" + "&path=" + encodedPathVideo;
                    HSLoadCachePolicy.loadVideoThumbnail(context, fileItem, urlForVideo, mViewHolder.mFileImage);
                } else {
                    // Without a gateway, or for other file types, qsv files get a dedicated icon
                    // and the rest get the icon mapped from their extension.
                    if ("qsv".equals(extraName)) {
                        Glide.with(context).load(R.mipmap.vid_qiy).into(mViewHolder.mFileImage);
                    } else {
                        Glide.with(context).load(HSApplication.getFileIconId(extraName)).into(mViewHolder.mFileImage);
                    }
                }
            }
            // While showMirror is false, rows with backup status 2, 3, 6 or 7 are collapsed. This
            // applies to files as well as folders.
            if (!showMirror) {
                if ((fileItem.getDouble_backup_status() == 2 || fileItem.getDouble_backup_status() == 3 || fileItem.getDouble_backup_status() == 7 || fileItem.getDouble_backup_status() == 6)) {
                    mViewHolder.setVisibility(false);
                } else {
                    mViewHolder.setVisibility(true);
                }
            } else {
                mViewHolder.setVisibility(true);
            }
            // The listener is recreated on each bind, so it always refers to the item now bound to
            // this holder.
            mViewHolder.imgMoreOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileMoreOnClick != null) {
                        fileMoreOnClick.moreFileOnClick(hsFileItemForOperation);
                    }
                }
            });
            mViewHolder.mFileError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is captured when the row is bound. The size check keeps it inside
                    // the list if it has shrunk since then.
                    if (onFileErrorItemClickListener != null && fileItems.size() > index)
                        onFileErrorItemClickListener.onFileErrorClick(fileItems.get(index));
                }
            });


        }

    }

    /**
     * Adds one extra slot for the header when one has been added.
     */
    @Override
    public int getItemCount() {
        int count = fileItems.size();

        //注意：这里需要判断是否有头部视图需要处理
        if (haveHeaderView()) {
            return count + 1;
        } else {
            return count;
        }
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEAD;
        } else {
            return TYPE_NORMAL;
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Every section maps to the first position.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    /**
     * Positions past the end are clamped to the last index; for example, with 5 items, position 7
     * returns 4. An empty list returns the position unchanged.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position >= fileItems.size() && fileItems.size() > 0) {
            return fileItems.size() - 1;
        }
        return position;
    }

    /**
     * Every item is its own section, returned as a new array on each call.
     */
    @Override
    public Object[] getSections() {
        return fileItems.toArray();
    }

    /**
     * Fetches a folder's total size with a count_dir request and writes it into the given
     * TextView. The view is tagged with the path first so that late replies can be matched to it.
     * Without a gateway no request is sent, and the label keeps its loading text.
     */
    private void getDirSpace(final String filepath, final TextView mFileSize) {
        mFileSize.setTag(filepath);
        String token = ToolUtils.getH100Token();
        String saveGateWay = HSDeviceManager.getInstance()
                .getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        Map<String, String> map = new HashMap<>();
        if (saveGateWay != null && saveGateWay.length() > 0) {
            map.put("access_token", token);
            map.put("action", "count_dir");

            String encodedPath = null;
            try {
                encodedPath = URLEncoder.encode(filepath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            map.put("path", encodedPath);

            HSH100OKHttp.getInstance()
                    .get(context, saveGateWay + "/rest/1.0/file", map,
                            new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    // The holder may have been recycled for another row or cleared
                                    // on rebind, so a reply for a path that no longer matches the
                                    // tag is dropped.
                                    if (!filepath.equals(mFileSize.getTag())) return;
                                    if (response != null) {
                                        try {
                                            if (response.has("total_size")) {
                                                String size = response.getString("total_size");
                                                // total_size arrives as a string and is parsed as a
                                                // float before formatting.
                                                mFileSize.setText(ToolUtils.formatSize(context, Float.parseFloat(size)));
                                            } else {
                                                // A reply without total_size shows the fail text,
                                                // the same as a failed request.
                                                mFileSize.setText(context.getString(R.string.fail_to_get));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    if (!filepath.equals(mFileSize.getTag())) return;
                                    mFileSize.setText(context.getString(R.string.fail_to_get));
                                }
                            });
        }
    }

    //添加头部视图，已有头部视图时不再添加
    public void addHeadView(View head) {
        // A second call is ignored, so the header can be added only once.
        if (VIEW_HEADER != null) return;
        head.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        VIEW_HEADER = head;
        // Inserting at 0 shifts every file row down by one position.
        notifyItemInserted(0);
    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    private boolean haveHeaderView() {
        return VIEW_HEADER != null;
    }


    /**
     * Caches the row's child views so binding does no repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mFileName, mFileTime, mFileSize;
        private ImageView mFileImage, choiceBox, imgMoreOperate, mFileError;
        private RelativeLayout mFileItem;

        /**
         * 设置Item隐藏和显示
         *
         * @param isVisibility true:显示，false:隐藏
         */
        public void setVisibility(boolean isVisibility) {
            // Hidden rows get GONE plus 0×0 layout params, so RecyclerView leaves no blank gap.
            // Showing a row restores wrap-content height and match-parent width.
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisibility) {
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;

            } else {
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            itemView.setLayoutParams(params);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(itemView);
            mFileName = (TextView) itemView.findViewById(R.id.file_name);
            // Long names are cut off at the end with an ellipsis.
            mFileName.setEllipsize(TextUtils.TruncateAt.END);
            mFileTime = (TextView) itemView.findViewById(R.id.file_time);
            mFileSize = (TextView) itemView.findViewById(R.id.file_size);
            mFileImage = (ImageView) itemView.findViewById(R.id.file_image);
            choiceBox = (ImageView) itemView.findViewById(R.id.choice_box);
            imgMoreOperate = (ImageView) itemView.findViewById(R.id.imgMoreOperate);
            mFileError = (ImageView) itemView.findViewById(R.id.file_error_tip);
            mFileItem = (RelativeLayout) itemView.findViewById(R.id.rl_file_item);
        }
    }


    /**
     * 列表头部视图的ViewHolder。
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fills the adapter's fileType and sortView fields, applies the enable state for
         * currentPath, and sets the label from fileShowStatus. mSortListener is read here, so
         * setSortClickListener must be called before the header holder is created.
         */
        HeadViewHolder(View convertView) {
            super(convertView);
            convertView.setTag(convertView);
            fileType = (TextView) convertView.findViewById(R.id.tvFileType);
            sortView = (TextView) convertView.findViewById(R.id.tvSort);
            setFileTypeColorEnable();
            if (fileShowStatus == 0) {
                fileType.setText(R.string.protect_file_show);
            } else {
                fileType.setText(R.string.protect_file_hide);
            }
            // Flips fileShowStatus and showMirror together, updates the icon, and rebinds every
            // row so the collapse rule for protected rows is applied again.
            fileType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileShowStatus == 0) {
                        fileShowStatus = 1;
                        fileType.setText(R.string.protect_file_hide);
                        showMirror = true;
                    } else {
                        fileShowStatus = 0;
                        fileType.setText(R.string.protect_file_show);
                        showMirror = false;
                    }
                    setFileTypeDrawabeLeft(fileType);

                    notifyDataSetChanged();
                }

            });
            sortView.setOnClickListener(mSortListener);
        }


    }


    /**
     * Picks one of four eye icons, by enabled state and fileShowStatus, and scales it to three
     * quarters of its minimum size. Dividing first truncates; for example, a width of 50 gives
     * 50/4=12, then ×3=36. The label text is set only in the status 0 branches.
     */
    void setFileTypeDrawabeLeft(TextView typeText) {
        typeText.setCompoundDrawablePadding(12);
        if (typeText.isEnabled()) {
            if (fileShowStatus == 0) {
                typeText.setText(R.string.protect_file_show);
                Drawable drawable = context.getResources().getDrawable(R.mipmap.eye_open_nor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth() / 4 * 3, drawable.getMinimumHeight() / 4 * 3);
                typeText.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.eye_close_nor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth() / 4 * 3, drawable.getMinimumHeight() / 4 * 3);
                typeText.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            if (fileShowStatus == 0) {
                typeText.setText(R.string.protect_file_show);
                Drawable drawable = context.getResources().getDrawable(R.mipmap.eye_open_pre);
                drawable.setBounds(0, 0, drawable.getMinimumWidth() / 4 * 3, drawable.getMinimumHeight() / 4 * 3);
                typeText.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.eye_close_pre);
                drawable.setBounds(0, 0, drawable.getMinimumWidth() / 4 * 3, drawable.getMinimumHeight() / 4 * 3);
                typeText.setCompoundDrawablePadding(12);
                typeText.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    /**
     * Returns early until the header holder exists. On the h90 device the toggle is hidden.
     * Otherwise it is enabled only when findProtectKeyCount gives 2, the path contains
     * /drives/disk_a or /drives/disk_b, and it does not contain "public".
     */
    void setFileTypeColorEnable() {
        if (fileType == null) return;
        if (HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            fileType.setVisibility(View.GONE);
        } else {
            if (ToolUtils.findProtectKeyCount(currentPath, "/") == 2 && (currentPath.contains("/drives/disk_a") || currentPath.contains("/drives/disk_b")) && !currentPath.contains("public")) {
                fileType.setTextColor(context.getResources().getColor(R.color.a1_blue_color));
                fileType.setEnabled(true);
                fileType.setVisibility(View.VISIBLE);
            } else {
                fileType.setTextColor(context.getResources().getColor(R.color.grey_a5a5a5));
                fileType.setEnabled(false);
                fileType.setVisibility(View.GONE);
            }
        }
        setFileTypeDrawabeLeft(fileType);
    }

    /**
     * Returns null until the header holder has been created.
     */
    public View getSortView() {
        return sortView;
    }

    public void setSortClickListener(View.OnClickListener mSortListener) {
        this.mSortListener = mSortListener;
    }

    /**
     * Reapplies the header toggle's enable state right away for the new path.
     */
    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
        setFileTypeColorEnable();
    }

    public void setDiskListBean(HSH100DiskList.DiskListBean bean) {
        this.diskListBean = bean;
    }

    public int getShowFileStatus() {
        return fileShowStatus;
    }
}
