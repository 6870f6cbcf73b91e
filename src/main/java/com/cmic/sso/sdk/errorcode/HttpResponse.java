/*
 * One HTTP answer of the China Mobile SDK: status code, headers and body text.
 */
package com.cmic.sso.sdk.errorcode;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    private final int code;
    private final Map<String, List<String>> headers;
    private final String body;

    public HttpResponse(int code, Map<String, List<String>> headers, String body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    /** The first value of a header, or null. */
    public String getHeader(String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public boolean isRedirect() {
        return code == 301 || code == 302;
    }
}
