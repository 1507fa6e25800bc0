/*
 * Ranks buckets by exact name: "camera" first, then "Camera", then all other names, which compare
 * equal to each other.
 */
package com.jalvora.histor.backup.common;

import com.jalvora.histor.backup.bean.PhotoUpImageBucket;

import java.util.Comparator;

/**
 * Orders camera albums ahead of the other albums.
 */
public class AlbumsComparator implements Comparator<PhotoUpImageBucket> {

    @Override
    public int compare(PhotoUpImageBucket o1, PhotoUpImageBucket o2) {
        String bucketO1 = o1.getBucketName();
        String bucketO2 = o2.getBucketName();
        if (bucketO1.equals("camera")){
            if(bucketO2.equals("camera")){
                return 0;
            }
            return -1;
        }

        if (bucketO1.equals("Camera")){
            if (bucketO2.equals("camera")){
                return 1;
            }
            return bucketO2.equals("Camera") ? 0 : -1;
        }
        // Reached only when o1 is neither camera spelling, so such an o1 goes after any camera
        // album.
        if (bucketO2.equals("camera") || bucketO2.equals("Camera")){
            return 1;
        }
        return 0;
    }
}
