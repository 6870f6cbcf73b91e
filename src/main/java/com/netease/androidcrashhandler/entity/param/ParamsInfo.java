/*
 * The report parameters that the host set (project, app key, versions, user, ...): every
 * report carries them.
 */
package com.netease.androidcrashhandler.entity.param;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsInfo {
    private final JSONObject mParamsJson = new JSONObject();

    public JSONObject getmParamsJson() {
        return mParamsJson;
    }

    public synchronized void put(String key, String value) {
        try {
            mParamsJson.put(key, value);
        } catch (JSONException e) {
            // a null key is ignored
        }
    }
}
