/*
 * Told when a skin has been loaded (valid) or refused.
 */
package com.netease.ntunisdk.ngplugin.loader;

public interface SkinLoadCallback {
    void onSkinLoaded(boolean valid, PluginInfo pluginInfo);
}
