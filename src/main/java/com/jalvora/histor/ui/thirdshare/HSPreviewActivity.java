/*
 * Confirmation screen for files shared in from other apps. It shows an icon and the name or count
 * of the pending items held by the ThirdShareManager singleton, lets the user choose an upload
 * folder and starts the upload. onCreate asks the manager for a default path and keeps the path
 * label disabled until an EventBus string event reports success. The upload button is then enabled
 * only if a real path exists. Closing through back, upload or destroy clears the manager's
 * pending-task flag, and destroy also empties its file items.
 */
package com.jalvora.histor.ui.thirdshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.transferlist.internalcopy.HSUploadFileManager;
import com.jalvora.histor.transferlist.transferPart.HSH100DBTransferUploadManager;
import com.jalvora.histor.ui.activities.HSUploadChoosePathActivity;
import com.jalvora.histor.utils.DensityUtil;
import com.jalvora.histor.utils.PathUtils;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSPreviewActivity extends Activity {

    /**
     * Set to false in onDestroy.
     */
    public static boolean isLaunch = false;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.iv_file_icon)
    ImageView ivFileIcon;
    @BindView(R.id.tv_file_tip)
    TextView tvFileTip;
    @BindView(R.id.tv_choose_path)
    TextView tvChoosePath;
    @BindView(R.id.btn_upload)
    Button btnUpload;
    @BindView(R.id.ll_path)
    LinearLayout llPath;
    private ThirdShareManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);
        // Registering before manager.getPath lets a success event posted for that request reach
        // this activity.
        EventBus.getDefault().register(this);
        manager = ThirdShareManager.getInstance();
        manager.getPath(this);
        tvChoosePath.setText(getString(R.string.selectting_upload_path));
        // Stays gray and unclickable until the default-path event arrives.
        tvChoosePath.setEnabled(false);
        tvChoosePath.setTextColor(getResources().getColor(R.color.gray));
        initTip();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs once the window has focus, when views are laid out and their edges are real. If
            // the upload button's left edge sits under 20dp from the path row's right edge, the
            // button is moved to the parent's end, aligned with the path row's top, 44dp high with
            // a 20dp end margin. For example, at 3x density 20dp is 60px, so a 40px gap triggers
            // the move.
            if (btnUpload.getLeft() - llPath.getRight() < DensityUtil.dip2px(this, 20)) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 44));
                params.setMarginEnd(DensityUtil.dip2px(this, 20));
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.ll_path);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_RIGHT);
                btnUpload.setLayoutParams(params);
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

    private void initTip() {
        int size = manager.getFileItems().size();
        // Needs at least one item, since index 0 would fail on an empty list. The icon comes from
        // the first item only, even when several are shared.
        HSFileItem item = manager.getFileItems().get(0).getFileItem();
        String fileName = item.getFileName();
        String ext = item.getExtraName();
        if (HSTypeResource.get().isImageFile(ext)) {
            ivFileIcon.setImageResource(R.mipmap.l_pic);
        } else if (HSTypeResource.get().isVideoFile(ext)) {
            ivFileIcon.setImageResource(R.mipmap.vid);
        } else {
            int fileIconId = HSApplication.getFileIconId(ext);
            ivFileIcon.setImageResource(fileIconId);
        }
        // With three items, for example, the tip is file_total formatted with 3 rather than a
        // single name.
        if (size == 1) {
            tvFileTip.setText(fileName);
        } else {
            tvFileTip.setText(getString(R.string.file_total, size));
        }
    }

    @OnClick({R.id.tv_back, R.id.tv_choose_path, R.id.btn_upload, R.id.ll_path})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_choose_path:
            case R.id.ll_path:
                startChoosePathActivity();
                break;
            case R.id.btn_upload:
               // Set before the upload starts so the upload manager can tell that the upload came
               // from a share.
               HSH100DBTransferUploadManager.isFromThirdShare = true;
                // The callback is registered before uploadFile so onSuc can close this screen. The
                // isFinishing check stops a second finish.
                manager.setCallback(new ThirdShareManager.Callback() {
                    @Override
                    public void onSuc() {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                });
                manager.uploadFile(this);
                // The pending-task flag is cleared as soon as uploadFile returns, not when the
                // upload completes.
                manager.setHaveTask(false);
                break;
        }
    }

    /*跳转选择路径界面*/
    private void startChoosePathActivity() {
        Intent intent = new Intent(this, HSUploadChoosePathActivity.class);
        ArrayList<Integer> deviceList = SharedPreferencesUtil.getDeviceList(this, "deviceList");
        Bundle bundle = new Bundle();
        // Opens the chooser at the current default path and the manager's device.
        bundle.putString("choosePath", HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH);
        bundle.putInt("currentItem", manager.getDevice());
        bundle.putIntegerArrayList("mDeiviceList", deviceList);
        bundle.putSerializable("type", HSFileManager.FileOperationType.COPY);
        intent.putExtras(bundle);
        // Request code 33 must match onActivityResult, where result code RESULT_CHOOSE_PATH also
        // marks a chosen path.
        startActivityForResult(intent, 33);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && data != null) {
            if (resultCode == HSUploadFileManager.RESULT_CHOOSE_PATH && data != null) {
                String mChoosePath = data.getStringExtra("choosePath");
                // A null or empty result leaves the label and the button state as they were.
                if (mChoosePath != null && !mChoosePath.equals("")) {
                    tvChoosePath.setText(PathUtils.getFileNamePath(this, mChoosePath));
                    btnUpload.setEnabled(true);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Only these two strings are handled. Any other String posted on the bus is ignored here.
        if (event.equals("GET_DEFALUT_PATH_SUCCESS") || event.equals("GET_W100_DEFALUT_PATH_SUCCESS")) {
            tvChoosePath.setTextColor(getResources().getColor(R.color.bule_51a3ff));
            tvChoosePath.setEnabled(true);
             // When the default path equals the "select upload path" prompt text, no path has been
             // chosen yet, so upload stays disabled until the user picks one.
             if (HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH.equals(getString(R.string.select_upload_path))) {
                tvChoosePath.setText(getString(R.string.select_upload_path));
                btnUpload.setEnabled(false);
            } else {
                tvChoosePath.setText(PathUtils.getFileNamePath(this, HSApplication.CHOOSE_DEFALUT_UPLOAD_PATH));
                btnUpload.setEnabled(true);
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clears the pending share before the default back handling closes the screen.
            manager.setHaveTask(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isLaunch = false;
        // Empties the shared item list so a later share starts fresh.
        manager.clearFileItem();
        manager.setHaveTask(false);
    }
}
