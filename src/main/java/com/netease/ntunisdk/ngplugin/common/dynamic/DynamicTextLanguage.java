/*
 * The languages that dynamic (server-side) texts come in: language, region, and the value the
 * text server keys them by.
 */
package com.netease.ntunisdk.ngplugin.common.dynamic;

public enum DynamicTextLanguage {
    ZH_CN("zh", "CN"),
    ZH_TW("zh", "TW"),
    EN_US("en", "US");

    private final String language;
    private final String region;

    DynamicTextLanguage(String language, String region) {
        this.language = language;
        this.region = region;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }

    /** For example "zh_CN". */
    public String getTextValue() {
        return language + "_" + region;
    }
}
