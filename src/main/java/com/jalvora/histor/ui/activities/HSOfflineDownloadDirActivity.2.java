package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.ButterKnife;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSCloudFileOperationHelper;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100.DiskManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileCloudMoreOnClick;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.transferlist.dataprotect.HSH100ProtectTaskManager;
import com.jalvora.histor.ui.adapters.HSFileRecyclerAdapter;
import com.jalvora.histor.ui.adapters.LocalRecyclerAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100FileRecycleAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100ImageAdapter;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.search.HSSearchActivity;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.SupportPopupWindow;
import com.jalvora.histor.utils.AudioUtils;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HSOfflineDownloadDirActivity extends Activity implements IViewChange,
        IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick,
        IFileCloudMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate {

    private Activity mContext;
    private Intent intent;
    private ArrayList<View> mViews = new ArrayList<>();
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();
    private SupportPopupWindow sortPop;
    private View llSortName1;
    private View llSortTime1;


    private String h100AccessToken;
    private String h100saveGateway;
    private int selectCount;
    private String w100AccessToken;
    private String saveGateway;
    private int currentId;
    /**
     * Static, so it is shared with other classes and survives between instances of this screen.
     */
    public static int currentItem;
    private int inx;
    public ImageView edit;
    private TextView selectall;
    private RelativeLayout mSelectHeader;
    private View mEditFooter;
    private HSViewPager mViewPager;
    private RecyclerView recyclerView;
    private ImageView mMusic;
    private View lloperation;
    private LinearLayout llRename;
    private LinearLayout llCut;
    private View llCopy1;
    private View llCopy2;
    private View llDelete1;
    private View llDelete2;
    private View llMove1;
    private View llShare1;
    private View llShare2;
    private ImageView search;
    private TextView cancel;
    private RelativeLayout mTitleHeader;
    private View rlSortView;
    private TextView tvFileType;
    private View rlDiskStatus;
    private TextView tvFormat;
    private TextView tvSort;
    private ImageView mCancel;
    private DiskBean diskListBean;
    private String diskStatus = null;
    private View shareLine;
    private View copyLine;
    private View moveLine;
    private boolean newVersion;
    private boolean h100IsNewVersion;
    /**
     * Starts in time order, matching the time-down default the sort popup highlights.
     */
    private int modeType = HSModeType.TimeMode.getModeType();
    /**
     * file操作帮助类实例
     */
    private FileHelper fileHelper;

    private HSCloudFileOperationHelper cloudFileOperationHelper;
    /**
     * Static and also copied to HSApplication in onCreate, so other screens read the same device
     * list.
     */
    public static ArrayList<Integer> mDeiviceList;
    private FrameLayout returnTarget;
    private List<HSFileItemForOperation> fileItemsList;
    private int bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Window window = getWindow();
        // Window features must be requested before setContentView, otherwise Android throws when
        // the feature is requested.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_file);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        inx = intent.getIntExtra("index", 0);
        currentId = intent.getIntExtra("currentItem", 0);
        mDeiviceList = intent.getIntegerArrayListExtra("mDeiviceList");
        bt = intent.getIntExtra("bt", 0);
        HSApplication.mDeiviceList = mDeiviceList;
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Picks the page whose device id matches the "currentItem" extra; the last match wins.
        // With no match the static currentItem keeps whatever value it held before, possibly from
        // an earlier instance. The extra list must be present, since its size is read here.
        for (int i = 0; i < mDeiviceList.size(); i++) {
            if (mDeiviceList.get(i) == currentId) {
                currentItem = i;
            }
        }
        // The device list holds string resource ids, so membership is tested against R.string
        // values.
        if (mDeiviceList.contains(R.string.w100)) {
            newVersion = HSW100Util.isNewVersion(this);
        }
        if (mDeiviceList.contains(R.string.h100)) {
            h100IsNewVersion = HSH100Util.isH100NewVersion(this, "V1.1.0_Build_170913");
        }
        initView();
        initView1();
        cloudFileOperationHelper = new HSCloudFileOperationHelper(this, mHandler);
        // Read before initData, which runs after the operation helper exists.
        fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
        initData();
        HSH100ProtectTaskManager.getInstance().isDoubleDiskExist(this);
        mViewPager.setAdapter(mPagerAdapter);
        // Must follow setAdapter; ViewPager ignores a current item while it has no adapter.
        mViewPager.setCurrentItem(currentItem);
        ActivityCompat.setExitSharedElementCallback(mContext,
                new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        // locate the ViewHolder for the clicked position.
                        // 点击的view的位置
                        Bundle bundle = getReenterState();
                        if (bundle != null) {
                            int startingPosition = bundle.getInt("position", 0);
                            Boolean isAnim = bundle.getBoolean("is_anim", true);
                            // Cleared first so that only the image found below, or nothing, takes
                            // part in the return transition; with "is_anim" false no shared
                            // element is mapped at all.
                            sharedElements.clear();
                            if (recyclerView != null) {
                                List<Integer> headerPositionList;
                                if (recyclerView.getAdapter() instanceof HSFileRecyclerAdapter) {
                                    headerPositionList = ((HSFileRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                                } else if (recyclerView.getAdapter() instanceof LocalRecyclerAdapter) {
                                    headerPositionList = ((LocalRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                                } else if (recyclerView.getAdapter() instanceof HSH100ImageAdapter) {
                                    headerPositionList = ((HSH100ImageAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                                } else if (recyclerView.getAdapter() instanceof HSH100FileRecycleAdapter) {
                                    headerPositionList = ((HSH100FileRecycleAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                                } else {
                                    headerPositionList = ((HSFileRecyclerAdapter) recyclerView.getAdapter()).getHeaderPositionList();
                                }
                                // Converts the data position into an adapter position by stepping
                                // past every header at or before it; the comparison uses the
                                // already-advanced value. Example: headers at 0 and 5 with
                                // position 4 give 5 after the first header, then 6 after the
                                // second, since 5 is not greater than 5.
                                for (int i = 0; i < headerPositionList.size(); i++) {
                                    if (headerPositionList.get(i) > startingPosition) {
                                        break;
                                    }
                                    startingPosition++;
                                }
                                RecyclerView.ViewHolder selectedViewHolder = recyclerView
                                        .findViewHolderForAdapterPosition(startingPosition);
                                // The cell may be scrolled off screen, in which case no view
                                // holder exists and no shared image is mapped.
                                if (null != selectedViewHolder) {
                                    ImageView mImage = (ImageView) selectedViewHolder.itemView.findViewById(R.id.img);
                                    if (isAnim) {
                                        sharedElements.put("shared_image", mImage);
                                    }
                                }
                                // The reenter state is dropped after one mapping so a later
                                // transition does not reuse the same position.
                                setReenterState(null);
                            } else {
                                if (isAnim) {
                                    sharedElements.put("shared_image", returnTarget);
                                }
                                setReenterState(null);
                            }
                        }
                    }
                });
        // Swiping between pages stays disabled, and edit mode sets the same again.
        mViewPager.setScroll(false);
        isPlayingMusic();
        setGrayView();
        HSApplication.imageContext = null;

    }

    /**
     * 根据是否是分享，隐藏选择器
     */
    private void setGrayView() {
        // When inx is 1 the share action is shown and the sort bar hidden; any other value hides
        // share and keeps sorting.
        if (inx == 1) {
            llShare1.setVisibility(View.VISIBLE);
            shareLine.setVisibility(View.VISIBLE);
            rlSortView.setVisibility(View.GONE);
        } else {
            llShare1.setVisibility(View.GONE);
            shareLine.setVisibility(View.GONE);
            tvSort.setVisibility(View.VISIBLE);
        }
    }

    private void isPlayingMusic() {
        AudioUtils.showBackgroundMusicIcon(this, mMusic);
    }

    @Override
    public void sendDiskBean(DiskBean diskListBean) {
        this.diskListBean = diskListBean;
        rlSortView.setVisibility(View.VISIBLE);
        // Shows free over total space. Example: total 1000 and used 400 show the formatted 600
        // followed by "/" and the formatted 1000.
        tvFileType.setText(HSFileUtil.formatFromSize(diskListBean.getTotal_space() - diskListBean.getUsed()) +
                "/" + HSFileUtil.formatFromSize(diskListBean.getTotal_space()));
        diskStatus = diskListBean.getStatus();
        // The status must not be null here; diskStatus itself stays null until the first bean
        // arrives, which the edit branch guards against.
        if (diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)) {
            rlDiskStatus.setVisibility(View.VISIBLE);
        } else {
            rlDiskStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void diskMoreOnClick(final DiskBean diskListBean, final View view) {
        this.diskListBean = diskListBean;
        final String status = diskListBean.getStatus();
        // Only read-only and unmounted disks react; any other status does nothing.
        if (status.equals(Constants.DISK_STATUS_ONLY_READ)) { //导出磁盘数据后格式化
            formatOnlyReadDisk(view);
        } else if (status.equals(Constants.DISK_STATUS_UMUOUNT)) { //未挂载的磁盘 格式化
            DialogUtil.DiskFormatDialog(this, R.string.disk_format,
                    getString(R.string.confirm_format_disk_message),
                    R.string.cancel, R.string.format,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dialog.dismiss();
                            // The pressed button is identified by its label text, so the cancel
                            // and format labels must differ.
                            String operation = ((TextView) v).getText().toString();
                            if (getString(R.string.format).equals(operation)) {
                                TextView tv = (TextView) view.findViewById(R.id.tvMoreOperate);
                                tv.setText(R.string.formatting);
                                DiskManager.getInstance().formatDiskOnList(HSOfflineDownloadDirActivity.this, diskListBean);
                            }
                        }
                    });
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int i = v.getId();
            if (i == R.id.back) {
                // At the root the current page index is returned to the caller as the result;
                // below the root, back only moves up one folder.
                if (mFileBrowsers.get(mViewPager.getCurrentItem()).isRoot()) {

                    intent = new Intent();
                    intent.putExtra("currentItem", mViewPager.getCurrentItem());
                    setResult(Activity.RESULT_OK, intent);

                    doFinish();
                } else {
                    mFileBrowsers.get(mViewPager.getCurrentItem()).goBack();
                }

            } else if (i == R.id.progress_cancel) {
                fileHelper.setClose(true);
                mCancel.setVisibility(View.GONE);

            } else if (i == R.id.cancel) {
                cancel();

            } else if (i == R.id.edit) {
                // Sorting and paging are locked while items are selected so the selection stays on
                // one page and one order.
                setEnabled(false);
                tvSort.setEnabled(false);
                lloperation.setVisibility(View.VISIBLE);
                mTitleHeader.setVisibility(View.GONE);
                mSelectHeader.setVisibility(View.VISIBLE);
                mEditFooter.setVisibility(View.VISIBLE);
                mViewPager.setScroll(false);
                mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
                mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();

                // A read-only disk offers no delete or move.
                if (diskStatus != null && diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)) {
                    llDelete1.setVisibility(View.GONE);
                    copyLine.setVisibility(View.GONE);
                    llMove1.setVisibility(View.GONE);
                    moveLine.setVisibility(View.GONE);
                } else {
                    llDelete1.setVisibility(View.VISIBLE);
                    copyLine.setVisibility(View.VISIBLE);
                    llMove1.setVisibility(View.VISIBLE);
                    moveLine.setVisibility(View.VISIBLE);
                }
                edit();
            } else if (i == R.id.selectall) {
                selecAll();
            } else if (i == R.id.llDelete1 || i == R.id.llDelete2) {
                deleteFile();
            } else if (i == R.id.llMove1) {
                moveFile();
            } else if (i == R.id.llShare1 || i == R.id.llShare2) {
                // At most nine items can be shared at once.
                if (selectCount > 9) {
                    ToastUtil.showShortToast(getString(R.string.share_limit));
                } else {
                    shareFile(inx);
                }
            } else if (i == R.id.llRename) {
                rename();
            } else if (i == R.id.llCopy1 || i == R.id.llCopy2) {
                copyTo(R.string.copy_to);
            } else if (i == R.id.llCut) {
                cutTo();
            } else if (i == R.id.search) {
                intent = new Intent(HSOfflineDownloadDirActivity.this, HSSearchActivity.class);
                intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                startActivity(intent);
            } else if (i == R.id.iv_background_music) {
                AudioUtils.goToPlayActivityIfAlreadyHaveService(HSOfflineDownloadDirActivity.this);
            } else if (i == R.id.tvSort) {
                // The sort popup is built lazily on first tap; later taps toggle it.
                if (sortPop == null) {
                    showSortPop();
                }
                if (sortPop.isShowing()) {
                    sortPop.dismiss();
                } else {
                    // This local modeType is a sort mode and shadows the int field only inside
                    // this branch; the other sort branches write the field.
                    HSFileManager.SortMode modeType = mFileBrowsers.get(mViewPager.getCurrentItem()).getSortMode();
                    if (modeType == HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP) {
                        llSortName1.setSelected(true);
                        llSortTime1.setSelected(false);
                    } else if (modeType == HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN) {
                        llSortName1.setSelected(false);
                        llSortTime1.setSelected(true);
                    } else {
                        llSortName1.setSelected(false);
                        llSortTime1.setSelected(false);
                    }
                    sortPop.showAsDropDown(tvSort);
                }

            } else if (i == R.id.llSortName) {
                mFileBrowsers.get(mViewPager.getCurrentItem()).sortByName();
                // The int field and the browser's sort mode are updated together so both describe
                // the same order.
                modeType = HSModeType.NameMode.getModeType();
                mFileBrowsers.get(mViewPager.getCurrentItem()).setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP);
                sortPop.dismiss();
            } else if (i == R.id.llSortTime) {
                mFileBrowsers.get(mViewPager.getCurrentItem()).sortTime();
                modeType = HSModeType.TimeMode.getModeType();
                mFileBrowsers.get(mViewPager.getCurrentItem()).setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN);
                sortPop.dismiss();
            } else if (i == R.id.tvFormat) {
                // Formatting is offered only outside edit mode; the dialog's two buttons are told
                // apart by label, export versus format.
                if (!mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit()) {
                    DialogUtil.DiskFormatDialog(HSOfflineDownloadDirActivity.this, R.string.disk_format,
                            getString(R.string.confirm_format_disk_message), R.string.export,
                            R.string.format, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.dialog.dismiss();
                                    String operation = ((TextView) v).getText().toString();
                                    if (getString(R.string.export).equals(operation)) {
                                        exportData();
                                    } else if (getString(R.string.format).equals(operation)) {
                                        DiskManager.getInstance().formatDevice(HSOfflineDownloadDirActivity.this,
                                                diskListBean);
                                    }
                                }
                            });
                }

            }
        }
    };

    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount equals the list size, so positions are already in range and the modulo only
            // keeps the index bounded; with an empty list no page is instantiated.
            container.addView(mViews.get(position % mViews.size()), 0);
            return mViews.get(position % mViews.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position % mViews.size()));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is its view itself, so identity comparison is enough.
            return arg0 == arg1;
        }

    };


}
