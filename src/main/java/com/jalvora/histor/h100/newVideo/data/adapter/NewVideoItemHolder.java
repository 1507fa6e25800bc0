/*
 * Binds one video entry from the remote device into a card. The constructor finds every child view
 * once, and bindView picks one of three looks from the HSFileItemForOperation at the given
 * position. An entry with no file item shows either a deleted notice or a loading view. A loaded
 * entry gets date, size, a thumbnail fetched through the device gateway, a name without its
 * extension and a duration. Thumbnail and loading square are sized to the width passed by the
 * adapter at a 3:2 ratio, and selection visuals come last, from the wrapper's selected flag and
 * the edit flag. LocalNewVideoItemHolder reuses these views and overrides bindView.
 */
package com.jalvora.histor.h100.newVideo.data.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.jalvora.histor.ui.viewholder.BaseViewHolder;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.VideoLengthUtil;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class NewVideoItemHolder extends BaseViewHolder {


    protected Context mContext;

    public TextView tvFileName;
    public TextView tvFileTime;
    public TextView tvFileSize;
    public ImageView imgFileImage;
    public ImageView imgChoiceBox;
    public ImageView imgMoreOperate;
    public TextView tvFileLength;
    public ImageView fakeImageView;
    public View mask;
    protected HSFileManager.FileTypeFilter fileTypeFilter;
    protected IFileMoreOnClick fileMoreOnClick;
    protected View loadingView;
    protected View contentView;

    public NewVideoItemHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        //视频
        this.fileTypeFilter = HSFileManager.FileTypeFilter.H_VIDEO;
        // The more-operations callback is only set when the hosting context implements
        // IFileMoreOnClick; otherwise it stays null.
        if (context instanceof IFileMoreOnClick)
            this.fileMoreOnClick = (IFileMoreOnClick)context;
        loadingView = itemView.findViewById(R.id.loading_view);
        contentView = itemView.findViewById(R.id.content_view);
        tvFileName = (TextView) itemView.findViewById(R.id.file_name);
        tvFileTime = (TextView) itemView.findViewById(R.id.file_time);
        tvFileSize = (TextView) itemView.findViewById(R.id.file_size);
        imgFileImage = (ImageView) itemView.findViewById(R.id.file_image);
        imgChoiceBox = (ImageView) itemView.findViewById(R.id.choice_box);
        imgMoreOperate = (ImageView) itemView.findViewById(R.id.imgMoreOperate);
        tvFileLength = (TextView) itemView.findViewById(R.id.file_length);
        fakeImageView = (ImageView) itemView.findViewById(R.id.img_left_square);
        mask = itemView.findViewById(R.id.selected_mask);
    }

    public void bindView(List<HSFileItemForOperation> data, int position, boolean isEdit, int width) {
        // An empty list draws nothing; otherwise position must be a valid index into data.
        if (data.size() == 0) {
            return;
        }

        HSFileItemForOperation hsFileItemOp = data.get(position);
        boolean isSelected = false;
        HSFileItem item = hsFileItemOp.getFileItem();
        if (item == null) {
            // Deleted entries keep the content area visible with the default video placeholder,
            // the deleted notice, and blank time and size.
            if (hsFileItemOp.isDeleted()) {
                Glide.with(mContext).load(HSApplication.DEFAULT_VIDEO_PLACEHOLDER).into(imgFileImage);
                tvFileName.setText(mContext.getString(R.string.data_deleted));
                tvFileName.setGravity(Gravity.CENTER_VERTICAL);
                tvFileTime.setText("");
                tvFileSize.setText("");
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);

                // The loading square gets the same size as a loaded thumbnail, so the card keeps
                // its height once data arrives. For example, width 538 gives 538 x 358, since
                // 538*2/3 = 358.67 is truncated.
                ViewGroup.LayoutParams lp = fakeImageView.getLayoutParams();
                KLog.i("zyqvd","lp.width : " + lp.width);
                KLog.i("zyqvd","itemFileImage.getWidth()" + fakeImageView.getWidth());
                lp.width = width;
                lp.height = (int)(width * 2.0 / 3.0);
                fakeImageView.setLayoutParams(lp);
            }
        } else {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // Folders hide date and size and clear their text, so a recycled card shows no stale
            // values.
            if (!item.isDirectory()){
                tvFileTime.setText(ToolUtils.dataTransferForH100i(mContext.getApplicationContext(),item.getModifyDate(),"yyyy-MM-dd"));
                tvFileSize.setText(HSFileUtil.formatFromSizeByByte(item.getFileSize()));
                tvFileTime.setVisibility(View.VISIBLE);
                tvFileSize.setVisibility(View.VISIBLE);
            }else{
                tvFileTime.setText("");
                tvFileTime.setVisibility(View.GONE);
                tvFileSize.setText("");
                tvFileSize.setVisibility(View.GONE);
            }
            String type = item.getExtraName();
            Activity activity = (Activity)mContext;

            if (HSTypeResource.get().isVideoFile(type)) {
                // Glide rejects loads for a destroyed Activity, so the thumbnail is requested only
                // on the main thread while the screen is alive.
                if (Util.isOnMainThread()&&activity!=null&&!activity.isDestroyed()){
                    String filePath = null;
                    try {
                        // The path goes into a query parameter, so it is URL-encoded; slashes and
                        // spaces would otherwise break the query string.
                        filePath = URLEncoder.encode(item.getFilePath(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String h100Token = ToolUtils.getH100Token();
                    HSDeviceManager.SaveGatewayType servletServiceForThumbDownload = HSDeviceManager.SaveGatewayType.HTTP;
                    String mSaveGateWay = HSDeviceManager.getInstance().getSaveGateWay(servletServiceForThumbDownload);
                    // The thumbnail URL joins the HTTP gateway of the current device, the access
                    // token and the encoded path; HSLoadCachePolicy then loads it into the image
                    // with the default placeholder.
                    String thumbUrl = mSaveGateWay + "/rest/1.1/file?access_token="+ h100Token +"&action=moviethumb_download&path=" + filePath; //动态视频缩略图
                    HSLoadCachePolicy.loadVideoThumbnail(mContext,item,thumbUrl,
                            imgFileImage,HSApplication.DEFAULT_VIDEO_PLACEHOLDER);
                }
            } else if ("qsv".equals(type)) {
                Glide.with(mContext).load(R.mipmap.vid_qiy).into(imgFileImage);
            } else {
                // A null extension is drawn as a folder; other non-video types get the icon
                // HSApplication maps to the extension.
                if (type == null) {
                    Glide.with(mContext).load(R.mipmap.folder).into(imgFileImage);
                } else {
                    if (Util.isOnMainThread()&&activity!=null&&!activity.isDestroyed())
                        Glide.with(mContext).load(HSApplication.getFileIconId(type))
                                .into(imgFileImage);
                }
            }
            String fileName = item.getFileName();
            // Only the last dot is cut: "clip.final.mp4" shows "clip.final", "README" stays whole,
            // and ".hidden" becomes empty.
            int dotIndex = fileName.lastIndexOf(".");
            String substring = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
            tvFileName.setText(substring);

            if (hsFileItemOp.getFileItem() != null) {
                // The video length is multiplied by 1000 and truncated to int before formatting; a
                // length of 90.5 becomes 90500.
                String s = VideoLengthUtil.stringForTime((int)(hsFileItemOp.getFileItem().getVideoLength() * 1000));
                tvFileLength.setText(s);
            } else {
                tvFileLength.setText("");
            }

            ViewGroup.LayoutParams lp = imgFileImage.getLayoutParams();
            KLog.i("zyqvd","lp.width : " + lp.width);
            KLog.i("zyqvd","itemFileImage.getWidth()" + imgFileImage.getWidth());
            lp.width = width;
            lp.height = (int)(width * 2.0 / 3.0);
            imgFileImage.setLayoutParams(lp);
        }

        // Selection is read from the wrapper, not the file item, so it applies to loading and
        // deleted entries too.
        isSelected = hsFileItemOp.isSelected();

        if (isEdit) {//编辑模式
            imgChoiceBox.setVisibility(View.VISIBLE);
        } else {//非编辑模式时 滑动回来 不显示
            imgChoiceBox.setVisibility(View.GONE);
        }


        // A selected entry shows the chosen icon and the mask; an unselected one hides both the
        // mask and the choice box, even in edit mode.
        if (isSelected) {
            imgChoiceBox.setImageResource(R.drawable.choose_file_selector);
            mask.setVisibility(View.VISIBLE);
        } else {
            imgChoiceBox.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
        }
        // Folders never show the choice box.
        if (item != null && item.isDirectory()) {//隐藏文件夹选择器
            imgChoiceBox.setVisibility(View.GONE);
        }
    }

}
