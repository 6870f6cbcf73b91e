/*
 * TODO
 */
package com.netease.epay.sdk.host;

public interface HostReport {
}
