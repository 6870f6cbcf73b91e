/*
 * Carries one resolved DNS answer and applies it to an HttpURLConnection. wrap sets a request
 * header to the original host. For HTTPS it also installs TLSSniSocketFactory and a verifier, so
 * the certificate is checked against host rather than the ip. wrap must be called before the
 * connection connects, because request properties can't be changed afterwards.
 */
package com.netease.ntunisdk.core.network;

import android.text.TextUtils;

import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ResolveDnsResult {

    private static short[] encodedChars = {3383, -10105, -10112, -10084, -10085};

    private static String decodeString(int start, int end, int key) {
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedChars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(decodedChars);
    }

    public boolean isHttps;
    public String url;
    public String host;
    public String ip;

    public ResolveDnsResult(boolean isHttps, String url, String host, String ip) {
        this.isHttps = isHttps;
        this.url = url;
        this.host = host;
        this.ip = ip;
    }

    public void wrap(HttpURLConnection connection) {
        String wrappedHost = host;
        connection.setRequestProperty(decodeString(1, 5, -10001), wrappedHost);
        // Both checks are needed, because isHttps alone would let the cast fail on a plain
        // HttpURLConnection.
        if (isHttps && connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            httpsConnection.setSSLSocketFactory(new TLSSniSocketFactory(httpsConnection));
            httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // When hostname equals the part of ip before the first decoded separator, the
                    // verifier checks host instead. Any other hostname is checked as given. An
                    // empty ip becomes null, so hostname is then always checked as given.
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    // When connecting through the resolved IP, verify against the original host name
                    return hv.verify(TextUtils.equals(hostname, TextUtils.isEmpty(ip) ? null : ip.split(decodeString(0, 1, 3341))[0]) ? host : hostname, session);
                }
            });
        }
    }

}
