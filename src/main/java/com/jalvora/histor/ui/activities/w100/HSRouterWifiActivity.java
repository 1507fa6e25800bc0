/*
 * Lets the user choose a Wi-Fi network for the W100 gateway to join, or switch the gateway into
 * router mode, by calling its REST config endpoint at the saved gateway address. onCreate reads
 * the token, gateway address, password and serial number from SharedPreferences, then loadData
 * shows the loading overlay and fetches the network list into the list shared with
 * WifiListAdapter. Tapping a network either posts a connect request at once or, for secured
 * unsaved networks, opens HSConnectWifiActivity and reloads the list when that screen reports a
 * connection. Every call path that reaches loadFinish goes through loadStart first, which assigns
 * the animation that loadFinish stops.
 */
package com.jalvora.histor.ui.activities.w100;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSWifiData;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.adapters.WifiListAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the click listener for the connect button and the item listener for the
 * network list; initView registers both.
 */
public class HSRouterWifiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{


    private TextView tvTip, tvConnect, tvMessage;
    private ListView lvWifiList;
    /**
     * The same list instance is given to WifiListAdapter in initView, so it is refilled in place
     * with clear and addAll and then notifyDataSetChanged; assigning a new list here would leave
     * the adapter showing the old one.
     */
    private List<HSWifiData.ListBean> list = new ArrayList<>();
    private WifiListAdapter mWifiListAdapter;
    /**
     * Token, gateway base URL, hotspot password and serial number come from SharedPreferences with
     * empty-string defaults, while currentWifiSsid comes from the launching intent.
     */
    private String w100AccessToken, saveGateway, password, serialNum, currentWifiSsid;
    private Context mContext;
    private ImageView mLoadImg;
    private RelativeLayout mLoadLayout;
    private TextView mLoadText;
    private Boolean load = false;
    /**
     * Assigned only in loadStart from the loading drawable; loadFinish stops it, so loadFinish
     * relies on loadStart having run first.
     */
    private AnimationDrawable animaition;
    /**
     * Ties startActivityForResult in onItemClick to the check in onActivityResult; the value only
     * has to match between the two.
     */
    private static final int REQUEST_CODE = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_wifi);
        initBaseActivity();
        setCenterTitle(R.string.choose_wifi);
        setLeftBtn(R.mipmap.back, 0);
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this,"w100AccessToken","");
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway","");
        password = (String) SharedPreferencesUtil.getParam(this, "password","");
        serialNum = (String) SharedPreferencesUtil.getParam(this, "serialNum","");
        currentWifiSsid = getIntent().getStringExtra("currentWifiSsid");
        mContext = this;
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent records the time this screen is
        // in the foreground.
        MobclickAgent.onResume(HSRouterWifiActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(HSRouterWifiActivity.this);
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

    }

    @Override
    public void onTopBarClickRightSecond() {

    }


    /**
     * Sets the first state of the connect button: enabled with the tip hidden when the caller
     * passed a non-empty SSID, disabled otherwise; the list success handler can enable it later.
     */
    private void initView() {
        tvTip = findViewById(R.id.tvTip);
        tvConnect = findViewById(R.id.tvConnect);
        tvMessage = findViewById(R.id.tvMessage);
        lvWifiList = findViewById(R.id.lv_wifi_list);
        mLoadImg = findViewById(R.id.load_img);
        mLoadLayout = findViewById(R.id.load_layout);
        mLoadText = findViewById(R.id.load_text);
        if (!currentWifiSsid.isEmpty()) {
            tvTip.setVisibility(View.GONE);
            tvConnect.setEnabled(true);
        } else {
            tvConnect.setEnabled(false);
        }
        mWifiListAdapter = new WifiListAdapter(this, list);
        lvWifiList.setAdapter(mWifiListAdapter);
        lvWifiList.setOnItemClickListener(this);
        tvConnect.setOnClickListener(this);

    }

    /**
     * Fetches the networks the gateway can see with a GET to saveGateway plus /rest/1.0/config,
     * passing access_token and action=get_wifi_list, and parses the body into HSWifiData. No
     * request is sent when no gateway address is saved.
     */
    private void loadWifiList() {
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String,String> params = new HashMap<String,String>();
            params.put("access_token", w100AccessToken);
            params.put("action", "get_wifi_list");
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", params, new GsonResponseHandler<HSWifiData>() {
                @Override
                public void onSuccess(int statusCode, HSWifiData response) {
                    // The overlay is hidden first, before the list and button are updated.
                    loadFinish();
                    // Old entries are removed rather than appended to, so a refresh after
                    // connecting does not show networks twice.
                    if (list.size() > 0) {
                        list.clear();
                    }
                    list.addAll(response.getList());
                    if (list != null && list.size() >0){
                        // Each entry is checked; any entry whose mac equals mac_connected or
                        // mac_connecting hides the tip and enables connect, and no entry disables
                        // it here. With three entries where only the second matches, the button
                        // ends enabled after the loop.
                        for (int i = 0; i < list.size(); i++) {
                            String auth_type = list.get(i).getAuth_type();
                            Log.d("jwflist", "getAuth_type: " +auth_type);
                            String mac = list.get(i).getMac();
                            String mac_connected = list.get(i).getMac_connected();
                            String mac_connecting = list.get(i).getMac_connecting();
                            // the device is already connected (or connecting) to one of the listed networks
                            if (mac.equals(mac_connected) || mac.equals(mac_connecting)) {
                                tvTip.setVisibility(View.GONE);
                                tvConnect.setEnabled(true);
                            }
                        }
                    }
                    // Called once after the loop, so the adapter redraws with the whole new
                    // contents.
                    mWifiListAdapter.notifyDataSetChanged();
                }
                @Override
                public void onFailure(int statusCode, String failMsg) {
                    Log.d("jwfwifilist", "onFailure: " +failMsg);
                    loadFinish();
                    tvConnect.setEnabled(false);
                    Toast.makeText(mContext, getString(R.string.fail_to_get),Toast.LENGTH_LONG).show();
                    HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, failMsg);
                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConnect:

                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", w100AccessToken);
                params.put("action", "set_wifi_mode");
                params.put("mode", "router");
                HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d("jwfsetmode", "onSuccess: "+response.toString());

                        // A reply without a code field is ignored. Code 0 is success and any other
                        // code shows the setting_mode_fail toast; in both cases the code is then
                        // passed to responseFailureProc.
                        if (response.has("code")) {
                            int code = 0;
                            try {
                                code = (int) response.get("code");
                                if (code == 0) {
                                    // The dialog is built only while the activity is not
                                    // finishing, so no dialog is attached to a screen that is
                                    // going away.
                                    if (!((Activity)mContext).isFinishing()) {
                                        // The hotspot password is put on the clipboard for pasting
                                        // in the system Wi-Fi settings, and the dialog shows the
                                        // hotspot name as ROUTER- plus the serial number, so
                                        // serial 12345 gives ROUTER-12345.
                                        ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                        cm.setText(password);
                                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                        builder.setTitle(getString(R.string.connect_device_wlan));
                                        builder.setTitle(getString(R.string.w100_router_connect_tip) + "\n" + getString(R.string.w100_WiFi_name) + "ROUTER-" + serialNum + "\n" + getString(R.string.w100_WiFi_pwd) + password);
                                        builder.setPositiveButton(getString(R.string.confirm),
                                                new android.content.DialogInterface.OnClickListener() {
                                                    // Confirm opens the system Wi-Fi settings and
                                                    // finishes this screen, so it is no longer in the
                                                    // back stack when the user leaves the settings.
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent gotoSettingIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                                        startActivity(gotoSettingIntent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                        builder.create().show();

                                    }
                                } else {
                                    Toast.makeText(mContext, getString(R.string.setting_mode_fail), Toast.LENGTH_SHORT).show();
                                }
                                HSW100Util.responseFailureProc(HSApplication.mContext,code);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String failMsg) {
                    }
                });


                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the shared list directly, which matches the adapter's rows because both
        // use the same instance.
        final HSWifiData.ListBean listBean = list.get(position);
        String auth_type = listBean.getAuth_type();
        // An entry with auth type OPEN, or any entry with save_flag 1, connects straight away; any
        // other auth type with save_flag 0 goes to the password screen.
        int save_flag = listBean.getSave_flag();
        // open or already saved networks connect directly, others ask for a password first
        if (auth_type.equals("OPEN") || save_flag == 1 ) {
            loadStart(getString(R.string.connecting));
            connectWifi(listBean);
        } else {
            // The chosen entry travels as a Serializable extra under the key listBean, and the
            // outcome returns in onActivityResult under REQUEST_CODE.
            Intent intent = new Intent(this, HSConnectWifiActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("listBean", listBean);
            intent.putExtras(data);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Posts a connect_wifi request to the same config endpoint, with access_token and action as
     * query parameters and a JSON body built from the chosen entry. The caller has already started
     * the overlay; the dialogs' confirm buttons or the list reload clear it.
     */
    private void connectWifi(final HSWifiData.ListBean listBean) {
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String,String> params = new HashMap<String,String>();
            params.put("access_token", w100AccessToken);
            params.put("action", "connect_wifi");
            // A fresh bean gets only channel, SSID, auth type, MAC, save flag and password, so the
            // posted JSON carries these fields and the rest keep the bean's defaults.
            HSWifiData.ListBean newListBean = new HSWifiData.ListBean();
            newListBean.setChannel(listBean.getChannel());
            newListBean.setSsid(listBean.getSsid());
            newListBean.setAuth_type(listBean.getAuth_type());
            newListBean.setMac(listBean.getMac());
            newListBean.setSave_flag(listBean.getSave_flag());
            // A null password becomes an empty string so the password key is still present, as
            // Gson leaves null fields out by default.
            newListBean.setPassword(listBean.getPassword()==null ? "" : listBean.getPassword());
            Log.d("jwftoJson1", "onItemClick: "+newListBean.getSignal_intensity());
            String toJson = new Gson().toJson(newListBean);
            Log.d("jwftoJson1", "onItemClick: "+newListBean.getSsid());
            HSOkHttp.getInstance().post(HSRouterWifiActivity.this, saveGateway + "/rest/1.0/config", params, toJson, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    Log.d("jwfconnectwifi", "onSuccess:response  "+response+"====="+statusCode);

                    // A reply that contains save_flag counts as success: the MAC is stored under
                    // connectedWifiMac and a success dialog opens. Its confirm restarts the
                    // overlay with the refresh text and reloads the list, whose success handler
                    // then calls loadFinish.
                    if (response.has("save_flag")) {
                        SharedPreferencesUtil.setParam(mContext,"connectedWifiMac", listBean.getMac());
                        if (!((Activity)mContext).isFinishing()) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setTitle(getString(R.string.connected_success));
                            builder.setPositiveButton(getString(R.string.confirm),
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            loadStart(getString(R.string.refresh));
                                            loadWifiList();
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    }


                    // A reply with a code field shows an error dialog, with its own text for -2026
                    // and a general failure text for any other code; both confirm buttons clear
                    // the overlay, and the code is then given to responseFailureProc.
                    if (response.has("code")) {
                        int code = 0;
                        try {
                            code = (int) response.get("code");
                            // -2026: wrong wifi password
                            if (code == -2026) {
                                if (!((Activity)mContext).isFinishing()) {
                                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                        builder.setTitle(getString(R.string.incorrect_password));
                                    builder.setPositiveButton(getString(R.string.confirm),
                                            new android.content.DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    loadFinish();
                                                    dialog.dismiss();
                                                }
                                            });
                                     builder.create().show();
                                }
                            } else {
                                if (!((Activity)mContext).isFinishing()) {
                                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                         builder.setTitle(getString(R.string.connected_fail));
                                    builder.setPositiveButton(getString(R.string.confirm),
                                            new android.content.DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    loadFinish();
                                                    dialog.dismiss();
                                                }
                                            });
                                         builder.create().show();
                                }
                            }
                            HSW100Util.responseFailureProc(HSApplication.mContext,code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                @Override
                public void onFailure(int statusCode, String failMsg) {
                    Log.d("jwfconnectwifi", "onFailure: "+"====="+failMsg.toString());
                    if (!((Activity)mContext).isFinishing()) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setTitle(getString(R.string.connected_fail));
                        builder.setPositiveButton(getString(R.string.confirm),
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        loadFinish();
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();

                        }
                    }
            });
        }
    }

    private void loadData() {
        // loadWifiList returns before its response arrives, so the button is first set from the
        // caller's SSID and the success handler may enable it afterwards when an entry is
        // connected.
        loadStart(getString(R.string.loading));
        loadWifiList();
        // loadStart has disabled tvConnect: a non-empty SSID from the caller enables it again.
        tvConnect.setEnabled(!currentWifiSsid.isEmpty());
    }

    /**
     * Shows the overlay with the given text and disables connect while a request runs. The image
     * source is cleared and the loading drawable is set as background, then the animation is
     * stopped if running and started, so a second call restarts it from its first frame.
     */
    private void loadStart(String loadContent) {
        load = true;
        mLoadLayout.setVisibility(View.VISIBLE);
        tvConnect.setEnabled(false);
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);
        animaition = (AnimationDrawable) mLoadImg.getBackground();
        mLoadText.setText(loadContent);
        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
    }
    /**
     * Hides the overlay, shows the list and stops the animation; it does not touch the connect
     * button, so each caller decides whether it is enabled.
     */
    private void loadFinish() {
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
        if (requestCode == REQUEST_CODE) {
            if (data != null && data.getBooleanExtra("connected", false)) {
                loadStart(getString(R.string.loading));
                loadWifiList();
                tvConnect.setEnabled(true);
            }
        }
    }
}
