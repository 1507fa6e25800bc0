/*
 * Base application that runs app-wide setup once per process and exposes itself as a static
 * singleton. Setup initialises utilities, reads the screen size, prepares storage paths named by
 * the subclass, and installs a crash handler. The handler logs the full cause chain of any
 * uncaught throwable, writes it to a timestamped file when external storage is mounted, then kills
 * the process. It also holds province and address data that other code sets and reads.
 */
package com.weldevel.yijiada.library.base;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.os.Environment;
import android.os.Process;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.weldevel.yijiada.bean.Address;
import com.weldevel.yijiada.library.utils.AppUtils;
import com.weldevel.yijiada.library.utils.LogUtils;
import com.weldevel.yijiada.library.utils.PathUtils;
import com.lljjcoder.bean.ProvinceBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public abstract class BaseApplication extends MultiDexApplication {

    /**
     * Assigned before super.onCreate so that getInstance already works for code running during
     * super.onCreate and doInit.
     */
    private static BaseApplication instance;
    public String myPackname;
    private MyUncaughtExceptionHandler uncaughtExceptionHandler;
    private PendingIntent restartIntent;
    /**
     * Placeholder sizes used until initResolution overwrites them with the real display pixels.
     */
    public static int mWidth = 480;
    public static int mHeight = 800;
    /**
     * Shared holders that stay null until a setter is called.
     */
    private ArrayList<ProvinceBean> provinces;
    private Address address;
    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        doInit();
    }

    /**
     * The order matters: PathUtils needs myPackname from the subclass, and the crash handler
     * writes into the error path that PathUtils sets up.
     */
    public void doInit() {
        AppUtils.init(this);
        myPackname = getAppFileName();
        initResolution();
        PathUtils.initPath(myPackname);
        initErrorLog();
    }

    public void initResolution() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 获得手机的宽度和高度像素单位为px
        BaseApplication.mWidth = dm.widthPixels;
        BaseApplication.mHeight = dm.heightPixels;
    }

    public void initErrorLog() {
        cauchException();
    }

    private void cauchException() {
        uncaughtExceptionHandler = new MyUncaughtExceptionHandler();
        // Replaces the process-wide default handler, so every thread's uncaught exception reaches
        // saveCatchInfo2File and then finishProgram.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    private class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ex.printStackTrace();
            saveCatchInfo2File(ex);
            finishProgram();
        }
    }

    /**
     * Returns the file name on success or when storage is unmounted (nothing is written then), ""
     * when the directory can't be created, and null when writing throws.
     */
    private String saveCatchInfo2File(Throwable ex) {

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Walks the cause chain so that nested causes are appended after the top trace in the same
        // text.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        LogUtils.e("exception", result);


        try {
            // The name comes from month, day, hour, minute and second with no year, so the same
            // moment in another year reuses the same file name.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("MM-dd-HH-mm-ss", Locale.getDefault());
            String time = format.format(new Date());
            String name = time + ".txt";

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(PathUtils.PATH_ERROR);
                if (!dir.exists()) {
                    boolean mkdirs = dir.mkdirs();
                    if (!mkdirs) {
                        return "";
                    }
                }

                // The path is joined by plain concatenation, so the file lands inside the
                // directory only if PATH_ERROR ends with a separator.
                FileOutputStream fos = new FileOutputStream(PathUtils.PATH_ERROR + name);

                fos.write(result.getBytes());
                fos.close();
            }
            return name;
        } catch (Exception e) {
            System.out.println("an error occured while writing file..." + e.getMessage());
        }
        return null;
    }

    public void finishProgram() {
        // Kills the current process by its own pid, so the app does not keep running after a
        // crash.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * The subclass supplies the name used as myPackname and passed to PathUtils to build the
     * storage paths.
     */
    public abstract String getAppFileName();

    public ArrayList<ProvinceBean> getProvinces() {
        return provinces;
    }

    public void setProvinces(ArrayList<ProvinceBean> provinces) {
        this.provinces = provinces;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

}
