/*
 * Treats a collection as empty when it is null or has no elements.
 */
package com.jalvora.histor.dlna.util;

import java.util.Collection;

public class ListUtils {

    public static boolean isEmpty(Collection<?> avTransportList) {
        return avTransportList == null || avTransportList.size() == 0;
    }
}
