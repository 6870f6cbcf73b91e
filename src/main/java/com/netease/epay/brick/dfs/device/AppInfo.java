/*
 * Collects identifying facts about the host app into one JSON object. These are the package name,
 * a hex digest of its first signing certificate, the version name, the first-install and
 * last-update times, and the SDK version from DFSRom's config. buildAppInfo is the only public
 * entry point; it calls the private readers in turn. Each reader asks PackageManager for this
 * package's PackageInfo and handles its own failures. Every JSON key, the log prefix and the
 * digest algorithm name come from decode, so each call's start and end must keep matching its
 * slice of decodeTable.
 */
package com.netease.epay.brick.dfs.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.netease.epay.brick.dfs.DFSLog;
import com.netease.epay.brick.dfs.DFSRom;
import com.netease.epay.brick.dfs.device2.HexUtils;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 应用相关信息
 */
public class AppInfo {

    public static JSONObject buildAppInfo(Context context) {
        JSONObject appBuilder = new JSONObject();
        try {
            // Each key is a two-entry slice of decodeTable. If any put throws JSONException, the
            // puts after it are skipped and the partly filled object is still returned.
            appBuilder.put(decode(0, 2, 5333), context.getPackageName());
            // When the hash lookup fails it returns null, and JSONObject.put with a null value
            // removes the key rather than storing it.
            appBuilder.put(decode(2, 4, 2078), getSignatureHash(context));
            appBuilder.put(decode(4, 6, 8227), getVersionName(context));
            appBuilder.put(decode(6, 8, 7011), getFirstInstallTime(context));
            appBuilder.put(decode(8, 10, 9335), getLastUpdateTime(context));
            appBuilder.put(decode(10, 12, 232), DFSRom.getDfsConfig().sdkVersion);
        } catch (JSONException e) {
            DFSLog.log(decode(12, 21, 647) + e);
        }
        return appBuilder;
    }


    /**
     * Returns 0 when the lookup throws, so a 0 here means unknown rather than a real install time.
     */
    private static long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    private static String getSignatureHash(Context context) {
        String appHash = null;
        try {
            // Only the first certificate in the signatures array is hashed; any other certificates
            // are ignored.
            byte[] sig = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            MessageDigest mDigest = MessageDigest.getInstance(decode(21, 24, 558));
            mDigest.update(sig);
            appHash = HexUtils.toHexString(mDigest.digest());
            mDigest.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appHash;
    }

    /**
     * Returns 0 on any exception, matching getFirstInstallTime, so callers cannot tell a failed
     * lookup from a real zero.
     */
    private static long getLastUpdateTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns null for a null context or when the package is not found; otherwise it returns
     * whatever versionName the manifest gives.
     */
    private static String getVersionName(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo != null) {
            return packInfo.versionName;
        }
        return null;
    }

    private static short[] decodeTable = {5300, 5349, 2175, 2095, 8258, 8209, 6914, 6992, 9238, 9283, 137, 221, 742, 759, 759,
            718, 745, 737, 744, 679, -611, 611, 618, 539};


    // XOR-decodes the table slice [start, end) with the given mask
    private static String decode(int start, int end, int mask) {
        char[] decodeChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodeChars[i] = (char) (decodeTable[start + i] ^ mask);
        }
        return new String(decodeChars);
    }
}
