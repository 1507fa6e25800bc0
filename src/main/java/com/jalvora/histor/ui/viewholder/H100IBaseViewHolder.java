/*
 * Binds one row of a categorized file list in one of three states: loading, deleted or content. A
 * slot whose file item is still null shows the loading view; if it is marked deleted instead, it
 * shows a placeholder icon chosen by the holder's type filter and a deleted label. Real items show
 * name, time and size for files, video thumbnails through HSLoadCachePolicy, and extension icons
 * otherwise. The constructor's context is cast to Activity during binding, and if it implements
 * IFileMoreOnClick it receives taps on the row's more button.
 */
package com.jalvora.histor.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class H100IBaseViewHolder extends BaseViewHolder {

    public TextView tvFileName;
    public TextView tvFileTime;
    public TextView tvFileSize;
    public ImageView imgFileImage;
    public ImageView imgChoiceBox;
    public ImageView imgMoreOperate;

    private View loadingView;
    private View contentView;
    private IFileMoreOnClick fileMoreOnClick;

    private Context mContext;
    private HSFileManager.FileTypeFilter fileTypeFilter;

    /**
     * The context must be an Activity because bindView casts it. The type filter is used only to
     * pick icons for deleted slots.
     */
    public H100IBaseViewHolder(Context context, View itemView, HSFileManager.FileTypeFilter fileTypeFilter) {
        super(itemView);
        this.mContext = context;
        this.fileTypeFilter = fileTypeFilter;
        // The callback is kept only when the context implements it; otherwise tapping the more
        // button does nothing.
        if (context instanceof IFileMoreOnClick) {
            fileMoreOnClick = (IFileMoreOnClick) context;
        }

        loadingView = itemView.findViewById(R.id.loading_view);
        contentView = itemView.findViewById(R.id.content_view);
        tvFileName = (TextView) itemView.findViewById(R.id.file_name);
        tvFileTime = (TextView) itemView.findViewById(R.id.file_time);
        tvFileSize = (TextView) itemView.findViewById(R.id.file_size);
        imgFileImage = (ImageView) itemView.findViewById(R.id.file_image);
        imgChoiceBox = (ImageView) itemView.findViewById(R.id.choice_box);
        imgMoreOperate = (ImageView) itemView.findViewById(R.id.imgMoreOperate);
    }

    public void bindView(List<HSFileItemForOperation> fileList, int position, boolean isEditMode) {
        // An empty list returns before indexing, but a non-empty list still needs position in
        // range.
        if (fileList.size() == 0) {
            return;
        }
        final HSFileItemForOperation itemForOperation = fileList.get(position);
        final HSFileItem fileItem = itemForOperation.getFileItem();
        // A null file item is either marked deleted, giving a placeholder row, or not, in which
        // case only the loading view is shown.
        if (fileItem == null) {
            if (itemForOperation.isDeleted()) {
                // Filters other than H_VIDEO, H_MUSIC and H_DOCUMENT leave the image view as it
                // was.
                switch (fileTypeFilter) {
                    case H_VIDEO:
                        Glide.with(mContext).load(R.mipmap.vid).into(imgFileImage);
                        break;
                    case H_MUSIC:
                        Glide.with(mContext).load(R.mipmap.mus).into(imgFileImage);
                        break;
                    case H_DOCUMENT:
                        Glide.with(mContext).load(R.mipmap.document_dis).into(imgFileImage);
                        break;
                }
                tvFileName.setText(mContext.getString(R.string.data_deleted));
                tvFileName.setGravity(Gravity.CENTER_VERTICAL);
                imgMoreOperate.setVisibility(View.GONE);
                // Time and size are cleared, so the empty-size check at the end also centers this
                // row's label.
                tvFileTime.setText("");
                tvFileSize.setText("");
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }
        } else {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // Folders hide the more button, time and size, while files show all three.
            if (!fileItem.isDirectory()) {
                imgMoreOperate.setVisibility(View.VISIBLE);
                tvFileTime.setText(ToolUtils.dataTransferForH100i(mContext.getApplicationContext(), fileItem.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
                tvFileSize.setText(HSFileUtil.formatFromSizeByByte(fileItem.getFileSize()));
                tvFileTime.setVisibility(View.VISIBLE);
                tvFileSize.setVisibility(View.VISIBLE);
            } else {
                imgMoreOperate.setVisibility(View.GONE);
                tvFileTime.setText("");
                tvFileTime.setVisibility(View.GONE);
                tvFileSize.setText("");
                tvFileSize.setVisibility(View.GONE);
            }

            String originalFileExMainName = fileItem.getExtraName();
            // This needs an Activity context. The destroyed check below keeps Glide.with from
            // being called with a finished Activity, which Glide rejects.
            Activity homeActivity = (Activity) mContext;
            if (HSTypeResource.get().isVideoFile(originalFileExMainName)) {
                // Video thumbnails load only on the main thread and while the Activity is alive;
                // otherwise the image view keeps whatever it had.
                if (Util.isOnMainThread() && homeActivity != null && !homeActivity.isDestroyed()) {

                    String encodePath = null;
                    try {
                        encodePath = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String w100AccessToken = ToolUtils.getH100Token();
                    String saveGatewayHttp = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
                    //缩略图
                    final String thumbnailUrl = saveGatewayHttp + "/rest/1.1/file?access_token=" + w100AccessToken + "&action=moviethumb_download&path=" + encodePath;

                    // The thumbnail URL uses the moviethumb_download action with a URLEncoder
                    // path, and the loading and caching are left to HSLoadCachePolicy.
                    HSLoadCachePolicy.loadVideoThumbnail(mContext, fileItem, thumbnailUrl, imgFileImage);
                }
            } else if ("qsv".equals(originalFileExMainName)) {
                Glide.with(mContext).load(R.mipmap.vid_qiy).into(imgFileImage);
            } else if (originalFileExMainName == null) {
                Glide.with(mContext).load(R.mipmap.folder).into(imgFileImage);
            } else {
                if (Util.isOnMainThread() && homeActivity != null && !homeActivity.isDestroyed()) {
                    Glide.with(mContext).load(HSApplication.getFileIconId(originalFileExMainName)).into(imgFileImage);
                }
            }
            tvFileName.setText(fileItem.getFileName());
        }
        // The checkbox follows the wrapper's selected flag, not the file item's, and is reset to
        // unchecked first so a recycled row does not keep an old check.
        imgChoiceBox.setImageResource(R.drawable.unchoose_file_selector);
        if (itemForOperation.isSelected()) {
            imgChoiceBox.setImageResource(R.drawable.choose_file_selector);
        }
        // Edit mode shows the box and hides the more button. The directory check below overrides
        // both for folders.
        if (isEditMode) {
            imgChoiceBox.setVisibility(View.VISIBLE);
            imgMoreOperate.setVisibility(View.GONE);
        } else {
            imgChoiceBox.setVisibility(View.GONE);
        }
        if (fileItem != null && fileItem.isDirectory()) {
            imgMoreOperate.setVisibility(View.GONE);
            imgChoiceBox.setVisibility(View.GONE);
        }

        // A new listener replaces the one set for a previous item. It checks the deleted state
        // again at tap time, so a row deleted after binding does not fire the callback.
        imgMoreOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileMoreOnClick != null && itemForOperation != null && !itemForOperation.isDeleted()) {
                    fileMoreOnClick.moreFileOnClick(itemForOperation);
                }
            }
        });
        //文件夹无文件大小，居中显示
        if (TextUtils.isEmpty(tvFileSize.getText())) {
            // Center gravity is applied whenever the size text is empty: folders, deleted rows, or
            // a file whose formatted size is empty. Nothing in this method sets it back, and the
            // cast requires a LinearLayout parent.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvFileName.getLayoutParams();
            params.gravity = Gravity.CENTER;
            tvFileName.setLayoutParams(params);
        }
    }

}
