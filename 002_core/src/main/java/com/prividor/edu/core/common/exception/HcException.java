/*
 * Checked exception that carries an integer error code alongside its message, read back through
 * getErrorCode.
 */
package com.prividor.edu.core.common.exception;

/** 带错误码的异常 */
public class HcException extends Exception {
    private final int mErrorCode;

    public HcException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
