/*
 * Shows one page of the share list, driven by an HSShareListAllPresenter it creates for itself.
 * The presenter calls back into loadStart, loadFinish, loadNoData, showData and showMoreData.
 * These switch between three areas: a loading layout with an animated GIF, an error or empty
 * layout, and the RecyclerView. A pull-to-refresh layout with a custom header swaps between an
 * arrow and a looping refresh animation as the user pulls. Page visits are reported to the
 * analytics library in onResume and onPause.
 */
package com.jalvora.histor.usershare;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.ShareListBean;
import com.jalvora.histor.ui.adapters.album.FirstClassAlbumAdapter;
import com.jalvora.histor.ui.view.SuperSwipeRefreshCanLoadMoreLayout;
import com.jalvora.histor.ui.view.SuperSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

public class HSShareListSortByUserFragment extends AbstractShareListFragment {

    private RecyclerView recyclerView;

    private FirstClassAlbumAdapter mAdapter;

    private boolean isRefreshing = false;
    SuperSwipeRefreshCanLoadMoreLayout swipeRefreshLayout;

    private TextView headerTextView;
    private ImageView headerImageView;
    private AnimationDrawable animaition;

    private ImageView mLoadImg;
    private TextView mLoadTv;
    private RelativeLayout mLoadLayout;
    /**
     * True from loadStart or loadStartWithRecyclerView until loadFinish.
     */
    private boolean load;
    private RelativeLayout errorLayout;
    private ImageView errorIma;
    private TextView errorMessage;
    private TextView errorReload;
    private String mSaveGateway;
    String mH100AccessToken;

    @Override
    protected AbstractShareListPresenter createPresenter() {
        // Returns a new presenter on each call, so its cached gateway and token belong to that
        // presenter only.
        return new HSShareListAllPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_list_all, container, false);
        // Views must be bound before loadData, because the presenter immediately calls loadStart,
        // which touches mLoadLayout, errorLayout and recyclerView.
        initView(view);
        getPresenter().loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShareListSortByUserFragment");
        // The presenter's start() calls loadData, so a first display runs one load from
        // onCreateView and another here.
        getPresenter().start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShareListSortByUserFragment");
    }

    private void initView(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLoadLayout = (RelativeLayout) view.findViewById(R.id.load_layout);
        mLoadTv = (TextView) view.findViewById(R.id.load_tv);
        mLoadImg = (ImageView) view.findViewById(R.id.load_img);
        // Both overlay layouts start hidden; loadStart shows the loading one and loadNoData the
        // tips one.
        mLoadLayout.setVisibility(View.GONE);
        errorLayout = (RelativeLayout) view.findViewById(R.id.load_data_tips_layout);
        errorIma = (ImageView) view.findViewById(R.id.img_load_tip);
        errorMessage = (TextView) view.findViewById(R.id.tv_load_tip);
        errorReload = (TextView) view.findViewById(R.id.tv_reload);
        errorLayout.setVisibility(View.GONE);
        initSwipeRefreshLayout(view, R.id.swipe_refresh);

    }



    @Override
    public void showData(ShareListBean bean) {

    }

    @Override
    public void showMoreData(ShareListBean bean) {

    }

    @Override
    public void loadNoData() {
        // getText needs an attached fragment, so a callback arriving after detach returns without
        // touching any view.
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorIma.setImageResource(R.mipmap.no_album);
        errorMessage.setText(getText(R.string.load_no_data));
        // The empty state shows only the image and message, with no reload link.
        errorReload.setVisibility(View.GONE);
    }

    @Override
    public void loadStart() {
        load = true;
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        // DiskCacheStrategy.SOURCE keeps the unmodified GIF data in the disk cache instead of
        // transformed results.
        Glide.with(this)
                .load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mLoadImg);
    }

    /**
     * Same as loadStart except that the RecyclerView keeps its current visibility, so the loading
     * layout appears alongside existing rows.
     */
    public void loadStartWithRecyclerView() {
        load = true;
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
        load = false;
        // Resource id 0 clears the image view, which drops the GIF.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Example: with mAdapter null or getTotalData() empty, the RecyclerView made visible just
        // above is hidden again by loadNoData and the empty-state layout appears.
        if (mAdapter == null || mAdapter.getTotalData().size() == 0) {
            loadNoData();
        }
    }


    private void initSwipeRefreshLayout(View view, int id) {

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout = null;
        }
        // Must be assigned before createHeaderView runs, because that method inflates with
        // swipeRefreshLayout's context.
        swipeRefreshLayout = (SuperSwipeRefreshCanLoadMoreLayout) view.findViewById(id);
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                isRefreshing = true;
                String totalCountString = getString(R.string.count_tip);
                if (totalCountString.endsWith("0")) {
                    headerTextView.setText("100");
                } else {
                    headerTextView.setText("100");
                }
                // The still image is cleared so that only the animation drawable set as the
                // background shows.
                headerImageView.setImageBitmap(null);
                headerImageView.setBackgroundResource(R.drawable.animation_refreshing_list);
                animaition = (AnimationDrawable) headerImageView.getBackground();
                animaition.setOneShot(false);
                // AnimationDrawable.start() does nothing while the animation is already running,
                // so stopping first makes each refresh restart from the first frame.
                if (animaition.isRunning()) {
                    animaition.stop();
                }
                animaition.start();

            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                String totalCountString = getString(R.string.count_tip);
                if (totalCountString.endsWith("0")) {
                    headerTextView.setText("100");
                } else {
                    headerTextView.setText("100");
                }
                headerImageView.setImageBitmap(null);
                headerImageView.setBackgroundResource(R.drawable.translucent);
                headerImageView.setVisibility(View.VISIBLE);
                // enable picks refresh_up when true and refresh_down when false.
                headerImageView.setImageResource(
                        enable ? R.mipmap.refresh_up : R.mipmap.refresh_down);
            }
        });
    }

    private View createHeaderView() {
        View view = LayoutInflater.from(swipeRefreshLayout.getContext())
                .inflate(R.layout.layout_swipe_refresh_header, null);
        headerTextView = (TextView) view.findViewById(R.id.tv_view);
        headerTextView.setText(getString(R.string.pull_to_refresh));
        headerImageView = (ImageView) view.findViewById(R.id.img_view);
        headerImageView.setVisibility(View.VISIBLE);
        headerImageView.setImageResource(R.mipmap.refresh_down);
        return view;
    }

    /**
     * Only switches the view to the loading state; the presenter is not called here.
     */
    public void loadData() {
        loadStart();
    }

    @Override
    public void setPresenter(AbstractShareListPresenter presenter) {
        // attachView links the presenter back to this fragment so its getView() calls reach these
        // callbacks.
        this.presenter = presenter;
        presenter.attachView(this);
    }

}
