/*
 * Shows a folder's files as a four-column grid of square images, each with its name and a
 * selection mark. The constructor fixes the cell size from the screen width and reads once whether
 * the device uses the newer API. getView then loads each cell's image with Glide. Folders get a
 * folder icon, videos a video icon and other non-image files their type icon. Images are fetched
 * from the device gateway using a token and addresses stored in SharedPreferences, as thumbnails
 * when the newer API is present, and a failed image load retries with the full download URL.
 */
package com.jalvora.histor.ui.adapters.w100;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;

public class HSWDeviceFileGridAdapter extends BaseAdapter {

    /**
     * Fixed at construction from HSW100Util.isNewVersion; it decides whether images request the
     * 1.1 thumbnail action.
     */
    private final boolean newVersion;
    ViewHolder mViewHolder;
    private boolean bPosition0 = false;
    private Context mContext;
    private HSFileItemSet mData;
    private LayoutInflater mInflater;
    private int itemWidth;

    public HSWDeviceFileGridAdapter(Context context, HSFileItemSet data, boolean all) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
        bPosition0 = false;
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        float density = context.getResources().getDisplayMetrics().density;
        // The screen width less 8 dp, rounded to pixels, is split into four; for example, 1080
        // pixels at density 3 gives (1080 - 24) / 4 = 264 pixels.
        itemWidth = (dm.widthPixels - (int) (8f * density + 0.5f)) / 4;
        newVersion = HSW100Util.isNewVersion(context);
    }

    public void refresh(HSFileItemSet data, boolean all) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count and the items come from the set's list on each call, so refresh only needs to
        // swap the set reference.
        return mData.getFileItems().size();
    }

    @Override
    public Object getItem(int position) {
        return mData.getFileItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.music_grid_item, parent, false);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_image);
            mViewHolder.mSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
            mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.music_name);
            // Image views are made square at itemWidth only when a cell is first inflated;
            // recycled cells keep that size.
            ViewGroup.LayoutParams layoutParams = mViewHolder.mImageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            mViewHolder.mImageView.setLayoutParams(layoutParams);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            if (position == 0)
                bPosition0 = true;
        }

        // An empty list returns the cell unbound, before get(position) is reached.
        if (mData.getFileItems().size() == 0)
            return convertView;

        HSFileItemForOperation itemForOperation = mData.getFileItems().get(position);
        HSFileItem fileItem = itemForOperation.getFileItem();
        boolean selected = fileItem.isSelected();
        mViewHolder.mTextView.setText(fileItem.getFileName());
        // The selection mark follows the item's own selected flag, so toggling that flag and
        // notifying redraws the mark.
        mViewHolder.mSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        if (fileItem.isDirectory()) {
            Glide.with(mContext).load(R.mipmap.folder).dontAnimate().into(mViewHolder.mImageView);
        } else {
            // The token and both addresses are read from preferences on each bind of a file cell;
            // missing keys yield the given defaults.
            String token = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
            String lanSaveAddress = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
            String saveAddress = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttp", "");
            // The default URL downloads the full file through the 1.0 API, with the path
            // URL-encoded, its slashes kept.
            String url = saveAddress + "/rest/1.0/file?access_token=" + token + "&action=download&path=" + Uri.encode(fileItem.getFilePath(), "/");

            // With no stored LAN gateway, the cell shows the generic icon for the file type.
            if (lanSaveAddress == null || lanSaveAddress.length() <= 0) {
                Glide.with(mContext).load(HSApplication.getFileIconId(fileItem.getExtraName())).into(mViewHolder.mImageView);
                return convertView;
            }


            // Only image files are fetched over the network; on the newer API the URL becomes the
            // 1.1 thumbnail request at quality 1 for the same encoded path.
            if (HSApplication.mTypeResource.isImageFile(fileItem.getExtraName())) {
                if (newVersion) {
                    url = saveAddress + "/rest/1.1/file?access_token=" + token + "&action=get_thumbnail&quality=1&path=" + Uri.encode(fileItem.getFilePath(), "/");
                }
                Glide.with(mContext).load(url).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // when request is fail, set url to onlyDownload
                        ImageViewTarget target1 = (ImageViewTarget) target;

                        // Swaps the failed URL's thumbnail prefix for the 1.0 download prefix and
                        // keeps the path part. The retry then fetches the full file into the same
                        // view, with the default picture as placeholder.
                        String urlTemp = saveAddress + "/rest/1.1/file?access_token=" + token + "&action=get_thumbnail&quality=1";
                        String urlTempSave = saveAddress + "/rest/1.0/file?access_token=" + token + "&action=download";
                        model = model.replace(urlTemp, urlTempSave);
                        Glide.with(mContext).load(model).placeholder(R.mipmap.g_pic_def).into((ImageView) target1.getView());
                        // Returning true tells Glide the failure is handled, so Glide skips its
                        // own failure handling for the target.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        // Returning false lets Glide set the loaded drawable on the view as usual.
                        return false;
                    }
                }).placeholder(R.mipmap.g_pic_def).into(mViewHolder.mImageView);
            } else if (HSApplication.mTypeResource.isVideoFile(fileItem.getExtraName()))
                Glide.with(mContext).load(R.mipmap.vid).into(mViewHolder.mImageView);
            else Glide.with(mContext).load(HSApplication.getFileIconId(fileItem.getExtraName())).into(mViewHolder.mImageView);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView mImageView;
        ImageView mSelected;
        TextView mTextView;
    }
}
