/*
 * What UrlClient got back: the status code, the body bytes and the headers.
 */
package com.netease.ntunisdk.core.network;

import java.util.HashMap;

public class UrlResponse {
    public int code;
    /** The body; empty when the server sent none. */
    public byte[] content = new byte[0];
    public HashMap<String, String> headers;
}
