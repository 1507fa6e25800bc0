package com.videogo.openapi.bean;

/**
 * Stand-in for the EZVIZ SDK's push message (an outside cloud service, not served).
 */
public class EZPushBaseMessage {
    private int messageType;

    public int getMessageType() {
        return messageType;
    }
}
