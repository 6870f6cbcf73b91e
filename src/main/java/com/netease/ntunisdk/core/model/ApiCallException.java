/*
 * Thrown when a Request fails: the transfer broke or the reply was refused. It is unchecked, so
 * the response checks inside parseResponse can throw it as they are.
 */
package com.netease.ntunisdk.core.model;

public class ApiCallException extends RuntimeException {
    /** The code of the error, kept apart so a caller can read it without the error object. */
    public final int errorCode;
    private final ApiError error;

    public ApiCallException(ApiError error) {
        super(error == null ? null : error.toString());
        this.error = error;
        this.errorCode = error == null ? 0 : error.getCode();
    }

    public ApiError getError() {
        return error;
    }
}
