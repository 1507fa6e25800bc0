/*
 * Displays a RecyclerView of album share members as avatar tiles, followed by an add tile and, in
 * creator mode with more than one member, an extra tile. getItemCount and getItemViewType decide
 * together how many trailing tiles follow the member rows. onCreateViewHolder inflates one shared
 * layout for every type and attaches the tile click listeners. onBindViewHolder dispatches on the
 * holder's class. Clicks reach the caller through the OnClickListener passed to setClickListener.
 * None of the setters notify the adapter, so the list changes only after the caller notifies it.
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
import com.jalvora.histor.bean.h100.babyalbum.ShareMember;
import com.jalvora.histor.h100.UserInfoManager;
import com.jalvora.histor.utils.ToolUtils;

import java.util.List;

/**
 * 分享成员适配器
 */
public class HSShareMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ADD = 0;
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_BODY = 2;
    private List<ShareMember.ListBean> members;
    private OnClickListener onClickListener;
    private Context context;
    /**
     * When true and there are at least two members, a second trailing tile with the delete image
     * is added after the add tile.
     */
    private boolean isCreateAlbumMember = false;
    /**
     * Edit mode makes the delete icon visible on every member row except the creator's.
     */
    private boolean isEdit = false;
    private boolean isClick = true;

    /**
     * members must be non-null, because getItemCount calls size on it.
     */
    public HSShareMemberAdapter(Context context, List<ShareMember.ListBean> members, boolean isCreateAlbumMember) {
        this.context = context;
        this.members = members;
        this.isCreateAlbumMember = isCreateAlbumMember;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setData(List<ShareMember.ListBean> members) {
        this.members = members;
    }

    public void setCreateAlbumMember(boolean createAlbumMember) {
        isCreateAlbumMember = createAlbumMember;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All three view types inflate item_member and differ only in how their holders bind it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_member, parent, false);
        if (viewType == TYPE_BODY)
            return new MemberViewHolder(view);
        else if (viewType == TYPE_ADD) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so one set after the holder was
                    // created still receives it.
                    if (onClickListener != null) onClickListener.addOnClick();
                }
            });
            return new AddShareMemberViewHolder(view);
        } else {
            // This branch handles TYPE_DELETE. That tile calls editOnClick, not deleteOnClick.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) onClickListener.editOnClick();
                }
            });
            return new EditShareMemberViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            memberViewHolder.bindData(position);
            return;
        }
        if (holder instanceof AddShareMemberViewHolder) {
            AddShareMemberViewHolder addViewHolder = (AddShareMemberViewHolder) holder;
            addViewHolder.bindData();
            return;
        }
        // Any holder that is neither a member holder nor an add holder is treated as the edit
        // holder.
        EditShareMemberViewHolder editShareMemberViewHolder = (EditShareMemberViewHolder) holder;
        editShareMemberViewHolder.bindData();

    }

    /**
     * Example: a creator with 3 members gets 5 items (3 members, an add tile and a delete tile). A
     * creator with 1 member gets 2 items, and a non-creator with 3 members gets 4.
     */
    @Override
    public int getItemCount() {
        if (isCreateAlbumMember) {
            if (members.size() > 1) {
                return members.size() + 2;
            } else {
                return members.size() + 1;
            }
        } else {
            return members.size() + 1;
        }
    }

    /**
     * With a creator and 3 members, the count is 5. Position 3 gives 3+2==5, so ADD; position 4
     * gives DELETE; positions 0 to 2 give BODY. BODY positions therefore always index inside
     * members.
     */
    @Override
    public int getItemViewType(int position) {
        if (isCreateAlbumMember) {
            if (members.size() > 1) {
                if (position + 2 == getItemCount()) {
                    return TYPE_ADD;
                } else if (position + 1 == getItemCount()) {
                    return TYPE_DELETE;
                }
            } else if (position + 1 == getItemCount()) {
                return TYPE_ADD;
            }
        } else {
            if (position + 1 == getItemCount()) {
                return TYPE_ADD;
            }
        }
        return TYPE_BODY;
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgMember)
        ImageView imgMember;
        @BindView(R.id.imgCreater)
        ImageView imgCreater;
        @BindView(R.id.tvMember)
        TextView tvMember;
        @BindView(R.id.imgDelete)
        View imgDelete;

        public MemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Shows the creator badge when getCreater() is 1 and uses the relation as the label unless
         * it is empty, in which case the user name is shown.
         */
        public void bindData(int position) {
            ShareMember.ListBean listBean = members.get(position);
            imgCreater.setVisibility(listBean.getCreater() == 1 ? View.VISIBLE : View.GONE);
            String relation = listBean.getRelation();
            tvMember.setText(ToolUtils.isEmpty(relation) ? listBean.getUser_name() : relation);
            imgDelete.setVisibility(isEdit && listBean.getCreater() != 1 ? View.VISIBLE : View.GONE);
            // The click listener is replaced on every bind because holders are recycled. It
            // reports the position captured at bind time.
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) onClickListener.deleteOnClick(position);
                }
            });
            UserInfoManager.getInstance().showCircleUserIcon(context, listBean.getIcon(),
                    "user_name", listBean.getUser_name(), R.mipmap.c_member_def, imgMember);
        }
    }

    public class AddShareMemberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgMember)
        ImageView imgMember;
        @BindView(R.id.tvMember)
        TextView tvMember;

        public AddShareMemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData() {
            // The add tile hides its label and shows only the s_add image.
            tvMember.setVisibility(View.GONE);
            imgMember.setImageResource(R.mipmap.s_add);
        }

    }

    public class EditShareMemberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgMember)
        ImageView imgMember;
        @BindView(R.id.tvMember)
        TextView tvMember;
        @BindView(R.id.imgDelete)
        ImageView imgDelete;

        public EditShareMemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData() {
            // The edit tile shows s_del in imgMember. Its bound imgDelete view is left unchanged
            // here.
            tvMember.setVisibility(View.GONE);
            imgMember.setImageResource(R.mipmap.s_del);
        }

    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Passing null is allowed. Clicks are then ignored, because every handler checks for null.
     */
    public void setClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public interface OnClickListener {
        /**
         * position is the index into the members list of the row whose delete icon was tapped.
         */
        void deleteOnClick(int position);

        void addOnClick();

        void editOnClick();
    }

}
