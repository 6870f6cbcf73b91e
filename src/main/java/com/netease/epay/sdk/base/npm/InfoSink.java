/*
 * TODO
 */
package com.netease.epay.sdk.base.npm;

public interface InfoSink {
}
