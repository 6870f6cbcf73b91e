/*
 * What a skin APK must match to be used: the skin version it must carry (or at least a minimum
 * version code) and one of the allowed signing-certificate hashes.
 */
package com.netease.ntunisdk.ngplugin.common.skin;

public class SkinCheckInfo {
    private final long minVersion;
    private final String skinSupportVersion;
    private final String[] signatures;

    public SkinCheckInfo(long minVersion, String skinSupportVersion, String[] signatures) {
        this.minVersion = minVersion;
        this.skinSupportVersion = skinSupportVersion;
        this.signatures = signatures == null ? new String[0] : signatures;
    }

    public String getSkinSupportVersion() {
        return skinSupportVersion;
    }

    public long getMinVersion() {
        return minVersion;
    }

    public String[] getSignatures() {
        return signatures;
    }
}
