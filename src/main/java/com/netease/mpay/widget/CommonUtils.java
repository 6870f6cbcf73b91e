/*
 * Gathers static helpers for the widget package: string slicing and masking, query-string building
 * and parsing, hex and digest conversion, memory and display probes, password scoring, and a keyed
 * registry of local broadcast receivers. Nearly every literal it uses (extra keys, charsets,
 * separators, patterns, log text) comes from decode, which XORs a slice of the shared encodedChars
 * table with a per-call key, so changing a literal means editing both the table and the slice
 * bounds. substringRange and substringFrom swallow index errors by returning the whole string, and
 * maskMiddle, extractBetween and both query parsers rely on that. registerReceiver and
 * unregisterReceiver share the receivers map under the class lock, and sendLocalBroadcast and the
 * notify methods deliver through the same LocalBroadcastManager.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.http.ListItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Maps a caller-chosen key to the receiver currently registered under it, so registerReceiver
     * keeps at most one live receiver per key; entries change only inside the two synchronized
     * register/unregister methods.
     */
    private static final Map<String, BroadcastReceiver> receivers = new ConcurrentHashMap();

    // Decodes the slice [start, end) of encodedChars, XOR-ing each value with key.
    private static String decode(int start, int end, int key) {
        // Bounds are not checked: end below start throws NegativeArraySizeException and an end
        // past the table throws ArrayIndexOutOfBoundsException, so every slice used in this class
        // must stay inside encodedChars.
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Holds all encoded literals back to back; each caller hard-codes its own [start, end) slice
     * and key, so inserting or removing values here shifts every later slice.
     */
    private static short[] encodedChars = {365, 366, 358, 366, 372, 373, 350, 372, 360, 357, 689, 683, 647, 700, 701, 692, 701, 684, 701, 700, 6027, 6033, 6077, 6027, 6028, 6077, 6022, 6023, 6030, 6023, 6038, 6027, 6029, 6028, 1115, 1109, 1100, 1116, 1101, 1110, 1110, 1101, 1105, 1126, 1111, 1112, 1108, 1116, 5206, 6140, 6140, 6140, 6140, 6140, 2808, 2809, 2795, 2688, 2709, 596, 600, 601, 577, 594, 581, 579, 611, 600, 630, 580, 596, 606, 606, 535, 593, 581, 600, 602, 535, 530, 580, 535, 579, 600, 535, 530, 580, 3215, 3214, 3228, 3319, 3298, 5006, 8606, 8607, 8589, 8678, 8691, 3338, 6632, 3406, 7403, 7402, 7416, 7315, 7302, 86, 65, 71, 65, 77, 82, 65, 86, 91, 80, 69, 67, 7961, 7986, 7976, 7993, 7982, 8060, 7986, 7987, 7976, 7989, 7994, 7973, 7955, 7980, 7993, 7986, 7949, 7950, 7967, 7987, 7992, 7993, 7951, 7999, 7997, 7986, 7986, 7993, 7982, 8060, 8057, 7983, 8048, 8060, 8057, 7983, 896, 898, 917, 904, 910, 911, 926, 910, 913, 900, 911, 926, 912, 915, 898, 910, 901, 900, 926, 914, 898, 896, 911, 911, 900, 915, 3099, 3084, 3082, 3084, 3072, 3103, 3084, 3099, 3094, 3101, 3080, 3086, 4968, 4931, 4953, 4936, 4959, 4877, 4931, 4930, 4953, 4932, 4939, 4948, 4972, 4942, 4942, 4930, 4952, 4931, 4953, 4969, 4936, 4929, 4936, 4953, 4936, 4990, 4953, 4940, 4953, 4952, 4958, 4974, 4933, 4940, 4931, 4938, 4936, 4937, 4877, 4872, 4958, 4865, 4877, 4872, 4943, 4865, 4877, 4872, 4943, 208, 211, 219, 211, 201, 200, 227, 201, 213, 216, 7527, 7549, 7505, 7527, 7520, 7505, 7530, 7531, 7522, 7531, 7546, 7527, 7521, 7520, 3895, 3885, 3841, 3898, 3899, 3890, 3899, 3882, 3899, 3898, 3122, 3120, 3111, 3130, 3132, 3133, 3116, 3122, 3120, 3120, 3132, 3110, 3133, 3111, 3116, 3127, 3126, 3135, 3126, 3111, 3126, 3116, 3104, 3111, 3122, 3111, 3110, 3104, 3116, 3120, 3131, 3122, 3133, 3124, 3126, 3127, 2011, 1996, 1994, 1996, 1984, 2015, 1996, 2011, 2006, 2013, 1992, 1998, 1996, 2023, 2045, 2028, 2043, 1961, 2044, 2023, 2043, 2028, 2030, 2016, 2042, 2045, 2028, 2043, 2011, 2028, 2026, 2028, 2016, 2047, 2028, 2043, 1961, 9493, 9913, 9902, 9896, 9902, 9890, 9917, 9902, 9913, 9908, 9919, 9898, 9900, 6268, 6231, 6221, 6236, 6219, 6169, 6220, 6231, 6219, 6236, 6238, 6224, 6218, 6221, 6236, 6219, 6251, 6236, 6234, 6236, 6224, 6223, 6236, 6219, 6169, 6172, 6218, 6169, 6224, 6238, 6231, 6230, 6219, 6236, 8205, 8218, 8220, 8218, 8214, 8201, 8218, 8205, 8192, 8203, 8222, 8216, 3503, 3460, 3486, 3471, 3480, 3530, 3481, 3471, 3460, 3470, 3496, 3480, 3461, 3467, 3470, 3465, 3467, 3481, 3486, 3530, 3535, 3481, 4310, 4289, 4295, 4289, 4301, 4306, 4289, 4310, 4315, 4304, 4293, 4291, 4289, 4330, 4336, 4321, 4342, 4260, 4342, 4321, 4323, 4333, 4343, 4336, 4321, 4342, 4310, 4321, 4327, 4321, 4333, 4338, 4321, 4342, 4260, 7210, 3697, 3686, 3680, 3686, 3690, 3701, 3686, 3697, 3708, 3703, 3682, 3684, 1667, 1704, 1714, 1699, 1716, 1766, 1716, 1699, 1697, 1711, 1717, 1714, 1699, 1716, 1684, 1699, 1701, 1699, 1711, 1712, 1699, 1716, 1766, 1763, 1717, 1766, 1711, 1697, 1704, 1705, 1716, 1699, 6003, 6010, 5899, 3480, 3479, 3485, 3467, 3478, 3472, 3485, 3543, 3478, 3466, 3543, 3498, 3456, 3466, 3469, 3484, 3476, 3497, 3467, 3478, 3465, 3484, 3467, 3469, 3472, 3484, 3466, 4871, 4869, 4884, 4905, 4878, 4884, 461, 467, 468, 478, 469, 461, 4689, 5900, 7683, 7682, 7696, 7803, 7790, 1827, 3401, 3439, 3444, 3440, 3409, 3448, 3435, 3448, 3441, 3389, 3421, 9884, 9872, 9937, 9926, 9937, 9945, 9948, 9937, 9938, 9948, 9941, 9981, 9941, 9949, 9951, 9922, 9929, 9872, 9869, 9872, 8234, 8230, 8299, 8295, 8318, 8267, 8291, 8299, 8297, 8308, 8319, 8230, 8251, 8230, 4032, 4047, 4037, 4051, 4046, 4040, 4037, 3983, 4046, 4050, 3983, 4082, 4056, 4050, 4053, 4036, 4044, 4081, 4051, 4046, 4049, 4036, 4051, 4053, 4040, 4036, 4050, 3293, 3295, 3278, 3263, 3262, 3244, 3271, 3282, 728, 5392, 8724, 8750, 8802, 8757, 8718, 8802, 8725, 8722, 8804, 192, 248, 183, 3329, 3332, 3434, 3447, 3427, 3387, 3447, 3360, 3355, 3447, 3328, 3335, 3441, 9972, 9968, 9857, 9915, 9975, 9888, 9883, 9975, 9856, 9863, 9972, 9968, 2847, 2843, 2922, 2927, 2896, 2844, 2891, 2928, 2844, 2923, 2924, 2847, 2843, 4770, 4774, 4816, 4840, 4770, 4774, 4355, 4359, 4470, 4467, 4465, 4425, 4464, 4355, 4359, 8177, 8180, 8189, 9135, 9140, 9129, 9135, 9130, 9130, 9141, 9128, 9134, 9151, 9150, 9210, 9151, 9140, 9145, 9141, 9150, 9139, 9140, 9149, 407, 409, 1557, 1542, 1544, 5948, 5948, 5938, 669, 654, 654, 640, 8388, 8393, 8398, 8485, 8502, 8507, 8508, 3603, 3614, 3608, 3796, 3783, 3786, 3788, 6765, 6755, 8121, 8106, 8100};

    public static boolean isKnownValue(String str) {
        // Compares against eight fixed table strings; str itself is the receiver of equals, so a
        // null argument throws NullPointerException instead of returning false.
        return str.equals(decode(729, 731, 431)) || str.equals(decode(731, 734, 1598)) || str.equals(decode(734, 737, 5892)) || str.equals(decode(737, 741, 694)) || str.equals(decode(741, 744, 8444)) || str.equals(decode(744, 748, 8462)) || str.equals(decode(748, 751, 3627)) || str.equals(decode(751, 755, 3839));
    }

    public static boolean matchesEither(String str) {
        // Calls equals on the decoded constants rather than on str, so a null argument simply
        // yields false.
        return decode(755, 757, 6741).equals(str) || decode(757, 760, 8082).equals(str);
    }

    public static String toLowerCaseEnglish(String text) {
        // Locale.ENGLISH keeps lowercasing independent of the device locale (for example, the
        // Turkish dotted and dotless i); null and empty input is returned as is.
        return !TextUtils.isEmpty(text) ? text.toLowerCase(Locale.ENGLISH) : text;
    }

    public static String digestHex(String str) {
        try {
            // Encodes str in a table charset, hashes the bytes with digestBytes, and hex-encodes
            // the digest; if the digest algorithm is unavailable, digestBytes returns null and
            // bytesToHex passes that null through.
            return bytesToHex(digestBytes(str.getBytes(decode(706, 709, 8118))));
        } catch (UnsupportedEncodingException unused) {
            Logger.log(decode(709, 729, 9178));
            // When the charset is unsupported, the unhashed input is returned instead of a digest.
            return str;
        }
    }

    /**
     * Plain holder for the three extras read by fromIntent; the defaults are what callers get when
     * the intent or an extra is absent.
     */
    public static class IntentExtras {
        public boolean primary = false;
        public boolean secondary = false;
        public String text = null;
    }

    public static IntentExtras fromIntent(Intent intent) {
        // A null intent yields a holder with both flags false and text null, and each missing
        // extra falls back to the same default.
        IntentExtras intentExtras = new IntentExtras();
        if (intent != null) {
            intentExtras.text = intent.getStringExtra(decode(0, 10, 257));
            intentExtras.primary = intent.getBooleanExtra(decode(10, 20, 728), false);
            intentExtras.secondary = intent.getBooleanExtra(decode(20, 34, 6114), false);
        }
        return intentExtras;
    }

    public static String getAppName(Activity activity) {
        try {
            // Looks up the label of the activity's own package; any failure, including a null
            // activity, is caught and yields an empty string.
            PackageManager packageManager = activity.getApplicationContext().getPackageManager();
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(activity.getPackageName(), 0)).toString();
        } catch (Throwable unused) {
            return "";
        }
    }

    public static String getDeviceName(Context context) {
        String str;
        try {
            // Reads a secure setting named by a table string; a SecurityException or any other
            // failure is treated the same as an unset value.
            str = Settings.Secure.getString(context.getContentResolver(), decode(34, 48, 1081));
        } catch (Throwable unused) {
            str = null;
        }
        if (TextUtils.isEmpty(str)) {
            // Fallback when the setting is null or empty: brand and device code joined by a table
            // separator.
            return Build.BRAND + decode(48, 49, 5129) + Build.DEVICE;
        }
        return str;
    }

    public static String substringFrom(String text, int beginIndex) {
        try {
            // Out-of-range indices return the whole string unchanged; a null text still throws
            // NullPointerException, because only StringIndexOutOfBoundsException is caught.
            return text.substring(beginIndex);
        } catch (StringIndexOutOfBoundsException unused) {
            return text;
        }
    }

    public static String maskMiddle(String text, int head, int tail) {
        // Shows at most head leading and tail trailing characters around a fixed mask. Example
        // with length 8, head 3, tail 2: "abcdefgh" gives "abc" + mask + "gh".
        int length = text != null ? text.length() : 0;
        String mask = decode(49, 54, 6102);
        if (length <= 0) {
            // Null or empty input yields the mask alone.
            return mask;
        }
        if (tail >= length) {
            // When tail covers the whole string, nothing can be hidden, so the mask is prefixed
            // and the full string follows.
            return mask + text;
        } else if (head + tail >= length) {
            // Head and tail overlap, so the head is shrunk to length - tail. Example with length
            // 5, head 3, tail 3: the first 2 characters, then the mask, then the last 3.
            return substringRange(text, 0, length - tail) + mask + substringFrom(text, length - tail);
        } else {
            return substringRange(text, 0, head) + mask + substringFrom(text, length - tail);
        }
    }

    public static String extractBetween(String text, String start, String end) {
        int from;
        if (text == null) {
            return text;
        }
        if (TextUtils.isEmpty(start)) {
            from = 0;
        } else if (text.contains(start)) {
            // from points just past the first occurrence of start; an empty start means reading from
            // the beginning.
            from = text.indexOf(start) + start.length();
        } else {
            // start is absent here, so indexOf returns -1 and the check below returns an empty
            // string.
            from = text.indexOf(start);
        }
        // end is searched from the beginning of text, not from after start, so an end that occurs
        // before start yields an empty result further down. An empty end means reading to the end
        // of text.
        int to = TextUtils.isEmpty(end) ? text.length() : text.indexOf(end);
        if (from < 0) {
            return "";
        }
        if (to < 0) {
            // When end is not found, everything after start is returned.
            return substringFrom(text, from);
        }
        if (to <= from) {
            return "";
        }
        // Example: text "a=1&b=2", start "a=", end "&" gives from = 2 and to = 3, so the result
        // is "1".
        return substringRange(text, from, to);
    }

    public static String normalizeText(String text, JSONObject replacements) {
        byte[] bytes;
        String charset = decode(54, 59, 2733);
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            bytes = text.getBytes(charset);
            // When the charset encodes every char as exactly one byte, there is nothing to
            // normalize and the input is returned unchanged.
            if (bytes.length == text.length()) {
                return text;
            }
        } catch (Throwable th) {
            Logger.logError(th);
            bytes = null;
        }
        char[] charArray = text.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            // replacements maps the decimal code of a char to a replacement code. For example, key
            // "65" with value 97 turns 'A' into 'a'. A hit skips the built-in mapping through
            // continue.
            if (replacements != null) {
                try {
                    charArray[i] = (char) replacements.getInt(Integer.toString(charArray[i]));
                    // A missing key throws JSONException, which is silently ignored so the char
                    // falls through to the built-in mapping; other errors are logged and do the
                    // same.
                    continue;
                } catch (JSONException unused) {
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
            // Map ideographic space and full-width forms to their ASCII counterparts.
            if (charArray[i] == 12288) {
                charArray[i] = ' ';
            } else if (charArray[i] >= '\uff01' && charArray[i] <= '\uff5e') {
                // Subtracting 65248 (0xFEE0) moves U+FF01..U+FF5E onto ASCII U+0021..U+007E. For
                // example, full-width 'Ａ' (0xFF21) becomes 'A' (0x41).
                charArray[i] = (char) (charArray[i] - 65248);
            } else if (charArray[i] == 1089) {
                // 1089 is U+0441, the Cyrillic small es, which looks like a Latin 'c' and is
                // replaced by it.
                charArray[i] = 'c';
            }
        }
        String result = new String(charArray);
        try {
            // Logs the byte dump before and after the change; if bytes is null because the first
            // encoding failed, it prints as null. Logging failures never affect the returned
            // result.
            Logger.log(String.format(decode(59, 87, 567), new Object[]{Arrays.toString(bytes), Arrays.toString(new String(result).getBytes(charset))}));
        } catch (Throwable th2) {
            Logger.logError(th2);
        }
        return result;
    }

    public static String buildQueryString(ArrayList<ListItem> arrayList) {
        try {
            // Delegates with a table charset; an unsupported encoding returns null instead of
            // throwing.
            return buildQueryString(arrayList, decode(87, 92, 3290));
        } catch (UnsupportedEncodingException unused) {
            return null;
        }
    }

    public static String buildQueryString(ArrayList<ListItem> arrayList, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Joins URL-encoded name and value pairs with table separators, placing a pair separator
        // only between entries, so an empty list yields an empty string.
        for (int i = 0; i < arrayList.size(); i++) {
            ListItem listItem = arrayList.get(i);
            if (i != 0) {
                sb.append(decode(92, 93, 5032));
            }
            String encoding = decode(93, 98, 8651);
            // Names and values are URL-encoded with the encoding taken from the table, so they
            // cannot break the separators.
            sb.append(URLEncoder.encode(listItem.getUrl(), encoding));
            sb.append(decode(98, 99, 3383));
            sb.append(URLEncoder.encode(listItem.getName(), encoding));
        }
        return sb.toString();
    }

    public static Map<String, String> parseQueryParams(URL url) throws UnsupportedEncodingException {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Splits the query into pieces and cuts each at the first key/value separator;
        // LinkedHashMap keeps query order, and a repeated key keeps its last value.
        for (String str : url.getQuery().split(decode(99, 100, 6606))) {
            int indexOf = str.indexOf(decode(100, 101, 3443));
            linkedHashMap.put(URLDecoder.decode(substringRange(str, 0, indexOf), decode(101, 106, 7358)), URLDecoder.decode(substringFrom(str, indexOf + 1), decode(101, 106, 7358)));
        }
        return linkedHashMap;
    }

    public static void notifyActivity(Activity activity, String value, String extra) {
        // value and extra appear only in the log line; the broadcast itself carries an empty
        // bundle.
        Logger.log(decode(106, 118, 4) + String.format(decode(118, 154, 8028), new Object[]{value, extra}));
        sendLocalBroadcast(activity, decode(154, 180, 961), new Bundle());
    }

    public static void notifyActivityWithFlags(Activity activity, String text, boolean primary, boolean secondary) {
        Logger.log(decode(180, 192, 3145) + String.format(decode(192, 241, 4909), new Object[]{text, Boolean.valueOf(primary), Boolean.valueOf(secondary)}));
        Bundle bundle = new Bundle();
        // The text and both flags travel as bundle extras, so receivers can read them from the
        // delivered intent.
        bundle.putString(decode(241, 251, 188), text);
        bundle.putBoolean(decode(251, 265, 7438), primary);
        bundle.putBoolean(decode(265, 275, 3934), secondary);
        sendLocalBroadcast(activity, decode(275, 311, 3187), bundle);
    }

    public static synchronized void unregisterReceiver(Context context, String key) {
        // The entry is removed before the null checks, so even a call with a null context leaves
        // no entry under key for later calls to find.
        BroadcastReceiver remove = receivers.remove(key);
        if (context != null && remove != null) {
            Logger.log(decode(311, 348, 1929) + key + decode(348, 349, 9525) + remove.hashCode());
            try {
                // Unregistration errors are logged and not rethrown, so callers can run this
                // during teardown without a guard.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(remove);
            } catch (Exception e) {
                Logger.logError(e);
            }
        } else {
            Logger.log(decode(349, 361, 9963) + String.format(decode(361, 395, 6201), new Object[]{key}));
        }
    }

    public static void sendLocalBroadcast(Context context, String action, Bundle bundle) {
        Logger.log(decode(395, 407, 8287) + String.format(decode(407, 429, 3562), new Object[]{action}));
        Intent intent = new Intent(action);
        // A null bundle is allowed and sends an intent with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Delivery stays inside the app's process through LocalBroadcastManager and reaches only
        // receivers registered with the same manager, such as those added by registerReceiver.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static synchronized void registerReceiver(Context context, String key, String action, BroadcastReceiver broadcastReceiver) {
        // With a null context or receiver, nothing is registered and the map is left untouched.
        if (context == null || broadcastReceiver == null) {
            Logger.log(decode(465, 477, 3619) + String.format(decode(477, 509, 1734), new Object[]{key}));
            return;
        }
        Logger.log(decode(429, 464, 4228) + key + decode(464, 465, 7178) + broadcastReceiver.hashCode());
        if (receivers.containsKey(key)) {
            // The previous receiver under the same key must be unregistered first; otherwise it
            // would stay registered with the manager while its map entry was overwritten, and
            // could no longer be removed by key. The class lock is reentrant, so this nested
            // synchronized call is allowed.
            unregisterReceiver(context, key);
        }
        receivers.put(key, broadcastReceiver);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        // Each registration listens for exactly one action.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    public static boolean isMainThread() {
        // A thread with no Looper gets null from myLooper, so background threads report false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean hasAsset(Context context, String path, String fileName) {
        AssetManager assets = context.getAssets();
        try {
            boolean found = false;
            // Compares exact entry names in the listing of path; the loop keeps scanning after a
            // match but the result stays true.
            for (String name : assets.list(path)) {
                if (name.equals(fileName)) {
                    found = true;
                }
            }
            return found;
        } catch (IOException unused) {
            return false;
        }
    }

    public static boolean equalsAsStrings(String first, String second) {
        // Concatenating with "" turns null into the text "null", so two nulls compare equal and no
        // NullPointerException is thrown.
        return (first + "").equals(second + "");
    }

    public static boolean exceedsLength(Map<String, String> map, long budget) {
        // Spends budget on the lengths of keys and values in iteration order and reports
        // true as soon as it goes negative; null keys or values cost nothing, and a null or empty
        // map returns false.
        if (map != null && map.size() >= 1) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                if (key != null) {
                    budget -= key.length();
                }
                if (budget < 0) {
                    return true;
                }
                String value = entry.getValue();
                if (value != null) {
                    budget -= value.length();
                }
                // Example with entry "ab" -> "cde": a budget of 5 ends at 0 and returns false,
                // while a budget of 4 drops to -1 on the value and returns true.
                if (budget < 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static byte[] randomBytes(int length) {
        // A negative length throws NegativeArraySizeException here, outside the try.
        byte[] bytes = new byte[length];
        try {
            new SecureRandom().nextBytes(bytes);
        } catch (Exception e) {
            Logger.logError(e);
            for (int index = 0; index < length; index++) {
                bytes[index] = 0;
            }
        }
        return bytes;
    }

    public static byte[] hexToBytes(String hex) {
        // Null or odd-length input returns null because hex digits must come in pairs.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[(hex.length() / 2)];
        for (int i = 0; i < hex.length(); i += 2) {
            // Each pair forms one byte, high nibble first. Example: "0aff" gives (0 << 4) + 10 =
            // 10 and (15 << 4) + 15 = 255, stored as (byte) -1.
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return bytes;
    }

    public static byte[] digestBytes(byte[] bytes) {
        try {
            // A fresh MessageDigest is created on every call, so no state is shared between
            // threads; an unknown algorithm name returns null.
            MessageDigest instance = MessageDigest.getInstance(decode(509, 512, 5950));
            instance.update(bytes);
            return instance.digest();
        } catch (NoSuchAlgorithmException unused) {
            return null;
        }
    }

    public static int invokeStaticIntMethod(String str, int defaultValue) {
        try {
            // Looks up a class and a static (String, int) method by table names and invokes it
            // with a null receiver; a null or non-Integer result fails the cast or unboxing and is
            // caught by the Throwable branch.
            return ((Integer) Class.forName(decode(512, 539, 3577)).getMethod(decode(539, 545, 4960), new Class[]{String.class, Integer.TYPE}).invoke(null, new Object[]{str, Integer.valueOf(defaultValue)})).intValue();
        } catch (SecurityException | NoSuchMethodException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Logger.logError(e);
        } catch (Throwable th) {
            Logger.logError(th);
        }
        // Any failure, reflective or thrown by the target, is logged and defaultValue is returned.
        return defaultValue;
    }

    public static String invokeStaticStringMethod(String str, String defaultValue) {
        try {
            // Same reflective pattern as invokeStaticIntMethod, with a static (String, String)
            // method; the result is returned as is, which may be null if the target returns null.
            return (String) Class.forName(decode(604, 631, 4001)).getMethod(decode(631, 634, 3258), new Class[]{String.class, String.class}).invoke(null, new Object[]{str, defaultValue});
        } catch (SecurityException | NoSuchMethodException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Logger.logError(e);
        } catch (Throwable th) {
            Logger.logError(th);
        }
        return defaultValue;
    }

    public static String getDisplayDpi(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The window service is fetched by a table name; a null context or a missing service
        // yields an empty string.
        WindowManager windowManager = (WindowManager) context.getSystemService(decode(545, 551, 442));
        if (windowManager == null) {
            return "";
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // xdpi and ydpi are truncated to whole numbers and joined with a table separator.
        return ((int) displayMetrics.xdpi) + decode(551, 552, 4731) + ((int) displayMetrics.ydpi);
    }

    public static String base64UrlEncode(String str) {
        String toRemove = decode(552, 553, 5894);
        if (str == null) {
            return null;
        }
        try {
            // Takes the platform default charset bytes of str, Base64-encodes them with flag 8,
            // removes every occurrence of one table character, then URL-encodes the result with a
            // table charset.
            return URLEncoder.encode(Base64Utils.encodeToString(str.getBytes(), 8).replace(toRemove, ""), decode(553, 558, 7766));
        } catch (UnsupportedEncodingException unused) {
            // If that charset is unsupported, the single-argument URLEncoder.encode with the
            // platform default charset is used instead.
            return URLEncoder.encode(Base64Utils.encodeToString(str.getBytes(), 8).replace(toRemove, ""));
        }
    }

    public static String substringRange(String text, int start, int end) {
        try {
            // Out-of-range or reversed indices return the whole string rather than throwing; a
            // null text still throws NullPointerException.
            return text.substring(start, end);
        } catch (StringIndexOutOfBoundsException unused) {
            return text;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns the signed byte into 0..255, so -1 becomes "ff" rather than a
            // negative hex value.
            String hexString = Integer.toHexString(bytes[i] & 255);
            // Values below 16 give one digit and get a table character prefixed, so each byte
            // always contributes two characters.
            if (hexString.length() == 1) {
                stringBuffer.append(decode(558, 559, 1811));
            }
            stringBuffer.append(hexString);
        }
        return stringBuffer.toString();
    }

    public static boolean isLowMemory(int i) {
        // On API 26 and above this check is skipped and always reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return false;
        }
        try {
            Runtime runtime = Runtime.getRuntime();
            boolean result = true;
            // Free capacity equals maxMemory - (totalMemory - freeMemory), which is the space the
            // heap can still grow into plus what is free in it now. Example: max 128 MiB, total 64
            // MiB, free 16 MiB gives 80 MiB.
            long freeMemory = (runtime.maxMemory() + runtime.freeMemory()) - runtime.totalMemory();
            Logger.logDebug(new StringBuilder(decode(559, 570, 3357)).append(i).append(decode(570, 590, 9904)).append(freeMemory).append(decode(590, 604, 8198)).append(runtime.maxMemory()).toString());
            if (1 == i) {
                // Level 1 is the strictest: not low only if max is at least 90 MiB and free
                // capacity is at least 40 MiB.
                if (runtime.maxMemory() >= 94371840 && freeMemory >= 41943040) {
                    result = false;
                }
                return result;
            } else if (2 == i) {
                // Levels 2, 4 and 8 use falling thresholds of 20, 15 and 10 MiB of free capacity;
                // any other level reports false.
                if (freeMemory < 20971520) {
                    return true;
                }
                return false;
            } else if (4 == i) {
                if (freeMemory < 15728640) {
                    return true;
                }
                return false;
            } else if (8 == i) {
                if (freeMemory < 10485760) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        } catch (Throwable th) {
            // Failures while reading the runtime are logged and treated as not low.
            Logger.logError(th);
            return false;
        }
    }

    public static boolean regexMatches(String regex, String input) {
        try {
            // Pattern.matches requires the entire input to match; a malformed regex or a null
            // argument is logged and returns false.
            return Pattern.matches(regex, input);
        } catch (PatternSyntaxException e) {
            Logger.logError(e);
            return false;
        } catch (Exception e2) {
            Logger.logError(e2);
            return false;
        }
    }

    public static HashMap<String, String> parseQueryMap(String str) {
        String charset = decode(634, 639, 3306);
        if (str == null) {
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        // Splits on a table separator and cuts each piece at its first key/value separator; a
        // HashMap keeps no order, and a repeated key keeps its last value.
        String[] split = str.split(decode(639, 640, 766));
        for (String pair : split) {
            int indexOf = pair.indexOf(decode(640, 641, 5421));
            if (indexOf < 0) {
                // A single piece without the key/value separator invalidates the whole map and
                // returns null, not a partial result.
                return null;
            }
            try {
                hashMap.put(URLDecoder.decode(substringRange(pair, 0, indexOf), charset), URLDecoder.decode(substringFrom(pair, indexOf + 1), charset));
            } catch (UnsupportedEncodingException unused) {
                return null;
            }
        }
        return hashMap;
    }

    public static int getPasswordStrength(String str) {
        if (str == null) {
            return 0;
        }
        int length = str.length();
        // Seven table patterns are each matched against the whole string; only the combinations
        // below decide the score.
        boolean matches = str.matches(decode(641, 650, 8783));
        boolean matches2 = str.matches(decode(650, 653, 156));
        boolean matches3 = str.matches(decode(653, 666, 3418));
        boolean matches4 = str.matches(decode(666, 678, 9946));
        boolean matches5 = str.matches(decode(678, 691, 2865));
        boolean matches6 = str.matches(decode(691, 697, 4748));
        boolean matches7 = str.matches(decode(697, 706, 4397));
        if (length <= 0) {
            return 0;
        }
        // The rules are tried in order from weakest to strongest, so a string meeting both a
        // level-1 and a level-3 rule scores 1. Anything shorter than 6 is always level 1.
        if (length < 6 || (matches && length < 8) || matches2 || matches3) {
            return 1;
        }
        // Level 2: pattern one at length 8 or more, or either pattern pair (four and five, six and
        // seven) below length 8.
        if ((matches && length >= 8) || ((matches4 && matches5 && length < 8) || (matches6 && matches7 && length < 8))) {
            return 2;
        }
        // Level 3 requires either pattern pair at length 8 or more; a string matching no rule
        // falls through to 0.
        if ((matches4 && matches5 && length >= 8) || (matches6 && matches7 && length >= 8)) {
            return 3;
        }
        return 0;
    }
}
