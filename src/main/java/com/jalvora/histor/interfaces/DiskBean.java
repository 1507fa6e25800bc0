/*
 * Read-write disk record shared by the disk views and listeners, with one getter and one setter
 * for each of its ten properties. The sizes travel as long values, and external_disk and
 * major_disk as int.
 */
package com.jalvora.histor.interfaces;

public interface DiskBean {
    public int getExternal_disk();

    public String getDisk_format();

    public String getDisk_path();

    public String getDisk_uuid();

    public String getDisk_type();

    public String getDisk_name();

    public String getStatus();

    /**
     * The used and total_space values are long, so sizes that do not fit in an int are kept whole.
     */
    public long getUsed();

    public long getTotal_space();

    public int getMajor_disk();

    public void setExternal_disk(int disk);

    public void setDisk_format(String format);

    public void setDisk_path(String path);

    public void setDisk_uuid(String uuid);

    public void setDisk_type(String type);

    public void setDisk_name(String name);

    public void setStatus(String status);

    public void setUsed(long used);

    public void setTotal_space(long total);

    public void setMajor_disk(int major);
}
