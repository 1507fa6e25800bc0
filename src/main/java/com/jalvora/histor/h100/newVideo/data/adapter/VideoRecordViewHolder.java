/*
 * Shows one watch-history record in a list row: bindView turns the record's millisecond play and
 * total times into a progress label and a length label, removes the extension from the name, and
 * starts a thumbnail load. All label text comes from string resources through the stored Context.
 * Parts that bindView skips keep the text or image the row showed before: everything on a null
 * record, the name when it is null, and the thumbnail when the file item or its path is null.
 */
package com.jalvora.histor.h100.newVideo.data.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.VideoRecordBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.CachePolicy.HSLoadCachePolicy;
import com.jalvora.histor.ui.viewholder.BaseViewHolder;
import com.jalvora.histor.utils.VideoLengthUtil;
import com.jalvora.histor.utils.VideoURLUtil;
import com.socks.library.KLog;

public class VideoRecordViewHolder extends BaseViewHolder {
    Context context;
    ImageView videoThumbnail;
    TextView videoName;
    TextView videoLength;
    TextView watchedLength;

    /**
     * The Context is kept for string lookups and for the thumbnail loader; the four views are
     * found once here so each bind only sets values.
     */
    public VideoRecordViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        videoThumbnail = view.findViewById(R.id.video_record_thumbnail);
        videoName = view.findViewById(R.id.video_record_name);
        videoLength = view.findViewById(R.id.total_length);
        watchedLength = view.findViewById(R.id.watched_length);
    }


    /**
     * 将该viewHolder绑定到传递过来的数据
     *
     * @param videoRecordBean 观看记录对象
     */
    public void bindView(VideoRecordBean videoRecordBean) {
        //观看记录不为空的情况再显示数据
        if (videoRecordBean == null) {
            return;
        }


        //已观看时长字符串
        String watchedLengthStr = "";

        //原始的播放时间，毫秒格式
        int playTimeRaw = videoRecordBean.getPlayTime();
        //原始的总时间，毫秒格式
        int totalTimeRaw = videoRecordBean.getTotalTime();

        //将小于1分钟的情况单独放一起
        if (totalTimeRaw < 60000) {
            // Videos under a minute get either the finished text or the remaining time, never the
            // "1" minute label used below.
            if (videoRecordBean.isIfWatchFinished()) {
                watchedLengthStr = context.getString(R.string.watch_finished);
            } else {
                int unWatchLengthRaw = totalTimeRaw - videoRecordBean.getPlayTime();
                // The value formatted is total minus play time, e.g. total 45000 and play 15000
                // give 30000 ms through stringForTime.
                watchedLengthStr = String.format(context.getString(R.string.already_watched_length), VideoLengthUtil.stringForTime(unWatchLengthRaw));
            }

        } else {
            //看完了的
            if (videoRecordBean.isIfWatchFinished()) {
                watchedLengthStr = context.getString(R.string.watch_finished);
            } else {
                //没看完但是最多观看了小于一分钟
                if (playTimeRaw < 60000) {
                    // Reached only for videos of a minute or more with under a minute played, e.g.
                    // total 600000 and play 20000; the format gets the literal "1".
                    watchedLengthStr = String.format(context.getString(R.string.watched_length_no_more_than_minute), "1");
                } else {
                    //没看完且最多观看了时间大于一分钟
                    int unWatchLengthRaw = totalTimeRaw - videoRecordBean.getPlayTime();
                    watchedLengthStr = String.format(context.getString(R.string.already_watched_length), VideoLengthUtil.stringForTime(unWatchLengthRaw));
                }
            }
        }


        //判断总时长为0的情况
        if (totalTimeRaw == 0) {
            // A zero total also went through the under-a-minute branch above, and that result is
            // replaced here.
            watchedLengthStr = String.format(context.getString(R.string.unkonwn));
        }


        //设置已观看时长和总时长
        watchedLength.setText(watchedLengthStr);
        // The length is set first and then replaced by the dash placeholder when the total is
        // zero.
        videoLength.setText(VideoLengthUtil.stringForTime(videoRecordBean.getTotalTime()));
        if (totalTimeRaw == 0) {
            videoLength.setText("--:--:--");
        }

        String videoNameStr = videoRecordBean.getVideoName();
        if (videoNameStr != null) {

            //不显示文件扩展名，截取最后一个.
            int dotIndex = videoNameStr.lastIndexOf(".");
            if (dotIndex >= 0) {
                // Cuts at the last dot only, so "clip.part1.mp4" shows as "clip.part1", a name
                // with no dot stays whole and ".mp4" becomes empty.
                videoNameStr = videoNameStr.substring(0, dotIndex);
            }
            videoName.setText(videoNameStr);
        }

        HSFileItem fileItem = videoRecordBean.getFileItem();
        if (fileItem != null && fileItem.getFilePath() != null) {

            KLog.i("zyqvideo", "fileItem.getFilePath() = " + fileItem.getFilePath());
            String filePath = fileItem.getFilePath();


            //拼接出播放地址
            String videoUrl = filePath;
            //不为本地视频，且不为h100内部路径
            if (!VideoURLUtil.isLocalVideo(filePath) && !VideoURLUtil.isHInnerVideo(filePath)) {
                // Paths that are neither local nor H100 internal become an H100 URL; the other two
                // kinds reach the loader unchanged.
                videoUrl = VideoURLUtil.spliceH100URL(context, filePath);
            }


            String finalVideoUrl = videoUrl;


            HSLoadCachePolicy.loadVideoThumbnail(context, fileItem, finalVideoUrl, videoThumbnail, HSApplication.DEFAULT_VIDEO_PLACEHOLDER);


        }

    }



}
