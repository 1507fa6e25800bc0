/*
 * Carries two battery readings from a JSON reply, the remaining battery and the remaining use
 * time, both kept as strings.
 */
package com.jalvora.histor.bean.w100;

import com.google.gson.annotations.SerializedName;

public class HSBatteryBean {

    /**
     * battery25 remain : 20
     * remain use time : 240
     */

    @SerializedName("battery25 remain")
    private String battery_remain;
    /**
     * Both keys contain spaces, so only these annotations let Gson bind them; each value stays a
     * string even when it is sent as a number.
     */
    @SerializedName("remain use time")
    private String remain_use_time;

    public String getBattery_remain() {
        return battery_remain;
    }

    public void setBattery_remain(String battery_remain) {
        this.battery_remain = battery_remain;
    }

    public String getRemain_use_time() {
        return remain_use_time;
    }

    public void setRemain_use_time(String remain_use_time) {
        this.remain_use_time = remain_use_time;
    }
}
