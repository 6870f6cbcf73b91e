/*
 * The rule document used before any config has been downloaded: no rules.
 */
package com.netease.environment.cache;

import org.json.JSONObject;

public class DefaultConfigs {
    public JSONObject build() {
        return new JSONObject();
    }
}
