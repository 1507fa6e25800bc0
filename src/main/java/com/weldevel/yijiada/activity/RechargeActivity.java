/*
 * Recharge screen. It takes a count typed by the user, creates a payment order through payadd, and
 * hands the order's app pay request to UnifyPayPlugin. When the screen resumes after the payment
 * app, it queries the order status once by merOrderId. It then shows a success or failure toast
 * and closes after 500 ms. The UnifyPayListener callback only logs, so the result shown to the
 * user comes from the query alone.
 */
package com.weldevel.yijiada.activity;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.PayBean;
import com.weldevel.yijiada.bean.PayQuery;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.widget.ClearEditText;
import com.weldevel.yijiada.net.RequestClient;
import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.jalvora.histor.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

//充值
public class RechargeActivity extends BaseActivity implements UnifyPayListener {

    @BindView(R.id.modify_nick_name)
    ClearEditText modifyNickName;
    @BindView(R.id.modify_nick_name_save)
    TextView modify_nick_name_save;

    /**
     * The typed count, sent as keyid with keytype "1".
     */
    private String keyid;
    /**
     * Order returned by payadd; its merOrderId is needed by payQuery.
     */
    private PayBean payBean;
    /**
     * Set once a pay request is sent and cleared in onResume, so each request triggers at most one
     * status query.
     */
    private boolean isCheck;

    @Override
    protected void processLogic() {
        ButterKnife.bind(this);
        setTopTitle("充值");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @OnClick(R.id.modify_nick_name_save)

    public void onClick() {

        // Only empty input is rejected; any other text goes to the server as entered.
        keyid = modifyNickName.getText().toString();
        if (TextUtils.isEmpty(keyid)) {
            showToast("请输入充值个数");
            return;
        }

        getData();
    }

    private void getData() {

        Map<String, String> map = new HashMap<>();
        map.put("keyid", keyid);
        map.put("keytype", "1");


        RequestClient.getApiInstance()
                .payadd(map)
                .compose(this.<BaseResultBean<PayBean>>bindToLifecycle())
                .compose(RequestClient.<BaseResultBean<PayBean>>getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<PayBean>>(this, BaseObserver.LOADING_TYPE.VIEW_LOADING, BaseObserver.ERROR_TYPE.VIEW_ERROR) {
                    @Override
                    public void onResult(BaseResultBean<PayBean> payBeanBaseResultBean) {

                        payBean = payBeanBaseResultBean.getData();

                        // The order's app pay request is serialised to JSON and passed on as the
                        // plugin's payData.
                        payAliPay(payBean.getAppPayRequest().toJson());
                    }
                });

    }


    /**
     * 查询支付结果
     */
    private void payQuery() {
        Map<String, String> map = new HashMap<>();
        map.put("merOrderId", payBean.getMerOrderId());
        RequestClient.getApiInstance()
                .pay_query(map)
                .compose(this.<BaseResultBean<PayQuery>>bindToLifecycle())
                .compose(RequestClient.<BaseResultBean<PayQuery>>getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<PayQuery>>(this, BaseObserver.LOADING_TYPE.VIEW_LOADING, BaseObserver.ERROR_TYPE.VIEW_ERROR) {
                    @Override
                    public void onResult(final BaseResultBean<PayQuery> payQueryBaseResultBean) {

                        // Only the exact status "TRADE_SUCCESS" counts as paid; any other status
                        // shows failure, and either way the screen closes.
                        if ("TRADE_SUCCESS".equals(payQueryBaseResultBean.getData().getStatus())) {
                            ToastUtil.showShortToast("支付成功");
                        } else {
                            ToastUtil.showShortToast("支付失败");
                        }
                        modifyNickName.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);

                    }
                });

    }

    private void payAliPay(String payData) {
        UnifyPayRequest msg = new UnifyPayRequest();
        msg.payChannel = "02";//支付渠道选择
        msg.payData = payData;
        UnifyPayPlugin.getInstance(this).sendPayRequest(msg);
        isCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the payment app triggers onResume; clearing isCheck before querying stops
        // later resumes from repeating the query.
        if (payBean != null && isCheck) {
            isCheck = false;
            payQuery();
        }
    }

    @Override
    public void onResult(String resultCode, String resultInfo) {
        final String TAG = "MyAccountActivity";
        Log.i(TAG, "onResult resultCode=" + resultCode + ", resultInfo="
                + resultInfo);
    }

}
