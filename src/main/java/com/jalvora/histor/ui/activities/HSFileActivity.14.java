package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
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
import com.jalvora.histor.utils.UmAppUtil;
import com.socks.library.KLog;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSFileActivity extends Activity implements IViewChange, AllIView, IDiskStatusChange,
        View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick, OnFileErrorItemClickListener,
        HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener {

    @BindView(R.id.more)
    ImageView imgMore;

    public static int currentItem;
    public static ArrayList<Integer> mDeiviceList;
    @BindView(R.id.ll_new_vertical_operation)
    LinearLayout llNewVerticalOperation;
    @BindView(R.id.ll_move3)
    LinearLayout llMove3;
    @BindView(R.id.tv_move3)
    TextView tvMove3;
    @BindView(R.id.img_move3)
    ImageView imgMove3;
    @BindView(R.id.ll_baby_add_operate)
    LinearLayout llBabyAddOperate;
    private View mEditFooter;

    private AbsListView absListView;
    private String currentPath;
    public ImageView edit;
    private boolean h100IsNewVersion;
    private int inx;
    private LinearLayout llNavi;
    private Activity mContext;
    private HSViewPager mViewPager;
    private TextView tvSort;
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();
    private String diskStatus = null;

    private RecyclerView recyclerView;
    private DiskBean diskListBean;
    private Bundle mReenterState;
    private Intent intent;
    private boolean fromBaby = false;
    private RelativeLayout mTitleHeader;
    private RelativeLayout mSelectHeader;
    private PopMenu mPopMenu;
    private PopupWindow moreOperatePop;



    @Override
    public void noDisplayed() {
        llNavi.setVisibility(View.GONE);
    }


    @Override
    public void sendCloudPath(long position) {

    }


    @OnClick(R.id.more)
    @Override
    public void onClick(final View view) {
        int i = view.getId();
        if (i == R.id.more) {
            // currentItem holds the string resource id of the device shown on the current page. It
            // is static, so other classes see the last value set here.
            currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
            // The cast must match the browser type created for that device page. For H100, the
            // type also depends on h100IsNewVersion.
            if (inx == 0 && currentItem == R.string.w100) {
				((HSWDeviceFileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).mkDirs();
			} else if (inx == 0 && currentItem == R.string.h100) {
                if (h100IsNewVersion) {
                    ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).mkDirs();
                } else {
                    ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).mkDirs();
                }
            }
            final LayoutInflater layoutInflater = getLayoutInflater();
            HSFileItem item = null;
            final View contentView = layoutInflater.inflate(R.layout.pupuwindow_more_operate, null);
            moreOperatePop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final TextView tvUploadFile = ButterKnife.findById(contentView, R.id.tvUpload_file);
            final TextView tvTaskList = ButterKnife.findById(contentView, R.id.tv_task_list);
            final TextView tvMultipleChoice = ButterKnife.findById(contentView, R.id.tvMultiple_choice);
            final ImageView imgCreateFile = ButterKnife.findById(contentView, R.id.imgCreate_file);
            final TextView tvCreateFile = ButterKnife.findById(contentView, R.id.tvCreate_file);
            final LinearLayout llCreateFile = ButterKnife.findById(contentView, R.id.llCreateFile);
            final View folderLine = ButterKnife.findById(contentView, R.id.folderLine);
            tvUploadFile.setOnClickListener(this);
            tvMultipleChoice.setOnClickListener(this);
            llCreateFile.setOnClickListener(this);
            tvTaskList.setOnClickListener(this);


            // currentPath is refreshed only for H100 pages. On other pages it keeps the value from
            // the last time it was set.
            if (inx == 0 && currentItem == R.string.h100) {
                if (h100IsNewVersion) {
                    currentPath = ((HSH100IAllBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
                } else {
                    currentPath = ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
                }
            }

            if (inx == 0 && currentItem == R.string.w100) {
				llCreateFile.setVisibility(View.VISIBLE);
				folderLine.setVisibility(View.VISIBLE);
			} else if (inx == 0 && currentItem == R.string.h100) {
                llCreateFile.setVisibility(View.VISIBLE);
                folderLine.setVisibility(View.VISIBLE);
            } else {
                llCreateFile.setVisibility(View.GONE);
                folderLine.setVisibility(View.GONE);
            }
            // The top of the H100 path stack is the folder being viewed. On an empty stack, item
            // stays null and only the disk status decides.
            if (HSApplication.mH100PathStack.size() > 0)
                item = HSApplication.mH100PathStack.peek();
            //判断 灾备硬盘/禁止写入
            if ((diskListBean != null && diskListBean.getStatus().equals(Constants.DISK_STATUS_ONLY_READ)) || (item != null && (item.getFile_attr() == 4 || item.getFile_attr() == 6 || item.getFile_attr() == 7 || item.getDouble_backup_status() == 2 || item.getDouble_backup_status() == 3 || item.getDouble_backup_status() == 6 || item.getDouble_backup_status() == 7))) {
                tvUploadFile.setClickable(false);
                tvUploadFile.setEnabled(false);
                tvUploadFile.setTextColor(getResources().getColor(R.color.grey_999999));
                llCreateFile.setClickable(false);
                tvCreateFile.setEnabled(false);
                imgCreateFile.setEnabled(false);
                imgCreateFile.setImageResource(R.mipmap.new_dis);
                tvCreateFile.setTextColor(getResources().getColor(R.color.grey_999999));
            } else {
                tvUploadFile.setClickable(true);
                tvUploadFile.setEnabled(true);
                llCreateFile.setClickable(true);
                tvCreateFile.setEnabled(true);
                imgCreateFile.setEnabled(true);
            }

            // Outside touch, focus and a non-null background together let a tap outside the popup
            // or Back dismiss it.
            moreOperatePop.setOutsideTouchable(true);
            moreOperatePop.setFocusable(true);
            moreOperatePop.setBackgroundDrawable(new ColorDrawable(0));
            if (moreOperatePop.isShowing()) {
                moreOperatePop.dismiss();
            } else {
                moreOperatePop.showAsDropDown(imgMore);
            }
        } else if (i == R.id.tvUpload_file) {
			// 上传文件
			if (moreOperatePop != null) {
				moreOperatePop.dismiss();
			}
			UmAppUtil.onEventUpload("all_file");

			// Read again because the page may have changed since the menu was opened.
			currentItem = mDeiviceList.get(mViewPager.getCurrentItem());
			if (inx == 0) {
				if (currentItem == R.string.w100) {
					HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH =
							((HSWDeviceFileBrowser) mFileBrowsers
									.get(mViewPager.getCurrentItem())).getCurrentPath();
				} else if (currentItem == R.string.h100) {
					if (h100IsNewVersion) {
						HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH =
								((HSH100IAllBrowser)
										mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
					} else {
						HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH =
								((HSH100FileBrowser)
										mFileBrowsers.get(mViewPager.getCurrentItem())).getCurrentPath();
					}
				}
				// The path is stored under the current device serial. currentPath is the value
				// captured when the menu was last opened.
				HSUploadFileManager.pathMap.put(HSDeviceInfo.CURRENT_SN, currentPath);
				mPopMenu = HSUploadFileManager.getInstance().startUploadFile(
						(Activity) HSFileActivity.this, mPopMenu, mDeiviceList, currentItem);
			} else {
				mPopMenu = HSUploadFileManager.getInstance().startUploadFile(
						(Activity) HSFileActivity.this, mPopMenu, mDeiviceList, currentItem);
			}
		} else if (i == R.id.tv_task_list) {
			// 任务管理器
			if (moreOperatePop != null) {
				moreOperatePop.dismiss();
			}
			UmAppUtil.onEventTaskManager("all_file");
				Intent intent = new Intent(HSFileActivity.this, HSTaskManagerActivity.class);
				intent.putExtra("show_task_fragent", HSApplication.CURRENT_TASK_FRAGMENT);
				startActivity(intent);

		} else if (i == R.id.tvMultiple_choice) {
			// 多选
			enterEditMode();
			edit();
		} else if (i == R.id.llCreateFile) {
			// 新建
			if (moreOperatePop != null) {
				moreOperatePop.dismiss();
			}
			createFolder(
					getCurrentPath());
		}

	}

    /**
     * 设置下移进入编辑模式.
     */
    private void enterEditMode() {
        if (moreOperatePop != null) {
            moreOperatePop.dismiss();
        }
        // Paging and sorting are disabled while selecting, so the selection stays within one
        // browser.
        setEnabled(false);
        tvSort.setEnabled(false);
        // Pages opened from the baby flow show their own add bar instead of the regular operation
        // bar.
        if (fromBaby) {
            llNewVerticalOperation.setVisibility(View.GONE);
            llBabyAddOperate.setVisibility(View.VISIBLE);
        } else {
            llNewVerticalOperation.setVisibility(View.VISIBLE);
        }
        mTitleHeader.setVisibility(View.GONE);
        mSelectHeader.setVisibility(View.VISIBLE);
        mEditFooter.setVisibility(View.VISIBLE);
        mViewPager.setScroll(false);
        mFileBrowsers.get(mViewPager.getCurrentItem()).setEdit(true);
        mFileBrowsers.get(mViewPager.getCurrentItem()).hideDiskView();
        // Move is disabled on a read-only disk.
        if (diskStatus != null && diskStatus.equals(Constants.DISK_STATUS_ONLY_READ)) {// 只读硬盘禁止移动
            imgMove3.setEnabled(false);
            tvMove3.setEnabled(false);
            llMove3.setEnabled(false);
        }
    }


    /**
     * 上传下载的订阅事件.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLoadProgress(HSLoadProgressBean pro) {
        // Only events tagged "load_progress" are forwarded, and only to the browser on the visible
        // page.
        if (pro.getLoadTag().equals("load_progress")) {
            mFileBrowsers.get(mViewPager.getCurrentItem()).setLoadProgress(pro);
        }
    }

    /**
     * 界面跳转过度时传递的参数
     */
    public Bundle getReenterState() {
        return mReenterState;
    }

    public void setReenterState(Bundle mReenterState) {
        this.mReenterState = mReenterState;
    }


    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The extras are copied into a new Bundle so later reads do not depend on the returned
        // Intent.
        mReenterState = new Bundle(data.getExtras());
        // Position defaults to 0 when the returning activity sent none.
        int position = mReenterState.getInt("position", 0);
        if (data != null) {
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
                // 跳过位于目标位置之前的分组头
                for (int i = 0; i < headerPositionList.size(); i++) {
                    if (headerPositionList.get(i) <= position) {
						position += 1;
					} else {
						break;
					}
				}

				recyclerView.scrollToPosition(position);
				// The enter transition waits until the RecyclerView has laid out at the scrolled
				// position, so the shared element lands on the correct item.
				ActivityCompat.postponeEnterTransition(mContext);
				recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The listener removes itself so it runs only on the first pre-draw after
						// reentry.
						recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
						recyclerView.requestLayout();
						ActivityCompat.startPostponedEnterTransition(mContext);
						// Returning true lets this frame draw; the postponed transition is already
						// started.
						return true;
					}
				});
			} else if (absListView != null) {
				boolean isDelete = data.getBooleanExtra("isDelete", false);
				if (isDelete) {
					refresh();
				}
				String picPath = data.getStringExtra("pic_path");
				// H100 pages return their picture path under a different extra key.
				if (mDeiviceList.get(mViewPager.getCurrentItem()).equals(R.string.h100)) {
					picPath = data.getStringExtra("H100_pic_path");
				}
				final int finalPosition;
				// A path match is preferred over the returned index, because a delete can shift
				// positions. getIndex returns -1 when the path is not found.
				if (!TextUtils.isEmpty(picPath) && getIndex(picPath) != -1) {
					finalPosition = getIndex(picPath);
				} else {
					finalPosition = position;
				}
				// The 100 ms delay lets the list settle after a possible refresh before positions
				// are read. The list reference is looked up again if it was cleared in the
				// meantime.
				absListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (absListView == null) {
							findVisibleAbsListView();
						}
						if (absListView != null) {
							final int firstPostion = absListView.getFirstVisiblePosition();
							final int lastPostion = absListView.getLastVisiblePosition();
							// Selection is set only when the target is outside the visible range.
							// The first and last visible rows count as outside, so a partly
							// visible item is still scrolled fully into view.
							if (finalPosition <= firstPostion || finalPosition >= lastPostion) {
								absListView.setSelection(finalPosition);
							}
							KLog.e("cym onActivityResult: ", "absListView" + finalPosition + " " + firstPostion + " " + lastPostion);
						}
					}
				}, 100);
			}
		}
	}
}
