/*
 * Takes the network performance records that NpmEventListener makes, while it runs (after
 * startWorker).
 */
package com.netease.epay.sdk.base.npm;

public interface InfoSink {
    void startWorker();

    boolean isRunning();

    void publish(NpmInfo info);
}
