package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for lib_zxing's camera scanning screen (the camera is a device): it shows the layout
 * given by CodeUtils.setFragmentArgs but reads no camera, so it never reports a scan. Its handler
 * takes the restart_preview messages and, with no preview to restart, drops them.
 */
public class CaptureFragment extends Fragment {
    static final String LAYOUT_ID = "layout_id";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With no layout argument this stub gives an empty view, unlike lib_zxing's fragment,
        // which inflates its own default scanning layout.
        if (args == null || !args.containsKey(LAYOUT_ID)) {
            return new View(inflater.getContext());
        }
        return inflater.inflate(args.getInt(LAYOUT_ID), container, false);
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        analyzeCallback = callback;
    }

    public Handler getHandler() {
        return handler;
    }
}
