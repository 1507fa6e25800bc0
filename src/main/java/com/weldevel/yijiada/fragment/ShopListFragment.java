/*
 * Shows a paged list of shops filtered by keytype and type_name. When arguments are given, they
 * set the filter and title and hide the top bar. Otherwise the fragment shows its own bar with the
 * defaults. The base list fragment pulls pages through getObservable into the list the adapter
 * renders.
 */
package com.weldevel.yijiada.fragment;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.Shop;
import com.weldevel.yijiada.library.base.RecyclerAdapter;
import com.weldevel.yijiada.library.base.RecyclerViewHolder;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.utils.GlideUtils;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.ui.BaseListFragment;

import io.reactivex.Observable;

import java.util.Map;

public class ShopListFragment extends BaseListFragment<Shop> {


    private RecyclerAdapter adapter;
    /**
     * These defaults are used only when there are no arguments; a missing key in supplied
     * arguments yields null instead.
     */
    private String keytype = "1";
    private String type_name = "社区疗养";

    @Override
    protected void processChildLogic() {
        setTopTitle("商家列表");
        if (getArguments() != null) {
            keytype = getArguments().getString("keytype");
            type_name = getArguments().getString("type_name");
            // An embedded use hides this fragment's top bar, and the title is replaced by
            // type_name.
            view_top.setVisibility(View.GONE);
            setTopTitle(type_name);

        } else {
            // Without arguments the "商家列表" title set above is kept, and the top_left view is
            // hidden.
            view_top.setVisibility(View.VISIBLE);
            top_left.setVisibility(View.INVISIBLE);
        }

        // The adapter is bound to the base class's list, which each page load fills.
        adapter = new RecyclerAdapter<Shop>(list) {

            @Override
            protected int getLayoutIdType(int viewType) {
                return R.layout.item_shop;
            }

            @Override
            protected void bindData(RecyclerViewHolder holder, Shop model, int position) {
                holder.setText(R.id.name, model.getName());
                holder.setText(R.id.address, model.getAddress());
                GlideUtils.loadImage((ImageView) holder.findViewById(R.id.avatar), model.getImgurl());

            }
        };
        // The click listener is registered but does nothing, so tapping a shop row has no effect.
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
    }


    @Override
    public Observable<BaseResultBean<ResultListBean<Shop>>> getObservable(@NonNull Map<String, String> params) {

        // Both filters are added to every page request, including a null value when an argument
        // was missing.
        params.put("keytype", keytype);
        params.put("type_name", type_name);
        return RequestClient.getApiInstance().shop_list(params);
    }

    @Override
    @NonNull
    public RecyclerAdapter getAdapter() {
        return adapter;
    }
}
