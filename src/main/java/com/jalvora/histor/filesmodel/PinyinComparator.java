/*
 * Orders operation items by applying String.compareTo to the strings ToolUtils.getPingYin returns
 * for their file names, so ties and case follow that converted text.
 */
package com.jalvora.histor.filesmodel;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.utils.ToolUtils;

import java.util.Comparator;

public class PinyinComparator implements Comparator<HSFileItemForOperation> {
    @Override
    public int compare(HSFileItemForOperation o1, HSFileItemForOperation o2) {
        String name1 = o1.getFileItem().getFileName();
        String name2 = o2.getFileItem().getFileName();
        String str1 = ToolUtils.getPingYin(name1);
        String str2 = ToolUtils.getPingYin(name2);
        return str1.compareTo(str2);
    }
}
