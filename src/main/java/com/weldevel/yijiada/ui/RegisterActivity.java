/*
 * Drives a registration screen that collects a nickname, phone, SMS code, password, an occupation
 * picked from a server list and an optional avatar, then hands them to RegisterPresenter. A second
 * presenter, SendCodePersenter, is attached in processLogic and detached in onDestroy. It drives
 * the get-code button through onSendCodeBegin, onTimeCountChange and onTimeComplete. Avatar
 * selection runs through a permission request, takPhoto and onActivityResult, which stores the
 * chosen path in avatarPath. On success the phone and password are saved and a LoginBean is
 * returned to the caller with result code 400.
 */
package com.weldevel.yijiada.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.InterestBean;
import com.weldevel.yijiada.bean.LoginBean;
import com.weldevel.yijiada.bean.RegisterDealBean;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.library.picture.PictureHelper;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.utils.EmptyUtils;
import com.weldevel.yijiada.library.utils.GlideUtils;
import com.weldevel.yijiada.library.utils.PathUtils;
import com.weldevel.yijiada.library.utils.ToastUtils;
import com.weldevel.yijiada.library.widget.ClearEditText;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.presenter.RegisterPresenter;
import com.weldevel.yijiada.presenter.SendCodePersenter;
import com.weldevel.yijiada.presenter.contract.RegisterContract;
import com.weldevel.yijiada.presenter.contract.SendCodeContract;
import com.weldevel.yijiada.util.Utils;
import com.weldevel.yijiada.widget.ListDialog;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class RegisterActivity extends BaseActivity<RegisterPresenter> implements RegisterContract.View, SendCodeContract.View {

    @BindView(R.id.edit_nickname)
    EditText editNickname;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.user_verifica_code_phone)
    ClearEditText userVerificaCodePhone;
    @BindView(R.id.user_verifica_code_get_phone)
    TextView userVerificaCodeGetPhone;
    @BindView(R.id.psd_et)
    EditText psdEt;
    @BindView(R.id.user_register_btn)
    TextView userRegisterBtn;
    @BindView(R.id.des_servce)
    TextView desServce;
    @BindView(R.id.des_protect)
    TextView desProtect;
    @BindView(R.id.zhiye_tv)
    TextView zhiye_tv;
    /**
     * Kept apart from mPersenter because this screen implements two view contracts; it is created
     * and attached in processLogic.
     */
    private SendCodePersenter sendCodePersenter;
   /**
    * phonet and password are copied from the inputs when register is pressed, so registerSuccess
    * stores exactly what was submitted.
    */
   String phonet;
    String password;
    /**
     * Null until a photo is picked, and passed to register as is, null included.
     */
    private String avatarPath;
   /**
    * Set only from the occupation dialog and still null if nothing was picked; zhiyetext holds the
    * picked title and is handed to the dialog on its next opening.
    */
   private String zhiyeid;
    private String zhiyetext;

    @Override
    protected RegisterPresenter getPersenter() {
        return new RegisterPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void processLogic() {
        setTopTitle("AIY用户注册");
        // Binding must come before the paint calls below, which dereference desProtect and
        // desServce.
        ButterKnife.bind(this);
        sendCodePersenter = new SendCodePersenter();
        // Attached before any click can reach sendCode.
        sendCodePersenter.attachView(this);
        desProtect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        desProtect.getPaint().setAntiAlias(true);//抗锯齿
        desServce.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        desServce.getPaint().setAntiAlias(true);//抗锯齿
    }

    @OnClick({R.id.user_verifica_code_get_phone, R.id.avatar_iv, R.id.user_register_btn, R.id.des_servce, R.id.des_protect,R.id.zhiye_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_verifica_code_get_phone:
                String phone = editPhone.getText().toString().trim();
                // The countdown that follows is reported back through the onSendCodeBegin,
                // onTimeCountChange and onTimeComplete callbacks below.
                sendCodePersenter.sendCode(phone,"type",false);
                break;
            case R.id.avatar_iv:
                // 1001 must match the @AfterPermissionGranted value on takPhoto for the picker to
                // open after the grant.
                requsetPerMission(1001,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                break;
            case R.id.zhiye_tv:
                getData();
                break;
            case R.id.user_register_btn:
                // These values are read untrimmed, and zhiyeid and avatarPath may still be null;
                // this method does no checking before register.
                String account = editNickname.getText().toString();
                phonet = editPhone.getText().toString();
                String code = userVerificaCodePhone.getText().toString();
                password = psdEt.getText().toString();
                mPersenter.register(account, phonet, code, password,zhiyeid,avatarPath);
                break;
            case R.id.des_servce:
                // 0 is sent for des_servce and 1 for des_protect; the result arrives in
                // onGetProtocol.
                mPersenter.getProtocol(0);
                break;
            case R.id.des_protect:
                mPersenter.getProtocol(1);
                break;
        }
    }

    private void getData() {
        // The occupation list is fetched again on every tap. The exception scheduler is applied
        // first, then the subscription is tied to the activity lifecycle.
        RequestClient.getApiInstance().type_list()
                .compose(RequestClient.getExceptionScheduler())
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<BaseResultBean<ResultListBean<InterestBean>>>(this) {

                    @Override
                    public void onResult(BaseResultBean<ResultListBean<InterestBean>> bean) {
                        // The current zhiyetext is passed in, and picking an item overwrites the
                        // title, the id and the shown text together.
                        ListDialog.newInstance(bean.getData().getList(),zhiyetext).setOnItemListClick(new ListDialog.onItemListClick() {
                            @Override
                            public void onListItemClick(int position, InterestBean bean) {
                                zhiyetext = bean.getTitle();
                                // The id becomes a string by concatenation, for example 7 becomes
                                // "7".
                                zhiyeid = bean.getId()+"";
                                zhiye_tv.setText(zhiyetext);
                            }
                        }).show(getSupportFragmentManager());
                    }
                });
    }


    @AfterPermissionGranted(1001)
    private void takPhoto(){
        PathUtils.initPath("yijiadan");
        // The picker is set to one image, compressed, with camera and crop enabled; the result
        // comes back through onActivityResult.
        getPictureHelper().setMaxSize(1).setHasZip(true).setHasCamera(true)
                .setHasCrop(true).takePhoto();
    }

    @Override
    public void registerSuccess(LoginBean bean) {
        // hasattend is forced to 0 on the bean before it is handed back.
        bean.setHasattend(0);
        // Uses the phonet and password captured on the register click, not the current field
        // contents.
        Utils.setUserPhone(phonet);
        Utils.setPwd(password);
        showToast("注册成功");
        Intent intent = new Intent();
        intent.putExtra("bean",bean);
        // The caller receives result code 400 with the bean under the "bean" extra.
        setResult(400,intent);
        finish();
    }

    @Override
    public void onGetProtocol(RegisterDealBean bean) {
        WebViewActivity.show(this, bean.getTitle(), bean.getContent(), 1);
    }

    @Override
    public void registerFailed(String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg)){
            ToastUtils.showShort(msg);
        }
    }

    @Override
    public void onSendFailed() {

    }

    @Override
    public void onSendCodeBegin() {
        // Disables and selects the button and shows 60 as the starting count; each tick replaces
        // the number, and onTimeComplete restores clicking.
        userVerificaCodeGetPhone.requestFocus();
        userVerificaCodeGetPhone.setClickable(false);
        userVerificaCodeGetPhone.setSelected(true);
        userVerificaCodeGetPhone.setText("("+60+")获取");
    }

    @Override
    public void onTimeCountChange(Long o) {
        userVerificaCodeGetPhone.setText("("+o+")获取");
    }

    @Override
    public void onTimeComplete() {
        userVerificaCodeGetPhone.setSelected(false);
        userVerificaCodeGetPhone.setClickable(true);
        userVerificaCodeGetPhone.setText("重新获取");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to the picture helper regardless of request code; only
        // the first path of a non-empty list is used.
        getPictureHelper().getPhotoList(requestCode, resultCode, data, new PictureHelper.PictureResultListener() {
            @Override
            public void complete(List<String> list) {
                if (EmptyUtils.isNotEmpty(list)) {
                    avatarPath = list.get(0);
                    GlideUtils.loadCircleImage(avatarIv, avatarPath, R.drawable.icon_register_upload);
                }
            }
            @Override
            public void error() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the attachView in processLogic.
        sendCodePersenter.detachView();
    }
}
