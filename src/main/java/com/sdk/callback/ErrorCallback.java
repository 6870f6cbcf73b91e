/*
 * Inner callback of RequestClient: onSuccess with the server's code, message, status, the body
 * and the request id; onError with a type, an error code and its text.
 */
package com.sdk.callback;

public interface ErrorCallback<T> {
    void onSuccess(int code, String message, int status, T result, String extra);

    void onError(int type, int code, String message);
}
