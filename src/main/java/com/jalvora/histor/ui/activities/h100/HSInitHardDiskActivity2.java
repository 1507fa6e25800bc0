/*
 * Runs the hard-disk step of the device setup guide: it fetches the device's disk list from the
 * gateway, normalises it into fixed slots and shows it in a non-scrolling list. getDiskList drives
 * the flow: it calls loadStart, parses the JSON into the shared list field, then runs resortData
 * and generateList, feeds the result to the adapter, and finally calls loadFinish. The adapter
 * reaches back through LoadInterface, so it can show or hide the loading overlay and ask for the
 * list to be fetched again. The Next button moves on to the backup step.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.bean.h100.HSHardDiskManagementBeanList;
import com.jalvora.histor.login.HSBackupV3Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.adapters.h100.HSH100GuideHardManageAdapter;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HSInitHardDiskActivity2 extends HSHDeviceGuideBaseActivity implements HSH100GuideHardManageAdapter.LoadInterface{
    private RecyclerView recyclerView;
    private HSH100GuideHardManageAdapter adapter;
    /**
     * Holds the disk list from the last successful response; resortData, generateList, the adapter
     * and isDiskValid all read or change this one object, so its order and contents after those
     * steps are exactly what the rows show.
     */
    private HSHardDiskManagementBeanList list;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    private AnimationDrawable animation;
    private Button btnNext;
    /**
     * HTTP gateway captured once in onCreate and read only by getDiskInformation; getDiskList
     * looks the gateway up again on every call.
     */
    private String saveGateway;
    private TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity2_init_hard_disk);
        setCenterTitle(getString(R.string.hard_disk_management));
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        initView();
        getDiskList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, so the guide's bottom progress shows step 3 again whenever the
        // user comes back to this screen.
        setBottomProgress(3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        btnNext = (Button) findViewById(R.id.button);
        tvTip = (TextView)findViewById(R.id.tip);
        btnNext.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button) {
                gotoNextPage();
            }
        }
    };

    /**
     * Hides Next and shows the loading overlay; callers must pair it with loadFinish on every
     * path, or the button stays hidden.
     */
    @Override
    public void loadStart() {
        btnNext.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        // Clears any foreground image so the animated background is visible, then reads the
        // background back as the AnimationDrawable to drive.
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);
        animation = (AnimationDrawable) mLoadImg.getBackground();
        // Stopping a running animation before start makes a repeated loadStart restart the frames
        // from the beginning.
        if (animation.isRunning()) {
            animation.stop();
        }
        animation.start();
    }

    @Override
    public void loadFinish() {
        btnNext.setVisibility(View.VISIBLE);
        mLoadLayout.setVisibility(View.GONE);
        // The null check covers loadFinish arriving before loadStart has ever created the
        // animation.
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    @Override
    public void restartLoad() {
        getDiskList();
    }

    /**
     * Sorts in place: the comparator returns -1 whenever the first entry's disk type is "disk_a",
     * and 1 in every other case, which pushes "disk_a" entries toward the front.
     */
    private void resortData() {
        Collections.sort(list.getDisk_list(), new Comparator<HSHardDiskManagementBeanList.HSHardDiskManagementBean>() {
            @Override
            public int compare(HSHardDiskManagementBeanList.HSHardDiskManagementBean o1, HSHardDiskManagementBeanList.HSHardDiskManagementBean o2) {
                if (o1.getDiskType().equals("disk_a")) {
                    return -1;
                }
                return 1;
            }
        });
    }


    /**
     * Asks the gateway's quota endpoint for space information, wrapped in loadStart and
     * loadFinish; it does nothing when no gateway was saved.
     */
    private void getDiskInformation() {
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        }
        loadStart();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", ToolUtils.getH100Token());
        params.put("action", "get_space");
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
            @Override
            public void onSuccess(int statusCode, HSH100DiskList data) {
                // Callbacks can arrive after the screen has closed; returning early avoids
                // touching its views.
                if (isFinishing()) {
                    return;
                }
                loadFinish();
                data.getDisk_list();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (isFinishing()) {
                    return;
                }
                loadFinish();
                ToastUtil.showShortToast(R.string.no_hard_disk);
            }
        });
    }

    /**
     * The overlay is shown before the gateway check, so the empty-gateway path has to call
     * loadFinish itself.
     */
    private void getDiskList() {
        loadStart();
        String DEVICE_SERVER_ADDRESS = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        final String h100Token = ToolUtils.getH100Token();
        if (TextUtils.isEmpty(DEVICE_SERVER_ADDRESS)) {
            loadFinish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", h100Token);
        params.put("action", "disk_manage");
        String url = DEVICE_SERVER_ADDRESS + "/rest/1.1/config";
        HSH100OKHttp.getInstance().get(null, url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                Log.e("wzy6 diskManageInfo: ", data.toString());
                Type type = new TypeToken<HSHardDiskManagementBeanList>() {
                }.getType();
                Gson gson = new Gson();
                // The JSONObject goes back to text so Gson can bind it to the bean list; a null
                // result is reported as an error.
                list = gson.fromJson(data.toString(), type);

                if (list == null) {
                    loadFinish();
                    ToastUtil.showShortToast(getString(R.string.get_info_error));
                    return;
                }
                // Sorting must come before generateList, because the placeholders it adds are
                // inserted at fixed indices 0 and 1 of the sorted list.
                resortData();
                generateList();
                // The adapter and its layout settings are created only on the first success; later
                // reloads just swap in the data, so decorations are not added a second time.
                if (adapter == null) {
                    adapter = new HSH100GuideHardManageAdapter(HSInitHardDiskActivity2.this, list);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(HSInitHardDiskActivity2.this) {
                        @Override
                        public boolean canScrollVertically() {
                            // Turns off vertical scrolling so the rows sit inside the page layout
                            // rather than scrolling on their own.
                            return false;
                        }
                    });
                    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                            super.onDraw(c, parent, state);
                        }

                        @Override
                        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                            // Each row gets 16 px left and right and 32 px above, with nothing
                            // below.
                            outRect.set(16, 32, 16, 0);
                        }
                    });

                } else {
                    adapter.setData(list);
                }
                adapter.notifyDataSetChanged();

                // The tip is only ever made visible here; on an empty list, isDiskValid returns
                // true.
                if(isDiskValid(list)){
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText(getString(R.string.disk_normal));
                }

                loadFinish();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                loadFinish();
                ToastUtil.showShortToast(getString(R.string.get_info_error));
            }
        });
    }

    /**
     * Guarantees an "hda" slot at index 0 and an "hdb" slot at index 1 by inserting empty beans
     * with a null name. For example, [hdb] becomes [empty, hdb] and [hda] becomes [hda, empty],
     * and an empty list becomes [empty, empty].
     */
    private void generateList() {
        boolean isDiskA = false;
        boolean isDiskB = false;
        for (HSHardDiskManagementBeanList.HSHardDiskManagementBean bean : list.getDisk_list()) {
            if (bean.getDiskName().equals("hda")) {
                isDiskA = true;
            }
            if (bean.getDiskName().equals("hdb")) {
                isDiskB = true;
            }
        }
        if (!isDiskA) {
            HSHardDiskManagementBeanList.HSHardDiskManagementBean beanList = new HSHardDiskManagementBeanList.HSHardDiskManagementBean();
            beanList.setDiskName(null);
            list.getDisk_list().add(0, beanList);
        }
        if (!isDiskB) {
            HSHardDiskManagementBeanList.HSHardDiskManagementBean beanList = new HSHardDiskManagementBeanList.HSHardDiskManagementBean();
            beanList.setDiskName(null);
            list.getDisk_list().add(1, beanList);
        }
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    /**
     * Returns false at the first entry whose status is not "0", so it is true only when every
     * entry reports "0".
     */
    private boolean isDiskValid(HSHardDiskManagementBeanList list){
        for (HSHardDiskManagementBeanList.HSHardDiskManagementBean bean : list.getDisk_list()) {
            if(!bean.getDiskStatus().equals("0")){
               return false;
            }
        }
        return true;
    }

    /**
     * Finishing this activity after starting the backup step keeps Back from returning to the disk
     * screen.
     */
    private void gotoNextPage(){
        Intent intent = new Intent(this, HSBackupV3Activity.class);
        intent.putExtra("type", HSBackupV3Activity.GuideState.BACKUP);
        startActivity(intent);
        finish();
    }
}
