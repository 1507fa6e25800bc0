/*
 * Holds a picture for the upload grid. The two-argument constructor leaves id at 0, which marks a
 * new local picture; the three-argument one is for pictures already on the server.
 */
package com.weldevel.yijiada.bean;

/**
 * A picture to upload: its path and place; id is above 0 for one already on the server.
 */
public class ImageSelect {
    private String path;
    /**
     * The picture's position among the others.
     */
    private int orderby;
    private int id;

    public ImageSelect(String path, int orderby) {
        this.path = path;
        this.orderby = orderby;
    }

    public ImageSelect(String path, int orderby, int id) {
        this(path, orderby);
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public int getOrderby() {
        return orderby;
    }

    public int getId() {
        return id;
    }
}
