/*
 * Parsed reply of the album list: a code and, per album, its id, name, type, item count and
 * preview pictures. The setters on AllAlbumListBean let the app build or change entries too, and
 * BabyFirstClassAlbumListBean reuses the same shape.
 */
package com.jalvora.histor.bean.h100;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of get_all_album_list: the first-level albums with up to four preview pictures each.
 */
public class FirstClassAlbumListBean {
    private int code;
    private List<AllAlbumListBean> all_album_list;

    public int getCode() {
        return code;
    }

    public List<AllAlbumListBean> getAll_album_list() {
        return all_album_list;
    }

    public static class AllAlbumListBean {
        private String album_id;
        private String name;
        private String type;
        /**
         * A String, as in SecondClassAlbumListBean: the box sends it quoted or bare.
         */
        private String count;
        /**
         * Starts empty and has no setter, so entries are added through the list getPic_url_list
         * returns.
         */
        private List<PicUrlListBean> pic_url_list = new ArrayList<>();

        public String getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<PicUrlListBean> getPic_url_list() {
            return pic_url_list;
        }

        public static class PicUrlListBean {
            /**
             * An entry whose pic_url is never set keeps the string default.
             */
            private String pic_url = "default";

            public String getPic_url() {
                return pic_url;
            }
        }
    }
}
