/*
 * Holds one row of a transfer task list: an optional TransferInfo plus row flags for selection,
 * header status, expansion and internal-task marking, and a header name and item count. Every
 * field is read and written only through plain accessors, so a new instance starts with false
 * flags, a zero count and null references.
 */
package com.jalvora.histor.transferlist;

import com.jalvora.histor.transferlist.transfer.TransferInfo;

public class HSTaskManageInfo {
    private TransferInfo transferInfo;
    private boolean selected;
    private boolean isHeader;
    private boolean isExpand;
    /**
     * Stored exactly as given; nothing in this class keeps it in step with any list of rows.
     */
    private int   headerItems;
    private boolean isInternalTask;
    private String headerName;

    public boolean isInternalTask() {
        return isInternalTask;
    }

    public void setInternalTask(boolean internalTask) {
        isInternalTask = internalTask;
    }
    public TransferInfo getTransferInfo() {
        return transferInfo;
    }

    public void setTransferInfo(TransferInfo mTransferInfo) {
        this.transferInfo = mTransferInfo;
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
