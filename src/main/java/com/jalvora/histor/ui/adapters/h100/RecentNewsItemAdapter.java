/*
 * Backs an AdapterView list of recent news entries with the same row layout as the RecyclerView
 * adapter, but shows the raw fields with no formatting. getView reuses a recycled row when one is
 * offered, and the ViewHolder stored in the row's tag holds its views, bound by ButterKnife. The
 * row's image is hidden and its time is the log time string exactly as stored.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.RecentNewsListBean.RecentNewsBean;

import java.util.ArrayList;
import java.util.List;

public class RecentNewsItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<RecentNewsBean> objects = new ArrayList<>();

    public RecentNewsItemAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public RecentNewsBean getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated once and tagged with their holder; a recycled row reuses the
        // holder from its tag instead of looking up its views again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.recent_news_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        RecentNewsBean recentNewsBean = getItem(position);
        initializeViews(recentNewsBean, (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(RecentNewsBean recentNewsBean, ViewHolder holder) {
        holder.newsImage.setVisibility(View.GONE);
        holder.newsAction.setText(recentNewsBean.getLogMsg());
        holder.newsUser.setText(recentNewsBean.getLogUser());
        // The log time is shown as received, not passed through the date formatting used by the
        // RecyclerView adapter.
        holder.newsTime.setText(recentNewsBean.getLogTime());
    }

    static class ViewHolder {
        @BindView(R.id.news_image)
        ImageView newsImage;
        @BindView(R.id.news_user)
        TextView newsUser;
        @BindView(R.id.news_action)
        TextView newsAction;
        @BindView(R.id.news_date_and_time)
        TextView newsTime;

        ViewHolder(View view) {
            // ButterKnife.bind fills the annotated fields through the matching ViewBinding class.
            ButterKnife.bind(this, view);
        }
    }
}
