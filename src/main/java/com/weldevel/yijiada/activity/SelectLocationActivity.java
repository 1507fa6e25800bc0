/*
 * Starts location when the screen opens. On onClick it returns the typed shop address as
 * RESULT_OK, together with the position BaseLocation holds at that moment.
 */
package com.weldevel.yijiada.activity;

import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.util.BaseLocation;

/**
 * Takes the shop's address as typed, with the phone's position, and returns "address", "lat" and
 * "lng".
 */
public class SelectLocationActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_location;
    }

    @Override
    protected void processLogic() {
        setTopTitle("店铺位置");
        ButterKnife.bind(this);
        // Started when the screen opens so that a position may be available by the time the user
        // confirms.
        BaseLocation.getInstance().startLocation();
    }

    public void onClick(View view) {
        String address = ((EditText) findViewById(R.id.et_search)).getText().toString().trim();
        // An empty address keeps the screen open with a toast and returns no result.
        if (TextUtils.isEmpty(address)) {
            showToast("请输入店铺地址");
            return;
        }
        Intent data = new Intent();
        data.putExtra("address", address);
        Location location = BaseLocation.getInstance().getLocation();
        // Without a position the result carries only address, so callers must treat lat and lng,
        // both doubles, as optional.
        if (location != null) {
            data.putExtra("lat", location.getLatitude());
            data.putExtra("lng", location.getLongitude());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
