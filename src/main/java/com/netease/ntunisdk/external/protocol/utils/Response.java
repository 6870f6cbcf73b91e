/*
 * One HTTP answer of UrlConnectImpl: status, body text and headers. A failed request has status -1
 * and an empty body.
 */
package com.netease.ntunisdk.external.protocol.utils;

import java.util.HashMap;
import java.util.Map;

public class Response {
    private final int status;
    private final String contentStr;
    /** Headers by lower-case name. */
    private final Map<String, String> headers;

    public Response(int status, String contentStr, Map<String, String> headers) {
        this.status = status;
        this.contentStr = contentStr;
        this.headers = headers == null ? new HashMap<String, String>() : headers;
    }

    public int getStatus() {
        return status;
    }

    public String getContentStr() {
        return contentStr;
    }

    public String getHeaderProperty(String name) {
        return name == null ? null : headers.get(name.toLowerCase());
    }
}
