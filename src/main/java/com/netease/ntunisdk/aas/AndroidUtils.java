/*
 * Static Android helpers: cutting a string to length, building a URL-encoded query, immersive
 * fullscreen, checking whether an activity is alive, opening a URL, and checking network and
 * orientation. Most catch failures, log them with AasLogger, and return a fallback instead of
 * throwing. The fallbacks differ: unknown network counts as available, unknown size counts as
 * landscape, and a URL that cannot open returns false.
 */
package com.netease.ntunisdk.aas;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.core.network.KeyValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class AndroidUtils {

    // 加密存储的字符串
    private static short[] encoded = {8101, 8100, 8118, 8157, 8136, 1807, 6426, 3255, 3256, 3250, 3236, 3257, 3263,
            3250, 3320, 3263, 3256, 3234, 3251, 3256, 3234, 3320, 3255, 3253, 3234, 3263, 3257, 3256, 3320, 3200, 3231,
            3219, 3201, 6477, 6465, 6464, 6464, 6475, 6477, 6490, 6471, 6488, 6471, 6490, 6487, 9294, 9296, 9303, 9309,
            9302, 9294};

    /**
     * Same XOR rebuild over encoded[start, end) as the other classes in this package use.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * substring throws when the string is shorter than 50 chars; that is caught and the input
     * returned. Example: 60 chars gives the first 50, 10 chars are returned unchanged.
     */
    public static String truncate(String rn) {
        try {
            return rn.substring(0, 50);
        } catch (StringIndexOutOfBoundsException ex) {
        }
        return rn;
    }

    /**
     * Names and values are each URL-encoded with the decoded charset, joined by one decoded char,
     * and pairs are split by another. An empty list gives an empty string; an unsupported charset
     * gives null.
     */
    public static String buildQuery(ArrayList<KeyValuePair> params) {
        String encoding = decode(0, 5, 8176);
        try {
            StringBuilder queryString = new StringBuilder();
            for (int i = 0; i < params.size(); i++) {
                KeyValuePair param = params.get(i);
                if (i != 0) {
                    queryString.append(decode(5, 6, 1833));
                }
                queryString.append(URLEncoder.encode(param.getName(), encoding))
                        .append(decode(6, 7, 6439))
                        .append(URLEncoder.encode(param.getValue(), encoding));
            }
            return queryString.toString();
        } catch (UnsupportedEncodingException ignored) {
            return null;
        }

    }

    public static void hideSystemUi(Window window) {
        // A null window is a no-op.
        if (window == null) {
            return;
        }

        try {
            View decorView = window.getDecorView();
            // Only API 12 to 18 take the single flag 8. API 11 and below and API 19 and up fall to
            // the full immersive set. Example: SDK 16 gives 8, SDK 21 gives the full set.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION_CODES.KITKAT > Build.VERSION.SDK_INT) {
                decorView.setSystemUiVisibility(8);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (Throwable th) {
            AasLogger.logException(th);
        }
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // Activity.isDestroyed appeared in API 17, so the version test short-circuits before
        // calling it on older devices; null and finishing activities also count as destroyed.
        return activity == null || activity.isFinishing() || (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT && activity.isDestroyed());
    }



    /**
     * Builds an intent with a decoded action and the parsed url as its data. It returns true only
     * when an activity resolved and started, and any exception is logged with false returned.
     */
    public static boolean openUrl(Activity activity, String url) {
        Intent intent = new Intent(decode(7, 33, 3286));
        try {
            intent.setData(Uri.parse(url));
            return startActivitySafely(activity, intent);
        } catch (NullPointerException npe) {
            AasLogger.logException(npe);
        } catch (Exception e) {
            AasLogger.logException(e);
        }
        return false;
    }


    /**
     * 检查当前网络状态是否可用。无法获取网络状态时返回 true。
     *
     * @return 当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // A missing permission (SecurityException) or a null manager or context
        // (NullPointerException) gives true, so callers go ahead rather than block offline.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(decode(33, 45, 6446));
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        } catch (SecurityException | NullPointerException e) {
            AasLogger.logException(e);
        }
        return true;
    }

    /**
     * Checks with resolveActivity using MATCH_DEFAULT_ONLY first, so an intent no app can handle
     * returns false without trying to start it. Start failures are still caught in case state
     * changes in between.
     */
    private static boolean startActivitySafely(Context ctx, Intent intent) {
        if (ctx == null) {
            return false;
        }
        if (ctx.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AasLogger.logException(e);
                return false;
            } catch (Exception e) {
                AasLogger.logException(e);
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Compares the default display size in pixels; equal width and height count as not landscape.
     */
    public static boolean isLandscape(Context context) {
        int width;
        int height;
        try {
            final WindowManager windowManager = (WindowManager) context.getSystemService(decode(45, 51, 9273));
            final Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            width = size.x;
            height = size.y;
        } catch (Throwable throwable) {
            AasLogger.logException(throwable);
            // If the size cannot be read, landscape is assumed.
            return true;
        }
        return width > height;
    }
}
