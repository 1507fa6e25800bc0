/*
 * Parsed, read-only picture details: a long mtime plus string fields for date, camera maker, mode,
 * ISO, exposure, aperture, address, width, length, size and relation.
 */
package com.jalvora.histor.bean.h100;

/**
 * Answer of get_picture_information: a picture's EXIF details, its size and the baby it is tagged
 * with.
 */
public class HSImageInfoBean {
    /**
     * The only numeric field; date beside it is a String.
     */
    private long mtime;
    private String date;
    private String manufacturer;
    private String mode;
    private String iso;
    private String exposure;
    private String aperture;
    private String address;
    /**
     * width, length and size are Strings as the box sends them, so parse them before any
     * arithmetic or comparison.
     */
    private String width;
    private String length;
    private String size;
    private String relation;

    public long getMtime() {
        return mtime;
    }

    public String getDate() {
        return date;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMode() {
        return mode;
    }

    public String getIso() {
        return iso;
    }

    public String getExposure() {
        return exposure;
    }

    public String getAperture() {
        return aperture;
    }

    public String getAddress() {
        return address;
    }

    public String getWidth() {
        return width;
    }

    public String getLength() {
        return length;
    }

    public String getSize() {
        return size;
    }

    public String getRelation() {
        return relation;
    }
}
