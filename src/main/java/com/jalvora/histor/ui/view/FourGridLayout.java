/*
 * Shows an album's cover images, either as one large rounded image or in up to four slot images,
 * chosen by the number of entries. init inflates the layout and collects the four slot views, the
 * single-image view and the two containers. setImagesData stores the list and device tag and calls
 * layoutChildrenView. That method builds each image URL, a gateway thumbnail request for the H100
 * tag or the raw pic_url otherwise, and loads it with Glide. Entries whose pic_url is "default"
 * show a bundled image instead, and unused slots are cleared so a reused view keeps no stale
 * images.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.StringSignature;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.FirstClassAlbumListBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 一级相册显示图片的布局
 */
public class FourGridLayout extends LinearLayout {

    private List<FirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean> mListData;
    private ImageView[] imageViews;
    /**
     * Slot order matters: index i in imageViews matches corner case i in layoutChildrenView.
     */
    private int[] viewId = new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4};
    /**
     * Four slots; a list must not hold more entries than this, since imageViews is indexed by list
     * position.
     */
    private final int COUNT = viewId.length;
    private LinearLayout root1;
    private LinearLayout root4;
    /**
     * Compared against the R.string.h100 resource id to choose the URL scheme; any other value
     * uses pic_url as it is.
     */
    private int mDevice;
    private ImageView imageView;
    /**
     * Field initializers run after the LinearLayout constructor, so getContext() already returns
     * the context here. This one rounds all corners and is used for the single image and for
     * "default" entries; the numbered ones each round one corner, for slots 0 to 3.
     */
    RoundCornersTransformation transformation = new RoundCornersTransformation(getContext(),
            16, RoundCornersTransformation.CornerType.ALL);

    RoundCornersTransformation transformation0 = new RoundCornersTransformation(getContext(),
            16, RoundCornersTransformation.CornerType.LEFT_TOP);
    RoundCornersTransformation transformation1 = new RoundCornersTransformation(getContext(),
            16, RoundCornersTransformation.CornerType.RIGHT_TOP);
    RoundCornersTransformation transformation2 = new RoundCornersTransformation(getContext(),
            16, RoundCornersTransformation.CornerType.LEFT_BOTTOM);
    RoundCornersTransformation transformation3 = new RoundCornersTransformation(getContext(),
            16, RoundCornersTransformation.CornerType.RIGHT_BOTTOM);
    private Context mContext;

    public FourGridLayout(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public FourGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public FourGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below find them here.
        inflate(getContext(), R.layout.layout_four_gird, this);
        imageViews = new ImageView[COUNT];
        for (int i = 0; i < COUNT; i++) {
            imageViews[i] = findViewById(viewId[i]);
        }
        root1 = findViewById(R.id.root1);
        root4 = findViewById(R.id.root4);
        imageView = findViewById(R.id.img);
    }

    /**
     * 设置list数据
     */
    public void setImagesData(List<FirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean>
                                      listData, int mDevice) {
        // mDevice is stored even when the list is empty, but in that case the displayed images are
        // left as they were.
        this.mDevice = mDevice;
        //数据为null或数据size为0
        if (listData == null || listData.isEmpty()) {
            return;
        }
        mListData = listData;
        layoutChildrenView();
    }

    /**
     * 布局显示图片
     */
    private void layoutChildrenView() {

        if (mListData == null) {
            return;
        }
        int size = mListData.size();
        // The token and gateway base are read once per layout pass and shared by every URL.
        String accessToken = ToolUtils.getH100Token();
        String mBackUrl = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager
                .SaveGatewayType
                .HTTP);
        // Clears slots past the list size and cancels their pending Glide loads, so a late result
        // cannot fill a slot that should now be empty; for example, size 2 clears slots 2 and 3.
        for (int i = size; i < COUNT; i++) {
            Glide.clear(imageViews[i]);
            imageViews[i].setImageDrawable(null);
        }
        for (int i = 0; i < size; i++) {
            final ImageView imageView = imageViews[i];
            String url = "";
            // A pic_url of "default" marks an entry with no real image; a URL is still built for
            // it but is not used.
            boolean isNullUrl = "default".equals(mListData.get(i).getPic_url());
            if (mDevice == R.string.h100) {
                //H100
                String encodePath;
                try {
                    // The whole /drives/<pic_url> path is percent-encoded so its slashes survive
                    // as one query value; for example, a/b.jpg becomes %2Fdrives%2Fa%2Fb.jpg.
                    encodePath = URLEncoder.encode('/' + "drives" + '/' + mListData.get
                            (i).getPic_url(), "UTF-8");//根据设备不同来获取相应的图片的url
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Java always supports UTF-8, so this branch is not expected to run; if it
                    // did, it would skip this slot and every later one.
                    return;
                }
                // Builds a thumbnail request on the gateway: the rest/1.1/file endpoint with the
                // access token, action get_thumbnail, quality 1 and the encoded path.
                url = mBackUrl + "/rest/1" + "." + "1" + "/" + "file" + "?access_token=" +
                        accessToken + '&' + "action" + "=" + "get_thumbnail" + '&' + "quality" +
                        "=" + 1 + '&' + "path" + "=" + encodePath;
            } else {
                url = mListData.get(i).getPic_url();
            }
            // With one entry, the large view in root1 is used and the slot container root4 is
            // hidden; the loop makes only one pass in this case.
            if (size == 1) {
                root1.setVisibility(VISIBLE);
                root4.setVisibility(GONE);
                if (isNullUrl) {
                    // Loads the bundled album default image, with g_pic_def shown while any load
                    // is pending.
                    Glide.with(getContext())
                            .load(R.mipmap.pho_alb_def)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .bitmapTransform(new CenterCrop(mContext), transformation)
                            .placeholder(R.mipmap.g_pic_def)
                            .into(this.imageView);

                } else {
                    // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so applying
                    // another transformation later does not fetch it again.
                    Glide.with(getContext())
                            .load(url)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .bitmapTransform(new CenterCrop(mContext), transformation)
                            .placeholder(R.mipmap.g_pic_def)
                            .into(this.imageView);
                }
            } else {
                // Container visibility is set again on every pass, with the same result each time.
                root1.setVisibility(GONE);
                root4.setVisibility(VISIBLE);

                // The slot index selects which single corner is rounded.
                switch (i) {
                    case 0:
                        // Placeholder entries use all-corner rounding instead of the slot's own
                        // corner and carry no signature.
                        if (isNullUrl) {
                            Glide.with(getContext())
                                    .load(R.mipmap.pho_alb_def)
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .bitmapTransform(new CenterCrop(mContext), transformation)
                                    .placeholder(R.mipmap.g_pic_def)
                                    .into(imageView);
                        } else {
                            // The signature url+i keys the cache per slot, so the same URL shown
                            // in two slots with different corner rounding gets separate cache
                            // entries.
                            Glide.with(getContext())
                                    .load(url)
                                    .dontAnimate()
                                    .signature(new StringSignature(url +i))
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .bitmapTransform(new CenterCrop(mContext), transformation0)
                                    .placeholder(R.mipmap.g_pic_def)
                                    .into(imageView);
                        }
                        break;
                    case 1:
                        if (isNullUrl) {
                            Glide.with(getContext())
                                    .load(R.mipmap.pho_alb_def)
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .bitmapTransform(new CenterCrop(mContext), transformation)
                                    .placeholder(R.mipmap.g_pic_def)
                                    .into(imageView);
                        } else {
                            Glide.with(getContext())
                                    .load(url)
                                    .dontAnimate()
                                    .signature(new StringSignature(url +i))
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .bitmapTransform(new CenterCrop(mContext), transformation1)
                                    .placeholder(R.mipmap.g_pic_def)
                                    .into(imageView);
                        }
                        break;
                    case 2:
                        if (isNullUrl) {
                            Glide.with(getContext())
                                    .load(R.mipmap.pho_alb_def)
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .bitmapTransform(new CenterCrop(mContext), transformation)
                                    .placeholder(R.mipmap.g_pic_def)
                                    .into(imageView);
                        } else {
                            Glide.with(getContext())
                                    .load(url)
                                    .dontAnimate()
                                    .signature(new StringSignature(url +i))
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .bitmapTransform(new CenterCrop(mContext), transformation2)
                                    .placeholder(R.mipmap.g_pic_def)
                                    .into(imageView);
                        }
                        break;
                    case 3:
                        if (isNullUrl) {
                            Glide.with(getContext())
                                    .load(R.mipmap.pho_alb_def)
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .bitmapTransform(new CenterCrop(mContext), transformation)
                                    .placeholder(R.mipmap.g_pic_def)
                                    .into(imageView);
                        } else {
                            Glide.with(getContext())
                                    .load(url)
                                    .dontAnimate()
                                    .signature(new StringSignature(url + i))
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .bitmapTransform(new CenterCrop(mContext), transformation3)
                                    .placeholder(R.mipmap.g_pic_def)
                                    .into(imageView);
                        }
                        break;
                }
            }
        }
    }
}
