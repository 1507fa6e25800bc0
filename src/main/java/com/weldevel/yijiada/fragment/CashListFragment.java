/*
 * Paged list of withdrawals built on BaseListFragment. processChildLogic sets the title and builds
 * the row adapter over the inherited list. getObservable supplies the request for one page from
 * the map passed in, and getAdapter returns the adapter made in processChildLogic.
 */
package com.weldevel.yijiada.fragment;

import android.support.annotation.NonNull;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.Cash;
import com.weldevel.yijiada.library.base.RecyclerAdapter;
import com.weldevel.yijiada.library.base.RecyclerViewHolder;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.widget.RecycleViewDivider;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.ui.BaseListFragment;

import io.reactivex.Observable;

import java.util.Map;

/**
 * The user's withdrawals.
 */
public class CashListFragment extends BaseListFragment<Cash> {
    /**
     * Null until processChildLogic runs, so getAdapter returns null before that.
     */
    private RecyclerAdapter adapter;

    @Override
    protected void processChildLogic() {
        setTopTitle("提现记录");
        adapter = new RecyclerAdapter<Cash>(list) {
            @Override
            protected void bindData(RecyclerViewHolder holder, Cash cash, int position) {
                holder.setText(R.id.title_name, cash.getBankname() + " " + cash.getBankcard());
                holder.setText(R.id.tv_date, cash.getRegdate());
                // The minus is prefixed to applyfee as text; no number is parsed.
                holder.setText(R.id.tv_amount, "-" + cash.getApplyfee());
            }

            @Override
            protected int getLayoutIdType(int viewType) {
                return R.layout.item_pay;
            }
        };
        // Adds a divider between rows in R.color.bgColor.
        recyclerView.addItemDecoration(new RecycleViewDivider(context, 0, 1, R.color.bgColor));
    }

    @Override
    public Observable<BaseResultBean<ResultListBean<Cash>>> getObservable(@NonNull Map<String, String> map) {
        return RequestClient.getApiInstance().cash_list(map);
    }

    @NonNull
    @Override
    public RecyclerAdapter getAdapter() {
        return adapter;
    }
}
