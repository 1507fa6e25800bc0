/*
 * Carries what an ErrorMsgConverter returns: the error code and message, whether the error came
 * from the server, and the special flag. BaseObserver reads only isSpecial, and when it is true
 * BaseObserver shows nothing more.
 */
package com.weldevel.yijiada.library.net;

public class ErrorMsgBean {
    private int errorCode;
    private String errorMsg;
    private boolean serviceError;
    private boolean special;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isServiceError() {
        return serviceError;
    }

    public void setServiceError(boolean serviceError) {
        this.serviceError = serviceError;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }
}
