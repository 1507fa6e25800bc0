/*
 * Scans the device media store for images and videos on a background thread and hands the results
 * to a registered callback when done. A caller gets an instance from getHelper, calls init,
 * registers the callback that matches the mode, then calls execute with a Boolean as the first
 * argument. The mode in uploadWhat picks the result shape: mode 0 turns each row that passes the
 * filters into an HSFileItemForOperation in a flat list, and the other modes group rows into
 * PhotoUpImageBucket entries keyed by bucket id. Both scan methods apply the same name and
 * existence filters and write into shared fields that doInBackground then returns.
 */
package com.jalvora.histor.transferlist;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;

import com.jalvora.histor.backup.bean.PhotoUpImageBucket;
import com.jalvora.histor.backup.bean.PhotoUpImageItem;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.utils.DateUtils;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UploadPAVHelper extends AsyncTask<Object, Object, Object> {

    final  String TAG = getClass().getSimpleName();
    private Context context;
    private ContentResolver cr;
    /**
     * Buckets keyed by media store bucket id. Filled only when uploadWhat is not 0, and shared by
     * the image and video scans, so in mode 3 an image and a video with the same bucket id land in
     * one bucket.
     */
    private HashMap<String, PhotoUpImageBucket> bucketList = new HashMap<String, PhotoUpImageBucket>();
    private GetAlbumList getAlbumList;
    private IGetImageAndVideoDataForOperateList getBabyPhotoUpload;
    /**
     * Albums the queries are limited to; an empty list means no selection, so every row of the
     * table is read.
     */
    private List<PhotoUpImageBucket> chooseAlbumName;
    /**
     * Flat result for mode 0. It is created in init, so init must run before execute.
     */
    private List<HSFileItemForOperation> mDataList;
    /**
     * 0 gives a flat list of images and videos, 1 image buckets, 2 video buckets, and 3 image and
     * video buckets.
     */
    private int uploadWhat = 0;
    public interface IGetImageAndVideoDataForOperateList {
        void getBabyImageAndVideo(List<HSFileItemForOperation> mTempFileLists);
    }
    public interface GetAlbumList {
        void getAlbumList(List<PhotoUpImageBucket> list);
    }

    public static UploadPAVHelper getHelper() {
        return new UploadPAVHelper();
    }

    /**
     * Only the first call has any effect: once context is set, later calls leave the context,
     * mode, album filter and data list unchanged.
     */
    public void init(Context context, ArrayList<PhotoUpImageBucket> autoUploadImageArrayList, int uploadWhat) {
        if (this.context == null) {
            this.context = context;
            this.uploadWhat = uploadWhat;
            this.chooseAlbumName = autoUploadImageArrayList;
            mDataList = new ArrayList<HSFileItemForOperation>();
            cr = context.getContentResolver();

        }
    }

    /**
     * Record a finished scan. getImagesAndVideoBucketList checks them only in modes 1 and 2, so
     * modes 0 and 3 scan again on every call.
     */
    boolean hasBuildImagesBucketList = false;
    boolean hasBuildVideoList = false;
    boolean hasBuildImaAndVideoList = false;
    private void buildImagesBucketList() {
        String columns[] = new String[] { Media._ID, Media.BUCKET_ID,
                Media.DATA,Media.DISPLAY_NAME, Media.SIZE, Media.DATE_MODIFIED,Media.BUCKET_DISPLAY_NAME };
        // With no chosen albums the selection is null, so the whole external image table is read.
        String selection = chooseAlbumName.size() == 0 ? null : getAlbumName();
        // Ascending DATE_MODIFIED order means items are appended to each bucket, or to mDataList,
        // oldest first.
        Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, selection, null,  Media.DATE_MODIFIED + " ASC");
        if (cur.moveToFirst()) {
            int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
            int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
            int photoDisplayName = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
            int photoSizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);
            int photoBucketNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
            int photoBucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
            int photoDateModifiedIndex = cur.getColumnIndexOrThrow(Media.DATE_MODIFIED);
            do {

                String _id = cur.getString(photoIDIndex);
                String path = cur.getString(photoPathIndex);
                String displayName = cur.getString(photoDisplayName);
                // Rows whose path is empty or points at nothing on disk are dropped before any
                // other work.
                if(ToolUtils.isEmpty(path)||!FileUtil.isExists(path)){
                    continue;
                }
                if(ToolUtils.isEmpty(displayName)){
                    continue;
                }
                // Together with the next check, "a.jpg" passes, while "photo" (no dot) and ".jpg"
                // (empty stem) are skipped.
                if(!displayName.contains(".")){
                    continue;
                }
                // skip names with nothing before the extension
                if(displayName.substring(0,displayName.indexOf(".")).length()<=0){
                    continue;
                }
                String fileName = cur.getString(photoDisplayName);
                long size = cur.getLong(photoSizeIndex);
                String bucketName = cur.getString(photoBucketNameIndex);
                String bucketId = cur.getString(photoBucketIdIndex);
                long modifyDate = cur.getLong(photoDateModifiedIndex);
                // A zero modify date falls back to the EXIF DATETIME tag converted by
                // DateUtils.getTime. If the tag is empty or reading fails, the date stays 0.
                if(modifyDate == 0l){
                    try {
                        ExifInterface ei = new ExifInterface(path);
                        String date = ei.getAttribute(ExifInterface.TAG_DATETIME);
                        if(!ToolUtils.isEmpty(date)){
                            modifyDate = Long.valueOf(DateUtils.getTime(date));
                        }
                    } catch (IOException | StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                PhotoUpImageBucket bucket = bucketList.get(bucketId);
                File item = new File(path);
                // Hidden files, and any path containing "UploadThumbnials", are left out of both
                // result shapes.
                if (!item.exists() || item.isHidden()) {
                    continue;
                }
                if(path.contains("UploadThumbnials")){
                    continue;
                }
                // In mode 0 the item is built from the File on disk, so size and permissions come
                // from the file system, not from the cursor's SIZE column.
                if(uploadWhat == 0){
                    HSFileItem file = new HSFileItem();
                    file.setFilePath(item.getPath());
                    String name = item.getName();
                    // The extension is the text after the last dot, lowercased: "trip.v2.JPG"
                    // gives "jpg".
                    file.setExtraName(name.substring(name.lastIndexOf(".")+1).toLowerCase());
                    file.setDirectory(item.isDirectory());
                    file.setFileSize(item.length());
                    file.setCanRead(item.canRead());
                    file.setCanWrite(item.canWrite());
                    file.setHide(item.isHidden());
                    file.setSelected(false);
                    file.setFileName(fileName);
                    file.setModifyDate(modifyDate);
                    // Replaces the path set from item.getPath() with the path string read from the
                    // cursor.
                    file.setFilePath(path);
                    HSFileItemForOperation operation = new HSFileItemForOperation();
                    operation.setFileItem(file);
                    mDataList.add(operation);
                }else{
                    // A bucket is created the first time its id appears and takes the display name
                    // from that row.
                    if (bucket == null) {
                        bucket = new PhotoUpImageBucket();
                        bucketList.put(bucketId, bucket);
                        bucket.imageList = new ArrayList<PhotoUpImageItem>();
                        bucket.bucketId = bucketId;
                        bucket.bucketName = bucketName;
                    }
                    // count goes up with each add, so it always equals the size of imageList.
                    bucket.count++;
                    PhotoUpImageItem photoItem = new PhotoUpImageItem();
                    photoItem.setImageId(_id);
                    photoItem.setFileName(fileName);
                    photoItem.setSize(size);
                    photoItem.setBucketId(bucketId);
                    photoItem.setBucketName(bucketName);
                    photoItem.setModifyDate(modifyDate);
                    photoItem.setImagePath(path);
                    bucket.imageList.add(photoItem);
                }
            } while (cur.moveToNext());
        }

        // The flag lets mode 1 run this scan at most once per helper.
        cur.close();
        hasBuildImagesBucketList = true;
    }

    /**
     * Joins bucket_id matches with OR and wraps the whole clause in parentheses on the last pass:
     * ids "7" and "9" give (bucket_id = '7' OR bucket_id = '9'). An empty list would return an
     * empty string, but callers pass null in that case.
     */
    private String getAlbumName() {
        String album = "";
        for (int i = 0; i < chooseAlbumName.size(); ++i){
            if(i != 0) {
                album += " OR ";
            }
            album +=  "bucket_id = '" + chooseAlbumName.get(i).getBucketId() + "'";
            if(i == chooseAlbumName.size()-1){
                album = "(" + album + ")";
            }
        }
        return  album;
    }
    /**
     * Builds the same clause as getAlbumName, for the video table, whose column is also named
     * bucket_id.
     */
    private String getAlbumVideoName() {
        String album = "";
        for (int i = 0; i < chooseAlbumName.size(); ++i){
            if(i != 0) {
                album += " OR ";
            }
            album +=  "bucket_id = '" + chooseAlbumName.get(i).getBucketId() + "'";
            if(i == chooseAlbumName.size()-1){
                album = "(" + album + ")";
            }
        }
        return  album;
    }

    /**
     * Video scan with the same name and existence filters as the image scan, but without the
     * hidden-file and thumbnail-path checks and without an EXIF fallback for a zero date.
     */
    private void buildVideoBucketList() {
        String columns[] = new String[] { Video.Media._ID, Video.Media.BUCKET_ID, Video.Media.DATA,
                Video.Media.DISPLAY_NAME,Media.DATE_MODIFIED,Media.BUCKET_DISPLAY_NAME,Video.Media.DURATION };
        String selection = chooseAlbumName.size() == 0 ? null : getAlbumVideoName();
        Cursor cur = cr.query(Video.Media.EXTERNAL_CONTENT_URI, columns, selection, null,  Media.DATE_MODIFIED + " ASC");
        if (cur.moveToFirst()) {
            int photoIDIndex = cur.getColumnIndexOrThrow(Video.Media._ID);
            int photoDisplayName = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
            int photoPathIndex = cur.getColumnIndexOrThrow(Video.Media.DATA);
            int photoBucketNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
            int photoBucketIdIndex = cur.getColumnIndexOrThrow(Video.Media.BUCKET_ID);
            int photoDateModifiedIndex = cur.getColumnIndexOrThrow(Media.DATE_MODIFIED);
            int photoDuration = cur.getColumnIndexOrThrow(Video.Media.DURATION);
            do {

                String _id = cur.getString(photoIDIndex);
                String path = cur.getString(photoPathIndex);
                String displayName = cur.getString(photoDisplayName);
                if(ToolUtils.isEmpty(path)||!FileUtil.isExists(path)){
                    continue;
                }
                if(ToolUtils.isEmpty(displayName)){
                    continue;
                }
                if(!displayName.contains(".")){
                    continue;
                }
                // skip names with nothing before the extension
                if(displayName.substring(0,displayName.indexOf(".")).length()<=0){
                    continue;
                }
                String bucketName = cur.getString(photoBucketNameIndex);
                // Logs, at error level, the file name of every video that passes the filters.
                KLog.e(TAG,new File(path).getName());
                String bucketId = cur.getString(photoBucketIdIndex);
                // Duration is read as an int from DURATION and stored in both result shapes.
                int duration = cur.getInt(photoDuration);
               long modifyDate = cur.getLong(photoDateModifiedIndex);
                PhotoUpImageBucket bucket = bucketList.get(bucketId);
                if(uploadWhat == 0){
                    File item = new File(path);
                    HSFileItem file = new HSFileItem();
                    file.setFilePath(item.getPath());
                    String name = item.getName();
                    file.setExtraName(name.substring(name.lastIndexOf(".")+1).toLowerCase());
                    file.setDirectory(item.isDirectory());
                    file.setFileSize(item.length());
                    file.setCanRead(item.canRead());
                    file.setCanWrite(item.canWrite());
                    file.setHide(item.isHidden());
                    file.setSelected(false);
                    // Mode 0 uses the cursor's display name, while size and permission flags again
                    // come from the File.
                    file.setFileName(displayName);
                    file.setModifyDate(modifyDate);
                    file.setFilePath(path);
                    file.setVideoDuration(duration);
                    HSFileItemForOperation operation = new HSFileItemForOperation();
                    operation.setFileItem(file);
                    mDataList.add(operation);
                }else{
                    if (bucket == null) {
                        bucket = new PhotoUpImageBucket();
                        bucketList.put(bucketId, bucket);
                        bucket.imageList = new ArrayList<PhotoUpImageItem>();
                        bucket.bucketId = bucketId;
                        bucket.bucketName = bucketName;
                    }

                    bucket.count++;
                    // Unlike image items, video items get no setSize call.
                    PhotoUpImageItem photoItem = new PhotoUpImageItem();
                    photoItem.setImageId(_id);
                    photoItem.setFileName(displayName);
                    photoItem.setBucketId(bucketId);
                    photoItem.setBucketName(bucketName);
                    photoItem.setModifyDate(modifyDate);
                    photoItem.setImagePath(path);
                    photoItem.setVideoDuration(duration);
                    bucket.imageList.add(photoItem);
                }
            } while (cur.moveToNext());
        }

        cur.close();
        hasBuildVideoList = true;
    }

    /**
     * Runs the scans for the current mode, then copies the values of bucketList into a new list in
     * HashMap iteration order, so bucket order is not fixed. In mode 0 the scans fill mDataList
     * and not the map, so the returned list is empty. A mode outside 0 to 3 runs no scan and
     * returns whatever the map already holds.
     */
    private List<PhotoUpImageBucket> getImagesAndVideoBucketList( boolean refresh) {

        if(uploadWhat == 1 && !hasBuildImagesBucketList){
            buildImagesBucketList();
        }else if(uploadWhat == 2 && !hasBuildVideoList){
            buildVideoBucketList();
        }else if(uploadWhat == 0){
            buildImagesBucketList();
            buildVideoBucketList();
        }else if(uploadWhat == 3){
            buildImagesBucketList();
            buildVideoBucketList();
        }
        List<PhotoUpImageBucket> tmpList = new ArrayList<PhotoUpImageBucket>();
        Iterator itr = bucketList.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            PhotoUpImageBucket value = (PhotoUpImageBucket) entry.getValue();
            tmpList.add(value);

        }
        return tmpList;

    }
    /**
     * Listener that onPostExecute calls in every mode other than 0.
     */
    public void setGetAlbumList(GetAlbumList  getAlbumList) {
        this.getAlbumList = getAlbumList;
    }
    /**
     * Stores the listener used in mode 0; nothing runs until execute.
     */
    public void getImageAndVideoDataForOperate(IGetImageAndVideoDataForOperateList  getBabyPhotoUpload) {
        this.getBabyPhotoUpload = getBabyPhotoUpload;
    }
    @Override
    protected Object doInBackground(Object... object) {
        // Runs on the AsyncTask worker thread. The first argument must be a Boolean, or this cast
        // throws.
        boolean refresh  = (boolean)object[0];
        Object result = null;
        // Mode 0 returns the flat list that the scans filled as a side effect; the other modes
        // return the bucket list.
        if(uploadWhat == 0){
            getImagesAndVideoBucketList(refresh);
            result =  mDataList;
        }else{
            result = getImagesAndVideoBucketList(refresh);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        if(uploadWhat == 0){
            getBabyPhotoUpload.getBabyImageAndVideo( (List<HSFileItemForOperation>) object);
        }else{
            getAlbumList.getAlbumList((List<PhotoUpImageBucket>) object);
        }
    }
}
