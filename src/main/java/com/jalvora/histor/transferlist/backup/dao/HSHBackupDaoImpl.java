/*
 * Declares the backup record operations (adding, full and partial updates, deletes, and lookup by
 * device serial number and user), which HSHBackupDao implements over SQLite.
 */
package com.jalvora.histor.transferlist.backup.dao;

import com.jalvora.histor.transferlist.backup.h100andH90.BackupInfo;

import java.util.List;

public interface HSHBackupDaoImpl {

    void add(BackupInfo info);

    void update(BackupInfo info);

    void updateBackupState(String deviceSn,String user, int backup_state);

    void updateBackupData(BackupInfo info);
    void delete();

    void deleteAll();

    BackupInfo query(String deviceSn, String user);

    List<BackupInfo> queryAll();
}
