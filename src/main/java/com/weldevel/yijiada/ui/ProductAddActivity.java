/*
 * Lets a shop create or edit a product, upload its pictures and then close. processLogic reads the
 * "id" extra and, for a value other than "0", loads the product and fills the form and both image
 * lists. Pictures picked in Matisse are added to itemSelect, which the grid adapter shows, and to
 * imageList, which is the upload queue with an order value for each picture. Saving checks the
 * form, posts product_add and stores the returned id. uploadFile and saveData then call each other
 * to send each local picture in turn under that id, and the activity finishes once the queue is
 * empty.
 */
package com.weldevel.yijiada.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.adapter.ProductImgAdapter;
import com.weldevel.yijiada.bean.ImageSelect;
import com.weldevel.yijiada.bean.InterestBean;
import com.weldevel.yijiada.bean.Product;
import com.weldevel.yijiada.bean.ShopImg;
import com.weldevel.yijiada.bean.UploadFileBean;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.utils.EmptyUtils;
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
import com.weldevel.yijiada.util.Utils;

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
 * Desc:商品添加/编辑
 */
public class ProductAddActivity extends BaseActivity {

    /**
     * Request code given to Matisse in choseMedia and checked again in onActivityResult; here it
     * is used for image picks.
     */
    public static final int REQUEST_CHOSE_VIDEO = 10002;
    private Product product;
    @BindView(R.id.top_right)
    TextView topRight;
    @BindView(R.id.save_btn)
    Button saveBtn;
    @BindView(R.id.product_name)
    EditText product_name;
    @BindView(R.id.product_price)
    EditText product_price;
    @BindView(R.id.gridview_pic)
    GrideForScrollView gridview_pic;
    @BindView(R.id.product_intro)
    EditText product_intro;
    /**
     * "0" stands for a product not yet saved. After a successful save it holds the server id,
     * which saveData sends as keyid.
     */
    private String id = "0";
    private ArrayList<InterestBean> types = new ArrayList<>();
    private ProductImgAdapter adapter;
    /**
     * Shared with the adapter, so it is what the grid displays; its size also limits how many more
     * pictures onCramPre lets the user pick.
     */
    private List<Item> itemSelect = new ArrayList<>();
    /**
     * Entries with a positive id already exist on the server; entries with id 0 or below hold a
     * local path waiting to be uploaded. uploadFile empties this list from the front.
     */
    private List<ImageSelect> imageList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_add;
    }

    @Override
    protected void processLogic() {
        setTopTitle("商品发布");
        ButterKnife.bind(this);
        // The launching intent must carry an extras bundle, as ProductManageActivity's does; the
        // "0" default covers a bundle without the key.
        id = getIntent().getExtras().getString("id","0");
        if (!"0".equals(id)) {
            RequestClient.getApiInstance().product_get(id)
                    .compose(this.bindToLifecycle())
                    .compose(RequestClient.getNoDataExceptionScheduler())
                    .subscribe(new BaseObserver<BaseResultBean<Product>>() {
                        @Override
                        public void onResult(BaseResultBean<Product> msg) {
                            // A code of 1 means the load succeeded; on any other code the form
                            // stays empty.
                            if (msg.getCode() == 1) {
                                product = msg.getData();
                                initProduct();
                            }
                        }
                    });
        }
        types.add(new InterestBean(1,"心理健康"));
        types.add(new InterestBean(1,"健康餐饮"));
        types.add(new InterestBean(1,"健康运动"));
        types.add(new InterestBean(1,"真优品"));

        // The adapter works on the same itemSelect list, so adding to that list and calling
        // notifyData refreshes the grid.
        adapter = new ProductImgAdapter(appcontext, itemSelect) {
            @Override
            public void notifyData() {
                super.notifyData();
            }
        };
        adapter.setListener(new ProductImgAdapter.PushImageClickListener() {
            @Override
            public void openSelectImage() {
                // Request code 10103 matches the @AfterPermissionGranted value on onCramPre, so
                // the picker opens once camera and storage access are granted.
                requsetPerMission(10103, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            @Override
            public void onDelete(final int position, boolean isDelete) {
                // A picture with a positive id is stored on the server, so it must be deleted
                // through the server, and the size check keeps the list from being left empty. A
                // local picture is only dropped from the upload queue.
                if (imageList.get(position).getId() > 0) {
                    if (imageList.size() > 1) {
                        imgDelete(String.valueOf(imageList.get(position).getId()), position);
                    } else {
                        showToast("请至少保留一张图片");
                    }
                } else {
                    imageList.remove(position);
                }
            }

            @Override
            public void onClickImage(int position) {
            }
        });
        gridview_pic.setAdapter(adapter);
    }

    /**
     * The entry is removed only after the server returns code 1, so imageList matches the server;
     * on any other code the server message is shown and the entry stays.
     */
    private void imgDelete(String imageId, final int position) {
        RequestClient.getApiInstance().img_delete(String.valueOf(imageList.get(position).getId()))
                .compose(this.bindToLifecycle())
                .compose(RequestClient.getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean>(this) {
                    @Override
                    public void onResult(BaseResultBean msg) {
                        if (msg.getCode() == 1) {
                            imageList.remove(position);
                        } else {
                            showToast(msg.getMsg());
                        }
                    }
                });
    }

    private void initProduct() {
        product_name.setText(product.getName());
        product_price.setText(product.getPrice());
        product_intro.setText(product.getContent());
        // Each server picture keeps its server id and orderby, so uploadFile skips it later
        // instead of uploading it again.
        for (ShopImg tmp : product.getProduct_img()) {
            Item item = new Item(tmp.getImgurl(), tmp.getId());
            itemSelect.add(item);
            ImageSelect image = new ImageSelect(tmp.getImgurl(), tmp.getOrderby(), tmp.getId());
            imageList.add(image);
        }
        adapter.notifyData();
    }

    @OnClick({R.id.save_btn,R.id.product_type_ll})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.product_type_ll:
                intent.setClass(this, ProductTypeActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.save_btn:
                // Only text fields go into this request; the pictures are checked here but
                // uploaded after the product id comes back.
                Map<String, String> map = new HashMap<>();
                map.put("shop_id", Utils.getShopId());
                // The id is sent as held: "0" for a new product, or the id that was loaded.
                map.put("id", id);

                String name = product_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入商品名称");
                    return;
                }
                map.put("name", name);

                String price = product_price.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    showToast("请输入商品价格");
                    return;
                }
                map.put("price", price);

                if(imageList.isEmpty()){
                    showToast("请上传商品照片");
                    return;
                }

                String content = product_intro.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请添加商品简介");
                    return;
                }
                map.put("content", content);

                RequestClient.getApiInstance().product_add(map)
                        .compose(this.bindToLifecycle())
                        .compose(RequestClient.getExceptionScheduler())
                        .subscribe(new BaseObserver<BaseResultBean<Product>>(this) {
                            @Override
                            public void onResult(BaseResultBean<Product> msg) {
                                // The returned id replaces the field before uploads start, so
                                // every picture is linked to the product just saved.
                                id = String.valueOf(msg.getData().getId());
                                uploadFile();
                            }
                        });
                break;
        }
    }


    @AfterPermissionGranted(value = 10103)
    public void onCramPre() {
        PathUtils.initPath("yijiadan");
        // The limit is nine pictures in total. With 4 already in the grid, up to 9 - 4 = 5 more
        // can be picked.
        if (itemSelect.isEmpty()) {
            choseMedia(MimeType.ofImage(), 9, true);
        } else {
            choseMedia(MimeType.ofImage(), 9 - itemSelect.size(), true);
        }
    }

    /**
     * With flag true the picker also offers the camera. The FileProvider authority built from the
     * package name must match the one the app declares, or capture cannot produce a file.
     */
    private void choseMedia(Set<MimeType> type, int max, boolean flag) {
        Matisse.from(this)
                .choose(type, true)
                .countable(true)
                .capture(flag)
                .captureStrategy(new CaptureStrategy(true, appcontext.getPackageName() + ".FileProvider"))
                .showSingleMediaType(true)
                .maxSelectable(max)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                .addFilter(new VideoSizeFilter(500L, 100 * 1024 * 1024))
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CHOSE_VIDEO);
    }

    @Override
    public void onRetryLoad() {
        super.onRetryLoad();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // A cancelled or failed pick changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CHOSE_VIDEO) {
            List<Item> tmp = Matisse.obtainResult(data);
            if (!EmptyUtils.isEmpty(tmp)) {
                Item item = tmp.get(0);
                itemSelect.addAll(tmp);
                for (int i = 0; i < tmp.size(); i++) {
                    // The order value grows from the current size, which rises with each add. With
                    // 2 pictures listed and 2 picked, i=0 gives 2+0+1=3, and then i=1 gives
                    // 3+1+1=5.
                    ImageSelect image = new ImageSelect(Matisse.obtainPathResult(data).get(i), imageList.size() + i + 1);
                    imageList.add(image);
                }
                adapter.notifyData();
            }
        }
    }

    /**
     * Sends one picture as a multipart "file" part with keytype, keyid and orderby as text parts.
     * A success calls uploadFile for the next picture, so uploads run one at a time. A failed
     * upload or a missing file shows a toast and ends the chain, and the activity stays open.
     */
    private void saveData(String cover, String keyType, String orderby) {
        File file = new File(cover);
        if (file.exists() && file.isFile()) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            Map<String, RequestBody> map = new HashMap<>();
            // A null media type makes these plain text form parts.
            map.put("keytype", RequestBody.create(null, keyType));
            map.put("keyid", RequestBody.create(null, String.valueOf(id)));
            map.put("orderby", RequestBody.create(null, orderby));
            RequestClient.getApiInstance().file_upload(body, map)
                    .compose(this.bindToLifecycle())
                    .compose(RequestClient.getExceptionScheduler())
                    .subscribe(new BaseObserver<BaseResultBean<UploadFileBean>>() {
                        @Override
                        public void onResult(BaseResultBean<UploadFileBean> msg) {
                            if (msg.getCode() == 1) {
                                uploadFile();
                            } else {
                                showToast("保存失败");
                            }

                        }
                    });
        } else {
            showToast("图片不存在,请重新选择");
        }
    }

    /**
     * Uploads the queued local images one by one, skipping already uploaded ones, then closes the page.
     */
    private void uploadFile() {
        if (imageList.size() > 0) {
            // A picture already on the server needs no upload, so it is dropped and the next one
            // is checked right away, with one recursive call per skipped picture.
            if (imageList.get(0).getId() > 0) {
                imageList.remove(0);
                uploadFile();
            } else {
                // The path and order value are read before the entry is removed, and the removal
                // happens before the upload answers, so the callback's uploadFile sees the next
                // picture.
                saveData(imageList.get(0).getPath(), "3", String.valueOf(imageList.get(0).getOrderby()));
                imageList.remove(0);
            }
        } else {
            ToastUtils.showShort("保存成功");
            // finish is delayed by 1000 ms after the success toast, using top_title's handler.
            top_title.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }
}
