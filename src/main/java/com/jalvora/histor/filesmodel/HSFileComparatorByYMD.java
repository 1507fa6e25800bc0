/*
 * Orders items by modify date, newest first, comparing the dates as decimal strings.
 */
package com.jalvora.histor.filesmodel;

import com.jalvora.histor.bean.HSFileItemForOperation;

import java.util.Comparator;

public class HSFileComparatorByYMD implements Comparator<HSFileItemForOperation>{


    @Override
    public int compare(HSFileItemForOperation o1, HSFileItemForOperation o2) {
        long l1 = o1.getFileItem().getModifyDate();
        long l2 = o2.getFileItem().getModifyDate();
        String date1 = String.valueOf(l1);
        String date2 = String.valueOf(l2);
        // The comparison is lexicographic, so it matches numeric order only when both dates have
        // the same number of digits. For example, `"99"` sorts as larger than `"100"`.
        return date2.compareTo(date1);

    }
}
