/*
 * Hosts a management screen for bound IPC and DVR devices, with the IPC list on pager page 0 and
 * the DVR page on page 1. On create and on every resume, initFragments reads a bound-device code
 * from DataManager: 0 shows the empty layout, 1 only IPC, 2 only DVR, and 3 both. It records the
 * result in isIPCShowing and isDVRShowing, which removeFragment later updates when a fragment
 * reports its page gone. A popup menu offers adding a device (after a capacity query answered
 * through handler), settings, and EZ account actions, whose label and state follow the
 * HSEZCloudUtil callbacks registered in initData. Edit mode is toggled through ipcEditTv and the
 * adapter's getTFragment() fragment, and the back key leaves edit mode before leaving the screen.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.retrofit2.DataManager;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.ezipc.interfaces.RemoveFragmentInterface;
import com.jalvora.histor.ui.adapters.ezipc.GenericFragmentPagerAdapter;
import com.jalvora.histor.ui.adapters.ezipc.IPCDVRPagerFragmentManagementAdapter;
import com.jalvora.histor.ui.fragments.ezipc.DVRManagementFragment;
import com.jalvora.histor.ui.fragments.ezipc.HSIPCListFragment;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.CustomDisableViewPager;
import com.jalvora.histor.utils.HSEZCloudUtil;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.socks.library.KLog;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class IPCDVRManagementActivity extends FragmentActivity implements RemoveFragmentInterface {
    private static final String tag = "zyqipc";
    private TextView back;
    private ImageView more;
    private TextView finish;
    private TextView cancel;
    private View moreOperateView;
    private PopupWindow moreOperatePop;
    /**
     * True while the screen considers the IPC list in edit mode; onBack reads it to decide between
     * only quitting edit mode and leaving the screen.
     */
    private boolean isEdit = false;
    private RelativeLayout rlEditHeader;
    private RelativeLayout rlTitleHeader;
    /**
     * Only the add and delete helpers assign this field; the pages the pager shows are built by
     * genericFragmentPagerAdapter from the fragment classes.
     */
    HSIPCListFragment hsipcListFragment;
    TextView ipcEditTv;

    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;

    private RelativeLayout errorLayout;
    private ImageView errorImg;
    private TextView errorMessage;
    private TextView errorReload;

    private LinearLayout contentContainer;
    private TextView fakeIpcTitleTv;

    //ezviz
    private HSEZCloudUtil hsezCloudUtil;
    /**
     * Set by the onBound and unBind callbacks; together with HSEZCloudUtil.isLoginEZ() it picks
     * which of three actions the account popup entry runs.
     */
    private boolean isEZBindDevice = false;
    /**
     * Guards against starting a second device-state query while one is pending; initData sets it
     * and both EZ callbacks clear it.
     */
    private boolean isQuery = false;
    private TextView tvAccount;

    DVRManagementFragment dvrManagementFragment;

    /**
     * Title ids kept in IPC-then-DVR order by the add and delete helpers; add IPC inserts at index
     * 0 so IPC stays ahead of DVR.
     */
    private ArrayList<Integer> titles = new ArrayList<>();


    /**
     * A Handler created without a Looper binds to the thread constructing the activity, so
     * handleMessage runs there and may touch views directly.
     */
    private Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Drops replies that arrive after the screen has closed, so no dialog is built on a
            // dead window; isDestroyed needs API 17, hence the TargetApi annotation.
            if (isFinishing() || isDestroyed())
                return;

            // result of HSIPCUtil.getIPCCap
            if (msg.what == HSIPCUtil.GETIPCCAP) {

                // The spinner shown by addDevice is hidden before the result is checked, so it
                // goes away on success and failure alike.
                loadFinish();
                // As read here, arg1 of 0 marks success and obj carries the remaining bind count;
                // for example 2 opens the add screen, while 0 shows the limit dialog.
                if (msg.arg1 == 0) {
                    final int residueIPCNum = (int) msg.obj;
                    KLog.e("cym7  剩余可绑定个数：" + residueIPCNum);
                    if (residueIPCNum > 0) {
                        gotoAddDeviceActivity();
                    } else {
                        new CustomDialog.Builder(IPCDVRManagementActivity.this).setMessage(getString(R.string.bind_device_max_error))
                                .setPositiveButton(getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .create().show();
                    }
                } else
                    ToastUtil.showShortToast(R.string.operation_fail);
            }
        }
    };

    /**
     * Must run after setContentView, because every lookup here is by id in that layout; onCreate
     * calls it after the pager is set up.
     */
    private void initView() {
        rlEditHeader = (RelativeLayout) findViewById(R.id.edit_header);
        rlTitleHeader = (RelativeLayout) findViewById(R.id.title_header);


        back = (TextView) findViewById(R.id.back);
        more = (ImageView) findViewById(R.id.more);
        finish = (TextView) findViewById(R.id.finish);
        cancel = (TextView) findViewById(R.id.cancel);

        // The popup content is inflated once without a parent and reused for every showing; its
        // size comes from WRAP_CONTENT below, not from the layout root.
        moreOperateView = getLayoutInflater().inflate(
                R.layout.ipc_dvr_management_pop_layout, null);
        moreOperatePop = new PopupWindow(moreOperateView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        moreOperateView.findViewById(R.id.ll_add).setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onClick(View view) {
                addDevice();
                moreOperatePop.dismiss();
            }
        });

        moreOperateView.findViewById(R.id.ll_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(IPCDVRManagementActivity.this, HSIPCSettingActivity.class));
                moreOperatePop.dismiss();
            }
        });

        moreOperateView.findViewById(R.id.ll_unbind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged in and bound opens the unbind dialog; logged in but not bound starts a
                // query whose answer arrives through the IEZBindDevice callbacks, which hide the
                // spinner; not logged in sets the app flag and starts login.
                if (HSEZCloudUtil.isLoginEZ() && isEZBindDevice) {
                    //解绑
                    HSEZCloudUtil.showUnbindDeviceFromEZDialog(IPCDVRManagementActivity.this);
                } else if (HSEZCloudUtil.isLoginEZ()) {
                    //已登录 但是未绑定
                    loadStart(getString(R.string.do_confrim_account));
                    HSEZCloudUtil.queryDeviceInEZ();

                } else {
                    //未登录
                    HSApplication.isIPCLogin = true;
                    HSEZCloudUtil.loginEZ();
                }
                moreOperatePop.dismiss();
            }
        });


        // Outside touch plus focus lets a tap elsewhere close the popup; a non-null background is
        // what makes outside dismissal work on older platform versions.
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setFocusable(true);
        moreOperatePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The account entry starts as a login prompt; initData and the bind callbacks swap it to
        // the unbind text when a bound device is found.
        tvAccount = (TextView) moreOperateView.findViewById(R.id.unbind);
        tvAccount.setText(getString(R.string.login_ez));


        back.setOnClickListener(onClickListener);
        more.setOnClickListener(onClickListener);
        finish.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadTv = (TextView) findViewById(R.id.load_tv);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);


        errorLayout = (RelativeLayout) findViewById(R.id.load_data_tips_layout);
        errorImg = (ImageView) findViewById(R.id.img_load_tip);
        // Clearing the image source first leaves only the per-device background picture visible in
        // the empty-state icon.
        if (HSApplication.CURRENT_DEVICE == R.string.device_h100) {
            errorImg.setImageResource(0);
            errorImg.setBackgroundResource(R.mipmap.m_de_h100_ipc);
        } else {
            errorImg.setImageResource(0);
            errorImg.setBackgroundResource(R.mipmap.m_de_h90_ipc);
        }
        errorMessage = (TextView) findViewById(R.id.tv_load_tip);
        errorReload = (TextView) findViewById(R.id.tv_reload);
        errorReload.setText(getString(R.string.add_ipc_dvr_device));
        // Unlike the popup's add entry, this button opens the add screen directly, without the
        // capacity query in addDevice.
        errorReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoAddDeviceActivity();
            }
        });
        // The empty-state layout stays hidden until showNeitherIPCNorDVR or the initFragments
        // error handler makes it visible.
        errorMessage.setText("");
        errorLayout.setVisibility(View.GONE);

        contentContainer = (LinearLayout) findViewById(R.id.content_container);
        fakeIpcTitleTv = (TextView) findViewById(R.id.fake_ipc);
    }


    /**
     * Posted to the UI thread so callbacks on other threads can call it; this variant keeps
     * whatever text the spinner last showed.
     */
    public void loadStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadLayout.setVisibility(View.VISIBLE);
                Glide.with(IPCDVRManagementActivity.this)
                        .load(R.mipmap.loading)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(mLoadImg);
            }
        });
    }

    /**
     * Same as loadStart() but sets the spinner text and hides the error layout, so the two never
     * show together.
     */
    public void loadStart(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadTv.setText(text);
                errorLayout.setVisibility(View.GONE);
                mLoadLayout.setVisibility(View.VISIBLE);
                Glide.with(IPCDVRManagementActivity.this)
                        .load(R.mipmap.loading)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(mLoadImg);
            }
        });
    }

    /**
     * Clearing the image drops the animated drawable before the layout is hidden; calls from any
     * thread are safe because the work is posted.
     */
    public void loadFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadImg.setImageResource(0);
                mLoadLayout.setVisibility(View.GONE);
            }
        });
    }

    TabLayout tabLayout;
    CustomDisableViewPager viewPager;
    RelativeLayout tabContainer;
    private IPCDVRPagerFragmentManagementAdapter fragmentAdapter;

    /**
     * Pages are created from the two fragment classes; the code treats getTFragment() as the page
     * that supports edit mode and checks it for null before each use.
     */
    private GenericFragmentPagerAdapter<HSIPCListFragment, DVRManagementFragment> genericFragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.i("zyqfra", this);
        setContentView(R.layout.ipc_dvr_management_activity_layout);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (CustomDisableViewPager) findViewById(R.id.fragment_viewpager);
        tabContainer = (RelativeLayout) findViewById(R.id.tab_container);
        ipcEditTv = (TextView) findViewById(R.id.ipc_edit_text);
        ipcEditTv.setOnClickListener(onClickListener);
        fragmentAdapter = new IPCDVRPagerFragmentManagementAdapter(getFragmentManager());
        // This local list, not the titles field, is what the pager adapter receives; its order,
        // IPC then DVR, makes IPC page 0 and DVR page 1, which showOnlyIPC and showOnlyDVR rely
        // on.
        List<Integer> titles = new ArrayList<>();
        titles.add(R.string.ipc);
        titles.add(R.string.dvr);
        genericFragmentPagerAdapter = new GenericFragmentPagerAdapter<>(this.getFragmentManager(), HSIPCListFragment.class, DVRManagementFragment.class, titles);
        viewPager.setAdapter(genericFragmentPagerAdapter);
        // Tabs are generated from the adapter's pages, so tab order matches the title list above.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                KLog.i(tag, "page " + i + " selected");
                if (i == 0) {
                    ipcEditTv.setVisibility(View.VISIBLE);
                } else {
                    ipcEditTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // initView must follow setContentView; since onResume also calls initFragments, the first
        // launch runs the bound-device query twice.
        initView();
        initFragments();
    }

    /**
     * Counts resumes; the post-increment test below is false on the first resume (0 > 0) and true
     * from the second, so the label sync runs only when returning to the screen.
     */
    int resumeTime = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume makes a new EZ helper and registers the callbacks again, so account state is
        // re-queried whenever the screen comes back.
        initData();
        initFragments();
        if (resumeTime++ > 0)
            if (genericFragmentPagerAdapter.getTFragment() != null) {
                // Re-aligns isEdit and the button label with the fragment's own edit state, which
                // may have changed while another screen was in front.
                if (genericFragmentPagerAdapter.getTFragment().getEditMode()) {
                    isEdit = true;
                    ipcEditTv.setText(getString(R.string.finish));
                } else {
                    isEdit = false;
                    ipcEditTv.setText(getString(R.string.edit));
                }
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getFragmentManager();
    }


    /**
     * Inserts the IPC title at index 0 and creates the fragment only once; while the field is
     * non-null, further calls do nothing.
     */
    private void addIPCFragmentIfNecessary() {
        if (hsipcListFragment == null) {
            KLog.e(tag, "需要添加IPC");

            titles.add(0, R.string.ipc);
            hsipcListFragment = new HSIPCListFragment();
        }
    }

    private void addDVRFragmentIfNecessary() {
        if (dvrManagementFragment == null) {
            KLog.e(tag, "需要添加DVRFragment");
            titles.add(R.string.dvr);
            dvrManagementFragment = new DVRManagementFragment();
        }
    }

    /**
     * The loop finds the position first because remove(int) removes by index; the Integer element
     * unboxes against the int id, so the match is by value.
     */
    private void deleteIPCFragmentIfNecessary() {
        if (hsipcListFragment != null) {
            for (int i = 0; i < titles.size(); i++)
                if (titles.get(i) == R.string.ipc) {
                    titles.remove(i);
                    break;
                }
            // The removal uses the fragment's own manager, and the field is cleared after commit
            // so a repeated call does nothing.
            FragmentTransaction transaction = hsipcListFragment.getFragmentManager().beginTransaction();
            transaction.remove(hsipcListFragment);
            transaction.commit();
            hsipcListFragment = null;
            KLog.i(tag, "删除了IPC管理Fragment");
        }
    }

    /**
     * Mirrors deleteIPCFragmentIfNecessary for the DVR title and fragment, removing only the first
     * matching title.
     */
    private void deleteDVRFragmentIfNecessary() {
        if (dvrManagementFragment != null) {
            for (int i = 0; i < titles.size(); i++)
                if (titles.get(i) == R.string.dvr) {
                    titles.remove(i);
                    break;
                }
            FragmentTransaction transaction = dvrManagementFragment.getFragmentManager().beginTransaction();
            transaction.remove(dvrManagementFragment);
            transaction.commit();
            dvrManagementFragment = null;
            KLog.i(tag, "删除了DVR管理Fragment");
        }
    }

    /**
     * Used for code 1: the real tab strip is hidden and fakeIpcTitleTv stands in as the header,
     * with the pager locked on page 0.
     */
    private void showOnlyIPC() {
        contentContainer.setVisibility(View.VISIBLE);
        tabContainer.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        fakeIpcTitleTv.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(0);
        viewPager.setPagingEnabled(false);
    }

    /**
     * Used for code 2: the whole tab container is hidden and the pager is locked on page 1, the
     * DVR page.
     */
    private void showOnlyDVR() {
        contentContainer.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        tabContainer.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        KLog.i(tag, "仅添加了DVR设备");
        viewPager.setCurrentItem(1);
        viewPager.setPagingEnabled(false);
    }

    /**
     * Used for code 3: tabs are shown, swiping is re-enabled, and the current page is left as it
     * was.
     */
    private void showBothIPCAndDVR() {
        errorLayout.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        tabContainer.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        fakeIpcTitleTv.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setPagingEnabled(true);
    }

    /**
     * Hides all device content and shows the empty layout, whose button leads to the add screen.
     */
    private void showNeitherIPCNorDVR() {
        contentContainer.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeFragment(int fragment) {
        if (fragment == 0) {
            isIPCShowing = false;
            if (isDVRShowing)
                showOnlyDVR();
            else
                showNeitherIPCNorDVR();
        } else if (fragment == 1) {
            isDVRShowing = false;
            tabLayout.setVisibility(View.GONE);
            if (isIPCShowing)
                showOnlyIPC();
            else
                showNeitherIPCNorDVR();
        }

    }

    @Override
    public void onFragmentEditModeChanged(boolean isEdit) {
        if (isEdit)
            ipcEditTv.setText(getString(R.string.finish));
        else
            ipcEditTv.setText(getString(R.string.edit));
    }

    /**
     * Which pages are currently presented; set by initFragments and cleared by removeFragment,
     * which uses them to pick the remaining layout.
     */
    boolean isIPCShowing = false;
    boolean isDVRShowing = false;

    /**
     * Codes outside 0 to 3 change nothing; the spinner started here is hidden only in the error
     * and completion handlers, not when a code arrives.
     */
    private void initFragments() {
        loadStart();
        DataManager.getInstance().getBindedDeviceType().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (integer == 0) {
                    KLog.e(tag, "未添加任何类型的设备");
                    isIPCShowing = false;
                    isDVRShowing = false;
                    showNeitherIPCNorDVR();

                } else if (integer == 1) {
                    KLog.i(tag, "仅添加了IPC设备");
                    isIPCShowing = true;
                    isDVRShowing = false;
                    showOnlyIPC();
                } else if (integer == 2) {
                    isDVRShowing = true;
                    isIPCShowing = false;
                    showOnlyDVR();

                } else if (integer == 3) {
                    isIPCShowing = true;
                    isDVRShowing = true;
                    KLog.i(tag, "同时添加了IPC与DVR设备");
                    showBothIPCAndDVR();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadFinish();
                // On failure the empty layout is shown, while content visibility is left as the
                // previous result set it.
                errorLayout.setVisibility(View.VISIBLE);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                loadFinish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Each callback posts its label change to the UI thread, clears isQuery so a later resume
        // can query again, and hides the spinner started by the query.
        hsezCloudUtil = new HSEZCloudUtil(this);
        hsezCloudUtil.setIezBindDevice(new HSEZCloudUtil.IEZBindDevice() {

            @Override
            public void onBound() {
                isQuery = false;
                isEZBindDevice = true;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvAccount.setText(getString(R.string.unbind_account));
                    }
                });
                loadFinish();
                // After a bind is confirmed, the app flag decides whether the EZ app is opened at
                // once.
                if (HSApplication.isOpenEzvizApp) {
                    //跳转至萤石云
                    HSEZCloudUtil.openEzvizApp(IPCDVRManagementActivity.this);
                }
            }

            @Override
            public void unBind() {
                isQuery = false;
                isEZBindDevice = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvAccount.setText(getString(R.string.login_ez));
                    }
                });
                loadFinish();
            }
        });

        if (HSEZCloudUtil.isLoginEZ()) {
            // While a query is pending, resuming again starts no second query; without a login the
            // popup entry simply reads as a login prompt.
            if (!isQuery) {
                isQuery = true;
                loadStart(getString(R.string.do_confrim_account));
                HSEZCloudUtil.queryDeviceStateInEZ();
            }
        } else {
            tvAccount.setText(getString(R.string.login_ez));
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The finish and cancel header buttons both leave edit mode the same way.
            switch (v.getId()) {
                case R.id.back:
                    onBack();
                    break;
                case R.id.more:
                    showPopupWindow();
                    break;
                case R.id.finish:
                    cancel();
                    break;
                case R.id.cancel:
                    cancel();
                    break;
                case R.id.ipc_edit_text:
                    // Toggles the edit page's mode and keeps isEdit and the label in step with it;
                    // nothing happens if that page does not exist.
                    if (genericFragmentPagerAdapter.getTFragment() != null) {
                        if (genericFragmentPagerAdapter.getTFragment().getEditMode()) {
                            isEdit = false;
                            genericFragmentPagerAdapter.getTFragment().quitEditMode();
                            ipcEditTv.setText(getString(R.string.edit));
                        } else {
                            isEdit = true;
                            genericFragmentPagerAdapter.getTFragment().enterEditMode();
                            ipcEditTv.setText("");
                            ipcEditTv.setText(getString(R.string.finish));
                        }
                    }
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed through onBack, so edit mode is left first instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * In edit mode, back only leaves edit mode. Otherwise CLEAR_TOP with SINGLE_TOP brings an
     * existing main activity forward and clears the screens above it, and this screen then
     * finishes.
     */
    private void onBack() {
        if (isEdit) {
            cancel();
        } else {
            cancel();
            startActivity(new Intent(IPCDVRManagementActivity.this, HSMainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            );
            finish();
        }
    }

    /**
     * Resets the header to the title bar and asks the edit page to quit edit mode only if it is in
     * it; the edit button label is not changed here.
     */
    private void cancel() {
        isEdit = false;
        setEdit(isEdit);
        if (genericFragmentPagerAdapter.getTFragment() != null)
            if (genericFragmentPagerAdapter.getTFragment().getEditMode())
                genericFragmentPagerAdapter.getTFragment().quitEditMode();
    }

    /**
     * Swaps the title header and the edit header so exactly one of them is visible.
     */
    public void setEdit(boolean isEdit) {
        if (isEdit) {
            rlTitleHeader.setVisibility(View.GONE);
            rlEditHeader.setVisibility(View.VISIBLE);
        } else {
            rlTitleHeader.setVisibility(View.VISIBLE);
            rlEditHeader.setVisibility(View.GONE);
        }
    }

    private void showPopupWindow() {
        // The popup opens anchored just below the more icon.
        moreOperatePop.showAsDropDown(more);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addDevice() {
        loadStart();
        // The reply arrives in handler as message GETIPCCAP, which hides the spinner.
        HSIPCUtil.getIPCCap(this, handler);
    }

    /**
     * Reached from handler when bind capacity remains, and directly from the empty-state button.
     */
    private void gotoAddDeviceActivity() {
        Intent intent = new Intent(this, HSIPCAddActivity.class);
        startActivity(intent);
    }

}
