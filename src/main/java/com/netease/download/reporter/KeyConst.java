/*
 * Keys of the download report that are not hidden in ReportInfo's table.
 */
package com.netease.download.reporter;

public class KeyConst {
    public static final String KEY_UNISDK_VER = "unisdk_ver";
    public static final String KEY_UNI_CHANNEL_VER = "unisdk_channel_ver";
}
