/*
 * Lists the H100's disks and opens the contact restore screen. onCreateView builds an empty list
 * adapter and wires the restore row. Each onResume asks the quota endpoint for the disk list and
 * rebuilds the adapter's rows from the reply. No request is made while no HTTP gateway is saved.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.ui.activities.HSContactRestoreActivity;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The H100's storage: its disks with used and total space, and the way to restore the contacts
 * backed up on it.
 */
public class HSStorageManagementFragment extends Fragment {
    /**
     * Created with the view and refilled on each successful reply; the rows are plain strings.
     */
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storage_management, container, false);
        // Starts empty, so the list shows nothing until the first reply.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) view.findViewById(R.id.disk_list)).setAdapter(adapter);
        view.findViewById(R.id.rlRevertContacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restore screen gets a list holding only the R.string.h100 resource id, which
                // names the H100 as the source.
                ArrayList<Integer> deviceList = new ArrayList<>();
                deviceList.add(R.string.h100);
                Intent intent = new Intent(getActivity(), HSContactRestoreActivity.class);
                // The extra key is spelled mDeiviceList; the restore screen must read that same
                // key.
                intent.putIntegerArrayListExtra("mDeiviceList", deviceList);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(gateway)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", ToolUtils.getH100Token());
        params.put("action", "get_space");
        // The quota endpoint lives under /rest/1.0, while the config calls use /rest/1.1; the
        // reply is parsed by Gson into HSH100DiskList.
        HSH100OKHttp.getInstance().get(gateway + "/rest/1.0/quota", params, new GsonResponseHandler<HSH100DiskList>() {
            @Override
            public void onSuccess(int statusCode, HSH100DiskList list) {
                // Needs a live activity for formatSize, and a missing disk list leaves the
                // previous rows in place.
                if (getActivity() == null || list.getDisk_list() == null) {
                    return;
                }
                // Cleared first so that each resume replaces the rows instead of appending the
                // same disks again.
                adapter.clear();
                for (HSH100DiskList.DiskListBean disk : list.getDisk_list()) {
                    // Falls back to the disk type when the name is null or empty. A row reads as
                    // the name, two spaces, the formatted used size, " / ", then the formatted
                    // total space.
                    String name = ToolUtils.isEmpty(disk.getDisk_name()) ? disk.getDisk_type() : disk.getDisk_name();
                    adapter.add(name + "  " + ToolUtils.formatSize(getActivity(), disk.getUsed())
                            + " / " + ToolUtils.formatSize(getActivity(), disk.getTotal_space()));
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                HSH100Util.responseFailureProc(getActivity(), statusCode);
            }
        });
    }
}
