/*
 * Entry point for Android share intents. It first drops stored devices that have no model from
 * both storage and the list, then hands the rest to HSDeviceManager. Next it collects the shared
 * content URIs from ACTION_SEND or ACTION_SEND_MULTIPLE and turns each one that resolves to a
 * local path into a ThirdShareManager item. If any items were added, it marks a pending task and
 * opens HSMainActivity with CLEAR_TOP. Otherwise it shows a not-supported toast.
 */
package com.jalvora.histor.ui.thirdshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HSThirdShareEmptyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_share_empty);
        List<HSDeviceBean> devicesList = HSDeviceInfo.getDevicesList();
        // The index steps back after a removal so the element shifted into slot i is checked too.
        // For [A, B, C] with A and B lacking a model, removing A at 0 moves B to 0, i returns to
        // 0, and B is removed as well.
        for (int i = 0; devicesList != null && i < devicesList.size(); i++) {
            if (devicesList.get(i).getModel() == null) {
                HSDeviceInfo.deleteDevice(devicesList.get(i).getSn());
                devicesList.remove(i);
                i--;
            }
        }
        HSDeviceManager.getInstance().addDeviceList(devicesList);

        Intent intent = getIntent();
        ArrayList<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // finish() does not return, but uris stays empty, so the item loop below is skipped.
            if (uri == null) {
                ToastUtil.showShortToast(R.string.third_share_not_support);
                finish();
            } else {
                uris.add(uri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            // May be null, which the check at the item loop also handles.
            uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris == null || uris.size() < 1) {
                ToastUtil.showShortToast(R.string.third_share_not_support);
                finish();
            }
        }

        ThirdShareManager manager = ThirdShareManager.getInstance();
        if (uris != null && uris.size() > 0) {
            for (Uri uri : uris) {
                String string = HSFileUtil.uri2Path(this, uri);
                // URIs that cannot be resolved to a path are skipped silently. The toast appears
                // only when none of them resolved.
                if (string != null) {
                    HSFileItemForOperation fileItemForOperation = HSFileUtil.localPath2FileItemForOperation(string);
                    manager.addFileItem(fileItemForOperation);
                }
            }
            if (manager.getFileItems().size() > 0) {
                // The pending flag is set only when at least one item was added.
                manager.setHaveTask(true);
                Intent intent1 = new Intent(this, HSMainActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                finish();
            } else {
                ToastUtil.showShortToast(R.string.third_share_not_support);
                finish();
            }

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
}
