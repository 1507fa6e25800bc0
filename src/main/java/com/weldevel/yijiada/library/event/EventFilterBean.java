/*
 * Carries one EventBus event: a free-form type string and an untyped value that subscribers filter
 * on.
 */
package com.weldevel.yijiada.library.event;

/**
 * An EventBus event: what happened (type) and to what (value).
 */
public class EventFilterBean {
    public String type;
    public Object value;

    public EventFilterBean(String type, Object value) {
        this.type = type;
        this.value = value;
    }
}
