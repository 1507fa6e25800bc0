/*
 * Shows transfer tasks in a tabbed ViewPager, adding a backup tab when the stored identity or the
 * H100 token allow it. It drives a multi-select mode in its fragments over the default EventBus.
 * The activity posts plain string commands such as SHOW_SELECT and HIDE_SELECT, and it reacts to
 * strings and EventMsgBean messages that come back. isSelectable tracks the mode and decides which
 * of the edit, back, select-all and cancel controls are visible. Registration in initData and
 * unregistration in onDestroy bound the subscriptions, and creation also starts an automatic
 * upload through the same handler that reacts to "changesuccess".
 */
package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.EventMsgBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferUploadManager;
import com.jalvora.histor.ui.adapters.HSFragmentAdapter;
import com.jalvora.histor.ui.fragments.HSTaskManagerBackupFragment;
import com.jalvora.histor.ui.fragments.HSTaskManagerOneRVFragment;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSTaskManagerActivity extends Activity implements View.OnClickListener{

    private ViewPager mViewPager;
    private HSFragmentAdapter mAdapter;//自定义的HSFragmentAdapter,用于适配当前ViewPager视图
    private TabLayout mTab;//上面的选项卡TabLayout
    private HSTaskManagerOneRVFragment mTaskManagerOneRVFragment;
    private HSTaskManagerBackupFragment mHSHsTaskManagerBackupFragment;
    private TextView tvAllSelect,tvCancel,tvTitle;
    private ImageView img_arrow_1,img_arrow_2,img_arrow_3,img_arrow_4,imgEdit,imgBack;
    /**
     * True when no multi-select is active, so tapping edit enters select mode; false while
     * selecting, so back and cancel leave it.
     */
    private boolean isSelectable;
    /**
     * Only the select-all button flips this, choosing whether the next tap posts ALL_SELECT or
     * ALL_NOT_SELECT.
     */
    private boolean isSelectAll = false;
    /**
     * Read from preferences with default ""; any value other than "0" hides the backup tab unless
     * an H100 token exists.
     */
    private String identity;//用于判断是否显示"备份"选项卡
    private FrameLayout flTab;
    private LinearLayout llArrow;
    /**
     * Static, and rebuilt in every setupViewPager call; its size tells showTabArrow how many arrow
     * slots to reserve.
     */
    public static ArrayList<Integer> mTabTextList;//选项卡列表字符串ID
    /**
     * These command strings go out on the bus to the fragments, which must compare against the
     * same values.
     */
    public static final String ALL_SELECT = "ALL_SELECT";
    public static final String SHOW_SELECT = "SHOW_SELECT";
    public static final String ALL_NOT_SELECT = "ALL_NOT_SELECT";
    public static final String HIDE_SELECT = "HIDE_SELECT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_manager);
        initView();
        initData();
        // Calling the subscriber directly applies the same running-task and device-change checks
        // as a posted "changesuccess".
        startTransfer("changesuccess");
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 根据剪贴板内容跳转到离线下载
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Every return to this screen checks the clipboard for content that should open offline
        // download.
        HSOfflineDownloadActivity.jumpToBtByClipboard(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        flTab = (FrameLayout) findViewById(R.id.fl_tab);
        tvAllSelect = (TextView) findViewById(R.id.tv_allselect);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        imgEdit = (ImageView) findViewById(R.id.edit);
        imgBack = (ImageView) findViewById(R.id.back);

        mViewPager = (ViewPager) findViewById(R.id.vp_task_manager);
        mTab = (TabLayout) findViewById(R.id.tab_task_manager);
        img_arrow_1 = (ImageView) findViewById(R.id.img_arrow_1);
        img_arrow_2 = (ImageView) findViewById(R.id.img_arrow_2);
        llArrow = (LinearLayout) findViewById(R.id.ll_arrow);
        img_arrow_3 = (ImageView) findViewById(R.id.img_arrow_3);
        img_arrow_4 = (ImageView) findViewById(R.id.img_arrow_4);

        imgBack.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        tvAllSelect.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void initData() {
        //事件订阅者添加订阅者
        EventBus.getDefault().register(this);
        // identity与H100令牌一起决定是否显示"备份"选项卡
        identity = (String) SharedPreferencesUtil.getParam(this, "identity","");
        if (mViewPager != null) {
            setupViewPager();
        }
        // The tabs take their labels from the adapter's page titles, so they follow the order of
        // mTabTextList.
        mTab.setupWithViewPager(mViewPager);
        //对选项卡设置监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages 0 and 2 offer editing while 1 and 3 hide the edit and select controls;
                // with two tabs, page 1 is the backup page. These branches change only visibility
                // and leave isSelectable unchanged.
                switch (position) {
                    case 0:
                        showTabArrow(0);
                        imgEdit.setVisibility(View.VISIBLE);
                        imgBack.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        showTabArrow(1);
                        imgEdit.setVisibility(View.GONE);
                        tvAllSelect.setVisibility(View.GONE);
                        tvCancel.setVisibility(View.GONE);
                        imgBack.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        showTabArrow(2);
                        imgEdit.setVisibility(View.VISIBLE);
                        imgBack.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        showTabArrow(3);
                        imgEdit.setVisibility(View.GONE);
                        tvAllSelect.setVisibility(View.GONE);
                        tvCancel.setVisibility(View.GONE);
                        imgBack.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //打开时显示多选为false
        isSelectable = true;
    }

    /**
     *为ViewPager设置适配器适配页面
     */
    private void setupViewPager() {
        // The transfer tab is always first; the backup tab follows unless identity is not "0" and
        // there is no H100 token. Example: identity "1" with a null token gives one tab and hides
        // flTab, while identity "0" gives two tabs whatever the token.
        List<Fragment> mFragmentList;//Fragment列表
        mFragmentList = new ArrayList<>();
        mTaskManagerOneRVFragment = new HSTaskManagerOneRVFragment();//正在传输
        mHSHsTaskManagerBackupFragment = new HSTaskManagerBackupFragment();//任务备份

        mTabTextList = new ArrayList<>();
        mFragmentList.add(mTaskManagerOneRVFragment);
        mTabTextList.add(R.string.transfer);

        String h100Token = ToolUtils.getH100Token();
        if (!identity.equals("0") && h100Token == null) {
            // 不显示备份选项卡
            flTab.setVisibility(View.GONE);
        } else {
            mTabTextList.add(R.string.back_up);
            mFragmentList.add(mHSHsTaskManagerBackupFragment);
        }

        mAdapter = new HSFragmentAdapter(getFragmentManager(), mFragmentList, mTabTextList);
        mViewPager.setAdapter(mAdapter);
        // "download" asks for page 3 and arrow 4, while "upload" or a missing or empty extra
        // selects the first page; any other value leaves the default page and arrows untouched.
        String showFragent = getIntent().getStringExtra("show_task_fragent");
        if (showFragent == null || showFragent.equals("")) {
            mViewPager.setCurrentItem(0);
            showTabArrow(0);
        } else {
            if (showFragent.equals("download")) {
                mViewPager.setCurrentItem(3);
                showTabArrow(3);
            } else if (showFragent.equals("upload")) {
                mViewPager.setCurrentItem(0);
                showTabArrow(0);
            }
        }

        //对ViewPager的离屏缓存加以控制,缓存3个Fragment
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * 显示当前选项卡下方的箭头
     */
    private void showTabArrow(int position) {
        // First hides every arrow, then marks one slot INVISIBLE per tab so the slots keep their
        // width under the tabs, and finally shows the arrow at position. Example: with two tabs
        // and position 1, arrows 1 and 2 take space, only arrow 2 is drawn, and 3 and 4 are gone.
        img_arrow_1.setVisibility(View.GONE);
        img_arrow_2.setVisibility(View.GONE);
        img_arrow_3.setVisibility(View.GONE);
        img_arrow_4.setVisibility(View.GONE);
        switch (mTabTextList.size()) {
            case 1:
                img_arrow_1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                img_arrow_1.setVisibility(View.INVISIBLE);
                img_arrow_2.setVisibility(View.INVISIBLE);
                break;
            case 3:
                img_arrow_1.setVisibility(View.INVISIBLE);
                img_arrow_2.setVisibility(View.INVISIBLE);
                img_arrow_3.setVisibility(View.INVISIBLE);
                break;
            case 4:
                img_arrow_1.setVisibility(View.INVISIBLE);
                img_arrow_2.setVisibility(View.INVISIBLE);
                img_arrow_3.setVisibility(View.INVISIBLE);
                img_arrow_4.setVisibility(View.INVISIBLE);
                break;
        }

        switch (position) {
            case 0:
                img_arrow_1.setVisibility(View.VISIBLE);
                break;
            case 1:
                img_arrow_2.setVisibility(View.VISIBLE);
                break;
            case 2:
                img_arrow_3.setVisibility(View.VISIBLE);
                break;
            case 3:
                img_arrow_4.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.edit) {
            imgEdit.setImageResource(R.mipmap.sel_def);
            // Entering select mode swaps edit and back for select-all and cancel; the fragments
            // show their checkboxes on SHOW_SELECT.
            if (isSelectable) {
                EventBus.getDefault().post(SHOW_SELECT);
                isSelectable = false;
                tvAllSelect.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                imgEdit.setVisibility(View.GONE);
                imgBack.setVisibility(View.GONE);
            } else {
                hideMutilSelect();
            }
        } else if (v.getId() == R.id.tv_allselect) {
            // Alternates between selecting and clearing everything. Example: the first tap posts
            // ALL_SELECT and relabels the button to clear_all, the next posts ALL_NOT_SELECT and
            // restores select_all.
            if (!isSelectAll) {
                EventBus.getDefault().post(ALL_SELECT);
                tvAllSelect.setText(getString(R.string.clear_all));
                isSelectAll = true;
            } else {
                EventBus.getDefault().post(ALL_NOT_SELECT);
                tvAllSelect.setText(getString(R.string.select_all));
                isSelectAll = false;
            }
        } else if (v.getId() == R.id.tv_cancel) {
            hideMutilSelect();
        }
    }

    @Override
    public void onBackPressed() {
        // While selecting, back leaves select mode instead of closing the screen.
        if (!isSelectable) {
            hideMutilSelect();
        } else {
            super.onBackPressed();
        }
    }

    private void hideMutilSelect() {
        // HIDE_SELECT tells the fragments to leave select mode, and the controls are then reset to
        // edit and back.
        EventBus.getDefault().post(HIDE_SELECT);
        isSelectable = true;
        tvAllSelect.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        imgEdit.setVisibility(View.VISIBLE);
        imgBack.setVisibility(View.VISIBLE);
    }

    /**
     * 处理删除完成及显示编辑视图的消息
     * @param isSelected 消息内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteCancel(String isSelected) {
        if (isSelected.equals("DELETE_COMPLETE")) {
            hideMutilSelect();
        } else if (isSelected.equals("SHOW_EDIT_VIEW")) {
            tvAllSelect.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            imgEdit.setVisibility(View.GONE);
            imgBack.setVisibility(View.GONE);
            isSelectable = false;
        }
    }

    /**
     * 根据消息设置imgEdit的显示样式
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setImgEditState(EventMsgBean bean) {
        if (bean.getMsgKey().equals("img_edit_state")) {
            if (bean.getMsgValue().equals("true")) {
                imgEdit.setImageResource(R.mipmap.sel_def);
            } else {
                imgEdit.setImageResource(R.mipmap.sel_def);
            }
        }

    }

    /**
     * 收到changesuccess消息时自动开始上传
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startTransfer(String msgkey) {
        if (msgkey.equals("changesuccess")) {
            if (!HSApplication.isTaskRunning && !HSApplication.isChangeDevice) {
                HSH100DBTransferUploadManager.autoStartUpload(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity and releases
        // its reference to it.
        EventBus.getDefault().unregister(this);
    }
}
