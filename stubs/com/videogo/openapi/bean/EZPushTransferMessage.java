package com.videogo.openapi.bean;

/**
 * Stand-in for the EZVIZ SDK's push message of one type (an outside cloud service, not served).
 */
public class EZPushTransferMessage extends EZPushBaseMessage {
}
