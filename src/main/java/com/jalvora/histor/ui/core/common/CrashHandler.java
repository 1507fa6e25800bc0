/*
 * Installs itself as the process-wide uncaught exception handler and also watches the system ANR
 * directory. On a crash, uncaughtException formats the stack trace, gathers device details and
 * writes a JSON log through saveCrashInfo2File. It then shows a toast, passes the log path to the
 * optional OnCrashListener, and kills the process. On an ANR, a FileObserver event runs
 * filiterANR, which throttles repeat events, polls ActivityManager for a NOT_RESPONDING entry and,
 * if it belongs to this process, writes an XML report and calls the same listener. init must run
 * before any crash, since mContext is used throughout; the setters return this so they can be
 * chained after it.
 */
package com.jalvora.histor.ui.core.common;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvora.histor.bean.HSFeedBackBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.constants.RequestConstans;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * <UL>
 * <LI>! ! ！ 注意 ：在AndroidManifest.xml中添加写SD卡或读取SD卡权限</LI>
 * </UL>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final String TAG = this.getClass().getSimpleName();

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    // CrashHandler实例
    private static final CrashHandler INSTANCE = new CrashHandler();
    // 程序的Context对象
    private Context mContext;
    private boolean mCrashSave;
    // 保存崩溃日志的路径
    private String mCrashSaveTargetFolder;
    // 用来存储设备信息和异常信息
    private Properties mDeviceCrashInfo = new Properties();
    /**
     * Filled by collectDeviceInfo and reused across calls, so keys such as version, device id,
     * network type and every Build field name are overwritten rather than duplicated.
     */
    private Map<String, String> mDeviceInfoMap = new HashMap<String, String>();
    private static final String VERSION_NAME = "versionName";
    private static final String VERSION_CODE = "versionCode";
    private static final String STACK_TRACE = "STACK_TRACE";
    private static final String CRASH_REPORTER_EXTENSION = ".log";
    private static final String DEVICEID = "deviceId";
    private static final String ANR_TRACE = "ANR_TRACE"; // 添加anr文件相关信息
    /**
     * Fixed location of the system ANR dump; readFile copies its text into the ANR report.
     */
    private static final String ANR_TRACE_FILEPATH = "/data/anr/traces.txt";

    /**
     * 自定义CrashHandle回调
     */
    private OnCrashListener mOnCrashListener;
    /**
     * Kept in a field so the observer stays referenced while it watches; it is reset to null if
     * startWatching throws.
     */
    private FileObserver fileObserver = null;

    /**
     * 单例
     */
    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the previous default handler before replacing it, so uncaughtException can still hand
     * a crash back to it. The ANR watch starts here as well.
     */
    public CrashHandler init(Context context) {
        this.mContext = context;
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        startANRListener();
        return this;
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    public void uncaughtException(Thread thread, Throwable ex) {


        //整理异常堆栈信息
        String sExceptionTrace = "";
        // Builds the whole trace in memory: the top-level throwable is printed first, then each
        // cause in the getCause chain is printed in turn until it reaches null.
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable t = ex.getCause();
        while (t != null) {
            t.printStackTrace(printWriter);
            t = t.getCause();
        }
        final String result = writer.toString();

         printWriter.close();
        sExceptionTrace = result;

        //搜集设备信息
        collectDeviceInfo(mContext);
        //保存文件
        String crashFileName = saveCrashInfo2File(sExceptionTrace);
        // handleException as written returns true, so this path goes to the else branch, which
        // kills the process itself; the default handler is reached only if handleException returns
        // false.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果自定义的没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                KLog.d(TAG, "uncaughtException:111 ");
                if (mOnCrashListener != null) {
                    mOnCrashListener.onCrash(mContext, crashFileName);
                }
                // The 3000 ms pause gives the toast thread time to show its message before the
                // process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            KLog.d(TAG, "uncaughtException: 2222");
            // Kills the process by pid, and System.exit ends the VM if the kill has not already
            // done so.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,弹出退出提示
     *
     * @return 始终返回true
     */
    public boolean handleException(Throwable ex) {
        // Toast needs a Looper, and the crashing thread may be one whose loop can no longer run,
        // so a fresh thread prepares its own. Looper.loop then blocks that thread until the
        // process is killed.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        return true;
    }

    /**
     * Crash时回调
     */
    public interface OnCrashListener {
        void onCrash(Context context, String fileName);
    }

    /**
     * 可以在onCrash中自定义Dialog
     */
    public CrashHandler setOnCrashListener(OnCrashListener onCrashListener) {
        // The listener is called both after a crash log is saved and after an ANR report is saved.
        // The file name it receives may be null if writing failed.
        mOnCrashListener = onCrashListener;
        return this;
    }

    /**
     * 设置是否保存崩溃信息
     *
     * @param crashSave
     */
    public CrashHandler setCrashSave(boolean crashSave) {
        this.mCrashSave = crashSave;
        return this;
    }

    /**
     * 改变保存路径
     *
     * @param targetFolder
     */
    public CrashHandler setCrashSaveTargetFolder(String targetFolder) {
        this.mCrashSaveTargetFolder = targetFolder;
        return this;
    }

    /**
     * 收集设备参数信息
     *
     * @param context
     */
    private void collectDeviceInfo(Context context) {
        // Version values come from the app's PackageInfo, and the device id is added only when
        // HSDeviceInfo returns a current device. A missing package only skips these entries; the
        // Build fields below are still read.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionCode = pi.versionCode + "";
                // Keeps a literal "null" string so that the map never holds a null version name.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                mDeviceInfoMap.put(VERSION_NAME, versionName);
                mDeviceInfoMap.put(VERSION_CODE, versionCode);
                HSDeviceBean cDevice = HSDeviceInfo.getCurrentDevice();

                if (cDevice != null) {
                    mDeviceInfoMap.put(DEVICEID, cDevice.getSn());

                }
            }


            mDeviceInfoMap.put("networkType", HSWIFIUtil.getAPNType());

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Every declared field of Build is read by reflection and stored under its field name.
        // These are static fields, so the argument passed to get is ignored.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                mDeviceInfoMap.put(field.getName(), field.get("").toString());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存错误信息
     *
     * @return 返回文件路径
     */
    public String saveCrashInfo2File(String crashInfo) {
        // The file name comes from ToolUtils for the CRASH report type.
        String fileName = ToolUtils.getLogName(RequestConstans.ReportType.CRASH);

        // Nothing is written unless external storage is mounted. In that case, or if any exception
        // occurs while writing, the method returns null instead of a path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File dir = null;
                // An empty or unset custom folder falls back to FileConstants.CRASH_PATH; missing
                // directories are then created.
                if (ToolUtils.isEmpty(mCrashSaveTargetFolder)) {
                    dir = new File(FileConstants.CRASH_PATH);
                } else {
                    dir = new File(mCrashSaveTargetFolder);
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);

                HSFeedBackBean.CrashInfo crashInfoWrapper = new HSFeedBackBean.CrashInfo();
                crashInfoWrapper.setMessage(crashInfo);
                // The base bean comes from FileUtil, the crash text is attached as its CrashInfo,
                // and the whole bean is serialized to JSON, which becomes the file content.
                HSFeedBackBean logClass = FileUtil.write2HSFeedBackBean();
                logClass.setCrashInfo(crashInfoWrapper);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                //logstr 是 Log类的json 转换
                String logstr = FileUtil.bean2Json(logClass);
                fileOutputStream.write(logstr.getBytes());
                fileOutputStream.close();
                return file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * start the ANR monitor! FileObserver for /data/anr/
     */
    protected synchronized void startANRListener() {
        KLog.d(TAG, "startANRListener: ");
        // Only CLOSE_WRITE events fire, that is, when a file in the directory finishes being
        // written. Any file name containing "trace" starts ANR handling.
        fileObserver = new FileObserver("/data/anr/", FileObserver.CLOSE_WRITE) {
            public void onEvent(int event, String path) {
                KLog.d(TAG, "onEvent: " + path);
                if (path != null && ("/data/anr/" + path).contains("trace")) {
                    filiterANR();
                }
            }
        };
        try {
            File f = new File(ANR_TRACE_FILEPATH);
            KLog.d(TAG, "startANRListener: " + f.getAbsolutePath() + f.exists());
            fileObserver.startWatching();
            KLog.d(TAG, "start anr monitor!");
        } catch (Throwable e) {
            // Any failure while starting the watch is swallowed, so the app keeps running without
            // ANR monitoring.
            fileObserver = null;
            KLog.d(TAG, "start anr monitor failed!");
        }
    }


    /**
     * 保存ANR错误logs到文件
     */
    private String saveANRInfoToFile(String anrInfo) {
        // 先获取 /data/anr/traces.txt 文件内容
        StringBuilder sb = readFile(ANR_TRACE_FILEPATH);
        // The trace text is added only when readFile returns non-empty content. Because
        // mDeviceCrashInfo is shared, an ANR_TRACE value from an earlier call stays in place if
        // this read finds nothing.
        if (!TextUtils.isEmpty(sb)) {
            mDeviceCrashInfo.put(ANR_TRACE, sb.toString());
        }
        mDeviceCrashInfo.put(STACK_TRACE, anrInfo);
        String fileName = "";
        String filePath = "";
        try {
            long timestamp = System.currentTimeMillis();
            // The name follows the pattern anr-yyyy-MM-dd HHmmss.log in the default locale, so two
            // reports within the same second map to the same file.
            fileName = "anr-" + new SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.getDefault()).format(new Date(timestamp)) + ".log";
            filePath = FileConstants.ANR_FILE_PATH;
            KLog.d(TAG, "saveANRInfoToFile: " + filePath);
            File dir = new File(filePath);
            File file = new File(dir, fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream trace = new FileOutputStream(file);
            KLog.d(TAG, "saveANRInfoToFile: 3");
            // The Properties entries, ANR_TRACE and STACK_TRACE, are written as an XML document
            // with the comment "crashLog".
            mDeviceCrashInfo.storeToXML(trace, "crashLog");
            KLog.d(TAG, "saveANRInfoToFile: 4");
            trace.flush();
            trace.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            KLog.e(TAG, "an error occured while writing report file..." + fileName, e);
        }
        return null;
    }

    /**
     * 读取文件内容
     *
     * @param filePath
     * @return
     */
    public StringBuilder readFile(String filePath) {
        // Returns null when the path is not a regular file. Otherwise it returns the lines joined
        // with \r\n, and an IOException is rethrown as a RuntimeException.
        KLog.d(TAG, "readFile: ");
        File file = new File(filePath);
        StringBuilder sb = new StringBuilder();
        if (file == null) {
            return null;
        }
        if (file.isFile()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.READ_PHONE_STATE);
            }
            FileInputStream is = null;
            InputStreamReader isr = null;
            BufferedReader br = null;

            try {
                is = new FileInputStream(file);
                isr = new InputStreamReader(is, "UTF-8");
                br = new BufferedReader(isr);
                String line = null;
                // This readLine consumes the first line only to log it, so that line is never
                // added to sb.
                KLog.d(TAG, "readFile:111 " + br.readLine());

                // The length check runs before each append, so reading stops once sb exceeds 10240
                // characters. Because of that, the result can overshoot the limit by up to one
                // line.
                while ((line = br.readLine()) != null && (sb.length() <= 1024 * 10)) { // 10KB
                    if (!sb.toString().equals("")) {
                        sb.append("\r\n"); // 换行
                    }
                    KLog.d(TAG, "readFile:222 " + line);
                    sb.append(line);
                }
                br.close();

                KLog.d(TAG, "readFile: " + sb);
            } catch (IOException e) {
                KLog.d(TAG, "readFile: IOException " + e.toString());
                throw new RuntimeException("IOException occurred. ", e);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        throw new RuntimeException("IOException occurred. ", e);
                    }
                }
            }
            return sb;
        }
        return null;
    }


    private long lastTimes = 0;

    /**
     * 找出真正发生ANR的进程且保存堆栈到sdcard中
     */
    private void filiterANR() {
        try {
            long now = System.currentTimeMillis();
            // Events arriving within 10000 ms of the last accepted one are ignored. For example,
            // an event 4000 ms after an accepted one returns here, and lastTimes is left
            // unchanged.
            if ((now - lastTimes) < 10000) {
                KLog.d(TAG, "should not process ANR too Fre in 10000");
                return;
            }
            lastTimes = now;
            // Waits for ActivityManager to list a process in the NOT_RESPONDING state; null means
            // none was found.
            ProcessErrorStateInfo procState = findError(mContext, 10000);
            if (procState == null) {
                KLog.d(TAG, "proc state is unvisiable!");
                return;
            }
            // Only an ANR in this app's own process is reported; an ANR in any other process
            // returns here.
            if (procState.pid != android.os.Process.myPid()) {
                KLog.d(TAG, "found visiable anr , start to process!");
                return;
            }
            KLog.d(TAG, "not mind proc!" + procState.processName);
            String report = "Found ANR in !" + procState.processName + ":\r\n " + procState.longMsg + "\n\n";
            String f = saveANRInfoToFile(report);
            if (mOnCrashListener != null) {
                mOnCrashListener.onCrash(mContext, f);
            }

        } catch (Throwable e) {
            KLog.d(TAG, "handle anr error  " + e.getMessage());
        }
    }

    /**
     * find the long poll ANR handler.
     *
     * @param context
     * @param timeout
     * @return
     */
    protected ProcessErrorStateInfo findError(Context context, long timeout) {
        // A negative timeout is clamped to 0. The counter t goes up once per polling pass, with no
        // delay between passes, so a timeout of 10000 allows up to 10001 calls to
        // getProcessesInErrorState.
        if (timeout < 0) {
            timeout = 0;
        }
        int t = 0;
        ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (; ; ) {
            KLog.d(TAG, "waiting!");
            List procs = mgr.getProcessesInErrorState();
            if (procs != null) {
                for (Iterator i = procs.iterator(); i.hasNext(); ) {
                    ProcessErrorStateInfo info = (ProcessErrorStateInfo) i.next();
                    // Returns the first NOT_RESPONDING entry in list order. Crash-state entries
                    // are skipped.
                    if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        KLog.d(TAG, "a: found!" + info.processName + "," + info.shortMsg + "," + info.longMsg + ",");
                        return info;
                    }
                }
            }
            t++;
            if (t <= timeout) {
                continue;
            }
            KLog.d(TAG, "end!");
            break;
        }
        return null;
    }

}
