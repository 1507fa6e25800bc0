/*
 * Row model for a list that mixes protect tasks, auto-backup items and group header rows. It holds
 * an HSTaskProtectItemBean payload, an AutoBackupItemBean payload, selection and expansion flags,
 * and a header name and count. Nothing in the class ties the flags to which payload is set, so the
 * code that builds the rows decides which combination applies.
 */
package com.jalvora.histor.transferlist.dataprotect;

import com.jalvora.histor.bean.AutoBackupItemBean;

public class HSTaskManageBAndPBean {
    private HSTaskProtectItemBean hSTaskProtectItemBean;
    private AutoBackupItemBean autoBackupItemBean;
    /**
     * A plain flag; setting it does not set or clear either payload, so readers should check the
     * payload they use for null.
     */
    private boolean isProtect;
    /**
     * UI selection state kept on the row, so it lasts while the row object is reused in the list.
     */
    private boolean selected;
    /**
     * Header rows carry headerName and headerItems; this class does not check whether their
     * payloads are set.
     */
    private boolean isHeader;
    private int headerItems;
    private String headerName;//组名
    private boolean isExpand;
    public HSTaskProtectItemBean gethSTaskProtectItemBean() {
        return hSTaskProtectItemBean;
    }

    public void sethSTaskProtectItemBean(HSTaskProtectItemBean hSTaskProtectItemBean) {
        this.hSTaskProtectItemBean = hSTaskProtectItemBean;
    }

    public boolean isProtect() {
        return isProtect;
    }

    public void setProtect(boolean protect) {
        isProtect = protect;
    }

    public AutoBackupItemBean getAutoBackupItemBean() {
        return autoBackupItemBean;
    }

    public void setAutoBackupItemBean(AutoBackupItemBean autoBackupItemBean) {
        this.autoBackupItemBean = autoBackupItemBean;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public int getHeaderItems() {
        return headerItems;
    }

    public void setHeaderItems(int headerItems) {
        this.headerItems = headerItems;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
