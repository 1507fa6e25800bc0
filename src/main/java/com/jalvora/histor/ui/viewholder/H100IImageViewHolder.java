/*
 * Binds one photo cell for the image library and album picker, loading images from the gateway
 * into a square cell: GIFs as full downloads, others as cached thumbnails. The access token is
 * read once in the constructor and reused for every bind, while the gateway address is looked up
 * on each bind. Beyond selection, the cell shows a collect marker for items flagged 1, and in
 * album mode it dims pictures already in the given album.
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
import com.jalvora.histor.bean.h100.ImageBtoBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class H100IImageViewHolder extends BaseViewHolder {
    private String h100AccessToken;
    public ImageView mImageView;
    public ImageView mSelected;
    public TextView mFileName;
    public ImageView mCollect;

    public H100IImageViewHolder(View itemView) {
        super(itemView);
        mImageView = (ImageView) itemView.findViewById(R.id.iv_image);
        mSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
        mFileName = (TextView) itemView.findViewById(R.id.file_name);
        mCollect = (ImageView) itemView.findViewById(R.id.iv_collect);
        // The token is captured once, so each holder keeps the value current when it was created.
        h100AccessToken = ToolUtils.getH100Token();
    }

    /**
     * AlbumId is read only when isShowAlbum is true and the item has album membership entries.
     */
    public void bindView(Context mContext, List<HSFileItemForOperation> fileList, int position, int width, String AlbumId, boolean isShowAlbum) {
        final HSFileItem fileItem = fileList.get(position).getFileItem();

        // A null item shows the default picture, and the rest of the method still runs for it.
        if (fileItem == null) {
            try {
                Glide.with(mContext).load(R.mipmap.g_pic_def).into(mImageView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            final String saveGatewayHttp = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            String encodePath = null;
            try {
                encodePath = URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final String originalUrl = saveGatewayHttp + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" + encodePath;
            final String thumbnailUrl = saveGatewayHttp + "/rest/1.1/file?access_token=" + h100AccessToken + "&action=get_thumbnail&quality=3&path=" + encodePath;
            final String originalFileExMainName = fileItem.getExtraName();
            // Non-image extensions start no load, so the view keeps its previous content.
            if (HSApplication.getInstance().mTypeResource.isImageFile(originalFileExMainName)) {
                if ("gif".equals(originalFileExMainName)) {
                    try {
                        Glide.with(mContext).load(originalUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.g_pic_def).into(mImageView);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        HSLoadCachePolicy.loadSmallCache(mContext, fileItem, thumbnailUrl, mImageView, h100AccessToken);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Opacity follows the wrapper's selected flag: 0.9 when selected, 1 otherwise.
        mImageView.setAlpha(fileList.get(position).isSelected() ? 0.9f : 1f);
        mFileName.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        mImageView.setLayoutParams(layoutParams);
        if (fileList.get(position).getFileItem() != null) {
            // Only the value 1 counts as collected; 0 or any other number hides the marker.
            int image_flag = fileList.get(position).getFileItem().getIsCollect();
            boolean flag_collect = image_flag == 1;
            mCollect.setVisibility(flag_collect ? View.VISIBLE : View.GONE);
        }

        if (isShowAlbum) {//相册编辑模式下，隐藏选择框，已在该相册中的图片置灰
            if (fileItem != null) {
                // The final lines set this visibility again from the selected state.
                mSelected.setVisibility(View.GONE);
                try {
                    // Any exception while reading album membership, such as a NullPointerException
                    // from a null belong-to object, is caught and printed, and the alpha stays as
                    // set above.
                    List<ImageBtoBean.AlbumIdListBean> list = fileItem.getBelongTo().getB();
                    for (int i = 0; i < list.size(); i++) {
                        String photoAlbum = list.get(i).getAlbumId();
                        // Example: with AlbumId "a1" and membership [a1, a2], alpha drops from 1
                        // or 0.9 to 0.5 for this cell. A null AlbumId throws here and is caught
                        // below.
                        if (AlbumId.equals(photoAlbum)) {
                            mImageView.setAlpha(0.5f);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The selection overlay is decided last, so it overrides the album-mode hiding above.
        boolean isSelected = fileList.get(position).isSelected();
        mSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
}
