/*
 * Receives the body of a NetUtil.wget request, "" when the request failed.
 */
package com.netease.ntunisdk.base.utils;

public interface WgetDoneCallback {
    void ProcessResult(String result);
}
