/*
 * Shows a picture in two stages. doInBackground blocks on a Glide download of the small thumbnail.
 * onPostExecute decodes that thumbnail into a placeholder drawable, or uses a transparent one if
 * the download failed. loadImage then loads the large image into imageView, handing the button to
 * a ProgressModelLoader, which receives the button and the Activity. If the large load fails, its
 * URL is rewritten from the rest/1.1 get_thumbnail form to the rest/1.0 download form and retried
 * into the same view. The small-thumbnail download (on first load) and each successful large-image
 * load are recorded in HSCachePolicyDao, keyed by the text after "path=".
 */
package com.jalvora.histor.ui.async;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.CachePolicy.HSCachePolicyDao;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.view.GlideProgress.ProgressHandler;
import com.jalvora.histor.ui.view.GlideProgress.ProgressModelLoader;
import com.socks.library.KLog;

import java.io.File;

/**
 * 先下载小缩略图作为占位图，再加载大图
 */
public class H100ImageAsyncTask extends AsyncTask<String, Void, File> {
    private Context mContext;
    private ImageView imageView;
    private Bitmap bitmap;
    /**
     * URL of the small thumbnail; it is expected to contain "path=" and, when bigThumPath is null,
     * "&quality=3".
     */
    private String smallThumPath;
    private String bigThumPath;
    private Button button;
    private boolean isFirstLoad = false;  // 是否是第一次加载这张图片，如果是,的话，就需要在加载完以后将它的缓存策略放进数据库中；如果不是第一次，就不需要再将它放入数据库了


    /**
     * bigThumPath may be null; loadImage then derives it from smallThumPath. The context must be
     * an Activity, because loadImage casts it.
     */
    public H100ImageAsyncTask(Context context, ImageView imageView, String smallThumPath, String bigThumPath, Button button, boolean isFirstLoad) {
        mContext = context;
        this.imageView = imageView;
        this.smallThumPath = smallThumPath;
        this.bigThumPath = bigThumPath;
        this.button = button;
        this.isFirstLoad = isFirstLoad;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected File doInBackground(String... strings) {
        try {
            // get() blocks until the file is cached, which is allowed here only because this runs
            // off the main thread. Any failure, such as a network error or an interrupt, is caught
            // and yields null.
            File file = Glide.with(HSApplication.mContext).load(smallThumPath).downloadOnly(500, 500).get();
            if (file != null) {
                if (isFirstLoad) {
                    // 将它放入数据库中
                    int startIndex = smallThumPath.indexOf("path=") + 5;
                    int endIndex = smallThumPath.length();
                    String path = smallThumPath.substring(startIndex, endIndex);
                    path = path + "&quality=3";

                    HSCachePolicyDao.getInstance().insert(path, smallThumPath, "0");
                }

                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    @TargetApi(21)
    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // A non-null file means the thumbnail is on disk; it is decoded into the placeholder for
        // the large load.
        if (file != null) {
            KLog.i("thumImage", "获取小缩略图成功: " + smallThumPath);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }

            try {
                // decodeFile returns null for an unreadable file, and running out of memory is
                // also turned into null. A null bitmap is still wrapped and passed on, so the
                // placeholder shows nothing.
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                bitmap = null;
            }

            loadImage(new BitmapDrawable(bitmap));
        } else {
            KLog.i("thumImage", "获取不到小缩略图");
            Drawable drawable = null;
            if (mContext != null) {
                try {
                    // With no thumbnail, a transparent placeholder is used. If this getDrawable
                    // overload is unavailable, the placeholder is null.
                    drawable = mContext.getResources().getDrawable(R.color.transparent);
                } catch (NoSuchMethodError noSuchMethodError) {
                    noSuchMethodError.printStackTrace();
                    drawable = null;
                }

            }
            loadImage(drawable);
        }
    }


    /**
     * 加载缩略图或者原图
     */
    private void loadImage(final Drawable drawable) {
        try {
            // If mContext is not an Activity, this cast throws, the generic catch below absorbs
            // it, and nothing is loaded.
            final Activity activity = (Activity) mContext;

            if (bigThumPath == null) {
                // Example: "...&path=/d/x.jpg&quality=3" becomes "...&path=/d/x.jpg&quality=1". If
                // "&quality=3" is absent, the large URL equals the small one.
                bigThumPath = smallThumPath.replace("&quality=3", "&quality=1");
            }

            // The button shows 0% before the load starts; the ProgressModelLoader receives this
            // button and the Activity.
            button.setText("0%");
            Glide.with(mContext)
                    .using(new ProgressModelLoader(new ProgressHandler(activity, button)))
                    .load(bigThumPath)
                    .dontAnimate()
                    .placeholder(drawable)
                    .error(R.mipmap.pic_fail_def)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Returning true below marks the failure as handled, so this request's
                        // error image is not shown; the retry's own error image applies instead.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // 通过url做新版本和老版本进行转换
                            String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
                            // Example:
                            // "G/rest/1.1/file?access_token=T&action=get_thumbnail&quality=1&path=P"
                            // becomes "G/rest/1.0/file?access_token=T&action=download&path=P".
                            // This matches the older URL form the file list builds.
                            model = model.replace(gateway + "/rest/1.1/file", gateway + "/rest/1.0/file");
                            model = model.replace("&action=get_thumbnail&quality=1", "&action=download");

                            // The cast gives access to the failed request's view, so the retry
                            // draws into the same ImageView.
                            final ImageViewTarget target1 = (ImageViewTarget) target;

                            // 如果新版本下载原图失败，那么就换用老版本来进行下载
                            Glide.with(mContext).load(model).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(drawable).error(R.mipmap.pic_fail_def)
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            try {

                                                // When the retry also fails, the parent's third
                                                // child is shown and the button is enabled again.
                                                // Any exception here, such as a missing child, is
                                                // caught.
                                                ViewGroup parent = ((ViewGroup) target1.getView().getParent());
                                                parent.getChildAt(2).setVisibility(View.VISIBLE);
                                                button.setEnabled(true);
                                                button.setText(R.string.show_pic);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            // Here the stored key is the raw text after "path=",
                                            // with no quality suffix added.
                                            button.setVisibility(View.GONE);
                                            // 将它存入数据库
                                            int startIndex = model.indexOf("path=") + 5;
                                            int endIndex = model.length();
                                            String path = model.substring(startIndex, endIndex);

                                            HSCachePolicyDao.getInstance().insert(path, model, "0");
                                            return false;
                                        }
                                    }).into((ImageView) target1.getView());
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // On first-try success the button stays visible, enabled, with the
                            // show_pic text.
                            button.setEnabled(true);
                            button.setText(R.string.show_pic);

                            // 将它存入数据库
                            int startIndex = model.indexOf("path=") + 5;
                            int endIndex = model.length();
                            String path = model.substring(startIndex, endIndex);
                            // Example: "...&path=/d/x.jpg" is stored under the key
                            // "/d/x.jpg&quality=1".
                            path = path + "&quality=1";

                            HSCachePolicyDao.getInstance().insert(path, model, "0");
                            return false;
                        }
                    }).into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
