/*
 * Month row of the filter window: thirteen entries, with the clicked index kept in the shared
 * SelectRecord.MONTH and read by VideoFilterWindow as the month in date strings. Its highlight
 * depends on the year held in the same record, so the window calls notifyDataSetChanged on it
 * after a year click.
 */
package com.jalvora.histor.h100.newVideo.fiterwindow;

import android.content.Context;

import com.jalvora.histor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthAdapter extends FilterAdapter {
    private SelectRecord record;

    public MonthAdapter(Context context, SelectRecord record) {
        super(context);
        this.record = record;
    }

    @Override
    List<String> getList() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        List<String> list = new ArrayList<>();
        // Index 0 means all months and indexes 1 to 12 are January to December, so an index equals
        // its calendar month number, e.g. index 3 becomes "03" in the date strings.
        list.add(context.getString(R.string.all_month_length));
        list.add(context.getString(R.string.Jan));
        list.add(context.getString(R.string.Feb));
        list.add(context.getString(R.string.Mar));
        list.add(context.getString(R.string.Apr));
        list.add(context.getString(R.string.May));
        list.add(context.getString(R.string.Jun));
        list.add(context.getString(R.string.Jul));
        list.add(context.getString(R.string.Aug));
        list.add(context.getString(R.string.Sep));
        list.add(context.getString(R.string.Oct));
        list.add(context.getString(R.string.Nov));
        list.add(context.getString(R.string.Dec));
        return list;
    }

    @Override
    int getSelectPosition() {
        // When the year index is 8, the last year entry, the all-months item shows as selected
        // whatever MONTH holds.
        if (record.YEAR == 8){
            return 0;
        } else {
            return record.MONTH;
        }
    }

    @Override
    void setSelectPosition(int position) {
        record.MONTH = position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvItem.setText(list.get(position));
        // With year index 0, unselected items take a different text color from the one used for
        // other years.
        if (record.YEAR == 0){
            if (position == getSelectPosition()) {
                //改变背景颜色
                holder.tvItem.setBackgroundResource(R.color.FFF5F7FA);
                //改变字体颜色
                holder.tvItem.setTextColor(context.getResources().getColor(R.color.ff51a3ff));
            } else {
                //改变背景颜色
                holder.tvItem.setBackgroundResource(R.color.white);
                //改变字体颜色
            holder.tvItem.setTextColor(context.getResources().getColor(R.color.Cffd1d4dc));
            }
        } else {
            // Defaults are set first and then overwritten for the selected item, because a
            // recycled view holder keeps the styling of its previous position.
            holder.tvItem.setBackgroundResource(R.color.white);
            //改变字体颜色
            holder.tvItem.setTextColor(context.getResources().getColor(R.color.ff444444));
            if (position == getSelectPosition()) {
                //改变背景颜色
                holder.tvItem.setBackgroundResource(R.color.FFF5F7FA);
                //改变字体颜色
                holder.tvItem.setTextColor(context.getResources().getColor(R.color.ff51a3ff));
            }
        }
    }
}
