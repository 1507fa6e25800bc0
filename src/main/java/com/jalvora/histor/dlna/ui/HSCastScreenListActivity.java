/*
 * Base activity for casting media to a DLNA renderer or an HDMI output. It shows a device-picker
 * dialog that polls every ten seconds. Each poll probes HDMI, refreshes the list from the device
 * registry and starts a new UPnP search. Picking an entry records it in the ClingManager singleton
 * and launches the matching image, audio or video player activity. Static helpers wrap
 * ClingPlayControl, and every success or failure is posted as a message code to the static
 * InnerHandler, which is the only code here that sets the control's current state. Subclasses must
 * call init() so the service binding, the receivers and the registry listener exist before
 * destroy() tears them down.
 */
package com.jalvora.histor.dlna.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.histor.R;
import com.jalvora.histor.dlna.control.ClingPlayControl;
import com.jalvora.histor.dlna.control.callback.ControlCallback;
import com.jalvora.histor.dlna.control.callback.ControlReceiveCallback;
import com.jalvora.histor.dlna.entity.ClingDevice;
import com.jalvora.histor.dlna.entity.ClingDeviceList;
import com.jalvora.histor.dlna.entity.IDevice;
import com.jalvora.histor.dlna.entity.IResponse;
import com.jalvora.histor.dlna.listener.BrowseRegistryListener;
import com.jalvora.histor.dlna.listener.DeviceListChangedListener;
import com.jalvora.histor.dlna.service.ClingUpnpService;
import com.jalvora.histor.dlna.service.manager.ClingManager;
import com.jalvora.histor.dlna.service.manager.DeviceManager;
import com.jalvora.histor.dlna.ui.adapter.DevicesAdapter;
import com.jalvora.histor.dlna.util.Utils;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.interfaces.IHdmiChange;
import com.jalvora.histor.ui.activities.HSScreencastHdmiAudioActivity;
import com.jalvora.histor.ui.activities.HSScreencastHdmiVideoActivity;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.HdmiCastUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.fourthline.cling.model.meta.Device;

public abstract class HSCastScreenListActivity extends BaseActivity {
    /**
     * Log tag taken from the runtime class, so each subclass logs under its own simple name.
     */
    final String TAG = getClass().getSimpleName();
    protected ClingManager clingUpnpServiceManager = ClingManager.getInstance();
    /**
     * Backing list of the picker; the adapter below is built on this same list, so every add or
     * remove must be followed by an adapter notify to show up.
     */
    protected List<ClingDevice> devices = new ArrayList<>();
    /**
     * Built during field initialisation with this activity as context, before onCreate runs, so it
     * must not need a window or inflated views at construction.
     */
    protected DevicesAdapter adapter = new DevicesAdapter(this, devices);

    /**
     * These bound views are overwritten with views from the dialog layout each time
     * showCastScreenDevices builds a new dialog.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.imgRefreshDevice)
    TextView imgRefreshDevice;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.imgRefresh)
    ImageView imgRefresh;
    @BindView(R.id.tvHelp)
    TextView tvHelp;

    /**
     * Non-null only while a picker dialog exists; hideDialog sets it back to null, so the next
     * showCastScreenDevices builds and wires a fresh one.
     */
    private Dialog dialog;
    /**
     * Result of bindService, kept so destroy only unbinds a connection that was actually
     * requested.
     */
    private boolean isConnected = false;
    /**
     * Media type of the current picker ("image", "audio" or "video"); requestHdmiStatus skips HDMI
     * probing when it is "image".
     */
    private String castScreenType;
    private Timer timer;
    /**
     * Guards against registering the connectivity receiver twice.
     */
    private boolean isNetworkRegisted;
    protected NetworkConnectChangedReceiver mReceiver;
    protected AudioManager audioMgr;//系统Audio服务
    protected int maxVolume;//最大音量
    protected int stepVolume = 1;//每次调整的音量大小
    /**
     * Static, so the spinner started by one instance can be stopped by showStopSearchView in
     * another.
     */
    private static AnimationDrawable animaition1 = null;

    /**
     * Added to the registry in onServiceConnected and removed in destroy; initListeners sets the
     * callback that turns its events into list changes.
     */
    protected BrowseRegistryListener mBrowseRegistryListener = new BrowseRegistryListener();

    /**
     * Static and created with the no-argument constructor, so it is tied to the looper of the
     * thread that first initialises this class and its queue is shared by every instance.
     */
    protected static Handler mHandler = new InnerHandler();
    /**
     * One play controller shared by all instances and by the static play helpers, so its current
     * state outlives any single activity.
     */
    protected static ClingPlayControl mClingPlayControl = new ClingPlayControl();
    /**
     * Polling period in milliseconds: 10 * 1000 = 10000, a search every ten seconds.
     */
    private final int QUERY_TIME = 10 * 1000;

    /**
     * bindServices only starts an asynchronous bind, and registry listening begins later in
     * onServiceConnected; initListeners attaches the device-list callback to that same listener
     * object.
     */
    protected void init() {
        bindServices();
        registerNetWorkReceiver();
        registerReceivers();
        initListeners();
    }

    /**
     * The foreground image is cleared so the animated background shows through. A running
     * AnimationDrawable ignores start(), so it is stopped first to make every refresh restart the
     * spinner from its first frame.
     */
    private void startAnimation() {
        if (imgRefresh != null) {
            imgRefresh.setImageResource(0);
            imgRefresh.setBackgroundResource(R.drawable.refresh_loading);
            animaition1 = (AnimationDrawable) imgRefresh.getBackground();
            if(animaition1.isRunning()){
                animaition1.stop();
            }
            animaition1.start();
        }
    }

    /**
     * The dialog is built only once; later calls just reshow it. On creation the views are rebound
     * from the inflated layout, the click handlers are attached, the dialog is placed by
     * orientation and polling begins.
     */
    protected void showCastScreenDevices(final Context context, final String type, final Bundle data, final HdmiCastUtil.onCastListClickListener listener) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Dialog);
            Window win = dialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            View view;
            // Portrait uses a full-width sheet that wraps its content; landscape uses a
            // full-height panel instead.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                view = getLayoutInflater().inflate(R.layout.include_cast_screen_device_portrait, null);
                ButterKnife.bind(view);
                recyclerView = ButterKnife.findById(view, R.id.recycler_view);
                imgRefreshDevice = ButterKnife.findById(view, R.id.imgRefreshDevice);
                tvCancel = ButterKnife.findById(view, R.id.tvCancel);
                imgRefresh = ButterKnife.findById(view, R.id.imgRefresh);
                tvHelp = ButterKnife.findById(view, R.id.tvHelp);
                imgRefresh.setOnClickListener(onClickListener);
                tvCancel.setOnClickListener(onClickListener);
                imgRefreshDevice.setOnClickListener(onClickListener);
                tvHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, HSCastScreenGuideActivity.class));
                    }
                });
                win.setWindowAnimations(R.style.main_menu_animstyle);
                dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                lp.x = 0;
                // A y offset equal to the display height pushes the window to the bottom edge,
                // where it sits as a bottom sheet.
                lp.y = getWindowManager().getDefaultDisplay().getHeight();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                view = getLayoutInflater().inflate(R.layout.include_cast_screen_device, null);
                ButterKnife.bind(view);
                recyclerView = ButterKnife.findById(view, R.id.recycler_view);
                imgRefreshDevice = ButterKnife.findById(view, R.id.imgRefreshDevice);
                tvCancel = ButterKnife.findById(view, R.id.tvCancel);
                imgRefresh = ButterKnife.findById(view, R.id.imgRefresh);
                tvHelp = ButterKnife.findById(view, R.id.tvHelp);
                imgRefresh.setOnClickListener(onClickListener);
                tvCancel.setOnClickListener(onClickListener);
                imgRefreshDevice.setOnClickListener(onClickListener);
                tvHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, HSCastScreenGuideActivity.class));
                    }
                });
                win.setWindowAnimations(R.style.main_menu_animstyle_landscape);
                dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // In landscape the x offset is the full screen width, so the panel sits against
                // the right edge, and its width is two thirds of the screen; for example 1920
                // gives 1920 * 2 / 3 = 1280 pixels.
                lp.x = HSApplication.screenWidth;
                lp.y = 0;
                lp.width = (HSApplication.screenWidth * 2 / 3);
            }

            dialog.onWindowAttributesChanged(lp);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // The type is stored before polling starts because the first timer tick runs at once
            // and requestHdmiStatus reads it.
            castScreenType = type;
            searchDevicesTimeTask();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.divider_height_1_dp);
            divider.setDrawable(drawable);
            recyclerView.addItemDecoration(divider);

            // Without a network the rows are disabled and the header explains why; otherwise the
            // header prompts for a choice.
            if (!HSWIFIUtil.isConnectNetwork(context)) {
                imgRefreshDevice.setText(getString(R.string.current_no_wifi));
                adapter.setEnable(false);
            } else {
                imgRefreshDevice.setText(getString(R.string.selec_cast_screen_device));
                adapter.setEnable(true);
            }

            // The dialog is dismissed first. The tap is then compared with the current selection:
            // no selection means select directly, a different cast type or device identity means
            // stop the old cast and switch, and the same device just closes the picker.
            adapter.setOnClickListener(new DevicesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    hideDialog();
                    // The row may have been removed by a refresh after it was drawn, so a stale
                    // position is ignored.
                    if (position >= devices.size()) return;
                    final ClingDevice clingDevice = devices.get(position);
                    if (Utils.isNull(clingDevice)) return;
                    final IDevice selectedDevice = ClingManager.getInstance().getSelectedDevice();
                    KLog.e("wh", "selectedDevice = " + selectedDevice);
                    int castType = ClingManager.getInstance().getCastType();

                    if (!Utils.isNull(selectedDevice)) {
                        final Device mLastDevice = (Device) selectedDevice.getDevice();
                        // The current selection carries no underlying Cling device. Tapping an
                        // HDMI row then only closes the picker, while a DLNA row replaces the
                        // selection and closes this activity.
                        if (Utils.isNull(mLastDevice)) {
                            if (clingDevice.getCastType() == 1) { // 1 hdmi
                                hideDialog();
                            } else if (clingDevice.getCastType() == 0) {// dlna
                                ClingManager.getInstance().cleanSelectedDevice();
                                selectDeviceCastScreen(clingDevice, type, context, data, listener);
                                finish();
                            }
                        } else {
                            if (castType != clingDevice.getCastType()) {
                                stopDlnaAndNewCastScreen(clingDevice, type, context, data, listener);
                            } else if (mLastDevice.getIdentity() != clingDevice.getDevice().getIdentity()) {
                                stopDlnaAndNewCastScreen(clingDevice, type, context, data, listener);
                            } else { // 一致
                                KLog.e("cym7", "一致");
                                hideDialog();
                            }
                        }
                    } else {
                        selectDeviceCastScreen(clingDevice, type, context, data, listener);
                    }
                }
            });
        } else {
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * stop() only sends the request, so the old selection is cleared and the new device chosen
     * without waiting for its result. stop() captures the old device first and clears the
     * selection on success only if it is still that device, so the late reply leaves the new
     * choice in place.
     */
    private void stopDlnaAndNewCastScreen(final ClingDevice clingDevice, final String type, final Context context, final Bundle data, final HdmiCastUtil.onCastListClickListener listener) {
        stop(new ControlCallback() {
            @Override
            public void success(IResponse response) {
                KLog.e("cym7", "stop dlna success");
            }

            @Override
            public void fail(IResponse response) {
                KLog.e("cym7", "stop dlna fail");
            }
        });
        ClingManager.getInstance().cleanSelectedDevice();
        selectDeviceCastScreen(clingDevice, type, context, data, listener);
        finish();

    }

    /**
     * type: image, audio or video
     */
    private void selectDeviceCastScreen(final ClingDevice clingDevice, final String type, final Context context, final Bundle data, final HdmiCastUtil.onCastListClickListener listener) {
        // HDMI entries (cast type 1) are confirmed with a live status probe before anything
        // changes. DLNA entries (cast type 0) are recorded and their player launched at once, and
        // any other cast type does nothing.
        KLog.e("wh", "selectDeviceCastScreen");
        if (clingDevice.getCastType() == 1) {

            // If requestHdmiStatus returns early (current device is not the one it checks for, or
            // castScreenType is "image"), neither callback runs and nothing is selected or
            // launched.
            requestHdmiStatus(new IHdmiStatus() {
                @Override
                public void iHdmiStatusSuc() {
                    // Selection and cast type are stored before launching, so the player screen
                    // and later taps in the picker see the HDMI device as current.
                    ClingManager.getInstance().setSelectedDevice(clingDevice);
                    ClingManager.getInstance().setCastType(clingDevice.getCastType());
                    Intent i = null;
                    switch (type) {
                        case "image":
                            listener.onCastListClick();
                            break;

                        // Local playback of the app's music service is paused so audio is not
                        // heard on both outputs at once.
                        case "audio":
                            i = new Intent(context, HSScreencastHdmiAudioActivity.class);
                            if (HSApplication.getmService().isPlaying()) {
                                HSApplication.getmService().pause();
                            }
                            break;

                        case "video":
                            i = new Intent(context, HSScreencastHdmiVideoActivity.class);
                            break;
                        default:
                            break;
                    }
                    if (i != null) {
                        // The caller's bundle is copied into the intent, so the player gets the
                        // same extras that were passed to showCastScreenDevices.
                        i.putExtras(data);
                        startActivity(i);
                    }
                }

                @Override
                public void iHdmiStatusFail() {
                    // The failure toast is posted through runOnUiThread so that it is shown on the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShortToast(R.string.no_hdmi_device);
                        }
                    });

                }
            });

        } else if (clingDevice.getCastType() == 0) {// dlna

            Intent dlnaIntent = null;
            // The renderer is recorded as the selected device and its cast type stored before the
            // activity starts, because the DLNA player screens act on ClingManager's selection.
            ClingManager.getInstance().setSelectedDevice(clingDevice);
            ClingManager.getInstance().setCastType(clingDevice.getCastType());
            KLog.d(TAG, clingDevice.getDevice().getDetails().getFriendlyName());

            switch (type) {
                case "image":
                    dlnaIntent = new Intent(context, HSDlnaImageActivity.class);
                    break;

                case "audio":
                    dlnaIntent = new Intent(context, HSDlnaAudioActivity.class);
                    if (HSApplication.getmService().isPlaying()) {
                        HSApplication.getmService().pause();
                    }
                    break;

                case "video":
                    dlnaIntent = new Intent(context, HSDlnaVideoActivity.class);
                    break;
                default:
                    break;
            }
            dlnaIntent.putExtras(data);
            startActivity(dlnaIntent);
        }
    }

    /**
     * Both refresh controls restart the polling timer, which runs a search at once and resets the
     * ten-second period; they do nothing while the picker is hidden.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvCancel:
                    hideDialog();
                    break;
                case R.id.imgRefreshDevice:
                    if (dialog != null && dialog.isShowing()) {
                        searchDevicesTimeTask();
                    }
                    break;
                case R.id.imgRefresh:
                    if (dialog != null && dialog.isShowing()) {
                        searchDevicesTimeTask();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clearing the reference makes the next showCastScreenDevices rebuild the dialog. The polling
     * timer is not stopped here; only searchDevicesTimeTask and destroy cancel it.
     */
    protected void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * HDMI rows are kept, DLNA rows are replaced by the registry's current snapshot, and then a
     * new search is started whose results arrive through the registry listener. For example,
     * [HDMI, TV-A, TV-B] with snapshot {TV-B, TV-C} becomes [HDMI, TV-B, TV-C].
     */
    private void refreshDeviceList() {
        Collection<ClingDevice> clingDevices = ClingDeviceList.getInstance().getClingDeviceList();
        clearDevicesExcuteHdmi();
        for (ClingDevice device : clingDevices) {
            devices.add(device);
        }
        adapter.notifyDataSetChanged();
        clingUpnpServiceManager.searchDevices();
    }

    private void clearDevicesExcuteHdmi() {
        // Removal goes through the iterator so the list can shrink during the walk without a
        // ConcurrentModificationException.
        Iterator<ClingDevice> iterator = devices.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getCastType() != 1) {
                iterator.remove();
            }
        }
    }

    /**
     * When the service connects, the manager gets the service and a new DeviceManager, the browse
     * listener is added to the registry and a search starts. A disconnect clears the service
     * reference in the manager.
     */
    protected ServiceConnection mUpnpServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            KLog.e("DLNA", "mUpnpServiceConnection onServiceConnected");
            ClingUpnpService.LocalBinder binder = (ClingUpnpService.LocalBinder) service;
            ClingUpnpService beyondUpnpService = binder.getService();

            clingUpnpServiceManager.setUpnpService(beyondUpnpService);
            clingUpnpServiceManager.setDeviceManager(new DeviceManager());

            // Getting ready for future device advertisements
            clingUpnpServiceManager.getRegistry().addListener(mBrowseRegistryListener);

            // Search asynchronously for all devices
            clingUpnpServiceManager.searchDevices();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            KLog.e("DLNA", "mUpnpServiceConnection onServiceDisconnected");
            ClingManager.getInstance().setUpnpService(null);
        }
    };

    protected void bindServices() {
        // Bind UPnP service
        Intent upnpServiceIntent = new Intent(this, ClingUpnpService.class);
        isConnected = bindService(upnpServiceIntent, mUpnpServiceConnection, Context.BIND_AUTO_CREATE);
    }

    protected void registerReceivers() {
        // A new receiver object is created on every call, so registering twice would leave the
        // first one registered but unreferenced.
        mTransportStateBroadcastReceiver = new TransportStateBroadcastReceiver();
        IntentFilter statusIntentFilter = new IntentFilter();

        statusIntentFilter.addAction("com.jalvora.historaction.playing");
        statusIntentFilter.addAction("com.jalvora.historaction.paused_playback");
        statusIntentFilter.addAction("com.jalvora.historaction.stopped");
        statusIntentFilter.addAction("com.jalvora.historaction.transitioning");
        registerReceiver(mTransportStateBroadcastReceiver, statusIntentFilter);
    }

    protected void initListeners() {
        // Registry callbacks are moved onto the UI thread before they touch the shared list and
        // adapter.
        mBrowseRegistryListener.setOnDeviceListChangedListener(new DeviceListChangedListener() {
            @Override
            public void onDeviceAdded(final IDevice device) {
                KLog.e("DLNA", "发现设备：" + ((ClingDevice) device).getDevice().getDetails().getFriendlyName());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // contains() drops repeat announcements of a device already listed. The
                        // first new device also stops the spinner, so the list becomes usable
                        // before the poll cycle ends.
                        if (!devices.contains(device)) {
                            devices.add((ClingDevice) device);
                            showStopSearchView();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onDeviceRemoved(final IDevice device) {
                KLog.e("DLNA", "移除设备：" + ((ClingDevice) device).getDevice().getDetails().getFriendlyName());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The device is removed from the backing list and then passed to the
                        // adapter's own remove.
                        devices.remove((ClingDevice) device);
                        adapter.remove((ClingDevice) device);
                    }


                });
            }
        });
    }

    /**
     * Stop playing
     *
     * @param callback
     */
    protected void stop(final ControlCallback callback) {
        // On success the selection is cleared if it is still the stopped device, and state 3 is
        // posted, so the next play() loads new media.
        final IDevice stoppedDevice = ClingManager.getInstance().getSelectedDevice();
        mClingPlayControl.stop(new ControlCallback() {
            @Override
            public void success(IResponse response) {
                KLog.e("DLNA", "stop success");
                if (ClingManager.getInstance().getSelectedDevice() == stoppedDevice) {
                    ClingManager.getInstance().cleanSelectedDevice();
                }
                callback.success(response);
                // Code 163 makes InnerHandler set state 3 (stopped).
                mHandler.sendEmptyMessage(163);
            }

            @Override
            public void fail(IResponse response) {
                KLog.e("DLNA", "stop fail");
                callback.fail(response);
            }
        });
    }

    /**
     * Pause playing
     *
     * @param callback
     */
    protected void pause(final ControlCallback callback) {
        // A successful pause posts code 162, so the shared state becomes 2; a failure also shows
        // an "operation failed" toast.
        mClingPlayControl.pause(new ControlCallback() {
            @Override
            public void success(IResponse response) {
                KLog.e("DLNA", "pause success");
                callback.success(response);
                mHandler.sendEmptyMessage(162);
            }

            @Override
            public void fail(IResponse response) {
                KLog.e("DLNA", "pause fail");
                callback.fail(response);
                ToastUtil.showShortToast(R.string.operation_fail);
            }
        });
    }

    /**
     * DLNA 查询当前播放进度
     *
     * @param callback
     */
    protected void getPositionInfo(final ControlReceiveCallback callback) {
        // Plain pass-through: each of the three controller callbacks is forwarded unchanged, with
        // no state change or toast.
        mClingPlayControl.getPositionInfo(new ControlReceiveCallback() {
            @Override
            public void receive(IResponse response) {
                callback.receive(response);
            }

            @Override
            public void success(IResponse response) {
                callback.success(response);
            }

            @Override
            public void fail(IResponse response) {
                callback.fail(response);
            }
        });
    }

    /**
     * Play a new video
     *
     * @param url
     * @param callback
     */
    public static void play(final String url, final ControlCallback callback) {

        // State 3 (stopped) means nothing is loaded, so the url is sent as new media. In any other
        // state play() resumes what the renderer already holds and the url is ignored.
        if (mClingPlayControl.getCurrentState() == 3) {
            mClingPlayControl.playNew(url, new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    KLog.e("DLNA", "play success");
                    callback.success(response);
                    // After loading new media, the app context registers for AVTransport and
                    // RenderingControl events, so transport changes can come back as state
                    // broadcasts.
                    mHandler.sendEmptyMessage(161);
                    ClingManager.getInstance().registerAVTransport(HSApplication.mContext);
                    ClingManager.getInstance().registerRenderingControl(HSApplication.mContext);
                }

                @Override
                public void fail(IResponse response) {
                    KLog.e("DLNA", "play fail");
                    callback.fail(response);
                    // Failure posts code 166, so the shared state becomes 5 (error) and a later
                    // play() does not take the stopped-state branch.
                    mHandler.sendEmptyMessage(166);
                }
            });
        } else {
            mClingPlayControl.play(new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    KLog.e("DLNA", "play success");
                    callback.success(response);
                    mHandler.sendEmptyMessage(161);
                }

                @Override
                public void fail(IResponse response) {
                    KLog.e("DLNA", "play fail");
                    callback.fail(response);
                    mHandler.sendEmptyMessage(166);
                }
            });
        }
    }

    /**
     * Play a new video
     *
     * @param path
     * @param controlCallback
     */
    public static void playFile(final String path, final ControlCallback controlCallback) {
        // Always loads the given path as new media, whatever the current state, then takes the
        // same success and failure steps as the new-media branch of play().
        mClingPlayControl.playFile(path, new ControlCallback() {
            @Override
            public void success(IResponse response) {
                KLog.e("DLNA", "play success");
                controlCallback.success(response);
                mHandler.sendEmptyMessage(161);
                ClingManager.getInstance().registerAVTransport(HSApplication.mContext);
                ClingManager.getInstance().registerRenderingControl(HSApplication.mContext);
            }

            @Override
            public void fail(IResponse response) {
                KLog.e("DLNA", "play fail");
                mHandler.sendEmptyMessage(166);
                controlCallback.fail(response);
            }
        });
    }

    /**
     * SeekTo position of video.
     *
     * @param time
     * @param controlCallback
     */
    public static void setProgress(int time, final ControlCallback controlCallback) {
        // Seek results do not change the shared state; only a failure shows a toast.
        mClingPlayControl.seek(time, new ControlCallback() {
            @Override
            public void success(IResponse response) {
                KLog.e("DLNA", "setProgress  success");
                controlCallback.success(response);
            }

            @Override
            public void fail(IResponse response) {
                KLog.e("DLNA", "setProgress fail");
                controlCallback.fail(response);
                ToastUtil.showShortToast(R.string.operation_fail);
            }
        });
    }

    /**
     * seekTo volume of audio.
     *
     * @param percent         0~100
     * @param controlCallback
     */
    public static void setVolume(int percent, final ControlCallback controlCallback) {
        // The value is passed straight to the controller without clamping, so callers must keep it
        // in the 0 to 100 range given in the Javadoc.
        mClingPlayControl.setVolume(percent, new ControlCallback() {
            @Override
            public void success(IResponse response) {
                KLog.e("DLNA", "setVolume success");
                controlCallback.success(response);
            }

            @Override
            public void fail(IResponse response) {
                KLog.e("DLNA", "setVolume fail");
                controlCallback.fail(response);
                ToastUtil.showShortToast(R.string.operation_fail);
            }
        });
    }

    /**
     * Current playback state
     *
     * @return
     */
    protected int getDlnaState() {
        // Reads the state from the shared static controller, so all instances return the same
        // value.
        return mClingPlayControl.getCurrentState();
    }


    /**
     * Turns message codes into controller states: 161 gives 1 (play), 162 gives 2 (pause), 163
     * gives 3 (stop), 164 gives 4 (transitioning) and 166 gives 5 (error). Any other code is
     * ignored, and every state change here runs on this handler's looper.
     */
    protected static final class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int val = msg.what;
            switch (val) {
                case 161:
                    KLog.e("DLNA", "Execute PLAY_ACTION");
                    mClingPlayControl.setCurrentState(1);
                    break;

                case 162:
                    KLog.e("DLNA", "Execute PAUSE_ACTION");
                    mClingPlayControl.setCurrentState(2);
                    break;

                case 163:
                    KLog.e("DLNA", "Execute STOP_ACTION");
                    mClingPlayControl.setCurrentState(3);

                    break;
                case 164:
                    KLog.e("DLNA", "Execute TRANSITIONING_ACTION");
                    mClingPlayControl.setCurrentState(4);
                    break;
                case 166:
                    KLog.e("DLNA", "Execute ERROR_ACTION");
                    mClingPlayControl.setCurrentState(5);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receiving play status broadcasts
     */
    protected class TransportStateBroadcastReceiver extends BroadcastReceiver {
        /**
         * Renderer state broadcasts are converted to the same message codes that local commands
         * post, so both sources update the state through InnerHandler. Actions outside the four
         * known ones are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            KLog.e("DLNA", "Receive playback intent:" + action);
            if ("com.jalvora.historaction.playing".equals(action)) {
                // 播放
                mHandler.sendEmptyMessage(161);
            } else if ("com.jalvora.historaction.paused_playback".equals(action)) {
                // 暂停
                mHandler.sendEmptyMessage(162);
            } else if ("com.jalvora.historaction.stopped".equals(action)) {
                // 停止
                mHandler.sendEmptyMessage(163);
            } else if ("com.jalvora.historaction.transitioning".equals(action)) {
                // 过渡
                mHandler.sendEmptyMessage(164);
            }
        }
    }


    // Receives the playback state broadcasts
    protected BroadcastReceiver mTransportStateBroadcastReceiver;

    /**
     * Tears down in reverse of init(). Because the handler is static,
     * removeCallbacksAndMessages(null) drops pending state messages posted by any instance, not
     * only this one.
     */
    @Override
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (isConnected) {
            unbindService(mUpnpServiceConnection);
            isConnected = false;
        }
        if (mTransportStateBroadcastReceiver != null) {
            unregisterReceiver(mTransportStateBroadcastReceiver);
            mTransportStateBroadcastReceiver = null;
        }
        if (mBrowseRegistryListener != null) {
            // The registry may be null if the service never connected, and then there is no
            // listener to remove.
            if (clingUpnpServiceManager.getRegistry() != null) {
                clingUpnpServiceManager.getRegistry().removeListener(mBrowseRegistryListener);
            }
            mBrowseRegistryListener.setOnDeviceListChangedListener(null);
            mBrowseRegistryListener = null;
        }

        unregisterNetWorkReceiver();
        // Both singletons are destroyed here, so their state does not carry over to the next
        // activity that uses them.
        ClingManager.getInstance().destroy();
        ClingDeviceList.getInstance().destroy();
        stopTimeTask();
    }

    @Override
    public void onBackPressed() {
        if (audioMgr != null)
            showExitDialog();
        else
            super.onBackPressed();
    }

    protected void showExitDialog() {
        HdmiCastUtil.showExitDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stop request goes straight to the controller without waiting. The handler
                // never gets code 163, so the shared state is not set to 3 by this path, while the
                // selection is cleared at once.
                mClingPlayControl.stop(new ControlCallback() {
                    @Override
                    public void success(IResponse response) {
                        KLog.e("DLNA", "stop success");
                    }

                    @Override
                    public void fail(IResponse response) {
                        KLog.e("DLNA", "stop fail");
                    }
                });
                dialog.dismiss();
                ClingManager.getInstance().cleanSelectedDevice();
                finish();
            }
        });
    }

    /**
     * Only acts while the picker is visible, and only a lost connection shows the network-error
     * dialog; a restored one is just logged.
     */
    private void netchange(boolean isContect) {
        if (dialog != null && dialog.isShowing()) {
            KLog.e("DLNA", "wh", "====netchange=====" + isContect);
            if (!isContect) {
                HdmiCastUtil.showNetworkErrorDialog(this);
            }
        }

    }


    private void registerNetWorkReceiver() {
        if (!isNetworkRegisted) {
            isNetworkRegisted = true;

            mReceiver = new NetworkConnectChangedReceiver();
            //注册BroadcastReceiver
            IntentFilter intentFilter = new IntentFilter();
            // CONNECTIVITY_ACTION is the broadcast Android sends when the device's network
            // connection changes.
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//添加
            registerReceiver(mReceiver, intentFilter); //注册
        }


    }

    private void unregisterNetWorkReceiver() {
        if (isNetworkRegisted) {
            // The flag is not reset here, so calling this again would try to unregister the same
            // receiver a second time.
            unregisterReceiver(mReceiver);
        }
    }

    class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only Wi-Fi counts: a Wi-Fi network that is connected and available passes true, and
            // any other Wi-Fi state passes false. Other network types are ignored, as are
            // broadcasts without network info.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                //获得网络信息
                NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            netchange(true);
                        }
                    } else {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            netchange(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback for a one-off HDMI check. requestHdmiStatus treats a null instance as the polling
     * mode, in which the list is updated instead.
     */
    private interface IHdmiStatus {
        void iHdmiStatusSuc();

        void iHdmiStatusFail();
    }

    /**
     * Runs in two modes. With a callback, the result is only reported to it, to confirm a tapped
     * HDMI row. With null, the HDMI row is added, updated or removed and the adapter notified.
     */
    private void requestHdmiStatus(final IHdmiStatus iHdmiStatus) {
        // CURRENT_DEVICE is compared with a string resource id, so any other value returns without
        // probing or invoking a callback.
        if (HSApplication.CURRENT_DEVICE != R.string.device_h90) {
            return;
        }
        if ("image".equals(castScreenType)) return;
        showStartSearchView();
        HdmiCastUtil.getHdmiStatus(new IHdmiChange() {
            @Override
            public void hdmiStatusSucc(int hdmiStatus) {
                showStopSearchView();
                // An index equal to the list size means no HDMI row exists. For example, with
                // [TV-A] and status 0 the index is 1, which equals the size, so HDMI is inserted
                // at the head to give [HDMI, TV-A].
                int hdmiIndex = getHdmiDeviceIndex(devices);
                if (hdmiStatus == 0) {// 0 已连接  1未连接
                    if (iHdmiStatus != null) {
                        iHdmiStatus.iHdmiStatusSuc();
                        return;
                    }
                    if (hdmiIndex == devices.size()) {
                        //需要在头添加hdmi设备
                        devices.add(0, createDevice(1, "HDMI", hdmiStatus));
                    } else if (hdmiIndex < devices.size()) {
                        devices.get(hdmiIndex).setIsOnline(hdmiStatus);
                    }
                } else if (hdmiStatus == 1) {
                    if (iHdmiStatus != null) {
                        iHdmiStatus.iHdmiStatusFail();
                        return;
                    }
                    if (hdmiIndex < devices.size()) {// 存在移除
                        clearHdmiDevice(devices);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void hdmiStatusFail(int hdmiStatus) {
                showStopSearchView();
                // A failed probe is reported as "not connected" to a waiting callback; in polling
                // mode any HDMI row is removed.
                if (iHdmiStatus != null) {
                    iHdmiStatus.iHdmiStatusFail();
                    return;
                } else {
                    int hdmiIndex = getHdmiDeviceIndex(devices);
                    if (hdmiIndex < devices.size()) {// 存在移除
                        clearHdmiDevice(devices);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Removes every HDMI row (cast type 1), not only the first, using the iterator so the list can
     * change during the walk.
     */
    private void clearHdmiDevice(List<ClingDevice> devices) {
        Iterator<ClingDevice> iterator = devices.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getCastType() == 1) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the position of the first HDMI row, or devices.size() when none exists. For example,
     * [TV-A, HDMI] gives 1 and [TV-A] gives 1 (the size), so callers compare the result with
     * size() before using it.
     */
    private int getHdmiDeviceIndex(List<ClingDevice> devices) {
        int hdmiIndex;
        for (hdmiIndex = 0; hdmiIndex < devices.size(); hdmiIndex++) {
            if (devices.get(hdmiIndex).getCastType() == 1) {
                break;
            }
        }
        return hdmiIndex;
    }

    /**
     * Builds a list entry with only cast type, name and online flag set; this is how the HDMI row
     * is created.
     */
    private ClingDevice createDevice(int castType, String deviceName, int isOnline) {
        ClingDevice device = new ClingDevice();
        device.setCastType(castType);
        device.setDeviceName(deviceName);
        device.setIsOnline(isOnline);
        return device;
    }

    /**
     * Any earlier timer is cancelled first so only one polling loop runs. The period starts with
     * no delay, so a search happens immediately.
     */
    private void searchDevicesTimeTask() {
        stopTimeTask();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it stops once the activity is
                // finishing and hands all view and list work to the UI thread.
                if (isFinishing()) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showStartSearchView();
                        requestHdmiStatus(null);
                        refreshDeviceList();
                    }
                });
            }
        }, 0, QUERY_TIME);
    }

    private void stopTimeTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Starts the refresh spinner and changes the header to the searching message;
     * showStopSearchView undoes both.
     */
    private void showStartSearchView() {
        startAnimation();
        imgRefreshDevice.setText(getString(R.string.searching_device1));
    }

    private void showStopSearchView() {
        // animaition1 may belong to another instance or may never have been started, hence the
        // null and running checks.
        if (null != animaition1 && animaition1.isRunning()) {
            animaition1.stop();
        }
        imgRefresh.setBackgroundResource(0);
        imgRefresh.setImageResource(R.mipmap.device_list_refresh);
        imgRefreshDevice.setText(getString(R.string.selec_cast_screen_device));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While audioMgr is set, the volume keys change the local music stream by stepVolume and
        // then send the new level to the renderer as a percentage. Returning true stops the system
        // from handling the key a second time.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: //增加音量 KEYCODE_VOLUME_UP
                if (audioMgr != null) {
                    KLog.e("DLNA", "cym7 KEYCODE_VOLUME_UP", "getMediaVolume():" + getMediaVolume());
                    addMediaVolume(getMediaVolume());
                    // maxVolume must be set to a non-zero value beforehand. With a maximum of 15,
                    // pressing up at 7 sets 8 and sends 8 * 100 / 15 = 53 after integer division.
                    setVolume(getMediaVolume() * 100 / maxVolume, new ControlCallback() {
                        @Override
                        public void success(IResponse response) {
                            KLog.e("DLNA", "cym7", "set volume success");
                        }

                        @Override
                        public void fail(IResponse response) {
                            KLog.e("DLNA", "cym7", "set volume fail");
                        }
                    });
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            case KeyEvent.KEYCODE_VOLUME_DOWN: //降低音量 KEYCODE_VOLUME_DOWN
                if (audioMgr != null) {
                    KLog.e("DLNA", "cym7 KEYCODE_VOLUME_DOWN", "getMediaVolume():" + getMediaVolume());
                    cutMediaVolume(getMediaVolume());

                    setVolume(getMediaVolume() * 100 / maxVolume, new ControlCallback() {
                        @Override
                        public void success(IResponse response) {
                            KLog.e("DLNA", "cym7", "set volume success");
                        }

                        @Override
                        public void fail(IResponse response) {
                            KLog.e("DLNA", "cym7", "set volume fail");
                        }
                    });
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    protected int getMediaVolume() {
        return this.audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Result is capped at maxVolume; for example, with a maximum of 15, a current value of 15 plus
     * a step of 1 gives 16, which is set back to 15.
     */
    protected void addMediaVolume(int currentVolume) {
        int newVolume = currentVolume + stepVolume;
        if (newVolume >= maxVolume) {
            newVolume = maxVolume;
        }
        setMediaVolume(newVolume);
    }

    /**
     * Result is floored at zero; for example, a current value of 0 minus a step of 1 gives -1,
     * which is set to 0.
     */
    protected void cutMediaVolume(int currentVolume) {
        int newVolume = currentVolume - stepVolume;
        if (newVolume <= 0) {
            newVolume = 0;
        }
        setMediaVolume(newVolume);
    }

    protected void setMediaVolume(int currentVolume) {
        // FLAG_SHOW_UI shows the system volume panel and FLAG_PLAY_SOUND plays the feedback tone
        // on each change.
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
    }

}
