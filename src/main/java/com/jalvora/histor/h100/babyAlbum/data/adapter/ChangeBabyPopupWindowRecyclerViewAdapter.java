/*
 * Shows a list of baby albums for switching, each row with a round profile image and a name. The
 * caller passes a list and can later call setBabyAlbumBeanList, which rebuilds that list without
 * the current album and refreshes the view. Each row's image is loaded through HSLoadCachePolicy
 * from a download URL built from the gateway and token read once in the constructor. Click
 * listeners are attached when a holder is created, so they must be set before the RecyclerView
 * creates its holders.
 */
package com.jalvora.histor.h100.babyAlbum.data.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvora.histor.R;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.h100.babyAlbum.data.beans.BabyAlbumBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.ToolUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ChangeBabyPopupWindowRecyclerViewAdapter extends RecyclerView.Adapter {

    private static final int NORMAL = 0; //普通item,
    private static final int BOTTOM = 1; //底部Item --》新建家庭相册
    private Context context;
    private List<BabyAlbumBean> babyAlbumBeanList = new ArrayList<>();
    private View.OnClickListener onClickListener;
    private View.OnClickListener onCreateAlbumButtonListener;

    /**
     * Read once in the constructor, so every URL this adapter builds uses these two values even if
     * the token or gateway changes later.
     */
    final String h100AccessToken;
    final String saveGateway;

    /**
     * Keeps the caller's list object rather than a copy, so later clear and add calls change that
     * same list.
     */
    public ChangeBabyPopupWindowRecyclerViewAdapter(Context context, List<BabyAlbumBean> babyAlbumBeanList) {
        this.babyAlbumBeanList = babyAlbumBeanList;
        this.context = context;
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
    }

    /**
     * Only holders created after this call get the listener; holders that already exist keep
     * whatever they had.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnCreateAlbumButtonClickListener(View.OnClickListener onClickListener) {
        this.onCreateAlbumButtonListener = onClickListener;
    }

    /**
     * Filters out the album whose id equals currentAlbumId, e.g. albums A, B, C with current B
     * leaves A and C.
     */
    public void setBabyAlbumBeanList(List<BabyAlbumBean> babyAlbumBeanList, String currentAlbumId) {
        if (this.babyAlbumBeanList == null) {
            this.babyAlbumBeanList = new ArrayList<>();
        }
        // Clearing before the loop makes each call replace the contents instead of appending to
        // the previous result.
        this.babyAlbumBeanList.clear();
        // 去除掉当前相册后显示
        for (BabyAlbumBean babyAlbumBean : babyAlbumBeanList) {
            if (babyAlbumBean.getAlbumId().equals(currentAlbumId)) {
                continue;
            }
            this.babyAlbumBeanList.add(babyAlbumBean);
        }
        notifyDataSetChanged();
    }

    public List<BabyAlbumBean> getBabyAlbumBeanList() {
        return this.babyAlbumBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate the same row layout; only the holder type and its click listener
        // differ.
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.change_baby_recy_item, parent,
                    false);
            ChangeBabyViewHolder holder = new ChangeBabyViewHolder(context, view);
            return holder;
        } else if (viewType == BOTTOM) {
            View view = LayoutInflater.from(context).inflate(R.layout.change_baby_recy_item, parent,
                    false);
            ChangeBabyBottomHolder holder = new ChangeBabyBottomHolder(context, view);
            return holder;
        }

        // Any view type other than NORMAL or BOTTOM reaches this line.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ChangeBabyViewHolder) {
            ((ChangeBabyViewHolder) holder).bindView(babyAlbumBeanList.get(position));
        } else if (holder instanceof ChangeBabyBottomHolder) {
            ((ChangeBabyBottomHolder) holder).bindView();
        }

    }

    @Override
    public int getItemCount() {
        // The count is the filtered list size alone, with no extra row added for a bottom item.
        return babyAlbumBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is NORMAL, so onBindViewHolder takes the ChangeBabyViewHolder branch with
        // the album at that position.
        return NORMAL;
    }

    public class ChangeBabyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView babyProfile;
        TextView babyName;
        Context context;

        public ChangeBabyViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            babyProfile = (CircleImageView) itemView.findViewById(R.id.baby_profile);
            babyName = (TextView) itemView.findViewById(R.id.baby_name);
            if (onClickListener != null) {
                itemView.setOnClickListener(onClickListener);
            }
        }

        public void bindView(BabyAlbumBean babyAlbumBean) {
            String url = null;
            try {
                // Encodes the photo path as one query value, e.g. "/a b.jpg" becomes "%2Fa+b.jpg",
                // so its slashes and spaces do not break the URL.
                url = URLEncoder.encode(babyAlbumBean.getProfilePhotoUrl(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The album id is appended without encoding, unlike the path.
            String path = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download&album_id=" + babyAlbumBean.getAlbumId() +
                    "&path=" + url;

            HSLoadCachePolicy.loadBabyIcon(context, babyAlbumBean, path, babyProfile);

            babyName.setText(babyAlbumBean.getName());
        }
    }

    /**
     * Uses the same row layout but shows a fixed add icon and fires onCreateAlbumButtonListener
     * when tapped.
     */
    public class ChangeBabyBottomHolder extends RecyclerView.ViewHolder {
        Context context;
        ImageView babyProfile;
        public ChangeBabyBottomHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            babyProfile = (ImageView) itemView.findViewById(R.id.baby_profile);
            if (onCreateAlbumButtonListener != null) {
                itemView.setOnClickListener(onCreateAlbumButtonListener);
            }
        }
        public void bindView() {
            Glide.with(context).load(R.mipmap.alb_add).into(babyProfile);
        }

    }
}
