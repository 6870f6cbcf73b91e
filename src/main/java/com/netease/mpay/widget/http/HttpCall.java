/*
 * One HTTP call for a WebResourceHandler transport: the method (Method.GET or Method.POST), the
 * url, headers, parameters, timeouts, an optional proxy host for the host switching, and whether
 * the body is streamed line by line to a listener. getBody turns the parameters into the query of
 * a GET or the form body of a POST. When the system property party.server is set (the stand-in
 * server of a test run), getBody puts its scheme and host[:port] in place of the url's and keeps
 * the path and query; a url on a loopback address keeps its host.
 */
package com.netease.mpay.widget.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpCall {
    // The setting that points every request at another server.
    public static final String SERVER_PROPERTY = "party.server";

    // The method codes that the transports switch on.
    public static final class Method {
        public static final int GET = 0;
        public static final int POST = 1;
    }

    /**
     * The host switching's route for a request: the host to connect to, the domain the request
     * is meant for, and whether the host's certificate is checked against that domain. The field
     * names are the ones the transports read: userAgent holds the check flag and enabled the
     * domain, in the order ConnectionConfig takes them.
     */
    public static class ProxyInfo {
        public final String host;
        public final String enabled;
        public final boolean userAgent;

        public ProxyInfo(String host, String domain, boolean checkDomain) {
            this.host = host;
            this.enabled = domain;
            this.userAgent = checkDomain;
        }
    }

    // What the transport sends: the final url and the POST body (null for none).
    public static class Body {
        public String url;
        public byte[] data;

        public Body() {
        }

        Body(String url, byte[] data) {
            this.url = url;
            this.data = data;
        }
    }

    // Receives a streamed body line by line.
    public interface StreamListener {
        boolean isCancelled();

        void onLine(int statusCode, String line);

        void onComplete();

        void onError();
    }

    // Whether the body is streamed, and to whom.
    public static class StreamConfig {
        public boolean enabled;
        public StreamListener listener;
    }

    public int method;
    public String url;
    public HashMap<String, String> headers;
    public ArrayList<ListItem> params;
    public int connectTimeout = 15000;
    public int readTimeout = 15000;
    // True for requests that the host switching may send to another host of their domain.
    public boolean cacheable = true;
    public ProxyInfo proxy;
    public StreamConfig streamConfig = new StreamConfig();
    // Told whether the caller cancelled the call; null for none.
    public HttpClientProvider.Callback callback;

    public HttpCall(int method, String url, HashMap<String, String> headers, ArrayList<ListItem> params) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.params = params;
    }

    /**
     * The call for a web view's resource request: a GET of its url with its headers, cacheable
     * when the page cache may answer it. Requests of other methods give null, and the web view
     * loads them itself.
     */
    public static HttpCall from(android.webkit.WebResourceRequest request) {
        if (request == null || request.getUrl() == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        HttpCall httpRequest = new HttpCall(Method.GET, request.getUrl().toString(),
                new HashMap<String, String>(request.getRequestHeaders()), null);
        httpRequest.cacheable = true;
        return httpRequest;
    }

    public HttpCall setMethod(int method) {
        this.method = method;
        return this;
    }

    public HttpCall setConnectTimeout(int millis) {
        this.connectTimeout = millis;
        return this;
    }

    public HttpCall setReadTimeout(int millis) {
        this.readTimeout = millis;
        return this;
    }

    public HttpCall setCallback(HttpClientProvider.Callback callback) {
        this.callback = callback;
        return this;
    }

    public HttpCall setProxyInfo(ProxyInfo proxy) {
        this.proxy = proxy;
        return this;
    }

    // True when the call must go over the mobile network; plain requests use any network.
    public boolean needsNetwork() {
        return false;
    }

    public boolean isCancelled() {
        return (streamConfig.listener != null && streamConfig.listener.isCancelled())
                || (callback != null && callback.isCancelled());
    }

    // The body to send, its url moved to the party.server setting when that is set.
    public Body getBody() throws java.io.UnsupportedEncodingException {
        Body body = buildBody();
        body.url = redirect(body.url);
        return body;
    }

    /**
     * What this request sends: POST puts the encoded parameters in the body, other methods add
     * them to the url. Subclasses with another body override it.
     */
    protected Body buildBody() throws java.io.UnsupportedEncodingException {
        if (method == Method.POST) {
            String encoded = params != null && !params.isEmpty() ? ParamEncoder.encode(params) : null;
            return new Body(url, encoded != null ? encoded.getBytes() : null);
        }
        return new Body(getUrlWithParams(), null);
    }

    // The url with the encoded parameters added to its query.
    protected String getUrlWithParams() {
        String encoded = params != null && !params.isEmpty() ? ParamEncoder.encode(params) : null;
        if (encoded == null) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + encoded;
    }

    /**
     * The url with the scheme and host[:port] of the party.server setting, when it is set; the
     * url itself otherwise. A url already on a loopback address of this machine keeps that host
     * (one where nothing may answer, a failing host) and takes only the setting's scheme and port.
     */
    static String redirect(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri original = Uri.parse(url);
        Uri replacement = Uri.parse(server);
        if (original.getScheme() == null || replacement.getScheme() == null) {
            return url;
        }
        String host = original.getHost();
        String authority = host != null && (host.startsWith("127.") || host.equals("localhost"))
                ? host + (replacement.getPort() < 0 ? "" : ":" + replacement.getPort())
                : replacement.getEncodedAuthority();
        return original.buildUpon().scheme(replacement.getScheme())
                .encodedAuthority(authority).build().toString();
    }
}
