/*
 * Parsed reply with one entry per disk: its type, a progress int and a flag string.
 */
package com.jalvora.histor.bean.h100;

import java.util.List;

/**
 * Answer of get_progress_of_format: the format progress of each disk; flag "2" marks a finished
 * format.
 */
public class FormatProgressList {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String disk_type;
        private int progress;
        /**
         * A String, so compare it as text with "2", not as an int.
         */
        private String flag;

        public String getDisk_type() {
            return disk_type;
        }

        public int getProgress() {
            return progress;
        }

        public String getFlag() {
            return flag;
        }
    }
}
