/*
 * Orders disks by the text of their disk type, compared lexicographically after both are
 * lowercased, so case is ignored.
 */
package com.jalvora.histor.ui.core.common;

import com.jalvora.histor.interfaces.DiskBean;

import java.util.Comparator;

public class DiskComparator implements Comparator<DiskBean> {

    @Override
    public int compare(DiskBean arg0, DiskBean arg1) {
        String pinyin1 = arg0.getDisk_type().toString().toLowerCase();
        String pinyin2 = arg1.getDisk_type().toString().toLowerCase();
        return pinyin1.compareTo(pinyin2);
    }
}
