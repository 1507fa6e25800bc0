/*
 * Runs the screen where a user enters a camera or recorder by hand (IP, account, password and, for
 * some protocols, a resource path) and picks its device type and protocol. The activity is the
 * View half of a presenter contract: a `MannualAddInfoBean` holds the form state, and the
 * presenter reads it through `getInfo()`. The presenter drives popups, error text, the loading
 * overlay and navigation. A shared text watcher keeps the confirm button and the stream-address
 * preview current. A layout listener scrolls the form up when the soft keyboard would cover the
 * resource-path field, and back down when the keyboard closes.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.net.InetAddresses;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.MannualAddInfoBean;
import com.jalvora.histor.bean.ezipc.DVRInfoListBean;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.ui.activities.ezipc.mvp.MannuallyAddIPCPresenter;
import com.jalvora.histor.ui.activities.ezipc.mvp.ManuallyAddIPCContract;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.DialogUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class HSIPCManuallyAddActivity extends BaseActivity implements ManuallyAddIPCContract.View {
    private TextView errorMessageAbove, errorMessageResource, deviceTypeTv, currentResourcePathTv, protocolTv, portTv, resourcePathReminder;
    private String[] ipcProtocols, dvrProtocols, currentProtocols;
    private LinearLayout container;
    private EditText ipAddressEt, accountEt, passwordEt, resourcePathEt;
    private RelativeLayout resourcePathContainer,mLoadLayout;
    private Button confirmBtn;
    private TextWatcher textWatcher;
    /**
     * Device type, protocol and port are written into this bean as soon as they are chosen, but
     * the text fields are copied in only when confirm is clicked.
     */
    private MannualAddInfoBean infoBean;

    private ImageView mLoadImg;
    private TextView mLoadTv;

    /**
     * Records whether the container is scrolled up for the keyboard and by how much, so that
     * hiding the keyboard scrolls back by exactly that amount.
     */
    private boolean hasMoved;
    private int moveHeight;

    private ManuallyAddIPCContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manually_add_ipc_activity_layout);
        initBaseActivity();
        // `initData` must run before any watcher or click callback fires, since those read
        // `infoBean` and `currentProtocols`.
        initData();
        initBaseActivity();
        initView();
        presenter = new MannuallyAddIPCPresenter(this);
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }


    @Override
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Defaults are IPC with the hik protocol, whose port comes from the same mapping that
     * `showAndSetProtocol` uses later.
     */
    private void initData() {
        infoBean = new MannualAddInfoBean();
        infoBean.setDeviceType(getString(R.string.ipc));
        infoBean.setProtocol(getString(R.string.hik_protocol));
        infoBean.setPort(getPortAccordingtoProtocol(getString(R.string.hik_protocol)) + "");
        ipcProtocols = getResources().getStringArray(R.array.ipc_protocol);
        dvrProtocols = getResources().getStringArray(R.array.dvr_protocol);
        currentProtocols = ipcProtocols;
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, getResources().getDisplayMetrics());
    }

    private void initView() {
        container = (LinearLayout) findViewById(R.id.container);
        // Returning false leaves the touch unconsumed, so children still get it after the keyboard
        // is hidden.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();

                return false;
            }
        });
        // Runs on every layout pass, so the `hasMoved` flag keeps the scroll from being applied
        // more than once per keyboard opening.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                container.getWindowVisibleDisplayFrame(r);

                View rootview = container.getRootView();
                int screenHeight = rootview.getHeight();//屏幕高度
                int statusBarHeight = r.top; //状态栏高度
                int margin = dp2px(50);
                KLog.i("zyqMan", "50dp = " + margin);
                KLog.i("zyqMan", "ScreenHeight = " + screenHeight);
                KLog.i("zyqMan", "statusBar height = " + r.top);
                // The visible frame's bottom rises by the keyboard's height, so the gap to the
                // root view's bottom is taken as the keyboard height.
                int keyboardHeight = screenHeight - r.bottom;

                KLog.i("zyqMan", "rect height = " + (r.bottom - r.top));

                KLog.i("zyqMan", "keyboard height = " + keyboardHeight);
                ViewGroup rl = (ViewGroup) resourcePathEt.getParent();
                // The bottom of the resource-path row in screen terms: its parent's bottom plus a
                // 50dp allowance plus the status bar.
                int retBottom=rl.getBottom() + margin + statusBarHeight;

                KLog.i("zyqMan", "ret Bottom = " + retBottom);

                boolean isEditting=resourcePathEt.isFocused();
                KLog.i("zyqMan", "isEditting = " + isEditting);
                //到底时检测是否输入法弹出
                int spaceBelow=screenHeight-retBottom;
                // Example at density 3: screen 1920, status bar 60, visible bottom 1200 gives
                // keyboard 720; row bottom 1400 gives retBottom 1400+150+60=1610 and spaceBelow
                // 310, so y=720-310=410 and the form scrolls up 410px.
                int y = keyboardHeight-spaceBelow;
                KLog.i("zyqMan", "moveHeight = " + y);
                // The restore check comes first, so a closed keyboard undoes the earlier scroll
                // before any new move is considered.
                if (keyboardHeight==0 && hasMoved){
                    container.scrollBy(0, -moveHeight);
                    hasMoved=false;
                }
                // Scrolls only while the resource-path field has focus and would be covered, which
                // is when y is positive.
                if (isEditting && keyboardHeight>0 && y>0 && !hasMoved){

                    moveHeight=y;

                    container.scrollBy(0, y);
                    hasMoved=true;
                }

            }
        });
        resourcePathReminder = (TextView) findViewById(R.id.resource_path_reminder);
        // Shows the address pattern as bracketed placeholders built from localized labels, e.g.
        // "[protocol]://[ip]:[port]/[path]".
        String reminderText = "[" + getString(R.string.protocol_type) + "]://[" + getString(R.string.ip_address) + "]:["
                + getString(R.string.port) + "]/[" + getString(R.string.resource_path) + "]";
        resourcePathReminder.setText(reminderText);

        errorMessageAbove = (TextView) findViewById(R.id.error_message_above);
        errorMessageResource = (TextView) findViewById(R.id.error_message_resource);

        confirmBtn = (Button) findViewById(R.id.mannual_add_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the typed values into the bean just before the presenter acts, because
                // the watcher does not keep them in sync.
                infoBean.setIpAddress(ipAddressEt.getText().toString());
                infoBean.setAccount(accountEt.getText().toString());
                infoBean.setPassword(passwordEt.getText().toString());
                infoBean.setResourcePath(resourcePathEt.getText().toString());
                presenter.onConfirmBtnClicked();
            }
        });
        deviceTypeTv = (TextView) findViewById(R.id.device_type_tv);
        deviceTypeTv.setText(R.string.ipc);
        deviceTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onDeviceTypeTextViewClicked();
            }
        });

        // One watcher is shared by the IP, account and password fields. It is added to the
        // resource-path field only while that field is shown.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkAndSetConfirmButtonEnabledState();
                updateCurrentResourcePathText();
            }
        };

        currentResourcePathTv = (TextView) findViewById(R.id.current_resource_path);

        ipAddressEt = (EditText) findViewById(R.id.ipAddressEt);
        accountEt = (EditText) findViewById(R.id.accountEt);
        passwordEt = (EditText) findViewById(R.id.passwordEt);
        ipAddressEt.addTextChangedListener(textWatcher);
        accountEt.addTextChangedListener(textWatcher);
        passwordEt.addTextChangedListener(textWatcher);
        // Starts disabled because every required field is empty at this point.
        confirmBtn.setEnabled(false);

        protocolTv = (TextView) findViewById(R.id.protocol_tv);
        protocolTv.setText(R.string.hik_protocol);
        protocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onProtocolTextViewClicked();
            }
        });

        portTv = (TextView) findViewById(R.id.portTv);
        resourcePathEt = (EditText) findViewById(R.id.resourcePathEt);
        resourcePathContainer = (RelativeLayout) this.findViewById(R.id.resourcePathContainer);

        mLoadLayout= (RelativeLayout) this.findViewById(R.id.load_layout);
        mLoadTv= (TextView) this.findViewById(R.id.load_tv);
        mLoadImg= (ImageView) this.findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);

        setCenterTitle(getString(R.string.device_manual_add));
    }

    @Override
    public void checkAndSetConfirmButtonEnabledState() {
        // check confirm btn
        if (ipAddressEt.getText().toString().equals("")
                || !isboolIp(ipAddressEt.getText().toString())
                || accountEt.getText().toString().equals("")
                || passwordEt.getText().toString().equals("")
                || (infoBean.getProtocol().equals(getString(R.string.rtsp_protocol))
                && infoBean.getProtocol().equals(getString(R.string.rtsp_protocol))
                && resourcePathEt.getText().toString().equals(""))) {
            confirmBtn.setEnabled(false);
        } else {
            confirmBtn.setEnabled(true);
        }
    }

    /**
     * Null yields false. Otherwise Guava's `isInetAddress` accepts only IPv4 dotted-quad or IPv6
     * literals, never host names.
     */
    public boolean isboolIp(String ipAddress) {
        if (ipAddress == null) {
            return false;
        }
        return InetAddresses.isInetAddress(ipAddress);
    }

    @Override
    public void updateCurrentResourcePathText() {
        String update = "rtsp://" + this.ipAddressEt.getText().toString() + ":" + infoBean.getPort() + "/" + resourcePathEt.getText().toString();
        currentResourcePathTv.setText(update);
    }

    @Override
    public MannualAddInfoBean getInfo() {
        return infoBean;
    }

    @Override
    public void setPresenter(ManuallyAddIPCContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Lists the protocols of the current device type except the one already selected, with cancel
     * appended last.
     */
    @Override
    public void showProtocolPopup() {
        List<String> list = new ArrayList<String>();
        for (String str : currentProtocols) {
            if (!str.equals(infoBean.getProtocol())) {
                list.add(str);
            }
        }
        list.add(getString(R.string.cancel));
        DialogUtil.showOperateDialog(this, list.toArray(new String[list.size()]), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed through the static `DialogUtil.dialog`, and the choice is
                // identified by the clicked row's text, so cancel is detected by comparing against
                // its localized string.
                DialogUtil.dialog.dismiss();
                String result = ((TextView) v).getText().toString();
                if (!result.equals(getString(R.string.cancel))) {
                    presenter.onProtocolSelected(result);
                }
            }
        });
    }

    /**
     * Shows the overlay and plays the loading GIF through Glide, caching the source data on disk.
     */
    @Override
    public void loadStart() {
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);

    }

    @Override
    public void loadFinish() {
        // Clearing the image to resource 0 stops the GIF before the overlay is hidden.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * With only two device types, the popup offers just the one not currently selected, plus
     * cancel.
     */
    @Override
    public void showDeviceTypePopup() {
        String[] str = new String[2];
        if (infoBean.getDeviceType().equals(getString(R.string.ipc))) {
            str[0] = getString(R.string.dvr);
        } else {
            str[0] = getString(R.string.ipc);
        }
        str[1] = getString(R.string.cancel);
        DialogUtil.showOperateDialog(this, str, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dialog.dismiss();
                String result = ((TextView) v).getText().toString();
                if (!result.equals(getString(R.string.cancel))) {
                    presenter.onDeviceTypeSelected(result);
                }
            }
        });
    }

    @Override
    public void showErrorMessage(int errorFlag) {
        // Codes USERNAME_OR_PASSWORD_INCORRECT, IP_LOCKED and DEVICE_ADDED each map to their own message. Any other code falls back to
        // the generic request failure text.
        if (errorFlag==MannuallyAddIPCPresenter.USERNAME_OR_PASSWORD_INCORRECT){
            errorMessageAbove.setText(getString(R.string.username_pwd_error));
        }else if (errorFlag==MannuallyAddIPCPresenter.IP_LOCKED){
            errorMessageAbove.setText(getString(R.string.ip_login_lock));
        }else if (errorFlag==MannuallyAddIPCPresenter.DEVICE_ADDED){
            errorMessageAbove.setText(getString(R.string.device_repeat_add));
        }else{
            errorMessageAbove.setText(getString(R.string.request_fail));
        }
    }

    @Override
    public void showErrorMessage(String string) {

    }

    /**
     * Clears the text rather than hiding the view, so the view keeps its place in the layout.
     */
    @Override
    public void hideErrorMessage() {
        errorMessageAbove.setText("");
    }

    /**
     * Any device type other than the IPC string selects the DVR protocol list.
     */
    @Override
    public void changeProtocols(String deviceType) {
        if (deviceType.equals(getString(R.string.ipc))) {
            currentProtocols = ipcProtocols;
        } else {
            currentProtocols = dvrProtocols;
        }
    }

    /**
     * The port follows the protocol, e.g. choosing RTSP stores and shows 554.
     */
    @Override
    public void showAndSetProtocol(String result) {
        infoBean.setProtocol(result);
        protocolTv.setText(result);
        infoBean.setPort(getPortAccordingtoProtocol(result) + "");
        portTv.setText(getPortAccordingtoProtocol(result) + "");
    }

    @Override
    public void showAndSetDeviceType(String string) {
        infoBean.setDeviceType(string);
        deviceTypeTv.setText(string);
    }

    /**
     * Attaching the watcher here makes edits to the resource path update the preview and the
     * confirm state while the field is visible.
     */
    @Override
    public void showResourcePath() {
        resourcePathReminder.setVisibility(View.VISIBLE);
        resourcePathContainer.setVisibility(View.VISIBLE);
        resourcePathEt.addTextChangedListener(textWatcher);
        currentResourcePathTv.setVisibility(View.VISIBLE);
    }

    /**
     * Detaching the watcher stops the hidden field from affecting the confirm state through its
     * callbacks.
     */
    @Override
    public void hideResourcePath() {
        currentResourcePathTv.setVisibility(View.GONE);
        resourcePathReminder.setVisibility(View.GONE);
        resourcePathContainer.setVisibility(View.GONE);
        resourcePathEt.removeTextChangedListener(textWatcher);
    }

    /**
     * Opens the device management screen with no extras.
     */
    @Override
    public void gotoDeviceManagementActivity(int position) {
        Intent intent = new Intent(this, IPCDVRManagementActivity.class);
        startActivity(intent);
    }

    @Override
    public void updateResourcePath() {

    }

    /**
     * Returns the index of the matching protocol in the current list, or 0 when none match, so "no
     * match" cannot be told apart from the first entry.
     */
    private int getPositionInProtocols(String arg) {
        for (int i = 0; i < currentProtocols.length; i++) {
            if (currentProtocols[i].equals(arg)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Compares against localized strings: hik maps to 8000, RTSP to 554, and anything else to 80.
     */
    private int getPortAccordingtoProtocol(String protocol) {
        if (protocol.equals(getString(R.string.hik_protocol))) {
            return 8000;
        } else if (protocol.equals(getString(R.string.rtsp_protocol))) {
            return 554;
        } else {
            return 80;
        }
    }

    @Override
    public void gotoSelectChannel(IPCInfoListBean.IPCListBean ipc, DVRInfoListBean dvr) {
        /**
         * 首先判断是否有未绑定的通道
         * 1、无可用通道，跳转到无通道界面
         * 2、有可用通道，跳转到选择通道的界面
         *
         * */
        if (dvr.getDvr_channel() == null) {
            gotoNoChannel(ipc);
        }else {
            for (DVRInfoListBean.DvrChannelBean b : dvr.getDvr_channel()) {
                // The first channel with bind 0 is enough; the IPC and the whole DVR bean are
                // passed under "device_data" and "list_bean".
                if (b.getBind() == 0) {
                    Intent intent = new Intent(this, HSDVRSelectChannelActivity.class);
                    intent.putExtra("device_data", ipc);
                    intent.putExtra("list_bean", dvr);
                    startActivity(intent);
                    return;
                }
            }
           gotoNoChannel(ipc);
        }

    }

    /**
     * Passes the IPC under the same "device_data" key that the channel-selection screen uses.
     */
    @Override
    public void gotoNoChannel(IPCInfoListBean.IPCListBean ipc) {
        Intent intent = new Intent(this, HSDVRNoChannelActivity.class);
        intent.putExtra("device_data", ipc);
        startActivity(intent);
    }

    /**
     * Stops the presenter before finishing, so it is stopped without waiting for `onDestroy`.
     */
    @Override
    public void onTopBarClickLeft() {
        presenter.stop();
        finish();
    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    /**
     * Returns the activity itself, for presenter code that needs a Context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
