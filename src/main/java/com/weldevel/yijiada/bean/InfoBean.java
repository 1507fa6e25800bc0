/*
 * Holds one feed post with its text, pictures and optional video, through getters only.
 */
package com.weldevel.yijiada.bean;

import java.util.List;

/**
 * A post of the home feed.
 */
public class InfoBean {
    private int id;
    private String title;
    private String content;
    private String createtime;
    /**
     * Picture addresses, possibly empty, in the order received.
     */
    private List<String> img;
    private String video;
    /**
     * Video length and size as received.
     */
    private long video_time;
    private long video_size;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public List<String> getImg() {
        return img;
    }

    public String getVideo() {
        return video;
    }

    public long getVideo_time() {
        return video_time;
    }

    public long getVideo_size() {
        return video_size;
    }
}
