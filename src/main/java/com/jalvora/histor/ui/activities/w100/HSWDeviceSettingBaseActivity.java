/*
 * Fixes the start-up order for W100 settings screens. onCreate sets the subclass's layout and then
 * runs initBaseActivity, so subclasses can find their views right after super.onCreate. setTitle
 * mirrors the title into the top bar, showing null as empty, and the left button calls
 * setBackBtnClick.
 */
package com.jalvora.histor.ui.activities.w100;

import android.os.Bundle;

import com.jalvora.histor.ui.core.base.BaseActivity;

/**
 * Base of the W100 settings screens: sets the subclass's layout (which includes the top bar),
 * shows the title in the top bar, and hands the back button to setBackBtnClick.
 */
public abstract class HSWDeviceSettingBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initBaseActivity();
    }

    protected abstract int getContentView();

    protected abstract void setBackBtnClick();

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setCenterTitle(title == null ? "" : title.toString());
    }

    @Override
    public void onTopBarClickLeft() {
        setBackBtnClick();
    }
}
