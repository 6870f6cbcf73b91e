/*
 * TODO
 */
package com.netease.pharos.protocolCheck;

public interface ProtocolCheckListener {
}
