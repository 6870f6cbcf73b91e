/*
 * What the push SDK keeps per app package in its preferences: the push id, the alias, the switch
 * states, the app token that signs messages and the notification ids of aliases; and the
 * package checks the handlers make (installed, trusted, install time).
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {
    private static final String PREFS = "mz_push_preference";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The push id the service gave the package (empty once it was dropped). */
    public static void putPackageString(Context context, String pushId, String packageName) {
        prefs(context).edit().putString(packageName + ".push_id", pushId).apply();
    }

    public static String getPackageString(Context context, String packageName) {
        return prefs(context).getString(packageName + ".push_id", "");
    }

    /** When the push id was last set, in seconds (0 for not known). */
    public static void putPackageInt(Context context, int time, String packageName) {
        prefs(context).edit().putInt(packageName + ".push_id_time", time).apply();
    }

    /** The alias the package subscribed. */
    public static void putString(Context context, String packageName, String alias) {
        prefs(context).edit().putString(packageName + ".alias", alias).apply();
    }

    public static String getString(Context context, String packageName) {
        return prefs(context).getString(packageName + ".alias", "");
    }

    public static int getAliasNotificationId(Context context, String packageName, String alias) {
        return prefs(context).getInt(packageName + ".alias_notify." + alias, 0);
    }

    public static boolean removeAliasNotificationId(Context context, String packageName, String alias) {
        String key = packageName + ".alias_notify." + alias;
        boolean had = prefs(context).contains(key);
        prefs(context).edit().remove(key).apply();
        return had;
    }

    public static String getAppToken(Context context, String packageName) {
        return prefs(context).getString(packageName + ".token", "");
    }

    public static void saveAppToken(Context context, String packageName, String token) {
        prefs(context).edit().putString(packageName + ".token", token)
                .putBoolean(packageName + ".token_valid", true).apply();
    }

    /** Whether the package's stored token is still marked good. */
    public static boolean hasAppToken(Context context, String packageName) {
        return prefs(context).getBoolean(packageName + ".token_valid", false);
    }

    public static void setAppTokenValid(Context context, String packageName, boolean valid) {
        prefs(context).edit().putBoolean(packageName + ".token_valid", valid).apply();
    }

    public static boolean isNotificationOpen(Context context, String packageName) {
        return prefs(context).getBoolean(packageName + ".switch_notification", true);
    }

    public static void setNotificationOpen(Context context, String packageName, boolean open) {
        prefs(context).edit().putBoolean(packageName + ".switch_notification", open).apply();
    }

    public static boolean isThroughOpen(Context context, String packageName) {
        return prefs(context).getBoolean(packageName + ".switch_through", true);
    }

    public static void setThroughOpen(Context context, String packageName, boolean open) {
        prefs(context).edit().putBoolean(packageName + ".switch_through", open).apply();
    }

    /** Whether the notification switch has been stored since the last check. */
    public static boolean isPushSwitchOpen(Context context, String packageName) {
        return prefs(context).contains(packageName + ".switch_notification");
    }

    /** Whether the pass-through switch has been stored since the last check. */
    public static boolean isSwitchAllowed(Context context, String packageName) {
        return prefs(context).contains(packageName + ".switch_through");
    }

    /** Messages may go to this app itself and to any installed package. */
    public static boolean hasPermission(Context context, String packageName) {
        return context.getPackageName().equals(packageName) || isInstalled(context, packageName);
    }

    /** Reports may come from this app itself or from a system package. */
    public static boolean isPackageTrusted(Context context, String packageName) {
        if (context.getPackageName().equals(packageName)) {
            return true;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The package's first install time, 0 when it is not installed. */
    public static long getPackageInstallTime(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
