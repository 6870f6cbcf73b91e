/*
 * A skin or plugin APK loaded from disk: its package facts, resources, assets, class loader and
 * signing-certificate hashes.
 */
package com.netease.ntunisdk.ngplugin.loader;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class PluginInfo {
    public PackageInfo packageInfo;
    public Resources resources;
    public AssetManager assets;
    /** The same assets as seen by the skin's resources. */
    public AssetManager assetManager;
    public ClassLoader classLoader;
    /** Signing-certificate hashes (lower-case hex) of the APK. */
    public java.util.ArrayList<String> certificates;
    /** The hashes the skin check compares with SkinCheckInfo.getSignatures. */
    public java.util.ArrayList<String> signatures;
    /** The host application the plugin runs in. */
    public android.content.Context applicationContext;
}
