/*
 * The context that views inflated by a SkinLayoutInflater see: resources and theme come from the
 * skin of the plugin pluginKey while a skin is applied, everything else from the wrapped context.
 */
package com.netease.ntunisdk.ngplugin.skin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.netease.ntunisdk.ngplugin.PluginManager;

public class SkinContextWrapper extends ContextWrapper {
    private final String pluginKey;

    public SkinContextWrapper(Context base, String pluginKey) {
        super(base);
        this.pluginKey = pluginKey;
    }

    @Override
    public Resources getResources() {
        try {
            SkinManager skin = PluginManager.getInstance(pluginKey).getSkinManager();
            if (skin.getApplySkin() && skin.getResources() != null) {
                return skin.getResources();
            }
        } catch (Throwable e) {
            // no skin: the wrapped context's resources
        }
        return super.getResources();
    }

    @Override
    public Resources.Theme getTheme() {
        try {
            SkinManager skin = PluginManager.getInstance(pluginKey).getSkinManager();
            if (skin.getApplySkin()) {
                return skin.getTheme(super.getTheme());
            }
        } catch (Throwable e) {
            // no skin: the wrapped context's theme
        }
        return super.getTheme();
    }
}
