/*
 * Static access point for the plugin layer. A SkinCheckInfo is built once at class load from
 * decoded strings. The plugin manager proxy is looked up by a decoded name. A PluginHandler is
 * stored as handed in.
 */
package com.netease.ntunisdk.aas;

import com.netease.ntunisdk.ngplugin.common.PluginHandler;
import com.netease.ntunisdk.ngplugin.common.skin.SkinCheckInfo;
import com.netease.ntunisdk.ngplugin.proxy.PluginManagerProxy;

public final class PluginRegistry {

    /**
     * Stays null until setPluginHandler is called; getPluginHandler returns whatever was last set.
     */
    private static PluginHandler pluginHandler;

    // 加密存储的字符串，需在下面的静态字段之前初始化
    private static short[] encoded = {3206, 3204, 3285, 3292, 3280, 3207, 3293, 3283, 3206, 3204, 3203, 3207, 3283,
            3280, 3287, 3287, 3207, 3280, 3280, 3203, 3293, 3280, 3287, 3283, 3281, 3281, 3280, 3206, 3280, 3293, 3292,
            3293, 77, 82, 74, 82, 76, 8791, 8824, 8802, 8831, 8763, 8791, 8818, 8818, 8831, 8821, 8802, 8831, 8825,
            8824};

    /**
     * Static initialisers run in textual order, so encoded must already be filled here. Declared
     * below this line, decode would read a null array and class loading would fail.
     */
    private static final String[] resourceCategories = { decode(0, 32, 3301) };

    public static final SkinCheckInfo skinCheckInfo;
    static {
        String name = decode(32, 37, 124);

        // Built once while the class loads, and shared through the public final field.
        skinCheckInfo = new SkinCheckInfo(1L, name, resourceCategories);
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public static PluginManagerProxy getPluginManager() {
        // Decodes the name again on every call and defers to PluginManagerProxy.getInstance for
        // the lookup.
        return PluginManagerProxy.getInstance(decode(37, 51, 8726));
    }

    public static void setPluginHandler(PluginHandler aPluginHandler) {
        pluginHandler = aPluginHandler;
    }

    public static PluginHandler getPluginHandler() {
        return pluginHandler;
    }
}
