/*
 * Opens TLS sockets for one HttpsURLConnection so that SNI and certificate checks use a host taken
 * from the connection's request properties. Only the layered createSocket does any work. It takes
 * the peer address from the plain socket and dials a fresh SSL socket there with a 3000 ms
 * handshake timeout. It then sets the host for SNI and verifies the session before returning the
 * socket.
 */
package com.netease.ntunisdk.core.network;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.netease.ntunisdk.core.logs.LoggingCore;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSniSocketFactory extends SSLSocketFactory {

    private static short[] encodedChars = {-2739, -2742, -2730, -2735, -631, -609, -615, -610, -635, -633, -637, -624, -625, -626, -566, -631, -616, -625, -629, -610, -625, -583, -635, -631, -639, -625, -610, -566, -635, -628, -566, -638, -635, -615, -610, -560, -566, -7154, -7112, -7127, -7127, -7116, -7117, -7110, -7043, -7154, -7149, -7148, -7043, -7115, -7118, -7122, -7127, -7117, -7108, -7120, -7112, -9702, -9669, -9612, -9680, -9669, -9673, -9695, -9671, -9679, -9670, -9696, -9679, -9680, -9612, -9721, -9702, -9699, -9612, -9689, -9695, -9692, -9692, -9669, -9690, -9696, -9612, -9669, -9670, -9612, -9707, -9670, -9680, -9690, -9669, -9667, -9680, -9612, -9624, -9632, -9606, -9626, -9608, -9612, -9696, -9690, -9683, -9667, -9670, -9677, -9612, -9693, -9667, -9696, -9668, -9612, -9690, -9679, -9678, -9672, -9679, -9673, -9696, -9667, -9669, -9670, -6715, -6701, -6718, -6658, -6695, -6715, -6718, -6696, -6697, -6693, -6701, -7743, -7709, -7700, -7700, -7699, -7690, -7774, -7692, -7705, -7696, -7701, -7708, -7685, -7774, -7702, -7699, -7695, -7690, -7700, -7709, -7697, -7705, -7752, -7774};

    private static String decodeString(int start, int end, int key) {
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedChars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(decodedChars);
    }

    /**
     * Supplies the request property read in createSocket; it is set only by the constructor.
     */
    private HttpsURLConnection connection;

    public TLSSniSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public Socket createSocket() {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port) {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port,
            InetAddress localAddress, int localPort) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port,
            InetAddress localAddress, int localPort) {
        return null;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port,
            boolean autoClose) throws IOException {
        // The request property takes priority, and the host argument is used only when the
        // property is missing.
        String originHost = connection.getRequestProperty(decodeString(0, 4, -2779));
        if (originHost == null) {
            originHost = host;
        }
        LoggingCore.detail(decodeString(4, 37, -534) + originHost);
        // The address must be read before s may be closed, because the new socket is dialed to it
        // rather than layered over s.
        InetAddress inetAddress = s.getInetAddress();
        if (autoClose) {
            s.close();
        }
        // The cast gives access to setHostname, which SSLSocketFactory lacks.
        SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(3000);
        SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(inetAddress, port);
        // Enables every supported protocol, not just the default set.
        ssl.setEnabledProtocols(ssl.getSupportedProtocols());
        // Below API 17, reflection is used instead. A failure there is only logged, and the
        // handshake then runs without the host.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            LoggingCore.detail(decodeString(37, 57, -7075));
            sslSocketFactory.setHostname(ssl, originHost);
        } else {
            LoggingCore.detail(decodeString(57, 122, -9644));
            try {
                // Looks up a public single-String method, named by a decoded string, on the
                // socket's runtime class.
                Method setHostnameMethod = ssl.getClass().getMethod(decodeString(122, 133, -6730), String.class);
                setHostnameMethod.invoke(ssl, originHost);
            } catch (Exception e) {
                LoggingCore.logStacktrace(e);
            }
        }
        // getSession starts the handshake if needed. A verification mismatch throws instead of
        // returning the socket.
        SSLSession session = ssl.getSession();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(originHost, session)) {
            throw new SSLPeerUnverifiedException(decodeString(133, 157, -7806) + originHost);
        }
        return ssl;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

}
