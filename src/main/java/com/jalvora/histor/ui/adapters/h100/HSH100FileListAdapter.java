/*
 * Shows a file browser list from an HSFileItemSet; each row has a display name, a modified time, a
 * size, a type or status icon, and either a selection box in edit mode or a more-actions button
 * otherwise, plus an error tip on some folders. getView reuses rows through a ViewHolder tag and
 * hands them to bindData, which does all the filling. updateItemView and updateChooseView redraw
 * one visible row without notifying the whole list. Taps on the more and error buttons go to the
 * hosting Context when it implements IFileMoreOnClick or OnFileErrorItemClickListener.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HSH100FileListAdapter extends BaseAdapter{
	private HSFileItemSet mData;
	private LayoutInflater inflater;
	private Context mContext;
	private boolean isEdit;
	/**
	 * Set only when the Context implements IFileMoreOnClick; otherwise tapping the more button
	 * does nothing.
	 */
	private IFileMoreOnClick fileMoreOnClick;
	private OnFileErrorItemClickListener onFileErrorItemClickListener;
	/**
	 * Reassigned on each getView call; bindData takes the holder as a parameter instead of reading
	 * this field.
	 */
	ViewHolder holder;
	/**
	 * Settable only through the four-argument constructor; when true, every bind hides the more
	 * button and the error tip.
	 */
	private boolean isSelcetLocation;
	private boolean isNewVersion;

	public HSH100FileListAdapter(Context c, HSFileItemSet list, boolean isEdit) {
		inflater = LayoutInflater.from(c);
		// The Context serves as the listener, so nothing needs to be registered separately.
		if(c instanceof IFileMoreOnClick){
			this.fileMoreOnClick=(IFileMoreOnClick)c;
		}
		if(c instanceof OnFileErrorItemClickListener){
			this.onFileErrorItemClickListener=(OnFileErrorItemClickListener) c;
		}
		mData=list;
		mContext=c;
		this.isEdit = isEdit;
	}

	public HSH100FileListAdapter(Context c, HSFileItemSet list, boolean isEdit,boolean isSelcetLocation) {
		inflater = LayoutInflater.from(c);
		if(c instanceof IFileMoreOnClick){
			this.fileMoreOnClick=(IFileMoreOnClick)c;
		}
		if(c instanceof OnFileErrorItemClickListener){
			this.onFileErrorItemClickListener=(OnFileErrorItemClickListener) c;
		}
		this.isSelcetLocation=isSelcetLocation;
		mData=list;
		mContext=c;
		this.isEdit = isEdit;
	}
	
	/**
	 * refresh adapter data
	 * @param list update file list
	 * @param isEdit edit flag
	 */
	public void refresh(HSFileItemSet list, boolean isEdit, boolean version) {
		// Replaces the whole set; the new edit flag applies on the redraw that
		// notifyDataSetChanged triggers.
		mData=list;
		this.isEdit =isEdit;
		this.isNewVersion=version;
		notifyDataSetChanged();
	}
	
	/**
	 * contains size
	 */
	@Override
	public int getCount() {
		return mData.getFileItems().size();
	}

	/**
	 * get item.
	 * 
	 * @param i position
	 */
	@Override
	public Object getItem(int i) {
		return mData.getFileItems().get(i);
	}

	/**
	 * item id is the position
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * reuse adapter.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// if convertView is null
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.file_list_item, null);
			holder = new ViewHolder();
			holder.mFileName = (TextView) convertView.findViewById(R.id.file_name);
			holder.mFileTime = (TextView) convertView.findViewById(R.id.file_time);
			holder.mFileSize = (TextView) convertView.findViewById(R.id.file_size);
			holder.mFileImage = (ImageView) convertView.findViewById(R.id.file_image);
			holder.choiceBox= (ImageView) convertView.findViewById(R.id.choice_box);
			holder.imgMoreOperate = (ImageView) convertView.findViewById(R.id.imgMoreOperate);
			holder.mFileError= (ImageView) convertView.findViewById(R.id.file_error_tip);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		bindData(holder,position);
		return convertView;
	}

    private void bindData(ViewHolder convertView, final int position) {
        // An empty set leaves the row as it was instead of indexing into the list.
        if (mData.getFileItems().size() == 0) {
            return;
        }
        // Each entry wraps an HSFileItem, which is unwrapped here; the click listeners below read
        // the wrapper itself.
        HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
        String filePath = fileItem.getFilePath();
        int file_attr = fileItem.getFile_attr();
        convertView.mFileName.setText(StringUtil.covertSystemFileName(mContext,fileItem));
        convertView.mFileTime.setText(ToolUtils.dataTransferForW100(fileItem.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
        convertView.mFileSize.setText(HSFileUtil.formatFromSizeByByte(fileItem.getFileSize()));
        
        //设置fileItem选中状态图标
        convertView.choiceBox.setImageResource(R.drawable.unchoose_file_selector);
        // The box is first reset to the unchecked image because a recycled row may still show the
        // previous item's check.
        if(mData.getFileItems().get(position).getFileItem().isSelected()){
            convertView.choiceBox.setImageResource(R.drawable.choose_file_selector);
        }
        // Edit mode hides the error tip here, but for folders the depth check below sets the tip
        // again, and location mode decides last.
        if(isEdit){
            convertView.choiceBox.setVisibility(View.VISIBLE);
            convertView.imgMoreOperate.setVisibility(View.GONE);
            convertView.mFileError.setVisibility(View.GONE);
        }else{
            convertView.choiceBox.setVisibility(View.GONE);
            convertView.imgMoreOperate.setVisibility(View.VISIBLE);
        }
        
        if (fileItem.isDirectory()) {
        	//--- 文件夹显示
        	int status = fileItem.getDouble_backup_status();
            // An item that already reports itself as not writable shows the read-only icon
            // whatever its status, skipping the status and attribute cases.
            if(!fileItem.isWriteable()){
                Glide.with(mContext)
                .load(R.mipmap.cg_folder_read_only)
                .into(convertView.mFileImage);
            } else{
                // Statuses come in pairs (3/7, 2/6, 1/5) that share an icon; only 5, 6 and 7 also
                // drive the error tip below. Both read-only pairs write setCanWrite(false) back
                // into the model item.
                if (status == 3 || status == 7) {//只读
                    fileItem.setCanWrite(false);
                    Glide.with(mContext)
                    .load(R.mipmap.cg_folder_read_only)
                    .into(convertView.mFileImage);
                } else if (status == 2 || status == 6) {//只读存储
                    Glide.with(mContext)
                    .load(R.mipmap.cg_folder_read_only)
                    .into(convertView.mFileImage);
                    fileItem.setCanWrite(false);
                } else if (status == 1 || status == 5) {//备份盘
                    // Folders in the backup status only distinguish whether file_attr is 1, 5, 12
                    // or 3, each of which has its own icon in the plain case below.
                    if (file_attr == 1 || file_attr == 5 || file_attr == 12
                            || file_attr == 3) {
                        Glide.with(mContext)
                        .load(R.mipmap.folder_backup_data)
                        .into(convertView.mFileImage);
                    } else {
                        Glide.with(mContext)
                        .load(R.mipmap.folder_data)
                        .into(convertView.mFileImage);
                    }
                } else {//普通的
                    // Plain folders pick an icon per file_attr value; any value not listed,
                    // including 0, falls through to the default folder icon.
                    if (file_attr == 1) {
                        Glide.with(mContext)
                        .load(R.mipmap.folder_qiy)
                        .into(convertView.mFileImage);
                    } else if (file_attr == 5) {
                        Glide.with(mContext)
                        .load(R.mipmap.folder_down)
                        .into(convertView.mFileImage);
                    } else if (file_attr == 12) {
                        Glide.with(mContext)
                        .load(R.mipmap.folder_cloud_move)
                        .into(convertView.mFileImage);
                    } else if (file_attr == 3) {//备份
                        Glide.with(mContext)
                        .load(R.mipmap.folder_backup)
                        .into(convertView.mFileImage);
                    } else if (file_attr == 6) {//只读
                        Glide.with(mContext)
                        .load(R.mipmap.cg_folder_read_only)
                        .into(convertView.mFileImage);
                    } else if (file_attr == 7) {
                        Glide.with(mContext)
                        .load(R.mipmap.folder_users)
                        .into(convertView.mFileImage);
                    } else {
                        Glide.with(mContext)
                        .load(R.mipmap.folder)
                        .into(convertView.mFileImage);
                    }
                }
            }
            // show error icon
            if (ToolUtils.findKeyCount(filePath, "/") == 3) {
                if(status==5||status==6||status==7){
                    convertView.mFileError.setVisibility(View.VISIBLE);
                }else{
                    convertView.mFileError.setVisibility(View.GONE);
                }
            }else{
                convertView.mFileError.setVisibility(View.GONE);
            }
        	// Folders show no size, which overrides the text set at the top.
        	convertView.mFileSize.setText("");
        } else {
        	//--- 文件显示
            convertView.mFileError.setVisibility(View.GONE);
        	String uri = null;
        	try {
				// URLEncoder also escapes "/" as %2F and spaces as "+", so the whole path travels
				// as one query value; UTF-8 support is required of every JVM, so the catch is not
				// reached in practice.
				uri = URLEncoder.encode(filePath, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				ThrowableExtension.printStackTrace(e);
			}
			String accessToken = ToolUtils.getH100Token();
			HSDeviceManager.SaveGatewayType type = HSDeviceManager.SaveGatewayType.HTTP;
			String wgwAddr = HSDeviceManager.getInstance().getSaveGateWay(type);
			// The 1.0 download URL fetches the whole file and is used only for GIFs, so Glide
			// decodes the full animated image instead of a thumbnail.
			String soap_url = wgwAddr + "/rest/1.0/file?access_token=" + accessToken + "&action=download&path="+ uri;
			String imgUrl = wgwAddr + "/rest/1.1/file?access_token=" + accessToken + "&action=get_thumbnail&quality=3&path="
					+ uri;
			
			String ExtraName = fileItem.getExtraName();
			// Without a gateway an image gets the generic icon for its type, like other files.
			if (HSTypeResource.get().isImageFile(ExtraName) && wgwAddr != null && wgwAddr.length() > 0) {
				// gif 显示
				if("gif".equals(ExtraName))
				{
					Glide.with(mContext)
	                        .load(soap_url)
	                        .asGif()
	                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原图
	                        .skipMemoryCache(false) // 使用内存缓存
	                        .placeholder(R.mipmap.l_pic)
	                        .into(convertView.mFileImage);
				}
				else
				{
					try {
						// An IllegalArgumentException from the cache loader is logged so the rest
						// of the row still binds.
						HSLoadCachePolicy.loadSmallCache(mContext, fileItem, imgUrl, convertView.mFileImage, accessToken);
					} catch (IllegalArgumentException e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}else if(HSTypeResource.get().isVideoFile(ExtraName)) {
				Glide.with(mContext)
				.load(R.mipmap.vid)
				.into(convertView.mFileImage);
			}else if("qsv".equals(ExtraName)) {
				Glide.with(mContext)
				.load(R.mipmap.vid_qiy)
				.into(convertView.mFileImage);
			} else {
				Glide.with(mContext)
				.load(HSApplication.getFileIconId(ExtraName))
				.into(convertView.mFileImage);
			}
        }
        // This runs last, so it overrides the visibility set by the edit-mode and folder branches
        // above.
        if(isSelcetLocation){
        	convertView.imgMoreOperate.setVisibility(View.GONE);
        	convertView.mFileError.setVisibility(View.GONE);
        }
        // The listeners are replaced on each bind and capture the position, but the item is read
        // from mData at tap time, so after a refresh a tap acts on whatever item is now at that
        // index.
        convertView.imgMoreOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fileMoreOnClick!=null){
                    fileMoreOnClick.moreFileOnClick(mData.getFileItems().get(position));
                }
            }
        });
        convertView.mFileError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onFileErrorItemClickListener!=null){
                    onFileErrorItemClickListener.onFileErrorClick(mData.getFileItems().get(position));
                }
            }
        });
    }

    /**
     * Rebinds one visible row in place; itemView must be a row from this adapter so that its tag
     * is a ViewHolder, and position must be within the current set.
     */
    public void updateItemView(View itemView,int position){
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        bindData(viewHolder, position);
    }

    /**
     * A lighter redraw for selection toggles that touches only the choice box and the more and
     * error visibility, with no text or image reload. Outside edit mode the error tip is left as
     * it was.
     */
    public void updateChooseView(View itemView,int position){
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        if(mData.getFileItems().get(position).getFileItem().isSelected()){
            viewHolder.choiceBox.setImageResource(R.drawable.choose_file_selector);
        }else{
            viewHolder.choiceBox.setImageResource(R.drawable.unchoose_file_selector);
        }
        if(isEdit){
            viewHolder.choiceBox.setVisibility(View.VISIBLE);
            viewHolder.imgMoreOperate.setVisibility(View.GONE);
            viewHolder.mFileError.setVisibility(View.GONE);
        }else{
            viewHolder.choiceBox.setVisibility(View.GONE);
            viewHolder.imgMoreOperate.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Holds a row's child views so that recycled rows skip findViewById.
	 */
	private class ViewHolder{
		private TextView mFileName;
		private TextView mFileTime;
		private TextView mFileSize;
		private ImageView mFileImage;
		private ImageView choiceBox;
		private ImageView mFileError;
		private ImageView imgMoreOperate;//更多
	}

}
