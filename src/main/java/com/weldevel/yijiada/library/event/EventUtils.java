/*
 * Wraps a type and a value in an EventFilterBean and posts it on the default EventBus.
 */
package com.weldevel.yijiada.library.event;

import org.greenrobot.eventbus.EventBus;

public class EventUtils {
    public static void postEvent(String type, Object value) {
        EventBus.getDefault().post(new EventFilterBean(type, value));
    }
}
