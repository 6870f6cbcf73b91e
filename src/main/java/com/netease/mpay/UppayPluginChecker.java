/*
 * Handles URLs intercepted for the UpPay flow. Two patterns read from an XOR table decide whether
 * a URL is treated as a plugin link or a download link. Either kind is opened through
 * ViewUtils.openUrl, and a message dialog is shown when that cannot be done.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.netease.mpay.account.cache.PreferenceCache;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.ViewUtils;

import java.util.ArrayList;

public class UppayPluginChecker {
    private Activity activity;
    private String account;
    private DialogHelper dialog;

    public UppayPluginChecker(Activity activity, String account) {
        this.activity = activity;
        this.account = account;
        this.dialog = new DialogHelper(activity);
    }

    private void showPluginError(String url) {
        PreferenceCache cache = new PreferenceCache(activity);

        // All required packages from the cached session must be installed before the URL is
        // opened. Because || short-circuits, a missing package shows the plugin error without
        // trying the URL.
        if (!allPackagesInstalled(cache.loadCachedSession().requiredPackages) || !ViewUtils.openUrl(activity, url)) {
            dialog.showMessage(activity.getString(R.string.netease_mpay__uppay_err_plugin),
                    activity.getString(R.string.netease_mpay__ok));
        }
    }

    private void showDownloadError(String url) {
        if (ViewUtils.openUrl(activity, url)) {
            return;
        }

        dialog.showMessage(activity.getString(R.string.netease_mpay__uppay_err_download),
                activity.getString(R.string.netease_mpay__ok));
    }

    /**
     * Handles a url that matches one of the known UpPay patterns.
     *
     * @param url URL that WebView intercepted.
     * @return {@code true} if url is null or matches one of the known patterns, otherwise {@code false}.
     */
    public boolean handleUpPayUrl(String url) {
        // A null URL counts as handled and nothing is shown.
        if (url == null) {
            return true;
        } else {
            // The patterns are checked in order, so the first wins when both match; a URL matching
            // neither returns false.
            if (url.matches(decode(0, 10, 4044))) {
                showPluginError(url);
            } else if (url.matches(decode(10, 28, 5319))) {
                showDownloadError(url);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * A null or empty list counts as all installed. Any exception from getApplicationInfo, such as
     * for a package that is not found, counts as missing and ends the loop.
     */
    private boolean allPackagesInstalled(ArrayList<String> packages) {
        if (packages == null) {
            return true;
        }

        for (String packageName : packages) {
            try {
                activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            } catch (Throwable e) {
                return false;
            }
        }

        return true;
    }

    /**
     * The 28 entries are split into slices 0..10 and 10..28, one per URL pattern, each read with
     * its own key.
     */
    private static short[] encodedChars = new short[] {
        4025,4028,4028,4013,4021,4086,4067,4067,4066,4070,5295,5299,5299,5303,5359,
        5300,5358,5368,5373,5352,5352,5353,5356,5275,5353,5286,5303,5292,};
    /**
     * XORs each entry in [start, end) with xor and returns the resulting chars; for example,
     * decode(10, 28, 5319) yields 18 chars.
     */
    private static String decode(int start, int end, int xor){
        int length = end - start;
        char[] charArray = new char[length];
        for(int i = 0; i < length; i++){
            charArray[i] = (char)(encodedChars[start + i] ^ xor);}
        return new String(charArray);
    }
}
