/*
 * Fills a list with SMART attribute entries from one HSSmartInfo, one row per entry showing its
 * name, raw value and a localized, colored status. Rows are recycled through a ViewHolder stored
 * as the view tag, so each bind reuses the looked-up text views.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSSmartInfo;

public class HSH100SmartInfoAdapter extends BaseAdapter {
    private HSSmartInfo mData;
    private LayoutInflater inflater;
    private Context mContext;
    ViewHolder holder;
    public HSH100SmartInfoAdapter(Context context, HSSmartInfo data){
        this.inflater=LayoutInflater.from(context);
        this.mData=data;
        this.mContext=context;
    }
    @Override
    public int getCount() {
        return mData.getSmart_info().size();
    }

    @Override
    public Object getItem(int position) {
        return mData.getSmart_info().get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated and its views looked up once; a recycled row brings back its
        // holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_info, viewGroup, false);
         holder=new ViewHolder();
            holder.tvName=convertView.findViewById(R.id.tv_name);
            holder.tvValue=convertView.findViewById(R.id.tv_value);
            holder.tvStatus=convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        }else  {
             holder=(ViewHolder) convertView.getTag();
        }
        // With no entries the row is returned without binding, although getCount is then zero and
        // no rows are asked for.
        if(mData.getSmart_info().size()==0){
            return  convertView;
        }
        HSSmartInfo.SmartInfoBean infoBean=mData.getSmart_info().get(i);
        holder.tvName.setText(infoBean.getName());
        holder.tvValue.setText(": " +infoBean.getRaw_value());
         // A status outside the three known strings shows the normal text but keeps whatever text
         // color the recycled row last had.
         int status=R.string.normal;
        // Each known status sets its own text color, so recycled rows do not keep a color from
        // another status.
        switch (infoBean.getStatus()){
            case "error":
                status=R.string.error;
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.warning_text));
                break;
            case "warning":
                status=R.string.warning;
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.c_ffa92d));
                break;
            case "normal":

                status=R.string.normal;
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.add_title_text_color));
                break;
            default:
                break;
        }
        holder.tvStatus.setText(mContext.getString(status));
        return convertView;
    }

    private class  ViewHolder{
    private TextView tvName;
    private TextView tvValue;
    private TextView tvStatus;
}
}
