/*
 * Shows the entries of an HSFileItemSet as list rows with a name, a modification time, a size, a
 * thumbnail and either a selection box or a "more" button. refresh swaps in new data and flags and
 * calls notifyDataSetChanged, which makes the list call getView again for each visible row. For
 * files, getView reads the gateway and access token from shared preferences and builds a download
 * URL. Image files then load a remote thumbnail through Glide, while folders, videos and other
 * files get local icons. A click on the more button hands the row's item to the hosting context
 * when that context implements IFileMoreOnClick.
 */
package com.jalvora.histor.ui.adapters.w100;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;

public class HSWDeviceFileListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private HSFileItemSet mData;
    private boolean isEdit = false;
    private Context mContext;
    private boolean isSelcetLocation = false;
    private IFileMoreOnClick fileMoreOnClick;

    private boolean isNewVersion;
    /**
     * Reassigned at the start of each getView call, so it always refers to the row being bound in
     * that call.
     */
    ViewHolder holder;

    /**
     * If the context does not implement IFileMoreOnClick, fileMoreOnClick stays null and
     * more-button clicks do nothing; isNewVersion stays false until refresh is called.
     */
    public HSWDeviceFileListAdapter(Context context, HSFileItemSet pData, boolean edit) {
        if(context instanceof IFileMoreOnClick)
        {
            fileMoreOnClick=(IFileMoreOnClick)context;
        }
        inflater = LayoutInflater.from(context);
        mData = pData;
        mContext = context;
        isEdit = edit;
    }

    /**
     * Same as the three-argument form; passing true for _isSelcetLocation hides the more button on
     * every row, whatever the edit flag.
     */
    public HSWDeviceFileListAdapter(Context context, HSFileItemSet pData, boolean edit, boolean _isSelcetLocation) {
        inflater = LayoutInflater.from(context);
        if(context instanceof IFileMoreOnClick)
        {
            fileMoreOnClick=(IFileMoreOnClick)context;
        }
        isSelcetLocation = _isSelcetLocation;
        mData = pData;
        mContext = context;
        isEdit = edit;
    }

    /**
     * isNewVersion is set only here; it picks which URL form image thumbnails use on the next
     * bind.
     */
    public void refresh(HSFileItemSet pData, boolean edit, boolean isNewVersion) {
        mData = pData;
        isEdit = edit;
        this.isNewVersion = isNewVersion;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mData must be non-null; the row count equals the item list size, so an empty list yields
        // zero rows.
        return mData.getFileItems().size();
    }

    @Override
    public Object getItem(int position) {
        return mData.getFileItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when refresh reorders or replaces the items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid
        // unneccessary calls
        // to findViewById() on each row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_list_item, null);
            holder = new ViewHolder();
            holder.mFileName = (TextView) convertView
                    .findViewById(R.id.file_name);
            holder.mFileTime = (TextView) convertView
                    .findViewById(R.id.file_time);
            holder.mFileSize = (TextView) convertView
                    .findViewById(R.id.file_size);

            holder.mFileImage = (ImageView) convertView
                    .findViewById(R.id.file_image);

            holder.choiceBox = (ImageView) convertView
                    .findViewById(R.id.choice_box);

            holder.imgMoreOperate = (ImageView) convertView
                    .findViewById(R.id.imgMoreOperate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Guard for an empty item list: the view is returned without binding any data.
        if (mData.getFileItems().size() == 0) {
            return convertView;
        }

        HSFileItem fileExtraInfo = mData
                .getFileItems().get(position).getFileItem();

        holder.mFileName.setText(fileExtraInfo.getFileName());

        holder.mFileTime.setText(ToolUtils.dataTransferForW100(
                fileExtraInfo.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));

        holder.mFileSize.setText(HSFileUtil.formatFromSizeByByte(fileExtraInfo
                .getFileSize()));

        // Reset to the unselected image first, because a recycled row may still show the previous
        // row's selected state.
        holder.choiceBox.setImageResource(R.drawable.unchoose_file_selector);
        if (mData.getFileItems().get(position)
                .getFileItem().isSelected()) {
            holder.choiceBox.setImageResource(R.drawable.choose_file_selector);

        }

        // Edit mode and the more button are exclusive: the box shows only while editing and the
        // button only while not.
        if (isEdit) {
            holder.choiceBox.setVisibility(View.VISIBLE);
            holder.imgMoreOperate.setVisibility(View.GONE);
        } else {
            holder.choiceBox.setVisibility(View.GONE);
            holder.imgMoreOperate.setVisibility(View.VISIBLE);
        }

        if(isSelcetLocation)
        {
            holder.imgMoreOperate.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so that a recycled view reports the item at its
        // current position, not at the position it was first built for.
        holder.imgMoreOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fileMoreOnClick!=null)
                {
                    fileMoreOnClick.moreFileOnClick(mData.getFileItems().get(position));
                }

            }
        });

        if (fileExtraInfo.isDirectory()) {
            Glide.with(mContext).load(R.mipmap.folder).into(holder.mFileImage);
            // Overwrites the formatted size set above, so folders show no size.
            holder.mFileSize.setText("");
        } else {
            // All three preferences default to an empty string when missing.
            String accessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
            String saveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
            String saveGatewayHttp = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttp", "");
            // The result has the form
            // <gatewayHttp>/rest/1.0/file?access_token=<token>&action=download&path=<filePath>.
            // The path is URL-encoded, its slashes kept.
            String url = saveGatewayHttp + "/rest/1.0/file?access_token=" + accessToken;
            url = url + "&action=download&path=" + Uri.encode(fileExtraInfo.getFilePath(), "/");
            // With no saved gateway, the row shows the generic icon for the file type and returns.
            if (saveGateway == null || saveGateway.length() <= 0) {
                Glide.with(mContext).load(HSApplication.getFileIconId(fileExtraInfo.getExtraName())).into(holder.mFileImage);
                return convertView;
            }
            String fileExtraName = fileExtraInfo.getExtraName();
            // Only image files touch the network. Videos get the fixed vid icon and other files an
            // icon chosen by extension.
            if (HSTypeResource.get().isImageFile(fileExtraName)) {
                if (isNewVersion) {
                    // For newer devices the thumbnail comes from rest/1.1 with action
                    // get_thumbnail and quality=1. Otherwise the full download URL built above is
                    // used as the image source.
                    url = saveGatewayHttp + "/rest/1.1/file?access_token=" + accessToken
                            + "&action=get_thumbnail&quality=1&path=" + Uri.encode(fileExtraInfo.getFilePath(), "/");
                }
                // The pic mipmap shows until the remote image arrives.
                Glide.with(mContext).load(url).placeholder(R.mipmap.pic).into(holder.mFileImage);
            }
            else if (HSTypeResource.get().isVideoFile(fileExtraName)) {
                Glide.with(mContext).load(R.mipmap.vid).into(holder.mFileImage);
            } else {
                Glide.with(mContext).load(HSApplication.getFileIconId(fileExtraName)).into(holder.mFileImage);
            }
        }

        return convertView;
    }

    /**
     * Caches the six child views of a row in the view's tag, so findViewById runs only when a row
     * is first inflated.
     */
    private class ViewHolder {
        private TextView mFileName;
        private TextView mFileTime;
        private TextView mFileSize;
        private ImageView mFileImage;
        private ImageView choiceBox;
        private ImageView imgMoreOperate;
    }

}
