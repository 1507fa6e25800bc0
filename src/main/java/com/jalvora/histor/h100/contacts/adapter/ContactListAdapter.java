/*
 * Shows a list of ContactBean rows in a RecyclerView, where each row has two panels and only the
 * one matching the bean's checked state is visible. The adapter keeps the caller's list by
 * reference, so getItemCount and binding always read its current contents. Clicking an unchecked
 * row marks the bean itself as checked and posts it on the default EventBus. No method shown here
 * calls a notify method, so the rows change on screen only when something outside rebinds them.
 */
package com.jalvora.histor.h100.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.histor.R;
import com.jalvora.histor.h100.contacts.bean.ContactBean;
import com.jalvora.histor.ui.view.shadowview.ShadowLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Not copied: the caller's list is used as is. A null list fails in getItemCount.
     */
    private List<ContactBean> mContactList;
    private LayoutInflater inflater;

    public ContactListAdapter(Context mContext, List<ContactBean> mContactList) {
        this.mContext = mContext;
        this.mContactList = mContactList;
        // Built once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves adding the view to RecyclerView.
        return new ContactViewHolder(inflater.inflate(R.layout.item_contact_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ContactViewHolder is ever created here. The check keeps any other holder type from
        // being cast.
        if (holder instanceof ContactViewHolder) {
            ((ContactViewHolder) holder).bindData(mContactList.get(position));
            // Each bound row's tag is set to this adapter instance, not to the bean.
            holder.itemView.setTag(this);
        }
    }

    @Override
    public int getItemCount() {
        return mContactList.size();
    }

    /**
     * A non-static inner class, so bindData can use the adapter's mContext to resolve strings.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        /**
         * The first four fields belong to the checked panel and the last four to the unchecked
         * panel.
         */
        @BindView(R.id.tv_contact_name)
        TextView tvContactName;
        @BindView(R.id.tv_contact_cout)
        TextView tvContactCout;
        @BindView(R.id.ll_contact1)
        LinearLayout llContact1;
        @BindView(R.id.ll_choosed_contact)
        ShadowLayout llChoosedContact;

        @BindView(R.id.tv_contact_name2)
        TextView tvContactName2;
        @BindView(R.id.tv_contact_cout2)
        TextView tvContactCout2;
        @BindView(R.id.ll_contact2)
        LinearLayout llContact2;
        @BindView(R.id.ll_contact_choosing)
        ShadowLayout llContactChoosing;

        public ContactViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(final ContactBean data) {
            // Each bind writes text only into the visible panel. For example, a checked bean fills
            // tvContactName/tvContactCout and shows llChoosedContact, while the hidden panel keeps
            // whatever text a recycled row left in it.
            if (data.isChecked()) {
                llChoosedContact.setVisibility(View.VISIBLE);
                llContactChoosing.setVisibility(View.GONE);
                llContact1.setBackgroundResource(R.drawable.bg_choosed_contact);
                // A null count is shown as "0". Otherwise the count's string form is substituted
                // into R.string.history_cout.
                if (data.getCl_backup_count() == null) {
                    tvContactCout.setText(String.format("" + mContext.getString(R.string.history_cout, "0")));
                } else {
                    tvContactCout.setText(String.format("" + mContext.getString(R.string.history_cout, "" + data.getCl_backup_count())));
                }
                tvContactName.setText(data.getCl_name());

            } else {
                // The unchecked case mirrors the checked one, but uses the second set of views and
                // the bg_choosing_contact background.
                llContactChoosing.setVisibility(View.VISIBLE);
                llChoosedContact.setVisibility(View.GONE);
                llContact2.setBackgroundResource(R.drawable.bg_choosing_contact);
                if (data.getCl_backup_count() == null) {
                    tvContactCout2.setText(String.format("" + mContext.getString(R.string.history_cout, "0")));
                } else {
                    tvContactCout2.setText(String.format("" + mContext.getString(R.string.history_cout, "" + data.getCl_backup_count())));
                }
                tvContactName2.setText(data.getCl_name());
            }


            // Listeners are replaced on every bind, so each one captures the bean currently bound
            // to this row. The two listeners act the same way: a click on a bean that is already
            // checked does nothing.
            llChoosedContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!data.isChecked()) {
                        // Because the branch runs only when isChecked() is false, this always sets
                        // the bean to checked.
                        data.setChecked(!data.isChecked());
                        // Subscribers receive the same bean instance that sits in mContactList,
                        // already marked as checked.
                        EventBus.getDefault().post(data);
                    }
                }
            });
            llContactChoosing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!data.isChecked()) {
                        data.setChecked(!data.isChecked());
                        EventBus.getDefault().post(data);
                    }
                }
            });
        }
    }

}
