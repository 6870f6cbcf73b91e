/*
 * The wallet SDK's configs: key-value entries (ConfigObj) that sync fetches from the wallet server
 * and keeps in the DiamondConfig table, so the next start has them before the server answers.
 * preInit reads the stored ones; query gives a value, queryCfg hands a value's JSON to a config
 * object, getDmConfigs reads the SDK's switches from all entries. queryConfigFromApp asks the
 * wallet app on the device, through its content provider, for the configs it gives.
 */
package com.netease.epay.sdk.base.qconfig;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SdkGson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigQuery {
    // the server path of the configs
    static final String SYNC_URL = "diamond/queryConfigs.htm";
    // the content provider of the wallet app that gives its configs
    static final String APP_CONFIG_URI = "content://com.netease.epay.config";

    private static final ConfigQuery instance = new ConfigQuery();
    // the entries by key
    private final Map<String, ConfigObj> configs = new ConcurrentHashMap<>();

    public static ConfigQuery getInstance() {
        return instance;
    }

    /** Reads the stored entries, before the server is asked. */
    public void preInit() {
        try {
            List<ConfigObj> stored = DataSupport.queryAll(ConfigObj.class);
            for (ConfigObj obj : stored) {
                configs.put(obj.key, obj);
            }
        } catch (RuntimeException e) {
            LogUtil.e("stored configs not read: " + e);
        }
    }

    /** Fetches the entries from the server, stores them and tells the callback. */
    public void sync(FragmentActivity activity, JSONObject params, final ISyncCallBack callBack) {
        HttpClient.startRequest(SYNC_URL, params, false, activity, new NetCallback<List<ConfigObj>>() {
            @Override
            public void success(FragmentActivity activity, List<ConfigObj> result) {
                if (result != null) {
                    List<ConfigObj> changed = new ArrayList<>();
                    for (ConfigObj obj : result) {
                        if (obj != null && obj.key != null) {
                            configs.put(obj.key, obj);
                            changed.add(obj);
                        }
                    }
                    for (ConfigObj obj : changed) {
                        obj.delete();
                    }
                    DataSupport.asyncSaveAll(changed);
                }
                if (callBack != null) {
                    callBack.success(getDmConfigs());
                }
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, com.netease.epay.sdk.base.network.NewBaseResponse response) {
                // a failed sync keeps the stored entries and shows nothing
            }
        }, false);
    }

    /** The value of a key, or null. */
    public String query(String key) {
        ConfigObj obj = key == null ? null : configs.get(key);
        return obj == null ? null : obj.val;
    }

    /** Hands the key's JSON value to the config object; the object as it is when there is none. */
    public <T extends IConfigFromJson> T queryCfg(String key, T config) {
        String val = query(key);
        if (!TextUtils.isEmpty(val)) {
            try {
                config.json(new JSONObject(val));
            } catch (JSONException e) {
                LogUtil.e("config " + key + " is no JSON object");
            }
        }
        return config;
    }

    /** The SDK's switches, read from all entries. */
    public SdkDmConfigs getDmConfigs() {
        JSONObject all = new JSONObject();
        for (ConfigObj obj : configs.values()) {
            try {
                all.put(obj.key, obj.val);
            } catch (JSONException e) {
                // a key that JSON refuses is left out
            }
        }
        SdkDmConfigs dmConfigs = new SdkDmConfigs();
        dmConfigs.json(all);
        return dmConfigs;
    }

    /** The configs the wallet app gives under the key; null when no wallet app answers. */
    public static ConfigResponseFromApp queryConfigFromApp(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            Bundle reply = context.getContentResolver().call(Uri.parse(APP_CONFIG_URI), key, null, null);
            String json = reply == null ? null : reply.getString(key);
            return json == null ? null : SdkGson.toObject(json, ConfigResponseFromApp.class);
        } catch (Exception e) {
            return null;
        }
    }
}
