/*
 * Modal loading dialog that plays an animated GIF from resources each time it is shown.
 */
package com.jalvora.histor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;

/**
 * 正在加载的dialog
 */

public class GifLoadingDialog extends Dialog {

    private Context mContext;
    private ImageView mLoadImg;

    public GifLoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        this.mContext = context;
        initView();
    }

    public void initView() {
        setContentView(R.layout.dialog_gif_loading);
        mLoadImg = findViewById(R.id.load_img);
        // Neither back press nor an outside touch closes it, so callers must call dismiss
        // themselves.
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // The GIF is loaded after super.show() on every show, with the decoded source cached on
        // disk.
        Glide.with(mContext).load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
