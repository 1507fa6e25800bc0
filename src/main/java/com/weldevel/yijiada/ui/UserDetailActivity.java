/*
 * Shows a user profile and lets the user change the avatar, nickname, weixin, sex and profession,
 * then posts the changes. getData loads the profile into userInfoBean and fills the views. Every
 * edit writes into that same object, and the save branch reads it back to build the request, so
 * saving depends on a successful load. Nickname and weixin are edited on EditNickNameActivity and
 * come back through onActivityResult. The avatar goes through a permission request, the picture
 * helper and an immediate upload whose returned name replaces head_portrait.
 */
package com.weldevel.yijiada.ui;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.InterestBean;
import com.weldevel.yijiada.bean.UploadFileBean;
import com.weldevel.yijiada.bean.UserInfoBean;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.library.picture.PictureHelper;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.utils.EmptyUtils;
import com.weldevel.yijiada.library.utils.GlideUtils;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.util.Utils;
import com.weldevel.yijiada.widget.ListDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class UserDetailActivity extends BaseActivity {


    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.zhiye_name)
    TextView zhiye_name;
    @BindView(R.id.wexin_tv)
    TextView wexinTv;
    @BindView(R.id.save_btn)
    Button saveBtn;
    @BindView(R.id.user_avatar_iv)
    ImageView userAvatarIv;
    @BindView(R.id.user_avatar_ll)
    LinearLayout userAvatarLl;
    @BindView(R.id.sex_boy_iv)
    ImageView sexBoyIv;
    @BindView(R.id.sex_girl_iv)
    ImageView sexGirlIv;
    /**
     * Assigned only when getData succeeds, then changed in place by the edit handlers; the save
     * branch takes every value it sends from here.
     */
    private UserInfoBean userInfoBean;
    // The id of the profession picked in the dialog; the loaded type is only its title.
    private String categoryId;

    @Override
    protected void processLogic() {
        setTopTitle("AIY个人信息");
        // Binding fills the @BindView fields and attaches the click listeners, which getData's
        // callback and onViewClicked both rely on.
        ButterKnife.bind(this);
        getData();
    }

    /**
     * One handler for all bound click targets, chosen by view id; the intent is built on each tap
     * but used only by the two edit branches.
     */
    @OnClick({R.id.save_btn, R.id.user_avatar_ll, R.id.nick_name_ll, R.id.sex_boy_ll, R.id.sex_girl_ll, R.id.weixin_name_ll,R.id.wexin_tv,R.id.zhiye_name_ll})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            // Builds a partial update: weixin and nickname are added only when non-empty and sex
            // is always added; an empty avatar or type stops with a toast before any request.
            case R.id.save_btn:
                Map map = new HashMap();
                String head_portrait = userInfoBean.getHead_portrait();
                if (TextUtils.isEmpty(head_portrait)){
                    showToast( "请上传头像");
                    return;
                }
                // A head_portrait beginning with "http" is not resent; after an upload it holds
                // the returned name, which is sent unless it also begins with http.
                if(!head_portrait.startsWith("http")){
                    map.put("head_portrait", head_portrait);
                }
                String weixin = userInfoBean.getWeixin();
                if(!TextUtils.isEmpty(weixin)){
                    map.put("weixin", weixin);
                }
                String nickname = userInfoBean.getNickname();
                if(!TextUtils.isEmpty(nickname)){
                    map.put("nickname", nickname);
                }
                String type = userInfoBean.getType();
                if (TextUtils.isEmpty(type)){
                    showToast( "请上传职业");
                    return;
                }
                // Only a picked profession is sent, by its id; else the saved one stays.
                if (categoryId != null) {
                    map.put("category_id", categoryId);
                }
                map.put("sex", userInfoBean.getSex()+"");
                // finish is called only from onResult, so the screen stays open unless
                // BaseObserver passes a result there.
                RequestClient.getApiInstance().edit_userInfo(map).compose(bindToLifecycle())
                        .compose(RequestClient.getExceptionScheduler())
                        .subscribe(new BaseObserver<BaseResultBean>(this) {
                            @Override
                            public void onResult(BaseResultBean bean) {
                                finish();
                            }
                        });
                break;
            case R.id.user_avatar_ll:
                // Request code 1001 matches the @AfterPermissionGranted annotation on takPhoto,
                // which EasyPermissions runs once these permissions are granted.
                requsetPerMission(1001, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                break;
            case R.id.nick_name_ll:
                intent.setClass(this, EditNickNameActivity.class);
                intent.putExtra("name", nickName.getText().toString());
                // Request code 200 marks the nickname edit in onActivityResult; the current text
                // is passed so the editor starts from it.
                startActivityForResult(intent, 200);
                break;
            case R.id.sex_boy_ll:
                sexBoyIv.setImageResource(R.drawable.icon_select);
                sexGirlIv.setImageResource(R.drawable.icon_unchecked);
                // The two icons act as a radio pair; only userInfoBean changes here, and the value
                // 1 for boy and 0 for girl matches what getData reads.
                userInfoBean.setSex(1);
                break;
            case R.id.sex_girl_ll:
                sexBoyIv.setImageResource(R.drawable.icon_unchecked);
                sexGirlIv.setImageResource(R.drawable.icon_select);
                userInfoBean.setSex(0);
                break;
                case R.id.zhiye_name_ll:
                    // Fetches the profession list on every tap. The chosen item's id goes into type
                    // and categoryId, and is later sent as category_id.
                    RequestClient.getApiInstance().commontype()
                            .compose(RequestClient.getExceptionScheduler())
                            .compose(bindToLifecycle())
                            .subscribe(new BaseObserver<BaseResultBean<ResultListBean<InterestBean>>>(UserDetailActivity.this) {
                                @Override
                                public void onResult(BaseResultBean<ResultListBean<InterestBean>> bean) {
                                    ListDialog.newInstance(bean.getData().getList(), zhiye_name.getText().toString()).setOnItemListClick(new ListDialog.onItemListClick() {
                                        @Override
                                        public void onListItemClick(int position, InterestBean bean) {
                                            zhiye_name.setText(bean.getTitle());
                                            // type holds the id after a pick but a title after
                                            // loading, so the save check for an empty type passes
                                            // either way.
                                            userInfoBean.setType(bean.getId()+"");
                                            categoryId = bean.getId()+"";
                                        }
                                    }).show(getSupportFragmentManager());
                                }
                            });
                    break;
                    case R.id.wexin_tv:
                        intent.setClass(this, EditNickNameActivity.class);
                        // With isnick set to false, the same editor serves the weixin field, and
                        // its answer comes back under request code 300.
                        intent.putExtra("isnick", false);
                        intent.putExtra("name", wexinTv.getText().toString());
                        startActivityForResult(intent, 300);
                        break;
        }
    }

    @AfterPermissionGranted(1001)
    private void takPhoto() {
        // Asks for one picture, compressed and cropped, with the camera allowed; the result
        // returns through onActivityResult.
        getPictureHelper().setMaxSize(1).setHasZip(true).setHasCamera(true).setHasCrop(true).takePhoto();
    }

    private void getData() {
        // Loading and error states show in the screen's view, and a retry comes back through
        // onRetryLoad.
        RequestClient.getApiInstance().user_index()
                .compose(this.<BaseResultBean<UserInfoBean>>bindToLifecycle())
                .compose(RequestClient.<BaseResultBean<UserInfoBean>>getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<UserInfoBean>>(this, BaseObserver.LOADING_TYPE.VIEW_LOADING, BaseObserver.ERROR_TYPE.VIEW_ERROR) {
                    @Override
                    public void onResult(BaseResultBean<UserInfoBean> bean) {
                        userInfoBean = bean.getData();
                        Utils.setShopId(userInfoBean.getShop_id());
                        GlideUtils.loadCircleImage(userAvatarIv, userInfoBean.getHead_portrait(), R.drawable.user_avatar_default);
                        nickName.setText(userInfoBean.getNickname());
                        // Sex 0 selects the girl icon and any other value selects the boy icon, so
                        // both 1 and 2 show boy.
                        if (userInfoBean.getSex() == 0){
                            sexBoyIv.setImageResource(R.drawable.icon_unchecked);
                            sexGirlIv.setImageResource(R.drawable.icon_select);
                        }else {
                            sexBoyIv.setImageResource(R.drawable.icon_select);
                            sexGirlIv.setImageResource(R.drawable.icon_unchecked);
                        }
                        // The loaded type is the profession's title, shown as it is.
                        zhiye_name.setText(bean.getData().getType());
                        wexinTv.setText(userInfoBean.getWeixin());
                    }
                });
    }

    @Override
    public void onRetryLoad() {
        super.onRetryLoad();
        // Runs the whole load again and replaces userInfoBean, which discards edits not yet saved.
        getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 400 is the result code sent back by the edit screens; other results come from the photo picker
        if (resultCode == 400 && requestCode == 200) {
            // Each edit branch updates both the label and userInfoBean, so the next save sends the
            // new value.
            String name = data.getStringExtra("name");
            nickName.setText(name);
            userInfoBean.setNickname(name);
        }		else if (resultCode == 400 && requestCode == 300) {
            String name = data.getStringExtra("name");
            wexinTv.setText(name);
            userInfoBean.setWeixin(name);
        } else if (resultCode == 400 && requestCode == 400) {
            String name = data.getStringExtra("name");
            zhiye_name.setText(name);
            userInfoBean.setType(name);
        } else
        getPictureHelper().getPhotoList(requestCode, resultCode, data, new PictureHelper.PictureResultListener() {
            @Override
            public void complete(List<String> resultList) {
                // Only the first path is used, in line with setMaxSize(1); an empty list leaves
                // the avatar unchanged.
                if (EmptyUtils.isNotEmpty(resultList)) {
                    String url = resultList.get(0);
                    // The local file is shown at once and uploaded, but the profile is not saved
                    // until the save button is pressed.
                    GlideUtils.loadCircleImage(userAvatarIv, url, R.drawable.icon_register_upload);
                    saveData(url);
                }
            }

            @Override
            public void error() {

            }
        });
    }

    private void saveData(String path){
        // A path that does not name an existing regular file, such as a directory, ends with a
        // toast before any upload.
        File file = new File(path);
        if (!file.exists() || !file.isFile()){
            showToast("头像不正确,请重新选择");
            return;
        }
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RequestClient.getApiInstance().uploadfile(body).compose(bindToLifecycle()).compose(RequestClient.getExceptionScheduler()).subscribe(new BaseObserver<BaseResultBean<UploadFileBean>>() {
            @Override
            public void onResult(BaseResultBean<UploadFileBean> bean) {
                // Until this arrives, head_portrait keeps its earlier value, so a save pressed
                // during the upload sends the old one.
                userInfoBean.setHead_portrait(bean.getData().getName());

            }
        });

    }
}
