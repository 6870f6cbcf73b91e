/*
 * Hears a native crash that the native handler wrote: its text and the path of its dump.
 */
package com.netease.epay.brick.rcollect;

public interface EventCallback {
    void onEvent(String content, String path);
}
