/*
 * A static holder for plugin access. It provides the skin check info, a replaceable PluginHandler,
 * and a PluginManagerProxy looked up by a fixed key. All of these strings come from the table
 * through $ and are built once during class initialisation, except the proxy key, which is rebuilt
 * on every getPluginManager call.
 */
package com.netease.mpay;

import com.netease.ntunisdk.ngplugin.common.PluginHandler;
import com.netease.ntunisdk.ngplugin.common.skin.SkinCheckInfo;
import com.netease.ntunisdk.ngplugin.proxy.PluginManagerProxy;

public class PluginHolder {

    private static short[] $ = new short[]{5926, 5924, 6005, 6012, 6000, 5927, 6013, 6003, 5926, 5924, 5923, 5927, 6003, 6000,
            6007, 6007, 5927, 6000, 6000, 5923, 6013, 6000, 6007, 6003, 6001, 6001, 6000, 5926, 6000, 6013, 6012, 6013,
            7362, 7384, 7366, 7384, 7366, 7376, 7405, 7420, 7396, 7906, 7903, 7886, 7894};

    // Decodes an XOR-masked string from the table above.
    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[(i2-i)];
        for (int i4 = 0; i4 < i2-i; i4++) {
            cArr[i4] = (char) (i3 ^ $[i+i4]);
        }
        return new String(cArr);
    }

    /**
     * Holds one 32-character key, taken from the first 32 entries of the table.
     */
    private static final String[] skinKeys = new String[]{$(0, 32, 5957)};

    public static final SkinCheckInfo skinCheckInfo = new SkinCheckInfo(1L, $(32, 37, 7414), skinKeys);

    /**
     * setPluginHandler replaces this instance for every later caller of getPluginHandler.
     */
    private static PluginHandler pluginHandler = new PluginHandler($(37, 41, 7325));

    public static PluginHandler getPluginHandler() {
        return pluginHandler;
    }

    public static void setPluginHandler(PluginHandler pluginHandler) {
        PluginHolder.pluginHandler = pluginHandler;
    }

    public static PluginManagerProxy getPluginManager() {
        // Calls getInstance afresh on every call, always with the same key.
        return PluginManagerProxy.getInstance($(41, 45, 7855));
    }

}
