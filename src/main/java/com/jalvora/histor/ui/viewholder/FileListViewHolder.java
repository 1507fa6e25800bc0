/*
 * Fills one row of a file list with the name, the formatted modification time, the size, a type
 * icon and a selection box that shows only in edit mode. Images and videos are loaded by Glide
 * straight from the item's file path, with placeholders while loading. Other types get a static
 * icon picked by extension.
 */
package com.jalvora.histor.ui.viewholder;

import android.content.Context;
import android.view.View;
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

import java.util.List;

public class FileListViewHolder extends BaseViewHolder {
    public TextView mFileName;
    public TextView mFileTime;
    public TextView mFileSize;
    public ImageView mFileImage;
    public ImageView choiceBox;

    public FileListViewHolder(View itemView) {
        super(itemView);
        mFileName = (TextView) itemView.findViewById(R.id.file_name);
        mFileTime = (TextView) itemView.findViewById(R.id.file_time);
        mFileSize = (TextView) itemView.findViewById(R.id.file_size);
        mFileImage = (ImageView) itemView.findViewById(R.id.file_image);
        choiceBox = (ImageView) itemView.findViewById(R.id.choice_box);
    }

    /**
     * Reads the item at position from the set's list, so position must be in range. The edit flag
     * only controls whether the box is visible; its checked image comes from the item's own
     * selected state.
     */
    public void bindView(final Context mContext, HSFileItemSet currentFileItemSex, boolean isEditable, int position) {
        List<HSFileItemForOperation> filelist = currentFileItemSex.getFileItems();
        HSFileItem fileItem = filelist.get(position).getFileItem();

        mFileName.setText(fileItem.getFileName());
        mFileTime.setText(ToolUtils.dataTransferForW100(fileItem.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
        mFileSize.setText(HSFileUtil.formatFromSizeByByte(fileItem.getFileSize()));
        // The unchecked image is set first and then overridden, so a recycled row never keeps a
        // checked box from its previous item.
        choiceBox.setImageResource(R.drawable.unchoose_file_selector);
        if (fileItem.isSelected()) {
            choiceBox.setImageResource(R.drawable.choose_file_selector);
        }
        if (isEditable) {
            choiceBox.setVisibility(View.VISIBLE);
        } else {
            choiceBox.setVisibility(View.GONE);
        }

        String originalFileExMainName = fileItem.getExtraName();
        if (HSTypeResource.get().isImageFile(originalFileExMainName)) {
            // crossFade fades the loaded picture in over the placeholder.
            Glide.with(mContext).load(fileItem.getFilePath()).placeholder(R.mipmap.l_pic).crossFade().into(mFileImage);
        } else if (HSTypeResource.get().isVideoFile(originalFileExMainName)) {
            Glide.with(mContext).load(fileItem.getFilePath()).placeholder(R.mipmap.vid).into(mFileImage);
        } else {
            // No Glide request is made here; the icon resource is set on the view directly.
            mFileImage.setImageResource(HSApplication.getFileIconId(originalFileExMainName));
        }
    }
}
