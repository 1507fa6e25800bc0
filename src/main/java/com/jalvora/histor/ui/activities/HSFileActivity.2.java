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

import butterknife.BindView;
import butterknife.ButterKnife;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.FileHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100.DiskManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IFileNavi;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.transferlist.dataprotect.HSH100ProtectTaskManager;
import com.jalvora.histor.transferlist.internalcopy.HSUploadFileManager;
import com.jalvora.histor.ui.adapters.HSFileRecyclerAdapter;
import com.jalvora.histor.ui.adapters.LocalRecyclerAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100FileRecycleAdapter;
import com.jalvora.histor.ui.adapters.h100.HSH100ImageAdapter;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.common.HSH100AllBaseBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IAllBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceFileBrowser;
import com.jalvora.histor.ui.search.HSSearchActivity;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.ui.view.SupportPopupWindow;
import com.jalvora.histor.utils.AudioUtils;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

// Activity that shows the file browsers of the devices, with their toolbar, sorting,
// editing and navigation.
public class HSFileActivity extends Activity implements IViewChange, AllIView,
        IDiskStatusChange, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener {
    
    private HSViewPager mViewPager;
    private ArrayList<View> mViews = new ArrayList<>();
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();
    private TextView tvFormat;
    private int inx;
    private Intent intent;
    private List<HSFileItemForOperation> fileItemsList;
    private int currentId;
    public static int currentItem;
    public static ArrayList<Integer> mDeiviceList;
    private ImageView search;
    public ImageView edit;
    private DiskBean diskListBean;
    private boolean fromTaskGlance;
    private boolean fromBaby = false;
    private String babyAblumId = "";
    private TextView tvSort, cancel, selectall;
    private FileHelper fileHelper;
    private String w100AccessToken;
    private String saveGateway;
    private String h100AccessToken;
    private String h100saveGateway;
    private boolean newVersion;
    private String currentPath;
    private int screenWidth;
    private Activity mContext;
    private ImageView mCancel;
    private RelativeLayout mTitleHeader;
    private RelativeLayout mSelectHeader;
    private View mEditFooter;
    private FrameLayout returnTarget;
    private boolean h100IsNewVersion;
    private boolean h90Device;
    private int bt;
    private HSH100IAllBrowser mH100IAllBrowser;
    private SupportPopupWindow sortPop;
    private View llSortName;
    private View llSortTime;
    private LinearLayout llNavi;
    @BindView(2131493703)
    LinearLayout llNewVerticalOperation;
    private View llCopy1;
    private View llCopy2;
    private LinearLayout llCut;
    private View llDelete1;
    private View llDelete2;
    private View llDownload2;
    private View llMove1;
    private LinearLayout llRename;
    private View llShare1;
    private View llShare2;
    private int modeType = HSModeType.TimeMode.getModeType();

    private RecyclerView recyclerView;
    private String diskStatus = null;
    private View copyLine, moveLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Window features must be requested before setContentView, or Android throws; content
        // transitions are needed for the shared-element return below.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);//使用透视效果，需首先启动该标志
        setContentView(R.layout.activity_file);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        Intent it = getIntent();
        inx = it.getIntExtra("index", 0);
        currentId = it.getIntExtra("currentItem", 0);
        mDeiviceList = it.getIntegerArrayListExtra("mDeiviceList");
        bt = it.getIntExtra("bt", 0);
        fromBaby = it.getBooleanExtra("fromBabyPhotos", false);
        babyAblumId = it.getStringExtra("babyAblumId");
        // The application keeps the same list object, so other screens see this device list.
        HSApplication.mDeiviceList = mDeiviceList;
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // The last matching index wins. If currentId is not in the list, currentItem keeps its
        // previous value, as it is static. "mDeiviceList" must be in the intent, since a missing
        // extra gives null and size() throws.
        for (int i = 0; i < mDeiviceList.size(); i++) {
            if (mDeiviceList.get(i).intValue() == currentId) {
                currentItem = i;
            }
        }
        // 是否为新版本的标志，true为新版本，false为老版本
        if (mDeiviceList.contains(R.string.w100)) {
            // The version flags are read only for devices in the list; otherwise they stay false.
            newVersion = HSW100Util.isNewVersion(this);
        }
        if (mDeiviceList.contains(R.string.h100)) {
            h100IsNewVersion = HSH100Util.isH100NewVersion(this, "V1.1.0_Build_170913");
            h90Device = StringDeviceUitl.isH90Device();
        }
        initView();
        initView1();
        fileItemsList = HSApplication.getInstance().getmDataForOperation().getFileItems();
        initData();
        // The navigation bar is shown only on the first index and only for W100 or H100.
        if (inx == 0 && (currentId == R.string.w100 || currentId == R.string.h100)) {
            llNavi.setVisibility(View.VISIBLE);
        } else {
            llNavi.setVisibility(View.GONE);
        }
        // Checking for a double disk happens before the pager is filled.
        HSH100ProtectTaskManager.getInstance().isDoubleDiskExist(this);
        mViewPager.setAdapter(mPagerAdapter);
        // currentItem is set before this from the device list, so the page opened matches the
        // device passed in "currentItem".
        mViewPager.setCurrentItem(currentItem);
        ActivityCompat.setExitSharedElementCallback(mContext, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                Bundle reenterState = getReenterState();
                if (reenterState != null) {
                    int startingPosition = reenterState.getInt("position", 0);
                    // A missing "is_anim" key counts as true; when false, the map is left empty
                    // and the return has no shared-element transition.
                    boolean isAnim = reenterState.getBoolean("is_anim", true);
                    // The default name-to-view mapping is dropped, so only a view found here is
                    // animated; if no holder is found, the map stays empty and no shared element
                    // is used.
                    sharedElements.clear();
                    if (recyclerView != null) {
                        List<Integer> headerPositionList;
                        if (recyclerView.getAdapter() instanceof HSFileRecyclerAdapter) {
                            headerPositionList = ((HSFileRecyclerAdapter) recyclerView.getAdapter())
                                    .getHeaderPositionList();
                        } else if (recyclerView.getAdapter() instanceof LocalRecyclerAdapter) {
                            headerPositionList = ((LocalRecyclerAdapter) recyclerView.getAdapter())
                                    .getHeaderPositionList();
                        } else if (recyclerView.getAdapter() instanceof HSH100ImageAdapter) {
                            headerPositionList = ((HSH100ImageAdapter) recyclerView.getAdapter())
                                    .getHeaderPositionList();
                        } else if (recyclerView.getAdapter() instanceof HSH100FileRecycleAdapter) {
                            headerPositionList = ((HSH100FileRecycleAdapter) recyclerView.getAdapter())
                                    .getHeaderPositionList();
                        } else {
                            headerPositionList = ((HSFileRecyclerAdapter) recyclerView.getAdapter())
                                    .getHeaderPositionList();
                        }
                        // Skip the header rows that come before the item position
                        int i = 0;
                        // The header rows come before the item in adapter order, so each one at or
                        // before the position moves it down by one. Headers [0, 4] with position 3
                        // give 4, then 5. The list must be ascending, since the loop stops at the
                        // first header past the position.
                        while (i < headerPositionList.size() && headerPositionList.get(i) <= startingPosition) {
                            startingPosition++;
                            i++;
                        }
                        RecyclerView.ViewHolder selectedViewHolder = recyclerView.findViewHolderForAdapterPosition(startingPosition);
                        if (selectedViewHolder != null) {
                            ImageView mImages = (ImageView) selectedViewHolder.itemView.findViewById(R.id.iv_image);
                            if (isAnim) {//转场动画
                                sharedElements.put("shared_image", mImages);
                            }
                        }
                        // Clearing the reenter state makes the null check above skip later
                        // callbacks, so a stale position is never mapped twice.
                        setReenterState(null);
                    } else {
                        if (isAnim) {//转场动画
                            sharedElements.put("shared_image", returnTarget);
                        }
                        setReenterState(null);
                    }
                }
            }
        });
        // Swiping is turned off, so the page only changes through setCurrentItem.
        mViewPager.setScroll(false);
        isPlayingMusic();
        setGrayView();
        HSApplication.imageContext = null;
        //initUploadDiskInfo
        HSUploadFileManager.getInstance().initUploadDiskInfo(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        HSOfflineDownloadActivity.jumpToBtByClipboard(this);
        isPlayingMusic();
        // Every resume leaves edit mode first; the baby photo flow then re-enters it, so that
        // screen always opens in selection mode.
        cancel();
        if (fromBaby) {
            enterEditMode();
        }
        setGrayView();
        // When opened from the task glance, the H100I browser opens its path instead of the
        // current page's plain resume.
        if (fromTaskGlance) {
            mH100IAllBrowser.openFileByPath();
        } else {
            // The resumed browser is the one on the current page, so mFileBrowsers must line up
            // with mViews by index.
            mFileBrowsers.get(mViewPager.getCurrentItem()).onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    HSFileBrowser hsFileBrowser = mFileBrowsers.get(mViewPager.getCurrentItem());
                    boolean isroot = hsFileBrowser.isRoot();
                    // Back moves up one folder until the root; at the root the activity ends and
                    // returns the current page index as "currentItem".
                    if (!isroot) {
                        goBack();
                    } else {
                        intent = new Intent();
                        intent.putExtra("currentItem", mViewPager.getCurrentItem());
                        setResult(RESULT_OK, intent);
                        doFinish();
                    }
                    break;
                case R.id.progress_cancel:
                    // Setting the close flag asks the running file task to stop; the cancel button
                    // is hidden at once.
                    fileHelper.setClose(true);
                    mCancel.setVisibility(View.GONE);
                    break;
                case R.id.cancel:
                    if (fromBaby) {
                        finish();
                    } else {
                        cancel();
                    }
                    break;
                case R.id.edit:
                    // While editing, sorting and paging are turned off, so the selection stays in
                    // one browser with one order.
                    setEnabled(false);
                    tvSort.setEnabled(false);
                    llNewVerticalOperation.setVisibility(View.VISIBLE);
                    mTitleHeader.setVisibility(View.GONE);
                    mSelectHeader.setVisibility(View.VISIBLE);
                    mEditFooter.setVisibility(View.VISIBLE);
                    mViewPager.setScroll(false);
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
                    mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
                    /*only_read时，不显示删除、移动*/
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
                    break;
                case R.id.selectall:
                    selecAll();
                    break;
                case R.id.llDelete1:
                case R.id.llDelete2:
                    UmAppUtil.onEventDelete(inx);
                    deleteFile();
                    break;
                case R.id.llMove1:
                case R.id.llShare1:
                case R.id.llShare2:
                    UmAppUtil.onEventShare(inx);
                    shareFile();
                    break;
                case R.id.llDownload2:
                    MobclickAgent.onEvent(HSApplication.mContext, "download");
                    copyTo(R.string.download);
                    break;
                case R.id.llRename:
                    UmAppUtil.onEventRename(inx);
                    rename();
                    break;
                case R.id.llCopy1:
                case R.id.llCopy2:
                    UmAppUtil.onEventCopy(inx);
                    copyTo(R.string.copy_to);
                    break;
                case R.id.llCut:
                    UmAppUtil.onEventMove(inx);
                    cutTo();
                    break;
                case R.id.search:
                    UmAppUtil.onEventSearch(UmAppUtil.getValByInx(inx));

                    intent = new Intent(HSFileActivity.this, HSSearchActivity.class);
                    // Search gets the same device list, so it covers the same devices.
                    intent.putIntegerArrayListExtra("mDeiviceList", mDeiviceList);
                    startActivity(intent);
                    break;

                case R.id.iv_background_music:
                    AudioUtils.goToPlayActivityIfAlreadyHaveService(HSFileActivity.this);
                    break;

                case R.id.tvSort:
                    if (sortPop == null) {
                        showSortPop();
                    }
                    // showSortPop() has to leave sortPop set, because it is read right after on
                    // the first tap.
                    if (sortPop.isShowing()) {
                        sortPop.dismiss();
                    } else {
                        HSFileManager.SortMode sortMode = mFileBrowsers.get(mViewPager.getCurrentItem()).getSortMode();
                        // The checked row mirrors the current browser's sort mode; any other mode
                        // leaves both rows unchecked.
                        if (sortMode == HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP) {//通过名字升序排序
                            llSortName.setSelected(true);
                            llSortTime.setSelected(false);
                        } else if (sortMode == HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN) {//通过改变时间降序排序，时间最新的在最上面
                            llSortName.setSelected(false);
                            llSortTime.setSelected(true);
                        } else {
                            llSortName.setSelected(false);
                            llSortTime.setSelected(false);
                        }
                        sortPop.showAsDropDown(tvSort);
                    }

                    break;
                case R.id.llSortName:
                    mFileBrowsers.get(mViewPager.getCurrentItem()).sortByName();
                    // modeType is kept in step with the sort mode set on the browser; name order
                    // goes with NameMode.
                    modeType = HSModeType.NameMode.getModeType();
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP);
                    sortPop.dismiss();
                    break;
                case R.id.llSortTime:
                    mFileBrowsers.get(mViewPager.getCurrentItem()).sortTime();
                    // Time order goes with TimeMode, which is also the initial value.
                    modeType = HSModeType.TimeMode.getModeType();
                    mFileBrowsers.get(mViewPager.getCurrentItem()).setSortMode(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN);
                    sortPop.dismiss();
                    break;
                case R.id.tvFormat:
                    boolean isEdit = mFileBrowsers.get(mViewPager.getCurrentItem()).getEdit();
                    if (!isEdit) {
                        // The format dialog is offered only outside edit mode.
                        DialogUtil.DiskFormatDialog(HSFileActivity.this, R.string.disk_format, getString(R.string.confirm_format_disk_message), R.string.export, R.string.format, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.dialog.dismiss();
                                TextView tvSubmit = (TextView) v;
                                String action = tvSubmit.getText().toString();
                                // The button is chosen by comparing its label with the string
                                // resources, so the dialog labels must match R.string.export and
                                // R.string.format.
                                if (getString(R.string.export).equals(action)) {
                                    exportData();
                                } else if (getString(R.string.format).equals(action)) {
                                    DiskManager.getInstance().formatDevice(HSFileActivity.this, diskListBean);
                                }

                            }
                        });
                    }
                    break;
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
            // getCount() is mViews.size(), so the modulo leaves every valid position unchanged. An
            // empty list gives a count of zero, so this is never called with a zero divisor.
            container.addView(mViews.get(position % mViews.size()), 0);

            return mViews.get(position % mViews.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position % mViews.size()));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the right match.
            return view == object;
        }
    };

    IFileNavi fileNavi = new IFileNavi() {
        @Override
        public void setNaviPath() {
            // Only H100 and W100 browsers report a path; for any other device currentPath keeps
            // its last value before it is added to the list.
            if (currentId == R.string.h100) {
                currentPath = ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
            } else if (currentId == R.string.w100) {
                currentPath = ((HSWDeviceFileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
            }
            addToNaviList(currentPath);
        }
    };

}
