/*
 * The project config used when none can be fetched and none is cached: an empty config, under
 * which ConfigModel keeps its defaults (no mirrors, no HTTP-DNS, no file splitting).
 */
package com.dev.downloader.constant;

public class ConfigConst {
    public static String getConfig(String projectid, short oversea) {
        return "{}";
    }
}
