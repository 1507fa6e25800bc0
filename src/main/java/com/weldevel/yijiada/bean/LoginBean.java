/*
 * Holds the login result. It is Parcelable so that it can be passed between screens.
 */
package com.weldevel.yijiada.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A login: uid and token for the request headers; hasattend is 1 once interests are chosen.
 */
public class LoginBean implements Parcelable {
    private String uid;
    private String token;
    private int hasattend;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getHasattend() {
        return hasattend;
    }

    /**
     * Lets a caller mark interests as chosen after login without a new login.
     */
    public void setHasattend(int hasattend) {
        this.hasattend = hasattend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order uid, token, hasattend must match the read order in createFromParcel, or the
     * fields are mixed up.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeInt(hasattend);
    }

    /**
     * Android finds this static CREATOR to rebuild the bean from a Parcel.
     */
    public static final Creator<LoginBean> CREATOR = new Creator<LoginBean>() {
        @Override
        public LoginBean createFromParcel(Parcel source) {
            LoginBean bean = new LoginBean();
            bean.uid = source.readString();
            bean.token = source.readString();
            bean.hasattend = source.readInt();
            return bean;
        }

        @Override
        public LoginBean[] newArray(int size) {
            return new LoginBean[size];
        }
    };
}
