/*
 * Shows a three-field form for changing the device account password and posts the change to the
 * login endpoint of the stored HTTP gateway. initView attaches one shared text watcher, focus
 * listener, checkbox listener and click listener to the fields. These toggle the clear icons and
 * text masking, and enable the complete button only while all three fields are filled. Tapping
 * complete runs modifyPwd, which checks the input locally and sends a change_account request. On a
 * zero code it stores the encrypted new password on the current device record, calls login to
 * fetch a fresh token and finishes the activity. saveGateway is read in onViewCreated, so both
 * requests rely on the view having been created first.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.AESEncryptor;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSModifyPwdFragment extends Fragment  {
    private View rootView;
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etAgainNewPwd;
    private ImageView imgDelOldPwd;
    private ImageView imgDelNewPwd;
    private ImageView imgDelAgainNewPwd;
    private CheckBox cbOldPwd;
    private CheckBox cbNewPwd;
    private CheckBox cbAgainPwd;
    private TextView tvComplete;
    private TextView tvPwdWeak;
    private TextView tvPwdIn;
    private TextView tvPwdStrong;
    private TextView tvPwdMessage;
    private TextView tvErrorMessage;


    /**
     * Trimmed copies of the three fields, captured when complete is tapped; mNewPwd is read again
     * later inside the asynchronous success callback.
     */
    private String mOldPwd;
    private String mNewPwd;
    private String mAgainNewPwd;
    /**
     * HTTP gateway base URL; when empty, both modifyPwd and login return without sending anything.
     */
    private String saveGateway;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across onCreateView calls, so a recreated view hierarchy
        // reuses the same widgets and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_modify_password, container,
                    false);

        }
        // A reused rootView may still be attached to its previous container; a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is closed in onPause under the same page name, so each
        // visible period is recorded once.
        MobclickAgent.onPageStart("ModifyPwdFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ModifyPwdFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Read after initView so the gateway is known before the user can tap complete.
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
    }

    private void initView() {
        etOldPwd = rootView.findViewById(R.id.etOldPwd);
        etNewPwd = rootView.findViewById(R.id.etNewPwd);
        etAgainNewPwd = rootView.findViewById(R.id.etAgainNewPwd);
        imgDelOldPwd = rootView.findViewById(R.id.imgDelOldPwd);
        imgDelNewPwd = rootView.findViewById(R.id.imgDelNewPwd);
        imgDelAgainNewPwd = rootView.findViewById(R.id.imgDelAgainNewPwd);
        cbOldPwd = rootView.findViewById(R.id.cbOldPwd);
        cbNewPwd = rootView.findViewById(R.id.cbNewPwd);
        cbAgainPwd = rootView.findViewById(R.id.cbAgainPwd);
        tvComplete = rootView.findViewById(R.id.tvComplete);
        tvPwdWeak = rootView.findViewById(R.id.tvPwdWeak);
        tvPwdIn = rootView.findViewById(R.id.tvPwdIn);
        tvPwdStrong = rootView.findViewById(R.id.tvPwdStrong);
        tvPwdMessage = rootView.findViewById(R.id.tvPwdMessage);
        tvErrorMessage = rootView.findViewById(R.id.tvErrorMessage);
        // Initial grey hint; the text watcher restores this same grey text whenever any field
        // becomes empty, replacing any red error.
        tvErrorMessage.setText(getString(R.string.password_constrain));
        tvErrorMessage.setTextColor(getResources().getColor(R.color.grey_999999));
        // The old password field starts in plain text. Its checkbox is checked and disabled, so
        // the user cannot switch it to masked.
        etOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());     //设置为显示输入字符
        cbOldPwd.setChecked(true); //初始化为显示字符
        cbOldPwd.setEnabled(false);
        // One click listener handles all four views by switching on the view id.
        imgDelOldPwd.setOnClickListener(OnClickListener);
        imgDelNewPwd.setOnClickListener(OnClickListener);
        imgDelAgainNewPwd.setOnClickListener(OnClickListener);
        tvComplete.setOnClickListener(OnClickListener);
        cbNewPwd.setOnCheckedChangeListener(checkedChangeListener);
        cbAgainPwd.setOnCheckedChangeListener(checkedChangeListener);
        // The same watcher is on all three fields, so any keystroke re-evaluates every icon and
        // the button state.
        etOldPwd.addTextChangedListener(mTextWatcher);
        etNewPwd.addTextChangedListener(mTextWatcher);
        etAgainNewPwd.addTextChangedListener(mTextWatcher);
        etOldPwd.setOnFocusChangeListener(focusChangeListener);
        etNewPwd.setOnFocusChangeListener(focusChangeListener);
        etAgainNewPwd.setOnFocusChangeListener(focusChangeListener);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A clear icon is shown only for a field that is both non-empty and focused. Clearing
            // a field through its icon sets empty text, which re-runs this check and hides the
            // icon.
            if (!"".equals(etOldPwd.getText().toString()) && etOldPwd.isFocused()) {
                imgDelOldPwd.setVisibility(View.VISIBLE);
            } else {
                imgDelOldPwd.setVisibility(View.GONE);
            }
            if (!"".equals(etNewPwd.getText().toString()) && etNewPwd.isFocused()) {
                imgDelNewPwd.setVisibility(View.VISIBLE);
            } else {
                imgDelNewPwd.setVisibility(View.GONE);
            }
            if (!"".equals(etAgainNewPwd.getText().toString()) && etAgainNewPwd.isFocused()) {
                imgDelAgainNewPwd.setVisibility(View.VISIBLE);
            } else {
                imgDelAgainNewPwd.setVisibility(View.GONE);
            }
            // Complete is enabled only while all three fields pass ToolUtils.isEmpty as non-empty.
            // Otherwise the hint resets to grey, the button is disabled and tvPwdWeak is hidden.
            if (!ToolUtils.isEmpty(etOldPwd.getText().toString()) && !ToolUtils.isEmpty(etNewPwd.getText().toString()) && !ToolUtils.isEmpty(etAgainNewPwd.getText().toString())) {
                tvComplete.setEnabled(true);
            } else {
                tvErrorMessage.setText(getString(R.string.password_constrain));
                tvErrorMessage.setTextColor(getResources().getColor(R.color.grey_999999));
                tvComplete.setEnabled(false);
                tvPwdWeak.setVisibility(View.GONE);
            }
        }
    };

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus on a non-empty field shows only that field's clear icon and hides the
            // other two; losing focus, or focusing an empty field, hides just its own icon.
            switch (v.getId()) {
                case R.id.etOldPwd:
                    if (hasFocus && !"".equals(etOldPwd.getText().toString())) {
                        imgDelOldPwd.setVisibility(View.VISIBLE);
                        imgDelNewPwd.setVisibility(View.GONE);
                        imgDelAgainNewPwd.setVisibility(View.GONE);
                    } else {
                        imgDelOldPwd.setVisibility(View.GONE);
                    }
                    break;
                case R.id.etNewPwd:
                    if (hasFocus && !"".equals(etNewPwd.getText().toString())) {
                        imgDelOldPwd.setVisibility(View.GONE);
                        imgDelNewPwd.setVisibility(View.VISIBLE);
                        imgDelAgainNewPwd.setVisibility(View.GONE);
                    } else {
                        imgDelNewPwd.setVisibility(View.GONE);
                    }
                    break;
                case R.id.etAgainNewPwd:
                    if (hasFocus && !"".equals(etAgainNewPwd.getText().toString())) {
                        imgDelOldPwd.setVisibility(View.GONE);
                        imgDelNewPwd.setVisibility(View.GONE);
                        imgDelAgainNewPwd.setVisibility(View.VISIBLE);
                    } else {
                        imgDelAgainNewPwd.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked shows the characters and unchecked masks them; each branch then places the
            // cursor using the text length.
            switch (buttonView.getId()) {
                case R.id.cbOldPwd:
                    if (isChecked) {
                        etOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // The trimmed length never exceeds the text length, so the selection stays
                        // in range. Trailing spaces put the cursor before them: "ab  " gives
                        // position 2, not 4.
                        etOldPwd.setSelection(etOldPwd.getText().toString().trim().length());
                    } else {
                        etOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        etOldPwd.setSelection(etOldPwd.getText().toString().trim().length());
                    }
                    break;
                case R.id.cbNewPwd:
                    if (isChecked) {
                        etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        etNewPwd.setSelection(etNewPwd.getText().toString().trim().length());
                    } else {
                        etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        // This branch uses the untrimmed length, so the cursor goes past any
                        // trailing spaces.
                        etNewPwd.setSelection(etNewPwd.getText().toString().length());
                    }
                    break;
                case R.id.cbAgainPwd:
                    if (isChecked) {
                        etAgainNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        etAgainNewPwd.setSelection(etAgainNewPwd.getText().toString().trim().length());
                    } else {
                        etAgainNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        etAgainNewPwd.setSelection(etAgainNewPwd.getText().toString().trim().length());
                    }
                    break;
            }
        }
    };

    View.OnClickListener OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each clear icon empties its field, which fires the text watcher and therefore
            // disables complete.
            switch (v.getId()) {
                case R.id.imgDelOldPwd:
                    etOldPwd.setText("");
                    break;
                case R.id.imgDelNewPwd:
                    etNewPwd.setText("");
                    break;
                case R.id.imgDelAgainNewPwd:
                    etAgainNewPwd.setText("");
                    break;
                case R.id.tvComplete:
                    modifyPwd();
                    break;
            }
        }
    };

    /**
     * 修改密码
     */
    private void modifyPwd() {
        // Values are trimmed before comparing and sending, so " abc" and "abc" count as equal in
        // both checks below.
        mOldPwd = etOldPwd.getText().toString().trim();
        mNewPwd = etNewPwd.getText().toString().trim();
        mAgainNewPwd = etAgainNewPwd.getText().toString().trim();
        //判断当前密码和新密码是否相等
        if (mOldPwd.equals(mNewPwd)) {
            tvErrorMessage.setTextColor(getResources().getColor(R.color.Cff424f));
            tvErrorMessage.setText(getActivity().getString(R.string.password_not_the_same));
            return;
        }
        //判断密码和再次输入密码是否相等
        if (!mNewPwd.equals(mAgainNewPwd)) {
            tvErrorMessage.setTextColor(getResources().getColor(R.color.Cff424f));
            tvErrorMessage.setText(getActivity().getString(R.string.pwd_disaccord));
            return;
        }

        // With no gateway it returns silently, before the button is disabled, so the form stays
        // usable.
        if (ToolUtils.isEmpty(saveGateway)) return;

        // Disabled to block repeat submissions while the request runs; both callbacks turn it back
        // on.
        tvComplete.setEnabled(false);

        String accessToken = ToolUtils.getH100Token();
        // The current device record supplies the account name, sent as both user_name and
        // new_user_name so only the password changes. The same record object is updated after
        // success.
        HSDeviceBean deviceInfo = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
        String strAccount = deviceInfo.getUserName();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("action", "change_account");
        params.put("user_name", strAccount);
        params.put("password", mOldPwd);  //原密码
        params.put("new_user_name", strAccount);
        params.put("new_password", mNewPwd);

        // The same map is passed as parameters and also serialized as the JSON body.
        String bodyParams = new Gson().toJson(params);
        HSH100OKHttps.getInstance().post(getActivity(), saveGateway + "/rest/1.1/login", params, bodyParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                try {
                    // The response can arrive after the fragment is detached, when getActivity and
                    // getString could no longer be used; in that case it returns at once.
                    if(!isAdded()){
                        return;
                    }
                    int code1 = response.getInt("code");
                    response.getString("msg");
                    tvComplete.setEnabled(true);
                    if (code1 == 0) {
                        Toast.makeText(getActivity(),getString(R.string.modify_password_succeed),Toast.LENGTH_SHORT).show();
                        try {
                            // The new password is encrypted with AESEncryptor and the fixed seed,
                            // then saved on the device record. login decrypts it with the same
                            // seed to get the plain text back.
                            String encryptPwd = AESEncryptor.encrypt("Hikstor_H100_Password_Seed", mNewPwd);
                            deviceInfo.setPassword(encryptPwd);
                            HSDeviceInfo.updateDevice(deviceInfo);

                            //修改密码成功后自动重新登录一次
                            login(encryptPwd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The activity finishes whether or not the encrypt and store steps threw,
                        // because their exception is caught above. login's request is
                        // asynchronous, so its response is not awaited.
                        getActivity().finish();
                    } else if (code1 == -1103) {
                        // When remaining_time is positive, it is formatted into the chance string
                        // after the incorrect-password text; for example, 3 is passed as the
                        // format argument. Zero or below shows the same too-many-errors text as
                        // -1104.
                        int remaining_time = response.getInt("remaining_time");
                        if (remaining_time > 0) {
                            tvErrorMessage.setTextColor(getResources().getColor(R.color.Cff424f));
                            tvErrorMessage.setText(getActivity().getString(R.string.incorrect_password) +"，"+ getActivity().getString(R.string.chance,remaining_time));

                        } else {
                            tvErrorMessage.setTextColor(getResources().getColor(R.color.Cff424f));
                            tvErrorMessage.setText(getActivity().getString(R.string.password_error_too_munch));
                        }
                    } else if (code1 == -1104) {
                        tvErrorMessage.setTextColor(getResources().getColor(R.color.Cff424f));
                        tvErrorMessage.setText(getActivity().getString(R.string.password_error_too_munch));
                    } else if (code1 == -1105) {   //密码风险检测不通过
                        tvErrorMessage.setTextColor(getResources().getColor(R.color.Cff424f));
                        tvErrorMessage.setText(getActivity().getString(R.string.risk_password));
                    } else if (code1 == -1106) {   //新密码不能为弱密码
                        tvErrorMessage.setTextColor(getResources().getColor(R.color.Cff424f));
                        tvErrorMessage.setText(getActivity().getString(R.string.weak_password));
                    } else if (code1 == -1) {
                        tvErrorMessage.setTextColor(getResources().getColor(R.color.Cff424f));
                        tvErrorMessage.setText(getActivity().getString(R.string.modify_password_fail));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Transport or HTTP failures re-enable the button and pass the status code to
                // HSH100Util for the user-facing handling.
                tvComplete.setEnabled(true);
                HSH100Util.responseFailureProc(getActivity(), statusCode);
            }
        });
    }

    /**
     * Decrypts the stored password back to plain text and posts a login as user "admin" to the
     * same endpoint. On code 0 it saves the returned token under h100AccessToken in shared
     * preferences. It sends nothing when decryption fails or yields empty text, or when there is
     * no gateway.
     */
    private void login(String encryptPassword){
        Map<String, String> params = new HashMap<>();
        params.put("action", "login");
        params.put("user_name", "admin");

        // Stays null if decryption throws, which makes the empty check below return.
        String strPassword = null;
        try {
            strPassword = AESEncryptor.decrypt("Hikstor_H100_Password_Seed", encryptPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ToolUtils.isEmpty(strPassword)) return;

        params.put("password", strPassword);

        if (ToolUtils.isEmpty(saveGateway)) return;

        String bodyParams = new Gson().toJson(params);
        HSH100OKHttps.getInstance().post(getActivity(), saveGateway + "/rest/1.1/login", params,
                bodyParams, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject response) {

                        try {

                            // This callback uses the application context and no fragment views, so
                            // it does not need the isAdded guard even though the activity may
                            // already be finishing.
                            int code1 = response.getInt("code");

                            if (code1 == 0) { //成功
                                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "h100AccessToken",
                                        response.getString("access_token code"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }
                });
    }

}
