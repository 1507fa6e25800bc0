/*
 * Withdrawal form that checks the requested amount against the balance passed in the "fee" extra.
 * It then requires each bank field in turn: bank name, account holder, card number and branch.
 * Only after all checks pass does it post everything through cash_add. The first failing check
 * shows its own toast and stops. A response code of 1 closes the screen after half a second.
 */
package com.weldevel.yijiada.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.net.RequestClient;

import java.util.HashMap;

public class CashAddActivity extends BaseActivity {

    @BindView(R.id.et_applyfee)
    EditText et_applyfee;

    @BindView(R.id.et_bankname)
    EditText et_bankname;

    @BindView(R.id.et_bankuser)
    EditText et_bankuser;

    @BindView(R.id.et_bankcard)
    EditText et_bankcard;

    @BindView(R.id.et_bankaddress)
    EditText et_bankaddress;

    /**
     * Balance text from the launching intent, read in processLogic and parsed only when saving.
     */
    private String fee;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_add;
    }

    @Override
    protected void processLogic() {
        ButterKnife.bind(this);
        fee = getIntent().getStringExtra("fee");
        setTopTitle("提现","保存",new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });
    }

    private void saveData() {
        HashMap<String, String> map = new HashMap<>();
        String applyfee = et_applyfee.getText().toString().trim();
        // An empty amount is caught here, before any parsing.
        if (TextUtils.isEmpty(applyfee)) {
            showToast("请输入提现金额");
            return;
        }
        // Both strings must parse as numbers, or the amount is rejected. The strict less-than lets
        // the whole balance be withdrawn: fee "100" with applyfee "100" passes.
        try {
            if (Double.valueOf(fee) < Double.valueOf(applyfee)) {
                showToast("余额不足");
                return;
            }
        } catch (NumberFormatException e) {
            showToast("请输入提现金额");
            return;
        }
        // The bank fields are checked in this order, and only the first empty one is reported.
        String bankname = et_bankname.getText().toString().trim();
        if (TextUtils.isEmpty(bankname)) {
            showToast("请输入银行名称");
            return;
        }
        String bankuser = et_bankuser.getText().toString().trim();
        if (TextUtils.isEmpty(bankuser)) {
            showToast("请输入户主名称");
            return;
        }

        String bankcard = et_bankcard.getText().toString().trim();
        if (TextUtils.isEmpty(bankcard)) {
            showToast("请输入银行卡号");
            return;
        }
        String bankaddress = et_bankaddress.getText().toString().trim();
        if (TextUtils.isEmpty(bankaddress)) {
            showToast("请输入开户行");
            return;
        }
        // The request map is filled only after every field has passed, so a failed check never
        // sends a partial form.
        map.put("bankuser",bankuser);
        map.put("bankname",bankname);
        map.put("bankcard",bankcard);
        map.put("bankaddress",bankaddress);
        map.put("applyfee", applyfee);

        RequestClient.getApiInstance().cash_add(map)
                .compose(this.<BaseResultBean>bindToLifecycle())
                .compose(RequestClient.<BaseResultBean>getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean>(this) {
                    @Override
                    public void onResult(BaseResultBean data) {
                        // Only code 1 counts as saved. Any other code keeps the form open with its
                        // input intact.
                        if (data.getCode() == 1) {
                            showToast("保存成功");
                            // The finish is posted 500 ms later through top_title's handler, which
                            // leaves the success toast on screen as the page closes.
                            top_title.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CashAddActivity.this.finish();
                                }
                            }, 500);
                        } else {
                            showToast("保存失败");
                        }
                    }
                });
    }

    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
