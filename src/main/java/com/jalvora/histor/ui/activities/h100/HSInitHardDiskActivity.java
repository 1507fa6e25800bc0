/*
 * Drives the disk status step of a device setup guide. On creation it queries the gateway's quota
 * endpoint for the disk list and sums the space of mounted disks per slot, then either reports the
 * disks as ready or asks the user to confirm formatting. Checking the checkbox enables the next
 * button, whose click either sends format requests to the config endpoint or opens the backup
 * step. Shared fields carry state between these stages: slot flags and space totals from the
 * query, the list of mounted entries, and a reply counter compared with a request count.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.HSH100DiskList;
import com.jalvora.histor.login.HSBackupV3Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setup-guide page that inspects the gateway's disks and offers to format them before the guide
 * moves on.
 */
public class HSInitHardDiskActivity extends HSHDeviceGuideBaseActivity {

    private CheckBox cbContinue;
    private ImageView imgLoading;
    private Button btnNext;
    private TextView tvWarning;
    /**
     * HTTP base address of the saved gateway; when it is null or empty the disk query is not sent
     * at all.
     */
    String saveGateway;
    private Animation animation;
    /**
     * Set only by entries of type "disk_a" whose status is not "umounted".
     */
    private boolean hasDiskA;
    private boolean hasDiskB;
    /**
     * Raised once per slot in gotoInitHD; the string-keyed format replies compare formatedCount
     * against it.
     */
    private int totalHardDiskCount;
    private LinearLayout llDisk1;
    private LinearLayout llDisk2;
    private TextView tvHdd1Size;
    private TextView tvHdd2Size;
    private LinearLayout llWarning;
    /**
     * Running sum of getTotal_space over mounted entries of this slot, so two mounted "disk_a"
     * entries add together.
     */
    private long diskATotalSpace;
    private long diskBTotalSpace;
    /**
     * Only entries that passed the mounted filter; its size also stands for the number of disks in
     * the uuid-keyed format path.
     */
    private final List<HSH100DiskList.DiskListBean> mDiskList = new ArrayList<>();
    /**
     * Counts format replies, both successful and failed, in the string-keyed path.
     */
    private int formatedCount;
    /**
     * True once any entry reports getMajor_disk() == 1, or after formatSuccess; while true, the
     * next button skips formatting.
     */
    private boolean hadMainDisk;
    /**
     * Display label for the disks to be formatted, built from the hdd1/hdd2 strings.
     */
    private String hardDisk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_hdd);

        setCenterTitle(getString(R.string.hard_disk_status));
        // The gateway address must be read before getDiskInformation, which builds its request URL
        // from it.
        saveGateway = HSDeviceManager.getInstance()
                .getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        initView();
        getDiskInformation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent resume and pause calls are kept paired with the activity lifecycle.
        MobclickAgent.onResume(this);
        // Passes step 3 to the base class's bottom progress display each time the page returns to
        // the foreground.
        setBottomProgress(3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        cbContinue = (CheckBox) findViewById(R.id.cb_continue);
        btnNext = (Button) findViewById(R.id.btn_next);
        tvWarning = (TextView) findViewById(R.id.warning);
        imgLoading = (ImageView) findViewById(R.id.imgLoading);
        animation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        tvHdd1Size = (TextView) findViewById(R.id.hdd1_size);
        tvHdd2Size = (TextView) findViewById(R.id.hdd2_size);
        llDisk1 = (LinearLayout) findViewById(R.id.ll_disk1);
        llDisk2 = (LinearLayout) findViewById(R.id.ll_disk2);
        llWarning = (LinearLayout) findViewById(R.id.ll_warning);

        cbContinue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The next button stays enabled only while the confirmation box is checked.
                if (isChecked) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Formatting is chosen only when no main disk exists, mounted disks were found and
                // the warning block is not hidden; for example, a failed disk query hides
                // llWarning, so the click goes straight to the backup step, and after
                // formatSuccess hadMainDisk is true, so a second click also moves on.
                if (!hadMainDisk && mDiskList.size() != 0 && llWarning.getVisibility() != View.GONE) {
                    gotoInitHD();
                } else {
                    gotoNextPage();
                }
            }
        });
    }

    private void startLoading() {
        // The visibility guard makes repeated calls harmless, and next is disabled so it cannot be
        // clicked while a request is pending.
        if (imgLoading != null && imgLoading.getVisibility() == View.GONE) {
            imgLoading.setImageDrawable(getResources().getDrawable(R.mipmap.common_loading3_0));
            imgLoading.startAnimation(animation);
            imgLoading.setVisibility(View.VISIBLE);
            btnNext.setEnabled(false);
        }
    }

    private void stopLoading() {
        // Mirrors startLoading: only a visible indicator is hidden, and next is re-enabled.
        if (imgLoading != null && imgLoading.getVisibility() == View.VISIBLE) {
            imgLoading.setVisibility(View.GONE);
            imgLoading.clearAnimation();
            animation.cancel();
            btnNext.setEnabled(true);
        }
    }

    /**
     * Sends one format request per present slot and raises totalHardDiskCount for each, so with
     * both slots present two replies are expected.
     */
    private void gotoInitHD() {
        startLoading();
        if (hasDiskA) {
            formatDisk("disk_a");
            totalHardDiskCount++;
        }
        if (hasDiskB) {
            formatDisk("disk_b");
            totalHardDiskCount++;
        }
    }

    /**
     * Formats one slot by its type name; the type is stored on the handler so the reply can choose
     * which disk label its toast shows.
     */
    private void formatDisk(final String diskType) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ToolUtils.getH100Token());
        map.put("action", "format");
        map.put("disk_type", diskType);
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                Log.d("jwfformat", "onSuccess:statusCode " + statusCode + "  response" + response.toString());
                // Replies that arrive after the activity began finishing are dropped without
                // touching any views.
                if (isFinishing()) {
                    return;
                }

                // A reply without a "code" field is neither counted nor reported.
                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        // The reply counts toward completion whether the code is 0 (success toast)
                        // or not (failure toast).
                        formatedCount++;
                        if (code == 0) {
                            // getDiskType returns the value set at setDiskType below; any type
                            // other than "disk_a" is labelled as the second disk.
                            if (getDiskType().equals("disk_a")) {
                                ToastUtil.showLongToast(String.format(getString(R.string.format_success),
                                        getString(R.string.hdd1)));
                            } else {
                                ToastUtil.showLongToast(String.format(getString(R.string.format_success),
                                        getString(R.string.hdd2)));
                            }
                        } else {
                            if (getDiskType().equals("disk_a")) {
                                ToastUtil.showLongToast(String.format(getString(R.string.format_failure),
                                        getString(R.string.hdd1)));
                            } else {
                                ToastUtil.showLongToast(String.format(getString(R.string.format_failure),
                                        getString(R.string.hdd2)));
                            }
                        }


                        // Example: with both slots, totalHardDiskCount is 2, so only the second
                        // counted reply stops the spinner and shows the formatting-success state.
                        if (formatedCount == totalHardDiskCount) {
                            stopLoading();
                            formatSuccess();
                        }

                    } catch (JSONException excetpion) {
                        excetpion.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                if (isFinishing()) {
                    return;
                }
                // Records the failed "format" call for analytics, shows a network toast and passes
                // the status code to the shared failure handling.
                UmAppUtil.onEventH100Api("format", statusCode, response);
                Log.d("jwfformat", "onFailure:statusCode " + statusCode + "  response" + response);
                ToastUtil.showLongToast(R.string.network_anomaly);
                HSH100Util.responseFailureProc(
                        HSInitHardDiskActivity.this,
                        statusCode
                );
                // Failures count as replies too, so the spinner stops after the last reply even if
                // it failed; formatSuccess is not called on this path.
                formatedCount++;
                if (formatedCount == totalHardDiskCount) {
                    stopLoading();
                }

            }
        };
        handler.setDiskType(diskType);
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/config", map, handler);

    }


    /**
     * Formats a single disk identified by its uuid; completion is measured against the number of
     * mounted entries in mDiskList.
     */
    private void formatDisk(HSH100DiskList.DiskListBean listBean) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ToolUtils.getH100Token());
        map.put("action", "format");
        map.put("disk_uuid", listBean.getDisk_uuid());
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                Log.d("jwfformat", "onSuccess:statusCode " + statusCode + "  response" + response.toString());
                if (isFinishing()) {
                    return;
                }

                if (response.has("code")) {
                    try {
                        int code = (int) response.get("code");
                        formatedCount++;
                        if (code == 0) {
                            if (getDiskType().equals("disk_a")) {
                                ToastUtil.showLongToast(String.format(getString(R.string.format_success),
                                        getString(R.string.hdd1)));
                            } else {
                                ToastUtil.showLongToast(String.format(getString(R.string.format_success),
                                        getString(R.string.hdd2)));
                            }
                        } else {
                            if (getDiskType().equals("disk_a")) {
                                ToastUtil.showLongToast(String.format(getString(R.string.format_failure),
                                        getString(R.string.hdd1)));
                            } else {
                                ToastUtil.showLongToast(String.format(getString(R.string.format_failure),
                                        getString(R.string.hdd2)));
                            }
                        }


                        // Example: with two mounted entries, the spinner stops and success is
                        // shown when the second reply carrying a code arrives.
                        if (formatedCount == mDiskList.size()) {
                            stopLoading();
                            formatSuccess();
                        }

                    } catch (JSONException excetpion) {
                        excetpion.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                if (isFinishing()) {
                    return;
                }
                UmAppUtil.onEventH100Api("format", statusCode, response);
                Log.d("jwfformat", "onFailure:statusCode " + statusCode + "  response" + response);
                ToastUtil.showLongToast(R.string.network_anomaly);
                HSH100Util.responseFailureProc(
                        HSInitHardDiskActivity.this,
                        statusCode
                );

            }
        };
        // The toast label comes from the bean's own disk type rather than from a caller-supplied
        // slot name.
        handler.setDiskType(listBean.getDisk_type());
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/config", map, handler);

    }

    /**
     * Marks a main disk as present so the next click opens the backup step, shows the success text
     * and hides the checkbox, which is no longer needed.
     */
    private void formatSuccess() {
        hadMainDisk = true;
        tvWarning.setVisibility(View.VISIBLE);
        tvWarning.setText(getString(R.string.formatting_success));
        cbContinue.setVisibility(View.GONE);
        btnNext.setEnabled(true);
    }

    private void getDiskInformation() {
        // Without a gateway address, nothing is requested and the page keeps its layout defaults.
        if (!(saveGateway == null || saveGateway.length() <= 0)) {
            startLoading();
            Map<String, String> map = new HashMap<>();
            map.put("access_token", ToolUtils.getH100Token());
            map.put("action", "get_space");
            // Asks the quota endpoint for space figures; the reply is parsed into HSH100DiskList
            // before onSuccess runs.
            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", map, new GsonResponseHandler<HSH100DiskList>() {
                @Override
                public void onSuccess(int statusCode, HSH100DiskList response) {
                    if (isFinishing()) {
                        return;
                    }
                    stopLoading();

                    List<HSH100DiskList.DiskListBean> list = response.getDisk_list();

                    if (list.size() > 0) {
                        //Collect the mounted disks and their total space
                        for (int i = 0; i < list.size(); i++) {
                            String status = list.get(i).getStatus();
                            String type = list.get(i).getDisk_type();
                            // The main-disk flag is checked before the mounted filter, so an
                            // unmounted entry marked as main still counts.
                            if (list.get(i).getMajor_disk() == 1) {
                                hadMainDisk = true;
                            }
                            //skip unmounted disks
                            if (!status.equals("umounted")) {
                                if (type.equals("disk_a")) {
                                    hasDiskA = true;
                                    diskATotalSpace += list.get(i).getTotal_space();
                                }
                                if (type.equals("disk_b")) {
                                    hasDiskB = true;
                                    diskBTotalSpace += list.get(i).getTotal_space();
                                }
                                mDiskList.add(list.get(i));
                            }
                        }


                        //a main disk is already set up
                        if (hadMainDisk) {
                            hadMainDisk();
                        } else {
                            if (hasDiskA && hasDiskB) {
                                // With both slots present, the two labels are joined with "、" into
                                // a single name for the warning text.
                                hardDisk = getString(R.string.hdd1) + "、" + getString(R.string.hdd2);
                            } else if (hasDiskA || hasDiskB) {
                                if (hasDiskA) {
                                    hardDisk = getString(R.string.hdd1);
                                } else {
                                    hardDisk = getString(R.string.hdd2);
                                }
                            } else {
                                //no mounted hard disk
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvWarning.setText(getString(R.string.no_hard_disk));
                                        btnNext.setEnabled(true);
                                    }
                                });
                                // Returning here skips the format prompt and hadNoMainDisk, so
                                // disk rows and the warning block keep their layout visibility.
                                return;
                            }
                            // The init_hdd1 format string receives the combined disk label, for
                            // example the hdd1 text alone when only slot A is mounted.
                            tvWarning.setText(String.format(getString(R.string.init_hdd1), hardDisk));
                            tvWarning.setVisibility(View.VISIBLE);
                            hadNoMainDisk();
                        }
                    } else {
                        // An empty disk list shows the no-disk message, hides the checkbox and
                        // lets next move on.
                        stopLoading();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvWarning.setText(getString(R.string.no_hard_disk));
                                tvWarning.setVisibility(View.VISIBLE);
                                cbContinue.setVisibility(View.GONE);
                                btnNext.setEnabled(true);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    if (isFinishing()) {
                        return;
                    }
                    stopLoading();
                    ToastUtil.showShortToast(R.string.no_hard_disk);
                    // Hiding the warning block makes the next button skip formatting and go
                    // straight to the backup step.
                    llWarning.setVisibility(View.GONE);
                    btnNext.setEnabled(true);
                }
            });

        }

    }

    /**
     * Shows the size row of each present slot and the format warning, and disables next until the
     * user checks the confirmation box.
     */
    private void hadNoMainDisk() {
        if (hasDiskA) {
            llDisk1.setVisibility(View.VISIBLE);
            // Total space is formatted for display by ToolUtils from the byte sum collected during
            // the query.
            tvHdd1Size.setText(ToolUtils.formatSize(this, diskATotalSpace));
        }
        if (hasDiskB) {
            llDisk2.setVisibility(View.VISIBLE);
            tvHdd2Size.setText(ToolUtils.formatSize(this, diskBTotalSpace));
        }
        llWarning.setVisibility(View.VISIBLE);
        btnNext.setEnabled(false);
    }

    private void hadMainDisk() {
        // Calling stopLoading again is harmless because its visibility guard turns the second call
        // into a no-op.
        stopLoading();
        if (hasDiskA) {
            llDisk1.setVisibility(View.VISIBLE);
            tvHdd1Size.setText(ToolUtils.formatSize(this, diskATotalSpace));
        }
        if (hasDiskB) {
            llDisk2.setVisibility(View.VISIBLE);
            tvHdd2Size.setText(ToolUtils.formatSize(this, diskBTotalSpace));
        }
        // Uses the same size rows as hadNoMainDisk, but shows the "disk normal" text and hides the
        // checkbox so next can be used at once.
        tvWarning.setText(getString(R.string.disk_normal));
        tvWarning.setVisibility(View.VISIBLE);
        cbContinue.setVisibility(View.GONE);
        btnNext.setEnabled(true);
    }


    private void gotoNextPage() {
        // Opens the backup step in its BACKUP guide state; finishing this page removes it from the
        // back stack.
        Intent intent = new Intent(this, HSBackupV3Activity.class);
        intent.putExtra("type", HSBackupV3Activity.GuideState.BACKUP);
        startActivity(intent);
        this.finish();
    }

    /**
     * Clicks on the second right button of the top bar are ignored on this page.
     */
    @Override
    public void onTopBarClickRightSecond() {

    }

    /**
     * Clicks on the top bar's center are ignored on this page.
     */
    @Override
    public void onTopBarClickCenter() {

    }
}
