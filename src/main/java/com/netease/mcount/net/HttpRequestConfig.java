/*
 * Holds the settings for one request: whether TLS is used, an address, the host name to present
 * and a host-and-port string. configure sets a request header to hostName and, for HTTPS
 * connections, installs SniSocketFactory and a verifier. That verifier checks the certificate
 * against hostName whenever the peer is the host part of hostPort. address is stored but not read
 * here.
 */
package com.netease.mcount.net;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 请求设置
 */
public class HttpRequestConfig {
    private static short[] encodedStrings = {4858, 3606, 3601, 3597, 3594};
    public boolean useSsl;
    public String address;
    public String hostName;
    public String hostPort;

    // 按异或还原 encodedStrings 中 [start, end) 段的字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    public HttpRequestConfig(
            boolean useSsl,
            String address,
            String hostName,
            String hostPort
    ) {
        this.useSsl = useSsl;
        this.address = address;
        this.hostName = hostName;
        this.hostPort = hostPort;
    }

    @Nullable
    private String extractHost(String hostPort) {
        if (!TextUtils.isEmpty(hostPort)) {
            // split treats the decoded separator as a regex; a string without it comes back whole
            // as sArr[0].
            String[] sArr = hostPort.split(decodeString(0, 1, 4800));
            return sArr[0];
        } else {
            return null;
        }
    }

    public void configure(HttpURLConnection connection) {
        final String _hostName = this.hostName;
        // SniSocketFactory reads this same request property back to choose its SNI name, so both
        // places must use the same property name.
        connection.setRequestProperty(decodeString(1, 5, 3710), _hostName);

        // Both conditions must hold; a plain HTTP connection gets only the header.
        if (useSsl && (connection instanceof HttpsURLConnection)) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;

            httpsConnection.setSSLSocketFactory(new SniSocketFactory(httpsConnection));
            httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override public boolean verify(String hostname, SSLSession session) {
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    // When the peer is the host part of hostPort, the certificate must match
                    // hostName instead; any other peer is checked by the default verifier as
                    // usual.
                    if (TextUtils.equals(hostname, extractHost(hostPort))) {
                        return hv.verify(hostName, session);
                    }
                    else {
                        return hv.verify(hostname, session);
                    }
                }
            });
        }
    }
}
