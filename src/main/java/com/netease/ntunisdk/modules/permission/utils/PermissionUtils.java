/*
 * Permission helpers of the permission module: checks the request JSON, reads grant values,
 * remembers which permissions were denied for good (stored flags), and opens the settings pages.
 */
package com.netease.ntunisdk.modules.permission.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONObject;

public class PermissionUtils {
    private static final String PREFS = "netease_permissionkit";
    /** Prefix of the stored "denied and not to be asked again" flag of a permission. */
    private static final String ASK_AGAIN = "permission_never_ask_";

    /** An empty answer accepts the request; otherwise it says what is wrong. */
    public static String formatCheck(JSONObject request) {
        if (request == null) {
            return "no request";
        }
        if (TextUtils.isEmpty(request.optString("permissionName"))) {
            return "permissionName is empty";
        }
        return "";
    }

    /** True for the two permissions that are granted on a settings page, not in a dialog. */
    public static boolean isSettingsPermission(String permission) {
        return Manifest.permission.WRITE_SETTINGS.equals(permission)
                || Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission);
    }

    /** The grant value of each permission (0 granted, -1 denied). */
    public static int[] getGrantResults(Context context, String[] permissions) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = context.checkPermission(permissions[i], Process.myPid(), Process.myUid());
        }
        return results;
    }

    public static boolean hasSelfPermissions(Context context, String[] permissions) {
        for (int result : getGrantResults(context, permissions)) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Like hasSelfPermissions, and drops the stored flag of each permission now granted. */
    public static boolean hasSelfPermissionsUpdateAskAgain(Context context, String[] permissions) {
        int[] results = getGrantResults(context, permissions);
        boolean all = true;
        SharedPreferences.Editor editor = prefs(context).edit();
        for (int i = 0; i < permissions.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                editor.remove(ASK_AGAIN + permissions[i]);
            } else {
                all = false;
            }
        }
        editor.apply();
        return all;
    }

    /** True when Android wants an explanation for any of the permissions. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** True when every permission's stored flag is set (a missing flag reads as def). */
    public static boolean getBooleanArray(Context context, String[] permissions, boolean def) {
        for (String permission : permissions) {
            if (!getBoolean(context, ASK_AGAIN + permission, def)) {
                return false;
            }
        }
        return permissions.length > 0;
    }

    /**
     * After a denial, sets the flag of each denied permission that Android will no longer explain
     * (denied for good), and clears it for the others.
     */
    public static void putAllAskAgain(Activity activity, int[] grantResults, String[] permissions) {
        SharedPreferences.Editor editor = prefs(activity).edit();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean denied = grantResults[i] != PackageManager.PERMISSION_GRANTED;
            boolean explain = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permissions[i]);
            editor.putBoolean(ASK_AGAIN + permissions[i], denied && !explain);
        }
        editor.apply();
    }

    /** True when there are results and all are granted. */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    /** The grant values joined with commas, for example "0,-1". */
    public static String joinString(int[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    /**
     * Opens the settings page for the permission: the page of a settings-based permission, else
     * the app's details page. The result returns with requestCode.
     */
    public static void goSetting(int requestCode, String permission, Activity activity) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent;
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
        } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
