/*
 * Shows files and folders from an HSFileItemSet as a grid where each cell has a square image, a
 * name and a selection mark. The constructor fixes the cell width once from the screen width.
 * getView reuses cells through a ViewHolder tag and picks each image: a folder icon chosen by
 * backup status, a gateway thumbnail loaded through HSLoadCachePolicy for image files, or a local
 * type icon for everything else. refresh swaps in a new set and redraws.
 */
package com.jalvora.histor.ui.adapters.h100;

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
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.ToolUtils;

public class HSH100FileGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Side length in pixels of every square image, computed once so that four cells share the
	 * screen width.
	 */
	private int itemWidth;
	private HSFileItemSet mData;
	private LayoutInflater mInflater;
	private boolean bPosition0 = false; 
	/**
	 * Reassigned on every getView call, so it only points at the cell currently being bound.
	 */
	ViewHolder mViewHolder;
	
	public HSH100FileGridAdapter(Context c, HSFileItemSet list, boolean isEdit) {
		mContext = c;
		mData = list;
		mInflater = LayoutInflater.from(mContext);
		bPosition0 = false; 
		DisplayMetrics dm = c.getApplicationContext().getResources()
				.getDisplayMetrics();
		float densityValue = mContext.getResources().getDisplayMetrics().density;
		// Converts 8dp to pixels with rounding; for example, density 2.0 on a 1080px-wide screen
		// gives a padding of 16 and an itemWidth of (1080 - 16) / 4 = 266.
		int padding = (int) (8.0F * densityValue + 0.5F);
		itemWidth = (dm.widthPixels - padding) / 4;
	}
	
	public void refresh(HSFileItemSet list, boolean isEdit){
		mData = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mData.getFileItems().size();
	}

	public Object getItem(int position) {
		return mData.getFileItems().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			 mViewHolder = new ViewHolder();
			// The image is sized only at inflation, so recycled cells keep their square shape
			// without being resized again.
			convertView = mInflater.inflate(R.layout.music_grid_item, parent, false);
			mViewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.iv_image);
			mViewHolder.mSelected = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			mViewHolder.mTextView = (TextView) convertView
					.findViewById(R.id.music_name);
			android.view.ViewGroup.LayoutParams para;
			para = mViewHolder.mImageView.getLayoutParams();
			para.width = itemWidth;
			para.height = itemWidth;
			mViewHolder.mImageView.setLayoutParams(para);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
			if (position == 0)
			{
				bPosition0 = true;
			}
		}	
		// With an empty set the cell is returned unbound rather than indexing into the list.
		if (mData.getFileItems().size() == 0) {
			return convertView;
		}
		
		HSFileItem fi = mData.getFileItems().get(position).getFileItem();
		boolean select = fi.isSelected();
		mViewHolder.mTextView.setText(fi.getFileName());
		
		// 是否为选择状态
		mViewHolder.mSelected.setVisibility(select ? View.VISIBLE : View.GONE);
		
		if (fi.isDirectory()) {
    		//--- 文件夹显示
			int status = fi.getDouble_backup_status();
			// Statuses 3 and 2 also call setCanWrite(false) on the item, so binding a cell changes
			// the model as well as the image.
			if(status == 3)//只读
			{
				fi.setCanWrite(false);
	            Glide.with(mContext)
	    		.load(R.mipmap.cg_folder_read_only)
	    		.dontAnimate()
	    		.into(mViewHolder.mImageView);
			}
			else if(status == 2)//只读存储
			{
				Glide.with(mContext)
				.load(R.mipmap.cg_folder_read_only)
				.dontAnimate()
				.into(mViewHolder.mImageView);
				fi.setCanWrite(false);  
			}
			else if (status == 1)//备份盘
			{
				// This is the only folder load without dontAnimate, so this icon may be shown with
				// Glide's default animation.
				Glide.with(mContext)
				.load(R.mipmap.cg_folder_backup)
				.into(mViewHolder.mImageView);
				
			} else {
				Glide.with(mContext)
				.load(R.mipmap.folder)
				.dontAnimate()
				.into(mViewHolder.mImageView);
			 }
		} else {  //--- 文件显示
			// load cache image
			String accessToken = ToolUtils.getH100Token();
			HSDeviceManager.SaveGatewayType type = HSDeviceManager.SaveGatewayType.HTTP;
			String wgwAddr = HSDeviceManager.getInstance().getSaveGateWay(type);
			// Uri.encode with "/" allowed keeps the path separators literal and escapes the other
			// characters; the string is built before the gateway check but is only used after it.
			String imgUrl = wgwAddr + "/rest/1.1/file?access_token=" + accessToken + "&action=get_thumbnail&quality=3&path="
					+ Uri.encode(fi.getFilePath(), "/");
			
			// With no gateway address, no image is loaded for a file cell.
			if (wgwAddr != null && wgwAddr.length() > 0) {	
				String ExtraName = fi.getExtraName();
				if (HSApplication.getInstance().mTypeResource.isImageFile(ExtraName)) {
					// Image files get a server thumbnail fetched by path and token; videos and
					// other types use local icons and make no network request.
					HSLoadCachePolicy.loadSmallCache(mContext, fi, imgUrl, mViewHolder.mImageView, accessToken);
				}else if(HSApplication.getInstance().mTypeResource.isVideoFile(ExtraName)) {
					Glide.with(mContext)
					.load(R.mipmap.vid)
					.into(mViewHolder.mImageView);
				} else {
					Glide.with(mContext)
					.load(HSApplication.getFileIconId(ExtraName))
					.into(mViewHolder.mImageView);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the three child views so that recycled cells skip findViewById.
	 */
	private class ViewHolder {
		ImageView mImageView;
		ImageView mSelected;
		TextView mTextView;
	}

}
