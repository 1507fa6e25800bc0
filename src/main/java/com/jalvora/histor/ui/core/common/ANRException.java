/*
 * Builds a runtime exception that carries the main thread's current stack instead of the stack of
 * the thread constructing it, and writes that stack to a file while being built. The trace text
 * goes into an AnrInfo within the HSFeedBackBean returned by FileUtil.write2HSFeedBackBean. That
 * bean is then serialized to JSON and written under FileConstants.ANR_FILE_PATH, with a file name
 * from ToolUtils.getLogName. Nothing is written unless external storage is mounted.
 */
package com.jalvora.histor.ui.core.common;

import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.jalvora.histor.bean.HSFeedBackBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.constants.RequestConstans;
import com.jalvora.histor.utils.FileUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ANRException extends RuntimeException {

    public ANRException () {
        super("应用程序无响应，发生ANR");
        // Taken from the main looper's thread, so the trace stays meaningful when this is
        // constructed on another thread.
        StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
        setStackTrace(stackTrace);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < stackTrace.length; i++) {
            stringBuilder.append(stackTrace[i].toString());
            stringBuilder.append("\n");
        }
        try {
            String names = ToolUtils.getLogName(RequestConstans.ReportType.ANR);
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    File file = new File(FileConstants.ANR_FILE_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File file1 = new File(file, names);
                    // FileOutputStream truncates any existing file with the same name.
                    FileOutputStream outputStream = new FileOutputStream(file1);
                    HSFeedBackBean.AnrInfo anrInfo = new HSFeedBackBean.AnrInfo();
                    anrInfo.setMessage(stringBuilder.toString());
                    HSFeedBackBean feedBackBean = FileUtil.write2HSFeedBackBean();
                    feedBackBean.setAnrInfo(anrInfo);
                    String json = FileUtil.bean2Json(feedBackBean);
                    outputStream.write(json.getBytes());
                    outputStream.flush();
                    outputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e) {
            // Failures while building the report are only logged, so the exception is still
            // constructed and can be thrown.
            Log.d("devlog", e.getMessage());
        }
    }
}
