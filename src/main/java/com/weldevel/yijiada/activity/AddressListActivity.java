/*
 * Shows the user's saved addresses loaded from address_list and adds new ones through address_add,
 * reloading the list after each add. The select extra decides whether a tap does anything: when it
 * is true, the tapped Address is stored on ApplicationTest and the screen closes; otherwise taps
 * are ignored.
 */
package com.weldevel.yijiada.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.bean.Address;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.library.base.RecyclerAdapter;
import com.weldevel.yijiada.library.base.RecyclerViewHolder;
import com.weldevel.yijiada.library.net.BaseObserver;
import com.weldevel.yijiada.library.net.basbean.BaseResultBean;
import com.weldevel.yijiada.library.net.basbean.ResultListBean;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.ui.ApplicationTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's addresses, with a form to add one. Opened with "select", a tap hands the address to
 * the order screen (through the application) and closes.
 */
public class AddressListActivity extends BaseActivity {
    /**
     * Final and shared with the adapter, so each refresh clears and refills it in place before
     * calling notifyDataSetChanged.
     */
    private final List<Address> list = new ArrayList<>();
    private RecyclerAdapter<Address> adapter;
    private EditText name;
    private EditText tel;
    private EditText address;
    private EditText content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void processLogic() {
        setTopTitle("收货地址");
        ButterKnife.bind(this);
        name = findViewById(R.id.et_name);
        tel = findViewById(R.id.et_tel);
        address = findViewById(R.id.et_address);
        content = findViewById(R.id.et_content);
        // Read once; the click listener captures the value for the life of the activity.
        final boolean select = getIntent().getBooleanExtra("select", false);
        adapter = new RecyclerAdapter<Address>(list) {
            @Override
            protected void bindData(RecyclerViewHolder holder, Address data, int position) {
                holder.setText(R.id.sh_user_name, data.getName());
                holder.setText(R.id.sh_user_phone, data.getTel());
                // The region's commas are dropped and the street is appended directly, so address
                // "A,B" with content "C" shows as "ABC".
                holder.setText(R.id.sh_user_addres, data.getAddress().replace(",", "") + data.getContent());
            }

            @Override
            protected int getLayoutIdType(int viewType) {
                return R.layout.item_address;
            }
        };
        // position indexes list directly; this matches what is shown because every refill is
        // followed by notifyDataSetChanged.
        adapter.setOnItemClickListener((view, position) -> {
            if (select) {
                ApplicationTest.getInstance().setAddress(list.get(position));
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The first load starts after the adapter is attached, so its result fills a list that is
        // already on screen.
        getData();
    }

    private void getData() {
        // bindToLifecycle stops delivery once the activity's lifecycle ends, so onResult never
        // touches a destroyed screen.
        RequestClient.getApiInstance().address_list(new HashMap<>())
                .compose(this.<BaseResultBean<ResultListBean<Address>>>bindToLifecycle())
                .compose(RequestClient.<BaseResultBean<ResultListBean<Address>>>getExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean<ResultListBean<Address>>>(this) {
                    @Override
                    public void onResult(@NonNull BaseResultBean<ResultListBean<Address>> data) {
                        // The list is replaced, not merged, so after an add the reload shows the
                        // server's full list including the new entry.
                        list.clear();
                        list.addAll(data.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    public void onClick(View view) {
        // All four values are trimmed, so input of only spaces counts as empty.
        Map<String, String> map = new HashMap<>();
        map.put("name", name.getText().toString().trim());
        map.put("tel", tel.getText().toString().trim());
        map.put("address", address.getText().toString().trim());
        map.put("content", content.getText().toString().trim());
        // The first empty value shows one toast and returns without sending a request.
        for (String value : map.values()) {
            if (TextUtils.isEmpty(value)) {
                showToast("请填写完整的收货信息");
                return;
            }
        }
        RequestClient.getApiInstance().address_add(map)
                .compose(this.<BaseResultBean>bindToLifecycle())
                .compose(RequestClient.<BaseResultBean>getNoDataExceptionScheduler())
                .subscribe(new BaseObserver<BaseResultBean>(this) {
                    @Override
                    public void onResult(@NonNull BaseResultBean data) {
                        // The form is cleared only after the server accepted the add, so a failed
                        // request leaves the typed text in place for another try.
                        name.setText("");
                        tel.setText("");
                        address.setText("");
                        content.setText("");
                        getData();
                    }
                });
    }
}
