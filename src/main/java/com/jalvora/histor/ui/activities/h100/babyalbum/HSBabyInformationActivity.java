/*
 * Shows and edits a baby album's nickname, sex, birth date, relation, icon and share members,
 * either to create a new shared album or to change one that exists. The intent's "from" extra
 * picks the mode: 1 keeps edits local and creates the album only when the top-bar save is pressed,
 * while other values load the album named by "albumId" and, for 2, send each change at once
 * through setAlbumInfo. HSBabyInfoApi callbacks write into shared fields such as album_id,
 * babyInfo, members and sex, and rebuild views from them. Icon picking, member adding and the date
 * dialog report back through onActivityResult or this activity's onClick.
 */
package com.jalvora.histor.ui.activities.h100.babyalbum;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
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

import com.jalvora.histor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.bean.h100.UserInfoBean;
import com.jalvora.histor.bean.h100.babyalbum.BabyInfo;
import com.jalvora.histor.bean.h100.babyalbum.ShareMember;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.h100.CachePolicy.GlideCircleTransform;
import com.jalvora.histor.h100.HSBabyInfoApi;
import com.jalvora.histor.h100.UserInfoManager;
import com.jalvora.histor.interfaces.Callback;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.ui.activities.HSImageCategoryActivity;
import com.jalvora.histor.ui.adapters.h100.HSShareMemberAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.RenameDialog;
import com.jalvora.histor.utils.DateUtils;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.RegionUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 功能：宝宝信息
 */
public class HSBabyInformationActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {


    private final String TAG = this.getClass().getSimpleName();

    @BindView(R.id.baseActCenterBtn)
    LinearLayout baseActCenterBtn;
    @BindView(R.id.baseActCenterTagsImg)
    ImageView baseActCenterTagsImg;
    @BindView(R.id.baseActCenterTitle)
    TextView baseActCenterTitle;
    @BindView(R.id.baseActLeftBtn)
    LinearLayout baseActLeftBtn;
    @BindView(R.id.baseActLeftImg)
    ImageView baseActLeftImg;
    @BindView(R.id.baseActLeftTxt)
    TextView baseActLeftTxt;
    @BindView(R.id.baseActRightBtn)
    LinearLayout baseActRightBtn;
    @BindView(R.id.baseActRightImg)
    ImageView baseActRightImg;
    @BindView(R.id.baseActRightSecondBtn)
    LinearLayout baseActRightSecondBtn;
    @BindView(R.id.baseActRightSecondImg)
    ImageView baseActRightSecondImg;
    @BindView(R.id.baseActRightSecondTxt)
    TextView baseActRightSecondTxt;
    @BindView(R.id.baseActRightTxt)
    TextView baseActRightTxt;
    @BindView(R.id.etNickName)
    EditText etNickName;
    @BindView(R.id.rgSex)
    RadioGroup rgSex;
    @BindView(R.id.imgPrinceIcon)
    ImageView imgPrinceIcon;
    @BindView(R.id.imgPrinceSelect)
    ImageView imgPrinceSelect;
    @BindView(R.id.rbPrince)
    RadioButton rbPrince;
    @BindView(R.id.imgPrincessIcon)
    ImageView imgPrincessIcon;
    @BindView(R.id.imgPrincessSelect)
    ImageView imgPrincessSelect;
    @BindView(R.id.rbPrincess)
    RadioButton rbPrincess;
    @BindView(R.id.rlBirthdate)
    RelativeLayout rlBirthdate;
    @BindView(R.id.tvBirthdate)
    TextView tvBirthdate;
    @BindView(R.id.tvBirthdateMessage)
    TextView tvBirthdateMessage;
    @BindView(R.id.rlRelation)
    RelativeLayout rlRelation;
    @BindView(R.id.tvRelation)
    TextView tvRelation;
    @BindView(R.id.tvShareMember)
    TextView tvShareMember;
    @BindView(R.id.tvShareMemberMessage)
    TextView tvShareMemberMessage;
    @BindView(R.id.bgView)
    RelativeLayout bgView;
    @BindView(R.id.tvNickName)
    TextView tvNickName;
    @BindView(R.id.tvNickNameRequired)
    TextView tvNickNameRequired;
    @BindView(R.id.llTitle)
    LinearLayout llTitle;
    @BindView(R.id.llLine)
    LinearLayout llLine;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Date picker dialog built by showDateDialog, kept as a field so the cancel and confirm
     * branches of onClick can dismiss it.
     */
    private Dialog dialog;
    private DatePicker datePicker;

    /**
     * Date chosen in the picker, with month zero-based as Calendar and DatePicker give it; seeded
     * by showDateDialog, updated on every picker change, and read when confirm is tapped.
     */
    private int year;
    private int month;
    private int day;

    private String mYear;
    private String mMoth;
    private String mDay;
    /**
     * Birth date in the eight-digit yyyyMMdd form sent to the server; empty until a date is
     * confirmed or loaded, and while empty showDateDialog opens on today.
     */
    private String mBirth = "";
    private String mRelation = "";
    /**
     * Album icon URL from the server (pic_url2); while empty, the sex icons show the built-in
     * pictures instead of an uploaded one.
     */
    private String babyAlbumPic = null;
    /**
     * Server id of the album, read from the intent outside create mode or set from
     * createShareAlbum's result; while empty, icon uploads and member loading do nothing.
     */
    private String album_id = null;
    /**
     * True when the server marks the current user as the album's creator; only then are the baby
     * fields made editable.
     */
    private boolean isCreater;
    /**
     * Selected sex as sent to the server: 2 for prince, 1 for princess, 0 while neither is chosen.
     */
    int sex = 0;
    private HSShareMemberAdapter shareMemberAdapter;
    /**
     * Share members shown in the grid, creator first; getShareMemberList replaces this list object
     * with the server's list, so no other reference to it should be kept.
     */
    private List<ShareMember.ListBean> members = new ArrayList<>();
    /**
     * Set once a picked icon file exists; setCreateAlbum then uploads the icon after creating the
     * album instead of finishing at once.
     */
    private boolean isSelectAlbumIcon =false;
    /**
     * Local path of the picked icon, taken from the picker result's "data" extra.
     */
    private String albumIconfilePath;
    private String imageUrl = null;
    private String[] selectAlbums;
    /**
     * Mode from the launching intent: 1 creates a new album, 2 edits an existing one and saves
     * each change immediately.
     */
    private int from;
    /**
     * Last album info loaded from the server; returned to the caller on back outside create mode
     * and updated in place after each successful edit.
     */
    private BabyInfo babyInfo;
    /**
     * Whether the soft keyboard is up, as judged by the decor view's layout listener; touches
     * outside the nickname field close the keyboard only while this is true.
     */
    private boolean isShowSoftInput = false;
    private InputMethodManager inputManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_information);
        initBaseActivity();
        setCenterTitle(R.string.baby_information);
        ButterKnife.bind(this);
        from = getIntent().getIntExtra("from", 0);
        // The save button is shown only in create mode and stays disabled until textWatcher sees a
        // non-blank nickname.
        setRightBtn(0, from == 1 ? R.string.save : 0);
        setRightEnabled(false);
        tvShareMemberMessage.setVisibility(from == 1 ? View.VISIBLE : View.GONE);
        inputManager = (InputMethodManager) etNickName.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        etNickName.setOnEditorActionListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this,5));
        // The adapter gets isCreater while it is still false; getUserInfo, addCreateAlbumUser or
        // getBabyInfo later pass the real creator flag through setCreateAlbumMember.
        shareMemberAdapter = new HSShareMemberAdapter(this,members,isCreater);
        recyclerView.setAdapter(shareMemberAdapter);
        // initData runs after the adapter exists because its callbacks fill members and refresh
        // the adapter.
        initData();

        // Detects the soft keyboard from layout changes: if the decor view's bottom is not below
        // the visible frame's bottom, the keyboard is hidden and the nickname field drops focus
        // and cursor. For example bottom 1920 with a visible bottom of 1100 gives 820 > 0, so the
        // keyboard counts as shown. A zero bottom or old bottom, as on the first layout, also
        // falls into the shown branch.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                //获取view的可见区域
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom <= 0) {
                    isShowSoftInput = false;
                    etNickName.clearFocus();
                    etNickName.setCursorVisible(false);

                } else {
                    isShowSoftInput = true;
                    etNickName.requestFocus();
                    etNickName.setCursorVisible(true);

                }

            }
        });




        shareMemberAdapter.setClickListener(new HSShareMemberAdapter.OnClickListener() {
            @Override
            public void addOnClick() {
                // In create mode getUserInfo and addCreateAlbumUser turn isClick off while
                // album_id is still empty, so a tap on add only shows a hint instead of opening
                // the member screen.
                if(!shareMemberAdapter.isClick()){
                    ToastUtil.showShortToast(R.string.add_share_member_message);
                    return;
                }
                Intent intent = new Intent(HSBabyInformationActivity.this,HSShareMemberActivity.class);
                intent.putExtra("album_id",album_id);
                startActivityForResult(intent,Constants.REQUEST_ADD_SHARE_MEMBER);
            }

            @Override
            public void deleteOnClick(final int position) {
                // The member is read before the request and the captured position is removed on
                // success; the list is not fetched again.
                ShareMember.ListBean member = members.get(position);
                HSBabyInfoApi.getInstance().deleteBabyAlbum(HSBabyInformationActivity.this, member.getUser_id(), album_id, new Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        ToastUtil.showShortToast(R.string.delete_success);
                        members.remove(position);
                        shareMemberAdapter.setData(members);
                        shareMemberAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.showShortToast(R.string.delete_fail);
                    }
                });
            }

            @Override
            public void editOnClick() {
                // Toggles the adapter's edit state; onResume and a successful member-add result
                // switch it back off.
                shareMemberAdapter.setEdit(!shareMemberAdapter.isEdit());
                shareMemberAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Enables the save button only while the nickname has non-whitespace text; it is attached only
     * in create mode.
     */
    TextWatcher textWatcher = new TextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.toString().trim().length()>0){
                setRightEnabled(true);
            } else {
                setRightEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void initData() {
        // Create mode has no album yet, so only the current user is shown, as creator. Other modes
        // take the album id from the intent and start two independent requests for the info and
        // the members.
        if(from==1){
            etNickName.addTextChangedListener(textWatcher);
            KLog.e(TAG, rbPrince.isChecked() + "   " + rbPrincess.isChecked());
            // The select markers follow the radio buttons' state, which at this point is the
            // layout's default.
            imgPrinceSelect.setSelected(rbPrince.isChecked());
            imgPrincessSelect.setSelected(rbPrincess.isChecked());
            getUserInfo();
        } else {
            album_id = getIntent().getStringExtra("albumId");
            getBabyInfo();
            getShareMemberList();
        }
    }

    private void getUserInfo() {
        // Asks the gateway for the signed-in user (action look_single_user) to show as creator;
        // with no gateway URL, a null response or a failed request it falls back to
        // addCreateAlbumUser.
        String token = ToolUtils.getH100Token();
        String base_url = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        Map<String, String> map = new HashMap<>();
        if (base_url != null && base_url.length() > 0) {
            map.put("access_token", token);
            map.put("action", "look_single_user");
            HSH100OKHttps.getInstance().get(this, base_url + "/" + "rest/1.1" + "/" + "login", map, new GsonResponseHandler<UserInfoBean>() {

                @Override
                public void onSuccess(int statusCode, UserInfoBean response) {
                    if (response != null) {
                        String userName = response.getUser_name();
                        ShareMember.ListBean creater = new ShareMember.ListBean();
                        creater.setCreater(1);
                        // A blank user name from the server is replaced with the name saved for
                        // the current device.
                        creater.setUser_name(ToolUtils.isEmpty(userName)?HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getUserName():userName);
                        creater.setIcon(response.getIcon());
                        // Clearing first means a repeated call still leaves exactly one creator
                        // entry.
                        members.clear();
                        members.add(creater);
                        shareMemberAdapter.setCreateAlbumMember(true);
                        shareMemberAdapter.setData(members);
                        // Adding members is turned off because the album does not exist yet in
                        // this mode.
                        shareMemberAdapter.setClick(false);
                        shareMemberAdapter.notifyDataSetChanged();
                    } else {
                        addCreateAlbumUser();
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    addCreateAlbumUser();
                }
            });

        } else {
            addCreateAlbumUser();
        }
    }

    private void addCreateAlbumUser() {
        // Fallback creator entry: the name comes from the device record for the current serial
        // number, and no icon is set.
        String userName = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN).getUserName();
        ShareMember.ListBean creater = new ShareMember.ListBean();
        creater.setCreater(1);
        creater.setUser_name(userName);
        members.clear();
        members.add(creater);
        shareMemberAdapter.setCreateAlbumMember(true);
        shareMemberAdapter.setData(members);
        shareMemberAdapter.setClick(false);
        shareMemberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//访问统计
        // Every return to the screen takes the member grid out of its edit state.
        shareMemberAdapter.setEdit(false);
        shareMemberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//访问统计
    }

    private void setCreateAlbum(){
        // The album exists already: its icon upload failed and removed the icon file, so a second
        // save creates no other album and ends as a save without an icon does.
        if(!ToolUtils.isEmpty(album_id)){
            setResult(1);
            finish();
            return;
        }
        // Builds the new album from the form: trimmed nickname, sex code, yyyyMMdd birth date and
        // the relation label as displayed; the type is always "share".
        BabyInfo babyInfo = new BabyInfo();
        babyInfo.setName(etNickName.getText().toString().trim());
        babyInfo.setType("share");
        babyInfo.setSex(sex);
        babyInfo.setBirth(mBirth);
        mRelation = tvRelation.getText().toString();
        babyInfo.setRelation(mRelation);
        // Save stays disabled while the request runs so a second tap cannot send a second create;
        // both callbacks turn it back on.
        setRightEnabled(false);
        HSBabyInfoApi.getInstance().createShareAlbum(this, babyInfo, new Callback() {
            @Override
            public void onSuccess(Object object) {
                ToastUtil.showShortToast(R.string.create_success);
                setRightEnabled(true);
                // The new album id arrives as the callback object and must be stored before
                // uploadAlbumIcon, which returns without uploading while album_id is empty.
                album_id = (String) object;
                if(isSelectAlbumIcon)
                    uploadAlbumIcon();
                else {
                    // Without a picked icon the screen ends right after creation with result code
                    // 1, the same code used after a successful icon upload in create mode.
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onFail() {
                setRightEnabled(true);
                ToastUtil.showShortToast(R.string.create_fail);
            }
        });
    }

    /**
     * 设置宝宝信息是否可编辑
     */
    private void setEnable(boolean enable) {
        // The icons and radio buttons are the entry points for sex changes and icon picking, so
        // disabling them locks both.
        imgPrinceIcon.setClickable(enable);
        imgPrincessIcon.setClickable(enable);
        rbPrince.setEnabled(enable);
        rbPrincess.setEnabled(enable);
        tvNickName.setEnabled(enable);
        // The required-field marker is hidden whenever editing is off, as for a member who is not
        // the creator.
        tvNickNameRequired.setVisibility(enable?View.VISIBLE:View.GONE);
        etNickName.setEnabled(enable);
        rlBirthdate.setEnabled(enable);
        tvBirthdateMessage.setEnabled(enable);
    }

    /**
     * Without an uploaded album icon, each sex icon shows its coloured picture when its radio is
     * checked and a grey one otherwise; with an icon, the images stay as loaded and only the
     * select markers follow the radios.
     */
    private void setIconEnable(){
        if(ToolUtils.isEmpty(babyAlbumPic)) {
            imgPrinceIcon.setImageResource(rbPrince.isChecked()?R.mipmap.upload_h_boy_nor:R.mipmap.prince_gr);
            imgPrincessIcon.setImageResource(rbPrincess.isChecked()?R.mipmap.upload_h_girl_nor:R.mipmap.princess_gr);
            imgPrinceIcon.setSelected(rbPrince.isChecked());
            imgPrincessIcon.setSelected(rbPrincess.isChecked());

        }
        imgPrinceSelect.setSelected(rbPrince.isChecked());
        imgPrincessSelect.setSelected(rbPrincess.isChecked());
    }

    @OnClick({R.id.rlBirthdate, R.id.rlRelation, R.id.imgPrinceIcon, R.id.imgPrincessIcon,R.id.rbPrince,R.id.rbPrincess})
    public void onClick(View v) {
        // Handles the ButterKnife-bound views and also the date dialog's cancel and confirm, which
        // showDateDialog hooks to this method.
        int id = v.getId();
        if (id == R.id.rlBirthdate) {
            showDateDialog();
        } else if (id == R.id.imgPrinceIcon) {
            // Tapping the icon of the sex already chosen opens the icon picker; tapping the other
            // icon switches sex, so from no selection an icon takes two taps.
            if(rbPrince.isChecked())
                showUploadAlbumIcon();
            else {
                rbPrince.setChecked(true);
                rbPrincess.setChecked(false);
                changePrince();
            }
        } else if (id == R.id.imgPrincessIcon) {
            if(rbPrincess.isChecked())
                showUploadAlbumIcon();
            else {
                rbPrincess.setChecked(true);
                rbPrince.setChecked(false);
                changePrincess();
            }
        } else if (id == R.id.rlRelation) {
            // In an English environment the maternal grandparent entries are left out of the
            // relation choices.
            showMoreItem(RegionUtil.isEnglishEnvironment()?new String[]{getString(R.string.dad), getString(R.string
                    .mom), getString(R.string.father_side_grandpa), getString(R.string.father_side_grandma), getString(R
                    .string.custom), getString(R.string.cancel)}:new String[]{getString(R.string.dad), getString(R.string
                    .mom), getString(R.string.father_side_grandpa), getString(R.string.father_side_grandma), getString(R
                    .string.mother_side_grandpa), getString(R.string.mother_side_grandma), getString(R.string.custom),
                    getString(R.string.cancel)});
        } else if (id == R.id.tvCancel) {
            dialog.dismiss();
        } else if (id == R.id.tvConfirm) {
            dialog.dismiss();
            // Pads month and day to two digits; month is zero-based, so month 0 and day 5 give
            // "01" and "05", and mBirth becomes the year followed by "0105".
            DecimalFormat format = new DecimalFormat();
            format.applyPattern("00");

            mYear = String.valueOf(year);
            mMoth = new String(format.format(month + 1));
            mDay = new String(format.format(day));
            mBirth = mYear + mMoth + mDay;
            tvBirthdate.setText(mYear + "-" + mMoth + "-" + mDay);
            // Only edit mode sends the birth date at once; create mode keeps it in mBirth for
            // setCreateAlbum.
            if(from == 2)
                setAlbumInfo(1,mBirth);
        } else if (id == R.id.rbPrince){
            // A direct radio tap has already changed the check state, so only the side that is now
            // checked runs its change method.
            if(rbPrince.isChecked())
                changePrince();
        } else if (id == R.id.rbPrincess) {
            if (rbPrincess.isChecked())
                changePrincess();
        }
    }


    /**
     * Code 2 means prince. In create mode a picked icon moves to the prince view and the princess
     * view returns to its selector drawable; in edit mode the new sex is sent, and its success
     * reloads the album info.
     */
    private void changePrince(){
        sex = 2;
        setIconEnable();
        if(from == 1){
                    if (!ToolUtils.isEmpty(albumIconfilePath)) {
                        Glide.with(this).load(albumIconfilePath).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy
                                .NONE).transform(new GlideCircleTransform(this)).placeholder(R.drawable.prince_icon_selector).into(imgPrinceIcon);
                        imgPrincessIcon.setImageResource(R.drawable.princess_icon_selector);
                    }
        } else if(from == 2){
            setAlbumInfo(2, "" + sex);
        }
    }

    /**
     * Mirror of changePrince with code 1, moving a picked icon to the princess view.
     */
    private void changePrincess(){
        sex = 1;
                setIconEnable();
                if(from == 1){
                    if (!ToolUtils.isEmpty(albumIconfilePath)) {
                        Glide.with(this).load(albumIconfilePath).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy
                                .NONE).transform(new GlideCircleTransform(this)).placeholder(R.drawable.princess_icon_selector).into(imgPrincessIcon);
                        imgPrinceIcon.setImageResource(R.drawable.prince_icon_selector);
                    }
                } else if(from == 2){
                    setAlbumInfo(2, "" + sex);
                }
    }

    private void showUploadAlbumIcon() {
        // The click handler matches entries by their displayed text, so these labels must equal
        // the ones compared there.
        selectAlbums = new String[]{getString(R.string.set_album_icon), getString(R.string.phone_photo),StringDeviceUitl.getStringByDevice(R.string.h100_album, -1), getString(R.string.cancel)};
        if(selectAlbums ==null)
            return;
        DialogUtil.showOperateDialog(HSBabyInformationActivity.this, selectAlbums, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dialog.dismiss();
                String str = ((TextView) v).getText().toString();
                // The first entry is only a title and does nothing. Both picture sources return
                // through request code REQUEST_SELECT_ALBUM_ICON.
                if(str.equals(getString(R.string.phone_photo))) {
                    Intent intent = new Intent(HSBabyInformationActivity.this,HSImageSelectActivity.class);
                    startActivityForResult(intent, Constants.REQUEST_SELECT_ALBUM_ICON);
                } else if(str.equals(StringDeviceUitl.getStringByDevice(R.string.h100_album, -1))) {
                    Intent intent = new Intent(HSBabyInformationActivity.this, HSImageCategoryActivity.class);
                    intent.putExtra("from",1);
                    startActivityForResult(intent, Constants.REQUEST_SELECT_ALBUM_ICON);
                }
            }
        });
    }

    /**
     * Sends one album field to the server: type 0 is the nickname, 1 the yyyyMMdd birth date, 2
     * the sex code and 3 the relation. A blank nickname is refused locally with a hint; the other
     * types are sent even when empty.
     */
    private void setAlbumInfo(final int type, final String info) {
        if(type  == 0 && ToolUtils.isEmpty(info)){
            ToastUtil.showShortToast(getString(R.string.input_baby_nickname_message));
            return;
        }
        HSBabyInfoApi.getInstance().setShareAlbumInfo(this, album_id, type, info, new Callback() {
            @Override
            public void onSuccess(Object object) {
                // Success updates the cached babyInfo that goBack returns; a sex change also
                // reloads the whole info so icons follow it, and a relation change updates no
                // cached field but reloads the member list.
                if(type  == 0)
                    babyInfo.setName(info);
                else if(type  == 1)
                    babyInfo.setBirth(info);
                else if(type  == 2) {
                    babyInfo.setSex(Integer.parseInt(info));
                    getBabyInfo();
                }
                else if(type  == 3)
                    getShareMemberList();
                ToastUtil.showShortToast(R.string.modify_success);
            }

            @Override
            public void onFail() {
                ToastUtil.showShortToast(R.string.modify_fail);

            }
        });
    }

    /**
     * Uploads the picked icon for the current album; it returns quietly when there is no path, the
     * file is gone or there is no album id, so callers must set album_id first.
     */
    private void uploadAlbumIcon() {
        if (ToolUtils.isEmpty(albumIconfilePath)) {
            return;
        }
        File file = new File(albumIconfilePath);
        if (!file.exists()) {
            return;
        }
        if (ToolUtils.isEmpty(album_id)) {
            return;
        }
        // The uploading dialog is held by DialogUtil and both callbacks close it if it is still
        // showing.
        DialogUtil.showUploadlingDialog(this, getString(R.string.uploading_album_icon));
        HSBabyInfoApi.getInstance().uploadAlbumIcon(this, file, album_id, new HSBabyInfoApi.uploadCallback() {

            @Override
            public void onUploading() {
                KLog.e(TAG, "头像正在上传中");
            }

            @Override
            public void onSuccess(String filePath) {
                if (DialogUtil.uploadingDialog.isShowing())
                    DialogUtil.uploadingDialog.dismiss();
                // 删除临时文件
                File f = new File(FileConstants.tempPath);
                if (f.exists()) {
                    f.delete();
                }
                // Success finishes create mode with result 1; in other modes it reloads the album
                // info so the new icon URL is shown.
                if(isSelectAlbumIcon) {
                    if(from==1){
                        setResult(1);
                        finish();
                    } else
                        getBabyInfo();
                }
            }

            @Override
            public void onFail() {
                // The temporary file at FileConstants.tempPath is removed on failure as well as on
                // success, and the screen stays open.
                File f = new File(FileConstants.tempPath);
                if (f.exists()) {
                    f.delete();
                }
                if (DialogUtil.uploadingDialog.isShowing())
                    DialogUtil.uploadingDialog.dismiss();
                ToastUtil.showShortToast(R.string.album_icon_upload_fail);
            }
        });
    }

    /**
     * Loads the album's share members and shows the member title and grid once at least one
     * exists; without an album id it does nothing, and a failure leaves the current list
     * unchanged.
     */
    private void getShareMemberList(){
        if(ToolUtils.isEmpty(album_id))
            return;
        HSBabyInfoApi.getInstance().getShareMemberList(this, album_id, new Callback() {
            @Override
            public void onSuccess(Object object) {
                if(members.size()!=0){
                    members.clear();
                }
                ShareMember shareMember = (ShareMember) object;
                // The adapter is handed the server's list object; the earlier list was cleared but
                // is no longer used.
                members = shareMember.getList();
                if(members.size()>0){
                    // Each member with the creator flag is removed and reinserted at index 0; with
                    // a single creator it ends first and the others keep their order.
                    for (int i = 0; i < members.size(); i++) {
                        ShareMember.ListBean member = members.get(i);
                        if(member.getCreater() == 1) {
                            members.remove(member);
                            members.add(0, member);
                        }
                    }
                    tvShareMember.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    shareMemberAdapter.setData(members);
                    shareMemberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Loads the album info and rebuilds the form from it: nickname, formatted birth date,
     * relation, sex radios, editability and icons. album_id is replaced with the id the server
     * returns.
     */
    private void getBabyInfo() {
        HSBabyInfoApi.getInstance().getBabyInfo(this, album_id, new Callback() {
            @Override
            public void onSuccess(Object object) {
                babyInfo = (BabyInfo) object;
                album_id = babyInfo.getAlbum_id();
                int creater = babyInfo.getCreater();
                isCreater = creater == 1;
                shareMemberAdapter.setCreateAlbumMember(isCreater);
                String nickName = babyInfo.getName();
                mBirth = babyInfo.getBirth();
                mRelation = babyInfo.getRelation();
                etNickName.setText(ToolUtils.isEmpty(nickName) ? "" : nickName);
                tvBirthdate.setText(ToolUtils.isEmpty(mBirth) ? "" : DateUtils.getStringDate(mBirth));
                tvRelation.setText(ToolUtils.isEmpty(mRelation) ? "" : mRelation);
                int babySex = babyInfo.getSex();
                babyAlbumPic = babyInfo.getPic_url2();
                // Sex 1 checks princess, 2 checks prince, and any other value clears both radios.
                if (babySex == 1) {
                    rbPrincess.setChecked(true);
                    rbPrince.setChecked(false);
                } else if (babySex == 2) {
                    rbPrince.setChecked(true);
                    rbPrincess.setChecked(false);
                } else{
                    rgSex.clearCheck();
                }

                imgPrinceSelect.setSelected(rbPrince.isChecked());
                imgPrincessSelect.setSelected(rbPrincess.isChecked());
                setEnable(isCreater);
                // Without an uploaded icon, the chosen sex's view is marked selected and the other
                // shows the grey picture. With one, the icon goes into the chosen sex's view and
                // the other shows its picture by radio state.
                if(ToolUtils.isEmpty(babyAlbumPic)) {
                    if (babySex == 1) {
                        imgPrincessIcon.setSelected(true);
                        imgPrinceIcon.setSelected(false);
                        imgPrinceIcon.setImageResource(R.mipmap.prince_gr);
                    } else  if (babySex == 2) {
                        imgPrinceIcon.setSelected(true);
                        imgPrincessIcon.setSelected(false);
                        imgPrincessIcon.setImageResource(R.mipmap.princess_gr);
                    }
                } else {
                    if (babySex == 1) {
                        // The icon is loaded only on API 17 or later, where isDestroyed exists,
                        // and only while the activity is alive, since the callback can arrive
                        // after the screen closed.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1&&!isDestroyed())
                            UserInfoManager.getInstance().showAlbumIcon(HSBabyInformationActivity.this, babyAlbumPic, album_id, R.drawable.princess_icon_selector, imgPrincessIcon);
                        imgPrinceIcon.setImageResource(rbPrince.isChecked()?R.mipmap.upload_h_boy_nor:R.mipmap.prince_gr);
                    } else if (babySex == 2) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&!isDestroyed())
                            UserInfoManager.getInstance().showAlbumIcon(HSBabyInformationActivity.this, babyAlbumPic, album_id, R.drawable.prince_icon_selector, imgPrinceIcon);
                        imgPrincessIcon.setImageResource(rbPrincess.isChecked()?R.mipmap.upload_h_girl_nor:R.mipmap.princess_gr);
                    }
                }

            }

            @Override
            public void onFail() {
                ToastUtil.showShortToast(R.string.fail_to_get);
            }
        });
    }

    /**
     * Entries are identified by their text: Cancel does nothing, Custom opens free entry, and any
     * other entry becomes the relation, sent at once only in edit mode.
     */
    private void showMoreItem(String[] contents) {
        if (contents == null)
            return;
        DialogUtil.showOperateDialog(this, contents, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dialog.dismiss();
                String str = ((TextView) v).getText().toString();
                if (str.equals(getString(R.string.cancel)))
                    return;
                else if (str.equals(getString(R.string.custom))) {
                    showCustomRelationDialog();
                    return;
                } else {
                    tvRelation.setText(str);
                    if(from==2)
                        setAlbumInfo(3, str);
                }
            }
        });
    }

    private void showCustomRelationDialog() {
        // An empty name keeps the dialog open with a hint; a valid name is shown and, in edit
        // mode, sent as type 3.
        final RenameDialog reNameDialog = new RenameDialog(this, RenameDialog.TYPE_RELATION);
        reNameDialog.show();
        reNameDialog.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = reNameDialog.getFilename();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShortToast(R.string.relation_cannot_be_empty);
                    return;
                }
                reNameDialog.dismiss();
                tvRelation.setText(name);
                if(from==2)
                    setAlbumInfo(3,name);
            }
        });
        reNameDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's keyboard is closed before dismissing it.
                reNameDialog.closeSoftInput();
                reNameDialog.dismiss();
            }
        });
    }

    /**
     * Opens a bottom date picker at the stored birth date, or today when none is set. The picker
     * writes each change into year, month and day, and the confirm branch of onClick turns those
     * into mBirth.
     */
    private void showDateDialog() {
        TimeZone timeZone = TimeZone.getDefault();
        Date d = null;
        if (!ToolUtils.isEmpty(mBirth)) {
            // mBirth is parsed as yyyyMMdd, the same form the confirm branch produces.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            try {
                d = sdf.parse(mBirth);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            d = new Date();
        }
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(d);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);

        KLog.e(TAG, year + "-" + month + "-" + day);

        View view = getLayoutInflater().inflate(R.layout.dialog_time, null);
        datePicker = ButterKnife.findById(view, R.id.datePicker);
        // The dialog_time layout also holds a time picker, hidden here because only a date is
        // chosen.
        view.findViewById(R.id.timePicker).setVisibility(View.GONE);
        TextView tvCancel = ButterKnife.findById(view, R.id.tvCancel);
        TextView tvConfirm = ButterKnife.findById(view, R.id.tvConfirm);
        // Cancel and confirm route to this activity's onClick, which dismisses the dialog and, for
        // confirm, stores the date.
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                HSBabyInformationActivity.this.year = year;
                HSBabyInformationActivity.this.month = monthOfYear;
                HSBabyInformationActivity.this.day = dayOfMonth;
            }
        });
        dialog = new Dialog(this, R.style.dialog_time_style);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width and wrap height, with y set to the screen height to push the dialog to the
        // bottom edge; touches outside do not close it.
        lp.x = 0;
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the started screen returns RESULT_OK.
        if (resultCode == RESULT_OK) {
            if(requestCode == Constants.REQUEST_ADD_SHARE_MEMBER) {
                // After members are added the list is fetched again and the grid leaves its edit
                // state.
                getShareMemberList();
                shareMemberAdapter.setEdit(false);
                shareMemberAdapter.notifyDataSetChanged();

            }
            if(requestCode == Constants.REQUEST_SELECT_ALBUM_ICON) {
                KLog.e(TAG, "=========   " + data.getSerializableExtra("data"));
                // The chosen path is previewed in the current sex's icon; with sex 0 it goes to
                // the prince view.
                albumIconfilePath = (String) data.getSerializableExtra("data");
                if (sex == 1) {
                        Glide.with(this).load(albumIconfilePath).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy
                                .NONE).transform(new GlideCircleTransform(this)).error(R.drawable.princess_icon_selector).into(imgPrincessIcon);
                } else {
                    Glide.with(this).load(albumIconfilePath).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy
                            .NONE).transform(new GlideCircleTransform(this)).error(R.drawable.prince_icon_selector).into(imgPrinceIcon);
                }
                // A missing path or file stops here and leaves isSelectAlbumIcon as it was.
                if (albumIconfilePath == null || !new File(albumIconfilePath).exists()) {
                    return;
                }
                isSelectAlbumIcon =true;
                // In create mode there is no album id yet, so the upload waits for setCreateAlbum;
                // in other modes it starts right away.
                if(ToolUtils.isEmpty(album_id))
                    return;
                uploadAlbumIcon();
            }
        }
    }

    @Override
    public void onTopBarClickLeft() {
        goBack();
    }
    /**
     * Create mode asks before leaving; other modes return the loaded babyInfo with RESULT_OK, or
     * just finish when nothing was loaded.
     */
    private void goBack(){
        if(from == 1){
            showIsExitEdit();
        } else {
            if (babyInfo != null) {
                Intent i = new Intent();
                i.putExtra("babyInfo",babyInfo);
                setResult(RESULT_OK,i);
            }
            finish();
        }
    }

    private void showIsExitEdit() {
        // The positive button keeps the form open; the negative one finishes without creating the
        // album.
        new CustomDialog.Builder(this)
                .setMessage(getString(R.string.exit_create_baby_album_message))
                .setPositiveButton(getString(R.string.continue_write), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.next_write), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create().show();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {
        // The save button is shown only in create mode, so this path only creates albums.
        setCreateAlbum();

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down outside the focused EditText while the keyboard is up, the keyboard is
        // closed; the event is still passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if(isShowSoftInput)
                    hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds; points exactly on its border count as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            // Closing the keyboard this way is also what saves the nickname in edit mode.
            if(from == 2)
                setAlbumInfo(0, etNickName.getText().toString().trim());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The done action or Enter (IME_NULL) closes the keyboard and, in edit mode, saves the
        // nickname; returning false lets the field's default handling continue.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            inputManager.hideSoftInputFromWindow(etNickName.getWindowToken(), 0);
            if(from == 2)
                setAlbumInfo(0, etNickName.getText().toString().trim());
        }
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through goBack so create mode asks first and other modes return babyInfo; the
        // key is then consumed.
        if ( keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }
}
