/*
 * Holds the download config that is in force, for the report to read. One shared instance.
 */
package com.netease.download.config;

public class ConfigProxy {
    // The one shared instance.
    private static ConfigProxy sInstance = null;

    // The config in force.
    private ConfigParams mConfigParams = new ConfigParams();

    public static synchronized ConfigProxy getInstances() {
        if (sInstance == null) {
            sInstance = new ConfigProxy();
        }
        return sInstance;
    }

    public ConfigParams getmConfigParams() {
        return mConfigParams;
    }
}
