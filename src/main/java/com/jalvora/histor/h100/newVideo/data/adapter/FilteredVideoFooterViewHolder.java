/*
 * Shows the footer row's message for the adapter's paging state, looking up its views once in the
 * constructor and setting the text on each bind.
 */
package com.jalvora.histor.h100.newVideo.data.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;

public class FilteredVideoFooterViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;
    private TextView textView;

    public FilteredVideoFooterViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.progress);
        textView = (TextView) itemView.findViewById(R.id.footer_textview);
    }

    public void bindView(int footerState){
        // A state outside the three known values leaves whatever text the recycled view showed
        // before.
        switch (footerState){
            case FilteredVideoAdapter.FOOTER_LOADING_STATE:
                textView.setText(R.string.loading);
                break;
            case FilteredVideoAdapter.FOOTER_LOAD_FAILED_STATE:
                textView.setText(R.string.load_data_fail);
                break;
            case FilteredVideoAdapter.FOOTER_NO_MORE_STATE:
                textView.setText(R.string.no_more_data);
                break;
        }
    }
}
