/*
 * Queries Android's MediaStore on a worker thread and turns each matching row into an
 * HSFileItemForOperation. A caller calls queryData, which resets the shared mItems list, records
 * the filter and starts QueryDataThread (by file type) or QueryAlbumDataThread (by image bucket
 * id), then returns that list at once while it is still being filled. Each thread gets a cursor,
 * either from query, which builds a selection from file extensions under the storage roots, or
 * directly by bucket id. It passes every row's path and id through setFileItem and sends
 * QUERY_MATCH to responseHandler when the cursor is exhausted.
 */
package com.jalvora.histor.filesmodel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video.VideoColumns;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSFileManager.FileTypeFilter;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用ContentProvider来获得文件数据。
 * 
 *
 */
public class HSQueryDataByProvider {
	private static final String TAG = "HSQueryDataByProvider";
	/**
	 * Written by queryData before the worker thread starts, then read by that thread's switch to
	 * choose the query and the columns it reads.
	 */
	private FileTypeFilter mFileTypeFilter;
	private ContentResolver contentResolver;
	Context mContext;
	/**
	 * Created anew by each queryData call and returned to the caller at once; the worker thread
	 * appends to it through addFileItem, so its contents are complete only after QUERY_MATCH
	 * arrives.
	 */
	private ArrayList<HSFileItemForOperation> mItems;
	
	File folder;
	private QueryDataThread mQueryDataThread;
	private QueryAlbumDataThread queryAlbumDataThread;
	/**
	 * Receives QUERY_MATCH from either worker thread once all rows of its cursor have been
	 * processed.
	 */
	Handler responseHandler;
	
	static final int FINISHED = 1;
	/**
	 * Sent only after a cursor was read to the end; a null cursor or an unhandled filter ends the
	 * thread without any message.
	 */
	static final int QUERY_MATCH = 2;
	/**
	 * Image bucket id compared against BUCKET_ID by QueryAlbumDataThread; set by the
	 * three-argument constructor or by the second queryData.
	 */
	private String albumId;
	
	public HSQueryDataByProvider(Context mContext, Handler mhandler) {
		this.mContext = mContext;
		this.responseHandler =mhandler;
		contentResolver = mContext.getContentResolver();
	}
	
	public HSQueryDataByProvider(Context mContext,String albumId, Handler mhandler) {
		this.mContext = mContext;
		this.albumId=albumId;
		this.responseHandler =mhandler;
		contentResolver = mContext.getContentResolver();
	}
	
	public void setFolder(File folder) {
		this.folder = folder;
	}
	
	/**
	 * Returns the empty list immediately; rows are added from the background thread, so read it
	 * after the handler gets QUERY_MATCH.
	 */
	public ArrayList<HSFileItemForOperation> queryData(FileTypeFilter filterType){
		this.mFileTypeFilter = filterType;
		mItems = new ArrayList<HSFileItemForOperation>();
		mQueryDataThread = new QueryDataThread();
		mQueryDataThread.start();
		return mItems;
	}
	
	/**
	 * Same pattern as the other queryData, but replaces albumId and runs the bucket query, which
	 * only acts when filterType is ALBUM_NAME.
	 */
	public ArrayList<HSFileItemForOperation> queryData(FileTypeFilter filterType,String albumId){
		this.mFileTypeFilter = filterType;
		this.albumId=albumId;
		mItems = new ArrayList<HSFileItemForOperation>();
		queryAlbumDataThread = new QueryAlbumDataThread();
		queryAlbumDataThread.start();
		return mItems;
	}
	
	private class QueryDataThread extends Thread{
		Cursor cursor;
		@Override
		public void run() {
			// Each case fetches a cursor from query, walks it from the first row and feeds path
			// and _ID into setFileItem; only MUSIC also passes the ARTIST column, which query
			// includes in that projection.
			switch (mFileTypeFilter) {
			case PICTURE_AND_VIDEO:
				cursor = query(FileTypeFilter.PICTURE_AND_VIDEO);
				if (cursor==null) {
					return;
				}
				if (cursor.moveToFirst()) {
					do {
						String path = cursor.getString(cursor.getColumnIndexOrThrow(ImageColumns.DATA));
						int id = cursor.getInt(cursor.getColumnIndex(ImageColumns._ID));
						setFileItem(path,null,id);
					} while(cursor.moveToNext());
				}
				cursor.close();
				responseHandler.sendEmptyMessage(QUERY_MATCH);
				break;
			case PICTURE:
				cursor = query(FileTypeFilter.PICTURE);
				if (cursor==null) {
					return;
				}
				if (cursor.moveToFirst()) {
					do {
						String path = cursor.getString(cursor.getColumnIndexOrThrow(ImageColumns.DATA));
						int id = cursor.getInt(cursor.getColumnIndex(ImageColumns._ID));
						setFileItem(path,null,id);
					} while(cursor.moveToNext());
				}
				cursor.close();
				responseHandler.sendEmptyMessage(QUERY_MATCH);
				break;
			case MUSIC:
				cursor = query(FileTypeFilter.MUSIC);
				if (cursor==null) {
					return;
				}
				if (cursor.moveToFirst()) {
					do {
						int id = cursor.getInt(cursor.getColumnIndexOrThrow(AudioColumns._ID));
						String path = cursor.getString(cursor.getColumnIndexOrThrow(AudioColumns.DATA));
						String artist = cursor.getString(cursor.getColumnIndexOrThrow(AudioColumns.ARTIST));
						setFileItem(path,artist,id);
					} while(cursor.moveToNext());
				}
				cursor.close();
				responseHandler.sendEmptyMessage(QUERY_MATCH);
				break;
			// query has no branch for ALBUM_NAME, so it runs with a null projection and selection
			// over the whole external Files table; this case still reads only _ID and DATA from
			// each row.
			case ALBUM_NAME:
				cursor = query(FileTypeFilter.ALBUM_NAME);
				if (cursor==null) {
					return;
				}
				if (cursor.moveToFirst()) {
					do {
						int id = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
						String path = cursor.getString(cursor.getColumnIndexOrThrow(Audio.AudioColumns.DATA));
							setFileItem(path,null,id);
					} while(cursor.moveToNext());
				}
				cursor.close();
				responseHandler.sendEmptyMessage(QUERY_MATCH);
				break;
			case VIDEO:
				cursor = query(FileTypeFilter.VIDEO);
				if (cursor==null) {
					return;
				}
				if (cursor.moveToFirst()) {
					do {
						int id = cursor.getInt(cursor.getColumnIndexOrThrow(VideoColumns._ID));
						String path = cursor.getString(cursor.getColumnIndexOrThrow(VideoColumns.DATA));
						setFileItem(path,null,id);
					} while(cursor.moveToNext());
				}
				cursor.close();
				responseHandler.sendEmptyMessage(QUERY_MATCH);
				break;
			case SUBTITLE:
				cursor = query(FileTypeFilter.SUBTITLE);
				if (cursor==null) {
					return;
				}
				if (cursor.moveToFirst()) {
					do {
						int id = cursor.getInt(cursor.getColumnIndexOrThrow(AudioColumns._ID));
						String path = cursor.getString(cursor.getColumnIndexOrThrow(AudioColumns.DATA));
						setFileItem(path,null,id);
					} while(cursor.moveToNext());
				}
				cursor.close();
				responseHandler.sendEmptyMessage(QUERY_MATCH);
				break;
			case IQIYI:
				cursor = query(FileTypeFilter.IQIYI);
				if (cursor==null) {
					return;
				}
				if (cursor.moveToFirst()) {
					do {
						String path = cursor.getString(cursor.getColumnIndexOrThrow(ImageColumns.DATA));
						int id = cursor.getInt(cursor.getColumnIndex(ImageColumns._ID));
						setFileItem(path,null,id);
					} while(cursor.moveToNext());
				}
				cursor.close();
				responseHandler.sendEmptyMessage(QUERY_MATCH);
				break;
			case DOCUMENT:
				cursor = query(FileTypeFilter.DOCUMENT);
				if (cursor==null) {
					return;
				}
				if (cursor.moveToFirst()) {
					do {
						int id = cursor.getInt(cursor.getColumnIndexOrThrow(FileColumns._ID));
						String path = cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.DATA));
						setFileItem(path,null,id);
					} while(cursor.moveToNext());
				}
				cursor.close();
				responseHandler.sendEmptyMessage(QUERY_MATCH);
				break;
				// Filters without a case here, including the UD_ types, produce no cursor, no
				// items and no message.
				default:
					break;
			}
		}
		
	}
	
	/**
	 * Lists the images of a single bucket (albumId) instead of filtering by extension.
	 */
	private class QueryAlbumDataThread extends Thread{
		Cursor cursor;
		@Override
		public void run() {
			switch (mFileTypeFilter) {
			case ALBUM_NAME:
				Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				String[] projection = new String[]{
						MediaColumns._ID,
						ImageColumns.BUCKET_ID,
						MediaColumns.DATA};
				// The bucket id is bound as a selection argument rather than concatenated into the
				// SQL.
				String selection = ImageColumns.BUCKET_ID + " = ?";
				String[] selectionArgs = new String[]{String.valueOf(albumId)};
				cursor=contentResolver.query(uri,projection,selection,selectionArgs,"date_modified DESC");
				if (cursor==null) {
					return;
				}
				if (cursor.moveToFirst()) {
					do {
						String path = cursor.getString(cursor.getColumnIndexOrThrow(ImageColumns.DATA));
						int id = cursor.getInt(cursor.getColumnIndex(ImageColumns._ID));
						setFileItem(path,null,id);
					} while(cursor.moveToNext());
				}
				cursor.close();
				responseHandler.sendEmptyMessage(QUERY_MATCH);
				break;
				default:
					break;
			}
		}
	}
	
	//设置文件项信息
	private void setFileItem(String filePath, String artist, int id) {
		// A File is built from the provider's DATA column so that size, dates and permissions come
		// from the file system, not the database.
		File singleFile = new File(filePath);
		long lastModifyDate = singleFile.lastModified();
		// File.lastModified returns 0 when the file does not exist or cannot be read, so rows
		// whose file is gone are dropped here.
		if (lastModifyDate == 0) {
			return;
		}
		HSFileItem fileItem = new HSFileItem();
		fileItem.setId(id);
		fileItem.setFilePath(filePath);
		fileItem.setModifyDate(lastModifyDate);
		// Extension and MIME type are both derived from the file name alone, not from the
		// provider's mime_type column.
		String extraName = FileUtil.getExtensionName(singleFile.getName());
		String type=FileUtil.getMIMEType(singleFile.getName());
		fileItem.setType(type);
		
		fileItem.setFileName(singleFile.getName());
		if(!ToolUtils.isEmpty(artist))fileItem.setArtist(artist);
		fileItem.setFileName(singleFile.getName());
		fileItem.setExtraName(extraName);
		fileItem.setDirectory(singleFile.isDirectory());
		fileItem.setFileSize(singleFile.length());
		fileItem.setModifyDate(singleFile.lastModified());
		fileItem.setCanRead(singleFile.canRead());
		fileItem.setCanWrite(singleFile.canWrite());
		fileItem.setSelected(false);
		// Hidden files and directories are skipped, so every added item is a visible regular file.
		if (!singleFile.isHidden() && !singleFile.isDirectory()) {
			HSFileItemForOperation fileItemForOperation = new HSFileItemForOperation();
			fileItemForOperation.setFileItem(fileItem);
			addFileItem(fileItemForOperation);
		}
	}

	/**
	 * Builds projection and selection for one filter and runs them against the external Files
	 * table, newest first; the caller owns and must close the returned cursor, which may be null.
	 */
	public Cursor query(FileTypeFilter filterType) {
		Uri allData = MediaStore.Files.getContentUri("external");
		String[] wholeThumbNameColumns = null;
		
		String[] selectionArgs = null;
		String where = null;
		String externalRootDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String TFCardPath="";
		// When HSApplication.TFCARD holds a path, getType adds that path as a second root beside
		// the primary external storage.
		if (!HSApplication.TFCARD.equals("")) {
			TFCardPath=HSApplication.TFCARD;
		}
			if (filterType==FileTypeFilter.PICTURE) {
				wholeThumbNameColumns = new String[] { MediaColumns._ID, MediaColumns.DATA };
				// Seven arguments for seven placeholders: six MIME types, then a LIKE prefix that
				// limits pictures to files under the public DCIM folder, e.g. "<DCIM path>%"; this
				// filter ignores the TF card.
				selectionArgs = new String[] { "image/jpg", "image/png", "image/gif",
						"image/bmp", "image/jpeg","image/ico",Environment
						.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_DCIM)
						.getAbsolutePath() + "%" };
				
				where = "(mime_type=? OR mime_type=? OR mime_type=? OR mime_type=? OR mime_type=? OR mime_type=?) AND _data like ? ";
			} else if (filterType==FileTypeFilter.PICTURE_AND_VIDEO) {
				wholeThumbNameColumns = new String[] { MediaColumns._ID, MediaColumns.DATA };
				selectionArgs = null;
				// The picture-and-video extensions come from HSTypeResource, while the other
				// filters list their extensions inline.
				String[] PicAndVideoType = HSTypeResource.get().getPicAndVideoType();
				where = getType(PicAndVideoType, externalRootDirPath, TFCardPath);
			} else if (filterType==FileTypeFilter.IQIYI) {
				wholeThumbNameColumns = new String[] { MediaColumns._ID, MediaColumns.DATA };
				selectionArgs = null;
				String[] IqiyiType = new String[]{".qsv"};
				where = getType(IqiyiType, externalRootDirPath, TFCardPath);
			} else if (filterType==FileTypeFilter.VIDEO) {
				wholeThumbNameColumns = new String[] { MediaColumns._ID, MediaColumns.DATA };
				selectionArgs = null;
				String[] VideoType = new String[]{".wmv",".avi",".mkv",".mp4",".mov",".rmvb",".m4v",".flv",".vob"};
				where = getType(VideoType,externalRootDirPath, TFCardPath);
			} else if (filterType==FileTypeFilter.MUSIC) {
				wholeThumbNameColumns = new String[] { MediaColumns._ID, AudioColumns.ARTIST, MediaColumns.DATA };
				selectionArgs = null;
				String[] MusicType = new String[]{".mp3",".wav",".wma",".m4a"};
				where = getType(MusicType,externalRootDirPath, TFCardPath);
			} else if (filterType==FileTypeFilter.DOCUMENT) {
				wholeThumbNameColumns = new String[] { MediaColumns._ID, MediaColumns.DATA };
				selectionArgs = null;
				String[] DocType = new String[]{".pdf",".txt",".ppt",".pptx",".doc",".docx",".xls",".xlsx"};
				where = getType(DocType, externalRootDirPath, TFCardPath);
			}else if (filterType==FileTypeFilter.SUBTITLE) {
				wholeThumbNameColumns = new String[] { MediaColumns._ID, AudioColumns.ARTIST, MediaColumns.DATA };
				selectionArgs = null;
				String[] SubtiType = new String[]{".srt"};
				where = getType(SubtiType,externalRootDirPath, TFCardPath);
			}
		// date_modified DESC puts the most recently changed files first, which is the order items
		// are added to mItems.
		Cursor cursor = contentResolver.query(allData, wholeThumbNameColumns, where,
				selectionArgs, "date_modified DESC");
		return cursor;
	}
	
	/**
	 * 
	 * @Description   拼接搜索文件的字符串
	 * @param TypeList 搜索类型
	 * @param rootPath 外存根路径
	 * @param TFCardRoot TF卡根路径 
	 * @return
	 */
	private String getType(String[] TypeList, String rootPath,String TFCardRoot)
	{
		// Builds one "_data LIKE '%ext' AND _data like 'root%'" clause per extension joined by OR;
		// SQL binds AND tighter than OR, so each extension is paired with its root. For two
		// extensions and no TF card this yields 2 clauses with 1 OR; with a TF card, 4 clauses
		// with 3 ORs. Values are concatenated, not bound, so selectionArgs must stay null for
		// these filters.
		String result="";
		for(int i=0;i<TypeList.length;i++)
		{
			if(i!=0)
			{
				result+=" OR ";
			}
			result+= FileColumns.DATA + " LIKE '%"+TypeList[i]+"'" + " AND _data like '"
							+ rootPath + "%'";
		}
		if(!TFCardRoot.equals("")){
			for(int i=0;i<TypeList.length;i++)
			{
					// Every TF-card clause is prefixed with OR, relying on the first loop having
					// already written at least one clause.
					result+=" OR ";
			
				result+= FileColumns.DATA + " LIKE '%"+TypeList[i]+"'" + " AND _data like '"
								+ TFCardRoot + "%'";
			}
		}
		return result;
	}

	/**
	 * Called from the worker thread; appends to whichever list mItems currently references.
	 */
	public void addFileItem(HSFileItemForOperation fileItemForOperation) {
		mItems.add(fileItemForOperation);
	}
	
	/**
	 * Returns the same live list that queryData returned, not a copy.
	 */
	public List<HSFileItemForOperation> getItems() {
		return mItems;
	}
}
