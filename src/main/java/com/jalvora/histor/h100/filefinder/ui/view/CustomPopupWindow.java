/*
 * Wraps a PopupWindow around a layout inflated without a parent. The constructor builds the
 * focusable window at the given size, then calls initView, initWindow and initEvent in that order,
 * so event setup can rely on views found earlier.
 */
package com.jalvora.histor.h100.filefinder.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup window built from a layout; subclasses find their views in initView and add listeners
 * in initEvent.
 */
public abstract class CustomPopupWindow {
    protected Context mContext;
    private View mContentView;
    private PopupWindow mPopupWindow;

    public CustomPopupWindow(Context context, int layoutId, int width, int height) {
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(layoutId, null);
        mPopupWindow = new PopupWindow(mContentView, width, height, true);
        // These calls run inside the superclass constructor, before a subclass's own field
        // initializers, so those fields are not yet set when initView and initEvent execute.
        initView();
        initWindow();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    protected void initWindow() {
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
    }

    public View getContentView() {
        return mContentView;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
