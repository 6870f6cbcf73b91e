/*
 * The rule document used before any config has been downloaded: no rules, so every section that
 * ConfigCache reads from it is there and empty.
 */
package com.netease.environment.cache;

import org.json.JSONObject;

public class DefaultConfigs {
    public JSONObject build() {
        return new JSONObject() {
            @Override
            public JSONObject optJSONObject(String name) {
                JSONObject section = super.optJSONObject(name);
                return section != null ? section : new JSONObject();
            }
        };
    }
}
