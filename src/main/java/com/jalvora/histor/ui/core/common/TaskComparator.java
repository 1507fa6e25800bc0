/*
 * Sorts transfer-list tasks by finish time, newest first, reading the time from HSInternalTaskInfo
 * for internal tasks and from HSTransferInfo otherwise. Any task whose time is missing or fails to
 * read or cast gets 0, so such tasks sort after those with real times.
 */
package com.jalvora.histor.ui.core.common;

import com.jalvora.histor.transferlist.HSTaskManageInfo;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskInfo;
import com.jalvora.histor.transferlist.transferPart.db.HSTransferInfo;

import java.util.Comparator;

/**
 * 按任务完成时间倒序排序
 *
 */
public class TaskComparator implements Comparator<HSTaskManageInfo> {

    public TaskComparator() {
    }

    @Override
    public int compare(HSTaskManageInfo src, HSTaskManageInfo dest) {
        return sortByTimeDown(src, dest);
    }


    private int sortByTimeDown(HSTaskManageInfo src, HSTaskManageInfo dest) {
        long time1 = 0, time2 = 0;
        if (src.isInternalTask()) {
            try {
                time1 = ((HSInternalTaskInfo) src.getTransferInfo()).getTaskFinishTime();
            } catch (Exception e) {
                e.toString();
            }
        } else {
            try {
                HSTransferInfo trasferTask = (HSTransferInfo) src.getTransferInfo();

                // The finish time is held as a string and parsed with Long.valueOf. A null value
                // keeps 0, and an unparseable one is caught below, which also leaves 0.
                if (trasferTask.getFinishTime() != null) {
                    time1 = Long.valueOf(trasferTask.getFinishTime());
                }
            } catch (Exception e) {
                e.toString();
            }
        }
        if (dest.isInternalTask()) {
            try {
                time2 = ((HSInternalTaskInfo) dest.getTransferInfo()).getTaskFinishTime();
            } catch (Exception e) {
                e.toString();
            }
        } else {
            try {
                HSTransferInfo trasferTask = (HSTransferInfo) dest.getTransferInfo();

                if (trasferTask.getFinishTime() != null) {
                    time2 = Long.valueOf(trasferTask.getFinishTime());
                }
            } catch (Exception e) {
                e.toString();
            }
        }
        long time = time1 - time2;
        // For example, time1 of 5000 and time2 of 3000 give 2000, which is positive, so -1 is
        // returned and src goes first.
        return time == 0 ? 0 : ((time > 0) ? (-1) : 1);
    }


}
