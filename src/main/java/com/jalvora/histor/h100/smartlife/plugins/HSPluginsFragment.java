/*
 * Shows the plugin list in a RecyclerView and forwards the user's install, update and remove
 * choices to a presenter, as the view side of HSPluginsContract. setPresenter must run before
 * onResume, because onResume calls start(). Plugin lists arrive in showPlugins, are filtered by
 * region and by supported id, and go to the adapter; after the first list following each resume,
 * one refresh is requested. Single plugin changes come back through showPluginsState. Removal
 * first shows a confirmation dialog whose checkbox sets mClearData, the flag passed with every
 * setPluginState call.
 */
package com.jalvora.histor.h100.smartlife.plugins;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Preconditions;
import com.jalvora.histor.R;
import com.jalvora.histor.h100.smartlife.data.HSPluginBean;
import com.jalvora.histor.presenter.HSPluginsContract;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSDividerItemDecoration;
import com.jalvora.histor.ui.view.HSUninstallDialog;
import com.jalvora.histor.utils.RegionUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.UmAppUtil;
import com.jalvora.histor.utils.UpdateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HSPluginsFragment extends Fragment implements HSPluginsContract.View {

    @BindView(R.id.rv_plugins_list)
    RecyclerView rvPluginsList;

    private HSPluginItemAdapter mPluginItemAdapter;
    private HSPluginsContract.Presenter mPresenter;

    /**
     * Holds the list last passed to showPlugins; it is the same object that the filtering there
     * edits in place.
     */
    private List<HSPluginBean> mPlugins=new ArrayList<>();
    /**
     * Sent with every setPluginState call. It is reset to false each time the uninstall dialog
     * opens, so install and update send whatever value it holds at that moment.
     */
    boolean mClearData = false;

    /**
     * True once a refresh has been requested since the last onResume.
     */
    private boolean mDataRefresh;

    public HSPluginsFragment() {
    }

    public static HSPluginsFragment newInstance() {
        return new HSPluginsFragment();
    }


    @Override
    public void setPresenter(HSPluginsContract.Presenter presenter) {
        // Rejects null at once, so a missing presenter fails here instead of at the first resume
        // or click.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plugins, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        rvPluginsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPluginsList.addItemDecoration(new HSDividerItemDecoration(getActivity(), 0));
        mPluginItemAdapter = new HSPluginItemAdapter(getActivity());
        rvPluginsList.setAdapter(mPluginItemAdapter);
        // toAction picks the path: install and update go straight to the presenter after a
        // UmAppUtil event call, remove first asks for confirmation, and any other value is
        // ignored.
        mPluginItemAdapter.addIWidgetOnClickListener(new IWidgetOnClick() {
            @Override
            public void onRightWidgetClick(HSPluginBean pluginBean, String toAction) {
                // toAction must not be null, since equals is called on it.
                if (toAction.equals("install")) {
                    UmAppUtil.onEventPlugAdd(UmAppUtil.getPlugValById(pluginBean.getId()));
                    mPresenter.setPluginState(getActivity().getApplicationContext(), pluginBean, toAction, mClearData);
                } else if (toAction.equals("update")) {
                    UmAppUtil.onEventPlugUpdate(UmAppUtil.getPlugValById(pluginBean.getId()));
                    mPresenter.setPluginState(getActivity().getApplicationContext(), pluginBean, toAction, mClearData);
                } else if (toAction.equals("remove")) {
                    showPluginUninstallView(pluginBean, toAction);
                }
            }

            @Override
            public void onLeftWidgetClick(HSPluginBean pluginBean) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
        // Reset after start(), so the next list delivered to showPlugins asks for one refresh.
        mDataRefresh=false;
    }

    /**
     * 显示插件
     */
    @Override
    public void showPlugins(List<HSPluginBean> plugins) {
        // The caller's list is edited in place below, so mPlugins reflects the removals too.
        mPlugins=plugins;
        //海外不显示移动云盘
        if(!RegionUtil.isChineseMainLand()){

            // Outside mainland China, only the first entry with id 1 and the first with id 5 are
            // dropped. The break is needed because removing during a for-each and then continuing
            // would throw ConcurrentModificationException.
            for (HSPluginBean pluginBean : plugins) {
                if(1==pluginBean.getId()){
                    plugins.remove(pluginBean);
                    break;
                }
            }

            for (HSPluginBean pluginBean : plugins) {
                if(5==pluginBean.getId()){
                    plugins.remove(pluginBean);
                    break;
                }
            }
        }

        //硬件插件支持动态加载
        Iterator<HSPluginBean> iterator = plugins.iterator();
        // The iterator's own remove allows dropping entries mid-loop; only ids 1 to 5 stay.
        // Example: ids [1, 2, 6, 5] outside mainland China become [2, 6] after the loops above and
        // [2] here.
        while (iterator.hasNext()) {
            int id=iterator.next().getId();
            boolean isSupportPlugin=id==1||id==2
                    ||id==3||id==4
                    ||id==5;
            if (!isSupportPlugin){
                iterator.remove();
            }
        }

        mPluginItemAdapter.setPlugins(plugins);

        // Only the first delivery after onResume calls refreshPlugins. Setting the flag afterwards
        // keeps later deliveries from requesting another refresh.
        if(!mDataRefresh) {
            mPresenter.refreshPlugins();
            mDataRefresh = true;
        }
    }


    @Override
    public void showPluginsState(HSPluginBean pluginBean) {
        // Updates the one plugin through the adapter instead of resetting the whole list.
        mPluginItemAdapter.refreshCurrentPlugin(pluginBean);
    }

    @Override
    public void showLoadingPluginsError() {
    }

    @Override
    public void showNoPlugins() {
    }


    /**
     * 需要固件升级
     */
    @Override
    public void showDeviceUpdateView() {
        // Two choices: dismiss, or start the device update and then dismiss.
        CustomDialog dialog = new CustomDialog.Builder(getActivity())
                .setTitle(StringDeviceUitl.getStringByDevice(R.string.update_plugin_need_update_device, -1))
                .setNegativeButton(getString(R.string.later_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.background_update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateUtil.startH100Update(getActivity().getApplicationContext(), null);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 显示插件卸载view
     */
    @Override
    public void showPluginUninstallView(HSPluginBean pluginBean, String toAction) {
        String confirmText = null;
        String checkBoxText = null;
        // Reset so the checkbox state from an earlier dialog does not carry into this removal.
        mClearData=false;
        // Each id logs its own removal event and picks the confirm text. Only ids 1 and 2 set
        // checkbox text; the others leave it null. An id outside 1 to 5 logs nothing and leaves
        // the title null.
        switch (pluginBean.getId()) {
            case 1:
                UmAppUtil.onEventPlugRemove("iqiyi");
                confirmText = getString(R.string.uninstall_iqiyi_confirm);
                checkBoxText = StringDeviceUitl.getStringByDevice(R.string.delete_file_also, -1);
                break;
            case 5:
                UmAppUtil.onEventPlugRemove("cloudmoving");
                confirmText = getString(R.string.uninstall_cloud_move_confirm);
                break;
            case 4:
                UmAppUtil.onEventPlugRemove("baby_album");
                confirmText = getString(R.string.uninstall_baby_album_confirm);
                break;
            case 3:
                UmAppUtil.onEventPlugRemove("offline_download");
                confirmText = getString(R.string.uninstall_bt_download_confirm);
                break;
            case 2:
                UmAppUtil.onEventPlugRemove("ipc");
                confirmText = getString(R.string.uninstall_ipc_confirm);
                checkBoxText = getString(R.string.delete_ipc_file_also);
                break;
        }

        HSUninstallDialog dialog = new HSUninstallDialog.Builder(getActivity())
                .setTitle(confirmText)
                .setMessage(null)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.uninstall), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads mClearData when the user confirms, so the final checkbox state is
                        // the one sent.
                        mPresenter.setPluginState(getActivity().getApplicationContext(), pluginBean, toAction, mClearData);
                        dialog.dismiss();
                    }
                })
                .setCheckBox(checkBoxText, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mClearData = isChecked;
                    }
                })
                .setKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning false leaves key events such as Back to the dialog's default
                        // handling.
                        return false;
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter this view is gone once the fragment is destroyed.
        mPresenter.detachView();
    }

}
