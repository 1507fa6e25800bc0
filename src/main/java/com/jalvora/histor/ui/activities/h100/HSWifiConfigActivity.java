/*
 * Lets the user pick a Wi-Fi network for the device behind the saved HTTP gateway and send it that
 * network's credentials. onCreate wires the views, then getWifiList asks the gateway for the
 * device's scanned networks (action get_wifi_list), while showPopuWindow builds the drop-down list
 * whose adapter is filled when that reply arrives. Tapping a row copies its ssid, channel,
 * auth_type, mac and save_flag into fields, and connectWifi later sends those fields plus the
 * typed password (action connect_wifi). The connect button is enabled only while the password
 * field has text; open networks go through a confirm dialog instead.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSWifiData;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.adapters.WifiListAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.DotLoadingTextView;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网配置
 **/

public class HSWifiConfigActivity extends BaseActivity {
    private CheckBox cbWifiPwd;
    private EditText etWifiPwd;
    private ImageView imgDeleteWifiPwd,imgExpand;
    private ImageView imgCurrentWifiStatus;//当前wifi是否可用
    private DotLoadingTextView dot;
    private PopupWindow popupWindow;
    private TextView tvErrorMessage, tvWifi;
    private ListView poplistView;
    /**
     * Rows from the latest successful get_wifi_list reply; the popup row position minus one
     * indexes into this list because the list view has a header.
     */
    private List<HSWifiData.ListBean> list = new ArrayList<>();
    private View popView;
    private HSWIFIUtil wifiUtil;
    private final String TAG = this.getClass().getSimpleName();
    private View llOpenWifi, llCloseWifi, line,llPwd;
    private String password;// wifi密码
    /**
     * ssid is set either by getWifiList to the network the device reports as connecting or
     * connected, or by a row tap; connectWifi sends whatever value it holds at that moment.
     */
    private String ssid = null, auth_type;
    private int channel, save_flag;
    private String h100AccessToken;
    private String mac,saveGateway;
    private ImageView imgLoading,imgDataLoading;
    private WifiListAdapter myAdapter;
    /**
     * Extra pixels subtracted when sizing the popup, on top of tvWifi's position and height.
     */
    private int line0Height = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config);
        initBaseActivity();
        setCenterTitle(getString(R.string.wifi_config));
        // The token and gateway are read once here; both requests depend on them, and an empty
        // gateway means neither request is sent.
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        llOpenWifi = findView(R.id.llOpenWifi);
        llCloseWifi = findView(R.id.llCloseWifi);
        line = findView(R.id.line);
        llPwd = findView(R.id.llPwd);
        wifiUtil = new HSWIFIUtil(this);
        tvWifi = (TextView) findView(R.id.tvWifi);
        tvErrorMessage = (TextView) findView(R.id.tvErrorMessage);
        imgDeleteWifiPwd = (ImageView) findView(R.id.imgDeleteWifiPwd);
        imgCurrentWifiStatus = (ImageView) findView(R.id.imgCurrentWifiStatus);
        imgExpand = (ImageView) findView(R.id.imgExpand);
        dot = (DotLoadingTextView) findView(R.id.dot);
        cbWifiPwd = (CheckBox) findView(R.id.cbWifiPwd);
        etWifiPwd = (EditText) findView(R.id.etWifiPwd);
        imgDataLoading = (ImageView) findViewById(R.id.imgDataLoading);
        imgDeleteWifiPwd.setOnClickListener(onClickListener);
        imgExpand.setOnClickListener(onClickListener);
        tvWifi.setOnClickListener(onClickListener);
        llOpenWifi.setVisibility(View.VISIBLE);
        // The connect button starts disabled and grey; only the password TextWatcher in listener()
        // enables it.
        setRightBtn(0, R.string.connect);
        setRightEnabled(false);
        setRightBtnColor(R.color.grey_999999);
        tvWifi.setText(getString(R.string.click_select_wifi));
        // The dot animation keeps running until a reply with at least one network arrives.
        dot.startLoading();
        listener();
        // The list request is asynchronous, so by the time its callback runs, showPopuWindow below
        // has created poplistView and imgLoading, which the callback uses.
        getWifiList();
        showPopuWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private void listener() {
        etWifiPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The emptiness check uses the untrimmed text, while connectWifi trims before
                // sending.
                if (!"".equals(etWifiPwd.getText().toString())) {
                    setRightBtnColor(R.color.white);
                    setRightEnabled(true);
                    imgDeleteWifiPwd.setVisibility(View.VISIBLE);
                } else {
                    setRightBtnColor(R.color.grey_999999);
                    setRightEnabled(false);
                    imgDeleteWifiPwd.setVisibility(View.GONE);
                }
            }
        });
        cbWifiPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Switching the transformation method resets the caret, so the selection is moved
                // to the end of the trimmed text in both branches.
                if (b) {
                    etWifiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etWifiPwd.setSelection(etWifiPwd.getText().toString().trim().length());
                } else {
                    etWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etWifiPwd.setSelection(etWifiPwd.getText().toString().trim().length());
                }
            }
        });
        etWifiPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获得焦点才显示输入键盘
                    ToolUtils.showKeyboard(HSWifiConfigActivity.this, etWifiPwd);
                }
            }
        });
    }

    /**
     * 按钮监听
     **/
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgDeleteWifiPwd://删除密码
                    etWifiPwd.setText("");
                    break;
                case R.id.imgExpand:
                    ToolUtils.closeKeyboard(HSWifiConfigActivity.this);
                    // The popup is built lazily on the first expand and its height is computed
                    // only once. Example: screen height 1920, tvWifi top at y=300, tvWifi height
                    // 120 gives 1920 - 300 - 2 - 120 = 1498 px.
                    if (popupWindow == null) {
                        int[] location = new int[2];
                        tvWifi.getLocationInWindow(location);
                        int showWidth = HSApplication.screenHeight;
                        //popupwindow 显示的高度=屏幕高度-tvWifi底部的纵坐标
                        showWidth = showWidth - location[1] - line0Height - tvWifi.getHeight();

                        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, showWidth);
                        popupWindow.setOutsideTouchable(false);
                    }

                    // The same button toggles the popup, and the arrow icon is swapped to match
                    // its new state.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        imgExpand.setImageResource(R.mipmap.cg_wifi_down_arrow_nor);
                        popupWindow.dismiss();
                    } else {
                        imgExpand.setImageResource(R.mipmap.cg_wifi_up_arrow_nor);
                        // A transparent ColorDrawable(0) background is set before each show.
                        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                        popupWindow.showAsDropDown(line);//显示在指定view下方
                    }
                    break;
            }
        }
    };


    //获取当前存在的wifi的列表

    private void getWifiList() {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "get_wifi_list");
        // With no saved gateway nothing is requested and the loading indicators keep running.
        if (!ToolUtils.isEmpty(saveGateway))
            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/config",params, new GsonResponseHandler<HSWifiData>() {
                @Override
                public void onSuccess(int statusCode, final HSWifiData response) {
                    // The field is replaced by the reply's list; the row-tap handler reads this
                    // same field.
                    list = response.getList();

                    // A null or empty list leaves the loading indicators running and the adapter
                    // untouched.
                    if (list != null && list.size() > 0) {

                        for (int i = 0; i < list.size(); i++) {
                            HSWifiData.ListBean listBean = list.get(i);
                            String mac = listBean.getMac();
                            String mac_connecting = listBean.getMac_connecting();
                            String mac_connected = listBean.getMac_connected();
                            String itemSsid = listBean.getSsid();
                            // Each row's mac is compared with its mac_connecting and mac_connected
                            // values; if several rows match, the last one's ssid is shown.
                            if (mac.equals(mac_connecting) || mac.equals(mac_connected)) {
                                ssid = itemSsid;
                            }
                        }
                        if (ssid!=null && ssid.length()>0) {
                            tvWifi.setText(ssid);
                            imgCurrentWifiStatus.setVisibility(View.VISIBLE);
                        } else {
                            tvWifi.setText(getString(R.string.not_connected));
                            imgCurrentWifiStatus.setVisibility(View.GONE);
                        }
                        dot.stopLoading();
                        imgLoading.clearAnimation();
                        imgLoading.setVisibility(View.GONE);

                        // The adapter is created and attached to the popup list on the first
                        // non-empty reply; later replies only call notifyDataSetChanged.
                        if(myAdapter!=null){
                            myAdapter.notifyDataSetChanged();
                        }else{
                            myAdapter = new WifiListAdapter(HSWifiConfigActivity.this,list);
                            poplistView.setAdapter(myAdapter);
                        }
                    }
                }



                @Override
                public void onFailure(int statusCode, String error_msg) {
                    // Failures are handed to HSH100Util with the HTTP status code; the loaders are
                    // not stopped here.
                    HSH100Util.responseFailureProc(HSWifiConfigActivity.this, statusCode);
                }
            });


    }

//连接Wifi
    private void connectWifi(){
        // The password is trimmed, so leading and trailing spaces are never sent.
        password = etWifiPwd.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100AccessToken);
        params.put("action", "connect_wifi");
        params.put("ssid", ssid);
        params.put("password", password);
        // Numeric fields are sent as decimal strings, e.g. channel 6 becomes "6" and save_flag 1
        // becomes "1".
        params.put("channel", channel + "");
        params.put("auth_type", auth_type);
        params.put("mac", mac);
        params.put("save_flag", save_flag + "");

        // The same parameter map is also serialized to JSON and passed to post along with the map.
        Gson gson = new Gson();
        String json = gson.toJson(params);

        if (!ToolUtils.isEmpty(saveGateway)) {
            // The spinner is shown only when a request will actually be sent.
            imgDataLoading.setVisibility(View.VISIBLE);

            Animation operatingAnim = AnimationUtils.loadAnimation(HSWifiConfigActivity.this, R.anim.loading_rotate);
            imgDataLoading.startAnimation(operatingAnim);

            HSH100OKHttps.getInstance().post(this,saveGateway + "/rest/1.0/config", params, json,new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    imgDataLoading.clearAnimation();
                    imgDataLoading.setVisibility(View.GONE);
                    try {
                        int code = response.getInt("code");
                        // Any reply stops imgDataLoading.
                        // Success posts "h100_offline" on EventBus and closes the screen.
                        if (0 == code) {
                            Toast.makeText(HSWifiConfigActivity.this, getString(R.string.request_success), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post("h100_offline");
                            finish();
                        } else if (-2026 == code) {
                            tvErrorMessage.setText(getString(R.string.incorrect_password));
                        } else if (-1 == code) {
                            Toast.makeText(HSWifiConfigActivity.this, getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    imgDataLoading.clearAnimation();
                    imgDataLoading.setVisibility(View.GONE);
                    HSH100Util.responseFailureProc(HSWifiConfigActivity.this, statusCode);
                }
            });
        }
    }


    /**
     * 显示wifi列表
     **/
    private void showPopuWindow(){
        // The popup content is inflated once in onCreate and reused for every later show of the
        // popup.
        popView = getLayoutInflater().inflate(R.layout.popuwindow_wifi_list, null);
        poplistView = (ListView) popView.findViewById(R.id.listview);
        View header = getLayoutInflater().inflate(R.layout.pop_header, null);
        //动画与header相连
        imgLoading = (ImageView) header.findViewById(R.id.imgLoading);

        Animation operatingAnim = AnimationUtils.loadAnimation(HSWifiConfigActivity.this, R.anim.loading_rotate);
        imgLoading.startAnimation(operatingAnim);

        // The header carries the imgLoading spinner and sits at position 0, shifting every data
        // row down by one.
        poplistView.addHeaderView(header);
        poplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps on the header row are ignored.
                if(position==0){
                    return;
                }else{
                    // Example: tapping position 3 selects list.get(2), the third network.
                    HSWifiData.ListBean listBean = list.get(position - 1);
                    ssid = listBean.getSsid();
                    channel = listBean.getChannel();
                    auth_type = listBean.getAuth_type();
                    mac= listBean.getMac();
                    save_flag = listBean.getSave_flag();
                    //开放的wifi弹出对话框确认连接，其他的显示密码输入框
                    if(auth_type.equals("OPEN")){
                        // connectWifi still reads etWifiPwd here, so any text left in that field
                        // is sent as the password for an open network.
                        DialogUtil.confirmMessage(HSWifiConfigActivity.this, 0, R.string.change_network, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                connectWifi();//联网,收回密码输入框
                                llPwd.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                                dialogInterface.dismiss();//再dismiss
                            }
                        });
                    }else{
                        llPwd.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    }

                    // Both branches show the chosen ssid and the status icon, whether or not a
                    // password is still needed.
                    tvWifi.setText(ssid);
                    imgCurrentWifiStatus.setVisibility(View.VISIBLE);
                   // The adapter is told the selected data index, not the list view position.
                   myAdapter.setText(position - 1);//更新adapter，已选中状态
                   popupWindow.dismiss();//选择了之后就关闭popup
                   imgExpand.setImageResource(R.mipmap.cg_wifi_down_arrow_nor);
                }
            }
        });

    }

    /**
     *
     * 点击返回键退出联网配置
     */

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    /**
     * 点击换网络
     */
    @Override
    public void onTopBarClickRight() {
        // The connect button asks for confirmation, then connects using the row last chosen and
        // the current password text.
        DialogUtil.confirmMessage(HSWifiConfigActivity.this, 0, R.string.change_network, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                connectWifi();
                dialogInterface.dismiss();//再dismiss
            }
        });
    }


    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
