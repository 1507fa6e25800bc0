/*
 * Orders items with menu file type 1 before all others. Within each group, names are sorted in
 * descending order by reversing `String.compareTo`, so `"b"` comes before `"a"`.
 */
package com.jalvora.histor.filesmodel;

import com.jalvora.histor.bean.HSFileItemForOperation;

import java.util.Comparator;

public class HSFileComparatorByName implements Comparator<HSFileItemForOperation> {

	@Override
	public int compare(HSFileItemForOperation obj1, HSFileItemForOperation obj2) {
		int cp = obj1.getFileItem().getFileName().compareTo(obj2.getFileItem().getFileName());
		
		// entries of menu file type 1 sort before all others
		if (obj1.getFileItem().getMenuFileType()==1) {
			if (obj2.getFileItem().getMenuFileType()==1) {
				return - cp;
			}
			return -1;
		} else if (obj2.getFileItem().getMenuFileType()==1) {
			return 1;
		}
	
		return - cp;
	}


}
