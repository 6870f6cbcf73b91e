/*
 * Gets each network performance record as JSON text, to report it.
 */
package com.netease.epay.sdk.base.npm;

public interface JsonCallback {
    void onData(String json);
}
