/*
 * Lists the entries of an HSFileItemSet in file_list_item rows, with image thumbnails fetched over
 * HTTP from the device's save gateway. Each file row builds a download URL from the gateway
 * address, the token from ToolUtils.getH100Token and the file path, and Glide loads it for images.
 * Videos, folders and other files get fixed icons. Edit mode, set in the constructor or by
 * refresh, shows the selection box.
 */
package com.jalvora.histor.ui.adapters;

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
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.ToolUtils;

public class HSH100ProtectFileListAdapter extends BaseAdapter {

	private boolean isEdit;
	private boolean isNewVersion;
	private HSFileItemSet mData;
	private Context mContext;
	private LayoutInflater inflater;

	public HSH100ProtectFileListAdapter(Context context, HSFileItemSet data,
			boolean isEdit) {
		this.inflater = LayoutInflater.from(context);
		this.mData = data;
		this.mContext = context;
		this.isEdit = isEdit;
	}

	/**
	 * Replaces the set and both mode flags together, then redraws every row.
	 */
	public void refresh(HSFileItemSet files, boolean isEdit, boolean isNewVersion) {
		this.mData = files;
		this.isEdit = isEdit;
		this.isNewVersion = isNewVersion;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

	ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and their child views cached in the tag for reuse.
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        //空文件夹不需要显示
        if(mData.getFileItems().size() == 0) {
            return convertView;
        }

		HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
		holder.mFileName.setText(fileItem.getFileName());
		holder.mFileTime.setText(ToolUtils.dataTransferForW100(fileItem.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
		holder.mFileSize.setText(HSFileUtil.formatFromSizeByByte(fileItem.getFileSize()));
		// Reset to the unchosen image first so a recycled row does not keep the previous item's
		// chosen state.
		holder.choiceBox.setImageResource(R.drawable.unchoose_file_selector);

		boolean isSelected = mData.getFileItems().get(position).getFileItem().isSelected();
		if (isSelected) {
			holder.choiceBox.setImageResource(R.drawable.choose_file_selector);
		}

		if (isEdit) {
			holder.choiceBox.setVisibility(View.VISIBLE);
		} else {
			holder.choiceBox.setVisibility(View.GONE);
		}

		if (fileItem.isDirectory()) {
			Glide.with(mContext).load(R.mipmap.folder).into(holder.mFileImage);
			// Folders show no size text.
			holder.mFileSize.setText("");
		} else {
			// The URL is built before the gateway check; the check below decides whether it is
			// used at all.
			String key = ToolUtils.getH100Token();
			String saveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
			String url=  saveGateWay +
					"/rest/1.0/file?access_token="+key +"&action=download"+"&path="+fileItem.getFilePath();

			// 判断获取的网关地址是否正确
			if (saveGateWay == null || saveGateWay.length() <= 0) {
				// With no gateway address the row is returned before any icon loads, so the image
				// view keeps whatever it showed before.
				return convertView;
			}
			String ext = fileItem.getExtraName();
			// 判断是否为图片
			if (HSTypeResource.get().isImageFile(ext)) {
				// Only images fetch remote data; l_pic shows until the download finishes.
				Glide.with(mContext).load(url).placeholder(R.mipmap.l_pic)
						.into(holder.mFileImage);
			}
			// 判断是否为视频
			else if (HSTypeResource.get().isVideoFile(ext)) {
				// Videos get a fixed icon rather than a remote thumbnail.
				Glide.with(mContext).load(R.mipmap.vid)
						.into(holder.mFileImage);
			} else {
				// Other files get an icon resource chosen from the extension.
				int resID = HSApplication.getFileIconId(ext);
				Glide.with(mContext).load(resID).into(holder.mFileImage);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView mFileName;
		private TextView mFileTime;
		private TextView mFileSize;
		private ImageView mFileImage;
		private ImageView choiceBox;
	}
}
