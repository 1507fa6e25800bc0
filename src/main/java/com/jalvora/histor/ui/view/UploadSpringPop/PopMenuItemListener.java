/*
 * Callback given a PopMenu and the position of the tapped item.
 */
package com.jalvora.histor.ui.view.UploadSpringPop;

public interface PopMenuItemListener {
    void onItemClick(PopMenu popMenu, int position);
}
