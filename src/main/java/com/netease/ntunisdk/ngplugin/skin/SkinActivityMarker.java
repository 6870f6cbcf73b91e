/*
 * Marks an Activity that skins itself, so that PluginManager does not wrap it in a ProxyActivity.
 */
package com.netease.ntunisdk.ngplugin.skin;

public interface SkinActivityMarker {
}
