/*
 * Finds a country code and a matching id and caches each in a static field for the life of the
 * process. The code comes first from a JSON property and otherwise from the default locale.
 * getCountryId looks that code up in a string-array resource whose entries are split on a
 * one-character separator into id and code.
 */
package com.netease.ntunisdk.base.function;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkMgr;

import java.util.Locale;

import org.json.JSONObject;

public final class CountryCodeUtil {

    /**
     * An empty string is treated like null, so an empty result is worked out again on every call.
     */
    private static String countryCache;
    private static String countryIdCache;
    // 编码后的字符串数据，通过 decode 还原
    private static short[] ENCODED = {6395, 6368, 6375, 6397, 6378, 6373, 6353, 6381, 6369, 6395, 6368, 6394, 6396, 6391,
            6353, 6381, 6369, 6378, 6379, 6397, 2922, 2937, 2937, 2922, 2930, 4792, 3298, 3310, 3319, 3305, 3297, 3301,
            3319, 3297, 3302, 3310, 3303, 1482, 1478, 1500, 1479, 1501, 1499, 1488};

    public static String getCountryCode() {
        // The config value takes priority; the locale is used only when it yields nothing.
        if (TextUtils.isEmpty(countryCache)) {
            countryCache = fetchCountryFromConfig();
        }
        if (TextUtils.isEmpty(countryCache)) {
            Locale locale;
            // On API 24 and above the first entry of the default LocaleList is used, otherwise
            // Locale.getDefault().
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                locale = LocaleList.getDefault().get(0);
            }else{
                locale = Locale.getDefault();
            }
            countryCache = locale != null ? locale.getCountry() : null;
        }

        return countryCache;
    }

    /**
     * Returns null when the property does not parse as JSON, because the exception is ignored.
     * When the key is missing, optString gives an empty string, which getCountryCode treats as no
     * value.
     */
    private static String fetchCountryFromConfig() {
        String countryName = null;
        String params = SdkMgr.getInst().getPropStr(decode(26, 37, 3240));
        try {
            JSONObject jsb = new JSONObject(params);
            countryName = jsb.optString(decode(37, 44, 1449));
        } catch (Exception e) {}
        return countryName;
    }

    /**
     * Returns null when no country code is known or the resource is missing. The id cache is
     * filled only on a match, so a code with no matching entry rescans the array on every call.
     */
    public static String getCountryId(Context context) {
        String countryCode = getCountryCode();
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        if (TextUtils.isEmpty(countryIdCache)) {
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            // getIdentifier returns 0 when no such resource exists, which the check below turns
            // into null.
            int arrayResId = resources.getIdentifier(decode(0, 20, 6286), decode(20, 25, 2827), packageName);
            if (arrayResId <= 0) {
                return null;
            }
            String[] entries = context.getResources().getStringArray(arrayResId);
            for(String entry : entries) {
                // Every entry must contain the separator, because arr[1] is read with no check.
                // The code part is trimmed before comparing, but arr[0] is cached as it stands.
                String[] arr = entry.split(decode(25, 26, 4756));
                if (arr[1].trim().equals(countryCode)) {
                    countryIdCache = arr[0];
                    break;
                }
            }
        }
        return countryIdCache;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
