/*
 * Builds a RequestConfig step by step. setUrl and setHostInfo give the host and, when known, its
 * cached address; the request id doubles as the log key.
 */
package cn.com.chinatelecom.account.api.http;

import android.net.Network;
import android.text.TextUtils;

import java.util.Map;

public class RequestBuilder {
    private final RequestConfig config = new RequestConfig();

    public RequestBuilder setServiceType(String serviceType) {
        config.serviceType = serviceType;
        return this;
    }

    public RequestBuilder setAction(String action) {
        config.requestName = action;
        return this;
    }

    public RequestBuilder setRequestType(String requestType) {
        config.requestType = requestType;
        config.requestName = requestType;
        return this;
    }

    /** Host name and cached address; isRetry marks a second attempt. */
    public RequestBuilder setHostInfo(boolean isRetry, String ip, String host) {
        config.isRetry = isRetry;
        config.directIp = ip;
        config.host = host;
        config.useDirectIp = !TextUtils.isEmpty(ip);
        return this;
    }

    public RequestBuilder setUrl(boolean isRetry, String ip, String path) {
        return setHostInfo(isRetry, ip, path);
    }

    public RequestBuilder setRequestId(String requestId) {
        config.requestId = requestId;
        config.logKey = requestId;
        return this;
    }

    public RequestBuilder setNetwork(Network network) {
        config.network = network;
        return this;
    }

    public RequestBuilder setConnectTimeout(int timeout) {
        config.connectTimeout = timeout;
        return this;
    }

    public RequestBuilder setReadTimeout(int timeout) {
        config.readTimeout = timeout;
        return this;
    }

    public RequestBuilder setHeaders(Map<String, String> headers) {
        config.headers = headers;
        return this;
    }

    public RequestConfig build() {
        return config;
    }
}
