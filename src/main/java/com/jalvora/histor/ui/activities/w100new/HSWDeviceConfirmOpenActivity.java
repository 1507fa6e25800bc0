/*
 * Shows an animated guide, chosen by locale, telling the user to switch on the W100, and moves on
 * to the device search screen when Next is pressed.
 */
package com.jalvora.histor.ui.activities.w100new;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class HSWDeviceConfirmOpenActivity extends HSHDeviceGuideBaseActivity {

    private ImageView ivW100Open;
    private static Button btnNext;
    private AnimationDrawable animaition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w100_confirm_open);
        setCenterTitle(getString(R.string.connect_w100));
        initView();
        initData();

    }

    private void initView() {

        ivW100Open = (ImageView) findViewById(R.id.iv_w100_open);
        // Devices set to the CN country get the Chinese animation and every other locale gets the
        // English one. asGif loads it as an animated GIF, and DiskCacheStrategy.SOURCE keeps the
        // source data cached on disk.
        if(getResources().getConfiguration().locale.getCountry().equals("CN")){
            Glide.with(this).load(R.mipmap.start_guide_gif_cn).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivW100Open);
        }else {
            Glide.with(this).load(R.mipmap.start_guide_gif_en).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivW100Open);
        }
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so going back from the search screen returns here.
                Intent intentDeviceGuide = new Intent(HSWDeviceConfirmOpenActivity.this, HSW100ManualSearchDeviceActivity.class);
                startActivity(intentDeviceGuide);
            }
        });
    }

    private void initData() {
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    /**
     * Clears the whole task and restarts the main screen, leaving the setup flow.
     */
    @Override
    public void onTopBarClickRight() {
        Intent intent = new Intent(HSWDeviceConfirmOpenActivity.this, HSMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
