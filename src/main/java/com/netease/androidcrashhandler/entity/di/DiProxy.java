/*
 * Device information that each report carries: model, maker, system version, ABI, screen
 * density and the network type, read once from the system.
 */
package com.netease.androidcrashhandler.entity.di;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;

import com.netease.androidcrashhandler.wifi4g.WifiCore;

import org.json.JSONObject;

public class DiProxy {
    private static DiProxy sDiProxy;
    private JSONObject mDiInfoJson;

    public static synchronized DiProxy getInstance() {
        if (sDiProxy == null) sDiProxy = new DiProxy();
        return sDiProxy;
    }

    public synchronized void init(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("os_ver", Build.VERSION.RELEASE);
            json.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
            json.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
            json.put("density", String.valueOf(context.getResources().getDisplayMetrics().densityDpi));
            NetworkInfo network = WifiCore.getInstance().getNetworkInfo();
            json.put("network", network == null ? "none" : network.getTypeName());
        } catch (Exception e) {
            // keep what was read
        }
        mDiInfoJson = json;
    }

    public synchronized JSONObject getDiInfoJson() {
        return mDiInfoJson;
    }
}
