/*
 * One wallet request as it travels through OkHttp: it rides as the request's tag so that the
 * interceptors (UrlSuffixInterceptor, SecurityInterceptor) can read its url and parameters. When
 * the parameters come from an IParamsCallback, they are asked for again at each send.
 */
package com.netease.epay.sdk.base.network;

import org.json.JSONObject;

public class EpayNetRequest {
    // the path the caller gave, and the full URL it is sent to
    public String path;
    public String url;
    public JSONObject reqParams;
    // gives the parameters at send time; null when they were given up front
    public IParamsCallback preParamsRequestInit;

    public EpayNetRequest(String path, JSONObject reqParams, IParamsCallback preParamsRequestInit) {
        this.path = path;
        this.url = HttpClient.fullUrl(path);
        this.reqParams = reqParams;
        this.preParamsRequestInit = preParamsRequestInit;
    }
}
