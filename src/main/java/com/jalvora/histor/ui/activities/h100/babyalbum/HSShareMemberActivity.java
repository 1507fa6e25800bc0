/*
 * Lists the users of one album, lets the user tick some of them, and sends the ticked user ids to
 * the server when the right button is pressed. onCreate fetches the users for the "album_id" extra
 * through HSBabyInfoApi and replaces the shared members list with the reply. The click listener
 * toggles the selected flag on entries of that same list, and onTopBarClickRight builds a UserList
 * from the flagged entries. After a successful send the screen closes with RESULT_OK.
 */
package com.jalvora.histor.ui.activities.h100.babyalbum;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.babyalbum.UserInfo;
import com.jalvora.histor.bean.h100.babyalbum.UserList;
import com.jalvora.histor.h100.HSBabyInfoApi;
import com.jalvora.histor.interfaces.Callback;
import com.jalvora.histor.ui.adapters.h100.HSAlbunUserListAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HSShareMemberActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Starts empty and is replaced by the server list on success; taps and the save button both
     * read this field, so they only see the current list.
     */
    private List<UserInfo.ListBean> members = new ArrayList<>();
    private HSAlbunUserListAdapter albunUserListAdapter;
    private String album_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_member);

        initBaseActivity();
        setCenterTitle(R.string.family_share_member);
        setRightBtn(0,R.string.save);

        // Bound after setContentView and before recyclerView is first used below.
        ButterKnife.bind(this);

        // The same album id is passed to both the user fetch and the save request.
        album_id = getIntent().getStringExtra("album_id");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        albunUserListAdapter = new HSAlbunUserListAdapter(this, members);
        recyclerView.setAdapter(albunUserListAdapter);

        // On success the whole list is swapped and redrawn; on failure a toast is shown and the
        // list stays empty.
        HSBabyInfoApi.getInstance().getAllUserlist(this, album_id, new Callback() {
            @Override
            public void onSuccess(Object o) {
                UserInfo result = (UserInfo) o;
                members = result.getList();
                albunUserListAdapter.setMembers(members);
                albunUserListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                ToastUtil.showShortToast("获取失败");
            }
        });

        albunUserListAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position indexes members directly, so the adapter must show the list
                // in the same order.
                int pos = recyclerView.getChildAdapterPosition(v);
                UserInfo.ListBean userInfo = members.get(pos);
                userInfo = members.get(pos);
                // Only the tapped row is redrawn after its flag flips.
                userInfo.setSelected(!userInfo.isSelected());
                albunUserListAdapter.setMembers(members);
                albunUserListAdapter.notifyItemChanged(pos);
            }
        });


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
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickRight() {
        UserList userList = new UserList();
        List<UserList.UserListBean> beans = new ArrayList<>();
        // Example: three members with the second and third selected give beans holding two user
        // ids, in list order.
        for (int i = 0; i < members.size(); i++) {
            UserInfo.ListBean userInfo = members.get(i);
            if (userInfo.isSelected()) {
                UserList.UserListBean bean = new UserList.UserListBean();
                bean.setUserid(userInfo.getUser_id());
                beans.add(bean);
                userList.setUser_list(beans);
            }
        }
        // With nothing selected, no request is sent and the screen closes without setting a
        // result.
        if (beans.size() == 0) {
            finish();
            return;
        }

        HSBabyInfoApi.getInstance().addBabyAlbum(this, album_id, userList, new Callback() {
            @Override
            public void onSuccess(Object o) {
                ToastUtil.showShortToast(getString(R.string.add_success));
                setResult(RESULT_OK);
                finish();
            }

            // On failure the screen also closes, but without RESULT_OK.
            @Override
            public void onFail() {
                ToastUtil.showShortToast(getString(R.string.add_failed));
                finish();
            }
        });
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
