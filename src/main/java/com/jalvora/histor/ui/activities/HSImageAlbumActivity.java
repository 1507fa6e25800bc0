/*
 * Shows the images of one album by hosting an ImageCategoryFragment built from the launching
 * intent's album id, album name and custom-album flag, and it switches between a title header and
 * a selection header. The fragment's selection-count callback turns on edit mode. The more popup's
 * multiple-choice item only swaps the headers. cancel() leaves edit mode by resetting the flag,
 * telling the fragment and restoring the title header. EventBus supplies the total item count,
 * which decides the select-all label, and string commands that end edit mode; it is registered in
 * onCreate and unregistered in onDestroy. On custom albums, images are added through a child
 * activity whose result makes the fragment refresh.
 */
package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.ui.fragments.album.ImageCategoryFragment;
import com.jalvora.histor.ui.view.UploadSpringPop.PopMenu;
import com.jalvora.histor.utils.AudioUtils;
import com.jalvora.histor.utils.FileUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 看片相册列表页
 */
public class HSImageAlbumActivity extends Activity implements IViewChange {

    private ImageView search;
    private ImageView more;
    private TextView back;
    private ImageView edit;

    private TextView selectAll;

    /**
     * Only read in onKeyDown: when it is non-null and showing, the back key hides it and does
     * nothing else.
     */
    private PopMenu mPopMenu;
    private RelativeLayout rlEditHeader;
    private LinearLayout llAddPicture;

    /**
     * True while the selection header shows. Only SendMessageSelectCount sets it; cancel() and the
     * REFRESH event clear it, and onResume checks it.
     */
    private boolean isEdit = false;

    /**
     * Created once in setDeafultFragment during onCreate, and most handlers below dereference it,
     * so they rely on that having run.
     */
    private ImageCategoryFragment imageCategoryFragment;
    private String albumId;

    private RelativeLayout rlTitleHeader;
    private String albumName;
    private boolean isCustomAlbum;
    private ImageView music;
    private TextView cancel;
    private TextView title;
    private TextView tvTitle;


    /**
     * A new popup is built on every tap of the more button, and the item listeners dismiss
     * whichever instance this field holds at that moment.
     */
    private PopupWindow moreOperatePop;
    /**
     * Filled from the EventBus map and 0 until one arrives, so until then any selection count
     * counts as everything selected.
     */
    private int totalCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. Content transitions go with the
        // reenter handling in onActivityReenter.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_image_album);
        // Registered before the fragment exists and unregistered in onDestroy, so the subscriber
        // methods below can run for the whole life of the screen.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        albumId = intent.getStringExtra("album_id");
        albumName = intent.getStringExtra("album_name");
        // Defaults to false when the extra is absent, which keeps the add-image row hidden in the
        // more popup.
        isCustomAlbum = intent.getBooleanExtra("isCustomAlbum", false);
        initView();
    }

    private void initView() {
        rlEditHeader = (RelativeLayout) findViewById(R.id.edit_header);
        rlTitleHeader = (RelativeLayout) findViewById(R.id.title_header);
        back = (TextView) findViewById(R.id.back);
        music = (ImageView) findViewById(R.id.iv_background_music);
        search = (ImageView) findViewById(R.id.search);
        more = (ImageView) findViewById(R.id.more);
        edit = (ImageView) findViewById(R.id.edit);
        search.setVisibility(View.GONE);
        cancel = (TextView) findViewById(R.id.cancel);
        title = (TextView) findViewById(R.id.title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        selectAll = (TextView) findViewById(R.id.select_all);

        tvTitle.setText(albumName);
        back.setOnClickListener(onClickListener);
        music.setOnClickListener(onClickListener);
        search.setOnClickListener(onClickListener);
        more.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        selectAll.setOnClickListener(onClickListener);
        // Runs last, after all header views are found, because the handlers that react to the
        // fragment touch those views.
        setDeafultFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        HSOfflineDownloadActivity.jumpToBtByClipboard(this);
        // Returning from another screen always comes back to the title header with the selection
        // cleared.
        if (isEdit) {
            cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Forwards the returning transition data to the fragment created in onCreate.
        imageCategoryFragment.onReenter(data);
    }

    private void setDeafultFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        imageCategoryFragment = new ImageCategoryFragment();
        imageCategoryFragment.setAlbumId(albumId);
        imageCategoryFragment.setIsCustomAlbum(isCustomAlbum);
        // The setters act on the new instance before the transaction commits. commit() is
        // asynchronous, so the fragment is not attached yet when these calls return.
        imageCategoryFragment.setFileTypeFilter(HSFileManager.FileTypeFilter.H_ALBUM);
        transaction.replace(R.id.fl_content, imageCategoryFragment);
        transaction.commit();
        // The device list is read from a static field of HSImageCategoryActivity at the moment
        // this screen opens.
        imageCategoryFragment.setDeviceList(HSImageCategoryActivity.mDeiviceList);
    }


    /**
     * Swaps the headers and puts the fragment into edit mode but leaves isEdit unchanged, since
     * only SendMessageSelectCount sets it.
     */
    private void editAlbum() {
        rlEditHeader.setVisibility(View.VISIBLE);
        rlTitleHeader.setVisibility(View.GONE);
        imageCategoryFragment.setEdit();
    }


    /**
     * Reached from the cancel button, onResume, the DELETE_SUCCESS event and the back key; it
     * clears the flag first and then restores the headers.
     */
    public void cancel() {
        isEdit=false;
        imageCategoryFragment.cancel();
        rlTitleHeader.setVisibility(View.VISIBLE);
        rlEditHeader.setVisibility(View.GONE);
    }

    @Override
    public void shouldHideView(boolean shouldHidden) {

    }

    /**
     * The label is chosen from isSelectAll as read before selecAll() runs. A later
     * SendMessageSelectCount may overwrite it with the count-based label.
     */
    private void selectAll() {
        if (!imageCategoryFragment.isSelectAll) {
            selectAll.setText(getString(R.string.clear_all));
        } else {
            selectAll.setText(getString(R.string.select_all));
        }
        imageCategoryFragment.selecAll();
    }

    /**
     * 数据加载状态的回调
     *
     * @param isReceiveOver 是否加载完成
     */
    @Override
    public void sendAllDataIsReceive(boolean isReceiveOver) {
    }

    /**
     * Worked example with totalCount 10: a count of 3 shows "Selected(3)" with the select-all
     * label and isSelectAll false, while a count of 10 shows the clear-all label and true.
     */
    @Override
    public void SendMessageSelectCount(int count) {
        isEdit = true;
        rlTitleHeader.setVisibility(View.GONE);
        rlEditHeader.setVisibility(View.VISIBLE);
        imageCategoryFragment.SendMessageSelectCount(count);
        title.setText(getString(R.string.selected) + "(" + count + ")");
        if (count < totalCount) {
            selectAll.setText(getString(R.string.select_all));
            imageCategoryFragment.isSelectAll = false;
        } else {
            selectAll.setText(getString(R.string.clear_all));
            imageCategoryFragment.isSelectAll = true;
        }
    }


    /**
     * One listener serves every header view and dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back) {
                finish();
            } else if (id == R.id.iv_background_music) {
                AudioUtils.goToPlayActivityIfAlreadyHaveService(HSImageAlbumActivity.this);
            } else if (id == R.id.more) {
                // Inflated with a null root, so the popup's size comes from the WRAP_CONTENT
                // arguments below, not from the layout's root parameters.
                View layout = getLayoutInflater().inflate(R.layout.pupuwindow_more_operate, null);
                moreOperatePop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView multi_choice = ButterKnife.findById(layout, R.id.tvMultiple_choice);
                View tv_line = ButterKnife.findById(layout, R.id.ll_line);
                ImageView imgCreate_file = ButterKnife.findById(layout, R.id.imgCreate_file);
                TextView tvCreate_file = ButterKnife.findById(layout, R.id.tvCreate_file);
                // Kept in a field but found again in each new popup.
                llAddPicture = ButterKnife.findById(layout, R.id.llCreateFile);
                imgCreate_file.setImageResource(R.mipmap.alb_add);
                tvCreate_file.setText(getString(R.string.add_image));
                multi_choice.setVisibility(View.VISIBLE);
                tv_line.setVisibility(View.VISIBLE);
                // Adding images is offered only for custom albums.
                if (isCustomAlbum) {
                    llAddPicture.setVisibility(View.VISIBLE);
                } else {
                    llAddPicture.setVisibility(View.GONE);
                }
                // The upload item and its divider are hidden on this screen.
                layout.findViewById(R.id.tvUpload_file).setVisibility(View.GONE);
                layout.findViewById(R.id.folderLine).setVisibility(View.GONE);
                layout.findViewById(R.id.tv_task_list).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent folderIntent = new Intent(HSImageAlbumActivity.this, HSTaskManagerActivity.class);
                        folderIntent.putExtra("show_task_fragent", HSApplication.CURRENT_TASK_FRAGMENT);
                        startActivity(folderIntent);
                        moreOperatePop.dismiss();
                    }
                });
                multi_choice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreOperatePop!=null){
                            moreOperatePop.dismiss();
                        }
                        // Dismisses first so the popup is gone before the headers switch to edit
                        // mode.
                        editAlbum();
                    }
                });
                tvCreate_file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreOperatePop!=null){
                            moreOperatePop.dismiss();
                        }
                        Intent intent = new Intent(HSImageAlbumActivity.this, HSAddImageActivity.class);
                        intent.putExtra("album_id", albumId);
                        intent.putExtra("album_name", albumName);
                        // onActivityResult checks only the result code, so the request code 1 is
                        // not compared there.
                        startActivityForResult(intent, 1);
                    }
                });
                moreOperatePop.setOutsideTouchable(true);
                moreOperatePop.setFocusable(true);
                // A transparent background drawable, together with outside-touchable and
                // focusable, lets a tap outside or the back key dismiss the popup.
                moreOperatePop.setBackgroundDrawable(new ColorDrawable(0));
                // The popup was created just above and is not showing yet, so this branch shows it
                // under the more button.
                if (moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                } else {
                    moreOperatePop.showAsDropDown(more);
                }
            } else if (id == R.id.cancel) {
                cancel();
            } else if (id == R.id.select_all) {
                selectAll();
            } else if (id == R.id.edit) {
                editAlbum();
            }
        }
    };

    /**
     * Expects an Integer under "totalCount"; a map without that key unboxes null and throws a
     * NullPointerException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTotalCount(Map<String, Integer> map) {
        totalCount = map.get("totalCount");
    }


    /**
     * 通过EventBus接收命令
     *
     * @param cmd eventbus传过来的命令
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quitCancel(String cmd) {
        // DELETE_SUCCESS goes through cancel() and so also tells the fragment. REFRESH only resets
        // the flag and the headers, and any other string is ignored.
        if ("DELETE_SUCCESS".equals(cmd)) {
            cancel();
        } else if ("REFRESH".equals(cmd)) {
            isEdit = false;
            rlTitleHeader.setVisibility(View.VISIBLE);
            rlEditHeader.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.d("albumActivity", "收到resultCode");
        // Compared with the add-image screen's ADD_SUCCESS (1), not RESULT_OK (-1).
        if (resultCode == HSAddImageActivity.ADD_SUCCESS) {
            // Reloads the fragment so the newly added images appear.
            imageCategoryFragment.refreshFrame();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup menu shows, back only hides it.
        if (mPopMenu != null && mPopMenu.isShowing()) {
            mPopMenu.hide();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the browser reports edit mode, back only leaves edit mode; otherwise it also
            // closes the screen.
            if (imageCategoryFragment.mH100IImageBrowser.getEdit()) {
                cancel();
            } else {
                cancel();
                doFinish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * finish() only schedules the close, so the download folder is deleted right after it, while
     * the fragment's downloadDir is still reachable.
     */
    private void doFinish() {
        finish();
        FileUtil.deleteDirectory(imageCategoryFragment.downloadDir);
    }

    /**
     * This and the IViewChange callbacks that follow do nothing on this screen.
     */
    @Override
    public void setTitle(String title) {

    }

    @Override
    public void sendCloudPath(long cloudFileId) {

    }

    @Override
    public void editDisable(boolean isDisable) {

    }

    @Override
    public void sendFilePath(HSFileItem fileItem) {

    }

    @Override
    public void setFileCount(int count) {

    }

    @Override
    public void quitEdit() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no further events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
