package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Replacement for SlidingMenu's activity (not served): its content view and its behind (menu)
 * view are both held by one SlidingMenu, which is the activity's content.
 */
public class SlidingActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;
    private boolean menuAttached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
        attachMenu();
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
        attachMenu();
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * This stub accepts an activity that never calls setBehindContentView and just shows an empty
     * menu; SlidingMenu's activity throws once onCreate ends without both views set.
     */
    private void attachMenu() {
        if (!menuAttached) {
            menuAttached = true;
            super.setContentView(slidingMenu);
        }
    }
}
