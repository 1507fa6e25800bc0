/*
 * A fragment that shows how full a saved USB disk is, with a grid of file-category shortcuts below
 * it. onCreate builds the grid labels, and onCreateView inflates one root view and reuses it on
 * later calls. onViewCreated binds the widgets and the grid click handler, which on API 23 and
 * above needs external-storage write permission before launchActivity opens the file browser at
 * the tapped index. initData runs from both onStart and onResume: it reads the disk path from
 * shared preferences, queries it with StatFs, and then writes the shared percent into the progress
 * bar, the labels and the background.
 */
package com.jalvora.histor.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.adapters.HSGridViewAdapter;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.PermissionUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

public class HSUDiskFragment extends Fragment {
    private GridView mGridView;
    private ImageView ivDevice;
    private TextView tvNumber, tvCapacityInfo;
    private ProgressBar pbPercent;
    /**
     * Free space as a whole percentage from 0 to 100; initData writes it and then passes it to
     * setBackground.
     */
    private int percent;
    /**
     * Cached root view, inflated only on the first onCreateView and returned again on later ones,
     * so the views keep their content across recreations.
     */
    private View view;
    private String TAG = "HSUDiskFragment";
    private HSGridViewAdapter mLocalOnlineGridViewAdapter;
    /**
     * Six icons matched by index to localIconName and to grid positions; position 5 is the last
     * entry, and launchActivity ignores taps on it.
     */
    private int[] localIcon = {R.drawable.btn_all_seletor,
            R.drawable.btn_pic_seletor,
            R.drawable.btn_vid_seletor,
            R.drawable.btn_mus_seletor,
            R.drawable.btn_doc_seletor,
            R.mipmap.exp_def};

    private String[] localIconName;
    private Context mContext;
    private View contentView;
    private String uDiskPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the labels and the adapter in onViewCreated can use the context without calling
        // getContext again.
        mContext = getContext();
        localIconName = new String[]{mContext.getString(R.string.all),
                mContext.getString(R.string.img),
                mContext.getString(R.string.video),
                mContext.getString(R.string.music),
                mContext.getString(R.string.doc),
                mContext.getString(R.string.coming_soon)};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_phone, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentView = view.findViewById(R.id.ll_fragment);
        tvNumber = (TextView) view.findViewById(R.id.tvNumber);
        tvCapacityInfo = (TextView) view.findViewById(R.id.tvCapacityInfo);
        pbPercent = (ProgressBar) view.findViewById(R.id.pb_percent);

        ivDevice = (ImageView) view.findViewById(R.id.iv_device);
        // Sets the device image to the USB icon when the view is bound, overriding whatever the
        // shared fragment_phone layout shows there.
        ivDevice.setImageResource(R.mipmap.usb_and_online);

        mGridView = (GridView) view.findViewById(R.id.gv_content);
        // The adapter pairs localIcon and localIconName by index, so both arrays must stay the
        // same length and in the same order.
        mLocalOnlineGridViewAdapter = new HSGridViewAdapter(mContext, localIcon, localIconName);

        mGridView.setAdapter(mLocalOnlineGridViewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                /**
                 * 现在安卓6.0以上的手机都要在代码里手动的申请权限
                 */
                //如果位于android6.0以上，就需要手动申请权限。
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without the permission the tap only triggers the request with code 2; the
                    // activity is not launched from this path.
                    if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        launchActivity(position);
                    } else {
                        //不支持就去申请所需权限
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                } else {
                    launchActivity(position);
                }
            }
        });
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true only for ACTION_MOVE consumes drag events so the grid cannot
                // scroll, while down and up events still pass through, so item clicks keep
                // working.
                return MotionEvent.ACTION_MOVE == event.getAction(); //禁止GridView的滑动事件
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Also called from onResume, so a normal start queries the disk twice; each call only
        // reads StatFs and sets the views.
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UDiskFragment");
        //初始化容量和获取上次设备
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UDiskFragment");
    }

    public void initData() {
        // An empty or missing path skips the whole update, so the views keep their layout defaults
        // or earlier values.
        uDiskPath = JalvoraSharedPreference.getInstance().getUpath();
        if (!ToolUtils.isEmpty(uDiskPath)) {//如果路径非空，则去读取路径的详细信息
            StatFs fs;
            try {
                fs = new StatFs(uDiskPath);
            } catch (IllegalArgumentException e) {
                // The saved disk is not mounted; the views keep whatever they showed before.
                return;
            }
            // Kept as long so the byte products are 64-bit.
            long blockSize = fs.getBlockSize();
            long blockCount = fs.getBlockCount();
            long availableBlocks = fs.getAvailableBlocks();
            // Total and free bytes, for example 4096-byte blocks × 1,000,000 blocks gives
            // 4,096,000,000 bytes total.
            long totalNumber = blockSize * blockCount;
            long available = availableBlocks * blockSize;
            if (available != 0 && totalNumber != 0) {
                // Integer division runs before the rounding: 250,000 free blocks gives
                // 1,024,000,000 bytes, and 100 × 1,024,000,000 / 4,096,000,000 gives 25.
                percent = Math.round(100L * available / totalNumber);
            } else {
                percent = 0;
            }
            // The bar shows the used share, so 25% free draws as 75.
            pbPercent.setProgress(100 - percent);
            tvNumber.setText(ToolUtils.turnPercent(percent), TextView.BufferType.NORMAL);
            tvCapacityInfo.setText(getString(R.string.available) + " " + ToolUtils.formatSize(getActivity(), available) + " / " + getString(R.string.total) + " " + ToolUtils.formatSize(getActivity(), totalNumber));
            setBackground(percent);
        }

    }

    /**
     * Positions 0–4 open HSFileActivity with the tapped index and request code 2; position 5 does
     * nothing.
     */
    private void launchActivity(int position) {
        //下面这个判断的5就是关于更多支持格式的图标都是5
        if (position != 5) {
            Intent intent = new Intent(getActivity(), HSFileActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index", position);
            intent.putExtra("currentItem", R.string.udisk);
            // Passes the static device list held by HSMainActivity, so that list must be filled
            // before a tap.
            intent.putIntegerArrayListExtra("mDeiviceList", HSMainActivity.mDeiviceList);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * 设置背景 20%为分界线
     *
     * @param percent
     */
    private void setBackground(int percent) {
        // The background is changed only when free space is above 20%; nothing resets it if a
        // later initData finds 20% or less.
        if (percent > 20) {
            contentView.setBackgroundResource(R.drawable.background_color);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
