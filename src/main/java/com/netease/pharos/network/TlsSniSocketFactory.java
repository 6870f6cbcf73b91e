/*
 * SSL sockets for a connection made to an IP address: the TLS handshake names the host from the
 * connection's Host header (SNI), so the server can pick the right certificate.
 */
package com.netease.pharos.network;

import android.net.SSLCertificateSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class TlsSniSocketFactory extends SSLSocketFactory {
    private final HttpsURLConnection connection;
    // the platform's certificate-checking factory, which can name the host to the server
    private final SSLSocketFactory delegate = (SSLSocketFactory) SSLCertificateSocketFactory.getDefault(0);

    TlsSniSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    private String peerHost(String fallback) {
        String host = connection.getRequestProperty("Host");
        return host == null || host.isEmpty() ? fallback : host;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket plain, String host, int port, boolean autoClose) throws IOException {
        String peer = peerHost(host);
        InetAddress address = plain.getInetAddress();
        if (autoClose) {
            plain.close();
        }
        SSLSocket ssl = (SSLSocket) delegate.createSocket(address, port);
        if (delegate instanceof SSLCertificateSocketFactory) {
            ((SSLCertificateSocketFactory) delegate).setHostname(ssl, peer);
        }
        return ssl;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
