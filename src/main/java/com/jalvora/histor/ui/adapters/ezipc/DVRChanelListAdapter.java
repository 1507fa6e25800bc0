/*
 * Lists the channels of a recorder as RecyclerView tiles, followed by one trailing tile for adding
 * a channel. The channel list and the edit flag are set through setChanelBeans, setEdit or
 * setChanelBeansAndEdit, and each of these triggers a full rebind. Edit mode changes what a tile
 * shows and which taps it forwards. Every tap is passed to the single
 * OnDVRChannelItemManipulateListener, and only when one is set. A version check from HSH100Util
 * decides whether the name and the motion-detection row can be used at all.
 */
package com.jalvora.histor.ui.adapters.ezipc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.DVRChanelBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.adapters.ezipc.interfaces.IDVRChannelList;
import com.jalvora.histor.ui.adapters.ezipc.interfaces.OnDVRChannelItemManipulateListener;
import com.jalvora.histor.ui.view.RoundCornersTransformation;
import com.jalvora.histor.utils.HSH100Util;

import java.util.List;

public class DVRChanelListAdapter extends RecyclerView.Adapter implements IDVRChannelList {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_ADD = 1;

    private List<DVRChanelBean> chanelBeans;
    private Context mContext;
    private OnDVRChannelItemManipulateListener listener;
    /**
     * Read at bind time by both holder types, so changing it needs a full rebind, which every
     * setter here triggers.
     */
    private boolean isEdit = false;

    public void  setEdit(boolean isEdit){
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public DVRChanelListAdapter(Context context) {
        mContext = context;

    }

    /**
     * Must be called, directly or through setChanelBeansAndEdit, before the list is laid out,
     * since getItemCount reads chanelBeans.size() with no null check.
     */
    public void setChanelBeans(List<DVRChanelBean> chanelBeans) {
        this.chanelBeans = chanelBeans;
        notifyDataSetChanged();
    }

    public void setChanelBeansAndEdit(List<DVRChanelBean> chanelBeans , boolean isEdit){
        this.chanelBeans = chanelBeans;
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The view type comes from getItemViewType, so only the last position inflates the add
        // layout.
        if (viewType == TYPE_ADD) {
            view = LayoutInflater.from(mContext).inflate(R.layout.ipc_dvr_channel_add, parent, false);
            return new AddChanelViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.dvr_channel_item, parent, false);
            return new DVRChannelItemViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by position, and a channel holder always sits at
        // an index below chanelBeans.size().
        if (holder instanceof AddChanelViewHolder) {
            ((AddChanelViewHolder) holder).bindView();
        } else {
            DVRChanelBean bean = chanelBeans.get(position);
            ((DVRChannelItemViewHolder) holder).bindView(bean);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The extra slot sits just past the last channel; e.g. with 3 channels, positions 0–2 are
        // channels and position 3 is the add tile.
        if (position == chanelBeans.size()) {
            return TYPE_ADD;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // One more than the channel count, for the add tile, so an empty channel list still shows
        // the add tile.
        return chanelBeans.size() + 1;
    }

    @Override
    public void setOnItemManipulateListener(OnDVRChannelItemManipulateListener listener) {
        this.listener = listener;
    }


    /**
     * Holds one channel tile; every listener is reattached in bindView because recycled holders
     * move between channels.
     */
    class DVRChannelItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView[] imageViews;
        private final int COUNT;
        private TextView ipcName;
        private View cover;
        private RoundCornersTransformation transformation;
        DVRChanelBean chanelBean;
        private ImageView imgDelete;
        private TextView tvState;
        private LinearLayout grid;
        private RelativeLayout rlSwitch;
        private TextView tvSwitch;
        private ImageView ivSwitch;
        private ImageView imageView;

        public LinearLayout getGrid() {
            return grid;
        }

        /**
         * One view id per thumbnail slot; COUNT and imageViews are sized from this array, so
         * adding an id here adds a slot.
         */
        private int viewId[] = {R.id.img1, R.id.img2, R.id.img3, R.id.img4};

        public DVRChannelItemViewHolder(View view) {
            super(view);
            COUNT = viewId.length;
            imageViews = new ImageView[COUNT];
            // Rounds all corners with a radius of 16, built once per holder rather than once per
            // bind.
            transformation = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType.ALL);
            ipcName = view.findViewById(R.id.ipc_name);
            cover = view.findViewById(R.id.cover);
            imgDelete = view.findViewById(R.id.delete);
            tvState = view.findViewById(R.id.state);
            grid = view.findViewById(R.id.grid);
            rlSwitch = view.findViewById(R.id.rl_switch);
            tvSwitch = view.findViewById(R.id.tv_switch);
            ivSwitch = view.findViewById(R.id.iv_switch);
            for (int i = 0; i < COUNT; i++) {
                imageViews[i] = view.findViewById(viewId[i]);
            }
            imageView = view.findViewById(R.id.img);
        }

        /**
         * Edit-mode layout: when the version check passes, the name can be tapped and the switch
         * row appears. Otherwise the row is INVISIBLE, so the tile keeps its height. The cover and
         * delete button are shown in both cases.
         */
        private void setEnabled() {
            if (HSH100Util.isH100NewVersion(mContext, FileConstants.VERSION_H100_Second_IPC)) {
                ipcName.setEnabled(true);
                rlSwitch.setVisibility(View.VISIBLE);
            } else {
                ipcName.setEnabled(false);
                rlSwitch.setVisibility(View.INVISIBLE);
            }

            cover.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.VISIBLE);

        }

        /**
         * Resets the image to the channel icon first, so a status outside 0–4 still shows a known
         * icon. That status leaves tvState with whatever visibility and text the recycled view
         * last had.
         */
        public void bindView(final DVRChanelBean chanelBean) {
            this.chanelBean = chanelBean;
            imageView.setImageResource(R.mipmap.channel);
            // Always attached, but in view mode the button is hidden below, so taps only arrive in
            // edit mode.
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDVRChannelItemDeleteButtonClicked(chanelBean);
                    }
                }
            });
            String chanelName = chanelBean.getChanelName();
            // Clears the text for an empty or null name, since a recycled holder would otherwise
            // show the previous channel's name.
            if (!TextUtils.isEmpty(chanelName)) {
                ipcName.setText(chanelName);
            } else {
                ipcName.setText("");
            }
            switch (chanelBean.getStatus()) {
                case 0:
                    tvState.setVisibility(View.GONE);
                    imageView.setImageResource(R.mipmap.ipc_nor);
                    imageView.setImageResource(R.mipmap.channel);
                    break;
                case 1:
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText(R.string.off_line);
                    imageView.setImageResource(R.mipmap.ipc_offline);
                    imageView.setImageResource(R.mipmap.dvr_offline_channel);
                    break;
                case 2:
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText(R.string.to_be_verified);
                    imageView.setImageResource(R.mipmap.ipc_fail);
                    imageView.setImageResource(R.mipmap.dvr_offline_channel);
                    break;
                case 3:
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText(R.string.connecting);
                    imageView.setImageResource(R.mipmap.ipc_offline);
                    imageView.setImageResource(R.mipmap.channel);
                    break;
                case 4:
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText(R.string.ipc_lock);
                    imageView.setImageResource(R.mipmap.ipc_offline);
                    imageView.setImageResource(R.mipmap.dvr_offline_channel);
                    break;

            }

            // Options 0 and 1 show the monitoring switch in the on or off state; option 2 hides it
            // and shows the no-monitoring text. Any other value keeps the recycled row unchanged.
            if (chanelBean.getDetectOption() == 0) {
                tvSwitch.setText(R.string.ipc_dynamic_monitoring);
                ivSwitch.setImageResource(R.mipmap.switch_on);
                ivSwitch.setVisibility(View.VISIBLE);
            } else if (chanelBean.getDetectOption() == 1) {
                tvSwitch.setText(R.string.ipc_dynamic_monitoring);
                ivSwitch.setImageResource(R.mipmap.switch_off);
                ivSwitch.setVisibility(View.VISIBLE);
            } else if (chanelBean.getDetectOption() == 2) {
                tvSwitch.setText(R.string.no_dynamic_monitoring);
                ivSwitch.setImageResource(0);
                ivSwitch.setVisibility(View.GONE);
            }

            if (isEdit) {
                setEnabled();
                // In edit mode this replaces the view-mode click listener with one that does
                // nothing, so tapping a recycled tile doesn't open the channel.
                grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                ipcName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDVRChannelItemNameTextViewClicked(chanelBean);
                        }
                    }
                });
                ivSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDVRChannelItemDetectiveImageViewClicked(chanelBean);
                        }
                    }
                });

                // Only a channel with status 0 gets its controls enabled again, and only when the
                // version check passes. The explicit re-enable matters because a recycled holder
                // may carry the disabled state from a channel with another status.
                if (chanelBean.getStatus() == 0) {
                    if (HSH100Util.isH100NewVersion(mContext, FileConstants.VERSION_H100_Second_IPC)) {
                        ipcName.setEnabled(true);
                        rlSwitch.setEnabled(true);
                        ivSwitch.setEnabled(true);
                    }
                } else {
                    ipcName.setEnabled(false);
                    rlSwitch.setEnabled(false);
                    ivSwitch.setEnabled(false);
                }
            } else {
                // View mode hides the edit controls, and the grid tap opens the channel through
                // onDVRChannelItemClicked.
                setDisabled();
                imgDelete.setVisibility(View.GONE);
                grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDVRChannelItemClicked(chanelBean);
                        }
                    }
                });
            }

        }

        private void setDisabled() {
            ipcName.setEnabled(false);
            cover.setVisibility(View.GONE);
            imgDelete.setVisibility(View.GONE);
            rlSwitch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The trailing add tile; its click listener is set once because it doesn't depend on the
     * position.
     */
    class AddChanelViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        TextView textView;
        ImageView imageView;

        public AddChanelViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.add_ipc_dvr_channel_img);
            textView = itemView.findViewById(R.id.add_ipc_dvr_channel);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddChannelItemClicked();
                    }
                }
            });
        }

        public void bindView() {
            // Disabled in edit mode, so onAddChannelItemClicked can't fire while channels are
            // being edited.
            itemView.setEnabled(!isEdit);

            int color;
            if (isEdit) {
                // Colours are read through the application-wide HSApplication.mContext rather than
                // the adapter's context. The edit-mode colour tints the label to match the
                // disabled state.
                color = HSApplication.mContext.getResources().getColor(R.color.Cffdbdddf);
            } else {
                color = HSApplication.mContext.getResources().getColor(R.color.C919bb0);
            }
            textView.setTextColor(color);
        }
    }
}
