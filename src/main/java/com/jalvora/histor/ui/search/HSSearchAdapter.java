/*
 * Shows search results in a RecyclerView. Each HSFileItem's header id picks the row type: 1 gives
 * a title row showing the item's type, and any other value gives a file row filled by
 * SearchViewHodler. Both holders share MyViewHolder's bindHolder, so binding just hands over the
 * item at the position. The click listener is attached when a row is created, so it must be set
 * before rows are inflated.
 */
package com.jalvora.histor.ui.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;

import java.util.List;

/**搜索适配器
 */

public class HSSearchAdapter extends RecyclerView.Adapter<MyViewHolder> {

    private Context mContext;
    private List<HSFileItem> files;
    /**
     * Written by both setOnItemClickListener and setClickListener. It is read only when a file row
     * is created, so rows made earlier keep the listener they got then.
     */
    private View.OnClickListener clickListener;
    private  int title;

    public HSSearchAdapter(Context context, List<HSFileItem> files) {
        this.mContext = context;
        this.files = files;
    }
    public void setOnItemClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    public interface OnClickListener {
        void onItemClick(List<HSFileItem> list, int position,int headid);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = null;
        // viewType is the item's header id from getItemViewType. Only the value 1 produces a title
        // row.
        if (viewType==1) {
            View file_view = LayoutInflater.from(mContext).inflate(R.layout.item_search_device_title,parent,false);
            myViewHolder = new TitleViewHolder(file_view);
        } else {
            View view =LayoutInflater.from(mContext).inflate(R.layout.file_list_item,parent,false);
            // Every file row gets the same listener and title rows get none, so the listener has
            // to work out from the view which item was clicked.
            view.setOnClickListener(clickListener);
            myViewHolder = new SearchViewHodler(view,mContext);
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bindHolder(files.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return files.get(position).getHeaderId();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }
    class TitleViewHolder extends MyViewHolder{

        private TextView tvTitile;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tvTitile = (TextView) itemView.findViewById(R.id.tvTitile);
        }

        @Override
        public void bindHolder(HSFileItem item) {
                tvTitile.setText(item.getType());
        }
    }
}
