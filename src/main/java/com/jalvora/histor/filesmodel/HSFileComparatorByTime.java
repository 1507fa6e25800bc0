/*
 * Orders items with menu file type 1 before all others. Within each group, the newest modify date
 * comes first.
 */
package com.jalvora.histor.filesmodel;

import com.jalvora.histor.bean.HSFileItemForOperation;

import java.util.Comparator;

public class HSFileComparatorByTime implements Comparator<HSFileItemForOperation> {

	@Override
	public int compare(HSFileItemForOperation obj1, HSFileItemForOperation obj2) {

        long d1 =  obj1.getFileItem().getModifyDate();
        long d2 =  obj2.getFileItem().getModifyDate();
        // `c` is positive when `obj2` is newer, which places `obj1` after it. For example, d1=100
        // and d2=200 give c=100 and a return of 1. Only the sign of `c` is returned, rather than
        // the long difference cast to an int.
        long c = d2-d1;
        // entries of menu file type 1 sort before all others
        if (obj1.getFileItem().getMenuFileType()==1) {
			if (obj2.getFileItem().getMenuFileType()==1) {
				if(c>0){
					return 1;
				}else if(c<0){
					return -1;
				}else{
					return 0;
				}
			}
			return -1;
		} else if (obj2.getFileItem().getMenuFileType()==1) {
			return 1;
		}
        if(c>0){
			return 1;
		}else if(c<0){
			return -1;
		}else{
			return 0;
		}
	}

}
