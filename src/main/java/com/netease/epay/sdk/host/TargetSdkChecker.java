/*
 * Host rule that reports an issue when the app's targetSdkVersion is higher than the allowed
 * value, reading ApplicationInfo captured once at construction; unlike the minimum-SDK rule it
 * runs on every API level.
 */
package com.netease.epay.sdk.host;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class TargetSdkChecker implements HostCheckRule {

    private ApplicationInfo applicationInfo;
    private int requiredTargetSdk;

    public TargetSdkChecker(Context context, int targetSdk){
        this.applicationInfo = context.getApplicationInfo();
        this.requiredTargetSdk = targetSdk;
    }

    @Override
    public void check(HostReport collector) {
        int actual = applicationInfo.targetSdkVersion;
        // Only a higher target is flagged: with the limit of 30 that HostChecker passes, a target
        // of 31 adds an issue with expected "30" and actual "31", while 30 or lower adds nothing.
        if(actual > requiredTargetSdk){
            HostIssue issue = new HostIssue();
            issue.name = decode(0, 16, 3439);
            issue.actual = String.valueOf(actual);
            issue.expected = String.valueOf(requiredTargetSdk);
            // The detail carries only the actual value after a fixed prefix.
            issue.detail = decode(16, 42, 7026) + actual;

            collector.add(issue);
        }
    }

    private static short[] encoded = {3355, 3342, 3357, 3336, 3338, 3355, 3388, 3339, 3332, 3385, 3338, 3357, 3356, 3334, 3328, 3329, 32349, 21930, 6945, 6966, 6969, 32240, 31832, 18958, 16587, 6918, 6931, 6912, 6933, 6935, 6918, 6945, 6934, 6937, 6948, 6935, 6912, 6913, 6939, 6941, 6940, 18754};
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; index++)
            chars[index]=(char)(encoded[start+index] ^ key);

        return new String(chars);
    }
}
