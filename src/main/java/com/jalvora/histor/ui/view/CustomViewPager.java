/*
 * A full-screen image pager that decides, per touch, whether a gesture goes to itself, to its
 * ScaleViewPager superclass, or to the zoomable image inside the current page. Its inner adapter
 * builds each page from a path list and picks a loading route from the device resource id.
 * Local-style sources load directly. The w100 and h100 sources load a thumbnail first and offer a
 * button that fetches the original. The pager registers itself on every page's SlideDetailsLayout,
 * forwards those open/close events to an outer listener, and uses the resulting status both to
 * gate downward-swipe interception and to decide whether the download overlay should reappear.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.CachePolicy.HSCachePolicyDao;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;
import com.jalvora.histor.ui.async.ImageCacheAsyncTask;
import com.jalvora.histor.ui.imageloader.DisplayImageOptions;
import com.jalvora.histor.ui.imageloader.ImageLoader;
import com.jalvora.histor.ui.view.GlideProgress.ProgressHandler;
import com.jalvora.histor.ui.view.GlideProgress.ProgressModelLoader;
import com.jalvora.histor.ui.viewholder.ShareImageHolder;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the OnSlideDetailsListener of every page created by ViewPagerAdapter, so page animations
 * reach this class first and are then relayed to mOnSlideDetailsListener.
 */
public class CustomViewPager extends ScaleViewPager implements SlideDetailsLayout.OnSlideDetailsListener {

    public static final String TAG = "CustomViewPager";

    /**
     * System touch slop in pixels; a vertical drag must exceed twice this before the pager claims
     * it.
     */
    private float mTouchSlop;
    private boolean mChildIsBeingDragged = false;
    private ImageLoader mImageLoader;
    private TouchImageView.OnSingleTapListener onSingleTapListener;
    private SlideDetailsLayout.OnSlideDetailsListener mOnSlideDetailsListener;
    private View itemView;
    private DisplayImageOptions mOptions;
    /**
     * Thumbnail-form paths whose originals were fetched through the w100 download button;
     * checkRlDownloadPic keeps the button hidden for paths found here.
     */
    private List<String> downPaths = new ArrayList<>();

    /**
     * Raw screen coordinates captured on ACTION_DOWN and never updated on move, so every offset is
     * measured from the start of the gesture.
     */
    private float lastx, lasty;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageLoader = ImageLoader.getInstance(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private Intent intent;

    /**
     * The adapter assigns this only for position 0, so pages shown later are consulted during
     * interception and overlay checks only after they are passed in here.
     */
    public void setItemView(View itemView) {

        this.itemView = itemView;
    }

    /**
     * Distance between the first two pointers at the first multi-touch event; ACTION_DOWN resets
     * it to 0, which means "not yet measured".
     */
    private float mFingerSpace;
    /**
     * Time of ACTION_DOWN; a pinch counts only once more than 50 ms have passed since then.
     */
    private long mStartTime;
    private static final float MIN_MOVE_DISTANCE = 15.0f;
    /**
     * Copied from the adapter's constructor; it stays 0 until an adapter is built, and then
     * neither branch of checkRlDownloadPic matches.
     */
    private int device;
    /**
     * Starts as CLOSE; downward swipes are intercepted only while the details panel is closed.
     */
    private SlideDetailsLayout.Status mStatus = SlideDetailsLayout.Status.CLOSE;

    public void setStatus(SlideDetailsLayout.Status status) {
        mStatus = status;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Raw screen coordinates keep the deltas independent of any movement of this view during
        // the gesture.
        float x = ev.getRawX();
        float y = ev.getRawY();

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastx = x;
                lasty = y;
                mStartTime = System.currentTimeMillis();
                mFingerSpace = 0;
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:

                // The current page's views are looked up on every move, so a stale or missing
                // itemView leaves both lookups at null.
                SlideDetailsLayout slideDetailsLayout = null;
                TouchImageView touchimageview = null;
                if (itemView != null) {
                    touchimageview = (TouchImageView) itemView.findViewById(R.id.touch_image);
                    slideDetailsLayout = (SlideDetailsLayout) itemView.findViewById(R.id.slideDetailLayout);
                }

                if (ev.getPointerCount() < 2) {
                    float offsetY = y - lasty;
                    float absy = Math.abs(y - lasty);
                    float absx = Math.abs(x - lastx);

                    // A zoomed image keeps vertical drags for panning; otherwise the slide layout
                    // may take them.
                    if (itemView != null) {
                        if (touchimageview.isZoomed()) {
                            slideDetailsLayout.setIntercept(false);
                        } else {
                            slideDetailsLayout.setIntercept(true);
                        }
                    }

                    // Claims the gesture for a downward drag. Example: slop 8 px, with y moving
                    // from 100 to 120 and x changing by 5, gives absy 20 > 16, 20 > 5 and offsetY
                    // +20, so the pager intercepts unless the image is zoomed. Upward drags fall
                    // through to the superclass.
                    if (absy > mTouchSlop * 2 && absy > absx && mStatus == SlideDetailsLayout.Status.CLOSE && offsetY > 0) {
                        if (touchimageview == null || !touchimageview.isZoomed()) {
                            return true;
                        }
                    }

                    return super.onInterceptTouchEvent(ev);
                }
                // Two-pointer path: the distance between pointers 0 and 1 in view coordinates; for
                // example, (0,0) and (30,40) give 50.
                float tempX = ev.getX(0) - ev.getX(1);
                float tempY = ev.getY(0) - ev.getY(1);
                float fingerSpace = (float) Math.sqrt(tempX * tempX + tempY * tempY);
                if (mFingerSpace == 0) {
                    mFingerSpace = fingerSpace;
                } else {
                    long disTime = System.currentTimeMillis() - mStartTime;
                    // A pinch is recognised more than 50 ms after the down when the spread changes
                    // by more than 15 px (e.g. baseline 50, now 70). Returning false leaves it to
                    // the child image, and the slide layout is told not to intercept.
                    if (disTime > 50 && Math.abs(fingerSpace - mFingerSpace) > MIN_MOVE_DISTANCE) {
                        if (slideDetailsLayout != null) {
                            slideDetailsLayout.setIntercept(false);
                        }
                        return false;
                    }
                }
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                return super.onInterceptTouchEvent(ev);
            default:
                return super.onInterceptTouchEvent(ev);
        }

    }

    /**
     * Requires setOnSlideDetailsListener to have been called before any page animates. The new
     * status is stored before the overlay check so that interception reflects the panel state.
     */
    @Override
    public void onAnimatorEnd(SlideDetailsLayout.Status status) {
        mOnSlideDetailsListener.onAnimatorEnd(status);
        mStatus = status;
        checkRlDownloadPic(status);
    }

    /**
     * 滑动分享页面后检查rlDownloadPic的可见性
     *
     * @param status 页面状态
     */
    public void checkRlDownloadPic(SlideDetailsLayout.Status status) {

        // Runs only for the w100 and h100 sources, and only once the details panel has finished
        // closing.
        if ((device == R.string.w100 || device == R.string.h100) && status == SlideDetailsLayout.Status.CLOSE) {

            if (itemView == null) {
                return;
            }
            // The tag is the page path set in instantiateItem.
            String path = (String) itemView.getTag();
            if (path == null) {
                return;
            }

            // For w100, the download button returns unless the original was fetched in this pager.
            if (device == R.string.w100 && !downPaths.contains(path)) {
                //如果downPaths 不包含path说明没有加载
                ((RelativeLayout) itemView.findViewById(R.id.rl_show_pic)).setVisibility(View.VISIBLE);
            }

            if (device == R.string.h100) {
                // Keeps everything after "path=", e.g. "…&path=/a/b.jpg" becomes "/a/b.jpg", the
                // key used by HSCachePolicyDao. When "path=" is absent, indexOf gives -1, so the
                // first four characters are dropped. A missing cache record shows the button
                // again.
                path = path.substring(path.indexOf("path=") + 5, path.length());
                if (HSCachePolicyDao.getInstance().queryByPath(path) == null) {
                    //如果查不到 说明没有加载
                    ((RelativeLayout) itemView.findViewById(R.id.rl_show_pic)).setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Forwards first, then hides the download overlay as soon as opening starts; only
     * checkRlDownloadPic can bring it back after a close.
     */
    @Override
    public void onAnimatorStart(SlideDetailsLayout.Status status) {
        mOnSlideDetailsListener.onAnimatorStart(status);
        if (status == SlideDetailsLayout.Status.OPEN) {
            if (itemView == null) {
                return;
            }
            ((RelativeLayout) itemView.findViewById(R.id.rl_show_pic)).setVisibility(View.GONE);

        }
    }


    /**
     * Assumes the adapter is a ViewPagerAdapter and returns whether the current image's file was
     * deleted.
     */
    public boolean deleteCurrentPath() {
        ViewPagerAdapter adapter = (ViewPagerAdapter) getAdapter();
        return adapter.deleteCurrentItem(getCurrentItem());
    }

    public void setOnSingleTapListener(TouchImageView.OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    public void setOnSlideDetailsListener(SlideDetailsLayout.OnSlideDetailsListener onSlideDetailsListener) {
        this.mOnSlideDetailsListener = onSlideDetailsListener;
    }

    /**
     * 加载原图
     *
     * @param path           图片的地址
     * @param imgLoading     加载动画
     * @param animation      加载动画
     * @param touchimageview 显示的控件
     */
    private void originalimg(String path, final ImageView imgLoading, final Animation animation, TouchImageView touchimageview) {
        // Loads an image at high priority over a transparent placeholder. The spinner stops on
        // both success and failure, and an OutOfMemoryError thrown while building the request is
        // printed rather than propagated.
        try {


            Glide
                    .with(getContext())
                    .load(path)
                    .dontAnimate()
                    .placeholder(R.color.transparent)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            imgLoading.setVisibility(View.GONE);
                            imgLoading.clearAnimation();
                            animation.cancel();
                            // Returning false lets Glide show the error or placeholder itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imgLoading.setVisibility(View.GONE);
                            imgLoading.clearAnimation();
                            animation.cancel();
                            // Returning false lets Glide put the drawable into the view.
                            return false;
                        }
                    })
                    .priority(Priority.HIGH)
                    .into(touchimageview);


        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds one inflated page per path and, by device id, selects direct, cached-thumbnail,
     * progress-download or GIF loading for it.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        /**
         * The list held by the caller; deleteCurrentItem removes entries from this same reference.
         */
        private List<String> paths;
        private int device;
        private HSImageDetailActivity activity;
        /**
         * The h100 token comes from the caller; the w100 token and both gateways are read in the
         * constructor, and stored preferences default to empty strings.
         */
        String h100AccessToken;
        String w100AccessToken;
        String saveGatewayHttp;
        String h100saveGateway;
        /**
         * These four prefixes are rebuilt in every instantiateItem; String.replace between the new
         * and old forms turns a thumbnail URL into a download URL and back.
         */
        private String newUrlPrefix;//大图新接口
        private String oldUrlPrefix;//大图旧接口
        private String h100newUrlPrefix;//大图新接口
        private String h100oldUrlPrefix;//大图旧接口
        private boolean isSel = false;

        /**
         * Paths already stored locally, supplied by the caller; pages whose path is listed here
         * skip the thumbnail route.
         */
        private List<String> downloadpaths = new ArrayList<>();


        public ViewPagerAdapter(List<String> paths, int device, HSImageDetailActivity activity, String h100AccessToken) {
            this.paths = paths;
            this.device = device;
            CustomViewPager.this.device = device;
            this.activity = activity;
            this.h100AccessToken = h100AccessToken;
            h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            w100AccessToken = (String) SharedPreferencesUtil.getParam(getContext(), "w100AccessToken", "");
            saveGatewayHttp = (String) SharedPreferencesUtil.getParam(getContext(), "saveGatewayHttp", "");

        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * POSITION_NONE makes every page be destroyed and rebuilt on notifyDataSetChanged, so
         * positions stay correct after a deletion.
         */
        @Override
        public int getItemPosition(Object object) {

            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {

            // The page is inflated without a parent and then added, so its layout params come from
            // the container.
            final View v = View.inflate(getContext(), R.layout.item_image, null);
            container.addView(v);
            final TouchImageView touchimageview = (TouchImageView) v.findViewById(R.id.touch_image);

            final ImageView imgLoading = (ImageView) v.findViewById(R.id.imgLoading);
            final RelativeLayout rlDownloadPic = (RelativeLayout) v.findViewById(R.id.rl_show_pic);

            final Button btnDownloadPic = (Button) v.findViewById(R.id.btn_show_pic);

            SlideDetailsLayout slideDetailsLayout = (SlideDetailsLayout) v.findViewById(R.id.slideDetailLayout);

            slideDetailsLayout.setOnSlideDetailsListener(CustomViewPager.this);
            touchimageview.setSingleTapListener(onSingleTapListener);
            final String path = paths.get(position);
            // The path tag is read later by checkRlDownloadPic.
            v.setTag(path);

            if (position == 0) {

                CustomViewPager.this.itemView = v;
            }

            activity.getInfor();

            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);

            // With gateway G and token T, the thumbnail form is
            // "G/rest/1.1/file?access_token=T&action=get_thumbnail&quality=1" and the download
            // form is "G/rest/1.0/file?access_token=T&action=download".
            newUrlPrefix = saveGatewayHttp + "/rest/1.1/file?access_token=" + w100AccessToken + "&action=get_thumbnail&quality=1";
            oldUrlPrefix = saveGatewayHttp + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download";

            h100newUrlPrefix = h100saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken + "&action=get_thumbnail&quality=1";
            h100oldUrlPrefix = h100saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download";

            // Local-style sources have no download button; the shared drawable serves as the
            // placeholder while the image loads.
            if (device == R.string.local ||
                    device == R.string.udisk ||
                    device == R.string.ezcloud) {

                rlDownloadPic.setVisibility(View.GONE);
                loadlocalimg(path, imgLoading, animation, touchimageview, ShareImageHolder.getSharedImageHolder().getSharedDrawable());

            } else if (device == R.string.w100) {

                // The original's URL, derived by swapping the thumbnail prefix for the download
                // prefix.
                final String orginalpath = path.replace(newUrlPrefix, oldUrlPrefix);
                rlDownloadPic.setVisibility(View.VISIBLE);

                // The click disables the button and shows 0%. The ProgressModelLoader then updates
                // its text while the original loads, with memory and disk caching both skipped, so
                // each click fetches it again.
                btnDownloadPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnDownloadPic.setEnabled(false);
                        btnDownloadPic.setText("0%");

                        WeakReference<HSImageDetailActivity> reference = new WeakReference<>(activity);

                        Glide
                                .with(getContext())
                                .using(new ProgressModelLoader(new ProgressHandler(reference.get(), btnDownloadPic)))
                                .load(orginalpath)
                                .dontAnimate() // 去掉动画效果
                                .placeholder(touchimageview.getDrawable())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        rlDownloadPic.setVisibility(View.GONE);
                                        // Converted back to thumbnail form so that it matches the
                                        // tag compared in checkRlDownloadPic.
                                        String p = orginalpath.replace(oldUrlPrefix, newUrlPrefix);
                                        downPaths.add(p);
                                        return false;
                                    }

                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(touchimageview);
                    }
                });

                // Locally stored paths load as they are; only the ".gif" and ".GIF" endings select
                // GIF decoding.
                if (getDownloadpaths().contains(path)) {
                    //如果集合中有，即为存在本地

                    if (!path.endsWith(".gif") && !path.endsWith(".GIF")) {
                        originalimg(path, imgLoading, animation, touchimageview);
                    } else {

                        loadgifimg(path, imgLoading, animation, touchimageview);
                    }
                } else {

                    if (!path.endsWith(".gif") && !path.endsWith(".GIF")) {

                        // A path that already holds the download prefix is the original; otherwise
                        // ImageCacheAsyncTask receives both prefixes to choose what to show.
                        if (path.contains(oldUrlPrefix)) {
                            //是原图
                            originalimg(path, imgLoading, animation, touchimageview);
                        } else {
                            //如果缓存中有则显示（缩略图），否则显示占位图（大图）
                            ImageCacheAsyncTask asyncTask = new ImageCacheAsyncTask(getContext(), touchimageview, imgLoading, path, oldUrlPrefix, newUrlPrefix);
                            asyncTask.execute();
                        }
                    } else {

                        // GIFs always load from the download URL.
                        loadgifimg(path.replace(newUrlPrefix, oldUrlPrefix), imgLoading, animation, touchimageview);
                    }

                }

            } else if (device == R.string.h100) {
                // The same swap with the h100 prefixes.
                final String orginalpath = path.replace(h100newUrlPrefix, h100oldUrlPrefix);

                // A non-transparent shared drawable is shown once and then reset to transparent,
                // so later pages do not reuse it.
                if (!getResources().getDrawable(R.color.transparent).equals(ShareImageHolder.getSharedImageHolder().getSharedDrawable())) {
                    touchimageview.setImageDrawable(ShareImageHolder.getSharedImageHolder().getSharedDrawable());
                    ShareImageHolder.getSharedImageHolder().setSharedDrawable(getResources().getDrawable(R.color.transparent));
                }
                imgLoading.setVisibility(View.GONE);
                rlDownloadPic.setVisibility(View.VISIBLE);


               View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        btnDownloadPic.setEnabled(false);
                        btnDownloadPic.setText("0%");

                        WeakReference<HSImageDetailActivity> reference = new WeakReference<>(activity);

                        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk.
                        Glide
                                .with(getContext())
                                .using(new ProgressModelLoader(new ProgressHandler(reference.get(), btnDownloadPic)))
                                .load(orginalpath)
                                .dontAnimate() // 去掉动画效果
                                .placeholder(touchimageview.getDrawable())
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)  //  直接拿原图
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        rlDownloadPic.setVisibility(View.GONE);

                                        // The same "path=" extraction as checkRlDownloadPic;
                                        // recording the key here lets that check find it and keep
                                        // the button hidden.
                                        String  path = model.substring(model.indexOf("path=") + 5, model.length());
                                        HSCachePolicyDao.getInstance().insert(path, model, "0");
                                        return false;
                                    }

                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(touchimageview);


                    }
                };

                btnDownloadPic.setOnClickListener(clickListener);

                    // Non-GIFs go through HSLoadCachePolicy, which receives the overlay; GIFs hide
                    // the button and load the original directly.
                    if (!path.endsWith(".gif") && !path.endsWith(".GIF")) {

                        HSLoadCachePolicy hsLoadCachePolicy = new HSLoadCachePolicy(activity, btnDownloadPic, path, orginalpath, touchimageview, h100AccessToken);
                        hsLoadCachePolicy.loadBigCache(rlDownloadPic);
                    } else {

                        rlDownloadPic.setVisibility(View.GONE);
                        loadgifimg(orginalpath, imgLoading, animation, touchimageview);
                    }

            }
            // This checks the pager's current item, not the page being built, so any page
            // instantiated while the pager is on item 0 triggers the update.
            if (CustomViewPager.this.getCurrentItem() == 0) {
                activity.updateCurrentImageView(0);
            }

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }


        /**
         * A null path returns false without a refresh. An index outside the list throws. The file
         * is removed from the list only when deletion succeeds, but pages are rebuilt either way.
         */
        public boolean deleteCurrentItem(int currentItem) {
            String path = paths.get(currentItem);
            boolean isSucess = false;
            if (path != null) {
                isSucess = FileUtil.deleteSourceFile(path);
                if (isSucess) {
                    // remove(Object) drops the first equal entry, so with duplicate paths it may
                    // not be the one at currentItem.
                    paths.remove(path);
                }
                notifyDataSetChanged();
            }

            return isSucess;
        }


        public List<String> getDownloadpaths() {

            return downloadpaths;
        }

        /**
         * Replaces the reference; only pages instantiated afterwards see the new list.
         */
        public void setDownloadpaths(List<String> downloadpaths) {

            this.downloadpaths = downloadpaths;
        }

        /**
         * 加载本地图片资源的三级缓存
         *
         * @param path
         * @param imgLoading
         * @param animation
         * @param touchimageview
         */
        private void loadlocalimg(String path, final ImageView imgLoading, final Animation animation, ImageView touchimageview, Drawable d) {
            // The shared drawable is the placeholder, and after a successful load the holder is
            // reset to transparent so it is used once. Failures show pic_fail_def, and SOURCE
            // keeps the loaded file on disk.
            try {


                Glide
                        .with(getContext())
                        .load(path)
                        .dontAnimate() // 去掉动画效果
                        .error(R.mipmap.pic_fail_def)
                        .placeholder(d)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                imgLoading.setVisibility(View.GONE);
                                imgLoading.clearAnimation();
                                animation.cancel();
                                if (!getResources().getDrawable(R.color.transparent).equals(ShareImageHolder.getSharedImageHolder().getSharedDrawable())) {
                                    ShareImageHolder.getSharedImageHolder().setSharedDrawable(getResources().getDrawable(R.color.transparent));
                                }
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                imgLoading.setVisibility(View.GONE);
                                imgLoading.clearAnimation();
                                animation.cancel();
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(touchimageview);

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        /**
         * 加载GIf动画，具体到某个地址上
         *
         * @param path           图片的地址
         * @param imgLoading     加载动画
         * @param animation      加载动画对象
         * @param touchimageview 显示的控件
         */
        private void loadgifimg(String path, final ImageView imgLoading, final Animation animation, ImageView touchimageview) {
            // asGif makes non-GIF data fail into onException, which also stops the spinner.
            Glide
                    .with(getContext())
                    .load(path)
                    .asGif()
                    .dontAnimate()
                    .placeholder(R.color.transparent)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GifDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                            imgLoading.setVisibility(View.GONE);
                            imgLoading.clearAnimation();
                            animation.cancel();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imgLoading.setVisibility(View.GONE);
                            imgLoading.clearAnimation();
                            animation.cancel();
                            return false;
                        }
                    })
                    .into(touchimageview);
        }
    }

    /**
     * A single Intent is reused, so each call overwrites the "isLoad" extra before broadcasting it
     * through the application context.
     */
    public void sendImgStateBroadcast(boolean isLoad) {
        if (intent == null) {
            intent = new Intent();
        }

        intent.putExtra("isLoad", isLoad);
        intent.setAction("com.histor.imgload");
        HSApplication.mContext.sendBroadcast(intent);
    }
}
