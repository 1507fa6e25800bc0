/*
 * Offers a choice between admin and guest login for the W100 and opens HSWDeviceUserLoginActivity
 * with the chosen role in the "user" extra. This activity stays on the back stack, so Back from
 * the login screen returns here. The right top-bar action leaves the flow for the main screen
 * instead.
 */
package com.jalvora.histor.ui.activities.w100new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Handles clicks for both role rows itself instead of using separate listeners.
 */
public class HSWDeviceSelectUserLoginActivity extends HSHDeviceGuideBaseActivity implements View.OnClickListener {

    private LinearLayout llAdmin;
    private LinearLayout llGuest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w100_select_user_login);

        setCenterTitle(getString(R.string.connect_w100));

        initView();
        initData();
    }

    private void initView() {
        llAdmin = (LinearLayout) findViewById(R.id.ll_admin);
        llGuest = (LinearLayout) findViewById(R.id.ll_guest);
        // The activity is the listener for exactly these two rows, so onClick only ever sees their
        // ids.
        llAdmin.setOnClickListener(this);
        llGuest.setOnClickListener(this);
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {
        // NEW_TASK with CLEAR_TASK removes this setup flow from the task before the main screen is
        // shown.
        Intent in = new Intent(HSWDeviceSelectUserLoginActivity.this, HSMainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
        finish();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays null only for a view id other than the two rows, in which case the extra is sent
        // as null.
        String userRole = null;
        switch (id) {
            case R.id.ll_admin:
                userRole = "admin";
                break;
            // Ids from an Android library module are not final constants and would not compile as
            // switch cases, so this relies on R being the app module's own.
            case R.id
                    .ll_guest:
                userRole = "guest";
                break;
        }
        Intent intent = new Intent(HSWDeviceSelectUserLoginActivity.this, HSWDeviceUserLoginActivity.class);
        // The login screen reads "user" to tell whether "admin" or "guest" was chosen.
        intent.putExtra("user", userRole);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Zero progress on the base class's bottom progress display for this step.
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call so analytics counts the time spent on this
        // screen.
        MobclickAgent.onPause(this);
    }
}
