/*
 * Fills one search-result row for a file or folder with its name, modification time, size and an
 * icon or thumbnail. Folder icons depend on writability, path depth, device type and the backup
 * and attribute codes. Image and video thumbnails load from URLs built from a gateway, an access
 * token and the URL-encoded path, through Glide or HSLoadCachePolicy. Other files get a fixed icon
 * chosen by extension. The H100 token and gateway are read once per holder and reused on every
 * bind, while the W100 values are read from shared preferences on each bind.
 */
package com.jalvora.histor.ui.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**显示文件的viewholder，包括文件夹
 */

public class SearchViewHodler extends MyViewHolder {
    private TextView mFileName;
    private TextView mFileTime;
    private TextView mFileSize;
    private ImageView mFileImage;
    private ImageView choiceBox;
    private ImageView imgMoreOperate;
    private Context mContext;
    private String h100AccessToken;
    private String saveGateway;

    public SearchViewHodler(View itemView, Context context) {
        super(itemView);
        mFileName = (TextView) itemView.findViewById(R.id.file_name);
        mFileTime = (TextView) itemView.findViewById(R.id.file_time);
        mFileSize = (TextView) itemView.findViewById(R.id.file_size);
        mFileImage = (ImageView) itemView.findViewById(R.id.file_image);
        choiceBox = (ImageView) itemView.findViewById(R.id.choice_box);
        imgMoreOperate = (ImageView) itemView.findViewById(R.id.imgMoreOperate);
        this.mContext = context;
        // Captured once, so a holder created before the token or gateway changes keeps building
        // URLs from the old values for every row it is recycled into.
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
    }

    @Override
    public void bindHolder(HSFileItem item) {
        // Search rows offer neither selection nor the more-operations menu, so both are hidden on
        // every bind.
        choiceBox.setVisibility(View.GONE);
        imgMoreOperate.setVisibility(View.GONE);

        mFileTime.setText(ToolUtils.dataTransferForW100(item.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
        mFileName.setText(ToolUtils.isEmpty(item.getFileName()) ? "" : item.getFileName());
        // Size is made visible again on each bind because a recycled holder may last have shown a
        // folder, which hides it below.
        mFileSize.setVisibility(View.VISIBLE);
        mFileSize.setText(HSFileUtil.formatFromSizeByByte(item.getFileSize()));
        int fileType = item.getFileType();
        if (item.isDirectory()) {
            int double_backup_status = item.getDouble_backup_status(); //双云备份文件夹识别码
            int file_attr = item.getFile_attr();
            boolean writeable = item.isWriteable();
            // A plain folder icon is loaded first and replaced by a later load into the same
            // ImageView, since a new Glide request on a target cancels the earlier one.
            Glide.with(mContext).load(R.mipmap.folder).into(mFileImage);
            mFileSize.setVisibility(View.GONE);
            if (!writeable) {
                Glide.with(mContext).load(R.mipmap.cg_folder_read_only).into(mFileImage);
            } else {
                // Only H100 folders whose path contains exactly three "/" use the backup status.
                // Statuses 3/7 and 2/6 show a read-only icon and also clear the item's write flag,
                // which changes the shared list item itself. Statuses 1/5 choose an icon by
                // file_attr, and any other status shows the plain folder.
                if (ToolUtils.findKeyCount(item.getFilePath(), "/") == 3 && fileType == R.string.h100) {
                    if (double_backup_status == 3 || double_backup_status == 7) {
                        item.setCanWrite(false);
                        Glide.with(mContext).load(R.mipmap.cg_folder_read_only).into(mFileImage);
                    } else if (double_backup_status == 2 || double_backup_status == 6) {
                        Glide.with(mContext).load(R.mipmap.cg_folder_read_only).into(mFileImage);
                        item.setCanWrite(false);
                    } else if (double_backup_status == 1 || double_backup_status == 5) {
                        if (file_attr == 1 || file_attr == 5 || file_attr == 12 || file_attr == 3) {
                            Glide.with(mContext).load(R.mipmap.folder_backup_data).into(mFileImage);
                        } else {
                            Glide.with(mContext).load(R.mipmap.folder_data).into(mFileImage);
                        }
                    } else {
                        Glide.with(mContext).load(R.mipmap.folder).into(mFileImage);
                    }

                } else if (file_attr == 1) {
                    // Writable folders outside that H100 branch choose their icon from file_attr
                    // alone. The codes 1, 5, 12 and 3 that gave the backup-data icon above each
                    // get a separate icon here.
                    Glide.with(mContext).load(R.mipmap.folder_qiy).into(mFileImage);
                } else if (file_attr == 5) {
                    Glide.with(mContext).load(R.mipmap.folder_down).into(mFileImage);
                } else if (file_attr == 12) {
                    Glide.with(mContext).load(R.mipmap.folder_cloud_move).into(mFileImage);
                } else if (file_attr == 3) {
                    Glide.with(mContext).load(R.mipmap.folder_backup).into(mFileImage);
                } else {
                    Glide.with(mContext).load(R.mipmap.folder).into(mFileImage);
                }
            }
        } else {
            String fileExt = item.getExtraName();
            if (HSTypeResource.get().isImageFile(fileExt)) {
                // W100 images load the full file with the download action, using a gateway and
                // token read from preferences that default to empty strings.
                if (fileType == R.string.w100) {
                    String access_token = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
                    String mSaveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttp", "");
                    String urlRegExp = null;
                    try {
                        urlRegExp = mSaveGateway + "/rest/1.0/file?access_token=" + access_token + "&action=download&path=" + URLEncoder.encode(item.getFilePath(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Glide.with(mContext)
                            .load(urlRegExp)
                            .placeholder(R.mipmap.l_pic)
                            .into(mFileImage);
                } else if (fileType == R.string.h100) {
                    String urlRegExp = null;
                    try {

                        // The path is encoded once and reused in both the download URL and the
                        // thumbnail URL. UTF-8 is a charset every Java platform must support.
                        urlRegExp = URLEncoder.encode(item.getFilePath(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String mSaveGateway_download = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path="
                            + urlRegExp;
                    String mSaveGateway_thumbnail = saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken + "&action=get_thumbnail&quality=3"
                            + "&path=" + urlRegExp;
                    // This check is case-sensitive, so only a lowercase "gif" is fetched in full
                    // and played as an animation with its source cached on disk. Every other
                    // image, "GIF" included, goes through the quality-3 thumbnail.
                    if ("gif".equals(fileExt)) {
                        Glide.with(mContext)
                                .load(mSaveGateway_download)
                                .asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .skipMemoryCache(false)
                                .placeholder(R.mipmap.l_pic)
                                .into(mFileImage);
                    } else {
                        try {
                            HSLoadCachePolicy.loadSmallCache(mContext, item, mSaveGateway_thumbnail, mFileImage, h100AccessToken);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Items from any other device type pass their path straight to Glide as a
                    // local file.
                    Glide.with(mContext)
                            .load(item.getFilePath())
                            .placeholder(R.mipmap.l_pic)
                            .into(mFileImage);
                }
            } else if (HSTypeResource.get().isVideoFile(fileExt)) {
                String urlRegExp = null;
                try {
                    urlRegExp = URLEncoder.encode(item.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Video thumbnails use the H100 gateway and token from the constructor whatever
                // the item's file type, with the moviethumb_download action.
                String mSaveGateway_thumbnail = saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken + "&action=moviethumb_download&path=" + urlRegExp;
                try {
                    HSLoadCachePolicy.loadVideoThumbnail(mContext, item, mSaveGateway_thumbnail, mFileImage);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                // Anything that is neither an image nor a video gets a fixed icon looked up by
                // extension.
                int fileIconId = HSApplication.getFileIconId(fileExt);
                Glide.with(mContext).load(fileIconId).into(mFileImage);
            }
        }
    }
    }
