/*
 * Whether the dynamic texts of one key are on, and who waits for them.
 */
package com.netease.ntunisdk.ngplugin.dynamic;

import com.netease.ntunisdk.ngplugin.common.PluginCallback;

class TextState {
    private final boolean enabled;
    private final PluginCallback callback;

    TextState(boolean enabled) {
        this(enabled, null);
    }

    TextState(boolean enabled, PluginCallback callback) {
        this.enabled = enabled;
        this.callback = callback;
    }

    boolean isEnabled() {
        return enabled;
    }

    PluginCallback getCallback() {
        return callback;
    }
}
