/*
 * Receives the result of one protocol check (TCP, UDP, KCP, ping, DNS).
 */
package com.netease.pharos.protocolCheck;

import com.netease.pharos.config.CheckResult;

public interface ProtocolCheckListener {
    void callBack(CheckResult result);
}
