/*
 * An optional helper of the downloader that may be missing at run time (the progress
 * notification, the UniSDK messenger). check decides the state once; ready answers whether the
 * helper can be used.
 */
package com.dev.downloader.plugin;

import com.dev.downloader.constant.PluginState;

public abstract class Plugin {
    protected PluginState state = PluginState.Unchecked;

    protected abstract void check();

    public boolean ready() {
        if (PluginState.Unchecked == state) check();
        return PluginState.Ready == state;
    }
}
