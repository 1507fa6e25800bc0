/*
 * Holds the current Wi-Fi frequency and a list of frequency entries, both as strings, parsed from
 * JSON by field name.
 */
package com.jalvora.histor.bean.w100;

import java.io.Serializable;
import java.util.List;

public class HSWifiFrequencyData {

    private String current_frequency;
    private List<FrequencyListBean> frequency_list;

    public String getCurrent_frequency() {
        return current_frequency;
    }

    public void setCurrent_frequency(String current_frequency) {
        this.current_frequency = current_frequency;
    }

    public List<FrequencyListBean> getFrequency_list() {
        return frequency_list;
    }

    public void setFrequency_list(List<FrequencyListBean> frequency_list) {
        this.frequency_list = frequency_list;
    }

    /**
     * Each entry wraps a single frequency string, so a JSON list of objects such as
     * {"frequency":"0"} binds here. A bare array of strings would make Gson throw, because it
     * expects an object.
     */
    public static class FrequencyListBean implements Serializable {
        /**
         * frequency : 0
         */

        private String frequency;

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }
    }
}
