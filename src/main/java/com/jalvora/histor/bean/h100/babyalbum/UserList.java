/*
 * Builds the add-member body: the caller wraps each user id in a UserListBean and sets the list.
 * Nothing can be read back, since only setters exist.
 */
package com.jalvora.histor.bean.h100.babyalbum;

import java.util.List;

/**
 * Body of add_share_member: the ids of the users to share a baby album with.
 */
public class UserList {
    private List<UserListBean> user_list;

    public void setUser_list(List<UserListBean> user_list) {
        this.user_list = user_list;
    }

    public static class UserListBean {
        /**
         * The key is userid, not user_id as in the answer beans.
         */
        private String userid;

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
