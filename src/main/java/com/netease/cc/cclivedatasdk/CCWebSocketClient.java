/*
 * Gives native code a WebSocket connection through the Java-WebSocket library. createConnection,
 * sendWebSocketMessage and closeConnection drive the socket. Each socket event is routed through
 * onConnect, onMessage, onDisconnect or onError to a native callback, together with the handle
 * given to the constructor. mConnected tracks whether the socket is open and gates sending, and
 * mClient holds at most one client at a time.
 */
package com.netease.cc.cclivedatasdk;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class CCWebSocketClient {
    /**
     * Passed unchanged to every native callback; it stays 0 when the no-argument constructor is
     * used.
     */
    private long mNativeClient = 0;
    private volatile boolean mConnected = false;
    private WebSocketClient mClient = null;

    public CCWebSocketClient() {

    }

    public CCWebSocketClient(long nativeClient) {
        mNativeClient = nativeClient;
    }

    /**
     * 建立连接
     *
     * @param url url
     */
    public void createConnection(String url) {
        // A call while a client exists is ignored, even if that client has already closed, until
        // closeConnection clears it.
        if (mClient != null) {
            return;
        }
        // Reset before connecting so that messages are dropped until onOpen fires.
        mConnected = false;
        URI connUri = null;
        try {
            connUri = new URI(url);
            mClient = new WebSocketClient(connUri) {

                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    CCWebSocketClient.this.mConnected = true;
                    CCWebSocketClient.this.onConnect();
                }

                @Override
                public void onMessage(String message) {
                    CCWebSocketClient.this.onMessage(message);
                }

                @Override
                public void onError(Exception ex) {
                    CCWebSocketClient.this.mConnected = false;
                    // Errors always reach native code with the fixed code -99, and the exception's
                    // message may be null.
                    CCWebSocketClient.this.onError(-99, ex.getMessage());
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    CCWebSocketClient.this.mConnected = false;
                    // The close code and reason are formatted into one string for the native
                    // disconnect callback.
                    String msg = String.format(decodeString(0, 18, -23439), code, reason);
                    CCWebSocketClient.this.onDisconnect(msg);
                }

                private static String decodeString(int encodedCharsOffset,
                                           int encodedCharsLen, int key) {
                    char[] resultChars = new char[encodedCharsLen - encodedCharsOffset];
                    for (int i = 0; i < encodedCharsLen - encodedCharsOffset; i++) {
                        resultChars[i] = (char) (encodedChars[encodedCharsOffset + i] ^ key);
                    }
                    return new String(resultChars);
                }

                private static short[] encodedChars = new short[]{-23534,
                        -23522, -23531, -23532, -23471, -23468, -23531, -23459,
                        -23471, -23549, -23532, -23536, -23550, -23522, -23521,
                        -23471, -23468, -23550};

            };

            // connect() does not wait for the handshake; success is reported later through onOpen
            // on the library's own thread.
            mClient.connect();
        } catch (Exception e) {
            // If the URI is malformed, mClient is never assigned, so a later createConnection call
            // can try again.
            e.printStackTrace();
            return;
        }
    }

    /**
     * 断开连接
     */
    public void closeConnection() {
        if (mClient != null) {
            mClient.close();
            // Clearing mClient lets createConnection open a new client; mConnected is updated by
            // the close callback instead.
            mClient = null;
        }
    }

    /**
     * 发送消息
     *
     * @param json json
     */
    public void sendWebSocketMessage(String json) {
        // Messages sent before onOpen, or after an error or close, are silently dropped rather
        // than queued.
        if (!mConnected || mClient == null) {
            return;
        }
        try {
            mClient.send(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onConnect() {
        onConnectCallBack(mNativeClient);
    }

    public void onMessage(String message) {
        onMessageCallBack(mNativeClient, message);
    }

    public void onDisconnect(String reason) {
        onDisconnectCallBack(mNativeClient, reason);
    }

    public void onError(int code, String reason) {
        onErrorCallBack(mNativeClient, code, reason);
    }

    /**
     * Implemented natively; each receives mNativeClient as its first argument.
     */
    public native void onConnectCallBack(long client);

    public native void onMessageCallBack(long client, String message);

    public native void onDisconnectCallBack(long client, String reason);

    public native void onErrorCallBack(long client, int code, String reason);
}
