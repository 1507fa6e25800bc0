/*
 * Lets the user pick a mounted storage disk and enter a recording quota for a camera, then submits
 * it. initData reads the HTTP gateway and token, and loadData fetches the disk list from the
 * gateway's quota endpoint, orders it as disk_a, then disk_b, then sd entries, and auto-selects
 * the first mounted one. Selecting a disk, automatically or by tapping, goes through
 * showChooseDisk, which sets the shared avail ceiling that the text watcher clamps input against.
 * The footer button sends diskPath and the typed value through HSIPCUtil.quotaIPC, and the handler
 * receives the result and opens the default-password step on success.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.adapters.ezipc.IPCQuotaAdapter;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.SoftKeyboardStateWatcher;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摄像头：选择 H100盘+配额
 */
public class HSIPCSetQuotaActivity extends HSHDeviceGuideBaseActivity{
	private ListView lvDisk;
	private IPCQuotaAdapter mAdapter;
	private Button btnSearchIPC;
	private EditText etTotalSpace;
	private TextView tvSetVideoSpaceTip;
	private LinearLayout llAll;

	private RelativeLayout mLoadLayout;
	private TextView mLoadTv ;
	private ImageView mLoadImg;
	private boolean load;

	private RelativeLayout errorLayout;
	private ImageView errorIma;
	private TextView errorMessage;
	private TextView errorReload;

	/**
	 * Ordered list behind the adapter. Each successful load clears and refills this same list
	 * object, which is also the one handed to the adapter.
	 */
	private List<HSH100DiskList.DiskListBean> mDiskList = new ArrayList<>();
	/**
	 * Last mounted disk chosen. diskPath stays null until a mounted disk is selected, and it is
	 * what the footer button submits.
	 */
	private HSH100DiskList.DiskListBean curDisk;

	private String saveGateway;
	private String h100token;

	private String diskPath;

	/**
	 * Largest allowed quota, in whole units of 1024³ bytes, for the selected disk. showChooseDisk
	 * sets it and the text watcher reads it; 0 means no nonzero value can be kept.
	 */
	private long avail = 0;
	/**
	 * Per-type buckets used only while a load orders mDiskList.
	 */
	private List<HSH100DiskList.DiskListBean> diskA = new ArrayList<>();
	private List<HSH100DiskList.DiskListBean> diskB = new ArrayList<>();
	private boolean hasDiskA = false;
	private boolean hasDiskB = false;

	/**
	 * Handles the quota-setting result (what QUOTAIPC): arg1 0 opens the default-password step, any
	 * other code shows a failure toast. Only message QUOTAIPC is acted on.
	 */
	private Handler handler = new Handler(){
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// isDestroyed needs API 17, hence the TargetApi annotation. The check drops results
			// that arrive after the activity is gone.
			if (isFinishing() || isDestroyed()) {
				return;
			}
			// 设置配额结果
			if (msg.what == HSIPCUtil.QUOTAIPC){
				loadFinish();
				// msg.obj is dereferenced here, so a QUOTAIPC message must always carry a non-null obj.
				KLog.e("code: " + msg.arg1 + " \nmsg: " + msg.obj.toString());
				// The button is re-enabled for either outcome, so a failed request can be retried.
				btnSearchIPC.setEnabled(true);
				if (msg.arg1 == 0){
					startActivity(new Intent(HSIPCSetQuotaActivity.this,HSIPCSetDefPwdActivity.class));
				}else{
					ToastUtil.showShortToast(R.string.operation_fail);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipc_quota_set);
		setCenterTitle(getString(R.string.set_quota));
		initView();
		initData();
	}

	private void initView() {
		llAll = (LinearLayout) findViewById(R.id.ll_all);
		// Header and footer are inflated without a parent and attached to the list, so the quota
		// field, tip and submit button scroll with the disk rows.
		View headView = LayoutInflater.from(this).inflate(R.layout.ipc_set_header, null);
		View footerView = LayoutInflater.from(this).inflate(R.layout.ipc_set_footview, null);

		tvSetVideoSpaceTip = (TextView)footerView.findViewById(R.id.tv_video_set_space_tip);
		etTotalSpace = (EditText)footerView. findViewById(R.id.et_total_space);
		etTotalSpace.addTextChangedListener(mTextWatcher);
		mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
		mLoadTv = (TextView) findViewById(R.id.load_tv);
		mLoadImg = (ImageView) findViewById(R.id.load_img);
		mLoadLayout.setVisibility(View.GONE);

		errorLayout = (RelativeLayout) findViewById(R.id.load_data_tips_layout);
		errorIma = (ImageView) findViewById(R.id.img_load_tip) ;
		errorMessage = (TextView) findViewById(R.id.tv_load_tip);
		errorReload = (TextView) findViewById(R.id.tv_reload);
		errorLayout.setVisibility(View.GONE);

		btnSearchIPC = (Button)footerView.findViewById(R.id.btn_search_ipc);
		btnSearchIPC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyTotalSpace(diskPath);
			}
		});
		lvDisk = (ListView) findViewById(R.id.lv_disk);
		lvDisk.addHeaderView(headView);
		lvDisk.addFooterView(footerView);
		lvDisk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(llAll, this);
		// ADJUST_PAN pans the window instead of resizing it when the keyboard opens over the
		// footer field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	private void initData() {
		saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
		h100token = ToolUtils.getH100Token();
		loadData();
	}

	private void modifyTotalSpace(String path) {
		loadStart();
		// The text is sent as typed. Before the button can be enabled, the watcher has already
		// stripped leading zeros, capped the value at avail and rejected 0.
		HSIPCUtil.quotaIPC(this, path, etTotalSpace.getText().toString(), "0","0",handler);
	}

	public void loadNoData(){
		etTotalSpace.setEnabled(true);
		lvDisk.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorIma.setImageResource(R.mipmap.load_no_data);
		errorMessage.setText(getText(R.string.load_no_data));
		errorReload.setVisibility(View.GONE);
	}

	public void loadData() {
		// With no HTTP gateway, nothing is requested and the loading view is never shown.
		if (saveGateway != null && saveGateway.length() > 0) {
			loadStart();
			Map params = new HashMap<>();
			params.put("access_token", h100token);
			params.put("action","get_space");
			HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>(){
				@Override
				public void onSuccess(int statusCode, HSH100DiskList result) {
					KLog.e("查询H100磁盘列表信息成功："+statusCode +" " + result.getDisk_list());
					// Clears state from an earlier load so that a reload does not duplicate rows.
					if (mDiskList.size()>0){
						mDiskList.clear();
						diskA.clear();
						diskB.clear();
						hasDiskA = false;
						hasDiskB = false;
					}
					// Disks whose type is not disk_a, disk_b or sd are dropped.
					for (int i = 0; i< result.getDisk_list().size();i++){
						if(result.getDisk_list().get(i).getDisk_type().equals("disk_a")){
							hasDiskA = true;
							diskA.add(result.getDisk_list().get(i));
						}
						if(result.getDisk_list().get(i).getDisk_type().equals("disk_b")){
							hasDiskB = true;
							diskB.add(result.getDisk_list().get(i));
						}
					}

					if(hasDiskA){
						for (int i = 0; i< diskA.size();i++){
							mDiskList.add(diskA.get(i));
						}
					}
					if(hasDiskB){
						for (int i = 0; i< diskB.size();i++){
							mDiskList.add(diskB.get(i));
						}
					}
					for (int i = 0; i< result.getDisk_list().size();i++){
						if(result.getDisk_list().get(i).getDisk_type().equals("sd")){
							mDiskList.add(result.getDisk_list().get(i));
						}
					}

					// The adapter is created once and kept across reloads; later loads only
					// refresh its list and listener.
					if(mAdapter == null){
						mAdapter = new IPCQuotaAdapter(HSIPCSetQuotaActivity.this, mDiskList);
						lvDisk.setAdapter(mAdapter);
					}
					mAdapter.setOnItemClickListener(new IPCQuotaAdapter.onItemClickListener() {
						@Override
						public void onClick(int position) {
							// Only mounted disks can be selected; taps on other rows change
							// nothing.
							if (mDiskList.get(position).getStatus().equals(Constants.DISK_STATUS_MOUNTED)) {
								curDisk = mDiskList.get(position);
								diskPath = curDisk.getDisk_path();
								mAdapter.setItemSelected(position);
								mAdapter.notifyDataSetChanged();
								showChooseDisk(mDiskList.get(position));
							}
						}
					});

					// Auto-selects the first mounted disk. If none is mounted, diskPath keeps its
					// earlier value, and the watcher enables submit only when the adapter reports
					// a selection.
					if (mDiskList.size()>0){
						for (int k=0;k<mDiskList.size();k++){
							if (mDiskList.get(k).getStatus().equals(Constants.DISK_STATUS_MOUNTED)){
								curDisk = mDiskList.get(k);
								diskPath = curDisk.getDisk_path();
								mAdapter.setItemSelected(k);
								showChooseDisk(curDisk);
								break;
							}
						}
						mAdapter.setmList(mDiskList);
						mAdapter.notifyDataSetChanged();
					} else {
						// If the adapter then reports zero items, loadFinish also switches to the
						// no-data view.
						ToastUtil.showShortToast(getString(R.string.no_available_disk));
					}
					loadFinish();
				}

				@Override
				public void onFailure(int statusCode, String error_msg) {
					// On failure, loadFinish shows the list area, or the no-data view if an
					// existing adapter is empty. No retry is offered.
					KLog.e("查询H100磁盘列表信息异常："+ statusCode +" " + error_msg);
					ToastUtil.showShortToast(getString(R.string.fail_to_get));
					loadFinish();
				}
			});
		}
	}

	/**
	 * Disables input and submit and shows the loading GIF through Glide. loadFinish re-enables
	 * only the text field, so the button comes back through the handler or the watcher.
	 */
	public void loadStart(){
		load = true;
		etTotalSpace.setEnabled(false);
		btnSearchIPC.setEnabled(false);
		errorLayout.setVisibility(View.GONE);
		mLoadLayout.setVisibility(View.VISIBLE);
		Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
	}

	public void loadFinish(){
		load = false;
		etTotalSpace.setEnabled(true);
		// A null adapter, as after a failed first load, takes the else branch and shows the empty
		// list rather than the no-data view.
		if (mAdapter != null && mAdapter.getCount() == 0){
			loadNoData();
		}else {
			// Clears the loading GIF from the image view.
			mLoadImg.setImageResource(0);
			mLoadLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			lvDisk.setVisibility(View.VISIBLE);
		}
	}

	/**文本框监听*/
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		// Changes made to s here call afterTextChanged again, so the rules below are applied
		// repeatedly until the text stops changing.
		@Override
		public void afterTextChanged(Editable s) {
			if(TextUtils.isEmpty(etTotalSpace.getText().toString())) {
				btnSearchIPC.setEnabled(false);
			}else{
				if (mAdapter!=null && mAdapter.getSelected()!=-1){
					btnSearchIPC.setEnabled(true);
				}
				String str = s.toString();
				// Removes one leading zero per pass, so "007" becomes "07" and then "7".
				if(s.toString().length() > 1 && str.startsWith("0")){
					s.replace(0,1,"");
				}
				// Caps input at avail; for example, with avail 3, typing "12" becomes "3".
				if(!TextUtils.isEmpty(s.toString()) && Long.parseLong(s.toString()) > avail){
					etTotalSpace.setText(avail +"");
				}
				// Zero is not a valid quota, so the field is cleared and submit is disabled.
				if (!TextUtils.isEmpty(s.toString()) && Long.parseLong(s.toString()) == 0){
					btnSearchIPC.setEnabled(false);
					s.clear();
				}
				// Keeps the cursor at the end after any rewrite above.
				etTotalSpace.setSelection(etTotalSpace.getText().length());
			}
		}
	};

	@Override
	public void onTopBarClickLeft() {
		finish();
	}

	@Override
	public void onTopBarClickCenter() {

	}

	@Override
	public void onTopBarClickRight() {
		Intent intent = new Intent(this, HSMainActivity.class);
		// CLEAR_TOP with SINGLE_TOP returns to the existing main activity and closes the screens
		// above it, instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onTopBarClickRightSecond() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		setBottomProgress(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops any quota result still queued, so it cannot open the next screen after the user
		// has left.
		handler.removeCallbacksAndMessages(null);
	}

	private void showChooseDisk(HSH100DiskList.DiskListBean bean){
		// Converts total_space bytes to whole units of 1024³, rounding down. 3,221,225,472 becomes
		// 3, while 524,288,000 passes the 1-MiB check but still yields 0. Sizes under 1 MiB are
		// set to 0 directly.
		avail = bean.getTotal_space();

		if((avail/1024)/1024 < 1){
			avail = 0;
		}else{
			avail = (((avail/1024)/1024)/1024);
		}

		// Every branch puts avail into the same hint; the < 1 branch only forces the value to 0.
		if (avail > 500){
			etTotalSpace.setHint(getString(R.string.max_set_tip, avail));
		}else if (avail < 1){
			avail = 0;
			etTotalSpace.setHint(getString(R.string.max_set_tip, 0));
		} else {
			etTotalSpace.setHint(getString(R.string.max_set_tip, avail));
		}

		// Re-applies the cap to text already entered when a smaller disk is chosen. For example,
		// "8" becomes "2" when avail is 2.
		if(!TextUtils.isEmpty(etTotalSpace.getText().toString()) && Long.parseLong(etTotalSpace.getText().toString()) > avail){
			etTotalSpace.setText(avail +"");
		}
		tvSetVideoSpaceTip.setText(getString(R.string.ipc_quota_set_tip));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, hides the keyboard if an EditText has focus and the touch falls
		// outside it, then dispatches the event normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view =getCurrentFocus();
			if (isShouldHideInput(view, ev)) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Compares the event coordinates with the view's position in the window, using exclusive
	 * edges, so a touch exactly on the border counts as outside. Returns false if the focused view
	 * is null or is not an EditText.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
