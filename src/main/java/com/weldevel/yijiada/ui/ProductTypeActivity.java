/*
 * Shows the product type management screen from activity_product_type with its title set; views
 * are bound through ButterKnife, and the click handler is registered for no view ids.
 */
package com.weldevel.yijiada.ui;

import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.BaseActivity;

/**
 * 商品类型管理
 */
public class ProductTypeActivity extends BaseActivity {

    @Override
    protected void processLogic() {
        setTopTitle("商品类型管理");
        ButterKnife.bind(this);
    }

    @OnClick({})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_type;
    }
}
