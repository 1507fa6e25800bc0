/*
 * Displays a disk's SMART information in a list, taken from the data held by the HSApplication
 * singleton when the screen is created. initView must run before initData, which attaches the
 * adapter to the ListView that initView finds.
 */
package com.jalvora.histor.ui.activities.h100;

import android.os.Bundle;
import android.widget.ListView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSSmartInfo;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.adapters.h100.HSH100SmartInfoAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class HSH100SmartInfoActivity extends BaseActivity {


    private ListView lv_smart_info;
    private HSH100SmartInfoAdapter hsh100SmartInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h100_smart_info);

        initBaseActivity();
        setCenterTitle(getString(R.string.disk_smart_info));

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The top-bar left button closes the screen; the other top-bar buttons do nothing.
     */
    @Override
    public void onTopBarClickLeft() {
        finish();
    }


    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    private void initView() {
        lv_smart_info = (ListView) findViewById(R.id.lv_smart_info);
    }

    private void initData() {

        // The info is fetched once here, and nothing in this activity reloads it while the screen
        // is open.
        HSSmartInfo hsSmartInfo = HSApplication.getInstance().getHsSmartInfo();

        hsh100SmartInfoAdapter = new HSH100SmartInfoAdapter(this, hsSmartInfo);

        lv_smart_info.setAdapter(hsh100SmartInfoAdapter);

    }

}
