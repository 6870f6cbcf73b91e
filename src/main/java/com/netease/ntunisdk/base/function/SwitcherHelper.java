/*
 * Puts the SDK switches into force: each switch that SDKSwitcher fetched becomes a feature flag of
 * the SDK under the switch's name.
 */
package com.netease.ntunisdk.base.function;

import com.netease.ntunisdk.base.SDKSwitcher;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.HashMap;
import java.util.Map;

public final class SwitcherHelper {

    /** Applies the switches known so far (those of the last fetch). */
    public static void start() {
        apply(SDKSwitcher.getInstance().getSDKSwitcherMap());
    }

    public static void apply(HashMap<String, Boolean> switches) {
        if (SdkMgr.getInst() == null || switches == null) {
            return;
        }
        for (Map.Entry<String, Boolean> e : new HashMap<String, Boolean>(switches).entrySet()) {
            SdkMgr.getInst().setFeature(e.getKey(), Boolean.TRUE.equals(e.getValue()));
        }
    }
}
