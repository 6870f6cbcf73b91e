/*
 * The game's face of UniSDK: every channel is one (SdkBase extends it), and the main channel,
 * the one that takes the game's calls, is held here (getInst); the plugin channels are registered
 * with it. Also answers the version of this UniSDK base and finds the download
 * channel for the switcher's version rules.
 */
package com.netease.ntunisdk.base;

public abstract class SdkMgr implements GamerInterface {
    private static SdkBase inst;

    /** Makes main the main channel: it logs the player in and takes the game's calls. */
    public static void init(SdkBase main) {
        inst = main;
        SdkBase.loginSdkInstMap.put(main.getChannel(), main);
    }

    public static SdkMgr getInst() {
        return inst;
    }

    public static String getBaseVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /** The registered download channel, else the main channel. */
    public static SdkBase getDLInst() {
        for (SdkBase sdk : inst.getSdkInstMap().values()) {
            if ("SdkDownload".equals(sdk.getClass().getSimpleName())) {
                return sdk;
            }
        }
        return inst;
    }
}
