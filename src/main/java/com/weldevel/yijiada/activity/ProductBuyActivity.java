/*
 * Shows a product passed in the "product" extra and lets the user pick a quantity of at least 1.
 * Confirming writes the quantity into the product, opens ConfirmOrderActivity with it and
 * finishes, so back does not return here.
 */
package com.weldevel.yijiada.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.Product;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.utils.GlideUtils;

public class ProductBuyActivity extends BaseActivity {

    @BindView(R.id.top)
    View top;

    @BindView(R.id.product_image)
    ImageView product_image;
    @BindView(R.id.good_name)
    TextView good_name;
    @BindView(R.id.tv_pay_count)
    TextView tv_pay_count;
    @BindView(R.id.good_price)
    TextView good_price;

    @BindView(R.id.number)
    TextView number;

    /**
     * Read from the intent in processLogic. Both initPage and the confirm branch rely on it.
     */
    private Product product;

    /**
     * The quantity shown in number. add raises it and reduce lowers it, but never below 1.
     */
    private int mCurrentNumber = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_buy;
    }

    @Override
    protected void processLogic() {

        ButterKnife.bind(this);

        product = (Product) getIntent().getSerializableExtra("product");

        initPage();

    }

    private void initPage(){
        GlideUtils.loadImage(product_image,product.getImgurl());
        good_name.setText(product.getName());
        tv_pay_count.setText(String.valueOf(product.getPaycount()));
        good_price.setText("￥"+product.getPrice());
    }

    @OnClick({R.id.top, R.id.reduce, R.id.add, R.id.modify_nick_name_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top:
                finish();
                break;
            case R.id.modify_nick_name_save:
                // The quantity comes from the number view's text, not from mCurrentNumber, and is
                // stored as a string.
                product.setBuycount(number.getText().toString());
                Intent intent = new Intent(this,ConfirmOrderActivity.class);
                intent.putExtra("product",product);
                startActivity(intent);
                finish();
                break;
            case R.id.add:
                mCurrentNumber ++;
                number.setText(String.valueOf(mCurrentNumber));
                break;
            case R.id.reduce:
                // At 1, reduce leaves the value at 1 and just rewrites "1". At 3, it becomes 2.
                if(mCurrentNumber > 1)
                    mCurrentNumber --;
                number.setText(String.valueOf(mCurrentNumber));
                break;
            default:
                break;
        }
    }
}
