/*
 * Adds a title, source, finish time and remaining count to HSBackUpBean's progress fields. With
 * getters only, values arrive through deserialization, and finishTime stays a String.
 */
package com.jalvora.histor.bean;

/**
 * An automatic backup as the old backup table stored it, serialized whole; HSDBHelper reads it to
 * move the row into album_backup_table.
 */
public class AutoBackupItemBean extends HSBackUpBean {
    private String title;
    private String from;
    private String finishTime;
    private int residueNumber;

    public String getTitle() {
        return title;
    }

    public String getFrom() {
        return from;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public int getResidueNumber() {
        return residueNumber;
    }
}
