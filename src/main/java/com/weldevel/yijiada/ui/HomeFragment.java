/*
 * Builds a home screen that loads interest categories from the server into tabs and loads a row of
 * banner images above them; each tab is a HomeItemFragment list. processLogic binds the views
 * first, then starts both requests and wires click handlers that open other screens. The category
 * result fills the parallel title and fmts lists, picks a pager adapter and tells the
 * ScrollableLayout which page scrolls. onPageSelected keeps position and that scroll target in
 * step with the pager, and pull-to-refresh reloads only the page at position. onDestroyView
 * releases the view bindings made in processLogic.
 */
package com.weldevel.yijiada.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.activity.MyAccountActivity;
import com.weldevel.yijiada.bean.AdvBean;
import com.weldevel.yijiada.bean.InterestBean;
import com.weldevel.yijiada.citypicker.CityPicker;
import com.weldevel.yijiada.citypicker.adapter.OnPickListener;
import com.weldevel.yijiada.citypicker.model.City;
import com.weldevel.yijiada.citypicker.model.LocatedCity;
import com.weldevel.yijiada.fragment.ProductListFragment;
import com.weldevel.yijiada.library.base.BaseFmt;
import com.weldevel.yijiada.library.base.BaseFmtAdapter;
import com.weldevel.yijiada.library.base.BaseFmtStateAdapter;
import com.weldevel.yijiada.library.base.ContainerActivity;
import com.weldevel.yijiada.library.library.refresh.PtrClassicFrameLayout;
import com.weldevel.yijiada.library.library.refresh.PtrDefaultHandler;
import com.weldevel.yijiada.library.library.refresh.PtrFrameLayout;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.widget.ScrollableHelper;
import com.weldevel.yijiada.library.widget.ScrollableLayout;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.util.GlideImageLoader;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the pager's page-change listener, which getData registers only after the tab
 * pages exist.
 */
public class HomeFragment extends BaseFmt implements ViewPager.OnPageChangeListener {
    @BindView(R.id.home_banner_ll)
    Banner homeBannerLl;
    @BindView(R.id.mTabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.save_ll)
    LinearLayout save_ll;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.scrollableLayout)
    ScrollableLayout scrollableLayout;
    @BindView(R.id.ptrlayout)
    PtrClassicFrameLayout ptrlayout;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.ll_1)
    LinearLayout ll_1;
    @BindView(R.id.ll_2)
    LinearLayout ll_2;
    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.ll_account)
    LinearLayout ll_account;
    @BindView(R.id.home_all)
    LinearLayout home_all;
    @BindView(R.id.home_class)
    LinearLayout home_class;
    @BindView(R.id.home_special_area)
    LinearLayout home_special_area;
    @BindView(R.id.ll_zhenyoupin)
    LinearLayout ll_zhenyoupin;
    Unbinder unbinder;
    /**
     * Index of the selected tab as reported by onPageSelected; it starts at 0, which is the page
     * the pager shows first.
     */
    int position;

    /**
     * Tab titles, kept index for index with fmts; index 0 is the fixed forum tab that getData adds
     * before the server categories.
     */
    private List<String> title = new ArrayList<>();
    private List<HomeItemFragment> fmts = new ArrayList<>();
    /**
     * Chosen in getData from the tab count, and rebuilt each time a category result arrives.
     */
    private PagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_tab;
    }

    @Override
    protected void processLogic() {

        // Must run before anything touches the bound view fields, because every listener and
        // request result below uses them.
        unbinder = ButterKnife.bind(this, rootView);

        // Both requests are asynchronous; their results fill the tabs and the banner
        // independently, in whichever order they arrive.
        getData();
        getBnnerBean();
        save_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent aiyaIntent = new Intent(context, HSMainActivity.class);
                startActivity(aiyaIntent);
            }
        });

        // The outer pull-to-refresh header belongs to this fragment, but the reload it starts is
        // done by the selected child page.
        ptrlayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Whether a pull may start is left entirely to scrollableLayout.canPtr().
                return scrollableLayout.canPtr();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // fmts is filled only when getData's result arrives. Until then there is no page
                // to reload.
                if (position < fmts.size()) {
                    fmts.get(position).reshData();
                }
                // The header closes after a fixed 700 ms, not when the page's reload finishes.
                ptrlayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ptrlayout.refreshComplete();
                    }
                }, 700);
            }
        });
        home_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // keytype is the string "2" for each of the four category entries; only type_name
                // differs between them.
                bundle.putString("keytype", 2 + "");
                bundle.putString("type_name", "心理健康");
                // Opens ProductListFragment inside ContainerActivity, named by its canonical class
                // name, and passes the bundle along.
                ContainerActivity.startContainerActivity(getActivity(), ProductListFragment.class.getCanonicalName(),
                        bundle);
            }
        });
        home_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("keytype", 2 + "");
                bundle.putString("type_name", "健康餐饮");
                ContainerActivity.startContainerActivity(getActivity(), ProductListFragment.class.getCanonicalName(),
                        bundle);
            }
        });
        home_special_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("keytype", 2 + "");
                bundle.putString("type_name", "健康运动");
                ContainerActivity.startContainerActivity(getActivity(), ProductListFragment.class.getCanonicalName(),
                        bundle);
            }
        });
        ll_zhenyoupin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("keytype", 2 + "");
                bundle.putString("type_name", "真优品");
                ContainerActivity.startContainerActivity(getActivity(), ProductListFragment.class.getCanonicalName(),
                        bundle);
            }
        });
        ll_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent home_icon_img = new Intent(getActivity(), MyAccountActivity.class);
                startActivity(home_icon_img);
            }
        });
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CityPicker.from(getActivity())
                        .enableAnimation(true)
                        .setAnimationStyle(R.style.DefaultCityPickerAnimation)
                        .setLocatedCity(null)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City data) {
                                // The picked city's name replaces the header text, and nothing
                                // else on the screen changes.
                                tv_city.setText(data.getName());
                            }

                            @Override
                            public void onLocate() {
                                // Reports a fixed located city after a short delay
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Looks up the picker again from getActivity() once the
                                        // three-second delay ends, and passes it fixed literal
                                        // values.
                                        CityPicker.from(getActivity()).locateComplete(new LocatedCity("济南", "山东", "101280601"), 132);
                                    }
                                }, 3000);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }
        });
    }

    private void getData() {
        // The subscription is tied to the DESTROY_VIEW event, and the loading and error types let
        // BaseObserver show those states on this fragment.
        RequestClient.getApiInstance().index_attention_type()
                .compose(RequestClient.getExceptionScheduler())
                .compose(bindLifecycle(FragmentEvent.DESTROY_VIEW))
                .subscribe(new BaseObserver<BaseResultBean<ResultListBean<InterestBean>>>(this, BaseObserver.LOADING_TYPE.VIEW_LOADING, BaseObserver.ERROR_TYPE.VIEW_ERROR) {
                    @Override
                    public void onResult(BaseResultBean<ResultListBean<InterestBean>> result) {
                        List<InterestBean> list = result.getData().getList();
                        // Clearing first keeps title and fmts the same length, even when a result
                        // arrives more than once.
                        title.clear();
                        fmts.clear();

                        title.add("需求论坛");
                        // The empty id makes HomeItemFragment.getObservable send no category_id
                        // for this first tab.
                        fmts.add(HomeItemFragment.show(""));

                        for (InterestBean interestBean : list) {
                            title.add(interestBean.getTitle());
                            // Each category id becomes its page's id argument as a string; for
                            // example, id 7 gives "7".
                            fmts.add(HomeItemFragment.show(interestBean.getId() + ""));
                        }

                        // Example: two categories plus the fixed tab make 3 titles, so the tabs
                        // are fixed and BaseFmtAdapter is used. Four or more titles switch to
                        // scrollable tabs and the state adapter.
                        if (title.size() >= 4) {
                            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                            adapter = new BaseFmtStateAdapter(getChildFragmentManager(), fmts, title);
                        } else {
                            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                            adapter = new BaseFmtAdapter(getChildFragmentManager(), fmts, title);
                        }
                        // Page 0 is shown first, so its list becomes the scroll target before any
                        // page change. The cast holds because HomeItemFragment implements
                        // ScrollableContainer.
                        scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fmts.get(0));
                        // Registered here rather than in processLogic, so onPageSelected, which
                        // indexes fmts, only hears about pages that exist.
                        viewpager.addOnPageChangeListener(HomeFragment.this);
                        viewpager.setAdapter(adapter);
                        // TabLayout builds its tabs from the pager's adapter titles, so this call
                        // follows setAdapter.
                        mTabLayout.setupWithViewPager(viewpager);
                    }
                });
    }


    private void getBnnerBean() {
        // Tied to DESTROY rather than DESTROY_VIEW, so a result can arrive after the view is gone;
        // initSlideData guards against that.
        RequestClient.getApiInstance().index_banner()
                .compose(RequestClient.getExceptionScheduler())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<BaseResultBean<ResultListBean<AdvBean>>>() {
                    @Override
                    public void onResult(BaseResultBean<ResultListBean<AdvBean>> result) {
                        List<AdvBean> list = result.getData().getList();
                        initSlideData(list);
                    }
                });


    }

    private void initSlideData(final List<AdvBean> pictures) {
        // homeBannerLl is null after unbind, which happens when the view is destroyed while this
        // fragment still lives.
        if (homeBannerLl == null) {
            return;
        }

        List<String> images;
        // A null list and an empty list both yield an empty image list, which hides the banner.
        if (pictures != null && !pictures.isEmpty()) {
            images = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                // One image per AdvBean, in list order, so a banner click position indexes the
                // same entry in pictures.
                images.add(pictures.get(i).getPic());
            }
        } else {
            images = new ArrayList<>();
        }

        if (images.isEmpty()) {
            homeBannerLl.setVisibility(View.GONE);
        } else {
            homeBannerLl.setVisibility(View.VISIBLE);
            homeBannerLl.setImages(images)
                    .setImageLoader(new GlideImageLoader()).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    if (pictures != null && !pictures.isEmpty()) {
                        String url = pictures.get(position).getJump_url();
                        // Only links beginning with "http:" or "https:" open. Any other link, or an
                        // empty one, does nothing.
                        if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                            // Opens the link in WebViewActivity with an empty title.
                            WebViewActivity.show(context, "", url);
                        }


                    }
                }
            })
                    .start();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Remembered so that pull-to-refresh reloads the page now visible.
        this.position = position;
        // Moves the ScrollableLayout's scroll target to the newly shown page's list.
        scrollableLayout.getHelper().setCurrentScrollableContainer(fmts.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; any code that runs after this must not use them.
        unbinder.unbind();
    }
}
