/*
 * Keeps one shared TimedReport and fills parts of it. parseRedirect takes a query value from a
 * redirect URL into extra, and appendToList adds a URL to payload.urls. getConfig creates the
 * report on first use, but parseRedirect and appendToList read sharedConfig directly, so getConfig
 * or initConfig must run before them.
 */
package com.sdk.util;

import android.net.Uri;

import com.sdk.report.TimedReport;
import com.sdk.util2.UrlUtil;

import java.util.List;

public class ConfigManager {
    private static short[] encodedChars = {5478, 5488, 5476, 5472, 5488, 5499, 5494, 5488, 5467, 5472,
            5496, 5495, 5488, 5479, 2759, 2768, 2753, 2794, 2752, 2759, 2777, 3261, 3243, 3263};
    public static TimedReport sharedConfig;

    /**
     * Does nothing for an invalid URL or when extra already holds a non-blank value, so the first
     * value extracted is kept.
     */
    public static void parseRedirect(String resultUrl) {
        if (Logger.isValid(resultUrl)) {
            if (Logger.isBlank(sharedConfig.extra)) {
                Uri uri = Uri.parse(resultUrl);
                String extra = uri.getQueryParameter(decode(0, 14, 5397));
                String gwAuth = uri.getQueryParameter(decode(14, 21, 2741));
                // When the nested parameter is valid, it is URL-decoded and parsed as a URI, and
                // its own parameter replaces the outer one. Otherwise the outer parameter is used,
                // which is null when the query lacks it.
                if (Logger.isValid(gwAuth)) {
                    uri = Uri.parse(UrlUtil.decodeUrl(gwAuth));
                    sharedConfig.extra = uri.getQueryParameter(decode(21, 24, 3278));
                } else {
                    sharedConfig.extra = extra;
                }
            }
        }
    }

    public static void appendToList(String url) {
        try {
            // The URL is appended in place, and the reassignment stores the same list back. Any
            // exception, such as a null config, payload or list, is swallowed and the URL is
            // dropped.
            List<String> list = sharedConfig.payload.urls;
            list.add(url);
            sharedConfig.payload.urls = list;
        } catch (Throwable throwable) {
        }
    }

    private static String decode(int paramStart, int paramEnd, int seed) {
        char[] tmp = new char[paramEnd - paramStart];
        for (int i = 0; i < paramEnd - paramStart; i++) {
            tmp[i] = (char) (encodedChars[paramStart + i] ^ seed);
        }
        return new String(tmp);
    }

    public static TimedReport getConfig() {
        if (sharedConfig == null) {
            initConfig();
        }
        return sharedConfig;
    }

    /**
     * Replaces any existing report, so an earlier extra value and URL list are discarded.
     */
    public static void initConfig() {
        sharedConfig = new TimedReport();
    }
}
