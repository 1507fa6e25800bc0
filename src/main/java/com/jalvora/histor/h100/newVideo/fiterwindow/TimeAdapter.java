/*
 * Duration row of the filter window; the clicked index is kept in SelectRecord.TIME.
 */
package com.jalvora.histor.h100.newVideo.fiterwindow;

import android.content.Context;

import com.jalvora.histor.R;

import java.util.Arrays;
import java.util.List;

public class TimeAdapter extends FilterAdapter {
    private SelectRecord record;


    public TimeAdapter(Context context, SelectRecord record) {
        super(context);
        this.record = record;
    }

    @Override
    List<String> getList() {

        // The order must match toFilterArgs: index 0 is no limit, and 1 to 4 become the second
        // ranges 0-300, 300-1800, 1800-3600 and 3600 upward, which are the minute arguments times
        // 60.
        return Arrays.asList(context.getString(R.string.all_time_length),
                String.format(context.getString(R.string.less_than_mins),"5"),
                String.format(context.getString(R.string.time_length_option),"5","30"),
                String.format(context.getString(R.string.time_length_option),"30","60"),
                String.format(context.getString(R.string.more_than_mins),"60"));
    }

    @Override
    public int getSelectPosition() {
        return record.TIME;
    }

    @Override
    void setSelectPosition(int position) {
        record.TIME = position;
    }
}
