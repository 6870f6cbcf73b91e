/*
 * Takes the network performance records that NpmEventListener makes, while it runs.
 */
package com.netease.epay.sdk.base.npm;

public interface InfoSink {
    boolean isRunning();

    void publish(NpmInfo info);
}
