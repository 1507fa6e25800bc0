/*
 * Process-wide registry holding one shared thread pool for frame loads and the list of
 * HSFrameLocalData tasks. Each task adds itself here from its constructor, and removeTask pauses
 * all of them and empties the list.
 */
package com.jalvora.histor.filesmodel.h100i.local.frame;

import java.util.ArrayList;
import java.util.List;

public class HSFrameLocal {
    private HSFrameLocalThreadPool threadPool = new HSFrameLocalThreadPool();
    private List<HSFrameLocalData> frameLocals = new ArrayList();


    private HSFrameLocal() {
    }

    public static HSFrameLocal getInstance() {
        return HSFrameLocalHolder.mInstance;
    }

    /**
     * Holder idiom: the instance is created on first getInstance call, with class loading making
     * creation thread-safe.
     */
    private static class HSFrameLocalHolder {
        private static final HSFrameLocal mInstance = new HSFrameLocal();
    }

    public HSFrameLocalThreadPool getThreadPool() {
        return threadPool;
    }

    public void addFrameLocalData(HSFrameLocalData frameLocalData) {
        frameLocals.add(frameLocalData);
    }

    /**
     * Pauses each registered task before clearing, so tasks constructed afterwards start a fresh
     * list.
     */
    public void removeTask() {
        if (frameLocals.size() > 0) {
            for (HSFrameLocalData frameLocalData : frameLocals) {
                frameLocalData.pause();
            }
            frameLocals.clear();
        }
    }

}
