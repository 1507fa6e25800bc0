/*
 * Shows the account balance (feeaccount) and links to record lists, recharge and cash-out.
 * processLogic sets the title, binds the views and decides whether the shop row is visible.
 * onResume reloads the balance every time the screen comes to the front, so returning from
 * recharge or cash-out shows a fresh figure. onViewClicked either opens a list fragment inside
 * ContainerActivity with a keytype string or starts another activity. The cash-out button passes
 * along the balance that getData loaded last.
 */
package com.weldevel.yijiada.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.UserAccount;
import com.weldevel.yijiada.fragment.CashListFragment;
import com.weldevel.yijiada.fragment.PayListFragment;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.base.ContainerActivity;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class MyAccountActivity extends BaseActivity {

    @BindView(R.id.ll_recharge_record)
    LinearLayout ll_recharge_record;
    @BindView(R.id.ll_buy_record)
    LinearLayout ll_buy_record;
    @BindView(R.id.ll_cash_record)
    LinearLayout ll_cash_record;
    @BindView(R.id.tv_feeaccount)
    TextView tv_feeaccount;
    @BindView(R.id.ll_shop)
    LinearLayout ll_shop;
    /**
     * Set from getData's response. The bt_2 branch reads its feeaccount when it starts
     * CashAddActivity.
     */
    private UserAccount userAccount;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void processLogic() {
        setTopTitle("我的健康币");
        ButterKnife.bind(this);

        // The shop row is shown only when the id is non-empty and parses to a value above zero.
        // For example, "12" shows it, while "0" or an empty id hides it.
        String shopId = Utils.getShopId();
        if (!TextUtils.isEmpty(shopId)&&Integer.valueOf(shopId)>0){
            ll_shop.setVisibility(View.VISIBLE);
        } else {
            ll_shop.setVisibility(View.GONE);
        }
    }

    /**
     * Reloading here rather than in processLogic refreshes the balance after the user returns from
     * screens that can change it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @OnClick({R.id.ll_recharge_record, R.id.ll_buy_record, R.id.ll_cash_record,  R.id.ll_shop_record,R.id.bt_1, R.id.bt_2})
    public void onViewClicked(View view) {
        // Only the bt_1 and bt_2 branches use this intent. The record rows go through
        // ContainerActivity instead.
        Intent intent = new Intent();
        switch (view.getId()) {
            // keytype "1", "2" and "4" open PayListFragment, and "3" opens CashListFragment. Each
            // value is passed as a string in a fresh bundle.
            case R.id.ll_recharge_record:
                Bundle bundle1 = new Bundle();
                bundle1.putString("keytype","1");
                ContainerActivity.startContainerActivity(this, PayListFragment.class.getCanonicalName(),bundle1);
                break;
            case R.id.ll_buy_record:
                Bundle bundle2 = new Bundle();
                bundle2.putString("keytype","2");
                ContainerActivity.startContainerActivity(this, PayListFragment.class.getCanonicalName(),bundle2);
                break;
            case R.id.ll_cash_record:
                Bundle bundle3 = new Bundle();
                bundle3.putString("keytype","3");
                ContainerActivity.startContainerActivity(this, CashListFragment.class.getCanonicalName(),bundle3);
                break;
                case R.id.ll_shop_record:
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("keytype","4");
                    ContainerActivity.startContainerActivity(this, PayListFragment.class.getCanonicalName(),bundle4);
                    break;
            case R.id.bt_1:
                intent.setClass(this, RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_2:
                intent.setClass(this, CashAddActivity.class);
                intent.putExtra("fee",userAccount.getFeeaccount());
                startActivity(intent);
                break;
        }
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // Sends an empty parameter map. bindToLifecycle ends the subscription with the activity's
        // lifecycle, so a late response is not handled after the screen is gone. The observer is
        // given view-style loading and error modes.
        RequestClient.getApiInstance().user_account(map).compose(this.<BaseResultBean<UserAccount>>bindToLifecycle()).compose(RequestClient.<BaseResultBean<UserAccount>>getExceptionScheduler()).subscribe(new BaseObserver<BaseResultBean<UserAccount>>(this, BaseObserver.LOADING_TYPE.VIEW_LOADING, BaseObserver.ERROR_TYPE.VIEW_ERROR) {
            @Override
            public void onResult(BaseResultBean<UserAccount> bean) {
                // Keeps the whole account so the cash-out button can pass its balance later. The
                // text view shows feeaccount exactly as returned, with no formatting.
                userAccount = bean.getData();
                Log.e("MyAccount", "onResult: "+userAccount.toString() );
                tv_feeaccount.setText(userAccount.getFeeaccount());
            }
        });
    }
}
