/*
 * Callback that asks the receiver to refresh its navigation path display.
 */
package com.jalvora.histor.interfaces;

public interface IFileNavi {

   void setNaviPath();
}
