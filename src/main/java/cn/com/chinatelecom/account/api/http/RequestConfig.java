/*
 * Settings of one China Telecom request, made by RequestBuilder and shared across a redirect
 * chain: the network to bind, log key, request id and name, headers, direct IP and host, the
 * redirect count and the timeouts. route points a URL at the stand-in server when the system
 * property party.server is set.
 */
package cn.com.chinatelecom.account.api.http;

import android.net.Network;

import java.util.Map;

public class RequestConfig {
    public Network network;
    /** Tag of the LogManager entry this request writes to. */
    public String logKey = "";
    public String requestId = "";
    public String requestName = "";
    public String requestType = "";
    public String serviceType = "";
    public Map<String, String> headers;
    /** Cached address of the host, used instead of the host name while useDirectIp holds. */
    public String directIp;
    public String host = "";
    public boolean useDirectIp;
    public boolean isRetry;
    public int redirectCount;
    int connectTimeout = 3000;
    int readTimeout = 3000;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /** Replaces scheme and host[:port] of the URL with party.server when it is set. */
    public static String route(String url) {
        String server = System.getProperty("party.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
