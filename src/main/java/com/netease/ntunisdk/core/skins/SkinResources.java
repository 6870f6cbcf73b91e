/*
 * The Resources of a loaded skin: the skin's assets seen with the host's display metrics and the
 * skin's configuration.
 */
package com.netease.ntunisdk.core.skins;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class SkinResources extends Resources {
    /** The app's own resources, which the skin stands in front of. */
    final Resources hostResources;

    public SkinResources(Resources hostResources, AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
        this.hostResources = hostResources;
    }
}
