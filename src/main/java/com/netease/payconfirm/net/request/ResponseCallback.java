/*
 * Receives a confirm request's outcome on the main thread.
 */
package com.netease.payconfirm.net.request;

public interface ResponseCallback<T> {
    void onResponse(ApiResult<T> result);
}
