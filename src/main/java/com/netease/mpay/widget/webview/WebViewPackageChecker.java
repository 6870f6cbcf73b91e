/*
 * Reads the installed WebView package's info, parses its four-part version name, and decides
 * whether that version counts as past a cutoff, which for some ranges depends on two fixed dates.
 * parseVersion and buildPackageIntent each fetch the package info again through getWebViewPackage,
 * so nothing is cached between calls. buildPackageIntent only returns an intent when the package
 * name is in PACKAGE_NAMES, and hasResolvableIntent and startPackageIntent both reuse it. Every
 * literal string comes from decode, which XORs a slice of ENCODED with a per-string key.
 */
package com.netease.mpay.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewPackageChecker {

    /**
     * Each string is a [start, end) slice of this table with its own key; the slices follow one
     * another, so resizing one shifts the offsets of every later decode call.
     */
    private static short[] ENCODED = {3833, 3727, 3835, 3779, 3724, 3726, 3835, 3721, 3727, 3835, 3779, 3724, 3726, 3835,
            3721, 3727, 3835, 3779, 3724, 3726, 3835, 3721, 3727, 3835, 3779, 3724, 3726, 3715, 1016, 1012, 1014, 949,
            1020, 1012, 1012, 1020, 1015, 1022, 949, 1018, 1013, 1023, 1001, 1012, 1010, 1023, 949, 1004, 1022, 1017,
            1005, 1010, 1022, 1004, 11658, 11654, 11652, 11719, 11656, 11655, 11661, 11675, 11654, 11648, 11661, 11719,
            11658, 11649, 11675, 11654, 11652, 11660, 5478, 5482, 5480, 5419, 5478, 5485, 5495, 5482, 5480, 5472, 5419,
            5479, 5472, 5489, 5476, 1362, 1374, 1372, 1311, 1362, 1369, 1347, 1374, 1372, 1364, 1311, 1362, 1360, 1375,
            1360, 1347, 1352, 5762, 5774, 5772, 5839, 5762, 5769, 5779, 5774, 5772, 5764, 5839, 5765, 5764, 5783, 1625,
            1625, 1625, 1625, 1549, 1645, 1645, 1549, 1604, 1604, 9524, 9526, 9527, 9520, 9515, 9527, 9524, 9515, 9524,
            9521, 6967, 6965, 6964, 6962, 6952, 6965, 6964, 6952, 6965, 6962, 1959, 1957, 1972, 1943, 1957, 1954, 1942,
            1961, 1957, 1975, 1936, 1953, 1955, 1963, 1953, 1959, 1957, 1929, 1966, 1958, 1967, 2016, 1961, 1971, 2016,
            1955, 1953, 1964, 1964, 1957, 1956, 2017, 2016, 9373, 9362, 9368, 9358, 9363, 9365, 9368, 9426, 9355, 9369,
            9374, 9367, 9365, 9352, 9426, 9387, 9369, 9374, 9386, 9365, 9369, 9355, 9402, 9373, 9375, 9352, 9363, 9358,
            9349, 6080, 6082, 6099, 6123, 6088, 6086, 6083, 6082, 6083, 6135, 6086, 6084, 6092, 6086, 6080, 6082, 6126,
            6089, 6081, 6088, 2618, 2614, 2597, 2620, 2610, 2595, 2669, 2680, 2680, 2611, 2610, 2595, 2614, 2622, 2619,
            2596, 2664, 2622, 2611, 2666, 8932, 8939, 8929, 8951, 8938, 8940, 8929, 8875, 8940, 8939, 8945, 8928, 8939,
            8945, 8875, 8932, 8934, 8945, 8940, 8938, 8939, 8875, 8915, 8908, 8896, 8914};

    private static final Version MIN_VERSION = new Version(53, 0, 0, 0);
    private static final Version VERSION_54_68 = new Version(54, 0, 2840, 68);
    private static final Version VERSION_54_85 = new Version(54, 0, 2840, 85);

    private static final Version VERSION_55 = new Version(55, 0, 2883, 54);

    /**
     * parseVersion needs this pattern to match the whole version name and capture at least four
     * groups, each passed to Integer.parseInt.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile(decode(0, 28, 3751));

    /**
     * buildPackageIntent compares the package name against these entries with exact equals.
     */
    private static final String[] PACKAGE_NAMES = {
            decode(28, 54, 923),
            decode(54, 72, 11753),
            decode(72, 87, 5381),
            decode(87, 104, 1329),
            decode(104, 118, 5857)
    };

    /**
     * Each short is XORed with key and narrowed to a char, so the result has end - start
     * characters; for example 5 XOR 3 gives 6.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * The checks run from the lowest bound upward: below MIN_VERSION gives false, below
     * VERSION_54_68 gives true, below VERSION_54_85 depends on date, below VERSION_55 depends on
     * date2, and anything higher gives false. For example, 54.0.2840.70 is at least 54_68 but
     * below 54_85, so the result is whether now is after date. Both dates are parsed before any
     * comparison, so a parse failure returns false even for versions that would otherwise return
     * true.
     */
    public static boolean isCutoffPassed() {
        Version version = parseVersion();
        if (version == null) return false;
        // SimpleDateFormat uses the default locale and time zone, which affects when the dates are
        // reached.
        SimpleDateFormat format = new SimpleDateFormat(decode(118, 128, 1568));
        Date date;
        Date date2;
        try {
            date = format.parse(decode(128, 138, 9478));
            date2 = format.parse(decode(138, 148, 6917));
        } catch (ParseException e) {
            return false;
        }
        Date now = new Date();
        if (version.compare(MIN_VERSION) < 0)
            return false;
        if (version.compare(VERSION_54_68) < 0)
            return true;
        if (version.compare(VERSION_54_85) < 0)
            return now.after(date);
        if (version.compare(VERSION_55) < 0)
            return now.after(date2);
        return false;
    }

    /**
     * Returns false when the package info is unavailable, the package is not listed, or no
     * activity resolves the intent.
     */
    public static boolean hasResolvableIntent(Context context) {
        Intent intent = buildPackageIntent();
        if (intent == null) return false;
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    // Obtains the package info through a reflective static call; any failure yields null
    private static PackageInfo getWebViewPackage() {
        try {
            // Below Lollipop no lookup is attempted, so every caller sees null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return null;
            Logger.log(decode(148, 181, 1984));
            CookieManager.getInstance();
            // The decoded method is invoked with a null receiver, so it must be static and take no
            // arguments; a missing class or method, or a result that is not a PackageInfo, ends up
            // in the catch and yields null.
            return (PackageInfo) Class.forName(decode(181, 210, 9468)).getMethod(decode(210, 230, 6055)).invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * buildPackageIntent may return null here; callers can check hasResolvableIntent first.
     */
    public static boolean startPackageIntent(Context context) {
        return ViewUtils.startActivitySafely(context, buildPackageIntent(), true);
    }

    private static Version parseVersion() {
        PackageInfo packageInfo = getWebViewPackage();
        if (packageInfo == null) return null;
        String versionName = packageInfo.versionName;
        Matcher matcher = VERSION_PATTERN.matcher(versionName);
        // A version name that does not match as a whole gives null, which makes isCutoffPassed
        // return false.
        if (!matcher.matches()) return null;
        return new Version(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
                Integer.parseInt(matcher.group(3)), Integer.parseInt(matcher.group(4)));
    }

    private static Intent buildPackageIntent() {
        PackageInfo packageInfo = getWebViewPackage();
        if (packageInfo == null) return null;
        String packageName = packageInfo.packageName;
        for (int i = 0; i < PACKAGE_NAMES.length; i++) {
            if (PACKAGE_NAMES[i].equals(packageName)) {
                // The data URI is a fixed decoded prefix followed by the matched package name.
                Uri uri = Uri.parse(decode(230, 250, 2647) + packageName);
                String action = decode(250, 276, 8837);
                return new Intent(action, uri);
            }
        }
        return null;
    }

    /**
     * Holds exactly four parts when built through the public constructor, which compare relies on.
     */
    private static class Version implements Comparable {

        private int[] parts;

        public Version(int major, int minor, int build, int patch) {
            this(new int[]{major, minor, build, patch});
        }

        private Version(int[] parts) {
            this.parts = parts;
        }

        /**
         * Compares part by part and returns the difference of the first parts that differ, so only
         * the sign matters; 54.0.2840.68 against 54.0.2840.85 gives -17.
         */
        public int compare(Version to) {
            for (int i = 0; i < 4; ++i) {
                int diff = parts[i] - to.parts[i];
                if (diff != 0) {
                    return diff;
                }
            }
            return 0;
        }

        @Override
        public int compareTo(Object o) {
            return compare((Version) o);
        }

        /**
         * equals and hashCode both use the parts array's contents, which keeps them consistent.
         */
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Version)) return false;
            Version another = (Version) other;
            return Arrays.equals(this.parts, another.parts);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(parts);
        }
    }

}
