/*
 * Loads the gateway's album list into a two-column grid whose header rows span the full width and
 * whose items can be dragged to reorder them. loadData runs from onCreateView and again from
 * onResume whenever no load is in flight. It takes the cached gateway and token, calls
 * get_all_album_list over HTTP, builds the adapter and grid on the first success and replaces only
 * the data afterwards. loadStart and loadFinish switch between the loading, list and empty views
 * and set or clear the shared load flag. setEdit switches the adapter's edit mode. The two upload
 * methods post the order of the albums after the custom header using sort_custom_album.
 * loadDataByRx does the same fetch through Retrofit and RxJava.
 */
package com.jalvora.histor.ui.fragments.album;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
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
import com.jalvora.histor.bean.h100.AlbumSortBean;
import com.jalvora.histor.bean.h100.FirstClassAlbumListBean;
import com.jalvora.histor.loader.FirstAlbumService;
import com.jalvora.histor.loader.RetrofitFirstAlbumServiceManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSImageCategoryActivity;
import com.jalvora.histor.ui.adapters.album.DragItemTouchHelperCallBack;
import com.jalvora.histor.ui.adapters.album.FirstClassAlbumAdapter;
import com.jalvora.histor.ui.view.GridSpacingItemDecoration;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FirstClassAlbumFragment extends Fragment {
    private RecyclerView recyclerView;
    private FirstClassAlbumAdapter mAdapter;
    /**
     * True from loadStart until loadFinish; onResume starts a new load only while it is false.
     */
    private boolean load;
    private RelativeLayout errorLayout;
    private ImageView errorIma;
    private TextView errorMessage, errorReload;
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;

    /**
     * The token is fetched once, on the first loadData that finds it null, and reused afterwards.
     */
    String mH100AccessToken;
    private String mSaveGateway;
    /**
     * 缓存服务器原来的排序，与用户当前排序进行比对来判断是否需要重排
     */
    private AlbumSortBean mNewAlbumSortBean;
    /**
     * Order last sent by uploadToDevice; isAlbumIdNeedUpload treats null as nothing to compare
     * against.
     */
    private AlbumSortBean mOldAlbumSortBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_class_album, container, false);
        initView(view);
        // Runs after initView because loadStart and loadFinish use the views that initView binds.
        loadData();
        return view;
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLoadLayout = (RelativeLayout) view.findViewById(R.id.load_layout);
        mLoadTv = (TextView) view.findViewById(R.id.load_tv);
        mLoadImg = (ImageView) view.findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);

        errorLayout = (RelativeLayout) view.findViewById(R.id.load_data_tips_layout);
        errorIma = (ImageView) view.findViewById(R.id.img_load_tip);
        errorMessage = (TextView) view.findViewById(R.id.tv_load_tip);
        errorReload = (TextView) view.findViewById(R.id.tv_reload);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FirstClassAlbumFragment");
        // onCreateView has already started a load, so this call only fires if that load has
        // finished, for example one that ended early for lack of a gateway.
        if (!load) {
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FirstClassAlbumFragment");
    }

    public void loadNoData() {
        // Callbacks can arrive after the fragment has left its activity, so the view changes are
        // skipped then.
        if (getActivity() == null || !isAdded() || isDetached()) return;
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorIma.setImageResource(R.mipmap.no_album);
        errorMessage.setText(getText(R.string.load_no_data));
        errorReload.setVisibility(View.GONE);
    }

    public void loadData() {
        loadStart();

        // Gateway and token are looked up on the first load and reused afterwards; a missing
        // gateway is looked up again on the next load.
        if (TextUtils.isEmpty(mSaveGateway)) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        if (mH100AccessToken == null) {
            mH100AccessToken = ToolUtils.getH100Token();
        }
        // With no gateway it ends the load here, so the no-data view shows and resume retries.
        if (TextUtils.isEmpty(mSaveGateway)) {
            loadFinish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", mH100AccessToken);
        params.put("action", "get_all_album_list");
        String url = mSaveGateway + "/rest/1.1/album";
        HSH100OKHttp.getInstance().get(null, url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("wzy6 get_all_album_list", response.toString());
                // The response may arrive after detachment; the check comes after the log line, so
                // the log still records late responses.
                if (getActivity() == null || !isAdded() || isDetached()) return;

                Type type = new TypeToken<FirstClassAlbumListBean>() {
                }.getType();
                FirstClassAlbumListBean albumListBean = new Gson().fromJson(response.toString(), type);
                // Gson yields null for an unusable body, and the list field may be absent; both
                // cases show the no-data view.
                if (albumListBean == null || albumListBean.getAll_album_list() == null) {
                    loadFinish();
                    loadNoData();
                    return;
                }

                // The grid, touch helper and decoration are set up only while the current list has
                // no adapter; each addItemDecoration call would stack another spacing.
                if (mAdapter == null || recyclerView.getAdapter() == null) {
                    //先设置Adapter
                    mAdapter = new FirstClassAlbumAdapter(getActivity(), albumListBean.getAll_album_list(), R.string.h100, FirstClassAlbumFragment.this);
                    GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                    GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // 根据adapter的类型返回不同数量的SpanSize
                            // 自定义标题部分，返回2，即整行
                            if (mAdapter.getItemViewType(position) == FirstClassAlbumAdapter.HEADER) {
                                return 2;
                            }
                            // 普通item则返回1，也就是一行分成两列
                            return 1;
                        }
                    };
                    // Span indices are cached; that is valid because a span size here depends only
                    // on each position's view type.
                    spanSizeLookup.setSpanIndexCacheEnabled(true);
                    manager.setSpanSizeLookup(spanSizeLookup);

                    // Dragging is driven by a callback built on the adapter, so the touch helper
                    // must be created after mAdapter.
                    ItemTouchHelper.Callback callback = new DragItemTouchHelperCallBack(mAdapter);
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(recyclerView);
                    recyclerView.setLayoutManager(manager);
                    //item动画不要闪
                    SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
                    itemAnimator.setSupportsChangeAnimations(false);
                    recyclerView.addItemDecoration(new GridSpacingItemDecoration(getActivity(),
                            2, 18, 18, 18, 19));
                    recyclerView.setAdapter(mAdapter);
                } else {
                    //本地改变排序后再重新获取列表，被覆盖了
                    mAdapter.setData(albumListBean.getAll_album_list());
                }
                // Only HSImageCategoryActivity can ask for this: the grid scrolls once to the
                // custom header, and the flag is then cleared so later reloads keep the scroll
                // position.
                if (getActivity() instanceof HSImageCategoryActivity) {
                    HSImageCategoryActivity activity = (HSImageCategoryActivity) getActivity();
                    if (activity.isShouldScrollToCustom()) {
                        ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(mAdapter.getCustomHeaderPosition(), 0);
                        activity.setShouldScrollToCustom(false);
                    }
                }
                // loadFinish reveals the list, or the no-data view if the adapter holds no items.
                loadFinish();
            }

            @Override
            public void onFailure(int statusCode, String errStr) {
                KLog.e("wzy6 get_all_album_list", errStr);
                if (getActivity() == null || !isAdded() || isDetached()) return;
                // loadNoData must run after loadFinish, because loadFinish makes the list visible
                // again and loadNoData then hides it behind the no-data view.
                loadFinish();
                loadNoData();
            }
        });
    }

    /**
     * Fetches a fresh token on each call. map runs on the main thread because it comes after
     * observeOn, and a null list from map reaches onError under RxJava 2. Unlike loadData, this
     * path has no detachment guard, no change-animation setting and no header scroll.
     */
    public void loadDataByRx() {
        String token = ToolUtils.getH100Token();
        FirstAlbumService service = RetrofitFirstAlbumServiceManager.getInstance().create(FirstAlbumService.class);
        service.getAllAlbum(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<FirstClassAlbumListBean, List<FirstClassAlbumListBean.AllAlbumListBean>>() {
                    @Override
                    public List<FirstClassAlbumListBean.AllAlbumListBean> apply(@NonNull FirstClassAlbumListBean firstClassAlbumListBean) throws Exception {
                        return firstClassAlbumListBean.getAll_album_list();
                    }
                })
                .subscribe(new Observer<List<FirstClassAlbumListBean.AllAlbumListBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        loadStart();
                    }

                    @Override
                    public void onNext(@NonNull List<FirstClassAlbumListBean.AllAlbumListBean> list) {
                        // Only mAdapter is checked here; a new view whose RecyclerView has no
                        // adapter just gets setData and no grid setup.
                        if (mAdapter == null) {
                            mAdapter = new FirstClassAlbumAdapter(getActivity(), list, R.string.h100, FirstClassAlbumFragment.this);
                            GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                            GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    // 根据adapter的类型返回不同数量的SpanSize
                                    // 自定义标题部分，返回2，即整行
                                    if (mAdapter.getItemViewType(position) == FirstClassAlbumAdapter.HEADER) {
                                        return 2;
                                    }
                                    // 普通item则返回1，也就是一行分成两列
                                    return 1;
                                }
                            };
                            spanSizeLookup.setSpanIndexCacheEnabled(true);
                            manager.setSpanSizeLookup(spanSizeLookup);

                            ItemTouchHelper.Callback callback = new DragItemTouchHelperCallBack(mAdapter);
                            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                            itemTouchHelper.attachToRecyclerView(recyclerView);

                            recyclerView.setLayoutManager(manager);
                            recyclerView.addItemDecoration(new GridSpacingItemDecoration(getActivity(),
                                    2, 18, 18, 18, 19));
                            recyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setData(list);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        KLog.e("wzy6 get_all_album_list", e.toString());
                        loadFinish();
                    }

                    @Override
                    public void onComplete() {
                        loadFinish();
                    }
                });
    }

    /**
     * Full loading state: the error view and the list are hidden and the animated loading GIF is
     * shown.
     */
    public void loadStart() {
        load = true;
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        // Glide 3 loads the GIF with the SOURCE disk strategy, which caches the original file
        // rather than resized copies.
        Glide.with(getActivity()).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    /**
     * The same as loadStart, except the RecyclerView's visibility is left as it is.
     */
    public void loadStartWithRecyclerView() {
        load = true;
        errorLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    public void loadFinish() {
        load = false;
        // Clearing the resource removes the GIF drawable from the image view.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // An adapter that is missing or empty ends in the no-data view instead of an empty grid.
        if (mAdapter == null || mAdapter.getTotalData().size() == 0) {
            loadNoData();
        }
    }

    public void setEdit(boolean show) {
        // Before the first successful load there is no adapter, so edit requests are ignored.
        if (mAdapter == null) {
            return;
        }
        if (show) {
            mAdapter.showEdit();
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(mAdapter.getCustomHeaderPosition(), 0);
        } else {
            mAdapter.showEditDone();
        }
    }

    /**
     * 根据用户排设备允许接口重排网关相册排序
     */
    private void uploadToDevice() {
        // Only albums after the custom header are sent; with the header at 3 and 8 items,
        // subList(4, 8) sends 4 ids. getAlbumId also stores mNewAlbumSortBean, which the check
        // below reads, so it must run first.
        List<FirstClassAlbumListBean.AllAlbumListBean> totalData = mAdapter.getTotalData();
        AlbumSortBean albumSortBean = getAlbumId(totalData.subList(mAdapter.getCustomHeaderPosition() + 1, totalData.size()));
        if (!isAlbumIdNeedUpload()) { // 如果原列表与新列表一致
            return;
        }
        KLog.e("wzy6", "album id need to upload");
        // Recorded before the request is sent, so a failed post still counts as the last order
        // sent.
        mOldAlbumSortBean = albumSortBean;

        Type type = new TypeToken<AlbumSortBean>() {
        }.getType();
        String body = new Gson().toJson(albumSortBean, type);
        // Only null triggers a gateway lookup here; an empty gateway is caught by the check below.
        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        String token = ToolUtils.getH100Token();
        if (TextUtils.isEmpty(mSaveGateway)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("action", "sort_custom_album");
        String url = mSaveGateway + "/rest/1.1/album";
        // Both outcomes are only logged; the local order and mOldAlbumSortBean stay as they are.
        HSH100OKHttp.getInstance().post(getActivity(), url, params, body, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("wzy6 sort_album", response.toString());
            }

            @Override
            public void onFailure(int statusCode, String errStr) {
                KLog.e("wzy6 sort_album", errStr);
            }
        });
    }

    /**
     * 根据用户排设备允许接口重排网关相册排序
     */
    private void uploadToDeviceAnyWay() {
        // Posts the current custom order without comparing it and without touching
        // mOldAlbumSortBean, though getAlbumId still replaces mNewAlbumSortBean.
        List<FirstClassAlbumListBean.AllAlbumListBean> totalData = mAdapter.getTotalData();
        AlbumSortBean albumSortBean = getAlbumId(totalData.subList(mAdapter.getCustomHeaderPosition() + 1, totalData.size()));

        Type type = new TypeToken<AlbumSortBean>() {
        }.getType();
        String body = new Gson().toJson(albumSortBean, type);
        if (mSaveGateway == null) {
            mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
        String token = ToolUtils.getH100Token();
        if (TextUtils.isEmpty(mSaveGateway)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("action", "sort_custom_album");
        String url = mSaveGateway + "/rest/1.1/album";
        HSH100OKHttp.getInstance().post(getActivity(), url, params, body, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("wzy6 sort_album", response.toString());
            }

            @Override
            public void onFailure(int statusCode, String errStr) {
                KLog.e("wzy6 sort_album", errStr);
            }
        });
    }

    /**
     * Copies each album's id in list order into a new bean, so an empty list yields a bean with an
     * empty list. The result is also stored in mNewAlbumSortBean as a side effect.
     */
    private AlbumSortBean getAlbumId(List<FirstClassAlbumListBean.AllAlbumListBean> albumList) {
        AlbumSortBean mAlbumSortBean = new AlbumSortBean();
        for (int i = 0; i < albumList.size(); i++) {
            AlbumSortBean.ListBean albumBean = new AlbumSortBean.ListBean();
            albumBean.setAlbum_id(albumList.get(i).getAlbum_id());
            mAlbumSortBean.getList().add(albumBean);
        }
        mNewAlbumSortBean = mAlbumSortBean;
        return mAlbumSortBean;
    }

    private boolean isAlbumIdNeedUpload() {
        // True only when an earlier order was recorded and it differs, by equals, from the latest
        // one that getAlbumId built.
        return mOldAlbumSortBean != null && !mOldAlbumSortBean.equals(mNewAlbumSortBean);
    }
}
