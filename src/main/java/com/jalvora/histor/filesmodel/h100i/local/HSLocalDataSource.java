/*
 * Caches device file data in local SQLite tables and hands the cached data back to callers. Each
 * table is keyed by the current device serial: frame rows hold text content with a modification
 * time, list rows hold day-range blocks of file items, and album-list rows hold a Java-serialized
 * object. All instances share one readable and one writable database handle. Inserts and list
 * reads run on a single background thread, while frame reads and every delete or update run on the
 * calling thread. List results come back as Handler messages that are passed to the registered
 * LocalDataObserver.
 */
package com.jalvora.histor.filesmodel.h100i.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.db.HSLocalDBHelper;
import com.jalvora.histor.filesmodel.h100i.local.category.HSListBean;
import com.jalvora.histor.filesmodel.h100i.local.frame.HSFrameBean;
import com.jalvora.histor.h100.babyAlbum.data.beans.AllBabyAlbumBean;
import com.jalvora.histor.h100.babyAlbum.main.BabyAlbumBrowser;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.socks.library.KLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地数据源
 */
public class HSLocalDataSource implements ILocalDataSource {


    /**
     * Static handles, so every instance reads and writes through the same two connections opened
     * by the constructor.
     */
    private static SQLiteDatabase writeDatabase;
    private static SQLiteDatabase readDatabase;
    /**
     * Also acts as the guard that opens the two database handles only on the first construction.
     */
    private static HSLocalDBHelper mDBHelper;
    /**
     * A single worker thread, so background tasks run one at a time in submission order: a getList
     * queued after a saveList sees that insert.
     */
    private ExecutorService executorService;
    /**
     * Set by cancel() and cleared by getFrameMTime and getFrame. A getList loop that is still
     * running stops posting blocks once it is set, and a queued saveList skips its insert.
     */
    private boolean canceled = false;
    /**
     * Message code for one list block, 2048 + 254 = 2302; it only needs to differ from the no-data
     * code in mHandler's switch.
     */
    public static final int H100I_QUERY_LOCAL_DATA = 2048 + 254;
    /**
     * Message code sent when a list query finds no rows, 2048 - 2 = 2046.
     */
    public static final int H100I_NO_LOCAL_DATA = 2048 - 2;


    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static HSLocalDataSource INSTANCE;

    /**
     * The context parameter is not used here; the database helper comes from its own singleton.
     */
    private HSLocalDataSource(@NonNull Context context) {
        if (mDBHelper == null) {
            mDBHelper = HSLocalDBHelper.getInstance();
            openReader();
            openWriter();
        }
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Holds at most one observer at a time, because addContentObserver clears the list before
     * adding.
     */
    private List<LocalDataObserver> mObservers = new ArrayList<>();
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance. Observer callbacks run on that thread, not on the worker thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case H100I_QUERY_LOCAL_DATA:
                    // The list built by HSParseUtil.parseList on the worker thread is passed as
                    // the message object without any further copy.
                    ArrayList<HSFileItem> localHSFileItems = (ArrayList<HSFileItem>) msg.obj;
                    // The Bundle keys read here must match the ones getList writes, "dataLoaded"
                    // and "isFirst"; a missing key reads as false.
                    boolean dataLoaded = msg.getData().getBoolean("dataLoaded");

                    boolean isFirst = msg.getData().getBoolean("isFirst");
                    // arg1 and arg2 carry the block's start and end day indexes from the
                    // list_table row.
                    int startDayIndex = msg.arg1;
                    int endDayIndex = msg.arg2;
                    notifyContentObserver(isFirst, localHSFileItems, startDayIndex, endDayIndex, dataLoaded);
                    break;
                case H100I_NO_LOCAL_DATA:
                    notifyNoDataObserver();
                    break;
            }
        }
    };

    /**
     * A second call with the same observer does nothing. A different observer replaces whatever
     * was registered before, so only the most recent caller gets callbacks.
     */
    public void addContentObserver(LocalDataObserver observer) {
        if (!mObservers.contains(observer)) {
            // only one observer is kept at a time
            if (mObservers != null) {
                mObservers.clear();
                KLog.e("jwftest11", "addContentObserver");
            }
            mObservers.add(observer);
        }
    }

    /**
     * Does nothing when the observer is not registered.
     */
    public void removeContentObserver(LocalDataObserver observer) {
        if (mObservers.contains(observer)) {
            mObservers.remove(observer);
        }
    }

    /**
     * Drops any registered observer that is a BabyAlbumBrowser and leaves observers of other types
     * in place.
     */
    public void removeTargetObserver() {
        if (mObservers != null && mObservers.size() > 0) {
            for (int i = 0; i < mObservers.size(); i++) {
                if (mObservers.get(i) instanceof BabyAlbumBrowser) {
                    mObservers.remove(i);
                    KLog.e("jwftest11", "removeTargetObserver");
                }
            }
        }
    }

    /**
     * Fans one list block out to every registered observer; it runs on the Handler's thread.
     */
    private void notifyContentObserver(boolean isFirst, ArrayList<HSFileItem> localHSFileItems,
                                       int startDayIndex, int endDayIndex, boolean dataLoaded) {
        for (LocalDataObserver observer : mObservers) {
            observer.onLocalDataReceived(isFirst, localHSFileItems, startDayIndex, endDayIndex, dataLoaded);
        }
    }

    /**
     * Tells each observer that the query found no cached rows for the requested key.
     */
    private void notifyNoDataObserver() {
        for (LocalDataObserver observer : mObservers) {
            observer.onNoLocalData();
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both building one.
     */
    public static HSLocalDataSource getInstance(@NonNull Context context) {

        if (INSTANCE == null) {
            synchronized (HSLocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HSLocalDataSource(context);
                }
            }
        }

        return INSTANCE;

    }

    /**
     * Synchronized on the class, because the handles are static and shared by all instances.
     */
    private static synchronized void openReader() {
        readDatabase = mDBHelper.getReadableDatabase();
    }

    private static synchronized void openWriter() {
        writeDatabase = mDBHelper.getWritableDatabase();
    }


    /**
     * Returns the stored modification time for the frame matching the current serial, type, mode
     * and album_id. It returns -1 when no row matches or the query throws. Calling it also clears
     * the cancel flag.
     */
    @Override
    public long getFrameMTime(int type, int mode, String album_id) {

        long db_mtime = -1;
        canceled = false;
        // The numeric keys are bound as strings. For example, type 3 and mode 1 become "3" and "1"
        // and are compared with the stored column values.
        String[] args = new String[]{HSDeviceInfo.CURRENT_SN, type + "", mode + "", album_id};
        String[] colums = new String[]{"db_mtime"};
        synchronized (this) {
            Cursor cursor = null;
            try {
                readDatabase.beginTransaction();

                cursor = readDatabase.query("frame_table", colums, "sn=? and type=?" +
                                "and mode=?and album_id=?",
                        args, null, null, null);

                // Only the first matching row is read, so if several rows share the key, the later
                // ones are ignored.
                if (!cursor.isClosed() && cursor.moveToNext()) {
                    db_mtime = cursor.getLong(0);

                }
                // The transaction is marked successful only when the query completes;
                // endTransaction in finally always closes it, even after an exception.
                readDatabase.setTransactionSuccessful();
            } catch (Exception ex) {
                KLog.e("jwfgetFrame", "getFrame: " + ex.toString());
            } finally {
                readDatabase.endTransaction();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return db_mtime;
    }


    /**
     * Runs on the caller's thread. It reads the first matching frame row's text content and hands
     * it with the mode to HSParseUtil.parseFrame. It returns null when no row matches or when the
     * query or the parse throws.
     */
    @Override
    public Map<String, ArrayList> getFrame(int type, int mode, String album_id) {
        Map<String, ArrayList> retMap = null;
        canceled = false;
        String[] args = new String[]{HSDeviceInfo.CURRENT_SN
                , type + ""
                , mode + ""
                , album_id + ""};
        // album_id is concatenated with an empty string here, so a null id is bound as the text
        // "null" instead of as a null argument.
        String[] columns = new String[]{"content"};
        synchronized (this) {

            Cursor cursor = null;
            try {
                readDatabase.beginTransaction();
                cursor = readDatabase.query("frame_table", columns, "sn=? and type=?" +
                                "and mode=?and album_id=?",
                        args, null, null, null);
                if (!cursor.isClosed() && cursor.moveToNext()) {
                    String frameContent = cursor.getString(0);
                    retMap = HSParseUtil.parseFrame(frameContent, mode);
                }

                readDatabase.setTransactionSuccessful();
            } catch (Exception ex) {
                KLog.e("jwfgetFrame", "getFrame: " + ex.toString());
            } finally {
                readDatabase.endTransaction();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return retMap;
        }
    }

    /**
     * Queued on the worker thread, so it returns before the row is written. Each call inserts a
     * new row rather than updating one, and the row is tagged with the device serial current at
     * the moment the task runs.
     */
    @Override
    public void saveFrame(final HSFrameBean frameBean) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    try {
                        writeDatabase.beginTransaction();
                        ContentValues cv = new ContentValues();
                        cv.put("type", frameBean.getType());
                        cv.put("mode", frameBean.getMode());
                        cv.put("album_id", frameBean.getAlbumId());
                        cv.put("db_mtime", frameBean.getDbMTime());
                        cv.put("content", frameBean.getContent());
                        cv.put("sn", HSDeviceInfo.CURRENT_SN);
                        // A failed insert is logged in the catch block; the transaction then ends
                        // without being marked successful.
                        writeDatabase.insert("frame_table", null, cv);
                        writeDatabase.setTransactionSuccessful();
                    } catch (Exception ex) {
                        KLog.e("jwfsaveFrame", "saveFrame: " + ex.toString());
                    } finally {
                        writeDatabase.endTransaction();
                    }
                }
            }
        });


    }

    /**
     * Runs on the caller's thread and removes every frame row for the current serial, type, mode
     * and album_id.
     */
    @Override
    public void deleteFrame(int type, int mode, String album_id) {
        synchronized (this) {
            try {
                writeDatabase.beginTransaction();
                String[] args = new String[]{HSDeviceInfo.CURRENT_SN, type + "", mode + "", album_id};
                writeDatabase.delete("frame_table", "sn=? and type=?" +
                        "and mode=?and album_id=?", args);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception ex) {
                KLog.e("jwf", "delete: " + ex.toString());
            } finally {
                writeDatabase.endTransaction();
            }
        }
    }


    /**
     * Reads the cached list blocks and posts each one to the handler.
     */
    @Override
    public void getList(final int type, final int mode, final String album_id) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String[] args = new String[]{HSDeviceInfo.CURRENT_SN,
                        type + "", mode + "", album_id};
                String[] columns = new String[]{"start_day_index", "end_day_index",
                        "data_loaded", "content"};
                synchronized (this) {
                    Cursor cursor = null;
                    try {
                        readDatabase.beginTransaction();
                        cursor = readDatabase.query("list_table", columns, "sn=? and type=?" +
                                        "and mode=?and album_id=?",
                                args, null, null, null);
                        // In the empty case the loop below posts nothing, so observers receive
                        // only onNoLocalData.
                        if (cursor.getCount() == 0) {
                            mHandler.sendEmptyMessage(H100I_NO_LOCAL_DATA);
                        }
                        while (!cursor.isClosed() && cursor.moveToNext()) {
                            // Checked before each row, so cancel() stops the posting of later
                            // blocks; blocks already sent are still delivered.
                            if (canceled)
                                break;
                            int startDayIndex = cursor.getInt(0);
                            int endDayIndex = cursor.getInt(1);
                            //1是true，0是false;
                            int data_loaded = cursor.getInt(2);
                            String listContent = cursor.getString(3);
                            ArrayList<HSFileItem> fileItems = HSParseUtil.parseList(listContent);
                            Message message = Message.obtain();
                            Bundle b = new Bundle();
                            //数据获取完毕的标志位
                            b.putBoolean("dataLoaded", data_loaded == 1);
                            //是否为第一个块
                            b.putBoolean("isFirst", cursor.isFirst());
                            message.what = H100I_QUERY_LOCAL_DATA;
                            message.obj = fileItems;
                            message.arg1 = startDayIndex;
                            message.arg2 = endDayIndex;
                            message.setData(b);
                            // sendMessage hands the parsed list across to mHandler's thread; the
                            // worker does not touch the list again.
                            mHandler.sendMessage(message);

                        }

                        readDatabase.setTransactionSuccessful();
                    } catch (Exception ex) {
                        KLog.e("jwfgetFrame", "getFrame: " + ex.toString());
                    } finally {
                        readDatabase.endTransaction();
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * Queued behind earlier tasks on the worker thread. If cancel() has been called by the time
     * the task runs, nothing is inserted and the empty transaction ends without being marked
     * successful.
     */
    @Override
    public void saveList(final HSListBean listBean) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    try {
                        writeDatabase.beginTransaction();
                        if (!canceled) {
                            ContentValues cv = new ContentValues();
                            cv.put("sn", HSDeviceInfo.CURRENT_SN);
                            cv.put("type", listBean.getType());
                            cv.put("mode", listBean.getMode());
                            cv.put("album_id", listBean.getAlbumId());
                            cv.put("start_day_index", listBean.getStartDayIndex());
                            cv.put("end_day_index", listBean.getEndDayIndex());
                            cv.put("data_loaded", listBean.getDataLoaded());
                            cv.put("content", listBean.getContent());
                            // Each call inserts a new block row; to change an existing block's
                            // data_loaded flag, use updateList instead.
                            writeDatabase.insert("list_table", null, cv);

                            writeDatabase.setTransactionSuccessful();
                        }
                    } catch (Exception ex) {
                        KLog.e("jwfsaveList", "saveList: " + ex.toString());
                    } finally {
                        writeDatabase.endTransaction();
                    }
                }
            }
        });


    }

    /**
     * Runs on the caller's thread and removes every list block for the given key, whatever its day
     * range.
     */
    @Override
    public void deleteList(int type, int mode, String album_id) {
        synchronized (this) {
            try {
                writeDatabase.beginTransaction();
                String[] args = new String[]{HSDeviceInfo.CURRENT_SN, type + "", mode + "", album_id};
                writeDatabase.delete("list_table", "sn=? and type=?" +
                        "and mode=?and album_id=?", args);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception ex) {
                KLog.e("jwf", "delete: " + ex.toString());
            } finally {
                writeDatabase.endTransaction();
            }
        }
    }

    /**
     * Finds one block by the full six-part key, including its start and end day indexes, and
     * rewrites only data_loaded. If no row matches, nothing changes and nothing is reported.
     */
    @Override
    public void updateList(HSListBean listBean) {


        // The day indexes are bound as strings, for example start 0 and end 6 become "0" and "6",
        // so the block must have been saved with those exact values.
        String[] args = new String[]{HSDeviceInfo.CURRENT_SN, listBean.getType() + "",
                listBean.getMode() + "", listBean.getAlbumId(),
                listBean.getStartDayIndex() + "", listBean.getEndDayIndex() + ""};
        synchronized (this) {
            ContentValues cv = new ContentValues();
            //只需要刷新data_loaded 的值就可以了
            cv.put("data_loaded", listBean.getDataLoaded());

            try {
                writeDatabase.beginTransaction();
                writeDatabase.update("list_table", cv, "sn=? and type=?" +
                                "and mode=?and album_id=?and start_day_index=?and end_day_index=?",
                        args);
                writeDatabase.setTransactionSuccessful();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                KLog.e("jwf", "updateById:ex " + ex.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writeDatabase.endTransaction();
            }
        }
    }

    /**
     * Clears the frame, list and album-list tables for every serial and user in one transaction.
     * Either all three deletes are committed or none of them is.
     */
    @Override
    public void delelteAll() {
        synchronized (this) {
            try {
                writeDatabase.beginTransaction();
                writeDatabase.delete("frame_table", null, null);
                writeDatabase.delete("list_table", null, null);
                writeDatabase.delete("album_list_table", null, null);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                KLog.i("delete", e.toString());
            } finally {
                writeDatabase.endTransaction();
            }
        }
    }

    /**
     * Only raises the flag. Background tasks already running or queued notice it at their next
     * check; getFrameMTime or getFrame lower it again.
     */
    @Override
    public void cancel() {
        canceled = true;
    }

    /***************************************************ALbumList的保存***********************************************************************/
    @Override
    public long getAlbumListMTime(int type) {

        long db_mtime = -1;
        // This null check is what lets the method return -1 early for an unknown device.
        HSDeviceBean d = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        if (d == null) {
            return db_mtime;
        }
        String user_name = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN).getUserName();
        String[] args = new String[]{user_name,
                HSDeviceInfo.CURRENT_SN, type + ""};
        String[] colums = new String[]{"db_mtime"};

        synchronized (this) {
            Cursor cursor = null;
            try {
                readDatabase.beginTransaction();
                cursor = readDatabase.query("album_list_table", colums, "user_name=?and sn=? and type=?",
                        args, null, null, null);

                if (!cursor.isClosed() && cursor.moveToNext()) {
                    db_mtime = cursor.getLong(0);

                }
                readDatabase.setTransactionSuccessful();
            } catch (Exception ex) {
                KLog.e("jwfgetAlbumListMTime", "getFrame: " + ex.toString());
            } finally {
                readDatabase.endTransaction();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return db_mtime;
    }

    /**
     * Reads the album-list row's content blob and rebuilds an AllBabyAlbumBean from it with
     * standard Java object deserialization. It returns null for an unknown device, a missing row,
     * or any read or deserialization error.
     */
    @Override
    public AllBabyAlbumBean getAlbumList(int type) {
        AllBabyAlbumBean albumBean = null;
        HSDeviceBean d = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        if (d == null) {
            return albumBean;
        }
        String user_name = d.getUserName();
        String[] args = new String[]{user_name
                , HSDeviceInfo.CURRENT_SN
                , type + ""};
        String[] columns = new String[]{"content"};
        synchronized (this) {

            Cursor cursor = null;
            try {
                readDatabase.beginTransaction();
                cursor = readDatabase.query("album_list_table", columns, "user_name=?and sn=?and type=?",
                        args, null, null, null);

                if (!cursor.isClosed() && cursor.moveToNext()) {
                    // The blob was written by saveAlbumList with ObjectOutputStream, so both sides
                    // must agree on the class of the stored object.
                    byte[] serialContent = cursor.getBlob(0);
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(serialContent);
                    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    albumBean = (AllBabyAlbumBean) objectInputStream.readObject();
                    objectInputStream.close();
                    byteArrayInputStream.close();
                }

                readDatabase.setTransactionSuccessful();
            } catch (Exception ex) {
                KLog.e("jwfgetAlbumList", "getAlbumList: " + ex.toString());
            } finally {
                readDatabase.endTransaction();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return albumBean;
    }

    /**
     * Runs on the worker thread. It serializes the bean's content into a byte array and inserts it
     * with the type, modification time, serial and user name, and each call adds a new row.
     */
    @Override
    public void saveAlbumList(final HSAlbumListBean albumListBean) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    try {
                        writeDatabase.beginTransaction();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                        objectOutputStream.writeObject(albumListBean.getContent());
                        objectOutputStream.flush();
                        // The object stream is flushed before the buffer is read, so the byte
                        // array holds the whole serialized object.
                        byte[] serialContent = byteArrayOutputStream.toByteArray();
                        objectOutputStream.close();
                        byteArrayOutputStream.close();

                        ContentValues cv = new ContentValues();
                        cv.put("sn", HSDeviceInfo.CURRENT_SN);
                        cv.put("type", albumListBean.getType());
                        cv.put("db_mtime", albumListBean.getDbMTime());
                        // The user name is looked up when the task runs. If the device lookup
                        // yields null, the NullPointerException is caught below and nothing is
                        // inserted.
                        String user_name = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN).getUserName();
                        cv.put("user_name", user_name);
                        cv.put("content", serialContent);
                        writeDatabase.insert("album_list_table", null, cv);
                        writeDatabase.setTransactionSuccessful();
                    } catch (Exception ex) {
                        KLog.e("jwfsaveAlbumList", "saveAlbumList: " + ex.toString());
                    } finally {
                        writeDatabase.endTransaction();
                    }
                }
            }
        });


    }

    /**
     * Runs on the caller's thread and deletes the album-list rows for the current device's user,
     * serial and type. A failed device lookup throws inside the try block, so it is only logged.
     */
    @Override
    public void deleteAlbumList(int type) {
        synchronized (this) {
            try {
                writeDatabase.beginTransaction();
                String user_name = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN).getUserName();
                String[] args = new String[]{user_name,
                        HSDeviceInfo.CURRENT_SN, type + ""};
                writeDatabase.delete("album_list_table", "user_name=? and sn=? and type=?", args);
                writeDatabase.setTransactionSuccessful();
            } catch (Exception ex) {
                KLog.e("jwf", "deleteAlbumList: " + ex.toString());
            } finally {
                writeDatabase.endTransaction();
            }
        }
    }

    /**
     * Callback contract for getList results; mHandler calls both methods on its own thread.
     */
    public interface LocalDataObserver {

        /**
         * Receives one parsed block with its day range, whether it is the first block of the
         * query, and whether its data is fully loaded.
         */
        void onLocalDataReceived(boolean isFirst, ArrayList<HSFileItem> localHSFileItems,
                                 int startDayIndex, int endDayIndex, boolean dataLoaded);

        /**
         * Called once when a list query finds no rows for the requested key.
         */
        void onNoLocalData();

    }


}
