package com.jalvora.histor.h100.contacts.bean;

/**
 * One contacts backup list on the box (cl_* keys), or the answer of creating one (code); checked
 * is the list screens' own selection.
 */
public class ContactBean {
    private int code;
    private String cl_id;
    private String cl_name;
    private String cl_phone_name;
    private String cl_create_time;
    private String cl_backup_count;
    private boolean checked;

    public int getCode() {
        return code;
    }

    public String getCl_id() {
        return cl_id;
    }

    public void setCl_id(String cl_id) {
        this.cl_id = cl_id;
    }

    public String getCl_name() {
        return cl_name;
    }

    public void setCl_name(String cl_name) {
        this.cl_name = cl_name;
    }

    public void setCl_phone_name(String cl_phone_name) {
        this.cl_phone_name = cl_phone_name;
    }

    public String getCl_create_time() {
        return cl_create_time;
    }

    public void setCl_create_time(String cl_create_time) {
        this.cl_create_time = cl_create_time;
    }

    public String getCl_backup_count() {
        return cl_backup_count;
    }

    public void setCl_backup_count(String cl_backup_count) {
        this.cl_backup_count = cl_backup_count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
