/*
 * Drives a sectioned RecyclerView of IP cameras: generateData flattens the incoming beans into
 * totalData, putting a synthetic header bean before each non-empty section, and getItemViewType
 * recomputes header positions from the bound count. ItemViewHolder renders each camera's name,
 * status and motion-detection switch in one of two modes chosen by canDrag: edit mode offers
 * rename, toggle and delete, while normal mode opens video, password or rebind flows. Bind and
 * unbind go through relateIPC as an HTTP request to the saved gateway. Activity callbacks run only
 * when the passed Activity is an HSIPCListActivity.
 */
package com.jalvora.histor.ui.adapters.ezipc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.ezipc.HSIPCListActivity;
import com.jalvora.histor.ui.activities.ezipc.HSIPCRebindActivity;
import com.jalvora.histor.ui.activities.ezipc.HSIPCSetPwdActivity;
import com.jalvora.histor.ui.view.DialogCanDetectTouchOutside;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSEZCloudUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IPCListAdapter extends RecyclerView.Adapter {

    /**
     * bindData holds bound cameras in input order, unbindData is the unbound section, and
     * totalData is the flat list the RecyclerView shows, headers included.
     */
    private List<IPCInfoListBean.IPCListBean> bindData;
    private List<IPCInfoListBean.IPCListBean> unbindData;
    private List<IPCInfoListBean.IPCListBean> totalData;

    /**
     * Synthetic header rows, created together on the first generateData and reused afterwards;
     * only their dev_desc is displayed.
     */
    private IPCInfoListBean.IPCListBean headerBean1;
    private IPCInfoListBean.IPCListBean headerBean2;

    /**
     * True when the bound section and its header are in totalData; header position maths depends
     * on it.
     */
    private boolean hasBindData;
    public static final int HEADER = 1;
    private static final int ITEM = 2;
    public static final int SPAN_COUNT_GRID = 2;

    private String h100AccessToken;
    private String saveGateway;
    private int mDevice;
    private Context mContext;
    private Activity mActivity;
    /**
     * Edit-mode flag read by every bindView, so a change shows only once items are rebound.
     */
    private boolean canDrag;

    /**
     * The token and gateway fields are read once here, while relateIPC fetches fresh values on
     * each call.
     */
    public IPCListAdapter(Context context, List<IPCInfoListBean.IPCListBean> data, int device, Activity activity) {
        bindData = new ArrayList<>();
        unbindData = new ArrayList<>();
        totalData = new ArrayList<>();
        mContext = context;
        mDevice = device;
        mActivity = activity;
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        // mContext must already be set here because generateData builds the header titles from
        // string resources.
        generateData(data);
    }

    /**
     * Rebuilds the three lists in place, so list references handed out earlier stay valid and now
     * hold the new contents.
     */
    public void setData(List<IPCInfoListBean.IPCListBean> data) {
        generateData(data);
        notifyDataSetChanged();
    }

    boolean isCanDrag() {
        return canDrag;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    /**
     * Returns the live backing list, not a copy, so changes made by the caller change what the
     * adapter shows.
     */
    public List<IPCInfoListBean.IPCListBean> getTotalData() {
        return totalData;
    }

    public List<IPCInfoListBean.IPCListBean> getBindData() {
        return bindData;
    }

    /**
     * Index of the unbound header; with 3 bound cameras it returns 4, so rows 1 to 3 are the bound
     * cameras.
     */
    public int getUnbindHeaderPosition() {
        // 已绑定分组header存在就+1，否则就+0
        return (hasBindData ? 1 : 0) + bindData.size();
    }

    /**
     * A full rebind is needed because the delete, rename and toggle listeners are attached in
     * bindView.
     */
    public void showEdit() {
        canDrag = true;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged; the only follow-up is loadData on an HSIPCListActivity
     * host.
     */
    public void showEditDone() {
        canDrag = false;
        if (mActivity != null && mActivity instanceof HSIPCListActivity) {
            HSIPCListActivity activity = (HSIPCListActivity) mActivity;
            activity.loadData();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // HEADER comes from getItemViewType; every other view type gets the camera card layout.
        if (viewType == HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ipc_header_item, parent, false);
            return new HeaderViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.ipc_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type, not the position, picks the bind path, so it must agree with
        // getItemViewType for the same position.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindView(totalData.get(position));
        } else {
            ((ItemViewHolder) holder).bindView(position);
        }
    }

    @Override
    public int getItemCount() {
        return totalData.size();
    }

    /**
     * With 3 bound cameras, headers sit at 0 and 4. With none, hasBindData is false and only
     * position 0 matches, which is then the unbound header.
     */
    @Override
    public int getItemViewType(int position) {
        // 已绑定分组header存在就+1，否则就+0
        int firstHeaderPosition = hasBindData ? 1 : 0;
        // 判断是否是header的位置

        if ((hasBindData && position == 0) || (position == firstHeaderPosition + bindData.size())) {
            // position是0说明已绑定header存在，否则就是未绑定header
            return HEADER;
        }

        return ITEM;
    }

    /**
     * Clears and refills all three lists; only beans whose bind equals 1 are copied into bindData,
     * and the unbound section is appended only when unbindData has entries.
     */
    private void generateData(List<IPCInfoListBean.IPCListBean> data) {
        totalData.clear();
        bindData.clear();
        unbindData.clear();

        // only bound devices are listed
        for (IPCInfoListBean.IPCListBean b : data) {
            if (b.getBind() == 1) {
                bindData.add(b);
            }
        }

        // One null check covers both headers because they are always created together.
        if (headerBean1 == null) {
            headerBean1 = new IPCInfoListBean.IPCListBean();
            headerBean1.setType("header");
            headerBean1.setDev_desc(mContext.getString(R.string.bound));

            headerBean2 = new IPCInfoListBean.IPCListBean();
            headerBean2.setType("header");
            headerBean2.setDev_desc(mContext.getString(R.string.unbind));
        }

        // The header goes first and then its items, so the bound header lands at 0 and its items
        // at 1 to size.
        if (bindData.size() != 0) {
            totalData.add(headerBean1);
            totalData.addAll(bindData);
        }
        if (unbindData.size() != 0) {
            totalData.add(headerBean2);
            totalData.addAll(unbindData);
        }

        // Set only after totalData is built; getItemViewType and getUnbindHeaderPosition read it.
        hasBindData = bindData.size() != 0;
    }

    /**
     * Header rows show only the section title taken from the header bean.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_header);
        }

        public void bindView(IPCInfoListBean.IPCListBean listBean) {
            title.setText(listBean.getDev_desc());
        }
    }

    /**
     * Binds one camera card; every listener is set again on each bind because holders are recycled
     * across positions.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout grid, root1;
        private RelativeLayout rlSwitch;
        private TextView tvSwitch, ipcName, tvState;
        private ImageView ivSwitch, imageView, imgDelete;
        private View cover;

        /**
         * COUNT sizes imageViews and must equal the length of viewId, or the constructor loop
         * reads past viewId.
         */
        private final int COUNT = 4;
        private int[] viewId = {R.id.img1, R.id.img2, R.id.img3, R.id.img4};
        private ImageView[] imageViews = new ImageView[COUNT];

        ItemViewHolder(View itemView) {
            super(itemView);
            ipcName = itemView.findViewById(R.id.ipc_name);
            cover = itemView.findViewById(R.id.cover);
            imgDelete = itemView.findViewById(R.id.delete);
            tvState = itemView.findViewById(R.id.state);
            grid = itemView.findViewById(R.id.grid);
            rlSwitch = itemView.findViewById(R.id.rl_switch);
            tvSwitch = itemView.findViewById(R.id.tv_switch);
            ivSwitch = itemView.findViewById(R.id.iv_switch);
            for (int i = 0; i < COUNT; i++) {
                imageViews[i] = itemView.findViewById(viewId[i]);
            }
            root1 = itemView.findViewById(R.id.root1);
            imageView = itemView.findViewById(R.id.img);
        }

        public LinearLayout getGrid() {
            return grid;
        }

        /**
         * The position argument is captured by the click listeners, so they act on the index that
         * was current at bind time.
         */
        public void bindView(int position) {
            IPCInfoListBean.IPCListBean listBean = totalData.get(position);
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bound rows go through a confirm dialog and a server unbind; rows past the
                    // unbound header are only removed from totalData locally.
                    if (position < getUnbindHeaderPosition()) {
                        showDeleteIPCDialog(listBean.getSn(), listBean.getDev_desc(), listBean.getIp(),
                                listBean.getDev_desc(), position);
                    } else {
                        KLog.e("直接删除已解绑IPC设备");
                        totalData.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
            // A stored channel name wins; otherwise a name is derived from dev_desc and written
            // back, so later binds take the first branch.
            String display_name = listBean.getChannel_name();
            if (!TextUtils.isEmpty(display_name)) {
                ipcName.setText(display_name);
            } else {
                String name = listBean.getDev_desc();
                KLog.e("name:" + name + " sn：" + listBean.getSn());
                try {
                    // Keeps the text between the first and last hyphen: "A-Cam1-XYZ" gives "Cam1".
                    // With one hyphen or none, the end index falls before the start, substring
                    // throws, the exception is caught and the whole dev_desc is kept; a null
                    // dev_desc also throws and falls to the generic IPC title.
                    name = name.substring(name.indexOf("-") + 1, name.lastIndexOf("-"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (name != null) {
                    // For "A-Cam1-XYZ" with serial 123 this shows "Cam1(123)".
                    ipcName.setText(name + "(" + listBean.getSn() + ")");
                } else {
                    ipcName.setText(R.string.ipc);
                }
                // Stores the text actually shown, including the resolved IPC string when the name
                // was null.
                listBean.setChannel_name(ipcName.getText().toString());
            }

            root1.setVisibility(View.VISIBLE);
            // Status 0 is the online state with no label; 1 to 4 show offline, to be verified,
            // connecting and locked. Any other value leaves the label and icon from the holder's
            // previous bind.
            switch (listBean.getStatus()) {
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

            // Option 0 shows the switch on, 1 shows it off, and 2 hides it with a no-monitoring
            // text; any other value leaves the previous state.
            switch (listBean.getDetect_opts()) {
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
            if (canDrag) {
                setEnabled();

                // An empty listener replaces the normal-mode one, so tapping a recycled card while
                // editing opens nothing.
                grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                ipcName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DialogCanDetectTouchOutside dialog = new DialogCanDetectTouchOutside(mContext, R.style.Dialog);

                        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_album, null);
                        TextView title = view.findViewById(R.id.title);
                        title.setText(R.string.rename);
                        final EditText editText = view.findViewById(R.id.edit);
                        editText.setText(ipcName.getText());
                        editText.setSelection(editText.getText().length());
                        TextView txtPositiveButton = view.findViewById(R.id.positiveButton);
                        TextView txtNegativeButton = view.findViewById(R.id.negativeButton);
                        txtPositiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rejects an empty trimmed name, one over 64 characters, or one
                                // matching RegexUtil.isReName, showing a toast each time while the
                                // dialog stays open. A valid name is passed to the activity and
                                // the local bean is not changed here.
                                String folderName = editText.getText().toString().trim();
                                if (!TextUtils.isEmpty(folderName)) {
                                    if (folderName.length() > 64) {
                                        ToastUtil.showShortToast(R.string.tip_rename);
                                        return;
                                    }

                                    if (RegexUtil.isReName(folderName)) {
                                        Toast.makeText(mContext, mContext.getString(R.string.name_tip) + RegexUtil.rename, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (mActivity != null && mActivity instanceof HSIPCListActivity) {
                                        HSIPCListActivity activity = (HSIPCListActivity) mActivity;
                                        activity.editIPCName(listBean.getSn(), folderName);
                                    }
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(mContext, mContext.getString(R.string.name_not_null), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        txtNegativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // The 200 ms delay lets the keyboard toggle run after dialog.show(), which
                        // is called later in this same listener.
                        editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 200);

                        editText.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Index 2 is the right-hand compound drawable; without one the
                                // touch is not treated specially.
                                Drawable drawable = editText.getCompoundDrawables()[2];
                                if (drawable == null) {
                                    return false;
                                }

                                if (event.getAction() != MotionEvent.ACTION_UP) {
                                    return false;
                                }

                                // An ACTION_UP whose x lies within the drawable's width of the
                                // right padding edge clears the text and removes the icon.
                                // Returning false lets the EditText still handle the touch
                                // normally.
                                if (event.getX() > editText.getWidth() - editText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                                    editText.setText("");
                                    editText.setCompoundDrawables(null, null, null, null);
                                }
                                return false;
                            }
                        });

                        dialog.setContentView(view);
                        // Sizes the window to its content and centres it; outside touches do not
                        // cancel it.
                        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER;
                        dialog.onWindowAttributesChanged(layoutParams);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                });

                ivSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the flipped value: 0 (on) becomes "1" and anything else becomes
                        // "0". The switch icon is not changed here.
                        String opts = (listBean.getDetect_opts() == 0 ? "1" : "0");
                        if (mActivity != null && mActivity instanceof HSIPCListActivity) {
                            HSIPCListActivity activity = (HSIPCListActivity) mActivity;
                            activity.setDetectOpts(listBean.getSn(), opts);
                        }
                    }
                });

                // For an online camera the controls are enabled only on the newer H100 version;
                // older versions keep the name disabled from setEnabled and the switch row hidden.
                // Any other status disables all three controls.
                if (listBean.getStatus() == 0) {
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
                // In normal mode the delete icon, cover and switch row are hidden and the name is
                // not editable.
                setDisabled();
                imgDelete.setVisibility(View.GONE);

                grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In the bound section the status picks the action; in the unbound section
                        // a tap rebinds the camera.
                        if (position < getUnbindHeaderPosition()) {
                            if (listBean.getStatus() == 0) {
                                // 弹窗框是否登录EZ 上
                                HSApplication.isOpenEzvizApp = true;
                                // With an EZ login present the activity's queryH100inEZ runs;
                                // otherwise a dialog offers login and sets isIPCLogin and
                                // isOpenEzvizApp before calling loginEZ.
                                if (HSEZCloudUtil.isLoginEZ()) {
                                    if (mActivity != null && mActivity instanceof HSIPCListActivity) {
                                        HSIPCListActivity activity = (HSIPCListActivity) mActivity;
                                        activity.queryH100inEZ();
                                    }
                                } else {
                                    DialogUtil.AlertDialog(mContext, 0,
                                            mContext.getString(R.string.ipc_show_video_need_login_tip),
                                            R.string.login, R.string.cancel,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    HSApplication.isIPCLogin = true;
                                                    HSApplication.isOpenEzvizApp = true;
                                                    HSEZCloudUtil.loginEZ();
                                                    dialog.dismiss();
                                                }
                                            });
                                }
                            } else if (listBean.getStatus() == 1) {
                                //提示不在线
                                ToastUtil.showShortToast(R.string.ipc_state_error);
                            } else if (listBean.getStatus() == 2) {
                                // Status 2 opens password entry on the newer H100 version and the
                                // rebind screen otherwise, both passing the bean as "ipc_bean";
                                // status 3 does nothing.
                                if (HSH100Util.isH100NewVersion(mContext, FileConstants.VERSION_H100_Second_IPC)) {
                                    mContext.startActivity(new Intent(mContext, HSIPCSetPwdActivity.class)
                                            .putExtra("ipc_bean", listBean));
                                } else {
                                    mContext.startActivity(new Intent(mContext, HSIPCRebindActivity.class)
                                            .putExtra("ipc_bean", listBean));
                                }
                            } else if (listBean.getStatus() == 4) {
                                // 锁机
                                ToastUtil.showShortToast(R.string.ipc_login_lock);
                            }
                        } else {
                            KLog.e("重绑IPC");
                            // Mode "0" asks the server to bind the camera again.
                            relateIPC(listBean.getSn(), listBean.getIp(), listBean.getDev_desc(), "0", position);
                        }
                    }
                });
            }
        }

        /**
         * Resets all edit-mode controls, which a recycled holder may still be showing.
         */
        private void setDisabled() {
            ipcName.setEnabled(false);
            cover.setVisibility(View.GONE);
            imgDelete.setVisibility(View.GONE);
            rlSwitch.setVisibility(View.GONE);
        }

        /**
         * The cover and delete icon show on every version; rename and the switch row depend on the
         * H100 version check.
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
        }

        /**
         * The unbind, mode "1", runs only from the positive-button callback; devDesc is not used.
         */
        private void showDeleteIPCDialog(final String ipc_sn, String devDesc, final String ipc_ip, final String ipc_desc, final int position) {
            DialogUtil.AlertDialog(mContext, 0, mContext.getString(R.string.delete_ipc_confirm)
                    , R.string.delete, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            KLog.e("解绑IPC设备");
                            relateIPC(ipc_sn, ipc_ip, ipc_desc, "1", position);
                            dialog.dismiss();
                        }
                    });
        }

        /**
         * Sends action relate_ipc to the plug endpoint of the current gateway with a freshly read
         * token; mode "0" rebinds and "1" unbinds. Returns without any request or toast when no
         * gateway is saved.
         */
        private void relateIPC(String sn, String ip, String desc, String mode, final int position) {
            final String realUrl = HSDeviceManager.getInstance()
                    .getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            String accessToken = ToolUtils.getH100Token();
            Map<String, String> params = new HashMap<>();
            if (null == realUrl || realUrl.length() <= 0) {
                return;
            }

            params.put("access_token", accessToken);
            params.put("action", "relate_ipc");
            params.put("ip", ip);
            params.put("serial_number", sn);
            params.put("desc", desc);
            params.put("mode", mode);
            // mode 0 为重新绑定
            // mode 1 为解绑
            HSH100OKHttp.getInstance().get(mContext, realUrl + "/rest/1.1/plug", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.e("onSuccess: ", statusCode + " " + response.toString());
                    try {
                        if (response.has("code")) {
                            // Only code 0 counts as success; a response without a code field gets
                            // no toast and no refresh.
                            int code = (int) response.get("code");
                            String msg = (String) response.get("msg");
                            if (code == 0) {
                                KLog.e("relateIPC success: ", code + " " + msg);
                                ToastUtil.showShortToast(R.string.operation_success);
                                // Skips the removal when the list has shrunk below the captured
                                // index since the row was bound.
                                if (totalData.size() > position) {
                                    totalData.remove(position);
                                }
                                notifyDataSetChanged();
                                if (mActivity != null && mActivity instanceof HSIPCListActivity) {
                                    HSIPCListActivity activity = (HSIPCListActivity) mActivity;
                                    // After the local removal, the host activity is asked to
                                    // reload.
                                    activity.loadData();
                                }
                            } else {
                                KLog.e("relateIPC: ", code + " " + msg);
                                ToastUtil.showShortToast(R.string.operation_fail);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    KLog.e("onFailure: ", statusCode + " " + responseString);
                    // A failure shows a toast and calls loadFinish on the activity without
                    // touching the list.
                    ToastUtil.showShortToast(R.string.operation_fail);
                    if (mActivity != null && mActivity instanceof HSIPCListActivity) {
                        ((HSIPCListActivity) mActivity).loadFinish();
                    }
                }
            });
        }
    }
}
