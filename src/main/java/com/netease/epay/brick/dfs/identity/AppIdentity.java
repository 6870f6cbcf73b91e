/*
 * What identifies this app on the device for the fingerprint: package, version and install times,
 * the running process, and the digest of the signing certificate.
 */
package com.netease.epay.brick.dfs.identity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.SystemClock;

import com.netease.epay.brick.dfs.device2.HexUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

public class AppIdentity {

    public static JSONObject buildIdentity(Context context) {
        JSONObject json = new JSONObject();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("pkg", info.packageName);
            json.put("ver", info.versionName);
            json.put("first", info.firstInstallTime);
            json.put("last", info.lastUpdateTime);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            // an app the package manager does not know gives an empty identity
        }
        return json;
    }

    public static JSONObject buildRuntimeInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("pid", Process.myPid());
            json.put("uptime", SystemClock.elapsedRealtime());
            json.put("heap", Runtime.getRuntime().maxMemory());
        } catch (JSONException e) {
            // numbers always fit
        }
        return json;
    }

    /** The SHA-256 of the signing certificate in hex; empty when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static String getAppSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexUtils.toHexString(md.digest(info.signatures[0].toByteArray()));
        } catch (Exception e) {
            return "";
        }
    }
}
