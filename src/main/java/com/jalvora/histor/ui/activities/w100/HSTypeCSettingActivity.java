/*
 * Shows the TypeC connection modes passed in by the caller as a single-choice list, and asks the
 * gateway to switch mode when a row is tapped. The mode names and the current mode come from the
 * launching intent; the token and gateway URL come from SharedPreferencesUtil. A tap sends
 * set_typec_mode to the gateway's config endpoint. On an HTTP success the tapped row becomes the
 * ticked one; otherwise the tick stays where it was. ModeListAdapter picks the ticked row from
 * currentMode until the first confirmed tap, and from the confirmed selection after that.
 */
package com.jalvora.histor.ui.activities.w100;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSTypeCSettingActivity extends HSWDeviceSettingBaseActivity {
    private ListView mTypeCListView;
    private ModeListAdapter mModeListAdapter;
    private ArrayList<String> modeListStr;
    private String currentMode;
    private String w100AccessToken;
    private String saveGateway;
    /**
     * Stays false until the first successful set request; it then moves the adapter's tick from
     * currentMode to selectItem.
     */
    private boolean isItemClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.typec_connect));

        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        Intent modeIntent = getIntent();
        // Both extras are required, because the adapter uses them without null checks.
        currentMode = modeIntent.getStringExtra("currentMode");
        modeListStr = modeIntent.getStringArrayListExtra("modeListStr");

        mTypeCListView = (ListView) findViewById(R.id.typec_link_list);
        mModeListAdapter = new ModeListAdapter();
        mTypeCListView.setAdapter(mModeListAdapter);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_typec_setting;
    }

    @Override
    protected void setBackBtnClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Set again on every resume, replacing the previous listener.
        mTypeCListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Without a gateway, the tap is ignored and the tick does not move.
                if (saveGateway != null && saveGateway.length() > 0) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", w100AccessToken);
                    params.put("action", "set_typec_mode");
                    // Sends the raw mode string exactly as it is held in the list, for example
                    // "host".
                    params.put("mode", modeListStr.get(position));
                    Log.d("jwfsetmode", "onSuccess: " + modeListStr.get(position));
                    //设置TypeC模式
                    HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", params, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            Log.d("jwfsetmode", "onSuccess: " + response.toString());
                            // The tick moves on any HTTP success, even when the returned code is
                            // not 0.
                            mModeListAdapter.setSelectItem(position);
                            isItemClick = true;
                            mModeListAdapter.notifyDataSetChanged();
                            if (response.has("code")) {
                                try {
                                    int code = (Integer) response.get("code");
                                    HSW100Util.responseFailureProc(HSApplication.mContext, code);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String response) {

                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    class ModeListAdapter extends BaseAdapter {
        /**
         * -1 means nothing has been chosen; it is read only once isItemClick is true.
         */
        private int selectItem = -1;

        @Override
        public int getCount() {
            return modeListStr.size();
        }

        @Override
        public Object getItem(int position) {
            return modeListStr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectItem(int position) {
            this.selectItem = position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are recycled, so each branch below sets the tick's visibility both ways and
            // overwrites the old row's state.
            if (view == null) {
                view = LayoutInflater.from(HSTypeCSettingActivity.this).inflate(R.layout.mode_list_item, null);
            }
            TextView modeTextView = (TextView) view.findViewById(R.id.mode);
            ImageView choiceBox = (ImageView) view.findViewById(R.id.choice_box);
            // Example: with modes ["host", "other"] and currentMode "host", row 0 is ticked. After
            // a successful tap on row 1, only row 1 is ticked.
            if (!isItemClick) {
                if (currentMode.equals(modeListStr.get(position))) {
                    choiceBox.setVisibility(View.VISIBLE);
                } else {
                    choiceBox.setVisibility(View.GONE);
                }
            }
            if (isItemClick) {
                if (selectItem == position) {
                    choiceBox.setVisibility(View.VISIBLE);
                } else {
                    choiceBox.setVisibility(View.GONE);
                }
            }

            // Only the exact string "host" gets the charge label; every other mode is labelled as
            // a storage device.
            if (modeListStr.get(position).equals("host")) {
                modeTextView.setText(getString(R.string.charge));
            } else {
                modeTextView.setText(getString(R.string.storage_device));
            }
            return view;
        }
    }
}
