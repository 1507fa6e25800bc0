/*
 * Shows the user's albums as targets for adding pictures, with each row showing either one cover
 * or a 2x2 grid of thumbnails loaded through Glide. The constructor and setData normalise each
 * album's picture list so a row always has one or four entries, and drop albums whose type is
 * "system". For the h100 device, thumbnail URLs are built against the HTTP save gateway with a
 * token read once at construction; otherwise the stored picture URL is used as is. A tap on a row
 * passes the album id and position to the hosting HSImageAddedToAlbumActivity. startAnimation
 * flies copies of that activity's pictures along curves into a row, starting them 20 ms apart, and
 * finishes the activity once all of them have ended.
 */
package com.jalvora.histor.ui.adapters.album;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.StringSignature;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.FirstClassAlbumListBean.AllAlbumListBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSImageAddedToAlbumActivity;
import com.jalvora.histor.ui.view.RoundCornersTransformation;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageAddToAlbumAdapter extends RecyclerView.Adapter {

    /**
     * A row whose album id equals this one is drawn at half opacity and gets no click handler.
     */
    private String albumId;
    /**
     * Set true in the constructor; when true, a tap goes through the activity's serial add instead
     * of the plain add.
     */
    private boolean includeAnimation;

    /**
     * Grid width; the padding target in generateData is SPAN_COUNT_GRID * 2 = 4 slots, matching
     * the four grid image views.
     */
    public static final int SPAN_COUNT_GRID = 2;

    private Context mContext;

    /**
     * Compared against the resource id R.string.h100 to choose how thumbnail URLs are built;
     * setImagesData also overwrites it.
     */
    private int mDevice;
    private String saveGateway;
    private String h100AccessToken;
    /**
     * Holds the filtered albums shown by the list; generateData also edits each album's picture
     * list in place, so the caller's beans change too.
     */
    private List<AllAlbumListBean> customData = new ArrayList<>();

    /**
     * The access token and gateway address are read once here, so every URL built by this adapter
     * uses these values.
     */
    public ImageAddToAlbumAdapter(Context context, List<AllAlbumListBean> customData, int devices, String albumId) {
        includeAnimation = true;
        mContext = context;
        mDevice = devices;
        this.albumId = albumId;
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        generateData(customData);
    }

    /**
     * Rebuilds the list from scratch (placeholders and filtering included) and then redraws every
     * row.
     */
    public void setData(List<AllAlbumListBean> customData) {
        generateData(customData);
        notifyDataSetChanged();
    }

    /**
     * Inserts without notifying the RecyclerView and without the placeholder padding or
     * system-album filter that generateData applies, so the caller must notify the change and pass
     * a list-ready bean.
     */
    public void addData(AllAlbumListBean albumListBean, int index) {
        customData.add(index, albumListBean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while letting RecyclerView attach it itself.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.album_item, parent, false);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        return customData.size();
    }

    /**
     * Clears the list first, so calling this again replaces the rows rather than appending to
     * them.
     */
    private void generateData(List<AllAlbumListBean> albumListBeans) {
        customData.clear();

        for (Iterator<AllAlbumListBean> it = albumListBeans.iterator(); it.hasNext(); ) {
            AllAlbumListBean album = it.next();

            // Empty albums get one placeholder; multi-picture albums are padded to a full 2x2 grid
            if (album.getPic_url_list().size() == 0) {
                // An empty album gets one entry, which selects the single-cover layout in
                // layoutChildrenView.
                album.getPic_url_list().add(new AllAlbumListBean.PicUrlListBean());
            } else if (album.getPic_url_list().size() > 1) {
                // Example: an album with 2 pictures gets 2 blank entries and an album with 3 gets
                // 1, so both end at 4; an album with exactly 1 picture is left alone.
                int count = album.getPic_url_list().size();
                while (count < SPAN_COUNT_GRID * 2) {
                    album.getPic_url_list().add(new AllAlbumListBean.PicUrlListBean());
                    count++;
                }
            }
            // The padding above runs before this check, so "system" albums still have their lists
            // changed even though they are not shown.
            if (!"system".equals(album.getType())) {
                customData.add(album);
            }

        }
    }

    /**
     * Holds one row's views and binds an album to either the single-cover layout (root1) or the
     * four-slot grid (root4).
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Number of grid slots; imageViews and viewId both have this length, and slot i uses
         * viewId[i].
         */
        private final int COUNT = 4;
        private TextView albumName, albumCount;
        private View cover;
        private LinearLayout grid;
        private LinearLayout root;
        private LinearLayout root1, root4;

        private ImageView imgDelete;

        private ImageView imageView, imageViews[] = new ImageView[COUNT];

        private int[] viewId = new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4};

        /**
         * Each corner transformation uses radius 16 and is built once per holder, then reused by
         * every bind of that holder.
         */
        RoundCornersTransformation transformationAll;
        RoundCornersTransformation transformationLeftTop;
        RoundCornersTransformation transformationRightTop;
        RoundCornersTransformation transformationLeftBottom;
        RoundCornersTransformation transformationRightBottom;

        /**
         * Counts ended fly-in animators for this holder; the activity is finished when it reaches
         * the number of pictures.
         */
        int finishedCount;
        /**
         * Index of the next animator to start; it counts down from the last picture and is changed
         * only inside the main-thread runnable.
         */
        int animationIndex;

        ItemViewHolder(View itemView) {
            super(itemView);

            transformationAll = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType.ALL);
            transformationLeftTop = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType.LEFT_TOP);
            transformationRightTop = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType.RIGHT_TOP);
            transformationLeftBottom = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType.LEFT_BOTTOM);
            transformationRightBottom = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType.RIGHT_BOTTOM);
            this.albumName = itemView.findViewById(R.id.album_name);
            this.albumCount = itemView.findViewById(R.id.album_count);
            this.cover = itemView.findViewById(R.id.cover);
            this.imgDelete = itemView.findViewById(R.id.delete);
            this.grid = itemView.findViewById(R.id.grid);

            for (int i = 0; i < COUNT; i++) {
                imageViews[i] = itemView.findViewById(viewId[i]);
            }

            this.root1 = itemView.findViewById(R.id.root1);
            this.root4 = itemView.findViewById(R.id.root4);
            this.imageView = itemView.findViewById(R.id.img);
            this.root = itemView.findViewById(R.id.root);

        }

        public LinearLayout getGrid() {
            return grid;
        }

        public void bindView(final int position) {
            // Known built-in album names are replaced with localised strings, other names are
            // shown as stored, and a null name falls back to the generic album string.
            final AllAlbumListBean album = customData.get(position);

            String albumName = album.getName();
            if (albumName != null) {
                switch (albumName) {
                    case "selfie":
                        albumName = mContext.getString(R.string.selfie);
                        break;
                    case "screenshot":
                        albumName = mContext.getString(R.string.screenshot);
                        break;
                    case "addtime":
                        albumName = mContext.getString(R.string.addtime);
                        break;
                    case "dev":
                        albumName = mContext.getString(R.string.dev);
                        break;
                    case "address":
                        albumName = mContext.getString(R.string.address);
                        break;
                    case "collection":
                        albumName = mContext.getString(R.string.collection);
                        break;
                }
                this.albumName.setText(albumName);
            } else {
                this.albumName.setText(R.string.album);
            }
            this.albumCount.setText(album.getCount());
            setImagesData(album.getPic_url_list(), mDevice);

            if (album.getAlbum_id().equals(albumId)) {
                // Both branches set alpha and the click listener because holders are recycled;
                // without the null listener a reused holder would keep the previous album's
                // handler.
                itemView.setAlpha(0.5f);
                grid.setOnClickListener(null);
            } else {
                itemView.setAlpha(1.0f);
                // The handler reads customData at the holder's current adapter position, so a
                // notified insert after bind still leads to the tapped album.
                grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION means the holder is being removed or its position is pending
                        // layout, so there is no album to read.
                        final int adapterPosition = getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if (mContext instanceof HSImageAddedToAlbumActivity) {
                            if (includeAnimation) {
                                // setCantClick runs before addToAlbumSerially, so the activity is
                                // told first and then given the album id and position.
                                if (mContext instanceof HSImageAddedToAlbumActivity) {
                                    ((HSImageAddedToAlbumActivity) mContext).setCantClick();
                                }
                                ((HSImageAddedToAlbumActivity) mContext).addToAlbumSerially(customData.get(adapterPosition).getAlbum_id(), adapterPosition);
                            } else {
                                ((HSImageAddedToAlbumActivity) mContext).addToAlbum(customData.get(adapterPosition).getAlbum_id());
                            }
                        }
                    }
                });
            }
        }

        /**
         * Every copy starts at the window position of the last picture in the activity's list and
         * ends at the bottom centre of the given item.
         */
        private void startAnimation(LinearLayout item) {
            float[] mCurrentPosition = new float[2];
            final int[] location = new int[2];

            if (mContext instanceof HSImageAddedToAlbumActivity) {
                final HSImageAddedToAlbumActivity activity = (HSImageAddedToAlbumActivity) mContext;

                // Each ImageView in this list gets one animator below, and the valueAnimators
                // array has four slots.
                final List<ImageView> list = activity.getEndImageView();

                final ImageView end = list.get(list.size() - 1);

                int[] pictures = new int[2];
                end.getLocationInWindow(pictures);
                final float startX = pictures[0];
                final float startY = pictures[1];

                activity.getImageParent().getLocationInWindow(location);
                final ValueAnimator[] valueAnimators = new ValueAnimator[4];
                for (int i = 0; i < list.size(); i++) {
                    final int[] itemLocation = new int[2];
                    item.getLocationInWindow(itemLocation);
                    // A new 34 dp ImageView with the picture's drawable is added to the activity
                    // root, so the copy moves while the original is hidden.
                    final ImageView goods = new ImageView(mContext);
                    goods.setImageDrawable(list.get(i).getDrawable());
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(dipToPx(mContext, 34), dipToPx(mContext, 34));
                    activity.getRoot().addView(goods, mLayoutParams);

                    // The item is measured again on each pass, but its position does not change
                    // inside the loop, so every path ends at the same point.
                    float endX = itemLocation[0] + item.getMeasuredWidth() / 2;

                    float endY = itemLocation[1] + item.getMeasuredHeight();

                    // Quadratic curve from the picture to the bottom centre of the album item
                    final Path path = new Path();
                    path.moveTo(startX, startY);
                    float controlX, controlY;
                    // A control point at the horizontal midpoint and the start height makes the
                    // curve leave level and then bend down to the item.
                    controlX = (startX + endX) / 2;
                    controlY = startY;

                    path.quadTo(controlX, controlY, endX, endY);

                    // Measuring the path lets the animator run over its length in pixels, so equal
                    // time steps cover equal distance along the curve.
                    final PathMeasure pathMeasure = new PathMeasure(path, false);

                    valueAnimators[i] = ValueAnimator.ofFloat(0, pathMeasure.getLength());

                    valueAnimators[i].setDuration(777);

                    valueAnimators[i].setInterpolator(new LinearInterpolator());
                    valueAnimators[i].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The copy shrinks linearly from 34 dp to 0; for example, at half the
                            // path length size = (int)(34 * 0.5) = 17, then converted to pixels.
                            float value = (Float) animation.getAnimatedValue();
                            int size = (int) (34 * (1 - value / pathMeasure.getLength()));

                            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) goods.getLayoutParams();
                            mLayoutParams.width = dipToPx(mContext, size);
                            mLayoutParams.height = dipToPx(mContext, size);
                            goods.setLayoutParams(mLayoutParams);

                            // mCurrentPosition is one array written by all of the update
                            // listeners; each reads it back right after writing, and updates run
                            // one at a time on the main thread.
                            pathMeasure.getPosTan(value, mCurrentPosition, null);
                            goods.setX(mCurrentPosition[0]);
                            goods.setY(mCurrentPosition[1]);
                        }

                    });

                    // CustomListener carries the loop index i, so the start callback knows which
                    // original picture to hide.
                    valueAnimators[i].addListener(new CustomListener(i) {
                        @Override
                        void onAnimationStart(int position) {
                            // The original picture is hidden only when its own animator starts, so
                            // pictures disappear one at a time in start order.
                            list.get(position).setVisibility(View.GONE);
                            KLog.e("wzy6  setVisibility(GONE)", System.currentTimeMillis());
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Each copy is removed from the root when its flight ends, and the
                            // activity is finished only after the count covers every picture.
                            activity.getRoot().removeView(goods);
                            finishedCount++;
                            if (finishedCount >= list.size()) {
                                ((HSImageAddedToAlbumActivity) mContext).finish();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }

                // Timer tasks run on a background thread, so each start is posted to the main
                // looper, where the animators and views are used.
                final Handler handler = new Handler(Looper.getMainLooper());

                // Start the animators one after another, last picture first
                animationIndex = list.size() - 1;
                // Example with 3 pictures: animator 2 starts at 0 ms, 1 at 20 ms and 0 at 40 ms,
                // after which the timer is cancelled.
                final Timer timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                KLog.e("wzy6  animator.start()", System.currentTimeMillis());

                                valueAnimators[animationIndex].start();
                                animationIndex--;
                                if (animationIndex < 0) {
                                    timer.cancel();
                                }
                            }
                        });

                    }
                }, 0, INTERVAL);
            }
        }

        /**
         * Lists from generateData are never empty, so the early return mostly covers null input;
         * it leaves the row's current images as they are.
         */
        public void setImagesData(List<AllAlbumListBean.PicUrlListBean> picUrlList, int device) {
            mDevice = device;
            if (null == picUrlList || picUrlList.isEmpty()) {
                return;
            } else {
                layoutChildrenView(picUrlList);
            }
        }


        private void layoutChildrenView(List<AllAlbumListBean.PicUrlListBean> picUrlList) {
            int size = picUrlList.size();


            for (int i = 0; i < size; i++) {

                ImageView target = imageViews[i];
                // Entries whose URL is the literal "default" show the bundled default album image,
                // not a network picture.
                boolean isDefault = "default".equals(picUrlList.get(i).getPic_url());
                String url;
                if (mDevice == R.string.h100) {
                    String path = null;
                    try {
                        // The drive path is URL-encoded as one query value so its slashes and
                        // other characters do not break the query string; the
                        // UnsupportedEncodingException branch stops filling the remaining slots.
                        path = URLEncoder.encode("/drives/" + picUrlList.get(i).getPic_url(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The thumbnail request carries the token captured in the constructor together
                    // with action get_thumbnail and quality=1.
                    url = saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken + "&action=get_thumbnail&quality=1&path=" + path;
                } else {
                    url = picUrlList.get(i).getPic_url();
                }
                // One entry means single-cover mode: the big image gets all four corners rounded
                // and the grid container is hidden.
                if (size == 1) {
                    root1.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.GONE);
                    if (isDefault) {
                        Glide.with(mContext).load(R.mipmap.pho_alb_def).dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .bitmapTransform(new CenterCrop(mContext), transformationAll)
                                .placeholder(R.mipmap.g_pic_def).into(imageView);
                    } else {
                        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so the
                        // same picture can be reused with other transformations.
                        Glide.with(mContext).load(url).dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .bitmapTransform(new CenterCrop(mContext), transformationAll)
                                .placeholder(R.mipmap.g_pic_def).into(imageView);
                    }

                } else {
                    root1.setVisibility(View.GONE);
                    root4.setVisibility(View.VISIBLE);

                    // Slot i gets the corner that faces outward in the 2x2 grid: 0 top-left, 1
                    // top-right, 2 bottom-left, 3 bottom-right.
                    switch (i) {
                        case 0:
                            // Default images in the grid get all corners rounded, not just the
                            // slot's outer corner.
                            if (isDefault) {
                                Glide.with(mContext).load(R.mipmap.pho_alb_def).dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .bitmapTransform(new CenterCrop(mContext), transformationAll)
                                        .placeholder(R.mipmap.g_pic_def).into(target);
                            } else {
                                // Adding the slot index to the signature gives each slot its own
                                // cache key, so the same URL in two slots is cached separately.
                                Glide.with(mContext).load(url).dontAnimate()
                                        .signature(new StringSignature(url + i))
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .bitmapTransform(new CenterCrop(mContext), transformationLeftTop)
                                        .placeholder(R.mipmap.g_pic_def).into(target);
                            }
                            break;
                        case 1:
                            if (isDefault) {
                                Glide.with(mContext).load(R.mipmap.pho_alb_def).dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .bitmapTransform(new CenterCrop(mContext), transformationAll)
                                        .placeholder(R.mipmap.g_pic_def).into(target);
                            } else {
                                Glide.with(mContext).load(url).dontAnimate()
                                        .signature(new StringSignature(url + i))
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .bitmapTransform(new CenterCrop(mContext), transformationRightTop)
                                        .placeholder(R.mipmap.g_pic_def).into(target);
                            }
                            break;
                        case 2:
                            if (isDefault) {
                                Glide.with(mContext).load(R.mipmap.pho_alb_def).dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .bitmapTransform(new CenterCrop(mContext), transformationAll)
                                        .placeholder(R.mipmap.g_pic_def).into(target);
                            } else {
                                Glide.with(mContext).load(url).dontAnimate()
                                        .signature(new StringSignature(url + i))
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .bitmapTransform(new CenterCrop(mContext), transformationLeftBottom)
                                        .placeholder(R.mipmap.g_pic_def).into(target);
                            }
                            break;
                        case 3:
                            if (isDefault) {
                                Glide.with(mContext).load(R.mipmap.pho_alb_def).dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .bitmapTransform(new CenterCrop(mContext), transformationAll)
                                        .placeholder(R.mipmap.g_pic_def).into(target);
                            } else {
                                Glide.with(mContext).load(url).dontAnimate()
                                        .signature(new StringSignature(url + i))
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .bitmapTransform(new CenterCrop(mContext), transformationRightBottom)
                                        .placeholder(R.mipmap.g_pic_def).into(target);
                            }
                            break;
                    }
                }

            }
        }


        /**
         * Hides the cover overlay and the delete icon; setEnabled shows both again.
         */
        private void setDisabled() {
            cover.setVisibility(View.GONE);
            imgDelete.setVisibility(View.GONE);
        }

        private void setEnabled() {
            cover.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Milliseconds between successive animator starts, used as the fixed-rate timer's period.
     */
    private final static int INTERVAL = 20;

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values; for example,
     * 34 dip at density 2.75 gives 93.5 + 0.5 = 94 px.
     */
    private int dipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Adapts Animator.AnimatorListener so the start callback receives the index passed in at
     * creation; since it is abstract, subclasses must still implement end, cancel and repeat.
     */
    private abstract class CustomListener implements Animator.AnimatorListener {
        int position;

        CustomListener(int i) {
            position = i;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Forwards the framework's start event to the index-based overload, discarding the
            // Animator argument.
            onAnimationStart(position);
        }

        abstract void onAnimationStart(int position);
    }
}
