/*
 * Runs one plugin command, given as a JSON string, and answers through a Callback. The host (or
 * the pay plugin) registers one through MPayBridge.registerExecutor.
 */
package com.netease.mpay.plugin;

public interface MPayPluginExecutor {
    void execute(String params, Callback callback);
}
