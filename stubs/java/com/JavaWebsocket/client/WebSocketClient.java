/*
 * Stand-in for the web socket client under the name the CC message code imports
 * (com.JavaWebsocket): hands on to the served Java-WebSocket client. The address is pointed at
 * the stand-in server's host when the setting party.websocket (host:port) is given.
 */
package com.JavaWebsocket.client;

import com.JavaWebsocket.handshake.ServerHandshake;

import java.net.URI;

public abstract class WebSocketClient {
    private final org.java_websocket.client.WebSocketClient client;

    public WebSocketClient(URI serverUri) {
        client = new org.java_websocket.client.WebSocketClient(redirect(serverUri)) {
            @Override
            public void onOpen(final org.java_websocket.handshake.ServerHandshake handshake) {
                WebSocketClient.this.onOpen(new HandshakeView(handshake));
            }

            @Override
            public void onMessage(String message) {
                WebSocketClient.this.onMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                WebSocketClient.this.onClose(code, reason, remote);
            }

            @Override
            public void onError(Exception ex) {
                WebSocketClient.this.onError(ex);
            }
        };
    }

    private static URI redirect(URI uri) {
        String target = System.getProperty("party.websocket");
        if (target == null || target.isEmpty()) {
            return uri;
        }
        return URI.create(uri.getScheme().replace("wss", "ws") + "://" + target
                + (uri.getRawPath() == null ? "" : uri.getRawPath())
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
    }

    public abstract void onOpen(ServerHandshake handshakedata);

    public abstract void onMessage(String message);

    public abstract void onClose(int code, String reason, boolean remote);

    public abstract void onError(Exception ex);

    public void connect() {
        client.connect();
    }

    public void close() {
        client.close();
    }

    public void send(String text) {
        client.send(text);
    }

    public boolean isOpen() {
        return client.isOpen();
    }

    /** The served handshake under the imported name. */
    private static final class HandshakeView implements ServerHandshake {
        private final org.java_websocket.handshake.ServerHandshake h;

        HandshakeView(org.java_websocket.handshake.ServerHandshake h) {
            this.h = h;
        }

        @Override
        public short getHttpStatus() {
            return h.getHttpStatus();
        }

        @Override
        public String getHttpStatusMessage() {
            return h.getHttpStatusMessage();
        }

        @Override
        public java.util.Iterator<String> iterateHttpFields() {
            return h.iterateHttpFields();
        }

        @Override
        public String getFieldValue(String name) {
            return h.getFieldValue(name);
        }

        @Override
        public boolean hasFieldValue(String name) {
            return h.hasFieldValue(name);
        }

        @Override
        public byte[] getContent() {
            return h.getContent();
        }
    }
}
