/*
 * Receives the JSON answer of an AuthnHelper call (number prefetch, login token, number check),
 * on the main thread.
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
