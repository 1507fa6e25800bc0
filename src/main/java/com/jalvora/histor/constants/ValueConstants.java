/*
 * Holds simple value strings: a default album ID, two list frame type names, a "frameChanged"
 * value, and USERS, which equals PathConstants.USERS.
 */
package com.jalvora.histor.constants;

public class ValueConstants {
    public static final String DEFAULT_ALBUM_ID = "0000";
    public static final String FRAME_NAME_TYPE = "list_name";
    public static final String FRAME_TIME_TYPE = "list_time";
    public static final String FRAME_CHANGED = "frameChanged";
    public static final String USERS = "Users";
}
