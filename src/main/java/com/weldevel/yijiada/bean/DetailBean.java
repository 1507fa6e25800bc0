/*
 * Wraps one post under news_detail. The nested classes hold the post and its author's contact,
 * with getters only.
 */
package com.weldevel.yijiada.bean;

import java.util.ArrayList;

/**
 * A post in full, with its author's contact; is_ueditor 0 is plain text, else HTML.
 */
public class DetailBean {
    private NewsDetailBean news_detail;

    public NewsDetailBean getNews_detail() {
        return news_detail;
    }

    public static class NewsDetailBean {
        private String title;
        private String content;
        /**
         * Tells callers whether to show content as plain text or render it as HTML.
         */
        private int is_ueditor;
        private String createtime;
        private String video;
        private long video_time;
        private long video_size;
        /**
         * Picture addresses of the post, in the order received.
         */
        private ArrayList<String> img;
        private MemberInfoBean member_info;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getIs_ueditor() {
            return is_ueditor;
        }

        public String getCreatetime() {
            return createtime;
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

        /**
         * Returns the held list itself, so changes made by a caller show in the bean.
         */
        public ArrayList<String> getImg() {
            return img;
        }

        public MemberInfoBean getMember_info() {
            return member_info;
        }
    }

    /**
     * Carries only the author's weixin value.
     */
    public static class MemberInfoBean {
        private String weixin;

        public String getWeixin() {
            return weixin;
        }
    }
}
