/*
 * A config object that reads itself from the JSON value of its config key.
 */
package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

public interface IConfigFromJson {
    IConfigFromJson json(JSONObject json);
}
