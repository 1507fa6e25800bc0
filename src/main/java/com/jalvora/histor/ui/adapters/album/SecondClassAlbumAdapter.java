/*
 * Binds a list of second-level albums into RecyclerView rows, each with a title, a count and a
 * rounded cover thumbnail, and opens HSImageAlbumActivity for a tapped cover. The constructor
 * stores the list through setData and builds one rounded-corner transformation that every row
 * shares. onCreateViewHolder inflates item_album_second into the inner ViewHolder.
 * onBindViewHolder passes the position to bindDate, which reads dataList from the outer adapter.
 * Cover thumbnails come from the device gateway's REST file call through HSLoadCachePolicy, and a
 * default picture is shown when an album has no first image.
 */
package com.jalvora.histor.ui.adapters.album;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.SecondClassAlbumListBean;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSImageAlbumActivity;
import com.jalvora.histor.ui.view.RoundCornersTransformation;
import com.jalvora.histor.utils.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SecondClassAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int SPAN_COUNT_GRID = 2;
    /**
     * Replaced by reference in setData, not copied, so later changes the caller makes to that list
     * show up here after the next notify.
     */
    List<SecondClassAlbumListBean.SecondStageAlbumList> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    RoundCornersTransformation transformation;
    public SecondClassAlbumAdapter(Context context, List<SecondClassAlbumListBean.SecondStageAlbumList> list) {
        this.mContext = context;
        setData(list);
        // Radius 16 on all four corners; built once and used for every cover load.
        transformation = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType.ALL);

    }

    /**
     * Swaps the backing list and redraws every row. The list must be non-null, because
     * getItemCount calls size() on it.
     */
    public void setData(List<SecondClassAlbumListBean.SecondStageAlbumList> albumList) {
        this.dataList = albumList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LayoutInflater.from is static, so this call goes through the class and does not use the
        // inflater field's value. Passing parent with attachToRoot false keeps the row's layout
        // params without adding the row to the parent.
        View view = inflater.from(mContext).inflate(R.layout.item_album_second,parent,false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates this ViewHolder type, so the check passes for every
        // row.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindDate(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_num;
        private ImageView img_cover;
        private String img_url;
        /**
         * Token and gateway are read once, when the holder is created, so a recycled holder keeps
         * using the values it started with.
         */
        String h100AccessToken = ToolUtils.getH100Token();
        String saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        public ViewHolder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            img_cover = (ImageView) itemView.findViewById(R.id.img_cover);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);

        }

        public void bindDate(final int position) {
            // Server names for the eleven known categories below are swapped for localized
            // strings; any other name is shown as sent.
            String showName = dataList.get(position).getName();

            if ("animal".equals(showName)) {
                showName = mContext.getString(R.string.animal);

            } else if ("plant".equals(showName)) {
                showName = mContext.getString(R.string.plant);

            } else if ("text".equals(showName)) {
                showName = mContext.getString(R.string.text);

            } else if ("certificate".equals(showName)) {
                showName = mContext.getString(R.string.certificate);

            } else if ("icon".equals(showName)) {
                showName = mContext.getString(R.string.icon);

            } else if ("food".equals(showName)) {
                showName = mContext.getString(R.string.food);

            } else if ("scenery".equals(showName)) {
                showName = mContext.getString(R.string.scenery);

            }else if (  "car".equals(showName)) {
                showName = mContext.getString(R.string.car);

            } else if ("indoor".equals(showName)) {
                showName = mContext.getString(R.string.indoor);

            }else if ("performance".equals(showName)) {
                showName = mContext.getString(R.string.performance);

            } else if ("cartoon".equals(showName)) {
                showName = mContext.getString(R.string.cartoon);

            }
            tv_title.setText(showName);

            tv_num.setText(dataList.get(position).getCount());
            // A cover is requested only when pic_url_list has a non-null first entry. Otherwise
            // the default picture is loaded, so a recycled row doesn't keep an old cover.
            if (dataList.get(position).getPic_url_list().size() >0&& dataList.get(position).getPic_url_list().get(0)!=null) {
                String encodedPath = null;
                try {
                    // The whole path is URL-encoded, slashes included, so it travels as one query
                    // value. For example, a pic_url of "a b.jpg" becomes "/drives/a b.jpg" and
                    // then "%2Fdrives%2Fa+b.jpg".
                    encodedPath = URLEncoder.encode("/drives/" + dataList.get(position).getPic_url_list().get(0).getPic_url(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported in Java, so this branch is not expected to run; if
                    // it did, binding would stop before the click listener is set.
                    e.printStackTrace();
                    return;
                }
                // The request is the gateway base, the REST file call with the holder's token,
                // action get_thumbnail at quality 1, and the encoded path.
                img_url = saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken
                        + "&action=get_thumbnail&quality=1&path=" + encodedPath;


                HSLoadCachePolicy.loadALbumCahe(mContext, img_url, img_cover, transformation, encodedPath, h100AccessToken);
            }else{
                Glide.with(mContext).load(R.mipmap.g_pic_def).into(img_cover);
            }

            // The listener needs an effectively final copy. It carries the localized title, so the
            // next screen gets the same name the row shows.
            final String finalShowName = showName;
            img_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The album id is read from dataList at tap time, using the position captured
                    // when the row was bound.
                    gotoThirdAlbum(dataList.get(position).getAlbum_id(), finalShowName);
                }
            });
        }

        // 跳转第三级相册
        public void gotoThirdAlbum(String albumId, String albumName) {
            // Passes the album id and display name under the keys album_id and album_name, which
            // HSImageAlbumActivity reads back.
            Intent intent = new Intent(mContext, HSImageAlbumActivity.class);
            intent.putExtra("album_id", albumId);
            intent.putExtra("album_name", albumName);
            mContext.startActivity(intent);
        }

    }
}
