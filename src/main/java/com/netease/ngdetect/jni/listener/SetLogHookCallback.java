/*
 * Receives the detection library's log lines, one string per call (DetectProxy.setLogHook).
 */
package com.netease.ngdetect.jni.listener;

public interface SetLogHookCallback {
    void send(String log);
}
