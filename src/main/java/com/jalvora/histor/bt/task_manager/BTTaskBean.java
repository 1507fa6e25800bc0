/*
 * Reads a task-query reply into ResultBean entries, and the same entries then serve as rows of a
 * task list. Reply fields such as gid, status, sizes, speed, dir, files and bittorrent come from
 * parsing, while list code sets headerItems and operationFlag alongside the other row flags
 * afterwards. The nested FilesBean, UrisBean, BittorrentBean and InfoBean mirror the reply's
 * nesting, so a task's name is read from bittorrent.info.name and its files' paths and uris from
 * files.
 */
package com.jalvora.histor.bt.task_manager;

import java.util.List;

/**
 * Answer of the BT downloader's task queries: one entry per task. The header, expanded, selected,
 * loading and operation flag fields are the task list's own state, not part of the answer.
 */
public class BTTaskBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String gid;
        private String status;
        /**
         * Lengths and speed arrive as decimal strings, as aria2 sends them, so callers must parse
         * them, for example with Long.parseLong(totalLength). A null value makes that call throw
         * NumberFormatException.
         */
        private String totalLength;
        private String completedLength;
        private String downloadSpeed;
        /**
         * Also a string, so it is compared as text rather than as a number.
         */
        private String errorCode;
        private String dir;
        private String infoHash;
        private List<FilesBean> files;
        /**
         * aria2 includes this key only for BitTorrent tasks, so for a link download it is null,
         * and so is the whole path to a name.
         */
        private BittorrentBean bittorrent;
        private boolean header;
        private int headerItems;
        /**
         * Starts true. Gson builds the bean through its implicit no-argument constructor, so this
         * default survives parsing and a parsed row counts as expanded until list code collapses
         * it.
         */
        private boolean expanded = true;
        private boolean selected;
        private boolean loading;
        private int operationFlag;

        public String getGid() {
            return gid;
        }

        public String getStatus() {
            return status;
        }

        public String getTotalLength() {
            return totalLength;
        }

        public String getCompletedLength() {
            return completedLength;
        }

        public String getDownloadSpeed() {
            return downloadSpeed;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getDir() {
            return dir;
        }

        public String getInfoHash() {
            return infoHash;
        }

        public List<FilesBean> getFiles() {
            return files;
        }

        public BittorrentBean getBittorrent() {
            return bittorrent;
        }

        public boolean isHeader() {
            return header;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }

        public int getHeaderItems() {
            return headerItems;
        }

        public void setHeaderItems(int headerItems) {
            this.headerItems = headerItems;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isLoading() {
            return loading;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public int getOperationFlag() {
            return operationFlag;
        }

        public void setOperationFlag(int operationFlag) {
            this.operationFlag = operationFlag;
        }

        public static class FilesBean {
            private String path;
            /**
             * A list because one file can have several source uris.
             */
            private List<UrisBean> uris;

            public String getPath() {
                return path;
            }

            public List<UrisBean> getUris() {
                return uris;
            }
        }

        public static class UrisBean {
            private String uri;

            public String getUri() {
                return uri;
            }
        }

        public static class BittorrentBean {
            private InfoBean info;

            public InfoBean getInfo() {
                return info;
            }
        }

        public static class InfoBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
