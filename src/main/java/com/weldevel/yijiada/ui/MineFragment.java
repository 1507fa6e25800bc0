/*
 * Drives the profile tab: processLogic binds views against rootView, sets the title bar and
 * fetches the user record, and onViewClicked routes each tapped row to another screen, a dialog,
 * the dialer or a version check. The fetched UserInfoBean is kept in userBean and used in two
 * places: getData fills the avatar, nickname and shop label from it, and the merchant row reads
 * its shop_id and checktype to pick a screen. Screens started with request code 200 make
 * onActivityResult fetch the user again, so changes made there show on return. Bound view fields
 * are usable only between processLogic and onDestroyView.
 */
package com.weldevel.yijiada.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.activity.AddressListActivity;
import com.weldevel.yijiada.activity.AdviceAddActivity;
import com.weldevel.yijiada.bean.UserInfoBean;
import com.weldevel.yijiada.bean.VersionBean;
import com.weldevel.yijiada.library.base.BaseFmt;
import com.weldevel.yijiada.library.library.update.ApkUpdate;
import com.weldevel.yijiada.library.library.update.UpdateActivity;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.utils.GlideUtils;
import com.weldevel.yijiada.library.utils.PhoneUtils;
import com.weldevel.yijiada.library.widget.MyDialog;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.util.Utils;

public class MineFragment extends BaseFmt {

    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.data_ll)
    LinearLayout dataLl;
    @BindView(R.id.edit_psd)
    LinearLayout editPsd;
    @BindView(R.id.cate_ll)
    LinearLayout cateLl;
    @BindView(R.id.logout)
    TextView logout;
    @BindView(R.id.advice_ll)
    LinearLayout advice_ll;
    @BindView(R.id.sj_appy)
    LinearLayout sj_appy;
    @BindView(R.id.tv_shop)
    TextView tv_shop;//商铺申请
    /**
     * Handle returned by ButterKnife.bind; unbinding it in onDestroyView clears the bound view
     * fields.
     */
    Unbinder unbinder;
    /**
     * Latest user record from getData; null until the first request succeeds.
     */
    private UserInfoBean userBean;

    @Override
    protected void processLogic() {
        // Binding comes first because the getData callback writes into the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        setTopTitle("个人中心", R.drawable.msg_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToContainerActivity(NotifyListFragment.class);
            }
        });
        // The profile tab shows no top_left control of the title bar.
        top_left.setVisibility(View.GONE);
        getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragmnet_tab;
    }

    /**
     * Every id listed here gets a debouncing click listener from the binding class that forwards
     * to this method, so a new clickable row needs both an id here and a case below.
     */
    @OnClick({R.id.nick_name,  R.id.logout, R.id.cate_ll,  R.id.my_address, R.id.data_ll, R.id.mine_address, R.id.pub_ll, R.id.my_order, R.id.edit_psd, R.id.upadte_ll, R.id.phone_ll, R.id.advice_ll,R.id.sj_appy})
    public void onViewClicked(View view) {
        // One Intent is reused by the cases that open app screens; the dialer case builds its own.
        Intent intent = new Intent();
        switch (view.getId()) {
            // The nickname and the profile data row both open the user detail screen, and code 200
            // reloads the user on return.
            case R.id.nick_name:
            case R.id.data_ll:
                intent.setClass(context, UserDetailActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.edit_psd:
                intent.setClass(context, EditPsdActivity.class);
                startActivity(intent);
                break;
            case R.id.cate_ll:
                intent.setClass(context, UserChoseInterestActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:
                // Logout runs only when the dialog's right button is pressed, after the dialog's
                // own onRight handling.
                MyDialog myDialog = new MyDialog(context, "是否退出当前账号?") {
                    @Override
                    public void onRight() {
                        super.onRight();
                        ApplicationTest.loginOut(false);
                    }
                };

                myDialog.show();
                break;
            case R.id.pub_ll:
                intent.setClass(context, MinePublishActivity.class);
                startActivity(intent);
                break;
            case R.id.my_address:
                intent.setClass(context, MyAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_address:
                intent.setClass(context, AddressListActivity.class);
                startActivity(intent);
                break;
            case R.id.advice_ll:
                intent.setClass(context, AdviceAddActivity.class);
                startActivity(intent);
                break;
            case R.id.my_order://我的订单
                intent.setClass(context, MyOrderActivity.class);
                startActivity(intent);
                break;

            case R.id.upadte_ll:
                checkUpdateSilent();
                break;
            case R.id.phone_ll:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "0000-00000000");
                intent1.setData(data);
                startActivity(intent1);
                break;
            case R.id.sj_appy://商家申请
                // With no user record yet there is nothing to decide on, so the tap only starts a
                // fetch and the user must tap again.
                if (userBean == null) {
                    getData();
                    break;
                }
                // Example: shop_id "12" with checktype "2" opens shop settings; checktype "4"
                // shows a banned-shop toast; anything else, such as shop_id "0", opens the
                // application screen. Both screens use code 200 so the label refreshes on return.
                if(Integer.valueOf(userBean.getShop_id())>0&&Integer.valueOf(userBean.getChecktype())==2){
                    intent.setClass(context, BussinessSetActivity.class);
                    startActivityForResult(intent, 200);
                }else  if(Integer.valueOf(userBean.getChecktype())==4){
                    showToast("商铺被封,请联系平台");
                }else{
                    intent.setClass(context, BussinessApplyActivity.class);
                    startActivityForResult(intent, 200);
                }
                break;
        }
    }

    /**
     * Asks the server for the latest version, tied to this fragment's lifecycle, and offers an
     * update or reports that none is needed.
     */
    private void checkUpdateSilent() {
        RequestClient.getApiInstance().update()
                .compose(this.<BaseResultBean<VersionBean>>bindToLifecycle())
                .compose(RequestClient.<BaseResultBean<VersionBean>>getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<VersionBean>>(this) {
                    @Override
                    public void onResult(BaseResultBean<VersionBean> versionBeanBaseResultBean) {
                        final VersionBean vb =versionBeanBaseResultBean.getData();
                        // The local version code is a string parsed to int; only a strictly higher
                        // server code offers an update, e.g. local 5 vs server 6 opens
                        // UpdateActivity, while 6 vs 6 shows the toast.
                        if (Integer.parseInt(PhoneUtils.getAppVersionCode())<vb.getVersion_code()){
                            ApkUpdate apkUpdate = new ApkUpdate();
                            apkUpdate.setApk(vb.getUrl());
                            apkUpdate.setForceUpdate(false);
                            apkUpdate.setRemark(vb.getUpdateDescription());
                            apkUpdate.setVersionNo(vb.getNew_version());
                            Intent intent = new Intent(context, UpdateActivity.class);
                            // UpdateActivity has to read the ApkUpdate under this same key.
                            intent.putExtra("apkUpdate", apkUpdate);
                            startActivity(intent);
                        }else {
                            showToast("已是最新版本");
                        }

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 200 reloads, and the result code is ignored, so even a cancelled screen
        // refreshes the data.
        if (requestCode == 200) {
            getData();
        }
    }

    /**
     * Runs on creation, on return from a code-200 screen, and on a merchant tap before any data
     * exists.
     */
    private void getData() {
        RequestClient.getApiInstance().user_index()
                .compose(this.<BaseResultBean<UserInfoBean>>bindToLifecycle())
                .compose(RequestClient.<BaseResultBean<UserInfoBean>>getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<UserInfoBean>>() {
                    @Override
                    public void onResult(BaseResultBean<UserInfoBean> userInfoBeanBaseResultBean) {
                        userBean = userInfoBeanBaseResultBean.getData();
                        GlideUtils.loadCircleImage(avatarIv, userBean.getHead_portrait(), R.drawable.user_avatar_default);
                        nickName.setText(userBean.getNickname());
                        Utils.setShopId(userBean.getShop_id());
                        // Uses the same conditions as the merchant row in onViewClicked; keep both
                        // in step when changing either.
                        if(Integer.valueOf(userBean.getShop_id())>0&&Integer.valueOf(userBean.getChecktype())==2){
                            tv_shop.setText("店铺设置");
                        }else  if(Integer.valueOf(userBean.getChecktype())==4){
                            tv_shop.setText("店铺设置");
                        }else{
                            tv_shop.setText("商家申请");
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding a second time throws, so this must run once per processLogic binding.
        unbinder.unbind();
    }
}
