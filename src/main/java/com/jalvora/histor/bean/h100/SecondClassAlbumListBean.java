/*
 * Models the reply to a second-stage album list request: an integer status code, a message, and a
 * list of albums. Each album carries an id, a name, a type, a count and a list of picture URLs.
 * Gson fills the object by matching JSON keys to field names, except where an annotation gives the
 * key. The nested static classes follow the nesting of the JSON, so each list element becomes a
 * SecondStageAlbumList, and each of those holds PicUrlListBean objects. The getters and setters
 * read and write the fields directly, with no checks and no copying.
 */
package com.jalvora.histor.bean.h100;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SecondClassAlbumListBean  {

    /**
     * code : 0
     * msg : Operation successful!
     * second_stage_album_list : [{"pic_url_list":[{"pic_url":"xxxx"}],"name":"iphone6","album_id":"xxxx","type":"dev","count":xxxx},{"pic_url_list":[{"pic_url":"xxxx"}],"name":"MI 6","album_id":"xxxx","type":"dev","count":xxxx},{"pic_url_list":[{"pic_url":"xxxx"}],"name":"iphone8","album_id":"xxxx","type":"dev","count":xxxx},{"pic_url_list":[{"pic_url":"xxxx"}],"name":"MIX","album_id":"xxxx","type":"dev","count":xxxx},{"pic_url_list":[{"pic_url":"xxxx"}],"name":"iphone7","album_id":"xxxx","type":"dev","count":"xxxx"},{"pic_url_list":[{"pic_url":"xxxx"}],"name":"vivo X20","album_id":"xxxx","type":"dev","count":xxxx}]
     */
    String sampleJson = "{\n" +
            "    \" second_stage_album_list \": [\n" +
            "        {\n" +
            "            \"album_id\": \"xxxx\",\n" +
            "            \"name\": \"iphone6\",\n" +
            "            \"type\": \"dev\",\n" +
            "            \"pic_url_list\": [\n" +
            "                {\n" +
            "                    \"pic_url\": \"xxxx\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"count\": xxxx\n" +
            "        },\n" +
            "        {\n" +
            "            \"album_id\": \"xxxx\",\n" +
            "            \"name\": \"MI 6\",\n" +
            "            \"type\": \"dev\",\n" +
            "            \"pic_url_list\": [\n" +
            "                {\n" +
            "                    \"pic_url\": \"xxxx\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"count\": xxxx\n" +
            "        },\n" +
            "        {\n" +
            "            \"album_id\": \"xxxx\",\n" +
            "            \"name\": \"iphone8\",\n" +
            "            \"type\": \"dev\",\n" +
            "            \"pic_url_list\": [\n" +
            "                {\n" +
            "                    \"pic_url\": \"xxxx\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"count\": xxxx\n" +
            "        },\n" +
            "        {\n" +
            "            \"album_id\": \"xxxx\",\n" +
            "            \"name\": \"MIX\",\n" +
            "            \"type\": \"dev\",\n" +
            "            \"pic_url_list\": [\n" +
            "                {\n" +
            "                    \"pic_url\": \"xxxx\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"count\": xxxx\n" +
            "        },\n" +
            "        {\n" +
            "            \"album_id\": \"xxxx\",\n" +
            "            \"name\": \"iphone7\",\n" +
            "            \"type\": \"dev\",\n" +
            "            \"pic_url_list\": [\n" +
            "                {\n" +
            "                    \"pic_url\": \"xxxx\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"count\": \"xxxx\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"album_id\": \"xxxx\",\n" +
            "            \"name\": \"vivo X20\",\n" +
            "            \"type\": \"dev\",\n" +
            "            \"pic_url_list\": [\n" +
            "                {\n" +
            "                    \"pic_url\": \"xxxx\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"count\": xxxx\n" +
            "        }\n" +
            "],\n" +
            "    \"code\": 0,\n" +
            "    \"msg\": \"Operation successful!\"\n" +
            "}\n";

    /**
     * Status code of the reply; the sample in the comment above pairs 0 with a success message. An
     * int field keeps 0 when the key is missing, so a reply without a code reads the same as one
     * with code 0.
     */
    private int code;
    private String msg;
    /**
     * Binds the JSON key second_stage_album_list to the field all_album_list. The field can be
     * renamed freely, but the string must match the key in the payload. If the key is absent the
     * field stays null, so callers must check it before iterating.
     */
    @SerializedName("second_stage_album_list")
    private List<SecondStageAlbumList> all_album_list;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * This accessor pair is named after the JSON key rather than the field, and both methods go
     * straight to all_album_list.
     */
    public List<SecondStageAlbumList> getSecond_stage_album_list() {
        return all_album_list;
    }

    public void setSecond_stage_album_list(List<SecondStageAlbumList> all_album_list) {
        this.all_album_list = all_album_list;
    }

    /**
     * One album entry of the list; its field names match the JSON keys one to one, so it needs no
     * annotations.
     */
    public static class SecondStageAlbumList {
        /**
         * pic_url_list : [{"pic_url":"xxxx"}]
         * name : iphone6
         * album_id : xxxx
         * type : dev
         * count : xxxx
         */

        private String name;
        private String album_id;
        private String type;
        /**
         * Kept as a String because Gson's string adapter accepts both a JSON number and a quoted
         * string, and the sample shows count sent both ways.
         */
        private String count;
        /**
         * Pictures of the album as objects rather than bare strings, matching the JSON, where each
         * element is an object with one pic_url key; null when the key is absent.
         */
        private List<PicUrlListBean> pic_url_list;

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

        public void setPic_url_list(List<PicUrlListBean> pic_url_list) {
            this.pic_url_list = pic_url_list;
        }

        /**
         * Wraps one element of pic_url_list; its single field pic_url holds the picture address as
         * a string.
         */
        public static class PicUrlListBean {
            /**
             * pic_url : xxxx
             */

            private String pic_url;

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }
        }
    }
}
