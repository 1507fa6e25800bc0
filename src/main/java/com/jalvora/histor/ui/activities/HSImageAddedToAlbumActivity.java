/*
 * Adds a set of selected photos to an album on a gateway device. It fetches the album list over
 * HTTP into a two-column grid, previews up to four of the photos in header ImageViews, and lets
 * the user create a new album by name. Creating an album goes through a Retrofit/RxJava call, puts
 * the new album at grid position 0, then sends insert_into_album requests in batches of
 * ONE_STEP_PHOTOS, tracking progress in addRequestFinishedPhotosCount. When the inserts are done,
 * startAnimation flies copies of the visible header thumbnails along curves into the target album
 * cell and finishes the activity once every copy lands. The photos come from picList, which
 * initData reads and every insert method depends on; cantClick blocks all touches once the
 * animation begins.
 */
package com.jalvora.histor.ui.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.RxJava.CreateAlbumReplyBean;
import com.jalvora.histor.bean.RxJava.InsertIntoAlbumReply;
import com.jalvora.histor.bean.h100.AlbumOperateBean;
import com.jalvora.histor.bean.h100.FirstClassAlbumListBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.loader.CommonHandleObserver;
import com.jalvora.histor.loader.FirstAlbumService;
import com.jalvora.histor.loader.RetrofitFirstAlbumServiceManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.adapters.album.ImageAddToAlbumAdapter;
import com.jalvora.histor.ui.view.DialogCanDetectTouchOutside;
import com.jalvora.histor.ui.view.GridSpacingItemDecoration;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HSImageAddedToAlbumActivity extends Activity {

    /**
     * Gateway base URL, looked up from HSDeviceManager on first need and then reused by the
     * album-list request and the insert_into_album requests. An empty value makes those methods
     * return without sending anything.
     */
    private String mSaveGateway;

    /**
     * Sent as access_token in the HTTP requests and filled lazily alongside mSaveGateway. The
     * thumbnail URLs and the Rx calls read a fresh token instead of this field.
     */
    private String mH100AccessToken;

    /**
     * Created by the first album-list response, or by the create-album callback if that arrives
     * first. Later list responses go through setData instead of rebuilding it.
     */
    private ImageAddToAlbumAdapter mAdapter;

    /**
     * Holds a string resource id used as a device tag. addToHeaderImageViews builds gateway
     * thumbnail URLs only while it equals R.string.h100; otherwise it loads the raw file path.
     */
    int mDevice = R.string.h100;


    RecyclerView recyclerView;
    /**
     * Shared by the two header buttons and dispatches on view id: finish closes without adding
     * anything, and create opens the album-name dialog.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.finish) {
                finish();
            }else if (id == R.id.create) {
                createAlbum();
            }
        }
    };
    TextView tvFinished;
    TextView tvCreate;
    TextView tvCount;
    ImageView imageView3;
    ImageView imageView4;
    ImageView imageView2;
    ImageView imageView1;
    /**
     * The four header previews, in the fixed order img1..img4. Its length caps how many photos are
     * previewed and, through getEndImageView, how many fly-in animations run. That is why
     * startAnimation sizes its animator array to 4.
     */
    ImageView[] imageViews;

    /**
     * Album id taken from the launching intent's album_id extra and passed to the adapter. It is
     * null when the extra is absent.
     */
    String albumId;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    private TextView mLoadTv;

    private Boolean load = false;

    private RelativeLayout errorLayout;

    private ImageView errorIma;

    private TextView errorMessage;

    private TextView errorReload;

    private RelativeLayout imgParent;

    private LinearLayout root;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_added_to_album);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Once set to true it is not reset in this class, so every later touch is swallowed until the
     * activity finishes.
     */
    private boolean cantClick;
    /**
     * Lets other code block touches the same way startAnimation does.
     */
    public void setCantClick(){
        cantClick = true;
    }
    /**
     * Returning true for every event while cantClick is set consumes the touch before any view
     * sees it. As a result, taps on the grid or the buttons cannot start a second insert while the
     * copies are flying.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 如果正在播放动画，不应该再点击其他的地方。
        return cantClick || super.dispatchTouchEvent(ev);
    }

    /**
     * Binds the views and hides both overlays. The loading and error layouts start GONE, so only
     * the grid and the header show until initData calls loadStart.
     */
    private void initView() {
        tvFinished = (TextView) findViewById(R.id.finish);
        tvCreate = (TextView) findViewById(R.id.create);
        tvCount = (TextView) findViewById(R.id.total_num);
        imageView1 = (ImageView) findViewById(R.id.img1);
        imageView2 = (ImageView) findViewById(R.id.img2);
        imageView3 = (ImageView) findViewById(R.id.img3);
        imageView4 = (ImageView) findViewById(R.id.img4);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        imageViews = new ImageView[]{imageView1,imageView2,imageView3,imageView4};


        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadTv = (TextView) findViewById(R.id.load_tv);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);

        errorLayout = (RelativeLayout) findViewById(R.id.load_data_tips_layout);
        errorIma = (ImageView) findViewById(R.id.img_load_tip);
        errorMessage = (TextView) findViewById(R.id.tv_load_tip);
        errorReload = (TextView) findViewById(R.id.tv_reload);
        errorLayout.setVisibility(View.GONE);


        imgParent = (RelativeLayout) findViewById(R.id.img_parent);

        // root is the layout that the animated thumbnail copies are added to and removed from.
        root = (LinearLayout)findViewById(R.id.root);

        tvFinished.setOnClickListener(onClickListener);
        tvCreate.setOnClickListener(onClickListener);
    }

    /**
     * Steps run in order: read the album id, show the loading overlay, resolve gateway and token,
     * fire the async list request, then read picList synchronously. The header previews are
     * therefore filled before the list response arrives. An empty gateway returns early and skips
     * both the request and the read of picList.
     */
    private void initData() {
        if (getIntent() != null) {
            albumId = getIntent().getStringExtra("album_id") ;
        }

        loadStart();
        // 获取网关地址
        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        if (mH100AccessToken == null) {
            mH100AccessToken = ToolUtils.getH100Token();
        }

        if(TextUtils.isEmpty(mSaveGateway)) {
            return;
        }

        // Query parameters for GET <gateway>/rest/1.1/album with action get_all_album_list.
        Map<String,String> params = new HashMap<String,String>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "get_all_album_list");

        String url = mSaveGateway + "/rest/1.1/album";

        HSH100OKHttp.getInstance().get(null, url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("dev6 get_all_album_list", response.toString());
                // The response can arrive after the user has left, so view updates are skipped for
                // a finishing activity.
                if(isFinishing()) {
                    return;
                }

                Type type = new TypeToken<FirstClassAlbumListBean>() {
                }.getType();
                FirstClassAlbumListBean firstClassAlbumListBean = new Gson().fromJson(response.toString(), type);

                // loadNoData must follow loadFinish. loadFinish makes the grid visible, and
                // loadNoData then hides it again behind the no_photo tip.
                if (firstClassAlbumListBean == null) {
                    loadFinish();
                    loadNoData();
                    return;
                }

                // The first response builds the grid layout, decoration and animator once.
                // addItemDecoration appends rather than replaces, so it runs only here, and
                // reloads just swap the data.
                if (mAdapter == null) {
                    mAdapter = new ImageAddToAlbumAdapter(HSImageAddedToAlbumActivity.this, firstClassAlbumListBean.getAll_album_list(), R.string.h100, albumId);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(
                                HSImageAddedToAlbumActivity.this, 2);
                    recyclerView.setLayoutManager(gridLayoutManager);

                    recyclerView.addItemDecoration(new GridSpacingItemDecoration(HSImageAddedToAlbumActivity.this,
                            2, 18, 18, 18, 19));

                    recyclerView.setAdapter(mAdapter);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                }else {
                    mAdapter.setData(firstClassAlbumListBean.getAll_album_list());
                }
                loadFinish();

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("dev6 get_all_album_list", error_msg);
                if(isFinishing()) {
                    return;
                }
                loadFinish();
            }
        });

        // 把要添加的照片保存到list中并放到前面的ImageView中展示
        picList = HSApplication.getInstance().getmDataForOperation().getFileItems();
        // picList is the operation list kept by HSApplication. A null or empty list leaves the
        // header previews and tvCount untouched.
        if (picList == null || picList.size() == 0) {
            return;
        }
        addToHeaderImageViews();
    }

    /**
     * Replaces the grid and the loading overlay with the error layout: no_album image, no_photo
     * text, and the reload button hidden.
     */
    public void loadNoData() {
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorIma.setImageResource(R.mipmap.no_album);
        errorMessage.setText(getText(R.string.no_photo));
        errorReload.setVisibility(View.GONE);
    }

    private List<HSFileItemForOperation> picList;

    /**
     * Sets tvCount from the full picList size but previews only the first imageViews.length
     * entries. For example, 7 photos show 7 in the count and fill img1..img4. A null entry skips
     * its slot without making it visible.
     */
    private void addToHeaderImageViews() {
        tvCount.setText(String.format(getString(R.string.total_num_format), picList.size() + ""));

        String accessToken = ToolUtils.getH100Token();
        String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        for (int i = 0; i < picList.size(); i++) {
            // Stops once all four header slots have been considered.
            if (i >= imageViews.length) {
                break;
            }
            if (picList.get(i) == null) {
                continue;
            }
            String url;

            if (mDevice == R.string.h100) {
                String encoded_files = null;
                try {
                    // The path is URL-encoded as a single query value, so characters such as '/'
                    // and spaces are escaped before being appended to the URL.
                    encoded_files = URLEncoder.encode(picList.get(i).getFileItem().getFilePath(), "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // An encoding failure returns from the whole method, so any later slots stay
                    // unfilled.
                    return;
                }

                // Thumbnail endpoint on the gateway: GET file with action get_thumbnail and
                // quality 1, authenticated by the token in the query.
                url = gateway + "/rest/1.1/file?access_token="
                        + accessToken+ "&action=get_thumbnail" + "&quality=1"
                        + "&path=" + encoded_files;
            } else {
                url = picList.get(i).getFileItem().getFilePath();
            }
            // Glide shows the default placeholder until the thumbnail loads. The slot is made
            // visible whether or not the load succeeds, and that visibility is what
            // getEndImageView later counts.
            Glide.with(this).load(url).placeholder(R.mipmap.g_pic_def).into(imageViews[i]);
            imageViews[i].setVisibility(View.VISIBLE);

        }

    }

    private void createAlbum() {
        showCreateAlbumDialog();
    }

    /**
     * Builds the album-name dialog. The positive button validates the trimmed name and, if it
     * passes, starts the create-and-insert chain and closes the dialog. An invalid name leaves the
     * dialog open, with no further action taken here.
     */
    private void showCreateAlbumDialog() {
        final DialogCanDetectTouchOutside dialog = new DialogCanDetectTouchOutside(this, R.style.Dialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_create_album, null);

        // 设置标题
        TextView tvTitle = (TextView) inflate.findViewById(R.id.title);
        tvTitle.setText(R.string.enter_album_name);

        final EditText editText = (EditText) inflate.findViewById(R.id.edit);


        TextView positive = (TextView) inflate.findViewById(R.id.positiveButton);
        TextView negative = (TextView) inflate.findViewById(R.id.negativeButton);

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = editText.getText().toString().trim();
                boolean b = ToolUtils.checkNameValid(string);
                if (b) {
                    justCreateAlbumByRx(string);
                    dialog.dismiss();
                }
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 让软键盘自动弹出
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms later, after dialog.show() below has executed, so the keyboard is
                // requested for a window that is already showing. toggleSoftInput flips the
                // current keyboard state rather than forcing it open.
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }, 200);

        // Clear-button handling. Compound drawable index 2 is the right-hand drawable, and only
        // ACTION_UP on it clears the text and removes all compound drawables. Returning false in
        // every case keeps the EditText's normal touch behaviour, such as focus and cursor
        // placement.
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Drawable drawable = editText.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // The hit zone is the drawable's width just left of the right padding. For
                // example, width 600, padding 20 and a 48 px drawable clear the text for x greater
                // than 532.
                if (event.getX() > editText.getWidth()
                        - editText.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    editText.setText("");
                    editText.setCompoundDrawables(null, null, null, null);
                }
                return false;
            }
        });


        // The dialog is sized to its content and centred by updating the window attributes before
        // show(). Outside taps do not dismiss it.
        dialog.setContentView(inflate);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(attributes);
        // 点击其他地方不能取消弹框
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 请求创建相册，成功后把照片加入该相册
     */
    private void justCreateAlbumByRx(String name) {
        // Create path: the token is read fresh and the Retrofit service builds the observable for
        // createAlbum with the entered name.
        String strH100Token = ToolUtils.getH100Token();
        Observable<CreateAlbumReplyBean> creatAlbum = RetrofitFirstAlbumServiceManager
                .getInstance().create(FirstAlbumService.class)
                .createAlbum(strH100Token, name);

        // The first subscribeOn decides where the request runs (io). doOnSubscribe runs on the
        // thread of the subscribeOn that follows it, so the main-thread subscribeOn lets
        // loadStartWithRecyclerView touch views on the UI thread.
        creatAlbum.subscribeOn(Schedulers.io())
                // 代表io操作的线程, 通常用于网络,读写文件等io密集型的操作
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadStartWithRecyclerView();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                // 指定Subscriber的回调发生在主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonHandleObserver<CreateAlbumReplyBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull CreateAlbumReplyBean createAlbumReplyBean) {
                        if (isFinishing()) {
                            return;
                        }
                        loadFinish();
                        FirstClassAlbumListBean.AllAlbumListBean bean = convertBean(createAlbumReplyBean);
                        // No adapter exists yet if the album-list response has not arrived or
                        // parsed to null. In that case an empty adapter with the same grid setup
                        // is built so the new album can still be inserted.
                        if (mAdapter == null) {
                            mAdapter = new ImageAddToAlbumAdapter(HSImageAddedToAlbumActivity.this, new ArrayList<FirstClassAlbumListBean.AllAlbumListBean>(), R.string.h100, albumId);
                            recyclerView.setLayoutManager(new GridLayoutManager(HSImageAddedToAlbumActivity.this, 2));
                            recyclerView.addItemDecoration(new GridSpacingItemDecoration(HSImageAddedToAlbumActivity.this,
                                    2, 18, 18, 18, 19));
                            recyclerView.setAdapter(mAdapter);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                        }
                        // Scrolling to the top and inserting at 0 makes the new album the first
                        // child. addToAlbumSerially then looks it up with getChildAt(0) as the
                        // animation target.
                        recyclerView.scrollToPosition(0);
                        mAdapter.addData(bean,0);
                        mAdapter.notifyItemInserted(0);
                        // With no attached children, the grid has not laid out the new row yet.
                        // Waiting one second gives layout time to run before getChildAt(0) is
                        // read; a null child there makes addToAlbumSerially finish without
                        // animating. Observable.timer emits on a background scheduler, hence the
                        // switch to the main thread.
                        if (recyclerView.getChildCount() == 0) {
                            Observable.timer(1000, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            addToAlbumSerially(createAlbumReplyBean.getAlbum_id());
                                        }
                                    });
                        }else {
                            addToAlbumSerially(createAlbumReplyBean.getAlbum_id());
                        }

                    }


                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onOperationFail(String result) {
                        ToastUtil.showShortToast(R.string.create_album_fail);
                        if(isFinishing()) {
                            return;
                        }
                        loadFinish();
                    }
                });

    }


    int animationIndex;
    /**
     * Fly-in animation. For each visible header thumbnail, a 34 dp copy is added to root and moved
     * along a quadratic curve into the bottom centre of grid, shrinking to zero as it goes.
     * Animators start one per INTERVAL tick from the last index down, and each hides its source
     * thumbnail when it starts. The activity finishes after the last copy ends.
     */
    private void startAnimation(final LinearLayout grid) {

        if (grid == null) {
            finish();
        }

        // Touch blocking starts here and stays on until the activity finishes.
        cantClick = true;

        final float[] mCurrentPosition = new float[2];// 当前位置

        final int[] locations = new int[2];// view所在坐标

        final List<ImageView> list = getEndImageView();

        // With no visible thumbnail there is nothing to animate, so the screen closes directly.
        if (list.size() == 0) {
            finish();
            return;
        }

        // Every copy shares this start point, the last visible thumbnail, so all of them appear to
        // leave from one spot.
        final ImageView imageView = list.get(list.size() -1);

        int[] imageStartLocation = new int[2];
        imageView.getLocationInWindow(imageStartLocation);// 获取在当前窗口内的绝对坐标


        float startX = imageStartLocation[0];
        float startY = imageStartLocation[1];

        int[] parentLocal =new int[2];
        getImageParent().getLocationInWindow(parentLocal);

        // Size 4 matches imageViews.length, the most that getEndImageView can return.
        final ValueAnimator[] mValueAlphas = new ValueAnimator[4];

        for (int i = 0; i < list.size(); i++) {
            grid.getLocationInWindow(locations);

            final ImageView goods = new ImageView(HSImageAddedToAlbumActivity.this);
            Drawable imageDrawable = list.get(i).getDrawable();
            goods.setImageDrawable(imageDrawable);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dipToPx(this,34), dipToPx(this,34));
            getRoot().addView(goods, layoutParams);

            // The end point is the horizontal centre and bottom edge of the grid in window
            // coordinates. For example, a grid at (100, 400) sized 300x200 gives (250, 600).
            float endX = (float) (locations[0] + grid.getMeasuredWidth() / 2);
            float endY = (float) (locations[1] + grid.getMeasuredHeight());

            Path mPath = new Path();
            mPath.moveTo(startX, startY);
            // The control point sits at the start's height, halfway across, so the path leaves
            // horizontally and curves down. For example, start (40, 100) and end (250, 600) give
            // control point (145, 100).
            mPath.quadTo((startX + endX) / 2, startY, endX, endY);
            final PathMeasure pathMeasure = new PathMeasure(mPath, false);
            // Animates the distance along the path from 0 to its full length over 777 ms at
            // constant speed. The update listener maps each distance to a position and a size.
            mValueAlphas[i] = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            mValueAlphas[i].setDuration(777);
            mValueAlphas[i].setInterpolator(new LinearInterpolator());
            mValueAlphas[i].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // appearTime is the fraction of the path still to travel. Halfway along it is
                    // 0.5, giving 17 dp, which is 34 px at density 2.0 through dipToPx.
                    float appearTime = 1 - value/pathMeasure.getLength();
                    int dip = (int) (34 * appearTime);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) goods.getLayoutParams();
                    params.width = dipToPx(HSImageAddedToAlbumActivity.this,dip);
                    params.height = dipToPx(HSImageAddedToAlbumActivity.this,dip);
                    goods.setLayoutParams(params);

                    // 获取当前点坐标封装到mCurrentPosition
                    // boolean getPosTan(float distance, float[] pos, float[]
                    // tan) ：
                    // 传入一个距离distance(0<=distance<=getLength)，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标，这个方法很重要。
                    pathMeasure.getPosTan(value, mCurrentPosition, null);// mCurrentPosition此时就是中间点的坐标值
                    // setX and setY place the copy at the point on the curve for the current
                    // distance, so it follows the path frame by frame.
                    goods.setX(mCurrentPosition[0]);
                    goods.setY(mCurrentPosition[1]);


                }
            });
            // CustomListener carries i, so onAnimationStart hides exactly list.get(i), the
            // thumbnail this copy stands for, when the copy starts moving.
            mValueAlphas[i].addListener(new CustomListener(i) {

                @Override
                void onAnimationStart(int index) {
                    // 隐藏对应的原图
                    list.get(index).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    getRoot().removeView(goods);
                    // Counts finished copies. Once the count reaches list.size(), the activity
                    // finishes. The field is not reset by startAnimation.
                    animationFinishedCount++;
                    if (animationFinishedCount >= list.size()) {
                        finish();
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

        // The Timer ticks on its own thread. The handler moves each animator start onto the main
        // looper, where ValueAnimator and view updates must run.
        final Handler handler = new Handler(Looper.getMainLooper());

        // 按固定间隔从最后一张开始依次启动动画
        animationIndex = list.size() -1;
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (animationIndex < 0){
                            timer.cancel();
                            return;
                        }
                        mValueAlphas[animationIndex].start();

                        animationIndex--;
                    }
                });

            }
        },0,INTERVAL);


    }


    /**
     * Returns the visible header ImageViews in img1..img4 order. It both picks the animation
     * sources and decides whether any animation runs at all.
     */
    public List<ImageView> getEndImageView() {
        final List<ImageView> list = new ArrayList<>();

        for (ImageView imageView : imageViews) {
            if (imageView.getVisibility() == View.VISIBLE) {
                list.add(imageView);
            }
        }
        return list;
    }
    /**
     * Adapts Animator.AnimatorListener by remembering the index it was built with and handing it
     * to onAnimationStart(int). Subclasses still implement end, cancel and repeat.
     */
    private abstract class CustomListener implements Animator.AnimatorListener{
        /**
         * 标记amimator的index
         */
        int index;

        CustomListener(int index) {
            this.index = index;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            onAnimationStart(index);
        }

        /**
         * 表示只需要传入 动画的index
         */
        abstract void onAnimationStart(int index);
    }

    /**
     * Milliseconds between successive animator starts in startAnimation.
     */
    private static final int INTERVAL =20;

    public RelativeLayout getImageParent() {
        return imgParent;
    }

    public LinearLayout getRoot() {
        return root;
    }

    int animationFinishedCount;

    /**
     * Converts dp to px, rounding to the nearest pixel. For example, 34 dp at density 3.0 gives
     * 34*3+0.5 = 102.5, which the cast truncates to 102.
     */
    private int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dip * density + 0.5f);
    }

    /**
     * Builds a grid row for a just-created album from the create reply. Name, id and type are
     * copied, count is set to "0", and one empty picture entry is added to the list that
     * getPic_url_list returns.
     */
    private FirstClassAlbumListBean.AllAlbumListBean convertBean(CreateAlbumReplyBean bean) {
        FirstClassAlbumListBean.AllAlbumListBean albumListBean = new FirstClassAlbumListBean.AllAlbumListBean();
        albumListBean.setName(bean.getName());
        albumListBean.setCount("0");
        albumListBean.getPic_url_list().add(new FirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean());
        albumListBean.setAlbum_id(bean.getAlbum_id());
        albumListBean.setType(bean.getType());
        return albumListBean;
    }

    /**
     * 向H100请求,把所有照片添加到相册
     */
    public void addToAlbum(String albumId) {
        // Sends every photo in picList in one insert_into_album POST, with the JSON path list as
        // the body. On success it animates into the first grid child, or closes if there is none.
        // The overlay is shown before the gateway check.
        loadStartWithRecyclerView();
        AlbumOperateBean bean = convertToBean();
        Type type = new TypeToken<AlbumOperateBean>(){}.getType();
        String s = new Gson().toJson(bean, type);

        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        if (mH100AccessToken == null) {
            mH100AccessToken = ToolUtils.getH100Token();
        }
        if (TextUtils.isEmpty(mSaveGateway)) {
            return;
        }

        Map<String,String> params = new HashMap<String,String>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "insert_into_album");
        // album_id selects the album that receives the paths in the request body.
        params.put("album_id", albumId);

        String path = mSaveGateway + "/rest/1.1/album";
        HSH100OKHttp.getInstance().post(this, path, params, s, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("dev6 insert_into_album", response.toString());
                if (isFinishing()) {
                    return;
                }

                loadFinish();
                // The first attached child is taken as the target album's cell, matching the new
                // album being inserted at position 0.
                View childView = recyclerView.getChildAt(0);
                if (childView == null) {
                    finish();
                    return;
                }
                ImageAddToAlbumAdapter.ItemViewHolder viewHolder = (ImageAddToAlbumAdapter.ItemViewHolder)recyclerView.getChildViewHolder(childView);
                startAnimation(viewHolder.getGrid());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("dev6 insert_into_album", error_msg);
                ToastUtil.showShortToast(R.string.add_to_album_fail);
                if(isFinishing()){
                    return;
                }
                loadFinish();
            }
        });
    }


    private static final int ONE_STEP_PHOTOS = 50;

    int addRequestFinishedPhotosCount;
    /**
     * 每次最多添加ONE_STEP_PHOTOS张照片，分批把照片加入相册
     */
    public void addToAlbumSerially(String albumId) {
        // Sends one batch per call and recurses from the response callback, so batches go strictly
        // one after another. With at most ONE_STEP_PHOTOS photos there is a single batch: the
        // animation starts right away, before the request is sent, and the success handler adds
        // nothing because its size check fails. Larger lists show the overlay and animate only
        // after the last batch returns.
        if (picList.size() <= ONE_STEP_PHOTOS) {
            final View childView = recyclerView.getChildAt(0);

            if (childView == null) {
                finish();
                return;
            }
            // 现在被加的照片不超过50张
            startAnimation(((ImageAddToAlbumAdapter.ItemViewHolder)recyclerView.getChildViewHolder(childView)).getGrid());
        }else {
            loadStartWithRecyclerView();
        }

        // convertToBeanPartially picks its slice from addRequestFinishedPhotosCount. This call
        // must therefore happen before the callback advances the count.
        AlbumOperateBean bean = convertToBeanPartially();
        Type type = new TypeToken<AlbumOperateBean>(){}.getType();
        String s = new Gson().toJson(bean, type);

        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        if (mH100AccessToken == null) {
            mH100AccessToken = ToolUtils.getH100Token();
        }
        if (TextUtils.isEmpty(mSaveGateway)) {
            return;
        }

        Map<String,String> params = new HashMap<String,String>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "insert_into_album");
        params.put("album_id", albumId);

        String path = mSaveGateway + "/rest/1.1/album";
        HSH100OKHttp.getInstance().post(this, path, params, s, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("dev6 insert_into_album", response.toString());
                if (isFinishing()) {
                    return;
                }
                // With 120 photos, the count after each response goes 50, 100, 150. After the
                // third response, 150 >= 120, so the overlay is cleared and the animation starts
                // into the first grid child.
                if (picList.size() > ONE_STEP_PHOTOS) {
                    addRequestFinishedPhotosCount += ONE_STEP_PHOTOS;
                    if (addRequestFinishedPhotosCount >= picList.size()) {
                        loadFinish();
                        View childView = recyclerView.getChildAt(0);
                        if (childView == null) {
                            finish();
                            return;
                        }
                        ImageAddToAlbumAdapter.ItemViewHolder viewHolder = (ImageAddToAlbumAdapter.ItemViewHolder)recyclerView.getChildViewHolder(childView);
                        startAnimation(viewHolder.getGrid());
                    }else {
                        addToAlbumSerially(albumId);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("dev6 insert_into_album", error_msg);
                // The count is checked before it advances, so the toast appears only for failures
                // of the first two batches (count 0 or 50). A failed batch is counted like a
                // finished one, and the chain moves on to the next slice without retrying it.
                if (addRequestFinishedPhotosCount <= ONE_STEP_PHOTOS) ToastUtil.showShortToast(R.string.add_to_album_fail);
                if (isFinishing()) {
                    return;
                }
                addRequestFinishedPhotosCount += ONE_STEP_PHOTOS;
                if (addRequestFinishedPhotosCount >= picList.size()) {
                    loadFinish();
                    View childView = recyclerView.getChildAt(0);
                    if (childView == null) {
                        finish();
                        return;
                    }
                    ImageAddToAlbumAdapter.ItemViewHolder viewHolder = (ImageAddToAlbumAdapter.ItemViewHolder)recyclerView.getChildViewHolder(childView);
                    startAnimation(viewHolder.getGrid());
                }else {
                    addToAlbumSerially(albumId);
                }
            }
        });

    }

    /**
     * 分批把照片加入相册，动画终点为position处的相册
     */
    public void addToAlbumSerially(String albumId, int position) {
        // Same batching as the single-argument version, but the animation target is the given
        // adapter position rather than the first child.
        if (picList.size() <= ONE_STEP_PHOTOS) {

            GridLayoutManager layoutManager = (GridLayoutManager)this.recyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // RecyclerView children cover only the attached rows, with index 0 being the first
            // visible one. Subtracting the first visible position turns the adapter position into
            // a child index: position 5 with row 4 first visible gives child 1. An unattached
            // position yields null, and the activity just closes.
            View childView = recyclerView.getChildAt(position -firstVisibleItemPosition);


            if (childView == null) {
                finish();
                return;
            }

            ImageAddToAlbumAdapter.ItemViewHolder holder =
                    (ImageAddToAlbumAdapter.ItemViewHolder)recyclerView.getChildViewHolder(childView);
            startAnimation(holder.getGrid());

        }else {
            loadStartWithRecyclerView();
        }

        AlbumOperateBean bean = convertToBeanPartially();
        Type type = new TypeToken<AlbumOperateBean>(){}.getType();
        String s = new Gson().toJson(bean, type);

        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        if (mH100AccessToken == null) {
            mH100AccessToken = ToolUtils.getH100Token();
        }
        if (TextUtils.isEmpty(mSaveGateway)) {
            return;
        }

        Map<String,String> params = new HashMap<String,String>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "insert_into_album");
        params.put("album_id", albumId);

        String path = mSaveGateway + "/rest/1.1/album";
        HSH100OKHttp.getInstance().post(this, path, params, s, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("dev6 insert_into_album", response.toString());
                if (isFinishing()) {
                    return;
                }
                if (picList.size() > ONE_STEP_PHOTOS) {
                    addRequestFinishedPhotosCount += ONE_STEP_PHOTOS;
                    if (addRequestFinishedPhotosCount >= picList.size()) {
                        loadFinish();
                        // The visible offset is read again at completion, because the grid may
                        // have scrolled while the batches ran.
                        GridLayoutManager layoutManager = (GridLayoutManager)HSImageAddedToAlbumActivity.this.recyclerView.getLayoutManager();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                        View childView = recyclerView.getChildAt(position -firstVisibleItemPosition);
                        if (childView == null) {
                            finish();
                            return;
                        }
                        ImageAddToAlbumAdapter.ItemViewHolder viewHolder = (ImageAddToAlbumAdapter.ItemViewHolder)recyclerView.getChildViewHolder(childView);
                        startAnimation(viewHolder.getGrid());
                    }else {
                        addToAlbumSerially(albumId, position);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("dev6 insert_into_album", error_msg);
                // As in the single-argument version, only failures of the first two batches show
                // the toast, and each failure still advances the count.
                if (addRequestFinishedPhotosCount <= ONE_STEP_PHOTOS) ToastUtil.showShortToast(R.string.add_to_album_fail);
                if (isFinishing()) {
                    return;
                }
                addRequestFinishedPhotosCount += ONE_STEP_PHOTOS;
                if (addRequestFinishedPhotosCount >= picList.size()) {
                    loadFinish();
                    GridLayoutManager layoutManager = (GridLayoutManager)HSImageAddedToAlbumActivity.this.recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    View childView = recyclerView.getChildAt(position -firstVisibleItemPosition);
                    if (childView == null) {
                        finish();
                        return;
                    }
                    ImageAddToAlbumAdapter.ItemViewHolder viewHolder = (ImageAddToAlbumAdapter.ItemViewHolder)recyclerView.getChildViewHolder(childView);
                    startAnimation(viewHolder.getGrid());
                }else {
                    addToAlbumSerially(albumId, position);
                }
            }
        });

    }


    /**
     * 使用rx请求
     */
    public void addToAlbumByRx(String albumId) {
        // Sends all photos in one Retrofit call, with the path list as the body. The overlay shows
        // on subscribe and clears on error or completion. The reply code is read but not used, and
        // no animation or finish follows.
        AlbumOperateBean bean = convertToBean();
        // 表明之前点击的是哪个相册,从而吧图片添加到该相册中

        String strH100Token = ToolUtils.getH100Token();
        Observable<InsertIntoAlbumReply> insertIntoAlbum = RetrofitFirstAlbumServiceManager
                .getInstance().create(FirstAlbumService.class)
                .addToAlbum(strH100Token, albumId, bean);
        Observer<InsertIntoAlbumReply> insertIntoAlbumObserver = new Observer<InsertIntoAlbumReply>(){
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                loadStart();
            }

            @Override
            public void onNext(@NonNull InsertIntoAlbumReply insertIntoAlbumReply) {
                insertIntoAlbumReply.getCode();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                loadFinish();
            }

            @Override
            public void onComplete() {
                loadFinish();
            }
        };
        // The request runs on io and the callbacks return on the main thread. onSubscribe, and
        // therefore loadStart, runs on the thread that calls this method.
        insertIntoAlbum.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(insertIntoAlbumObserver);
    }
    /**
     * 把本批次要添加的文件转换成Bean
     */
    private AlbumOperateBean convertToBeanPartially() {
        // Takes the next batch starting at addRequestFinishedPhotosCount. With 120 photos, count
        // 50 gives subList(50, 100) and count 100 gives subList(100, 120). Each path is
        // URL-encoded, and an entry that fails encoding is left out of the batch.
        AlbumOperateBean albumOperateBean = new AlbumOperateBean();
        List<AlbumOperateBean.PathListBean> pathList = albumOperateBean.getPath_list();

        List<HSFileItemForOperation> currentList = null;
        if (addRequestFinishedPhotosCount + ONE_STEP_PHOTOS > picList.size()) {
            currentList = picList.subList(addRequestFinishedPhotosCount, picList.size());
        }else {
            currentList = picList.subList(addRequestFinishedPhotosCount, addRequestFinishedPhotosCount + ONE_STEP_PHOTOS);
        }
        for (HSFileItemForOperation fileItem : currentList) {
            AlbumOperateBean.PathListBean bean = new AlbumOperateBean.PathListBean();

            try {
                bean.setPath(URLEncoder.encode(fileItem.getFileItem().getFilePath(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                continue;
            }
            pathList.add(bean);
        }
        return albumOperateBean;
    }
    /**
     * 把所有要添加的文件转换成Bean
     */
    private AlbumOperateBean convertToBean() {
        // Same encoding as the batch version, but over the whole of picList in one body.
        AlbumOperateBean albumOperateBean = new AlbumOperateBean();
        List<AlbumOperateBean.PathListBean> pathList = albumOperateBean.getPath_list();

        for (HSFileItemForOperation fileItem : picList) {
            AlbumOperateBean.PathListBean bean = new AlbumOperateBean.PathListBean();

            try {
                bean.setPath(URLEncoder.encode(fileItem.getFileItem().getFilePath(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                continue;
            }
            pathList.add(bean);
        }
        return albumOperateBean;
    }


    /**
     * Full loading state: hides the error tip and the grid, and shows the overlay with an animated
     * GIF that Glide loads from a resource, caching its source data on disk.
     */
    private void loadStart() {
        load = true;
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    /**
     * Differs from loadStart only by leaving recyclerView's visibility untouched. The album grid
     * stays on screen behind the overlay while the create and insert requests run.
     */
    private void loadStartWithRecyclerView() {
        load = true;
        errorLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }


    private AnimationDrawable animaition;

    /**
     * Clears the GIF by setting resource 0, hides the overlay, and always makes the grid visible.
     * That is why loadNoData must run after it.
     */
    public void loadFinish() {
        load = false;
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
