/*
 * The TLS settings of the download clients: modern TLS first, the older suites for old
 * servers, and plain HTTP for servers that have no TLS.
 */
package com.dev.downloader.utils;

import java.util.Arrays;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

public class OkClientSslSettings {
    public static void process(OkHttpClient.Builder builder) {
        builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
    }
}
