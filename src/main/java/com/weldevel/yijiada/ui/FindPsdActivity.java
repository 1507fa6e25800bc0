/*
 * Screen for setting a new password with an SMS code. The user enters a mobile number, asks the
 * presenter to send a code, then submits the code with the new password typed twice. All taps
 * reach one handler that dispatches by view id to sending the code, toggling either password
 * field's visibility, or validating and submitting the reset. The SendCodeContract.View callbacks
 * lock the code button, show a countdown and unlock it again. A boolean intent extra chooses the
 * title and success text, while validation and the request are the same in both cases.
 */
package com.weldevel.yijiada.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.utils.RegexUtils;
import com.weldevel.yijiada.library.utils.ToastUtils;
import com.weldevel.yijiada.library.widget.ClearEditText;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.presenter.SendCodePersenter;
import com.weldevel.yijiada.presenter.contract.SendCodeContract;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPsdActivity extends BaseActivity<SendCodeContract.Persenter>implements SendCodeContract.View {

    @BindView(R.id.user_username_email_phone)
    ClearEditText userUsernameEmailPhone;
    @BindView(R.id.user_verifica_code_phone)
    ClearEditText userVerificaCodePhone;
    @BindView(R.id.user_verifica_code_get_phone)
    TextView userVerificaCodeGetPhone;
    @BindView(R.id.user_password)
    ClearEditText userPassword;
    @BindView(R.id.user_psd_see_iv)
    ImageView userPsdSeeIv;
    @BindView(R.id.user_password_sure)
    ClearEditText userPasswordSure;
    @BindView(R.id.user_psd_sure_see_iv)
    ImageView userPsdSureSeeIv;

    /**
     * Read from the "find" extra and false when absent; true picks the first of each pair of title
     * and success texts below.
     */
    private boolean isFind;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_findpsd;
    }

    @Override
    protected void processLogic() {
        // Binds the annotated fields and click handler before anything else on this screen uses
        // them.
        ButterKnife.bind(this);
        isFind = getIntent().getBooleanExtra("find",false);

        setTopTitle(isFind?"找回密码":"修改密码");

    }

    @Override
    protected SendCodeContract.Persenter getPersenter() {
        return new SendCodePersenter();
    }


    /**
     * One handler serves four views; any other id matches no case and does nothing.
     */
    @OnClick({R.id.user_verifica_code_get_phone, R.id.user_psd_see_iv, R.id.user_psd_sure_see_iv, R.id.user_login_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_verifica_code_get_phone:
                sendCode();
                break;
            case R.id.user_psd_see_iv:
                setPsdSeeChange();
                break;
            case R.id.user_psd_sure_see_iv:
                setPsdSureSeeChange();
                break;
            case R.id.user_login_btn:
                restPsd();
                break;
        }
    }


    /**
     * The number is checked first, so an empty or malformed entry only shows a toast and no code
     * is requested.
     */
    private void sendCode() {
        String username = userUsernameEmailPhone.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }

        if (!RegexUtils.isMobileExact(username)) {
            showToast("手机号格式不正确");
            return;
        }


        mPersenter.sendCode(username, "", true);
    }


    /**
     * Validates in a fixed order and stops at the first failure with a toast: number present and a
     * valid mobile, code present, both passwords present, new password 6 to 20 long, then only
     * digits, letters or underscore, then both entries equal. For example "abc12" fails on length
     * before its characters are checked, and "abc-123" passes length but fails the pattern.
     */
    private void restPsd() {
        String username = userUsernameEmailPhone.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }

        if (!RegexUtils.isMobileExact(username)) {
            showToast("手机号格式不正确");
            return;
        }

        String code = userVerificaCodePhone.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入短信验证码");
            return;
        }

        String pwd = userPassword.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空");
            return;
        }
        String pwdSure = userPasswordSure.getText().toString();
        if (TextUtils.isEmpty(pwdSure)) {
            showToast("确认密码不能为空");
            return;
        }

        // Only the first password's length is checked; the confirmation is compared for equality
        // further down.
        if (pwd.length() < 6 || pwd.length() > 20) {
            showToast("请输入6-20位密码");
            return;
        }

        // The pattern is matched against pwd, and matches() requires the whole string to consist
        // of digits, ASCII letters or underscores.
        String usernameRegex = "^[0-9a-zA-Z_]{1,}$";
        Pattern patternUsername = Pattern.compile(usernameRegex);
        Matcher matcherUsername = patternUsername.matcher(pwd);

        if (!matcherUsername.matches()) {
            showToast("密码格式不正确(数字、字母或下划线)");
            return;
        }
        if (!pwd.equals(pwdSure)) {
            showToast("两次密码不一致");
            return;
        }


        // The phone number is sent as username together with the code and the new password; the
        // confirmation copy is not sent.
        Map<String, String> param = new HashMap<>();
        param.put("username", username);
        param.put("code", code);
        param.put("new_pwd", pwd);
        // bindToLifecycle ties the request to the activity's lifecycle, and RequestClient supplies
        // the scheduler transformer; on a result the success toast is shown and the screen closes.
        RequestClient.getApiInstance().resetpwd(param)
                .compose(this.bindToLifecycle())
                .compose(RequestClient.getNoDataExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean>() {
                    @Override
                    public void onResult(BaseResultBean result) {
                        showToast(isFind?"重置成功":"修改成功");
                        finish();
                    }
                });


    }

    /**
     * Both flags start true, so the first tap on either eye icon switches its field to hidden mode
     * and shows the closed icon.
     */
    private boolean psdCanSee = true;
    private boolean psdSureCanSee = true;

    private void setPsdSeeChange() {
        psdCanSee = !psdCanSee;
        if (psdCanSee) {
            //显示密码
            userPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //隐藏密码
            userPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor after the last character once the display mode changes; empty text is
        // skipped.
        String password_text = userPassword.getText().toString();
        if (!TextUtils.isEmpty(password_text)) {
            userPassword.setSelection(password_text.length());
        }

        userPsdSeeIv.setImageResource(psdCanSee ? R.drawable.user_psd_see_open : R.drawable.user_psd_see_close);
    }

    /**
     * Same toggle as setPsdSeeChange, applied to the confirmation field with its own flag and
     * icon.
     */
    private void setPsdSureSeeChange() {
        psdSureCanSee = !psdSureCanSee;
        if (psdSureCanSee) {
            //显示密码
            userPasswordSure.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //隐藏密码
            userPasswordSure.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String password_text = userPasswordSure.getText().toString();
        if (!TextUtils.isEmpty(password_text)) {
            userPasswordSure.setSelection(password_text.length());
        }

        userPsdSureSeeIv.setImageResource(psdSureCanSee ? R.drawable.user_psd_see_open : R.drawable.user_psd_see_close);
    }

    /**
     * Moves focus to the code field and disables the button; setting "(60)" here makes a count
     * show at once, before the first onTimeCountChange.
     */
    @Override
    public void onSendCodeBegin() {
        userVerificaCodePhone.requestFocus();
        userVerificaCodeGetPhone.setClickable(false);
        userVerificaCodeGetPhone.setSelected(true);
        userVerificaCodeGetPhone.setText("(60)获取");
    }

    @Override
    public void onSendFailed() {

    }

    @Override
    public void onTimeCountChange(Long time) {
        // Shows the remaining count inside the button text, e.g. 42 becomes "(42)" followed by the
        // button word.
        userVerificaCodeGetPhone.setText("(" + time + ")获取");
    }


    @Override
    public void onTimeComplete() {
        // Reverses onSendCodeBegin so another code can be requested, with a retry label.
        userVerificaCodeGetPhone.setSelected(false);
        userVerificaCodeGetPhone.setClickable(true);
        userVerificaCodeGetPhone.setText("重新获取");
    }
}
