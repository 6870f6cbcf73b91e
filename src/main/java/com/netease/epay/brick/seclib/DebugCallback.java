/*
 * Hears what the native debug monitor found, such as a debugger attached to the app.
 */
package com.netease.epay.brick.seclib;

public interface DebugCallback {
    void onMessage(EnvInfo info);
}
