/*
 * Sorts file items with every type 1 item first, and within each group by the pinyin of their
 * names in descending order, using ToolUtils.getPingYin and String.compareTo.
 */
package com.jalvora.histor.ui.core.common;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.utils.ToolUtils;

import java.util.Comparator;

public class PinyinComparator implements Comparator<HSFileItemForOperation> {

    @Override
    public int compare(HSFileItemForOperation arg0, HSFileItemForOperation arg1) {
        String fileName1 = arg0.getFileItem().getFileName();
        String fileName2 = arg1.getFileItem().getFileName();
        String pinyin1 = ToolUtils.getPingYin(fileName1);
        String pinyin2 = ToolUtils.getPingYin(fileName2);
        // A positive flag means arg0's pinyin is later, and negating it moves that item forward,
        // which gives Z to A order.
        int flag = pinyin1.compareTo(pinyin2);
        if (arg0.getFileItem().getMenuFileType() == 1) {
            if (arg1.getFileItem().getMenuFileType() == 1) {
                return flag * (-1);
            } else {
                return -1;
            }
        } else {
            if (arg1.getFileItem().getMenuFileType() == 1) {
                return 1;
            } else {
                return flag * (-1);
            }
        }
    }

}
