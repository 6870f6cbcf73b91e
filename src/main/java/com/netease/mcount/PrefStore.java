/*
 * Keeps small values for the SDK in private SharedPreferences files whose names and keys are built
 * at class load by XOR-decoding slices of a short table and then Base64-encoding the result. Two
 * files are used: one shared by every instance, holding only the timestamp, and one per
 * appId/appSecret pair, holding the int, the string and its kind marker. Strings and the timestamp
 * are stored Base64-encoded and decoded again on read, while the int is stored raw.
 */
package com.netease.mcount;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mcount.util.McountUtils;

public class PrefStore {

    /**
     * Each decoded name is one contiguous slice of this table XORed with a single key, here [0,33)
     * and [33,39). It is declared above the static block because static initializers run in
     * textual order, so moving it below would make decode read a null array.
     */
    private static short[] codes = {
            6683, 6679, 6677, 6742, 6678, 6685, 6668, 6685, 6681, 6667, 6685,
            6742, 6677, 6683, 6679, 6669, 6678, 6668, 6742, 6678, 6685, 6668,
            6685, 6681, 6667, 6685, 6695, 6677, 6683, 6679, 6669, 6678, 6668,
            2097, 2109, 2111, 2111, 2109, 2108
    };

    /**
     * Name of the file shared by all instances, formed as namePrefix + nameSuffix.
     */
    private static final String fileName;
    private static final String namePrefix;
    private static final String nameSuffix;

    /**
     * Preference keys, computed once when this nested class is first touched and reused for every
     * file.
     */
    private static final class PrefKeys {

        /**
         * Must stay above the key fields for the same textual-order reason as the outer table.
         */
        private static short[] codes = {
                2166, 2149, 2162, 2163, 2153, 2159, 2158, 1749, 1753, 1752, 1744,
                1759, 1745, 1769, 1757, 1747, 1743, 6740, 6745, 6731, 6732, 6759,
                6733, 6728, 6740, 6743, 6745, 6748, 6759, 6747, 6740, 6737, 6749,
                6742, 6732, 6759, 6737, 6742, 6750, 6743, 6759, 6732, 6737, 6741,
                6749, 6759, 6739, 6749, 6721, 2231, 2234, 2216, 2223, 2180, 2223,
                2217, 2234, 2229, 2216, 2234, 2232, 2223, 2226, 2228, 2229, 2180,
                2226, 2239, 2180, 2216, 2222, 2237, 2237, 2226, 2211
        };

        public static final String keyCount = McountUtils.encodeBase64(decode(49, 75, 2267));
        public static final String keyKind = McountUtils.encodeBase64(decode(0, 7, 2048));
        public static final String keyTime = McountUtils.encodeBase64(decode(17, 49, 6712));
        public static final String keyValue = McountUtils.encodeBase64(decode(7, 17, 1718));

        /**
         * Each output char is the table value at begin+i XOR k, covering the half-open range
         * [begin,end); an end below begin makes the array size negative and throws.
         */
        private static String decode(int begin, int end, int k) {
            int len = end - begin;
            char[] ret = new char[len];
            for (int i = 0; i < end - begin; i++) {
                ret[i] = (char)(codes[begin + i] ^ k);
            }
            return new String(ret);
        }
    }

    static {

        namePrefix = McountUtils.encodeBase64(PrefStore.decode(0, 33, 6776));
        nameSuffix = McountUtils.encodeBase64(PrefStore.decode(33, 39, 2130));

        fileName = namePrefix + nameSuffix;
    }

    private static String decode(int begin, int end, int k) {
        int len = end - begin;
        char[] ret = new char[len];
        for (int i = 0; i < end - begin; i++) {
            ret[i] = (char)(codes[begin + i] ^ k);
        }
        return new String(ret);
    }

    private Context context;

    private String appId;

    private String appSecret;

    public PrefStore(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * The same file is returned for every instance, whatever its appId or appSecret.
     */
    private SharedPreferences allPrefs() {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Shares namePrefix with the shared file but swaps the suffix for the Base64 of the joined
     * appId and appSecret, so each credential pair gets its own file.
     */
    private SharedPreferences appPrefs() {
        String scope = McountUtils.encodeBase64(McountUtils.joinWithSeparator(appId, appSecret));
        String name = namePrefix + scope;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public final String getStoredString() {
        SharedPreferences prefs = appPrefs();
        // A missing value falls back to the empty string before it is Base64-decoded.
        return McountUtils.decodeBase64(prefs.getString(PrefKeys.keyValue, ""));
    }

    public final void saveInt(int value) {
        SharedPreferences prefs = appPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PrefKeys.keyCount, value);
        // apply makes the value visible to later reads at once and writes it to disk in the
        // background.
        editor.apply();
    }

    public final void saveTimestamp(long value) {
        SharedPreferences prefs = allPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PrefKeys.keyTime, McountUtils.encodeBase64(String.valueOf(value)));
        editor.apply();
    }

    public final void saveString(String value) {
        SharedPreferences prefs = appPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        // The kind marker 3 and the value go through one editor, so they are committed together.
        editor.putInt(PrefKeys.keyKind, 3);
        editor.putString(PrefKeys.keyValue, McountUtils.encodeBase64(value));
        editor.apply();
    }

    public final int getStoredInt() {
        SharedPreferences prefs = appPrefs();
        // Returns 0 when nothing has been saved for this appId/appSecret pair.
        return prefs.getInt(PrefKeys.keyCount, 0);
    }

    public final long getTimestamp() {
        long ret = 0L;
        SharedPreferences prefs = allPrefs();
        try {
            // A missing key gives the empty string, which fails to parse, so a timestamp that was
            // never saved reads back as 0.
            ret = Long.parseLong(McountUtils.decodeBase64(prefs.getString(PrefKeys.keyTime, "")));
        } catch (NumberFormatException e) {
            // Any failure is passed to handleException and the method returns 0 instead.
            McountUtils.handleException(e);
            ret = 0L;
        } catch (Exception e) {
            McountUtils.handleException(e);
            ret = 0L;
        }
        return ret;
    }

}
