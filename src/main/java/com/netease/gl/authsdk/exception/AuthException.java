/*
 * A GL auth login that cannot start, with its error code (for example 5: no signing app
 * installed).
 */
package com.netease.gl.authsdk.exception;

public class AuthException extends RuntimeException {
    private final int errorCode;

    public AuthException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
