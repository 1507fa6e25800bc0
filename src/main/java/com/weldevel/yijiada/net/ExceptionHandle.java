/*
 * Maps any throwable from a request to a ResponeThrowable that carries a code and a message for
 * the user, keeping the original as the cause. Server-declared failures keep the server's own code
 * and message. All other errors get one of the fixed codes 1000 to 1003.
 */
package com.weldevel.yijiada.net;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns any error of a request into a code and a message for the user.
 */
public class ExceptionHandle {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;

    public static ResponeThrowable handleException(Throwable e) {
        if (e instanceof ServerException) {
            ServerException se = (ServerException) e;
            return new ResponeThrowable(e, se.code, se.message);
        } else if (e instanceof HttpException) {
            // The HTTP status goes into the message, so a 404 response reads 网络错误(404).
            return new ResponeThrowable(e, HTTP_ERROR, "网络错误(" + ((HttpException) e).code() + ")");
        } else if (e instanceof JsonParseException) {
            return new ResponeThrowable(e, PARSE_ERROR, "数据解析错误");
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            return new ResponeThrowable(e, NETWORK_ERROR, "网络连接失败,请稍后重试");
        }
        // Anything unmatched, including other IO errors, becomes UNKNOWN.
        return new ResponeThrowable(e, UNKNOWN, "未知错误");
    }

    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code, String message) {
            super(message, throwable);
            this.code = code;
            this.message = message;
        }
    }

    /**
     * An answer whose code tells a failure, with the server's message.
     */
    public static class ServerException extends RuntimeException {
        public int code;
        public String message;

        public ServerException(int code, String message) {
            super(message);
            this.code = code;
            this.message = message;
        }
    }
}
