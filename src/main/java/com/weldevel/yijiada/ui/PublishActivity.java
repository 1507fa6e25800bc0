/*
 * Lets the user publish a post with a title, content, a category and picked media, uploading the
 * media before the post itself. Media come from the Matisse picker in onActivityResult, which
 * fills itemSelect for the grid and either imageList or the videoBean/thumbBean pair. Saving
 * validates the form, turns the media into OssBean entries and starts the bound
 * UpLoadToOssServices. The service's listener replaces ossList with the uploaded entries and calls
 * publishData, which sends add_news. The service must be connected before a save with media, and
 * success or upload failure resets the form through clear.
 */
package com.weldevel.yijiada.ui;

import android.Manifest.permission;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.adapter.PublishChoseMediaAdapter;
import com.weldevel.yijiada.bean.InterestBean;
import com.weldevel.yijiada.bean.OssBean;
import com.weldevel.yijiada.library.base.BaseFmt;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.library.utils.EmptyUtils;
import com.weldevel.yijiada.library.utils.LogUtils;
import com.weldevel.yijiada.library.utils.PathUtils;
import com.weldevel.yijiada.library.widget.GrideForScrollView;
import com.weldevel.yijiada.library.widget.loading.SpotsDialog;
import com.weldevel.yijiada.matisse.Matisse;
import com.weldevel.yijiada.matisse.MimeType;
import com.weldevel.yijiada.matisse.engine.impl.GlideEngine;
import com.weldevel.yijiada.matisse.filter.GifSizeFilter;
import com.weldevel.yijiada.matisse.filter.VideoSizeFilter;
import com.weldevel.yijiada.matisse.internal.entity.CaptureStrategy;
import com.weldevel.yijiada.matisse.internal.entity.Item;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.service.UpLoadToOssServices;
import com.weldevel.yijiada.util.ExtractVideoInfoUtil;
import com.weldevel.yijiada.util.Utils;
import com.weldevel.yijiada.widget.ListDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * 发布
 */
public class PublishActivity extends BaseFmt {
    /**
     * Grid adapter built over itemSelect; it shares that list, so changes to itemSelect show after
     * notifyData.
     */
    private PublishChoseMediaAdapter adapter;
    private List<Item> itemSelect = new ArrayList<>();
    /**
     * Request code for both image and video picks; onActivityResult tells them apart by the first
     * returned item.
     */
    public static final int REQUEST_CHOSE_VIDEO = 10002;

    @BindView(R.id.gridview_pic)
    GrideForScrollView gridviewPic;

    @BindView(R.id.save)
    TextView save;
    @BindView(R.id.title_et)
    EditText titleEt;
    @BindView(R.id.content_et)
    EditText contentEt;
    @BindView(R.id.cate_tv)
    TextView cateTv;
    @BindView(R.id.cate_ll)
    LinearLayout cateLl;
    Unbinder unbinder;
    /**
     * Local paths of picked images; onDelete removes from it by the position the adapter reports.
     */
    private List<String> imageList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    protected void processLogic() {
        setTopTitle("发布");
        top_left.setVisibility(View.GONE);
        // Binds the annotated views against rootView; the Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this, rootView);
        adapter = new PublishChoseMediaAdapter(context, itemSelect) {
            @Override
            public void notifyData() {
                super.notifyData();
            }
        };
        adapter.setListener(new PublishChoseMediaAdapter.PushImageClickListener() {
            @Override
            public void openSelectImage() {
                // Request code 10103 must match the @AfterPermissionGranted value on onCramPre,
                // which runs once all three permissions are granted.
                requsetPerMission(10103,
                        permission.CAMERA,
                        permission.WRITE_EXTERNAL_STORAGE,
                        permission.READ_EXTERNAL_STORAGE
                );
            }

            @Override
            public void onDelete(int position, boolean isImage) {
                if (isImage) {
                    imageList.remove(position);
                } else {
                    // Deleting the video drops both beans, so a later save uploads neither the
                    // clip nor its cover.
                    videoBean = null;
                    thumbBean = null;
                }
            }

            @Override
            public void onClickImage(int position) {

            }
        });
        gridviewPic.setAdapter(adapter);

        Intent intent = new Intent(context, UpLoadToOssServices.class);
        // BIND_AUTO_CREATE creates the service if needed; the result is kept so onDestroy unbinds
        // only a connection that was made.
        hasBindService = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        LogUtils.e("dsd", hasBindService);
    }

    @AfterPermissionGranted(10103)
    public void onCramPre() {
        PathUtils.initPath("yijiadan");
        // An empty selection allows any media type up to 9 items; otherwise only images may fill
        // the remaining slots, e.g. 3 picked allows 6 more.
        if (itemSelect.isEmpty()) {
            choseMedia(MimeType.ofAll(), 9, true);
        } else {
            choseMedia(MimeType.ofImage(), 9 - itemSelect.size(), true);
        }
    }


    private void choseMedia(Set<MimeType> types, int num, boolean show) {
        // Opens the picker for the given types with at most num selections and a camera entry when
        // show is true, returning under REQUEST_CHOSE_VIDEO. The capture authority is the package
        // name plus ".FileProvider" and has to match a FileProvider declared under that authority
        // for camera shots to be stored.
        Matisse.from(PublishActivity.this)
                .choose(types, true)
                .countable(true)
                .capture(show) // 使用拍照功能
                .captureStrategy(new CaptureStrategy(true, context.getPackageName() + ".FileProvider"))
                .showSingleMediaType(true)
                .maxSelectable(num)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .addFilter(new VideoSizeFilter(500, 104857600))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CHOSE_VIDEO);
    }

    @OnClick({R.id.save, R.id.cate_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Save runs validation and upload; cate_ll loads the category list and shows it in a
            // dialog.
            case R.id.save:
                submitDataToService();
                break;
            case R.id.cate_ll:
                RequestClient.getApiInstance().show_attention()
                        .compose(RequestClient.getExceptionScheduler())
                        .compose(bindToLifecycle())
                        .subscribe(new BaseObserver<BaseResultBean<ResultListBean<InterestBean>>>(PublishActivity.this) {
                            @Override
                            public void onResult(BaseResultBean<ResultListBean<InterestBean>> bean) {
                                // The dialog receives the current label; picking an item sets ids,
                                // later sent as category_id, and updates the label.
                                ListDialog.newInstance(bean.getData().getList(), cateTv.getText().toString()).setOnItemListClick(new ListDialog.onItemListClick() {
                                    @Override
                                    public void onListItemClick(int position, InterestBean interestBean) {
                                        ids = String.valueOf(interestBean.getId());
                                        cateTv.setText(interestBean.getTitle());
                                    }
                                }).show(getChildFragmentManager());
                            }
                        });
                break;
        }
    }


    /**
     * Used for validation in submitDataToService; publishData reads the fields again when it
     * builds the request.
     */
    private String contentStr, titleStr;
    /**
     * Selected category id; a null or empty value blocks saving, and clear resets it to empty.
     */
    private String ids;

    /**
     * 提交数据到服务端
     */
    private void submitDataToService() {
        contentStr = contentEt.getText().toString();
        // Cleans inner whitespace only for non-empty content, then checks title, content and
        // category in that order, stopping at the first missing one with a toast.
        if (!TextUtils.isEmpty(contentStr)) {
            contentStr = Utils.saveStrInnerSpace(contentStr);
        }
        titleStr = titleEt.getText().toString();
        if (TextUtils.isEmpty(titleStr)) {
            showToast("请输入标题");
            return;
        }
        if (TextUtils.isEmpty(contentStr)) {
            showToast("请输入发布内容");
            return;
        }
        if (TextUtils.isEmpty(ids)) {
            showToast("请选择分类");
            return;
        }
        // Rebuilt on every save from the current picks; image paths that no longer point to an
        // existing file are dropped without notice.
        ossList.clear();
        if (!imageList.isEmpty()) {
            for (String s : imageList) {
                OssBean bean = new OssBean();
                bean.setLocalUrl(s);
                File file = new File(s);
                if (file.exists() && file.isFile()) {
                    bean.setType(OssBean.TYPE.IMAGE);
                    ossList.add(bean);
                }
            }
        }
        // The cover goes in before the video; publishData reads each entry by its type, so the
        // order does not change the request.
        if (thumbBean != null)
            ossList.add(thumbBean);
        if (videoBean != null)
            ossList.add(videoBean);
        // With no media the post is sent at once; otherwise the upload runs first and publishData
        // follows from the service listener.
        if (ossList.isEmpty()) {
            publishData();
        } else {
            // If the service has not connected yet, the save does nothing and shows no message.
            if (upLoadToOssServices != null) {
                uploadDialog = new SpotsDialog(context, "正在发布");
                // Made non-cancellable so the user cannot dismiss it while the upload and post
                // run; it is closed by clear, by upload failure or by a failed post.
                uploadDialog.setCancelable(false);
                uploadDialog.show();
                Intent intent2 = new Intent(context, UpLoadToOssServices.class);
                // The list is handed over through the intent; the service reports back through the
                // listener set in onServiceConnected.
                intent2.putExtra("list", ossList);
                context.startService(intent2);
            }
        }
    }


    /**
     * Holds the media to upload before a save and, after the service reports success, the entries
     * it returns, whose server URLs publishData sends.
     */
    private ArrayList<OssBean> ossList = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the picker is handled; cancelling leaves the selection as it was.
        if (requestCode == REQUEST_CHOSE_VIDEO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<Item> list = Matisse.obtainResult(data);
                if (!EmptyUtils.isEmpty(list)) {
                    Item item = list.get(0);
                    // A picked video clears every earlier pick, images included, before it is
                    // added.
                    if (item.isVideo()) {
                        itemSelect.clear();
                        thumbBean = null;
                        videoBean = null;
                        imageList.clear();
                        itemSelect.add(item);
                        // File path of the video, used both for frame extraction and as the upload
                        // source.
                        final String path = com.weldevel.yijiada.matisse.internal.utils.PathUtils.getPath(context, item.getContentUri());

                        // 在后台线程中截取视频帧作为封面
                        Observable.just(item).map(new Function<Item, String>() {
                            @Override
                            public String apply(Item item) throws Exception {
                                return new ExtractVideoInfoUtil(path).extractFrames(PathUtils.PATH_IMAGE);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(String s) {
                                        thumbBean = new OssBean();
                                        thumbBean.setLocalUrl(s);
                                        thumbBean.setType(OssBean.TYPE.THUMB);
                                        videoBean = new OssBean();
                                        videoBean.setType(OssBean.TYPE.VIDEO);
                                        videoBean.setLocalUrl(path);
                                        // Duration and size come from the picker item and are
                                        // later sent as video_time and video_size.
                                        long l = item.duration;
                                        videoBean.setLength(l);
                                        videoBean.setSize(item.size);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });


                    } else {
                        // Images are appended to the existing selection, and their paths are added
                        // to imageList in the same step.
                        itemSelect.addAll(list);
                        imageList.addAll(Matisse.obtainPathResult(data));
                    }
                    adapter.notifyData();
                }
            }
        } else if (requestCode == 200 && resultCode == 400) {
            // Category result from another screen with result code 400; it carries the id in "ids"
            // and the label in "name".
            ids = data.getStringExtra("ids");
            cateTv.setText(data.getStringExtra("name"));
        }
    }

    /**
     * The video and its cover frame; both are set together in onNext and cleared together.
     */
    private OssBean videoBean, thumbBean;
    private UpLoadToOssServices upLoadToOssServices;
    private SpotsDialog uploadDialog;
    private boolean hasBindService;
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 获取服务的操作对象
            UpLoadToOssServices.MyBinder binder = (UpLoadToOssServices.MyBinder) service;
            // Keeps the service so submitDataToService can start uploads; until this runs,
            // upLoadToOssServices is null.
            upLoadToOssServices = binder.getService();
            if (binder != null)
                binder.setListener(new UpLoadToOssServices.UploadListener() {

                    @Override
                    public void onUploadSuccess(ArrayList<OssBean> ossList) {
                        // Replaces the local list with the service's entries so publishData reads
                        // their server URLs.
                        PublishActivity.this.ossList = ossList;
                        publishData();
                    }

                    @Override
                    public void onUploadFailed() {
                        // The dialog is dismissed before clear, which also discards everything the
                        // user entered.
                        if (uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                            uploadDialog = null;
                        }
                        clear();
                    }
                });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; upLoadToOssServices keeps its last value after a disconnect.
            LogUtils.e("dsd", name.toString());
        }
    };

    /**
     * Resets picks, media beans, text fields, category and the progress dialog; notifyData
     * refreshes the grid after itemSelect is emptied.
     */
    private void clear() {
        itemSelect.clear();
        imageList.clear();
        adapter.notifyData();
        thumbBean = null;
        videoBean = null;
        titleEt.setText("");
        contentEt.setText("");
        // Set to empty rather than null, which the category check treats the same way.
        ids = "";
        cateTv.setText("");
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the ButterKnife bindings before tearing down the service.
        unbinder.unbind();
        if (hasBindService)
            context.unbindService(conn);
        if (upLoadToOssServices != null) {
            // Detaches the listener first so a finishing upload cannot call back into this
            // destroyed screen, then stops the upload and the service.
            upLoadToOssServices.setListener(null);
            upLoadToOssServices.setStopUpload();
            upLoadToOssServices.stopSelf();
        }
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
        super.onDestroy();
    }

    /**
     * 发布
     */
    private void publishData() {
        contentStr = contentEt.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", titleEt.getText().toString());
        map.put("content", contentEt.getText().toString());
        map.put("category_id", ids);
        // Maps entries by type: the video supplies path, size and duration, the cover supplies
        // video_img_path, and images are joined with commas.
        if (!ossList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (OssBean bean : ossList) {
                if (bean.getType() == OssBean.TYPE.VIDEO) {
                    map.put("video_path", bean.getServerUrl());
                    map.put("video_size", bean.getSize() + "");
                    map.put("video_time", bean.getLength() + "");
                } else if (bean.getType() == OssBean.TYPE.THUMB) {
                    map.put("video_img_path", bean.getServerUrl());
                } else if (bean.getType() == OssBean.TYPE.IMAGE) {
                    builder.append(bean.getServerUrl());
                    builder.append(",");
                }
            }
            if (!TextUtils.isEmpty(builder)) {
                // Drops the trailing comma, e.g. "a,b," becomes "a,b"; the emptiness check skips
                // this when no image was added.
                map.put("img", builder.deleteCharAt(builder.length() - 1).toString());
            }
        }

        RequestClient.getApiInstance().add_news(map)
                .compose(bindToLifecycle())
                .compose(RequestClient.getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean>() {
                    @Override
                    public void onResult(BaseResultBean bean) {
                        // Success clears the form, which also dismisses the progress dialog.
                        showToast("发布成功");
                        clear();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure only the dialog is closed, leaving the entries in place so
                        // the user can save again.
                        if (uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                            uploadDialog = null;
                        }
                    }
                });
    }
}
