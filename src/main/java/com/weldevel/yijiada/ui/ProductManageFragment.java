/*
 * Shows a merchant's product list for one listing state and lets each row edit, list or delist,
 * delete, and expand its product. The state string comes from the "type" argument set by
 * newInstance. It decides which row buttons appear and is sent as "keytype" when the base list
 * fragment asks getObservable for data. Each successful operation posts a "product_refresh" event,
 * which onEvent receives on the main thread and turns into a reload through reshData; onResume
 * reloads the same way. Expanded rows are remembered by product id in expandedIds, so recycled
 * rows bind with the right state.
 */
package com.weldevel.yijiada.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.Product;
import com.weldevel.yijiada.library.base.RecyclerAdapter;
import com.weldevel.yijiada.library.base.RecyclerViewHolder;
import com.weldevel.yijiada.library.event.EventFilterBean;
import com.weldevel.yijiada.library.event.EventUtils;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.utils.GlideUtils;
import com.weldevel.yijiada.net.RequestClient;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductManageFragment extends BaseListFragment<Product> {
    /**
     * Listing state read from the arguments; "1" selects the delist/delete button set, and any
     * other value, including null, selects the edit/list/delete set.
     */
    private String type;

    /**
     * Stores the state under "type", which processChildLogic reads back; creating the fragment
     * without this factory leaves type null.
     */
    public static ProductManageFragment newInstance(String type) {
        ProductManageFragment fragment = new ProductManageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ArrayList<String> values = new ArrayList<>();

    RecyclerAdapter adapter;

    @Override
    protected void processChildLogic() {
        // Paired with the unregister in onDestroyView; the fragment has to be registered for
        // onEvent to receive refresh events.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        // The click listeners below read list.get(position) with the position captured at bind
        // time, so they act on whatever product sits at that index when tapped.
        adapter = new RecyclerAdapter<Product>(list) {
            @Override
            protected void bindData(RecyclerViewHolder holder, Product item, int position) {
                holder.setText(R.id.name, item.getName());
                holder.setText(R.id.price, "￥" + item.getPrice());
                GlideUtils.loadImage((ImageView) holder.findViewById(R.id.avatar), item.getImgurl());
                // Type "1" hides button1 (edit) with INVISIBLE, which keeps its space, and labels
                // button2 下架 (delist); otherwise all three show as 修改, 上架 and 删除. Both branches
                // set every visibility because a holder can be reused for a row of either kind.
                if ("1".equals(type)) {
                    ((TextView) (holder.findViewById(R.id.button1))).setVisibility(View.INVISIBLE);
                    ((TextView) (holder.findViewById(R.id.button2))).setVisibility(View.VISIBLE);
                    ((TextView) (holder.findViewById(R.id.button3))).setVisibility(View.VISIBLE);
                    ((TextView) (holder.findViewById(R.id.button2))).setText("下架");
                    ((TextView) (holder.findViewById(R.id.button3))).setText("删除");
                } else {
                    ((TextView) (holder.findViewById(R.id.button1))).setVisibility(View.VISIBLE);
                    ((TextView) (holder.findViewById(R.id.button2))).setVisibility(View.VISIBLE);
                    ((TextView) (holder.findViewById(R.id.button3))).setVisibility(View.VISIBLE);
                    ((TextView) (holder.findViewById(R.id.button1))).setText("修改");
                    ((TextView) (holder.findViewById(R.id.button2))).setText("上架");
                    ((TextView) (holder.findViewById(R.id.button3))).setText("删除");
                }
                //修改
                holder.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the edit screen with the product id passed as the string extra
                        // "id".
                        Intent intent = new Intent(getActivity(), ProductAddActivity.class);
                        intent.putExtra("id", String.valueOf(list.get(position).getId()));
                        startActivity(intent);
                    }
                });
                //上架 / 下架
                holder.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The operation code follows the label shown: "0" for 下架 when type is "1",
                        // and "1" for 上架 otherwise.
                        if ("1".equals(type)) {
                            RequestClient.getApiInstance().product_operate(String.valueOf(list.get(position).getId()), "0")
                                    .compose(bindToLifecycle())
                                    .compose(RequestClient.getNoDataExceptionScheduler())
                                    .subscribe(new BaseObserver<BaseResultBean>() {
                                        @Override
                                        public void onResult(BaseResultBean bean) {
                                            showToast(bean.getMsg());
                                            // The posted id is not read by onEvent; any
                                            // "product_refresh" event reloads the whole list,
                                            // which may have been reloaded meanwhile, so the
                                            // row's own product names it.
                                            EventUtils.postEvent("product_refresh", item.getId());
                                        }
                                    });
                        } else {
                            RequestClient.getApiInstance().product_operate(String.valueOf(list.get(position).getId()), "1")
                                    .compose(bindToLifecycle())
                                    .compose(RequestClient.getNoDataExceptionScheduler())
                                    .subscribe(new BaseObserver<BaseResultBean>() {
                                        @Override
                                        public void onResult(BaseResultBean bean) {
                                            showToast(bean.getMsg());
                                            EventUtils.postEvent("product_refresh", item.getId());
                                        }
                                    });
                        }
                    }
                });
                //删除
                holder.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Delete sends operation code "2" whatever the type.
                        RequestClient.getApiInstance().product_operate(String.valueOf(list.get(position).getId()), "2")
                                .compose(bindToLifecycle())
                                .compose(RequestClient.getNoDataExceptionScheduler())
                                .subscribe(new BaseObserver<BaseResultBean>() {
                                    @Override
                                    public void onResult(BaseResultBean bean) {
                                        showToast(bean.getMsg());
                                        EventUtils.postEvent("product_refresh", item.getId());
                                    }
                                });
                    }
                });
                //展开收缩
                boolean expanded = expandedIds.contains(String.valueOf(item.getId()));
                // Restores the expanded state from expandedIds rather than from the view, because
                // a recycled holder may still show another row's state.
                holder.findViewById(R.id.ll_bottom).setVisibility(expanded ? View.VISIBLE : View.GONE);
                ((ImageView) holder.findViewById(R.id.iv_expand)).setImageResource(expanded ? R.mipmap.shouqi : R.mipmap.zhankai);
                holder.findViewById(R.id.iv_expand).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // remove returns true when the id was present, so the tap collapses an
                        // expanded row and expands a collapsed one. For example, if id 7 is
                        // absent, remove gives false, isExand becomes true and "7" is added.
                        isExand = !expandedIds.remove(String.valueOf(item.getId()));
                        if (isExand) {
                            expandedIds.add(String.valueOf(item.getId()));
                            holder.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                            ((ImageView) holder.findViewById(R.id.iv_expand)).setImageResource(R.mipmap.shouqi);
                        } else {
                            holder.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                            ((ImageView) holder.findViewById(R.id.iv_expand)).setImageResource(R.mipmap.zhankai);
                        }
                    }
                });
            }

            @Override
            protected int getLayoutIdType(int viewType) {
                return R.layout.item_product_manage;
            }
        };
    }

    /**
     * Holds only the outcome of the latest toggle; the per-row state lives in expandedIds.
     */
    private boolean isExand = false;

    /**
     * Product ids as strings; they are kept across reloads, so a product that reappears after a
     * refresh stays expanded.
     */
    private Set<String> expandedIds = new HashSet<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFilterBean event) {
        // Only "product_refresh" triggers a reload; the event's other data is ignored.
        if ("product_refresh".equals(event.type)) {
            reshData();
        }
    }

    @Override
    protected void refreshData() {
        reshData();
    }

    @Override
    public boolean getRefreshEnable() {
        return false;
    }

    @Override
    public Observable<BaseResultBean<ResultListBean<Product>>> getObservable(@NonNull Map<String, String> params) {
        // Adds the listing state so each instance requests its own state's products; the value is
        // null when no arguments were set.
        params.put("keytype", type);
        return RequestClient.getApiInstance().product_list(params);
    }

    @NonNull
    @Override
    public RecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, matching the register in processChildLogic.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so changes made in the edit screen appear.
        refreshData();
    }

    @Override
    public void reshData() {
        // Skips the reload until the base class has created helper and ptrlayout, for example when
        // an event arrives before the list is set up.
        if (helper != null && ptrlayout != null)
            helper.getDataNoAuto();
    }
}
