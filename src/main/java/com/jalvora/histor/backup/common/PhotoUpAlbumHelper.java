/*
 * Scans the MediaStore image table and then the video table on a background thread, groups each
 * file that passes the filters into album buckets keyed by bucket id, and hands the buckets to a
 * callback on the main thread. init must run before execute to supply the context, content
 * resolver and album filter; a non-empty filter limits both queries to those bucket ids.
 * doInBackground takes a Boolean refresh flag as its first argument. Both passes write into the
 * shared bucketList map, so images and videos of one bucket end up in the same PhotoUpImageBucket.
 */
package com.jalvora.histor.backup.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;

import com.jalvora.histor.backup.bean.AlbumInfo;
import com.jalvora.histor.backup.bean.PhotoUpImageBucket;
import com.jalvora.histor.backup.bean.PhotoUpImageItem;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class PhotoUpAlbumHelper extends AsyncTask<Object, Object, Object> {
    final String TAG = getClass().getSimpleName();
    private ContentResolver cr;

    /**
     * Keyed by MediaStore bucket id; the image pass creates and fills entries and the video pass
     * appends to the same ones.
     */
    private HashMap<String, PhotoUpImageBucket> bucketList = new HashMap<String, PhotoUpImageBucket>();

    /**
     * Set once a scan completes; it stays false if the image query returns no cursor, so the next
     * non-refresh call scans again.
     */
    boolean hasBuildImagesBucketList = false;

    private Context context;

    private List<AlbumInfo> chooseAlbumName;

    public static PhotoUpAlbumHelper getHelper() {
        return new PhotoUpAlbumHelper();
    }

    /**
     * Only the first call takes effect, because later calls find the context already set. The
     * filter list must be non-null; empty means no album filter.
     */
    public void init(Context context, ArrayList<AlbumInfo> chooseAlbumName) {
        if (this.context == null) {
            this.context = context;
            this.chooseAlbumName = chooseAlbumName;
            cr = context.getContentResolver();
        }

    }


    private void buildImagesBucketList() {
        String columns[] = new String[]{
                Media._ID, Media.BUCKET_ID,
                Media.DATA, Media.DISPLAY_NAME,
                Media.SIZE, Media.DATE_MODIFIED,
                Media.DATE_TAKEN, Media.BUCKET_DISPLAY_NAME
        };

        String selection = null;
        String[] selectionArgs = null;
        // A null selection queries every image bucket; otherwise the placeholders and args come
        // from the same list in the same order.
        if (chooseAlbumName.size() == 0) {
            selection = null;
        } else {
            selection = getAlbumName();
            selectionArgs = getAlbumArgs();
        }
        // Rows come oldest-modified first, so the images within each bucket are added in ascending
        // DATE_MODIFIED order.
        Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, Media.DATE_MODIFIED + " ASC");
        if (cur == null) {
            return;
        }
        if (cur.moveToFirst()) {
            int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
            int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
            int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
            int photoSizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
            int picTimeIndex = cur.getColumnIndexOrThrow(Media.DATE_MODIFIED);
            int shootTimeIndex = cur.getColumnIndexOrThrow(Media.DATE_TAKEN);
            do {
                String _id = cur.getString(photoIDIndex);
                String path = cur.getString(photoPathIndex);
                String name = cur.getString(photoNameIndex);
                // Skips rows with no path, a missing file, no name, or a name without a dot or
                // starting with one, e.g. "IMG_1.jpg" passes while ".nomedia" and "README" are
                // skipped.
                if (ToolUtils.isEmpty(path) || !FileUtil.isExists(path) || ToolUtils.isEmpty(name) || !name.contains(".") || name.substring(0, name.indexOf(".")).length() <= 0) {
                    continue;
                }
                long size = cur.getLong(photoSizeIndex);
                String bucketName = cur.getString(bucketDisplayNameIndex);
                String bucketId = cur.getString(bucketIdIndex);
                long picTime = cur.getLong(picTimeIndex);
                long shootTime = cur.getLong(shootTimeIndex);
                PhotoUpImageBucket bucket = bucketList.get(bucketId);
                File file = new File(path);
                // Hidden files and paths containing UploadThumbnials are dropped before the bucket
                // lookup below, so no image bucket is created for a skipped file.
                if (!file.exists() || file.isHidden()) {
                    continue;
                }
                if (path.contains("UploadThumbnials")) {
                    continue;
                }
                // The first item of a bucket creates it with that row's display name; later rows
                // keep that name.
                if (bucket == null) {
                    bucket = new PhotoUpImageBucket();
                    bucketList.put(bucketId, bucket);
                    bucket.imageList = new ArrayList<PhotoUpImageItem>();
                    bucket.bucketId = bucketId;
                    bucket.bucketName = bucketName;
                }
                bucket.count++;
                PhotoUpImageItem imageItem = new PhotoUpImageItem();
                imageItem.setImageId(_id);

                imageItem.setFileName(name);
                imageItem.setSize(size);
                imageItem.setBucketId(bucketId);
                imageItem.setBucketName(bucketName);
                imageItem.setModifyDate(picTime);
                imageItem.setTakenTime(shootTime);
                imageItem.setImagePath(path);
                bucket.imageList.add(imageItem);
            } while (cur.moveToNext());
        }
        cur.close();

        hasBuildImagesBucketList = true;
        // Videos are scanned only after a non-null image cursor, so a null image query also skips
        // the video pass.
        buildVideoBucketList();
    }

    /**
     * Joins one "bucket_id = ?" per chosen album with OR and wraps the result in parentheses on
     * the last pass, e.g. two albums give "(bucket_id = ? OR bucket_id = ?)"; an empty list yields
     * an empty string.
     */
    private String getAlbumName() {
        String result = "";
        for (int i = 0; i < chooseAlbumName.size(); i++) {
            if (i != 0) {
                result += " OR ";
            }
            result += Media.BUCKET_ID + " = ?";
            if (i == chooseAlbumName.size() - 1) {
                result = "(" + result;
                result += ")";
            }
        }
        return result;
    }

    /**
     * Same clause built on the video table's bucket column, paired with the args from
     * getAlbumArgs.
     */
    private String getAlbumVideoName() {
        String result = "";
        for (int i = 0; i < chooseAlbumName.size(); i++) {
            if (i != 0) {
                result += " OR ";
            }
            result += Video.Media.BUCKET_ID + " = ?";
            if (i == chooseAlbumName.size() - 1) {
                result = "(" + result;
                result += ")";
            }
        }
        return result;
    }

    // Bucket ids bound to the placeholders of the album selection
    private String[] getAlbumArgs() {
        String[] args = new String[chooseAlbumName.size()];
        for (int i = 0; i < chooseAlbumName.size(); i++) {
            // The order matches the placeholders, since both loops walk chooseAlbumName by index.
            args[i] = String.valueOf(chooseAlbumName.get(i).getBucketId());
        }
        return args;
    }


    /**
     * Appends videos to the same bucketList, so a bucket id shared with images gets its videos
     * after its images.
     */
    private void buildVideoBucketList() {
        String columns[] = new String[]{Video.Media._ID, Video.Media.BUCKET_ID,
                Video.Media.DATA, Video.Media.DISPLAY_NAME,
                Video.Media.DATE_MODIFIED, Video.Media.DATE_TAKEN,
                Video.Media.BUCKET_DISPLAY_NAME
        };
        String selection = null;
        String[] selectionArgs = null;
        if (chooseAlbumName.size() == 0) {
            selection = null;
        } else {
            selection = getAlbumVideoName();
            selectionArgs = getAlbumArgs();
        }
        Cursor cur = cr.query(Video.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, Video.Media.DATE_MODIFIED + " ASC");
        if (cur == null) {
            return;
        }
        if (cur.moveToFirst()) {
            int photoIDIndex = cur.getColumnIndexOrThrow(Video.Media._ID);
            int photoNameIndex = cur.getColumnIndexOrThrow(Video.Media.DISPLAY_NAME);
            int photoPathIndex = cur.getColumnIndexOrThrow(Video.Media.DATA);
            int bucketNameIndex = cur.getColumnIndexOrThrow(Video.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndexOrThrow(Video.Media.BUCKET_ID);
            int picTimeIndex = cur.getColumnIndexOrThrow(Video.Media.DATE_MODIFIED);
            int shootTimeIndex = cur.getColumnIndexOrThrow(Video.Media.DATE_TAKEN);
            do {
                String _id = cur.getString(photoIDIndex);
                String path = cur.getString(photoPathIndex);
                String name = cur.getString(photoNameIndex);
                // Same name and path filter as the image pass; videos are not checked for hidden
                // files or the thumbnail folder, and no size is recorded for them.
                if (ToolUtils.isEmpty(path) || !FileUtil.isExists(path) || ToolUtils.isEmpty(name) || !name.contains(".") || name.substring(0, name.indexOf(".")).length() <= 0) {
                    continue;
                }
                String bucketName = cur.getString(bucketNameIndex);
                File video = new File(path);
                KLog.e(TAG, video.getName());
                String bucketId = cur.getString(bucketIdIndex);

                long picTime = cur.getLong(picTimeIndex);
                long shootTime = cur.getLong(shootTimeIndex);
                PhotoUpImageBucket bucket = bucketList.get(bucketId);
                if (bucket == null) {
                    bucket = new PhotoUpImageBucket();
                    bucketList.put(bucketId, bucket);
                    bucket.imageList = new ArrayList<PhotoUpImageItem>();
                    bucket.bucketId = bucketId;
                    bucket.bucketName = bucketName;
                }
                bucket.count++;
                PhotoUpImageItem imageItem = new PhotoUpImageItem();
                imageItem.setImageId(_id);
                imageItem.setFileName(name);
                imageItem.setBucketId(bucketId);
                imageItem.setBucketName(bucketName);
                imageItem.setModifyDate(picTime);
                imageItem.setTakenTime(shootTime);
                imageItem.setImagePath(path);
                bucket.imageList.add(imageItem);
            } while (cur.moveToNext());
        }
        cur.close();
        hasBuildImagesBucketList = true;
    }

    /**
     * Scans when a refresh is requested or no scan has finished yet, then copies the buckets into
     * a new list in HashMap iteration order, which does not follow the order the rows were read.
     */
    private List<PhotoUpImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || (!refresh && !hasBuildImagesBucketList)) {
            buildImagesBucketList();
        }

        List<PhotoUpImageBucket> tmpList = new ArrayList<PhotoUpImageBucket>();
        Iterator<Entry<String, PhotoUpImageBucket>> itr = bucketList.entrySet().iterator();
        while (itr.hasNext()) {
            Entry<String, PhotoUpImageBucket> entry = itr.next();
            tmpList.add(entry.getValue());
        }
        return tmpList;
    }

    public interface GetAlbumList {
        void getAlbumList(List<PhotoUpImageBucket> list);
    }

    private GetAlbumList getAlbumList;

    public void setGetAlbumList(GetAlbumList getAlbumList) {
        this.getAlbumList = getAlbumList;
    }

    @Override
    protected Object doInBackground(Object... objects) {

        // objects[0] must be a Boolean refresh flag.
        return getImagesBucketList((Boolean) objects[0]);
    }

    @Override
    protected void onPostExecute(Object list) {
        super.onPostExecute(list);
        // Runs on the main thread after the scan; the listener from setGetAlbumList must already
        // be set here.
        getAlbumList.getAlbumList((List<PhotoUpImageBucket>) list);
    }
}
