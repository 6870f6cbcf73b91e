/*
 * Holds the one OkHttp client of the wallet SDK. Every wallet request passes UrlSuffixInterceptor
 * (which adds the identifying query and the encoded body) and, where SecurityChannelUtil turns it
 * on for the host application (the wallet app with its secured URLs), the encrypted request channel
 * SecurityInterceptor. HttpClient hands in the application with its first request.
 */
package com.netease.epay.sdk.base.network;

import android.app.Application;

import com.netease.epay.sdk.base.network.security.SecurityChannelUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpClientManager {
    private static OkHttpClient client;
    // the application the channel was decided for; null until init
    private static Application application;
    // the encrypted channel; null while it is off
    private static Interceptor securityInterceptor;

    /** Decides the encrypted channel for the host application, once; the client is built again. */
    public static synchronized void init(Application app) {
        if (application != null || app == null) {
            return;
        }
        application = app;
        securityInterceptor = SecurityChannelUtil.securityChannelInterceptor(app);
        client = null;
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
