/*
 * Reads the device's clock, time zone and zone city from the gateway config endpoint, shows them,
 * and lets the user change either the zone or the date and time. getTime fills the shared fields
 * time (milliseconds), timeZone and id_2 and sets the labels. Choosing a city in
 * HSChooseTimeZoneActicity (request code 1) or confirming the date dialog updates those fields and
 * calls setTime. setTime sends them back and, on success, calls getTime again to refresh.
 * showDateDialog splits time into year, month, day, hour and minute in zone id_2, the picker
 * listeners keep those fields current, and the Confirm handler joins them back into time.
 */
package com.jalvora.histor.ui.activities.h100;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.DateUtils;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HSTimeSettingActivity extends BaseActivity {
  private final String TAG = this.getClass().getSimpleName();
  private RelativeLayout rlChooseTimeZone, rlSettingDate, rlSetttingTime;
  private TextView tvTimeZone, tvDate, tvTime, tvCancel, tvConfirm;
  private String timeZone, cityName;
  /**
   * Device clock as epoch milliseconds; it stays 0 until getTime succeeds.
   */
  private long time;
  private String token;
  private String saveGateway;
  //弹窗
  private Dialog dialog;
  private DatePicker datePicker;
  private TimePicker timePicker;
  /**
   * Wall-clock parts in zone id_2, shared by showDateDialog, the picker listeners and Confirm;
   * month is zero-based, as in Calendar and DatePicker.
   */
  private int year, month, day, hour, minute;
  private String id_2;//时间城市id
  private boolean h100IsNewVersion;//h100是否是最新版本
  /**
   * Shared by the three setting rows and by the dialog's Cancel and Confirm buttons, which are
   * attached again each time the dialog is built.
   */
  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.rlChooseTimeZone:
          // Request code 1 is the code onActivityResult checks for a chosen zone.
          startActivityForResult(new Intent(HSTimeSettingActivity.this, HSChooseTimeZoneActicity.class), 1);
          break;
        case R.id.rlSetttingTime:
        case R.id.rlSettingDate:
          showDateDialog();
          break;

        case R.id.tvCancel:
          dialog.dismiss();
          break;
        case R.id.tvConfirm:
          dialog.dismiss();
          // month + 1 turns the zero-based month into the format's MM; for example month 0, day 5,
          // hour 9, minute 7 gives "...:1:5 9:7", which still parses because the colons separate
          // the fields whatever their digit count.
          String date = year + ":" + (month + 1) + ":" + day + " " + hour + ":" + minute;
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm");
          // Parsing in zone id_2 makes the picked wall-clock time mean that time on the device,
          // not on the phone.
          simpleDateFormat.setTimeZone(TimeZone.getTimeZone(id_2));
          try {
            time = simpleDateFormat.parse(date).getTime();
          } catch (ParseException e) {
            e.printStackTrace();
          }
          // If parsing failed, time keeps its earlier value and that value is still sent.
          setTime();
          break;
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_time_setting);
    initBaseActivity();
    setCenterTitle(getString(R.string.time_setting));
    // Gateway and token are read once here and used by getTime, while setTime looks the gateway up
    // again on each call.
    saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
    token = ToolUtils.getH100Token();
    rlChooseTimeZone = (RelativeLayout) findView(R.id.rlChooseTimeZone);
    rlSettingDate = (RelativeLayout) findView(R.id.rlSettingDate);
    rlSetttingTime = (RelativeLayout) findView(R.id.rlSetttingTime);
    tvTimeZone = (TextView) findView(R.id.tvTimeZone);
    tvDate = (TextView) findView(R.id.tvDate);
    tvTime = (TextView) findView(R.id.tvTime);
    rlChooseTimeZone.setOnClickListener(clickListener);
    rlSettingDate.setOnClickListener(clickListener);
    rlSetttingTime.setOnClickListener(clickListener);

    h100IsNewVersion = HSH100Util.isH100NewVersion(this, "V1.1.0_Build_170913");
    getTime();
  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  /**
   * 请求设备的时间
   */
  private void getTime() {
    // Without a saved gateway no request is made and the labels keep their layout defaults.
    if (ToolUtils.isEmpty(saveGateway)) return;
    Map params = new HashMap();
    params.put("access_token", token);
    params.put("action", "get_system_time");
    HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/config", params, new JsonResponseHandler() {
      @Override public void onSuccess(int tag, JSONObject response) {
        try {
          // Code 0 means success; the device time arrives in seconds and is scaled to
          // milliseconds, so 1700 s becomes 1,700,000 ms.
          if (response.getInt("code") == 0) {

            //当前时间
            time = response.getLong("time") * 1000;//秒  --> 毫秒
            KLog.e(TAG + "   getTime : " + time);
            timeZone = response.getString("time_zone");
            id_2 = response.getString("time_city");
            //UTC时区
            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "h100TimeZone", timeZone);
            SharedPreferencesUtil.setH100Param(HSTimeSettingActivity.this, "h100TimeZoneID", id_2);
            TimeZone defaultTimeZone = null;
            // Empty zone values fall back to the phone's default zone, its short display name for
            // timeZone and its ID for id_2, so later TimeZone and formatter calls get a real zone.
            if (ToolUtils.isEmpty(timeZone)) {
              defaultTimeZone = TimeZone.getDefault();
              timeZone = defaultTimeZone.getDisplayName(false, TimeZone.SHORT);
            }
            if (ToolUtils.isEmpty(id_2)) {
              if (null == defaultTimeZone) {
                defaultTimeZone = TimeZone.getDefault();
              }
              id_2 = defaultTimeZone.getID();
            }
            // timeZone is then derived from id_2 whatever the server sent.
            timeZone = DateUtils.getUTCTimeZone(id_2);
            //库里定义的城市名称和timeZone的对应关系
            cityName = getCityName(response.getString("time_city"));
            tvTimeZone.setText(cityName);
            // Both branches format time in zone id_2, so the labels show the device's local date
            // and time rather than the phone's.
            if (h100IsNewVersion) {   //新版本
              Log.e(TAG, "onSuccess: " + ToolUtils.dateToTimeZoneString(time, "yyyy.MM.dd HH:mm", id_2));
              tvDate.setText(ToolUtils.dateToTimeZoneString(time, "yyyy.MM.dd", id_2));
              tvTime.setText(ToolUtils.dateToTimeZoneString(time, "HH:mm", id_2));
            } else {//旧版本
              tvDate.setText(ToolUtils.dateToTimeZoneString(time, "yyyy.MM.dd", id_2));
              tvTime.setText(ToolUtils.dateToTimeZoneString(time, "HH:mm", id_2));
            }
          } else {
            ToastUtil.showShortToast(R.string.fail_to_get);
          }
        } catch (Exception e) {
          // Missing keys or wrong types in the response land here, and fields set before the
          // failing read stay updated.
          e.printStackTrace();
        }
      }

      @Override public void onFailure(int tag, String error_info) {
        HSH100Util.responseFailureProc(HSTimeSettingActivity.this, tag);
      }
    });
  }

  /**
   * 库里定义的城市名称和timeZone的对应关系
   */
  private String getCityName(String timeZone) {
    // Walks the timezones XML resource one event at a time and returns the name attribute of the
    // first timezone element whose id equals the argument; no match gives null, and an element
    // without an id throws inside the try, which also gives null.
    try {
      XmlResourceParser xrp = getResources().getXml(R.xml.timezones);
      while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
        //xml标签
        if (xrp.getEventType() == XmlResourceParser.START_TAG) {
          if (xrp.getName().equals("timezone")) {
            String id = xrp.getAttributeValue(null, "id");
            if (id.equals(timeZone)) {
              return xrp.getAttributeValue(null, "name").toString();
            }
          }
        }
        xrp.next();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 设置时间
   */
  private void setTime() {
    // Reads the gateway again so that any change since onCreate is used; without one nothing is
    // sent.
    String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
    if (ToolUtils.isEmpty(gateway)) return;
    Map map = new HashMap();
    map.put("access_token", token);
    map.put("action", "set_system_time");
    // Milliseconds go back to seconds by integer division, so 1,700,999 ms is sent as 1700.
    map.put("time", time / 1000 + "");
    map.put("time_zone", timeZone);
    map.put("time_city", id_2);
    HSH100OKHttp.getInstance().get(gateway + "/rest/1.0/config", map, new JsonResponseHandler() {
      @Override public void onSuccess(int tag, JSONObject response) {
        KLog.e(TAG, "onSuccess: " + response.toString());
        try {
          // Success calls getTime so the labels show what the device now reports; a response
          // without a code shows no toast at all.
          if (response.has("code")) {
            if (response.getInt("code") == 0) {
              getTime();
              ToastUtil.showShortToast(R.string.create_gesture_confirm_correct);
            } else {
              ToastUtil.showShortToast(R.string.setting_fail);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override public void onFailure(int tag, String error_info) {
        HSH100Util.responseFailureProc(HSTimeSettingActivity.this, tag);
      }
    });
  }

  /**
   * 显示时间和日期弹窗
   */
  private void showDateDialog() {
    // Before getTime has filled id_2 the dialog uses the phone's default zone, and time may still
    // be 0, which shows the epoch in that zone.
    if (ToolUtils.isEmpty(id_2)) {
      TimeZone defaultTimeZone = TimeZone.getDefault();
      timeZone = defaultTimeZone.getDisplayName(false, TimeZone.SHORT);
      id_2 = defaultTimeZone.getID();
    }
    TimeZone userTimeZone = TimeZone.getTimeZone(id_2);
    Date date = new Date(time);
    // Splitting time in the device zone starts the pickers at the device's wall clock.
    Calendar calendar = Calendar.getInstance(userTimeZone);
    calendar.setTime(date);
    year = calendar.get(Calendar.YEAR);
    month = calendar.get(Calendar.MONTH);
    day = calendar.get(Calendar.DAY_OF_MONTH);
    hour = calendar.get(Calendar.HOUR_OF_DAY);
    minute = calendar.get(Calendar.MINUTE);
    KLog.e(TAG, year + "-" + month + "-" + day + "   " + hour + ":" + minute);
    View view = getLayoutInflater().inflate(R.layout.dialog_time, null);
    datePicker = (DatePicker) view.findViewById(R.id.datePicker);
    timePicker = (TimePicker) view.findViewById(R.id.timePicker);
    tvCancel = (TextView) view.findViewById(R.id.tvCancel);
    tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);

    tvCancel.setOnClickListener(clickListener);
    tvConfirm.setOnClickListener(clickListener);

    timePicker.setIs24HourView(true);
    // setHour and setMinute exist only from API 23; older versions use the deprecated setters.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      timePicker.setHour(hour);
      timePicker.setMinute(minute);
    } else {
      timePicker.setCurrentHour(hour);
      timePicker.setCurrentMinute(minute);
    }
    // The listeners only copy picker changes into the fields; nothing is sent until Confirm.
    datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
      @Override public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        HSTimeSettingActivity.this.year = year;
        HSTimeSettingActivity.this.month = monthOfYear;
        HSTimeSettingActivity.this.day = dayOfMonth;
      }
    });

    timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
      @Override public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        HSTimeSettingActivity.this.hour = hourOfDay;
        HSTimeSettingActivity.this.minute = minute;
      }
    });

    // The dialog fills the width, wraps its height and is offset on y by the display height;
    // outside taps don't close it, so it ends through Cancel, Confirm or Back.
    dialog = new Dialog(HSTimeSettingActivity.this, R.style.dialog_time_style);
    dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    Window window = dialog.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.x = 0;
    lp.y = getWindowManager().getDefaultDisplay().getHeight();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialog.onWindowAttributesChanged(lp);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Top bar left is the back action; the other top bar callbacks do nothing here.
   */
  @Override public void onTopBarClickLeft() {
    finish();
  }

  @Override public void onTopBarClickCenter() {

  }

  @Override public void onTopBarClickRight() {

  }

  @Override public void onTopBarClickRightSecond() {

  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The zone chooser returns id, cityName and utcTimeZone extras, which replace the zone fields
    // and are sent at once with the unchanged time value, so the same instant is kept while the
    // device's zone changes.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      id_2 = data.getExtras().get("id").toString();
      cityName = data.getExtras().get("cityName").toString();
      timeZone = data.getExtras().get("utcTimeZone").toString();
      tvTimeZone.setText(cityName);
      setTime();
    }
  }
}
