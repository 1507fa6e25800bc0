/*
 * Year row of the filter window; the clicked index is kept in SelectRecord.YEAR.
 */
package com.jalvora.histor.h100.newVideo.fiterwindow;

import android.content.Context;

import com.jalvora.histor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearAdapter extends FilterAdapter {
    private SelectRecord record;

    public YearAdapter(Context context, SelectRecord record) {
        super(context);
        this.record = record;

    }

    @Override
    public List<String> getList() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        List<String> list = new ArrayList<>();
        // Nine entries: index 0 for all years, 1 to 7 for the current year back six years, and 8
        // for earlier. toFilterArgs reads indexes 1 to 7 as year strings and treats 8 as before
        // the oldest.
        list.add(context.getString(R.string.all_year_length));
        for (int i = 0; i < 7; i++) {
            list.add(String.valueOf(year - i));
        }
        list.add(context.getString(R.string.early_year_length));
        return list;
    }

    @Override
    int getSelectPosition() {
        return record.YEAR;
    }

    @Override
    void setSelectPosition(int position) {
        record.YEAR = position;
    }
}
