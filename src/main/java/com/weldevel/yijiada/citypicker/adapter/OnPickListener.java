/*
 * Callbacks of the city picker: a pick, a request to locate, or a cancel.
 */
package com.weldevel.yijiada.citypicker.adapter;

import com.weldevel.yijiada.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();

    void onCancel();
}
