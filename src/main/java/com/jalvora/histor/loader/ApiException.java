/*
 * Unchecked exception pairing a reply's message with its numeric error code, which getErrorCode
 * returns exactly as given to the constructor.
 */
package com.jalvora.histor.loader;

/**
 * A reply whose "code" is not 0.
 */
public class ApiException extends RuntimeException {
    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
