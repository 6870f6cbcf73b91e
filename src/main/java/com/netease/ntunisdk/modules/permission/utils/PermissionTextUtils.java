/*
 * Texts of the permission dialogs in the language the game chose (LanguageProxy.setLanguageCode):
 * once a language is set, strings are read from resources of that locale.
 */
package com.netease.ntunisdk.modules.permission.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

public class PermissionTextUtils {
    /** The chosen locale, or null for the device's. */
    private static volatile Locale locale;

    public static void setLanguageAndRegion(String language, String region) {
        locale = TextUtils.isEmpty(language) ? null : new Locale(language, region == null ? "" : region);
    }

    public static String getString(Context context, int resId) {
        Locale chosen = locale;
        if (chosen == null) {
            return context.getString(resId);
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(chosen);
        return context.createConfigurationContext(config).getString(resId);
    }
}
