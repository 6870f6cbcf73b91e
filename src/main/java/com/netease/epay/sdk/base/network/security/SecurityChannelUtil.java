/*
 * Decides at startup whether to install a SecurityInterceptor. queryConfig builds a small JSON
 * config from the URL list the host app supplies, isConfigEnabled reads its switch, and the same
 * object then configures the interceptor. A saved version string that matches the current
 * SDK_VERSION suppresses the channel entirely. All keys are produced by decodeString from the
 * encodedStrings table.
 */
package com.netease.epay.sdk.base.network.security;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.ConfigResponseFromApp;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;

import okhttp3.Interceptor;

public class SecurityChannelUtil {
    // declared first so that the static fields below can be decoded during class initialization
    private static short[] encodedStrings = {959, 938, 955, 931, 937, 958, 945, 901, 937, 959, 953, 943, 936, 947, 942, 931, 901, 953, 946, 955, 948, 948, 959, 950, 3833, 3791, 3785, 3807, 3800, 3779, 3806, 3795, 3817, 3778, 3787, 3780, 3780, 3791, 3782, 7362, 7380, 7378, 7364, 7363, 7384, 7365, 7368, 3470, 3464, 3486, 3496, 3486, 3480, 3470, 3465, 3474, 3471, 3458, 9695, 9689, 9679, 9721, 9679, 9673, 9695, 9688, 9667, 9694, 9683, 7129, 7151, 7145, 7167, 7160, 7139, 7166, 7155, 7113, 7138, 7147, 7140, 7140, 7151, 7142};

    public static String FUN_NAME = decodeString(69, 84, 7050);

    /**
     * Returns null whenever the channel must not be used, so callers have to check for null before
     * adding the result to a client.
     */
    public static Interceptor securityChannelInterceptor(Application application) {
        JsonObject config = queryConfig(application);
        if (config == null) {
            return null;
        }
        if (!isConfigEnabled(config)) {
            return null;
        }
        SecurityInterceptor interceptor = new SecurityInterceptor(application);
        interceptor.updateByConfig(config);
        return interceptor;
    }

    private static boolean isConfigEnabled(JsonObject config) {
        if (config == null) {
            return false;
        }
        // For configs built by queryConfig this flag is always set to true.
        return config.getAsJsonPrimitive(decodeString(58, 69, 9642)).getAsBoolean();
    }

    private static JsonObject queryConfig(Application application) {

        // Nothing is queried unless LogicUtil allows app-only code to run for this application.
        if (!LogicUtil.canOnlyAppExecuteCode(application)) {
            return null;
        }

        String preVerKey = decodeString(0, 24, 986);
        String preVersion = SharedPreferencesUtil.readString(application, preVerKey, "");
        // If a stored value begins with the current SDK_VERSION, the channel stays off for this
        // version. A value such as SDK_VERSION, a separator and a timestamp matches in this way. A
        // value from another version is cleared, so the channel can be tried again after an
        // upgrade.
        if (!TextUtils.isEmpty(preVersion)) {
            if (preVersion.startsWith(SecurityInterceptor.SDK_VERSION)) {
                return null;
            } else {
                SharedPreferencesUtil.writeString(application, preVerKey, "");
            }
        }
        // The host app supplies the secured URLs. A null reply, a missing list or an empty list
        // all mean no config.
        ConfigResponseFromApp configResponseFromApp = ConfigQuery.queryConfigFromApp(application, decodeString(24, 39, 3754));
        if (configResponseFromApp != null && configResponseFromApp.securityUrls != null && !configResponseFromApp.securityUrls.isEmpty()) {
            JsonObject result = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            // URLs are copied into the array in order, with duplicates kept.
            for (String url : configResponseFromApp.securityUrls) {
                jsonArray.add(url);
            }
            result.add(decodeString(39, 47, 7345), jsonArray);
            result.addProperty(decodeString(47, 58, 3579), true);
            return result;

        } else {
            return null;
        }
    }

    /**
     * Decodes end minus start table entries by XOR with key; for example, the range 24 to 39
     * yields fifteen characters.
     */
    private static String decodeString(int start, int end, int key) {
        char[] result = new char[end - start];

        for (int i = 0; i < (end - start); i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }

        return new String(result);
    }
}
