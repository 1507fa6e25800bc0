/*
 * Fills each backup-record row from a SyncRecord through BaseQuickAdapter's convert callback: the
 * time, the count and the phone name. The time layout is chosen once, at construction, from the
 * language of the device locale.
 */
package com.jalvora.histor.h100.contacts.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvora.histor.R;
import com.jalvora.histor.h100.contacts.bean.SyncRecord;
import com.jalvora.histor.utils.ToolUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RestoreContactAdapter extends BaseQuickAdapter<SyncRecord, BaseViewHolder> {
    private Context mContext;
    private boolean isCN;
    private Locale mLocale;

    public RestoreContactAdapter(Context context, int layoutResId, @Nullable List<SyncRecord> data) {
        super(layoutResId, data);
        this.mContext = context;
        mLocale = context.getResources().getConfiguration().locale;
        // True only when the language code is exactly "zh". Region and script are ignored.
        isCN = mLocale.getLanguage().equals("zh");
    }

    @Override
    protected void convert(BaseViewHolder helper, SyncRecord item) {

        // cl_backup_time holds seconds as text and is multiplied by 1000 to get milliseconds.
        // Long.valueOf throws NumberFormatException on null or non-numeric text.
        if (isCN) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日   HH:mm", Locale.getDefault());
            String s = sdf2.format(new Date(Long.valueOf(item.getCl_backup_time()) * 1000));
            helper.setText(R.id.tv_time_day, s);
        } else {
            // Outside Chinese, the row shows "HH:mm", a space, and then the eight-digit yyyyMMdd
            // date as rewritten by ToolUtils.formatDateStandard (with isCN false here).
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            String s1 = sdf2.format(new Date(Long.valueOf(item.getCl_backup_time()) * 1000));
            String s = sdf1.format(new Date(Long.valueOf(item.getCl_backup_time()) * 1000));
            helper.setText(R.id.tv_time_day, s1 + " " + ToolUtils.formatDateStandard(mContext, s, isCN));
        }
        // The count is a String and is shown as is, with no null-to-"0" substitution.
        helper.setText(R.id.tv_count, item.getCl_backup_count());
        helper.setText(R.id.tv_phone_name, item.getCl_phone_name());

    }
}
