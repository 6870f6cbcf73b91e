/*
 * Holds a flag, origin, domain and host, and applies them to an HttpURLConnection. configure
 * always sets one request header to domain. When enabled and the connection is HTTPS, it also
 * installs a ConnectionSSLSocketFactory and a hostname verifier that checks the certificate
 * against domain whenever the connection's hostname equals the leading part of host. configure has
 * to run before the connection connects.
 */
package com.netease.mpay.widget.http;

import android.text.TextUtils;

import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ConnectionConfig {

    private static short[] STRING_DATA = {3960, 5245, 5242, 5222, 5217};

    /**
     * Affects only HTTPS connections; the header is set regardless of this flag.
     */
    public boolean enabled;
    public String origin;
    public String domain;
    public String host;

    // Decodes an XOR-masked string stored in STRING_DATA
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    public ConnectionConfig(boolean enabled, String origin, String domain, String host) {
        this.enabled = enabled;
        this.origin = origin;
        this.domain = domain;
        this.host = host;
    }

    /**
     * split takes a regular expression and only the first piece is kept; a null or empty host
     * gives null, so the verifier then checks the hostname itself.
     */
    private String extractHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            return host.split(decodeString(0, 1, 3906))[0];
        } else {
            return null;
        }
    }

    public void configure(HttpURLConnection conn) {
        // Set on every connection, plain HTTP included, whatever the flag says.
        conn.setRequestProperty(decodeString(1, 5, 5141), domain);
        if (enabled && conn instanceof HttpsURLConnection) {
            HttpsURLConnection connection = (HttpsURLConnection) conn;
            // A new factory is created for each connection and given that connection.
            connection.setSSLSocketFactory(new ConnectionSSLSocketFactory(
                    connection));
            connection.setHostnameVerifier(new HostnameVerifier() {

                // when connecting through the configured host, check the certificate against the domain instead
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    HostnameVerifier hv = HttpsURLConnection
                            .getDefaultHostnameVerifier();
                    return TextUtils.equals(hostname, extractHost(host)) ? hv
                            .verify(domain, session) : hv
                            .verify(hostname, session);
                }
            });
        }
    }

}
