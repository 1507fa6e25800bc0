/*
 * Binds one file entry into a square grid cell: image files load from the gateway over HTTP
 * through Glide, while video and other files show a fixed icon plus the file name. The gateway
 * address and access token are read from shared preferences under "saveGatewayHttp" and
 * "w100AccessToken" on every bind, so both must be saved before cells are bound. For still images
 * a thumbnail request is tried first, and if it fails the listener rewrites the URL into the full
 * download request and loads that into the same view. Selection state dims images and toggles the
 * check overlay.
 */
package com.jalvora.histor.ui.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import java.util.List;

public class FileGridViewHolder extends BaseViewHolder {
    public ImageView mImageView;
    public ImageView mSelected;
    public TextView mFileName;

    public FileGridViewHolder(View itemView) {
        super(itemView);
        mImageView = (ImageView) itemView.findViewById(R.id.iv_image);
        mSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
        mFileName = (TextView) itemView.findViewById(R.id.file_name);
    }

    /**
     * The caller passes the cell width, and the height is set to the same value so every cell is
     * square. Position must be a valid index into fileList.
     */
    public void bindView(final Context mContext, List<HSFileItemForOperation> fileList, int position, int width) {
        final HSFileItem fileItem = fileList.get(position).getFileItem();
        final String w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
        String saveGatewayHttp = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttp", "");
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        mImageView.setLayoutParams(layoutParams);

        // The extension picks the branch: image (gif or still), video, or any other type.
        String originalFileExMainName = fileItem.getExtraName();
        if (HSApplication.getInstance().mTypeResource.isImageFile(originalFileExMainName)) {

            if ("gif".equals(originalFileExMainName)) {
                // Uri.encode leaves '/' unescaped, so a/b c.png becomes a/b%20c.png and folder
                // separators stay literal. GIFs skip thumbnails and download the full file with
                // asGif, caching the source data on disk.
                String url = saveGatewayHttp + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + Uri.encode(fileItem.getFilePath(), "/");
                Glide.with(mContext).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.g_pic_def).into(mImageView);
            } else {
                try {
                    //缩略图
                    String url = saveGatewayHttp + "/rest/1.1/file?access_token=" + w100AccessToken + "&action=get_thumbnail&quality=1&path=" + Uri.encode(fileItem.getFilePath(), "/");
                    // The thumbnail request uses API 1.1 with quality=1. The listener is attached
                    // before into, so a failed load can fall back to the original file.
                    Glide.with(mContext)
                            .load(url)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String s,
                                                           Target<GlideDrawable> target, boolean b) {
                                    // The cast holds because into(mImageView) wraps the view in an
                                    // ImageViewTarget. The view is taken back from it so the
                                    // fallback lands in the same cell.
                                    ImageViewTarget<GlideDrawable> imageViewTarget = (ImageViewTarget<GlideDrawable>) target;
                                    //缩略图加载失败时加载原图
                                    String urlTag = s.replace(saveGatewayHttp + "/rest/1.1/file?access_token=" + w100AccessToken + "&action=get_thumbnail&quality=1",
                                            saveGatewayHttp + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download");
                                    // String.replace swaps the whole thumbnail prefix for the
                                    // download prefix and keeps the &path=... tail. Only a string
                                    // built exactly like the thumbnail URL above is rewritten; any
                                    // other string passes through unchanged.
                                    Glide.with(mContext).load(urlTag).placeholder(R.mipmap.g_pic_def)
                                            .into(imageViewTarget.getView());
                                    // Returning true tells Glide the failure is handled, so it
                                    // does not apply its own failure handling over the fallback
                                    // load.
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable glideDrawable, String s,
                                                               Target<GlideDrawable> target, boolean b, boolean b1) {

                                    // Returning false lets Glide deliver the thumbnail to the
                                    // target as usual.
                                    return false;
                                }
                            }).placeholder(R.mipmap.g_pic_def).into(mImageView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // Selected images are drawn at 90% opacity, and the name label is hidden for images.
            mImageView.setAlpha(fileItem.isSelected() ? 0.9f : 1f);
            mFileName.setVisibility(View.GONE);
        } else if (HSApplication.getInstance().mTypeResource.isVideoFile(originalFileExMainName)) {
            // Videos get a fixed icon rather than a frame, and show their name.
            Glide.with(mContext).load(R.mipmap.vid).into(mImageView);
            mFileName.setVisibility(View.VISIBLE);
            mFileName.setText(fileItem.getFileName());
        } else {
            // Other types map their extension to an icon resource through
            // HSApplication.getFileIconId.
            Glide.with(mContext).load(HSApplication.getFileIconId(originalFileExMainName)).into(mImageView);
            mFileName.setVisibility(View.VISIBLE);
            mFileName.setText(fileItem.getFileName());
        }
        // The check overlay is set on every bind, because a recycled holder may still show it from
        // an earlier item.
        boolean isSelected = fileList.get(position).getFileItem().isSelected();
        mSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
}
