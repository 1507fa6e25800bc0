/*
 * Orders file list items according to the SortMode given at construction. For name and time modes,
 * items with menu file type 1 always come before all others, and ordering by name or modification
 * date applies only within each group. The name modes compare the pinyin strings from
 * ToolUtils.getPingYin. The number mode compares the leading digits of each trimmed file name.
 */
package com.jalvora.histor.ui.core.common;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.utils.RegexUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.util.Comparator;

/**
 * File Comparator, Sort file.
 *
 */
public class FileComparator implements Comparator<HSFileItemForOperation> {
    /**
     * Set once by the constructor. A null mode would make the switch in compare throw a
     * NullPointerException.
     */
    protected HSFileManager.SortMode mSortMode = null;

    public FileComparator(HSFileManager.SortMode sortMode) {
        mSortMode = sortMode;
    }

    @Override
    public int compare(HSFileItemForOperation src, HSFileItemForOperation dest) {
        // Any SortMode without a case here returns 0, so all items count as equal and the sort
        // leaves them in their existing order.
        switch (mSortMode) {
            case SORT_TYPE_BY_NAME_UP:
                return this.sortByNameUp(src, dest);
            case SORT_TYPE_BY_NAME_DOWN:
                return this.sortByNameDown(src, dest);
            case SORT_TYPE_BY_TIME_UP:
                return this.sortByTimeUp(src, dest);
            case SORT_TYPE_BY_TIME_DOWN:
                return this.sortByTimeDown(src, dest);
            //如果安照名称正向排序sort_ByName_UP，纯数字由于遵从拼音规则排序有问题
            //所以纯数字按从小到大排序作为新的一个排序方式添加在这里
            case SORT_TYPE_BY_NUMBER_UP:
                // The double difference is truncated to int. For example, "12a" against "3b" gives
                // 9.0, which becomes 9, so "3b" sorts first; a difference of 0.5 would become 0.
                double sortNumber = sortNumber(src, dest);
                return (int) sortNumber;
        }
        return 0;
    }

    private int sortByTimeDown(HSFileItemForOperation src, HSFileItemForOperation dest) {
        // Newest first: a larger modify date gives -1. For example, dates 2000 and 1000 give a
        // difference of 1000, which is positive, so src goes first. Type 1 items stay ahead of all
        // others.
        if (src.getFileItem().getMenuFileType() == 1) {
            if (dest.getFileItem().getMenuFileType() == 1) {
                long time = (src.getFileItem().getModifyDate() - dest.getFileItem().getModifyDate());
                return time == 0 ? 0 : ((time > 0) ? (-1) : 1);
            } else {
                return -1;
            }
        } else {
            if (dest.getFileItem().getMenuFileType() == 1) {
                return 1;
            } else {
                long time = (src.getFileItem().getModifyDate() - dest.getFileItem().getModifyDate());
                return time == 0 ? 0 : ((time > 0) ? (-1) : 1);
            }
        }
    }

    private int sortByTimeUp(HSFileItemForOperation src, HSFileItemForOperation dest) {
        if (src.getFileItem().getMenuFileType() == 1) {
            if (dest.getFileItem().getMenuFileType() == 1) {
                long time = (src.getFileItem().getModifyDate() - dest.getFileItem().getModifyDate());
                // Oldest first: the sign of the date difference is returned as 1 or -1, or 0 when
                // the dates are equal.
                return time == 0 ? 0 : ((time > 0) ? 1 : -1);
            } else {
                return -1;
            }
        } else {
            if (dest.getFileItem().getMenuFileType() == 1) {
                return 1;
            } else {
                long time = (src.getFileItem().getModifyDate() - dest.getFileItem().getModifyDate());
                return time == 0 ? 0 : ((time > 0) ? 1 : -1);
            }
        }
    }

    private int sortByNameDown(HSFileItemForOperation src, HSFileItemForOperation dest) {
        String fileName1 = src.getFileItem().getFileName();
        String fileName2 = dest.getFileItem().getFileName();
        String pinyin1 = ToolUtils.getPingYin(fileName1);
        String pinyin2 = ToolUtils.getPingYin(fileName2);
        int flag = pinyin1.compareTo(pinyin2);
        if (src.getFileItem().getMenuFileType() == 1) {
            if (dest.getFileItem().getMenuFileType() == 1) {
                // Reverses the pinyin comparison so names run from Z to A within each group.
                return flag * (-1);
            } else {
                return -1;
            }
        } else {
            if (dest.getFileItem().getMenuFileType() == 1) {
                return 1;
            } else {
                return flag * (-1);
            }
        }
    }

    private int sortByNameUp(HSFileItemForOperation src, HSFileItemForOperation dest) {
        String fileName1 = src.getFileItem().getFileName();
        String fileName2 = dest.getFileItem().getFileName();
        String pinyin1 = ToolUtils.getPingYin(fileName1);
        String pinyin2 = ToolUtils.getPingYin(fileName2);
        int flag = pinyin1.compareTo(pinyin2);

        //if the src is dir
        if (src.getFileItem().getMenuFileType() == 1) {
            //the dest is dir too
            if (dest.getFileItem().getMenuFileType() == 1) {
                // Ascending pinyin order within the type 1 group and within the other group.
                return flag;

            }
            //if the src and dest is not all dir, then the dir will be at first.
            else {
                return -1;
            }
        }
        //if the src is not dir.
        else {
            //if the dest is isDir
            //the src is in the back
            if (dest.getFileItem().getMenuFileType() == 1) {
                return 1;
            }
            //the dest is not dir too
            else {
                return flag;

            }
        }
    }

    /**
     * Collects the run of characters at the start of each trimmed name that RegexUtil.isNumber
     * accepts, stopping at the first character it rejects. For example, "07 report" yields "07".
     */
    private double sortNumber(HSFileItemForOperation src, HSFileItemForOperation dest) {
        char[] srcFileName = src.getFileItem().getFileName().trim().toCharArray();
        char[] destFileName = dest.getFileItem().getFileName().trim().toCharArray();
        String srcNumber = "";
        String destNumber = "";
        for (int i = 0; i < srcFileName.length; i++) {
            boolean num = RegexUtil.isNumber(Character.toString(srcFileName[i]));
            if (num) {
                srcNumber = srcNumber + srcFileName[i];
            } else {
                break;
            }
        }
        for (int i = 0; i < destFileName.length; i++) {
            boolean num = RegexUtil.isNumber(Character.toString(destFileName[i]));
            if (num) {
                destNumber = destNumber + destFileName[i];
            } else {
                break;
            }
        }
        try {
            // If either name has no leading digits, or parsing fails, the result is 1000000. src
            // then always counts as greater, even when both names lack digits.
            if (ToolUtils.isEmpty(srcNumber) || ToolUtils.isEmpty(destNumber)) {
                return 10000*100;
            }
            double subValue = Double.parseDouble(srcNumber) - Double.parseDouble(destNumber);

            return subValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 10000 * 100;
    }

}
