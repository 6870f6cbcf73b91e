/*
 * Host rule that reports an issue when the app's declared minimum SDK is below the required value.
 * The ApplicationInfo is captured once at construction. The check only runs on devices at API 24
 * or higher, because ApplicationInfo.minSdkVersion exists only from that level; on older devices
 * it never adds an issue.
 */
package com.netease.epay.sdk.host;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * 校验宿主的 min sdk。
 *
 * 直接从 applicationInfo 中取出.
 * 这里需要设置高版本 sdk，因为低版本Android中不存在minSdkVersion
 *
 */
public class MinSdkChecker implements HostCheckRule {

    private ApplicationInfo applicationInfo;
    private int requiredMinSdk;

    public MinSdkChecker(Context context, int requiredMinSdk){
        this.applicationInfo = context.getApplicationInfo();
        this.requiredMinSdk = requiredMinSdk;
    }

    @Override
    public void check(HostReport collector) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            int actual = applicationInfo.minSdkVersion;
            // Example: with a required value of 14 and a declared 9, one issue is added with
            // expected "14" and actual "9"; a declared 14 or higher adds nothing.
            if(actual < requiredMinSdk){
                HostIssue issue = new HostIssue();
                issue.name = decode(0, 13, 1232);
                issue.actual = String.valueOf(actual);
                issue.expected = String.valueOf(requiredMinSdk);
                // The detail joins two fixed fragments around the required and actual values.
                issue.detail = decode(13, 35, 5210) + requiredMinSdk + decode(35, 53, 2717) + actual;

                collector.add(issue);
            }
        }
    }

    private static short[] encoded = {1213, 1209, 1214, 1155, 1204, 1211, 1158, 1205, 1186, 1187, 1209, 1215, 1214, 29045, 23170, 5129, 5150, 5137, 29045, 30555, 25310, 5175, 5171, 5172, 5129, 5182, 5169, 5132, 5183, 5160, 5161, 5171, 5173, 5172, 23136, 2737, 2749, 21966, 22736, 2800, 2804, 2803, 2766, 2809, 2806, 2763, 2808, 2799, 2798, 2804, 2802, 2803, 17575};
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; index++)
            chars[index]=(char)(encoded[start+index] ^ key);

        return new String(chars);
    }
}
