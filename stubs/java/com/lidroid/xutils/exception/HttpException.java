/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a failed HTTP request
 * (network error or a status >= 300).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status, or 0 for a network error. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
