/*
 * Holds the one OkHttp client of the wallet SDK. Every wallet request passes UrlSuffixInterceptor
 * (which adds the identifying query and the encoded body) and, once the host app is known,
 * SecurityInterceptor, the encrypted request channel.
 */
package com.netease.epay.sdk.base.network;

import android.app.Application;

import com.netease.epay.sdk.base.network.security.SecurityInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientManager {
    private static OkHttpClient client;
    // the encrypted channel; null until init gives the application
    private static SecurityInterceptor securityInterceptor;

    /** Adds the encrypted channel for the host application; the client is built again. */
    public static synchronized void init(Application application) {
        if (securityInterceptor == null && application != null) {
            securityInterceptor = new SecurityInterceptor(application);
            client = null;
        }
    }

    public static synchronized SecurityInterceptor getSecurityInterceptor() {
        return securityInterceptor;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new UrlSuffixInterceptor());
            if (securityInterceptor != null) {
                builder.addInterceptor(securityInterceptor);
            }
            client = builder.build();
        }
        return client;
    }
}
