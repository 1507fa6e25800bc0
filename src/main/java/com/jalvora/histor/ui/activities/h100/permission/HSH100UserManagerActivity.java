/*
 * Lists every account on the device and opens the screen for creating a new account.
 * getAllUserInfo runs in onCreate, when the reload text is tapped, and after a child activity
 * returns OPERATION_SUCCESS. It sends look_all_user to the HTTPS gateway, passes the returned list
 * to the adapter, and switches between the list and a reload panel. randomPdw builds an
 * eight-character password from the character-set constants.
 */
package com.jalvora.histor.ui.activities.h100.permission;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.AllUserBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.ui.adapters.h100.UserManageAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.RecycleViewDivider;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HSH100UserManagerActivity extends BaseActivity{

    private RecyclerView recyclerView;
    private UserManageAdapter manageAdapter;
    /**
     * Passed to the adapter in initView, then replaced by each new reply before the adapter is
     * refreshed.
     */
    private List<AllUserBean.UserListBean> userList = new ArrayList<>();
    private String h100AccessToken;
    private String h100saveGateway;
    private RelativeLayout mLoadDataTipsLayout;
    private TextView tvReload;
    private String passWord;
    /**
     * Lowercase letters without 'o'. strBig leaves out 'O', strNum leaves out 0, and strAll is the
     * three sets joined.
     */
    private static final String strSmall = "abcdefghijklmnpqrstuvwxyz";
    private static final String strBig = "ABCDEFGHIJKLMNPQRSTUVWXYZ";
    private static final String strNum = "123456789";
    private static final String strAll = "abcdefghijklmnpqrstuvwxyzABCDEFGHIJKLMNPQRSTUVWXYZ123456789";
    /**
     * Total password length. Three positions are fixed by the required character classes, so five
     * are drawn from strAll.
     */
    private static final int PDW_LENGTH = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage);
        initBaseActivity();
        setCenterTitle(getString(R.string.user_manage));
        setLeftBtn(R.mipmap.back, 0);
        setRightBtn(R.mipmap.t_add_mem, 0);
        initView();
        getAllUserInfo();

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

        //创建账号
        Intent intent = new Intent(this, HSH100CreateUserActivity.class);
        intent.putExtra("isCreateUser", true);
        // Request code 1. onActivityResult reloads the list when the result code is OPERATION_SUCCESS and does not
        // look at the request code.
        startActivityForResult(intent, 1);

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    private void initView() {
        mLoadDataTipsLayout = (RelativeLayout) findViewById(R.id.load_data_tips_layout);
        tvReload = (TextView) findViewById(R.id.tv_reload);

        // The reload panel starts hidden, on a white background, and appears only after a failed
        // request.
        mLoadDataTipsLayout.setVisibility(View.GONE);
        mLoadDataTipsLayout.setBackgroundColor(getResources().getColor(R.color.white));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 30, getResources().getColor(R.color.gray_item_bg)));
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAllUserInfo();
            }
        });
        manageAdapter = new UserManageAdapter(this, userList);
        recyclerView.setAdapter(manageAdapter);


    }


    private void getAllUserInfo() {
        // The token and HTTPS gateway are read again on each call. If the gateway is empty, no
        // request is sent and the views stay as they are.
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTPS);
        Map<String, String> map = new HashMap<>();
        if (h100saveGateway != null && h100saveGateway.length() > 0) {
            map.put("access_token", h100AccessToken);
            map.put("action", "look_all_user");

            HSH100OKHttps.getInstance().get(this, h100saveGateway + "/rest/1.1/login", map, new GsonResponseHandler<AllUserBean>(){

                @Override
                public void onSuccess(int code, AllUserBean bean) {
                    // A null bean changes nothing, so the list and panel keep their current
                    // visibility.
                    if (bean != null) {
                        mLoadDataTipsLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The field is pointed at the new list before refresh, so the field and
                        // the adapter hold the same data.
                        userList = bean.getUser_list();
                        manageAdapter.refresh(userList);
                    }

                }

                @Override
                public void onFailure(int statusCode, String responseMsg) {
                    // On failure the list is hidden and the reload panel shown. Tapping tvReload
                    // calls this method again.
                    KLog.d("jdoe",responseMsg);
                    mLoadDataTipsLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            });

        }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.d("manager", "resultCode：" + resultCode);

        // Only the result code is checked, so any child that returns OPERATION_SUCCESS triggers a
        // reload.
        if (resultCode == HSH100EnsureAdminActivity.OPERATION_SUCCESS) {
            getAllUserInfo();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 随机生成密码
     */
    private String randomPdw(){
        // SecureRandom is used both to draw characters and to shuffle them.
        Random random = new SecureRandom();
        List<String> list = new ArrayList<>();
        // Draws one uppercase letter, one lowercase letter and one digit, so each class appears at
        // least once.
        String str = String.valueOf(strBig.charAt(random.nextInt(strBig.length())));
        list.add(str);
        str = String.valueOf(strSmall.charAt(random.nextInt(strSmall.length())));
        list.add(str);
        str = String.valueOf(strNum.charAt(random.nextInt(strNum.length())));
        list.add(str);
        // Indices 3 to 7 add five characters from strAll, for a total of eight. For example, "K",
        // "m" and "7" plus five more.
        for (int i = 3; i < PDW_LENGTH; i++) {
            str = String.valueOf(strAll.charAt(random.nextInt(strAll.length())));
            list.add(str);
        }
        // The shuffle moves the three required characters to random positions instead of always
        // the first three.
        Collections.shuffle(list, random);

        StringBuffer stringBuffer = new StringBuffer();
        for (String s : list) {
            stringBuffer.append(s);
        }
        // The result is kept in passWord as well as returned.
        passWord = stringBuffer.toString();
        return passWord;
    }
}
