/*
 * Callbacks a host implements to hear edit-mode changes and remove a fragment by position.
 */
package com.jalvora.histor.ui.activities.ezipc.interfaces;

public interface RemoveFragmentInterface {

    void onFragmentEditModeChanged(boolean editMode);

    void removeFragment(int position);
}
