/*
 * Callback for a more-menu tap on a cloud file item, given as a key-value map.
 */
package com.jalvora.histor.interfaces;

import java.util.Map;

public interface IFileCloudMoreOnClick {
    void moreFileOnClick(Map<String, Object> item);
}
