/*
 * Carries one plugin's identifiers and builds a configuration query path from them: the
 * one-argument constructor marks the plugin as not dynamically registered and leaves the other ids
 * null, while the four-argument one sets them all and marks it dynamic.
 */
package com.netease.ntunisdk.ngplugin.common;

public class PluginHandler {

    private final String appId;

    private final String channelId;

    private final String pluginKey;

    private final String projectId;

    private final boolean dynamicRegister;

    public PluginHandler(String pluginKey) {
        this.pluginKey = pluginKey;
        appId = null;
        channelId = null;
        projectId = null;
        dynamicRegister = false;
    }

    public PluginHandler(String pluginKey, String projectId, String appId, String channelId) {
        this.appId = appId;
        this.channelId = channelId;
        this.projectId = projectId;
        this.pluginKey = pluginKey;
        dynamicRegister = true;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    /**
     * Joins TEXT_SERVER_REGION, projectId, appId, channelId and TEXT_APP_MODE with decoded
     * separators of 4, 13 and 10 characters; for a handler built with only a key, string
     * concatenation writes each null id as the text "null".
     */
    public String getUrlKey() {
        return PluginConstant.TEXT_SERVER_REGION + projectId + decryptString(0, 4, -11979) + appId +
                decryptString(4, 17, -8378) + channelId + decryptString(17, 27, -14377) + PluginConstant.TEXT_APP_MODE;
    }

    public boolean isDynamicRegister() {
        return dynamicRegister;
    }

    /**
     * Slices 0–4, 4–17 and 17–27 are read only when getUrlKey runs, after class initialization, so
     * this table can sit below its users.
     */
    private static short[] encryptedStrings = {
            -12013, -11946, -11965, -12024, -8352, -8411, -8394, -8325, -8409, -8352, -8409, -8394, -8394, -8423, -8401, -8414, -8325,
            -14351, -14410, -14425, -14425, -14456, -14406, -14408, -14413, -14414, -14358
    };
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encryptedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
