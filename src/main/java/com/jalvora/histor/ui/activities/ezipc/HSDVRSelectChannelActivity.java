/*
 * Shows the unbound channels of one DVR in a two-column grid and sends a batch bind request for
 * the ones the user picks. The DVR reply and the chosen device arrive as intent extras. How many
 * picks are allowed comes from the DVR's total size minus the channels already bound. Selections
 * change a remaining count, and that count drives the tip text and the enabled state of the bind
 * button. The request goes out as one JSON string. Its result comes back through the handler:
 * success opens device management, failure shows a toast.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.DVRInfoListBean;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.adapters.ezipc.SelectChannelAdapter;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSDVRSelectChannelActivity extends HSHDeviceGuideBaseActivity {


    private TextView tvBindTag; //绑定提示
    private Button btn; // 绑定按钮
    private RecyclerView rv;
    private RelativeLayout rlLoad;
    private ImageView ivLoad;
    private AnimationDrawable animation;

    private DVRInfoListBean listBean; //总数据
    /**
     * Only the unbound channels from the reply, in reply order; the grid adapter shows this same
     * list.
     */
    private List<DVRInfoListBean.DvrChannelBean> channelList = new ArrayList<>(); //未绑定数量List
    private IPCInfoListBean.IPCListBean target; //所需数据
    private SelectChannelAdapter adapter;
    /**
     * Picks still allowed. It goes down on each selection and up on each deselection, between 0
     * and total.
     */
    private int lift; //剩余可绑定
    /**
     * Fixed capacity set once in onCreate; the button compares lift against it to tell whether
     * anything is selected.
     */
    private int total; //总共可绑定

    @Override
    public void onTopBarClickRight() {
        // With CLEAR_TOP, a management screen already in the task is brought forward and the
        // screens above it are closed. This screen is not finished here.
        Intent intent = new Intent(this, IPCDVRManagementActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvr_select_channel);

        setCenterTitle(getString(R.string.select_channel));


        target = (IPCInfoListBean.IPCListBean) getIntent().getSerializableExtra("device_data");

        listBean = (DVRInfoListBean) getIntent().getSerializableExtra("list_bean");

        // The channel list must be non-null. The search screen only opens this one when the list
        // exists and holds an unbound channel.
        for (DVRInfoListBean.DvrChannelBean channelBean : listBean.getDvr_channel()) {
            if (channelBean.getBind() == 0){
                channelList.add(channelBean);
            }
        }

        // For example, size 8 with 3 already bound gives 5, so total and lift both start at 5.
        total = listBean.getSize() - listBean.getBind_size();

        lift = listBean.getSize() - listBean.getBind_size();

        initView();

    }

    private void initView() {
        tvBindTag = (TextView) findViewById(R.id.tv_bind_tip);
        btn = (Button) findViewById(R.id.btn);
        rv = (RecyclerView) findViewById(R.id.rv);
        rlLoad = (RelativeLayout) findViewById(R.id.rl_load);
        ivLoad = (ImageView) findViewById(R.id.iv_load);
        update();

        adapter = new SelectChannelAdapter(R.layout.item_sel_channel, channelList);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped channel. Deselecting always succeeds, but a new selection is
                // ignored once lift reaches 0. With total 2: select A (lift 1), select B (lift 0),
                // tap C (ignored), tap A again (lift 1).
                DVRInfoListBean.DvrChannelBean bean = channelList.get(position);

                if (bean.isSelect()){
                    bean.setSelect(false);
                    ++lift;
                } else {
                    if (lift == 0){
                        return;
                    }
                    bean.setSelect(true);
                    --lift;
                }
                adapter.notifyDataSetChanged();
                update();
            }
        });

        rv.setAdapter(adapter);
        rv.setLayoutManager(new GridLayoutManager(this, 2));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled by loadStart until the handler's loadFinish, so a second
                // batch cannot be sent while one is pending.
                loadStart();
                String list = generateBindList();

                // The reply arrives as message BATCHRELATEIPC in the handler.
                HSIPCUtil.batchRelateIPC(HSDVRSelectChannelActivity.this, list, "0", handler);
            }
        });
    }


    /**
     * At lift 0, the limit message is shown. Otherwise the HTML tip names the current device type
     * and the remaining count. The button is enabled only when lift differs from total, meaning at
     * least one channel is selected.
     */
    private void update() {
        if (lift == 0){
            tvBindTag.setText(R.string.channel_num_limit);
        } else {
            String tipText = getString(R.string.bind_dvr_tip, getString(HSApplication.CURRENT_DEVICE), lift) + "";
            tvBindTag.setText(Html.fromHtml(tipText));
        }

        if (total == lift){
            btn.setEnabled(false);
        } else {
            btn.setEnabled(true);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (HSDVRSelectChannelActivity.this.isFinishing() || HSDVRSelectChannelActivity.this.isDestroyed()){
                return;
            }
            // Re-enables the button and hides the loader before any message is examined, so a
            // failed bind leaves the selection editable for a retry.
            loadFinish();

            switch (msg.what){
                case HSIPCUtil.BATCHRELATEIPC:
                    switch (msg.arg1) {
                        case 0:
                            // On success, a new management screen is started and this one closes.
                            // Any nonzero result keeps the user here with a toast.
                            startActivity(new Intent(HSDVRSelectChannelActivity.this, IPCDVRManagementActivity.class));
                            finish();
                            break;
                        default:
                            ToastUtil.showShortToast(R.string.operation_fail);
                            break;
                    }
                    break;
            }

        }
    };

    /**
     * Builds one object per selected channel. Each object repeats the same device fields and
     * differs only in dev_channel; two picked channels 1 and 3 give two objects with dev_channel 1
     * and 3. Null or empty text fields become empty strings, and dev_type and verification_code
     * are fixed values.
     */
    private String generateBindList() {

        JSONArray jsonArray = new JSONArray();

        // Credentials come from optional extras; when they are absent, both are sent as empty
        // strings.
        String username = getIntent().getStringExtra("username");
        String passwd = getIntent().getStringExtra("passwd");

        for (int i = 0; i < channelList.size(); i++) {
            DVRInfoListBean.DvrChannelBean channelBean = channelList.get(i);
            if (channelBean.isSelect()){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ip", TextUtils.isEmpty(target.getIp())?"":target.getIp());
                    jsonObject.put("mac", TextUtils.isEmpty(target.getMac())?"":target.getMac());
                    jsonObject.put("serial_number", TextUtils.isEmpty(target.getSn())?"":target.getSn());
                    jsonObject.put("desc", TextUtils.isEmpty(target.getDev_desc())?"":target.getDev_desc());
                    jsonObject.put("actived", target.getActived());
                    jsonObject.put("verification_code", "");
                    jsonObject.put("dev_type", 1);
                    jsonObject.put("onvif_uuid", TextUtils.isEmpty(target.getOnvif_uuid())?"":target.getOnvif_uuid());
                    jsonObject.put("onvif_addr", TextUtils.isEmpty(target.getOnvif_addr())?"":target.getOnvif_addr());
                    jsonObject.put("protocol", target.getProtocol());
                    jsonObject.put("dev_channel", channelBean.getChannel_no());

                    jsonObject.put("username", TextUtils.isEmpty(username)?"":username);
                    jsonObject.put("passwd", TextUtils.isEmpty(passwd)?"":passwd);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The array is stored as a raw array, so field values keep their escapes.
            jsonObject.put("bind_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, the result is {"bind_list":[{"ip":"a"}]}.
        return jsonObject.toString();
    }

    public void loadStart (){
        btn.setEnabled(false);
        // The loading drawable must be an animation list, since the background is cast to
        // AnimationDrawable. Stopping a running animation before start makes it replay from its
        // first frame.
        ivLoad.setBackgroundResource(R.drawable.loading);
        rlLoad.setVisibility(View.VISIBLE);
        animation = (AnimationDrawable) ivLoad.getBackground();
        if (animation.isRunning()){
            animation.stop();
        }
        animation.start();
    }

    public void loadFinish(){
        btn.setEnabled(true);
        // Clearing the background removes the animation, and the null check covers a call before
        // any loadStart has run.
        ivLoad.setBackgroundResource(0);
        rlLoad.setVisibility(View.GONE);
        if (animation != null && animation.isRunning()){
            animation.stop();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears every queued message, so a bind reply posted before the stop is never handled.
        handler.removeCallbacksAndMessages(null);
    }
}
