/*
 * Hears the system's package broadcasts while the webview-orbit channel runs: when the package it
 * asked to install arrives, the app is started at once if the game is in front, else as soon as the
 * game comes back to the front.
 */
package com.netease.ntunisdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.netease.ntunisdk.SdkWebviewOrbit;
import com.netease.ntunisdk.base.UniSdkUtils;

public class SystemBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "UniSDK SystemBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        UniSdkUtils.i(TAG, intent.getAction() + " " + pkg);
        if (pkg == null || !pkg.equals(SdkWebviewOrbit.installPackageName)
                || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            return;
        }
        if (SdkWebviewOrbit.onFront) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        } else {
            SdkWebviewOrbit.isPullUpApp = true;
        }
    }
}
