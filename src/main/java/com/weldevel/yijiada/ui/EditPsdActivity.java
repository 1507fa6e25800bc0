/*
 * Change-password form that checks the old, new and repeated passwords locally, then sends the new
 * and old passwords to edit_pwd. Each check shows a toast and stops at its first failure, so only
 * one message appears per tap. The screen closes only when the request reaches onResult.
 */
package com.weldevel.yijiada.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.utils.ToastUtils;
import com.weldevel.yijiada.library.widget.ClearEditText;
import com.weldevel.yijiada.net.RequestClient;

import java.util.HashMap;
import java.util.Map;

public class EditPsdActivity extends BaseActivity {


    @BindView(R.id.spite_view)
    View spiteView;
    @BindView(R.id.top_view)
    FrameLayout topView;
    @BindView(R.id.old_psd)
    ClearEditText oldPsd;
    @BindView(R.id.new_psd)
    ClearEditText newPsd;
    @BindView(R.id.re_new_psd)
    ClearEditText reNewPsd;

    @Override
    protected int getLayoutId() {
        return R.layout.modify_password_activity;
    }

    @Override
    protected void processLogic() {
        ButterKnife.bind(this);
        setTopTitle("AIY找回密码");
    }


    @OnClick(R.id.user_login_btn)
    public void onViewClicked() {
        String password = oldPsd.getText().toString();
        String newpsd = newPsd.getText().toString();
        String repsd = reNewPsd.getText().toString();
        // Order of checks: empty fields first, then each length, then whether the two new entries
        // match.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newpsd)) {
            ToastUtils.showShort("请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(repsd)) {
            ToastUtils.showShort("请再次输入新密码");
            return;
        }
        // Lengths 6 to 20 inclusive pass; for example, 5 or 21 characters are rejected.
        if (password.length() < 6 || password.length() > 20) {
            showToast("请输入6-20位原密码");
            return;
        }
        if (newpsd.length() < 6 || newpsd.length() > 20) {
            showToast("请输入6-20位新密码");
            return;
        }
        if (repsd.length() < 6 || repsd.length() > 20) {
            showToast("请输入6-20位确认密码");
            return;
        }
        // Exact, case-sensitive comparison.
        if (!newpsd.equals(repsd)) {
            showToast("两次输入密码不一致");
            return;
        }
        // Only the new and old passwords are sent; the repeat is just for the match check above.
        Map<String, String> map = new HashMap<>();
        map.put("new_pwd", newpsd);
        map.put("old_pwd", password);
        RequestClient.getApiInstance().edit_pwd(map)
                .compose(bindToLifecycle())
                .compose(RequestClient.getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean>(this) {

                    @Override
                    public void onResult(BaseResultBean bean) {
                        finish();
                    }
                });
    }
}
