/*
 * Shows one news item fetched by the id in the launching intent. processLogic binds the views,
 * configures the WebView and then calls getData, so the WebView settings apply before any content
 * arrives. The response fills the title, time and WeChat text, then shows either plain text or
 * HTML, and either a video player or a list of images. Each image is resized to the screen width
 * inside its Glide listener, and tapping an image opens ImageBrowserActivity at that index.
 * onPause releases every video player.
 */
package com.weldevel.yijiada.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.DetailBean;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.library.nestfulllistview.NestFullListView;
import com.weldevel.yijiada.library.library.nestfulllistview.NestFullViewAdapter;
import com.weldevel.yijiada.library.library.nestfulllistview.NestFullViewHolder;
import com.weldevel.yijiada.library.library.picture.ImageBrowserActivity;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.utils.ConvertUtils;
import com.weldevel.yijiada.library.utils.DateUtils;
import com.weldevel.yijiada.library.utils.EmptyUtils;
import com.weldevel.yijiada.library.utils.FileUtils;
import com.weldevel.yijiada.library.utils.GlideUtils;
import com.weldevel.yijiada.library.utils.SizeUtils;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.util.QuanjingEasyJCVideoPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class DetailActivity extends BaseActivity {
    /**
     * Read from the "id" intent extra in processLogic and passed unchanged to news_detail; it is
     * null when the extra is absent.
     */
    private String id;
    /**
     * Set only when the response carries a non-null news detail; until then it stays null and the
     * views keep their layout defaults.
     */
    private DetailBean.NewsDetailBean infoBean;
    @BindView(R.id.top_left_tv)
    TextView topLeftTv;
    @BindView(R.id.top_left)
    ImageView topLeft;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.to_logo)
    ImageView toLogo;
    @BindView(R.id.top_iv_right)
    ImageView topIvRight;
    @BindView(R.id.top_right)
    TextView topRight;
    @BindView(R.id.spite_view)
    View spiteView;
    @BindView(R.id.top_view)
    FrameLayout topView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.des)
    TextView des;
    @BindView(R.id.weixin)
    TextView weixin;
    @BindView(R.id.scroll)
    ScrollView scroll;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.image_show_listview)
    NestFullListView imageShowListview;
    @BindView(R.id.videoplayer)
    QuanjingEasyJCVideoPlayer videoplayer;
    @BindView(R.id.video_ll)
    LinearLayout videoLl;
    @BindView(R.id.video_rl)
    FrameLayout videoRl;

    @Override
    protected int getLayoutId() {
        return R.layout.actviity_detail;
    }

    @Override
    protected void processLogic() {
        setTopTitle("AIY详情信息");
        id = getIntent().getStringExtra("id");
        // Must run before initWebView, which reads the bound webView field.
        ButterKnife.bind(this);
        initWebView();
        getData();
    }

    private void getData() {
        // The subscription is tied to this activity's lifecycle through bindToLifecycle, and
        // BaseObserver is given this activity for its loading and error views.
        RequestClient.getApiInstance().news_detail(id)
                .compose(bindToLifecycle())
                .compose(RequestClient.getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<DetailBean>>(this, BaseObserver.LOADING_TYPE.VIEW_LOADING, BaseObserver.ERROR_TYPE.VIEW_ERROR) {

                    @Override
                    public void onResult(BaseResultBean<DetailBean> bean) {
                        // If either the data or the detail is null, nothing on screen is updated.
                        if (bean.getData()!=null && bean.getData().getNews_detail() != null) {
                            infoBean = bean.getData().getNews_detail();
                            // The WeChat text is filled only when member info is present;
                            // otherwise it keeps the layout's text.
                            if (infoBean.getMember_info() != null) {
                                String weixin1 = bean.getData().getNews_detail().getMember_info().getWeixin();
                                weixin.setText(weixin1);
                            }
                            title.setText(infoBean.getTitle());
                            String content = infoBean.getContent();
                            // An is_ueditor value of 0 shows the content as plain text in des; any
                            // other value renders it as HTML in the WebView with no base URL.
                            if (infoBean.getIs_ueditor() == 0) {
                                des.setText(content);
                                des.setVisibility(View.VISIBLE);
                                webView.setVisibility(View.GONE);
                            } else {
                                des.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);
                                webView.loadDataWithBaseURL(null, infoBean.getContent(), "text/html", "utf-8", null);
                            }
                            time.setText(infoBean.getCreatetime());
                            // A null or empty video URL selects the image-list branch. Otherwise
                            // the video branch runs, leaves the image list's visibility untouched
                            // and uses the first image URL as the player thumbnail.
                            if (TextUtils.isEmpty(infoBean.getVideo())) {
                                if (EmptyUtils.isEmpty(infoBean.getImg())) {
                                    imageShowListview.setVisibility(View.GONE);
                                } else {
                                    imageShowListview.setVisibility(View.VISIBLE);
                                    setImageListAdapter(infoBean.getImg());
                                }
                            } else {
                                // The player's duration and size labels are filled before setUp,
                                // through DateUtils and ConvertUtils.
                                videoplayer.post_video_play_time.setText(DateUtils.formatmillTime(infoBean.getVideo_time()));
                                videoplayer.post_video_play_size.setText(ConvertUtils.byte2FitMemorySize(infoBean.getVideo_size()));
                                videoplayer.setUp(infoBean.getVideo(), 1, infoBean.getTitle());
                                GlideUtils.loadImage(videoplayer.thumbImageView, infoBean.getImg().get(0));
                                videoRl.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * JavaScript and window opening are off, DOM storage is on, and file access is off. A wide
     * viewport with overview mode scales wide pages to fit. The client overrides only call super,
     * so default WebView behaviour applies.
     */
    private void initWebView() {
        WebChromeClient client = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不使用缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置默认使用缓存
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // setMixedContentMode exists only from Lollipop, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setVerticalScrollBarEnabled(false); //取消竖直滚动条
        webView.setHorizontalScrollBarEnabled(false);//取消水平滚动条
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
//开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false); //设置不可访问文件
        // These file-URL flags exist only from Jelly Bean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 12 sp is converted to pixels by SizeUtils before it is passed as the default font size.
        settings.setDefaultFontSize(SizeUtils.sp2px(12));
        webView.setWebChromeClient(client);

    }


    @Override
    protected void onPause() {
        // Stops any playing video player when the screen leaves the foreground, before the base
        // class pauses.
        JZVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    /**
     * Builds one row per URL in the given order. A URL whose extension is "gif", in any case,
     * loads with looping animation; every other URL goes through loadImage. Tapping a row passes
     * the full list and the tapped index to ImageBrowserActivity; a long press does nothing.
     */
    private void setImageListAdapter(ArrayList<String> strings) {
        NestFullViewAdapter<String> adapter = new NestFullViewAdapter<String>(R.layout.community_forum_detail_image_item, strings) {
            @Override
            public void onBind(int pos, String item, NestFullViewHolder holder) {
                final ImageView imageView = holder.getView(R.id.iv_photo);
                if ("gif".equalsIgnoreCase(FileUtils.getFileExtension((item)))) {
                    Glide.with(DetailActivity.this)
                            .load(item)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                private GlideDrawable thisresource;

                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide show the error drawable set
                                    // below.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Target width is the screen width minus 28 dp, and the height
                                    // keeps the aspect ratio with integer division. For example,
                                    // mWidth 1080 and 28 dp = 84 px at density 3 give 996; a
                                    // 500×250 GIF becomes 996×498.
                                    int height = resource.getIntrinsicHeight();
                                    int width = resource.getIntrinsicWidth();
                                    int px = SizeUtils.dp2px(14 + 14);
                                    int targetWidth = ApplicationTest.mWidth - px;
                                    int targetHeight = targetWidth * height / width;
                                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                    params.height = targetHeight;
                                    params.width = targetWidth;
                                    imageView.setLayoutParams(params);
                                    imageView.setImageDrawable(resource);
                                    thisresource = resource;
                                    resource.setLoopCount(GlideDrawable.LOOP_FOREVER);  //设置gif将循环播放
                                    resource.start();
                                    // Returning true tells Glide the listener has handled the
                                    // resource, which is why the drawable is set and started by
                                    // hand above.
                                    return true;
                                }
                            })
                            .placeholder(R.drawable.default_image_360_360)
                            .error(R.drawable.default_image_360_360)
                            .into(imageView);
                } else {
                    loadImage(item, imageView);
                }
            }
        };
        imageShowListview.setOnItemClickListener(new NestFullListView.OnItemClickListener() {
            @Override
            public void onItemClick(NestFullListView nestFullListView, View view, int i) {
                ImageBrowserActivity.showActivity(DetailActivity.this, strings, i);
            }

            @Override
            public void onLongItemClick(NestFullListView nestFullListView, View view, int i) {

            }
        });
        imageShowListview.setAdapter(adapter);
    }

    /**
     * Sizes a non-GIF image the same way as the GIF path (a 400×300 image on a 996-px target
     * becomes 996×747). Here only a placeholder is set, with no error drawable.
     */
    private void loadImage(String glideUrl, final ImageView imageView) {
        Glide
                .with(DetailActivity.this)
                .load(glideUrl)
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        int width = resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicHeight();
                        int px = SizeUtils.dp2px(14 + 14);
                        int targetWidth = ApplicationTest.mWidth - px;
                        int targetHeight = height * targetWidth / width;
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.height = targetHeight;
                        params.width = targetWidth;
                        imageView.setLayoutParams(params);
                        imageView.setImageDrawable(resource);
                        return true;
                    }
                })
                .placeholder(R.drawable.default_image_360_360)
                .into(imageView);
    }
}
