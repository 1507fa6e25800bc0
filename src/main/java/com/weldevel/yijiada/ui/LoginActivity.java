/*
 * Login screen: it reads the account and password fields, passes them to the presenter, and routes
 * the result. The presenter answers through onLoginSuccess or onLoginFailed. On success the code
 * either stores the token and user id and opens the main screen, or, if the user has not picked
 * interests yet, opens the interest screen with the login data. Registration, password recovery
 * and the interest screen are all started with request code 200. Any screen started from here that
 * finishes with result code 400 and a "bean" extra re-enters the success path.
 */
package com.weldevel.yijiada.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.LoginBean;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.utils.ToastUtils;
import com.weldevel.yijiada.library.widget.ClearEditText;
import com.weldevel.yijiada.presenter.LoginPresenter;
import com.weldevel.yijiada.presenter.contract.LoginContract;
import com.weldevel.yijiada.util.Utils;

/**
 * <pre>
 *     desc   : 登录界面
 * </pre>
 */
public class LoginActivity extends BaseActivity<LoginContract.Persenter> implements LoginContract.View{


    @BindView(R.id.user_login_username_email_phone)
    ClearEditText userLoginUsernameEmailPhone;
    @BindView(R.id.user_login_password_phone)
    ClearEditText userLoginPasswordPhone;
    @BindView(R.id.user_login_btn)
    TextView userLoginBtn;
    @BindView(R.id.user_register)
    TextView userRegister;
    @BindView(R.id.find_psd)
    TextView findPsd;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected LoginContract.Persenter getPersenter() {
        return new LoginPresenter();
    }

    @Override
    protected void processLogic() {
        // This attaches the field bindings and the click handler. The view fields stay null until
        // this runs, so no code may read them earlier.
        ButterKnife.bind(this);
    }

    @Override
    protected void addActivity() {

    }

    @OnClick({R.id.user_login_btn, R.id.user_register,R.id.find_psd})
    public void onViewClicked(View view) {
        Intent intent=new Intent();
        // The intent is created for every click but filled only in the two navigation branches;
        // the login button ignores it.
        switch (view.getId()) {
            case R.id.user_login_btn:
                loginByCount();
                break;
            case R.id.user_register:
                intent.setClass(LoginActivity.this,RegisterActivity.class);
                startActivityForResult(intent,200);
                break;
            case R.id.find_psd:
                intent.setClass(LoginActivity.this,FindPsdActivity.class);
                startActivityForResult(intent,200);
                break;
        }
    }

    /**
     * Both values are trimmed, so leading and trailing spaces never reach the presenter. Neither
     * value is checked for emptiness here, so blank input arrives as an empty string.
     */
    private void loginByCount() {
        String username = userLoginUsernameEmailPhone.getText().toString().trim();
        String password = userLoginPasswordPhone.getText().toString().trim();
        mPersenter.loginByCount(username,password);
    }



    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        // A hasattend value of exactly 1 goes straight to the main screen. Any other value,
        // including 0, goes through interest selection first.
        if (loginBean.getHasattend() == 1) {
            jumpToMain(loginBean);
        }else{
            Intent intent=new Intent();
            intent.setClass(LoginActivity.this,UserChoseInterestActivity.class);
            intent.putExtra("loginbean",loginBean);
            startActivityForResult(intent,200);
        }
    }

    @Override
    public void onLoginFailed(String msg) {
        ToastUtils.showShort(msg);
    }


    private void jumpToMain(LoginBean loginBean) {
        Utils.setToken(loginBean.getToken());
        Utils.setUID(loginBean.getUid());
        //设置别名
        JPushInterface.setAlias(ApplicationTest.context,1,loginBean.getUid());
        Intent intent=new Intent();
        intent.setClass(LoginActivity.this,MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so pressing back on the main screen does not return
        // here.
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted; only result code 400 counts as a completed login. The
        // super call runs in every case.
        if(resultCode==400){
            LoginBean loginBean= data.getParcelableExtra("bean");
            onLoginSuccess(loginBean);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
