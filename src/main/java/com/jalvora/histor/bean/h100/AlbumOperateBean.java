/*
 * Serialized as path_list holding objects with a path key. The list starts empty, and callers add
 * to the list getPath_list returns, which is the bean's own list.
 */
package com.jalvora.histor.bean.h100;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the album calls that add or remove pictures: the URL-encoded paths on the box.
 */
public class AlbumOperateBean {
    private List<PathListBean> path_list = new ArrayList<>();

    public List<PathListBean> getPath_list() {
        return path_list;
    }

    public static class PathListBean {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
