/*
 * Shows smart-life plugins in a RecyclerView, with an optional header view at the top and an
 * optional footer view at the bottom. setPlugins picks and orders the plugins, and an adapter
 * position maps to a list index by subtracting one when a header exists. Status changes arrive
 * through refreshCurrentPlugin, which copies the new state into the stored bean and sends a
 * payload so only the status part of the row is redrawn. The upgradable flag, computed when the
 * list is set, drives a badge on the footer.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvora.histor.R;
import com.jalvora.histor.h100.smartlife.HSPluginUtil;
import com.jalvora.histor.h100.smartlife.data.HSPluginBean;
import com.jalvora.histor.ui.view.SectorProgressBar;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class HSH100SmartLifeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any non-empty payload list routes a bind to the partial refresh path, so the value itself is
     * never inspected.
     */
    private static final String PAYLOAD = "payloadTag";
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder; anything other
     * than HEADER or FOOTER inflates a plugin row.
     */
    public static final int HEADER = 1;
    public static final int ITEM = 2;
    public static final int FOOTER = 3;
    private Context mContext;
    /**
     * Header and footer are single view instances wrapped by their holders; whether each is
     * non-null changes getItemCount and the position of every plugin row.
     */
    private View mHeaderView;
    private View mFooterView;
    /**
     * Read only when a holder is created, so it must be set before rows are first laid out; later
     * calls do not reach existing rows.
     */
    private View.OnClickListener clickListener;
    /**
     * Plugins in display order, where index 0 is the first row after the header.
     */
    private List<HSPluginBean> mPlugins = new ArrayList<>();
    /**
     * True when any plugin passed to setPlugins, shown or not, had upgradable equal to 1;
     * refreshCurrentPlugin does not recompute it.
     */
    private boolean upgradable = false;

    public HSH100SmartLifeAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    // Takes plugins with ids 1, 3, 2, 4, 5 in that order out of the given list; other ids are not shown.
    public void setPlugins(List<HSPluginBean> plugins) {
        upgradable = false;
        if (mPlugins != null && mPlugins.size() > 0) {
            mPlugins.clear();
        }
        // plugins must not be null, since isEmpty is called on it directly.
        if (plugins.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        // Checks every plugin before any are taken out, so plugins with ids that are not shown
        // still count toward the footer badge.
        for (int i = 0; i < plugins.size(); i++) {
            if (plugins.get(i).getUpgradable() == 1) {
                upgradable = true;
                break;
            }
        }

        // Each pass moves the first plugin with the wanted id from the caller's list into
        // mPlugins, so the argument is changed: for ids [5, 1, 7, 3] mPlugins becomes [1, 3, 5]
        // and the caller keeps [7]. A second plugin with the same id stays behind.
        if (plugins.size() > 0) {
            for (int i = 0; i < plugins.size(); i++) {
                if (plugins.get(i).getId() == 1) {
                    mPlugins.add(plugins.get(i));
                    plugins.remove(i);
                    break;
                }
            }
        }

        if (plugins.size() > 0) {
            for (int i = 0; i < plugins.size(); i++) {
                if (plugins.get(i).getId() == 3) {
                    mPlugins.add(plugins.get(i));
                    plugins.remove(i);
                    break;
                }
            }
        }

        if (plugins.size() > 0) {
            for (int i = 0; i < plugins.size(); i++) {
                if (plugins.get(i).getId() == 2) {
                    mPlugins.add(plugins.get(i));
                    plugins.remove(i);
                    break;
                }
            }
        }

        if (plugins.size() > 0) {
            for (int i = 0; i < plugins.size(); i++) {
                if (plugins.get(i).getId() == 4) {
                    mPlugins.add(plugins.get(i));
                    plugins.remove(i);
                    break;
                }
            }
        }

        if (plugins.size() > 0) {
            for (int i = 0; i < plugins.size(); i++) {
                if (plugins.get(i).getId() == 5) {
                    mPlugins.add(plugins.get(i));
                    plugins.remove(i);
                    break;
                }
            }
        }
        // A full refresh rebinds header, footer and rows, which also updates the footer badge from
        // the new flag.
        notifyDataSetChanged();
    }

    /**
     * Matches by id, copies status, success tip, download counts and upgradable onto the stored
     * bean, and leaves its other fields alone; an id not in the list does nothing.
     */
    public void refreshCurrentPlugin(HSPluginBean bean) {
        if (mPlugins.isEmpty()) {
            return;
        }

        for (int i = 0; i < mPlugins.size(); i++) {
            if (mPlugins.get(i).getId() != bean.getId()) {
                continue;
            }

            mPlugins.get(i).setStatus(bean.getStatus());
            mPlugins.get(i).setShowSuccessTip(bean.isShowSuccessTip());
            mPlugins.get(i).setNowdl(bean.getNowdl());
            mPlugins.get(i).setTotaldl(bean.getTotaldl());
            mPlugins.get(i).setUpgradable(bean.getUpgradable());

            // Turns the list index into an adapter position: with a header, index 2 becomes
            // position 3.
            int positon = i;
            if (mHeaderView != null)
                positon = positon + 1;
            // Passing PAYLOAD makes onBindViewHolder call refreshTargetView instead of bindView,
            // so icon and name are not set again.
            notifyItemChanged(positon, PAYLOAD);
            break;
        }
    }

    /**
     * Returns the adapter's own list; changing it does not notify the RecyclerView.
     */
    public List<HSPluginBean> getmPlugins() {
        return mPlugins;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the same stored view each time this runs, so that view
        // must have been added before its type is requested.
        if (viewType == HEADER) {
            mHeaderView.setOnClickListener(clickListener);
            return new HeaderViewHolder(mHeaderView);
        }

        if (viewType == FOOTER) {
            mFooterView.setOnClickListener(clickListener);
            return new FooterViewHolder(mFooterView);
        }

        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_smart_life, parent, false);
        layout.setOnClickListener(clickListener);
        return new ItemViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindView();
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bindView();
        } else {
            // The list index comes from the holder's layout position, not from the position
            // argument.
            int realPosition = getRealPosition(holder);
            if (payloads.isEmpty()) {
                ((ItemViewHolder) holder).bindView(realPosition);
            } else {
                // Partial update: only the status part of the item is refreshed
                ((ItemViewHolder) holder).refreshTargetView(mPlugins.get(realPosition));
            }
        }
    }

    /**
     * Required by the abstract base class; the payload overload above handles every bind and never
     * calls this one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Example: with a header, layout position 1 gives index 0; without one, the position is the
     * index.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // Example: five plugins plus header and footer give 7 positions; no plugins and only a
        // header give 1.
        int count = (mPlugins != null && mPlugins.size() != 0 ? mPlugins.size() : 0);
        if (null != mHeaderView) {
            count++;
        }
        if (null != mFooterView) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return HEADER;
        }
        // The footer always takes the last position, so with no plugins, a header and a footer,
        // position 0 is HEADER and position 1 is FOOTER.
        if (mFooterView != null && position + 1 == getItemCount()) {
            return FOOTER;
        }
        return ITEM;
    }

    public void addHeaderView(View headerView) {
        // Replaces any earlier header and reports an insert at 0, which shifts every row down by
        // one.
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public void addFooterView(View footerView) {
        // Only the first footer is accepted, and later views are ignored until removeFooterView
        // clears it. The insert is reported after the field is set, so getItemCount already
        // includes the footer.
        if (mFooterView == null) {
            mFooterView = footerView;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeFooterView() {
        if (mFooterView != null) {
            // Cleared before counting, so getItemCount now equals the footer's old position: with
            // 7 positions the removal is reported at 6.
            mFooterView = null;
            notifyItemRemoved(getItemCount());
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Holds one plugin row; the constructor fills its fields by findViewById from the same ids the
     * binding class uses.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_content_view)
        View itemContentView;
        @BindView(R.id.img_plugin)
        ImageView imgPlugin;
        @BindView(R.id.tv_plugin_name)
        TextView tvPluginName;
        @BindView(R.id.tv_description)
        TextView tvDescription;
        @BindView(R.id.tv_uninstall_tag)
        TextView tvUninstallTag;
        @BindView(R.id.sectorProgressBar)
        SectorProgressBar progressBar;
        @BindView(R.id.img_tip)
        ImageView imgTip;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemContentView = itemView.findViewById(R.id.item_content_view);
            imgPlugin = (ImageView) itemView.findViewById(R.id.img_plugin);
            tvPluginName = (TextView) itemView.findViewById(R.id.tv_plugin_name);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvUninstallTag = (TextView) itemView.findViewById(R.id.tv_uninstall_tag);
            progressBar = (SectorProgressBar) itemView.findViewById(R.id.sectorProgressBar);
            imgTip = (ImageView) itemView.findViewById(R.id.img_tip);
        }

        /**
         * position is an index into mPlugins, not an adapter position; icon and name come from
         * lookups by plugin id and are set only here, the rest in refreshTargetView.
         */
        public void bindView(int position) {
            HSPluginBean hsPluginBean = mPlugins.get(position);

            imgPlugin.setImageResource(HSPluginUtil.getPluginIconId(hsPluginBean.getId()));
            tvPluginName.setText(HSPluginUtil.getPluginName(mContext.getApplicationContext(), hsPluginBean.getId()));
            refreshTargetView(hsPluginBean);
        }

        private void refreshTargetView(HSPluginBean hsPluginBean) {
            // Description text and grey colour are reset on every call because rows are reused;
            // the status cases below may overwrite them.
            tvDescription.setText(HSPluginUtil.getPluginBriefDes(mContext.getApplicationContext(), hsPluginBean.getId()));
            tvDescription.setTextColor(ContextCompat.getColor(mContext, R.color.C919bb0));

            // The uninstall tag shows for status 14, or for status 0 with belongDoneList BELONG_AVAILABLE.
            if ((hsPluginBean.getBelongDoneList() == HSPluginBean.BELONG_AVAILABLE && hsPluginBean.getStatus() == 0) ||
                    hsPluginBean.getStatus() == 14) {
                tvUninstallTag.setVisibility(View.VISIBLE);
            } else {
                tvUninstallTag.setVisibility(View.GONE);
            }

            // Statuses 0, 4 and 14 leave the row clickable, while 1, 3, 5 and 6 block clicks; any
            // other status changes neither clickability nor the progress bar or tip, leaving what
            // the previous bind set.
            switch (hsPluginBean.getStatus()) {
                case 0:
                    itemContentView.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    imgTip.setVisibility(View.GONE);
                    break;
                case 1:
                    itemContentView.setClickable(false);
                    progressBar.setVisibility(View.VISIBLE);
                    imgTip.setVisibility(View.GONE);
                    // Percent is nowdl over totaldl as a float, times 100, rounded: 512 of 2048
                    // gives 25. If totaldl is 0, a positive nowdl gives Infinity, which rounds to
                    // Integer.MAX_VALUE, and 0 of 0 gives NaN, which rounds to 0.
                    int i = Math.round(hsPluginBean.getNowdl() / (float) hsPluginBean.getTotaldl() * 100);
                    progressBar.setProgress(i);
                    tvDescription.setText(mContext.getString(R.string.plugin_downloading) + i + "%");
                    tvDescription.setTextColor(ContextCompat.getColor(mContext, R.color.bule_51a3ff));
                    break;
                case 3:
                    itemContentView.setClickable(false);
                    progressBar.setVisibility(View.GONE);
                    imgTip.setVisibility(View.GONE);
                    tvDescription.setText(mContext.getString(R.string.plugin_installing));
                    tvDescription.setTextColor(ContextCompat.getColor(mContext, R.color.bule_51a3ff));
                    break;
                case 4:
                    itemContentView.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    // The success text and tip icon show only while isShowSuccessTip is true;
                    // otherwise the brief description set above stays, in grey.
                    if (hsPluginBean.isShowSuccessTip()) {
                        imgTip.setVisibility(View.VISIBLE);
                        tvDescription.setText(mContext.getString(R.string.installed_success));
                        tvDescription.setTextColor(ContextCompat.getColor(mContext, R.color.bule_51a3ff));
                    } else {
                        imgTip.setVisibility(View.GONE);
                        tvDescription.setTextColor(ContextCompat.getColor(mContext, R.color.C919bb0));
                    }
                    break;
                case 5:
                    itemContentView.setClickable(false);
                    progressBar.setVisibility(View.VISIBLE);
                    imgTip.setVisibility(View.GONE);
                    // Same float division and rounding as the downloading case, with the same
                    // results for a zero total.
                    int j = Math.round(hsPluginBean.getNowdl() / (float) hsPluginBean.getTotaldl() * 100);
                    progressBar.setProgress(j);
                    tvDescription.setText(mContext.getString(R.string.plugin_updating) + j + "%");
                    tvDescription.setTextColor(ContextCompat.getColor(mContext, R.color.bule_51a3ff));
                    break;
                case 6:
                    itemContentView.setClickable(false);
                    progressBar.setVisibility(View.GONE);
                    imgTip.setVisibility(View.GONE);
                    tvDescription.setText(mContext.getString(R.string.plugin_wating));
                    tvDescription.setTextColor(ContextCompat.getColor(mContext, R.color.bule_51a3ff));
                    break;
                case 14:
                    itemContentView.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    imgTip.setVisibility(View.GONE);
                    break;

            }
        }
    }

    /**
     * Header row, whose bindView only sets the title text.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.img_right_jump)
        ImageView imgRightJump;

        private Badge badge;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            imgRightJump = (ImageView) itemView.findViewById(R.id.img_right_jump);
        }

        public void bindView() {
            tvTitle.setText(mContext.getString(R.string.smart_life));
        }
    }

    /**
     * Footer row whose tvMove view carries a badge built once per holder in the constructor.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_more)
        TextView tvMove;

        private Badge badge;
        public FooterViewHolder(View itemView) {
            super(itemView);
            tvMove = (TextView) itemView.findViewById(R.id.tv_more);
            badge = new QBadgeView(mContext)
                    .bindTarget(tvMove)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setBadgePadding(7, true)
                    .setBadgeTextColor(R.color.Cfe5753)
                    .setGravityOffset(0, 0, true)
                    .setShowShadow(false);
        }

        public void bindView() {
            // QBadgeView shows a dot without a number for a negative count and hides the badge for
            // 0, so the dot appears only while upgradable is true.
            if (upgradable) {
                badge.setBadgeNumber(-1);
            } else {
                badge.setBadgeNumber(0);
            }
        }
    }
}
