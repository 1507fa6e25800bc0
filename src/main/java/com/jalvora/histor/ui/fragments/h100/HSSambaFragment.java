/*
 * Shows and changes whether the H100 runs its Samba and AFP (netatalk) sharing services, each
 * behind a Switch. Every request is an HTTP GET to the saved gateway's /rest/1.1/config with the
 * access token and an action name. onViewCreated fetches the device address for the help texts and
 * then the current service states, and a click on a switch sends a set request. The shared check
 * listener keeps samba_mode and AFP_mode equal to each switch's position, so the set methods read
 * the requested value from those fields. Shared preferences hold the last state the device
 * confirmed, and the restore methods put it back when there is no network or a request fails.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSOfflineDownloadActivity;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H100中Samba与AFP开启与关闭的碎片
 */
public class HSSambaFragment extends Fragment
{
    private final String TAG = this.getClass().getSimpleName();
    private View rootView;

    private String h100AccessToken;
    /**
     * HTTP base address of the device; when it is empty, each request method returns without
     * sending anything.
     */
    private String saveGateway;
    private TextView tvSambaPrompt;
    private TextView tvAFPPrompt;
    private Switch switchSamba;
    private Switch switchAFP;
    private View AFP_content;
    /**
     * Requested Samba state, 1 for on and 0 for off; it is written only by onCheckedChangeListener
     * and sent by setSamba.
     */
    private int samba_mode;
    private int AFP_mode;
    /**
     * True when HSH100Util.isH100NewVersion accepts the device for the build string checked in
     * onViewCreated; when false, the AFP section is hidden and its state is never fetched.
     */
    private boolean isNewVersion = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated only on the first call; later calls return the same view, so the switches and
        // texts keep their last values when the fragment's view is recreated.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_samba, container, false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        tvSambaPrompt = (TextView) rootView.findViewById(R.id.tvSambaPrompt);
        tvAFPPrompt = (TextView) rootView.findViewById(R.id.tvAFPPrompt);
        switchSamba = (Switch) rootView.findViewById(R.id.switchSamba);
        switchAFP = (Switch) rootView.findViewById(R.id.switchAFP);
        AFP_content = rootView.findViewById(R.id.AFP_content);
        h100AccessToken = ToolUtils.getH100Token();
        isNewVersion = HSH100Util.isH100NewVersion(getActivity(), "V1.3.0_Build_171220");
        getInfo();
        // The check listener must be attached. A Switch toggles its checked state before running
        // its click listener, so by the time setSamba or setAFP runs, the listener has already
        // written the new mode.
        switchSamba.setOnCheckedChangeListener(onCheckedChangeListener);
        switchAFP.setOnCheckedChangeListener(onCheckedChangeListener);
        switchSamba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, the toggle is undone from the saved confirmed state instead
                // of sending a request.
                if (!HSWIFIUtil.isConnectNetwork(HSApplication.mContext)) {
                    restoreSambaState();
                    return;
                }
                setSamba();
            }
        });
        switchAFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!HSWIFIUtil.isConnectNetwork(HSApplication.mContext)) {
                    restoreAFPState();
                    return;
                }
                setAFP();
            }
        });

        SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isSambaChecked", false);
        // Loads the current Samba state from the device; the AFP state is loaded only for newer
        // firmware below.
        getSamba();

        if (!isNewVersion) {
            // 如果是较老的版本，进行隐藏AFP content界面。
            AFP_content.setVisibility(View.GONE);
        } else {
            // 如果是新的版本，进行获取状态即可
            SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isAFPChecked", false);
            getAFP();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SambaFragment");
        HSOfflineDownloadActivity.jumpToBtByClipboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SambaFragment");
    }

    /**
     * 获得H100的IP地址信息并且赋值显示在Samba说明上
     */
    private void getInfo() {
        // With no gateway, no request is made and the prompts keep their layout text.
        if (ToolUtils.isEmpty(saveGateway)){
            return;
        }

        Map<String, String> map = new HashMap();
        map.put("access_token", h100AccessToken);
        map.put("action", "get_eth_info");

        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/config", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The address is chosen in order: the ip field, then wlan0_ip, then the
                // h100IpAddress value saved in preferences (empty if never saved). For example, an
                // empty ip with wlan0_ip set shows that wlan0 address; if both are empty, the
                // saved one is shown.
                String ethIp = response.optString("ip");
                if (ToolUtils.isEmpty(ethIp)) {
                    // 针对于ip的值为空，进行wlan0 IP的获取
                    String wifiIp = response.optString("wlan0_ip");
                    // 判断当前的Fragment是否还连接在Activity上
                    if (isAdded()) {
                        if (ToolUtils.isEmpty(wifiIp)) {
                            // wlan0 IP 读取为一个空，再在Sp中读取当前的IP地址
                            wifiIp = (String) SharedPreferencesUtil.getH100Param(getActivity(), "h100IpAddress", "");
                        }
                        // getString needs the fragment attached, so the texts are set only while
                        // isAdded() is true. The Samba message takes the address three times and
                        // the AFP message once.
                        tvSambaPrompt.setText(String.format(getString(R.string.samba_message), wifiIp, wifiIp, wifiIp));
                        tvAFPPrompt.setText(String.format(getString(R.string.afp_message), wifiIp));
                    }
                } else {
                    // 判断当前的Fragment是否还连接在Activity上
                    if (isAdded()) {
                        // Ip如果获取的时候，将其ethIP显示出来即可。
                        tvSambaPrompt.setText(String.format(getString(R.string.samba_message), ethIp, ethIp, ethIp));
                        tvAFPPrompt.setText(String.format(getString(R.string.afp_message), ethIp));
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                HSH100Util.responseFailureProc(getActivity(), statusCode);
            }
        });
    }

    /**
     * 对H100中的Samba开关进行用户点击操作
     */
    private void setSamba() { //0 关闭，1 开启
        // Sends samba_mode, which the check listener has already updated from the click, then
        // makes the switch agree with the device reply.
        Map<String, String> map = new HashMap();
        map.put("access_token", h100AccessToken);
        map.put("action", "set_samba");
        map.put("samba_mode", samba_mode + "");

        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }

        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/config", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e(TAG, "onSuccess: setSamba  " + response.toString());
                try {
                    int code = response.getInt("code");
                    // Code 0 means the device accepted the change: the switch is set to the sent
                    // mode, and that state is saved as the confirmed one that restoreSambaState
                    // reads.
                    if (code == 0) {
                        if (samba_mode == 1) {
                            switchSamba.setChecked(true);
                        } else if (samba_mode == 0) {
                            switchSamba.setChecked(false);
                        }
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isSambaChecked", switchSamba.isChecked());
                    } else if (code == -1110) {
                        switchSamba.setChecked(!switchSamba.isChecked());
                        ToastUtil.showShortToast(R.string.no_permission_open);
                    } else {
                        // 出现其他的code
                        switchSamba.setChecked(!switchSamba.isChecked());
                        ToastUtil.showShortToast(R.string.network_error);
                    }
                } catch (JSONException e) {
                    // A reply without a code shows the network error and leaves the switch where
                    // the user put it.
                    ToastUtil.showShortToast(R.string.network_error);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                KLog.e(TAG, responseString);
                // A transport failure reverts the switch to the last confirmed state.
                restoreSambaState();
            }
        });
    }

    /**
     * 打开这个界面的时候获取H100中Samba的开关状态
     */
    private void getSamba() {
        Map<String, String> map = new HashMap();
        map.put("access_token", h100AccessToken);
        map.put("action", "get_samba");

        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }

        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/config", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {
                    int code = response.getInt("code");
                    // samba_status is read before code is tested, so a reply that lacks it goes to
                    // the catch and shows the network error, whatever its code.
                    int sambaStatus = response.getInt("samba_status");
                    if (code == 0) {
                        // Values other than 0 and 1 leave the switch unchanged, but its current
                        // state is still saved as confirmed.
                        if (sambaStatus == 0) {
                            switchSamba.setChecked(false);
                        } else if (sambaStatus == 1) {
                            switchSamba.setChecked(true);
                        }
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isSambaChecked", switchSamba.isChecked());
                    }
                } catch (JSONException e) {
                    ToastUtil.showShortToast(R.string.network_error);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                KLog.e(TAG, responseString);
                restoreSambaState();
            }
        });
    }

    /**
     * Same flow as setSamba for the netatalk service: it sends AFP_mode as netatalk_mode, and
     * -1110 or any other nonzero code flips switchAFP back.
     */
    private void setAFP() { //0 关闭，1 开启
        Map<String, String> map = new HashMap();
        map.put("access_token", h100AccessToken);
        map.put("action", "set_netatalk");
        map.put("netatalk_mode", AFP_mode + "");

        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }

        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/config", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e(TAG, "onSuccess: setAFP  " + response.toString());
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        if (AFP_mode == 1) {
                            switchAFP.setChecked(true);
                        } else if (AFP_mode == 0) {
                            switchAFP.setChecked(false);
                        }
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isAFPChecked", switchAFP.isChecked());
                    } else if (code == -1110) {
                        switchAFP.setChecked(!switchAFP.isChecked());
                        ToastUtil.showShortToast(R.string.no_permission_open);
                    } else {
                        // 出现其他的code
                        switchAFP.setChecked(!switchAFP.isChecked());
                        ToastUtil.showShortToast(R.string.network_error);
                    }
                } catch (JSONException e) {
                    ToastUtil.showShortToast(R.string.network_error);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                KLog.e(TAG, responseString);
                restoreAFPState();
            }
        });
    }

    /**
     * Mirrors getSamba: it reads netatalk_status, sets switchAFP on code 0 and saves the result as
     * isAFPChecked. It is only called for newer firmware.
     */
    private void getAFP() {
        Map<String, String> map = new HashMap();
        map.put("access_token", h100AccessToken);
        map.put("action", "get_netatalk");

        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }

        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/config", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {
                    int code = response.getInt("code");
                    int netatalkStatus = response.getInt("netatalk_status");
                    if (code == 0) {
                        if (netatalkStatus == 0) {
                            switchAFP.setChecked(false);
                        } else if (netatalkStatus == 1) {
                            switchAFP.setChecked(true);
                        }
                        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "isAFPChecked", switchAFP.isChecked());
                    }
                } catch (JSONException e) {
                    ToastUtil.showShortToast(R.string.network_error);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                KLog.e(TAG, responseString);
                restoreAFPState();
            }
        });
    }


    /**
     * 恢复SambaSwitch的选择状态
     */
    private void restoreSambaState() {
        // Falls back to off when nothing was ever saved. setChecked fires the check listener, so
        // samba_mode also returns to the restored state. The network error toast is shown on every
        // call.
        boolean isChecked = (Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isSambaChecked", false);
        switchSamba.setChecked(isChecked);
        ToastUtil.showShortToast(R.string.network_error);
    }

    /**
     * 恢复AFPSwitch的选择状态
     */
    private void restoreAFPState() {
        // Same as restoreSambaState for AFP: it uses the saved isAFPChecked or false, which also
        // resets AFP_mode through the check listener.
        boolean isChecked = (Boolean) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "isAFPChecked", false);
        switchAFP.setChecked(isChecked);
        ToastUtil.showShortToast(R.string.network_error);
    }

    /**
     * Fires both for user taps and for every setChecked call in this fragment, keeping samba_mode
     * and AFP_mode equal to the switch positions; other view ids are ignored.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            switch (id) {
                case R.id.switchSamba:
                    if (isChecked) {
                        samba_mode = 1;
                    } else {
                        samba_mode = 0;
                    }
                    break;
                case R.id.switchAFP:
                    if (isChecked) {
                        AFP_mode = 1;
                    } else {
                        AFP_mode = 0;
                    }
                    break;
            }
        }
    };
}
