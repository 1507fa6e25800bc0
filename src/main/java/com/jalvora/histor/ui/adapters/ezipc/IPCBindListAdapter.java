/*
 * Shows the bound IPC cameras as grid tiles, followed by one trailing "add" tile. generateData
 * splits incoming data into bindData (entries with bind == 1) and totalData (bindData plus the add
 * bean). getItemViewType relies on that layout to pick the add tile. ItemViewHolder draws name,
 * protocol, status and motion-detection state, and in edit mode exposes delete, rename and
 * detection controls. Every user action goes through the optional OnIPCItemListener. The shared
 * isEdit flag decides which controls each tile shows; it is changed through setEdit, showEdit and
 * showEditDone.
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
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.adapters.ezipc.interfaces.OnIPCItemListener;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class IPCBindListAdapter extends RecyclerView.Adapter {
    private Context mContext;

    /**
     * Only entries whose bind value is 1. Each position in it lines up with the same position in
     * totalData.
     */
    private List<IPCInfoListBean.IPCListBean> bindData = new ArrayList<>();
    private List<IPCInfoListBean.IPCListBean> totalData = new ArrayList<>();
    /**
     * Created on the first generateData call and reused afterwards, so the add tile is always the
     * same object.
     */
    private IPCInfoListBean.IPCListBean addBean;
    public static final int ADD = 1;
    private static final int ITEM = 2;
    public static final int SPAN_COUNT_GRID = 2;
    private boolean isEdit;
    private String h100AccessToken;
    private String saveGateway;

    private OnIPCItemListener onIPCItemListener;

    public IPCBindListAdapter(Context context, List<IPCInfoListBean.IPCListBean> data) {
        this.mContext = context;
        // Both values are fetched once, when the adapter is built.
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        generateData(data);
    }

    public void setOnIPCItemListener(OnIPCItemListener onIPCItemListener) {
        this.onIPCItemListener = onIPCItemListener;
    }

    public void setData(List<IPCInfoListBean.IPCListBean> data) {
        generateData(data);
        notifyDataSetChanged();
    }

    boolean isEdit() {
        return isEdit;
    }

    /**
     * Changes the flag without notifying the view, so tiles keep their old look until something
     * rebinds them.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public List<IPCInfoListBean.IPCListBean> getTotalData() {
        return totalData;
    }

    public List<IPCInfoListBean.IPCListBean> getBindData() {
        return bindData;
    }

    public void showEdit() {
        isEdit = true;
        notifyDataSetChanged();
    }

    /**
     * Leaves edit mode without notifying the adapter. Any redraw comes from the listener's
     * onRefreshIPCItem; with no listener set, nothing is redrawn here.
     */
    public void showEditDone() {
        isEdit = false;
        if (onIPCItemListener != null) {
            onIPCItemListener.onRefreshIPCItem();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ADD) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ipc_add, parent, false);
            return new AddViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ipc_item, parent, false);
            return new ItemViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holder type, not position, picks the branch, and onCreateViewHolder chose the type from
        // getItemViewType.
        if (holder instanceof AddViewHolder) {
            ((AddViewHolder) holder).bindView(totalData.get(position));
        } else {
            ((ItemViewHolder) holder).bindView(position);
        }
    }

    @Override
    public int getItemCount() {
        return totalData.size();
    }


    /**
     * The add bean always sits right after the bound items. For example, with 3 bound cameras,
     * positions 0–2 are ITEM and position 3 is ADD, out of 4 items. With none bound, position 0 is
     * the add tile.
     */
    @Override
    public int getItemViewType(int position) {
        return position == bindData.size() ? ADD : ITEM;
    }


    /**
     * Clears both lists first, so a repeated call rebuilds them instead of appending. Unbound
     * entries are dropped from display entirely.
     */
    private void generateData(List<IPCInfoListBean.IPCListBean> data) {
        totalData.clear();
        bindData.clear();

        for (IPCInfoListBean.IPCListBean item : data) {

            if(item.getBind() == 1) {
                //绑定的IPC
                bindData.add(item);
            }
        }

        if (addBean == null) {
            addBean = new IPCInfoListBean.IPCListBean();
            addBean.setType("ADD");
            addBean.setDev_desc(mContext.getString(R.string.new_add));
        }

        if(bindData.size() != 0){
            totalData.addAll(bindData);
        }
        // Appended last, so the add tile is always the final item and getItemCount is at least 1.
        totalData.add(addBean);
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgDelete;
        private ImageView ivSwitch;
        private TextView ipcName, ipcPro;
        private TextView tvSwitch;
        private TextView tvState;
        private LinearLayout grid, root1;
        private final int COUNT = 4;
        /**
         * Must hold COUNT IDs, because the loop in the constructor indexes it from 0 to COUNT-1.
         */
        private int[] viewId = {R.id.img1, R.id.img2, R.id.img3, R.id.img4};
        private ImageView[] imageViews = new ImageView[COUNT];
        private View cover;
        private ImageView imageView;
        private RelativeLayout rlSwitch;

        ItemViewHolder(View itemView) {
            super(itemView);
            ipcName = itemView.findViewById(R.id.ipc_name);
            ipcPro = itemView.findViewById(R.id.ipc_protocol);
            cover = itemView.findViewById(R.id.cover);
            imgDelete = itemView.findViewById(R.id.delete);
            tvState = itemView.findViewById(R.id.state);
            grid = itemView.findViewById(R.id.grid);
            rlSwitch = itemView.findViewById(R.id.rl_switch);
            tvSwitch = itemView.findViewById(R.id.tv_switch);
            ivSwitch = itemView.findViewById(R.id.iv_switch);


            for (int count = 0; count < COUNT; count++) {
                imageViews[count] = (ImageView) itemView.findViewById(viewId[count]);
            }

            root1 = itemView.findViewById(R.id.root1);
            imageView = itemView.findViewById(R.id.img);

        }

        public LinearLayout getGrid(){
            return grid;
        }

        /**
         * Reads the bean from totalData by position. Every listener is re-set on each bind, so a
         * recycled holder never keeps handlers for a previous camera.
         */
        public void bindView(int position) {
            final IPCInfoListBean.IPCListBean bean = totalData.get(position);

            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onIPCItemListener != null) {
                        onIPCItemListener.onIPCItemDeleteClicked(bean);
                    }
                }
            });

            //默认使用通道名称
            String channel_name = bean.getChannel_name();
            if(!TextUtils.isEmpty(channel_name)) {
                ipcName.setText(channel_name);;
            } else {
                //无通道名称，解析设备描述
                String tempName = bean.getDev_desc();

                KLog.e("name:"+ tempName  + " sn："+bean.getSn());
                // 取第一个与最后一个"-"之间的部分
                try {
                    // Takes the text between the first and last hyphen. For example, "A-B-C" gives
                    // indexOf 1, so start is 2, and lastIndexOf is 3, so the result is "B". With
                    // zero or one hyphen, or a null description, an exception is thrown and
                    // caught, and tempName keeps its previous value.
                    tempName =tempName.substring(tempName.indexOf("-") + 1, tempName.lastIndexOf("-"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // tempName is null here only when the description itself was null. In that case
                // the generic IPC label is shown.
                if (tempName != null) {
                    ipcName.setText(tempName + "(" + bean.getSn() + ")");
                } else {
                    ipcName.setText(R.string.ipc);
                }

                // Writes the derived name back into the bean. Later binds then take the
                // channel-name branch and skip the parsing.
                bean.setChannel_name(ipcName.getText().toString());
            }

            // Protocol 0 and any unknown value both show HIK; 1 shows ONVIF and 2 shows RTSP.
            switch (bean.getProtocol()) {
                case 0:
                    ipcPro.setText(mContext.getString(R.string.hik_protocol));
                    break;

                case 1:
                    ipcPro.setText(mContext.getString(R.string.onvif_protocol));
                    break;

                case 2:
                    ipcPro.setText(mContext.getString(R.string.rtsp_protocol));
                    break;
                default:
                    ipcPro.setText(mContext.getString(R.string.hik_protocol));
                    break;
            }

            root1.setVisibility(View.VISIBLE);

            //状态：0在线、1离线、2待验证、3连接中、4锁定

            switch (bean.getStatus()) {
                // A status outside 0–4 matches no case, so the state text and icon keep whatever
                // this recycled view showed before.
                case 0:
                    tvState.setVisibility(View.GONE);
                    imageView.setImageResource(R.mipmap.ipc_nor);
                    break;
                case 1:
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText(R.string.off_line);
                    imageView.setImageResource(R.mipmap.ipc_offline);

                    break;
                case 2:
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText(R.string.to_be_verified);
                    imageView.setImageResource(R.mipmap.ipc_fail);

                    break;

                case 3:
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText(R.string.ipc_connecting);
                    imageView.setImageResource(R.mipmap.ipc_offline);

                    break;

                case 4:
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText(R.string.ipc_lock);
                    imageView.setImageResource(R.mipmap.ipc_offline);

                    break;
            }
            //监测选项：0开启，1关闭，2不支持监测
            switch (bean.getDetect_opts()) {
                // Values other than 0–2 leave the switch label and icon as they were on this
                // recycled view.
                case 0:
                    tvSwitch.setText(R.string.ipc_dynamic_monitoring);
                    ivSwitch.setImageResource(R.mipmap.switch_on);
                    ivSwitch.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tvSwitch.setText(R.string.ipc_dynamic_monitoring);
                    ivSwitch.setImageResource(R.mipmap.switch_off);
                    ivSwitch.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvSwitch.setText(R.string.no_dynamic_monitoring);
                    ivSwitch.setImageResource(0);
                    ivSwitch.setVisibility(View.GONE);
                    break;

            }

            if (isEdit) {
                setEnabled();
                // Replaces any click handler from a non-edit bind, so tapping the tile in edit
                // mode does nothing.
                grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                ipcName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onIPCItemListener != null) {
                            onIPCItemListener.onIPCItemNameClicked(bean);
                        }
                    }
                });
                ivSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onIPCItemListener != null) {
                            onIPCItemListener.onIPCItemDetectiveClicked(bean);
                        }
                    }
                });

                //只有在线IPC可以编辑
                if (bean.getStatus() == 0) {
                    // For online cameras on the newer firmware, the name, switch row and switch
                    // icon are enabled. On older firmware nothing is enabled here, and the name
                    // stays disabled because setEnabled already did that.
                    if (HSH100Util.isH100NewVersion(mContext, FileConstants.VERSION_H100_Second_IPC)) {
                        ipcName.setEnabled(true);
                        rlSwitch.setEnabled(true);
                        ivSwitch.setEnabled(true);
                    }
                } else {
                    // Non-online cameras cannot be renamed or have detection toggled. Their click
                    // handlers stay attached, but disabled views do not deliver clicks.
                    ipcName.setEnabled(false);
                    rlSwitch.setEnabled(false);
                    ivSwitch.setEnabled(false);
                }
            } else {
                // In normal mode, tapping the tile opens the camera through onIPCItemClicked.
                setDisabled();
                imgDelete.setVisibility(View.GONE);
                grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onIPCItemListener != null) {
                            onIPCItemListener.onIPCItemClicked(bean);
                        }
                    }
                });
            }
        }

        /**
         * Normal-mode look: the protocol is shown, and the cover, delete icon and detection row
         * are hidden.
         */
        private void setDisabled() {
            ipcName.setEnabled(false);
            ipcPro.setVisibility(View.VISIBLE);
            cover.setVisibility(View.GONE);
            imgDelete.setVisibility(View.GONE);
            rlSwitch.setVisibility(View.GONE);
        }

        /**
         * Edit-mode look: the cover and delete icon are shown and the protocol is hidden. The
         * rename and detection controls appear only when the firmware check passes.
         */
        private void setEnabled() {
            if (HSH100Util.isH100NewVersion(mContext, FileConstants.VERSION_H100_Second_IPC)) {
                ipcName.setEnabled(true);
                rlSwitch.setVisibility(View.VISIBLE);
            } else {
                ipcName.setEnabled(false);
                rlSwitch.setVisibility(View.GONE);
            }


            cover.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.VISIBLE);

            ipcPro.setVisibility(View.GONE);
        }

    }

    /**
     * Draws the trailing add tile, using the add bean's description as its label.
     */
    private class AddViewHolder extends RecyclerView.ViewHolder {

        private TextView tv;
        private ImageView iv;
        private LinearLayout ll;

        AddViewHolder(View itemView) {
            super(itemView);
            ll = itemView.findViewById(R.id.ll_add_ipc);
            tv = itemView.findViewById(R.id.tv_add_ipc);
            iv = itemView.findViewById(R.id.iv_add_ipc);

        }

        public void bindView(IPCInfoListBean.IPCListBean bean) {
            tv.setText(bean.getDev_desc());

            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onIPCItemListener != null) {
                        onIPCItemListener.onAddIPCItemClicked();
                    }
                }
            });

            // In edit mode the add tile is disabled and shown in the dimmer colour, so its click
            // listener does not fire until edit mode ends.
            if (isEdit) {
                ll.setEnabled(false);
                tv.setTextColor(HSApplication.mContext.getResources().getColor(R.color.Cffdbdddf));
            } else {
                ll.setEnabled(true);
                tv.setTextColor(HSApplication.mContext.getResources().getColor(R.color.C919bb0));

            }
        }
    }
}
