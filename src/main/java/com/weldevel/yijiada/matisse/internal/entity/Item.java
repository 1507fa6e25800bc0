/*
 * Immutable, parcelable record of one media entry that the picker lists, selects and returns.
 * Items built from the media store carry a content uri and no path; items built from a path get a
 * fixed JPEG type, zero size and duration, and keep the path so it can be handed back without a
 * lookup. The type checks read only mimeType.
 */
package com.weldevel.yijiada.matisse.internal.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked photo or video: its content uri, type, size (bytes) and duration (ms). An item made
 * from a path (a server image or a photo just taken) keeps that path.
 */
public class Item implements Parcelable {
    public final long id;
    public final String mimeType;
    public final long size;
    public final long duration;
    private final Uri uri;
    private final String path;

    public Item(long id, String mimeType, Uri uri, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = size;
        this.duration = duration;
        this.path = null;
    }

    /**
     * The int id is widened to long, and size and duration stay 0 because nothing is measured
     * here.
     */
    public Item(String path, int id) {
        this.id = id;
        this.mimeType = "image/jpeg";
        this.uri = Uri.parse(path);
        this.size = 0;
        this.duration = 0;
        this.path = path;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing the order on one
     * side alone corrupts every item that is unparcelled.
     */
    private Item(Parcel source) {
        id = source.readLong();
        mimeType = source.readString();
        uri = source.readParcelable(Uri.class.getClassLoader());
        size = source.readLong();
        duration = source.readLong();
        path = source.readString();
    }

    public Uri getContentUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public boolean isImage() {
        return mimeType != null && mimeType.startsWith("image/");
    }

    /**
     * Matches only this exact type, unlike the prefix checks in isImage and isVideo.
     */
    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(path);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
