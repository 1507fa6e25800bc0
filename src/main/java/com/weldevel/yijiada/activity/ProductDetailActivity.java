/*
 * Loads one product by the "id" extra and shows its image banner, name, price, sales count and
 * description. processLogic sizes the banner and starts the request. A response with code 1 stores
 * the product and fills the views through initProduct. Until then product stays null and
 * onViewClicked ignores taps, so the shop and buy buttons do nothing before the load or after any
 * other code.
 */
package com.weldevel.yijiada.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.BaseConfig;
import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.Product;
import com.weldevel.yijiada.bean.ShopImg;
import com.weldevel.yijiada.fragment.ProductListFragment;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.base.ContainerActivity;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.util.GlideImageLoader;
import com.uuzuche.lib_zxing.DisplayUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity {
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.detail_name)
    TextView detail_name;

    @BindView(R.id.detail_price)
    TextView detail_price;
    @BindView(R.id.pay_count)
    TextView pay_count;
    @BindView(R.id.content)
    TextView content;

    @BindView(R.id.detail_shop)
    LinearLayout detail_shop;

    /**
     * Null until a code-1 response arrives. Both click branches need it.
     */
    private Product product;

    private String id;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void processLogic() {
        ButterKnife.bind(this);
        setTopTitle("商品详情");
        id = getIntent().getStringExtra("id");

        // Height is set to the screen width in pixels, so the banner is as tall as the screen is
        // wide.
        banner.getLayoutParams().height = DisplayUtil.screenWidthPx;

        // bindToLifecycle ties the request to the activity's lifecycle. This observer is built
        // with no loading or error type arguments.
        RequestClient.getApiInstance().product_get(id).compose(this.<BaseResultBean<Product>>bindToLifecycle()).compose(RequestClient.<BaseResultBean<Product>>getNoDataExceptionScheduler()).subscribe(new BaseObserver<BaseResultBean<Product>>() {
            @Override
            public void onResult(BaseResultBean<Product> bean) {
                // Any other code leaves product null and the page unfilled.
                if (bean.getCode() == 1) {
                    product = bean.getData();
                    initProduct();
                }
            }
        });
    }

    private void initProduct() {
        List<String> images = new ArrayList<>();
        // Each stored path is joined to BaseConfig.root_url by plain string concatenation, with no
        // separator added.
        for (int i=0;i<product.getProduct_img().size();i++){
            images.add(BaseConfig.root_url + product.getProduct_img().get(i).getImgurl());
        }
        // The click listener is empty, so tapping a slide does nothing.
        banner.setImages(images).setImageLoader(new GlideImageLoader()).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        }).start();

        detail_name.setText(product.getName());
        detail_price.setText(product.getPrice());
        // Converted to a String because setText(int) would look up a string resource id instead of
        // showing the number.
        pay_count.setText(String.valueOf(product.getPaycount()));
        content.setText(product.getContent());
    }

    @OnClick({R.id.detail_shop, R.id.buy_now})
    public void onViewClicked(View view) {
        if (product == null) return;
        switch (view.getId()) {
            case R.id.detail_shop:
                Bundle bundle = new Bundle();
                // Passes keytype "3" and the product's shop id, both as strings, to
                // ProductListFragment.
                bundle.putString("keytype","3");
                bundle.putString("shop_id",String.valueOf(product.getShop_id()));
                ContainerActivity.startContainerActivity(this, ProductListFragment.class.getCanonicalName(),bundle);
                break;
            case R.id.buy_now:
                Intent intent = new Intent(this,ProductBuyActivity.class);
                intent.putExtra("product",product);
                startActivity(intent);
                break;
        }
    }
}
