/*
 * Facts about the host app sent with every confirm request: its context, label, package version
 * and channel.
 */
package com.netease.payconfirm.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

public class AppInfo {
    public final Context context;
    public final String name;
    public final String version;
    public final String appVersion;
    public final String appChannel;

    public AppInfo(Activity activity) {
        this.context = activity.getApplicationContext();
        String label = "";
        String versionName = "";
        String channel = "";
        try {
            label = String.valueOf(activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()));
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pi.versionName;
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128);
            Bundle meta = ai.metaData;
            if (meta != null && meta.get("CHANNEL") != null) {
                channel = String.valueOf(meta.get("CHANNEL"));
            }
        } catch (Exception e) {
            // the facts stay empty
        }
        this.name = label;
        this.version = versionName;
        this.appVersion = versionName;
        this.appChannel = channel;
    }
}
