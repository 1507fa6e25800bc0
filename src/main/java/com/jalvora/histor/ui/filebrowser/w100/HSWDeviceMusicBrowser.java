/*
 * Browses music on a gateway-attached storage device. It first asks the gateway's quota endpoint
 * for the disk list, then lists music in a chosen disk and its folders through the inherited
 * loadData, which reports back through queryMatched or queryFailed. A disk list view and a content
 * view share one screen and swap with a loading layout and a tips layout. Navigation state lives
 * in currentPath, rootPath, diskPath and the isDiskClick/isFileClick pair, which goBack, isRoot
 * and queryMatched read to pick the next view and title. Tapping an audio file hands the loaded
 * audio list to the player activity, and edit mode mirrors selections into the app-wide operation
 * list.
 */
package com.jalvora.histor.ui.filebrowser.w100;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.ShowDiskDataAbs;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceDiskGridAdapter;
import com.jalvora.histor.ui.adapters.w100.HSWDeviceDiskListAdapter;
import com.jalvora.histor.ui.audio.HSIJKAudioPlayerActivity;
import com.jalvora.histor.ui.core.common.FileComparator;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.view.PathHorizontalLayout;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSWDeviceMusicBrowser extends HSFileBrowser implements ShowDiskDataAbs {
	/**
	 * False until the first onResume, which triggers the initial disk query; later resumes only
	 * show the disk list again.
	 */
	private boolean onResume = false;
	/**
	 * Starts as "/" and is replaced by the parent folder of whichever disk is opened; reaching it
	 * means the disk list is shown rather than a folder.
	 */
	private String rootPath = "/";
	/**
	 * Folder being shown. Folders opened from the list and parents reached by goBack carry a
	 * trailing slash, while rootPath and the parents of tapped items do not, so string comparisons
	 * against it depend on that form.
	 */
	private String currentPath = rootPath;
	private PathHorizontalLayout mPathLayout;

	//外接设备
	private LinearLayout mExternalDevice;
	private LinearLayout mContent;
	private ListView mExternalDeviceList;
	private GridView mExternalDeviceGrid;

	//内容
	private ListView mListView;
	private GridView mGridView;

	private RelativeLayout mLoadLayout;
	private RelativeLayout mLoadDataTipsLayout;
	private ImageView imgLoadTip;
	private TextView tvLoadTip;
	private TextView tvReload;
	private TextView mLoadTv;
	private ImageView mLoadImg;
	private AnimationDrawable animaition;
	/**
	 * Both values are read once in the constructor and used to build every gateway request and
	 * download URL.
	 */
	private String w100AccessToken;
	private String saveGateway;
	private HSWDeviceDiskListAdapter mDeviceDiskListAdapter;
	private HSWDeviceDiskGridAdapter mDeviceDiskGridAdapter;
	/**
	 * Mounted disks from the last quota response, internal ones first and then external; both disk
	 * adapters are built over this list, and DiskItemClickListener indexes into it.
	 */
	private List<HSDiskList.DiskListBean> mDiskList = new ArrayList<>();
	private ArrayList<HSDiskList.DiskListBean> mInternalDiskList = new ArrayList<>();
	private ArrayList<HSDiskList.DiskListBean> mExternalDiskList = new ArrayList<>();
	/**
	 * Set as a pair, so after any click at most one of the two is true; both false means the disk
	 * list is current. isRoot, onResume and queryMatched read them.
	 */
	private boolean isFileClick = false;
	private boolean isDiskClick = false;
	private Boolean load = false;
	/**
	 * Becomes true after the first successful disk query; until then showDiskView only tells the
	 * host to keep its views.
	 */
	private boolean hasDiskView = false;
	private String diskPath;
	/**
	 * Disk last tapped in the disk list; while it is null, queryMatched leaves the title
	 * untouched.
	 */
	private HSDiskList.DiskListBean diskListBean;
	/**
	 * Audio entries of the current folder, refreshed in queryMatched and searched by URL when a
	 * file is tapped.
	 */
	private List<HSFileItem> mWAudioList;

	private IDiskStatusChange diskStatusChange;

	public HSWDeviceMusicBrowser(Context context) {
		super(context);
		// The context must also implement IDiskStatusChange, or this cast throws; goBack uses it
		// to report the disk being returned to.
		diskStatusChange = (IDiskStatusChange)context;
		initView();
		mViewMode = HSFileManager.ViewMode.LISTVIEW;
		mSortMode = HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP;
		// When no gateway has been stored, the default makes saveGateway empty, and loadDiskData
		// then sends no request.
		w100AccessToken = (String) SharedPreferencesUtil.getParam(mContext, "w100AccessToken", "");
		saveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
	}

	private void initView() {
		mView = mInflater.inflate(R.layout.wdevice_file_browser, null);
		mPathLayout = (PathHorizontalLayout) mView.findViewById(R.id.path_layout);

		mExternalDevice = (LinearLayout) mView.findViewById(R.id.external_device);
		mContent = (LinearLayout) mView.findViewById(R.id.content);
		mExternalDeviceList = (ListView) mView.findViewById(R.id.external_device_list);
		mExternalDeviceGrid = (GridView) mView.findViewById(R.id.external_device_grid);

		mListView = (ListView) mView.findViewById(R.id.content_list);
		mGridView = (GridView) mView.findViewById(R.id.content_grid);
		mLoadLayout = (RelativeLayout) mView.findViewById(R.id.load_layout);
		mLoadTv = mView.findViewById(R.id.load_tv);
		mLoadImg = mView.findViewById(R.id.load_img);
		// The loading and tips layouts start hidden; loadStart and the failure paths turn them on.
		mLoadLayout.setVisibility(View.GONE);

		mLoadDataTipsLayout = mView.findViewById(R.id.load_data_tips_layout);
		imgLoadTip = (ImageView) mView.findViewById(R.id.img_load_tip);
		tvLoadTip = (TextView) mView.findViewById(R.id.tv_load_tip);
		tvReload = (TextView) mView.findViewById(R.id.tv_reload);
		mLoadDataTipsLayout.setVisibility(View.GONE);
	}

	public void loadStart() {
		// The count is reset so the host shows zero while the query runs; queryMatched sends the
		// real number.
		callBackViewChange.setFileCount(0);
		load = true;
		mLoadDataTipsLayout.setVisibility(View.GONE);
		mExternalDevice.setVisibility(View.GONE);
		mContent.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.VISIBLE);
		// The animated GIF is cached at source quality; loadFinish clears the image again with
		// resource 0.
		Glide.with(mContext).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
	}

	public void loadFinish() {
		load = false;
		// Hiding the disk view also makes the content container visible and tells the host its
		// views can stay shown.
		hideDiskView();
		mLoadImg.setImageResource(0);
		mLoadLayout.setVisibility(View.GONE);
	}

	/**
	 * Used for both a failed disk query and a failed folder query; the reload text stays hidden in
	 * this state.
	 */
	private void loadDataFail() {
		mExternalDevice.setVisibility(View.GONE);
		mContent.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.GONE);

		mLoadDataTipsLayout.setVisibility(View.VISIBLE);
		imgLoadTip.setImageResource(R.mipmap.load_fail);
		tvLoadTip.setText(mContext.getString(R.string.load_data_fail));
		callBackViewChange.setFileCount(0);
		tvReload.setVisibility(View.GONE);
	}

	/**
	 * res and notips are drawable and string resource ids for the tip image and the tip text.
	 */
	private void loadNoData(int res,int notips) {
		load = false;
		mExternalDevice.setVisibility(View.GONE);
		mContent.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.GONE);

		mLoadDataTipsLayout.setVisibility(View.VISIBLE);
		imgLoadTip.setImageResource(res);
		tvLoadTip.setText(mContext.getString(notips));
		tvReload.setVisibility(View.GONE);
		callBackViewChange.setFileCount(0);
	}
	/**
	 * Reuses the loading layout rather than the tips layout, swapping the GIF for a static offline
	 * image and making the text unclickable.
	 */
	public void CloudOffline(){
		load = false;
		mExternalDevice.setVisibility(View.GONE);
		mContent.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.VISIBLE);
		mLoadImg.setImageResource(R.mipmap.offline);
		mLoadImg.setBackgroundResource(0);
		mLoadTv.setText(mContext.getString(R.string.w100_offline));
		mLoadTv.setClickable(false);
		mLoadTv.setTextColor(mView.getResources().getColor(R.color.common_sub_text));
		callBackViewChange.setFileCount(0);
	}
	/**
	 * Both adapters are refreshed whatever the view mode, so a later mode switch shows the same
	 * edit state.
	 */
	public void setEdit(boolean isEdit) {
		super.isEdit  = isEdit;
		mWDeviceFileGridAdapter.refresh(mData,this.isEdit);
		mWDeviceFileListAdapter.refresh(mData,this.isEdit,false);
	}
	public Boolean getEdit(){
		return isEdit;
	}
	/**
	 * Skipped at "/", where the disk list rather than a folder is on screen; elsewhere it reloads
	 * the current folder and resets the path bar.
	 */
	public void resetDataRefresh(){
		if(!currentPath.equals("/")){
			loadData(new File(currentPath),HSFileManager.FileTypeFilter.W_MUSIC);
			mPathLayout.setFilePath(currentPath);
		}
	}
	public void setAllSelected(boolean isCancel, boolean isSelect) {
		// isCancel true leaves edit mode. Selections are mirrored into the app-wide operation list,
		// and the count sent afterwards comes from that list, so it is sent even when mData is
		// null.
		isEdit = !isCancel;
		if(mData != null) {
			for(int i = 0; i < mData.getFileItems().size(); i++){
				mData.getFileItems().get(i).getFileItem().setSelected(isSelect);
				// In edit mode every item is added to the operation list, whatever isSelect is; on
				// cancel the list is cleared.
				if(isEdit){
					HSApplication.getInstance().addFileItem(mData.getFileItems().get(i));
				}else{
					HSApplication.getInstance().clearFileItem();
				}
			}
			mWDeviceFileListAdapter.refresh(mData,isEdit,false);
			mWDeviceFileGridAdapter.refresh(mData,isEdit);
		}

		callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
	}
	/**
	 * Every folder load goes through here, so the loading layout is shown before the inherited
	 * query starts; its result arrives in queryMatched or queryFailed.
	 */
	@Override
	protected void loadData(File dir, HSFileManager.FileTypeFilter fileType) {
		loadStart();
		super.loadData(dir, fileType);
	}

	/**
	 * Asks the gateway for its disk space list over GET with the stored token and action
	 * get_space.
	 */
	public void loadDiskData() {
		if (saveGateway != null && saveGateway.length() > 0) {
			Map<String, String> params = new HashMap();
			params.put("access_token", w100AccessToken);
			params.put("action", "get_space");
			HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSDiskList>(){
				@Override
				public void onSuccess(int statusCode, HSDiskList response) {
					// The clear runs only when mDiskList had entries, and empties the two
					// sub-lists together with it before they are rebuilt.
					if (mDiskList.size() > 0) {
						mDiskList.clear();
						mInternalDiskList.clear();
						mExternalDiskList.clear();
					}
					mLoadLayout.setVisibility(View.GONE);
					Log.d("jwfgetspace", "onSuccess: fielBrowser statusCode " + statusCode + "  " + "response " + response.toString() + "saveGateway: " + saveGateway);
					List<HSDiskList.DiskListBean> diskListBeans = response.getDisk_list();
					if (diskListBeans != null) {
						Log.d("jwfgetspace", "onSuccess: fielBrowser mDiskList " + mDiskList.size() + " saveGateway: " + saveGateway);
						if (diskListBeans.size() > 0) {
							for (int i = 0; i < diskListBeans.size(); i++) {
								int isExternaldisk = diskListBeans.get(i).getExternal_disk();
								String diskStatus = diskListBeans.get(i).getStatus();

								// Unmounted disks are dropped and every other status is kept;
								// external_disk 0 means internal, any other value external.
								if (!Constants.DISK_STATUS_UMOUNTED.equals(diskStatus)) {
									if (isExternaldisk == 0) {
										mInternalDiskList.add(diskListBeans.get(i));
									} else {
										mExternalDiskList.add(diskListBeans.get(i));
									}
								}
							}
							// Internal disks are placed before external ones. Example: a response
							// of [external A, internal B] becomes [B, A].
							mDiskList.addAll(mInternalDiskList);
							mDiskList.addAll(mExternalDiskList);
							// New adapters are built on each success, and showDiskView binds
							// whichever one fits the view mode.
							mDeviceDiskListAdapter = new HSWDeviceDiskListAdapter(mContext, mDiskList);
							mDeviceDiskGridAdapter = new HSWDeviceDiskGridAdapter(mContext, mDiskList);
							// A non-empty response whose disks are all unmounted still reaches
							// showDiskView, with an empty list.
							hasDiskView = true;
							showDiskView();
						} else {
							Toast.makeText(mContext, mContext.getString(R.string.w100_no_sd), Toast.LENGTH_LONG).show();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, String response) {
					Log.d("jwfgetspace", "onFailure:" + "statusCode  fielBrowser " + statusCode + "response" + response.toString());
					// The shared failure handling runs first, then the tips layout shows the
					// load-failure message.
					HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, response);
					loadDataFail();
				}
			});
		}
	}

	@Override
	public void showDiskData(DiskBean data) {
		// Only mounted disks open; for any other status nothing changes and the disk list stays.
		if (Constants.DISK_STATUS_MOUNTED.equals(data.getStatus())) {
			isDiskClick = true;
			isFileClick = !isDiskClick;
			diskPath = data.getDisk_path();
			File file = new File(data.getDisk_path());
			File parent = file.getParentFile();
			setCurrentPath(diskPath);
			// rootPath becomes the parent of the opened disk. For example, disk path "/mnt/sda1"
			// gives rootPath "/mnt". Going back to that folder later means leaving
			// the disk and returning to the disk list.
			rootPath = parent.getAbsolutePath();
			// The path bar shows the disk path itself, and currentPath holds it too, so isRoot
			// sees a non-root folder.
			mPathLayout.setFilePath(data.getDisk_path());
			loadData(new File(data.getDisk_path()), HSFileManager.FileTypeFilter.W_MUSIC);
		}
	}



	/**
	 * Only sets the field; the path bar and the loaded folder are not changed here.
	 */
	public void setCurrentPath(String destPath) {
		currentPath = destPath;
	}


	/**
	 * The first call shows the loading layout and queries disks. Later calls show the disk list
	 * again when disks are known and either nothing has been clicked or the current path is back
	 * at rootPath; otherwise the folder view stays.
	 */
	@Override
	public void onResume() {
		if (!onResume) {
			loadStart();
			loadDiskData();
			onResume = true;
		} else {
			if (mDiskList.size() > 0) {
				if (isDiskClick || isFileClick) {
					if (currentPath.equals(rootPath)) {
						showDiskView();
					}
				} else {
					showDiskView();
				}
			}
		}
	}

	/**
	 * Sorts mData in place and calls toggleMode so the active adapter is rebound to the reordered
	 * list; mData must already be loaded.
	 */
	public void sortByName() {
		Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_NAME_UP));
		toggleMode();
	}
	public void sortByNameZ() {
		Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_NAME_DOWN));
		toggleMode();
	}
	public void sortByTime() {
		Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_UP));
		toggleMode();
	}
	public void sortByTimeZ() {
		Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN));
		toggleMode();
	}
	/**
	 * Same order as sortByTime; this and sortReverseTime are overrides of inherited methods.
	 */
	@Override
	public void sortTime() {
		Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_UP));
		toggleMode();
	}

	@Override
	public void sortReverseTime() {
		Collections.sort(mData.getFileItems(), new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_TIME_DOWN));
		toggleMode();
	}

	/**
	 * Flips between list and grid and rebinds the content view; the disk list keeps its old mode
	 * until showDiskView runs again.
	 */
	public void setViewMode(){
		if(mViewMode == HSFileManager.ViewMode.LISTVIEW) {
			mViewMode = HSFileManager.ViewMode.GRIDVIEW;
		} else {
			mViewMode = HSFileManager.ViewMode.LISTVIEW;
		}
		toggleMode();
	};

	/**
	 * Only stores the mode; no list is re-sorted here.
	 */
	public void setSortMode(HSFileManager.SortMode mode) {
		mSortMode = mode;
	}
	public HSFileManager.SortMode getSortMode() {
		return mSortMode;
	}
	public HSFileManager.ViewMode getViewMode() {
		return mViewMode;
	}


	/**
	 * Left empty; toggleMode and the adapters' notifyDataSetChanged calls do the refreshing.
	 */
	protected void refreshListAdapter() {
	}

	protected void refreshGridAdapter() {
	}

	/**
	 * New listener objects are attached on every call. In grid mode the list's adapter is set to
	 * null, while in list mode the grid keeps its adapter and is only hidden.
	 */
	protected void toggleMode() {
		switch(mViewMode) {
			case LISTVIEW:
				mListView.setVisibility(View.VISIBLE);
				mListView.setAdapter(mWDeviceFileListAdapter);
				mListView.setOnItemClickListener(new FileItemClickListener());
				mListView.setOnItemLongClickListener(new FileItemLongClickListener());

				mGridView.setVisibility(View.GONE);
				break;
			case GRIDVIEW:
				mGridView.setVisibility(View.VISIBLE);
				mGridView.setAdapter(mWDeviceFileGridAdapter);
				mGridView.setOnItemClickListener(new FileItemClickListener());
				mGridView.setOnItemLongClickListener(new FileItemLongClickListener());

				mListView.setVisibility(View.GONE);
				mListView.setAdapter(null);
				break;
		}
	}

	@Override
	public void queryFailed(boolean isTimeOut) {
		loadDataFail();
	}

	@Override
	public void queryMatched() {
		callBackViewChange.setFileCount(mData.getFileItems().size());
		mLoadDataTipsLayout.setVisibility(View.GONE);
		if (diskListBean != null) {
			if (mData.getFileItems().size() > 0) {
				if (isDiskClick) {
					callBackViewChange.setTitle(StringUtil.getWDiskName(mContext, diskListBean));
				} else {
					if (currentPath.equals(diskPath)) {
						callBackViewChange.setTitle(mContext.getString(R.string.music));
					} else {
						File file = new File(currentPath);
						callBackViewChange.setTitle(file.getAbsoluteFile().getName());
					}
				}
			}
		}
		// An empty folder shows the no-data tip instead of the list, and mWAudioList keeps its
		// previous contents.
		if (mData.getFileItems().size() == 0) {

			loadNoData(R.mipmap.load_no_data,R.string.load_no_data);
		} else {
			toggleMode();
			if(mViewMode == HSFileManager.ViewMode.LISTVIEW) {
				mWDeviceFileListAdapter.notifyDataSetChanged();
			}
			else{
				mWDeviceFileGridAdapter.notifyDataSetChanged();
			}
			// loadFinish runs after the adapter is notified, so the content container appears with
			// the new rows.
			loadFinish();
			// Refreshed after every non-empty load so the player receives this folder's audio
			// entries.
			mWAudioList = getWAudio();
		}
	}

	public void hideDiskView() {
		mExternalDevice.setVisibility(View.GONE);
		mContent.setVisibility(View.VISIBLE);
		callBackViewChange.shouldHideView(false);
	}

	/**
	 * Without a disk query result, nothing is shown and the host is only told to keep its views;
	 * with one, the disk list replaces the content in the current view mode and the host hides its
	 * views.
	 */
	public void showDiskView() {
		if (hasDiskView) {
			mExternalDevice.setVisibility(View.VISIBLE);
			mLoadDataTipsLayout.setVisibility(View.GONE);
			mContent.setVisibility(View.GONE);
			if(mViewMode == HSFileManager.ViewMode.LISTVIEW){
				mExternalDeviceList.setVisibility(View.VISIBLE);
				mExternalDeviceList.setAdapter(mDeviceDiskListAdapter);
				mExternalDeviceList.setOnItemClickListener(new DiskItemClickListener());
				mExternalDeviceGrid.setVisibility(View.GONE);
			} else {
				mExternalDeviceGrid.setVisibility(View.VISIBLE);
				mExternalDeviceGrid.setAdapter(mDeviceDiskGridAdapter);
				mExternalDeviceGrid.setOnItemClickListener(new DiskItemClickListener());
				mExternalDeviceList.setVisibility(View.GONE);
			}
			callBackViewChange.shouldHideView(true);
		} else {
			callBackViewChange.shouldHideView(false);
		}
	}

	@Override
	public void goBack() {
		// isRoot is called first because it may rewrite currentPath to diskPath before the parent
		// is taken.
		if (isRoot()) {
			return;
		}
		File file = new File(currentPath);
		File parent = file.getParentFile();
		// Returning to the disk list needs known disks; with none, the parent is loaded like any
		// other folder.
		if (parent.getAbsolutePath().equals(rootPath) && mDiskList.size() >= 1) {
			loadDiskData();
			mLoadLayout.setVisibility(View.GONE);
			callBackViewChange.setTitle(mContext.getString(R.string.music));
		} else {
			callBackViewChange.setTitle(parent.getName());
			loadData(parent,HSFileManager.FileTypeFilter.W_MUSIC);
			hideDiskView();
			// mContent is hidden again because hideDiskView just made it visible; loadFinish shows
			// it once the load has matched.
			mContent.setVisibility(View.GONE);
		}
		// rootPath is stored without a trailing slash and other folders with one, matching the
		// forms compared elsewhere.
		currentPath = parent.getAbsolutePath().equals(rootPath) ? rootPath : parent.getAbsolutePath() + "/";
		mPathLayout.setFilePath(currentPath);
		if (parent.getAbsolutePath().equals(rootPath)) {
			isFileClick = false;
			isDiskClick = false;
			callBackViewChange.setTitle(mContext.getString(R.string.music));
		} else {
			// Exact string comparison: the disk branch is taken only when currentPath is written
			// the same way as diskPath.
			if (currentPath.equals(diskPath)) {
				isDiskClick = true;
				isFileClick = !isDiskClick;
				diskStatusChange.sendDiskBean(diskListBean);
				callBackViewChange.setTitle(StringUtil.getWDiskName(mContext, diskListBean));
			} else {
				isDiskClick = false;
				isFileClick = !isDiskClick;
				callBackViewChange.setFileCount(mData.getFileItems().size());
				callBackViewChange.setTitle(parent.getName());
			}
		}
	}

	@Override
	public boolean isRoot() {
		// Right after a disk is opened, currentPath must hold diskPath rather than rootPath.
		// Resetting it to diskPath here makes the disk's top folder count as non-root,
		// so goBack steps from it to the disk list. This method therefore changes state and is not
		// a pure query.
		if (isDiskClick && !isFileClick) {
			currentPath = diskPath;
		}
		if (currentPath.equals(rootPath)) {
			return true;
		}
		return false;
	}

	private class FileItemClickListener implements AdapterView.OnItemClickListener
	{
		/**
		 * A tap marks the state as file-driven, so isRoot no longer resets currentPath to
		 * diskPath.
		 */
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			isFileClick = true;
			isDiskClick = !isFileClick;
			if (!isEdit) {
				HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
				if (!fileItem.isDirectory()) {
					String  fileUrl = fileItem.getFilePath();
					File file = new File(fileUrl);
					File parent = file.getParentFile();
					// currentPath moves to the file's folder, without a trailing slash.
					currentPath = parent.getAbsolutePath();
					try {
						// The path is URL-encoded into a download URL; if encoding throws, fileUrl
						// keeps the raw path and the search below compares against that.
						fileUrl = saveGateway + "/rest/1.0/file?access_token=" + w100AccessToken + "&action=download&path=" + URLEncoder.encode(fileItem.getFilePath(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Finds the tapped file's index in mWAudioList by comparing URLs; the last
					// match wins, and with no match position stays the row index in mData.
					for (int i = 0; i < mWAudioList.size(); i++) {
						if (mWAudioList.get(i).getFilePath().equals(fileUrl)) {
							position = i;
						}
					}
					// The list reaches the player through the application object; the extras carry
					// only its size and the start index.
					HSApplication.getInstance().setFileItemList(mWAudioList);
					Intent intent = new Intent(mContext, HSIJKAudioPlayerActivity.class);
					intent.putExtra("count", mWAudioList.size());
					intent.putExtra("position", position);
					mContext.startActivity(intent);
				} else {
					callBackViewChange.setTitle(mData.getFileItems().get(position).getFileItem().getFileName());
					// Folder paths get a trailing slash before loading; goBack later walks up from
					// them through getParentFile.
					currentPath = mData.getFileItems().get(position).getFileItem().getFilePath() + "/";
					mPathLayout.setFilePath(currentPath);
					loadData(new File(currentPath),HSFileManager.FileTypeFilter.W_MUSIC);
					Log.d("currFolder", "onItemClick: " + currentPath);
				}

			} else {
				// In edit mode a tap toggles selection instead of opening, and the app-wide
				// operation list follows each toggle, so its size is the count sent to the host.
				HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
				fileItem.setSelected(!fileItem.isSelected());
				File file = new File(fileItem.getFilePath());
				File parent = file.getParentFile();
				currentPath = parent.getAbsolutePath();
				if(mViewMode == HSFileManager.ViewMode.LISTVIEW) {
					mWDeviceFileListAdapter.notifyDataSetChanged();
				} else {
					mWDeviceFileGridAdapter.notifyDataSetChanged();
				}
				if(fileItem.isSelected()){
					HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
				}else{
					HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
				}
				callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
			}
		}
	}

	private class FileItemLongClickListener implements AdapterView.OnItemLongClickListener
	{

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
			setEdit(true);
			HSFileItem fileItem = mData.getFileItems().get(position).getFileItem();
			fileItem.setSelected(!fileItem.isSelected());
			File file = new File(fileItem.getFilePath());
			File parent = file.getParentFile();
			currentPath = parent.getAbsolutePath();
			if(mViewMode == HSFileManager.ViewMode.LISTVIEW) {
				mWDeviceFileListAdapter.notifyDataSetChanged();
			}else{
				mWDeviceFileGridAdapter.notifyDataSetChanged();
			}
			if(fileItem.isSelected()){
				HSApplication.getInstance().addFileItem(mData.getFileItems().get(position));
			}else{
				HSApplication.getInstance().removeFileItem(mData.getFileItems().get(position));
			}
			callBackViewChange.SendMessageSelectCount(HSApplication.getInstance().getmDataForOperation().getFileItems().size());
			return true;
		}
	}


	/**
	 * Maps a disk list row to its bean; position indexes mDiskList, which both disk adapters are
	 * built over.
	 */
	class DiskItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Kept in diskListBean for titles and for goBack's report to the host; showDiskData
			// ignores disks that are not mounted.
			diskListBean = mDiskList.get(position);
			showDiskData(diskListBean);
		}
	}
}
