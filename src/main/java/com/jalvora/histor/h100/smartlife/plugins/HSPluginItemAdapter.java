/*
 * Binds a list of plugins to rows and picks each row's description and single action from the
 * plugin's status. setPlugins replaces the whole list and redraws, while refreshCurrentPlugin
 * patches one plugin's progress fields in place and redraws only its row. Clicks go to the
 * registered IWidgetOnClick: the action button sends the plugin with the chosen action, and the
 * rest of the row sends the plugin alone.
 */
package com.jalvora.histor.h100.smartlife.plugins;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.h100.smartlife.HSPluginUtil;
import com.jalvora.histor.h100.smartlife.data.HSPluginBean;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin list: icon, name, state and one action button (install, update or remove).
 */
public class HSPluginItemAdapter extends RecyclerView.Adapter<HSPluginItemAdapter.PluginViewHolder> {
    private Context mContext;
    private List<HSPluginBean> mPlugins = new ArrayList<>();
    private IWidgetOnClick mWidgetOnClick;

    public HSPluginItemAdapter(Context context) {
        mContext = context;
    }

    public void addIWidgetOnClickListener(IWidgetOnClick widgetOnClick) {
        mWidgetOnClick = widgetOnClick;
    }

    public void setPlugins(List<HSPluginBean> plugins) {
        // The given list is held as it is, not copied, and null becomes an empty list, so
        // getItemCount and binding never see null.
        mPlugins = plugins == null ? new ArrayList<HSPluginBean>() : plugins;
        notifyDataSetChanged();
    }

    /** Copies the new state onto the held plugin with the same id and redraws its row. */
    public void refreshCurrentPlugin(HSPluginBean bean) {
        // Linear search by id: only the first match is updated, and an id not in the list changes
        // nothing.
        for (int i = 0; i < mPlugins.size(); i++) {
            HSPluginBean plugin = mPlugins.get(i);
            if (plugin.getId() == bean.getId()) {
                // Only these progress fields are copied, and the held plugin's other data stays as
                // it was.
                plugin.setStatus(bean.getStatus());
                plugin.setNowdl(bean.getNowdl());
                plugin.setTotaldl(bean.getTotaldl());
                plugin.setUpgradable(bean.getUpgradable());
                plugin.setShowSuccessTip(bean.isShowSuccessTip());
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public PluginViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PluginViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hs_plugin_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PluginViewHolder holder, int position) {
        final HSPluginBean plugin = mPlugins.get(position);
        holder.imgPlugin.setImageResource(HSPluginUtil.getPluginIconId(plugin.getId()));
        holder.tvPluginName.setText(HSPluginUtil.getPluginName(mContext, plugin.getId()));
        String description = HSPluginUtil.getPluginBriefDes(mContext, plugin.getId());
        // Guarded against a zero total: 250 of 1000 gives 25, and a total of 0 gives 0.
        int percent = plugin.getTotaldl() > 0 ? Math.round(plugin.getNowdl() * 100f / plugin.getTotaldl()) : 0;
        String action = null;
        // Progress states replace the brief description and leave action null, which hides the
        // button. REMOVING keeps the brief description and also hides the button.
        switch (plugin.getStatus()) {
            case HSPluginsRepository.DOWNLOADING:
                description = mContext.getString(R.string.plugin_downloading) + percent + "%";
                break;
            case HSPluginsRepository.INSTALLING:
                description = mContext.getString(R.string.plugin_installing);
                break;
            case HSPluginsRepository.UPDATING:
            case HSPluginsRepository.UPDATING_DOWNLOADING:
            case HSPluginsRepository.UPDATING_INSTALLING:
                description = mContext.getString(R.string.plugin_updating) + percent + "%";
                break;
            case HSPluginsRepository.WAITING:
                description = mContext.getString(R.string.plugin_wating);
                break;
            case HSPluginsRepository.INSTALLED:
                // An installed plugin offers update when upgradable is 1, and remove otherwise.
                action = plugin.getUpgradable() == 1 ? "update" : "remove";
                break;
            case HSPluginsRepository.REMOVING:
                break;
            default:
                // Any other status offers remove if the plugin belongs to the installed list, and
                // install otherwise.
                action = plugin.getBelongDoneList() == HSPluginBean.BELONG_INSTALLED ? "remove" : "install";
                break;
        }
        holder.tvDescription.setText(description);
        final String toAction = action;
        holder.tvAction.setVisibility(action == null ? View.GONE : View.VISIBLE);
        if (action != null) {
            // Action strings map to labels, and anything other than install or update gets the
            // uninstall label.
            holder.tvAction.setText("install".equals(action) ? R.string.install
                    : "update".equals(action) ? R.string.update : R.string.uninstall);
        }
        // Listeners are set on every bind, so they capture this row's current plugin and action;
        // toAction is null only when the button is hidden.
        holder.tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWidgetOnClick != null) {
                    mWidgetOnClick.onRightWidgetClick(plugin, toAction);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWidgetOnClick != null) {
                    mWidgetOnClick.onLeftWidgetClick(plugin);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPlugins.size();
    }

    static class PluginViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPlugin;
        TextView tvPluginName;
        TextView tvDescription;
        TextView tvAction;

        PluginViewHolder(View itemView) {
            super(itemView);
            imgPlugin = (ImageView) itemView.findViewById(R.id.img_plugin);
            tvPluginName = (TextView) itemView.findViewById(R.id.tv_plugin_name);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvAction = (TextView) itemView.findViewById(R.id.tv_action);
        }
    }
}
