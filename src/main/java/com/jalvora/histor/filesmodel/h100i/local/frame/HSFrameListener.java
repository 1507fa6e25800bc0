/*
 * Callbacks for a frame load: a parsed folder map on success, or failure.
 */
package com.jalvora.histor.filesmodel.h100i.local.frame;

import java.util.ArrayList;
import java.util.Map;

public interface HSFrameListener {

    /**
     * HSFrameLocalData passes null here when no cached row matches.
     */
    void onFinish(Map<String, ArrayList> folderMap);

    void onFailed();
}
