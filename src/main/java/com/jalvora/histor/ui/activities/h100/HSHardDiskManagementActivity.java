/*
 * Lists the device's disks in a RecyclerView, fetched again from the saved HTTP gateway each time
 * the screen resumes. getDiskList starts a looping loading animation and checks that a gateway and
 * token are saved. It then sends a GET to the config endpoint with the token and the disk_manage
 * action, and parses the JSON reply with Gson into a list bean. The first good reply creates the
 * adapter; later replies pass new data to the existing one. The adapter calls back through the
 * load interface methods to show or hide the loading view or to rerun the fetch.
 */
package com.jalvora.histor.ui.activities.h100;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSHardDiskManagementBeanList;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSOfflineDownloadActivity;
import com.jalvora.histor.ui.adapters.h100.HSHardDiskManagementAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HSHardDiskManagementActivity extends BaseActivity implements HSHardDiskManagementAdapter.LoadInterface {

    private RecyclerView recyclerView;
    /**
     * Keeps the last parsed reply across fetches; if parsing throws, it still holds the earlier
     * fetch's data, which then passes the check below and is shown again.
     */
    private HSHardDiskManagementBeanList list;
    private HSHardDiskManagementAdapter adapter;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    /**
     * Set by loadStart, so it is null until the first load; loadFinish checks for that.
     */
    private AnimationDrawable animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hard_disk_management);
        initBaseActivity();
        setCenterTitle(getString(R.string.hard_disk_management));
        setLeftBtn(R.mipmap.back, 0);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        HSOfflineDownloadActivity.jumpToBtByClipboard(this);
        // Runs on every resume, including the first one after onCreate.
        getDiskList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void getDiskList() {
        // The loading view is shown before the gateway and token are checked, so an early return
        // hides it again.
        loadStart();
        String h100access_url = HSDeviceManager.getInstance()
                .getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        if (TextUtils.isEmpty(h100access_url) || TextUtils.isEmpty(token)) {
            loadFinish();
            return;
        }
        Map<String, String> headers = null;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("action", "disk_manage");
        // Request goes to the gateway value plus this path, with access_token and action passed as
        // parameters.
        String url = h100access_url + "/rest/1.1/config";
        HSH100OKHttp.getInstance().get(headers, url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final JSONObject diskManageInfo) {
                KLog.e("dbg6 diskManageInfo: ", diskManageInfo.toString());
                // The reply may arrive after the activity started finishing; then no view is
                // touched and the loading view is left as is.
                if (isFinishing()) return;
                Type type = new TypeToken<HSHardDiskManagementBeanList>() {
                }.getType();
                try {
                    list = new Gson().fromJson(diskManageInfo.toString(), type);
                } catch (JsonSyntaxException e) {
                    KLog.e(e.toString());
                }
                // Without usable data the loading view is hidden and an error is shown.
                if (list == null || list.getDisk_list() == null) {
                    loadFinish();
                    ToastUtil.showShortToast(getString(R.string.get_info_error));
                    return;
                }
                // Adapter, layout manager and decoration are set up only once; adding a decoration
                // on every fetch would stack the offsets each time.
                if (adapter == null) {
                    adapter = new HSHardDiskManagementAdapter(HSHardDiskManagementActivity.this,list);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(HSHardDiskManagementActivity.this));
                    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                            // Raw pixel offsets, not dp: 28 on left and right and 30 above each
                            // item, so spacing varies with screen density.
                            outRect.set(28, 30, 28, 0);
                        }

                        @Override
                        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                            super.onDraw(c, parent, state);
                        }
                    });
                } else {
                    adapter.setData(list);
                }
                // Runs in both branches, so a freshly set adapter is also told to redraw.
                adapter.notifyDataSetChanged();

                loadFinish();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (isFinishing()) return;
                loadFinish();
                // A timeout is recognised only by this class name appearing in the error text; any
                // other failure gets the generic message.
                if (error_msg.contains("java.net.SocketTimeoutException")) {
                    ToastUtil.showShortToast(getString(R.string.network_timeout));
                } else {
                    ToastUtil.showShortToast(getString(R.string.get_info_error));
                }
            }
        });
    }

    @Override
    public void loadStart() {
        mLoadLayout.setVisibility(View.VISIBLE);
        // Clears the foreground image so the animated background shows through.
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);
        animation = (AnimationDrawable) mLoadImg.getBackground();
        // Stopping first makes start replay from the first frame; start on an already running
        // AnimationDrawable does nothing.
        if (animation.isRunning()) {
            animation.stop();
        }
        animation.start();
    }

    @Override
    public void loadFinish() {
        mLoadLayout.setVisibility(View.GONE);
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    @Override
    public void restartLoad() {
        // Reruns the whole fetch, including the loading view and the gateway and token check.
        getDiskList();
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

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
