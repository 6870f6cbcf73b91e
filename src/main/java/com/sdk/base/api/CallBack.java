/*
 * Result of one com.sdk carrier call: onSuccess(code, msg, status, result, reqId) where code 0
 * means the result holds the answer, onFailed(code, status, msg, reqId) when the call could not
 * be made. Each call reports once.
 */
package com.sdk.base.api;

public interface CallBack<T> {
    void onSuccess(int code, String msg, int status, T result, String reqId);

    void onFailed(int code, int status, String msg, String reqId);
}
