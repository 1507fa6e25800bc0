/*
 * Serializable so that a chosen type can be passed in a Bundle or Intent.
 */
package com.weldevel.yijiada.bean;

import java.io.Serializable;

/**
 * A type: an interest, a job or a shop category; idTrue is 1 when the user has chosen it.
 */
public class InterestBean implements Serializable {
    private int id;
    private String title;
    /**
     * The constructor never sets this, so a new instance stays 0 (not chosen).
     */
    private int idTrue;

    public InterestBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIdTrue() {
        return idTrue;
    }
}
