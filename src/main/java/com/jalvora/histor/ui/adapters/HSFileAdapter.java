/*
 * Binds a list of HSFileItemForOperation entries to file_list_item rows for a ListView, showing
 * name, modify time, size, a thumbnail or type icon, a selection box and a more-actions button.
 * Mode flags set through the constructors, setIsInVideoList and refresh decide per row which of
 * the selection box and more button show, and how directories are drawn. Thumbnails load through
 * Glide: image paths directly, videos by path or through LocalVideoThumbLoader on one device
 * model, and other files as an icon chosen by extension. Taps on the more button go to the context
 * when it implements IFileMoreOnClick.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.CachePolicy.LocalVideoThumbLoader;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.OSUtils;
import com.jalvora.histor.utils.ToolUtils;

import java.io.InputStream;
import java.util.List;

public class HSFileAdapter extends BaseAdapter {
	private DrawableRequestBuilder<HSFileItem> mGlideBuilder = null;
	/**
	 * Edit mode shows selection boxes instead of the more button; the two-argument refresh can
	 * change it.
	 */
	private boolean isEdit;
	/**
	 * Set only through setIsInVideoList; when true, directories get a different folder icon and
	 * hide their time, size and more button.
	 */
	private boolean isInVideoList = false;
	 /**
	  * Set only by the four-argument constructor; when true the more button is hidden on every row
	  * after the edit-mode rules have run.
	  */
	 private boolean isSelectLocation;
	private List<HSFileItemForOperation> mData;
	private Context mContext;
	private Bitmap file;
	private LayoutInflater inflater;
	private IFileMoreOnClick fileMoreOnClick;
	public HSFileAdapter(Context context, List<HSFileItemForOperation> data,
			boolean isEdit) {
		// A context that does not implement IFileMoreOnClick leaves fileMoreOnClick null, and
		// more-button taps then do nothing.
		if (context instanceof IFileMoreOnClick) {
			this.fileMoreOnClick = (IFileMoreOnClick) context;
		}
		this.file = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.folder);
		this.inflater = LayoutInflater.from(context);
		this.mData = data;
		this.mContext = context;
		this.isEdit = isEdit;

	}
	    public HSFileAdapter(Context context, List<HSFileItemForOperation> data,
                boolean isEdit,boolean isSelectLocation) {
            if (context instanceof IFileMoreOnClick) {
                        this.fileMoreOnClick = (IFileMoreOnClick) context;
            }
            this.file = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.folder);
            this.inflater = LayoutInflater.from(context);
            this.mData = data;
            this.mContext = context;
            this.isEdit = isEdit;
            this.isSelectLocation = isSelectLocation;

        }

	public void setIsInVideoList(boolean is_in_video_list){
		this.isInVideoList = is_in_video_list;
	}

	/**
	 * Keeps the given list reference rather than copying it, so later changes to that list show on
	 * the next redraw.
	 */
	public synchronized void refresh(List<HSFileItemForOperation> files) {
		this.mData = files;
		notifyDataSetChanged();
	}
	public void refresh(List<HSFileItemForOperation> files, boolean isEdit) {
		this.mData = files;
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}


	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Shared holder field reassigned on every getView call; the click listener below captures
	 * position, not this field.
	 */
	ViewHolder holder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    // Rows are inflated once and their child views cached in the tag, so a recycled row keeps
	    // whatever state its last bind left unless it is reset below.
	    if (convertView == null) {
	    	Log.i("zyq", "convertView == null");
			convertView = inflater.inflate(R.layout.file_list_item, null);
			holder = new ViewHolder();
			holder.mFileName = (TextView) convertView.findViewById(R.id.file_name);
			holder.mFileTime = (TextView) convertView.findViewById(R.id.file_time);
			holder.mFileSize = (TextView) convertView.findViewById(R.id.file_size);
			holder.mFileImage = (ImageView) convertView.findViewById(R.id.file_image);
			holder.choiceBox = (ImageView) convertView.findViewById(R.id.choice_box);
			holder.imgMoreOperate = (ImageView) convertView.findViewById(R.id.imgMoreOperate);
			convertView.setTag(holder);
	    } else {
			Log.i("zyq", "NOt null COnvertView ______+++++++++");
	        holder = (ViewHolder) convertView.getTag();
	    }
		HSFileItem fileItem = mData.get(position).getFileItem();
		holder.mFileName.setText(fileItem.getFileName());
		holder.mFileTime.setText(ToolUtils.dataTransferForW100(fileItem.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
		// Reset to the unchosen image first because a recycled row may still show the previous
		// item's chosen state.
		holder.choiceBox.setImageResource(R.drawable.unchoose_file_selector);
		boolean isSelected = mData.get(position).getFileItem().isSelected();
		boolean isDirectory = mData.get(position).getFileItem().isDirectory();
		if(isSelected){
			holder.choiceBox.setImageResource(R.drawable.choose_file_selector);
		}
		// Visibility rules in order: in edit mode, directories in the video list keep the more
		// button and every other row shows the selection box; outside edit mode the more button
		// shows; select-location mode then hides the more button in all cases.
		if(isEdit){
			if(isInVideoList && isDirectory){
				holder.choiceBox.setVisibility(View.GONE);
				holder.imgMoreOperate.setVisibility(View.VISIBLE);
			}else{
				holder.choiceBox.setVisibility(View.VISIBLE);
				holder.imgMoreOperate.setVisibility(View.GONE);
			}
		}else{
			holder.choiceBox.setVisibility(View.GONE);
			holder.imgMoreOperate.setVisibility(View.VISIBLE);
		}
		if(isSelectLocation){
                    holder.imgMoreOperate.setVisibility(View.GONE);
                }
		// Directory drawing can override the visibility just set: in the video list the more
		// button becomes INVISIBLE and time and size are removed.
		if (fileItem.isDirectory()) {
			if (isInVideoList) {
				Glide.with(mContext).load(R.mipmap.folder_qiy)
						.into(holder.mFileImage);
				holder.mFileSize.setVisibility(View.GONE);
				holder.mFileTime.setVisibility(View.GONE);
				holder.imgMoreOperate.setVisibility(View.INVISIBLE);
				// With time and size gone, the name is centred in its LinearLayout so it sits in
				// the middle of the row.
				if (holder.mFileTime.getVisibility() == View.GONE) {
					LinearLayout.LayoutParams tmp = (LinearLayout.LayoutParams)holder.mFileName.getLayoutParams();
					tmp.gravity = Gravity.CENTER;
					holder.mFileName.setLayoutParams(tmp);
				}
			} else {
				Glide.with(mContext).load(R.mipmap.folder)
						.into(holder.mFileImage);
				// INVISIBLE rather than GONE keeps the size slot's space, so folder rows line up
				// with file rows.
				holder.mFileSize.setVisibility(View.INVISIBLE);
			}
		} else {
			// Size and time are made visible again because a recycled video-list folder row may
			// have hidden them.
			holder.mFileSize.setVisibility(View.VISIBLE);
			holder.mFileTime.setVisibility(View.VISIBLE);
			holder.mFileSize.setText(HSFileUtil
					.formatFromSizeByByte(fileItem.getFileSize()));
            String ext = fileItem.getExtraName();
                        // 判断是否为图片
                        if (HSTypeResource.get().isImageFile(ext)) {
                        holder.mFileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
							Glide.with(mContext).load(fileItem.getFilePath())
									.placeholder(R.mipmap.pic)
									.crossFade()
									.into(holder.mFileImage);
                        }
                        // 判断是否为视频
                        else if (HSTypeResource.get().isVideoFile(ext)) {

                            holder.mFileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // 生成缩略图

                            if(OSUtils.getRomType().equals(OSUtils.ROM_TYPE.FLYME)&&"MX6".equals(OSUtils.getSystemModel())) {
                                // On Flyme ROMs with the MX6 model only, LocalVideoThumbLoader
                                // receives the HSFileItem itself and yields a Bitmap, with only
                                // the source data cached on disk; every other device lets Glide
                                // load the video path directly.
                                Glide.with(mContext).
                                    using(new LocalVideoThumbLoader(), InputStream.class)
                                    .from(HSFileItem.class).as(Bitmap.class)
									.load(fileItem).
												   placeholder(R.mipmap.vid).
                                                   diskCacheStrategy(DiskCacheStrategy.SOURCE)//只缓存原始数据，mx6的特例
                                                   .into(holder.mFileImage);
                            } else {
								Glide.with(mContext).load(fileItem.getFilePath())
									.placeholder(R.mipmap.vid)
									.into(holder.mFileImage);
							}

                        } else {
					// Files that are neither images nor videos get a static icon resource chosen
					// from the extension.
					int resID = HSApplication.getFileIconId(ext);
					Glide.with(mContext).load(resID).into(holder.mFileImage);
				}

		}
        // Reattached on every bind so the listener reports the item at this row's current
        // position, not the one the view was first created for.
        holder.imgMoreOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileMoreOnClick != null) {
                    fileMoreOnClick.moreFileOnClick(mData.get(position));
                }
            }
        });
		return convertView;
	}

	private class ViewHolder {
		private TextView mFileName;
		private TextView mFileTime;
		private TextView mFileSize;
		private ImageView mFileImage;
		private ImageView choiceBox;
		private ImageView imgMoreOperate;
	}
}
