/*
 * A server reply that carries one string: a token, an order text, a status or a raw body,
 * depending on the request that made it. The callers read that one value under the name that
 * fits their request, so each name below holds the same string.
 */
package com.netease.mpay.server.response;

public class SimpleResponse {
    // The reply's one value; null when the reply lacked it.
    public final String data;
    // The same value, read as a token, an order text, a status or a result.
    public final String token;
    public final String orderInfo;
    public final String status;
    public final String result;

    public SimpleResponse(String data) {
        this.data = data;
        this.token = data;
        this.orderInfo = data;
        this.status = data;
        this.result = data;
    }
}
