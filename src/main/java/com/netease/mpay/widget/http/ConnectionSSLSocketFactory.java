/*
 * The TLS socket factory of a connection that the host switching sends through another host: it
 * makes the platform's default sockets and names the connection's own host in SNI, so the server
 * picks the certificate of the requested domain (ConnectionConfig checks it against that domain).
 */
package com.netease.mpay.widget.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ConnectionSSLSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory base = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final HttpsURLConnection connection;

    public ConnectionSSLSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    // Names the domain of the connection's request property "Host", when it has one.
    private Socket withSni(Socket socket) {
        String domain = connection.getRequestProperty("Host");
        if (domain != null && socket instanceof SSLSocket) {
            try {
                SSLParameters parameters = ((SSLSocket) socket).getSSLParameters();
                parameters.setServerNames(Collections.singletonList(new SNIHostName(domain)));
                ((SSLSocket) socket).setSSLParameters(parameters);
            } catch (IllegalArgumentException ignored) {
                // not a host name SNI accepts; the socket keeps its default
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return base.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return base.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return withSni(base.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return withSni(base.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return withSni(base.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return withSni(base.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return withSni(base.createSocket(address, port, localAddress, localPort));
    }
}
