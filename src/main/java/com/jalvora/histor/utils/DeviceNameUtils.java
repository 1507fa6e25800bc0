/*
 * Validates and formats names for the H100 device, and reads or writes the name through the HTTP
 * login endpoint of the saved gateway. Lengths are counted in units, two for characters in
 * REG_CHINESE and one for the rest, with 24 allowed; checkDeviceName, the input filter and
 * getSpecialStyleString all measure with getCharlength. The three network methods send GET
 * requests and return silently when no gateway is saved. setDeviceName keeps the last name set
 * successfully, and its shortened form, in static fields, while refreshDeviceName writes the
 * fetched name into the current device record and posts it on EventBus.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.interfaces.Callback;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceNameUtils {

	/**
	 * A single-character range from Greek capital letters up to full-width forms, so all
	 * characters in it count as two units.
	 */
	public final static String REG_CHINESE="[\u0391-\uffe5]";
	/**
	 * Whole-string match allowing only CJK ideographs, ASCII letters, digits and underscore; an
	 * empty string does not match because of the +.
	 */
	public final static String REG1 ="^[\\u4E00-\\u9FA5A-Za-z0-9_]+$"; //校验中文、英文、数字、_特殊字符
	/** 设备名最长字符长度*/
	public final static int MAX_CHAR_SZIE = 24;
	/** 设备名超过12个字符时特殊显示 中文两个字符长度 数字，英文字母以及特殊字符一个字符长度*/
	public final static int SPECAIL_COUNT_SIZE = 12;
	/**
	 * Updated only by setDeviceName, after a response with code 0.
	 */
	public static String deviceName = "";
	public static String deviceSpeName = "";

	public enum DEVICE_NAME_TIP {
		NAME_NULL,
		NAME_LARGE,
		NAME_SPECAIL,
		NAME_EXIST,
		NAME_LEGAL
	}

	/**
	 * 对输入的设备名进行校验
	 * @param device_name
	 * @return 校验结果
     */
	public static DEVICE_NAME_TIP checkDeviceName(String device_name) {
		// Callers must pass a non-null string, since length() would throw on null.
		if (device_name.length() == 0) {
			return DEVICE_NAME_TIP.NAME_NULL;
		}
		//设备名有空格校验
		if(device_name.contains(" ")){
			// A name containing a space is reported as NAME_NULL, not as NAME_SPECAIL.
			return DEVICE_NAME_TIP.NAME_NULL;
		}

		// Twelve Chinese characters count 24 and pass, while thirteen count 26 and are rejected.
		if(DeviceNameUtils.getCharlength(device_name) > 24){
			return DEVICE_NAME_TIP.NAME_LARGE;
		}

		Pattern p = Pattern.compile(DeviceNameUtils.REG1);
		Matcher m = p.matcher(device_name);
		if(!m.matches()){
			return DEVICE_NAME_TIP.NAME_SPECAIL;
		}
		// Checked last, so only well-formed names are looked up; any non-null result is treated as
		// a duplicate.
		if (HSDeviceInfo.getDeviceName(device_name) != null) {
			return DEVICE_NAME_TIP.NAME_EXIST;
		}
		return DEVICE_NAME_TIP.NAME_LEGAL;
	}

	/**
	 * 根据不同的提示类型，返回H100对应的提示
	 * @param deviceTip
     */
	public static String getTip(DEVICE_NAME_TIP deviceTip) {
		// NAME_LEGAL has no case and falls through to an empty string.
		switch (deviceTip) {
			case NAME_NULL:
				return HSApplication.mContext.getString(R.string.name_tip_null);
			case NAME_LARGE:
				return HSApplication.mContext.getString(R.string.name_tip_large);
			case NAME_SPECAIL:
				return HSApplication.mContext.getString(R.string.name_tip_speacil);
			case NAME_EXIST:
				return HSApplication.mContext.getString(R.string.name_tip_exist);
		}
		return "";
	}

	/**
	 * 控制设备名输入，当输入的字符数超24个字符时拒绝输入
	 * 设置过滤器，在onTextChanged中设置 setText()无法阻止超过最大长度的输入
	 * @return 设备名输入过滤器
	 */
	public static InputFilter getEditInputFilter() {
		return new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
									   Spanned dest, int dstart, int dend) {
				// Spaces are stripped from each insertion, then the whole insertion is dropped if
				// any remaining character fails REG1.
				CharSequence source1 = source.toString().replace(" ", "");
				Pattern p = Pattern.compile(DeviceNameUtils.REG1);
				Matcher m = p.matcher(source1);
				if(!m.matches()){
					source1 = "";
				}
				// Returning "" rejects the insertion; e.g. existing text of 23 units refuses a
				// Chinese character (2) but accepts a letter (1).
				return DeviceNameUtils.getCharlength(dest.toString()) + DeviceNameUtils.getCharlength(source1.toString())> DeviceNameUtils.MAX_CHAR_SZIE ? "" : source1;
			}
		};
	}


	/**
	 * 取字符串的长度
	 * @param str
	 */
	public static int getCharlength(final String str) {
		int valueLength = 0;
		for (int i=0; i < str.length(); i++) {
			// Each UTF-16 char is tested alone, e.g. "ab中" gives 1 + 1 + 2 = 4.
			final String temp = str.substring(i,i+1);
			if(temp.matches(DeviceNameUtils.REG_CHINESE)){
				// 中文占两个字符
				valueLength += 2;
			} else {
				// 其他字符占一个字符宽度
				valueLength += 1;
			}
		}
		return valueLength;
	}

	/**
	 * H100设置设备名请求接口
	 * @param context
	 */
	public static void setDeviceName(Context context,final String name, final Callback<JSONObject> callback) {
		// With no saved gateway, the method returns before any request, so the callback gets
		// neither onSuccess nor onFail.
		String HSH100_URL = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
		String access_token = ToolUtils.getH100Token();
		if (HSH100_URL == null || HSH100_URL.length() <= 0) {
			return;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("access_token", access_token);
		params.put("action","set_dev_name");
		params.put("name",name);
		HSH100OKHttp.getInstance().get(context, HSH100_URL + "/rest/1.1/login", params, new JsonResponseHandler() {

			@Override
			public void onSuccess(int code, JSONObject response) {
				// The callback sees the raw response first, even when code is nonzero, and
				// deviceName still holds the old value at that point.
				callback.onSuccess(response);
				try {
					int ret = response.getInt("code");
					if (ret == 0) {
						deviceName = name;
						// Kept in step with deviceName so that display code can use the shortened
						// form directly.
						deviceSpeName = getSpecialStyleString(deviceName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				callback.onFail();
			}
		});
	}

	/**
	 * H100获取设备名请求接口
	 * @param context
	 * @param callback
     */
	public static void getDeviceName(Context context, final Callback<JSONObject> callback) {
		String HSH100_URL = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
		// Same silent early return as setDeviceName; this request sends no access token.
		if (HSH100_URL == null || HSH100_URL.length() <= 0) {
			return;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("action","get_dev_name");
		HSH100OKHttp.getInstance().get(context, HSH100_URL + "/rest/1.1/login", params, new JsonResponseHandler() {

			@Override
			public void onSuccess(int code, JSONObject response) {
				// The result code is not checked here; the caller parses the response.
				callback.onSuccess(response);
			}

			@Override
			public void onFailure(int code, String msg) {
				callback.onFail();
			}
		});
	}


	/**
	 * 将设备名转为特殊显示的字符串，显示格式为“头部字符串**尾部字符串”
	 * ，H100支持最大设备名24个字符，中文占2个字符长度，其他占1个字符长度
	 */
	public static String getSpecialStyleString(String deviceName){
		String specialName = "";
		int frontCount = 0;
		int endCount = 0;
		int frontIndex = 0;
		int index = 0;
		// Null or empty input gives "".
		if(TextUtils.isEmpty(deviceName)){
			return specialName;
		}

		// Names of 12 units or fewer are returned unchanged.
		if(getCharlength(deviceName) > SPECAIL_COUNT_SIZE){
			// Stops at the first character that pushes the count above 6, so the head keeps the
			// characters before it, at most 6 units.
			for(frontIndex = 0 ; frontIndex < deviceName.length(); frontIndex++){
				String temp = deviceName.substring(frontIndex, frontIndex + 1);
				if (temp.matches(REG_CHINESE)) {
					frontCount+=2;

				}else{
					frontCount++;
				}
				if(frontCount > SPECAIL_COUNT_SIZE /2){
					break;
				}
			}

			// Mirrors the head scan from the end; index stops at the character that passed 6
			// units, so the tail starts just after it.
			for(index = deviceName.length(); index > 0 ; index--){
				String temp = deviceName.substring(index - 1, index);
				if (temp.matches(REG_CHINESE)) {
					endCount+=2;
				} else {
					endCount++;
				}
				if(endCount >  SPECAIL_COUNT_SIZE / 2){
					break;
				}
			}
			// For "abcdefghijklmn" (14 units), frontIndex is 6 and index is 8, giving
			// "abcdef**ijklmn".
			deviceName = deviceName.substring(0, frontIndex) + "**" + deviceName.substring(index,deviceName.length());
		}
		specialName = deviceName;
		KLog.e("ZM_device_name",specialName );
		return specialName;
	}
	/**
	 * Fetches the name and copies it into the current device record only when the record's name is
	 * unset or different.
	 */
	public static void refreshDeviceName(Context context){
		String HSH100_URL = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
		KLog.e("zhaoming_ip",HSH100_URL);
		if (HSH100_URL == null || HSH100_URL.length() <= 0) {
			return;
		}

		// Captured before the request, so the response updates the device that was current when
		// the request was sent.
		final HSDeviceBean deviceBean = HSDeviceInfo.getCurrentDevice();

		Map<String, Object> params = new HashMap<>();
		params.put("action","get_dev_name");
		HSH100OKHttp.getInstance().get(context, HSH100_URL + "/rest/1.1/login", params, new JsonResponseHandler() {

			@Override
			public void onSuccess(int code, JSONObject response) {
				// Responses without a code field, or with a nonzero code, change nothing.
				if(response.has("code")){
					try {
						int ret = response.getInt("code");
						if (ret == 0) {
							String currentName = response.getString("name");
							if(deviceBean == null){
								return;
							}
							// An unset name and a changed name take the same path: update the
							// bean, save it through HSDeviceInfo and HSDeviceManager, then post it
							// on the default EventBus so subscribers refresh.
							if(deviceBean.getDeviceName() == null){
								deviceBean.setDeviceName(currentName);
								HSDeviceInfo.updateDevice(deviceBean);
								HSDeviceManager.getInstance().updateDeviceName(deviceBean);
								EventBus.getDefault().post(deviceBean);
							} else if(!deviceBean.getDeviceName().equals(currentName)){
								deviceBean.setDeviceName(currentName);
								HSDeviceInfo.updateDevice(deviceBean);
								HSDeviceManager.getInstance().updateDeviceName(deviceBean);
								EventBus.getDefault().post(deviceBean);
							}
							String url = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
							KLog.e("zhaoming_ip_suceess",url +currentName);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				// A failure is only logged, and no state changes.
				KLog.e("zhaoming_ip_fail",HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP)+"");
			}
		});
	}
}
