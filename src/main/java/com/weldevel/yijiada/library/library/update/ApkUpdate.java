/*
 * Holds an offered app update: the apk address, the version number, the change notes and whether
 * the update is forced. It is Serializable so that UpdateActivity can read it back from an intent
 * extra.
 */
package com.weldevel.yijiada.library.library.update;

import java.io.Serializable;

/**
 * A newer version on offer: where its apk is, its version, what changed and whether it is
 * required.
 */
public class ApkUpdate implements Serializable {
    private String apk;
    private boolean forceUpdate;
    private String remark;
    private String versionNo;

    public String getApk() {
        return apk;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
