/*
 * Shows a W100 device's working modes and lets the user switch between them. Gateway address and
 * access token come from shared preferences, and the mode list and initial mode come from the
 * launching intent. onCreate asks the gateway for the connected Wi-Fi name, and onResume asks for
 * the current mode. Both requests and the mode change are GET calls to the same config endpoint,
 * told apart by their "action" parameter. The inner adapter draws one row per mode string and
 * marks either the reported current mode or, after a successful change, the tapped row.
 */
package com.jalvora.histor.ui.activities.w100;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSModeData;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: W100工作模式设置
 */
public class HSModeSettingActivity extends HSWDeviceSettingBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView mModeListView;
    private ModeListAdapter mModeListAdapter;
    // 当前模式
    private String currentMode;
    // 模式列表文字
    private ArrayList<String> modeListStr;
    // 标识位
    private boolean isItemClick = false;
    // access_token
    private String w100AccessToken;
    // 网关地址
    private String saveGateway;
    // 当前wifi ssid
    private TextView tvCurrrentWifi;
    /**
     * Starts empty and is only replaced when the gateway reports an "ssid". It is passed on to the
     * Wi-Fi and router screens.
     */
    private String currentWifiSsid = "";
    private View currentWlan;
    private View rlCurrentWifi;
    private String serialNum;
    private String mac;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.work_pattern));

        // Each value falls back to the default passed here when nothing is stored. saveGateway is
        // the base URL for every request on this screen.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this,"w100AccessToken","");
        saveGateway = (String) SharedPreferencesUtil.getParam(this,"saveGateway","");

        password = (String) SharedPreferencesUtil.getParam(this,"password","");
        serialNum = (String) SharedPreferencesUtil.getParam(this,"serialNum","");
        mac = (String) SharedPreferencesUtil.getParam(this,"mac","");

        Intent intent = getIntent();
        // modeListStr gives the adapter's row count and the literal mode strings sent to the
        // gateway, so the intent must supply it. currentMode is only a starting value until
        // loadCurrentMode replaces it.
        currentMode = intent.getStringExtra("currentMode");
        modeListStr = intent.getStringArrayListExtra("modeListStr");

        // Views must be bound before initData, because its response callback writes to currentWlan
        // and tvCurrrentWifi.
        initView();
        initData();

        // The adapter reads modeListStr, currentMode and isItemClick from the activity on every
        // getView, so it keeps no copy of its own.
        mModeListAdapter = new ModeListAdapter();
        mModeListView.setAdapter(mModeListAdapter);
        mModeListView.setOnItemClickListener(this);

        rlCurrentWifi.setOnClickListener(this);
    }

    private void initView() {
        mModeListView = (ListView) findViewById(R.id.mode_list);
        currentWlan = findViewById(R.id.current_wlan);
        rlCurrentWifi = findViewById(R.id.rl_current_wifi);
        tvCurrrentWifi = (TextView) findViewById(R.id.tv_current_wifi);
    }

    private void initData() {
        loadCurrentWlan();
    }

    /**
     * 获取当前连接的wifi
     */
    private void loadCurrentWlan() {
        // Without a stored gateway no request is sent, and the current Wi-Fi row keeps its layout
        // visibility.
        if (saveGateway != null && saveGateway.length() > 0) {
            Map<String, Object> connectParams = new HashMap<>();
            connectParams.put("access_token", w100AccessToken);
            connectParams.put("action", "get_current_wifi");
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", connectParams, new JsonResponseHandler() {
                @Override
                public void onSuccess(int i, JSONObject jsonObject) {
                    // "ssid" and "code" are checked separately, so one response can both fill the
                    // Wi-Fi row and trigger the failure handling.
                    if (jsonObject.has("ssid")) {
                        try {
                            currentWifiSsid = (String) jsonObject.get("ssid");
                            currentWlan.setVisibility(View.VISIBLE);
                            tvCurrrentWifi.setText(currentWifiSsid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (jsonObject.has("code")) {
                        try {
                            int code = (int) jsonObject.get("code");
                            HSW100Util.responseFailureProc(HSApplication.mContext, code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Runs on every resume, not just once, so the marked mode is refreshed after returning
        // from the Wi-Fi, router or connect screens.
        loadCurrentMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 获取当前模式
     */
    private void loadCurrentMode() {
        Map<String, Object> connectParams = new HashMap<>();
        connectParams.put("access_token", w100AccessToken);
        connectParams.put("action", "get_wifi_mode");
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", connectParams, new GsonResponseHandler<HSModeData>() {
            @Override
            public void onSuccess(int i, HSModeData hsModeData) {
                Log.d("devgetmode", "onSuccess: " + hsModeData.getCurrent_mode() + "----" + hsModeData.getMode_list());
                // The gateway's current_mode replaces the intent value. Its mode_list is only
                // logged, and the rows still come from modeListStr.
                currentMode = hsModeData.getCurrent_mode();
                // The redraw changes the check marks only while isItemClick is false. After a
                // successful tap, selectItem wins.
                mModeListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, String s) {
                Log.d("devgetmode", "onFailure: " + s.toString());
                HSW100Util.responseFailureProc(HSApplication.mContext, i, s);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_mode_setting;
    }

    @Override
    protected void setBackBtnClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_current_wifi:
                // 当前wifi点击
                Intent intent = new Intent(this, HSWifiSettingActivity.class);
                // The extra is always set, so the Wi-Fi screen gets an empty string rather than a
                // missing value when no SSID has arrived.
                if (currentWifiSsid != null && currentWifiSsid.length() > 0) {
                    intent.putExtra("currentWifiSsid", currentWifiSsid);
                } else {
                    intent.putExtra("currentWifiSsid", "");
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (saveGateway != null && saveGateway.length() > 0) {

            // 点击路由器模式
            if ("router".equals(modeListStr.get(position))) {
                Intent intent = new Intent(this, HSRouterWifiActivity.class);
                intent.putExtra("currentWifiSsid", currentWifiSsid);
                startActivity(intent);
            } else {
                final Map<String, Object> connectParams = new HashMap<>();
                connectParams.put("access_token", w100AccessToken);
                connectParams.put("action", "set_wifi_mode");
                // The raw list string at the tapped position is sent as the mode, so the values in
                // modeListStr must be ones the gateway accepts.
                connectParams.put("mode", modeListStr.get(position));
                Log.d("devsetmode", "onSuccess: " + modeListStr.get(position));
                HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", connectParams, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        Log.d("devsetmode", "onSuccess: " + jsonObject.toString());
                        int code = -1;

                        // A response without "code" is ignored: no toast, no dialog and no change
                        // to the selection.
                        if (jsonObject.has("code")) {
                            try {
                                code = (int) jsonObject.get("code");
                                // Only code 0 moves the check mark. For example, a successful tap
                                // on row 1 sets selectItem to 1, and isItemClick stays true from
                                // then on, so later redraws ignore currentMode.
                                if (code == 0) {
                                    mModeListAdapter.setSelectItem(position);
                                    isItemClick = true;
                                    mModeListAdapter.notifyDataSetChanged();

                                    // After the mode changes, the dialog offers to open the
                                    // connect screen. Dismissing it any other way leaves the user
                                    // here.
                                    CustomDialog.Builder builder = new CustomDialog.Builder(HSModeSettingActivity.this);
                                    builder.setTitle(getString(R.string.connect_device_wlan));
                                    builder.setMessage(getString(R.string.mode_toggle_tip));

                                    builder.setPositiveButton(getString(R.string.confirm),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(HSModeSettingActivity.this, HSW100ConnectActivity.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                }
                                            });

                                    builder.create().show();
                                } else {
                                    Toast.makeText(HSModeSettingActivity.this, getString(R.string.setting_mode_fail), Toast.LENGTH_SHORT).show();
                                }
                                // Runs for every code present, including 0, after the toast or
                                // dialog has been shown.
                                HSW100Util.responseFailureProc(HSApplication.mContext, code);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                });
            }
        }
    }

    class ModeListAdapter extends BaseAdapter {
        /**
         * Stays at -1 until a mode change succeeds. It is read only once isItemClick is true.
         */
        private int selectItem = -1;

        @Override
        public int getCount() {
            return modeListStr.size();
        }

        @Override
        public Object getItem(int position) {
            return modeListStr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, but their children are looked up on every call and each
            // visibility is set explicitly, so a reused row never keeps a stale check mark.
            if (convertView == null) {
                convertView = LayoutInflater.from(HSModeSettingActivity.this).inflate(R.layout.mode_list_item, null);
            }
            TextView mode = (TextView) convertView.findViewById(R.id.mode);
            TextView tvTip = (TextView) convertView.findViewById(R.id.tv_tip);
            final ImageView choiceBox = (ImageView) convertView.findViewById(R.id.choice_box);


            // onItemClick之前的执行
            if (!isItemClick) {
                if (currentMode.equals(modeListStr.get(position))) {
                    choiceBox.setVisibility(View.VISIBLE);
                } else {
                    choiceBox.setVisibility(View.GONE);
                }
            }
            // onItemClick之后的执行
            if (isItemClick) {
                if (selectItem == position) {
                    choiceBox.setVisibility(View.VISIBLE);
                } else {
                    choiceBox.setVisibility(View.GONE);
                }
            }

            // Any value other than "router" is labelled as point-to-point. For example, a list of
            // "router" and "ap" shows the router mode text and then the point-to-point text, each
            // with its matching tip.
            mode.setText(modeListStr.get(position).equals("router") ?
                    getString(R.string.router_mode) : getString(R.string.point_to_point_mode));

            tvTip.setText(modeListStr.get(position).equals("router") ?
                    getString(R.string.w100_router_mode_tip) : getString(R.string.w100_direct_mode_tip));
            return convertView;
        }
    }

}
