/*
 * Lists the users a baby album is shared with, each row holding an id, a name, an icon, a relation
 * and a creater value. The name, icon and creater have setters, so a caller can patch a row in
 * place after parsing, while user_id and relation stay exactly as received.
 */
package com.jalvora.histor.bean.h100.babyalbum;

import java.util.List;

/**
 * Answer of get_only_sharer_member_list: the users a baby album is shared with.
 */
public class ShareMember {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Changes made through the setters stay in this object; nothing in the class sends them
     * anywhere.
     */
    public static class ListBean {
        private String user_id;
        private String user_name;
        private String icon;
        private String relation;
        private int creater;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getRelation() {
            return relation;
        }

        public int getCreater() {
            return creater;
        }

        public void setCreater(int creater) {
            this.creater = creater;
        }
    }
}
