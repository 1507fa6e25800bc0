/*
 * Shows the entries of one HSFileItemSet as RecyclerView rows, each with a name, modify time,
 * size, deleted and repeated markers, and an icon or thumbnail. The constructor reads the access
 * token and the HTTP gateway once, and every row bound later builds its image URLs from those two
 * values. onCreateViewHolder inflates a row and binds its views through ButterKnife;
 * onBindViewHolder then fills that row by position through ContentViewHolder.bindData.
 */
package com.jalvora.histor.h100.filefinder.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.HSFileItemSet;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HSDirectoryContentAdapter extends RecyclerView.Adapter {
    /**
     * Backing set for the rows; when it is null the list is empty. Rows read its file items by
     * index, so the item count and the list must agree at bind time.
     */
    private HSFileItemSet mData;
    private Context mContext;
    /**
     * Captured once at construction, so every row in this adapter uses the same gateway and token.
     */
    private String saveGateway;
    private String h100AccessToken;

    public HSDirectoryContentAdapter(Context context, HSFileItemSet data) {
        mContext = context;
        mData = data;
        h100AccessToken  = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_directory_content, parent, false);
        return new ContentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ContentViewHolder)holder).bindData(position);
        // Storing the bind-time position as a tag lets code that holds only the row view read back
        // which entry it shows.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null set yields zero rows; otherwise getFileItems() is expected to be non-null.
        return mData == null ? 0 : mData.getFileItems().size();
    }

    /**
     * Declared as an inner class so that bindData can read the adapter's data, context, gateway
     * and token.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.content_view) View contentView;
        @BindView(R.id.file_image) ImageView imgFileImage;
        @BindView(R.id.file_name) TextView tvFileName;
        @BindView(R.id.tv_error_tip) TextView tvErrorTip;
        @BindView(R.id.img_error_tip) ImageView imgErrorTip;
        @BindView(R.id.file_time) TextView tvFileTime;
        @BindView(R.id.file_size) TextView tvFileSize;

        public ContentViewHolder(View itemView) {
            super(itemView);
            // This must run after super so the @BindView fields are filled before bindData uses
            // them.
            ButterKnife.bind(this, itemView);
        }

        public void bindData(int position) {
            // Each entry pairs an HSFileItem with the per-row deleted and repeated flags used
            // below.
            HSFileItemForOperation fileItemForOperation = mData.getFileItems().get(position);
            HSFileItem fileItem = fileItemForOperation.getFileItem();
            //文件名
            tvFileName.setText(fileItem.getFileName());
            //文件修改时间
            tvFileTime.setText(com.jalvora.histor.utils.ToolUtils.dataTransferForH100i(mContext.getApplicationContext(), fileItem.getModifyDate(), "yyyy-MM-dd   HH:mm"));
            //文件大小
            tvFileSize.setText(HSFileUtil.formatFromSizeByByte(fileItem.getFileSize()));
            //是否删除
            if (fileItemForOperation.isDeleted()) {
                // Deleted entries show both the error text and the error icon. The else branch
                // sets both to GONE, which also resets a recycled row.
                tvErrorTip.setVisibility(View.VISIBLE);
                imgErrorTip.setVisibility(View.VISIBLE);
            } else {
                tvErrorTip.setVisibility(View.GONE);
                imgErrorTip.setVisibility(View.GONE);
            }
            //输入重复样式
            if (fileItemForOperation.isRepeated()) {
                // Repeated entries get a fixed non-white background, and the else branch restores
                // white so recycled rows do not keep it.
                contentView.setBackgroundColor(Color.parseColor("#f3f7ff"));
            } else {
                contentView.setBackgroundColor(Color.WHITE);
            }
            //文件类型
                //文件夹
            if (fileItem.isDirectory()) {
                Glide.with(mContext)
                        .load(R.mipmap.folder)
                        .into(imgFileImage);
                // Directories show the folder icon and clear the size text set above.
                tvFileSize.setText("");
            } else {
                    //文件
                String name = null;
                try {
                    // The path is URL-encoded so it survives as a query value; for example "/a
                    // b/c.jpg" becomes "%2Fa+b%2Fc.jpg".
                    name = URLEncoder.encode(fileItem.getFilePath(),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // url1 fetches the whole file and url a thumbnail; both carry the same token and
                // encoded path.
                String url1 = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&path=" + name;
                String url = saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken + "&action=get_thumbnail&quality=3&path=" + name;
                // Without a gateway no image request is made, and the row keeps whatever image it
                // already had.
                if (saveGateway == null || saveGateway.length() <= 0) {
                    return;
                }
                String suffix = fileItem.getExtraName();
                if (HSTypeResource.get().isImageFile(suffix)) {
                    // GIFs load the full file as an animation, with the source data cached on
                    // disk. Other image types load the thumbnail URL instead.
                    if ("gif".equals(suffix)) {
                        Glide
                            .with(mContext)
                            .load(url1)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .skipMemoryCache(false)
                            .placeholder(R.mipmap.l_pic)
                            .into(imgFileImage);
                    } else {
                        // An IllegalArgumentException from this Glide call is printed rather than
                        // propagated to the adapter.
                        try{
                            Glide
                                .with(mContext)
                                .load(url)
                                .skipMemoryCache(false)
                                .placeholder(R.mipmap.l_pic)
                                .into(imgFileImage);
                        }catch (IllegalArgumentException e){
                            e.printStackTrace();
                        }

                    }
                } else if (HSTypeResource.get().isVideoFile(suffix)) {
                    // Video files and the "qsv" suffix get fixed local icons with no network
                    // request. Any other suffix gets the icon that HSApplication.getFileIconId
                    // maps from it.
                    Glide.with(mContext)
                            .load(R.mipmap.vid)
                            .into(imgFileImage);
                } else if ("qsv".equals(suffix)) {
                    Glide.with(mContext)
                            .load(R.mipmap.vid_qiy)
                            .into(imgFileImage);
                } else {
                    Glide.with(mContext)
                            .load(HSApplication.getFileIconId(suffix))
                            .into(imgFileImage);
                }

            }
        }
    }

}
