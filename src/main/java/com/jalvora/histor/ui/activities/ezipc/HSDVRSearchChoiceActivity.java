/*
 * Lets the user page through one or more discovered DVRs and start binding the one shown. The
 * device list arrives in the launching intent and builds one info fragment per entry, plus a
 * matching row of page dots. The text fields below the pager show whichever entry is current.
 * Pressing next sends a DVR info request tagged with the current entry, and shows a loading
 * overlay. The reply comes back through the handler and leads to the channel picker, the
 * no-channel screen or the DVR login screen.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.DVRInfoListBean;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.adapters.HSFragmentAdapter;
import com.jalvora.histor.utils.HSIPCUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HSDVRSearchChoiceActivity extends HSHDeviceGuideBaseActivity{

    private TextView tvModel;
    private TextView tvSerial;
    private TextView tvIp;
    private TextView tvStatus;
    private TextView ipc_num, tv_num;
    private TextView tv_protocol;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    private ViewPager mViewPager;
    private HSFragmentAdapter mFragmentAdapter;
    private ViewGroup group;
    private Button btnNext;
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Static, so the list taken from the intent is shared by every instance of this activity.
     * Entry i backs fragment i, dot i and page i, so the three stay index-aligned.
     */
    private static List<IPCInfoListBean.IPCListBean> InfoList = new ArrayList<>();
    private ImageView[] tips;
    private LinearLayout llParent;
    private Boolean load = false;
    /**
     * Index of the entry on screen. It starts at 0 and changes only in onPageSelected. Every
     * outgoing intent and the DVR info request read the entry at this index.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvr_search_choice);
        setCenterTitle(getString(R.string.bind_dvr));
        initData();
        initView();
    }

    /**
     * When the extra is absent, the list keeps whatever it already held, because the field is
     * static.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra("device_data") != null) {
            //noinspection unchecked
            InfoList = (List<IPCInfoListBean.IPCListBean>) intent.getSerializableExtra("device_data");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that land after the activity has begun closing are dropped, so no screen is
            // started from a dying activity.
            if (HSDVRSearchChoiceActivity.this.isFinishing() || HSDVRSearchChoiceActivity.this.isDestroyed()) {
                return;
            }
            // Runs before the switch, so the overlay is hidden and the button re-enabled for any
            // message, whatever its type or result.
            loadFinish();
            switch (msg.what) {
                case HSIPCUtil.GETDVRINFO:
                    switch (msg.arg1) {
                        case 0:
                            gotoSelectChannel((DVRInfoListBean) msg.obj);
                            break;
                        // Any nonzero result opens the DVR login screen with the current entry,
                        // and this screen stays open behind it.
                        default:
                            Intent intent = new Intent(HSDVRSearchChoiceActivity.this, HSDVRLoginActivity.class);
                            intent.putExtra("device_data", InfoList.get(currentPosition));
                            startActivity(intent);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A null channel list means no channel screen. Otherwise it looks for the first channel whose
     * bind flag is 0 and opens the channel picker with both the device and the full reply.
     */
    private void gotoSelectChannel(DVRInfoListBean listBean) {
        List<DVRInfoListBean.DvrChannelBean> dvr_channel = listBean.getDvr_channel();

        if (dvr_channel == null){
            gotoNoChannel();
        } else {

            // For example, bind flags [1, 1, 0] reach the third channel and open the picker; [1,
            // 1, 1] fall through to gotoNoChannel.
            for (DVRInfoListBean.DvrChannelBean dvrChannelBean : dvr_channel) {
                if (dvrChannelBean.getBind() == 0){
                    Intent intent = new Intent(this, HSDVRSelectChannelActivity.class);
                    intent.putExtra("device_data", InfoList.get(currentPosition));
                    intent.putExtra("list_bean", listBean);
                    startActivity(intent);
                    // The return stops the loop after the first unbound channel, so the picker is
                    // started only once.
                    finish();
                    return;
                }
            }
            gotoNoChannel();
        }
    }

    /**
     * Passes only the current device entry, then closes this screen.
     */
    private void gotoNoChannel() {
        Intent intent = new Intent(HSDVRSearchChoiceActivity.this, HSDVRNoChannelActivity.class);
        intent.putExtra("device_data", InfoList.get(currentPosition));
        startActivity(intent);
        finish();
    }

    /**
     * 高亮当前页对应的圆点
     *
     * @param index
     */
    private void setImageBackground(int index) {
        // Requires tips to have been built by initDot, with one dot per fragment; the dot at index
        // turns blue and all others grey.
        for (int i = 0; i < tips.length; i++) {
            if (i == index) {
                tips[i].setImageResource(R.drawable.bg_circle_blue);
            } else {
                tips[i].setImageResource(R.drawable.bg_circle_grey);
            }
        }
    }

    /**
     * 动态添加小圆点
     *
     * @param position
     */
    private void initDot(int position) {
        if (group != null) group.removeAllViews();
        // Old dots are removed first, so calling this again does not stack a second row.
        tips = new ImageView[mFragmentList.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            // These 14 by 14 pixel params are replaced by the LinearLayout params given to addView
            // below.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(14, 14));
            tips[i] = imageView;
            if (i == position) {
                tips[i].setImageResource(R.drawable.bg_circle_blue);
            } else {
                tips[i].setImageResource(R.drawable.bg_circle_grey);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The margins are raw pixel values, not density-scaled.
            layoutParams.leftMargin = 16;
            layoutParams.rightMargin = 16;
            layoutParams.gravity = Gravity.CENTER;
            group.addView(imageView, layoutParams);
        }
    }


    private void initView() {
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
        group = (ViewGroup) findViewById(R.id.viewGroup);
        tvModel = (TextView) findViewById(R.id.tv_model);
        tvSerial = (TextView) findViewById(R.id.tv_serial);
        tvIp = (TextView) findViewById(R.id.tv_ip);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        ipc_num = (TextView) findViewById(R.id.ipc_num);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        llParent = (LinearLayout) findViewById(R.id.parent);
        // Fragments must exist before initViewPager, because the adapter takes the list as built.
        // initDot also counts them to size the dot row.
        for (int i = 0; i < InfoList.size(); i++) {
            Fragment fragment = new HSDVRSadpInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", InfoList.get(i));
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setOnClickListener(clickListener);
        initViewPager();
        initDot(0);

        // The list must hold at least one entry here, since index 0 is read without a size check.
        IPCInfoListBean.IPCListBean ipcListBean = InfoList.get(currentPosition);

        bindDeviceInfo(currentPosition, ipcListBean);

        // With a single device, the count line is cleared and the "1 / 1" counter is hidden, since
        // there is nothing to page through.
        if (InfoList.size() == 1) {
            ipc_num.setText("");
            tv_num.setVisibility(View.GONE);
            btnNext.setEnabled(true);
        } else {
            ipc_num.setText(String.format(getString(R.string.dvr_num_format), "1"));
        }

        // For example, the second of three entries shows "2 / 3".
        tv_num.setText((currentPosition + 1) + " / " + InfoList.size());

        // Touches on the parent layout outside the pager are forwarded to it, so swiping anywhere
        // on the screen changes the page.
        llParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.onTouchEvent(event);
            }
        });
    }

    private void initViewPager() {
        mFragmentAdapter = new HSFragmentAdapter(getFragmentManager(), mFragmentList, null);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo folds any page index into the list range; with three entries, index 4
                // would map to 1. It then drives the dot, the text fields and the counter.
                position = position % InfoList.size();
                currentPosition = position;
                //当前滑动到的下标
                setImageBackground(position);
                IPCInfoListBean.IPCListBean ipcListBean = InfoList.get(position);
                bindDeviceInfo(position, ipcListBean);
                tv_num.setText((currentPosition + 1) + " / " + InfoList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps two pages on each side of the current one alive, so nearby fragments are not
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Fills the fields below the pager from one entry. Unactivated devices show orange status text
     * and all others blue. ONVIF devices get the ONVIF label, and every other protocol value gets
     * the other label.
     */
    private void bindDeviceInfo(int position, IPCInfoListBean.IPCListBean ipcListBean) {
        tvModel.setText(ipcListBean.getDev_desc());
        tvSerial.setText(ipcListBean.getSn());
        tvIp.setText(ipcListBean.getIp());
        if (ipcListBean.getActived() == HSIPCUtil.UNACTIVATED) {
            tvStatus.setText(getString(R.string.un_activated));
            tvStatus.setTextColor(getResources().getColor(R.color.Cffa20f));
        } else {
            tvStatus.setText(getString(R.string.activated));
            tvStatus.setTextColor(getResources().getColor(R.color.bule_51a3ff));
        }
        // The number shown is one-based, so position 0 displays as device "1".
        ipc_num.setText(String.format(getString(R.string.dvr_num_format), (position + 1)+""));
        if (ipcListBean.getProtocol() == HSIPCUtil.ONVIF){
            tv_protocol.setText(R.string.onvif_protocol);
        }else {
            tv_protocol.setText(R.string.hik_protocol);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    // The reply comes back to the handler as message GETDVRINFO. loadStart disables the
                    // button so no second request goes out until the reply is handled.
                    HSIPCUtil.getDVRInfo(HSDVRSearchChoiceActivity.this, handler, InfoList.get(currentPosition));
                    loadStart("");
                    break;
            }
        }
    };

    /**
     * Sets the load flag, covers the screen with the overlay and disables next until loadFinish
     * runs from the handler.
     */
    private void loadStart(String text) {
        load = true;
        mLoadLayout.setVisibility(View.VISIBLE);
        btnNext.setEnabled(false);
        // The loading GIF is cached in its source form on disk, so later loads skip refetching it.
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    private void loadFinish() {
        load = false;
        mLoadLayout.setVisibility(View.GONE);
        btnNext.setEnabled(true);
    }


    @Override
    public void onTopBarClickRight() {
        // Jumps to the device list management screen and closes this one.
        HSIPCUtil.goToDeviceListManageActivity(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears every queued message, so a reply already posted before the stop is not handled.
        handler.removeCallbacksAndMessages(null);
    }
}
