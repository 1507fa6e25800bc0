/*
 * Full-screen popup that lets the user switch the current device or start adding a new one. The
 * constructor copies HSDeviceManager's device list and appends a trailing "add" entry, cutting the
 * list to ten devices first. It then builds up to two ViewPager pages of six-cell grids, with one
 * indicator dot per page. A tap maps the grid cell to a list index through the current page. It
 * then either makes that device current and notifies the toggle observers, or dismisses the popup
 * and opens the capture screen after a permission check. Background taps, the close icon and a
 * device switch all play animationOut, whose listener dismisses the window and releases the click
 * guard.
 */
package com.jalvora.histor.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.contacts.manager.ContactsManager;
import com.jalvora.histor.interfaces.HSToggleDeviceListenerManager;
import com.jalvora.histor.login.HSCaptureV3Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.DeviceNameUtils;
import com.jalvora.histor.utils.PermissionUtil;
import com.jalvora.histor.utils.TruncateStringUtil;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseDevicePopup extends PopupWindow implements ViewPager.OnPageChangeListener {

    /**
     * Most devices listed; with this many or more, the add entry is shown disabled.
     */
    private static final int MAX_SIZE = 10;
    /**
     * Cap on grid pages. With ten devices plus the add entry, 11 items need only two pages.
     */
    private static final int MAX_TOTAL_PAGE = 2;
    /**
     * Cells per grid page. It also turns a page number and cell position into a list index.
     */
    private static final int MAX_PAGE_SIZE = 6;
    /**
     * Device name given to the trailing add entry.
     */
    private static final String IDENTIFICATION = "0x010x030s";
    /**
     * Threshold that setStarText compares against DeviceNameUtils.getCharlength of a name.
     */
    public static final int TOTAL_BYTE = 12;
    /**
     * Status values stored on the trailing add entry; ADD enables adding and NOT_ADD shows the
     * limit toast.
     */
    private static final int ADD = 1;
    private static final int NOT_ADD = 2;
    /**
     * Request code passed to requestPermissions; the hosting Activity receives the result.
     */
    private static final int PERMISSION_SCAN = 1;
    private Activity mContext;
    private int mCurrentPage;
    private int mTotalPage;
    private LayoutInflater mInflater;
    private ViewPager viewPager;
    private DeviceViewPagerAdapter mViewPagerAdapter;
    private List<View> mViewPageList;
    private ViewGroup points;
    private ImageView[] ivPoints;
    private Animation animationIn;
    private Animation animationOut;
    private RelativeLayout rvDevice;
    private View popupView;
    private List<HSDeviceBean> mDeviceList = null;
    /**
     * Guard against overlapping taps. It is cleared on every early return, or by animationListener
     * once the closing animation ends.
     */
    private boolean mClickProcessing = false;
    private ImageView ivCloseChooseDevice;
    private int width;

    public ChooseDevicePopup(Context context) {
        super(context);

        // The context must be an Activity, because the popup starts activities and requests
        // permissions through it.
        mContext = (Activity) context;
        HSDeviceManager.getInstance().setCurrentDeviceBySn(HSDeviceInfo.CURRENT_SN);
        List<HSDeviceBean> device_list = HSDeviceManager.getInstance().getDeviceList();
        mDeviceList = new ArrayList<>();
        // Collections.copy needs a destination at least as long as the source, so the list is
        // first padded with nulls. The copy is shallow, so the popup and the manager share the
        // same bean objects.
        Collections. addAll(mDeviceList, new HSDeviceBean[device_list.size()]);
        Collections.copy(mDeviceList, device_list);

        mInflater = LayoutInflater.from(context);

        initData();
        initView();
    }

    private void initData() {
        HSDeviceBean deviceBean = new HSDeviceBean();
        deviceBean.setDeviceName(IDENTIFICATION);
        // At ten or more devices, entries past the tenth are dropped and the add entry is marked
        // NOT_ADD. Below ten it is marked ADD. Either way the add entry is the last element.
        if (mDeviceList.size() >= MAX_SIZE ) {
            deviceBean.setLastItemStatus(NOT_ADD);
            mDeviceList.subList(MAX_SIZE,mDeviceList.size()).clear();
            mDeviceList.add(deviceBean);
        } else {
            deviceBean.setLastItemStatus(ADD);
            mDeviceList.add(deviceBean);
        }
    }

    /**
     * Redraws the grids from the current mDeviceList. It replays the slide-in animation and
     * reloads the slide-out one with its dismiss listener.
     */
    public void refreshDeviceView(){
        mViewPagerAdapter.notifyDataSetChanged();
        animationIn = AnimationUtils.loadAnimation(mContext, R.anim.device_tanslate_in);
        rvDevice.startAnimation(animationIn);
        animationOut = AnimationUtils.loadAnimation(mContext, R.anim.device_translate_out);
        animationOut.setAnimationListener(animationListener);
    }
    private void initView() {

        popupView = mInflater.inflate(R.layout.switch_device_popup, null);
        viewPager = (ViewPager) popupView.findViewById(R.id.view_pager);
        points = (LinearLayout) popupView.findViewById(R.id.points);

        mViewPageList = new ArrayList<>();
        // Page count is ceil(items / 6), capped at two. Example: 4 devices + add = 5 items gives 1
        // page; 10 + add = 11 items gives 2 pages.
        mTotalPage = Math.min(MAX_TOTAL_PAGE, (int) Math.ceil(mDeviceList.size() * 1.0 / MAX_PAGE_SIZE));
        for (int i = 0; i < mTotalPage; i++) {

            LinearLayout viewPager = (LinearLayout) mInflater.inflate(R.layout.device_gridview_layout, this.viewPager, false);
            GridView gridView = (GridView) viewPager.findViewById(R.id.gv_device);
            gridView.setAdapter(new DeviceGridAdapter(i));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Drops taps while an earlier one is still being handled.
                    if (mClickProcessing) {
                        return;
                    }
                    mClickProcessing = true;
                    // Turns the cell position into a list index. Example: page 1, cell 2 gives
                    // index 8.
                    position += mCurrentPage * MAX_PAGE_SIZE;
                    //同步联系人过程中不允许切换设备
                    if (ContactsManager.isSysIng) {
                        HSDeviceBean currentDeviceBean = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
                        String name = currentDeviceBean.getDeviceName();
                        if (name == null || "".equals(name)) {
                            name = HSDeviceInfo.CURRENT_SN;
                        }
                        Toast.makeText(mContext, String.format(mContext.getString(R.string.device_synchronizing), name), Toast.LENGTH_SHORT).show();
                        mClickProcessing = false;
                        return;
                    }

                    HSDeviceBean deviceBean = mDeviceList.get(position);
                    // The last element is always the add entry built in initData.
                    if (position == mDeviceList.size() - 1) {
                        if (deviceBean.getLastItemStatus() == ADD) {
                            // The popup is dismissed directly here, without the closing animation.
                            dismiss();
                            if (HSApplication.getheartbeatService() != null) {
                                HSApplication.getheartbeatService().suspend();
                            }
                            HSDeviceManager.getInstance().clearSaveGateway();
                            // From API 23 on, camera and storage permission must be granted before
                            // the capture screen opens; otherwise the request goes out with
                            // PERMISSION_SCAN.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (PermissionUtil.hasPermission((Context) mContext, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                                    mContext.startActivity(new Intent(mContext, HSCaptureV3Activity.class));
                                } else {
                                    mContext.requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSION_SCAN);
                                }
                            } else {
                                mContext.startActivity(new Intent(mContext, HSCaptureV3Activity.class));
                            }
                        } else {
                            Toast.makeText(mContext, R.string.add_device_limit, Toast.LENGTH_LONG).show();
                        }
                        mClickProcessing = false;
                        return;
                    } else {
                        // Tapping the device that is already selected only releases the guard.
                        if (deviceBean.isSelected()) {
                            mClickProcessing = false;
                            return ;
                        }
                        KLog.e("jwftest","kaishi");
                        // The new current device is set before observers are notified. The guard
                        // stays set until animationOut ends and its listener clears it.
                        HSDeviceManager.getInstance().setCurrentDevice(deviceBean);
                        HSToggleDeviceListenerManager.getInstance().notigyAllObserver(deviceBean);
                        KLog.e("jwftest","jieshu");
                        stopAnimation();
                    }


                }
            });

            mViewPageList.add(gridView);
        }

        mViewPagerAdapter = new DeviceViewPagerAdapter();
        viewPager.setAdapter(mViewPagerAdapter);

        // One indicator dot per page.
        ivPoints = new ImageView[mTotalPage];
        for (int i = 0; i < ivPoints.length; i++) {//循环加入描点

            ImageView point = new ImageView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, 10);
            point.setLayoutParams(params);
            ivPoints[i] = point;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lp.leftMargin = 20;
            lp.rightMargin = 20;
            points.addView(point, lp);
        }
        // Selecting page 0 here sets the dots to match the page the ViewPager opens on.
        viewPager.addOnPageChangeListener(this);
        setImageBackground(0);

        ivCloseChooseDevice = (ImageView) popupView.findViewById(R.id.iv_close_choose_device);
        rvDevice = (RelativeLayout) popupView.findViewById(R.id.rv_device);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setTouchable(true);
        //设置弹出窗体外部可点击
        this.setOutsideTouchable(true);

        this.setContentView(popupView);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(mContext, R.color.c_665b5b5b));
        this.setBackgroundDrawable(dw);
        animationIn = AnimationUtils.loadAnimation(mContext, R.anim.device_tanslate_in);
        rvDevice.startAnimation(animationIn);
        animationOut = AnimationUtils.loadAnimation(mContext, R.anim.device_translate_out);
        animationOut.setAnimationListener(animationListener);

        popupView.setFocusableInTouchMode(true);
        popupView.setFocusable(true);
        // Taps anywhere on the popup's content close it through the slide-out animation.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvDevice.startAnimation(animationOut);
            }
        });

        ivCloseChooseDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvDevice.startAnimation(animationOut);
            }
        });

    }

    /**
     * Closes the popup by playing the slide-out animation; the actual dismiss happens in
     * animationListener.
     */
    public void stopAnimation() {
        rvDevice.startAnimation(animationOut);
    }

    public void showAtDropDownCenter(View anchor) {
        // With a hidden anchor the popup is placed at the origin. Otherwise its position is
        // derived from the anchor's on-screen location, with the anchor's top as y.
        if (anchor.getVisibility() == View.GONE) {//在首页 无设备的时候点击切换设备
            showAtLocation(anchor, 0,0,0);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            showAtLocation(anchor, 0, (location[0] / 2 + anchor.getWidth() / 2 - width / 6), location[1]);
        }
    }

    /**
     * Shared by every slide-out path. Once the animation ends it dismisses the window and clears
     * mClickProcessing.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            dismiss();
            mClickProcessing = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
        // onItemClick reads mCurrentPage to map cells to list indexes, so it must track the
        // visible page.
        mCurrentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt page views in mViewPageList, adding and removing the same instances as
     * the pager asks.
     */
    private class DeviceViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViewPageList != null ? mViewPageList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(mViewPageList.get(position));
            return mViewPageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView(mViewPageList.get(position));
        }
    }

    private void setImageBackground(int selectItems) {
        // With a single page the dot row is hidden.
        if(ivPoints.length<=1){
            points.setVisibility(View.GONE);
        }else{
            points.setVisibility(View.VISIBLE);
            for (int i = 0; i < ivPoints.length; i++) {
                if (i == selectItems) {
                    ivPoints[i].setBackgroundResource(R.drawable.page_selected_indicator);
                } else {
                    ivPoints[i].setBackgroundResource(R.drawable.page_normal_indicator);
                }
            }
        }
    }

    /**
     * Shows one page's slice of mDeviceList; mIndex is the page number.
     */
    public class DeviceGridAdapter extends BaseAdapter {

        private int mIndex;

        public DeviceGridAdapter(int index) {
            mIndex = index;
        }
        @Override
        public int getCount() {
            // Full pages show six cells, and the last page shows the remainder. Example: 11 items,
            // page 1: 11 > 12 is false, so 11 − 6 = 5 cells.
            return (mDeviceList.size() > (mIndex + 1) * MAX_PAGE_SIZE) ? MAX_PAGE_SIZE : mDeviceList.size() - mIndex * MAX_PAGE_SIZE;
        }

        @Override
        public Object getItem(int position) {
            return mDeviceList.get(position + mIndex * MAX_PAGE_SIZE);
        }

        @Override
        public long getItemId(int position) {
            return position + mIndex * MAX_PAGE_SIZE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the holder of a recycled cell, so every branch below must reset the image,
            // text and check mark.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.device_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.checked = (ImageView) convertView.findViewById(R.id.iv_checked);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            HSDeviceBean deviceBean = mDeviceList.get(mIndex * MAX_PAGE_SIZE + position);
            deviceBean.getDeviceName();

            //最后一个add
            if (position + mIndex * MAX_PAGE_SIZE == mDeviceList.size() - 1) {

                holder.text.setText(R.string.add_device);
                if (ADD == deviceBean.getLastItemStatus()) {
                    holder.text.setTextColor(ContextCompat.getColor(mContext, R.color.c_60abff));
                    holder.image.setImageResource(R.drawable.bg_device_add_seletor);
                } else {
                    holder.text.setTextColor(ContextCompat.getColor(mContext, R.color.CD1D4DC));
                    holder.image.setImageResource(R.mipmap.add_dis);
                }
                holder.checked.setVisibility(View.GONE);
            } else {
                if (deviceBean.isSelected()) {
                    holder.checked.setVisibility(View.VISIBLE);
                } else {
                    holder.checked.setVisibility(View.GONE);
                }
                // The icon is chosen by the first substring found in the model. H90 and H100 show
                // the device name through setStarText, while W100 and UDISK show fixed labels.
                if (deviceBean.getModel().contains("H90")) {
                    holder.image.setImageResource(R.drawable.bg_device_h90_seletor);
                    setStarText(holder, deviceBean);
                } else if (deviceBean.getModel().contains("H100")) {
                    holder.image.setImageResource(R.drawable.bg_device_h100_seletor);
                    setStarText(holder, deviceBean);
                } else if (deviceBean.getModel().contains("W100")) {
                    holder.image.setImageResource(R.drawable.bg_device_w100_seletor);
                    holder.text.setText(R.string.w100);
                } else if (deviceBean.getModel().contains("UDISK")) {
                    holder.image.setImageResource(R.drawable.bg_device_usb_seletor);
                    holder.text.setText(R.string.udisk);
                }
            }
            return convertView;
        }

        private void setStarText(final ViewHolder holder, HSDeviceBean deviceBean) {
            // Shows the device name, or the serial when the name is empty. Shortening waits for
            // the first layout pass, because ellipsis data exists only after layout.
            holder.text.setText(TextUtils.isEmpty(deviceBean.getDeviceName()) ? deviceBean.getSn() : deviceBean.getDeviceName());
            holder.text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                boolean isFirstRunning = true;

                @Override
                public void onGlobalLayout() {

                    // Once a shortened name has been set, later layout passes leave the text
                    // alone.
                    if (!isFirstRunning) {
                        return;
                    }
                    Layout layout = holder.text.getLayout();

                    if (holder.text != null && layout != null) {
                        int lines = layout.getLineCount();

                        if (lines < 1) {
                            return;
                        }
                        //只对最后一行进行截取
                        String str = holder.text.getText().toString();
                        int lastLine = lines-1;
                        int ellipsisCount = layout.getEllipsisCount(lastLine);
                        // When the last line is not ellipsized, the full name is restyled through
                        // DeviceNameUtils.getSpecialStyleString instead of shortened.
                        if(ellipsisCount == 0){
                            String s = DeviceNameUtils.getSpecialStyleString(str);
                            holder.text.setText(s);
                            return;
                        }
                        int index = layout.getEllipsisStart(lastLine);
                        KLog.e("jwftext", "截取前: " + str + " ellipsisStart: " + index + " ellipsisCount: " + ellipsisCount);
                        // Names whose getCharlength exceeds TOTAL_BYTE keep a head and a tail
                        // joined by "**". The head is cut to 6 by truncateString, and the tail is
                        // cut to 4 on the reversed string, then reversed back.
                        if(DeviceNameUtils.getCharlength(str) > TOTAL_BYTE) {//截取后为12个字节
                            try {
                                String a = TruncateStringUtil.truncateString(str, 6);
                                String revert = new StringBuilder(str).reverse().toString();
                                String b = TruncateStringUtil.truncateString(revert, 4);
                                b = new StringBuilder(b).reverse().toString();
                                //如果a超过6个字节
                                if(DeviceNameUtils.getCharlength(a) > 6) {
                                    a = TruncateStringUtil.truncateString(str,4);
                                }
                                str = a+"**"+b;
                                holder.text.setText(str);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Otherwise the ellipsized span [index, index + ellipsisCount) on the
                            // last line is replaced with "**".
                            int lastIndex = index + ellipsisCount;
                            String substring = str.substring(index, lastIndex);
                            StringBuilder stringBuilder = new StringBuilder(str);
                            //只有两个汉字 或者不够两个 中间不断符

                            if(DeviceNameUtils.getCharlength(substring)<=2 ){
                                try {
                                    // A short elided span widens the replacement by one more
                                    // character. StringBuilder.replace clamps an end past the
                                    // length, and the empty catch swallows a start past it.
                                    stringBuilder.replace(index, lastIndex+1, "**");
                                } catch (Exception e) {
                                }
                            }
                            // Example: index 7 and ellipsisCount 3 replace characters 7–9 with
                            // "**".
                            stringBuilder.replace(index, lastIndex, "**");
                            holder.text.setText(stringBuilder.toString());
                        }

                        isFirstRunning = false;
                    }
                }
            });
        }

        /**
         * Caches the three child views of a grid cell so that recycled cells skip findViewById.
         */
        private class ViewHolder {
            private ImageView image;
            private TextView text;
            private ImageView checked;
        }
    }
}
