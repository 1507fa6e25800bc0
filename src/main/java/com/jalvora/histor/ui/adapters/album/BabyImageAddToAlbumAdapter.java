/*
 * Lists the albums a photo can be added to, grouping "share" albums and other non-system albums
 * under header rows in one RecyclerView. generateData turns the bean list into the flat totalData
 * list: it pads each album's picture list, drops "system" albums, sorts the rest into babyData and
 * customData, and wraps each group with shared header beans. getItemViewType reads each entry's
 * type and name to pick one of four holders. Item holders load thumbnails with Glide, building a
 * gateway thumbnail URL when the device is h100. A tap on a tile is passed to the host
 * HSBabyImageAddedToAlbumActivity.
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
import com.jalvora.histor.bean.h100.BabyFirstClassAlbumListBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSBabyImageAddedToAlbumActivity;
import com.jalvora.histor.ui.view.RoundCornersTransformation;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Positions index directly into totalData, so header rows and album rows share one position space
 * and getItemCount is totalData's size.
 */
public class BabyImageAddToAlbumAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType: 1 header, 2 ordinary album, 3 share album, 4
     * empty-custom placeholder.
     */
    public static final int HEADER = 1;
    public static final int N0_DATA = 4;
    public static final int SPAN_COUNT_GRID = 2;
    private static final int ITEM = 2;
    private static final int BABY_ITEM = 3;
    /**
     * Period in milliseconds between starting successive flying-image animators in startAnimation,
     * passed to Timer.scheduleAtFixedRate.
     */
    private static final int INTERVAL = 20;
    private Context mContext;
    private String h100AccessToken;
    private String saveGateway;
    /**
     * Holds a string resource id, not a device index: layoutChildrenView compares it with
     * R.string.h100 to decide how thumbnail URLs are built.
     */
    private int mDevice;
    /**
     * Header entries are created once and reused across rebuilds, so the same objects are found
     * again by contains/remove in updateNoDataView; headerBean3 is the "no_data" placeholder row.
     */
    private BabyFirstClassAlbumListBean.AllAlbumListBean headerBean1;
    private BabyFirstClassAlbumListBean.AllAlbumListBean headerBean2;
    private BabyFirstClassAlbumListBean.AllAlbumListBean headerBean3;
    /**
     * babyData and customData are the two partitions built by generateData; totalData is the
     * flattened list with headers that the RecyclerView actually shows.
     */
    private List<BabyFirstClassAlbumListBean.AllAlbumListBean> babyData = new ArrayList<>();
    private List<BabyFirstClassAlbumListBean.AllAlbumListBean> customData = new ArrayList<>();
    private List<BabyFirstClassAlbumListBean.AllAlbumListBean> totalData = new ArrayList<>();
    /**
     * Chooses which activity callback a tile tap triggers: addToAlbumSerially with the album type
     * and position when true, addToAlbum with only the id when false.
     */
    private boolean includeAnimation = true;
    /**
     * Album whose tile is drawn at half opacity and given no click listener.
     */
    private String albumId;
    /**
     * When 2 or 3, non-share albums are left out and no empty-custom placeholder is added, so only
     * the share section can appear.
     */
    private int operateType;

    /**
     * Token and HTTP gateway are read once here and reused for every h100 thumbnail URL;
     * generateData fills totalData before the adapter is attached, so no notify is needed.
     */
    public BabyImageAddToAlbumAdapter(Context context, List<BabyFirstClassAlbumListBean.AllAlbumListBean> data, int
            device, String albumId, int operateType) {
        this.mContext = context;
        this.mDevice = device;
        this.albumId = albumId;
        this.operateType = operateType;
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        generateData(data);
    }

    /**
     * Index a newly created custom album would take: after header1, all share albums and the
     * custom header. Example: 3 share albums occupy 1–3 under a header at 0, the custom header is
     * at 4, so this returns 5; with no share albums the custom header is at 0 and this returns 1.
     */
    public int getNewAlbumPosition() {
        if (babyData.size() > 0) {
            return babyData.size() + 2;
        } else {
            return 1;
        }
    }

    /**
     * Rebuilds every list from scratch and refreshes the whole list, since positions of headers
     * and albums can all shift.
     */
    public void setData(List<BabyFirstClassAlbumListBean.AllAlbumListBean> data) {
        generateData(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces the "no_data" placeholder with the real custom header. Appending at the end keeps
     * the order because generateData always adds the placeholder as the last entry.
     */
    public void updateNoDataView() {
        if (headerBean3 != null) {
            if (totalData.contains(headerBean3)) {
                totalData.remove(headerBean3);
                // headerBean2 is only created inside generateData, which returns early on null
                // data, so it may still be null here.
                if (headerBean2 == null) {
                    headerBean2 = new BabyFirstClassAlbumListBean.AllAlbumListBean();
                    headerBean2.setType("header");
                    headerBean2.setName(mContext.getString(R.string.custom_album));
                }
                totalData.add(headerBean2);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Index of the custom header or placeholder row: babyData.size() + 1 when share albums exist
     * (one for their header), otherwise 0. Example: 2 share albums give 3.
     */
    public int getCustomHeaderPosition() {
        int size = babyData.size() == 0 ? 0 : 1;
        return babyData.size() + size;
    }

    /**
     * Inserts into the displayed list only and does not notify; the caller must call a notify
     * method. The entry is not added to customData, so the next generateData drops it unless it is
     * in the new data.
     */
    public void addData(BabyFirstClassAlbumListBean.AllAlbumListBean data, int position) {
        totalData.add(position, data);
    }

    /**
     * The final else handles BABY_ITEM, so any type other than 1, 2 or 4 gets the share-album
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.album_grid_header_item, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.album_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == N0_DATA) {
            View noDataView = LayoutInflater.from(mContext).inflate(R.layout.album_no_data_item, parent, false);
            return new NoDataViewHolder(noDataView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_add_to_baby_album, parent, false);
            return new BabyItemViewHolder(view);
        }
    }

    /**
     * Header and placeholder holders get their bean directly; the item holders take the position
     * and look up totalData themselves.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bindView(totalData.get(position));
        } else if (holder instanceof BabyItemViewHolder) {
            final BabyItemViewHolder itemViewHolder = (BabyItemViewHolder) holder;
            itemViewHolder.bindView(position);
        } else if (holder instanceof NoDataViewHolder) {
            final NoDataViewHolder noDataViewHolder = (NoDataViewHolder) holder;
            noDataViewHolder.bindView(totalData.get(position));
        } else {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bindView(position);
        }
    }

    @Override
    public int getItemCount() {
        return totalData.size();
    }

    /**
     * Headers are told apart by name, since the placeholder is a header bean named "no_data";
     * among albums only type "share" gets the share layout.
     */
    @Override
    public int getItemViewType(int position) {
        if ("header".equals(totalData.get(position).getType())) {
            if ("no_data".equals(totalData.get(position).getName())) {
                return N0_DATA;
            } else {
                return HEADER;
            }
        } else {
            if (totalData.get(position).getType().equals("share")) {
                return BABY_ITEM;
            } else {
                return ITEM;
            }

        }
    }

    /**
     * Clears all three lists, then rebuilds them from data. The padding below changes the beans'
     * picture lists in place.
     */
    private void generateData(List<BabyFirstClassAlbumListBean.AllAlbumListBean> data) {
        if (data == null || data.size() < 0) {
            return;
        } else {
            babyData.clear();
            customData.clear();
            totalData.clear();
            // Both headers are created together the first time only and kept for later rebuilds.
            if (headerBean1 == null) {
                headerBean1 = new BabyFirstClassAlbumListBean.AllAlbumListBean();
                headerBean1.setType("header");
                headerBean1.setName(mContext.getString(R.string.baby_album));
                headerBean2 = new BabyFirstClassAlbumListBean.AllAlbumListBean();
                headerBean2.setType("header");
                headerBean2.setName(mContext.getString(R.string.custom_album));
            }

            for (BabyFirstClassAlbumListBean.AllAlbumListBean albumBean : data) {

                // empty albums get one placeholder cell, multi-image albums are padded to four cells
                if (albumBean.getPic_url_list().size() == 0) {
                    albumBean.getPic_url_list().add(new BabyFirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean());
                } else {
                    if (albumBean.getPic_url_list().size() > 1) {
                        for (int i = albumBean.getPic_url_list().size(); i < 4; i++) {
                            albumBean.getPic_url_list().add(new BabyFirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean());
                        }
                    }
                }
                // "system" albums never appear; "share" albums always go to babyData; any other
                // type is kept only outside operateType 2 and 3.
                if (!"system".equals(albumBean.getType())) {
                    if ("share".equals(albumBean.getType())) {
                        babyData.add(albumBean);
                    } else if (operateType != 2 && operateType != 3) {
                        customData.add(albumBean);
                    }
                }
            }

            // The share section and its header appear only when at least one share album exists.
            if (babyData.size() != 0) {
                totalData.add(headerBean1);
                totalData.addAll(babyData);
            }

            // Example with operateType 1, two share albums and no others: totalData becomes
            // header1, share, share, no_data placeholder. With operateType 2 the placeholder is
            // skipped and the list ends after the share albums.
            if (customData.size() == 0) {
                if (operateType != 2 && operateType != 3) {
                    if (headerBean3 == null) {
                        headerBean3 = new BabyFirstClassAlbumListBean.AllAlbumListBean();
                        headerBean3.setType("header");
                        headerBean3.setName("no_data");
                    }
                    totalData.add(headerBean3);
                }
            } else {
                totalData.add(headerBean2);
                totalData.addAll(customData);
            }
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values. Example: 34dp
     * at density 2.625 gives 89.25 + 0.5 = 89.75, which becomes 89.
     */
    private int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public int getShadowWidth() {
        return 4;
    }

    /**
     * Stores an index so onAnimationStart can tell the subclass which source image its animator
     * belongs to; cancel and repeat do nothing, and onAnimationEnd is left to the subclass.
     */
    private abstract class CustomListener implements Animator.AnimatorListener {
        int position;

        CustomListener(int position) {
            this.position = position;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            onAnimationStart(position);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        abstract void onAnimationStart(int position);
    }

    /**
     * Tile for share albums: one large image (R.id.img) plus four small cells img1–img4.
     */
    public class BabyItemViewHolder extends RecyclerView.ViewHolder {
        private TextView albumCount;
        private TextView albumName;
        private ImageView imageView;
        private LinearLayout grid;
        private ImageView[] imageViews;
        private int[] viewId;
        private final int COUNT;

        {
            viewId = new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4};
            COUNT = viewId.length;
            imageViews = new ImageView[COUNT];
        }

        BabyItemViewHolder(View itemView) {
            super(itemView);
            albumName = (TextView) itemView.findViewById(R.id.baby_name);
            albumCount = (TextView) itemView.findViewById(R.id.count);
            grid = (LinearLayout) itemView.findViewById(R.id.grid);
            for (int i = 0; i < COUNT; i++) {
                imageViews[i] = (ImageView) itemView.findViewById(viewId[i]);
            }
            imageView = (ImageView) itemView.findViewById(R.id.img);
        }

        public LinearLayout getGrid() {
            return grid;
        }

        /**
         * The album id goes into the view tag. Known system album keys are mapped to localized
         * titles, any other name is shown as is, and a null name shows the generic album string.
         */
        public void bindView(int position) {
            final BabyFirstClassAlbumListBean.AllAlbumListBean album = totalData.get(position);
            itemView.setTag(album.getAlbum_id());
            String albumTitle = album.getName();
            if (albumTitle != null) {
                switch (album.getName()) {
                    case "address":
                        albumTitle = mContext.getString(R.string.address);
                        break;
                    case "addtime":
                        albumTitle = mContext.getString(R.string.addtime);
                        break;
                    case "collection":
                        albumTitle = mContext.getString(R.string.collection);
                        break;
                    case "dev":
                        albumTitle = mContext.getString(R.string.dev);
                        break;
                    case "screenshot":
                        albumTitle = mContext.getString(R.string.screenshot);
                        break;
                    case "selfie":
                        albumTitle = mContext.getString(R.string.selfie);
                }
                albumName.setText(albumTitle);
            } else {
                albumName.setText(R.string.album);
            }

            albumCount.setText(album.getCount());
            setImagesData(album.getPic_url_list(), mDevice);

            // The target album is dimmed and made unclickable; the alpha is reset in the else
            // branch because recycled holders keep the value from their previous bind.
            if (album.getAlbum_id().equals(albumId)) {
                itemView.setAlpha(0.5f);
                grid.setOnClickListener(null);
            } else {
                itemView.setAlpha(1f);
                // This listener uses the position passed to bindView, not the holder's current
                // adapter position.
                grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext instanceof HSBabyImageAddedToAlbumActivity) {
                            // In animated mode the activity is told to block further taps before
                            // the serial add starts.
                            if (includeAnimation) {
                                if (mContext instanceof HSBabyImageAddedToAlbumActivity) {
                                    ((HSBabyImageAddedToAlbumActivity) mContext).setCantClick();
                                }
                                ((HSBabyImageAddedToAlbumActivity) mContext).addToAlbumSerially(totalData.get
                                        (position).getType(), totalData.get(position).getAlbum_id(), position);
                            } else {
                                ((HSBabyImageAddedToAlbumActivity) mContext).addToAlbum(totalData
                                        .get(position).getAlbum_id());
                            }
                        }
                    }
                });
            }
        }

        /**
         * The device argument overwrites the adapter-wide field, which affects every holder bound
         * afterwards. An empty list returns without touching the image views.
         */
        public void setImagesData(List<BabyFirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean> imageArr, int mDevice) {
            if (BabyImageAddToAlbumAdapter.this.mDevice != mDevice) {
                BabyImageAddToAlbumAdapter.this.mDevice = mDevice;
            }
            if (imageArr == null || imageArr.isEmpty()) {
                return;
            }
            layoutChildrenView(imageArr);
        }

        /**
         * Entry 0 goes to the large image and entry i > 0 to imageViews[i - 1]. A padded
         * four-entry list therefore fills the large view and img1–img3.
         */
        private void layoutChildrenView(List<BabyFirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean> imageArr) {
            final int picCount = imageArr.size();
            String encodePath = "";
            String pic_url = "";
            for (int i = 0; i < picCount; i++) {
                // the first picture goes to the large view, the rest to the small cells
                ImageView view = null;
                if (i != 0) {
                    view = imageViews[i - 1];
                }
                // Entries whose URL is "default" show the album placeholder in the large view; in
                // the small cells they are skipped, so nothing new is loaded into that cell.
                boolean isDefault = "default".equals(imageArr.get(i).getPic_url());
                // For h100 the stored path is prefixed with "/drives/", URL-encoded, and sent to
                // the gateway's thumbnail call with the access token. An encoding failure stops
                // loading the remaining pictures.
                if (BabyImageAddToAlbumAdapter.this.mDevice == R.string.h100) {
                    try {
                        encodePath = URLEncoder.encode("/drives/" + imageArr.get(i).getPic_url(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return;
                    }
                    pic_url = saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken + "&action=get_thumbnail&quality=1" + "&path=" + encodePath;
                } else {
                    pic_url = imageArr.get(i).getPic_url();
                }
                if (i == 0) {
                    if (isDefault) {
                        Glide.with(mContext).load(R.mipmap.pho_alb_def).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.g_pic_def).centerCrop().into(imageView);
                    } else {
                        // The signature combines URL and slot index, so Glide caches the same URL
                        // separately for each slot.
                        Glide.with(mContext).load(pic_url).dontAnimate().signature(new StringSignature(pic_url + i)).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.mipmap.g_pic_def).into(imageView);
                    }
                } else {
                    if (!isDefault) {
                        Glide.with(mContext).load(pic_url).dontAnimate().signature(new StringSignature(pic_url + i)).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.g_pic_def).centerCrop().into
                                (view);
                    }
                }
            }
        }
    }

    /**
     * Tile for ordinary albums. root1 shows a single rounded image and root4 a 2×2 grid whose
     * cells each round only their outer corner.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        RoundCornersTransformation transformation, transformation0, transformation1, transformation2, transformation3;
        private TextView albumCount;
        private TextView albumName;
        private ImageView imageView, imgDelete;
        private LinearLayout grid, root, root1, root4;
        private View cover;
        private ImageView[] imageViews;
        private int[] viewId;
        private final int COUNT;
        /**
         * State for startAnimation: animIndex is the next animator to start, counting down, and
         * finishedCount counts animators that have ended.
         */
        int animIndex;
        int finishedCount;

        {
            transformation = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType.ALL);
            transformation0 = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType
                    .LEFT_TOP);
            transformation1 = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType
                    .RIGHT_TOP);
            transformation2 = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType
                    .LEFT_BOTTOM);
            transformation3 = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType
                    .RIGHT_BOTTOM);
            viewId = new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4};
            COUNT = viewId.length;
            imageViews = new ImageView[COUNT];
        }

        ItemViewHolder(View itemView) {
            super(itemView);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            albumCount = (TextView) itemView.findViewById(R.id.album_count);
            cover = itemView.findViewById(R.id.cover);
            imgDelete = (ImageView) itemView.findViewById(R.id.delete);
            grid = (LinearLayout) itemView.findViewById(R.id.grid);
            for (int i = 0; i < COUNT; i++) {
                imageViews[i] = (ImageView) itemView.findViewById(viewId[i]);
            }
            root1 = (LinearLayout) itemView.findViewById(R.id.root1);
            root4 = (LinearLayout) itemView.findViewById(R.id.root4);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            root = (LinearLayout) itemView.findViewById(R.id.root);
        }

        public LinearLayout getGrid() {
            return grid;
        }

        /**
         * Same title, tag and dimming rules as the share tile.
         */
        public void bindView(int position) {
            final BabyFirstClassAlbumListBean.AllAlbumListBean album = totalData.get(position);
            itemView.setTag(album.getAlbum_id());
            String albumTitle = album.getName();
            if (albumTitle != null) {
                switch (album.getName()) {
                    case "address":
                        albumTitle = mContext.getString(R.string.address);
                        break;
                    case "addtime":
                        albumTitle = mContext.getString(R.string.addtime);
                        break;
                    case "collection":
                        albumTitle = mContext.getString(R.string.collection);
                        break;
                    case "dev":
                        albumTitle = mContext.getString(R.string.dev);
                        break;
                    case "screenshot":
                        albumTitle = mContext.getString(R.string.screenshot);
                        break;
                    case "selfie":
                        albumTitle = mContext.getString(R.string.selfie);
                }
                albumName.setText(albumTitle);
            } else {
                albumName.setText(R.string.album);
            }

            albumCount.setText(album.getCount());
            setImagesData(album.getPic_url_list(), mDevice);

            if (album.getAlbum_id().equals(albumId)) {
                itemView.setAlpha(0.5f);
                grid.setOnClickListener(null);
            } else {
                itemView.setAlpha(1f);
                grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext instanceof HSBabyImageAddedToAlbumActivity) {
                            // The position is read at tap time, and a tap is ignored when the
                            // holder no longer has an adapter position, such as while it is being
                            // removed.
                            int position = getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            if (includeAnimation) {
                                if (mContext instanceof HSBabyImageAddedToAlbumActivity) {
                                    ((HSBabyImageAddedToAlbumActivity) mContext).setCantClick();
                                }
                                ((HSBabyImageAddedToAlbumActivity) mContext).addToAlbumSerially(totalData.get
                                        (position).getType(), totalData.get(position).getAlbum_id(), position);
                            } else {
                                ((HSBabyImageAddedToAlbumActivity) mContext).addToAlbum(totalData
                                        .get(position).getAlbum_id());
                            }
                        }
                    }
                });
            }
        }

        // flies the selected thumbnails along a curve into the given view, then closes the activity
        private void startAnimation(LinearLayout endView) {
            // currentPosition is scratch space shared by every animator; each update writes it
            // with getPosTan and reads it straight away on the main thread.
            final float[] currentPosition = new float[2];
            final int[] startPoint = new int[2];

            if (mContext instanceof HSBabyImageAddedToAlbumActivity) {
                final HSBabyImageAddedToAlbumActivity activity = (HSBabyImageAddedToAlbumActivity) mContext;
                // Every flying copy starts at the window location of the last image in the
                // activity's list.
                final List<ImageView> list = activity.getEndImageView();
                ImageView lastImg = list.get(list.size() - 1);
                int[] locs = new int[2];
                lastImg.getLocationInWindow(locs);
                float startX = locs[0];
                float startY = locs[1];
                activity.getImageParent().getLocationInWindow(startPoint);

                // Room for four animators, so the activity's list may hold at most four images.
                final ValueAnimator[] valueAnimators = new ValueAnimator[4];
                for (int index = 0; index < list.size(); index++) {
                    int[] endLocs = new int[2];
                    endView.getLocationInWindow(endLocs);

                    // A 34dp copy of each source image is added to the activity root and animated
                    // instead of the original.
                    final ImageView goods = new ImageView(mContext);
                    goods.setImageDrawable(list.get(index).getDrawable());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dipToPx(mContext, 34), dipToPx
                            (mContext, 34));
                    activity.getRoot().addView(goods, params);
                    // The target is the bottom centre of endView in window coordinates.
                    float endX = endLocs[0] + endView.getMeasuredWidth() / 2;
                    float endY = endLocs[1] + endView.getMeasuredHeight();
                    Path path = new Path();
                    path.moveTo(startX, startY);
                    // The control point sits halfway across at the start height, so the copy moves
                    // sideways first and then turns toward the target. Example: start (100, 800),
                    // end (500, 200) gives control (300, 800).
                    path.quadTo((startX + endX) / 2, startY, endX, endY);
                    final PathMeasure pathMeasure = new PathMeasure(path, false);
                    // The animator runs over the distance along the curve, 0 to its length,
                    // linearly for 777 ms, so the copy moves at constant speed.
                    valueAnimators[index] = ValueAnimator.ofFloat(0, pathMeasure.getLength());
                    valueAnimators[index].setDuration(777);
                    valueAnimators[index].setInterpolator(new LinearInterpolator());
                    valueAnimators[index].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // Size shrinks linearly with distance travelled: halfway along the
                            // curve the copy is 34 × 0.5 = 17dp, and it reaches 0 at the end.
                            final int dp = (int) (34 * (1 - value / pathMeasure.getLength()));
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) goods.getLayoutParams();
                            layoutParams.width = dipToPx(mContext, dp);
                            layoutParams.height = dipToPx(mContext, dp);
                            goods.setLayoutParams(layoutParams);
                            pathMeasure.getPosTan(value, currentPosition, null);
                            goods.setX(currentPosition[0]);
                            goods.setY(currentPosition[1]);

                        }
                    });
                    // When an animator starts, the matching original image is hidden so only its
                    // flying copy is visible.
                    valueAnimators[index].addListener(new BabyImageAddToAlbumAdapter.CustomListener(index) {
                        @Override
                        void onAnimationStart(int position) {
                            list.get(position).setVisibility(View.GONE);
                            KLog.e("wzy6  setVisibility(GONE)", System.currentTimeMillis());
                        }

                        // Each finished copy is removed from the root; once as many animators have
                        // ended as there are images, the activity is finished.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            activity.getRoot().removeView(goods);
                            finishedCount++;
                            if (finishedCount >= list.size()) {
                                ((HSBabyImageAddedToAlbumActivity) mContext).finish();
                            }
                        }

                    });
                }
                // Timer tasks run on a background thread, so each start is posted to the main
                // looper, where animators and views must be used.
                final Handler handler = new Handler(Looper.getMainLooper());
                final Timer timer = new Timer();
                // Animators start in reverse order, one every INTERVAL ms, and the timer cancels
                // itself after index 0. Example: 3 images start indices 2, 1, 0 at 0, 20 and 40
                // ms.
                animIndex = list.size() - 1;
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                KLog.e("wzy6  animator.start()", System.currentTimeMillis());
                                valueAnimators[(animIndex)].start();
                                animIndex--;
                                if (animIndex < 0) {
                                    timer.cancel();
                                }
                            }
                        });
                    }
                }, 0, INTERVAL);
            }
        }

        /**
         * Like the share tile's version: the device argument replaces the adapter-wide field, and
         * an empty list leaves the views untouched.
         */
        public void setImagesData(List<BabyFirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean> imageArr, int
                mDevice) {
            if (BabyImageAddToAlbumAdapter.this.mDevice != mDevice) {
                BabyImageAddToAlbumAdapter.this.mDevice = mDevice;
            }
            if (imageArr == null || imageArr.isEmpty()) {
                return;
            }
            layoutChildrenView(imageArr);
        }

        /**
         * A one-entry list uses the single-image layout; any other count uses the 2×2 grid, with
         * entry i going to imageViews[i] and its matching corner transformation.
         */
        private void layoutChildrenView(List<BabyFirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean> imageArr) {
            final int picCount = imageArr.size();
            String encodePath = "";
            String pic_url = "";
            for (int i = 0; i < picCount; i++) {
                ImageView view = imageViews[i];
                boolean isDefault = "default".equals(imageArr.get(i).getPic_url());
                if (BabyImageAddToAlbumAdapter.this.mDevice == R.string.h100) {
                    try {
                        encodePath = URLEncoder.encode("/drives/" + imageArr.get(i).getPic_url(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return;
                    }
                    pic_url = saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken + "&action=get_thumbnail&quality=1" + "&path=" + encodePath;
                } else {
                    pic_url = imageArr.get(i).getPic_url();
                }
                // The visibility of root1 and root4 is set for each entry, so a recycled tile
                // switches layouts correctly in both directions.
                if (picCount == 1) {
                    root1.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.GONE);
                    // A "default" single image loads the album placeholder resource, rounded on
                    // all corners, instead of a URL.
                    if (isDefault) {
                        Glide.with(mContext).load(R.mipmap.pho_alb_def).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new CenterCrop(mContext), transformation).placeholder(R.mipmap.g_pic_def).into(imageView);
                    } else {
                        Glide.with(mContext).load(pic_url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new CenterCrop(mContext), transformation).placeholder(R.mipmap.g_pic_def).into(imageView);
                    }
                } else {
                    root1.setVisibility(View.GONE);
                    root4.setVisibility(View.VISIBLE);
                    switch (i) {
                        case 0:
                            // In the grid, "default" cells load the placeholder with all corners
                            // rounded rather than the quadrant's one-corner shape.
                            if (isDefault) {
                                Glide.with(mContext).load(R.mipmap.pho_alb_def).dontAnimate().diskCacheStrategy
                                        (DiskCacheStrategy.SOURCE).bitmapTransform(new CenterCrop(mContext),
                                        transformation).placeholder(R.mipmap.g_pic_def).into(view);
                            } else {
                                Glide.with(mContext).load(pic_url).dontAnimate().signature(new StringSignature
                                        (pic_url + i)).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform
                                        (new CenterCrop(mContext), transformation0).placeholder(R.mipmap
                                        .g_pic_def).into(view);
                            }
                            break;
                        case 1:
                            if (isDefault) {
                                Glide.with(mContext).load(R.mipmap.pho_alb_def).dontAnimate().diskCacheStrategy
                                        (DiskCacheStrategy.SOURCE).bitmapTransform(new CenterCrop(mContext),
                                        transformation).placeholder(R.mipmap.g_pic_def).into(view);
                            } else {
                                Glide.with(mContext).load(pic_url).dontAnimate().signature(new StringSignature
                                        (pic_url + i)).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform
                                        (new CenterCrop(mContext), transformation1).placeholder(R.mipmap
                                        .g_pic_def).into(view);
                            }
                            break;
                        case 2:
                            if (isDefault) {
                                Glide.with(mContext).load(R.mipmap.pho_alb_def).dontAnimate().diskCacheStrategy
                                        (DiskCacheStrategy.SOURCE).bitmapTransform(new CenterCrop(mContext),
                                        transformation).placeholder(R.mipmap.g_pic_def).into(view);
                            } else {
                                Glide.with(mContext).load(pic_url).dontAnimate().signature(new StringSignature
                                        (pic_url + i)).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform
                                        (new CenterCrop(mContext), transformation2).placeholder(R.mipmap
                                        .g_pic_def).into(view);
                            }
                            break;
                        case 3:
                            if (isDefault) {
                                Glide.with(mContext).load(R.mipmap.pho_alb_def).dontAnimate().diskCacheStrategy
                                        (DiskCacheStrategy.SOURCE).bitmapTransform(new CenterCrop(mContext),
                                        transformation).placeholder(R.mipmap.g_pic_def).into(view);
                            } else {
                                Glide.with(mContext).load(pic_url).dontAnimate().signature(new StringSignature
                                        (pic_url + i)).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform
                                        (new CenterCrop(mContext), transformation3).placeholder(R.mipmap
                                        .g_pic_def).into(view);
                            }
                            break;
                    }
                }
            }
        }

        /**
         * Hides both the cover overlay and the delete icon; setEnabled below shows them again.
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
     * Placeholder row shown when there are no custom albums. Its title is always the custom album
     * string, and its Create button calls the activity's createAlbum.
     */
    private class NoDataViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView tvCreate;

        NoDataViewHolder(View headerView) {
            super(headerView);
            title = (TextView) headerView.findViewById(R.id.tv_header);
            tvCreate = (TextView) headerView.findViewById(R.id.tv_allselect);
        }

        public void bindView(BabyFirstClassAlbumListBean.AllAlbumListBean album) {
            title.setText(mContext.getString(R.string.custom_album));
            if (album.getName().equals("no_data")) {
                tvCreate.setText(R.string.create);
                tvCreate.setVisibility(View.VISIBLE);
                // The cast assumes the adapter's context is HSBabyImageAddedToAlbumActivity; any
                // other context throws ClassCastException on tap.
                tvCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HSBabyImageAddedToAlbumActivity) mContext).createAlbum();
                    }
                });
            }
        }
    }

    /**
     * Section header row. Only the header whose name matches the localized custom album string
     * gets a Create button, which opens album creation through the activity.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView tvCreate;

        HeaderViewHolder(View headerView) {
            super(headerView);
            title = (TextView) headerView.findViewById(R.id.tv_header);
            tvCreate = (TextView) headerView.findViewById(R.id.tv_allselect);
        }

        public void bindView(BabyFirstClassAlbumListBean.AllAlbumListBean album) {
            title.setText(album.getName());
            if (album.getName().equals(mContext.getString(R.string.custom_album))) {
                tvCreate.setText(R.string.create);
                tvCreate.setVisibility(View.VISIBLE);
                tvCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HSBabyImageAddedToAlbumActivity) mContext).createAlbum();
                    }
                });
            } else {
                // Hidden explicitly because a recycled holder may still show the Create button
                // from a custom header it showed before.
                tvCreate.setVisibility(View.GONE);
            }
        }
    }
}
