/*
 * Stand-in for the Alipay security center's log collection service (not served), called
 * through an RPC proxy: it takes compressed log text and answers a JSON text.
 */
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {
    String logCollect(String logs);
}
