/*
 * Contract for a screen that reports its edit mode and can enter or leave it.
 */
package com.jalvora.histor.ui.activities.ezipc.interfaces;

public interface EditModeInterface {

    boolean getEditMode();

    void enterEditMode();

    void quitEditMode();
}
