/*
 * Reads and edits two offline download settings on the gateway: the number of concurrent tasks and
 * the overall download speed limit. onCreate builds one config URL from the saved gateway address
 * and access token. askSetting posts a read request to that URL; a reply with "result" stores the
 * values both as server values (maxTaskNum, maxSpeed) and as pending edits (taskNum, speed), and
 * configSetting then sets the controls. The task-count popup, the radio buttons and the seek bar
 * change only the pending fields, and each calls checkSaveState, which enables save only while
 * pending and server values differ. Saving posts the pending pair to the same URL and adopts it as
 * the server values when the reply holds "result".
 */
package com.jalvora.histor.ui.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bt.BTChangeSpeedAndTasksBean;
import com.jalvora.histor.bt.BTGetSettingInfoBean;
import com.jalvora.histor.bt.BTSettingInfoBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 设置最大任务数量和速率
 */
public class HSOfflineDownloadSettingActivity extends BaseActivity {
    private static final String TAG = "HSOfflineDownloadSetting";

    /**
     * Read once in onCreate and embedded in every request URL built here.
     */
    private String h100AccessToken;
    /**
     * Config endpoint shared by the read request and the save request; only the JSON body tells
     * them apart.
     */
    private String url;

    @BindView(R.dimen.mtrl_textinput_box_stroke_width_focused)
    FrameLayout mContent;
    @BindView(com.weldevel.yijiada.R.dimen.cp_overlay_width)
    LinearLayout mRightBtn;
    @BindView(R.dimen.design_appbar_elevation)
    TextView mBaseActRightTxt;

    @BindView(2131493842)
    RelativeLayout mLoadDataTipsLayout;
    @BindView(2131493926)
    LinearLayout mOfflineDownloadSetting;
    @BindView(2131493845)
    RelativeLayout mLoadLayout;
    @BindView(2131494686)
    TextView mTvReload;
    @BindView(2131493843)
    ImageView mLoadImg;
    @BindView(2131493329)
    FrameLayout mFlSetting;
    @BindView(2131493626)
    ImageView mIvSetting;

    @BindView(2131494283)
    LinearLayout mSpinner;
    @BindView(2131494705)
    TextView mTvSpinner;
    @BindView(2131494053)
    RadioGroup mRgSpeedSetting;
    @BindView(2131494022)
    RadioButton mRbFullSpeed;
    @BindView(2131494021)
    RadioButton mRbCustomSpeed;
    @BindView(2131493753)
    LinearLayout mLlCustomSpeed;
    @BindView(2131494209)
    SeekBar mSbCustomSpeed;
    /**
     * Popup listing the task-count choices. It is recreated on each spinner tap and kept so the
     * row listener and onBackPressed can close it.
     */
    private PopupWindow spinnerWindow;

    //设置分为保存的服务器上的值和本地改动的值之间的对比
    private String maxTaskNum;  //最大任务数
    /**
     * "0" stands for no limit and matches the full-speed radio button; any other value is a byte
     * count written as a decimal string.
     */
    private String maxSpeed;    //最大下载速度或者0
    /**
     * Pending choices made in the UI. checkSaveState compares them with maxTaskNum and maxSpeed,
     * and they are the values sent on save.
     */
    private String taskNum;
    private String speed;
    /**
     * Gateway base address, also reused to build the two plug URLs on save.
     */
    private String saveGateway;

    //数字以B为单位
    private String SPEED_100KB = "102400";
    /**
     * Each seek bar stop (0, 25, 50, 75, 100) maps to one of these, from 100 KB to 10 MB in binary
     * units; for example 1048576 = 1024 × 1024.
     */
    private String SPEED_500KB = "512000";
    private String SPEED_1MB = "1048576";
    private String SPEED_5MB = "5242880";
    private String SPEED_10MB = "10485760";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_download_settting);
        ButterKnife.bind(this);
        h100AccessToken = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // The URL is built only here, so the token and gateway in use are those present when the
        // activity was created.
        url = saveGateway + "/rest/1.1/config?access_token=" + h100AccessToken + "&action=downloadreq";
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        initBaseActivity();
        this.setCenterTitle(R.string.setting);
        // 初始的时候保存按钮不可用
        mRightBtn.setEnabled(false);
        mBaseActRightTxt.setEnabled(false);
        this.askSetting();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.rb_custom_speed) {
                    mLlCustomSpeed.setVisibility(View.VISIBLE);
                    // Choosing custom speed always resets the bar to its middle stop and the
                    // pending speed to 1 MB, discarding any earlier custom choice.
                    mSbCustomSpeed.setProgress(50);
                    speed = SPEED_1MB;
                } else if (id == R.id.rb_full_speed) {
                    mLlCustomSpeed.setVisibility(View.GONE);
                    speed = "0";
                }
                // Runs after either branch so the save button reflects the new pending speed.
                checkSaveState();
            }
        };
        mRbCustomSpeed.setOnClickListener(listener);
        mRbFullSpeed.setOnClickListener(listener);
        mSbCustomSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Snaps the released thumb to the nearest of five stops spaced 25 apart. For
                // example, a release at 40 falls in 38..62, so the bar jumps to 50 and speed
                // becomes 1048576. Only the release does this; dragging itself changes no value.
                if (progress < 13) {
                    seekBar.setProgress(0);
                    speed = SPEED_100KB;
                } else if (progress >= 13 && progress < 38) {
                    seekBar.setProgress(25);
                    speed = SPEED_500KB;
                } else if (progress >= 38 && progress < 63) {
                    seekBar.setProgress(50);
                    speed = SPEED_1MB;
                } else if (progress >= 63 && progress < 88) {
                    seekBar.setProgress(75);
                    speed = SPEED_5MB;
                } else if (progress >= 88) {
                    seekBar.setProgress(100);
                    speed = SPEED_10MB;
                }
                checkSaveState();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        mSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = LayoutInflater.from(HSOfflineDownloadSettingActivity.this);
                // The two rows show the current count and 8 minus it. With taskNum "3" they read 3
                // and 5, and with "5" they read 5 and 3, so the current value is always listed
                // first. taskNum must hold a number before this runs.
                View view = layoutInflater.inflate(R.layout.spinner_task_num, null);
                ((TextView) view.findViewById(R.id.tv_item1)).setText(taskNum);
                ((TextView) view.findViewById(R.id.tv_item2)).setText(""+ (8-Integer.parseInt(taskNum)));
                spinnerWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                int[] pos = new int[2];
                // Screen coordinates of the spinner text, so the popup opens with its top-left
                // corner at that same point.
                mTvSpinner.getLocationOnScreen(pos);
                spinnerWindow.setTouchable(true);
                spinnerWindow.setOutsideTouchable(true);
                // A popup without focus leaves key events to the activity, which is why
                // onBackPressed has to dismiss it itself.
                spinnerWindow.setFocusable(false);
                // An empty background drawable together with outside-touchable lets a tap outside
                // the popup close it.
                spinnerWindow.setBackgroundDrawable(new ColorDrawable());
                spinnerWindow.showAtLocation(mTvSpinner, Gravity.NO_GRAVITY,pos[0],pos[1]);
                LinearLayout item1Layout = (LinearLayout) view.findViewById(R.id.ll_item1);
                LinearLayout item2Layout = (LinearLayout) view.findViewById(R.id.ll_item2);
                item1Layout.setOnClickListener(clickListener);
                item2Layout.setOnClickListener(clickListener);
            }
        });
    }

    /**
     * Shared by both popup rows. The row's first child is its TextView, and that text becomes the
     * pending task count and the spinner label.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewGroup viewGroup = (ViewGroup) v;
            TextView tv = (TextView) viewGroup.getChildAt(0);
            taskNum = (String) tv.getText();
            mTvSpinner.setText(taskNum);
            if (spinnerWindow!=null && spinnerWindow.isShowing()) {
                spinnerWindow.dismiss();
            }
            checkSaveState();
        }
    };

    /**
     * maxTaskNum and maxSpeed are set only by a successful read or save, so this relies on
     * askSetting having succeeded before any control is used.
     */
    private void checkSaveState() {
        //判断当前设置和本地值是否相同，如果相同则置右上角保存不可用，不同则可用
        if ((maxTaskNum.equals(taskNum)) && (maxSpeed.equals(speed))) {
            mRightBtn.setEnabled(false);
            mBaseActRightTxt.setEnabled(false);
        } else {
            mRightBtn.setEnabled(true);
            mBaseActRightTxt.setEnabled(true);
        }
    }

    private void askSetting() {
        // Hides the settings and the error view and shows the animated loading image while the
        // read is outstanding; loadSuc or loadFail switches the views back.
        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(
                DiskCacheStrategy.SOURCE).into(mLoadImg);
        BTGetSettingInfoBean getSettingInfoBean = BTGetSettingInfoBean.newBean();
        Type type = new TypeToken<BTGetSettingInfoBean>() {
        }.getType();
        Gson gson = new Gson();
        // Serialised read-request body. The reply's result object carries the maximum concurrent
        // downloads and the overall download limit.
        String json = gson.toJson(getSettingInfoBean, type);
        HSH100OKHttp.getInstance().post(this, url, null, json, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e(TAG, response.toString());
                // A reply without "result" is handled exactly like a transport error.
                if (response.has("result")) {
                    Gson gson = new Gson();
                    BTSettingInfoBean btLoadInfoBean = gson.fromJson(response.toString(), BTSettingInfoBean.class);
                    maxTaskNum = btLoadInfoBean.getResult().getMaxconcurrentdownloads();
                    taskNum = maxTaskNum;
                    maxSpeed = btLoadInfoBean.getResult().getMaxoveralldownloadlimit();
                    speed = maxSpeed;
                    loadSuc();
                    configSetting(maxTaskNum, maxSpeed);
                } else {
                    loadFail();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                KLog.e(TAG, errorResponse);
                loadFail();
            }
        });
    }

    private void loadFail() {

        mContent.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.VISIBLE);
        // A reload tap repeats the whole read, and the listener is set again on every failure.
        mTvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askSetting();
            }
        });
        // Clearing the image removes the loading GIF from the hidden loading view.
        mLoadImg.setImageResource(0);
        setRightBtn(0, 0);

    }

    private void loadSuc() {
        mOfflineDownloadSetting.setBackgroundColor(getResources().getColor(R.color.C_f3f7ff));
        mContent.setVisibility(View.VISIBLE);
        mLoadLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mLoadImg.setImageResource(0);
        setRightBtn(0, R.string.save);
    }

    /**
     * Copies the server values into the controls. A task count other than "3" or "5" leaves the
     * spinner label and taskNum unchanged. A non-zero speed is snapped to a bar stop, and maxSpeed
     * is replaced with that stop's value. For example, 300000 falls in 256000..767999, so the bar
     * moves to 25 and maxSpeed becomes "512000".
     */
    private void configSetting(String maxTaskNum, String maxSpeed) {

        //配置maxTaskNum
        if(maxTaskNum.equals("3")) {
            mTvSpinner.setText("3");
            taskNum = "3";
        } else if (maxTaskNum.equals("5")){
            mTvSpinner.setText("5");
            taskNum = "5";
        }

        if(maxSpeed.equals("0")) {
            mRgSpeedSetting.check(R.id.rb_full_speed);
            mLlCustomSpeed.setVisibility(View.GONE);
        } else {
            mRgSpeedSetting.check(R.id.rb_custom_speed);
            mLlCustomSpeed.setVisibility(View.VISIBLE);
            // This local int shadows the speed field, so the pending speed keeps the raw server
            // value while maxSpeed gets the snapped one.
            int speed = Integer.parseInt(maxSpeed);
            if (0 < speed && speed < 256000 ) {
                mSbCustomSpeed.setProgress(0);
                this.maxSpeed = SPEED_100KB;
            } else if (256000 <= speed && speed < 768000) {
                mSbCustomSpeed.setProgress(25);
                this.maxSpeed = SPEED_500KB;
            } else if (768000 <= speed && speed < 2621440){
                mSbCustomSpeed.setProgress(50);
                this.maxSpeed = SPEED_1MB;
            } else if ( 2621440 <= speed && speed < 7864320){
                mSbCustomSpeed.setProgress(75);
                this.maxSpeed = SPEED_5MB;
            } else {
                mSbCustomSpeed.setProgress(100);
                this.maxSpeed = SPEED_10MB;
            }
        }
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {
        // Disables save and every input and shows a busy overlay, so values cannot change while
        // the request is in flight.
        mRightBtn.setEnabled(false);
        mBaseActRightTxt.setEnabled(false);
        disableAll();
        mFlSetting.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(
                DiskCacheStrategy.SOURCE).into(mIvSetting);
        // The pending values, not the last server values, are what get sent.
        BTChangeSpeedAndTasksBean changeBean = BTChangeSpeedAndTasksBean.newBean(speed, taskNum);
        Type type = new TypeToken<BTChangeSpeedAndTasksBean>() {
        }.getType();
        Gson gson = new Gson();
        String body = gson.toJson(changeBean, type);
        //请求服务器设置
        HSH100OKHttp.getInstance().post(this, url, null, body, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e(TAG, response.toString());
                enableAll();
                mFlSetting.setVisibility(View.GONE);
                mIvSetting.setImageResource(0);
                // Only a "result" reply makes the pending pair the new server values;
                // checkSaveState then disables save because both sides now match.
                if (response.has("result")) {
                    ToastUtil.showShortToast(R.string.bt_setting_suc);
                    HSOfflineDownloadSettingActivity.this.maxTaskNum = taskNum;
                    HSOfflineDownloadSettingActivity.this.maxSpeed = speed;
                    checkSaveState();
                } else {
                    ToastUtil.showShortToast(R.string.bt_setting_fail);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                ToastUtil.showShortToast(R.string.bt_setting_fail);
                // After a transport failure the save button is re-enabled so the same pending
                // values can be sent again.
                mRightBtn.setEnabled(true);
                mBaseActRightTxt.setEnabled(true);
                enableAll();
                mFlSetting.setVisibility(View.GONE);
                mIvSetting.setImageResource(0);
                KLog.e(TAG, errorResponse + "  " + ":更改失败");
            }
        });

        //H100设置速率
        String speedUrl = saveGateway + "/rest/1.1/plug?access_token=" + h100AccessToken + "&action=" +
                "set_bt_downspeed&bt_downspeed=" + speed;

        // Besides the config post, the speed and task count also go as query parameters to the
        // plug endpoint in two GET requests. Those calls only log their outcome and change neither
        // the UI nor the stored values.
        HSH100OKHttp.getInstance().get(this, speedUrl, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e(TAG, response.toString());
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                KLog.e(TAG, errorResponse);
            }
        });
        //H100设置最大任务数
        String maxLoadUrl = saveGateway + "/rest/1.1/plug?access_token=" + h100AccessToken + "&action=" +
                "set_bt_maxload&bt_maxload=" + taskNum;


        HSH100OKHttp.getInstance().get(this, maxLoadUrl, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e(TAG, response.toString());

            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                KLog.e(TAG, errorResponse);

            }
        });
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    private void enableAll() {
        mSpinner.setEnabled(true);
        mRbFullSpeed.setEnabled(true);
        mRbCustomSpeed.setEnabled(true);
        mSbCustomSpeed.setEnabled(true);
    }

    private void disableAll() {
        mSpinner.setEnabled(false);
        mRbFullSpeed.setEnabled(false);
        mRbCustomSpeed.setEnabled(false);
        mSbCustomSpeed.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open task-count popup; only a second back leaves the activity.
        if (spinnerWindow!=null && spinnerWindow.isShowing()) {
            spinnerWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
