/*
 * TODO
 */
package com.netease.pharos.protocolCheck.kcp;

public class KcpJavaClient {
}
