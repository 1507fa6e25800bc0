package com.videogo.exception;

/**
 * Stand-in for the EZVIZ SDK's error (an outside cloud service, not served).
 */
public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
