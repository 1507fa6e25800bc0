/*
 * Feedback form that posts the typed text and then uploads up to 9 chosen images one at a time,
 * each tied to the server id of the new feedback. processLogic wires the title's save action to
 * saveData and the grid adapter's add-image action to a permission request. Once the permissions
 * are granted, onCramPre opens the Matisse picker. onActivityResult appends the picked items to
 * itemSelect and their file paths to imageList. saveData first checks the text and creates the
 * record through advice_add. Then uploadFile and saveData(path, ...) call each other until
 * imageList is empty, and the activity closes a second later.
 */
package com.weldevel.yijiada.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.adapter.ProductImgAdapter;
import com.weldevel.yijiada.bean.ImageSelect;
import com.weldevel.yijiada.bean.Product;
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
import com.weldevel.yijiada.util.SoftKeyboardUtil;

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

public class AdviceAddActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText et_content;

    @BindView(R.id.gridview_pic)
    GrideForScrollView gridview_pic;
    private ProductImgAdapter adapter;//晒图
    //多选图片
    public static final int REQUEST_CHOSE_VIDEO = 10002;
    /**
     * Backs the grid adapter, so its size is what onCramPre subtracts from the limit of 9.
     */
    private List<Item> itemSelect = new ArrayList<>();//选中的媒体文件

    /**
     * Paths waiting to upload, in the order they were picked. uploadFile always sends index 0.
     */
    private List<ImageSelect> imageList = new ArrayList<>();
    /**
     * Server id of the created feedback. It is null until advice_add returns. Once set, later
     * saves skip creating a new record and go straight to the remaining uploads.
     */
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advice_add;
    }

    @Override
    protected void processLogic() {
        ButterKnife.bind(this);
        setTopTitle("意见反馈", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });
        adapter = new ProductImgAdapter(appcontext, itemSelect) {
            @Override
            public void notifyData() {
                super.notifyData();
            }
        };
        adapter.setListener(new ProductImgAdapter.PushImageClickListener() {
            @Override
            public void openSelectImage() {
                // Request code 10103 matches the @AfterPermissionGranted annotation on onCramPre,
                // which runs once camera and storage access are granted.
                requsetPerMission(10103, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            @Override
            public void onClickImage(int position) {
            }

            @Override
            public void onDelete(int position, boolean selectMode) {
                // Removes the entry at the same position in imageList as the grid item being
                // deleted.
                imageList.remove(position);
            }
        });
        gridview_pic.setAdapter(adapter);
    }

    private void saveData() {
        HashMap<String, String> map = new HashMap<>();
        String content = et_content.getText().toString().trim();
        map.put("content", content);
        // An empty message stops the save before the keyboard is hidden or any request is sent.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        List<View> inputs = new ArrayList<>();
        inputs.add(et_content);
        inputs.add(et_content);
        SoftKeyboardUtil.hideSoftKeyboard(this, inputs);
        // A retry after a failed or skipped upload reuses the existing record instead of posting
        // the text again.
        if (!TextUtils.isEmpty(id)) {
            uploadFile();
            return;
        }
        RequestClient.getApiInstance().advice_add(map)
                .compose(this.<BaseResultBean<Product>>bindToLifecycle())
                .compose(RequestClient.<BaseResultBean<Product>>getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<Product>>(this) {
                    @Override
                    public void onResult(BaseResultBean<Product> data) {
                        // The new record's id becomes keyid for every image upload that follows.
                        id = String.valueOf(data.getData().getId());
                        uploadFile();
                    }
                });
    }

    /**
     * Each call sends the head of imageList, which is dropped once its upload succeeds. A
     * successful upload calls back here for the next one. When the list is empty, the activity
     * closes after one second.
     */
    private void uploadFile() {
        if (imageList.size() > 0) {
            saveData(imageList.get(0).getPath(), "5", String.valueOf(imageList.get(0).getOrderby()));
            // The image is removed only after its upload succeeds, so the next call sees the
            // following image.
        } else {
            ToastUtils.showShort("保存成功");
            top_title.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdviceAddActivity.this.finish();
                }
            }, 1000);
        }
    }

    /**
     * Sends one image as a multipart "file" part plus three plain text parts: keytype, keyid (the
     * feedback id) and orderby. The server's code decides whether the chain continues.
     */
    private void saveData(String path, String keyType, String orderby) {
        File fImage = new File(path);
        if (fImage.exists() && fImage.isFile()) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), fImage);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", fImage.getName(), fileBody);

            Map<String, RequestBody> map = new HashMap<>();
            // A null media type sends each value as a bare text part of the multipart form.
            map.put("keytype", RequestBody.create(null, keyType));
            map.put("keyid", RequestBody.create(null, String.valueOf(id)));
            map.put("orderby", RequestBody.create(null, orderby));//顺序 1 2 3
            RequestClient.getApiInstance().file_upload(part, map)
                    .compose(bindToLifecycle())
                    .compose(RequestClient.<BaseResultBean<UploadFileBean>>getExceptionScheduler())
                    .subscribe(new BaseObserver<BaseResultBean<UploadFileBean>>() {
                        @Override
                        public void onResult(BaseResultBean<UploadFileBean> data) {
                            // Code 1 is success. Any other code leaves the image at the head of
                            // imageList with a toast, so the next save retries that image first.
                            if (data.getCode() == 1) {
                                imageList.remove(0);
                                uploadFile();
                            } else {
                                showToast("保存失败");
                            }
                        }
                    });
        } else {
            // A path that is no longer a file is dropped and the upload chain stops there.
            // Pressing save again continues with the following image, because id is already set.
            imageList.remove(0);
            showToast("图片不存在,请重新选择");
        }
    }


    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @AfterPermissionGranted(10103)
    public void onCramPre() {
        PathUtils.initPath("yijiadan");
        if (itemSelect.isEmpty()) {
            // The picker's selection limit is the slots left out of 9. For example, with 4 images
            // already chosen, at most 5 more can be picked.
            choseMedia(MimeType.ofImage(), 9, true);
        } else {
            choseMedia(MimeType.ofImage(), 9 - itemSelect.size(), true);
        }
    }

    private void choseMedia(Set<MimeType> set, int count, boolean isshowcarem) {
        Matisse.from(this)
                .choose(set, true)
                .countable(true)
                .capture(isshowcarem)
                .captureStrategy(new CaptureStrategy(true, appcontext.getPackageName() + ".FileProvider"))//FileProvider拍照
                .showSingleMediaType(true)
                .maxSelectable(count)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                .addFilter(new VideoSizeFilter(500, 100 * 1024 * 1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CHOSE_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns without touching either list.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CHOSE_VIDEO) {
            List<Item> items = Matisse.obtainResult(data);
            if (!EmptyUtils.isEmpty(items)) {
                Item item = items.get(0);
                // itemSelect and imageList both grow by the same number of entries, in the
                // picker's order.
                itemSelect.addAll(items);
                for (int i = 0; i < items.size(); i++) {
                    imageList.add(new ImageSelect(Matisse.obtainPathResult(data).get(i), imageList.size() + i + 1));
                }
                adapter.notifyData();
            }
        }
    }

}
