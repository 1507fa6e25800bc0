/*
 * Shows a device's photo albums as a RecyclerView grid split into a system section and a custom
 * section, each led by a title row. generateData turns the fetched album list into the flat
 * totalData list that every position-based method reads, and pads each album's thumbnail list so a
 * card shows either one large image or a 2x2 grid. The canDrag flag switches cards between browse
 * mode, where a tap opens a second- or third-level album screen, and edit mode, where custom
 * albums can be renamed, deleted or reordered. Those edits go to the storage gateway's
 * /rest/1.1/album endpoint, and the response callbacks tell the owning FirstClassAlbumFragment to
 * reload or to finish loading.
 */
package com.jalvora.histor.ui.adapters.album;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.AlbumSortBean;
import com.jalvora.histor.bean.h100.FirstClassAlbumListBean;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSImageAlbumActivity;
import com.jalvora.histor.ui.activities.h100.HSSecondClassAlbumActivity;
import com.jalvora.histor.ui.fragments.album.FirstClassAlbumFragment;
import com.jalvora.histor.ui.view.DialogCanDetectTouchOutside;
import com.jalvora.histor.ui.view.RoundCornersTransformation;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uses two view types, HEADER for section title rows and ITEM for album cards; getItemViewType and
 * onBindViewHolder both index totalData, so they must stay in step with the layout generateData
 * builds.
 */
public class FirstClassAlbumAdapter extends RecyclerView.Adapter {
    /**
     * Synthetic title rows with type "header", created on the first generateData and reused on
     * every later rebuild.
     */
    private FirstClassAlbumListBean.AllAlbumListBean headerBean1;
    private FirstClassAlbumListBean.AllAlbumListBean headerBean2;

    /**
     * Scratch lists refilled by generateData: system albums whose count is not "0", and all
     * non-system albums, including empty ones.
     */
    private List<FirstClassAlbumListBean.AllAlbumListBean> systemData = new ArrayList<>();
    private List<FirstClassAlbumListBean.AllAlbumListBean> customData = new ArrayList<>();
    /**
     * Flat list shown by the grid: [system header, system albums..., custom header, custom
     * albums...], each section present only when it is non-empty. For 3 system and 2 custom albums
     * it holds 7 rows, with the custom header at index 4.
     */
    private List<FirstClassAlbumListBean.AllAlbumListBean> totalData = new ArrayList<>();

    private static final int ITEM = 2;
    public static final int HEADER = 1;

    private Context mContext;
    /**
     * Device code compared with the R.string.h100 resource id to decide whether thumbnails are
     * fetched through the storage gateway.
     */
    private int mDevice;
    /**
     * Gateway base URL and access token set once in the four-argument constructor and used to
     * build every H100 thumbnail URL; the three-argument constructor leaves both null.
     */
    private String saveGateway;
    private String h100AccessToken;
    public static final int SPAN_COUNT_GRID = 2;
    /**
     * Edit-mode flag read by bindView on every bind; changed only through showEdit and
     * showEditDone.
     */
    private boolean canDrag;
    /**
     * Owning fragment; showEditDone and the network callbacks call into it only when it is a
     * FirstClassAlbumFragment, and the callbacks also check that it is still added.
     */
    private Fragment mFragment;
    //是否有系统相册分类
    private boolean hasSystemData;

    /**
     * Leaves mFragment, saveGateway and h100AccessToken unset, so the fragment callbacks in this
     * adapter are skipped.
     */
    public FirstClassAlbumAdapter(Context context, List<FirstClassAlbumListBean.AllAlbumListBean> data, int device) {
        mContext = context;
        mDevice = device;
        generateData(data);

    }

    public FirstClassAlbumAdapter(Context context, List<FirstClassAlbumListBean.AllAlbumListBean> data, int device, Fragment fragment) {
        mContext = context;
        mDevice = device;
        mFragment = fragment;
        // These fields are not re-read later; the rename, delete and sort requests fetch fresh
        // gateway and token values instead.
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        generateData(data);
    }

    /**
     * Rebuilds all derived lists from the new album list and redraws every row, since header
     * positions move when a section appears or disappears.
     */
    public void setData(List<FirstClassAlbumListBean.AllAlbumListBean> list) {
        generateData(list);
        notifyDataSetChanged();
    }

    /**
     * 创建数据
     *
     * @param data 请求来的数据
     */
    private void generateData(List<FirstClassAlbumListBean.AllAlbumListBean> data) {
        // All three lists are cleared first, so repeated calls rebuild from scratch instead of
        // appending. The loop also mutates each bean's pic_url_list in place: an empty list gets
        // one blank entry (single-image card), a list of 2 or 3 is padded with blanks to 4 (2x2
        // card), and lists of 1 or 4 are left alone. Because padded lists end at 1 or 4 entries,
        // calling this again on the same beans adds nothing more.
        totalData.clear();
        systemData.clear();
        customData.clear();
        for (FirstClassAlbumListBean.AllAlbumListBean opt : data) {
            //检查相册的缩略图数量
            if (opt.getPic_url_list().size() == 0) {
                //为此相册添加一个空的 list item，作用是缩略图使用默认图
                opt.getPic_url_list().add(new FirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean());
            } else if (opt.getPic_url_list().size() > 1) {
                //补足到4个缩略图
                for (int i = opt.getPic_url_list().size(); i < 4; i++) {
                    opt.getPic_url_list().add(new FirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean());
                }
            }
            // Only the literal type "system" goes to the system section; any other type, null
            // included, is treated as custom.
            if ("system".equals(opt.getType())) {
                // The count is compared as a string, so only the exact text "0" hides a system
                // album.
                if (!"0".equals(opt.getCount())) {
                    //过滤得到数量大于0的系统相册
                    systemData.add(opt);
                }
            } else {
                //H100的自定义相册0个照片的时候要显示
                customData.add(opt);
            }
        }
        // Headers need mContext for their localized names, so they are built lazily here; both are
        // created together, so checking headerBean1 alone also covers headerBean2.
        if (headerBean1 == null) {
            headerBean1 = new FirstClassAlbumListBean.AllAlbumListBean();
            headerBean1.setType("header");
            headerBean1.setName(mContext.getString(R.string.system_album));
            headerBean2 = new FirstClassAlbumListBean.AllAlbumListBean();
            headerBean2.setType("header");
            headerBean2.setName(mContext.getString(R.string.custom_album));
        }
        // A section with no albums gets no header row, which is why hasSystemData is kept for the
        // position arithmetic below.
        if (systemData.size() != 0) {
            totalData.add(headerBean1);
            totalData.addAll(systemData);
        }
        if (customData.size() != 0) {
            totalData.add(headerBean2);
            totalData.addAll(customData);
        }
        hasSystemData = systemData.size() != 0;
    }

    boolean isCanDrag() {
        return canDrag;
    }

    public List<FirstClassAlbumListBean.AllAlbumListBean> getTotalData() {
        return this.totalData;
    }

    /**
     * 自定义相册头部的item位置
     */
    public int getCustomHeaderPosition() {
        // Index of the custom header in totalData: after the system header and its albums when
        // system albums exist, otherwise 0. Example: 3 system albums give 3 + 1 = 4. When there
        // are no custom albums this index equals totalData.size(), one past the last row.
        return hasSystemData ? systemData.size() + 1 : systemData.size();
    }

    /**
     * 进入编辑模式
     */
    public void showEdit() {
        // Rebinds every row so bindView swaps the click handlers, shows delete icons on custom
        // albums and dims the system albums.
        canDrag = true;
        notifyDataSetChanged();
    }

    /**
     * 退出编辑模式
     */
    public void showEditDone() {
        // Does not notify the adapter itself; rows keep their edit-mode look until they are
        // rebound, and the fragment is asked to reload the albums instead.
        canDrag = false;
        if (mFragment != null && mFragment instanceof FirstClassAlbumFragment) {
            ((FirstClassAlbumFragment) mFragment).loadData();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        // Any view type other than HEADER gets an album card, so ITEM acts as the fallback.
        if (viewType == HEADER) {
            view = LayoutInflater.from(mContext).inflate(R.layout.album_grid_header_item, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.album_item, parent, false);
            holder = new ItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers bind from the bean's name alone, while album cards take the position because
        // bindView also needs it to tell system rows from custom rows.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindView(totalData.get(position));
        } else {
            ((ItemViewHolder) holder).bindView(position);
        }

    }

    @Override
    public int getItemCount() {
        return totalData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // && binds tighter than ||, so this reads (hasSystemData && position == 0) || position ==
        // custom header index. With no system albums the custom header index is 0, so the first
        // row is still a header; with no custom albums the second test never matches a real row.
        if (hasSystemData && position == 0 || position == (hasSystemData ? systemData.size() + 1 : systemData.size())) {
            return HEADER;
        }
        return ITEM;
    }

    /**
     * grid 相册条目Holder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Album card holder. All five transformations use radius 16: the first rounds every
         * corner, for single-image cards and placeholders, and the other four each round one
         * corner, used for tiles 0 to 3 in the order left-top, right-top, left-bottom,
         * right-bottom.
         */
        RoundCornersTransformation transformation;
        RoundCornersTransformation transformation0;
        RoundCornersTransformation transformation1;
        RoundCornersTransformation transformation2;
        RoundCornersTransformation transformation3;
        private EditText edit;
        private TextView albumName;
        private TextView albumCount;
        private LinearLayout grid;
        //grid的一个子布局，图片显示区域的线性布局
        private LinearLayout root1;

        /**
         * 取得ImageView,4张
         */
        private int[] viewId = new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4};
        /**
         * Tile count comes from the id array; layoutChildrenView indexes imageViews by thumbnail
         * position, so this bounds how many thumbnails one card can draw.
         */
        private final int COUNT = viewId.length;
        private ImageView[] imageViews = new ImageView[COUNT];

        /**
         * root1 holds the single large imageView and root4 holds the four tiles; exactly one of
         * them is made visible for each album.
         */
        private LinearLayout root4;
        private ImageView imageView;
        private ImageView imgDelete;
        /**
         * Overlay shown together with the delete icon, only on editable custom albums.
         */
        private View cover;

        ItemViewHolder(View view) {
            super(view);
            transformation = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType.ALL);
            transformation0 = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType.LEFT_TOP);
            transformation1 = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType.RIGHT_TOP);
            transformation2 = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType.LEFT_BOTTOM);
            transformation3 = new RoundCornersTransformation(mContext, 16, RoundCornersTransformation.CornerType.RIGHT_BOTTOM);

            //照片名称
            albumName = (TextView) view.findViewById(R.id.album_name);
            edit = (EditText) view.findViewById(R.id.edit);
            //照片个数
            albumCount = (TextView) view.findViewById(R.id.album_count);
            cover = view.findViewById(R.id.cover);
            imgDelete = (ImageView) view.findViewById(R.id.delete);
            grid = (LinearLayout) view.findViewById(R.id.grid);

            //根据控件ID获得对应控件
            for (int i = 0; i < COUNT; i++) {
                imageViews[i] = (ImageView) view.findViewById(viewId[i]);
            }

            root1 = (LinearLayout) view.findViewById(R.id.root1);
            root4 = (LinearLayout) view.findViewById(R.id.root4);
            imageView = (ImageView) view.findViewById(R.id.img);
        }


        public LinearLayout getGrid() {
            return grid;
        }


        public void bindView(int position) {
            // The bean is final so the listeners created below capture this bind's album; holders
            // are recycled, so every listener is replaced on each bind rather than set once.
            final FirstClassAlbumListBean.AllAlbumListBean bean = totalData.get(position);

            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteAlbumDialog(bean.getAlbum_id(), bean.getName());
                }
            });

            // Known system album keys are mapped to localized labels for display only; unmatched
            // names, such as user-created album names, are shown as they are.
            String name = bean.getName();
            if (name != null) {
                //系统相册名称转换为本地化文字
                switch (name) {
                    case "selfie":
                        name = mContext.getString(R.string.selfie);
                        break;
                    case "addtime":
                        name = mContext.getString(R.string.addtime);
                        break;
                    case "screenshot":
                        name = mContext.getString(R.string.screenshot);
                        break;
                    case "people":
                        name = mContext.getString(R.string.people);
                        break;
                    case "thing":
                        name = mContext.getString(R.string.thing);
                        break;
                    case "collection":
                        name = mContext.getString(R.string.collection);
                        break;
                    case "dev":
                        name = mContext.getString(R.string.dev);
                        break;
                    case "address":
                        name = mContext.getString(R.string.address);
                        break;
                }
                albumName.setText(name);
            } else {
                //默认相册名称
                albumName.setText(R.string.album);
            }
            // The count arrives as a string and is shown unchanged.
            albumCount.setText(bean.getCount());
            //设置缩略图
            setImagesData(bean.getPic_url_list(), mDevice);

            //点击事件设置
            if (canDrag) {
                //相册分类的点击事件置空
                grid.setOnClickListener(null);

                //自定义相册可以编辑和删除
                albumName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击相册名称修改相册名称
                        showReNameDialog(bean.getAlbum_id());
                    }
                });
                // Rows before the custom header belong to the system section; in edit mode they
                // are dimmed to half opacity, their name is disabled and no delete icon shows, so
                // only custom albums can be renamed or deleted.
                if (position < getCustomHeaderPosition()) {
                    setDisabled();
                    albumName.setEnabled(false);
                    itemView.setAlpha((float) 0.5);
                } else {
                    setEnabled();
                    albumName.setEnabled(true);
                    itemView.setAlpha((float) 1);
                }

            } else {
                // Browse mode: the raw album key picks the destination, not the localized label
                // shown on the card.
                grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = bean.getName() != null ? bean.getName() : mContext.getString(R.string.album);
                        String id = bean.getAlbum_id();
                        // These three keys open a second-level screen that groups the album by
                        // that key; every other album, custom ones included, opens the image list
                        // directly. A null name falls back to the localized default label, which
                        // matches none of these keys.
                        if (name.equals("address") || name.equals("dev") || name.equals("thing")) {
                            goToSecondClassAlbum(name);
                        } else {
                            goToThirdClassAlbum(name, id, "custom".equals(bean.getType()));
                        }
                    }
                });
                //不可编辑的情况下也不可以编辑名称
                albumName.setEnabled(false);
                // The listener is cleared as well as the view disabled, so a rename handler left
                // from an earlier edit-mode bind cannot fire.
                albumName.setOnClickListener(null);
                setDisabled();
                itemView.setAlpha((float) 1);
                imgDelete.setVisibility(View.GONE);
            }

        }

        public void setImagesData(List<FirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean> pic_url_list, int device) {
            // Writes the adapter-wide device code; bindView passes mDevice itself, so from there
            // the value stays the same.
            mDevice = device;
            // generateData leaves at least one entry in each album list it processes, so this
            // return covers only lists that bypassed it.
            if (pic_url_list == null || pic_url_list.isEmpty()) {
                return;
            }
            // 重新布局imageView的排列
            layoutChildrenView(pic_url_list);
        }

        /**
         * 布局ChildrenView
         */
        private void layoutChildrenView(List<FirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean> pic_url_list) {
            // Loads one view per thumbnail: a list of 1 fills the large single image, and a longer
            // list fills the tiles by index. For H100 devices each thumbnail path is URL-encoded
            // under /drives/ and requested through the gateway's get_thumbnail action; other
            // devices use pic_url directly. The pic_url value "default" shows the built-in album
            // picture instead of loading from the network.
            int count = pic_url_list.size();
            // Passed to the cache loader as a key; for tiles the index is appended, so the four
            // tiles of one album get different keys.
            String path = null;
            for (int i = 0; i < count; i++) {
                ImageView iv = imageViews[i];

                String url ="";
                //非H100设备直接使用图片url
                url = pic_url_list.get(i).getPic_url();
                if (FirstClassAlbumAdapter.this.mDevice == R.string.h100) {
                    //H100设备使用userPath方式获取缩略图
                    try {
                        // Encoding turns slashes and spaces into escapes so the whole path fits in
                        // one query parameter. Example: "/drives/a b.jpg" becomes
                        // "%2Fdrives%2Fa+b.jpg".
                        path = URLEncoder.encode("/drives/" + pic_url_list.get(i).getPic_url(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // UTF-8 is always supported by Java, so this branch is not expected to
                        // run; if it did, the remaining thumbnails of the card would stay
                        // unloaded.
                        return;
                    }
                    //缩略图模式URL
                    url = saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken + "&action=get_thumbnail&quality=1&path=" + path;
                }

                // Visibility is set inside the loop, once per thumbnail, with the same result each
                // time.
                if (count == 1) {
                    root1.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.GONE);
                    // Single-image card: the "default" check reads index 0, the only index in this
                    // branch.
                    boolean isDefault = "default".equals(pic_url_list.get(0).getPic_url());
                    if (isDefault) {
                        // The fixed signature keeps the default picture's cache entry apart from
                        // the tile loads, which use "0" to "3"; the placeholder is pre-rounded by
                        // transformDrawable so its corners match the finished image.
                        Glide.with(mContext).load(R.mipmap.pho_alb_def)
                                .dontAnimate()
                                .signature(new StringSignature("1000"))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .placeholder(transformDrawable(mContext, R.mipmap.g_pic_def, transformation))
                                .bitmapTransform(new CenterCrop(mContext), transformation)
                                .into(imageView);
                        // Returning ends the loop, which has only this one pass when count is 1.
                        return;
                    }

                    // Single-image network thumbnail goes through HSLoadCachePolicy with the
                    // all-corner transformation and the encoded path as its key.
                    HSLoadCachePolicy.loadALbumCahe(mContext, url, imageView, transformation, path, h100AccessToken);
                } else {
                    boolean isDefault = "default".equals(pic_url_list.get(i).getPic_url());
                    root1.setVisibility(View.GONE);
                    root4.setVisibility(View.VISIBLE);
                    // The cases differ only in the corner transformation used for the placeholder
                    // and network load and in the signature "0" to "3".
                    switch (i) {
                        case 0:
                            if (isDefault) {
                                Glide.with(mContext).load(R.mipmap.pho_alb_def)
                                        .dontAnimate()
                                        .signature(new StringSignature("0"))
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .placeholder(transformDrawable(mContext, R.mipmap.g_pic_def, transformation0))
                                        .bitmapTransform(new CenterCrop(mContext), transformation)
                                        .into(iv);
                                break;
                            }
                            // break leaves only the switch, so the loop goes on to the next tile.
                            HSLoadCachePolicy.loadALbumCahe(mContext, url, iv, transformation0, path + i, h100AccessToken);

                            break;
                        case 1:
                            if (isDefault) {
                                Glide.with(mContext).load(R.mipmap.pho_alb_def)
                                        .dontAnimate()
                                        .signature(new StringSignature("1"))
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .placeholder(transformDrawable(mContext, R.mipmap.g_pic_def, transformation1))
                                        .bitmapTransform(new CenterCrop(mContext), transformation)
                                        .into(iv);
                                break;
                            }

                            HSLoadCachePolicy.loadALbumCahe(mContext, url, iv, transformation1, path + i, h100AccessToken);

                            break;
                        case 2:
                            if (isDefault) {
                                Glide.with(mContext).load(R.mipmap.pho_alb_def)
                                        .dontAnimate()
                                        .signature(new StringSignature("2"))
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .placeholder(transformDrawable(mContext, R.mipmap.g_pic_def, transformation2))
                                        .bitmapTransform(new CenterCrop(mContext), transformation)
                                        .into(iv);
                                break;
                            }

                            HSLoadCachePolicy.loadALbumCahe(mContext, url, iv, transformation2, path + i, h100AccessToken);
                            break;
                        case 3:
                            if (isDefault) {
                                Glide.with(mContext).load(R.mipmap.pho_alb_def)
                                        .dontAnimate()
                                        .signature(new StringSignature("3"))
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .placeholder(transformDrawable(mContext, R.mipmap.g_pic_def, transformation3))
                                        .bitmapTransform(new CenterCrop(mContext), transformation)
                                        .into(iv);
                                break;
                            }

                            HSLoadCachePolicy.loadALbumCahe(mContext, url, iv, transformation3, path + i, h100AccessToken);

                            break;
                        default:
                            break;

                    }
                }
            }
        }

        /**
         * Used by browse mode and by system rows in edit mode: hides both the cover and the delete
         * icon.
         */
        private void setDisabled() {
            cover.setVisibility(View.GONE);
            imgDelete.setVisibility(View.GONE);
        }

        private void setEnabled() {
            cover.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.VISIBLE);
        }

        /**
         * 执行该方法，详情照片图片会替换当前imageview
         */
        private void loadOriginal(String url, Target<Drawable> target) {
            KLog.d("lvjh", "加载原图 ：" + url);

            String download = saveGateway + "/rest/1.0/file?access_token=" + h100AccessToken + "&action=download";
            String newUrl = url.replace(saveGateway + "/rest/1.1/file?access_token=" + h100AccessToken + "&action=get_thumbnail&quality=1", download);

            ImageViewTarget<Drawable> realTarget = (ImageViewTarget<Drawable>) target;
            Glide.with(mContext)
                    .load(newUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(false)
                    .placeholder(transformDrawable(mContext, R.mipmap.g_pic_def, transformation))
                    .into(realTarget.getView());
        }
    }

    /**
     * grid 相册分割条目Holder
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Section title row that shows the header bean's localized name.
         */
        private TextView title;

        HeaderViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_header);
        }

        public void bindView(FirstClassAlbumListBean.AllAlbumListBean bean) {
            title.setText(bean.getName());
        }
    }


    /**
     * Sends the current order unconditionally, without comparing it with the previous one.
     */
    void onItemMoveComplete() {
        uploadToDeviceAnyWay();
    }

    /**
     * 上传排序到设备
     */
    private void uploadToDeviceAnyWay() {

        //更新数据位置
        List<FirstClassAlbumListBean.AllAlbumListBean> totalData = getTotalData();
        // Sends only the rows after the custom header, that is the custom albums in their current
        // on-screen order; system albums and both headers are left out. getTotalData returns the
        // adapter's own list, so any reordering already applied to totalData is what gets sent.
        AlbumSortBean albumSortBean = getAlbumId(totalData.subList(getCustomHeaderPosition() + 1, totalData.size()));


        // The TypeToken gives Gson the declared type used to serialize the sort bean into the
        // request body.
        Type jsonType = new TypeToken<AlbumSortBean>() {
        }.getType();
        // 对象转换成json字符串
        String jsonAlbum = new Gson().toJson(albumSortBean, jsonType);
        // Gateway and token are read fresh here rather than taken from the fields set in the
        // constructor.
        String save_gatway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String h100Token = ToolUtils.getH100Token();
        //判断网关地址
        if (TextUtils.isEmpty(save_gatway)) {

            // With no gateway nothing is sent, and the new order stays local only.
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100Token);
        params.put("action", "sort_custom_album");
        String url = save_gatway + "/rest/1.1/album";

        // The order travels in the POST body as JSON while access_token and action go as params;
        // both outcomes are only logged, so a failed sort is neither shown to the user nor rolled
        // back.
        HSH100OKHttp.getInstance().post(mContext, url, params, jsonAlbum, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("wzy6 sort_album", response.toString());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("wzy6 sort_album", error_msg);

            }
        });

    }

    //拼接相册ID
    private AlbumSortBean getAlbumId(List<FirstClassAlbumListBean.AllAlbumListBean> list) {
        // Builds the sort request body: one entry per album, holding only its id, in list order.
        AlbumSortBean bean = new AlbumSortBean();
        for (int i = 0; i < list.size(); i++) {
            AlbumSortBean.ListBean l = new AlbumSortBean.ListBean();
            l.setAlbum_id(list.get(i).getAlbum_id());
            bean.getList().add(l);
        }

        return bean;
    }

    /**
     * Builds a placeholder that already has the rounded corners of the loaded image: draws the
     * drawable into an ARGB_8888 bitmap at its minimum size, wraps it in a Glide BitmapResource
     * tied to Glide's bitmap pool, and runs the transformation at that same size. The drawable
     * needs a nonzero minimum width and height, since Bitmap.createBitmap rejects zero dimensions.
     */
    private BitmapDrawable transformDrawable(Context mContext, int src, Transformation<Bitmap> transformation) {
        Drawable drawable = ContextCompat.getDrawable(mContext, src);
        Bitmap bitmapOrg = Bitmap.createBitmap(drawable.getMinimumWidth(),
                drawable.getMinimumHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapOrg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        drawable.draw(canvas);
        Resource<Bitmap> resource = BitmapResource.obtain(bitmapOrg, Glide.get(mContext).getBitmapPool());
        Resource<Bitmap> transformed = transformation.transform(resource, bitmapOrg.getWidth(), bitmapOrg.getHeight());
        // A transformation may return the same resource when it changes nothing; only when it
        // produced a new one is the source released back to the pool.
        if (!resource.equals(transformed)) {
            resource.recycle();
        }
        return new BitmapDrawable(mContext.getResources(), transformed.get());
    }

    private void showDeleteAlbumDialog(final String albumId, String currAlbumName) {
        // The confirmation text is built by formatting the album name into the
        // delete_album_confirm string.
        DialogUtil.AlertDialog(mContext, 0, String.format(mContext.getString(R.string.delete_album_confirm), currAlbumName), R.string.delete, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //删除相册
                deleteAlbum(albumId);
                dialog.dismiss();
                // The fragment reload starts right after the request is sent, without waiting for
                // the response; deleteAlbum's callbacks reload or end loading again once the
                // server answers.
                if (mFragment instanceof FirstClassAlbumFragment) {
                    ((FirstClassAlbumFragment) mFragment).loadStartWithRecyclerView();
                }
            }
        });
    }

    /**
     * 删除相册
     *
     * @param albumId 相册ＩＤ
     */
    private void deleteAlbum(String albumId) {
        // Sends delete_custom_album as a GET to the gateway's album endpoint, returning silently
        // when there is no gateway. Success makes the fragment reload the albums; failure shows a
        // toast and ends the fragment's loading state.
        final String save_gatway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        final String h100Token = ToolUtils.getH100Token();
        //判断网关地址
        if (TextUtils.isEmpty(save_gatway)) {

            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100Token);
        params.put("action", "delete_custom_album");
        params.put("album_id", albumId);
        final String url = save_gatway + "/rest/1.1/album";
        HSH100OKHttp.getInstance().get(null, url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("wzy6 delete_album", response.toString());
                // The fragment may have been removed while the request was in flight, so the
                // callbacks skip it unless it is still added and attached.
                if (mFragment == null || !mFragment.isAdded() || mFragment.isDetached()) {
                    return;
                }
                if (mFragment != null && mFragment instanceof FirstClassAlbumFragment) {
                    ((FirstClassAlbumFragment) mFragment).loadData();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("wzy6 delete_album", error_msg);
                ToastUtil.showShortToast(mContext.getString(R.string.delete_album_fail));
                if (mFragment == null || !mFragment.isAdded() || mFragment.isDetached()) {
                    return;
                }
                if (mFragment != null && mFragment instanceof FirstClassAlbumFragment) {
                    ((FirstClassAlbumFragment) mFragment).loadFinish();
                }
            }
        });


    }


    /**
     * 展示重命名Dialog
     *
     * @param albumId 相册ＩＤ
     */
    private void showReNameDialog(final String albumId) {
        // Reuses the create-album dialog layout with its title changed to rename. The positive
        // button closes the dialog only when ToolUtils.checkNameValid accepts the trimmed name, so
        // an invalid name keeps it open for correction; the negative button always closes it.
        final DialogCanDetectTouchOutside dialog = new DialogCanDetectTouchOutside(mContext, R.style.Dialog);
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_album, null);
        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText(R.string.rename);
        final EditText editText = (EditText) root.findViewById(R.id.edit);
        TextView positiveButton = (TextView) root.findViewById(R.id.positiveButton);
        TextView negativeButton = (TextView) root.findViewById(R.id.negativeButton);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = editText.getText().toString().trim();
                if (ToolUtils.checkNameValid(newName)) {
                    //重命名相册
                    renameAlbum(newName, albumId);
                    dialog.dismiss();
                }

            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Posted with a 200 ms delay so the keyboard toggle runs after dialog.show() below has put
        // the dialog on screen.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
        // Acts as a clear button: index 2 of the compound drawables is the right-hand one, and a
        // finger lifting over it empties the field and removes the icon. Example: width 600, right
        // padding 20 and a 40 px icon make any x above 540 a hit. Returning false lets the
        // EditText still handle the touch normally.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final Drawable drawableRight = editText.getCompoundDrawables()[2];
                if (drawableRight == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (event.getX() > editText.getWidth() - editText.getPaddingRight() - drawableRight.getIntrinsicWidth()) {
                    editText.setText("");
                    editText.setCompoundDrawables(null, null, null, null);
                }
                return false;
            }
        });

        dialog.setContentView(root);
        final Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Sizes the dialog to its content and centers it; the changed attributes are applied
        // through onWindowAttributesChanged.
        layoutParams.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(layoutParams);
        // Touches outside do not close the dialog, so only its buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    /**
     * 重命名一个相册
     *
     * @param newName 新的相册名
     * @param albumId 相册ID
     */
    private void renameAlbum(String newName, String albumId) {
        // Sends rename_custom_album with the album id and new name; as in deleteAlbum, success
        // reloads the fragment and failure shows a toast and ends its loading state.
        final String save_gatway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        final String h100Token = ToolUtils.getH100Token();
        //判断网关地址
        if (TextUtils.isEmpty(save_gatway)) {

            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100Token);
        params.put("action", "rename_custom_album");
        params.put("album_id", albumId);
        params.put("album_new_name", newName);
        final String url = save_gatway + "/rest/1.1/album";
        HSH100OKHttp.getInstance().get(null, url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("wzy6 rename_album", response.toString());
                if (mFragment == null || !mFragment.isAdded() || mFragment.isDetached()) {
                    return;
                }
                if (mFragment != null && mFragment instanceof FirstClassAlbumFragment) {
                    ((FirstClassAlbumFragment) mFragment).loadData();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("wzy6 rename_album", error_msg);
                ToastUtil.showShortToast(mContext.getString(R.string.get_info_error));
                if (mFragment == null || !mFragment.isAdded() || mFragment.isDetached()) {
                    return;
                }
                if (mFragment != null && mFragment instanceof FirstClassAlbumFragment) {
                    ((FirstClassAlbumFragment) mFragment).loadFinish();
                }
            }
        });

    }


    /**
     * 跳转到三级相册界面
     */
    private void goToThirdClassAlbum(String name, String albumId, boolean isCustomAlbum) {
        // Opens the image list for one album. The switch re-localizes system keys for the screen
        // title; address and dev never reach here from bindView because they go to the
        // second-level screen, and any other name passes through unchanged.
        Intent intent = new Intent(mContext, HSImageAlbumActivity.class);

        switch (name) {
            case "selfie":
                name = mContext.getString(R.string.selfie);
                break;
            case "addtime":
                name = mContext.getString(R.string.addtime);
                break;
            case "screenshot":
                name = mContext.getString(R.string.screenshot);
                break;
            case "people":
                name = mContext.getString(R.string.people);
                break;
            case "collection":
                name = mContext.getString(R.string.collection);
                break;
            case "dev":
                name = mContext.getString(R.string.dev);
                break;
            case "address":
                name = mContext.getString(R.string.address);
                break;
        }
        intent.putExtra("album_id", albumId);
        intent.putExtra("album_name", name);
        // isCustomAlbum is true only when the album type is exactly "custom".
        intent.putExtra("isCustomAlbum", isCustomAlbum);
        mContext.startActivity(intent);
    }


    /**
     * 跳转到二级相册界面
     */
    private void goToSecondClassAlbum(String type) {
        // The raw key (address, dev or thing) is passed as the type so the second-level screen
        // knows which grouping to show.
        Intent intent = new Intent(mContext, HSSecondClassAlbumActivity.class);
        //二级相册展示类型
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }
}
