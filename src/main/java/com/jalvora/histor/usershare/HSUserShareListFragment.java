/*
 * Shows the share list in a RecyclerView filled by the presenter, with pull-down refresh and
 * push-up load-more handled by a SuperSwipeRefreshCanLoadMoreLayout. onResume calls the
 * presenter's start, a pull calls loadData, and a push calls loadDate(true). The presenter answers
 * through loadStart and then showData or showMoreData, and both of those end in loadFinish.
 * loadFinish swaps the loading and error layouts for the list, shows the empty state when the
 * adapter has no rows, and stops the header and footer animations when a gesture started the load.
 * The adapter and layout manager are created on the first result and reused afterwards.
 */
package com.jalvora.histor.usershare;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import com.jalvora.histor.ui.adapters.HSShareListAdapter;
import com.jalvora.histor.ui.view.SuperSwipeRefreshCanLoadMoreLayout;
import com.jalvora.histor.ui.view.SuperSwipeRefreshLayout;

public class HSUserShareListFragment extends AbstractShareListFragment {

    private RecyclerView recyclerView;
    private HSShareListAdapter mAdapter;

    /**
     * Set by either swipe gesture and cleared by loadFinish, so only gesture-driven loads reset
     * the swipe layout and stop its animations.
     */
    private boolean isRefreshing = false;
    /**
     * True from loadStart or loadStartWithRecyclerView until loadFinish.
     */
    private boolean load;
    private ImageView mLoadImg;
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private String mSaveGateway;
    private String mH100AccessToken;

    SuperSwipeRefreshCanLoadMoreLayout swipeRefreshLayout;

    private TextView headerTextView;
    private ImageView headerImageView;
    private TextView footerTextView;
    private ImageView footerImageView;
    /**
     * Taken from the header and footer image backgrounds on each gesture, so that loadFinish can
     * stop whichever is still looping.
     */
    private AnimationDrawable animaition;
    private AnimationDrawable footerAnimaition;
    private RelativeLayout errorLayout;
    private ImageView errorIma;
    private TextView errorMessage;
    private TextView errorReload;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_list_all, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With HSUserShareListPresenter, start runs loadData, so the list is fetched again with
        // the full-screen loader each time the fragment resumes.
        getPresenter().start();
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);

        mLoadLayout = view.findViewById(R.id.load_layout);
        mLoadTv = view.findViewById(R.id.load_tv);
        mLoadImg = view.findViewById(R.id.load_img);
        // Both overlays stay hidden until loadStart or loadNoData shows them.
        mLoadLayout.setVisibility(View.GONE);

        errorLayout = view.findViewById(R.id.load_data_tips_layout);
        errorIma = view.findViewById(R.id.img_load_tip);
        errorMessage = view.findViewById(R.id.tv_load_tip);
        errorReload = view.findViewById(R.id.tv_reload);
        errorLayout.setVisibility(View.GONE);

        initSwipeRefreshLayout(view, R.id.swipe_refresh);
    }


    private void initSwipeRefreshLayout(View view, int swipeRefreshId) {

        if (swipeRefreshLayout != null) swipeRefreshLayout = null;
        // createHeaderView and createFooterView read this field's context, so it must be assigned
        // before they run.
        swipeRefreshLayout =  view.findViewById(swipeRefreshId);
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setFooterView(createFooterView());
        swipeRefreshLayout.setTargetScrollWithLayout(true);

        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the load as gesture-driven, so loadFinish ends the refreshing state and
                // stops this animation.
                isRefreshing = true;
                getString(R.string.count_tip);
                headerTextView.setText("100");
                headerImageView.setImageBitmap(null);
                headerImageView.setBackgroundResource(R.drawable.animation_refreshing_list);
                // The background has to be set first, because the cast relies on
                // animation_refreshing_list being an AnimationDrawable; it loops until loadFinish
                // stops it, and a running one is stopped first so it restarts cleanly.
                animaition = (AnimationDrawable) headerImageView.getBackground();
                animaition.setOneShot(false);
                if (animaition.isRunning()) animaition.stop();
                animaition.start();

                // loadData clears the presenter's needMore flag, so the result comes back through
                // showData and replaces the current rows.
                getPresenter().loadData();

            }

            @Override
            public void onPullEnable(boolean enable) {
                getString(R.string.count_tip);
                headerTextView.setText("100");
                headerImageView.setImageBitmap(null);
                headerImageView.setBackgroundResource(R.drawable.translucent);
                headerImageView.setVisibility(View.VISIBLE);
                // The arrow follows enable: true shows refresh_up and false shows refresh_down.
                headerImageView.setImageResource(enable ? R.mipmap.refresh_up : R.mipmap.refresh_down);
            }

            @Override
            public void onPullDistance(int distance) {

            }
        });

        swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This shares the same flag as pull-refresh, so a single loadFinish ends either
                // gesture.
                isRefreshing = true;
                getString(R.string.count_tip);
                footerTextView.setText("100");
                footerImageView.setImageBitmap(null);
                footerImageView.setBackgroundResource(R.drawable.animation_refreshing_list);
                footerAnimaition = (AnimationDrawable) footerImageView.getBackground();
                footerAnimaition.setOneShot(false);
                if (footerAnimaition.isRunning()) footerAnimaition.stop();
                footerAnimaition.start();

                // Passing true sets the presenter's needMore flag, so the result is delivered to
                // showMoreData and added to the existing rows without the full-screen loader.
                getPresenter().loadDate(true);

            }

            @Override
            public void onPushEnable(boolean enable) {
                getString(R.string.count_tip);
                headerTextView.setText("100");
                headerImageView.setImageBitmap(null);
                headerImageView.setBackgroundResource(R.drawable.translucent);
                headerImageView.setVisibility(View.VISIBLE);
                // The mapping is the reverse of the pull case: true shows refresh_down and false
                // shows refresh_up.
                headerImageView.setImageResource(enable ? R.mipmap.refresh_down : R.mipmap.refresh_up);
            }

            @Override
            public void onPushDistance(int distance) {

            }
        });

    }

    private View createHeaderView() {
        // Header and footer inflate the same layout separately, so each gets its own tv_view and
        // img_view; the null parent leaves attaching to setHeaderView and setFooterView.
        View view = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_swipe_refresh_header, null);
        headerTextView = view.findViewById(R.id.tv_view);
        headerTextView.setText(getString(R.string.pull_to_refresh));
        headerImageView = view.findViewById(R.id.img_view);
        headerImageView.setVisibility(View.VISIBLE);
        headerImageView.setImageResource(R.mipmap.refresh_down);
        return view;
    }

    private View createFooterView() {
        View view = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_swipe_refresh_header, null);
        footerTextView = view.findViewById(R.id.tv_view);
        footerTextView.setText(getString(R.string.pull_to_refresh));
        footerImageView = view.findViewById(R.id.img_view);
        footerImageView.setVisibility(View.VISIBLE);
        footerImageView.setImageResource(R.mipmap.refresh_up);

        return view;
    }

    @Override
    public void setPresenter(AbstractShareListPresenter presenter) {
        // attachView lets the presenter call back into this fragment through getView.
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void showData(ShareListBean bean) {
        // A null bean or list forces the empty state even when the adapter still holds earlier
        // rows, because loadFinish alone checks only the adapter's size.
        if(bean == null || bean.getList() == null){
            loadFinish();
            loadNoData();
            return;
        }
        // Only the first result creates the adapter and attaches it; turning off change animations
        // stops rebound rows from cross-fading.
        if (mAdapter == null) {
            mAdapter = new HSShareListAdapter(getActivity());
            mAdapter.setData(bean);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(mAdapter);
            ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            mAdapter.setData(bean);
        }
        loadFinish();
    }

    @Override
    public void showMoreData(ShareListBean bean) {
        // Unlike showData, a null result here only ends the loading and keeps the rows already
        // shown.
        if(bean == null || bean.getList() == null){
            loadFinish();
            return;
        }
        if (mAdapter == null) {
            mAdapter = new HSShareListAdapter(getActivity());
            // addData is used here where showData uses setData.
            mAdapter.addData(bean);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(mAdapter);
            ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            mAdapter.addData(bean);

        }
        loadFinish();
    }

    @Override
    protected AbstractShareListPresenter createPresenter() {
        return new HSUserShareListPresenter();
    }

    @Override
    void loadNoData(){

        // Results can arrive after the fragment has left its activity, and getText needs an
        // attached fragment, so the method returns early in that case.
        if (getActivity() == null || !isAdded() || isDetached()) return;
        // The empty state hides both the list and the loader and shows the no_album image with no
        // reload button.
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorIma.setImageResource(R.mipmap.no_album);
        errorMessage.setText(getText(R.string.load_no_data));
        errorReload.setVisibility(View.GONE);
    }

    @Override
    void loadStart(){
        load = true;
        errorLayout.setVisibility(View.GONE);
        // Hiding the list makes this a full-screen loader; loadStartWithRecyclerView leaves the
        // list visible beneath it.
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        // Glide plays the loading GIF into mLoadImg with source caching, and loadFinish clears it
        // again with resource 0.
        Glide.with(getActivity()).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    public void loadStartWithRecyclerView() {
        load = true;
        errorLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    @Override
    void loadFinish(){
        load = false;
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // The list is shown first and hidden again by loadNoData if the adapter is null or empty;
        // for example, a first result whose list has 0 entries creates a 0-row adapter and ends on
        // the empty state.
        recyclerView.setVisibility(View.VISIBLE);
        if (mAdapter == null || mAdapter.getData().size() == 0) {
            loadNoData();
        }
        // A load started from onResume leaves this flag false, so the swipe layout is left
        // untouched.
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

}
