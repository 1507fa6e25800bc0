/*
 * Lets the user pick images in an embedded ImageCategoryFragment and then adds them to a device
 * album over HTTP. The album id and name come from the launching intent. When the user taps
 * finish, the selected items are read from HSApplication's shared operation data. They are sent in
 * batches of 50, with finishCount marking where the next batch starts. Each response, success or
 * failure, sends the next batch from its callback until the whole list is covered. A run in which
 * the last batch succeeds sets ADD_SUCCESS as the result and closes the activity.
 */
package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.AlbumOperateBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.fragments.album.ImageCategoryFragment;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HSAddImageActivity extends Activity implements IViewChange {

    private FrameLayout fragmentContainer;
    private ImageCategoryFragment imageCategoryFragment;
    public static final int ADD_SUCCESS = 1;
    private TextView cancel, finish;

    @Override
    public void setFileCount(int count) {
    }

    @Override
    public void sendAllDataIsReceive(boolean isPrepare) {

    }
    @Override
    public void sendCloudPath(long flag) {
    }
    @Override
    public void sendFilePath(HSFileItem fileItem) {
    }
    @Override
    public void shouldHideView(boolean isShow) {
    }
    @Override
    public void setTitle(String title) {
    }
    @Override
    public void editDisable(boolean isHide) {

    }

    @Override
    public void quitEdit() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_add_image);
        Intent intent = getIntent();
        // These extras must be read before initView, because the fragment needs the id and the
        // header text needs the name.
        albumId = intent.getStringExtra("album_id");
        albumName = intent.getStringExtra("album_name");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private String albumName;
    private TextView tvShowSelCount;
    private ImageView ivShowSelCount;
    private LinearLayout llShowSelCount;

    private void initView() {
        cancel = (TextView)findViewById(R.id.cancel);
        finish = (TextView)findViewById(R.id.finish);
        llShowSelCount = (LinearLayout)findViewById(R.id.ll_get_pic_pro);
        tvShowSelCount = (TextView) findViewById(R.id.tv_get_pic_pro);
        ivShowSelCount = (ImageView)findViewById(R.id.iv_get_pic_pro);
        llShowSelCount.setVisibility(View.VISIBLE);
        ivShowSelCount.setVisibility(View.GONE);
        // The header starts with a count of 0 and the album name, and SendMessageSelectCount keeps
        // it up to date.
        tvShowSelCount.setText(String.format(getString(R.string.selected_1), 0, albumName));
        cancel.setOnClickListener(onClickListener);
        finish.setOnClickListener(onClickListener);
        setDeafultFragment();
        fragmentContainer = (FrameLayout)findViewById(R.id.fl_content);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        // The loading overlay stays hidden until an upload run starts in loadStart.
        mLoadLayout.setVisibility(View.GONE);
    }

    /**
     * Using replace means fl_content holds only this fragment, set to show all file types in
     * add-image mode for the given album.
     */
    private void setDeafultFragment(){
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transA = manager.beginTransaction();
        imageCategoryFragment = new ImageCategoryFragment();
        imageCategoryFragment.setAlbumId(albumId);
        imageCategoryFragment.setFileTypeFilter(HSFileManager.FileTypeFilter.H_ALL);
        imageCategoryFragment.setIsAddImage(true);
        transA.replace(R.id.fl_content, imageCategoryFragment);
        transA.commit();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.cancel:
                    finish();
                    break;
                case R.id.finish:
                    // If nothing is selected, the activity just closes and no request is sent.
                    picList = HSApplication.getInstance().getmDataForOperation().getFileItems();
                    if (picList.size() <= 0) {
                        finish();
                        return;
                    }
                    loadStart();
                    KLog.e("albumlog insert_into_album", "照片总数量：" + picList.size());
                    addToAlbum(albumId);
                    break;
            }
        }
    };

    private String albumId;
    @Override
    public void SendMessageSelectCount(int count) {
        imageCategoryFragment.SendMessageSelectCount(count);
        tvShowSelCount.setText(String.format(getString(R.string.selected_1), count, albumName));
    }

    private List<HSFileItemForOperation> picList;

    /**
     * Batch size, which is both the largest number of paths per request and the step finishCount
     * advances by.
     */
    private final int eachCount = 50;       //每次50张图片
    /**
     * Number of items already sent, and also the start index of the next batch, from 0 up to past
     * picList.size().
     */
    private int finishCount;

    /**
     * Sends the batch that starts at finishCount, then either continues the chain or ends it from
     * the response callback. The id is passed along on each recursive call.
     */
    public void addToAlbum(final String id){
        synchronized (this){
            AlbumOperateBean bean = convertToBean();
            KLog.e("albumlog insert_into_album", bean.getPath_list().size());
            Gson gson = new Gson();
            Type type = new TypeToken<AlbumOperateBean>(){}.getType();
            String body = gson.toJson(bean, type);
            String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
            String token = ToolUtils.getH100Token();
            // Without a gateway address no batch can be sent, so the run aborts and finishCount is
            // reset to let a later tap start again from 0.
            if (TextUtils.isEmpty(gateWay)) {
                ToastUtil.showShortToast(R.string.add_to_album_fail);
                loadFinish();
                finishCount = 0;
                return;
            }
            // The token, action and album id travel as parameters, while the JSON path list
            // travels in the body posted to the album endpoint.
            Map<String, String> params = new HashMap<>();
            params.put("access_token", token);
            params.put("action", "insert_into_album");
            params.put("album_id", id);
            HSH100OKHttp.getInstance().post(this, gateWay + "/rest/1.1/album", params, body, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject json) {
                    KLog.e("albumlog insert_into_album", json.toString());
                    // Stops the chain once the activity is closing, so no further batches are
                    // sent.
                    if (isFinishing()) {
                        return;
                    }
                    // With 120 items, batches cover 0–50, 50–100 and 100–120, and after the third
                    // success finishCount is 150, which is at least 120, so the run finishes.
                    finishCount = finishCount + eachCount;
                    if(finishCount >= picList.size()){
                        loadFinish();
                        HSAddImageActivity.this.setResult(ADD_SUCCESS);
                        HSAddImageActivity.this.finish();
                    }else{
                        addToAlbum(id);
                    }
                }

                @Override
                public void onFailure(int code, String response) {
                    KLog.e("albumlog insert_into_album", response);
                    // finishCount has not been advanced yet, so the toast only appears when the
                    // batch starting at 0 or 50 fails.
                    if (finishCount <= eachCount) {
                        ToastUtil.showShortToast(R.string.add_to_album_fail);
                    }
                    if (isFinishing()) {
                        return;
                    }
                    // A failed batch is skipped, not retried. If it was the last one, the activity
                    // stays open with no result and finishCount goes back to 0.
                    finishCount = finishCount + eachCount;
                    if(finishCount >= picList.size()){
                        loadFinish();
                        finishCount = 0;
                    }else{
                        addToAlbum(id);
                    }
                }
            });
        }
    }

    /**
     * Builds the request body from picList indexes finishCount up to the lesser of finishCount +
     * 50 and the list size. For example, with 120 items and finishCount 100 it takes 100–119. Each
     * file path is URL-encoded as UTF-8, and an item whose encoding throws is left out of the
     * batch.
     */
    private AlbumOperateBean convertToBean(){
        AlbumOperateBean albumOperateBean = new AlbumOperateBean();
        List<HSFileItemForOperation> cutList;
        if (finishCount + eachCount > picList.size()) {
            cutList = picList.subList(finishCount, picList.size());
        } else{
            int end = finishCount + eachCount;
            cutList = picList.subList(finishCount, end);
        }
        for (HSFileItemForOperation itemForOperation: cutList){
            AlbumOperateBean.PathListBean pathListBean = new AlbumOperateBean.PathListBean();
            try {
                pathListBean.setPath(URLEncoder.encode(itemForOperation .getFileItem().getFilePath(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                continue;
            }
            albumOperateBean.getPath_list().add(pathListBean);
        }
        return albumOperateBean;
    }

    /**
     * Hides the picker and shows an animated loading GIF until loadFinish is called.
     */
    public void loadStart() {
        fragmentContainer.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }
    public void loadFinish() {
        // Clearing the image drops the GIF before the overlay is hidden and the picker shown
        // again.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
}
