/*
 * Binds a local video entry to the same card layout as its parent holder. It overrides bindView so
 * the thumbnail comes straight from the file path through Glide rather than from a server URL. A
 * null file item shows either a deleted notice or the loading view, while a present item shows
 * date, size, icon and the full file name. The choice box is then set from the file item's
 * selected flag, the edit flag and whether the entry is a folder.
 */
package com.jalvora.histor.h100.newVideo.data.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.util.List;

public class LocalNewVideoItemHolder extends NewVideoItemHolder {

    public LocalNewVideoItemHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bindView(List<HSFileItemForOperation> data, int position, boolean isEdit, int width) {
        // An empty list draws nothing; otherwise position has to be a valid index into data.
        if (data.size() == 0) {
            return;
        }

        HSFileItemForOperation hsFileItemOp = data.get(position);
        HSFileItem item = hsFileItemOp.getFileItem();
        if (item == null) {
            // A deleted entry still shows the content area, with a placeholder and the deleted
            // notice, and with time and size blanked.
            if (hsFileItemOp.isDeleted()) {
                Glide.with(mContext).load(R.mipmap.vid).into(imgFileImage);
                tvFileName.setText(mContext.getString(R.string.data_deleted));
                tvFileName.setGravity(Gravity.CENTER_VERTICAL);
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
            // Folders hide date and size, and the text is cleared too, so a recycled card shows no
            // stale values.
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
                // Glide rejects loads for a destroyed Activity, so the thumbnail is only requested
                // on the main thread while the screen is alive.
                if (Util.isOnMainThread()&&activity!=null&&!activity.isDestroyed()){
                    String thumbUrl = item.getFilePath();
                    Glide.with(mContext).load(thumbUrl)
                            .placeholder(R.mipmap.vid).error(R.mipmap.vid).into(imgFileImage);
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
            tvFileName.setText(item.getFileName());
        }


        // Reset to the unchosen icon first, because holders are recycled and may still show a
        // previous row's selection.
        imgChoiceBox.setImageResource(R.drawable.unchoose_file_selector);
        if (item != null && item.isSelected()) {

            imgChoiceBox.setImageResource(R.drawable.choose_file_selector);

        }
        if (isEdit) {//编辑模式
            imgChoiceBox.setVisibility(View.VISIBLE);
        } else {//非编辑模式时 滑动回来 不显示
            imgChoiceBox.setVisibility(View.GONE);
        }
        // Folders never show the choice box, even in edit mode.
        if (item != null && item.isDirectory()) {//隐藏文件夹选择器
            imgChoiceBox.setVisibility(View.GONE);
        }

        if (item != null) {
            item.getVideoLength();
        }
        tvFileLength.setText("!!!!!!!!!!!");


    }

}
