/*
 * Shows a popup with two tabs, a filter panel of time, year and month rows and a sort panel
 * offering name or time, and swaps which panel sits in the container. All three adapters and this
 * class share one SelectRecord. After a selection changes it, onSelect turns the record into a
 * FilterArgs and passes it to the listener, with a flag saying whether it differs from the last
 * one sent. showWindow opens the popup, and a touch on the root or outside the popup closes it.
 */
package com.jalvora.histor.h100.newVideo.fiterwindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.view.SupportPopupWindow;
import com.socks.library.KLog;

import java.util.List;

public class VideoFilterWindow {
    public static final int FILTER = 0;
    public static final int SORT = 1;

    private View root;
    /**
     * Which panel is in the container, FILTER or SORT; it starts at 0, which is FILTER, until
     * showWindow sets it.
     */
    private int showingWindow ;
    //filter
    private TextView tvFilter;

    //sort
    private TextView tvSort;

    private RelativeLayout rlFilterSort;

    private FrameLayout container;

    private TimeAdapter timeAdapter;
    private YearAdapter yearAdapter;
    private MonthAdapter monthAdapter;

    private RecyclerView rvTime;
    private RecyclerView rvYear;
    private RecyclerView rvMonth;

    private View filterView;

    private View sortView;
    private View llSortName;
    private View llSortTime;


    private OnSelectListener listener;
    /**
     * The arguments last sent to the listener; each new selection is compared against them to
     * decide whether data must be reloaded.
     */
    private FilterArgs filterArgs;
    private SelectRecord record;

    private SupportPopupWindow window;

    private LayoutInflater inflater;
    private Context context;
    float yForPop;

    public VideoFilterWindow(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        record = new SelectRecord();
        filterArgs = new FilterArgs();
        // Sort mode 0 is by time; the other indices stay 0, so the first FilterArgs built equals
        // the defaults.
        record.MODE = 0;
        initView();
        initWindow();
    }

    private void initView() {

        root = inflater.inflate(R.layout.view_video_pop, null);
        //顶栏
        tvFilter = root.findViewById(R.id.tv_filter);
        tvFilter.setOnClickListener(onClickListener);
        tvSort = root.findViewById(R.id.tv_sort);
        tvSort.setOnClickListener(onClickListener);
        container = root.findViewById(R.id.container);

        // Both panels are inflated once, using container only for layout parameters and without
        // attaching them; the tab clicks and showWindow attach one at a time.
        filterView = inflater.inflate(R.layout.view_filter, container, false);
        rvTime = filterView.findViewById(R.id.rv_time);
        timeAdapter = new TimeAdapter(context, record);
        timeAdapter.setOnClickListener(timeAdapterListener);
        rvTime.setAdapter(timeAdapter);
        rvTime.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        rvYear = filterView.findViewById(R.id.rv_year);
        yearAdapter = new YearAdapter(context, record);
        yearAdapter.setOnClickListener(yearAdapterListener);
        rvYear.setAdapter(yearAdapter);
        rvYear.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        rvMonth = filterView.findViewById(R.id.rv_month);
        monthAdapter = new MonthAdapter(context, record);
        monthAdapter.setOnClickListener(monthAdapterListener);
        rvMonth.setAdapter(monthAdapter);
        rvMonth.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        //Sort
        sortView = inflater.inflate(R.layout.popuwindow_sort, container, false);

        llSortName = sortView.findViewById(R.id.llSortName);
        llSortName.setOnClickListener(onClickListener);
        llSortTime = sortView.findViewById(R.id.llSortTime);
        llSortTime.setOnClickListener(onClickListener);
    }

    private void initWindow() {
        window = new SupportPopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setAnimationStyle(R.style.video_filter_popup_window_style);
        window.setOutsideTouchable(false);
        window.setFocusable(false);

        // Any touch that reaches the root while the popup is showing closes it; returning false
        // leaves the event unconsumed.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KLog.i("motion","rootView: " + event.getAction() + " , " + "(" + event.getX() + "," + event.getY() +")");
                if (window.isShowing()) {
                    KLog.e("zyqvideoMVP","dismiss");
                    window.dismiss();
                }
                return false;
            }
        });

        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KLog.i("motion","window : " +  event.getAction() + " , " + "(" + event.getX() + "," + event.getY() +")");
                // A touch outside the popup closes it; every event returns false, so normal
                // dispatch continues.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    KLog.e("zyqvideoMVP","dismiss");
                    window.dismiss();
                    return false;
                } else {
                    return false;
                }
            }
        });
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_filter) {
                KLog.e("zyqvideoMVP","tv_filter");
                // Clicking the tab whose panel is already shown clears both tabs and closes the
                // popup; clicking the other tab swaps the container content instead.
                if (showingWindow != FILTER) {
                    container.removeAllViews();
                    container.addView(filterView);
                    showingWindow = FILTER;
                    tvFilter.setSelected(true);
                    tvSort.setSelected(false);
                } else {
                    tvFilter.setSelected(false);
                    tvSort.setSelected(false);
                    KLog.e("zyqvideoMVP","dismiss");
                    window.dismiss();
                }
            } else if (i == R.id.tv_sort) {
                KLog.e("zyqvideoMVP","tv_sort");
                if (showingWindow != SORT) {
                    container.removeAllViews();
                    container.addView(sortView);
                    showingWindow = SORT;
                    tvFilter.setSelected(false);
                    tvSort.setSelected(true);
                } else {
                    tvFilter.setSelected(false);
                    tvSort.setSelected(false);
                    KLog.e("zyqvideoMVP","dismiss");
                    window.dismiss();
                }
            } else if (i == R.id.llSortName) {
                KLog.e("zyqvideoMVP","llSortName");
                // Sort choices change only MODE and are sent at once, 1 for name and 0 for time.
                record.MODE = 1;
                llSortName.setSelected(true);
                llSortTime.setSelected(false);
                onSelect();
            } else if (i == R.id.llSortTime) {
                KLog.e("zyqvideoMVP","llSortTime");
                record.MODE = 0;
                llSortTime.setSelected(true);
                llSortName.setSelected(false);
                onSelect();
            }
        }
    };

    //item点击回调
    private FilterAdapter.OnClickListener timeAdapterListener = new FilterAdapter.OnClickListener() {
        @Override
        public void OnClick(int position) {
            // onSelect reads the shared record rather than the clicked position.
            onSelect();
        }
    };
    private FilterAdapter.OnClickListener yearAdapterListener = new FilterAdapter.OnClickListener() {
        @Override
        public void OnClick(int position) {
            // Choosing all years (index 0) or the earlier entry (last index) clears the month, and
            // the month row is redrawn because its highlight depends on the year.
            if ((position == 0) | (position == yearAdapter.getItemCount() - 1)) {
                record.MONTH = 0;
            }
            monthAdapter.notifyDataSetChanged();
            onSelect();
        }
    };
    private FilterAdapter.OnClickListener monthAdapterListener = new FilterAdapter.OnClickListener() {
        @Override
        public void OnClick(int position) {
            // With all years or the earlier entry chosen, a month click only resets MONTH to 0 and
            // sends nothing; otherwise the selection is sent.
            if ((record.YEAR == yearAdapter.getItemCount() - 1) | (record.YEAR == 0)) {
                record.MONTH = 0;
            } else {
                onSelect();
            }
        }
    };


    private void onSelect() {
        FilterArgs filterArgs = toFilterArgs(record);
        if (listener != null) {
            // requestData is true only when any field differs from the previous arguments; the new
            // arguments are stored even when no listener is set.
            listener.onSelect(filterArgs, !this.filterArgs.equals(filterArgs));
        }
        this.filterArgs = filterArgs;
    }

    private FilterArgs toFilterArgs(SelectRecord record) {
        FilterArgs filterArgs = new FilterArgs();
        int startTime = 0;
        int endTime = -1;
        // TIME maps to a duration range in seconds, with -1 meaning no upper bound; index 0 and
        // any unknown value keep 0 to -1, which means no duration limit.
        switch (record.TIME) {
            case 1:
                startTime = 0;
                endTime = 300;
                break;
            case 2:
                startTime = 300;
                endTime = 1800;
                break;
            case 3:
                startTime = 1800;
                endTime = 3600;
                break;
            case 4:
                startTime = 3600;
                endTime = -1;
                break;
        }
        filterArgs.st = startTime + "";
        filterArgs.et = endTime + "";
        List<String> list = yearAdapter.getList();
        // Date bounds are the year string followed by a two-digit month and a two-digit day; with
        // all years but a month set, the current year at list index 1 is used.
        if (record.YEAR == 0) {
            if (record.MONTH == 0) {
                filterArgs.sd = "-1";
                filterArgs.ed = "-1";
            } else {
                // e.g. MONTH 3 gives the year followed by "0301" and "0331"; MONTH 11 gives "1101"
                // and "1131" with no zero pad.
                filterArgs.sd = list.get(1) + ((record.MONTH < 10) ? "0" : "") + record.MONTH + "01";
                filterArgs.ed = list.get(1) + ((record.MONTH < 10) ? "0" : "") + record.MONTH + "31";
            }
        } else if (record.YEAR > 0 && record.YEAR < 8) {
            // A specific year without a month spans "0101" to "1231" of that year.
            if (record.MONTH == 0) {
                filterArgs.sd = list.get(record.YEAR) + "0101";
                filterArgs.ed = list.get(record.YEAR) + "1231";
            } else {
                filterArgs.sd = list.get(record.YEAR) + ((record.MONTH < 10) ? "0" : "") + record.MONTH + "01";
                filterArgs.ed = list.get(record.YEAR) + ((record.MONTH < 10) ? "0" : "") + record.MONTH + "31";
            }
        } else {
            // The earlier entry, index 8, leaves the start open as "-1" and ends at January 1 of
            // the oldest listed year, list index 7.
            filterArgs.sd = "-1";
            filterArgs.ed = list.get(7) + "0101";
        }
        filterArgs.mode = record.MODE + "";
        return filterArgs;
    }

    public void showWindow(int showingWindow, View anchor) {
        container.removeAllViews();
        this.showingWindow = showingWindow;
        if (this.showingWindow == SORT) {
            tvSort.setSelected(true);
            tvFilter.setSelected(false);
        } else {
            tvSort.setSelected(false);
            tvFilter.setSelected(true);
        }
        // Index 0 (FILTER) attaches the filter panel; any other value attaches the sort panel.
        container.addView((showingWindow == 0) ? filterView : sortView);
        updater(record);
        container.removeAllViews();
        container.addView((showingWindow == 0) ? filterView : sortView);
        // A y offset of minus the anchor height moves the popup up, so its top lines up with the
        // anchor's top instead of its bottom.
        window.showAsDropDown(anchor, 0, -anchor.getHeight());
    }

    /**
     * Restores the sort row highlight from MODE: 0 selects time, and any other value selects name.
     */
    private void updater(SelectRecord record) {
        if (record.MODE == 0) {
            llSortTime.setSelected(true);
            llSortName.setSelected(false);
        } else {
            llSortName.setSelected(true);
            llSortTime.setSelected(false);
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss(){
        KLog.e("zyqvideoMVP","dismiss");
        window.dismiss();
    }

    public interface OnSelectListener {
        void onSelect(FilterArgs filterArgs, boolean requestData);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
