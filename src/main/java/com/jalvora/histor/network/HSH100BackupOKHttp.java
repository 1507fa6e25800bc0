/*
 * Lazily created single instance of HSOkHttp with 30 s read and write timeouts; its own client and
 * dispatcher keep its calls apart from other instances'.
 */
package com.jalvora.histor.network;

/**
 * The phone backup's requests, so that cancel() stops only the backup.
 */
public class HSH100BackupOKHttp extends HSOkHttp {
    private static HSH100BackupOKHttp instance;

    public HSH100BackupOKHttp() {
        super(30000L);
    }

    public static HSH100BackupOKHttp getInstance() {
        if (instance == null) {
            instance = new HSH100BackupOKHttp();
        }
        return instance;
    }
}
