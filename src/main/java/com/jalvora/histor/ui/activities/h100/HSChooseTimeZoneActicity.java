/*
 * Shows a searchable list of time zones read from an XML resource. On each text change the whole
 * resource is parsed again and kept only where the entry's first attribute contains the typed
 * text. Tapping a row returns its id, city name and UTC zone as result extras and closes the
 * screen.
 */
package com.jalvora.histor.ui.activities.h100;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.utils.DateUtils;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HSChooseTimeZoneActicity extends Activity implements AdapterView.OnItemClickListener, TextWatcher {

    private final String TAG = getClass().getSimpleName();
    private EditText editText;
    private ListView listview;
    private List<HashMap<String, String>> list = new ArrayList<>();
    private ChooseTimeAdapter chooseTimeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_time_zone);
        // Adds top padding equal to the status bar height, so the title bar is drawn below the
        // status bar.
        findViewById(R.id.llTitle).setPadding(0, ToolUtils.getStatusBarHeight(this),0,0);
        ((TextView)findViewById(R.id.tvTitle)).setText(getString(R.string.choose_time_zone));
        editText = (EditText) findViewById(R.id.editText);
        editText.addTextChangedListener(this);
        listview = (ListView) findViewById(R.id.listview);
        initData();
        // Fills list before the adapter is created, so the first render shows every zone, because
        // the empty search text matches every entry.
        getData();
        chooseTimeAdapter = new ChooseTimeAdapter();
        listview.setAdapter(chooseTimeAdapter);
        listview.setOnItemClickListener(this);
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

    private void initData(){
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Walks the parser until event type 1 (END_DOCUMENT). It checks only event type 2 (START_TAG)
     * elements named timezone. Each match becomes a map with id, cityName from the name attribute,
     * a timeZone offset string and a utcTimeZone string. On an exception, list keeps whatever was
     * parsed up to that point.
     */
    public void getData(){
        try {
            list.clear();
            XmlResourceParser xml = getResources().getXml(R.xml.timezones);
            while (true) {
                if (xml.getEventType() == 1) break;
                if (xml.getEventType() == 2) {
                    // The filter uses attribute index 0 and a case-sensitive indexOf. The map
                    // values, though, are read by attribute name.
                    if (xml.getName().equals("timezone") && xml.getAttributeValue(0).indexOf(editText.getText().toString()) != -1) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", xml.getAttributeValue(null, "id"));
                        map.put("cityName", xml.getAttributeValue(null, "name"));
                        map.put("timeZone", DateUtils.getCurrentTimezoneOffset(xml.getAttributeValue(null, "id")));
                        map.put("utcTimeZone", DateUtils.getUTCTimeZone(xml.getAttributeValue(null, "id")));
                        list.add(map);
                    }
                }
                xml.next();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the filtered list on every edit and refreshes the adapter. A clicked position
     * therefore refers to the filtered list as it is now.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        getData();
        chooseTimeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        chooseTimeAdapter.setSelectItem(position);
        Intent intent=new Intent();
        // Only id, cityName and utcTimeZone go back to the caller. The offset in timeZone is only
        // logged.
        intent.putExtra("id", list.get(position).get("id").toString());
        intent.putExtra("cityName", list.get(position).get("cityName").toString());
        intent.putExtra("utcTimeZone", list.get(position).get("utcTimeZone").toString());
        Log.e(TAG, "onItemClick: " + list.get(position).get("timeZone").toString() );
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Shows the activity's list directly, so any change made by getData appears after
     * notifyDataSetChanged.
     */
    private class ChooseTimeAdapter extends BaseAdapter {
        private int position = -1;
        public void setSelectItem(int position) {
            this.position = position;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the view tag, and fills each row
         * with the city name and its current offset text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(HSChooseTimeZoneActicity.this).inflate(R.layout.item_choose_time_zone, null);
                holder = new ViewHolder();
                holder.tvCountry = (TextView) convertView.findViewById(R.id.tvCountry);
                holder.tvTimeZone = (TextView) convertView.findViewById(R.id.tvTimeZone);
                holder.imgStatus = (TextView) convertView.findViewById(R.id.imgStatus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvCountry.setText(list.get(position).get("cityName").toString());
            holder.tvTimeZone.setText(list.get(position).get("timeZone").toString());

            return convertView;
        }

        class ViewHolder {
            private TextView tvCountry;
            private TextView tvTimeZone;
            private TextView imgStatus;
        }
    }
}
