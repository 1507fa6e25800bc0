/*
 * Holds a login reply: an access token string and a nested permit object whose user part carries a
 * create_guest flag. Gson builds the chain HSLoginResponseData, PermitBean and UserBean from the
 * JSON nesting, so callers reach the flag through getPermit().getUser().getCreate_guest().
 */
package com.jalvora.histor.bean.w100;

import com.google.gson.annotations.SerializedName;

public class HSLoginResponseData {

    /**
     * access_token code : <ACCESS_TOKEN>
     * permit : {"user":{"create_guest":0}}
     */

    @SerializedName("access_token code")
    private String access_token_code;
    /**
     * Null when the reply has no permit object, and getUser() returns null when permit has no
     * user, so each step of the chain needs a check.
     */
    private PermitBean permit;

    public String getAccess_token_code() {
        return access_token_code;
    }

    public void setAccess_token_code(String access_token_code) {
        this.access_token_code = access_token_code;
    }

    public PermitBean getPermit() {
        return permit;
    }

    public void setPermit(PermitBean permit) {
        this.permit = permit;
    }

    public static class PermitBean {
        /**
         * user : {"create_guest":0}
         */

        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public static class UserBean {
            /**
             * create_guest : 0
             */

            private int create_guest;

            /**
             * Returns 0 both when the reply sends 0 and when the key is missing, because an int
             * field defaults to 0.
             */
            public int getCreate_guest() {
                return create_guest;
            }

            public void setCreate_guest(int create_guest) {
                this.create_guest = create_guest;
            }
        }
    }
}
