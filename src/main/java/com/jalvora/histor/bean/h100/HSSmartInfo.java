/*
 * Carries a list of S.M.A.R.T. attribute rows, each with a name, a raw value and a status. There
 * are only getters, so every value is filled in by deserialization and read back exactly as
 * received.
 */
package com.jalvora.histor.bean.h100;

import java.util.List;

/**
 * Answer of get_smart_info: a disk's S.M.A.R.T. attributes.
 */
public class HSSmartInfo {
    private List<SmartInfoBean> smart_info;

    public List<SmartInfoBean> getSmart_info() {
        return smart_info;
    }

    public static class SmartInfoBean {
        private String name;
        /**
         * Kept as text: nothing in the class parses it into a number.
         */
        private String raw_value;
        private String status;

        public String getName() {
            return name;
        }

        public String getRaw_value() {
            return raw_value;
        }

        public String getStatus() {
            return status;
        }
    }
}
