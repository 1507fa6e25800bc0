/*
 * Latest-release data from the server: an int version_code beside the display string new_version,
 * plus the download url and the update notes.
 */
package com.weldevel.yijiada.bean;

/**
 * The newest app version.
 */
public class VersionBean {
    private int version_code;
    private String new_version;
    private String url;
    private String updateDescription;

    public int getVersion_code() {
        return version_code;
    }

    public String getNew_version() {
        return new_version;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }
}
