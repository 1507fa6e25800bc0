/*
 * Lists the frequencies from the "frequencyList" extra and shows a mark on the one equal to
 * currentFrequency. A tap sends set_wifi_frequency to the saved W100 gateway. Only a reply with
 * code 0 moves currentFrequency to the tapped value and redraws the list, so the mark moves only
 * after the box accepts the change. Errors go to HSW100Util.responseFailureProc with the
 * application context.
 */
package com.jalvora.histor.ui.activities.w100;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSWifiFrequencyData;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the Wi-Fi frequencies passed in "frequencyList", marks "currentFrequency", and sends
 * set_wifi_frequency for the tapped one.
 */
public class HSWifiFrequencyModeActivity extends HSWDeviceSettingBaseActivity {
    /**
     * Starts empty, so the list shows no rows when the extra is missing or is not a List.
     */
    private List<HSWifiFrequencyData.FrequencyListBean> frequencyList = new ArrayList<>();
    /**
     * Null if the extra is absent; then no row is marked until a change succeeds.
     */
    private String currentFrequency;
    private FrequencyAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.wifi_frequency_mode));
        currentFrequency = getIntent().getStringExtra("currentFrequency");
        // The cast checks only that the extra is a List, not its elements, so an element of the
        // wrong type surfaces only when a row is read.
        Object list = getIntent().getSerializableExtra("frequencyList");
        if (list instanceof List) {
            frequencyList = (List<HSWifiFrequencyData.FrequencyListBean>) list;
        }
        ListView listView = (ListView) findViewById(R.id.frequency_list);
        adapter = new FrequencyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes frequencyList directly, which matches the adapter because
                // getCount and getItem read the same list.
                setFrequency(frequencyList.get(position).getFrequency());
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_wifi_frequency_mode;
    }

    @Override
    protected void setBackBtnClick() {
        finish();
    }

    private void setFrequency(final String frequency) {
        String saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        // Without a saved gateway no request is sent, and the tap has no visible effect.
        if (saveGateway == null || saveGateway.length() == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferencesUtil.getParam(this, "w100AccessToken", ""));
        params.put("action", "set_wifi_frequency");
        params.put("frequency", frequency);
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Because the default is 0, a reply without a code counts as success here.
                int code = response.optInt("code", 0);
                if (code == 0) {
                    currentFrequency = frequency;
                    adapter.notifyDataSetChanged();
                } else {
                    HSW100Util.responseFailureProc(HSApplication.mContext, code);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, response);
            }
        });
    }

    class FrequencyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return frequencyList.size();
        }

        @Override
        public Object getItem(int position) {
            return frequencyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A recycled convertView keeps its inflated children. Both the text and the mark's
                // visibility are set on every call, so no state is left over from the row it last
                // showed.
                view = LayoutInflater.from(HSWifiFrequencyModeActivity.this).inflate(R.layout.mode_list_item, null);
            }
            String frequency = frequencyList.get(position).getFrequency();
            ((TextView) view.findViewById(R.id.mode)).setText(frequency);
            // A row with a null frequency is never marked. For example, a currentFrequency of "5G"
            // marks only the row whose frequency equals "5G".
            view.findViewById(R.id.choice_box).setVisibility(frequency != null && frequency.equals(currentFrequency) ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
