/*
 * Shows one of five contact-backup panels (no local data, no remote data, progress, scan failure,
 * ready to sync) and starts contact sync from its buttons. Each set...State method stores its key
 * in currentState, shows its own panel, hides the other four, and starts or stops the rotating
 * center image, using isAniStart so the spin starts only once per run. One shared click listener
 * handles three paths: it creates a contact record through ContactsManager and then syncs, it
 * restarts sync with the id saved in shared preferences under "contact_current_id", or it opens
 * the chooser screen with the list given to setContactList. Call setPhoneView before any state
 * method, because every one of them changes flPhoneView.
 */
package com.jalvora.histor.h100.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.h100.contacts.bean.ContactBean;
import com.jalvora.histor.h100.contacts.manager.ContactsManager;
import com.jalvora.histor.interfaces.Callback;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConatactsBackupStateView extends LinearLayout {

    private Context mContext;

    /**
     * State keys passed into the setters. This class only stores the key in currentState; the
     * panel that appears depends on which setter is called, not on the key.
     */
    public static final String CONTACTS_CLICK_SYS = "contacts_click_sys";
    public static final String CONTACTS_NODATA_H100 = "contacts_h100_nodata";
    public static final String CONTACTS_NODATA_LOCAL = "contacts_nodata_local";
    public static final String CONTACTS_PROGRESS_SYS_H100_DATA = "contacts_progress_sys_h100_data";
    public static final String CONTACTS_PROGRESS_SYS_FAIL = "contacts_progress_sys_fail";
    public static final String CONTACTS_PROGRESS_LOCAL_DATA = "contacts_progress_local_data";

    //私有
    private LinearLayout llStateNoDataLocal;
    private LinearLayout llStateNoDataH100;
    private LinearLayout llStateProgress;
    private LinearLayout llStateScanfail;
    private LinearLayout llStateClickSys;

    private TextView tvNodataLocalCenter;
    private TextView tvNodataLocalBottom;
    private TextView tvProgressCenter;
    private TextView tvProgressBottom;
    private TextView tvProgressFailBottom;
    private TextView tvStartSysCenter;
    private TextView tvStartSysBottom;

    private Button btnNodataLocal;
    private Button btnClickRetry;
    private Button btnNodataH100;
    private ImageView imgStateCenter;

    private TextView tvLocalCout;
    private TextView tvLocalCout1;

    private View flPhoneView;
    private View baseRightView;

    private List<ContactBean> contactList;

    /**
     * Set to true once createContacts returns a code other than -1 and sync has been started.
     */
    public boolean buttonChecked = false;

    /**
     * Key passed to the most recent state setter.
     */
    private String currentState;

    /**
     * One animation instance shared by every state on imgStateCenter; it is built once in the
     * constructor.
     */
    private Animation rotateAnimation;

    /**
     * Stops repeated progress updates, such as each setUploadingState tick, from restarting the
     * spin at 0 degrees; it is reset wherever the animation is cleared.
     */
    private boolean isAniStart = false;

    private ContactsManager contactsManager;


    /**
     * One handler for all five registered views, chosen by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_click_start_sys:
                    //准备同步
                    Intent intent = new Intent(mContext,ContactBackupActivity.class);
                    // The record name comes from ToolUtils.getRegexPhoneName(). The progress panel
                    // with count 0 is shown before the network call, so the spinner runs while the
                    // request is pending.
                    String cl_name = ToolUtils.getRegexPhoneName();
                    setScanLocalState(CONTACTS_PROGRESS_LOCAL_DATA,0);
                    ContactsManager. createContacts(cl_name, new Callback<ContactBean>() {
                        @Override
                        public void onSuccess(ContactBean contactBean) {
                            // A code of -1 is handled like onFail: a toast, then the
                            // no-remote-data panel. Any other code saves the new record id under
                            // "contact_current_id".
                            if(contactBean.getCode() == -1){
                                ToastUtil.showShortToast(R.string.network_anomaly);
                                setNoH100DataState(CONTACTS_NODATA_H100);
                            } else {
                                SharedPreferencesUtil.setH100ContactParam(mContext,"contact_current_id", String.valueOf(contactBean.getCl_id()));
                                buttonChecked = true;
                                // The id is read back from preferences, the same place the retry
                                // and tap-to-sync paths read it from.
                                ContactsManager.startContacSync(mContext,ContactsManager.MODE_SYNC,(String) SharedPreferencesUtil.getH100ContactParam(mContext,"contact_current_id",""));
                            }
                        }

                        @Override
                        public void onFail() {
                            ToastUtil.showShortToast(R.string.network_anomaly);
                            setNoH100DataState(CONTACTS_NODATA_H100);
                        }
                    });
                    break;
                case R.id.btn_click_next:
                    // If contactList was never set, the extra is null. A list that is not
                    // Serializable fails the cast at runtime.
                    Intent intentNext = new Intent(mContext,HSContactsSyncChooseActivity.class);
                    intentNext.putExtra("contact_list",(Serializable) contactList);
                    mContext.startActivity(intentNext);
                    break;
                // Tapping the center text of the ready panel hides baseRightView, which
                // setPhoneView must already have supplied, and restarts sync with the stored id.
                case R.id.tv_click_sys_center:
                    KLog.i("syncTag","开始同步");
                    baseRightView.setVisibility(GONE);
                    setScanLocalState(CONTACTS_PROGRESS_LOCAL_DATA,0);
                    ContactsManager.startContacSync(mContext,ContactsManager.MODE_SYNC,(String) SharedPreferencesUtil.getH100ContactParam(mContext,"contact_current_id",""));
                    break;
                // The retry button is hidden before sync restarts, so it can't be tapped again
                // until setScanFailState shows it.
                case R.id.btn_click_retry:
                    //准备同步
                    btnClickRetry.setVisibility(GONE);
                    setScanLocalState(CONTACTS_PROGRESS_LOCAL_DATA,0);
                    ContactsManager.startContacSync(mContext,ContactsManager.MODE_SYNC,(String) SharedPreferencesUtil.getH100ContactParam(mContext,"contact_current_id",""));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Inflates no layout and binds no children, so the state setters can only be used on an
     * instance built with the two-argument constructor, which Android uses when inflating from
     * XML.
     */
    public ConatactsBackupStateView(Context context) {
        super(context);
    }

    public ConatactsBackupStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this view as parent attaches the layout's children here, so the
        // findViewById calls below find them.
        View view = layoutInflater.inflate(R.layout.contacts_backup_state_view,this);
        llStateNoDataLocal = view.findViewById(R.id.ll_state_nodata_local);
        llStateNoDataH100 = view.findViewById(R.id.ll_state_nodata_100);
        llStateProgress = view.findViewById(R.id.ll_state_progress);
        llStateScanfail = view.findViewById(R.id.ll_state_fail);
        llStateClickSys = view.findViewById(R.id.ll_state_click_sys);

        //中间
        tvNodataLocalCenter = view.findViewById(R.id.tv_nodata_local_center);
        tvNodataLocalBottom = view.findViewById(R.id.tv_nodata_local_bottom);
        tvProgressCenter = view.findViewById(R.id.tv_progress_center);
        tvProgressBottom = view.findViewById(R.id.tv_progress_bottom);
        tvProgressFailBottom = view.findViewById(R.id.tv_progress_bottom_fail);
        tvStartSysCenter = view.findViewById(R.id.tv_click_sys_center);
        tvStartSysBottom = view.findViewById(R.id.tv_click_sys_bottom);

        btnNodataLocal = view.findViewById(R.id.btn_click_next);
        btnClickRetry = view.findViewById(R.id.btn_click_retry);
        btnNodataH100 = view.findViewById(R.id.btn_click_start_sys);
        imgStateCenter = view.findViewById(R.id.img_state_center);
        tvLocalCout = view.findViewById(R.id.tv_phone_cout);
        tvLocalCout1 = view.findViewById(R.id.tv_phone_cout1);

        btnNodataH100.setOnClickListener(onClickListener);
        btnNodataLocal.setOnClickListener(onClickListener);
        tvProgressCenter.setOnClickListener(onClickListener);
        tvStartSysCenter.setOnClickListener(onClickListener);
        btnClickRetry.setOnClickListener(onClickListener);

        // The pivot is the image's own center (0.5, 0.5 of its size), so the image spins in place
        // rather than orbiting a corner.
        rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setFillAfter(true);   //设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时最后的状态
        rotateAnimation.setDuration(2000);    //设置动画执行的时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);     //设置动画重复执行的次数
        rotateAnimation.setInterpolator(new LinearInterpolator()); //设置插值器
    }

    /**
     * The count appears raw in the center and inside the contact_local_cout string at the bottom.
     * Which of the two count labels shows depends on the UI language.
     */
    public void setLocalNoDataState(String ContactS, String local,String count) {
        currentState = ContactS;
        llStateNoDataLocal.setVisibility(VISIBLE);
        llStateNoDataH100.setVisibility(GONE);
        llStateProgress.setVisibility(GONE);
        llStateClickSys.setVisibility(GONE);
        llStateScanfail.setVisibility(GONE);

        flPhoneView.setVisibility(GONE);
        // Only the language code is compared, so zh-CN and zh-TW both get tvLocalCout; every other
        // language gets tvLocalCout1.
        String languageinfo = mContext.getResources().getConfiguration().locale.getLanguage();
        if(languageinfo.equals("zh")){
            tvLocalCout.setVisibility(VISIBLE);
            tvLocalCout1.setVisibility(GONE);
        }else{
            tvLocalCout.setVisibility(GONE);
            tvLocalCout1.setVisibility(VISIBLE);
        }
        // count fills the resource's format placeholder. For example, "12" gives the localized
        // sentence with 12 in it.
        tvNodataLocalBottom.setText(String.format(mContext.getString(R.string.contact_local_cout),count));
        tvNodataLocalCenter.setText(count);
    }

    /**
     * Shows the no-remote-data panel and stops the spinner only if it is running. This panel is
     * also the fallback when contact creation fails.
     */
    public void setNoH100DataState(String ContactS) {
        currentState = ContactS;
        llStateNoDataLocal.setVisibility(GONE);
        llStateNoDataH100.setVisibility(VISIBLE);
        llStateProgress.setVisibility(GONE);
        llStateClickSys.setVisibility(GONE);
        llStateScanfail.setVisibility(GONE);
        flPhoneView.setVisibility(GONE);
        if(isAniStart){
            imgStateCenter.clearAnimation();
            rotateAnimation.cancel();
            isAniStart = false;
        }
    }

    /**
     * num is shown as plain text (0 gives "0"), and the bottom label is always the scanning
     * string. The spinner starts only if it is not already running.
     */
    public void setScanLocalState(String ContactS,int num) {
        currentState = ContactS;
        llStateNoDataLocal.setVisibility(GONE);
        llStateNoDataH100.setVisibility(GONE);
        llStateProgress.setVisibility(VISIBLE);
        llStateClickSys.setVisibility(GONE);
        llStateScanfail.setVisibility(GONE);
        flPhoneView.setVisibility(GONE);

        tvProgressBottom.setText(mContext.getString(R.string.contact_scaning));
        tvProgressCenter.setText("" + num);
        if(!isAniStart){
            imgStateCenter.startAnimation(rotateAnimation);
            isAniStart = true;
        }
    }

    /**
     * This setter stops the animation without checking isAniStart. It also shows the retry button
     * again after a retry tap hid it.
     */
    public void setScanFailState(String ContactS) {
        currentState = ContactS;
        llStateNoDataLocal.setVisibility(GONE);
        llStateNoDataH100.setVisibility(GONE);
        llStateProgress.setVisibility(GONE);
        llStateScanfail.setVisibility(VISIBLE);
        llStateClickSys.setVisibility(GONE);
        flPhoneView.setVisibility(GONE);
        btnClickRetry.setVisibility(VISIBLE);
        tvProgressFailBottom.setText(mContext.getString(R.string.contact_scan_fail));
        imgStateCenter.clearAnimation();
        rotateAnimation.cancel();
        isAniStart = false;
    }

    /**
     * Uses the same progress panel as setScanLocalState, but puts the uploading text in the bottom
     * label and makes that label visible.
     */
    public void setUploadingState(String ContactS,int num) {
        currentState = ContactS;
        llStateNoDataLocal.setVisibility(GONE);
        llStateNoDataH100.setVisibility(GONE);
        llStateProgress.setVisibility(VISIBLE);
        llStateClickSys.setVisibility(GONE);
        llStateScanfail.setVisibility(GONE);
        flPhoneView.setVisibility(GONE);

        tvProgressCenter.setText("" + num);
        tvProgressBottom.setText(mContext.getString(R.string.contact_sys_uploading));
        tvProgressBottom.setVisibility(VISIBLE);
        if(!isAniStart){
            imgStateCenter.startAnimation(rotateAnimation);
            isAniStart = true;
        }
    }

    /**
     * time is epoch milliseconds as a decimal string; "1000" formats as one second after the epoch
     * in the device time zone. Null or empty leaves only the label prefix. A non-numeric value
     * throws NumberFormatException from Long.valueOf. This is the only setter that makes
     * flPhoneView visible.
     */
    public void setBackupState(String ContactS,String time) {
        KLog.e("contactTest",time);
        currentState = ContactS;
        llStateNoDataLocal.setVisibility(GONE);
        llStateNoDataH100.setVisibility(GONE);
        llStateProgress.setVisibility(GONE);
        llStateScanfail.setVisibility(GONE);
        llStateClickSys.setVisibility(VISIBLE);
        flPhoneView.setVisibility(VISIBLE);
        String timeStr = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        if (time != null && !"".equals(time)) {
            timeStr = formatter.format(new Date(Long.valueOf(time)));
        }
        tvStartSysBottom.setText(mContext.getString(R.string.contact_last_sys_time) + timeStr);
        tvStartSysCenter.setText(mContext.getString(R.string.contact_click_sys));

        imgStateCenter.clearAnimation();
        rotateAnimation.cancel();
        isAniStart = false;
    }

    /**
     * Gives this view two outside views that it shows or hides. The state setters and the
     * tap-to-sync path dereference them, so call this first.
     */
    public void setPhoneView(View view,View baseRightView) {
        flPhoneView = view;
        this.baseRightView = baseRightView;
    }

    /**
     * The list is kept by reference and later sent to the chooser activity.
     */
    public void setContactList(List<ContactBean> contactList) {
        this.contactList = contactList;
    }

    public ContactsManager getContactsManager() {
        return contactsManager;
    }

    public void setContactsManager(ContactsManager contactsManager) {
        this.contactsManager = contactsManager;
    }
}
