/*
 * Opens another app's screen from a JSON description by building an Intent from it, checking that
 * something can handle it, and starting it through a chooser. The package comes from one JSON
 * field. The target comes from the first non-empty of three fields. It is treated as a URI when it
 * holds a marker substring, and as a class name otherwise. All literal strings are stored encoded
 * and rebuilt at class load through decode.
 */
package com.netease.ntunisdk.base.deeplink;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.List;

import org.json.JSONObject;

public final class DeepLinkLauncher {

    /**
     * Holds the characters of every string constant in this class, back to back; each constant is
     * a slice of this array, XOR-ed with its own key.
     */
    private static short[] encodedChars = new short[]{7501,7510,7544,7497,7497,7427,7449,3320,3267,3309,3292,3292,3321,3288,3269,3264,2527,2510,2508,2500,2510,2504,2506,6727,6728,6722,6740,6729,6735,6722,176,160,171,166,174,166,2604,2602,2614,5356,5358,5369,5348,5346,5347,9074,9085,9079,9057,9084,9082,9079,9021,9082,9085,9063,9078,9085,9063,9021,9074,9072,9063,9082,9084,9085,9021,9029,9050,9046,9028,5562,5551,5551,7221,7223,7224,7286,7224,7225,7202,7286,7230,7223,7224,7218,7226,7219,7286,7231,7202};

    private static final String LOG_PREFIX = decode(0, 7, 7481);
    private static final String TAG = decode(7, 16, 3244);

    public static boolean openDeepLink(Context context, JSONObject jsonObject) {
        UniSdkUtils.i(TAG, LOG_PREFIX+jsonObject);
        boolean success = false;
        try {
            String packageName = jsonObject.optString(decode(16, 23, 2479));
            String activityName = jsonObject.optString(decode(23, 30, 6694));
            // optString returns an empty string for a missing key, so each fallback field is read
            // only while the earlier ones gave nothing.
            if( TextUtils.isEmpty(activityName)) {
                activityName = jsonObject.optString(decode(30, 36, 195));
            }
            if( TextUtils.isEmpty(activityName)) {
                activityName = jsonObject.optString(decode(36, 39, 2629));
            }
            // The second argument is the default action, used when the JSON has no action field.
            String actionName = jsonObject.optString(decode(39, 45, 5261), decode(45, 71, 8979));
            Intent intent = new Intent(actionName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);

            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }

            boolean isSuc = true;
            // A target holding the marker is parsed as a URI and matched by data. Any other target
            // needs the package name to form an explicit component. Without a package there is
            // nothing to address, so the method returns false early.
            if (activityName.contains(decode(71, 74, 5504))) {
                intent.setData(Uri.parse(activityName));
            }else if(!TextUtils.isEmpty(packageName)) {
                intent.setClassName(packageName, activityName);
            } else {
                UniSdkUtils.w(TAG, decode(74, 91, 7254));
                isSuc = false;
                return false;
            }
            if (isSuc) {
                PackageManager pms = context.getPackageManager();
                // Flags 0 means any matching activity counts; an empty list turns the result to
                // false.
                List<ResolveInfo> infos = pms.queryIntentActivities(intent, 0);
                UniSdkUtils.i(TAG, LOG_PREFIX+infos);
                isSuc = infos.size() > 0;
            }
            // From Android 11 (API R) on, package visibility rules can make the query come back
            // empty even when a handler exists. On those versions the chooser is started anyway,
            // but the method still returns the query's verdict.
            if (isSuc || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Intent chooser = Intent.createChooser(intent,null);
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            }
            success = isSuc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Copies encodedChars[from, to) and XORs each value with key to rebuild one string; from 0 to
     * 7 gives a 7-character string.
     */
    private static String decode(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(chars);
    }

}
