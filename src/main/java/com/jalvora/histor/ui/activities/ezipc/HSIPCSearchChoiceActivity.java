/*
 * Lets the user pick which discovered IP cameras to bind, then sends the bind requests. onCreate
 * runs initData, which takes the device list and remaining slot count from the Intent, and then
 * initView, which builds one pager page per device, the indicator dots and the check mark. Taps on
 * a page or on the check mark toggle that device in a shared selection list, and Next is enabled
 * only while that list is non-empty. Next either sends one relateIPC per device or runs the
 * default-password check before a batch bind. Every reply comes back through the handler, which
 * counts results, updates the overlay and leaves for the device list.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.adapters.HSFragmentAdapter;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSIPCSearchChoiceActivity extends HSHDeviceGuideBaseActivity {

    private ViewPager mViewPager;
    private HSFragmentAdapter mFragmentAdapter;//viewPager的适配器
    private TextView ipc_num;//当前num
    private TextView tv_num;//当前位置/设备总数
    private TextView tvModel;
    private TextView tvSerial;
    private TextView tvIp;
    private TextView tvStatus;
    private TextView tv_protocol;
    private LinearLayout llParent;
    private TextView tvChe;
    private ImageView ivChe;
    private Button btnNext;
    private TextView tvBindTip;//剩余绑定个数tip
    private ViewGroup group;//放置指示点的容器
    private ImageView[] tips;//指示点

    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Static, so both lists outlive this activity; InfoList is replaced only when the Intent
     * carries both extras, while SelectinfoList is emptied on every initData.
     */
    private static List<IPCInfoListBean.IPCListBean> InfoList = new ArrayList<>();//ipc设备列表数据
    private static List<IPCInfoListBean.IPCListBean> SelectinfoList = new ArrayList<>();//选中的ipc设备列表数据
    private int currentPosition; // 当前选中位置
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    private TextView mLoadText;
    /**
     * countSuc counts successful single-bind replies and countOperate counts all of them; both are
     * reset before each round of requests.
     */
    private int countSuc = 0;
    private int countOperate = 0;
    /**
     * How many more devices may be bound; Next rejects any selection larger than this.
     */
    private int countBind = 0;
    /**
     * Bind flag passed unchanged to both relateIPC and batchRelateIPC.
     */
    private String BIND = "0";

    /**
     * Set by loadStart and cleared by loadFinish while the loading overlay is shown.
     */
    private Boolean load = false;
    private boolean h100NewVersion = false;//是否是指定版本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_search_choice);
        setCenterTitle(getString(R.string.bind_ipc));
        initData();
        initView();
    }

    private void initData() {
        // Decides both the slot formula below and whether Next does a default-password check plus
        // batch bind or one single bind per device.
        h100NewVersion = HSH100Util.isH100NewVersion(this, FileConstants.VERSION_H100_Second_IPC);
        Intent intent = getIntent();
        // Both extras must be present, or the list and countBind keep their earlier values
        // (countBind stays 0 on a fresh instance).
        if (intent != null && intent.getSerializableExtra("device_data") != null && intent.getSerializableExtra("count_bound") != null) {
            InfoList = (List<IPCInfoListBean.IPCListBean>) intent.getSerializableExtra("device_data");
            if (h100NewVersion) {
                // Example: a stored ipc_cap of 8 with count_bound 3 gives countBind 5; older
                // firmware always uses a cap of 4, so count_bound 1 gives 3.
                int ipcCap = (int) SharedPreferencesUtil.getH100Param(this, "ipc_cap", 4);
                countBind = ipcCap - intent.getIntExtra("count_bound", 0);
                KLog.e("ipcCap:" + ipcCap + " 可绑定个数：" + countBind);
            } else {
                countBind = 4 - intent.getIntExtra("count_bound", 0);
            }
        }

        // The selection is static, so it must be emptied here or picks from an earlier visit would
        // carry over.
        SelectinfoList.clear();
    }

    /**
     * Shows whether the device at currentPosition is picked and, if so, its 1-based place in pick
     * order. The place comes from the first entry with the same serial; for example, with
     * selection [B, A] and A shown, the badge reads "2".
     */
    private void setCheckBackground(int currentPosition) {
        if (SelectinfoList.contains(InfoList.get(currentPosition))) {
            ivChe.setImageResource(R.mipmap.popup_sel_check);
            for (int j = 0; j < SelectinfoList.size(); j++) {
                if (SelectinfoList.get(j).getSn().equals(InfoList.get(currentPosition).getSn())) {
                    tvChe.setText((j + 1) + "");
                    tvChe.setBackgroundResource(R.mipmap.tick_check);
                    return;
                }
            }
        } else {
            ivChe.setImageResource(R.mipmap.popup_sel_def);
            tvChe.setText("");
            tvChe.setBackgroundResource(R.mipmap.tick_uncheck);
        }
    }

    /**
     * Turns the dot at selectItems blue and every other dot grey; it expects tips to be built by
     * initDot already.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setImageResource(R.drawable.bg_circle_blue);
            } else {
                tips[i].setImageResource(R.drawable.bg_circle_grey);
            }
        }
    }

    /**
     * Rebuilds the dots from scratch, one per fragment, so it must run after mFragmentList is
     * filled. Each dot is 14x14 px with 16 px margins on both sides, centred in the row.
     */
    private void initDot(int selectItems) {
        if (group != null) {
            group.removeAllViews();
        }
        //初始化点
        tips = new ImageView[mFragmentList.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(14, 14));
            tips[i] = imageView;
            if (i == selectItems) {
                tips[i].setImageResource(R.drawable.bg_circle_blue);
            } else {
                tips[i].setImageResource(R.drawable.bg_circle_grey);
            }

            // These LinearLayout params are what addView applies, replacing the 14x14 params set
            // above.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 16;
            layoutParams.rightMargin = 16;
            layoutParams.gravity = Gravity.CENTER;
            group.addView(imageView, layoutParams);
        }
    }

    /**
     * Order matters here: the fragments are built before initViewPager so the adapter gets the
     * full list, and dots are built after that so their count matches. InfoList must hold at least
     * one device, because InfoList.get(currentPosition) is called with no size check.
     */
    private void initView() {
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mLoadText = (TextView) findViewById(R.id.load_tv);
        tvBindTip = (TextView) findViewById(R.id.tv_bind_ipc_tip);
        tvBindTip.setText(getString(R.string.bind_ipc_tip, countBind));

        mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
        group = (ViewGroup) findViewById(R.id.viewGroup);
        tvModel = (TextView) findViewById(R.id.tv_model);
        tvSerial = (TextView) findViewById(R.id.tv_serial);
        tvIp = (TextView) findViewById(R.id.tv_ip);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        ipc_num = (TextView) findViewById(R.id.ipc_num);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);

        llParent = (LinearLayout) findViewById(R.id.parent);

        ivChe = (ImageView) findViewById(R.id.iv_che);
        ivChe.setImageResource(R.mipmap.popup_sel_def);
        ivChe.setOnClickListener(clickListener);
        tvChe = (TextView) findViewById(R.id.tv_che);
        tvChe.setBackgroundResource(R.mipmap.tick_uncheck);
        tvChe.setOnClickListener(clickListener);

        // Each page gets its own device bean through the "bean" argument.
        for (int i = 0; i < InfoList.size(); i++) {
            HSIPCSadpInfoFragment fragment = new HSIPCSadpInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", InfoList.get(i));
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }

        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(clickListener);

        initViewPager();
        initDot(0);
        IPCInfoListBean.IPCListBean bean = InfoList.get(currentPosition);
        bindDeviceInfo(currentPosition, bean);
        //只有一个设备的时候 没有序号
        if (InfoList.size() == 1) {
            ipc_num.setText(R.string.ipc);
            tv_num.setVisibility(View.GONE);
            tvBindTip.setVisibility(View.GONE);
            SelectinfoList.add(InfoList.get(0));
            setCheckBackground(currentPosition);
            btnNext.setEnabled(true);
        } else {
            ipc_num.setText(String.format(getString(R.string.ipc_num_format), "1"));
        }

        // Sends touches on the parent layout to the pager, so a swipe outside the pager's own area
        // still turns pages.
        llParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.onTouchEvent(event);
            }
        });

        btnNext.setVisibility(View.VISIBLE);
        tv_num.setText((currentPosition + 1) + " / " + InfoList.size());
        // Newer firmware reports the remaining slots itself. The overlay keeps Next disabled until
        // reply GETIPCCAP arrives.
        if (HSH100Util.isH100NewVersion(this, "V1.7.5_Build_180807")) {
            loadStart("");
            HSIPCUtil.getIPCCap(this, handler);
        }
    }

    private void initViewPager() {
        mFragmentAdapter = new HSFragmentAdapter(getFragmentManager(), mFragmentList, null);
        mViewPager.setAdapter(mFragmentAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // The modulo maps the page position into the list range; with 3 devices, position
                // 2 stays 2 and position 4 would become 1.
                int selectI = position % (InfoList.size());
                currentPosition = selectI;
                setImageBackground(selectI);
                setCheckBackground(selectI);
                IPCInfoListBean.IPCListBean bean = InfoList.get(selectI);
                bindDeviceInfo(selectI, bean);
                tv_num.setText((currentPosition + 1) + " / " + InfoList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Keeps two pages on each side of the current page alive, so their fragments are not torn
        // down during swipes.
        mViewPager.setOffscreenPageLimit(2);
        // Tells a tap on a page apart from a swipe: ACTION_DOWN records the start point,
        // ACTION_MOVE marks a drag, and ACTION_UP toggles the selection only when no drag was
        // marked. It always returns false, so the pager still gets every event and can scroll.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            int touchFlag = 0;
            float x = 0;
            float y = 0;

            ViewConfiguration configuration = ViewConfiguration.get(HSIPCSearchChoiceActivity.this);
            // Uses the paging touch slop, the distance the pager itself needs before it treats
            // movement as a drag.
            int mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchFlag = 0;
                        x = ev.getX();
                        y = ev.getY();
                        break;

                    // A tap here acts like tapping the check mark: it toggles the device on the
                    // shown page, refreshes the badge and enables Next only while something is
                    // selected.
                    case MotionEvent.ACTION_UP:
                        if (touchFlag == 0) {
                            currentPosition = mViewPager.getCurrentItem();
                            if (SelectinfoList.contains(InfoList.get(currentPosition))) {
                                SelectinfoList.remove(InfoList.get(currentPosition));
                            } else {
                                SelectinfoList.add(InfoList.get(currentPosition));
                            }
                            setCheckBackground(currentPosition);
                            if (SelectinfoList.size() > 0) {
                                btnNext.setEnabled(true);
                            } else {
                                btnNext.setEnabled(false);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float targerX = Math.abs(ev.getX() - x);
                        float targtY = Math.abs(ev.getY() - y);

                        // A move counts as a drag when it goes at least the slop sideways, or
                        // further vertically than sideways. For example, dx 3 and dy 5 is a drag
                        // even below the slop. Moving back inside these limits resets the flag to
                        // 0.
                        if (targerX >= mTouchSlop || targerX < targtY) {
                            touchFlag = -1;
                        } else {
                            touchFlag = 0;
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Serialises the selection, in pick order, into the bind_list payload used both for the batch
     * bind and for the set-default-password screen.
     */
    private String getIPCBindList() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < SelectinfoList.size(); i++) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("ip", SelectinfoList.get(i).getIp());
                jsonObject.put("mac", SelectinfoList.get(i).getMac());
                jsonObject.put("serial_number", SelectinfoList.get(i).getSn());
                jsonObject.put("desc", SelectinfoList.get(i).getDev_desc());
                jsonObject.put("actived", SelectinfoList.get(i).getActived());
                // The code sends an empty verification code; dev_type comes from the "device"
                // extra, or HSIPCAddActivity.IPC when that extra is missing.
                jsonObject.put("verification_code", "");
                jsonObject.put("dev_type", getIntent().getIntExtra("device",HSIPCAddActivity.IPC));
                jsonObject.put("onvif_uuid", SelectinfoList.get(i).getOnvif_uuid());
                jsonObject.put("onvif_addr", SelectinfoList.get(i).getOnvif_addr());
                jsonObject.put("protocol", SelectinfoList.get(i).getProtocol());
                jsonObject.put("dev_channel", SelectinfoList.get(i).getDev_channel());
                // Added only after all puts succeed, so a device whose fields throw JSONException
                // is left out of the array.
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("bind_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // bind_list is put in as a raw array, so field values keep their escapes:
        // {"bind_list":[{"ip":..}]}.
        return jsonObject.toString();
    }

    /**
     * Fills the detail panel for one device; missing model or serial show as unknown.
     */
    private void bindDeviceInfo(int selectItem, IPCInfoListBean.IPCListBean bean) {
        ipc_num.setText(String.format(getString(R.string.ipc_num_format), (selectItem + 1) + ""));
        tvModel.setText(!TextUtils.isEmpty(bean.getDev_desc()) ? bean.getDev_desc() : getString(R.string.unkonwn));
        tvSerial.setText(!TextUtils.isEmpty(bean.getSn()) ? bean.getSn() : getString(R.string.unkonwn));
        tvIp.setText(bean.getIp());
        switch (bean.getActived()) {
            case HSIPCUtil.UNACTIVATED:
                tvStatus.setText(getString(R.string.un_activated));
                tvStatus.setTextColor(getResources().getColor(R.color.Cffa20f));
                break;
            case HSIPCUtil.ACTIVATED:
                tvStatus.setText(getString(R.string.activated));
                tvStatus.setTextColor(getResources().getColor(R.color.bule_51a3ff));
                break;
            default:
                tvStatus.setText(getString(R.string.unkonwn));
                tvStatus.setTextColor(getResources().getColor(R.color.C444444));
                break;
        }

        // This switch runs after the activation switch, so for ONVIF devices it overwrites the
        // activation status with unknown in grey.
        switch (bean.getProtocol()) {
            case HSIPCUtil.HIK:
                tv_protocol.setVisibility(View.VISIBLE);
                tv_protocol.setText(R.string.hik_protocol);
                break;
            case HSIPCUtil.ONVIF:
                tv_protocol.setVisibility(View.VISIBLE);
                tv_protocol.setText(R.string.onvif_protocol);
                tvStatus.setText(getString(R.string.unkonwn));
                tvStatus.setTextColor(getResources().getColor(R.color.C444444));
                break;
            default:
                tv_protocol.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Shows the overlay, disables Next and plays the loading GIF; the tip argument is not used.
     */
    private void loadStart(String tip) {
        load = true;
        mLoadLayout.setVisibility(View.VISIBLE);
        btnNext.setEnabled(false);
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    /**
     * Hides the overlay but enables Next again only when the selection is non-empty.
     */
    private void loadFinish() {
        load = false;
        mLoadLayout.setVisibility(View.GONE);
        if (SelectinfoList.size() > 0) {
            btnNext.setEnabled(true);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_next:
                    // Example: countBind 2 with 3 devices picked shows the count error and sends
                    // nothing.
                    if (SelectinfoList.size() > countBind) {
                        ToastUtil.showShortToast(getString(R.string.bind_ipc_count_error, countBind));
                        return;
                    }
                    //新版本先检查ipc默认密码，再批量绑定
                    if (h100NewVersion) {
                        HSIPCUtil.hadIPCDefPwd(HSIPCSearchChoiceActivity.this, handler);
                    } else {
                        // Older firmware gets one relateIPC call per selected device, and each
                        // answers with its own RELATEIPC reply.
                        countSuc = 0;
                        countOperate = 0;
                        // All requests go out at once; the handler matches replies only by
                        // counting them against the selection size.
                        for (int i = 0; i < SelectinfoList.size(); i++) {
                            loadStart("");
                            HSIPCUtil.relateIPC(HSIPCSearchChoiceActivity.this, SelectinfoList.get(i).getIp(), SelectinfoList.get(i).getSn(),
                                    SelectinfoList.get(i).getDev_desc(), BIND, handler);
                        }
                    }
                    break;
                case R.id.iv_che:
                case R.id.tv_che:
                    // The check mark and its badge share this toggle with the page tap in the
                    // pager's touch listener.
                    if (SelectinfoList.contains(InfoList.get(currentPosition))) {
                        SelectinfoList.remove(InfoList.get(currentPosition));
                    } else {
                        SelectinfoList.add(InfoList.get(currentPosition));
                    }
                    setCheckBackground(currentPosition);
                    KLog.e("=============", "onClick: " + view.isEnabled());
                    if (SelectinfoList.size() > 0) {
                        btnNext.setEnabled(true);
                    } else {
                        btnNext.setEnabled(false);
                    }
                    break;
            }
        }
    };

    @Override
    public void onTopBarClickCenter() {
    }

    @Override
    public void onTopBarClickRight() {
        // Leaves for the device list without binding anything.
        HSIPCUtil.goToDeviceListManageActivity(this);
        finish();
    }

    @Override
    public void onTopBarClickRightSecond() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Resets the guide's bottom progress to 0 each time the screen is shown.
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
        // Drops any reply still queued, so bind or capacity results that arrive after the screen
        // is stopped are never handled.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reply codes: RELATEIPC is a single bind, HADIPCDEFPWD the default-password check, BATCHRELATEIPC a batch bind and GETIPCCAP
     * the remaining-slot count.
     */
    private Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies can come after the user has left, and the UI must not be touched then.
            if(isFinishing() || isDestroyed()){
                return;
            }
            switch (msg.what) {
                case HSIPCUtil.RELATEIPC://单个绑定结果
                    KLog.e("code: " + msg.arg1 + " \nmsg: " + msg.obj.toString());
                    int code = msg.arg1;
                    String error = msg.obj.toString();

                    // Every reply counts toward countOperate, whatever its code.
                    countOperate++;
                    if (code == 0) {
                        countSuc++;
                        // When all replies succeed, the success toast is shown and the screen
                        // closes. The break skips the counting check below.
                        if (countSuc == SelectinfoList.size()) {
                            loadFinish();
                            ToastUtil.showShortToast(getString(R.string.operation_success));
                            HSIPCUtil.goToDeviceListManageActivity(HSIPCSearchChoiceActivity.this);
                            finish();
                            break;
                        }
                    } else if (code == -2402) {//不同版本提示语不一样
                        if (HSH100Util.isH100NewVersion(HSIPCSearchChoiceActivity.this, "V1.7.5_Build_180807")) {
                            ToastUtil.showShortToast(R.string.bind_device_max_error);
                        } else {
                            ToastUtil.showShortToast(R.string.bind_ipc_max_error);
                        }
                    } else {
                        ToastUtil.showShortToast(R.string.operation_fail);
                    }
                    // Once every reply is in, the screen leaves for the device list even if some
                    // failed, and with no success toast. Example: 3 picked, replies 0, -2402, 0
                    // give countSuc 2 and countOperate 3, so the screen exits without one. Until
                    // every reply is in, Next stays disabled.
                    if (countOperate == SelectinfoList.size()) {
                        loadFinish();
                        HSIPCUtil.goToDeviceListManageActivity(HSIPCSearchChoiceActivity.this);
                        finish();
                    } else {
                        btnNext.setEnabled(false);
                    }
                    break;
                case HSIPCUtil.HADIPCDEFPWD://默认密码检查结果
                    // 0 means a default password exists, so the whole selection is sent as one
                    // batch whose result comes back as BATCHRELATEIPC.
                    if (msg.arg1 == 0) {
                        countSuc = 0;
                        countOperate = 0;

                        loadStart("");
                        String bindList = getIPCBindList();
                        KLog.e("IPC 批量绑定列表：" + bindList);
                        HSIPCUtil.batchRelateIPC(HSIPCSearchChoiceActivity.this, bindList, BIND, handler);
                    } else if (msg.arg1 == -2407) {//未设置默认密码，拿着列表 跳到设置默认密码页
                        startActivity(new Intent(HSIPCSearchChoiceActivity.this, HSIPCSetDefPwdActivity.class).putExtra("IPCBindList", getIPCBindList()));
                        finish();
                    } else {
                        ToastUtil.showShortToast(getString(R.string.operation_fail));
                    }
                    break;
                case HSIPCUtil.BATCHRELATEIPC://批量绑定结果
                    // Closes the overlay first, so on failure the user can press Next again while
                    // the selection is still kept.
                    loadFinish();
                    if (msg.arg1 == 0) {
                        ToastUtil.showShortToast(getString(R.string.operation_success));
                        HSIPCUtil.goToDeviceListManageActivity(HSIPCSearchChoiceActivity.this);
                        finish();
                    } else {
                        ToastUtil.showShortToast(R.string.operation_fail);
                    }
                    break;
                case HSIPCUtil.GETIPCCAP://剩余可绑定个数
                    loadFinish();
                    if (msg.arg1 == 0) {
                        // msg.obj is unboxed as an int. Only a positive count replaces countBind,
                        // so a reply of 0 keeps the limit worked out from the Intent.
                        int ipcBoundCount = (int) msg.obj;
                        KLog.e("cym7 IPC 剩余可绑定个数：" + ipcBoundCount);
                        if (ipcBoundCount > 0) {
                            countBind = ipcBoundCount;
                            tvBindTip.setText(getString(R.string.bind_ipc_tip, countBind));
                        }
                    }
                    break;
            }
        }
    };
}
