/*
 * Lets the user pick up to nine images, shows them in a grid, and on save uploads them to a server
 * record. A permission request opens the Matisse picker, and onActivityResult adds each pick to
 * both itemSelect and imageList. Saving first creates the record through advice_add if id is still
 * null, storing the returned id. It then calls uploadFile, which uploads the head of imageList and
 * calls itself again from the success callback until the queue is empty. Once it is empty, it
 * shows a toast and finishes the screen.
 */
package com.weldevel.yijiada.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

public class QualificationsManageActivity extends BaseActivity {

    /**
     * Request code given to the picker and checked in onActivityResult to recognise its result.
     */
    public static final int REQUEST_CHOSE_VIDEO = 10002;
    /**
     * itemSelect backs the grid adapter and imageList holds the paths waiting for upload; every
     * pick is added to both, and the head of the queue leaves both, so a grid index is a queue
     * index.
     */
    private List<Item> itemSelect = new ArrayList<>();

    /**
     * Null until advice_add succeeds; once set, later saves skip creating the record and reuse it
     * as the upload keyid.
     */
    private String id;
    private ProductImgAdapter adapter;


    /**
     * Queue of picked paths with their orderby values; entries leave it only from the front or by
     * grid deletion.
     */
    private List<ImageSelect> imageList = new ArrayList<>();
    @BindView(R.id.gridview_pic)
    GrideForScrollView gridview_pic;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qualifications_manage;
    }

    @Override
    protected void processLogic() {
        // Binding must happen before gridview_pic is used below.
        ButterKnife.bind(this);
        setTopTitle("资质管理", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The code 10103 matches the @AfterPermissionGranted on onCramPre, which opens the
                // picker once these permissions are granted.
                requsetPerMission(10103, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }


            @Override
            public void onDelete(int postion, boolean isAdd) {
                // Drops the queued path at the tapped index, which relies on grid and queue
                // indexes staying aligned.
                imageList.remove(postion);
            }

            @Override
            public void onClickImage(int postion) {


            }
        });

        gridview_pic.setAdapter(adapter);


    }

    /**
     * Entry point for the title-bar save button; the map sent to advice_add is empty, and a record
     * is created only when id is null.
     */
    private void saveData() {
        Map<String, String> map = new HashMap<>();
        SoftKeyboardUtil.hideSoftKeyboard(this,new ArrayList<EditText>());
        if (id != null) {
            uploadFile();
            return;
        }

        RequestClient.getApiInstance()
                .advice_add(map)
                .compose(this.<BaseResultBean<Product>>bindToLifecycle())
                .compose(RequestClient.<BaseResultBean<Product>>getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<Product>>(this) {
                    @Override
                    public void onResult(BaseResultBean<Product> baseResultBean) {
                        // Kept in the field so that if an upload fails, pressing save again
                        // resumes uploading without creating a second record.
                        id = String.valueOf(baseResultBean.getData().getId());
                        uploadFile();

                    }
                });
    }

    private void uploadFile() {
        // Sends the head of the queue, which is removed with its grid tile once its upload
        // succeeds. The success callback calls back in, so images go up one at a time in list
        // order.
        if (imageList.size() > 0) {
            // The upload always uses keytype "5"; orderby comes from the queued entry.
            saveData(imageList.get(0).getPath(), "5", String.valueOf(imageList.get(0).getOrderby()));
        } else {
            // Also reached when nothing was picked, so saving with an empty grid still reports
            // success and finishes after 1000 ms.
            ToastUtils.showShort("保存成功");

            top_title.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);

        }
    }

    /**
     * Builds a multipart request: the file as part "file" plus keytype, keyid and orderby as text
     * parts with no media type.
     */
    private void saveData(String path, String keyType, String orderby) {

        File file = new File(path);

        if (file.exists() && file.isFile()) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part formData = MultipartBody.Part.createFormData("file", file.getName(), body);
            Map<String, RequestBody> params = new HashMap<>();
            params.put("keytype", RequestBody.create(null, keyType));
            params.put("keyid", RequestBody.create(null, String.valueOf(id)));
            params.put("orderby", RequestBody.create(null, orderby));
            RequestClient.getApiInstance()
                    .file_upload(formData, params)
                    .compose(this.<BaseResultBean<UploadFileBean>>bindToLifecycle())
                    .compose(RequestClient.<BaseResultBean<UploadFileBean>>getExceptionScheduler())

                    .subscribe(new BaseObserver<BaseResultBean<UploadFileBean>>() {
                        @Override
                        public void onResult(BaseResultBean<UploadFileBean> baseResultBean) {
                            // Only code 1 advances the queue; on any other code the head stays
                            // queued, so the next save resends it.
                            if (baseResultBean.getCode() == 1) {
                                imageList.remove(0);
                                itemSelect.remove(0);
                                adapter.notifyData();
                                uploadFile();
                            } else {
                                QualificationsManageActivity.this.showToast("保存失败");
                            }

                        }
                    });
        } else {
            // A missing file is dropped from both lists, but the chain stops here, so the
            // remaining images wait for another save.
            imageList.remove(0);
            itemSelect.remove(0);
            adapter.notifyData();
            showToast("图片不存在,请重新选择");
        }

    }


    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Offers only the free slots out of nine; with 3 images already picked, count is 9 − 3 = 6.
     */
    @AfterPermissionGranted(10103)
    public void onCramPre() {
        PathUtils.initPath("yijiadan");
        if (itemSelect.isEmpty()) {
            choseMedia(MimeType.ofImage(), 9, true);
        } else {
            int count = 9 - itemSelect.size();
            choseMedia(MimeType.ofImage(), count, true);
        }

    }


    /**
     * Opens the picker for the given MIME types; its result returns to onActivityResult under
     * REQUEST_CHOSE_VIDEO, and camera captures go through the package's ".FileProvider" authority.
     */
    private void choseMedia(Set<MimeType> mimeTypeSet, final int maxSelecte, boolean isCan) {
        Matisse.from(this)
                .choose(mimeTypeSet, true)
                .countable(true)
                .capture(isCan)
                .captureStrategy(
                        new CaptureStrategy(true, appcontext.getPackageName() + ".FileProvider"))
                .showSingleMediaType(true)
                .maxSelectable(maxSelecte)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .addFilter(new VideoSizeFilter(500L, 104857600)) //过滤类型
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CHOSE_VIDEO);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks leave both lists unchanged.
        if (resultCode != RESULT_OK) return;

        if (requestCode == REQUEST_CHOSE_VIDEO) {
            List<Item> newSelect = Matisse.obtainResult(data);
            if (!EmptyUtils.isEmpty(newSelect)) {
                Item item = newSelect.get(0);
                itemSelect.addAll(newSelect);

                //将选择的图片添加到list中
                for (int i = 0; i < newSelect.size(); i++) {
                    // imageList grows inside the loop, so orderby skips values: picking 3 into an
                    // empty list gives i=0 → 0+0+1=1, i=1 → 1+1+1=3, i=2 → 2+2+1=5.
                    imageList.add(new ImageSelect(Matisse.obtainPathResult(data).get(i), imageList.size() + i + 1));
                }

                // Redraws the grid from itemSelect, which now holds the new picks.
                adapter.notifyData();

            }
        }

    }
}
