/*
 * One API call described by a subclass: its method, URL, queries, body, headers and the parse of
 * the reply. fetch builds a UrlRequest from these hooks, lets the X-sign handler add its header,
 * applies a resolved DNS address when one was set, sends it through FetchUrl and hands the reply
 * to parseResponse. A failed transfer becomes an ApiCallException.
 */
package com.netease.ntunisdk.core.model;

import com.netease.ntunisdk.core.network.FetchUrl;
import com.netease.ntunisdk.core.network.KeyValuePair;
import com.netease.ntunisdk.core.network.ResolveDnsResult;
import com.netease.ntunisdk.core.network.UrlException;
import com.netease.ntunisdk.core.network.UrlMethod;
import com.netease.ntunisdk.core.network.UrlRequest;
import com.netease.ntunisdk.core.network.UrlResponse;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class Request<T> {
    /** A HttpDNS answer that replaces the URL's host on the next fetch; null sends as written. */
    private ResolveDnsResult resolveDnsResult;

    public abstract UrlMethod getMethod();

    public abstract String getUrl();

    public abstract T parseResponse(UrlResponse response);

    /** True when the body is createJSONData's JSON, false when it is createData's form pairs. */
    public boolean isJSON() {
        return false;
    }

    /** Runs first in fetch, before any other hook is asked. */
    public void prepareFetch() {
    }

    protected UrlRequest.XSignHandler createXSignHandler() {
        return null;
    }

    public ArrayList<KeyValuePair> createQueries() {
        return null;
    }

    public ArrayList<KeyValuePair> createData() {
        return null;
    }

    public JSONObject createJSONData() {
        return null;
    }

    public HashMap<String, String> createHeaders() {
        return null;
    }

    public Request<T> setResolveDnsResult(ResolveDnsResult resolveDnsResult) {
        this.resolveDnsResult = resolveDnsResult;
        return this;
    }

    public T fetch() throws ApiCallException {
        prepareFetch();
        HashMap<String, String> headers = createHeaders();
        // the sign handler writes into the map, so there is always one
        if (headers == null) {
            headers = new HashMap<>();
        }
        try {
            UrlRequest request = isJSON()
                    ? new UrlRequest(getMethod(), getUrl(), headers, createQueries(), createJSONData())
                    : new UrlRequest(getMethod(), getUrl(), headers, createQueries(), createData());
            request.handleXSign(createXSignHandler());
            request.setResolveDnsResult(resolveDnsResult);
            return parseResponse(FetchUrl.fetchUrl(request));
        } catch (UrlException e) {
            throw new ApiCallException(new ApiError(e.code, String.valueOf(e.getMessage())));
        } catch (UnsupportedEncodingException e) {
            throw new ApiCallException(new ApiError(UrlException.BAD_REQUEST, e.getMessage()));
        }
    }
}
