/*
 * Reads what the game's own app declares for the SDK: its icon, shown on the pay screens, and
 * three values of the app's <meta-data> that switch on login features 4 (FIRST) and 5 (THIRD with
 * SECOND) in CompatUtils. A value the app does not declare is absent, and its feature stays off.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.Logger;

public class GameIconLoader {

    // The values, each under its own meta-data name.
    public enum Kind {
        FIRST("netease_mpay.feature_4"),
        SECOND("netease_mpay.feature_5_second"),
        THIRD("netease_mpay.feature_5");

        final String key;

        Kind(String key) {
            this.key = key;
        }
    }

    // The app's meta-data; null when it declares none.
    private final Bundle metaData;

    public GameIconLoader(Context context) {
        Bundle data = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            data = info.metaData;
        } catch (Exception e) {
            Logger.log(e);
        }
        this.metaData = data;
    }

    public String getValue(Kind kind) {
        if (metaData == null) {
            return null;
        }
        Object value = metaData.get(kind.key);
        return value != null ? String.valueOf(value) : null;
    }

    public boolean hasValue(Kind kind) {
        return !TextUtils.isEmpty(getValue(kind));
    }

    // The game's app icon, or null when it cannot be read.
    public static Drawable getIcon(Activity activity) {
        try {
            return activity.getPackageManager().getApplicationIcon(activity.getPackageName());
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    public static Drawable loadIcon(Activity activity) {
        return getIcon(activity);
    }

    // The app icon read through any context (no activity at hand), or null.
    public static Drawable loadAppIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }
}
