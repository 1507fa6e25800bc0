/*
 * Grid cell binder in which the token comes from ToolUtils and the gateway from HSDeviceManager,
 * not from preferences. Still-image thumbnails go through HSLoadCachePolicy.loadSmallCache. A
 * download URL (API 1.0) and a quality=3 thumbnail URL (API 1.1) are both built up front from one
 * URL-encoded path. The qsv extension gets its own icon branch, checked after the video test.
 */
package com.jalvora.histor.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class H100FileGridViewHolder extends BaseViewHolder {
    public ImageView mImageView;
    public ImageView mSelected;
    public TextView mFileName;

    public H100FileGridViewHolder(View itemView) {
        super(itemView);
        mImageView = (ImageView) itemView.findViewById(R.id.iv_image);
        mSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
        mFileName = (TextView) itemView.findViewById(R.id.file_name);
    }

    /**
     * Every cell is forced square to the given width, and fileList with position must refer to a
     * real entry.
     */
    public void bindView(Context mContext, List<HSFileItemForOperation> fileList, int position, int width) {
        HSFileItem fileItem = fileList.get(position).getFileItem();
        String w100AccessToken = ToolUtils.getH100Token();
        String saveGatewayHttp = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        String encodePath = null;
        try {
            // URLEncoder encodes '/' as well and turns spaces into '+', so dir/a b.jpg becomes
            // dir%2Fa+b.jpg. The Uri.encode form used in FileGridViewHolder keeps the slash.
            encodePath = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // originalUrl is used only for GIFs below; still images use thumbnailUrl.
        final String originalUrl = saveGatewayHttp + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + encodePath;
        final String thumbnailUrl = saveGatewayHttp + "/rest/1.1/file?access_token=" + w100AccessToken + "&action=get_thumbnail&quality=3&path=" + encodePath;
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        mImageView.setLayoutParams(layoutParams);

        final String originalFileExMainName = fileItem.getExtraName();
        if (HSApplication.getInstance().mTypeResource.isImageFile(originalFileExMainName)) {

            if ("gif".equals(originalFileExMainName)) {
                // GIFs load the full file, cache the source on disk and keep the memory cache
                // enabled.
                Glide.with(mContext).load(originalUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(false).placeholder(R.mipmap.g_pic_def).into(mImageView);
            } else {
                try {
                    // Thumbnail loading and caching are handed to HSLoadCachePolicy, which
                    // receives the prepared URL together with the token.
                    HSLoadCachePolicy.loadSmallCache(mContext, fileItem, thumbnailUrl, mImageView, w100AccessToken);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // Selected images are drawn at 90% opacity with no name label.
            mImageView.setAlpha(fileItem.isSelected() ? 0.9f : 1f);
            mFileName.setVisibility(View.GONE);
        } else if (HSApplication.getInstance().mTypeResource.isVideoFile(originalFileExMainName)) {
            Glide.with(mContext).load(R.mipmap.vid).into(mImageView);
            mFileName.setVisibility(View.VISIBLE);
            mFileName.setText(fileItem.getFileName());
        } else if ("qsv".equals(originalFileExMainName)) { // 爱奇艺视频
            // This branch is reached only when the type resource does not already class qsv as
            // video, and it shows a fixed icon of its own.
            Glide.with(mContext).load(R.mipmap.vid_qiy).into(mImageView);
            mFileName.setVisibility(View.VISIBLE);
            mFileName.setText(fileItem.getFileName());
        } else {
            Glide.with(mContext).load(HSApplication.getFileIconId(originalFileExMainName)).into(mImageView);
            mFileName.setVisibility(View.VISIBLE);
            mFileName.setText(fileItem.getFileName());
        }
        // The overlay is set on every bind so a recycled cell drops a stale checkmark.
        boolean isSelected = fileList.get(position).getFileItem().isSelected();
        mSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
}
