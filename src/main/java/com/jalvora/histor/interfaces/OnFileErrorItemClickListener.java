/*
 * Callback for tapping a failed file item, handing the item back so it can be retried.
 */
package com.jalvora.histor.interfaces;

import com.jalvora.histor.bean.HSFileItemForOperation;

public interface OnFileErrorItemClickListener {

    void onFileErrorClick(HSFileItemForOperation itemForRetry);
}
