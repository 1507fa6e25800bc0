/*
 * Shows the shared-item list in a RecyclerView with pull-to-refresh and push-to-load-more, and
 * switches between a loading overlay, an empty-state layout and the list. onResume starts the
 * presenter. The refresh and load-more gestures start a header or footer animation and then ask
 * the presenter for data. Results come back through showData or showMoreData. Both end in
 * loadFinish, which hides the overlay, falls back to the empty state when the adapter holds no
 * items, and stops any gesture animation flagged by isRefreshing. loadData separately requests the
 * album list from the saved gateway over HTTP.
 */
package com.jalvora.histor.usershare;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.ShareListBean;
import com.jalvora.histor.bean.h100.FirstClassAlbumListBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.adapters.HSShareListAdapter;
import com.jalvora.histor.ui.view.SuperSwipeRefreshCanLoadMoreLayout;
import com.jalvora.histor.ui.view.SuperSwipeRefreshLayout;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HSShareListAllFragment extends AbstractShareListFragment {

    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;

    private RelativeLayout errorLayout;
    private ImageView errorIma;
    private TextView errorMessage;
    private TextView errorReload;

    private ImageView headerImageView;
    private TextView headerTextView;
    private ImageView footerImageView;
    private TextView footerTextView;
    private RecyclerView recyclerView;

    /**
     * Set true by loadStart and loadStartWithRecyclerView, and false by loadFinish.
     */
    private boolean load;
    /**
     * Set by the refresh and load-more callbacks so that loadFinish knows to end the swipe
     * layout's states and stop the animations; loadFinish clears it once that is done.
     */
    private boolean isRefreshing = false;

    /**
     * Kept so loadFinish can stop them; each stays null until the first refresh or load-more.
     */
    private AnimationDrawable animaition;
    private AnimationDrawable footerAnimaition;

    /**
     * Both are read on the first loadData call and reused afterwards; a value that is still null
     * is fetched again on the next call.
     */
    private String mSaveGateway;
    private String mH100AccessToken;

    SuperSwipeRefreshCanLoadMoreLayout swipeRefreshLayout;

    /**
     * Created by the first showData or showMoreData call that has a non-null list, then reused, so
     * the layout manager and adapter are set on the RecyclerView only once.
     */
    private HSShareListAdapter mAdapter;

    @Override
    protected AbstractShareListPresenter createPresenter() {
        // Called once from the base onCreate, which also attaches this fragment to the returned
        // presenter.
        return new HSShareListAllPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_list_all, container, false);
        // initView has to run before any loading or data callback, because those callbacks use
        // every view field it fills.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShareListAllFragment");
        // Runs on every resume, so returning to this screen asks the presenter to start again.
        getPresenter().start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShareListAllFragment");
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mLoadLayout = (RelativeLayout) view.findViewById(R.id.load_layout);
        mLoadTv = (TextView) view.findViewById(R.id.load_tv);
        mLoadImg = (ImageView) view.findViewById(R.id.load_img);
        // The loading overlay and the error layout start hidden; loadStart and loadNoData show
        // them.
        mLoadLayout.setVisibility(View.GONE);

        errorLayout = (RelativeLayout) view.findViewById(R.id.load_data_tips_layout);
        errorIma = (ImageView) view.findViewById(R.id.img_load_tip);
        errorMessage = (TextView) view.findViewById(R.id.tv_load_tip);
        errorReload = (TextView) view.findViewById(R.id.tv_reload);
        errorLayout.setVisibility(View.GONE);

        initSwipeRefreshLayout(view, R.id.swipe_refresh);
    }

    private void initSwipeRefreshLayout(View view, int srlId) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout = null;
        }

        // swipeRefreshLayout must be assigned before the header and footer are built, because both
        // inflate with its context.
        swipeRefreshLayout = (SuperSwipeRefreshCanLoadMoreLayout) view
                .findViewById(srlId);

        swipeRefreshLayout.setHeaderView(createHeaderView());

        swipeRefreshLayout.setFooterView(createFooterView());

        swipeRefreshLayout.setTargetScrollWithLayout(true);

        swipeRefreshLayout
                .setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Marks a gesture-driven load so loadFinish ends the refreshing state and
                        // stops this animation.
                        isRefreshing = true;
                        getString(R.string.count_tip);
                        headerTextView.setText("100");
                        headerImageView.setImageBitmap(null);
                        headerImageView
                                .setBackgroundResource(R.drawable.animation_refreshing_list);
                        // The cast assumes the background resource set just above is an animation
                        // list. setOneShot(false) makes it loop, and stopping a running copy first
                        // makes start begin again from the first frame.
                        animaition = (AnimationDrawable) headerImageView
                                .getBackground();
                        animaition.setOneShot(false);
                        if (animaition.isRunning()) {
                            animaition.stop();
                        }
                        animaition.start();

                        getPresenter().loadData();
                    }

                    @Override
                    public void onPullEnable(boolean enable) {
                        // The translucent background replaces any animation left from an earlier
                        // refresh; enable true shows the up arrow and false the down arrow.
                        getString(R.string.count_tip);
                        headerTextView.setText("100");
                        headerImageView.setImageBitmap(null);
                        headerImageView
                                .setBackgroundResource(R.drawable.translucent);
                        headerImageView.setVisibility(View.VISIBLE);

                        headerImageView
                                .setImageResource(enable ? R.mipmap.refresh_up
                                        : R.mipmap.refresh_down);
                    }

                    @Override
                    public void onPullDistance(int distance) {
                    }
                });

        swipeRefreshLayout
                .setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Mirrors onRefresh on the footer views, so loadFinish also stops
                        // footerAnimaition.
                        isRefreshing = true;
                        getString(R.string.count_tip);
                        footerTextView.setText("100");
                        footerImageView.setImageBitmap(null);
                        footerImageView
                                .setBackgroundResource(R.drawable.animation_refreshing_list);
                        footerAnimaition = (AnimationDrawable) footerImageView
                                .getBackground();
                        footerAnimaition.setOneShot(false);
                        if (footerAnimaition.isRunning()) {
                            footerAnimaition.stop();
                        }
                        footerAnimaition.start();

                        getPresenter().loadDate(true);
                    }

                    @Override
                    public void onPushEnable(boolean enable) {
                        // This updates the header views, and enable picks the down arrow here, the
                        // reverse of onPullEnable.
                        getString(R.string.count_tip);
                        headerTextView.setText("100");
                        headerImageView.setImageBitmap(null);
                        headerImageView
                                .setBackgroundResource(R.drawable.translucent);
                        headerImageView.setVisibility(View.VISIBLE);

                        headerImageView
                                .setImageResource(enable ? R.mipmap.refresh_down
                                        : R.mipmap.refresh_up);
                    }

                    @Override
                    public void onPushDistance(int distance) {

                    }
                });
    }

    /**
     * The header and footer inflate the same layout with no parent, so the swipe layout adds them
     * itself; they differ only in their starting arrow, down for the header and up for the footer.
     */
    private View createHeaderView() {
        View header = LayoutInflater.from(swipeRefreshLayout.getContext())
                .inflate(R.layout.layout_swipe_refresh_header, null);
        headerTextView = (TextView) header.findViewById(R.id.tv_view);
        headerTextView.setText(getString(R.string.pull_to_refresh));
        headerImageView = (ImageView) header.findViewById(R.id.img_view);
        headerImageView.setVisibility(View.VISIBLE);
        headerImageView.setImageResource(R.mipmap.refresh_down);
        return header;
    }

    private View createFooterView() {
        View footer = LayoutInflater.from(swipeRefreshLayout.getContext())
                .inflate(R.layout.layout_swipe_refresh_header, null);
        footerTextView = (TextView) footer.findViewById(R.id.tv_view);
        footerTextView.setText(getString(R.string.pull_to_refresh));
        footerImageView = (ImageView) footer.findViewById(R.id.img_view);
        footerImageView.setVisibility(View.VISIBLE);
        footerImageView.setImageResource(R.mipmap.refresh_up);
        return footer;
    }


    @Override
    public void loadNoData() {
        // 界面已销毁（getActivity()为null或未添加）时不再更新视图
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // The no-album image and message replace the list, and the reload link stays hidden.
        errorIma.setImageResource(R.mipmap.no_album);
        errorMessage.setText(getText(R.string.load_no_data));
        errorReload.setVisibility(View.GONE);
    }

    @Override
    public void loadStart() {
        this.load = true;

        // Hides both the list and the error layout so that only the loading GIF shows;
        // DiskCacheStrategy.SOURCE makes Glide cache the GIF's source data.
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
    }

    /**
     * Same as loadStart, but the RecyclerView stays visible, so the current items remain on screen
     * while loading.
     */
    public void loadStartWithRecyclerView() {
        this.load = true;

        errorLayout.setVisibility(View.GONE);

        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
    }

    @Override
    public void loadFinish() {
        this.load = false;

        // Setting resource 0 clears the loading GIF from mLoadImg.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // A missing or empty adapter switches to the empty state, which hides the list made
        // visible just above; for example, a first showData with zero items creates an empty
        // adapter and then lands here.
        if (mAdapter == null || mAdapter.getData().size() == 0) {
            loadNoData();
        }

        // Only a load started by a gesture ends the swipe layout's refreshing and load-more
        // states; a load that comes from onResume leaves them alone.
        if (isRefreshing) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadMore(false);
            if (animaition != null && animaition.isRunning()) {
                animaition.stop();
            }
            if (footerAnimaition != null && footerAnimaition.isRunning()) {
                footerAnimaition.stop();
            }
            isRefreshing = false;
        }
    }

    public void loadData() {
        loadStart();
        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        if (mH100AccessToken == null) {
            mH100AccessToken = ToolUtils.getH100Token();
        }
        // No request is sent when no gateway is known.
        if (TextUtils.isEmpty(mSaveGateway)) {
            return;
        }

        final Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("access_token", mH100AccessToken);
        stringStringMap.put("action", "get_all_album_list");

        // With a gateway G the request goes to G/rest/1.1/album, and the token and
        // action=get_all_album_list travel in the parameter map.
        final String url = mSaveGateway + "/rest/1.1/album";
        HSH100OKHttp.getInstance().get(null, url, stringStringMap, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("wzy6 get_all_album_list", response.toString());
                // The response can arrive after the fragment has left its activity; this guard
                // stops view updates in that case.
                if (getActivity() == null || !isAdded() || isDetached()) {
                    return;
                }

                // TypeToken gives Gson the bean type. When the parse yields nothing, or no
                // all-album list, loading ends in the empty state.
                Type type = new TypeToken<FirstClassAlbumListBean>() {
                }.getType();
                FirstClassAlbumListBean firstClassAlbumList = new Gson()
                        .fromJson(response.toString(), type);
                if (firstClassAlbumList == null
                        || firstClassAlbumList.getAll_album_list() == null) {
                    loadFinish();
                    loadNoData();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                KLog.e("wzy6 get_all_album_list", responseString);
                if (getActivity() == null || !isAdded() || isDetached()) {
                    return;
                }
                // A failed request also ends in the empty state, with the reload link hidden.
                loadFinish();
                loadNoData();
            }
        });
    }

    @Override
    public void showData(ShareListBean data) {
        // Without a list the result is the empty state; loadFinish alone would show the list only
        // when an adapter already has items.
        if (data == null || data.getList() == null) {
            loadFinish();
            loadNoData();
            return;
        }
        if (mAdapter == null) {
            mAdapter = new HSShareListAdapter(getActivity());
            mAdapter.setData(data);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(mAdapter);
            // The cast relies on the RecyclerView's default animator. Turning off change
            // animations stops changed rows from cross-fading when setData rebinds them.
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            itemAnimator.setSupportsChangeAnimations(false);
        } else {
            // setData replaces the adapter's items, whereas showMoreData appends them with
            // addData.
            mAdapter.setData(data);
        }
        loadFinish();
    }

    @Override
    public void showMoreData(ShareListBean data) {
        // A missing page only ends loading. The current items stay, unless the adapter is missing
        // or empty, in which case loadFinish shows the empty state.
        if (data == null || data.getList() == null) {
            loadFinish();
            return;
        }
        if (mAdapter == null) {
            mAdapter = new HSShareListAdapter(getActivity());
            mAdapter.addData(data);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(mAdapter);
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            itemAnimator.setSupportsChangeAnimations(false);
        } else {
            mAdapter.addData(data);
        }
        loadFinish();
    }

    @Override
    public void setPresenter(AbstractShareListPresenter presenter) {
        // Replaces the presenter created in onCreate and attaches this fragment to the new one.
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

}
