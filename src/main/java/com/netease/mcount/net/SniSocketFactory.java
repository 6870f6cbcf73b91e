/*
 * An SSLSocketFactory tied to one HttpsURLConnection, used when TLS is layered over an already
 * connected socket. It reads the name to present from the connection's request property, opens a
 * new TLS socket to the same address, sets that name for SNI and checks the certificate against it
 * before returning the socket. Only the layered createSocket overload builds a socket.
 */
package com.netease.mcount.net;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.netease.mcount.util.McountUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTPS网络请求时使用
 */
public class SniSocketFactory extends SSLSocketFactory {
    private static short[] encodedStrings = {-9843, -9846, -9834, -9839, -1700, -1718, -1716, -1717, -1712, -1710,
            -1706, -1723, -1702, -1701, -1761, -1700, -1715, -1702, -1698, -1717, -1702, -1684, -1712, -1700, -1708,
            -1702, -1717, -1761, -1712, -1703, -1761, -1705, -1712, -1716, -1717, -1787, -1761, -4093, -4043, -4060,
            -4060, -4039, -4034, -4041, -3984, -4093, -4066, -4071, -3984, -4040, -4033, -4061, -4060, -4034, -4047,
            -4035, -4043, -849, -882, -831, -891, -882, -894, -876, -884, -892, -881, -875, -892, -891, -831, -846,
            -849, -856, -831, -878, -876, -879, -879, -882, -877, -875, -831, -882, -881, -831, -864, -881, -891, -877,
            -882, -888, -891, -831, -803, -811, -817, -813, -819, -831, -875, -877, -872, -888, -881, -890, -831, -874,
            -888, -875, -887, -831, -877, -892, -889, -883, -892, -894, -875, -888, -882, -881, -2709, -2691, -2708,
            -2736, -2697, -2709, -2708, -2698, -2695, -2699, -2691, -5755, -5721, -5720, -5720, -5719, -5710, -5658,
            -5712, -5725, -5708, -5713, -5728, -5697, -5658, -5714, -5719, -5707, -5710, -5720, -5721, -5717, -5725,
            -5636, -5658};
    /**
     * Read only in the layered createSocket, to get the name HttpRequestConfig.configure stored as
     * a request property.
     */
    private HttpsURLConnection connection;

    // 按异或还原 encodedStrings 中 [start, end) 段的字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    public SniSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override public Socket createSocket() {
        return null;
    }

    @Override public Socket createSocket(String host, int port) {
        return null;
    }

    @Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
        return null;
    }

    @Override public Socket createSocket(InetAddress host, int port) {
        return null;
    }

    @Override public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        return null;
    }

    @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        String hostName = host;
        // Falls back to the host argument when the property is absent.
        String _hostName = connection.getRequestProperty(decodeString(0, 4, -9755));
        if (_hostName != null) {
            hostName = _hostName;
        }

        McountUtils.logWarning(decodeString(4, 37, -1729) + hostName);
        // The address is captured before s may be closed; the new socket connects to this address,
        // so hostName is never resolved here.
        InetAddress address = s.getInetAddress();
        // The plain socket is closed only when autoClose is set; otherwise it stays with the
        // caller.
        if (autoClose) {
            s.close();
        }

        // The factory uses a 3000 ms handshake timeout.
        SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(3000);
        SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(address, port);
        // Enables every protocol the socket reports as supported.
        sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());

        // API 17 added setHostname on SSLCertificateSocketFactory; older releases call a method
        // found by reflection on the socket's class, and if that fails the error is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            McountUtils.logWarning(decodeString(37, 57, -4016));
            sslSocketFactory.setHostname(sslSocket, hostName);
        } else {
            McountUtils.logWarning(decodeString(57, 122, -799));
            try {
                Class<?> clazz = sslSocket.getClass();
                Method setHostnameMethod = clazz.getMethod(decodeString(122, 133, -2792), String.class);
                setHostnameMethod.invoke(sslSocket, hostName);
            } catch (Exception e) {
                McountUtils.handleException(e);
            }
        }

        // getSession runs the handshake, so SNI must already be set; the certificate is then
        // checked against hostName rather than the connected address.
        SSLSession session = sslSocket.getSession();
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        if (!hv.verify(hostName, session)) {
            throw new SSLPeerUnverifiedException(decodeString(133, 157, -5690) + hostName);
        }

        return sslSocket;
    }

    @Override public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override public String[] getSupportedCipherSuites() {
        return new String[0];
    }
}
