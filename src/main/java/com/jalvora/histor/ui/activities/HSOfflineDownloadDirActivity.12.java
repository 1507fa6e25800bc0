package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSLoadProgressBean;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.transferlist.internalcopy.HSUploadFileManager;
import com.jalvora.histor.ui.adapters.HSFileRecyclerAdapter;
import com.jalvora.histor.ui.adapters.LocalRecyclerAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100FileRecycleAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100ImageAdapter;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.common.HSH100AllBaseBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100FileBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IAllBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceFileBrowser;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.UploadSpringPop.PopMenu;
import com.socks.library.KLog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for browsing device folders, holding one file browser per pager page. It handles the
 * "more" popup, upload, multi-select, folder creation and returning from the image viewer.
 */
public class HSOfflineDownloadDirActivity extends Activity implements IViewChange,
        IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, IFileCloudMoreOnClick,
        OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate {
    private Activity mContext;
    private HSViewPager mViewPager;

    private RelativeLayout mTitleHeader;
    private RecyclerView recyclerView;
    private AbsListView absListView;

    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();

    private PopupWindow moreOperatePop;
    private PopMenu mPopMenu;
    private Bundle mReenterState;
    @BindView(R.id.more)
    ImageView imgMore;

    public ImageView edit;
    private boolean h100IsNewVersion;
    private String diskStatus = null;
    public static int currentItem;
    private DiskBean diskListBean;//H100判断磁盘状态返回对象
    public static ArrayList<Integer> mDeiviceList;

    private int inx;
    HSFileItem fileItem;
    private View copyLine,moveLine;
    private View llDelete1,llMove1;
    private View lloperation;
    private TextView tvSort;
    private Intent intent;

    private RelativeLayout mSelectHeader;
    private View mEditFooter;

    @OnClick({R.id.more})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                // mDeiviceList maps each pager index to a device string id. The result is stored
                // in the static currentItem, which outlives this activity instance.
                currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
                // Only when inx is 0 on a w100 or h100 page does the page browser run mkDirs. The
                // cast must match the browser class placed on that page.
                if (inx == 0 && currentItem == R.string.w100) {
                    ((HSWDeviceFileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).mkDirs();
                } else if (inx == 0 && currentItem == R.string.h100) {
                    // h100IsNewVersion decides which browser class the h100 page holds. Casting to
                    // the other class would throw.
                    if (h100IsNewVersion) {
                        ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).mkDirs();
                    } else {
                        ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).mkDirs();
                    }
                }
                // The popup and its views are rebuilt on every tap, so changes made to it last
                // only for that showing.
                final View view = getLayoutInflater().inflate(R.layout.pupuwindow_more_operate, null);
                moreOperatePop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView uploadFile = (TextView) ButterKnife.findById(view, R.id.tvUpload_file);
                TextView tvTaskList = (TextView) ButterKnife.findById(view, R.id.tv_task_list);
                TextView addFolder = (TextView) ButterKnife.findById(view, R.id.tvMultiple_choice);
                final ImageView imgCreate = (ImageView) ButterKnife.findById(view, R.id.imgCreate_file);
                final TextView tvCreate = (TextView) ButterKnife.findById(view, R.id.tvCreate_file);
                LinearLayout lLCreateFile = (LinearLayout) ButterKnife.findById(view, R.id.llCreateFile);
                View folderLine = ButterKnife.findById(view, R.id.folderLine);
                uploadFile.setOnClickListener(this);
                addFolder.setOnClickListener(this);
                lLCreateFile.setOnClickListener(this);
                tvTaskList.setOnClickListener(this);
                // The create-folder row and its divider appear only for inx 0 on w100 or h100
                // pages.
                if (inx == 0 && currentItem == R.string.w100) {
                    lLCreateFile.setVisibility(View.VISIBLE);
                    folderLine.setVisibility(View.VISIBLE);
                } else if (inx == 0 && currentItem == R.string.h100) {
                    lLCreateFile.setVisibility(View.VISIBLE);
                    folderLine.setVisibility(View.VISIBLE);
                } else {
                    lLCreateFile.setVisibility(View.GONE);
                    folderLine.setVisibility(View.GONE);
                }

                // peek needs a non-empty stack, so the protection check is skipped at the root.
                if (HSApplication.mH100PathStack.size() > 0) {
                    HSFileItem item = HSApplication.mH100PathStack.peek();
                    // A null diskListBean counts as not read-only. The current folder's attributes
                    // alone then decide whether upload and create stay enabled.
                    if ((diskListBean != null && diskListBean.getStatus().equals(Constants.DISK_STATUS_ONLY_READ)) || item.getFile_attr() == 4
                            || item.getFile_attr() == 6 || item.getDouble_backup_status() == 2
                            || item.getDouble_backup_status() == 3 || item.getDouble_backup_status() == 6
                            || item.getDouble_backup_status() == 7) {
                        //如果当前目录是保护目录或正在备份时:上传按钮,新建按钮禁用(活动:R.id.tvUpload_file,R.id.llCreateFile)
                        uploadFile.setClickable(false);
                        uploadFile.setEnabled(false);
                        uploadFile.setTextColor(getResources().getColor(R.color.grey_999999));
                        lLCreateFile.setClickable(false);
                        tvCreate.setEnabled(false);
                        imgCreate.setEnabled(false);
                        imgCreate.setImageResource(R.mipmap.new_dis);
                        tvCreate.setTextColor(getResources().getColor(R.color.grey_999999));
                    }
                }
                moreOperatePop.setOutsideTouchable(true);
                // Focusable plus outside-touchable lets a tap outside, or the back key, close the
                // popup.
                moreOperatePop.setFocusable(true);
                //ColorDrawable占位,确保在点击空白部分也能取消pop
                moreOperatePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                } else {
                    moreOperatePop.showAsDropDown(imgMore);
                }
                break;
            case R.id.tvUpload_file://上传
                if (moreOperatePop != null) {
                    moreOperatePop.dismiss();
                }
                // Upload first records the current folder of w100 or h100 pages as the default
                // upload path. Other pages keep whatever path was last set.
                currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
                if (inx == 0) {
                    if (currentItem == R.string.w100) {
                        HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = ((HSWDeviceFileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
                    } else if (currentItem == R.string.h100) {
                        if (h100IsNewVersion) {
                            HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = ((HSH100IAllBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
                        } else {
                            HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH = ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
                        }
                    }
                    mPopMenu = HSUploadFileManager.getInstance().startUploadFile(this, mPopMenu, mDeiviceList, currentItem);
                } else {
                    mPopMenu = HSUploadFileManager.getInstance().startUploadFile(this, mPopMenu, mDeiviceList, currentItem);
                }
                break;
            case R.id.tvMultiple_choice:
                if (moreOperatePop != null) {
                    moreOperatePop.dismiss();
                }
                // Entering multi-select turns off pager swiping so that selection stays on one
                // page's browser.
                setEnabled(false);
                tvSort.setEnabled(false);
                lloperation.setVisibility(View.VISIBLE);
                mTitleHeader.setVisibility(View.GONE);
                mSelectHeader.setVisibility(View.VISIBLE);
                mEditFooter.setVisibility(View.VISIBLE);
                mViewPager.setScroll(false);
                mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
                //编辑状态隐藏磁盘空间容量信息
                mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
                // On a read-only disk, move and delete are hidden together with their divider
                // lines.
                if (diskStatus != null && diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)) {
                    llMove1.setVisibility(View.GONE);
                    llDelete1.setVisibility(View.GONE);
                    moveLine.setVisibility(View.GONE);
                    copyLine.setVisibility(View.GONE);
                } else {
                    llMove1.setVisibility(View.VISIBLE);
                    moveLine.setVisibility(View.VISIBLE);
                    llDelete1.setVisibility(View.VISIBLE);
                    copyLine.setVisibility(View.VISIBLE);
                }
                edit();
                break;
            case R.id.tv_task_list:
                if (moreOperatePop != null) {
                    moreOperatePop.dismiss();
                }
                // This local intent shadows the field of the same name.
                Intent intent = new Intent(this, HSTaskManagerActivity.class);
                //是否切换到相应的传输列表界面
                intent.putExtra("show_task_fragent", HSApplication.CURRENT_TASK_FRAGMENT);
                startActivity(intent);
                break;
            case R.id.llCreateFile://新建文件夹
                if (moreOperatePop != null) {
                    moreOperatePop.dismiss();
                }
                // fileItem must be set before this row is tapped, or getFilePath throws.
                String currentPath = fileItem.getFilePath();
                createFolder(currentPath);
                break;
            //取消
            case R.id.tvCancel:
                break;
            case R.id.tv_protect_rename:
                break;
            case R.id.tv_protect_combin:
                break;

        }
    }

    @Override
    public void quitEdit() {
    }

    private class DataChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so only an explicit true triggers a refresh.
            final boolean isChanged = intent.getBooleanExtra("isChanged", false);
            Log.d("jwfdatachange", "onReceive: " + isChanged);
            if (isChanged) {
                refresh();
            }
        }
    }
    //专门处理下载进度刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLoadProgress(HSLoadProgressBean loadProgressBean) {
        // Only events tagged "load_progress" are forwarded, and only to the visible page's
        // browser. MAIN thread mode lets the browser update views directly.
        if (loadProgressBean.getLoadTag().equals("load_progress")) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).setLoadProgress(loadProgressBean);
        }
    }
    public Bundle getReenterState() {
        return mReenterState;
    }

    public void setReenterState(Bundle mReenterState) {
        this.mReenterState = mReenterState;
    }

    @Override
    public void onActivityReenter(int resultCode, final Intent data) {
        super.onActivityReenter(resultCode, data);
        // The returned extras are copied so getReenterState can hand them out later. A missing
        // "position" reads as 0.
        mReenterState = new Bundle(data.getExtras());
        final int startingPosition = mReenterState.getInt("position", 0);
        if ((data != null)) {
            if (recyclerView != null) {
                List<Integer> mHeaderIndexs = null;
                if (recyclerView.getAdapter() instanceof HSFileRecyclerAdapter) {
                    mHeaderIndexs = ((HSFileRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else if (recyclerView.getAdapter() instanceof LocalRecyclerAdapter) {
                    mHeaderIndexs = ((LocalRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else if (recyclerView.getAdapter() instanceof HSH100ImageAdapter) {
                    mHeaderIndexs = ((HSH100ImageAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else if (recyclerView.getAdapter() instanceof HSH100FileRecycleAdapter) {
                    mHeaderIndexs = ((HSH100FileRecycleAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                } else {
                    mHeaderIndexs = ((HSFileRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                }
                // Shift the position past every header that lies before it
                int num = 0;
                int position = startingPosition;
                while (num < mHeaderIndexs.size()) {
                    if (mHeaderIndexs.get(num) <= position) {
                        num++;
                        position++;
                    } else {
                        break;
                    }
                }
                recyclerView.scrollToPosition(position);
                // The enter transition waits until the scrolled item has been laid out. Without
                // this, the shared element would animate toward a view that is not yet on screen.
                ActivityCompat.postponeEnterTransition(mContext);
                recyclerView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself, so the transition restarts only
                                // once. Returning true lets this frame draw.
                                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                                recyclerView.requestLayout();
                                ActivityCompat.startPostponedEnterTransition(mContext);
                                return true;
                            }
                        });
            } else if (absListView != null) {
                // If the viewer reports a deletion, the list is refreshed before the return
                // position is worked out.
                boolean isFinish = data.getBooleanExtra("isDelete", false);
                if (isFinish) {
                    refresh();
                }
                String mCurrentFilePath = data.getStringExtra("pic_path");
                // H100 pages pass their file path under a different extra key.
                if (mDeiviceList.get(mViewPager.getCurrentItem()).equals(R.string.h100)) {
                    mCurrentFilePath = data.getStringExtra("H100_pic_path");
                }
                int reenterPositon = startingPosition;
                // The position is found by file path when possible. An empty path or an index of
                // -1 falls back to the viewer's position.
                if ((!TextUtils.isEmpty(mCurrentFilePath) && (this.getIndex(mCurrentFilePath) != -1))) {
                    reenterPositon = this.getIndex(mCurrentFilePath);
                }
                final int finalReenterPositon = reenterPositon;
                // The 100 ms delay gives the list time to lay out after any refresh, so the
                // visible range read inside is current.
                absListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (absListView == null) {
                            // absListView may have been cleared during the delay, so the visible
                            // list is looked up again.
                            findVisibleAbsListView();
                        }
                        if (absListView != null) {
                            int currentFirstVisibleItem = absListView.getFirstVisiblePosition();
                            int currentLastVisibleItem = absListView.getLastVisiblePosition();
                            // The list jumps only when the target sits on or beyond either visible
                            // edge. An item strictly inside the visible range stays put.
                            if (finalReenterPositon <= currentFirstVisibleItem || finalReenterPositon >= currentLastVisibleItem) {
                                absListView.setSelection(finalReenterPositon);
                            }
                            KLog.e("cym onActivityResult: ", "absListView" + finalReenterPositon + " " + currentFirstVisibleItem + " " + currentLastVisibleItem);
                        }
                    }
                }, 100);
            }
        }
    }
    @Override
    public void moreFileOnClick(Map<String, Object> map) {

    }
}
