/*
 * Orders cloud file entries for one of four sort modes fixed at construction. Each entry is a map
 * with "menuFileType", "name" and "time" keys. In every mode, entries inside each menuFileType
 * group are ordered by name after ToolUtils.getPingYin conversion, or by time through plain string
 * comparison. An unlisted mode makes every pair compare as equal. A missing key throws
 * NullPointerException, and a non-numeric menuFileType throws NumberFormatException.
 */
package com.jalvora.histor.ui.core.common;

import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.utils.ToolUtils;

import java.util.Comparator;
import java.util.Map;

public class CloudFileComparator implements Comparator<Map<String, Object>>{

	protected HSFileManager.SortMode mSortMode;

	public CloudFileComparator(HSFileManager.SortMode sortMode) {
		mSortMode = sortMode;
	}

	@Override
	public int compare(Map<String, Object> map1, Map<String, Object> map2) {
		// A null sort mode throws NullPointerException from the enum switch.
		switch (mSortMode) {

			case SORT_TYPE_BY_NAME_UP:
				return sortByNameUp(map1, map2);
			case SORT_TYPE_BY_NAME_DOWN:
				return sortByNameDown(map1, map2);
			case SORT_TYPE_BY_TIME_UP:
				return sortByTimeUp(map1, map2);
			case SORT_TYPE_BY_TIME_DOWN:
				return sortByTimeDown(map1, map2);
			default:
				break;

		}
		// Returning 0 for every pair keeps the input order under a stable sort.
		return 0;
	}

	// Entries with menuFileType 1 always sort before the others
	private int sortByTimeDown(Map<String, Object> map1, Map<String, Object> map2) {
		int compare = 0;
		int menuFileType1 = Integer.valueOf(map1.get("menuFileType").toString());
		int menuFileType2 = Integer.valueOf(map2.get("menuFileType").toString());
		String time1 = map1.get("time").toString();
		String time2 = map2.get("time").toString();
		// Times are compared as strings, so the order is chronological only if all time strings
		// share a fixed-width format. For example, "9" sorts after "10".
		int timeCompareTo = time1.compareTo(time2);
		if (menuFileType1 == 1) {
			if (menuFileType2 == 1) {
					if (timeCompareTo == 0) {
						compare = 0;
					}else if(timeCompareTo > 0) {
						// A later time string sorts first, which gives descending order.
						compare = -1;
					}else {
						compare = 1;
					}
			}else {
				compare = -1;
			}
		}else {
			if (menuFileType2 == 1) {
				compare = 1;
			} else {
					if (timeCompareTo == 0) {
						compare = 0;
					}else if(timeCompareTo > 0) {
						compare = -1;
					}else {
						compare = 1;
					}
			}
		}

		return compare;
	}

	private int sortByTimeUp(Map<String, Object> map1, Map<String, Object> map2) {
		int compare = 0;
		int menuFileType1 = Integer.valueOf(map1.get("menuFileType").toString());
		int menuFileType2 = Integer.valueOf(map2.get("menuFileType").toString());
		String time1 = map1.get("time").toString();
		String time2 = map2.get("time").toString();
		int timeCompareTo = time1.compareTo(time2);
		if (menuFileType1 == 1) {
			if (menuFileType2 == 1) {
				if (timeCompareTo == 0) {
					compare = 0;
				}else if(timeCompareTo > 0) {
					// An earlier time string sorts first, which gives ascending order.
					compare = 1;
				}else {
					compare = -1;
				}
			}else {
				compare = -1;
			}
		}else {
			if (menuFileType2 == 1) {
				compare = 1;
			} else {
				if (timeCompareTo == 0) {
					compare = 0;
				}else if(timeCompareTo > 0) {
					compare = 1;
				}else {
					compare = -1;
				}
			}
		}

		return compare;
	}

	private int sortByNameDown(Map<String, Object> map1, Map<String, Object> map2) {
		int compare = 0;
		int menuFileType1 = Integer.valueOf(map1.get("menuFileType").toString());
		int menuFileType2 = Integer.valueOf(map2.get("menuFileType").toString());

		String name1 = map1.get("name").toString();
		String name2 = map2.get("name").toString();

		// Compare names by their pinyin
		name1 = ToolUtils.getPingYin(name1);
		name2 = ToolUtils.getPingYin(name2);


		if (menuFileType1 == 1) {
			if (menuFileType2 == 1) {
				// The result is negated for descending order; for example, a compareTo result of 3
				// becomes -3.
				compare = (ToolUtils.getPingYin(name1).compareTo(ToolUtils.getPingYin(name2)));
				compare = -1 * compare;
			}else {
				compare = -1;
			}
		}else {
			if (menuFileType2 == 1) {
				compare = 1;
			} else {
				compare = (ToolUtils.getPingYin(name1).compareTo(ToolUtils.getPingYin(name2)));
				compare = -1 * compare;
			}
		}

		return compare;
	}

	private int sortByNameUp(Map<String, Object> map1, Map<String, Object> map2) {
		int compare = 0;
		int menuFileType1 = Integer.valueOf(map1.get("menuFileType").toString());
		int menuFileType2 = Integer.valueOf(map2.get("menuFileType").toString());

		String name1 = map1.get("name").toString();
		String name2 = map2.get("name").toString();

		// Compare names by their pinyin
		name1 = ToolUtils.getPingYin(name1);
		name2 = ToolUtils.getPingYin(name2);

		if (menuFileType1 == 1) {
			if (menuFileType2 == 1) {
				// The raw compareTo result gives ascending name order.
				compare = (ToolUtils.getPingYin(name1).compareTo(ToolUtils.getPingYin(name2)));
			}else {
				compare = -1;
			}
		}else {
			if (menuFileType2 == 1) {
				compare = 1;
			} else {
				compare = (ToolUtils.getPingYin(name1).compareTo(ToolUtils.getPingYin(name2)));
			}
		}

		return compare;
	}

}
