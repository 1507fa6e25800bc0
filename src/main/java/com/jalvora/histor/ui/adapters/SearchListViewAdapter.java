/*
 * Fills a search-result grid with files from one source, showing name, modified time, size and an
 * icon or thumbnail. The title string resource id given by SearchAdapter picks the source:
 * R.string.w100 and R.string.h100 thumbnails come from a REST gateway with an access token, and
 * other titles load the file path directly. Directory icons depend on write access, backup status
 * and file attribute codes, and the h100 top-level check can also clear the item's write flag. The
 * selection box and more-operations icon are hidden on every row.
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
import java.util.List;

/**
 * 搜索
 */

public class SearchListViewAdapter extends BaseAdapter {
    private Context mContext;

    private int title;

    private List<HSFileItem> files;

    private int itemWidth;

    public SearchListViewAdapter(Context context, int title, List<HSFileItem> files) {
        this.mContext = context;
        this.title = title;
        this.files = files;
        itemWidth = (HSApplication.screenWidth - 30) / 4;
    }

    /**
     * Replaces the files and the source title without calling notifyDataSetChanged.
     */
    public void setData(List<HSFileItem> totalData, int title) {
        this.files = totalData;
        this.title = title;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class ViewHolderContent {
        private TextView mFileName; //文件名
        private TextView mFileTime; //文件修改时间
        private TextView mFileSize; //文件实际大小
        private ImageView mFileImage; //文件图片
        private ImageView choiceBox;
        private ImageView imgMoreOperate; //文件更多操作
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderContent holderContent;
        if (convertView == null) {
            holderContent = new ViewHolderContent();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.file_list_item, null);
            holderContent.mFileName = (TextView) convertView.findViewById(R.id.file_name);
            holderContent.mFileTime = (TextView) convertView.findViewById(R.id.file_time);
            holderContent.mFileSize = (TextView) convertView.findViewById(R.id.file_size);
            holderContent.mFileImage = (ImageView) convertView.findViewById(R.id.file_image);
            holderContent.choiceBox = (ImageView) convertView.findViewById(R.id.choice_box);
            holderContent.imgMoreOperate = (ImageView) convertView.findViewById(R.id.imgMoreOperate);
            convertView.setTag(holderContent);
        } else {
            holderContent = (ViewHolderContent) convertView.getTag();
        }
        // Reset on every bind, recycled views included, since this grid offers neither selection
        // nor the more-operations menu.
        holderContent.choiceBox.setVisibility(View.GONE);
        holderContent.imgMoreOperate.setVisibility(View.GONE);
        HSFileItem fInfo = files.get(position);
        holderContent.mFileTime.setText(ToolUtils.dataTransferForW100(fInfo.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
        holderContent.mFileName.setText(ToolUtils.isEmpty(fInfo.getFileName()) ? "" : fInfo.getFileName());
        // Turned back on each time, because the directory branch hides the size and the view may
        // be reused for a plain file.
        holderContent.mFileSize.setVisibility(View.VISIBLE);
        holderContent.mFileSize.setText(HSFileUtil.formatFromSizeByByte(fInfo.getFileSize()));

        if (fInfo.isDirectory()) {
            int h100DoubleBackupStatus = fInfo.getDouble_backup_status();
            int h100FileAttr = fInfo.getFile_attr();
            boolean canWrite = fInfo.isWriteable();

            // This default folder icon is followed by other loads into the same ImageView; Glide
            // replaces the earlier request for a view, so the last load decides the icon.
            Glide.with(mContext).load(R.mipmap.folder).into(holderContent.mFileImage);
            holderContent.mFileSize.setVisibility(View.GONE);
            // A folder that is not writable always shows read-only, before any backup or attribute
            // check.
            if (!canWrite) {
                Glide.with(mContext).load(R.mipmap.cg_folder_read_only).into(holderContent.mFileImage);
            } else if (ToolUtils.findKeyCount(fInfo.getFilePath(), "/") == 3 && title == R.string.h100) {
                if (h100DoubleBackupStatus == 3 || h100DoubleBackupStatus == 7) {
                    fInfo.setCanWrite(false);
                    Glide.with(mContext).load(R.mipmap.cg_folder_read_only).into(holderContent.mFileImage);
                } else if (h100DoubleBackupStatus == 2 || h100DoubleBackupStatus == 6) {
                    Glide.with(mContext).load(R.mipmap.cg_folder_read_only).into(holderContent.mFileImage);
                    fInfo.setCanWrite(false);
                } else if (h100DoubleBackupStatus == 1 || h100DoubleBackupStatus == 5) {
                    // With backup status 1 or 5, attribute codes 1, 5, 12 and 3 share the
                    // backup-data icon; elsewhere each of those codes has its own icon below.
                    if (h100FileAttr == 1 || h100FileAttr == 5 || h100FileAttr == 12 || h100FileAttr == 3) {
                        Glide.with(mContext).load(R.mipmap.folder_backup_data).into(holderContent.mFileImage);
                    } else {
                        Glide.with(mContext).load(R.mipmap.folder_data).into(holderContent.mFileImage);
                    }
                } else {
                    Glide.with(mContext).load(R.mipmap.folder).into(holderContent.mFileImage);
                }
            } else if (h100FileAttr == 1) {
                Glide.with(mContext).load(R.mipmap.folder_qiy).into(holderContent.mFileImage);
            } else if (h100FileAttr == 5) {
                Glide.with(mContext).load(R.mipmap.folder_down).into(holderContent.mFileImage);
            } else if (h100FileAttr == 12) {
                Glide.with(mContext).load(R.mipmap.folder_cloud_move).into(holderContent.mFileImage);
            } else if (h100FileAttr == 3) {
                Glide.with(mContext).load(R.mipmap.folder_backup).into(holderContent.mFileImage);
            } else {
                Glide.with(mContext).load(R.mipmap.folder).into(holderContent.mFileImage);
            }
        } else {
            String ex = fInfo.getExtraName();

            if (HSTypeResource.get().isImageFile(ex)) {
                String path = null;
                // The w100 URL uses the token and gateway saved in shared preferences, with "" as
                // the default for each; the path is URL-encoded as UTF-8 so that spaces and
                // slashes survive in the query.
                if (title == R.string.w100) {
                    String accessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
                    String gateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttp", "");
                    try {
                        path = gateway + "/rest/1.0/file?access_token=" + accessToken + "&action=download&path=" +
                                URLEncoder.encode(fInfo.getFilePath(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // If encoding threw, path stays null and only the placeholder can show.
                    Glide.with(mContext).load(path).placeholder(R.mipmap.l_pic).into(holderContent.mFileImage);
                } else if (title == R.string.h100) {
                    String encodedPath = null;
                    try {
                        encodedPath = URLEncoder.encode(fInfo.getFilePath(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String token = ToolUtils.getH100Token();
                    String host = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
                    String url = host + "/rest/1.0/file?access_token=" + token + "&action=download&path=" + encodedPath;
                    // The same encoded path gives two URLs: version 1.0 with action download for
                    // the full file, used for GIFs, and version 1.1 with action get_thumbnail at
                    // quality 3, used for other images.
                    String smallUrl = host + "/rest/1.1/file?access_token=" + token + "&action=get_thumbnail&quality=3&path=" + encodedPath;
                    if ("gif".equals(ex)) {
                        // GIFs load the full file with Glide's asGif so they animate, with the
                        // source data kept in the disk cache.
                        Glide.with(mContext).load(url)
                                .asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .skipMemoryCache(false)
                                .placeholder(R.mipmap.l_pic)
                                .into(holderContent.mFileImage);
                    } else {
                        try {
                            // An IllegalArgumentException from the cache loader is caught and
                            // printed, so one bad item does not stop the grid from drawing.
                            HSLoadCachePolicy.loadSmallCache(mContext, fInfo, smallUrl, holderContent.mFileImage, token);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // For any other source, the file path is loaded as a local file.
                    Glide.with(mContext).load(fInfo.getFilePath()).placeholder(R.mipmap.l_pic).into(holderContent.mFileImage);
                }
            } else if (HSTypeResource.get().isVideoFile(ex)) {
                Glide.with(mContext).load(fInfo.getFilePath()).placeholder(R.mipmap.vid).into(holderContent.mFileImage);
            } else {
                // Files that are neither images nor videos get a static icon looked up by
                // extension.
                Glide.with(mContext).load(HSApplication.getFileIconId(ex)).into(holderContent.mFileImage);
            }
        }
        return convertView;
    }


}
