package com.uuzuche.lib_zxing.camera;

import android.content.Context;

/**
 * Stand-in for lib_zxing's camera manager (the camera is a device): it opens no camera and keeps
 * only the torch state that the flash button toggles.
 */
public class CameraManager {
    private static boolean flashOn;

    public static void init(Context context) {
        flashOn = false;
    }

    /** Toggles the torch and returns true when it is now on. */
    public static boolean flashControlHandler() {
        flashOn = !flashOn;
        return flashOn;
    }
}
