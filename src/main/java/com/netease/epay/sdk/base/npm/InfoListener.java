/*
 * Hears each network performance record that NpmInfoThread handles.
 */
package com.netease.epay.sdk.base.npm;

public interface InfoListener {
    void onInfo(NpmInfo info);
}
