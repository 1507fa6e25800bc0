/*
 * Turns a list of recent log entries into RecyclerView rows, each showing an icon and a localized
 * message chosen by the entry's log code, plus a date and time label. Timestamps arrive as strings
 * of Unix seconds. getRealTime formats them in the device's default time zone, getDateString
 * replaces the date part with a today or yesterday label when the stamp falls in those days, and
 * getDateTimeString joins that label with the clock time. addAllLatestNewsBean replaces the whole
 * list and addLatestNewsBean adds one entry at a time; both redraw every row through
 * notifyDataSetChanged.
 */
package com.jalvora.histor.ui.adapters.h100;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.RecentNewsListBean.RecentNewsBean;
import com.jalvora.histor.h100.event.LatestNewsMessage;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LatestNewsRecyclerViewAdapter extends RecyclerView.Adapter<LatestNewsRecyclerViewAdapter.LatestNewsViewHolder> {
    /**
     * Localized labels are read once here in the constructor, so they keep the locale that was
     * active when the adapter was built.
     */
    private final String yesterday;
    private LayoutInflater layoutInflater;
    private int previousAlbumNews;
    /**
     * Backing rows in display order; addLatestNewsBean always puts its entry at index 0.
     */
    private List<RecentNewsBean> newsList;
    private Context context;
    private final String today;

    public LatestNewsRecyclerViewAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.previousAlbumNews = -1;
        this.newsList = new ArrayList<>();
        today = context.getString(R.string.latestnews_today);
        yesterday = context.getString(R.string.latestnews_yesterday);
    }

    @Override
    public LatestNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView and leaves attaching the view to the RecyclerView.
        View view = layoutInflater.inflate(R.layout.recent_news_item, parent, false);
        return new LatestNewsViewHolder(view);
    }

    /**
     * The icon and message depend only on the log code, and the user line is hidden for every
     * entry.
     */
    private void initializeViews(RecentNewsBean recentNewsBean, LatestNewsViewHolder holder) {
        holder.newsImage.setImageResource(getIconResourceId(recentNewsBean));
        holder.newsAction.setText(getMessagebyCode(recentNewsBean));
        holder.newsUser.setVisibility(View.GONE);

        String logDate = getRealTime(recentNewsBean.getLogTime()).split(" ")[0];

        holder.newsDateAndTime.setText(getDateTimeString(recentNewsBean.getLogTime()));

        TimeZone curTimeZone = TimeZone.getDefault();
        String h100TimeZone = (String) SharedPreferencesUtil.getH100Param(context, "h100TimeZone", "");
    }

    /**
     * Builds the row's date line from a Unix-seconds string: entries from another year show only
     * 'yyyy.MM.dd', and entries from this year show getDateString's label, two spaces, then
     * 'HH:mm'.
     */
    private String getDateTimeString(String time) {
        String date = getRealTime(time).split(" ")[0];
        String dateString = getDateString(time);
        String timeString;

        // Unlike getRealTime, this parse has no catch, so a non-numeric stamp ends in
        // NumberFormatException.
        long unixTime = Long.valueOf(time);
        long msTime = unixTime * 1000L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String result = format.format(new Date(msTime));
        String timeYear = result.substring(0, 4);
        String curYear = "" + Calendar.getInstance().get(Calendar.YEAR);
        // For another year getRealTime keeps the year, so date already holds the full
        // 'yyyy.MM.dd'.
        if (!timeYear.equals(curYear)) {
            return date;
        } else {
            String realTime = getRealTime(time).split(" ")[1];
            // Example: an entry from this morning at 09:30 gives the today label plus '  09:30',
            // and an older entry from this year gives 'MM.dd  HH:mm'.
            timeString = dateString + "  " + realTime;
        }
        return timeString;
    }

    /**
     * Returns the today label, the yesterday label, or else the plain date part of getRealTime; a
     * non-numeric stamp gives an empty string.
     */
    public String getDateString(String dateTime){
        String resultFormat;
        String htemp=getRealTime(dateTime);
        if(htemp.equals("")){
            return "";
        }
        // This is the fallback value: 'MM.dd' for the current year, 'yyyy.MM.dd' for any other
        // year.
        resultFormat = htemp.split(" ")[0];
        long dateTime_1 = 0;
        try {
            dateTime_1 = Long.valueOf(dateTime);
        }catch (Exception e){
            return resultFormat;
        }
        if (!HSH100Util.isH100NewVersion(context,"V1.1.0_Build_170913")) {//旧版本需扣除设备时区偏移
            String timeZone = (String) SharedPreferencesUtil.getH100Param(context, "h100TimeZone", "");
            KLog.i("zyqtz", timeZone);
            if (timeZone.contains("UTC") || timeZone.contains("GMT")) {
                timeZone = timeZone.substring(3, timeZone.length());//去掉UTC/GMT前缀
            }
            if (timeZone.contains(":00")) {
                timeZone = timeZone.substring(0, timeZone.length() - 3);//去掉:00
            }
            // Example: 'UTC+8:00' becomes '+8:00', then '+8', which parses to 8 and moves the
            // stamp back 28800 seconds. An offset such as '+5:30' keeps its minutes, fails to
            // parse, and the method returns the plain date.
            try {
                int ttmp = Integer.valueOf(timeZone);
                dateTime_1 = dateTime_1 - (ttmp * 60 * 60);//修改时区秒数，可能为负数
            } catch (Exception e) {
                return resultFormat;
            }
        }
        // timeStamp is the number of seconds since local midnight. Today covers differences in [0,
        // timeStamp) and yesterday covers [timeStamp, 86400 + timeStamp). Example at 10:00:
        // timeStamp is 36000, so an entry 3 hours old (10800) is today and one 20 hours old
        // (72000) is yesterday.
        int timeDistance = 86400;
        Calendar calendar = Calendar.getInstance();
        int timeStamp = calendar.get(Calendar.HOUR_OF_DAY)*60*60+calendar.get(Calendar.MINUTE)*60+calendar.get(Calendar.SECOND);
        long time_Machine = System.currentTimeMillis()/1000L;//本地时间
        long timediff = time_Machine - dateTime_1;//修改时区后的时间差值
        // A negative difference, meaning a stamp ahead of the device clock, keeps the plain date.
        if(timediff>=0&&timediff< timeDistance+timeStamp){
            if(timediff<timeStamp){//今天
                resultFormat =  today;
            }else{
                resultFormat =  yesterday ;
            }
        }
        return resultFormat;
    }

    /**
     * Codes 2180, 2181, 2130, 2140 to 2142 and 2220 get their own icons; every other code, listed
     * or not, falls back to the disk icon.
     */
    private int getIconResourceId(RecentNewsBean recentNewsBean) {
        int resourceId;
        switch (recentNewsBean.getLogCode()) {
            case 2100:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2101:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2102:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2103:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2104:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2105:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2106:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2107:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2108:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2109:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2120:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2121:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2122:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2123:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2180:
                resourceId = R.mipmap.latest_news_pic_optimize;
                break;
            case 2181:
                resourceId = R.mipmap.latest_news_file_scan;
                break;
            case 2130:
                resourceId = R.mipmap.latest_news_backup;
                break;
            case 2140:
                resourceId = R.mipmap.latest_news_backup;
                break;
            case 2141:
                resourceId = R.mipmap.latest_news_backup;
                break;
            case 2142:
                resourceId = R.mipmap.latest_news_backup;
                break;
            case 2160:
                resourceId = R.mipmap.latest_news_disk;
                break;
            case 2220:
                resourceId = R.mipmap.latest_news_download;
                break;
            default:
                resourceId = R.mipmap.latest_news_disk;
        }
        return resourceId;
    }

    /**
     * Formats Unix seconds as 'yyyy.MM.dd HH:mm' in the default time zone and drops the leading
     * 'yyyy.' when the year is the current one. A value that does not parse as a long returns an
     * empty string.
     */
    String getRealTime(String dateTime){
        String realTime="";
        long dateTime_1 =0L;
        try {
            dateTime_1=Long.valueOf(dateTime);
            long msTime = dateTime_1 * 1000L;
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            realTime = format.format(new Date(msTime));
            String timeYear = realTime.substring(0,4);
            String curYear = "" + Calendar.getInstance().get(Calendar.YEAR);
            if (!timeYear.equals(curYear)) {
                return realTime;
            } else {
                return realTime.substring(5, realTime.length());
            }
        }catch (Exception e){
        }
        return realTime;
    }

    /**
     * Codes 2130 and 2140 fill their format with the bean's log client, some other codes use its
     * attribute name, and the rest take no argument.
     */
    private String getMessagebyCode(RecentNewsBean recentNewsBean) {
        String message;
        switch (recentNewsBean.getLogCode()) {
            case 2100:
                message = String.format(context.getString(R.string.latestnews_code_2100), recentNewsBean.getAttrName());
                break;
            case 2120:
                message = String.format(context.getString(R.string.latestnews_code_2120));
                break;
            case 2121:
                message = String.format(context.getString(R.string.latestnews_code_2121));
                break;
            case 2122:
                message = String.format(context.getString(R.string.latestnews_code_2122));
                break;
            case 2123:
                message = String.format(context.getString(R.string.latestnews_code_2123));
                break;
            case 2180:
                message = String.format(context.getString(R.string.latestnews_code_2180));
                break;
            case 2181:
                message = String.format(context.getString(R.string.latestnews_code_2181));
                break;
            case 2101:
                message = String.format(context.getString(R.string.latestnews_code_2101), recentNewsBean.getAttrName());
                break;
            case 2102:
                message = String.format(context.getString(R.string.latestnews_code_2102), recentNewsBean.getAttrName());
                break;
            case 2103:
                message = String.format(context.getString(R.string.latestnews_code_2103), recentNewsBean.getAttrName());
                break;
            case 2104:
                message = String.format(context.getString(R.string.latestnews_code_2104), recentNewsBean.getAttrName());
                break;
            case 2105:
                message = String.format(context.getString(R.string.latestnews_code_2105), recentNewsBean.getAttrName());
                break;
            case 2106:
                message = String.format(context.getString(R.string.latestnews_code_2106), recentNewsBean.getAttrName());
                break;
            case 2107:
                message = String.format(context.getString(R.string.latestnews_code_2107), recentNewsBean.getAttrName());
                break;
            case 2108:
                message = String.format(context.getString(R.string.latestnews_code_2108));
                break;
            case 2109:
                message = String.format(context.getString(R.string.latestnews_code_2109));
                break;
            case 2130:
                message = String.format(context.getString(R.string.latestnews_code_2130), recentNewsBean.getLogClient());
                break;
            case 2140:
                message = String.format(context.getString(R.string.latestnews_code_2140), recentNewsBean.getLogClient());
                break;
            case 2141:
                message = String.format(context.getString(R.string.latestnews_code_2141));
                break;
            case 2142:
                message = String.format(context.getString(R.string.latestnews_code_2142));
                break;
            case 2160:
                message = String.format(context.getString(R.string.latestnews_code_2160));
                break;
            case 2220:
                message = String.format(context.getString(R.string.latestnews_code_2220), recentNewsBean.getAttrName());
                break;
            default:
                // Unlisted codes show the entry's own log message as it is.
                message = recentNewsBean.getLogMsg();
        }
        return message;
    }

    @Override
    public void onBindViewHolder(LatestNewsViewHolder holder, int position) {
        RecentNewsBean model = newsList.get(position);
        initializeViews(model, holder);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Returns the live list. After addLatestNewsBean it is a different object, so a reference
     * taken earlier stops tracking the adapter.
     */
    public List<RecentNewsBean> getNewsList() {
        return newsList;
    }

    /**
     * Code 2180 is ignored. Code 2140 overwrites the first row. Any other code is pushed to the
     * front, and the list is trimmed to 10 rows.
     */
    public void addLatestNewsBean(LatestNewsMessage latestNewsMessage) {
        boolean isBackupNews = latestNewsMessage.getCode() == 2140;
        boolean isPicOptimizeNews = latestNewsMessage.getCode() == 2180;

        if (isPicOptimizeNews) {
            return;
        }

        if (isBackupNews) {
            // replaces the first entry with the new one
            List<RecentNewsBean> tempList = new ArrayList<>();
            tempList.add(new RecentNewsBean(latestNewsMessage));
            // Starting at 1 drops the old first row, so the size stays the same (or becomes 1 on
            // an empty list), and no 10-row cap is applied here.
            for (int i = 1; i < newsList.size(); i++) {
                tempList.add(newsList.get(i));
            }

            this.newsList = tempList;
        } else {
            List<RecentNewsBean> tempList = new ArrayList<>();
            tempList.add(new RecentNewsBean(latestNewsMessage));
            for (RecentNewsBean bean : newsList) {
                // Example: with 10 rows already present, the new entry plus the first 9 old rows
                // are kept and the oldest row is dropped.
                if (tempList.size() < 10) {
                    tempList.add(bean);
                }
            }
            this.newsList = tempList;
        }

        notifyDataSetChanged();
    }

    /**
     * A null list leaves the current rows untouched. The rows are copied into the existing list
     * without the 10-row cap.
     */
    public void addAllLatestNewsBean(List<RecentNewsBean> recentNewsList) {
        if (recentNewsList != null) {
            newsList.clear();
            newsList.addAll(recentNewsList);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the four row views once per inflated row so that binding does not search the view
     * tree again.
     */
    public static class LatestNewsViewHolder extends RecyclerView.ViewHolder {

        ImageView newsImage;
        TextView newsUser;
        TextView newsAction;
        TextView newsDateAndTime;

        public LatestNewsViewHolder(View view) {
            super(view);
            newsImage = (ImageView) view.findViewById(R.id.news_image);
            newsUser = (TextView) view.findViewById(R.id.news_user);
            newsAction = (TextView) view.findViewById(R.id.news_action);
            newsDateAndTime = (TextView) view.findViewById(R.id.news_date_and_time);
        }
    }
}
