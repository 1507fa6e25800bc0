/*
 * Serializable wrapper around a list of entries, each holding one string, bto, exposed through
 * getAlbumId and setAlbumId.
 */
package com.jalvora.histor.bean.h100;

import java.io.Serializable;
import java.util.List;

public class ImageBtoBean implements Serializable {

    private List<AlbumIdListBean> b;

    public List<AlbumIdListBean> getB() {
        return b;
    }

    public void setB(List<AlbumIdListBean> b) {
        this.b = b;
    }

    public static class AlbumIdListBean implements Serializable {

        /**
         * Serialization sees the field name bto; the accessor names do not change it.
         */
        private String bto;

        public String getAlbumId() {
            return bto;
        }

        public void setAlbumId(String bto) {
            this.bto = bto;
        }
    }
}
