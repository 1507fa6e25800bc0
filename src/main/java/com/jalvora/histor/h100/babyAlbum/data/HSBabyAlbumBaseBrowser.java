package com.jalvora.histor.h100.babyAlbum.data;

import android.content.Context;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;

/**
 * Baby album browser that sends frame and data loading to the file manager's baby album queries.
 */
public abstract class HSBabyAlbumBaseBrowser extends HSFileBrowser {

	public HSBabyAlbumBaseBrowser(Context context) {
		super(context);
	}


	/**
	 * ===================================================================
	 *   综合来资管理: 宝宝相册                           ====
	 * ===================================================================
	 */

	/**
	 * 获取宝宝相册数据
	 * @param type 数据类型
	 * @param fileTypeFilter 类型
	 * @param albumId albumId
	 * @param start 分帧开始
	 * @param end 分帧结束
	 */
	@Override
	protected void h100iLoadData(int type, HSFileManager.FileTypeFilter fileTypeFilter, String albumId,HSFileItemForOperation start, HSFileItemForOperation end) {
		// The browser registers itself as the update listener before the query starts, so this
		// query's results reach it.
		mFileManager.setmOnFileSetUpdated(HSBabyAlbumBaseBrowser.this);
		mFileManager.queryH100iBabyAlbumData(type,fileTypeFilter, albumId,start,end);
	}

	/**
	 * 获取宝宝相册分帧
	 * @param refreshing 刷新状态
	 * @param type 分帧数据类型
	 * @param albumId albumId
	 * @param dbMtime 云端分帧数据对应的时间
	 * @param fileTypeFilter 分帧数据文件类型
	 */
	@Override
	protected void h100iLoadFrame(boolean refreshing,int type,String albumId ,long dbMtime,HSFileManager.FileTypeFilter fileTypeFilter) {
		// The local-cache hook below is empty, so frames come only from this call.
		mFileManager.getH100iBabyAlbumFrame(refreshing, type,albumId,dbMtime,fileTypeFilter);
	}

	/**
	 * 宝宝相册不加载本地缓存分帧数据
	 * @param refreshing 刷新状态
	 * @param type 分帧数据类型
	 * @param albumId albumId
	 * @param dbMtime 云端分帧数据对应的时间
	 * @param fileTypeFilter 分帧数据文件类型
	 */
	@Override
	protected void h100iLoadLocal(boolean refreshing, int type, String albumId ,long dbMtime, HSFileManager.FileTypeFilter fileTypeFilter) {

	}

}
