/*
 * Lets the user pick one contact group from a list, optionally create a new one, choose a sync
 * mode with rbCombine or rbCloudCoverMobile, and then open ContactBackupActivity with the chosen
 * id. The list is first filled from the "contact_list" intent extra and then replaced by the
 * result of ContactsManager.getContactsList. Both paths post REFRESH to ContactHandler, which
 * redraws the adapter. Row selections arrive as ContactBean events on the EventBus, registered in
 * onCreate and unregistered in onDestroy; event keeps a single checked row, and refreshView then
 * decides which mode and button are enabled. The add-contact panel and the normal panel swap
 * visibility, and hiding the keyboard switches back to the normal panel.
 */
package com.jalvora.histor.h100.contacts.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.h100.contacts.adapter.ContactListAdapter;
import com.jalvora.histor.h100.contacts.bean.ContactBean;
import com.jalvora.histor.h100.contacts.manager.ContactsManager;
import com.jalvora.histor.interfaces.Callback;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.DensityUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.SoftKeyboardStateWatcher;
import com.jalvora.histor.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSContactsSyncChooseActivity extends BaseActivity {

    @BindView(R.id.et_create_contact)
    EditText etCreateContact;
    @BindView(R.id.rv_contact)
    RecyclerView rvContact;
    @BindView(R.id.rb_combine)
    RadioButton rbCombine;
    @BindView(R.id.rb_cloud_cover_mobile)
    RadioButton rbCloudCoverMobile;
    @BindView(R.id.btn_start_sync)
    Button btnStartSync;
    @BindView(R.id.iv_submit)
    ImageView ivSubmit;
    @BindView(R.id.ll_add_new_contact)
    LinearLayout llAddNewContact;
    @BindView(R.id.load_layout)
    RelativeLayout mLoadLayout;
    @BindView(R.id.load_img)
    ImageView mLoadImg;
    @BindView(R.id.rg_sync_mode)
    RadioGroup rgSyncMode;
    @BindView(R.id.llTitle)
    LinearLayout llTitle;
    @BindView(R.id.base_act_center_title)
    TextView tvTitle;
    @BindView(R.id.ll_add_contact)
    LinearLayout llStartAddContact;
    @BindView(R.id.ll_normal)
    LinearLayout llNormal;
    @BindView(R.id.rl_contact_choose)
    RelativeLayout rlContactChoose;

    /**
     * Bean from the latest selection event or successful create. It is null until then, and while
     * it is null refreshView leaves the mode buttons alone.
     */
    private ContactBean currentContact;
    /**
     * Id handed to ContactBackupActivity. An empty value makes the start button do nothing. It is
     * set from the first fetched item, from selection events and from a newly created contact.
     */
    private String currentId = "";

    private List<ContactBean> dataList;
    private ContactListAdapter mAdapter;

    /**
     * True when rbCombine is the checked button in rgSyncMode and false for any other; forwarded
     * as the "syncMode" extra.
     */
    private boolean flagSyncMode = true;
    /**
     * Set when the add panel opens, so that onKeyDown turns Back into "close the panel" instead of
     * leaving the screen.
     */
    private boolean isEdit = false;
    /**
     * Lets refreshView force rbCombine on its first call only.
     */
    private boolean isFirstCheck = true;
    ContactHandler mHandler = new ContactHandler(this);
    private InputMethodManager mInputMethodManager;

    /**
     * Saved current id, read from preferences in initData.
     */
    private String currentMainId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, so the layout is not
        // reflowed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_contacts_choose);
        // Binding must come before initView, whose calls use the bound views. initView must run
        // before initData, because it creates dataList, which initData fills.
        ButterKnife.bind(this);
        initBaseActivity();
        initView();
        EventBus.getDefault().register(this);
        initData();
    }



    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        setCenterTitle(getString(R.string.contact_sync));
        llTitle.setBackgroundColor(getResources().getColor(R.color.white));
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        setLeftBtn(R.mipmap.back_bla_nor, 0);
        llAddNewContact.setVisibility(View.GONE);
        llNormal.setVisibility(View.VISIBLE);
        etCreateContact.addTextChangedListener(addContactTextWatcher);
        // Hint is formatted with the 1 to 10 range that the text watcher enforces.
        etCreateContact.setHint(String.format(getString(R.string.contact_name_constraint), 1, 10));
        // Stays disabled until a selection or a create enables it.
        btnStartSync.setEnabled(false);
        dataList = new ArrayList<>();
        mAdapter = new ContactListAdapter(HSContactsSyncChooseActivity.this, dataList);
        rvContact.setLayoutManager(new LinearLayoutManager(HSContactsSyncChooseActivity.this));
        rvContact.setAdapter(mAdapter);

        rgSyncMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbCombine.getId() == checkedId) {
                    flagSyncMode = true;
                } else {
                    flagSyncMode = false;
                }
            }
        });

        mInputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // When the keyboard closes by any means, hideSoftInput also resets the add panel.
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(rlContactChoose, this);
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                hideSoftInput();
            }
        });

        // Any touch on the root hides the keyboard. Returning false lets the touch continue to the
        // normal view handling.
        rlContactChoose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });

    }




    /**
     * Acts only when some view has focus and the input method is active. It clears the entry field
     * and swaps back to the normal panel before hiding the keyboard. It is called on keyboard
     * close, on root touch and after every selection event.
     */
    private void hideSoftInput() {
        if (this.getCurrentFocus() != null && mInputMethodManager != null) {
            if (mInputMethodManager.isActive()) {
                etCreateContact.setText("");
                llAddNewContact.setVisibility(View.GONE);
                llNormal.setVisibility(View.VISIBLE);
                mInputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                mInputMethodManager.hideSoftInputFromWindow(rlContactChoose.getWindowToken(), 0);
            }
        }
    }



    /**
     * Requires the intent to carry "contact_list". That list is shown at once, and then an
     * asynchronous fetch replaces it.
     */
    public void initData() {
        currentMainId = (String) SharedPreferencesUtil.getH100ContactParam(HSContactsSyncChooseActivity.this, "contact_current_id", "");
        List<ContactBean> contactBeans = (List<ContactBean>) getIntent().getSerializableExtra("contact_list");
        dataList.addAll(contactBeans);

        updateRecyclerViewHeight();

        mHandler.sendEmptyMessage(REFRESH);

        ContactsManager.getContactsList(HSContactsSyncChooseActivity.this, new Callback<List<ContactBean>>() {
            @Override
            public void onSuccess(List<ContactBean> data) {
                dataList.clear();
                // Defaults currentId to the first fetched id only when nothing has been selected
                // yet. For example, a fetch of [A, B] with no selection sets currentId to A's id.
                if (currentContact == null && !data.isEmpty()) {
                    currentId = data.get(0).getCl_id();
                }
                dataList.addAll(data);
                // Fetched beans are new objects, so the checked flag is reapplied to the one whose
                // id matches currentContact. This keeps the selection through the reload.
                for (ContactBean contactBean : dataList) {
                    if (currentContact != null && contactBean.getCl_id().equals(currentContact.getCl_id())) {
                        contactBean.setChecked(true);
                    }
                }
                mHandler.sendEmptyMessage(REFRESH);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * The mode rules apply only when a contact is current. A null or "0" backup count enables
     * start; it disables rbCloudCoverMobile if the contact is checked and moves a checked
     * rbCloudCoverMobile back to rbCombine. Any other count, such as "5", just enables
     * rbCloudCoverMobile.
     */
    public void refreshView() {
        if (isFirstCheck) {
            rbCombine.setChecked(true);
            isFirstCheck = false;
        }
        if (currentContact != null) {
            if (currentContact.getCl_backup_count() == null || "0".equals(currentContact.getCl_backup_count())) {
                if (currentContact.isChecked()) {
                    rbCloudCoverMobile.setEnabled(false);
                } else {
                    rbCloudCoverMobile.setEnabled(true);
                }
                btnStartSync.setEnabled(true);
                if (rbCloudCoverMobile.isChecked()) {
                    rbCloudCoverMobile.setChecked(false);
                    rbCombine.setChecked(true);
                }

            } else {
                rbCloudCoverMobile.setEnabled(true);
            }
        }
    }

    /**
     * Enforces single selection: the row with the event's id takes the event's checked state, and
     * every other row is unchecked. For example, tapping B while A is checked leaves A false and B
     * equal to the event's flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(ContactBean contactBean) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getCl_id().equals(contactBean.getCl_id())) {
                currentContact = contactBean;
                dataList.get(i).setChecked(contactBean.isChecked());
                refreshView();
                // This runs after refreshView, so an unchecked event disables start even though
                // refreshView may have enabled it.
                if (currentContact.isChecked()) {
                    btnStartSync.setEnabled(true);
                } else {
                    btnStartSync.setEnabled(false);
                }
            } else {
                dataList.get(i).setChecked(false);
            }
        }
        mAdapter.notifyDataSetChanged();
        currentId = contactBean.getCl_id();
        hideSoftInput();
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so this activity no longer receives
        // ContactBean events.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ll_add_contact, R.id.btn_start_sync, R.id.iv_submit})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.iv_submit:
                // Only the trimmed name is checked for emptiness; the text sent to createContacts
                // is not trimmed.
                if (!TextUtils.isEmpty(etCreateContact.getText().toString().trim())) {
                    if (mInputMethodManager != null) {
                        if (mInputMethodManager.isActive()) {
                            mInputMethodManager.hideSoftInputFromWindow(rlContactChoose.getWindowToken(), 0);
                        }
                    }
                    // Shows the loading overlay; both callbacks below call loadFinish to hide it.
                    loadStart();
                    ContactsManager.createContacts(etCreateContact.getText().toString(), new Callback<ContactBean>() {
                        @Override
                        public void onSuccess(final ContactBean data) {
                            int codeResult = data.getCode();
                            loadFinish();

                            // Result code 0 means created, -1 a generic failure, and -2050 a name
                            // already in use. Any other code only hides the loading overlay.
                            switch (codeResult) {
                                // created
                                case 0:
                                    // Reloads the list, saves the new id as current, and marks the
                                    // new bean checked and current before refreshView applies the
                                    // mode rules.
                                    initData();
                                    etCreateContact.setText("");
                                    SharedPreferencesUtil.setH100Param(HSContactsSyncChooseActivity.this, "contact_current_id", data.getCl_id() + "");
                                    currentId = data.getCl_id();
                                    llAddNewContact.setVisibility(View.GONE);
                                    llNormal.setVisibility(View.VISIBLE);
                                    data.setChecked(true);
                                    currentContact = data;
                                    refreshView();
                                    updateRecyclerViewHeight();
                                    break;
                                case -1:
                                    ToastUtil.showShortToast(getString(R.string.contact_name_fail));
                                    break;
                                // name already taken
                                case -2050:
                                    ToastUtil.showShortToast(getString(R.string.contact_name_exist));
                                    break;
                            }
                        }

                        @Override
                        public void onFail() {
                            ToastUtil.showShortToast(getString(R.string.net_error));
                            loadFinish();
                        }
                    });
                } else {
                    ToastUtil.showShortToast(getString(R.string.name_not_empty));
                }

                break;

            case R.id.btn_start_sync:
                if (!TextUtils.isEmpty(currentId)) {
                    Intent intent = new Intent(HSContactsSyncChooseActivity.this, ContactBackupActivity.class);
                    intent.putExtra("sys_state", "contacts_progress_local_data");
                    intent.putExtra("current_id", currentId);
                    intent.putExtra("syncMode", flagSyncMode);
                    // NEW_TASK with CLEAR_TOP starts the backup screen in its own task and clears
                    // any activities above an existing instance of it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Saves the chosen id under the same key that initData reads.
                    SharedPreferencesUtil.setH100ContactParam(HSContactsSyncChooseActivity.this, "contact_current_id", currentId);
                    startActivity(intent);
                    finish();
                }
                break;

            // Opens the add panel, focuses the entry field and forces the keyboard up; isEdit then
            // routes Back to onKeyDown's panel close.
            case R.id.ll_add_contact:
                llAddNewContact.setVisibility(View.VISIBLE);
                llNormal.setVisibility(View.GONE);
                isEdit = true;
                etCreateContact.setFocusable(true);
                etCreateContact.setFocusableInTouchMode(true);
                etCreateContact.requestFocus();
                mInputMethodManager.showSoftInput(etCreateContact, InputMethodManager.SHOW_FORCED);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
        }
    }

    TextWatcher addContactTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Submit is enabled only for a length from 1 to 10 characters, spaces included. For
            // example, 11 characters disable it and post OVER_ERROR for a toast, an empty field
            // disables it with no toast, and 5 characters enable it.
            if (s.length() > 10 || s.length() == 0) {
                if (s.length() > 10) {
                    mHandler.sendEmptyMessage(OVER_ERROR);
                }
                ivSubmit.setImageResource(R.mipmap.s_check_dis);
                ivSubmit.setEnabled(false);
            } else {
                ivSubmit.setImageResource(R.mipmap.s_check_nor);
                ivSubmit.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Message codes ContactHandler understands: OVER_ERROR shows the too-long toast, and REFRESH
     * redraws the list.
     */
    public static final int OVER_ERROR = 111;
    public static final int REFRESH = 222;

    /**
     * Holds the activity only weakly and does all list redraws for initData.
     */
    public class ContactHandler extends Handler {
        WeakReference<HSContactsSyncChooseActivity> mActivity;

        public ContactHandler(HSContactsSyncChooseActivity activity) {
            mActivity = new WeakReference<HSContactsSyncChooseActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            HSContactsSyncChooseActivity device = mActivity.get();
            switch (msg.what) {
                case OVER_ERROR:
                    ToastUtil.showShortToast(getString(R.string.contact_name_large_10));
                    break;
                case REFRESH:

                    device.mAdapter.notifyDataSetChanged();

                    break;
            }

        }

    }

    /**
     * While editing, Back clears the field, restores the normal panel and consumes the event; any
     * other key, or Back when not editing, gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isEdit) {
            isEdit = false;
            etCreateContact.setText("");
            llAddNewContact.setVisibility(View.GONE);
            llNormal.setVisibility(View.VISIBLE);
        } else {
            return super.onKeyDown(keyCode, event);
        }


        return true;
    }


    /**
     * Plays the loading animation with Glide, caching the source data on disk, and shows the
     * overlay that loadFinish hides.
     */
    private void loadStart() {
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy

                (DiskCacheStrategy.SOURCE).into(mLoadImg);

        mLoadLayout.setVisibility(View.VISIBLE);

    }


    public void loadFinish() {
        // Clearing the image stops the animation from showing once the overlay is gone.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }


    /**
     * Fixes the list at 220dp once it holds three or more items; shorter lists keep their layout
     * height.
     */
    private void updateRecyclerViewHeight() {
        if (dataList.size() >= 3) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(HSContactsSyncChooseActivity.this, 220));
            rvContact.setLayoutParams(params);
        }
    }

}
