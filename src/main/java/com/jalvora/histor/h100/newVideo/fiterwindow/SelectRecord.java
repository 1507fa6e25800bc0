/*
 * Mutable selection indices shared by the filter window and its three adapters.
 */
package com.jalvora.histor.h100.newVideo.fiterwindow;

public class SelectRecord {
    public int TIME = 0;
    public int YEAR = 0;
    public int MONTH = 0;
    //0: 时间  1： 名称
    public int MODE = 0;
}
