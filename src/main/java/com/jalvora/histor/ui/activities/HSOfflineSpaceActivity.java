/*
 * Shows the files under HSApplication.OFFLINE_SPACE in an HSAllFileBrowser, with a breadcrumb bar,
 * an edit mode with select-all, and batch deletion. onCreate binds the views, sets the static
 * HSAllFileBrowser.OFFLINE_SPACE flag (cleared in onPause, set again in onResume) and builds the
 * browser. The browser's navigation callback pushes a breadcrumb onto mTopNaviInfoStack whenever
 * it changes folder. The top entry's tag is the current path, and breadcrumb clicks and going back
 * pop entries and redraw the bar. Selected items live in the HSApplication singleton; deletion
 * hands them to a FileHelper that reports back through mHandler.
 */
package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.NaviInfo;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IFileNavi;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.ui.filebrowser.HSAllFileBrowser;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.ui.view.HSDeleteDialog;
import com.jalvora.histor.utils.AudioUtils;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 文件浏览
 */
public class HSOfflineSpaceActivity extends Activity implements IViewChange, AllIView, IFileMoreOnClick, View.OnClickListener {
    /**
     * Replaces titleView while in edit mode; cancel() and refresh() swap the two back.
     */
    @BindView(2131494245)
    View editView;
    @BindView(R.id.llDelete)
    View llDelete;
    @BindView(R.id.titleView)
    View titleView;

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tvDelete)
    TextView tvDelete;
    @BindView(R.id.selectall)
    TextView tvSelectall;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imgBack)
    TextView imgBack;
    @BindView(R.id.tvSelectcount)
    TextView tvSelectcount;
    @BindView(R.id.iv_background_music)
    ImageView imgMusic;
    @BindView(R.id.content)
    LinearLayout content; //主视图
    @BindView(R.id.returnTarget)
    FrameLayout returnTarget;
    @BindView(R.id.hsv_top_navi)
    HorizontalScrollView mTopNaviScroll;
    @BindView(R.id.ll_top_navi)
    LinearLayout mLinearTopNavi;//导航栏
    @BindView(R.id.ll_disk_path)
    LinearLayout llDiskRootPath;//磁盘根路径文字
    @BindView(R.id.llNavi)
    LinearLayout llNavi;

    private HSAllFileBrowser mAllFileBrowser;
    /**
     * Breadcrumb entries from root to current folder; reloadNaviViews puts index 0 in
     * llDiskRootPath and the rest in mLinearTopNavi, and getCurrentPath() reads the top entry's
     * view tag.
     */
    private Stack<NaviInfo> mTopNaviInfoStack = new Stack<>();
    private String currentPath;
    private FileHelper fileHelper;
    private HSDeleteDialog delDialog; //删除进程框
    /**
     * Checked together with the browser's own edit flag in onKeyDown; cancel() and refresh() reset
     * it.
     */
    private boolean isEdit = false;
    /**
     * Toggled by selectAll() to decide whether the next tap selects or clears everything.
     */
    private Boolean isSelectAll = false;
    /**
     * Read from the launching intent; when true the title and root breadcrumb use the folderName
     * extra, and BT_TEMP_PATH counts as a root.
     */
    private boolean fromTaskGlance;
    private String folderName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local);
        ButterKnife.bind(this);
        // Set before initData() builds the browser, so the flag is already true when the browser
        // is created.
        HSAllFileBrowser.OFFLINE_SPACE = true;
        initData();
        isPlayingMusic();
        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Maps the transition name shared_image to returnTarget for the exit
                // shared-element transition.
                sharedElements.put("shared_image", returnTarget);//将要共享的目标view返回并替换
            }
        });
    }

    /**
     * Called by the browser after it changes folder; it reads the new path and appends a
     * breadcrumb for it.
     */
    IFileNavi iFileNavi = new IFileNavi() {
        @Override
        public void setNaviPath() {
            currentPath = mAllFileBrowser.getCurrentPath();
            addToNaviList(currentPath);
        }
    };

    private void initData() {
        fromTaskGlance = getIntent().getBooleanExtra("fromTaskGlance", false);
        if (!fromTaskGlance) {
            tvTitle.setText(getString(R.string.downloaded));
        } else {
            folderName = getIntent().getStringExtra("folderName");
            tvTitle.setText(folderName);
        }
        // The browser gets the same fromTaskGlance flag and the navigation callback before its
        // view is added to content.
        mAllFileBrowser = new HSAllFileBrowser(this);
        mAllFileBrowser.setParam(fromTaskGlance);
        mAllFileBrowser.setFileNavi(iFileNavi);
        content.addView(mAllFileBrowser.getView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the static flag cleared in onPause, then reloads the browser and re-checks the
        // music icon.
        MobclickAgent.onResume(this);
        HSAllFileBrowser.OFFLINE_SPACE = true;
        mAllFileBrowser.onResume();
        isPlayingMusic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HSAllFileBrowser.OFFLINE_SPACE = false;
        MobclickAgent.onPause(this);
    }

    //播放音乐图标是否显示
    private void isPlayingMusic() {
        // Icon visibility is decided by AudioUtils on every create and resume.
        AudioUtils.showBackgroundMusicIcon(this, imgMusic);
    }

    /**
     * 显示导航菜单
     */
    private void addToNaviList(final String path) {
        // Three cases: the offline root is labelled downloaded, a BT_TEMP_PATH root in
        // fromTaskGlance mode is labelled folderName, and both go into llDiskRootPath; any other
        // path goes into mLinearTopNavi.
        final View viewNavi = LayoutInflater.from(this).inflate(R.layout.file_navi_item, null);
        final TextView tvNavi = (TextView) viewNavi.findViewById(R.id.mTvNaviItem);
        if (path.equals(HSApplication.OFFLINE_SPACE)) {
            String tempStr = getString(R.string.downloaded);
            String tempPath = HSApplication.OFFLINE_SPACE;
            tvNavi.setText(tempStr);
            viewNavi.setTag(tempPath);
            llDiskRootPath.addView(viewNavi);
            mTopNaviInfoStack.push(new NaviInfo(viewNavi, 0));
        } else if (fromTaskGlance && path.equals(HSApplication.BT_TEMP_PATH)) {
            String tempPath = path;
            tvNavi.setText(folderName);
            viewNavi.setTag(tempPath);
            llDiskRootPath.addView(viewNavi);
            mTopNaviInfoStack.push(new NaviInfo(viewNavi, 0));
        } else {
            // The last character is dropped before labelling and tagging, e.g. '/a/b/' becomes tag
            // '/a/b'; the root cases keep their path unchanged, and the click handler compares
            // against these tags.
            String tempPath = path.substring(0, path.length() - 1);
            tvNavi.setText(FileUtil.getFileName(tempPath));
            viewNavi.setTag(tempPath);
            mTopNaviInfoStack.push(new NaviInfo(viewNavi, 0));
            mLinearTopNavi.addView(viewNavi);
        }
        // Breadcrumbs created while the browser is in edit mode start disabled and ignore clicks.
        viewNavi.setEnabled(mAllFileBrowser.getEdit() ? false : true);//true -- 非编辑模式可点击
        viewNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops until the top entry's tag equals the clicked tag, then redraws the bar and
                // loads that path; clicking the current crumb pops nothing.
                while (!getCurrentPath().equals(v.getTag())) {
                    mTopNaviInfoStack.pop();
                }
                reloadNaviViews((String) v.getTag());
            }
        });
        //导航栏加长时自动右移
        autoMoveToRight();
    }

    //导航栏加长时自动右移
    private void autoMoveToRight() {
        // Posted so the scroll runs after layout has measured the newly added crumb; scrolling at
        // once would still use the old width.
        mTopNaviScroll.post(new Runnable() {
            @Override
            public void run() {
                mTopNaviScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    public String getCurrentPath() {
        // Falls back to "/" while no breadcrumb has been pushed.
        return mTopNaviInfoStack.size() > 0 ? (String) mTopNaviInfoStack.peek().getView().getTag() : "/";
    }

    public void reloadNaviViews(String path) {
        // Rebuilds both containers from the stack so popped crumbs disappear, then points the
        // browser at path and reloads its data.
        llDiskRootPath.removeAllViews();
        mLinearTopNavi.removeAllViews();
        if (mTopNaviInfoStack.size() > 0) {
            for (int i = 0; i < mTopNaviInfoStack.size(); i++) {
                if (i == 0) {
                    llDiskRootPath.addView(mTopNaviInfoStack.get(i).getView());
                } else {
                    mLinearTopNavi.addView(mTopNaviInfoStack.get(i).getView());
                }
            }
        }
        mAllFileBrowser.setCurrentPath(path);
        mAllFileBrowser.resetDataRefresh();
    }

    /**
     * 编辑--
     */
    private void edit() {
        titleView.setVisibility(View.GONE);
        editView.setVisibility(View.VISIBLE);
        tvSelectall.setVisibility(View.VISIBLE);
        llDelete.setVisibility(View.VISIBLE);
    }

    private void selectAll() {
        // The pair (false, true) goes with switching the label to clear_all; (true, false) goes
        // with switching back and is also what cancel() and refresh() pass.
        if (!isSelectAll) {
            mAllFileBrowser.setAllSelected(false, true);
            tvSelectall.setText(getString(R.string.clear_all));
            isSelectAll = true;
        } else {
            mAllFileBrowser.setAllSelected(true, false);
            mAllFileBrowser.setEdit(true);
            tvSelectall.setText(getString(R.string.select_all));
            isSelectAll = false;
        }
    }

    @Override
    public void SendMessageSelectCount(int pos) {//更新选中的数量
        // Entering the edit layout happens here once the browser reports edit mode; delete is
        // enabled only for counts above zero, e.g. 0 disables both llDelete and tvDelete while 2
        // enables them.
        if (mAllFileBrowser.getEdit()) {
            edit();
        }
        if (pos > 0) {
            llDelete.setEnabled(true);
            tvDelete.setEnabled(true);
        } else {
            llDelete.setEnabled(false);
            tvDelete.setEnabled(false);
        }

        tvSelectcount.setText(getString(R.string.selected) + "(" + pos + ")");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 1212 with RESULT_OK leaves edit mode and reloads the list; other codes or
            // results are ignored.
            case 1212:
                if (resultCode == RESULT_OK) {
                    refresh();
                }
                break;
        }
    }

    @Override
    public void setFileCount(int count) {
        // The navigation bar is shown only when the folder has at least one file.
        llNavi.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void shouldHideView(boolean flag) {

    }

    @Override
    public void editDisable(boolean flag) {

    }

    @Override
    public void setTitle(String title) {
        // Both the all label and the literal "OfflineSpace" are shown as the downloaded label; any
        // other title is shown as given.
        if (getString(R.string.all).equals(title) || "OfflineSpace".equals(title)) {
            tvTitle.setText(getString(R.string.downloaded));
        } else {
            tvTitle.setText(title);
        }
    }

    @Override
    public void sendAllDataIsReceive(boolean flag) {

    }

    @Override
    public void sendFilePath(HSFileItem fileItem) {

    }

    @Override
    public void sendCloudPath(long cloudFileId) {

    }

    @Override
    public void quitEdit() {
        cancel();
    }

    /**
     * 取消
     */
    private void cancel() {
        // Empties the shared selection and cloud data kept in HSApplication and resets the export
        // flag, so no selection survives leaving edit mode, then restores the title bar and
        // deselects in the browser.
        if (HSApplication.getInstance().getmDataForOperation() != null &&
                HSApplication.getInstance().getmDataForOperation().getFileItems().size() > 0) {
            HSApplication.getInstance().clearFileItem();
        }
        if (HSApplication.getInstance().getCloudData() != null &&
                HSApplication.getInstance().getCloudData().size() > 0) {
            HSApplication.getInstance().clearCloudData();
        }
        HSApplication.isExport = false;

        isEdit = false;
        llDelete.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        editView.setVisibility(View.GONE);
        mAllFileBrowser.setAllSelected(true, false);
        mAllFileBrowser.setEdit(false);
    }

    /**
     * 删除多个选中文件、文件夹
     *
     */
    private void confirmDeleteDialog() {
        // On confirm the progress dialog is shown before deletion starts, because
        // deleteLocalFile() and mHandler update it only while isShowing() is true.
        new CustomDialog.Builder(this)
                .setMessage(getString(R.string.delete_file_tip))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delDialog = new HSDeleteDialog(HSOfflineSpaceActivity.this);
                        delDialog.setCancelBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cancel button sets the helper's close flag and closes the
                                // dialog at once.
                                fileHelper.setClose(true);
                                delDialog.dismiss();
                            }
                        });
                        delDialog.show();
                        deleteLocalFile();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void deleteLocalFile() {
        // Deletes the items in the shared HSApplication selection; fileHelper is kept in a field
        // so the progress dialog's cancel button can reach it.
        List<HSFileItemForOperation> fileItems = HSApplication.getInstance().getmDataForOperation().getFileItems();
        //删除--本地文件文件夹
        fileHelper = new FileHelper(this, fileItems, mHandler);
        fileHelper.beginDelete();
        if (delDialog.isShowing()) {
            // Shows 0 of n before the first progress message, e.g. 0/3 for three selected items.
            delDialog.updateDelCount(0, fileItems.size()); // 后面的参数= 要删的文件的数目
        }
    }

    private void goBack() {//HSAllFileBrowser ： goBack
        // Below the root it clears the crumbs after index 0, points the browser at the top path
        // and tells it to go back, pops the top crumb and re-adds crumbs from index 1 up; at the
        // root it finishes the activity.
        if (!mAllFileBrowser.isRoot()) {
            mLinearTopNavi.removeAllViews();
            mAllFileBrowser.setCurrentPath(getCurrentPath());
            mAllFileBrowser.goBack();
            if (mTopNaviInfoStack.size() > 0) {
                mTopNaviInfoStack.pop();
            }
            for (int i = 1; i < mTopNaviInfoStack.size(); i++) {
                mLinearTopNavi.addView(mTopNaviInfoStack.get(i).getView());
            }
        } else {
            finish();
        }
    }

    private void refresh() {
        titleView.setVisibility(View.VISIBLE);
        editView.setVisibility(View.GONE);
        llDelete.setVisibility(View.GONE);
        isSelectAll = false;
        isEdit = false;
        mAllFileBrowser.resetDataRefresh();
        mAllFileBrowser.setAllSelected(true, false);
        mAllFileBrowser.setEdit(false);
    }


    /**
     * HSHandler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:// 删除成功
                    // Success shows its toast and refreshes only while the dialog is still up, so
                    // after the cancel button has dismissed it both are skipped.
                    if (delDialog.isShowing()) {
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_success);
                        refresh();
                    }
                    break;
                case 20://删除失败
                    if (delDialog.isShowing()) {
                        delDialog.dismiss();
                        ToastUtil.showShortToast(R.string.delete_fail);
                    }
                    break;
                case 40://删除进度
                    // For progress, arg1 is the progress value, while arg2 and obj give the done
                    // and total counts; obj must hold an Integer for the cast.
                    int count = msg.arg1;
                    int total = msg.arg2;
                    int totalCount = (Integer) msg.obj;
                    if (delDialog.isShowing()) {
                        delDialog.updateDelProgress(count);
                        delDialog.updateDelCount(total, totalCount);
                    }
                    break;
                case 50://路径不存在
                    ToastUtil.showShortToast(R.string.no_path);
                    // Unlike the other codes, a missing path refreshes whether or not the dialog
                    // is showing.
                    refresh();
                    break;
            }
        }
    };


    /**
     * 按下返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first leaves edit mode if either edit flag is set, otherwise navigates up; in
            // both cases super is not called for this key.
            if (!mAllFileBrowser.getEdit() && !isEdit) {
                goBack();
            } else {
                cancel();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void moreFileOnClick(HSFileItemForOperation fileItem) {
        // Marks the item selected, adds it to the shared selection, puts the browser in edit mode
        // and reports a count of 1, which shows the edit layout through SendMessageSelectCount.
        fileItem.getFileItem().setSelected(true);
        HSApplication.getInstance().addFileItem(fileItem);
        mAllFileBrowser.setEdit(true);
        SendMessageSelectCount(1);
    }

    @OnClick({R.id.imgBack, R.id.iv_background_music, R.id.cancel,
            R.id.selectall, R.id.llDelete})
    @Override
    public void onClick(View v) {
        // Only the ids listed in @OnClick are dispatched here; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.imgBack:
                goBack();
                break;
            case R.id.iv_background_music:
                AudioUtils.goToPlayActivityIfAlreadyHaveService(this);
                break;
            case R.id.cancel:
                cancel();
                break;
            case R.id.selectall:
                selectAll();
                break;
            case R.id.llDelete:
                confirmDeleteDialog();
                break;
        }
    }

    @Override
    public void noDisplayed() {
        // Hides the navigation bar, as setFileCount does for an empty folder.
        llNavi.setVisibility(View.GONE);
    }
}
