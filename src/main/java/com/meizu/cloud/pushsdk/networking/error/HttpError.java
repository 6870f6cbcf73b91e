/*
 * Why a request failed: the HTTP status (0 when no answer came), a message, and the detail (the
 * server's body or the exception text).
 */
package com.meizu.cloud.pushsdk.networking.error;

public class HttpError {
    private final int errorCode;
    private final String errorMessage;
    private final String errorDetail;

    public HttpError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
