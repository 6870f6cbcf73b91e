/*
 * Stand-in for the QQ open SDK's small helpers (not served): build a Bundle of report values
 * (field1, field2, ... in the order given), read the app's meta-data and settings, MD5 a
 * value, parse a JSON body, turn text into UTF-8 bytes. HttpResult is what a request answered.
 */
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleBuilder {
    public static class HttpResult {
        public final String responseBody;
        public final long sizeIn;
        public final long sizeOut;

        public HttpResult(String responseBody, long sizeIn, long sizeOut) {
            this.responseBody = responseBody;
            this.sizeIn = sizeIn;
            this.sizeOut = sizeOut;
        }
    }

    public static Bundle build(String... values) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < values.length; i++) {
            bundle.putString("field" + (i + 1), values[i]);
        }
        return bundle;
    }

    /** The app's manifest meta-data value under key, or "". */
    public static String getAppMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    /** The QQ settings value of an app, as text. */
    public static String getAppSetting(Context context, String key) {
        return String.valueOf(SettingsStore.getInstance(context, key).getInt("Common_SSO_Version"));
    }

    /** The app's version name, as the report's app value. */
    public static String getAppValue(Context context, String appId) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String text) {
        if (text == null) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public static JSONObject parseJsonObject(String body) throws JSONException {
        return new JSONObject(body == null || body.isEmpty() ? "{}" : body);
    }

    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
