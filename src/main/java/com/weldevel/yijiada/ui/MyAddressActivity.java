/*
 * Address screen showing only its layout, with no logic of its own.
 */
package com.weldevel.yijiada.ui;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.BaseActivity;

public class MyAddressActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_address;
    }

    @Override
    protected void processLogic() {

    }
}
