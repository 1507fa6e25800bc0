/*
 * Shows a full-size picture. doInBackground downloads the original file through Glide.
 * onPostExecute decodes it, passes it through PictureUtils.reviewPicRotate with the file path, and
 * hides the loading indicator. If the download or decode fails, loadImage makes an ordinary Glide
 * request at high priority. If that request fails too, the URL is retried with newUrlPrefix
 * replaced by oldUrlPrefix. The loading indicator is hidden and its animation cancelled only when
 * one of these steps succeeds.
 */
package com.jalvora.histor.ui.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.PictureUtils;

import java.io.File;

public class ImageCacheAsyncTask extends AsyncTask<String, Void, File> {
    /**
     * Glide requests and the animation use the context held by HSApplication.
     */
    private Context mContext = HSApplication.mContext;
    private ImageView imageView;
    private ImageView imgLoading;
    private Bitmap bitmap;
    private String path;
    private Animation animation;
    private String oldUrlPrefix;
    private String newUrlPrefix;



    public ImageCacheAsyncTask(Context context, ImageView imageView, ImageView imgLoading, String path, String oldUrlPrefix, String newUrlPrefix) {
        this.imageView = imageView;
        this.imgLoading = imgLoading;
        this.path = path;
        // The animation is only cancelled in this class, together with clearAnimation and hiding
        // imgLoading, once an image is shown.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
        this.oldUrlPrefix = oldUrlPrefix;
        this.newUrlPrefix = newUrlPrefix;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected File doInBackground(String... strings) {
        try {
            // SIZE_ORIGINAL downloads the source at full size. get() blocks, which is allowed here
            // only off the main thread, and any exception leads to a null result and the fallback
            // load.
            return Glide.with(mContext)
                    .load(path)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        if (file != null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }

            try {
                // A null result from decodeFile, or running out of memory, sends control to
                // loadImage instead of showing a broken bitmap.
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                bitmap = null;
            }

            if (bitmap != null) {
                imgLoading.setVisibility(View.GONE);
                imgLoading.clearAnimation();
                animation.cancel();
                // The rotation helper receives the cached file's path along with the decoded
                // bitmap.
                imageView.setImageBitmap(PictureUtils.reviewPicRotate(bitmap, file.getPath()));
            } else {
                loadImage();
            }
        } else {
            loadImage();
        }
    }


    private void loadImage() {
        // The fallback load draws a transparent placeholder, without a fade, until the image
        // arrives.
        Glide.with(mContext)
                .load(path)
                .dontAnimate()
                .placeholder(R.color.transparent)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        final ImageViewTarget target1 = (ImageViewTarget) target;

                        // Every occurrence of newUrlPrefix is replaced; if the path does not
                        // contain it, the same URL is simply requested once more.
                        model = model.replace(newUrlPrefix, oldUrlPrefix);

                        // 如果新版本下载失败，那么就换用老版本来进行下载
                        Glide.with(mContext).load(model)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        // On a second failure nothing is hidden, so the loading
                                        // indicator stays visible.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        imgLoading.setVisibility(View.GONE);
                                        imgLoading.clearAnimation();
                                        animation.cancel();
                                        return false;
                                    }
                                }).into((ImageView) target1.getView());
                        // Returning true marks the first failure as handled, so only the retry's
                        // outcome reaches the view.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        imgLoading.setVisibility(View.GONE);
                        imgLoading.clearAnimation();
                        animation.cancel();
                        return false;
                    }
                }).priority(Priority.HIGH).into(imageView);
    }

}
