/*
 * Lets the user pick an album and sends the files picked for the current operation to it on the
 * storage gateway. Startup reads the intent extras and requests the album list, which is shown in
 * a two-column grid. The first four files are shown as header thumbnails. Sending goes through
 * addToAlbum, addToAlbumSerially or the album-creation dialog, using picList and the batch offset
 * addRequestFinishedPhotosCount. When the send finishes, startAnimation flies copies of the
 * visible thumbnails into the target album cell, blocks touches through cantClick, and closes the
 * activity once every copy has landed.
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
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.RxJava.CreateAlbumReplyBean;
import com.jalvora.histor.bean.RxJava.InsertIntoAlbumReply;
import com.jalvora.histor.bean.h100.AlbumOperateBean;
import com.jalvora.histor.bean.h100.BabyFirstClassAlbumListBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.loader.CommonHandleObserver;
import com.jalvora.histor.loader.FirstAlbumService;
import com.jalvora.histor.loader.RetrofitFirstAlbumServiceManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.adapters.album.BabyImageAddToAlbumAdapter;
import com.jalvora.histor.ui.view.DialogCanDetectTouchOutside;
import com.jalvora.histor.ui.view.GridSpacingItemDecoration;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-screen activity whose public methods (createAlbum, addToAlbum, both addToAlbumSerially
 * overloads, loadStartWithRecyclerView, loadFinish, loadNoData, setCantClick) can be called from
 * outside, while the rest of its state is private or package-visible fields.
 */
public class HSBabyImageAddedToAlbumActivity extends Activity {
    TextView tvFinished;
    TextView tvCreate;
    TextView tvCenterTitle;
    TextView tvCount;
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;
    RecyclerView recyclerView;
    ImageView[] imageViews;
    private String mSaveGateway;
    private String mH100AccessToken;
    /**
     * Holds a string resource id that is compared against R.string.h100 to choose between
     * URL-encoded gateway paths and raw file paths; this class only sets it here, so the h100
     * branches are the ones taken.
     */
    int mDevice = R.string.h100;
    private BabyImageAddToAlbumAdapter mAdapter;
    private RelativeLayout imgParent;
    private LinearLayout root;
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;
    private RelativeLayout errorLayout;
    private ImageView errorIma;
    private TextView errorMessage;
    private TextView errorReload;
    /**
     * Copied from the "OperateType" extra and passed to the adapter; 2 and 3 change the title and
     * require a "share" album in the list, and 2 alone switches the count text to the video
     * format.
     */
    private int operateType = 0;
    /**
     * Builds the views before initData, because initData calls loadStart, which touches the
     * loading and error layouts that initView binds.
     */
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
     * Once true, every touch is swallowed; it is set when the flight animation starts or through
     * setCantClick, and nothing in this class clears it.
     */
    private boolean cantClick;

    public void setCantClick() {
        cantClick = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return cantClick || super.dispatchTouchEvent(ev);
    }

    /**
     * Binds every view the other methods use. The four header slots go into imageViews in img1 to
     * img4 order, which is the order both addToHeaderImageViews and getEndImageView walk. The
     * loading and error layouts and the create button start hidden.
     */
    private void initView() {
        tvFinished = (TextView) findViewById(R.id.finish);
        tvCreate = (TextView) findViewById(R.id.create);
        tvCenterTitle = (TextView) findViewById(R.id.title);
        tvCreate.setVisibility(View.GONE);
        tvCount = (TextView) findViewById(R.id.total_num);
        imageView1 = (ImageView) findViewById(R.id.img1);
        imageView2 = (ImageView) findViewById(R.id.img2);
        imageView3 = (ImageView) findViewById(R.id.img3);
        imageView4 = (ImageView) findViewById(R.id.img4);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        imageViews = new ImageView[]{imageView1, imageView2, imageView3, imageView4};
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
        root = (LinearLayout) findViewById(R.id.root);
        tvFinished.setOnClickListener(onClickListener);
        tvCreate.setOnClickListener(onClickListener);
    }

    /**
     * Reads the extras, shows the full-screen loading state, then asks the gateway for the album
     * list. Gateway and token are resolved once and cached in fields, and an empty gateway returns
     * before any request, leaving the loading view as loadStart set it. picList is read right
     * after the request is issued, not inside its callback, so the header thumbnails do not wait
     * for the album list.
     */
    private void initData() {
        if (getIntent() != null) {
            operateType = getIntent().getIntExtra("OperateType", 0);
            albumId = getIntent().getStringExtra("album_id");
            if (operateType==2||operateType==3){
                tvCenterTitle.setText(getString(R.string.add_to_baby_album));
            }
        }
        loadStart();

        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        if (mH100AccessToken == null) {
            mH100AccessToken = ToolUtils.getH100Token();
        }
        if (TextUtils.isEmpty(mSaveGateway)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "get_add_album_list");
        String url = mSaveGateway + "/rest/1.1/album";
        HSH100OKHttp.getInstance().get(null, url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("log6 get_all_album_list", response.toString());
                // The activity may be closing by the time the response arrives; its views are then
                // left alone.
                if (isFinishing()) {
                    return;
                }
                try {
                    // A code of -1 only hides the spinner and shows no list. A JSONException, such
                    // as a reply with no "code" key, is printed and parsing carries on with Gson
                    // below.
                    int code = response.getInt("code");
                    if (code == -1) {
                        loadFinish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Type type = new TypeToken<BabyFirstClassAlbumListBean>() {
                }.getType();
                BabyFirstClassAlbumListBean bean = new Gson().fromJson(response.toString(), type);
                if (bean == null) {
                    loadFinish();
                    loadNoData();
                    return;
                }
                List<BabyFirstClassAlbumListBean.AllAlbumListBean> albumList = bean.getAll_album_list();
                // An empty list hides the spinner; only for operate types 2 and 3 is the no-album
                // prompt shown, while other types see the empty grid.
                if (albumList == null || albumList.size() == 0) {
                    loadFinish();
                    if (operateType == 2 || operateType == 3) {
                        loadNoData();
                    }
                    return;
                }else{
                    // Types 2 and 3 need at least one album whose type is "share": a list typed
                    // ["baby","share"] goes on to the grid, while ["baby"] alone shows the
                    // no-album prompt.
                    boolean hasNoShareAlbum=true;
                    for (BabyFirstClassAlbumListBean.AllAlbumListBean item:albumList) {
                        if("share".equals(item.getType())){
                            hasNoShareAlbum=false;
                        }
                    }
                    if(hasNoShareAlbum&&(operateType==2||operateType==3)){
                        loadNoData();
                        loadFinish();
                        return;
                    }
                }
                // The first successful response builds the adapter, grid manager and decoration;
                // later responses only swap the data, so the decoration is not added twice.
                if (mAdapter == null) {
                    mAdapter = new BabyImageAddToAlbumAdapter(HSBabyImageAddedToAlbumActivity.this, bean.getAll_album_list(), mDevice,albumId,operateType);
                    final GridLayoutManager layoutManager = new GridLayoutManager(HSBabyImageAddedToAlbumActivity.this, 2);
                    GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // view types 1 and 4 take the full row
                            return (mAdapter.getItemViewType(position) == 1 || mAdapter.getItemViewType(position) == 4) ? 2 : 1;
                        }
                    };
                    // Caches each position's span index so the manager does not recompute it from
                    // position 0 on every layout pass.
                    spanSizeLookup.setSpanIndexCacheEnabled(true);
                    layoutManager.setSpanSizeLookup(spanSizeLookup);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.addItemDecoration(new GridSpacingItemDecoration(HSBabyImageAddedToAlbumActivity.this, 2, 18, 18, 18, 19));
                    recyclerView.setAdapter(mAdapter);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                } else {
                    mAdapter.setData(bean.getAll_album_list());
                }
                loadFinish();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                KLog.e("log6 get_all_album_list", error);
                if (isFinishing()) {
                    return;
                }
                loadFinish();
            }
        });
        picList = HSApplication.getInstance().getmDataForOperation().getFileItems();
        if (picList != null && picList.size() != 0) {
            addToHeaderImageViews();
        }
    }

    /**
     * Replaces both the grid and the spinner with the no-album image and prompt. The reload button
     * is hidden, so this screen offers no retry of its own.
     */
    public void loadNoData(){
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorIma.setImageResource(R.mipmap.no_album);
        errorMessage.setText(getText(R.string.create_baby_ablum_first));
        errorReload.setVisibility(View.GONE);
    }

    /**
     * The count text uses the full size of picList, while at most four slots get an image: with 7
     * files the text shows 7 and slots img1 to img4 take items 0 to 3. Null entries leave their
     * slot untouched. Each slot that gets an image is made visible, which is what getEndImageView
     * later uses to choose the views to animate.
     */
    private void addToHeaderImageViews() {
        if(operateType==2) {
            tvCount.setText(String.format(getString(R.string.total_video_num_format), "" + picList.size()));
        }else{
            tvCount.setText(String.format(getString(R.string.total_num_format), "" + picList.size()));
        }
        String token = ToolUtils.getH100Token();
        String saveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String path = "";
        for (int i = 0; i < picList.size() && i < imageViews.length; i++) {
            if (picList.get(i) != null) {
                HSFileItem fileItem = picList.get(i).getFileItem();
                String extraName = fileItem.getExtraName();
                // Videos get a thumbnail URL with action moviethumb_download, loaded through
                // HSLoadCachePolicy; other files use get_thumbnail with quality=1 loaded by Glide.
                if (HSTypeResource.get().isVideoFile(extraName)){
                    if (mDevice == R.string.h100) {
                        // The file path becomes a query parameter, so it is URL-encoded; UTF-8
                        // must be supported by every Java platform, so the catch is not expected
                        // to run.
                        try {
                            path = URLEncoder.encode(picList.get(i).getFileItem().getFilePath(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        path = picList.get(i).getFileItem().getFilePath();
                    }
                    String url = saveGateWay + "/rest/1.1/file?access_token=" + token + "&action=moviethumb_download&path=" + path;
                    HSLoadCachePolicy.loadVideoThumbnail(this,fileItem,url,imageViews[i]);
                    imageViews[i].setVisibility(View.VISIBLE);
                }else {
                    String url;
                    if (mDevice == R.string.h100) {
                        try {
                            String encodedPath = URLEncoder.encode(picList.get(i).getFileItem().getFilePath(), "UTF-8");
                            url = saveGateWay + "/rest/1.1/file?access_token=" + token + "&action=get_thumbnail&quality=1&path=" + encodedPath;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // Returning here would leave this slot and every later slot without an
                            // image.
                            return;
                        }
                    } else {
                        url = picList
                                .get(i).getFileItem().getFilePath();
                    }
                    // Glide shows the g_pic_def placeholder until the thumbnail arrives.
                    Glide.with(this).load(url).placeholder(R.mipmap.g_pic_def).into(imageViews[i]);
                    imageViews[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Public entry to album creation; initView hides the create button, so taps on it reach this
     * only if it is made visible again.
     */
    public void createAlbum() {
        showCreateAlbumDialog();
    }

    /**
     * Builds and shows the name dialog. On confirm, the trimmed name must pass
     * ToolUtils.checkNameValid; an invalid name leaves the dialog open. mAdapter must already
     * exist, which only happens once an album list response has built it.
     */
    private void showCreateAlbumDialog() {
        final DialogCanDetectTouchOutside dialog = new DialogCanDetectTouchOutside(this, R.style.Dialog);
        View view = LayoutInflater.from(HSBabyImageAddedToAlbumActivity.this).inflate(R.layout.dialog_create_album, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.enter_album_name);
        final EditText editText = (EditText) view.findViewById(R.id.edit);
        TextView positiveButton = (TextView) view.findViewById(R.id.positiveButton);
        TextView negativeButton = (TextView) view.findViewById(R.id.negativeButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editText.getText().toString().trim();
                if (ToolUtils.checkNameValid(name)){
                    mAdapter.updateNoDataView();
                    justCreateAlbumByRx(name);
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
        // The keyboard is toggled 200 ms later rather than at once, after the dialog has been
        // shown and the field can take input.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
        // Index 2 of getCompoundDrawables is the right-hand drawable. On ACTION_UP inside its
        // width from the right padding edge, the text is cleared and all drawables removed. With
        // width 300, paddingRight 10 and a 40-pixel drawable, x above 250 clears. Returning false
        // lets the EditText still handle the touch for focus and cursor.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = editText.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                } else if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                } else if (event.getX() > editText.getWidth() - editText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    editText.setText("");
                    editText.setCompoundDrawables(null, null, null, null);
                }
                return false;
            }
        });
        dialog.setContentView(view);

        // The dialog window is sized to its content and centred, and an outside touch does not
        // cancel it.
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(attr);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Creates the album through Retrofit, then inserts the new cell into the grid and starts the
     * batched upload into it.
     */
    private void justCreateAlbumByRx(String name){
        String accessToken = ToolUtils.getH100Token();
        final String nameNew = name;
        // The first subscribeOn(io) is the one that places the network call; the later
        // subscribeOn(mainThread) sits below doOnSubscribe, so loadStartWithRecyclerView runs on
        // the main thread where it may touch views.
        RetrofitFirstAlbumServiceManager.getInstance().create(FirstAlbumService.class).createAlbum(accessToken, nameNew)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadStartWithRecyclerView();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonHandleObserver<CreateAlbumReplyBean>() {
                    @Override
                    public void onOperationFail(String message) {
                        // The failure toast is shown even while finishing; only the view updates
                        // are skipped then.
                        ToastUtil.showShortToast(R.string.create_album_fail);
                        if (isFinishing()) {
                            return;
                        }
                        loadFinish();
                    }

                    @Override
                    public void onNext(@NonNull final CreateAlbumReplyBean value) {
                        if (isFinishing()) {
                            return;
                        }
                        loadFinish();
                        // The reply becomes a grid item at the adapter's chosen position. The
                        // scroll to one row before that position brings the spot into view before
                        // the insert is announced.
                        BabyFirstClassAlbumListBean.AllAlbumListBean mList = convertBean(value);
                        int newFirstLineItemPos = mAdapter.getNewAlbumPosition();
                        recyclerView.scrollToPosition(newFirstLineItemPos - 1);
                        mAdapter.addData(mList, newFirstLineItemPos);
                        mAdapter.notifyItemInserted(newFirstLineItemPos);
                        // The one-second wait gives the grid time to lay out the inserted cell,
                        // which addToAlbumSerially then searches for among the current children by
                        // its album-id tag.
                        Observable.timer(1000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        addToAlbumSerially(value.getAlbum_id());
                                    }
                                });
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                });
    }

    /**
     * Lets onAnimationStart know which animator fired. The index is copied in the constructor
     * because the loop in startAnimation counts with the shared field i, whose value changes after
     * the listeners are built.
     */
    private abstract class CustomListener implements Animator.AnimatorListener {
        int i;

        CustomListener(int i) {
            this.i = i;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            onAnimationStart(i);
        }

        abstract void onAnimationStart(int position);
    }


    /**
     * The operation's file list, taken from HSApplication in initData; the header, every request
     * body and the batch arithmetic all read it.
     */
    private List<HSFileItemForOperation> picList;

    /**
     * Counts ended flight animations; when it reaches the number of visible header slots, the
     * activity finishes.
     */
    int animationFinishedCount;

    /**
     * Each visible header slot gets a 34 dp copy added to root. Every copy starts from the last
     * visible slot's window position and follows a quadratic curve to the bottom centre of
     * headView, shrinking as it goes. Touches are blocked for the whole run. With no visible slot
     * the activity finishes at once.
     */
    private void startAnimation(View headView) {
        if(headView==null){
            finish();
        }
        cantClick = true;
        final float[] mCurrentPosition = new float[2];
        final int[] headViewLocation = new int[2];
        final List<ImageView> list = getEndImageView();
        if(list.size()==0){
            finish();
            return;
        }
        ImageView endView = list.get(list.size() - 1);
        final int[] startLocation = new int[2];// 用来存储最后一张头部图片在窗口中的X、Y坐标
        endView.getLocationInWindow(startLocation);// 这也是动画开始的坐标
        final float startX = startLocation[0];
        final float startY = startLocation[1];

        getImageParent().getLocationInWindow(headViewLocation);
        final ValueAnimator[] valueAnimators = new ValueAnimator[list.size()];
        // This loop counts with the shared field i; the timer below resets that field to
        // list.size() - 1 and counts it down.
        for (i = 0; i < list.size(); i++) {
            final int[] beds = new int[2];
            headView.getLocationInWindow(beds);
            final ImageView goods = new ImageView(HSBabyImageAddedToAlbumActivity.this);// 飞向相册的图片副本
            goods.setImageDrawable(list.get(i).getDrawable());// 使用头部图片的图像
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    dipToPx(HSBabyImageAddedToAlbumActivity.this, 34), dipToPx(HSBabyImageAddedToAlbumActivity.this, 34));
            getRoot().addView(goods, params);
            // The target is the horizontal centre and the bottom edge of headView;
            // getMeasuredWidth() / 2 is an integer division.
            final float stopX = beds[0] + headView.getMeasuredWidth() / 2;// 这是动画结束的X坐标
            final float stopY = beds[1] + headView.getMeasuredHeight();// 这是动画结束的Y坐标
            // 计算位移
            Path path = new Path();
            path.moveTo(startX, startY);// 动画开始的坐标
            path.quadTo((startX + stopX) / 2, startY, stopX, stopY);// 动画中间点的坐标，也是抛物线的顶点坐标(保证弧度唯美)
            final PathMeasure pathMeasure = new PathMeasure(path, false);
            // The animated value is the distance travelled along the curve, from 0 to its full
            // length over 777 ms at constant speed.
            valueAnimators[i] = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimators[i].setDuration(777);
            valueAnimators[i].setInterpolator(new LinearInterpolator());
            valueAnimators[i].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float fraction = (float) valueAnimator.getAnimatedValue();
                    // The size falls linearly with distance: halfway along, 34 * 0.5 gives 17 dp,
                    // and at the end it is 0. The int cast truncates.
                    int deltaSize = (int) (34 * (1 - fraction / pathMeasure.getLength()));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) goods.getLayoutParams();
                    layoutParams.width = dipToPx(HSBabyImageAddedToAlbumActivity.this, deltaSize);
                    layoutParams.height = dipToPx(HSBabyImageAddedToAlbumActivity.this, deltaSize);
                    goods.setLayoutParams(layoutParams);
                    pathMeasure.getPosTan(fraction, mCurrentPosition, null);// mCurrentPosition此时就是中间距离点的坐标值
                    goods.setX(mCurrentPosition[0]);
                    goods.setY(mCurrentPosition[1]);
                }
            });
            valueAnimators[i].addListener(new CustomListener(i) {

                @Override
                void onAnimationStart(int position) {
                    // The original header thumbnail is hidden when its copy sets off, so the image
                    // seems to leave its slot.
                    list.get(position).setVisibility(View.GONE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each copy is removed from root when it lands; the activity closes after the
                    // last one.
                    getRoot().removeView(goods);
                    animationFinishedCount++;
                    if(animationFinishedCount>=list.size()){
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

        // start the animators one after another, last image first
        final Handler handler = new Handler(Looper.getMainLooper());
        i = list.size() - 1;
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (i < 0) {
                            timer.cancel();
                            return;
                        }
                        valueAnimators[i].start();
                        i--;
                    }
                });
            }
        }, 0, INTERVAL);


    }

    /**
     * Milliseconds between the starts of consecutive flight animators.
     */
    private static final int INTERVAL = 20;

    /**
     * Converts dp to pixels using the screen density, rounding half up: 34 dp at density 2.75
     * gives 93.5 + 0.5, which truncates to 94.
     */
    private int dipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Shared index: the setup loop in startAnimation uses it first, and the timer then counts it
     * down to start the animators.
     */
    int i;

    private AnimationDrawable animaition;

    /**
     * Returns the header slots that are visible, in img1 to img4 order; startAnimation uses the
     * last entry as the start point and one copy per entry.
     */
    public List<ImageView> getEndImageView() {
        List<ImageView> imageList = new ArrayList<>();
        for (ImageView imageView : imageViews) {
            if (imageView.getVisibility() == View.VISIBLE) {
                imageList.add(imageView);
            }
        }
        return imageList;
    }

    public RelativeLayout getImageParent() {
        return imgParent;
    }

    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Copied from the "album_id" extra and passed to the adapter; the albumId parameters of the
     * add methods shadow it and are what those requests send.
     */
    String albumId;

    /**
     * Builds a grid item for an album just created: the name, id and type come from the reply, the
     * count is "0", and one empty PicUrlListBean is added, so the bean's getPic_url_list must
     * return a list and not null.
     */
    private BabyFirstClassAlbumListBean.AllAlbumListBean convertBean(CreateAlbumReplyBean bean) {
        BabyFirstClassAlbumListBean.AllAlbumListBean infosBean = new BabyFirstClassAlbumListBean.AllAlbumListBean();
        infosBean.setName(bean.getName());
        infosBean.setCount("0");
        infosBean.getPic_url_list().add(new BabyFirstClassAlbumListBean.AllAlbumListBean.PicUrlListBean());
        infosBean.setAlbum_id(bean.getAlbum_id());
        infosBean.setType(bean.getType());
        return infosBean;
    }

    /**
     * Sends the whole of picList in one insert_into_album request, with a JSON body of URL-encoded
     * paths. On success the flight targets whatever child is currently first in the grid, not a
     * cell looked up by album id. On failure a toast is shown and the spinner hidden.
     */
    public void addToAlbum(String albumId) {
        loadStartWithRecyclerView();
        AlbumOperateBean bean = convertToBean();
        Type type = new TypeToken<AlbumOperateBean>() {
        }.getType();
        String albumGson = new Gson().toJson(bean, type);
        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        if (mH100AccessToken == null) {
            mH100AccessToken = ToolUtils.getH100Token();
        }
        if (TextUtils.isEmpty(mSaveGateway)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "insert_into_album");
        params.put("album_id", albumId);
        HSH100OKHttp.getInstance().post(this, mSaveGateway + "/rest/1.1/album", params, albumGson, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("log6 insert_into_album", response.toString());
                if (isFinishing()) {
                    return;
                }
                loadFinish();
                View headView = recyclerView.getChildAt(0);
                if (headView == null) {
                    finish();
                    return;
                }
                // Only these two holder types expose getGrid; if the first child is another type,
                // no animation starts and the activity stays open.
                if (recyclerView.getChildViewHolder(headView) instanceof BabyImageAddToAlbumAdapter.ItemViewHolder) {
                    LinearLayout grid = ((BabyImageAddToAlbumAdapter.ItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                    startAnimation(grid);
                } else if (recyclerView.getChildViewHolder(headView) instanceof BabyImageAddToAlbumAdapter.BabyItemViewHolder) {
                    LinearLayout grid = ((BabyImageAddToAlbumAdapter.BabyItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                    startAnimation(grid);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                KLog.e("log6 insert_into_album", error);
                ToastUtil.showShortToast(R.string.add_to_album_fail);
                if (isFinishing()) {
                    return;
                }
                loadFinish();
            }
        });
    }

    /**
     * Largest number of paths sent in one insert request.
     */
    private static final int ONE_STEP_PHOTOS = 50;

    /**
     * Offset into picList of the next batch. It is advanced by 50 after every response, success or
     * failure, and nothing in this class resets it.
     */
    int addRequestFinishedPhotosCount;

    /**
     * With 50 files or fewer, the flight starts before the single request and its success handler
     * does nothing more. With more, the spinner is shown and batches go out one after another,
     * each response calling this method again for the next batch. For 120 files the batches are 0
     * to 50, 50 to 100 and 100 to 120; the offset reaches 50, 100, then 150, which is at least
     * 120, so the flight starts.
     */
    public void addToAlbumSerially(String albumId) {
        if (picList.size() <= ONE_STEP_PHOTOS) {
            View headView = null;
            // Looks for the child whose String tag equals albumId. If none matches, headView is
            // left as the last child scanned; it stays null only when the grid has no children.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                headView = recyclerView.getChildAt(i);
                if (headView.getTag() != null && headView.getTag() instanceof String) {
                    if (albumId.equals(headView.getTag())) {
                        break;
                    }
                }
            }
            if (headView == null) {
                finish();
                return;
            }
            if (recyclerView.getChildViewHolder(headView) instanceof BabyImageAddToAlbumAdapter.ItemViewHolder) {
                LinearLayout grid = ((BabyImageAddToAlbumAdapter.ItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                startAnimation(grid);
            } else if (recyclerView.getChildViewHolder(headView) instanceof BabyImageAddToAlbumAdapter.BabyItemViewHolder) {
                LinearLayout grid = ((BabyImageAddToAlbumAdapter.BabyItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                startAnimation(grid);
            }
        } else {
            loadStartWithRecyclerView();
        }

        AlbumOperateBean bean = convertToBeanPartially();
        Type type = new TypeToken<AlbumOperateBean>() {
        }.getType();
        String albumGson = new Gson().toJson(bean, type);
        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        if (mH100AccessToken == null) {
            mH100AccessToken = ToolUtils.getH100Token();
        }
        if (TextUtils.isEmpty(mSaveGateway)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "insert_into_album");
        params.put("album_id", albumId);
        HSH100OKHttp.getInstance().post(this, mSaveGateway + "/rest/1.1/album", params, albumGson, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("log6 insert_into_album", response.toString());
                if (isFinishing()) {
                    return;
                }
                // The small-list case has already started its animation, so a success needs
                // nothing more here.
                if (picList.size() <= ONE_STEP_PHOTOS) {
                    return;
                }
                addRequestFinishedPhotosCount = addRequestFinishedPhotosCount + ONE_STEP_PHOTOS;
                if (addRequestFinishedPhotosCount >= picList.size()) {
                    loadFinish();
                    View headView = recyclerView.getChildAt(0);
                    if (headView == null) {
                        finish();
                        return;
                    }
                    if (recyclerView.getChildViewHolder(headView) instanceof BabyImageAddToAlbumAdapter.ItemViewHolder) {
                        LinearLayout grid = ((BabyImageAddToAlbumAdapter.ItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                        startAnimation(grid);
                    } else if (recyclerView.getChildViewHolder(headView) instanceof BabyImageAddToAlbumAdapter.BabyItemViewHolder) {
                        LinearLayout grid = ((BabyImageAddToAlbumAdapter.BabyItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                        startAnimation(grid);
                    }
                } else {
                    addToAlbumSerially(albumId);
                }


            }

            @Override
            public void onFailure(int statusCode, String error) {
                KLog.e("log6 insert_into_album", error);
                // The offset has not yet been advanced here, so the toast appears only when it is
                // 0 or 50, meaning failures of the first two batches.
                if (addRequestFinishedPhotosCount <= ONE_STEP_PHOTOS) {
                    ToastUtil.showShortToast(R.string.add_to_album_fail);
                }
                if (isFinishing()) {
                    return;
                }
                // A failed batch still moves the offset on, so the remaining batches are sent and
                // the flight still runs at the end.
                addRequestFinishedPhotosCount = addRequestFinishedPhotosCount + ONE_STEP_PHOTOS;
                if (addRequestFinishedPhotosCount >= picList.size()) {
                    loadFinish();
                    View headView = recyclerView.getChildAt(0);
                    if (headView == null) {
                        finish();
                        return;
                    }
                    if (recyclerView.getChildViewHolder(headView) instanceof BabyImageAddToAlbumAdapter.ItemViewHolder) {
                        LinearLayout grid = ((BabyImageAddToAlbumAdapter.ItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                        startAnimation(grid);
                    } else if (recyclerView.getChildViewHolder(headView) instanceof BabyImageAddToAlbumAdapter.BabyItemViewHolder) {
                        LinearLayout grid = ((BabyImageAddToAlbumAdapter.BabyItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                        startAnimation(grid);
                    }
                } else {
                    addToAlbumSerially(albumId);
                }
            }
        });
    }

    /**
     * Same batching as the other overload, but the target cell is found from its adapter position,
     * and a type of "share" sends insert_into_share_album instead of insert_into_album. type must
     * be non-null because of the equals call.
     */
    public void addToAlbumSerially(String type, String albumId, int position) {
        if (picList.size() <= ONE_STEP_PHOTOS) {
            // Child indexes count only attached views, so the adapter position is made relative to
            // the first visible item: position 5 with first visible 2 gives child 3.
            int firstcompletely = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            View headView = recyclerView.getChildAt(position - firstcompletely);
            if (headView == null) {
                finish();
                return;
            }
            if (recyclerView.getChildViewHolder(headView) instanceof BabyImageAddToAlbumAdapter.ItemViewHolder) {
                LinearLayout grid = ((BabyImageAddToAlbumAdapter.ItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                startAnimation(grid);
            } else if (recyclerView.getChildViewHolder(headView) instanceof BabyImageAddToAlbumAdapter.BabyItemViewHolder) {
                LinearLayout grid = ((BabyImageAddToAlbumAdapter.BabyItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                startAnimation(grid);
            }
        } else {
            loadStartWithRecyclerView();
        }
        AlbumOperateBean bean = convertToBeanPartially();
        Type bodyType = new TypeToken<AlbumOperateBean>() {
        }.getType();
        String albumGson = new Gson().toJson(bean, bodyType);
        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        if (mH100AccessToken == null) {
            mH100AccessToken = ToolUtils.getH100Token();
        }
        if (TextUtils.isEmpty(mSaveGateway)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        // The album's type decides the action; every other value, including "baby", uses the plain
        // insert.
        if (type.equals("share")) {
            params.put("action", "insert_into_share_album");
        } else {
            params.put("action", "insert_into_album");
        }
        params.put("album_id", albumId);
        HSH100OKHttp.getInstance().post(this, mSaveGateway + "/rest/1.1/album", params, albumGson, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("log6 insert_into_album", response.toString());
                if (isFinishing()) {
                    return;
                }
                if (picList.size() <= ONE_STEP_PHOTOS) {
                    return;
                }
                addRequestFinishedPhotosCount = addRequestFinishedPhotosCount + ONE_STEP_PHOTOS;
                if (addRequestFinishedPhotosCount >= picList.size()) {
                    loadFinish();
                    int firstcompletely = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    View headView = recyclerView.getChildAt(position - firstcompletely);
                    if (headView == null) {
                        finish();
                        return;
                    }
                    // Here any holder that is not an ItemViewHolder is cast to BabyItemViewHolder
                    // without a check.
                    LinearLayout grid;
                    if (recyclerView.getChildViewHolder(headView) instanceof BabyImageAddToAlbumAdapter.ItemViewHolder) {
                        grid = ((BabyImageAddToAlbumAdapter.ItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                    } else {
                        grid = ((BabyImageAddToAlbumAdapter.BabyItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                    }
                    startAnimation(grid);
                } else {
                    addToAlbumSerially(type, albumId, position);
                }


            }

            @Override
            public void onFailure(int statusCode, String error) {
                KLog.e("log6 insert_into_album", error);
                // The failure is logged to analytics under the name insert_into_share_album,
                // whichever action was sent.
                UmAppUtil.onEventH100Api("insert_into_share_album", statusCode, error);
                // As in the other overload, the toast appears only for failures while the offset
                // is 0 or 50.
                if (addRequestFinishedPhotosCount <= ONE_STEP_PHOTOS) {
                    ToastUtil.showShortToast(R.string.add_to_album_fail);
                }
                if (isFinishing()) {
                    return;
                }
                addRequestFinishedPhotosCount = addRequestFinishedPhotosCount + ONE_STEP_PHOTOS;
                if (addRequestFinishedPhotosCount >= picList.size()) {
                    loadFinish();
                    int firstcompletely = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    View headView = recyclerView.getChildAt(position - firstcompletely);
                    if (headView == null) {
                        finish();
                        return;
                    }
                    LinearLayout grid;
                    if (recyclerView.getChildViewHolder(headView) instanceof BabyImageAddToAlbumAdapter.ItemViewHolder) {
                        grid = ((BabyImageAddToAlbumAdapter.ItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                    } else {
                        grid = ((BabyImageAddToAlbumAdapter.BabyItemViewHolder) recyclerView.getChildViewHolder(headView)).getGrid();
                    }
                    startAnimation(grid);
                } else {
                    addToAlbumSerially(type, albumId, position);
                }
            }
        });
    }

    /**
     * Sends the whole list through Retrofit in one call. loadStart in onSubscribe hides the grid
     * behind the spinner, and both completion and error hide the spinner again. The reply's code
     * is read but nothing acts on it.
     */
    public void addToAlbumByRx(String albumId) {
        AlbumOperateBean bean = convertToBean();
        String accessToken = ToolUtils.getH100Token();
        final String albumIdNew = albumId;
        RetrofitFirstAlbumServiceManager.getInstance().create(FirstAlbumService.class).addToAlbum(accessToken, albumIdNew, bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InsertIntoAlbumReply>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        loadStart();
                    }

                    @Override
                    public void onNext(@NonNull InsertIntoAlbumReply value) {
                        value.getCode();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        loadFinish();
                    }

                    @Override
                    public void onComplete() {
                        loadFinish();
                    }
                });
    }

    /**
     * Builds the request body from every file in picList, URL-encoding each path as UTF-8; a path
     * whose encoding fails is skipped, not sent empty.
     */
    private AlbumOperateBean convertToBean() {
        AlbumOperateBean bean = new AlbumOperateBean();
        for (HSFileItemForOperation item : picList) {
            AlbumOperateBean.PathListBean pathListBean = new AlbumOperateBean.PathListBean();
            String path = null;
            try {
                path = URLEncoder.encode(item.getFileItem().getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                continue;
            }
            pathListBean.setPath(path);
            bean.getPath_list().add(pathListBean);
        }
        return bean;
    }


    /**
     * Takes the slice from the offset up to 50 more, cut at the list end: with 120 files and an
     * offset of 100 the slice is 100 to 120. subList returns a view over picList, so picList must
     * not be changed while the body is built.
     */
    private AlbumOperateBean convertToBeanPartially() {
        AlbumOperateBean bean = new AlbumOperateBean();
        List<HSFileItemForOperation> childList;
        if (addRequestFinishedPhotosCount + ONE_STEP_PHOTOS > picList.size()) {
            childList = picList.subList(addRequestFinishedPhotosCount, picList.size());
        } else {
            childList = picList.subList(addRequestFinishedPhotosCount, addRequestFinishedPhotosCount + ONE_STEP_PHOTOS);
        }
        for (HSFileItemForOperation item : childList) {
            AlbumOperateBean.PathListBean pathListBean = new AlbumOperateBean.PathListBean();
            String path = null;
            try {
                path = URLEncoder.encode(item.getFileItem().getFilePath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                continue;
            }
            pathListBean.setPath(path);
            bean.getPath_list().add(pathListBean);
        }
        return bean;
    }

    /**
     * Full-screen loading: the error view and the grid are hidden. Glide plays the loading
     * resource and, with DiskCacheStrategy.SOURCE, caches its source data.
     */
    private void loadStart() {
        load = true;

        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    /**
     * Like loadStart but keeps the grid visible under the loading layout, which is what the send
     * paths use so the target cell stays on screen for the flight.
     */
    public void loadStartWithRecyclerView() {
        load = true;
        errorLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    /**
     * Clears the loading image, hides the loading layout and shows the grid. It also runs after
     * loadNoData in the share-album check, which makes the grid visible again.
     */
    public void loadFinish() {
        load = false;
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private Boolean load = false;


    /**
     * Handles the two title-bar buttons: finish closes the screen and create opens the name
     * dialog.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.finish:
                    finish();
                    break;
                case R.id.create:
                    createAlbum();
                    break;
            }
        }
    };

}
