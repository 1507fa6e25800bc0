/*
 * Reports storage volumes and their sizes for the app, mostly by calling non-public
 * StorageManager, StorageVolume, VolumeInfo and DiskInfo methods through reflection. StatFs
 * supplies the sizes, which fmtSpace turns into readable text. getStorageData is the main path: it
 * lists volumes, checks with isExistSD (which uses getAllPath) whether an SD-type disk is present,
 * and builds a StorageBean for each mounted volume. As a side effect it records the removable card
 * path in HSApplication.TFCARD and in JalvoraSharedPreference, which isSDorTFCardExist also
 * writes. Reflection failures are printed, then turned into null, false or 0 results.
 */
package com.jalvora.histor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.os.EnvironmentCompat;
import android.util.Log;

import com.jalvora.histor.bean.StorageBean;
import com.jalvora.histor.filesmodel.HSApplication;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StoreageHelper {

	/**
	 * Binary units: sizes are divided by powers of 1024, not 1000.
	 */
	final public static long A_GB = 1024L * 1024L * 1024L;
	final public static long A_MB = 1024L * 1024L;
	final public static int A_KB = 1024;

	/**
	 * Returns the total bytes of the filesystem holding dir, or 0 if StatFs throws, for example on
	 * a path that cannot be read.
	 */
	public static long getTotalSize(String dir) {
		try {
			final StatFs stats = new StatFs(dir);
			long total = 0L;
			if (android.os.Build.VERSION.SDK_INT >= 18) {
				final long bytesPerSector = stats.getBlockSizeLong();
				final long totalSector = stats.getBlockCountLong();
				total = bytesPerSector * totalSector;
			} else {
				// Before API 18 only the int getters exist; storing them in long locals makes the
				// product a long, so large volumes do not overflow int.
				final long bytesPerSector = stats.getBlockSize();
				final long totalSector = stats.getBlockCount();
				total = bytesPerSector * totalSector;
			}
			return total;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Same as getTotalSize, but counts only the blocks free to this app, so the result is at most
	 * the total size.
	 */
	public static long getAvailableSize(String dir) {
		try {
			final StatFs stats = new StatFs(dir);
			long avail = 0L;
			if (android.os.Build.VERSION.SDK_INT >= 18) {
				final long bytesPerSector = stats.getBlockSizeLong();
				final long availableSector = stats.getAvailableBlocksLong();
				avail = bytesPerSector * availableSector;
			} else {
				final long bytesPerSector = stats.getBlockSize();
				final long availableSector = stats.getAvailableBlocks();
				avail = bytesPerSector * availableSector;
			}
			return avail;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	@SuppressLint("DefaultLocale")
	public static String fmtSpace(long size) {
		if(size > 0){
			double gbvalue = (double)size / (double)(A_GB);
			if (gbvalue >= 1.0) {
				return String.format("%.2fGB", gbvalue);
			}
			double mbvalue = size * 1.0 / (1024 * 1024);
			Log.e("GB","gbvalue="+mbvalue);
			if (mbvalue >= 1.0) {
				return String.format("%.2fMB", mbvalue);
			}
			return String.format("%.2fKB", size* 1.0 / 1024);
		}
		return "0" ;
	}

	  /**
	   * True as soon as any volume's DiskInfo reports isSd; volumes without a disk are skipped,
	   * and any of the four caught reflection errors leave the result false.
	   */
	  private static boolean isExistSD(Context mContext) {
		  boolean sdIsExist = false;
		try {
			Class<?> volumeClass =  Class.forName("android.os.storage.VolumeInfo");
			Method  getDisk = volumeClass.getMethod("getDisk");
			
			Class<?> diskClass =  Class.forName("android.os.storage.DiskInfo");
			Method  isSd = diskClass.getMethod("isSd");
			
			List<Object> volumes = getAllPath(mContext);
			if (volumes == null) {
				// getAllPath failed: a reflection failure, so no SD card is reported.
				return false;
			}
			for(Object obj : volumes){
				Object disk = getDisk.invoke(obj);
				if (disk != null) {
					sdIsExist = ((Boolean)isSd.invoke(disk)).booleanValue();
					if (sdIsExist)  break;
				}
			}
			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		 return sdIsExist;
	  }
	  
	  
	  /**
	   * Returns the VolumeInfo objects from the hidden getVolumes call, or null if any step
	   * throws.
	   */
	  private static List<Object> getAllPath(Context mContext) {
		try {
			StorageManager mStorageManager = (StorageManager)mContext.getSystemService(Context.STORAGE_SERVICE);
			  Class<?> storageManager =  StorageManager.class;
			  Method  getVolumeList = storageManager.getMethod("getVolumes");
			  List<Object>list = (List<Object>) getVolumeList.invoke(mStorageManager);
			  return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	  }

	  
	  // 获取所有存储卷路径

	  public static String[] getExtSDCardPath(Context context) {
	  	// The hidden getVolumePaths returns one path string per volume; null means the reflective
	  	// call failed.
	  	StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
	  	try {
	  		Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
	  		getVolumePathsMethod.setAccessible(true);
	  		return (String[])getVolumePathsMethod.invoke(storageManager);
	  	} catch (NoSuchMethodException e) {
	  		e.printStackTrace();
	  	} catch (IllegalArgumentException e) {
	  		e.printStackTrace();
	  	} catch (IllegalAccessException e) {
	  		e.printStackTrace();
	  	} catch (InvocationTargetException e) {
	  		e.printStackTrace();
	  	}

	  	return null;
	  }
	  
	/**
	 * Returns one StorageBean per mounted volume, or null if anything in the reflective walk
	 * throws.
	 */
	public static ArrayList<StorageBean> getStorageData(Context context) {
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try {
			Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
			Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
			Method getPath = storageVolumeClazz.getMethod("getPath");
			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
			Method getState = null;
			// getState is only looked up above API 19; when it is missing, the fallback chain in
			// the loop supplies the state instead.
			if (Build.VERSION.SDK_INT > 19) {
				try {
					getState = storageVolumeClazz.getMethod("getState");
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}

			Object result = getVolumeList.invoke(storageManager);

			final int length = Array.getLength(result);
			// Computed once before the loop, so every removable volume is tagged "out_sd" only
			// when some SD-type disk exists.
			boolean existSD=isExistSD(context);
			ArrayList<StorageBean> list = new ArrayList<StorageBean>();
			for (int i = 0; i < length; i++) {
				Object storageVolumeElement = Array.get(result, i);
				String path = (String) getPath.invoke(storageVolumeElement);
				boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
				String state = null;
				if (null != getState) {
					state = (String) getState.invoke(storageVolumeElement);
				} else {
					if (Build.VERSION.SDK_INT >= 19) {
						state = Environment.getStorageState(new File(path));
					} else if (removable) {
						state = EnvironmentCompat.getStorageState(new File(path));
					} else {
						state = Environment.MEDIA_MOUNTED;
					}
				}
				long totalSize = 0;
				long availableSize = 0;
				if (Environment.MEDIA_MOUNTED.equals(state)) {

					totalSize = getTotalSize(path);
					availableSize = getAvailableSize(path);

				}
				String storageType="";
				// This runs before the mount check, so a removable volume that is not mounted
				// still sets TFCARD and the saved path. With several removable volumes, the last
				// one wins.
				if(existSD){
					if(removable){
						storageType="out_sd";
						HSApplication.TFCARD = path;
						JalvoraSharedPreference.getInstance().setSDpath(path);
					}
				}

				if( Environment.MEDIA_MOUNTED.equals(state)){
					StorageBean bean = new StorageBean();
					bean.setStorageType(storageType);
					bean.setAvailableSize(availableSize);
					bean.setTotalSize(totalSize);
					bean.setMounted(state);
					bean.setPath(path);
					bean.setRemovable(removable);
					list.add(bean);
				}
			}
			// If no volume set TFCARD, the saved SD path is cleared as well.
			if(HSApplication.TFCARD.equals("")){
				JalvoraSharedPreference.getInstance().setSDpath("");
			}
			return list;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	

	// 判断SDorTF卡是否 存在
	public static boolean  isSDorTFCardExist(Context context ) {
		// Scans the volumes in order: each removable one marks the result true and saves its path,
		// so the last removable volume's path is kept. The first path containing "usb" stops the
		// scan at once and returns whatever had been found before it.
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		boolean isExist = false;
		try {
			Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
			Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
			Method getPath = storageVolumeClazz.getMethod("getPath");
			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");

			Object result = getVolumeList.invoke(storageManager);
			final int length = Array.getLength(result);

			for (int i = 0; i < length; i++) {
				Object storageVolumeElement = Array.get(result, i);
				String path = (String) getPath.invoke(storageVolumeElement);
				boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
				
				if(path.contains("usb")){
					return isExist;
				}

				if (removable) {
					isExist = true;
					JalvoraSharedPreference.getInstance().setSDpath(path);
					isExist = true;
				}

			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

}
