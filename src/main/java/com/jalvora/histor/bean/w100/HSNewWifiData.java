/*
 * Holds two Wi-Fi network lists parsed from JSON, one under the key list and one under save_list.
 * Both lists use the same ListBean type. A ListBean describes one network by SSID, channel, auth
 * type, MAC, saved flag, signal strength, two further MAC fields and a password. The getter and
 * setter pair named ListSaved reaches the field save_list.
 */
package com.jalvora.histor.bean.w100;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HSNewWifiData {

    private List<ListBean> list;
    /**
     * Bound from the JSON key save_list by field name, not by the ListSaved accessor names, so
     * renaming this field changes the key Gson expects.
     */
    private List<ListBean> save_list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<ListBean> getListSaved() {
        return save_list;
    }

    public void setListSaved(List<ListBean> list) {
        this.save_list = list;
    }

    /**
     * Implements Serializable, so entries can go through Java serialization. It is a separate type
     * from HSWifiData.ListBean even though the fields match, so a change to one does not reach the
     * other.
     */
    public static class ListBean implements Serializable {
        /**
         * ssid : histor-99073fdb
         * channel : 6
         * auth_type : psk+ccmp
         * mac : 00:11:22:33:44:55
         * save_flag : 0
         * signal intensity : 60
         * mac connecting : 00:00:00:00:00:00
         * mac connected : 00:00:00:00:00:00
         */

        private String ssid;
        private int channel;
        private String auth_type;
        private String mac;
        private int save_flag;
        /**
         * The spaced keys signal intensity, mac connecting and mac connected bind only through
         * these annotations. A missing signal intensity leaves the int at 0.
         */
        @SerializedName("signal intensity")
        private int signal_intensity;
        @SerializedName("mac connecting")
        private String mac_connecting;
        @SerializedName("mac connected")
        private String mac_connected;

        /**
         * No sample key is shown for password. It binds from a key named password if one is
         * present, and otherwise stays null until a caller sets it.
         */
        private String password;

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public String getAuth_type() {
            return auth_type;
        }

        public void setAuth_type(String auth_type) {
            this.auth_type = auth_type;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public int getSave_flag() {
            return save_flag;
        }

        public void setSave_flag(int save_flag) {
            this.save_flag = save_flag;
        }

        public int getSignal_intensity() {
            return signal_intensity;
        }

        public void setSignal_intensity(int signal_intensity) {
            this.signal_intensity = signal_intensity;
        }

        public String getMac_connecting() {
            return mac_connecting;
        }

        public void setMac_connecting(String mac_connecting) {
            this.mac_connecting = mac_connecting;
        }

        public String getMac_connected() {
            return mac_connected;
        }

        public void setMac_connected(String mac_connected) {
            this.mac_connected = mac_connected;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
