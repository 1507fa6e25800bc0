/*
 * Orders a list of file entries so folders come before files. Within each of those, names starting
 * with a symbol come first, then digits, then letters or Chinese characters. Each item is bucketed
 * by the first character of its trimmed name, each of the six buckets is sorted with
 * FileComparator, and the buckets are concatenated into a new list, so the input list itself is
 * not reordered.
 */
package com.jalvora.histor.utils;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.ui.core.common.FileComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSortNameComparator {
    /**
     * Names must be non-empty after trimming, because the first character is read unconditionally.
     * Example: folders "_tmp", "42" and "Alpha" plus file "b.txt" come out in exactly that order.
     */
    public static ArrayList sortName(List<HSFileItemForOperation> fileItemDatas, HSFileManager.SortMode currentSortMode) {
        /*文件夹-文件:符号-数字-字母*/
        ArrayList<HSFileItemForOperation> hsFileItems = new ArrayList<>();

        List<HSFileItemForOperation> folderLetter = new ArrayList<>();
        List<HSFileItemForOperation> folderNumber = new ArrayList<>();
        List<HSFileItemForOperation> folderOther = new ArrayList<>();

        List<HSFileItemForOperation> fileLetter = new ArrayList<>();
        List<HSFileItemForOperation> fileNumber = new ArrayList<>();
        List<HSFileItemForOperation> fileOther = new ArrayList<>();

        for (int i = 0; i < fileItemDatas.size(); i++) {
            HSFileItemForOperation fileItemData = fileItemDatas.get(i);
            HSFileItem fileItem = fileItemData.getFileItem();
            String fileName = fileItem.getFileName().trim();
            char[] chars = fileName.toCharArray();
            // menu file type 1 is a folder
            if (fileItem.getMenuFileType() == 1) {
                if (RegexUtil.isNumber(Character.toString(chars[0]))) {
                    folderNumber.add(fileItemData);
                } else if (RegexUtil.isLetter(Character.toString(chars[0])) ||
                        RegexUtil.isChinese(Character.toString(chars[0]))) {
                    folderLetter.add(fileItemData);
                } else {
                    folderOther.add(fileItemData);
                }
            } else {
                if (RegexUtil.isNumber(Character.toString(chars[0]))) {
                    fileNumber.add(fileItemData);
                } else if (RegexUtil.isLetter(Character.toString(chars[0])) ||
                        RegexUtil.isChinese(Character.toString(chars[0]))) {
                    fileLetter.add(fileItemData);
                } else {
                    fileOther.add(fileItemData);
                }
            }

        }

        // Number buckets ignore currentSortMode and always use SORT_TYPE_BY_NUMBER_UP, while the
        // symbol and letter buckets follow the caller's mode.
        Collections.sort(folderOther, new FileComparator(currentSortMode));
        Collections.sort(folderNumber, new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_NUMBER_UP));
        Collections.sort(folderLetter, new FileComparator(currentSortMode));

        Collections.sort(fileOther, new FileComparator(currentSortMode));
        Collections.sort(fileNumber, new FileComparator(HSFileManager.SortMode.SORT_TYPE_BY_NUMBER_UP));
        Collections.sort(fileLetter, new FileComparator(currentSortMode));


        // The concatenation order fixes group precedence, and sorting happens only inside a group,
        // so a symbol-led file never lands among folders.
        hsFileItems.addAll(folderOther);
        hsFileItems.addAll(folderNumber);
        hsFileItems.addAll(folderLetter);
        hsFileItems.addAll(fileOther);
        hsFileItems.addAll(fileNumber);
        hsFileItems.addAll(fileLetter);

        return hsFileItems;
    }
}
