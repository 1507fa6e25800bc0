/*
 * Shows a list of DVR devices, one card each, and nests a two-column grid of that DVR's channels
 * inside every card. DVRListAdapter owns the DVR list and the single outer listener. Each
 * DVRItemHolder builds its own channel adapter and grid once, then only swaps data in bindView.
 * Clicks on a card or its channels are turned into outer-listener calls that carry the DVR
 * currently bound to that card. Edit mode is kept per DVR in the bean's isEdit flag, so it
 * survives scrolling and rebinding.
 */
package com.jalvora.histor.ui.adapters.ezipc;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.DVRBean;
import com.jalvora.histor.bean.ezipc.DVRChanelBean;
import com.jalvora.histor.ui.adapters.ezipc.interfaces.IDVRList;
import com.jalvora.histor.ui.adapters.ezipc.interfaces.OnDVRChannelItemManipulateListener;
import com.jalvora.histor.ui.adapters.ezipc.interfaces.OnDVRItemManipulateListener;

import java.util.ArrayList;
import java.util.List;

public class DVRListAdapter extends RecyclerView.Adapter implements IDVRList {

    /**
     * Backing list for rows. After setDvrBeanList it is the caller's own list object, and
     * getShowingList hands that same object back.
     */
    private List<DVRBean> dvrBeanList = new ArrayList<>();
    private OnDVRItemManipulateListener listener;
    private Context context;


    public DVRListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference without copying, so later deletions through this adapter also change
     * the caller's list. Every row is then redrawn.
     */
    public void setDvrBeanList(List<DVRBean> dvrBeanList) {
        this.dvrBeanList = dvrBeanList;
        notifyDataSetChanged();
    }

    /**
     * Finds the first entry that equals the argument and redraws only that row. The stored entry
     * is not replaced, so the row is drawn from the object already in the list. If nothing
     * matches, nothing happens.
     */
    public void updateSpecificDVR(DVRBean newDvrBean) {
        for (int i = 0; i < dvrBeanList.size(); i++) {
            if (dvrBeanList.get(i).equals(newDvrBean)) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * remove(Object) drops only the first equal entry. If there is no match the list is unchanged,
     * but a full redraw still runs.
     */
    public void deleteSpecificDVR(DVRBean bean) {
        dvrBeanList.remove(bean);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dvr_item_layout, parent, false);
        return new DVRItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only DVRItemHolder is ever created, so the cast always holds.
        DVRBean dvrBean = dvrBeanList.get(position);
        ((DVRItemHolder) holder).bindView(dvrBean);
    }

    @Override
    public int getItemCount() {
        return dvrBeanList.size();
    }

    @Override
    public void setOnItemManipulateListener(OnDVRItemManipulateListener listener) {
        this.listener = listener;
    }

    @Override
    public List<DVRBean> getShowingList() {
        return dvrBeanList;
    }

    /**
     * Holds one DVR card. The click handlers read the outer listener and dvrBean when the click
     * happens, so a listener set later, or a recycled holder bound to another DVR, still reports
     * the right values.
     */
    class DVRItemHolder extends RecyclerView.ViewHolder {
        TextView dvrNameTv;
        TextView dvrStateTv;
        TextView dvrProtocolTv;
        TextView editTv;
        TextView deleteDVRTv;
        RecyclerView recyclerView;

        DVRChanelListAdapter dvrChanelListAdapter;
        OnDVRChannelItemManipulateListener channelItemManipulateListener;
        /**
         * Updated on every bindView. Until the first bind it is null, and any callback would pass
         * null.
         */
        DVRBean dvrBean;

        public DVRItemHolder(View itemView) {
            super(itemView);
            dvrNameTv = (TextView) itemView.findViewById(R.id.dvr_name);
            dvrStateTv = (TextView) itemView.findViewById(R.id.dvr_state);
            editTv = (TextView) itemView.findViewById(R.id.edit_tv);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.dvr_recyclerView);
            deleteDVRTv = (TextView) itemView.findViewById(R.id.delete_dvr);
            dvrProtocolTv = (TextView) itemView.findViewById(R.id.dvr_protocol);
            recyclerView.addItemDecoration(new ItemDecoration());

            // The delete control is visible only in edit mode; bindView and reverseDVREditState
            // switch it between VISIBLE and GONE.
            deleteDVRTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDVRItemDeleteClicked(dvrBean);
                    }
                }
            });

            // Each card gets its own channel adapter. Its callbacks are forwarded to the outer
            // listener with this card's DVR added as the first argument.
            dvrChanelListAdapter = new DVRChanelListAdapter(context);
            channelItemManipulateListener = new OnDVRChannelItemManipulateListener() {
                @Override
                public void onDVRChannelItemClicked(DVRChanelBean dvrChanelBean) {
                    if (listener != null) {
                        listener.onDVRChannelItemClicked(dvrBean, dvrChanelBean);
                    }
                }

                @Override
                public void onDVRChannelItemDeleteButtonClicked(DVRChanelBean dvrChanelBean) {
                    if (listener != null) {
                        listener.onDVRChannelItemDeleteButtonClicked(dvrBean, dvrChanelBean);
                    }
                }

                @Override
                public void onDVRChannelItemNameTextViewClicked(DVRChanelBean dvrChanelBean) {
                    if (listener != null) {
                        listener.onDVRChannelItemNameEditTextClicked(dvrBean, dvrChanelBean);
                    }
                }

                @Override
                public void onDVRChannelItemDetectiveImageViewClicked(DVRChanelBean dvrChanelBean) {
                    if (listener != null) {
                        listener.onDVRChannelItemDetectClicked(dvrBean, dvrChanelBean);
                    }
                }

                @Override
                public void onAddChannelItemClicked() {
                    if (listener != null) {
                        listener.onDVRAddChannelClicked(dvrBean);
                    }
                }
            };

            dvrChanelListAdapter.setOnItemManipulateListener(channelItemManipulateListener);

            // Two columns, and every cell spans one, so channels fill two per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context.getApplicationContext(), 2);
            GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            };

            // Caching span indexes is possible because every span size is the constant 1.
            mSpanSizeLookup.setSpanIndexCacheEnabled(true);
            gridLayoutManager.setSpanSizeLookup(mSpanSizeLookup);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(dvrChanelListAdapter);

            editTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reverseDVREditState();
                }
            });
        }


        /**
         * Pushes the channel list and the DVR's edit flag into the nested adapter together. This
         * lets a recycled card show the right channels in the right mode.
         */
        public void bindView(DVRBean dvrBean) {
            this.dvrBean = dvrBean;
            dvrProtocolTv.setText(getProtocolString(dvrBean.getProtocol()));
            dvrChanelListAdapter.setChanelBeansAndEdit(dvrBean.getChannels(), dvrBean.isEdit);
            editTv.setText(dvrBean.isEdit ? R.string.finish : R.string.edit);
            deleteDVRTv.setVisibility(dvrBean.isEdit ? View.VISIBLE : View.GONE);
            dvrNameTv.setText("DVR-" + dvrBean.getSn());
        }

        /**
         * Flips the flag on the bean itself, not on the holder, so the next bindView for this DVR
         * restores the same mode.
         */
        private void reverseDVREditState() {
            dvrBean.isEdit = !dvrBean.isEdit;
            editTv.setText(dvrBean.isEdit ? R.string.finish : R.string.edit);
            dvrChanelListAdapter.setEdit(dvrBean.isEdit);
            deleteDVRTv.setVisibility(dvrBean.isEdit ? View.VISIBLE : View.GONE);
        }

        // 1: ONVIF, 2: RTSP, otherwise the HIK protocol
        private String getProtocolString(int protocol) {
            if (protocol == 1) {
                return context.getString(R.string.onvif_protocol);
            } else if (protocol == 2) {
                return context.getString(R.string.rtsp_protocol);
            } else {
                return context.getString(R.string.hik_protocol);
            }
        }
    }
}
