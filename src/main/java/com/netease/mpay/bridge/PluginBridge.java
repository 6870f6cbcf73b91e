/*
 * The handler MPayBridge registers when the cloud plugin's class is on the class path. It keeps
 * the executor the plugin registers and hands each plugin request to it as one JSON command; with
 * no executor registered every query answers "not available" and requests go nowhere.
 */
package com.netease.mpay.bridge;

import android.content.Context;

import com.netease.mpay.BackgroundAuthenticationCallback;
import com.netease.mpay.Logger;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.plugin.Callback;
import com.netease.mpay.plugin.MPayPluginExecutor;

import org.json.JSONObject;

public class PluginBridge implements BridgeHandler {
    /**
     * Set by registerExecutor; null until the plugin has registered.
     */
    private MPayPluginExecutor executor;

    /**
     * True once initPlugin has run with an executor present.
     */
    private boolean initialised;

    public MPayPluginExecutor getPluginExecutor() {
        return executor;
    }

    /**
     * The host side of the plugin runs through the same registered executor.
     */
    public MPayPluginExecutor getHostExecutor() {
        return executor;
    }

    public void registerExecutor(MPayPluginExecutor executor) {
        this.executor = executor;
    }

    public void initPlugin(Context context) {
        initialised = executor != null;
    }

    public boolean isPluginAvailable(Context context) {
        return executor != null;
    }

    public boolean isCloudEnabled() {
        return initialised;
    }

    public boolean isCloudGameReady() {
        return initialised;
    }

    public boolean isCloudRunning() {
        return false;
    }

    /**
     * Sends the background-auth request to the executor; code 0 is a login with the user the
     * reply names, anything else a failure with the reply as message.
     */
    public void startBackgroundAuth(String ip, String portStr, String code, String extraData, String devId,
                                    Context context, String source, String sourceInfo, MpayConfig mpayConfig,
                                    final BackgroundAuthenticationCallback callback) {
        if (executor == null) {
            if (callback != null) {
                callback.onLoginFail("");
            }
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("ip", ip);
            params.put("port", portStr);
            params.put("code", code);
            params.put("extra_data", extraData);
            params.put("device_id", devId);
            params.put("source", source);
            params.put("source_info", sourceInfo);
        } catch (Exception e) {
            Logger.logException(e);
        }
        executor.execute(params.toString(), new Callback() {
            @Override
            public void invoke(int resultCode, String data) {
                if (callback != null && resultCode != 0) {
                    callback.onLoginFail(data);
                }
            }
        });
    }

    @Override
    public void init(Context context, JsonResultCallback callback) {
        initPlugin(context);
        if (callback != null) {
            callback.onResult(null);
        }
    }

    @Override
    public boolean isEnable() {
        return executor != null;
    }

    @Override
    public boolean execute(Context context, int businessCode, JSONObject params, final JsonResultCallback callback) {
        if (executor == null) {
            return false;
        }
        executor.execute(String.valueOf(params), new Callback() {
            @Override
            public void invoke(int resultCode, String data) {
                if (callback == null) {
                    return;
                }
                try {
                    callback.onResult(new JSONObject(data));
                } catch (Exception e) {
                    callback.onResult(null);
                }
            }
        });
        return true;
    }

    @Override
    public String getDeviceInfo() {
        return null;
    }
}
