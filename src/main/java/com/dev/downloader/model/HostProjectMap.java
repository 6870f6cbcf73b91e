/*
 * Keeps a process-wide lookup from URL host to project id, filled by append() from each DownFile's
 * URL and base, and read by getProjectByHost(). The map is created on first append, so lookups
 * before then return null.
 */
package com.dev.downloader.model;

import com.dev.downloader.utils.LogUtil;
import okhttp3.HttpUrl;

import java.util.HashMap;
import java.util.Map;

public class HostProjectMap {

    private static Map<String, String> hostProjectMap;

    /**
     * A later file with the same host replaces the earlier project id.
     */
    public static void append(DownFile downfile) {
        if (null == downfile) {
            LogUtil.e(decodeString(0, 14, -10942), decodeString(14, 42, -13248));
            return;
        }
        if (null == hostProjectMap)
            hostProjectMap = new HashMap<>();
        // URLs that HttpUrl cannot parse are skipped without logging.
        HttpUrl url = HttpUrl.parse(downfile.targeturl);
        if (null != url)
            hostProjectMap.put(url.host(), downfile.base.projectid);
    }

    public static String getProjectByHost(String host) {
        if (null == hostProjectMap || null == host)
            return null;
        return hostProjectMap.get(host);
    }

    /**
     * Same XOR scheme as DownFile: the table entry at start + i XORed with mask, for each position
     * from start up to end.
     */
    static private String decodeString(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ mask);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            -10998, -10963, -10959, -10954, -10990, -10960, -10963, -10968, -10969, -10975, -10954, -10993, -10973, -10958, -13277, -13279,
            -13266, -13216, -13266, -13265, -13260, -13216, -13279, -13264, -13264, -13275, -13266, -13276, -13216, -13266, -13259, -13268,
            -13268, -13216, -13276, -13265, -13257, -13266, -13274, -13271, -13268, -13275
    };
}
