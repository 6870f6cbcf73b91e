/*
 * Told when a plugin step (skin loading, dynamic-text registration) has finished.
 */
package com.netease.ntunisdk.ngplugin.common;

public interface PluginCallback {
    void onFinish();
}
