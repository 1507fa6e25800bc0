/*
 * A ViewPager for a picture-detail screen that decides when a touch is a downward single-finger
 * drag (which it intercepts for itself) or a two-finger pinch (which it leaves to the page's
 * image). It also shows or hides a download overlay on the current page. The caller supplies the
 * current page through setItemView, and the slide layouts report their open/close status back
 * through the listener callbacks. That status gates both the interception and the overlay. The
 * inner adapter inflates each page, builds gateway URLs from the token, the album id and the
 * URL-encoded file path, and loads a video thumbnail, a GIF or a cached thumbnail. It loads the
 * full image when the page's download button is tapped.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.CachePolicy.HSCachePolicyDao;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSNewImageDetailActivity;
import com.jalvora.histor.ui.imageloader.DisplayImageOptions;
import com.jalvora.histor.ui.imageloader.ImageLoader;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.ui.view.GlideProgress.ProgressHandler;
import com.jalvora.histor.ui.view.GlideProgress.ProgressModelLoader;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

/**
 * 自定义ViewPager，用于实现触摸图片临时拖动
 *
 */

public class NewCustomViewPager extends ScaleViewPager implements SlideDetailsLayout.OnSlideDetailsListener {

    public static final String TAG = "CustomViewPager";

    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    /**
     * The system touch slop in pixels, scaled for screen density; a vertical drag must exceed
     * twice this before the pager intercepts it.
     */
    private float mTouchSlop;
    /**
     * The root view of the current page as last passed to setItemView; when it is null, the touch
     * checks and overlay checks skip all page lookups.
     */
    private View itemView;
    /**
     * The distance between the first two pointers, recorded on the first multi-touch sample after
     * a down; 0 means it has not been recorded yet, and every ACTION_DOWN resets it.
     */
    private float mFingerSpace;
    /**
     * The time of the last ACTION_DOWN; the pinch test ignores distance changes in the first 50 ms
     * after it.
     */
    private long mStartTime;
    /**
     * How many pixels the two-finger distance must change from its first sample to count as a
     * pinch.
     */
    private static final float MIN_MOVE_DISTANCE = 15;
    private int device;
    private static final String zyq = "imagezyq";

    private boolean mChildIsBeingDragged = false;
    /**
     * The raw screen coordinates of ACTION_DOWN; moves do not update them, so each delta is
     * measured from the down point.
     */
    float lastx = 0, lasty = 0;
    /**
     * Starts CLOSE and is updated by setStatus and onAnimatorEnd; the pager takes over downward
     * drags only while this is CLOSE.
     */
    private SlideDetailsLayout.Status mStatus = SlideDetailsLayout.Status.CLOSE;

    public NewCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化图片加载器
        mImageLoader = ImageLoader.getInstance(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Interception and checkRlDownloadPic read whatever view was last passed here, so it should be
     * the page currently on screen.
     */
    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public void setStatus(SlideDetailsLayout.Status status){
        mStatus = status;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        KLog.i(zyq,"NewCustomViewPager    onInterceptTouchEvent");
        // Screen coordinates are used, so the drag deltas do not depend on where this view is laid
        // out.
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                KLog.i(zyq,"NewCustomViewPager    onInterceptTouchEvent     AciontDown");
                // Records the gesture start and clears the pinch baseline, then lets ViewPager see
                // the down so its own paging state starts fresh.
                lastx = rawX;
                lasty = rawY;
                mStartTime = System.currentTimeMillis();
                mFingerSpace = 0;
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_POINTER_DOWN:
                KLog.i(zyq,"NewCustomViewPager    onInterceptTouchEvent     ACTION_POINTER_DOWN");
                // falls through to the move handling
            case MotionEvent.ACTION_MOVE:
                KLog.i(zyq,"NewCustomViewPager    onInterceptTouchEvent     ACTION_MOVE");
                TouchImageView touchImageView = null;
                SlideDetailsLayout slideDetailLayout = null;
                // With no page set, both lookups stay null, and only the pointer-count logic below
                // applies.
                if (itemView != null) {
                    touchImageView = (TouchImageView) itemView.findViewById(R.id.touch_image);
                    slideDetailLayout = (SlideDetailsLayout) itemView.findViewById(R.id.slideDetailLayout);
                }
                // With one finger, the gesture may be a downward drag; with two or more, it may be
                // a pinch.
                if(ev.getPointerCount() < 2) {

                    // A positive y means the finger has moved down from the down point.
                    float y = rawY - lasty;
                    float v = Math.abs(y);
                    float v1 = Math.abs(rawX - lastx);
                    if (itemView != null) {
                        // A zoomed image needs the drag for panning, so the slide layout is told
                        // not to intercept; otherwise it may take the gesture.
                        if (touchImageView.isZoomed()) {
                            slideDetailLayout.setIntercept(false);
                        } else {
                            slideDetailLayout.setIntercept(true);
                        }
                    }
                    //比较相对于x坐标便宜与y坐标便宜的大小
                    if (v > mTouchSlop * 2 && v > v1 && mStatus == SlideDetailsLayout.Status.CLOSE && y > 0) {
                        // Example with a slop of 8: down at (200,500), now at (205,520), gives
                        // v=20, which is more than 16 and more than v1=5, and y is positive. If
                        // the status is CLOSE and the image is not zoomed, true is returned, so
                        // this pager's onTouchEvent receives the rest of the drag.
                        if (touchImageView == null || !touchImageView.isZoomed()) {
                            return true;
                        }
                    }
                    // Leaves the decision to ViewPager, which still handles horizontal paging.
                    break;
                }else{
                    //判断两个手指 计算两指距离
                    float x = ev.getX(0) - ev.getX(1);
                    // Uses pointers 0 and 1 only. For example, (100,0) and (40,80) give x=60 and
                    // y=-80, so the distance is 100.
                    float y = ev.getY(0) - ev.getY(1);
                    float distance = (float) Math.sqrt(x * x + y * y);
                    // The first multi-touch sample becomes the baseline for the rest of the
                    // gesture.
                    if (0 == mFingerSpace) {
                        mFingerSpace = distance;
                    } else {
                        //当前时间与mStartTime差值大于50毫秒时  判断距离
                        if (System.currentTimeMillis() - mStartTime > 50) {
                            // Example: a baseline of 100 and a current distance of 120 change by
                            // 20, which is more than 15, once 50 ms have passed since the down.
                            // The slide layout and the pager then both stay out, so the pinch
                            // reaches the image.
                            if(Math.abs(distance - mFingerSpace) > MIN_MOVE_DISTANCE){
                                if (slideDetailLayout != null) {
                                    slideDetailLayout.setIntercept(false);
                                }
                                return false;
                            }
                        }
                    }
                }
                // falls through
            case MotionEvent.ACTION_UP:
                // Multi-touch samples that do not yet count as a pinch fall through to here and,
                // like ACTION_UP, end with the default ViewPager decision.
                KLog.i(zyq,"NewCustomViewPager    onInterceptTouchEvent     ACTION_UP");
                break;
            default:
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Called when a slide layout finishes animating; the stored status changes only here or
     * through setStatus, so it keeps its old value during the animation.
     */
    @Override
    public void onAnimatorEnd(SlideDetailsLayout.Status status) {
        mStatus = status;
        checkRlDownloadPic(status);
    }

    /**
     * The overlay is shown only when the detail panel is closed, the file is not type "1", the
     * encoded path has no cache record, and the path is not a GIF. The key is encoded the same way
     * as in the adapter, for example "/a b.jpg" becomes "%2Fa+b.jpg", so it matches the key
     * written after a download.
     */
    public void checkRlDownloadPic(SlideDetailsLayout.Status status){
        if(status == SlideDetailsLayout.Status.CLOSE){
            if (itemView == null) {
                return;
            }
            HSFileItemForOperation hsFileItemForOperation = (HSFileItemForOperation) itemView.getTag();
            if (hsFileItemForOperation == null) {
                return;
            }
            final HSFileItem hsFileItem = hsFileItemForOperation.getFileItem();
            if (hsFileItem != null) {
                String filePath = hsFileItem.getFilePath();
                String encodedPath = null;
                try {
                    // If encoding throws, encodedPath stays null, and the method changes nothing.
                    encodedPath = URLEncoder.encode(filePath, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if(encodedPath != null) {
                    //如果有缓存或者为视频，不显示
                    if (HSCachePolicyDao.getInstance().queryByPath(encodedPath) != null
                            || "1".equals(hsFileItem.getPicOrVid())) {
                        // Returning here leaves the overlay's current visibility as it was instead
                        // of hiding it.
                        return;
                    }
                    final RelativeLayout rlDownloadPic = (RelativeLayout) itemView.findViewById(R.id.rl_show_pic);
                    // Only the exact suffixes .gif and .GIF are matched; showView loads those in
                    // full, so they never need the overlay.
                    if(filePath.endsWith(".gif") || filePath.endsWith(".GIF")){
                        rlDownloadPic.setVisibility(GONE);
                    }else{
                        rlDownloadPic.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Hides the overlay as soon as opening starts, so it does not sit over the details while they
     * slide in.
     */
    @Override
    public void onAnimatorStart(SlideDetailsLayout.Status status) {
        if(status == SlideDetailsLayout.Status.OPEN){
            if(itemView == null){
                return;
            }
            final RelativeLayout rlDownloadPic = (RelativeLayout) itemView.findViewById(R.id.rl_show_pic);
            rlDownloadPic.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the current index to the adapter, which must be a ViewPagerAdapter for the cast to
     * succeed; deleteCurrentItem returns false.
     */
    public boolean deleteCurrentPath() {
        ViewPagerAdapter adapter = (ViewPagerAdapter) getAdapter();
        int currentItem = getCurrentItem();
        return adapter.deleteCurrentItem(currentItem);
    }

    /**
     * An inner class, so it uses the outer pager's context, current item and tap listener.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private final List<HSFileItemForOperation> itemForOperations;
        private HSNewImageDetailActivity activity;
        private String albumId;
        String h100AccessToken,h100saveGateway;

        public ViewPagerAdapter(List<HSFileItemForOperation> itemForOperations, HSNewImageDetailActivity activity, String h100AccessToken) {
            this.itemForOperations = itemForOperations;
            this.activity = activity;
            this.h100AccessToken = h100AccessToken;
            // The gateway is read once here; each URL built later by this adapter uses this value.
            h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }

        @Override
        public int getCount() {
            return itemForOperations == null ? 0 : itemForOperations.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of reusing
            // existing ones.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each call inflates a fresh page; its tag holds the item that checkRlDownloadPic
            // later reads.
            View itemView = View.inflate(getContext(), R.layout.item_baby_image, null);

            container.addView(itemView);
            TouchImageView ivImage = (TouchImageView) itemView.findViewById(R.id.touch_image);
            TextView tvPicDeleted = (TextView) itemView.findViewById(R.id.tv_delete_tip);
            final RelativeLayout rlDownloadPic = (RelativeLayout) itemView.findViewById(R.id.rl_show_pic);
            ImageView playView =  (ImageView)itemView.findViewById(R.id.play_video);
            Button download = (Button) itemView.findViewById(R.id.btn_show_pic);
            SlideDetailsLayout slideDetailLayout = (SlideDetailsLayout) itemView.findViewById(R.id.slideDetailLayout);
            // Every page reports to this pager, so a callback from any page updates the shared
            // status and acts on the view from setItemView.
            slideDetailLayout.setOnSlideDetailsListener(NewCustomViewPager.this);
            // The listener is copied into the page at creation, so setOnSingleTapListener affects
            // only pages created after it is called.
            ivImage.setSingleTapListener(onSingleTapListener);
            ivImage.setScaleType(ImageView.ScaleType.MATRIX);
            itemView.setTag(itemForOperations.get(position));
            // 加载图片
            KLog.e("detailImage", "设置标识位置：" + position);
            playView.setVisibility(View.GONE);//重置播放图标
            HSFileItem hsFileItem = itemForOperations.get(position).getFileItem();
            // If encoding fails, this stays empty, and the built URLs end with "path=".
            String encodedPath = "";
            if (hsFileItem != null) {
                try {
                    encodedPath = URLEncoder.encode(hsFileItem.getFilePath(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showView(rlDownloadPic, ivImage, download,playView, encodedPath,hsFileItem);
            } else {
                //图片已删除，进行提示
                if (itemForOperations.get(position).isDeleted()) {
                    ivImage.setScaleType(ImageView.ScaleType.CENTER);
                    ivImage.setImageResource(R.mipmap.pic_fail_def);
                    rlDownloadPic.setVisibility(View.GONE);
                    tvPicDeleted.setVisibility(View.VISIBLE);
                } else {
                    //默认显示
                    ivImage.setImageResource(R.mipmap.pic_fail_def);
                }
            }
            return itemView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try{
                // Walks the first child three levels deep to reach the image view that Glide
                // targets; this depends on the nesting of item_baby_image.
                View picView = ((ViewGroup) ((ViewGroup) ((ViewGroup) object).getChildAt(0)).getChildAt(0)).getChildAt(0);
                if (picView == null) {
                    return;
                }
                Glide.clear(picView);
            }catch(Exception e){
                e.printStackTrace();
                return;
            }
            // Reached only when the lookup finds a non-null view and Glide.clear returns normally;
            // otherwise the method returns before the page is removed.
            container.removeView((View) object);
        }

        /**
         * Read each time showView builds a URL; if it has not been set, string concatenation
         * writes the text "null" into album_id.
         */
        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        private void showView(final RelativeLayout rlDownloadPic,
                              final TouchImageView ivImage, final Button download,final ImageView playView, String encodePath, final HSFileItem hsFileItem) {

            activity.getInfor();
            // Type "1" takes the video path, which uses a play icon and a video-thumbnail URL and
            // has no download overlay.
            if("1".equals(hsFileItem.getPicOrVid())){
                final String videoPath = encodePath;
                playView.setVisibility(View.VISIBLE);
                rlDownloadPic.setVisibility(View.GONE);
                final String AlbumUrl = h100saveGateway+ "/rest/1.1/file?access_token=" + h100AccessToken +
                        "&action=moviethumb_download&album_id=" + albumId + "&quality=1&path=" + videoPath;
                HSLoadCachePolicy.loadVideoThumbnail(activity,hsFileItem,AlbumUrl,ivImage,R.mipmap.g_pic_def);
                // Tapping play opens the video player with the file item as an extra.
                playView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, HSIJKVideoPlayerActivity.class);
                        intent.putExtra("singleFileItem", hsFileItem);
                        activity.startActivity(intent);
                    }
                });
            }else{
                playView.setVisibility(View.GONE);
                String thumbUrl,imageUrl;
                // Type "0" adds album_id to both URLs; any other type other than "1" omits it.
                if("0".equals(hsFileItem.getPicOrVid())) {
                    thumbUrl = h100saveGateway + "/rest/1.1/file?access_token="
                            + h100AccessToken + "&action=get_thumbnail" + "&album_id=" + albumId
                            + "&quality=1&path=" + encodePath;
                    imageUrl = h100saveGateway + "/rest/1.0/file?access_token="
                            + h100AccessToken + "&action=download" + "&album_id=" + albumId+"&path=" + encodePath;
                }else{
                    thumbUrl = h100saveGateway + "/rest/1.1/file?access_token="
                            + h100AccessToken + "&action=get_thumbnail" + "&quality=1" + "&path=" + encodePath;
                    imageUrl = h100saveGateway + "/rest/1.0/file?access_token="
                            + h100AccessToken + "&action=download" + "&path=" + encodePath;
                }
                // The URL ends with the encoded path, and URLEncoder keeps dots and letters, so
                // "%2Fx%2Fanim.gif" still matches.
                if(thumbUrl.endsWith(".gif") || thumbUrl.endsWith(".GIF")){
                    rlDownloadPic.setVisibility(View.GONE);
                    loadgifimg(imageUrl,ivImage);
                } else {
                    rlDownloadPic.setVisibility(View.VISIBLE);
                    new HSLoadCachePolicy(activity,download,thumbUrl,imageUrl,ivImage,h100AccessToken).loadBigCache(rlDownloadPic);
                }
                // The click disables the button and shows 0%, then loads the full image through
                // ProgressModelLoader, which receives the button. The current thumbnail stays as
                // the placeholder, and SOURCE keeps the original bytes in the disk cache.
                download.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        download.setEnabled(false);
                        download.setText("0%");
                        final WeakReference<HSNewImageDetailActivity> weakReference = new WeakReference<>(activity);
                        Glide.with(getContext())
                                .using(new ProgressModelLoader(new ProgressHandler(weakReference.get(), download)))
                                .load(imageUrl)
                                .dontAnimate()
                                .placeholder(ivImage.getDrawable())
                                .diskCacheStrategy( DiskCacheStrategy.SOURCE)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                        // Returning false lets Glide handle the failure itself.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable glideDrawable, String url, Target<GlideDrawable> target, boolean b, boolean b1) {
                                        // Example: for "...&path=%2Fa+b.jpg", i points at "path=",
                                        // and i+5 yields "%2Fa+b.jpg". That is the key
                                        // checkRlDownloadPic queries, so the overlay stays hidden
                                        // for this file afterwards.
                                        rlDownloadPic.setVisibility(View.GONE);
                                        int i = url.indexOf("path=");
                                        String substring = url.substring(i + 5, url.length());
                                        HSCachePolicyDao.getInstance().insert(substring, url, "0");
                                        return false;
                                    }
                                })
                                .into(ivImage);
                    }
                });
            }
            // While the pager is at index 0, each page shown here triggers
            // updateCurrentImageView(0); at other indices, this method does not call it.
            if (getCurrentItem() == 0) {
                activity.updateCurrentImageView(getCurrentItem());
            }
        }

        private void loadgifimg(String imageUrl,ImageView image) {
            // asGif decodes the response as an animated GIF, with a transparent placeholder and
            // SOURCE disk caching; both listener methods return false, so Glide handles the result
            // itself.
            Glide.with(getContext())
                    .load(imageUrl)
                    .asGif()
                    .placeholder(R.color.transparent)
                    .diskCacheStrategy( DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GifDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(image);
        }

        /**
         * Returns false without changing the list or the pager.
         */
        public boolean deleteCurrentItem(int currentItem) {
            return false;

        }
    }

    /**
     * Copied into each page by instantiateItem.
     */
    private TouchImageView.OnSingleTapListener onSingleTapListener;

    public void setOnSingleTapListener(TouchImageView.OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    private Intent intent;
    /**
     * Reuses one intent, overwriting its "isLoad" extra and its action, and broadcasts it through
     * the application context.
     */
    public void sendImgStateBroadcast(boolean isLoadSuccess) {
        if(intent == null){
            intent = new Intent();
        }
        intent.putExtra("isLoad", isLoadSuccess);
        intent.setAction("com.histor.imgload");
        HSApplication.mContext.sendBroadcast(intent);
    }
}
