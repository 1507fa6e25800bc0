/*
 * Shows DVR devices and their channels in a list and serves as the view side of a presenter
 * contract. onCreateView builds the RecyclerView and adapter, registers this fragment as the
 * adapter's item listener, and creates a DVRManageMentPresenter that receives this fragment as its
 * view. Taps on list items are forwarded to the presenter, which calls back into the show, update
 * and goto methods. Those methods change the adapter, open confirmation or rename dialogs, or
 * start the DVR login and channel activities. The presenter is started in onStart, loads data on
 * every onResume and is stopped in onDestroy, so it must already exist from onCreateView by then.
 */
package com.jalvora.histor.ui.fragments.ezipc;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.DVRBean;
import com.jalvora.histor.bean.ezipc.DVRChanelBean;
import com.jalvora.histor.bean.ezipc.DVRInfoListBean;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.activities.ezipc.HSDVRLoginActivity;
import com.jalvora.histor.ui.activities.ezipc.HSDVRNoChannelActivity;
import com.jalvora.histor.ui.activities.ezipc.HSDVRSelectChannelActivity;
import com.jalvora.histor.ui.activities.ezipc.mvp.DVRManageMentPresenter;
import com.jalvora.histor.ui.activities.ezipc.mvp.DVRManagementContract;
import com.jalvora.histor.ui.adapters.ezipc.DVRListAdapter;
import com.jalvora.histor.ui.adapters.ezipc.interfaces.OnDVRItemManipulateListener;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.DialogCanDetectTouchOutside;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSEZCloudUtil;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.socks.library.KLog;

import java.util.List;

public class DVRManagementFragment extends Fragment implements OnDVRItemManipulateListener, DVRManagementContract.View {

    RecyclerView recyclerView;
    /**
     * Owns the list that is displayed; getShowingList and all update and delete callbacks go
     * through it.
     */
    DVRListAdapter adapter;

    /**
     * Holds the host activity from onAttach and is used as the context for dialogs and toasts.
     */
    private Context mContext;
    /**
     * 是否正常显示
     */
    private boolean isShowing = false;
    /**
     * Created in onCreateView, though setPresenter can replace it later with a different instance.
     */
    DVRManagementContract.Presenter presenter;

    // 显示加载状态布局
    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;

    // 错误信息提示
    private RelativeLayout errorLayout;
    private ImageView errorImg;
    private TextView errorMessage;
    private TextView errorReload;

    private final String tag = "zyqipc";


    /**
     * The adapter gets this fragment as its listener before it is attached, so item taps are
     * forwarded from the first layout onward. The presenter is created after the views exist, and
     * the reload click handler only reads it when tapped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dvr_management_fragment_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.dvr_management_recyclerview);
        initView(view);

        adapter = new DVRListAdapter(getActivity());
        adapter.setOnItemManipulateListener(this);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        presenter = new DVRManageMentPresenter();
        presenter.setView(this);

        return view;

    }

    /**
     * Finds the loading and error overlays and hides both at first; loadStart and loadFinish later
     * switch the loading one on and off.
     */
    private void initView(View view) {
        mLoadLayout = (RelativeLayout) view.findViewById(R.id.load_layout);
        mLoadTv = (TextView) view.findViewById(R.id.load_tv);
        mLoadImg = (ImageView) view.findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);

        // 错误信息提示
        errorLayout = (RelativeLayout) view.findViewById(R.id.load_data_tips_layout);
        errorImg = (ImageView) view.findViewById(R.id.img_load_tip);
        errorMessage = (TextView) view.findViewById(R.id.tv_load_tip);
        errorReload = (TextView) view.findViewById(R.id.tv_reload);

        errorReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the reload text tells the presenter through onAddDVRDeviceButtonClicked.
                presenter.onAddDVRDeviceButtonClicked();
            }
        });
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
        KLog.i(tag, this + " onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before loadData, so getShowingState already returns true while the
        // presenter loads.
        isShowing = true;
        presenter.loadData();
        KLog.i(tag, this + " onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this, getShowingState returns false until the next onResume.
        isShowing = false;
        KLog.i(tag, this + " onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        KLog.i(tag, this + " onDestroy");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
        KLog.i(tag, this + " onDestroy");
    }


    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public boolean getShowingState() {
        return isShowing;
    }

    @Override
    public List<DVRBean> getShowingList() {
        return adapter.getShowingList();
    }


    @Override
    public void setPresenter(DVRManagementContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showNoDVR() {

    }

    @Override
    public void showDVRList(List<DVRBean> dvrBeanList) {
        adapter.setDvrBeanList(dvrBeanList);
    }

    @Override
    public void showDVRListLoadFail() {

    }

    @Override
    public void showErrorMessage(String errorMsg) {
        ToastUtil.showShortToast(errorMsg);
    }

    @Override
    public void showNoAvailableChannel() {
        new CustomDialog.Builder(mContext)
                .setMessage(getString(R.string.bind_device_max_error))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void showDeleteChannelConfirmDialog(final DVRBean dvrBean, final DVRChanelBean chanelBean) {
        DialogUtil.AlertDialog(getActivity(), 0, String.format(getActivity().getString(R.string.delete_dvr_channel_confirm)),
                R.string.delete,
                R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KLog.e("解绑IPC设备");
                        presenter.deleteDVRChannel(dvrBean, chanelBean);
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void showDeleteDVRConfirmDialog(final DVRBean dvrBean) {
        DialogUtil.AlertDialog(getActivity(), 0, String.format(getActivity().getString(R.string.delete_dvr_confirm)),
                R.string.delete,
                R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KLog.e("解绑IPC设备");
                        presenter.deleteDVR(dvrBean);
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void showChangeChannelNameDialog(final DVRBean dvrBean, final DVRChanelBean dvrChanelBean) {
        final DialogCanDetectTouchOutside dialog = new DialogCanDetectTouchOutside(getActivity(), R.style.Dialog);
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_create_album,
                null);
        TextView title = (TextView) content.findViewById(R.id.title);
        title.setText(R.string.rename);
        final EditText editText = (EditText) content.findViewById(R.id.edit);
        editText.setText(dvrChanelBean.getChanelName());
        editText.setSelection(editText.getText().length());
        final TextView positiveButton = (TextView) content.findViewById(R.id.positiveButton);
        TextView negativeButton = (TextView) content.findViewById(R.id.negativeButton);

        // 设置点击事件

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so "  cam1  " is checked and saved as "cam1". It is
                // then rejected in order if it is empty, longer than 64 characters, or matched by
                // RegexUtil.isReName. Each rejection shows a toast and returns, leaving the dialog
                // open for another try.
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.name_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (name.length() > 64) {
                    ToastUtil.showShortToast(R.string.tip_rename);
                    return;
                }
                if (RegexUtil.isReName(name)) {
                    Toast.makeText(mContext, mContext.getString(R.string.name_tip) + RegexUtil.rename, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a name that passed every check reaches the presenter, and the dialog closes
                // only on this path.
                presenter.renameDVRChannel(dvrBean, dvrChanelBean, name);
                dialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // After a 200 ms delay the soft keyboard is toggled, so it shows once the dialog is on
        // screen; a toggle hides it if it is already open.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);

        //设置EditText的Touch事件监听
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of the compound drawables is the right-hand one, the only area treated
                // as a clear button.
                Drawable drawable = editText.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A release counts as a tap on the right-hand drawable when x is past width minus
                // right padding minus drawable width. For a width of 300, padding 10 and drawable
                // width 24, that means x > 266. The text and all drawables are then removed, and
                // returning false still lets the EditText handle the touch.
                if (event.getX() > editText.getWidth() - editText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    editText.setText("");
                    editText.setCompoundDrawables(null, null, null, null);
                }
                return false;
            }
        });

        dialog.setContentView(content);
        // The window is sized to its content and centered; touches outside do not close it, so
        // only the two buttons end the dialog.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void showEZVIPLoginRemindDialog() {
        DialogUtil.AlertDialog(getActivity(),0,getActivity().getString(R.string.ipc_show_video_need_login_tip), R.string.login, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both application flags are set before loginEZ is called, so they are already in
                // place when the login flow starts.
                HSApplication.isIPCLogin = true;
                HSApplication.isOpenEzvizApp = true;
                HSEZCloudUtil.loginEZ();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showDVRChannelUpdatedName(DVRBean dvrBean, DVRChanelBean chanelBean, String newName) {
        // The adapter redraws the entry for the whole DVR rather than a single channel row.
        adapter.updateSpecificDVR(dvrBean);
    }

    @Override
    public void updateDVRChannelDetectOption(DVRBean dvrBean, DVRChanelBean chanelBean) {
        adapter.updateSpecificDVR(dvrBean);
    }

    @Override
    public void positionEnterEditMode(int pos) {

    }

    @Override
    public void positionQuitEditMode(int pos) {

    }

    @Override
    public void updataDVRChannelBecauseOfChannelDeleted(DVRBean dvrBean) {
        adapter.updateSpecificDVR(dvrBean);
    }

    @Override
    public void updateDVRListBecauseOfDVRDeleted(DVRBean dvrBean) {
        adapter.deleteSpecificDVR(dvrBean);
    }


    @Override
    public void onDVRChannelItemClicked(DVRBean dvrBean, DVRChanelBean dvrChanelBean) {
        presenter.onDVRChanelClicked(dvrBean, dvrChanelBean);
    }

    @Override
    public void onDVRChannelItemDeleteButtonClicked(DVRBean dvrBean, DVRChanelBean dvrChanelBean) {
        presenter.onDVRChannelDeleteClicked(dvrBean, dvrChanelBean);
    }

    @Override
    public void onDVRChannelItemNameEditTextClicked(DVRBean dvrBean, DVRChanelBean dvrChanelBean) {
        presenter.onDVRChannelEditNameClicked(dvrBean, dvrChanelBean);
    }

    @Override
    public void onDVRChannelItemDetectClicked(DVRBean dvrBean, DVRChanelBean dvrChanelBean) {
        presenter.onDVRChannelDetectClicked(dvrBean, dvrChanelBean);
    }

    @Override
    public void onDVRItemDeleteClicked(DVRBean dvrBean) {
        showDeleteDVRConfirmDialog(dvrBean);
    }

    @Override
    public void onDVRAddChannelClicked(DVRBean dvrBean) {
        presenter.addChanel(dvrBean);
    }

    @Override
    public void gotoSelectChannel(IPCInfoListBean.IPCListBean ipcListBean, DVRInfoListBean dvrInfoListBean) {
        List<DVRInfoListBean.DvrChannelBean> dvr_channel = dvrInfoListBean.getDvr_channel();
        if (dvr_channel == null) {
            gotoNoChannel(ipcListBean);
        } else {
            for (DVRInfoListBean.DvrChannelBean dvrChannelBean:dvr_channel){
                if (dvrChannelBean.getBind() == 0) {
                    Intent intent = new Intent(getActivity(), HSDVRSelectChannelActivity.class);
                    intent.putExtra("device_data", ipcListBean);
                    intent.putExtra("list_bean", dvrInfoListBean);
                    startActivity(intent);
                    // Returning here ensures only one selection activity starts, even when several
                    // channels are unbound.
                    return;
                }
            }
            gotoNoChannel(ipcListBean);
        }
    }

    /**
     * Passes only the device bean, under the same "device_data" key as the other screens.
     */
    private void gotoNoChannel(IPCInfoListBean.IPCListBean ipcListBean) {
        Intent intent = new Intent(getActivity(), HSDVRNoChannelActivity.class); //无通道
        intent.putExtra("device_data", ipcListBean);
        startActivity(intent);
    }

    @Override
    public void gotoLogin(IPCInfoListBean.IPCListBean ipcListBean) {
        Intent dvr2 = new Intent(getActivity(), HSDVRLoginActivity.class);
        dvr2.putExtra("device_data", ipcListBean);
        startActivity(dvr2);
    }

    @Override
    public void loadStart() {
        // 显示加载动画
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    @Override
    public void loadFinish() {
        // Clearing the image stops the GIF from showing before the overlay is hidden and the list
        // is made visible.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

}
