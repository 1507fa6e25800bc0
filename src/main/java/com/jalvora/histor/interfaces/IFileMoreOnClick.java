/*
 * Callback for a more-menu tap on a local file operation item.
 */
package com.jalvora.histor.interfaces;

import com.jalvora.histor.bean.HSFileItemForOperation;

public interface IFileMoreOnClick {

   void moreFileOnClick(HSFileItemForOperation fileItemForOperation);

}
