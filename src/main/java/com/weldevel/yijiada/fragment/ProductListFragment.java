/*
 * Shows a paged list of products in one of two modes, chosen by whether the arguments carry a
 * non-empty shop_id. In shop mode it loads that shop once and fills a header view with its image
 * banner, name, phone and address, then attaches the header to the adapter. In category mode it
 * uses keytype and type_name instead. The base list fragment calls getObservable to fetch pages
 * into the shared list, which the adapter renders. Tapping a row opens the product detail screen
 * with that product's id.
 */
package com.weldevel.yijiada.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldevel.yijiada.BaseConfig;
import com.weldevel.yijiada.R;
import com.weldevel.yijiada.activity.ProductDetailActivity;
import com.weldevel.yijiada.bean.Product;
import com.weldevel.yijiada.bean.Shop;
import com.weldevel.yijiada.library.base.RecyclerAdapter;
import com.weldevel.yijiada.library.base.RecyclerViewHolder;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.utils.GlideUtils;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.ui.BaseListFragment;
import com.weldevel.yijiada.util.GlideImageLoader;
import com.uuzuche.lib_zxing.DisplayUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListFragment extends BaseListFragment<Product> {


    private RecyclerAdapter adapter;
    /**
     * Defaults apply only when the fragment has no arguments; with arguments, Bundle.getString
     * returns null for a missing key and replaces these values.
     */
    private String keytype = "2";
    private String type_name = "社区疗养";
    /**
     * Non-empty means shop mode; it decides both whether the header is built and which filter
     * getObservable sends.
     */
    private String shop_id;
    private Shop shop;
    /**
     * Inflated only in shop mode; it stays null in category mode.
     */
    View headView;


    @Override
    protected void processChildLogic() {
        // This title survives only in shop mode; both other branches overwrite it with type_name.
        setTopTitle("店铺详情");
        if (getArguments() != null) {
            keytype = getArguments().getString("keytype");
            type_name = getArguments().getString("type_name");
            shop_id= getArguments().getString("shop_id");
            if (!TextUtils.isEmpty(shop_id)) {

                headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_shop_detail, null, false);

                Map<String, String> map = new HashMap<>();
                map.put("id", shop_id);
                // The request is bound to the fragment lifecycle, so its subscription is disposed
                // along with the fragment instead of touching views afterwards.
                RequestClient.getApiInstance().shop_get(map)
                        .compose(this.<BaseResultBean<Shop>>bindToLifecycle())
                        .compose(RequestClient.<BaseResultBean<Shop>>getExceptionScheduler())
                        .subscribe(new BaseObserver<BaseResultBean<Shop>>(this, BaseObserver.LOADING_TYPE.VIEW_LOADING) {
                            @Override
                            public void onResult(BaseResultBean<Shop> baseResultBean) {
                                // Code 1 counts as success; any other code leaves the list without
                                // a header.
                                if (baseResultBean.getCode() == 1) {
                                    shop = baseResultBean.getData();
                                    Banner banner = (Banner) headView.findViewById(R.id.banner);
                                    TextView name = (TextView) headView.findViewById(R.id.detail_name);
                                    TextView tel = (TextView) headView.findViewById(R.id.tv_tel);
                                    TextView address = (TextView) headView.findViewById(R.id.tv_address);
                                    // Sets the banner's height to the screen width in pixels, so
                                    // the banner is as tall as the screen is wide.
                                    banner.getLayoutParams().height = DisplayUtil.screenWidthPx;

                                    //设置图片网址或地址的集合
                                    List<String>dayList=new ArrayList<>();
                                    // Each image path is relative, so the server root is prefixed;
                                    // for example, imgurl "a.jpg" becomes BaseConfig.root_url +
                                    // "a.jpg".
                                    for (int i=0;i<shop.getShop_img().size();i++){
                                        dayList.add(BaseConfig.root_url+shop.getShop_img().get(i).getImgurl());
                                    }
                                    banner.setImages(dayList)
                                            .setImageLoader(new GlideImageLoader())
                                            //轮播图片的点击监听
                                            .setOnBannerListener(new OnBannerListener() {
                                                @Override
                                                public void OnBannerClick(int position) {
                                                }
                                            })
                                            //必须最后调用的方法，启动轮播图。
                                            .start();
                                    name.setText(shop.getName());
                                    tel.setText("联系方式：" + shop.getTelphone());
                                    address.setText(shop.getAddress());

                                    // The header is attached only now, after the shop data has
                                    // filled it, so the list shows it only once the fetch
                                    // succeeds.
                                    adapter.setHeaderView(headView);
                                }
                            }
                        });
            }else {
                setTopTitle(type_name);
            }
            // With arguments the top bar is hidden in both modes.
            view_top.setVisibility(View.GONE);
        } else {
            // Without arguments the fragment shows its own top bar, titled with the default
            // type_name, and hides the top_left view.
            view_top.setVisibility(View.VISIBLE);
            setTopTitle(type_name);
            top_left.setVisibility(View.INVISIBLE);
        }

        // The adapter wraps the same list the base class fills from getObservable, so new pages
        // appear without further wiring.
        adapter = new RecyclerAdapter<Product>(list) {

            @Override
            protected int getLayoutIdType(int viewType) {
                return R.layout.item_product_manage;
            }

            @Override
            protected void bindData(RecyclerViewHolder holder, Product model, int position) {
                holder.setText(R.id.name, model.getName());
                // The price is prefixed with the full-width yuan sign, for example 12.5 shows as
                // "￥12.5".
                holder.setText(R.id.price, "￥" + model.getPrice());
                GlideUtils.loadImage((ImageView) holder.findViewById(R.id.avatar), model.getImgurl());
                // The expand icon in the shared item layout is hidden for this list.
                holder.findViewById(R.id.iv_expand).setVisibility(View.GONE);

            }
        };
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                // The position indexes the shared list, and the numeric id travels as a String
                // extra under "id".
                intent.putExtra("id", String.valueOf(list.get(position).getId()));
                startActivity(intent);

            }
        });


    }


    @Override
    public Observable<BaseResultBean<ResultListBean<Product>>> getObservable(@NonNull Map<String, String> params) {
        // keytype is sent in both modes; only the second filter differs. For example, with shop_id
        // "7" the params are keytype and shop_id=7, and with no shop_id they are keytype and
        // type_name.
        if (TextUtils.isEmpty(shop_id)){
            params.put("keytype",keytype);
            params.put("type_name",type_name);
        }else {
            params.put("keytype",keytype);
            params.put("shop_id",shop_id);
        }

        return RequestClient.getApiInstance().product_list(params);
    }

    @Override
    @NonNull
    public RecyclerAdapter getAdapter() {
        return adapter;
    }
}
