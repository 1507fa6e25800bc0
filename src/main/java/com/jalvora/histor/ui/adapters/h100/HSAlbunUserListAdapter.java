/*
 * Lists album members in a RecyclerView, each row showing an avatar, a name and a share icon.
 * getItemViewType splits rows by the member's share flag: 1 gives type 1 and any other value gives
 * type 0. onCreateViewHolder attaches the click listener only to type 0 rows.
 * UserViewHolder.bindData then sets the name, the share icon's state and the avatar through
 * UserInfoManager.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.babyalbum.UserInfo;
import com.jalvora.histor.h100.UserInfoManager;

import java.util.List;

public class HSAlbunUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<UserInfo.ListBean> members;
    /**
     * Read only when a row view is created, so it must be set before the list first lays out; rows
     * that already exist keep the listener they got then.
     */
    View.OnClickListener onClickListener;

    /**
     * Replaces the list without notifying the RecyclerView; a null list shows as zero rows.
     */
    public void setMembers(List<UserInfo.ListBean> members) {
        this.members = members;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public HSAlbunUserListAdapter(Context context, List<UserInfo.ListBean> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_album_user,parent,false);
        // Only members the album is not yet shared with are clickable
        if(viewType == 0){
            v.setOnClickListener(onClickListener);
        }
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserInfo.ListBean user = members.get(position);
        UserViewHolder viewHolder = (UserViewHolder) holder;
        viewHolder.bindData(user);
    }

    @Override
    public int getItemViewType(int position) {
        UserInfo.ListBean user = members.get(position);
        if(user.getShare()==1){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        if(members==null)return 0;
        return members.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.imgUser)
        ImageView imgUser;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.imgShare)
        ImageView imgShare;

        public UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bindData(UserInfo.ListBean user){
            tvName.setText(user.getUser_name());
            if(user.getShare()==1){
                imgShare.setVisibility(View.VISIBLE);
                imgShare.setSelected(true);
            }else{
                // Only type 0 rows reach this branch, so the icon's visibility stays as the layout
                // inflated it, and its enabled state follows the member's selected flag.
                imgShare.setEnabled(user.isSelected());
            }
            UserInfoManager.getInstance().showCircleUserIcon(context,user.getIcon(),"user_name",user.getUser_name(), R.mipmap.c_member_def,imgUser);
        }
    }
}
