/*
 * Shows one device, named by its stored serial number, and drives a Wi-Fi Direct connection
 * attempt to it. Connect checks that Wi-Fi is on, then sends a discovery broadcast and schedules a
 * timeout check. HSWifiDirectReceiver, registered in onCreate, listens for
 * HSWifiDirectReceiver.DISCOVER and for peer connection changes. Success is picked up in one of
 * two ways: the inner receiver gets ACTION_CONNECT_SUCCEED, or the timeout check reads the stored
 * is_p2p_connected flag. Both routes lead to SucceedConnected, which shows the success text and
 * closes the screen two seconds later. Pulling the swipe layout, or tapping the device row when
 * Wi-Fi is off, calls Connect again.
 */
package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.receivers.HSWifiDirectReceiver;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

public class HSWiFiDirectActivity extends Activity {

	public static final String ACTION_CONNECT_SUCCEED = "connect_succeed";
	private static String TAG = "xjj";
	/**
	 * Turns Timer's second counts into milliseconds: timeout 4 waits 4000 ms and
	 * succeed_time_count 2 waits 2000 ms.
	 */
	private final int SLEEPUNIT = 1000;
	private LinearLayout mBack;
	private TextView mTitle;
	private TextView tv_device_name;
	private TextView tv_device_status;
	private LinearLayout ll_device;
	private TextView tv_connect_succeed;
	private TextView tv_wlan_settings;
	private String mSerialNum;
	/**
	 * Set only by Connect from the current Wi-Fi state; the device row reads it to decide whether
	 * to switch Wi-Fi on before retrying.
	 */
	private boolean isWifiP2pEnabled = false;
	private SwipeRefreshLayout swipe_layout;

	private final int CONNECTION_SUCCEED = 0;
	private final int CONNECTION_FAILED = 1;
	private final int timeout = 4;
	private final int succeed_time_count = 2;
	private final IntentFilter intentFilter = new IntentFilter();
	private HSWifiDirectReceiver p2pReceiver;

	private Runnable SuccessRunnable = new Runnable() {
		@Override
		public void run() {
			HSWiFiDirectActivity.this.finish();
		}
	};
	/**
	 * Runs timeout seconds after Connect starts a discovery. It reads the persisted
	 * is_p2p_connected flag rather than waiting for a broadcast, so a connection recorded
	 * elsewhere still counts as success. Otherwise it shows the timeout text and reveals the swipe
	 * layout so the user can pull to retry.
	 */
	private Runnable TimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			boolean is_connected = (boolean)SharedPreferencesUtil.getParam(HSWiFiDirectActivity.this, "is_p2p_connected", false);
			if (!is_connected){
				tv_device_status.setText(getString(R.string.p2p_timeout));
				tv_connect_succeed.setVisibility(View.GONE);
				swipe_layout.setVisibility(View.VISIBLE);
			}else {
				SucceedConnected();
			}
		}
	};

	/**
	 * Active from onResume until onDestroy; ACTION_CONNECT_SUCCEED moves straight to the success
	 * state without waiting for the timeout.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_CONNECT_SUCCEED.equals(intent.getAction())){
				SucceedConnected();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_direct);

		mSerialNum = (String) SharedPreferencesUtil.getParam(this, "serialNum", "");
		WifiP2pManager p2pManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
		// The channel is created on the main looper, so channel callbacks reach the receiver on
		// the UI thread.
		p2pReceiver = new HSWifiDirectReceiver(p2pManager, p2pManager.initialize(this, getMainLooper(), null), this);
		IntentFilter p2pFilter = new IntentFilter(HSWifiDirectReceiver.DISCOVER);
		p2pFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		// Registered here and unregistered in onDestroy, so it keeps listening while the activity
		// is paused.
		registerReceiver(p2pReceiver, p2pFilter);

		initView();
		// Connect must come after initView because it uses the views that initView looks up.
		Connect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		intentFilter.addAction(ACTION_CONNECT_SUCCEED);
		registerReceiver(receiver, intentFilter);
		//友盟页面统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟页面统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(p2pReceiver);
	}

	private void initView() {
		mBack = (LinearLayout) findViewById(R.id.base_act_left_btn);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.base_act_center_title);
		mTitle.setText(getResources().getString(R.string.wifi_direct_title));

		tv_device_name = (TextView) findViewById(R.id.tv_name);
		tv_device_name.setText(mSerialNum);
		
		tv_device_status = (TextView) findViewById(R.id.tv_status);

		//重新连接
		swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipe_layout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
		swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The retry runs 500 ms after the pull: it stops the spinner, then Connect hides
				// the whole swipe layout until a later timeout shows it again.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipe_layout.setRefreshing(false);
						Connect();
					}
				},500);
			}
		});

		//连接成功
		tv_connect_succeed = (TextView) findViewById(R.id.tv_success);

		//跳转到WLan设置
		tv_wlan_settings = (TextView) findViewById(R.id.tv_goto_wlan_setting);
		// Wrapping the text in <u> renders it underlined.
		tv_wlan_settings.setText(Html.fromHtml("<u>" + getString(R.string.wlan_settings) + "</u>"));


		// Shows the expected network name, DIRECT- followed by the serial number, opens the system
		// Wi-Fi picker and closes this screen, so the user connects manually outside this
		// activity.
		tv_wlan_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast toast = Toast.makeText(HSWiFiDirectActivity.this,"WiFi名称： DIRECT-" + mSerialNum + " \n 密码已自动粘贴至剪贴板", Toast.LENGTH_LONG);
				toast.show();
				Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
				startActivity(intent);
				finish();
			}
		});

		ll_device = (LinearLayout) findViewById(R.id.ll_device);
		ll_device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Acts only when the last Connect found Wi-Fi off: it switches Wi-Fi on and
				// retries one second later. When Wi-Fi was already on, a tap does nothing.
				if (!isWifiP2pEnabled){
					toggleWiFi(HSWiFiDirectActivity.this, true);
					tv_device_status.setText("WLAN已打开，即将自动直连");
					Timer(1, new Runnable() {
						@Override
						public void run() {
							Connect();
						}
					});
				}
			}
		});
	}


	//启用/禁用WiFi
	private void toggleWiFi(Context context, boolean enabled) {
		WifiManager wm = (WifiManager)context.getApplicationContext().getApplicationContext().getSystemService(WIFI_SERVICE);
		// The boolean result of setWifiEnabled is not checked; Connect's own state check decides
		// what happens next.
		wm.setWifiEnabled(enabled);
	}

	/**
	 * Hides both the retry layout and the success text before checking. Only WIFI_STATE_ENABLED
	 * counts as on, so a radio that is still switching on is reported as closed.
	 */
	private void Connect(){
		swipe_layout.setVisibility(View.GONE);
		tv_connect_succeed.setVisibility(View.GONE);
		WifiManager wd = (WifiManager) getApplicationContext().getApplicationContext().getSystemService(WIFI_SERVICE);
		isWifiP2pEnabled = wd.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
		Log.d(TAG, "IsWifiEnabled="+isWifiP2pEnabled);
		if(isWifiP2pEnabled){
			// Each call schedules its own TimeoutRunnable and nothing cancels earlier ones, so
			// repeated retries can leave several pending checks.
			sendBroadcast(new Intent("android.net.wifi.p2p.DISCOVER"));
			tv_device_status.setText(getString(R.string.p2p_connecting));
			Timer(timeout, TimeoutRunnable);
		}else {
			tv_device_status.setText(getString(R.string.p2p_wlan_closed_tips));
		}
	}

	/**
	 * Reachable from both the broadcast and the timeout check; each call posts its own delayed
	 * finish.
	 */
	private void SucceedConnected(){
		tv_device_status.setText(getString(R.string.p2p_connected));
		tv_connect_succeed.setVisibility(View.VISIBLE);
		swipe_layout.setVisibility(View.GONE);
		Timer(succeed_time_count, SuccessRunnable);
	}

	/**
	 * The new Handler binds to the calling thread's looper, which is the main thread for every
	 * caller here. For example, Timer(1, r) runs r after 1 × 1000 = 1000 ms.
	 */
	private void Timer(int time, Runnable runnable){
		new Handler().postDelayed(runnable, time*SLEEPUNIT);
	}
}
