/*
 * Shows a paged list of system notifications under the title "系统消息". processChildLogic builds a
 * RecyclerAdapter over the inherited list that binds each item's content, title and creation time
 * into one row layout. getObservable supplies the push_list request for a given parameter map, and
 * getAdapter returns the adapter built in processChildLogic. getAdapter therefore returns null
 * until processChildLogic has run.
 */
package com.weldevel.yijiada.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.NotifiyBean;
import com.weldevel.yijiada.library.base.RecyclerAdapter;
import com.weldevel.yijiada.library.base.RecyclerViewHolder;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.widget.RecycleViewDivider;
import com.weldevel.yijiada.net.RequestClient;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 通知列表
 */
public class NotifyListFragment extends BaseListFragment<NotifiyBean> {
    private RecyclerAdapter adapter;


    @Override
    protected void processChildLogic() {
        setTopTitle("系统消息");
        // The adapter wraps the inherited list object itself, so rows added to or removed from
        // that list appear once the adapter is notified.
        adapter = new RecyclerAdapter<NotifiyBean>(list) {
            @Override
            protected void bindData(RecyclerViewHolder holder, NotifiyBean data, int position) {
                holder.setText(R.id.msg_descripption, data.getContent());
                holder.setText(R.id.title_name, data.getTitle());
                holder.setText(R.id.msg_date, data.getCreatetime());
            }

            @Override
            protected int getLayoutIdType(int viewType) {
                return R.layout.system_list_item_notify;
            }
        };
        // Adds a 6-unit divider in the bgColor colour between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, 6, R.color.bgColor));
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    @Override
    public Observable<BaseResultBean<ResultListBean<NotifiyBean>>> getObservable(@NonNull Map<String, String> map) {
        // The map is passed through unchanged, so any paging or filter keys must already be in it.
        return RequestClient.getApiInstance().push_list(map);
    }


    @NonNull
    @Override
    public RecyclerAdapter getAdapter() {
        return adapter;
    }
}
