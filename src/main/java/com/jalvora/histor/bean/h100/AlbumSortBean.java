/*
 * Wraps the ordered album ids sent to sort_custom_album; callers fill the list returned by
 * getList.
 */
package com.jalvora.histor.bean.h100;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of sort_custom_album: the custom albums' ids in the order the user left them. Two beans are
 * equal when they hold the same ids in the same order.
 */
public class AlbumSortBean {
    private List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    @Override
    public boolean equals(Object o) {
        // List.equals compares element by element in order using ListBean.equals, so ids a,b and
        // b,a give unequal beans.
        return o instanceof AlbumSortBean && list.equals(((AlbumSortBean) o).list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    public static class ListBean {
        private String album_id;

        public String getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ListBean)) {
                return false;
            }
            String other = ((ListBean) o).album_id;
            // Two null ids count as equal, so beans with unset ids match each other.
            return album_id == null ? other == null : album_id.equals(other);
        }

        @Override
        public int hashCode() {
            // Null maps to 0, in step with equals treating two nulls as equal.
            return album_id == null ? 0 : album_id.hashCode();
        }
    }
}
