package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.NaviInfo;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.filesmodel.h100i.local.category.HSCategoryLocal;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameLocal;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategory;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.network.HSLongConnectOKHttp;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.UploadSpringPop.PopMenu;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class HSFileActivity extends Activity implements IViewChange, AllIView, IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener {

    /**
     * Holds one string resource id per pager page and is indexed by the pager position. It is
     * static, so it is shared by every instance.
     */
    public static ArrayList<Integer> mDeiviceList;
    public static int currentItem;
    private int currentId;
    private int inx;
    @BindView(R.id.ll_move_3)
    LinearLayout llMove3;
    @BindView(R.id.ll_dwon_load_3)
    LinearLayout llDwonLoad3;
    @BindView(R.id.ll_copy_3)
    LinearLayout llCopy3;
    @BindView(R.id.img_move_3)
    ImageView imgMove3;
    @BindView(R.id.tv_move_3)
    TextView tvMove3;
    @BindView(R.id.img_dwon_load_3)
    ImageView imgDwonLoad3;
    @BindView(R.id.tv_dwon_load_3)
    TextView tvDwonLoad3;
    @BindView(R.id.tv_copy_3)
    TextView tvCopy3;
    @BindView(R.id.img_copy_3)
    ImageView imgCopy3;
    @BindView(R.id.ll_more_3)
    LinearLayout llMore3;
    @BindView(R.id.tv_more_3)
    TextView tvMore3;
    @BindView(R.id.img_more_3)
    ImageView imgMore3;
    @BindView(R.id.tv_add_baby_interval_photo)
    Button tvAddBabyPhoto;
    @BindView(R.id.img_more)
    ImageView imgMore;
    @BindView(R.id.ll_newVertical_operation)
    LinearLayout llNewVerticalOperation;
    private Boolean isSelectAll = false;
    private Boolean isShare = false;
    public ImageView edit;
    private List<HSFileItemForOperation> fileItemsList;
    private View llVerticalOperation;
    private RelativeLayout mSelectHeader;
    private RelativeLayout mTitleHeader;
    private View mEditFooter;
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();
    private HSViewPager mViewPager;
    /**
     * Subtracted from the selected count shown while showFileStatus is 0 and select-all is off.
     */
    private int mirrorCount = 0;
    private View rlSortView;
    private View rlDiskStatus;
    private LinearLayout llDiskRootPath;
    private View llMove1, moveLine, llShare1, llDelete1, copyLine;
    private TextView tvMove, tvShare1, tvDelete1, selectall, cancel, selectcount;
    private AbsListView absListView;
    private RecyclerView recyclerView;
    HSFileItem fileItem;
    private boolean fromTaskGlance;
    private ImageView imgCopy1;
    private ImageView imgCopy2;
    private ImageView imgDelete1;
    private ImageView imgDelete2;
    private ImageView imgDownload2;
    private ImageView imgMove1;
    private ImageView imgShare1;
    private ImageView imgShare2;
    private Intent intent;
    private ImageView ivShare;
    private View llCopy1;
    private View llCopy2;
    private View llDelete2;
    private View llDownload2;
    private LinearLayout llNavi;
    private View llRight;
    private View llShare2;
    private PopMenu mPopMenu;
    private int screenWidth;
    private ImageView search;
    private TextView tvCopy1;
    private TextView tvCopy2;
    private TextView tvDelete2;
    private TextView tvDownload2;
    private TextView tvFileType;
    private TextView tvShare;
    private TextView tvShare2;
    private TextView tvSort;
    private TextView tvTitle;
    private String downloadDir = HSApplication.CACHE;
    private LinearLayout mLinearTopNavi = null;
    private Stack<NaviInfo> mTopNaviInfoStack = new Stack<>();
    private String diskStatus = null;
    private boolean isAddedBabyPlu = false;

    private boolean fromBaby = false;
    private FileHelper fileHelper;


    /**
     * Ends edit or export mode. It clears the selection kept in the HSApplication singleton and
     * resets the export flag, headers and footers of the current page. The disk view comes back
     * only at the root and not when opened from the task glance.
     */
    private void cancel() {
        if (HSApplication.getInstance().getmDataForOperation() != null && HSApplication.getInstance().getmDataForOperation().getFileItems().size() > 0) {
            HSApplication.getInstance().clearFileItem();
        }
        if (HSApplication.getInstance().getCloudData() != null && HSApplication.getInstance().getCloudData().size() > 0) {
            HSApplication.getInstance().clearCloudData();
        }
        HSApplication.isExport = false;
        isEdit = false;
        tvSort.setEnabled(true);
        llNewVerticalOperation.setVisibility(View.GONE);
        llVerticalOperation.setVisibility(View.GONE);
        mTitleHeader.setVisibility(View.VISIBLE);
        mSelectHeader.setVisibility(View.GONE);
        mEditFooter.setVisibility(View.GONE);
        mViewPager.setScroll(false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setAllSelected(true, false);
        isSelectAll = false;
        selectall.setText(getString(R.string.select_all));
        isShare = false;
        if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot() && !fromTaskGlance) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).showDiskView();
        } else {
            mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        }
    }

    private String newName;

    /**
     * Both 5003 and 5004 come back from a document-tree picker. Persisting the granted URI and
     * saving it lets later calls reuse the access, and only then is the pending delete or rename
     * retried.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    refresh();

                }
                break;
            case 1212:
                if (resultCode == RESULT_OK) {
                    refresh();
                }
                break;
            case 5003:
            case 5004:
                if (resultCode != RESULT_OK || data == null) {
                    break;
                }
                Uri uri = data.getData();
                // Only the read and write grant bits may be passed to
                // takePersistableUriPermission, so every other flag on the result intent is masked
                // off.
                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(uri, takeFlags);
                JalvoraSharedPreference.getInstance().setDiskUri(uri.toString());
                if (requestCode == 5003) {
                    deleteLocalFile();
                } else if (requestCode == 5004) {
                    //重命名
                    fileHelper.rename(newName, true);
                }
                break;
        }

    }


    /**
     * Returns the adapter position whose file path matches path, or -1 when none does. absListView
     * must be set, and shouldHideView clears it. For w100 the stored path is a full gateway URL
     * with the access token. Newer firmware uses the 1.1 thumbnail action instead of the 1.0
     * download action, so both forms must match exactly. Every other device compares the raw file
     * path.
     */
    private int getIndex(String path) {
        for (int i = 0; i < absListView.getAdapter().getCount(); i++) {
            Integer id = mDeiviceList.get(mViewPager.getCurrentItem());
            if (R.string.w100 == id) {
                String W100accessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
                String GatewayHttp = (String) SharedPreferencesUtil.getParam(this, "saveGatewayHttp", "");
                String temp = GatewayHttp + "/rest/1.0/file?access_token=" + W100accessToken + "&action=download&path=";
                if (HSW100Util.isNewVersion(this)) {
                    temp = GatewayHttp + "/rest/1.1/file?access_token=" + W100accessToken + "&action=get_thumbnail&quality=1&path=";
                }
                if (path.equals(temp + ((HSFileItemForOperation) absListView.getAdapter().getItem(i)).getFileItem().getFilePath())) {
                    return i;
                }
            } else if (R.string.h100 == id) {
                String W100accessToken = ToolUtils.getH100Token();
                String GatewayHttp = (String) SharedPreferencesUtil.getParam(this, "saveGatewayHttp", "");
                String temp = GatewayHttp + "/rest/1.0/file?access_token=" + W100accessToken + "&action=download&path=";
                if (HSW100Util.isNewVersion(this)) {
                    temp = GatewayHttp + "/rest/1.1/file?access_token=" + W100accessToken + "&action=get_thumbnail&quality=1&path=";
                }
                if (path.equals(((HSFileItemForOperation) absListView.getAdapter().getItem(i)).getFileItem().getFilePath())) {
                    return i;
                }
            } else {
                if (path.equals(((HSFileItemForOperation) absListView.getAdapter().getItem(i)).getFileItem().getFilePath())) {
                    return i;
                }
            }

        }

        return -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopMenu != null && mPopMenu.isShowing()) {
                mPopMenu.hide();
                return true;
            }
            if (!mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit() && !isEdit) {
                // Outside edit mode the selection state is reset before moving up a level or
                // leaving.
                cancel();
                if (!mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {
                    goBack();
                } else {
                    // At the root the current page index goes back to the caller, and the long
                    // connection is cancelled before finishing.
                    Intent intent = new Intent();
                    intent.putExtra("currentItem", mViewPager.getCurrentItem());
                    setResult(RESULT_OK, intent);
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setBackState();
                    HSLongConnectOKHttp.getInstance().cancel();
                    doFinish();
                }
            } else {
                // In baby-photo picking mode back leaves the screen directly instead of only
                // ending the selection.
                if (fromBaby) {
                    finish();
                } else {
                    cancel();
                }
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void doFinish() {
        this.finish();
        // Deletes downloadDir, which starts as HSApplication.CACHE, so files cached while browsing
        // do not outlive the screen.
        FileUtil.deleteDirectory(downloadDir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HSFrameLocal.getInstance().removeTask();
        HSCategoryLocal.getInstance().removeTask();
        HSCategory.getInstance().removeTask();
        // Unregistering here keeps EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        HSFrameLocal.getInstance().removeTask();
        HSCategoryLocal.getInstance().removeTask();
        HSCategory.getInstance().removeTask();
        //取消所有的长连接
        HSH100Util.stopLongConnect();
        // fromBaby is static on HSApplication, so it is reset to keep the next screen from
        // inheriting picking mode.
        HSApplication.fromBaby = false;

    }

    /**
     * Reads selectCount, so callers must store the new count before calling this.
     */
    private void setEnabled(boolean enabled) {
        tvShare1.setEnabled(enabled);
        tvCopy1.setEnabled(enabled);
        tvDelete1.setEnabled(enabled);
        imgShare1.setEnabled(enabled);
        imgCopy1.setEnabled(enabled);
        imgDelete1.setEnabled(enabled);
        llShare1.setEnabled(enabled);
        llCopy1.setEnabled(enabled);


        llMove1.setEnabled(enabled);
        imgMove1.setEnabled(enabled);
        tvMove.setEnabled(enabled);
        //w100模块,只要点击了编辑,剪切到功能就可以使用
            if (inx != 0 || currentId != R.string.h100 && currentId != R.string.w100) {
                //除了w100&h100模块，其他模块,本地文件模块
                llMove1.setVisibility(View.GONE);
                moveLine.setVisibility(View.GONE);
            }
        llDelete1.setEnabled(enabled);

        tvShare2.setEnabled(enabled);
        tvCopy2.setEnabled(enabled);
        tvDelete2.setEnabled(enabled);
        imgShare2.setEnabled(enabled);
        imgCopy2.setEnabled(enabled);
        imgDelete2.setEnabled(enabled);
        llShare2.setEnabled(enabled);
        llCopy2.setEnabled(enabled);
        llDelete2.setEnabled(enabled);
        llDownload2.setEnabled(enabled);
        tvDownload2.setEnabled(enabled);
        imgDownload2.setEnabled(enabled);

        tvMore3.setEnabled(enabled);
        tvDwonLoad3.setEnabled(enabled);
        tvCopy3.setEnabled(enabled);
        imgDwonLoad3.setEnabled(enabled);
        imgCopy3.setEnabled(enabled);
        imgMore3.setEnabled(enabled);
        tvMore3.setEnabled(enabled);
        llMore3.setEnabled(enabled);
        llDwonLoad3.setEnabled(enabled);
        llCopy3.setEnabled(enabled);
        llMove3.setVisibility(View.VISIBLE);
        llDwonLoad3.setVisibility(View.VISIBLE);
        llMore3.setVisibility(View.VISIBLE);

        // On a read-only disk move is always disabled, and More stays usable only while at most
        // one item is selected. Any other disk state is left to manageSpeacilFile.
        if (diskStatus != null&&diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)) {
            imgMove3.setEnabled(false);
            tvMove3.setEnabled(false);
            llMove3.setEnabled(false);
            if (selectCount > 1){
                llMore3.setEnabled(false);
                tvMore3.setEnabled(false);
                imgMore3.setEnabled(false);
            }else {
                llMore3.setEnabled(true);
                tvMore3.setEnabled(true);
                imgMore3.setEnabled(true);
            }
        }else {
            manageSpeacilFile(enabled);
        }

    }

    private boolean isEdit = false;
    private int selectCount;

    @Override
    public void SendMessageSelectCount(int selectcount) {
        selectCount = selectcount;
        // When picking baby photos every footer action stays disabled. Only the add button follows
        // the selection and needs at least one item.
        if (fromBaby) {
            setEnabled(false);
            if (selectcount > 0) {
                tvAddBabyPhoto.setEnabled(true);
            } else {
                tvAddBabyPhoto.setEnabled(false);
            }
            this.selectcount.setText(getString(R.string.selected) + "(" + selectcount + ")");
        } else {
            if (selectcount > 0) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
            if (mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit()) {
                mTitleHeader.setVisibility(View.GONE);
                mSelectHeader.setVisibility(View.VISIBLE);
                mEditFooter.setVisibility(View.VISIBLE);
                rlDiskStatus.setVisibility(View.GONE);
                tvSort.setEnabled(false);
                // The image tab keeps the older operation bar. Other tabs use the new bar, whose
                // copy entry reads export while in export mode.
                if (inx == 1) {
                    //如果是图片
                    llNewVerticalOperation.setVisibility(View.GONE);
                    llVerticalOperation.setVisibility(View.VISIBLE);
                } else {
                    llVerticalOperation.setVisibility(View.GONE);
                    llNewVerticalOperation.setVisibility(View.VISIBLE);
                    //导出
                    if (HSApplication.isExport) {
                        tvCopy3.setText(getString(R.string.export));
                    } else {
                        tvCopy3.setText(getString(R.string.copy_to));
                    }
                }
                mViewPager.setScroll(false);

                mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
            } else {
                if (diskStatus != null&&diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)){
                    rlDiskStatus.setVisibility(View.VISIBLE);
                }
            }
            // filtrateProtectData runs only when showFileStatus is 0. The count then shown leaves
            // out mirrorCount unless select-all is on: 5 selected with mirrorCount 2 shows (3).
            if (mFileBrowsers.get(mViewPager.getCurrentItem()).getShowFileStatus() == 0) {
                filtrateProtectData(fileItemsList);
            }
            if (mFileBrowsers.get(mViewPager.getCurrentItem()).getShowFileStatus() == 0 && !isSelectAll) {
                this.selectcount.setText(getString(R.string.selected) + "(" + (selectcount - mirrorCount) + ")");
            } else {
                this.selectcount.setText(getString(R.string.selected) + "(" + selectcount + ")");
            }
            if (inx == 1) {
                // Sharing from the image tab allows at most 9 items, so selecting 10 greys the
                // share entry and makes it unclickable.
                if (selectcount > 9) {
                    ivShare.setImageResource(R.mipmap.share_dis);
                    tvShare.setTextColor(getResources().getColor(R.color.dis_text));
                    llShare1.setClickable(false);
                } else {
                    ivShare.setImageResource(R.mipmap.share);
                    tvShare.setTextColor(getResources().getColor(R.color.black));
                    llShare1.setClickable(true);
                }
            }

        }
    }

    @Override
    public void quitEdit() {
        if (!fromBaby) {
            cancel();
        }
    }

    @Override
    public void shouldHideView(boolean show) {
        if (show) {
            rlSortView.setVisibility(View.GONE);
            rlDiskStatus.setVisibility(View.GONE);
            imgMore.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);
        } else {
            currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
            // h100 and w100 pages show the More menu in place of the edit icon.
            if (currentItem == R.string.w100 || currentItem == R.string.h100) {
                imgMore.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
            } else {
                imgMore.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
            }
            search.setVisibility(View.VISIBLE);
            //控制按钮灰掉
            setGrayView();
        }

        recyclerView = null;
        absListView = null;
    }

    @Override
    public void setFileCount(int count) {
        // The sort bar appears only on tabs 2 to 4 and only when they hold files. The all-files
        // and image tabs never show it.
        if (count > 0 && inx != 1 && inx != 0) {
            rlSortView.setVisibility(View.VISIBLE);
        } else {
            rlSortView.setVisibility(View.GONE);
        }

        llNavi.setVisibility(inx == 0 && count > 0 ? View.VISIBLE : View.GONE);
        String title = null;
        switch (inx) {
            case 0:
                // Local storage and USB disk titles show capacity instead of a file count. An inx
                // outside 0 to 4 leaves title null, which the TextView shows as empty.
                int deviceid = mDeiviceList.get(mViewPager.getCurrentItem());
                if (R.string.local == deviceid) {
                    title = ToolUtils.getLocalCapacity();
                } else if (R.string.udisk == deviceid) {
                    title = ToolUtils.getUDiskCapacity();
                } else {
                    title = getString(R.string.file_total, count);
                }
                break;
            case 1:
                title = getString(R.string.image_total, count);
                break;
            case 2:
                title = getString(R.string.video_total, count);
                break;
            case 3:
                title = getString(R.string.music_total, count);
                break;
            case 4:
                title = getString(R.string.doc_total, count);
                break;
        }
        tvFileType.setText(title);
    }

    @Override
    public void editDisable(boolean disable) {
        imgMore.setClickable(!disable);
    }

    @Override
    public void setTitle(String title) {
        // title must not be null. The all title marks the top level, so the breadcrumb views and
        // their NaviInfo stack are cleared together to stay in step.
        if (title.equals(getString(R.string.all))) {
            llNavi.setVisibility(View.GONE);
            llDiskRootPath.removeAllViews();
            mLinearTopNavi.removeAllViews();
            mTopNaviInfoStack.clear();

        } else {
            llNavi.setVisibility(View.VISIBLE);

        }
        if (!TextUtils.isEmpty(title)) {
            // Leaving llRight's width on both sides keeps the title centred: a 1080 pixel screen
            // with a 200 pixel llRight gives 680.
            int maxWidth = screenWidth - llRight.getWidth() * 2;
            tvTitle.setWidth(maxWidth);
            tvTitle.setText(title);

        }
    }

    @Override
    public void sendFilePath(HSFileItem fileItem) {
        this.fileItem = fileItem;
    }

    @Override
    public void sendAllDataIsReceive(boolean isReceive) {
        // Until all data has arrived a cancellable loading dialog is shown. Once it has, the
        // screen enters export mode: multi-select with the copy entry labelled export, and delete
        // and move hidden.
        if (!isReceive) {
            DialogUtil.showCancelDialog(this, getString(R.string.data_loading), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dialog.dismiss();
                }
            });
        } else {
            if (DialogUtil.dialog != null && DialogUtil.dialog.isShowing()) {
                DialogUtil.dialog.dismiss();
            }
            isEdit = true;
            HSApplication.isExport = true;
            tvSort.setEnabled(false);//导出设置多选
            llNewVerticalOperation.setVisibility(View.VISIBLE);
            mTitleHeader.setVisibility(View.GONE);
            mSelectHeader.setVisibility(View.VISIBLE);
            tvCopy3.setText(getString(R.string.export));
            tvMove3.setEnabled(false);
            tvMore3.setEnabled(true);
            llDelete1.setVisibility(View.GONE);
            copyLine.setVisibility(View.GONE);
            llMove1.setVisibility(View.GONE);
            moveLine.setVisibility(View.GONE);
        }

    }


    /**
     * Only the baby album screen receives the type worked out from the selected items.
     */
    private void addToAlbulm() {
        int type = judgeMoreFileType(fileItemsList);
        Intent intent;
        if (isAddedBabyPlu){
            intent = new Intent(HSFileActivity.this, HSBabyImageAddedToAlbumActivity.class);
            intent.putExtra("OperateType",type);
        }else {
          intent = new Intent(HSFileActivity.this, HSImageAddedToAlbumActivity.class);
        }
        startActivity(intent);
    }
}
