/*
 * Maps an error code, a message and the server flag to an ErrorMsgBean.
 */
package com.weldevel.yijiada.library.net;

public interface ErrorMsgConverter {
    ErrorMsgBean converterError(int resultCode, String resultMsg, boolean serviceError);
}
