/*
 * Builds each grid cell in code rather than inflating a layout: a vertical, centred LinearLayout
 * with 12 dp of padding above and below, holding an ImageView and then a TextView. Icons and names
 * are matched by index, and getCount uses the shorter array.
 */
package com.jalvora.histor.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;

/**
 * Grid of entries, each an icon above its name.
 */
public class HSGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private int[] mIcons;
    private String[] mNames;

    public HSGridViewAdapter(Context context, int[] icons, String[] names) {
        mContext = context;
        mIcons = icons;
        mNames = names;
    }

    @Override
    public int getCount() {
        // For example, 6 icons and 5 names give 5 cells, so no position runs past either array.
        return Math.min(mIcons.length, mNames.length);
    }

    @Override
    public Object getItem(int position) {
        return mNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(mContext);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            // 12 dp converted to pixels for the current screen; at a density of 2.0 this is 24 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
            item.setPadding(0, padding, 0, padding);
            item.addView(new ImageView(mContext));
            TextView name = new TextView(mContext);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            name.setTextColor(mContext.getResources().getColor(R.color.ff444444));
            name.setGravity(Gravity.CENTER);
            item.addView(name);
        }
        ((ImageView) item.getChildAt(0)).setImageResource(mIcons[position]);
        ((TextView) item.getChildAt(1)).setText(mNames[position]);
        return item;
    }
}
