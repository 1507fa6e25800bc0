/*
 * Feeds a ListView of files from an HSFileItemSet, one row per wrapped HSFileItem, showing name,
 * modification time, size, a thumbnail or type icon, and a selection box. refresh swaps the data
 * set and the edit flag together and redraws. The edit flag only controls whether the selection
 * box is visible, while the box's image comes from each item's selected state. Rows reuse inflated
 * views through a ViewHolder stored in the view's tag.
 */
package com.jalvora.histor.ui.adapters.udisk;

import android.content.Context;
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
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.ToolUtils;

public class HSUDiskFileListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Its getFileItems list is read on every call, so the adapter reflects whichever set was
     * passed last.
     */
    private HSFileItemSet mData;
    private Context mContext;
    private boolean isEdit;

    public HSUDiskFileListAdapter(Context context, HSFileItemSet data, boolean isEdit) {
        this.inflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.isEdit = isEdit;
    }

    public void refresh(HSFileItemSet data, boolean isEdit) {
        this.mData = data;
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mData.getFileItems().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the wrapper entry, not the inner HSFileItem.
        return mData.getFileItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated and its child views cached in the tag only when no recycled view is
        // offered; otherwise the cached holder is read back.
        if (convertView == null) {
            /** 通过LayoutInflater实例化布局 **/
            convertView = inflater.inflate(R.layout.file_list_item, null);
            holder = new ViewHolder();
            holder.mFileName = (TextView) convertView.findViewById(R.id.file_name);
            holder.mFileTime = (TextView) convertView.findViewById(R.id.file_time);
            holder.mFileSize = (TextView) convertView.findViewById(R.id.file_size);
            holder.mFileImage = (ImageView) convertView.findViewById(R.id.file_image);
            holder.choiceBox = (ImageView) convertView.findViewById(R.id.choice_box);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // With an empty list the row is returned unbound.
        if (mData.getFileItems().size() == 0) {
            return convertView;
        }

        HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
        holder.mFileName.setText(fileItem.getFileName());
        holder.mFileTime.setText(ToolUtils.dateToString(fileItem.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));

        holder.mFileSize.setText(HSFileUtil.formatFromSizeByByte(fileItem.getFileSize()));

        // Reset to the unchosen image first, because a recycled row may still show the chosen
        // image of another file.
        holder.choiceBox.setImageResource(R.drawable.unchoose_file_selector);
        if (mData.getFileItems().get(position).getFileItem().isSelected()) {
            holder.choiceBox.setImageResource(R.drawable.choose_file_selector);
        }
        if (isEdit) {
            holder.choiceBox.setVisibility(View.VISIBLE);
        } else {
            holder.choiceBox.setVisibility(View.GONE);
        }
        // Folders get the folder icon and an empty size, which overrides the size text set above.
        if (fileItem.isDirectory()) {
            Glide.with(mContext).load(R.mipmap.folder).into(holder.mFileImage);
            holder.mFileSize.setText("");

        } else {
            String filePath = fileItem.getFilePath();
            String fileExtra = fileItem.getExtraName();
            // Images and videos load a thumbnail from the file path, with a type placeholder shown
            // until it loads; all other extensions get a static icon chosen by
            // HSApplication.getFileIconId.
            if (HSTypeResource.get().isImageFile(fileExtra)) {
                Glide.with(mContext).load(filePath)
                        .placeholder(R.mipmap.pic).into(holder.mFileImage);
            } else if (HSTypeResource.get().isVideoFile(fileExtra)) {

                Glide.with(mContext).load(filePath)
                        .placeholder(R.mipmap.vid).into(holder.mFileImage);

            } else {
                Glide.with(mContext).load(HSApplication.getFileIconId(fileExtra)).into(holder.mFileImage);
            }

        }
        return convertView;
    }

    /**
     * Adapter field used as scratch by getView; each call assigns it before use.
     */
    ViewHolder holder;

    private class ViewHolder {
        private TextView mFileName;
        private TextView mFileTime;
        private TextView mFileSize;
        private ImageView mFileImage;
        private ImageView choiceBox;
    }


    /**
     * Reads the decimal digits of longTime as yyyyMMddHHmmss; for example, 12345678901234 gives
     * 1234-56-78 90:12:34. Digits past the fourteenth are ignored, and fewer than 14 digits return
     * the unknown-time string.
     */
    private String subTime(long longTime) {
        String time = String.valueOf(longTime);
        if (time.length() >= 14) {
            String string = null;
            for (int i = 0; i < time.length(); i++) {
                String year = time.substring(0, 4);
                String month = time.substring(4, 6);
                String day = time.substring(6, 8);
                String hour = time.substring(8, 10);
                String minute = time.substring(10, 12);
                String second = time.substring(12, 14);
                string = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
            }
            return string;
        } else
            return HSApplication.mContext.getString(R.string.unkonwn_time);
    }

}
