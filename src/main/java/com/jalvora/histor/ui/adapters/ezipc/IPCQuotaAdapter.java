/*
 * Binds a list of disk entries to rows so the user can pick one disk that has room; each row has a
 * label, a model line, a status text and a radio button. For each row, getView maps the disk type
 * to a label and the status to a message. Only a mounted disk with at least one whole unit free
 * after three divisions by 1024 is marked usable, enabled and normally colored; every other row is
 * grayed and disabled. The checked row is the single index in selected, which only setItemSelected
 * changes. A radio click just reports its position to the listener, so setOnItemClickListener must
 * be called before rows can be clicked.
 */
package com.jalvora.histor.ui.adapters.ezipc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.utils.StringDeviceUitl;

import java.util.List;

public class IPCQuotaAdapter extends BaseAdapter {
    private Context context;
    private List<HSH100DiskList.DiskListBean> mList;
    /**
     * Index of the checked row; the default of -1 matches no position, so every radio button
     * starts unchecked.
     */
    private int selected = -1;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call to the holder of the row being bound; it carries nothing
     * from one call to the next.
     */
    ViewHolder holder;
    /**
     * Swaps the backing list reference only, without notifying any observers.
     */
    public void setmList(List<HSH100DiskList.DiskListBean> mList) {
        this.mList = mList;
    }

    public IPCQuotaAdapter(Context context, List<HSH100DiskList.DiskListBean> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    public int getSelected() {
        return selected;
    }

    public void setItemSelected(int postion) {
        this.selected = postion;
    }

    /**
     * Leaves the list null, so setmList must supply one before getCount or getView run, since both
     * call methods on it.
     */
    public IPCQuotaAdapter(Context context) {
        this(context, null);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row view is inflated once, and its child views are cached in a holder stored as
        // the tag; a recycled row gets its holder back from the tag and skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ipc_quota_item, null);
            holder = new ViewHolder();
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.tv_folder = (TextView) convertView.findViewById(R.id.tv_folder);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_model = (TextView) convertView.findViewById(R.id.tv_model);
            holder.rb_item = (RadioButton) convertView.findViewById(R.id.rb_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HSH100DiskList.DiskListBean list = mList.get(position);

        // "disk_a" and "disk_b" get the two disk labels and show the model line; any other type is
        // labelled as an SD card with the model hidden. The type must be non-null, since equals is
        // called on it.
        String diskType = list.getDisk_type();
            if (diskType.equals("disk_a")) {
                holder.tv_item.setText(context.getString(R.string.disk1));
                holder.tv_model.setVisibility(View.VISIBLE);
            } else if (diskType.equals("disk_b")) {

                holder.tv_item.setText(context.getString(R.string.disk2));
                holder.tv_model.setVisibility(View.VISIBLE);
            }else{
                holder.tv_item.setText(context.getString(R.string.sd_card));
                holder.tv_model.setVisibility(View.GONE);
            }
        String status = list.getStatus();
            // Stays false for every status except mounted with enough free space.
            boolean canUse = false;
        if(status.equals(Constants.DISK_STATUS_ONLY_READ)){
            canUse = false;
            holder.tv_state.setText(context.getString(R.string.only_read));
        }else if(status.equals(Constants.DISK_STATUS_FORMATING)){
            canUse = false;
            holder.tv_state.setText(context.getString(R.string.formatting));
        }else if(status.equals(Constants.DISK_STATUS_MOUNTED)){
            // The free amount is divided by 1024 three times with integer truncation, and the row
            // is usable only if the result is at least 1. A difference of 1,610,612,736 gives
            // 1,572,864, then 1536, then 1, so the row is usable. A difference of 1,073,741,823
            // gives 1,048,575, then 1023, then 0, so the row shows no space. A negative difference
            // also ends at 0.
            long freeSpace = list.getTotal_space()-list.getUsed() ;
            long freeSizeKB = freeSpace/1024;
            long freeSizeMB = freeSizeKB/1024;
            long freeSizeGB= 0;
            // When fewer than one unit remains, the guard skips the third division, which would
            // have given the same 0.
            if(freeSizeMB>=1){
                freeSizeGB= freeSizeMB/1024;
            }
            if(freeSizeGB<1){
                holder.tv_state.setText(context.getString(R.string.no_space));
                canUse = false;
            }else{
                holder.tv_state.setText("");
                canUse = true;
            }

        }else if(status.equals(Constants.DISK_STATUS_USING)){
            canUse = false;
            holder.tv_state.setText(StringDeviceUitl.getStringByDevice(R.string.disk_using,-1));
        }
        else if(status.equals(Constants.DISK_STATUS_UMOUNTING)){
            canUse = false;
            holder.tv_state.setText(context.getString(R.string.uninstalling));
        }
        else if(status.equals(Constants.DISK_STATUS_UMUOUNT)){
            canUse = false;
            holder.tv_state.setText(context.getString(R.string.fail_recognized));
        }
        else if(status.equals(Constants.DISK_STATUS_UMOUNTED)){
            canUse = false;
            holder.tv_state.setText(context.getString(R.string.uninstall_success));
        }
        else if(status.equals(Constants.DISK_STATUS_ERROR)){
            canUse = false;
            holder.tv_state.setText(context.getString(R.string.other_error));
        }
        // Set on every row, including SD card rows where the view is hidden, so a recycled row
        // never shows the previous row's model.
        holder.tv_model.setText(context.getString(R.string.disk_model)+list.getDisk_model());

        // Every row is grayed and disabled except a usable mounted disk. Because setItemGray shows
        // the status text and setItemNotGray hides it, only rows that cannot be picked show their
        // reason.
        if(list.getStatus().equals(Constants.DISK_STATUS_MOUNTED)){
            if(canUse){
                setItemNotGray(holder);
                holder.rb_item.setEnabled(true);
            }else{
                setItemGray(holder);
                holder.rb_item.setEnabled(false);
            }
        }else {
            setItemGray(holder);
            holder.rb_item.setEnabled(false);
        }

        // Both branches set the checked state, because a recycled row keeps the check of whichever
        // row it last showed.
        if (position == selected) {
            holder.rb_item.setChecked(true);
        } else {
            holder.rb_item.setChecked(false);
        }

        // A fresh listener per bind captures this row's position. It only reports the position and
        // leaves any change to selected to the listener.
        holder.rb_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onClick(position);
            }
        });

        return convertView;
    }
    /**
     * Grays the label and folder text and makes the status line visible.
     */
    private void setItemGray(ViewHolder holder){
        holder.tv_item.setTextColor(context.getResources().getColor(R.color.C919bb0));
        holder.tv_folder.setTextColor(context.getResources().getColor(R.color.C919bb0));
        holder.tv_state.setVisibility(View.VISIBLE);
    }

    private void setItemNotGray(ViewHolder holder){
        holder.tv_item.setTextColor(context.getResources().getColor(R.color.C666666));
        holder.tv_folder.setTextColor(context.getResources().getColor(R.color.C666666));
        holder.tv_state.setVisibility(View.GONE);

    }


    public interface onItemClickListener {
        /**
         * item被点击事件
         *
         * @param position
         */
        void onClick(int position);
    }

    private onItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    //用来view复用
    private class ViewHolder implements Checkable {
        private TextView tv_item;
        private TextView tv_folder;
        private TextView tv_state;
        private TextView tv_model;
        private RadioButton rb_item;

        /**
         * The Checkable methods forward to rb_item, so the holder's checked state is exactly the
         * radio button's.
         */
        @Override
        public void setChecked(boolean checked) {
            rb_item.setChecked(checked);
        }

        @Override
        public boolean isChecked() {
            return rb_item.isChecked();
        }

        @Override
        public void toggle() {
            rb_item.toggle();
        }
    }
}
