/*
 * UniSDK's link to the Pharos network probe (com.netease.pharos): the probe's version, for the
 * switcher's version rules. The probe carries no version of its own in this program; the game or
 * the config sets it as the property PHAROS_SDK_VERSION.
 */
package com.netease.ntunisdk.base;

public class SDKPharos {
    private static final SDKPharos instance = new SDKPharos();

    public static SDKPharos getInstance() {
        return instance;
    }

    public String getPharosSDKVersion() {
        return SdkMgr.getInst() == null ? "" : SdkMgr.getInst().getPropStr("PHAROS_SDK_VERSION", "");
    }
}
