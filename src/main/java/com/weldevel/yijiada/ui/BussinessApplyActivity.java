/*
 * Runs the merchant application screen: it loads the user's current application, then shows either
 * the entry form or a status panel. The form collects a name, category, map location, phone, shop
 * photos, an ID number, three ID photos and one qualification photo. Saving first posts the text
 * fields with shop_add, which returns the shop record and its id. A chain of single-file uploads
 * then tags each file with that id. Shop photos come from a multi-select picker into itemSelect
 * and imageList; the four fixed slots come from PictureHelper into path1 to path4, with the type
 * field recording which slot the next result fills.
 */
package com.weldevel.yijiada.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.activity.SelectLocationActivity;
import com.weldevel.yijiada.adapter.ShopImgAdapter;
import com.weldevel.yijiada.bean.InterestBean;
import com.weldevel.yijiada.bean.Shop;
import com.weldevel.yijiada.bean.UploadFileBean;
import com.weldevel.yijiada.bean.UserInfoBean;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.library.picture.PictureHelper;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.utils.EmptyUtils;
import com.weldevel.yijiada.library.utils.GlideUtils;
import com.weldevel.yijiada.library.utils.LogUtils;
import com.weldevel.yijiada.library.utils.PathUtils;
import com.weldevel.yijiada.library.utils.ToastUtils;
import com.weldevel.yijiada.library.widget.GrideForScrollView;
import com.weldevel.yijiada.matisse.Matisse;
import com.weldevel.yijiada.matisse.MimeType;
import com.weldevel.yijiada.matisse.engine.impl.GlideEngine;
import com.weldevel.yijiada.matisse.filter.GifSizeFilter;
import com.weldevel.yijiada.matisse.filter.VideoSizeFilter;
import com.weldevel.yijiada.matisse.internal.entity.CaptureStrategy;
import com.weldevel.yijiada.matisse.internal.entity.Item;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.widget.ListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * 商家申请
 */
public class BussinessApplyActivity extends BaseActivity {

    @BindView(R.id.top_right)
    TextView topRight;
    @BindView(R.id.business_name)
    EditText business_name;
    @BindView(R.id.bussiness_type)
    TextView bussiness_type;
    @BindView(R.id.bussiness_location)
    TextView bussiness_location;
    @BindView(R.id.bussiness_phone)
    EditText bussiness_phone;
    @BindView(R.id.save_btn)
    Button saveBtn;
    @BindView(R.id.gridview_pic)
    GrideForScrollView gridview_pic;
    @BindView(R.id.id_num)
    EditText id_num;
    @BindView(R.id.iv_1)
    ImageView iv_1;
    @BindView(R.id.iv_2)
    ImageView iv_2;
    @BindView(R.id.iv_3)
    ImageView iv_3;
    @BindView(R.id.iv_4)
    ImageView iv_4;
    private UserInfoBean userInfoBean;
    /**
     * Picker items shown by the photo grid adapter. onActivityResult appends them in the same
     * order as their paths in imageList.
     */
    private List<Item> itemSelect = new ArrayList<>();
    /**
     * Local file paths of shop photos still to upload. uploadFile always sends index 0 and removes
     * it only after that upload succeeds, so an empty list means every shop photo has been sent.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Request code for the Matisse picker. onActivityResult switches on it to read the picked
     * items and paths.
     */
    public static final int REQUEST_CHOSE_VIDEO = 10002;
    private ShopImgAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bussiness_apply;
    }

    /**
     * Binds views, starts the status query and fills the category list. The grid's plus tile asks
     * for permission code 10103, which leads to onCramPre.
     */
    @Override
    protected void processLogic() {
        setTopTitle("商家申请");
        ButterKnife.bind(this);
        getData();
        // Category choices for ListDialog. Only the chosen title is sent, as type_name; the
        // numeric ids stay on the client.
        types.add(new InterestBean(1,"心理健康"));
        types.add(new InterestBean(2,"健康餐饮"));
        types.add(new InterestBean(3,"健康运动"));
        types.add(new InterestBean(4,"真优品"));
        types.add(new InterestBean(5,"社区疗养"));

        adapter = new ShopImgAdapter(appcontext, itemSelect) {
            @Override
            public void notifyData() {
                super.notifyData();
            }

        };
        adapter.setListener(new ShopImgAdapter.PushImageClickListener() {
            @Override
            public void openSelectImage() {
                // Request code 10103 matches the @AfterPermissionGranted(10103) annotation on
                // onCramPre, so the picker opens once these permissions are granted.
                requsetPerMission(10103, android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            @Override
            public void onDelete(int position, boolean isdelete) {
                // Drops the path at the same position, because both lists were appended in step,
                // so a grid position points to the same photo in each.
                imageList.remove(position);
            }

            @Override
            public void onClickImage(int position) {

            }
        });
        gridview_pic.setAdapter(adapter);
    }

    /**
     * One handler for every tappable row. The four image slots only record which slot is being
     * filled and request permissions; the save button validates the form and starts the two-stage
     * submit.
     */
    @OnClick({R.id.bussiness_type_ll, R.id.bussiness_location_ll, R.id.save_btn, R.id.nick_name_ll,
    R.id.iv_1,R.id.iv_2,R.id.iv_3,R.id.iv_4})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.nick_name_ll:
                break;
            case R.id.bussiness_type_ll:
                // The current text is passed so the dialog can mark the selected entry. Picking an
                // item only changes the label.
                ListDialog.newInstance(types, bussiness_type.getText().toString().trim()).setOnItemListClick(new ListDialog.onItemListClick() {
                    @Override
                    public void onListItemClick(int pos, InterestBean b) {
                        bussiness_type.setText(b.getTitle());
                    }
                }).show(getSupportFragmentManager());
                break;
            case R.id.bussiness_location_ll:
                intent.setClass(this, SelectLocationActivity.class);
                // Request code 1 returns address, lat and lng, which onActivityResult stores for
                // the save request.
                startActivityForResult(intent,1);
                break;
            case R.id.iv_1:
                // Remembers slot 1 for the PictureHelper result in onActivityResult. Code 1001
                // matches @AfterPermissionGranted(1001) on takPhoto.
                type = 1;
                requsetPerMission(1001,"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
                break;
            case R.id.iv_2:
                type = 2;
                requsetPerMission(1001,"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
                break;
            case R.id.iv_3:
                type = 3;
                requsetPerMission(1001,"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
                break;
            case R.id.iv_4:
                type = 4;
                requsetPerMission(1001,"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
                break;
            case R.id.save_btn:

                //上传基本信息
                Map<String, String> map = new HashMap<>();
                // shop_id stays "0" until getData reports an existing application or a save
                // creates one. Then it holds that record's id, so the form resubmits against it.
                map.put("id", shop_id);
                String name = business_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入店铺名称");
                    return;
                }
                map.put("name", name);

                // This local String shadows the int field type inside this case. Here it holds the
                // category text, not the photo slot.
                String type = bussiness_type.getText().toString().trim();
                if (TextUtils.isEmpty(type)) {
                    showToast("请选择店铺分类");
                    return;
                }
                map.put("type_name", type);

                address = bussiness_location.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    showToast("请选择店铺位置");
                    return;
                }
                map.put("address", address);
                // lat and lng are only set by the location result, so they stay 0.0 (sent as
                // "0.0") if none was returned.
                map.put("lng", String.valueOf(lng));
                map.put("lat", String.valueOf(lat));

                String phone = bussiness_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入联系方式");
                    return;
                }
                map.put("telphone", phone);
                // The fields are checked in a fixed order: name, category, location, phone, shop
                // photos, ID number, ID photos, qualification. Only the first problem found is
                // reported, and nothing is sent until all checks pass.
                if (imageList.isEmpty()){
                    showToast("请上传店铺照片");
                    return;
                }

                String idNum = id_num.getText().toString().trim();
                if (TextUtils.isEmpty(idNum)) {
                    showToast("请输入身份证号");
                    return;
                }
                map.put("idnum",idNum);
                // Slots 1 to 3 must all be filled. For example, path1 and path2 set with path3
                // null still gives the ID photo message.
                if (TextUtils.isEmpty(path1)||TextUtils.isEmpty(path2)||TextUtils.isEmpty(path3)){
                    showToast("请上传身份证照片");
                    return;
                }
                if (TextUtils.isEmpty(path4)){
                    showToast("请上传店铺资质");
                    return;
                }
                // The text fields go first, because each file upload needs the shop id that this
                // call returns as keyid.
                RequestClient.getApiInstance()
                        .shop_add(map)
                        .compose(bindToLifecycle())
                        .compose(RequestClient.getExceptionScheduler())
                        .subscribe(new BaseObserver<BaseResultBean<Shop>>(this) {
                            @Override
                            public void onResult(BaseResultBean<Shop> result) {
                                // Storing shop here is what lets saveData read shop.getId().
                                // Updating shop_id means a later save reuses this record instead
                                // of "0".
                                if (result.getCode() == 1) {
                                    shop = result.getData();
                                    shop_id = String.valueOf(shop.getId());
                                    //上传图片
                                    uploadFile();
                                } else {
                                    showToast("保存失败");
                                }
                            }
                        });

                break;
        }
    }
    /**
     * Files for the fixed slots: path1 to path3 are the ID photos, path4 the qualification.
     * uploadFile sets each one to null once it is handed to saveData.
     */
    private String path1;
    private String path2;
    private String path3;
    private String path4;
    /**
     * Slot of the last tapped fixed image, 1 to 4. The PictureHelper result branch reads it, and
     * any value other than 1 to 3 fills path4.
     */
    private int type;
    /**
     * Runs after the permissions for code 1001 are granted. It opens PictureHelper for one
     * compressed photo, with camera and crop enabled.
     */
    @AfterPermissionGranted(1001)
    private void takPhoto() {
        getPictureHelper()
                .setMaxSize(1)
                .setHasZip(true)
                .setHasCamera(true)
                .setHasCrop(true)
                .takePhoto();
    }
    @AfterPermissionGranted(1002)
    private void takPhoto2() {
        getPictureHelper()
                .setMaxSize(1)
                .setHasZip(true)
                .setHasCamera(true)
                .setHasCrop(true)
                .takePhoto();
    }
    @AfterPermissionGranted(1003)
    private void takPhoto3() {
        getPictureHelper()
                .setMaxSize(1)
                .setHasZip(true)
                .setHasCamera(true)
                .setHasCrop(true)
                .takePhoto();
    }

    /**
     * Uploads run one at a time, each success calling back here: shop photos first, then ID photos
     * 1 to 3, then the qualification. Shop photos are cleared once their upload succeeds and the
     * other sources once sent, so a retried chain skips what was already uploaded. Any failure
     * stops the chain with a toast.
     */
    private void uploadFile() {
        // Shop photos go with keytype "1" and the running orderby counter. With three photos, the
        // uploads carry orderby 1, 2 and 3, and saveData advances the counter after each success.
        if (imageList.size() > 0) {
            saveData(imageList.get(0), "1",String.valueOf(orderby));

        } else {
            if (!TextUtils.isEmpty(path1)){
                // ID photos go with keytype "2" and fixed orderby 1, 2 and 3. The qualification
                // goes with keytype "4" and orderby 1.
                saveData(path1, "2", "1");
                path1 = null;
            }else if (!TextUtils.isEmpty(path2)){
                saveData(path2, "2","2");
                path2 = null;
            }else if (!TextUtils.isEmpty(path3)){
                saveData(path3, "2","3");
                path3 = null;
            }else if (!TextUtils.isEmpty(path4)){
                saveData(path4, "4","1");
                path4 = null;
            }else{
                ToastUtils.showShort("保存成功");
                // Reached only when imageList and all four paths are empty. The finish is posted
                // on the title view with a one-second delay, after the success toast.
                top_title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BussinessApplyActivity.this.finish();
                    }
                },1000);

            }

        }
    }

    /**
     * Opens the shop photo picker with a total cap of nine images.
     */
    @AfterPermissionGranted(10103)
    public void onCramPre(){


        PathUtils.initPath("yijiadan");
        if (itemSelect.isEmpty()) {
            choseMedia(MimeType.ofImage(), 9, true);
        } else {
            // The limit is what remains of nine. With four already chosen, the picker allows five
            // more.
            choseMedia(MimeType.ofImage(), 9 - itemSelect.size(), true);
        }

    }


    /**
     * Configures Matisse for countable picks of a single media type, with camera capture. The
     * authority built from the package name must match a FileProvider declared for the app, or
     * capture cannot create its output file. The result comes back under REQUEST_CHOSE_VIDEO.
     */
    private void choseMedia(Set<MimeType> mimeType, int maxNum, boolean isCamera) {
        Matisse.from(this)
                .choose(mimeType, true)
                .countable(true)
                .capture(isCamera)
                .captureStrategy(
                        new CaptureStrategy(true, appcontext.getPackageName() + ".FileProvider"))
                .showSingleMediaType(true)
                .maxSelectable(maxNum)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                .addFilter(new VideoSizeFilter(500L, 100 * 1024 * 1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CHOSE_VIDEO);
    }

    private ArrayList<InterestBean> types = new ArrayList<>();
    private String shop_id = "0";
    /**
     * Fetches the user's existing application and chooses the view. Id 0 shows the empty form.
     * Otherwise checktype 1 shows the pending panel, 2 opens BussinessSetActivity and closes this
     * screen, and any other value shows the reason with a retry button.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        RequestClient.getApiInstance()
                .shop_get(map)
                .compose(bindToLifecycle())
                .compose(RequestClient.getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<Shop>>(this, BaseObserver.LOADING_TYPE.VIEW_LOADING) {
                    @Override
                    public void onResult(BaseResultBean<Shop> result) {
                        Shop data = result.getData();
                        LogUtils.e(data);
                        // shop_id is taken from the response before branching, so a save after a
                        // rejection sends the existing record's id.
                        shop_id = String.valueOf(data.getId());
                        if (data.getId() == 0){
                            ll_bottom.setVisibility(View.GONE);
                            scrollview.setVisibility(View.VISIBLE);
                        }else {
                            if (data.getChecktype() == 1){
                                //审核中
                                scrollview.setVisibility(View.GONE);
                                ll_bottom.setVisibility(View.VISIBLE);
                                tv_result.setText("正在审核,请耐心等待");
                                bt_retry.setVisibility(View.GONE);
                            }else {
                                if (data.getChecktype() == 2){
                                    //审核通过
                                    Intent intent = new Intent(appcontext, BussinessSetActivity.class);
                                    // Closing right after the start keeps the application form out
                                    // of the back stack once the application is approved.
                                    startActivity(intent);
                                    finish();
                                }else {
                                    //审核失败
                                    scrollview.setVisibility(View.GONE);
                                    ll_bottom.setVisibility(View.VISIBLE);
                                    tv_result.setText(data.getReason());
                                    bt_retry.setVisibility(View.VISIBLE);
                                    // Retry only hides the status panel and shows the form again.
                                    // The fields are not filled from data, so the user enters
                                    // everything again.
                                    bt_retry.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ll_bottom.setVisibility(View.GONE);
                                            scrollview.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }

                            }


                        }
                    }
                });
    }

    @BindView(R.id.tv_result)
    TextView tv_result;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.bt_retry)
    Button bt_retry;

    /**
     * Runs the status query again, so the form or the status panel is chosen afresh.
     */
    @Override
    public void onRetryLoad() {
        super.onRetryLoad();
        getData();
    }

    /**
     * Order number for the next shop photo upload. It starts at 1 and saveData increases it only
     * after a successful keytype "1" upload.
     */
    private int orderby = 1;

    /**
     * Only RESULT_OK results are handled. Codes other than the picker and location codes go to
     * PictureHelper, which fills the slot chosen by type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOSE_VIDEO:
                    List<Item> list = Matisse.obtainResult(data);
                    if (!EmptyUtils.isEmpty(list)) {
                        Item item = list.get(0);

                        // The picker result is appended, not swapped in, so repeated picks add up
                        // toward the nine-image cap used in onCramPre.
                        itemSelect.addAll(list);
                        imageList.addAll(Matisse.obtainPathResult(data));
                        adapter.notifyData();
                    }
                    break;
                case 1:
                    // If the lat or lng extras are missing, they default to 0.
                    address = data.getStringExtra("address");
                    lat = data.getDoubleExtra("lat", 0);
                    lng = data.getDoubleExtra("lng", 0);
                    bussiness_location.setText(address);
                    break;
                default:

                    getPictureHelper().getPhotoList(requestCode, resultCode, data, new PictureHelper.PictureResultListener() {
                        @Override
                        public void complete(List<String> photos) {
                            if (EmptyUtils.isNotEmpty(photos)) {
                                // Only the first returned photo is kept, matching setMaxSize(1).
                                // It replaces any earlier file in that slot and is shown in that
                                // slot's ImageView.
                                if (type == 1){
                                    path1 = photos.get(0);
                                    GlideUtils.loadImage(iv_1,path1,R.drawable.img_add);
                                }else if (type == 2){
                                    path2 = photos.get(0);
                                    GlideUtils.loadImage(iv_2,path2,R.drawable.img_add);
                                }else if (type == 3){
                                    path3 = photos.get(0);
                                    GlideUtils.loadImage(iv_3,path3,R.drawable.img_add);
                                }else {
                                    path4 = photos.get(0);
                                    GlideUtils.loadImage(iv_4,path4,R.drawable.img_add);
                                }
                            }
                        }
                        @Override
                        public void error() {
                        }
                    });
            }
        }
    }

    private String address;
    private double lat;
    private double lng;

    private Shop shop;

    /**
     * Sends one file as a multipart request and, on success, calls uploadFile to continue the
     * chain. keytype is final because the callback reads it to tell whether a shop photo has just
     * finished.
     */
    private void saveData(String path,final String keytype,String  orderby) {
        File file = new File(path);
        // If the file is missing or is a directory, nothing is sent and the chain stops with a
        // toast.
        if (file.exists() && file.isFile()) {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", file.getName(), requestFile);


            // These text parts are created with a null media type; only the file part carries
            // "multipart/form-data".
            Map<String, RequestBody> parames = new HashMap<>();
            parames.put("keytype", RequestBody.create(null, keytype));
            // shop is set only by the save response, so this must run after shop_add succeeds.
            parames.put("keyid", RequestBody.create(null, String.valueOf(shop.getId())));
            parames.put("orderby", RequestBody.create(null, orderby));

            RequestClient.getApiInstance()
                    .file_upload(body, parames)
                    .compose(bindToLifecycle())
                    .compose(RequestClient.getExceptionScheduler())
                    .subscribe(new BaseObserver<BaseResultBean<UploadFileBean>>() {
                        @Override
                        public void onResult(BaseResultBean<UploadFileBean> result) {
                            if (result.getCode() == 1) {
                                // Only shop photos are removed here, because ID and qualification
                                // paths were already cleared before their upload began. Removing
                                // index 0 moves the next shop photo to the front for the next
                                // uploadFile call.
                                if ("1".equals(keytype)) {
                                    imageList.remove(0);
                                    BussinessApplyActivity.this.orderby++;
                                }
                                //上传下一个文件
                                uploadFile();
                            } else {
                                showToast("保存失败");
                            }
                        }
                    });

        } else {
            // The chain stops here. A later save resumes from whatever imageList and the path
            // fields still hold.
            showToast("图片不存在,请重新选择");
        }
    }


}
