/*
 * Final screen of the setup guide, reporting that configuration succeeded; resume reports
 * analytics and sets bottom progress to step 5. The start button opens the main activity in a
 * fresh task, with the extra "is_from_login" set to true.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.umeng.analytics.MobclickAgent;

public class HSH100ConnectSuccessActivity extends HSHDeviceGuideBaseActivity {
    private Button btnStart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h100_connect_success);
        setCenterTitle(getString(R.string.h100_configure_success));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        setBottomProgress(5);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView(){
        btnStart = findViewById(R.id.btn_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HSH100ConnectSuccessActivity.this, HSMainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity already in the task,
                // the guide screens included, so pressing back from the main screen does not
                // return into the guide.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("is_from_login",true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
