/*
 * A login channel that brings its own play-time rules (HWChannelApi); the session picks its
 * strategy by it.
 */
package com.netease.ntunisdk.aas;

public interface LoginChannelApi {
}
