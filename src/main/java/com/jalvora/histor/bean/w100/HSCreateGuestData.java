/*
 * Builds the nested guest-creation body: expire_time at the top level, then permit, user and
 * create_guest. Each level must be set on its parent before the whole object is serialized. Every
 * field is set-only.
 */
package com.jalvora.histor.bean.w100;

/**
 * Body of the W100's create_guest call: how long the guest code lasts (seconds) and what a guest
 * may do.
 */
public class HSCreateGuestData {
    private int expire_time;
    private PermitBean permit;

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public void setPermit(PermitBean permit) {
        this.permit = permit;
    }

    public static class PermitBean {
        private UserBean user;

        public void setUser(UserBean user) {
            this.user = user;
        }

        public static class UserBean {
            private String create_guest;

            /**
             * A String, so the permission goes out as text rather than as a JSON boolean.
             */
            public void setCreate_guest(String create_guest) {
                this.create_guest = create_guest;
            }
        }
    }
}
