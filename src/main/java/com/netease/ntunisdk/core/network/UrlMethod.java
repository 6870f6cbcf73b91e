/*
 * HTTP methods of UrlRequest, with the name HttpURLConnection takes.
 */
package com.netease.ntunisdk.core.network;

public enum UrlMethod {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE"),
    HEAD("HEAD");

    public final String methodName;

    UrlMethod(String methodName) {
        this.methodName = methodName;
    }

    /** The method's name, as signatures and logs write it. */
    public String getValue() {
        return methodName;
    }
}
