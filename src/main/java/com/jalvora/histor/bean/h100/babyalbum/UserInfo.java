/*
 * Lists every user who can be offered a baby album, with id, name, icon and the share value from
 * the answer. The selected flag starts false and changes only through setSelected, so it holds
 * picks made after parsing.
 */
package com.jalvora.histor.bean.h100.babyalbum;

import java.util.List;

/**
 * Answer of get_share_member_list: every user of the box, share 1 marking those the album is
 * already shared with.
 */
public class UserInfo {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String user_id;
        private String user_name;
        private String icon;
        /**
         * Read-only here, and never copied into selected by this class; a caller that wants
         * already-shared users preselected has to copy it over itself.
         */
        private int share;
        private boolean selected;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getIcon() {
            return icon;
        }

        public int getShare() {
            return share;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
