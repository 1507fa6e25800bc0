/*
 * Lets the user choose a home Wi-Fi network for a W100 by calling the device's /rest/1.0/config
 * endpoint at the saved gateway, with the stored access token and an action parameter. onCreate
 * reads the token, gateway, password and serial number from preferences. loadData then starts a
 * timer that reloads the device's Wi-Fi list after one second and every ten seconds after that,
 * posting each reload to the UI thread. Tapping an open or saved network posts connect_wifi at
 * once; other networks go to HSWDeviceConnectWiFiActivity and come back through onActivityResult.
 * Success paths open HSWDeviceModifyWiFiTipActivity with isStaMode and ssid extras.
 */
package com.jalvora.histor.ui.activities.w100new;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSWifiData;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.adapters.WifiListAdapter;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File description:
 * <p>
 * ===sta模式切换===
 */
public class HSSTAWiFiConfigActivity extends HSHDeviceGuideBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private WifiListAdapter mWifiListAdapter;
    private ListView lvWifiList;
    private ImageView mLoadImg;
    private RelativeLayout mLoadLayout;
    private TextView mLoadText;
    private AnimationDrawable animaition;
    private String w100AccessToken;
    private String saveGateway;
    /**
     * True from loadStart until loadFinish.
     */
    private Boolean load = false;
    /**
     * The same list instance is handed to WifiListAdapter in initView, so loadWifiList refills it
     * in place and then notifies the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<HSWifiData.ListBean> list = new ArrayList<>();
    /**
     * Request code for the password screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 111;
    /**
     * SSID of the entry the device reports as connected or connecting, set in loadWifiList and
     * sent by the Connect button; stays null until such an entry is seen.
     */
    private String currentW100Wifi = null;
    /**
     * This field shadows the java.util.Timer class name, which is why loadData writes the class
     * fully qualified.
     */
    private Timer Timer;
    private Context mContext;
    private String password;
    /**
     * Used to build the DIRECT- hotspot name after a Wi-Fi restart.
     */
    private String serialNum;
    private TextView tvTip;
    private TextView tvConnect;
    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sat_wifi_config);
        setCenterTitle(getString(R.string.connect_home_wifi));
        setLeftBtn(0, 0);
        // Missing keys fall back to an empty string. An empty saveGateway makes every request
        // method below return without sending anything.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        password = (String) SharedPreferencesUtil.getParam(this, "password", "");
        serialNum = (String) SharedPreferencesUtil.getParam(this, "serialNum", "");
        mContext = this;
        initView();
        // Runs after initView because each timer tick calls loadStart, which touches the views
        // found there.
        loadData();
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickCenter() {
    }

    @Override
    public void onTopBarClickRight() {
        Intent intent = new Intent(this, HSMainActivity.class);
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TASK | intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTopBarClickRightSecond() {
    }

    private void initView() {
        tvTip = (TextView) findViewById(R.id.tvTip);
        tvConnect = (TextView) findViewById(R.id.tvConnect);
        tvMessage = (TextView) findViewById(R.id.tvMessage);

        lvWifiList = (ListView) findViewById(R.id.lv_wifi_list);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadText = (TextView) findViewById(R.id.load_text);

        // The adapter reads from list, so list must exist before this line, which the field
        // initializer ensures.
        mWifiListAdapter = new WifiListAdapter(HSSTAWiFiConfigActivity.this, list);
        lvWifiList.setAdapter(mWifiListAdapter);
        // This activity handles both item taps and the Connect and Message clicks through its own
        // onItemClick and onClick.
        lvWifiList.setOnItemClickListener(this);

        tvConnect.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
    }

    private void loadWifiList() {
        // With no saved gateway nothing is requested.
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, String> listParams = new HashMap<>();
            listParams.put("access_token", w100AccessToken);
            listParams.put("action", "get_wifi_list_v2");
            // GET with access_token and action get_wifi_list_v2; the JSON reply is parsed by Gson
            // into HSWifiData.
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", listParams, new GsonResponseHandler<HSWifiData>() {
                @Override
                public void onSuccess(int i, HSWifiData hsWifiData) {
                    loadFinish();
                    // Clearing and then adding all entries replaces the contents while keeping the
                    // list object the adapter holds.
                    if (list.size() > 0) {
                        list.clear();
                    }
                    list.addAll(hsWifiData.getList());
                    if (list != null && list.size() > 0) {
                        for (int k = 0; k < list.size(); k++) {
                            KLog.d("jwflist", "getAuth_type: " + list.get(k).getAuth_type());
                            String mac = list.get(k).getMac();
                            String mac_connected = list.get(k).getMac_connected();
                            String mac_connecting = list.get(k).getMac_connecting();
                            // An entry is current when its mac equals its own mac_connected or
                            // mac_connecting value. For example, mac "aa" with mac_connected "aa"
                            // matches, sets currentW100Wifi to its SSID and re-enables Connect,
                            // which loadStart had disabled. If several entries match, the last one
                            // wins.
                            if (mac.equals(mac_connected) || mac.equals(mac_connecting)) {
                                currentW100Wifi = list.get(k).getSsid();
                                tvConnect.setEnabled(true);
                            }
                        }
                    }
                    // The adapter only redraws after this call, because the list was changed
                    // underneath it.
                    mWifiListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int i, String s) {
                    KLog.d("jwfwifilist", "onFailure: " + s);
                    loadFinish();
                    // A failed load leaves Connect disabled and passes the status and message to
                    // HSW100Util.responseFailureProc.
                    tvConnect.setEnabled(false);
                    HSW100Util.responseFailureProc(HSApplication.mContext, i, s);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // tvMessage restarts the device's Wi-Fi, while tvConnect moves on with the SSID found by
        // the last list load.
        switch (v.getId()) {
            case R.id.tvMessage:
                restartW100wifi();
                break;

            case R.id.tvConnect:
                KLog.e("W100 已连接家庭WiFi:" + currentW100Wifi);
                Intent intent = new Intent(HSSTAWiFiConfigActivity.this, HSWDeviceModifyWiFiTipActivity.class);
                intent.putExtra("isStaMode", true);
                intent.putExtra("ssid", currentW100Wifi);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //将W100切换到STA模式
    private void setW100StaMode() {
        // Sends set_wifi_mode_v2 with mode_v2 "2". A reply code of 0 opens the tip screen with
        // isStaMode true and no ssid; any other code shows setting_mode_fail. Replies without a
        // code key are only logged.
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, String> pwdParams = new HashMap<>();
            pwdParams.put("access_token", w100AccessToken);
            pwdParams.put("action", "set_wifi_mode_v2");
            pwdParams.put("mode_v2", "2");
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", pwdParams, new JsonResponseHandler() {
                @Override
                public void onSuccess(int i, JSONObject json) {
                    KLog.e("cym set_sta_mode", "onSuccess: " + json.toString());
                    if (json.has("code")) {
                        try {
                            int code = (int) json.get("code");
                            if (code == 0) {
                                Intent intent = new Intent(HSSTAWiFiConfigActivity.this, HSWDeviceModifyWiFiTipActivity.class);
                                intent.putExtra("isStaMode", true);
                                startActivity(intent);
                            } else {
                                Toast.makeText(mContext, getString(R.string.setting_mode_fail), Toast.LENGTH_SHORT).show();
                            }

                            // Called for every code, 0 included, after the navigation or toast
                            // above.
                            HSW100Util.responseFailureProc(HSApplication.mContext, code);

                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    KLog.e("cym set_sta_mode", "onFailure: =====" + i + "error_msg" + s);
                    Toast.makeText(mContext, getString(R.string.setting_mode_fail), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i indexes the shared list that backs the adapter, so it matches the row that was tapped.
        final HSWifiData.ListBean listBean = list.get(i);
        String auth_type = listBean.getAuth_type();
        int save_flag = listBean.getSave_flag();
        // OPEN networks and entries with save_flag 1 connect straight away. Any other entry goes
        // to the password screen with the bean as a Serializable extra, and its result returns
        // under REQUEST_CODE.
        if (auth_type.equals("OPEN") || save_flag == 1) {
            // Shows the connecting overlay; in connectWifi, only the confirm buttons of the
            // failure and wrong-password dialogs call loadFinish.
            loadStart(getString(R.string.connecting));
            connectWifi(listBean);
        } else {
            Intent intent = new Intent(HSSTAWiFiConfigActivity.this, HSWDeviceConnectWiFiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("listBean", listBean);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    private void connectWifi(final HSWifiData.ListBean listBean) {
        // Builds a new bean holding only channel, ssid, auth_type, mac, save_flag and password,
        // serialises it with Gson, and posts it together with a map holding access_token and
        // action connect_wifi. Other fields keep the new bean's defaults, and Gson by default
        // leaves null fields out of the JSON.
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, String> map = new HashMap<>();
            map.put("access_token", w100AccessToken);
            map.put("action", "connect_wifi");
            HSWifiData.ListBean listBeanWifi = new HSWifiData.ListBean();
            listBeanWifi.setChannel(listBean.getChannel());
            listBeanWifi.setSsid(listBean.getSsid());
            listBeanWifi.setAuth_type(listBean.getAuth_type());
            listBeanWifi.setMac(listBean.getMac());
            listBeanWifi.setSave_flag(listBean.getSave_flag());
            // A null password is sent as an empty string.
            listBeanWifi.setPassword(listBean.getPassword() == null ? "" : listBean.getPassword());
            KLog.d("jwftoJson1", "onItemClick: " + listBeanWifi.getSignal_intensity());
            String toJson = new Gson().toJson(listBeanWifi);
            KLog.d("jwftoJson1", "onItemClick: " + toJson);

            HSOkHttp.getInstance().post(HSSTAWiFiConfigActivity.this, saveGateway + "/rest/1.0/config", map, toJson, new JsonResponseHandler() {
                @Override
                public void onSuccess(int i, JSONObject jsonObject) {
                    KLog.d("jwfconnectwifi", "onSuccess:response  " + jsonObject + "=====" + i);
                    // A reply holding save_flag counts as connected. The network's mac is stored
                    // as connectedWifiMac, the callback thread pauses for one second, and then a
                    // dialog appears whose confirm opens the tip screen with this SSID.
                    if (jsonObject.has("save_flag")) {
                        SharedPreferencesUtil.setParam(mContext, "connectedWifiMac", listBean.getMac());
                        try {
                            Thread.sleep(1000);
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setTitle(getString(R.string.connected_success));
                            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(HSSTAWiFiConfigActivity.this, HSWDeviceModifyWiFiTipActivity.class);
                                    intent.putExtra("isStaMode", true);
                                    intent.putExtra("ssid", listBean.getSsid());
                                    startActivity(intent);
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.create().show();

                        } catch (InterruptedException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    // This check is separate from the save_flag one above, so a reply holding both
                    // keys runs both branches.
                    if (jsonObject.has("code")) {
                        try {
                            int code = (int) jsonObject.get("code");
                            // Code -2026 shows incorrect_password and any other code shows
                            // connected_fail. Both confirm buttons hide the overlay, and the code
                            // is also passed to responseFailureProc.
                            if (code == -2026) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                builder.setTitle(getString(R.string.incorrect_password));
                                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        loadFinish();
                                        dialogInterface.dismiss();
                                    }
                                });

                                builder.create().show();
                            } else {
                                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                builder.setTitle(getString(R.string.connected_fail));
                                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        loadFinish();
                                        dialogInterface.dismiss();
                                    }
                                });

                                builder.create().show();
                            }

                            HSW100Util.responseFailureProc(HSApplication.mContext, code);

                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    // A transport or HTTP failure shows the same connected_fail dialog; its
                    // confirm hides the overlay.
                    KLog.d("jwfconnectwifi", "onFailure: =====" + s.toString());
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle(getString(R.string.connected_fail));
                    builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            loadFinish();
                            dialogInterface.dismiss();
                        }
                    });

                    builder.create().show();
                }

            });
        }
    }

    private void restartW100wifi() {
        // Sends restart_wifi. Code 0 shows a toast and builds "DIRECT-" plus serialNum; for a
        // serial of ABC123 that gives "DIRECT-ABC123". After a one-second pause it opens the tip
        // screen with isStaMode false and that SSID. Any other code, or a failed request, shows
        // restart_wifi_fail.
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "restart_wifi");

            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int i, JSONObject json) {
                    KLog.e("cym restart_wifi", "success: =====" + i + "response" + json.toString());
                    if (json.has("code")) {
                        try {
                            int code = (int) json.get("code");
                            if (code == 0) {
                                ToastUtil.showShortToast(getString(R.string.restart_wifi_success));
                                //重启成功后直连热点名称为 'DIRECT-序列号'
                                String direct_wifi = "DIRECT-" + serialNum;
                                KLog.e("W100已连接的直连WiFi:" + direct_wifi);
                                try {
                                    Thread.sleep(1000);
                                    Intent intent = new Intent(HSSTAWiFiConfigActivity.this, HSWDeviceModifyWiFiTipActivity.class);
                                    intent.putExtra("isStaMode", false);
                                    intent.putExtra("ssid", direct_wifi);
                                    startActivity(intent);
                                } catch (InterruptedException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }

                            } else {
                                ToastUtil.showShortToast(getString(R.string.restart_wifi_fail));
                            }

                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    KLog.e("cym restart_wifi", "onFailure: =====" + i + "error_msg" + s);
                    ToastUtil.showShortToast(getString(R.string.restart_wifi_fail));
                }
            });
        }
    }

    private void loadData() {
        // Cancelling any earlier timer first keeps a second call from leaving two timers reloading
        // at once.
        stopTimeTask();
        Timer = new java.util.Timer();
        // The first run comes after 1000 ms and repeats every 10 * 1000 = 10000 ms. Each run shows
        // the loading overlay, which disables Connect until the reply enables it again.
        Timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread. It skips the tick while the activity
                // is finishing and posts the work to the UI thread, because loadStart changes
                // views.
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadStart(getString(R.string.loading));
                        loadWifiList();
                    }
                });
            }
        }, 1000, 10 * 1000);

    }

    private void stopTimeTask() {
        // Cancelling and then clearing the field makes repeated calls harmless; loadData and
        // onDestroy both rely on this.
        if (Timer != null) {
            Timer.cancel();
            Timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic reload so no further ticks are scheduled after the activity is
        // destroyed.
        stopTimeTask();
    }

    private void loadStart(String text) {
        // Sets animaition, which loadFinish reads, so loadFinish expects an earlier loadStart. The
        // image source is cleared and the loading drawable is set as the background, cast to
        // AnimationDrawable. Stopping a running animation before start restarts it from its first
        // frame.
        load = true;
        mLoadLayout.setVisibility(View.VISIBLE);
        tvConnect.setEnabled(false);
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);
        animaition = (AnimationDrawable) mLoadImg.getBackground();
        mLoadText.setText(text);
        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
    }

    private void loadFinish() {
        // Hides the overlay and shows the list, but does not re-enable Connect; loadWifiList and
        // onActivityResult do that.
        load = false;
        mLoadLayout.setVisibility(View.GONE);
        lvWifiList.setVisibility(View.VISIBLE);
        if (animaition.isRunning()) {
            animaition.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent, such as the password screen closing without setting one,
        // changes nothing.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE) {
            // When the password screen reports connected, the list is reloaded and Connect is
            // enabled. The enabling happens right after loadStart, which had just disabled it.
            if (data.getBooleanExtra("connected", false)) {
                loadStart(getString(R.string.loading));
                loadWifiList();
                tvConnect.setEnabled(true);
            }
        }

        // This check does not look at requestCode. Any RESULT_OK result with connected true also
        // opens the tip screen with the returned SSID, so a successful password entry both reloads
        // the list and moves on.
        if (RESULT_OK == resultCode) {
            boolean connected = data.getBooleanExtra("connected", false);
            String ssid = data.getStringExtra("ssid");
            KLog.e("W100已连接的家庭WiFi:" + ssid);
            if (connected)
            {
                Intent intent = new Intent(HSSTAWiFiConfigActivity.this, HSWDeviceModifyWiFiTipActivity.class);
                intent.putExtra("isStaMode", true);
                intent.putExtra("ssid", ssid);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can time this page.
        MobclickAgent.onResume(this);
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back key presses are returned as unhandled without reaching super.onKeyDown; every
            // other key uses the default handling.
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
