/*
 * Non-cancelable loading dialog with an optional message and a frame animation; show() restarts
 * the animation each time the dialog appears and dismiss() stops it.
 */
package com.jalvora.histor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;

public class LoadingDialog extends Dialog{
    private Context mContext;
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;
    private AnimationDrawable animaition;

    public LoadingDialog(Context context){
        super(context, R.style.LoadingDialog);
        mContext = context;
        // 初始化控件
        initView();
    }

    /**
     * resid is a string resource id, set on the label only after initView has bound the views; the
     * other constructor keeps the layout's default text.
     */
    public LoadingDialog(Context context, int resid){
        super(context, R.style.LoadingDialog);
        mContext = context;
        // 初始化控件
        initView();
        // 设置等待框显示
        mLoadTv.setText(mContext.getResources().getString(resid));
    }

    public void initView(){
        // Views can only be found after the content view is set, and both constructors depend on
        // this before touching mLoadTv.
        setContentView(R.layout.dialog_loading);

        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadTv = (TextView) findViewById(R.id.load_tv);
        mLoadImg = (ImageView) findViewById(R.id.load_img);

        // The back key and outside touches won't cancel it, so callers must dismiss it themselves.
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // The background is set again on every show; if the animation is already running, it is
        // stopped first so that start() begins it again.
        mLoadImg.setBackgroundResource(R.drawable.animation_list);
        animaition = (AnimationDrawable) mLoadImg.getBackground();
        if (animaition.isRunning()){
            animaition.stop();
        }
        animaition.start();

        mLoadTv.setClickable(false);
        mLoadTv.setTextColor(mContext.getResources().getColor(R.color.common_text_sel));

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // animaition stays null until show() is first called, so dismissing a dialog that was
        // never shown skips the stop.
        if (animaition != null && animaition.isRunning()){
            animaition.stop();
        }
    }
}
