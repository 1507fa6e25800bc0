/*
 * Shows the cast-screen usage guide. onCreate sets the layout, sets up the base activity, titles
 * the top bar with a formatted string that takes step, and makes the background transparent before
 * adjusting the layout. On screens with density at most 1, the guide's LinearLayout gets left and
 * right margins of one tenth of the screen width. The top bar's left button closes the activity,
 * and the other top bar callbacks do nothing.
 */
package com.jalvora.histor.dlna.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.core.base.BaseActivity;

/**
 * desc   :投屏使用guide
 */

public class HSCastScreenGuideActivity extends BaseActivity {
    private ScrollView mslGuide;
    private LinearLayout mllGuide;
    /**
     * Used only as the format argument of the title string; nothing in this class changes it.
     */
    private int step = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_castscreen_guide);
        initBaseActivity();
        setCenterTitle(getString(R.string.castscreen_guide_title, step));
        setBgColor(R.color.transparent);
        initView();
    }

    @SuppressLint("StringFormatInvalid")
    private void initView() {
        mslGuide = (ScrollView) findViewById(R.id.sl_castscreen_guide);
        mllGuide = (LinearLayout) findViewById(R.id.ll_castscreen_guide);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        float density = metrics.density;
        // The cast needs the guide layout's parent to be a FrameLayout, or a ClassCastException
        // follows.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mllGuide.getLayoutParams();
        if (density <= 1) {
            // Integer division, so a 480-pixel-wide screen gets 48-pixel margins on each side.
            int leftMargin = widthPixels / 10;
            layoutParams.setMargins(leftMargin, 0, leftMargin, 0);
            mllGuide.setLayoutParams(layoutParams);
        }
    }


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
}
