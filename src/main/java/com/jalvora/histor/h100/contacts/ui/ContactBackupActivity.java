/*
 * Runs the contact backup screen: it shows the backup state of this phone, lets the user start or
 * watch a sync, and opens a bottom sheet listing earlier sync records that can be restored or
 * cleared. onCreate binds the views, registers for EventBus events, reads the token and gateway,
 * and builds the views. initData then either starts a sync or asks ContactsManager for the contact
 * list, depending on the stored current id and the intent extras. Results come back two ways:
 * through the ContactsManager callbacks (recordRecived, contactNameRecived, recentlyDataRecived)
 * and through EventBus progress and string events. Both paths update cuContactState and the
 * loading layouts and share currentMainId, currentContactId, currentState, sysState, fromRestore
 * and recordList.
 */
package com.jalvora.histor.h100.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvora.histor.R;
import com.jalvora.histor.h100.contacts.adapter.RestoreContactAdapter;
import com.jalvora.histor.h100.contacts.bean.ContactBean;
import com.jalvora.histor.h100.contacts.bean.ContactRecentlyBean;
import com.jalvora.histor.h100.contacts.bean.EventProgressBean;
import com.jalvora.histor.h100.contacts.bean.SyncRecord;
import com.jalvora.histor.h100.contacts.manager.ContactOperateUtils;
import com.jalvora.histor.h100.contacts.manager.ContactsManager;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.DialogCanDetectTouchOutside;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//联系人备份主页
public class ContactBackupActivity extends BaseActivity implements ContactsManager.contactDataRecieveInf {
    /**
     * Background layout handed to HistoryBottomView together with llShowHistory in initView, so it
     * must be bound before initView runs.
     */
    @BindView(R.id.big_text_size)
    RelativeLayout rlBgView;
    @BindView(R.id.history_down)
    Button btnShowHistory;
    @BindView(R.id.rl_phone_count)
    RelativeLayout flPhoneCount;
    /**
     * Fields ending in 1 belong to the main page and are driven by loadDataStart, loadDataFinish
     * and loadCoatactNoData; the fields without the suffix belong to the history sheet.
     */
    @BindView(R.id.fl_error_layout)
    RelativeLayout errorLayout1;
    @BindView(R.id.fl_load_layout)
    RelativeLayout mLoadLayout1;
    @BindView(R.id.rl_center)
    RelativeLayout rlCenter;
    @BindView(R.id.iv_s_up)
    ImageView ivSup;
    @BindView(R.id.ll_show_restore)
    LinearLayout llShowHistory;
    @BindView(R.id.tv_error)
    TextView tvNodata1;
    @BindView(R.id.iv_load_img)
    ImageView mLoadImg1;
    @BindView(R.id.tv_loading)
    TextView mLoadTv1;
    @BindView(R.id.base_act_right)
    ImageView baseActRightImg;

    private ViewGroup decorView;
    protected ViewGroup contentContainer;
    private RelativeLayout errorLayout;           // 无历史记录态
    private RelativeLayout mLoadLayout;         // 正在加载态
    private TextView mLoadTv;           // 加载文字
    private TextView tvNodata;
    private ImageView mLoadImg;         // 加载图片
    /**
     * Backing list of mRestoreAdapter; the code only clears and refills it in place, never
     * reassigns it, and calls notifyDataSetChanged after each change.
     */
    private List<SyncRecord> recordList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RestoreContactAdapter mRestoreAdapter;
    private LinearLayout llContactHistory;
    private TextView btnHistory, btnSelectPhone;
    private ImageView ivHistory;
    private LinearLayout llShow;
    private FrameLayout fl = null;
    private ImageView ivLoading;    //操作中
    private Context mContext;
    private DialogCanDetectTouchOutside waitDialog;
    /**
     * Both are read once in onCreate, the gateway as the HTTP type.
     */
    private String mSaveGateway, mH100AccessToken;
    private ContactsManager contactsManager;
    /**
     * currentMainId is the id stored under contact_current_id for this phone's own backup;
     * currentContactId is the id whose history is browsed, deleted or restored, and the selection
     * dialog can change it.
     */
    private String currentContactId, currentMainId;
    private List<ContactBean> contactList = new ArrayList<>();
    /**
     * Rebuilt from each contactNameRecived result; while it is empty, the select-phone button does
     * nothing.
     */
    private String[] contactNameList = new String[0];
    /**
     * An empty currentMainName after the name scan in contactNameRecived means no entry matched
     * currentMainId, and that id is then dropped.
     */
    private String currentContactName = "", currentMainName = "";
    private PopupWindow moreOperatePop;
    private HistoryBottomView bottomView;
    private int transY = 0;
    /**
     * Set true by loadStart and restoreStart, and false by loadFinish, restoreFinish and
     * loadNoData.
     */
    private Boolean load = false;
    private TextView tvLocalCount, tvH100Count;
    private LinearLayout llTitle;
    private ContactOperateUtils contactOperateUtils;
    private int localContactCout = 0;
    /**
     * Text handed to setBackupState; it is reloaded from preferences in initData and
     * loadClickSysData.
     */
    private String lastUploadTime = "";
    /**
     * Comes from the sys_state intent extra; it is set to "" after the first successful scan on
     * the first-backup path.
     */
    private String sysState = "";
    /**
     * Last state passed to contactState or set in contactNameRecived, replayed by onResume so the
     * state view is redrawn on return to the screen.
     */
    private String currentState = "";
    /**
     * Set false at the end of onCreate, before the platform calls onResume, so onResume replays
     * currentState from the first resume on; for example "" matches no case in contactState and
     * only records the state.
     */
    private boolean isInit = true;
    private ConatactsBackupStateView cuContactState;
    private ImageView imageView;
    private TextView openAutoBackup;

    /**
     * While true, EventProgressBean events are read as the result of a restore rather than of a
     * backup scan.
     */
    private boolean fromRestore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_backup);
        // Binding must come before initView, which passes the bound llShowHistory and rlBgView to
        // HistoryBottomView.
        ButterKnife.bind(this);
        // Registered before initData, which may start a sync whose events this activity handles;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initBaseActivity();
        setCenterTitle(getString(R.string.contact_sync));
        mContext = this;
        mH100AccessToken = ToolUtils.getH100Token();
        mSaveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        initView();
        initData();
        isInit = false;
    }

    /**
     * Most sheet views come from the container built by HistoryBottomView, so they are looked up
     * there rather than in the activity layout.
     */
    private void initView() {
        bottomView = new HistoryBottomView(mContext, llShowHistory, rlBgView);
        contentContainer = bottomView.getcontentContainer();
        mRecyclerView = (RecyclerView) contentContainer.findViewById(R.id.rv_restore);
        llContactHistory = (LinearLayout) contentContainer.findViewById(R.id.ll_restore);
        llShow = (LinearLayout) contentContainer.findViewById(R.id.ll_show_history);
        btnHistory = (TextView) contentContainer.findViewById(R.id.btn_history);
        btnSelectPhone = (TextView) contentContainer.findViewById(R.id.btn_select_phone);
        ivHistory = (ImageView) contentContainer.findViewById(R.id.img_restore_down);
        mLoadLayout = (RelativeLayout) contentContainer.findViewById(R.id.load_layout);
        mLoadTv = (TextView) contentContainer.findViewById(R.id.load_tv);
        mLoadImg = (ImageView) contentContainer.findViewById(R.id.load_img);
        errorLayout = (RelativeLayout) contentContainer.findViewById(R.id.load_no_contact_data);
        tvNodata = (TextView) contentContainer.findViewById(R.id.tv_load_tip);

        fl = (FrameLayout) contentContainer.findViewById(R.id.fl);
        ivLoading = (ImageView) contentContainer.findViewById(R.id.iv_load_img);

        // Kept hidden until the show animation ends; the listener set in initData switches it on
        // and off.
        llContactHistory.setVisibility(View.INVISIBLE);
        // Returning true consumes every touch, so while restoreStart shows this overlay, taps
        // never reach the views underneath.
        fl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        cuContactState = (ConatactsBackupStateView) findViewById(R.id.cu_contact_state);
        rlShowHistroy = (LinearLayout) findViewById(R.id.rl_show_restore);
        llTitle = (LinearLayout) findView(R.id.llTitle);
        tvLocalCount = (TextView) findView(R.id.tv_local_count);
        tvH100Count = (TextView) findView(R.id.tv_h100_count);
        btnHistory.setOnClickListener(onClickListener);
        btnSelectPhone.setOnClickListener(onClickListener);
        ivHistory.setOnClickListener(onClickListener);
        ivHistory.setOnClickListener(onClickListener);
        rlShowHistroy.setOnClickListener(onClickListener);
        btnShowHistory.setOnClickListener(onClickListener);
        ivSup.setOnClickListener(onClickListener);
        // Gives the state view the phone count row and the top-right image, which contactState
        // also shows and hides.
        cuContactState.setPhoneView(flPhoneCount, baseActRightImg);
    }

    private LinearLayout rlShowHistroy;

    private void initData() {
        // The same stored id starts both ids; the branches below may replace them with the
        // intent's current_id.
        currentMainId = (String) SharedPreferencesUtil.getH100ContactParam(mContext, "contact_current_id", "");
        lastUploadTime = (String) SharedPreferencesUtil.getH100ContactParam(mContext, "contact_recently_backup_time", "");
        currentContactId = currentMainId;
        contactOperateUtils = new ContactOperateUtils();
        contactsManager = new ContactsManager();
        contactsManager.setContactDataRecieve(this);
        cuContactState.setContactsManager(contactsManager);
        Intent intent = getIntent();
        sysState = intent.getStringExtra("sys_state");
        String id = intent.getStringExtra("current_id");
        // When the extra is missing the sync runs in MODE_MERGE; false selects MODE_COVER.
        boolean syncMode = intent.getBooleanExtra("syncMode", true);
        // Example: stored id "a1", sys_state "contacts_progress_local_data", current_id "b2" and
        // syncMode false show the scanning state, switch both ids to "b2" and start a MODE_COVER
        // sync; any other mix with a stored id only requests the contact list.
        if (currentMainId != null && !"".equals(currentMainId)) {
            if (sysState != null && sysState.equals("contacts_progress_local_data")) {
                if (id != null && !"".equals(id)) {
                    contactState("contacts_progress_local_data");
                    currentMainId = id;
                    currentContactId = id;
                    if (syncMode) {
                        ContactsManager.startContacSync(ContactBackupActivity.this, ContactsManager.MODE_MERGE, id);
                    } else {
                        ContactsManager.startContacSync(ContactBackupActivity.this, ContactsManager.MODE_COVER, id);
                    }

                } else {
                    contactsManager.getContactsList();
                }
            } else {
                contactsManager.getContactsList();
            }
        } else {
            // With no stored id, a non-empty state and id from the intent are adopted and that
            // state is shown without starting a sync; otherwise the contact list is requested.
            if (sysState != null && !"".equals(sysState)) {
                if (id != null && !"".equals(id)) {
                    currentMainId = id;
                    currentContactId = id;
                    contactState(sysState);
                } else {
                    contactsManager.getContactsList();
                }
            } else {
                contactsManager.getContactsList();
            }
        }
        // The adapter is null on the first call, so it is created once and attached with a linear
        // layout; a later call only reattaches and refreshes it.
        if (mRestoreAdapter == null) {
            mRestoreAdapter = new RestoreContactAdapter(mContext, R.layout.item_restore_contact, recordList);
            mRestoreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens the restore dialog for the browsed id and the tapped record, and
                    // retitles the screen for restoring.
                    contactOperateUtils.showRestoreContackDialog(mContext, currentContactId, recordList.get(position));
                    setCenterTitle(getString(R.string.h100_restore_contact));
                }
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mRestoreAdapter);
        } else {
            mRecyclerView.setAdapter(mRestoreAdapter);
            mRestoreAdapter.notifyDataSetChanged();
        }
        // The history content appears only once the slide-in animation has ended and is hidden
        // again on dismiss.
        bottomView.setOnAnimatorListener(new HistoryBottomView.OnAnimatorListener() {
            @Override
            public void onDismiss(Object t) {
                llContactHistory.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onShowAnimatorEnd() {
                //显示底部视图
                llContactHistory.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Records the state, then maps it to a state-view mode; only contacts_click_sys shows the
     * top-right image and phone count (through loadClickSysData), and a string that matches no
     * case changes nothing else.
     */
    public void contactState(String state) {
        currentState = state;
        switch (state) {
            case "contacts_h100_nodata":
                cuContactState.setNoH100DataState(state);
                baseActRightImg.setVisibility(View.GONE);
                flPhoneCount.setVisibility(View.GONE);
                break;
            case "contacts_nodata_local":
                // Passes the phone name and the number of contacts on the phone, as a string, to
                // the no-data view.
                cuContactState.setLocalNoDataState("contacts_nodata_local", ToolUtils.getRegexPhoneName(), "" + ContactsManager.getMobileContactsNum(mContext));
                baseActRightImg.setVisibility(View.GONE);
                flPhoneCount.setVisibility(View.GONE);
                break;
            case "contacts_progress_local_data":
                cuContactState.setScanLocalState(state, 0);
                baseActRightImg.setVisibility(View.GONE);
                flPhoneCount.setVisibility(View.GONE);
                // The scanning view sits in the centre area, which loadDataFinish makes visible
                // again.
                loadDataFinish();
                break;
            case "contacts_progress_sys_h100_data":
                cuContactState.setUploadingState(state, 0);
                baseActRightImg.setVisibility(View.GONE);
                flPhoneCount.setVisibility(View.GONE);
                break;
            case "contacts_click_sys":
                // Runs first so lastUploadTime is reloaded from preferences before setBackupState
                // shows it.
                loadClickSysData();
                cuContactState.setBackupState(state, lastUploadTime);
                break;
        }
    }

    /**
     * Rereads the stored id and last backup time, since a finished sync may have changed them. It
     * then shows the local contact count and the more button, and asks for the latest sync info
     * for currentMainId; the "" + prefix turns a null id into "null".
     */
    private void loadClickSysData() {
        currentMainId = (String) SharedPreferencesUtil.getH100ContactParam(mContext, "contact_current_id", "");
        lastUploadTime = (String) SharedPreferencesUtil.getH100ContactParam(mContext, "contact_recently_backup_time", "");
        localContactCout = ContactsManager.getMobileContactsNum(mContext);
        tvLocalCount.setText("" + localContactCout);
        setRightBtn(R.mipmap.more, 0);
        baseActRightImg.setVisibility(View.VISIBLE);
        flPhoneCount.setVisibility(View.VISIBLE);
        ContactsManager.getNewSynchronizationInfo("" + currentMainId, null);
    }

    //更新视图
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventProgressBean bean) {
        // While a restore runs, only scan_fail and scan_success are handled; both close the wait
        // dialog and clear the flag, and any other scan state is ignored until one of them
        // arrives.
        if (fromRestore) {
            //菊花结束
            if (bean.getScanState().equals("scan_fail")) {
                // Needs waitDialog and imageView to have been set by showRestoreContackDialog.
                showRestoreDFinish();
                ToastUtil.showShortToast(getString(R.string.contact_restore_fail));
                fromRestore = false;
            } else if (bean.getScanState().equals("scan_success")) {
                showRestoreDFinish();
                ToastUtil.showShortToast(getString(R.string.contact_restore_success));
                //更新数据
                localContactCout = ContactsManager.getMobileContactsNum(mContext);
                tvLocalCount.setText("" + localContactCout);
                ContactsManager.getNewSynchronizationInfo("" + currentMainId, null);
                fromRestore = false;
            }
        } else {
            //扫描本地数据
            switch (bean.getScanState()) {
                case "scan_local":
                    // Hides the left top-bar button while scanning; scan_success and scan_fail
                    // show it again.
                    setLeftVisible(View.GONE);
                    cuContactState.setScanLocalState("contacts_progress_local_data", bean.getProgress());
                    break;
                case "scan_success":
                    KLog.e("demo_dev", "scan_success");
                    setLeftVisible(View.VISIBLE);
                    ToastUtil.showShortToast(getString(R.string.contact_sys_success));
                    // A first backup started from the intent or a manual backup (buttonChecked)
                    // moves to the full backed-up state. That path resets the browsed id to the
                    // main id, clears both triggers and fetches the contact list again. Any other
                    // successful scan only refreshes the counts and the state view.
                    if ((sysState != null && sysState.equals("contacts_progress_local_data")) || cuContactState.buttonChecked) {
                        //首次备份/手动备份
                        contactState("contacts_click_sys");
                        currentContactId = currentMainId;
                        cuContactState.buttonChecked = false;
                        contactsManager.getContactsList();
                        sysState = "";
                    } else {
                        //已备份
                        rlShowHistroy.setVisibility(View.VISIBLE);
                        localContactCout = ContactsManager.getMobileContactsNum(mContext);
                        tvLocalCount.setText("" + localContactCout);
                        ContactsManager.getNewSynchronizationInfo("" + currentMainId, null);

                        baseActRightImg.setVisibility(View.VISIBLE);
                        // The time passed here is the current time in milliseconds as a string,
                        // whereas the other callers pass lastUploadTime from preferences.
                        cuContactState.setBackupState("contacts_click_sys", "" + System.currentTimeMillis());
                    }
                    break;
                case "scan_fail":
                    setLeftVisible(View.VISIBLE);
                    cuContactState.setScanFailState("contacts_progress_sys_fail");
                    break;
                case "scan_uploading":
                    cuContactState.setUploadingState("contacts_progress_sys_h100_data", bean.getProgress());
                    break;
            }
        }

    }

    //更新视图
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String state) {
        switch (state) {
            case "restore_history_begin":
                fromRestore = true;
                // Sets fromRestore first, so the following progress events are treated as the
                // restore result.
                showRestoreContackDialog();
                break;
            case "delete_contact_history_success":
                // The list is cleared and refreshed locally; the count is fetched again so the
                // remote total follows the deletion.
                recordList.clear();
                mRestoreAdapter.notifyDataSetChanged();
                //请求h100备份联系人计数
                ContactsManager.getNewSynchronizationInfo("" + currentMainId, null);
                ToastUtil.showShortToast(getString(R.string.history_clear_success));
                loadNoData();
                break;
            case "delete_contact_history_fail":
                ToastUtil.showShortToast(getString(R.string.history_clear_fail));
                break;
            case "get_contact_no_contact_list":
                // With no remote contact list, any stored id is forgotten, and the local record
                // file and saved contact preferences are removed before the no-data state is
                // shown.
                if (currentMainId != null && !"".equals(currentMainId)) {
                    currentMainId = "";
                    clearContactData();
                }
                cuContactState.setNoH100DataState("contacts_h100_nodata");
                loadDataFinish();
                break;
            case "get_contact_no_history":
                loadNoData();
                break;
            case "get_contact_contact_list_fail":
                loadDataFinish();
                cuContactState.setScanFailState("contacts_progress_sys_fail");
                break;
        }
    }

    /**
     * Shows the record list of the history sheet; btnHistory gets the colour used when records are
     * shown, while loadNoData sets a different one for the empty case.
     */
    private void loadFinish() {
        load = false;
        // Resource 0 clears the loading animation that Glide drew into the image.
        mLoadImg.setImageResource(0);
        btnHistory.setTextColor(getResources().getColor(R.color.ff51a3ff));
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of loadDataStart for the main page: it hides loading and error and shows the
     * centre area.
     */
    private void loadDataFinish() {
        mLoadImg1.setImageResource(0);
        mLoadLayout1.setVisibility(View.GONE);
        errorLayout1.setVisibility(View.GONE);
        rlCenter.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the sheet's loading layout and plays the loading animation with Glide, caching the
     * source on disk.
     */
    private void loadStart() {
        load = true;
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    /**
     * Shows a wait dialog during a restore. It copies its layout attributes from the window of
     * ContactOperateUtils.dialog, so that static dialog must be non-null when this runs.
     */
    private void showRestoreContackDialog() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_wait_cycle, null);
        waitDialog = new DialogCanDetectTouchOutside(mContext, R.style.Dialog);
        waitDialog.setContentView(v);
        imageView = (ImageView) v.findViewById(R.id.iv_load_img);
        Glide.with(this).load(R.mipmap.loading).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        WindowManager.LayoutParams lp = ContactOperateUtils.dialog.getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        waitDialog.onWindowAttributesChanged(lp);
        waitDialog.setCanceledOnTouchOutside(false);//点击外边不消失
        // With cancel also off, the back key cannot close it; onKeyDown and onTopBarClickLeft also
        // block while waitDialog is non-null.
        waitDialog.setCancelable(false);
        waitDialog.show();
    }

    private void showRestoreDFinish() {
        imageView.setImageResource(0);
        waitDialog.dismiss();
        // Nulling the field lifts the back-key and top-left blocks that test waitDialog.
        waitDialog = null;
    }

    /**
     * Shows the touch-eating overlay fl with a loading animation in it.
     */
    private void restoreStart() {
        load = true;
        fl.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
    }

    /**
     * Hides the overlay and clears the animated image.
     */
    private void restoreFinish() {
        load = false;
        fl.setVisibility(View.GONE);
        ivLoading.setVisibility(View.GONE);
        ivLoading.setImageResource(0);
    }

    /**
     * Main-page loading state: it hides the centre area and plays the loading animation in
     * mLoadImg1.
     */
    private void loadDataStart() {
        errorLayout1.setVisibility(View.GONE);
        mLoadLayout1.setVisibility(View.VISIBLE);
        rlCenter.setVisibility(View.GONE);
        Glide.with(this).load(R.mipmap.loading).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg1);
    }

    /**
     * Empty state of the history sheet: it hides the list, stops loading and shows the no recent
     * sync record text.
     */
    private void loadNoData() {
        load = false;
        btnHistory.setTextColor(getResources().getColor(R.color.Cffc2c3c7));
        mRecyclerView.setVisibility(View.GONE);
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        tvNodata.setText(mContext.getString(R.string.no_recent_sync_record));
    }

    /**
     * Main-page empty state, showing the no-data text in place of the centre area.
     */
    private void loadCoatactNoData() {
        mLoadImg1.setImageResource(0);
        errorLayout1.setVisibility(View.VISIBLE);
        mLoadLayout1.setVisibility(View.GONE);
        rlCenter.setVisibility(View.GONE);
        tvNodata1.setText(mContext.getString(R.string.no_data));
    }

    @Override
    public void recordRecived(final List<SyncRecord> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recordList.clear();
                // An empty result still reaches the notify and loadFinish below, so the old rows
                // are cleared and an empty list is shown.
                if (list.size() > 0) {
                    recordList.addAll(list);
                    mRestoreAdapter.notifyDataSetChanged();
                }
                mRestoreAdapter.notifyDataSetChanged();
                loadFinish();
            }
        });
    }

    @Override
    public void contactNameRecived(final List<ContactBean> contactsList) {
        contactNameList = new String[contactsList.size()];
        // contactList is appended to, not cleared, and the selection listener searches it.
        contactList.addAll(contactsList);
        if (contactsList.size() > 0) {
            for (int i = 0; i < contactsList.size(); i++) {
                contactNameList[i] = contactsList.get(i).getCl_name();
                // Example: with currentMainId "7", the entry whose cl_id is "7" and whose name is
                // "Tom" sets both currentMainName and currentContactName to "Tom".
                if ((currentMainId) != null && currentMainId.equals(contactsList.get(i).getCl_id())) {
                    currentMainName = contactsList.get(i).getCl_name();
                    currentContactName = contactsList.get(i).getCl_name();
                }
            }
            // Only a non-empty list can drop a stale id; if the list is empty, currentMainId is
            // kept as it was.
            if ("".equals(currentMainName)) {
                currentMainId = "";
                clearContactData();
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadDataFinish();
                cuContactState.setContactList(contactsList);
                // With no valid id, the phone-only no-data state is shown; otherwise the backed-up
                // state and the select-phone button with the main contact's name appear.
                if (currentMainId == null || "".equals(currentMainId)) {
                    currentState = "contacts_nodata_local";
                    cuContactState.setLocalNoDataState("contacts_nodata_local", ToolUtils.getRegexPhoneName(), "" + ContactsManager.getMobileContactsNum(mContext));
                } else {
                    loadClickSysData();
                    cuContactState.setBackupState("contacts_click_sys", lastUploadTime);
                    btnSelectPhone.setVisibility(View.VISIBLE);
                    btnSelectPhone.setText(String.format(getString(R.string.contact_from_who), currentMainName));
                }
            }
        });
    }

    /**
     * Deletes the local record file, then clears all saved contact preferences; an exception while
     * deleting is printed and the preferences are still cleared.
     */
    private void clearContactData() {
        try {
            File file = new File(ContactsManager.getContactRecPath());
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferencesUtil.clearAllH100ContactData(mContext);
    }

    @Override
    public void recentlyDataRecived(final ContactRecentlyBean mInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 0 shows the backup count and code -2049 shows 0; any other code leaves the
                // previous text.
                if (mInfo.getCode() == 0) {
                    tvH100Count.setText("" + mInfo.getClBackupCount());
                } else if (mInfo.getCode() == -2049) {
                    tvH100Count.setText("0");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInit) {
            // Redraws the last state on every resume after onCreate, for example after returning
            // from the auto-sync screen.
            contactState(currentState);
        }
        MobclickAgent.onResume(this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //显示更多弹窗
    private void showPopwindow() {
        View customView = getLayoutInflater().inflate(R.layout.layout_popup_open_contact, null);
        moreOperatePop = new PopupWindow(customView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        openAutoBackup = (TextView) customView.findViewById(R.id.tv_right_operate);
        openAutoBackup.setText(getString(R.string.auto_sync));
        openAutoBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ContactBackupActivity.this, HSContactsAutoSyncActivity.class));
                moreOperatePop.dismiss();
            }
        });
        // Outside-touchable and focusable, with a non-null background, let a tap outside or the
        // back key close the popup.
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setFocusable(true);
        moreOperatePop.setBackgroundDrawable(new ColorDrawable(0));
        moreOperatePop.showAsDropDown(baseActRightImg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: it is swallowed while the wait dialog is up, it closes the
        // history sheet if shown, it is swallowed while ContactsManager.isSysIng is set, and
        // otherwise it falls through to the default behaviour.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (waitDialog != null) {
                    return true;
                }
                if (bottomView != null && bottomView.isShowing()) {
                    setCenterTitle(getString(R.string.contact_sync));
                    bottomView.dismiss();
                    return true;
                }
                if (ContactsManager.isSysIng) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTopBarClickLeft() {
        if (waitDialog != null) {
            return;
        } else if (bottomView.isShowing()) {
            setCenterTitle(getString(R.string.contact_sync));
            bottomView.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTopBarClickRight() {
        showPopwindow();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    /**
     * One listener serves every button on the page and in the sheet, dispatching on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_select_phone:
                    //弹出登记列表
                    if (contactNameList.length <= 0) {
                        return;
                    }
                    // The dialog's row listener receives the tapped row and switches the browsed
                    // contact to the one whose name that row contains.
                    contactOperateUtils.showChooseContackDialog1(ContactBackupActivity.this, contactNameList, currentContactName, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (ContactBean contact : contactList) {
                                // Matching is by containment: a row reading "Tom (3)" matches an
                                // entry named "Tom". Every match requests its records and the last
                                // match wins for the id and name.
                                if (contact.getCl_name() != null && ("" + ((TextView) v).getText()).contains(contact.getCl_name())) {
                                    currentContactId = contact.getCl_id();
                                    currentContactName = contact.getCl_name();
                                    btnSelectPhone.setText(String.format(getString(R.string.contact_from_who), currentContactName));
                                    if (contactsManager != null) {
                                        contactsManager.getContactsRecord(contact.getCl_id() + "");
                                        KLog.e("demo_dev_contact", "切换通讯录");
                                    }
                                }
                            }
                            // Clears the shown rows and closes the static selection dialog after
                            // the loop.
                            recordList.clear();
                            mRestoreAdapter.notifyDataSetChanged();
                            ContactOperateUtils.dialog.dismiss();
                        }
                    });
                    break;
                case R.id.btn_history:
                    //点击清空历史记录
                    if (recordList.size() <= 0) {
                        return;
                    }
                    String whoose = String.format(getString(R.string.contact_from_who), currentContactName);
                    contactOperateUtils.showDeleteHistoryDialog(mContext, whoose, -1, currentContactId);
                    break;
                case R.id.img_restore_down:
                    //隐藏历史记录
                    setCenterTitle(getString(R.string.contact_sync));
                    // The sheet is made cancelable again before being closed by its own down
                    // arrow.
                    bottomView.setCancelable(true);
                    bottomView.dismiss();
                    break;
                case R.id.iv_s_up:
                case R.id.btn_show_history:
                case R.id.rl_show_restore:
                    // 点击底部滑出滑入历史记录
                    contactsManager.getContactsRecord(currentContactId + "");
                    setCenterTitle(getString(R.string.h100_restore_contact));
                    bottomView.setCancelable(false);
                    bottomView.show();
                    break;
            }
        }
    };

}
