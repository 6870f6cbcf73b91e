/*
 * Supplies a request's parameters when the request is sent rather than when it is made, so they
 * carry the state of that moment (UrlSuffixInterceptor asks for them again on every send).
 */
package com.netease.epay.sdk.base.network;

import org.json.JSONObject;

public interface IParamsCallback {
    JSONObject getJsonObject();
}
