/*
 * Shows the cameras bound to the current device in a two-column grid and lets the user add one,
 * play one, rename it, delete it or toggle its detection. Each server request goes through
 * HSIPCUtil with the shared mHandler, and each reply returns as a Message whose what code picks a
 * branch in IPCHandler. That branch switches between the loading, empty and list views, and on
 * success it usually fetches the list again. The load flag links these steps: it is raised before
 * a request and lowered in loadFinish, and the periodic refresh and the account probe skip their
 * work while it is set. A separate account flow, queryH100inEZ then bindH100toEZ, probes and adds
 * the device through EZOpenSDK or EZGlobalSDK on worker threads. It then opens the companion app
 * or offers a retry or re-login.
 */
package com.jalvora.histor.ui.fragments.ezipc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.activities.ezipc.HSIPCSearchActivity;
import com.jalvora.histor.ui.activities.ezipc.HSIPCSetPwdActivity;
import com.jalvora.histor.ui.activities.ezipc.interfaces.EditModeInterface;
import com.jalvora.histor.ui.activities.ezipc.interfaces.RemoveFragmentInterface;
import com.jalvora.histor.ui.adapters.ezipc.IPCBindListAdapter;
import com.jalvora.histor.ui.adapters.ezipc.interfaces.OnIPCItemListener;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.DialogCanDetectTouchOutside;
import com.jalvora.histor.utils.DensityUtil;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSEZCloudUtil;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements EditModeInterface, so the host activity can read, enter and leave edit mode
 * through getEditMode, enterEditMode and quitEditMode.
 */
public class HSIPCListFragment extends Fragment implements EditModeInterface {

    private RecyclerView recyclerView;
    private IPCBindListAdapter mAdapter;
    /**
     * Cached root view. onCreateView inflates it only once, so later view creations reuse the same
     * widgets.
     */
    private View view;
    private Context mContext;
    private TextView tvEdit;
    /**
     * True while the grid shows edit controls. While it is true, the periodic refresh skips
     * fetching the list.
     */
    private boolean isEdit = false;
    /**
     * Message codes share one handler, so this value (17) must stay distinct from BIND, UNBIND and
     * the HSIPCUtil reply codes (120–125).
     */
    private final int CLICK_MESSAGE_DISMISS = 0x11;
    /**
     * How long, in milliseconds, the first-time tip popup stays up before CLICK_MESSAGE_DISMISS
     * hides it.
     */
    private int CLICK_MESSAGE_SHOWING_LENGTH = 3000;
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Set by the first loadStart() call. Later no-argument loads then skip the full-screen
     * spinner, so a periodic refresh does not hide the grid.
     */
    private Boolean isFirst = false;
    /**
     * Flag string that showDeleteIPCDialog passes through relateIPC to batchRelateIPC when a
     * camera is removed.
     */
    private static final String UNBINDIPC = "1";
    /**
     * UNBIND and BIND are what codes for the account flow. QUERYH100INEZ and BINDH100TOEZ ride in
     * arg1 of UNBIND to say which step failed, and they also act as the retry operation in
     * showErrorDialog.
     */
    private static final int UNBIND = 22;
    private static final int QUERYH100INEZ = 33;
    private static final int BIND = 11;
    private static final int BINDH100TOEZ = 44;

    /**
     * Serial number and the rn value that bindH100toEZ hands to addDevice. initData re-reads both
     * on every resume.
     */
    private String h100sn;
    private String h100rn;
    /**
     * Set to true when a BIND message arrives and to false when an UNBIND message arrives.
     */
    private boolean isEZBindH100 = false;

    /**
     * The periodic list refresh. It is non-null only between TimeTask and stopTimeTask.
     */
    private Timer timer;

    /**
     * Static, so it is reassigned each time a fragment inflates its view. HSIPCUtil calls and the
     * worker threads post their results to it.
     */
    private static IPCHandler mHandler;
    /**
     * True from a loadStart call until the UI-thread part of loadFinish runs. TimeTask, the timer
     * tick, the play path and queryH100inEZ all skip their work while it is true.
     */
    private boolean load;
    /**
     * 等待加载图片
     */
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;
    /**
     * 程序出错时，页面显示
     */
    private RelativeLayout errorLayout;
    private ImageView errorImg;
    private TextView errorMessage;
    private TextView errorReload;


    /**
     * Holds the last BaseException caught by the probe or bind worker thread. It is written from
     * those background threads.
     */
    private BaseException error;
    /**
     * The one retry dialog showErrorDialog builds. It is cleared only when one of its buttons is
     * pressed.
     */
    private CustomDialog customDialog;

    @Override
    public boolean getEditMode() {
        return isEdit;
    }

    /**
     * Entering edit mode goes through editIPC and leaving goes through cancel, so the adapter, the
     * button label and the activity all stay in step.
     */
    @Override
    public void enterEditMode() {
        editIPC();
    }

    @Override
    public void quitEditMode() {
        cancel();
    }

    /**
     * mContext is the host Activity itself. Later code casts it to RemoveFragmentInterface, so the
     * activity must implement that interface.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        KLog.i("zyqfra", this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i("zyqfra", this);
        // The view and mHandler are created together only on the first call. A recreated view
        // therefore keeps its old widgets and handler.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_ipc_list, container, false);
            mHandler = new IPCHandler(this);
        }
        // A cached view may still be attached to its previous container. Returning it without
        // removing it would throw, because a view can have only one parent.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        KLog.i("zyqfra", this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KLog.i("zyqfra", this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KLog.e("zyqipc", this + " is Created");
        initView(view);
        initData();
    }

    /**
     * Binds the loading, empty-state and list widgets, hides the loading and empty layouts at
     * start, and builds the tip popup once.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        mLoadLayout = view.findViewById(R.id.load_layout);
        mLoadTv = view.findViewById(R.id.load_tv);
        mLoadImg = view.findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout = view.findViewById(R.id.load_data_tips_layout);
        errorImg = view.findViewById(R.id.img_load_tip);
        errorMessage = view.findViewById(R.id.tv_load_tip);
        errorReload = view.findViewById(R.id.tv_reload);
        // In the empty state loadNoIPC labels this button "add", so tapping it starts the add
        // flow, a capacity check, rather than a reload.
        errorReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addIPC();
            }
        });
        errorLayout.setVisibility(View.GONE);
        tvEdit = view.findViewById(R.id.tv_edit);
        // Flips edit mode. setEdit updates the adapter and the activity, and showEditView then
        // sets the label for both directions.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {
                    isEdit = false;
                } else {
                    isEdit = true;
                }
                setEdit(isEdit);
                showEditView(isEdit);
            }
        });
        // The popup inflater comes from the application context. initIPCPopupWindow must run here,
        // because showIPCPopupWindow and hideIPCPopupWindow use popupWindow without a null check.
        LayoutInflater li = (LayoutInflater) mContext.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initIPCPopupWindow(li);
    }

    /**
     * Reads the current serial from HSDeviceInfo and the stored rn parameter, with an empty string
     * as the default when nothing is stored.
     */
    private void initData() {
        h100sn = HSDeviceInfo.CURRENT_SN;
        h100rn = (String) SharedPreferencesUtil.getH100Param(mContext, "h100rn", "");
    }

    /**
     * Raises load before the request. The GETIPCBINDLIST reply then lowers it through loadFinish.
     */
    private void getBindIPCList() {
        loadStart();
        HSIPCUtil.getIPCBindlist(mContext, 0, mHandler);
    }

    /**
     * Acts on the camera status code: 0 plays, 1 and 4 show a toast, 2 opens the password screen
     * for that camera, and any other code does nothing.
     */
    private void onClickIPCItem(IPCInfoListBean.IPCListBean ipcListBean) {
        switch (ipcListBean.getStatus()) {
            case 0:
                //播放
                HSApplication.isOpenEzvizApp = true;
                // When already logged in, the query is skipped while another request is loading,
                // so repeated taps during a load do nothing.
                if (HSEZCloudUtil.isLoginEZ()) {
                    if (!load) {
                        HSEZCloudUtil.queryDeviceInEZ();
                    }
                } else {
                    // When not logged in, both flags are set before login starts, so the code that
                    // follows login knows a camera view was asked for.
                    DialogUtil.AlertDialog(mContext, 0, mContext.getString(R.string.ipc_show_video_need_login_tip), R.string.login, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            HSApplication.isIPCLogin = true;
                            HSApplication.isOpenEzvizApp = true;
                            HSEZCloudUtil.loginEZ();
                            dialogInterface.dismiss();
                        }
                    });
                }
                break;
            case 1:
                ToastUtil.showShortToast(R.string.device_state_error_tip);
                break;
            case 2:
                // Passes the tapped bean as the "ipc_bean" extra so the password screen knows
                // which camera to set.
                mContext.startActivity(new Intent(mContext, HSIPCSetPwdActivity.class).putExtra("ipc_bean", ipcListBean));
                break;
            case 4: //已锁住
                ToastUtil.showShortToast(R.string.ipc_login_lock);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a rename dialog pre-filled with the current channel name, with the cursor placed at
     * the end of the text.
     */
    private void showEditIPCNameDialog(IPCInfoListBean.IPCListBean ipcListBean) {
        DialogCanDetectTouchOutside dialog = new DialogCanDetectTouchOutside(mContext, R.style.Dialog);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_album, null);
        TextView title = dialogView.findViewById(R.id.title);
        title.setText(R.string.rename);
        final EditText editText = dialogView.findViewById(R.id.edit);
        editText.setText(ipcListBean.getChannel_name());
        editText.setSelection(editText.getText().length());
        TextView positiveButton = dialogView.findViewById(R.id.positiveButton);
        TextView nagativeButton = dialogView.findViewById(R.id.negativeButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order on the trimmed text: empty, longer than 64 characters,
                // then rejected by RegexUtil.isReName. Any failure keeps the dialog open.
                String inputStr = editText.getText().toString().trim();
                if (TextUtils.isEmpty(inputStr)) {
                    Toast.makeText(mContext, mContext.getString(R.string.name_not_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (inputStr.length() > 64) {
                    ToastUtil.showShortToast(R.string.tip_rename);
                    return;
                } else if (RegexUtil.isReName(inputStr)) {
                    Toast.makeText(mContext, mContext.getString(R.string.name_tip) + RegexUtil.rename, Toast.LENGTH_SHORT).show();
                    return;
                }
                editIPCName(ipcListBean.getSn(), inputStr, ipcListBean.getChannel());
                dialog.dismiss();
            }
        });
        nagativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Waits 200 ms so the dialog window exists before the soft keyboard is toggled.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager
                        = (InputMethodManager) editText.getContext().getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
        // Treats a touch released over the right compound drawable as a tap on a clear button. For
        // example, with a width of 600, right padding of 20 and a 48-wide icon, any release at x
        // above 532 clears the text and the icon. It returns false, so the EditText still handles
        // the touch normally.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = editText.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;

                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                if (event.getX() > editText.getWidth()
                        - editText.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    editText.setText("");
                    editText.setCompoundDrawables(null, null, null, null);
                }
                return false;
            }
        });

        // The dialog is sized to wrap its content and centred on screen.
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(layoutParams);
        // An outside touch does not close it, so only the two buttons can dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the loading view with no message. The SETCHANNELNAME reply then reports the result and
     * refetches the list.
     */
    public void editIPCName(String sn, String name, int channel) {
        loadStart("");
        HSIPCUtil.setChannelName(mContext, sn, name, channel, mHandler);
    }

    /**
     * Deletion needs a confirmation. On confirm, relateIPC sends the camera with the UNBINDIPC
     * flag.
     */
    private void showDeleteIPCDialog(final IPCInfoListBean.IPCListBean ipcListBean) {
        DialogUtil.AlertDialog(mContext, 0, mContext.getString(R.string.delete_ipc_confirm), R.string.delete, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                KLog.e("解绑IPC设备");
                relateIPC(ipcListBean, UNBINDIPC);
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Sends one camera, encoded by getIPCInfoList, together with the given flag. The
     * BATCHRELATEIPC reply lowers load and refreshes the list on success.
     */
    public void relateIPC(IPCInfoListBean.IPCListBean ipcListBean, String unbindIpc) {
        loadStart("");
        HSIPCUtil.batchRelateIPC(mContext, getIPCInfoList(ipcListBean), unbindIpc, mHandler);
    }

    /**
     * Copies the bean's fields into one object inside a one-element array, so a single camera uses
     * the batch request format.
     */
    private String getIPCInfoList(IPCInfoListBean.IPCListBean ipcListBean) {
        JSONArray jsonArray = new JSONArray();
        JSONObject bindListObject = new JSONObject();
        try {
            bindListObject.put("ip", ipcListBean.getIp());
            bindListObject.put("mac", ipcListBean.getMac());
            bindListObject.put("serial_number", ipcListBean.getSn());
            bindListObject.put("desc", ipcListBean.getDev_desc());
            bindListObject.put("actived", ipcListBean.getActived());
            // The verification code is always sent empty and dev_type always 0, whatever the bean
            // holds.
            bindListObject.put("verification_code", "");
            bindListObject.put("dev_type", 0);
            bindListObject.put("onvif_uuid", ipcListBean.getOnvif_uuid());
            bindListObject.put("onvif_addr", ipcListBean.getOnvif_addr());
            bindListObject.put("protocol", ipcListBean.getProtocol());
            bindListObject.put("dev_channel", ipcListBean.getDev_channel());
            bindListObject.put("channel", ipcListBean.getChannel());
            // If any put throws, the object is not added and bind_list goes out as an empty array.
            jsonArray.put(bindListObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject bindObject = new JSONObject();
        try {
            // bind_list is put in as a raw array, so field values keep their escapes.
            bindObject.put("bind_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, the result is {"bind_list":[{"ip":…}]}.
        return bindObject.toString();
    }

    /**
     * The channel is sent as its decimal string. For example, channel 3 becomes "3".
     */
    public void setDetectOpts(String sn, String detect_opts, int channel) {
        loadStart("");
        HSIPCUtil.setDetectOpts(mContext, sn, detect_opts, channel + "", mHandler);
    }

    /**
     * Adding first asks for the remaining bind capacity. The search screen opens only from the
     * GETIPCCAP reply, when that count is above 0.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addIPC() {
        getIPCRemian();
    }

    /**
     * Only requests the remaining capacity. The GETIPCCAP branch of the handler decides what
     * happens next.
     */
    private void getIPCRemian() {
        HSIPCUtil.getIPCCap(mContext, mHandler);
    }

    /**
     * 定时查询IPC列表
     */
    private void TimeTask() {
        // Does nothing while a load is running. Otherwise it replaces any existing timer, so two
        // timers never run together.
        if (!load) {
            stopTimeTask();
            timer = new Timer();
            // First tick after 1000 ms, then every 10000 ms. Ticks run on the timer thread.
            timer.schedule(new TimerTask() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void run() {
                    // The fragment may have left its activity between ticks, so a detached tick
                    // returns without touching any views.
                    if (isDetached() || !isAdded()) {
                        return;
                    }
                    ToolUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, because edit mode or a load may have
                            // started after the tick was scheduled.
                            if (!isEdit && !load) {
                                getBindIPCList();
                            }
                        }
                    });
                }
            }, 1000, 10000);
            // Fetches at once, so the list does not wait for the first timer tick.
            getBindIPCList();
        }
    }

    /**
     * Safe to call repeatedly, because the timer field is cleared after cancel.
     */
    private void stopTimeTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Used for list fetches. It clears the message, and it shows the spinner layout only on the
     * first call in the fragment's life, so later refreshes keep the grid visible.
     */
    public void loadStart() {
        load = true;
        mLoadTv.setText("");
        // isFirst is never reset in this class, so every later call only sets load and clears the
        // text.
        if (!isFirst) {
            isFirst = true;
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mLoadLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
        }
    }


    /**
     * Used for user actions. Unlike the no-argument overload, it always hides the list and shows
     * the spinner with the given message.
     */
    public void loadStart(String message) {
        load = true;
        mLoadTv.setText(message);
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(mContext)
                .load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
    }

    /**
     * Posts to the UI thread, so worker threads and handler branches can call it. load therefore
     * stays true until that runnable runs.
     */
    public void loadFinish() {
        ToolUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load = false;
                // Switches to the empty state only when an adapter exists and its total data is
                // empty. With no adapter yet, the list view is shown.
                if (mAdapter != null && mAdapter.getTotalData().size() == 0) {
                    loadNoIPC();
                } else {
                    // Resource 0 clears the image view and drops the loading GIF.
                    mLoadImg.setImageResource(0);
                    mLoadLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 没有添加过设备界面
     */
    public void loadNoIPC() {
        // Empty state: an image that depends on the device, a "no camera" message and an add
        // button. It also locks edit mode and stops the refresh timer. It ends by calling
        // removeFragment(0) on the host, which must implement RemoveFragmentInterface.
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorImg.setImageResource(0);
        // Picks the illustration by comparing the current device id with the device_h100 string
        // resource.
        if (HSApplication.CURRENT_DEVICE == R.string.device_h100) {
            errorImg.setBackgroundResource(R.mipmap.m_de_h100_ipc);
        } else {
            errorImg.setBackgroundResource(R.mipmap.m_de_h90_ipc);
        }
        errorMessage.setText(getText(R.string.no_ipc));
        errorReload.setTextColor(getResources().getColor(R.color.white));
        errorReload.setBackgroundResource(R.drawable.button_bg_gray);
        errorReload.setText(getString(R.string.add_ipc));
        errorReload.setVisibility(View.VISIBLE);
        // Edit is disabled and edit mode is turned off first, so the grid is not left in edit
        // state when this view goes.
        tvEdit.setEnabled(false);
        showCancelView();
        stopTimeTask();
        ((RemoveFragmentInterface) mContext).removeFragment(0);
    }

    /**
     * Shows the generic no-data state without a reload button. Unlike loadNoIPC, it leaves the
     * timer running and does not notify the activity.
     */
    public void loadNoData() {
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorImg.setImageResource(0);
        errorImg.setBackgroundResource(R.mipmap.load_no_data);
        errorMessage.setText(getText(R.string.load_no_data));
        errorReload.setVisibility(View.GONE);
        tvEdit.setEnabled(false);
        showCancelView();
    }

    /**
     * Resets edit mode locally and in the adapter, without notifying the activity.
     */
    private void showCancelView() {
        isEdit = false;
        showEditView(isEdit);
        if (mAdapter != null) {
            mAdapter.setEdit(isEdit);
        }
    }

    /**
     * With no adapter it returns before reaching the activity. Otherwise it switches the adapter's
     * controls and reports the new mode through onFragmentEditModeChanged. Only the true branch
     * updates the button label.
     */
    public void setEdit(boolean isEdit) {
        if (mAdapter == null) {
            return;
        }
        if (isEdit) {
            mAdapter.showEdit();
            showEditView(isEdit);
        } else {
            mAdapter.showEditDone();
        }
        ((RemoveFragmentInterface) mContext).onFragmentEditModeChanged(isEdit);
    }

    public boolean getEdit() {
        return isEdit;
    }

    /**
     * Sets isEdit to true and applies it through setEdit.
     */
    private void editIPC() {
        if (!isEdit) {
            isEdit = true;
        }
        setEdit(isEdit);
    }

    /**
     * Calls showEditView itself, because setEdit(false) does not reset the button label.
     */
    private void cancel() {
        isEdit = false;
        setEdit(isEdit);
        showEditView(isEdit);
    }

    /**
     * The label shows the action the next tap will take: "finish" while editing and "edit"
     * otherwise.
     */
    private void showEditView(Boolean isEdit) {
        if (isEdit) {
            tvEdit.setText(getString(R.string.finish));
        } else {
            tvEdit.setText(getString(R.string.edit));
        }
    }

    /**
     * Inner class, so besides the weakly held fragment it also calls the enclosing fragment's
     * methods and fields directly.
     */
    private class IPCHandler extends Handler {
        WeakReference<HSIPCListFragment> mWeakReference;

        public IPCHandler(HSIPCListFragment hsipcListFragment) {
            mWeakReference = new WeakReference<>(hsipcListFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference alone does not keep the fragment alive, and a cleared reference
            // drops the message.
            HSIPCListFragment fragment = mWeakReference.get();
            super.handleMessage(msg);
            if (fragment == null) return;
            // Messages that arrive after the fragment has left its activity are dropped before any
            // view is touched.
            if (fragment.isDetached() || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                // The BATCHRELATEIPC and SETDETECTOPTS replies are handled the same way. arg1 0
                // means success and triggers a fresh list fetch.
                case HSIPCUtil.BATCHRELATEIPC:
                    // Lowers load before the refetch. getBindIPCList raises it again at once.
                    loadFinish();
                    if (msg.arg1 == 0) {
                        //提示
                        ToastUtil.showShortToast(R.string.operation_success);
                        getBindIPCList();
                    } else {
                        ToastUtil.showShortToast(R.string.operation_fail);
                    }
                    break;
                case HSIPCUtil.SETDETECTOPTS:
                    loadFinish();
                    if (msg.arg1 == 0) {
                        //提示
                        ToastUtil.showShortToast(R.string.operation_success);
                        getBindIPCList();
                    } else {
                        ToastUtil.showShortToast(R.string.operation_fail);
                    }
                    break;
                // A successful reply carries the camera list in obj. A failure, or an empty list,
                // leads to the empty state.
                case HSIPCUtil.GETIPCBINDLIST:
                    if (msg.arg1 == 0) {
                        List<IPCInfoListBean.IPCListBean> listBindIPCBean = (List<IPCInfoListBean.IPCListBean>) msg.obj;
                        KLog.i("zyqipc", "received ipc num " + listBindIPCBean.size());
                        // Also returns before the popup tip and the final loadFinish.
                        if (listBindIPCBean.size() == 0) {
                            KLog.e("zyqipc", "received ipc num " + listBindIPCBean.size());
                            loadFinish();
                            loadNoIPC();
                            return;
                        }
                        // Edit is enabled again, because loadNoIPC may have disabled it earlier.
                        tvEdit.setEnabled(true);
                        // The adapter, listener and layout manager are built only on the first
                        // non-empty reply. Later replies only call setData.
                        if (mAdapter == null) {
                            mAdapter = new IPCBindListAdapter(mContext, listBindIPCBean);
                            mAdapter.setOnIPCItemListener(new OnIPCItemListener() {
                                @Override
                                public void onIPCItemClicked(IPCInfoListBean.IPCListBean bean) {
                                    onClickIPCItem(bean);
                                }

                                @Override
                                public void onIPCItemDeleteClicked(IPCInfoListBean.IPCListBean bean) {
                                    showDeleteIPCDialog(bean);
                                }

                                @Override
                                public void onIPCItemNameClicked(IPCInfoListBean.IPCListBean bean) {
                                    showEditIPCNameDialog(bean);
                                }

                                @Override
                                public void onIPCItemDetectiveClicked(IPCInfoListBean.IPCListBean bean) {
                                    // Toggles detection: a current value of 0 sends "1", and any
                                    // other value sends "0".
                                    String detect_opts;
                                    if (bean.getDetect_opts() == 0) {
                                        detect_opts = "1";
                                    } else {
                                        detect_opts = "0";
                                    }
                                    setDetectOpts(bean.getSn(), detect_opts, bean.getChannel());
                                }

                                @Override
                                public void onAddIPCItemClicked() {
                                    addIPC();
                                }

                                @Override
                                public void onRefreshIPCItem() {
                                    getBindIPCList();
                                }
                            });
                            // Two columns, and each item takes one span, so cameras fill the grid
                            // in pairs.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
                            GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    return 1;
                                }
                            };
                            spanSizeLookup.setSpanIndexCacheEnabled(true);
                            gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
                            // Change animations are then turned off, which stops the cross-fade
                            // RecyclerView runs on item change notifications.
                            recyclerView.setLayoutManager(gridLayoutManager);
                            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                            recyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setData(listBindIPCBean);
                        }

                        // The one-time tip is tried only while the fragment is resumed and at
                        // least one bound camera exists.
                        if (mAdapter != null && mAdapter.getBindData().size() > 0 && isResumed()) {
                            boolean hasShowPopupWindow = (boolean) SharedPreferencesUtil.getH100Param(mContext, "show_ipc_popwindow", false);
                            if (!hasShowPopupWindow) {
                                // The first cell may not be laid out yet. In that case nothing is
                                // shown, and the flag stays unset so a later refresh can try
                                // again.
                                View targetView = recyclerView.getLayoutManager().findViewByPosition(0);
                                if (targetView != null) {
                                    showIPCPopupWindow(targetView);
                                    // The flag is stored only after the popup is shown, so the tip
                                    // appears once per saved preference.
                                    SharedPreferencesUtil.setH100Param(mContext, "show_ipc_popwindow", true);
                                }
                            }
                        }


                        loadFinish();
                    } else {
                        // A failed fetch is treated the same as an empty list.
                        loadFinish();
                        loadNoIPC();
                    }
                    break;
                // On success the list is refetched so the new name shows. The -2406 code has its
                // own format-error toast, and other failures get a generic one.
                case HSIPCUtil.SETCHANNELNAME:
                    loadFinish();
                    if (msg.arg1 == 0) {
                        //提示
                        ToastUtil.showShortToast(R.string.rename_success);
                        getBindIPCList();
                    } else if (msg.arg1 == -2406) {
                        ToastUtil.showShortToast(getString(R.string.ipc_name_format_error));
                    } else {
                        ToastUtil.showShortToast(R.string.rename_fail);
                    }
                    break;
                case HSIPCUtil.GETIPCCAP:
                    if (msg.arg1 == 0) {
                        // On success obj holds the remaining number of cameras that can be bound,
                        // as an Integer.
                        int remainNum = (int) msg.obj;
                        KLog.e("cym7 IPC 剩余可绑定个数：" + remainNum);
                        if (remainNum > 0) {
                            // Checked again before starting an activity, which needs the fragment
                            // attached.
                            if (isDetached() || !isAdded()) {
                                return;
                            }
                            startActivity(new Intent(mContext, HSIPCSearchActivity.class));
                        } else {
                            new CustomDialog.Builder(mContext)
                                    .setMessage(getString(R.string.bind_device_max_error))
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    } else {
                        ToastUtil.showShortToast(R.string.operation_fail);
                    }
                    break;
                // Posted by showIPCPopupWindow to hide the tip after CLICK_MESSAGE_SHOWING_LENGTH.
                case CLICK_MESSAGE_DISMISS:
                    hideIPCPopupWindow();
                    break;
                // Failure or next-step replies from the account flow. arg1 names the step and arg2
                // holds the SDK error code or the result.
                case UNBIND:
                    loadFinish();
                    // isEZBindH100 is cleared on every UNBIND message.
                    isEZBindH100 = false;
                    switch (msg.arg1) {
                        // The probe failed with the code in arg2, and isOpenEzvizApp is cleared
                        // first.
                        case QUERYH100INEZ:
                            HSApplication.isOpenEzvizApp = false;
                            switch (msg.arg2) {
                                // A successful probe is sent as BINDH100TOEZ with arg2 0, so
                                // it does not arrive here.
                                case 110018:
                                case 10002:
                                case 400902:
                                    // These three codes lead straight to a login reset, without
                                    // asking first.
                                    reloginEZ();
                                    break;
                                case 120002:
                                case 120023:
                                    ToastUtil.showShortToast(getString(R.string.h100_net_error));
                                    break;
                                case 120022:
                                case 120024:
                                    // These two codes ask the user before re-logging in.
                                    ConfirmFail();
                                    break;
                                default:
                                    // Any other code offers a retry of the probe.
                                    showErrorDialog(getString(R.string.ez_ipc_error), QUERYH100INEZ);
                                    break;
                            }
                            break;
                        // Every message bindH100toEZ posts carries -1 in arg2 and shows the retry
                        // dialog. A successful probe posts arg2 0, which starts the bind.
                        case BINDH100TOEZ:
                            // Raised by a successful probe (arg2 0), which goes on to bind, or by
                            // a failed bind, which offers a retry of the bind.
                            loadFinish();
                            if (msg.arg2 == 0) {
                                bindH100toEZ();
                            } else {
                                showErrorDialog(getString(R.string.ez_ipc_error), BINDH100TOEZ);
                            }
                            break;
                    }
                    break;
                // The device is linked to the account, either by a bind or because the probe threw
                // 120020 or 120029, so the companion app is offered.
                case BIND:
                    loadFinish();
                    isEZBindH100 = true;
                    openEzvizApp();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns at once if the popup is already up. Otherwise it sizes the popup against the screen
     * width and anchors it on the first grid cell.
     */
    private void showIPCPopupWindow(View targetView) {
        // A second refresh would otherwise show the popup again and queue another hide message.
        if (popupWindow.isShowing()) return;
        int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int height = DensityUtil.dip2px(mContext, width / 6);
        int xoff = DensityUtil.dip2px(mContext, 0);
        int itemWidth = DensityUtil.dip2px(mContext, 140);
        int popWidth;
        // Caps the width at one third of the screen. For example, at density 2 itemWidth is 280
        // px: a 720 px screen (720 ≤ 840) gives 240 px, while a 1080 px screen gives 280 px.
        if (width <= itemWidth * 3) {
            popWidth = width / 3;
        } else {
            popWidth = itemWidth;
        }
        popupWindow.setWidth(popWidth);
        // Shifts the popup to two thirds across the cell. The negative offset of one cell height
        // raises it from below the cell to the cell's top edge.
        popupWindow.showAsDropDown(targetView, (targetView.getWidth() / 3) * 2, -targetView.getHeight());
        // The dismiss goes through the handler, so removeCallbacksAndMessages in onDestroy also
        // cancels it.
        mHandler.sendEmptyMessageDelayed(CLICK_MESSAGE_DISMISS, CLICK_MESSAGE_SHOWING_LENGTH);
    }

    /**
     * Hides the popup if it is up and does nothing otherwise. It is reached from the
     * CLICK_MESSAGE_DISMISS message.
     */
    private void hideIPCPopupWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Built once from initView. Its width here is later replaced by showIPCPopupWindow.
     */
    private void initIPCPopupWindow(final LayoutInflater layoutInflater) {
        popupView = layoutInflater.inflate(R.layout.click_ipc_popup, null, false);
        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup does not take key or touch focus away from the list.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is needed on older platform versions for setOutsideTouchable to
        // dismiss the popup on an outside tap.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.ClickMessageAnimation);
    }

    /**
     * Also called by hand from setUserVisibleHint. It re-reads sn and rn, then starts the refresh
     * only when the fragment is the visible page.
     */
    @Override
    public void onResume() {
        super.onResume();
        KLog.i("zyqfra", this);
        initData();
        if (getUserVisibleHint()) {
            TimeTask();
        }
    }

    /**
     * Also called by hand when the page becomes hidden. It only stops the timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopTimeTask();
    }

    /**
     * Maps page visibility to resume and pause, so a hidden page in a pager does not keep polling.
     * It becoming visible calls onResume only after the fragment is resumed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();//只有从不可见到可见的时候才主动调用Fragment的onResume()方法
        } else if (!isVisibleToUser) {
            onPause();//同理，只有从可见到不可见的时候才主动调用Fragment的onPause()方法
        }

    }


    /**
     * Clears every pending message on the shared handler, including a queued popup hide, and stops
     * the timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        stopTimeTask();
        KLog.e("zyqipc", this + " onDestroy");
        KLog.i("zyqfra", this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.i("zyqfra", this);
    }

    /**
     * Does nothing while a load is running. The probe runs on a new thread because the SDK call
     * blocks, and the result returns through mHandler.
     */
    public void queryH100inEZ() {
        if (!load) {
            loadStart(getString(R.string.do_confrim_account));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        KLog.e("查询H100设备在萤石账号上的信息状态");
                        // Uses the overseas SDK when isEZOpenSDKUseAbroad is set and the domestic
                        // one otherwise. A null result would throw at toString before the success
                        // message is sent.
                        KLog.e("设备检测信息 mEZProbeDeviceInfo:" + (HSApplication.isEZOpenSDKUseAbroad ? EZGlobalSDK.getInstance().probeDeviceInfo(h100sn) : EZOpenSDK.getInstance().probeDeviceInfo(h100sn)).toString());
                        // Success goes out as UNBIND with arg1 BINDH100TOEZ and arg2 0, which the
                        // handler turns into a bind.
                        mHandler.sendMessage(mHandler.obtainMessage(UNBIND, BINDH100TOEZ, 0, ""));
                    } catch (BaseException e) {
                        KLog.e("查询H100设备信息异常：" + e.getErrorCode() + " " + e.getMessage() + " " + e.toString());
                        error = e;
                        // These two error codes go straight to the BIND path, the same as a
                        // successful bind.
                        if (e.getErrorCode() == 120020 || e.getErrorCode() == 120029) {
                            mHandler.sendEmptyMessage(BIND);
                        } else {
                            // Any other code is carried in arg2, and the QUERYH100INEZ branch
                            // matches it against its known codes.
                            mHandler.sendMessage(mHandler.obtainMessage(UNBIND, QUERYH100INEZ, e.getErrorCode(), e.getMessage()));
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Adds the device to the logged-in account with h100sn and h100rn on a worker thread, so the
     * blocking SDK call stays off the UI thread.
     */
    public void bindH100toEZ() {
        loadStart(getString(R.string.do_confrim_account));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.e("即将调用萤石sdk绑定H100设备");
                    // The SDK is chosen by isEZOpenSDKUseAbroad, the same way as in the probe.
                    Boolean flag = false;
                    if (HSApplication.isEZOpenSDKUseAbroad) {
                        flag = EZGlobalSDK.getInstance().addDevice(h100sn, h100rn);
                    } else {
                        flag = EZOpenSDK.getInstance().addDevice(h100sn, h100rn);
                    }
                    KLog.e("萤石绑定H100结果 " + " flag: " + flag);
                    if (flag) {
                        mHandler.sendEmptyMessage(BIND);
                    } else {
                        // A false result is sent with arg2 -1, so the handler shows the retry
                        // dialog for the bind.
                        mHandler.sendMessage(mHandler.obtainMessage(UNBIND, BINDH100TOEZ, -1, mContext.getString(R.string.operation_fail)));
                    }

                } catch (BaseException e) {
                    KLog.e("调用萤石sdk绑定H100设备异常：" + e.getErrorCode() + " " + e.getMessage() + " " + e.toString());
                    error = e;
                    // An exception is also sent with arg2 -1, so the SDK error code is not passed
                    // on and only the retry dialog is shown.
                    mHandler.sendMessage(mHandler.obtainMessage(UNBIND, BINDH100TOEZ, -1, error.getMessage()));
                }
            }
        }).start();
    }


    /**
     * Asks before re-logging in. Cancel only closes the dialog.
     */
    private void ConfirmFail() {
        DialogUtil.AlertDialog(mContext, 0, getString(R.string.account_confrim_fail), R.string.re_login, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                reloginEZ();
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Clears the saved login flag and the SDK access token, then sets isIPCLogin and opens the SDK
     * login page.
     */
    private void reloginEZ() {
        // The stored isEZLogin preference is set to false before the token is cleared.
        JalvoraSharedPreference.setParam(mContext, "isEZLogin", false);
        if (HSApplication.isEZOpenSDKUseAbroad) {
            EZGlobalSDK.getInstance().setAccessToken("");
            HSApplication.isIPCLogin = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The area list is fetched on a worker thread, and the first area's id is
                        // passed to the login page. An empty list would throw outside the
                        // BaseException catch.
                        int getId = EZGlobalSDK.getInstance().getAreaList().get(0).getId();
                        EZGlobalSDK.getInstance().openLoginPage(getId);
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            EZOpenSDK.getInstance().setAccessToken("");
            HSApplication.isIPCLogin = true;
            EZOpenSDK.getInstance().openLoginPage();
        }
    }

    /**
     * Checks whether the companion app's package is installed and offers to open it, or offers the
     * download page when it is missing.
     */
    private void openEzvizApp() {
        HSApplication.isOpenEzvizApp = false;
        // loadStart and then loadFinish leave load false and hide the spinner once the posted
        // runnable runs.
        loadStart(getString(R.string.open_ezviz_app_tip));
        loadFinish();
        KLog.e("打开萤石APP");
        try {
            PackageManager packageManager;
            // getPackageInfo throws NameNotFoundException when the package is missing, which sends
            // control to the download dialog.
            if (HSApplication.isEZOpenSDKUseAbroad) {
                packageManager = mContext.getPackageManager();
                packageManager.getPackageInfo("com.ezviz", 0);
            } else {
                packageManager = mContext.getPackageManager();
                packageManager.getPackageInfo("com.videogo", 0);
            }
            KLog.e("cym7", "安装了萤石云视频APP");
            DialogUtil.AlertDialog(mContext, 0, getString(R.string.confirm_to_open_ez_app), R.string.confirm, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        PackageManager packageManager = mContext.getPackageManager();
                        Intent intent = new Intent();
                        if (HSApplication.isEZOpenSDKUseAbroad) {
                            // getLaunchIntentForPackage can return null, for example for a package
                            // with no launcher activity. startActivity then throws and the catch
                            // below runs.
                            intent = packageManager.getLaunchIntentForPackage("com.ezviz");
                        } else {
                            intent = packageManager.getLaunchIntentForPackage("com.videogo");
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent();
                        if (HSApplication.isEZOpenSDKUseAbroad) {
                            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.ezviz"));
                        } else {
                            intent = new Intent("android.intent.action.VIEW", Uri.parse("http://app.qq.com/#id=detail&appid=1101161955"));
                        }
                        startActivity(intent);
                    }
                    dialogInterface.dismiss();
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            KLog.e("cym7", "没有安装萤石云视频APP");
            // Offers the store page chosen by isEZOpenSDKUseAbroad.
            DialogUtil.AlertDialog(mContext, 0, getString(R.string.no_ez_app_to_download), R.string.download_now, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent;
                    if (HSApplication.isEZOpenSDKUseAbroad) {
                        intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.ezviz"));
                    } else {
                        intent = new Intent("android.intent.action.VIEW", Uri.parse("http://app.qq.com/#id=detail&appid=1101161955"));
                    }
                    startActivity(intent);
                    dialogInterface.dismiss();
                }
            });
        }
    }

    /**
     * Only one retry dialog exists at a time. While it is cached, later calls show it again with
     * the text and operation it was first built with. For example, a probe failure followed by a
     * bind failure still retries the probe.
     */
    private void showErrorDialog(String text, final int operation) {
        // The builder runs only when no dialog is cached, so later text and operation arguments
        // are ignored until a button clears customDialog.
        if (customDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setMessage(text);
            builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (operation) {
                        case QUERYH100INEZ:
                            queryH100inEZ();
                            break;
                        case BINDH100TOEZ:
                            bindH100toEZ();
                            break;
                    }
                    dialog.dismiss();
                    // Clearing the cache lets the next error build a dialog with its own text and
                    // operation.
                    customDialog = null;
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel also clears isOpenEzvizApp, so the request to open the app is
                    // dropped.
                    HSApplication.isOpenEzvizApp = false;
                    dialog.dismiss();
                    customDialog = null;
                }
            });
            customDialog = builder.create();
        }
        // Calling show on a dialog that is already showing is skipped, so repeated errors do not
        // stack.
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }
}
