/*
 * Reads the work-mode answer. current_mode names the active mode, and mode_list holds every mode
 * offered, each as a one-field ModeListBean. A caller finds the active entry by comparing strings.
 */
package com.jalvora.histor.bean.w100;

import java.util.List;

/**
 * Answer of the W100's work-mode query: the current mode and the modes it offers.
 */
public class HSModeData {
    private String current_mode;
    private List<ModeListBean> mode_list;

    public String getCurrent_mode() {
        return current_mode;
    }

    public List<ModeListBean> getMode_list() {
        return mode_list;
    }

    public static class ModeListBean {
        private String mode;

        public String getMode() {
            return mode;
        }
    }
}
