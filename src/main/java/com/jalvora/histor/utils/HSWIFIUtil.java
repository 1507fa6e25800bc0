/*
 * Wraps WifiManager and ConnectivityManager to check connectivity, switch Wi-Fi on or off, read
 * the current SSID, scan, and join a network. An instance keeps the context and a WifiManager
 * taken from the application context at construction; the static helpers take a context or use
 * HSApplication.mContext instead. Joining runs through CreateWifiInfo, which removes any saved
 * configuration with the same quoted SSID and builds a new one, then addNetwork, which registers
 * and enables it; connectWifiTest then checks the result. getAPNType maps the active network to a
 * label string.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.jalvora.histor.filesmodel.HSApplication;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class HSWIFIUtil {
	
	private WifiManager mWifiManager;
	private Context mContext = null;
	public HSWIFIUtil(Context context){
		mContext = context;
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
	
	/**
	 * 验证是否连接WiFi
	 * @return
	 */
	public boolean isConnectWifi() {
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWinof = connectivity.getActiveNetworkInfo();
		NetworkInfo mWifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifiState = mWifi.getState();

		if (netWinof != null ) {
			// Both conditions must hold: an available active network and a connected Wi-Fi state,
			// so active mobile data with Wi-Fi down returns false.
			if (netWinof.isAvailable() && wifiState == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 验证是否连接网络
	 * @return
	 */
	public static boolean isConnectNetwork(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network type counts here, Wi-Fi or mobile, as long as it reports available.
		if (connectivity.getActiveNetworkInfo() != null) {
			if (connectivity.getActiveNetworkInfo().isAvailable()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public boolean isOpenWifi(){
		return mWifiManager.isWifiEnabled();
	}
	public void openWifi(){
		// The guard skips the system call when Wi-Fi is already in the wanted state; closeWifi
		// does the same.
		if(!mWifiManager.isWifiEnabled())
		{
			mWifiManager.setWifiEnabled(true);
		}
	}
	
	/**
	 * 关闭WiFi
	 */
	public void closeWifi(){
		if(mWifiManager.isWifiEnabled()){
			mWifiManager.setWifiEnabled(false);
		}
	}
	
	/**
	 * 获取当前连接的WiFi信息
	 * @return
	 */
	public WifiInfo getCurrentWifiInfo(){
		return mWifiManager.getConnectionInfo();
	}
	
	/**
	 * 获取当前连接的WiFi名字
	 * @return
	 */
	public String getCurrentWifiName(){
		String wifiName = mWifiManager.getConnectionInfo().getSSID();
		// The system returns SSIDs wrapped in quotes, so a value such as "HomeNet" with quotes
		// becomes HomeNet.
		if (wifiName.startsWith("\"") && wifiName.endsWith("\"")){
			wifiName = wifiName.substring(1, wifiName.length() - 1);
		}
		// An empty or "<unknown ssid>" name falls back to the Wi-Fi NetworkInfo extra info,
		// stripped of quotes the same way; any exception there yields an empty string.
		if ("".equals(wifiName) || "<unknown ssid>".equals(wifiName)){
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			try {
				wifiName = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getExtraInfo();

				if (wifiName != null && wifiName.startsWith("\"") && wifiName.endsWith("\"")) {
					wifiName = wifiName.substring(1, wifiName.length() - 1);
				}
			}catch (Exception e){
				e.printStackTrace();
				wifiName = "";
			}
		}
		KLog.d("wifi_name", wifiName);
		return wifiName;
	}
	
	/**
	 * 检查WiFi状态
	 * @return
	 */
	public int checkState() {
		return mWifiManager.getWifiState();
	}
	
	/**
	 * 连接指定配置好的网络
	 * @param configuration
	 * @return
	 */
	public boolean addNetwork(WifiConfiguration configuration){
		// addNetwork returns the new network id or -1, and enableNetwork with true also asks the
		// system to connect to it.
		int wcgID = mWifiManager.addNetwork(configuration);
		return mWifiManager.enableNetwork(wcgID, true);
	}
	
	/**
	 * 扫描指定的SSIDS
	 * @return
	 */
	public List<String> getScanSSIDsResult(){
		// startScan works asynchronously, so getScanResults returns the last completed scan, which
		// may be from before this call.
		mWifiManager.startScan();
		List<ScanResult> scanResult = mWifiManager.getScanResults();
		List<String> scanSsid = new ArrayList<String>();
		if(scanResult != null){
			for(ScanResult b : scanResult){
				scanSsid.add(b.SSID);
			}
		}
		return scanSsid;
	}
	
	public List<String> accordSsid(){
		List<String> ssids = getScanSSIDsResult();
		List<String> accordSsid = new ArrayList<String>();
		for(String s : ssids){
			// Only SSIDs that pass checkDssid against the head "0" are kept.
			boolean b = this.checkDssid(s, "0");
			if(b){
				accordSsid.add(s);
			}
		}
		return accordSsid;
	}
	
	/**
	 * 验证前8位是否符合规则
	 * @param dssid
	 * @param dssidHead
	 * @return
	 */
	private boolean checkDssid(String dssid, String dssidHead){
		if(dssid == null || dssidHead == null)
			return false;
		// An SSID passes only if it is longer than 8 characters and its first eight equal the
		// head; with head ABCDEFGH, ABCDEFGH_1 passes but ABCDEFGH alone fails on length.
		if(dssid.length() > 8 && dssid.substring(0, 8).equals(dssidHead))
			return true;
		return false;
	}
	
	
	/**
	 * 以WPA方式连接指定的名为ssid的WiFi
	 * @param ssid
	 * @return
	 */
	public boolean connectWifiTest(String ssid, String pw) {
		//先断开
		mWifiManager.disconnect();
		//再连接
		boolean isAdd = this.addNetwork(this.CreateWifiInfo(ssid, pw, 3));
		// This blocks the calling thread for 10 seconds per pass, so it must run off the main
		// thread. time starts at 0 and becomes 1 after the first check, so there is a single wait
		// and one check. Success needs the unquoted SSID to match and a non-zero IP, because 0
		// means no address has been assigned yet.
		if(isAdd){
			int time = 0;
			while(time == 0){
				try {
					//不睡眠会导致连接时没有WiFi信号，而跳出循环
					Thread.sleep(10000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				String currentBSSID = getCurrentWifiInfo().getSSID();
				if(currentBSSID != null){
					//去除wifi名套的引号
					currentBSSID = currentBSSID.replace("\"", "");
				}
				int ip = getCurrentWifiInfo().getIpAddress();
				if (currentBSSID != null && currentBSSID.equals(ssid) && ip != 0) {
					return true;
				}
				time += 1;
			}
		}else{
			return false;
		}
		return false;
	}
	
	/**
	 * ssid 
	 * password 
	 * type--1: 表示无安全措施，2：经典wep，3：wpa，wpa2
	 * @return
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type){
		
		WifiConfiguration configuration = new WifiConfiguration();
		//默认的一些属性
		configuration.allowedAuthAlgorithms.clear();
		configuration.allowedGroupCiphers.clear();
		configuration.allowedKeyManagement.clear();
		configuration.allowedPairwiseCiphers.clear();
		configuration.allowedProtocols.clear();
		
		// Configurations store the SSID in quotes, the same form that IsExsits compares against.
		configuration.SSID = "\"" + ssid + "\"";
		
		// The saved network is removed while the configuration is still being built, so calling
		// CreateWifiInfo alone already deletes it even if addNetwork is never called.
		WifiConfiguration tempConfig = this.IsExsits(ssid);
		if(tempConfig != null){
			mWifiManager.removeNetwork(tempConfig.networkId);

		}

		// Type 1 is an open network with key management NONE, type 2 is WEP with a quoted shared
		// key, and type 3 is WPA-PSK with TKIP and CCMP; any other type returns a configuration
		// with only the SSID set.
		if(type == 1) //WIFICIPHER_NOPASS
		{
			configuration.wepKeys[0] = "";
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			configuration.wepTxKeyIndex = 0;
		}
		if(type == 2)
		{
			configuration.hiddenSSID = true;
			configuration.wepKeys[0]= "\""+password+"\"";
			configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			configuration.wepTxKeyIndex = 0;
		}
		if(type == 3)//wpa
		{
			configuration.preSharedKey = "\""+password+"\"";
			configuration.hiddenSSID = true;
			configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			configuration.status = WifiConfiguration.Status.ENABLED;
		}
		return configuration;
	}
	
	private WifiConfiguration IsExsits(String SSID) {

		List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
		for (WifiConfiguration existingConfig : existingConfigs) {
			// The match is exact and case-sensitive against the quoted name, and the first match
			// wins.
			if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
				return existingConfig;
			}
		}
		return null;
	}

	/**
	 * 获取上网类型（wifi或者几g）
	 * @return
	 */
	public static String getAPNType() {
		// A missing active network returns "NONE", and any active type that is neither Wi-Fi nor
		// mobile also keeps "NONE".
		String ispName = "NONE";
		ConnectivityManager connectivity = (ConnectivityManager) HSApplication.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null) {
			return ispName;
		}
		// 判断WIFI
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// 判断3G | 4G
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = info.getSubtype();
			TelephonyManager telephonyManager = (TelephonyManager) HSApplication.mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Roaming only changes the outcome for LTE, EVDO_0 and CDMA; for example, roaming LTE
			// fails the 4G, 3G and 2G tests and gets the final fallback label.
			if (subType == TelephonyManager.NETWORK_TYPE_LTE
					&& !telephonyManager.isNetworkRoaming()) {
				// LTD_FDD 或 LTE_TDD 且不在漫游状态
				ispName = "4G";
			} else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
					|| subType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| (subType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager
							.isNetworkRoaming())) {
				// UMTS 3G WCDMA 或 联通3G WCDMA 或 电信 EVDO 且不在漫游状态
				ispName = "3G";
			} else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
					|| subType == TelephonyManager.NETWORK_TYPE_EDGE
					|| (subType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager
							.isNetworkRoaming())) {
				// GPRS 2G 或 EDGE 2G 或 电信 CDMA 且不在漫游状态
				ispName = "2G";
			} else {
				// 其他网络类型
				ispName = "普通网络";
			}
		}
		return ispName;
	}
}
