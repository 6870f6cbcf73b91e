/*
 * Holds host-to-entry records and saves them to SharedPreferences as one Base64 string. In plain
 * text the records are joined by one decoded separator. Each record is the host, a second
 * separator, then the entry's dumpEntry text. load splits the text the same way and rebuilds each
 * entry with HttpDnsEntry.loadEntry. invalidateDnsMap clears only the records in memory; the saved
 * copy stays until the next dump.
 */
package com.netease.ntunisdk.core.httpdns.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.ntunisdk.core.httpdns.HttpDnsEntry;
import com.netease.ntunisdk.core.httpdns.widget.Logging;
import com.netease.ntunisdk.core.httpdns.widget.NetUtils;
import com.netease.ntunisdk.core.security.Base64;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsMap {

    private static short[] encoded = {3553, 3581, 3581, 3577, 3565, 3559, 3578, 3495, 3565, 3559, 3578, 3495, 3562, 3560,
            3562, 3553, 3564, 5820, 5792, 5792, 5796, 5808, 5818, 5799, 5882, 5808, 5818, 5799, 5882, 5815, 5813, 5815,
            5820, 5809, 5882, 5823, 5809, 5805, -8641, -8644, -8654, -8649, -8704, -8665, -8671, -8646, -8643, -8652,
            -8589, -8594, -8589, -10420, -11063, 12122, 10254, 15841, 15856, 15848, 15861, 15830, 15857, 15863, 15852,
            15851, 15842, 15781, 15800, 15781};

    private static final String prefsName = NetUtils.base64Encode(decode(0, 17, 3465));
    private static final String prefsKey = NetUtils.base64Encode(decode(17, 38, 5844));

    /**
     * ConcurrentHashMap lets dump iterate while fetch adds records, and it rejects null keys and
     * values.
     */
    public final Map<String, HttpDnsEntry> records = new ConcurrentHashMap<>();

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Always returns a map. Missing data gives an empty map, and a parse failure keeps the records
     * added before it.
     */
    public static HttpDnsMap load(Context context) {
        final String jsonString = getPrefs(context).getString(prefsKey, "");
        HttpDnsMap map = new HttpDnsMap();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                String jsonStringPlain = new String(Base64.decode(jsonString, 0));
                Logging.detail(decode(38, 51, -8621) + jsonStringPlain);
                String[] lines = jsonStringPlain.split(decode(51, 52, -10377));
                for (String line : lines) {
                    // A record with fewer than two parts is skipped, and parts after the second
                    // are ignored.
                    String[] keyValue = line.trim().split(decode(52, 53, -11028));
                    if (keyValue.length > 1) {
                        // If a host appears twice, the later record replaces the earlier one.
                        map.records.put(keyValue[0].trim(), HttpDnsEntry.loadEntry(keyValue[1].trim()));
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                Logging.logStacktrace(e);
            } catch (Exception e) {
                Logging.logStacktrace(e);
            }
        }
        return map;
    }

    public void dump(Context context) {
        try {
            StringBuilder sbMap = new StringBuilder();
            for (Map.Entry<String, HttpDnsEntry> entry : records.entrySet()) {
                String host = entry.getKey();
                HttpDnsEntry httpDnsEntry = entry.getValue();
                // Records with an empty host or no IPs are not written, so they do not come back
                // on load.
                if (!TextUtils.isEmpty(host) && httpDnsEntry != null && !httpDnsEntry.isIpsEmpty()) {
                    // The separator goes only between records, so the saved text has none at
                    // either end.
                    if (sbMap.length() > 0) {
                        sbMap.append(decode(53, 54, 12129));
                    }
                    sbMap.append(host);
                    sbMap.append(decode(54, 55, 10283));
                    sbMap.append(httpDnsEntry.dumpEntry());
                }
            }

            SharedPreferences prefs = getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            String data = sbMap.toString();
            Logging.detail(decode(55, 68, 15749) + data);
            // Encodes the text in the platform default charset as Base64; apply saves it in the
            // background.
            editor.putString(prefsKey, Base64.encodeToString(data.getBytes(), 0));
            editor.apply();
        } catch (NullPointerException e) {
            Logging.logStacktrace(e);
        } catch (Exception e) {
            Logging.logStacktrace(e);
        }
    }

    /**
     * Only the records in memory are cleared; the saved copy is overwritten at the next dump.
     */
    public void invalidateDnsMap() {
        if (records != null) {
            records.clear();
        }
    }
}
