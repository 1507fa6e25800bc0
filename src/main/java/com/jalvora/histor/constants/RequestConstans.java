/*
 * Holds activity request codes and the ReportType enum of crash, ANR and feedback reports.
 */
package com.jalvora.histor.constants;

public class RequestConstans {
    public static final int REQUEST_H100SETTING_ACTIVITY = 3001;
    public static final int REQUEST_ACCOUNT_ACTIVITY = 3001;

    public enum ReportType {
        CRASH, ANR, FEEDBACK;
    }
}
