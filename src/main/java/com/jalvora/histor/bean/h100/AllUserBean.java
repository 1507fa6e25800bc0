/*
 * Parsed user list of the box; each user has a login name, a nickname, an icon and a creation
 * time.
 */
package com.jalvora.histor.bean.h100;

import java.util.List;

/**
 * Answer of look_all_user: every user of the box.
 */
public class AllUserBean {
    /**
     * Has no getter, so callers read only user_list, which is left null when the reply lacks it.
     */
    private int code;
    private List<UserListBean> user_list;

    public List<UserListBean> getUser_list() {
        return user_list;
    }

    public static class UserListBean {
        private String user_name;
        private String nick_name;
        private String icon;
        private long create_time;

        public String getUser_name() {
            return user_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getIcon() {
            return icon;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
