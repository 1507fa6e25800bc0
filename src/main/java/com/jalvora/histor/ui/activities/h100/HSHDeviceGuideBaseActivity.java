/*
 * Hosts each device guide screen inside a shared frame with top-bar buttons and bottom progress
 * views, and shrinks one chosen image while the soft keyboard is open. A subclass calls
 * setContentView with its own layout. That sets the base layout, inflates the subclass layout into
 * its container, and attaches a keyboard watcher to the root view whose callbacks drive the two
 * keyboard handlers. An image is scaled only after a subclass passes it to setImg. The opened
 * handler records the image's measured size in fields that the closed handler restores.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.BottomProgressRect;
import com.jalvora.histor.ui.view.TwoBottomProgressRect;
import com.jalvora.histor.utils.SoftKeyboardStateWatcher;

import java.lang.reflect.Field;

/**
 * 设备引导界面的基类，统一处理顶部按钮及软键盘弹出时的图片缩放
 */

public abstract class HSHDeviceGuideBaseActivity extends BaseActivity {

    protected BottomProgressRect bottomProgressRect;
    protected TwoBottomProgressRect twoBottomProgressRect;
    protected LinearLayout root;
    protected ImageView img;
    protected int oldTopMargin;
    /**
     * Measured image size taken when the keyboard opens and restored when it closes; both stay 0
     * until the first open.
     */
    protected int imgOriginalHeight;
    protected int imgOriginalWidth;


    @Override
    public void setContentView(int layoutResID) {
        // The given layout ID is not set directly; the base layout is set first so the lookups
        // below find the shared views and the container.
        super.setContentView(R.layout.activity_hdevice_guide_base);
        bottomProgressRect = (BottomProgressRect) findViewById(R.id.bottom_progress);
        twoBottomProgressRect = (TwoBottomProgressRect) findViewById(R.id.two_bottom_progress);

        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        initBaseActivity();
        root = (LinearLayout) findViewById(R.id.root);

        setRightBtn(R.mipmap.h100_common_close, 0);
        setLeftBtn(R.mipmap.pic_back, 0);

        // Inflated with attachToRoot false so the container's layout params are applied, then
        // added explicitly.
        View content = LayoutInflater.from(this).inflate(layoutResID, container, false);
        container.addView(content);
        new SoftKeyboardStateWatcher(root, this).
                addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeight) {
                        onActivitySoftKeyboardOpened(keyboardHeight);
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        onActivitySoftKeyboardClosed();
                    }
                });
        // ADJUST_RESIZE makes the window shrink for the keyboard, which lets the watcher on root
        // see the height change.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        if(getClass().getName().contains("login")){
            HSDeviceManager.getInstance().clearSaveGateway();
        }
        HSDeviceManager.getInstance().clearSaveGateway();
        Intent intent = new Intent(this, HSMainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so back does not
        // return to the guide screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    protected void setBottomProgress(int loc){
        bottomProgressRect.setVisibility(View.GONE);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view holds focus, a touch that reaches the activity only hides the keyboard, and
        // the result of that hide call is returned; otherwise default touch handling runs.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            return super.onTouchEvent(event);
        }
    }
    private static int getStatusBarHeight(Context context) {
        // 25dp is the fallback height, kept if the reflective lookup throws.
        int result = dip2px(context, 25);
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 25dp at density 2.75
        // gives 68.75 + 0.5 = 69.25, so 69.
        return (int) (dpValue * scale + 0.5f);
    }

    public void onActivitySoftKeyboardOpened(int keyboardHeight) {
        if (img != null) {
            imgOriginalHeight = img.getMeasuredHeight();
            imgOriginalWidth = img.getMeasuredWidthAndState();
            DisplayMetrics d = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(d);
            float disHeight = d.heightPixels;
            // Scale is the share of the screen left above the keyboard, e.g. a 1920px display with
            // a 720px keyboard gives 0.625, so a 400x300 image becomes 250x187 after int
            // truncation.
            float scale = (disHeight - keyboardHeight) / disHeight;
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams((int) (imgOriginalWidth * scale), (int) (imgOriginalHeight * scale));
            rl.gravity = Gravity.CENTER;
            img.setLayoutParams(rl);
            root.requestLayout();
        }
    }

    public void onActivitySoftKeyboardClosed() {
        if (img != null) {
            // Restores the size captured on open; if no open was seen first, both fields are still
            // 0.
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(imgOriginalWidth, imgOriginalHeight);
            rl.gravity = Gravity.CENTER;
            img.setLayoutParams(rl);
            root.requestLayout();
        }
    }
    public void setImg(ImageView img) {
        this.img = img;
    }


    /**
     * Drops the first character, then moves characters 1–10 behind characters 11–20, e.g.
     * "X0123456789abcdefghij" becomes "abcdefghij0123456789"; input shorter than 21 characters
     * throws StringIndexOutOfBoundsException.
     */
    public String getUidV(String uuId) {
        uuId = uuId.substring(1);
        String s1 = uuId.substring(0, 10);
        uuId = uuId.substring(10, 20);
        uuId+= s1;
        return uuId;
    }
}
