/*
 * Groups task rows under a name, keeping the list reference it was given rather than a copy.
 */
package com.jalvora.histor.transferlist;

import java.util.List;

public class HSTransferGroup {
    private String groupName;
    /**
     * Set only by the constructor or setter and never computed from taskManageLists, so callers
     * must keep the two consistent if they use both.
     */
    private int    groupItemCount;
    private List<HSTaskManageInfo> taskManageLists;

    public HSTransferGroup(String groupName, int groupItemCount, List<HSTaskManageInfo> taskManageLists) {
        this.groupName = groupName;
        this.groupItemCount = groupItemCount;
        this.taskManageLists = taskManageLists;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupItemCount() {
        return groupItemCount;
    }

    public void setGroupItemCount(int groupItemCount) {
        this.groupItemCount = groupItemCount;
    }

    public List<HSTaskManageInfo> getTaskManageLists() {
        return taskManageLists;
    }

    public void setTaskManageLists(List<HSTaskManageInfo> taskManageLists) {
        this.taskManageLists = taskManageLists;
    }
}
