/*
 * Order confirmation screen for the Product passed in the "product" extra. initPage chooses type
 * "1" for the three listed category names, which need no address. Every other category becomes
 * type "2" and needs a delivery address. The address starts as the user's default, fetched through
 * address_list, and can be replaced by a pick read in onResume or returned to onActivityResult.
 * The first save press creates the order through order_add; later presses reuse it and only reopen
 * the pay dialog. pay sends the entered password with the order id, then reacts to the result
 * code.
 */
package com.weldevel.yijiada.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.Address;
import com.weldevel.yijiada.bean.Order;
import com.weldevel.yijiada.bean.Product;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.utils.GlideUtils;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.ui.ApplicationTest;
import com.weldevel.yijiada.util.YjdUtil;
import com.weldevel.yijiada.view.PayDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.product_image)
    ImageView product_image;

    @BindView(R.id.good_name)
    TextView good_name;

    @BindView(R.id.en_order_totalprice)
    TextView en_order_totalprice;

    @BindView(R.id.tv_pay_count)
    TextView tv_pay_count;//购买数量


    @BindView(R.id.good_price)
    TextView good_price;

    /**
     * Tapping ll_address opens the address list. one_address shows a chosen address, and
     * two_address is shown while none is set.
     */
    @BindView(R.id.ll_address)
    LinearLayout ll_address;

    @BindView(R.id.two_address)
    LinearLayout two_address;

    @BindView(R.id.one_address)
    LinearLayout one_address;

    @BindView(R.id.sh_user_name)
    TextView sh_user_name;

    @BindView(R.id.sh_user_phone)
    TextView sh_user_phone;

    @BindView(R.id.sh_user_addres)
    TextView sh_user_addres;

    @BindView(R.id.et_message)
    EditText et_message;

    /**
     * Read once from the intent in processLogic. initPage and the order request dereference it
     * without a null check.
     */
    private Product product;
    /**
     * Must be non-null before a type "2" order can be created.
     */
    private Address address;
    private PayDialog payDialog;
    /**
     * Either "1" or "2", set in initPage and sent as the order's type field.
     */
    private String type;
    /**
     * Set after order_add succeeds. Afterwards the save button only reopens the pay dialog, so
     * repeat taps never create a second order.
     */
    private Order order;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    /**
     * The shown address drops every comma from getAddress and appends getContent. For example,
     * "Prov,City,Dist" with "No. 5" displays as "ProvCityDistNo. 5".
     */
    private void initAddress() {
        one_address.setVisibility(View.VISIBLE);
        two_address.setVisibility(View.GONE);
        sh_user_name.setText(address.getName());
        sh_user_phone.setText(address.getTel());
        sh_user_addres.setText(address.getAddress().replace(",", "") + address.getContent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The picked address is taken once and then cleared on ApplicationTest. Later resumes keep
        // the current address instead of applying the same pick again.
        Address picked = ApplicationTest.getInstance().getAddress();
        if (picked != null) {
            address = picked;
            initAddress();
            ApplicationTest.getInstance().setAddress(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // A result without data leaves the current address unchanged.
        if (data != null) {
            address = (Address) data.getSerializableExtra("address");
            initAddress();
        }
    }

    @Override
    protected void processLogic() {
        ButterKnife.bind(this);
        setTopTitle("确认订单");
        product = (Product) getIntent().getSerializableExtra("product");
        initPage();
    }

    private void initPage() {
        // These three category names make the order type "1" and hide the address section. Every
        // other category becomes type "2", shows the address section and starts with the
        // no-address placeholder.
        if ("心理健康".equals(product.getType_name()) || "健康餐饮".equals(product.getType_name()) || "社区疗养".equals(product.getType_name())) {
            type = "1";
            ll_address.setVisibility(View.GONE);
        } else {
            type = "2";
            ll_address.setVisibility(View.VISIBLE);
            one_address.setVisibility(View.GONE);
            two_address.setVisibility(View.VISIBLE);
        }
        GlideUtils.loadImage(product_image, product.getImgurl());
        good_name.setText(product.getName());
        tv_pay_count.setText(product.getBuycount());
        good_price.setText("￥" + product.getPrice());
        // The total is price times quantity, with both strings parsed as doubles. For example,
        // "12.5" × "2" gives 25.0, which is formatted by transferMoney.
        en_order_totalprice.setText("￥" + YjdUtil.transferMoney(Double.valueOf(product.getPrice()) * Double.valueOf(product.getBuycount())));
        getList();
    }

    /**
     * 查询默认地址
     */
    private void getList() {
        HashMap<String, String> map = new HashMap<>();
        // defaultflag "1" asks only for the default address. The request runs for both order
        // types, so a type "1" order can still set address, although that value is never sent.
        map.put("defaultflag", "1");
        RequestClient.getApiInstance().address_list(map)
                .compose(this.<BaseResultBean<ResultListBean<Address>>>bindToLifecycle())
                .compose(RequestClient.<BaseResultBean<ResultListBean<Address>>>getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<ResultListBean<Address>>>(this) {
                    @Override
                    public void onResult(BaseResultBean<ResultListBean<Address>> data) {
                        if (data.getCode() == 1) {
                            // Only the first returned entry is used. An empty list leaves the
                            // placeholder showing.
                            if (data.getData().getList().size() > 0) {
                                address = data.getData().getList().get(0);
                                initAddress();
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.save, R.id.ll_address})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                if (order == null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", type);//1是门店 2物流
                    // Only type "2" orders carry buyer details, using the same comma-stripped
                    // address string that is displayed.
                    if ("2".equals(type)) {
                        if (address == null) {
                            showToast("请选择收货地址");
                            return;
                        }
                        String name = address.getName();
                        String tel = address.getTel();
                        String address1 = address.getAddress().replace(",", "") + address.getContent();
                        map.put("buyer_name", name);
                        map.put("buyer_phone", tel);
                        map.put("buyer_address", address1);
                    }
                    map.put("shop_id", String.valueOf(product.getShop_id()));
                    map.put("shop_name", product.getShop_name());
                    map.put("product_id", String.valueOf(product.getId()));
                    map.put("product_name", product.getName());
                    // A null or empty image URL is sent as "", so the product_image key is always
                    // present.
                    if (TextUtils.isEmpty(product.getImgurl())) {
                        map.put("product_image", "");
                    } else {
                        map.put("product_image", product.getImgurl());
                    }
                    map.put("product_price", product.getPrice());
                    map.put("count", product.getBuycount());
                    map.put("message", et_message.getText().toString().trim());
                    RequestClient.getApiInstance().order_add(map)
                            .compose(this.<BaseResultBean<Order>>bindToLifecycle())
                            .compose(RequestClient.<BaseResultBean<Order>>getExceptionScheduler())
                            .subscribe(new BaseObserver<BaseResultBean<Order>>(this) {
                                @Override
                                public void onResult(BaseResultBean<Order> data) {
                                    if (data.getCode() == 1) {
                                        order = data.getData();
                                        showPayDialog();
                                    } else {
                                        // On failure order stays null, so the next tap tries to
                                        // create the order again.
                                        showToast(data.getMsg());
                                    }
                                }
                            });
                } else {
                    showPayDialog();
                }
                break;
            case R.id.ll_address:
                // The list is started without a request code, so the choice reaches this screen
                // through the ApplicationTest holder read in onResume.
                Intent intent = new Intent(this, AddressListActivity.class);
                intent.putExtra("select", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * One PayDialog is created and reused. Its listener is set again on every show, and each
     * listener pays with the password currently entered in the dialog.
     */
    private void showPayDialog() {
        if (payDialog == null) {
            payDialog = new PayDialog(this);
        }
        payDialog.setButtonListener(new PayDialog.OnButtonListener() {
            @Override
            public void onRightButtonClick(PayDialog dialog) {
                // The dialog is cancelled before the request goes out, and the password is read
                // from it afterwards.
                dialog.cancel();
                pay(dialog.getPassword());
            }
        });
        payDialog.show();
    }


    /**
     * 支付
     */
    private void pay(String pwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pwd", pwd);
        // Requires order to be set, which showPayDialog only triggers after order_add succeeded.
        map.put("id", String.valueOf(order.getId()));
        RequestClient.getApiInstance().order_pay(map)
                .compose(this.<BaseResultBean<String>>bindToLifecycle())
                .compose(RequestClient.<BaseResultBean<String>>getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<String>>(this) {
                    @Override
                    public void onResult(BaseResultBean<String> data) {
                        // Code 1 closes the screen after 500 ms. Code 4 opens RechargeActivity
                        // after 500 ms but leaves this screen open, so the same order can be paid
                        // later. Any other code only shows the server message.
                        if (data.getCode() == 1) {
                            showToast(data.getMsg());
                            top_title.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ConfirmOrderActivity.this.finish();
                                }
                            }, 500);
                        } else if (data.getCode() == 4) {//余额不足
                            showToast(data.getMsg());
                            top_title.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(ConfirmOrderActivity.this, RechargeActivity.class);
                                    startActivity(intent);
                                }
                            }, 500);
                        } else {
                            showToast(data.getMsg());
                        }
                    }
                });
    }
}
