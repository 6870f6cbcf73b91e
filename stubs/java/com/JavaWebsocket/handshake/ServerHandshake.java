/*
 * Stand-in for the web socket library's server handshake under the name the CC message code
 * imports (com.JavaWebsocket): the served Java-WebSocket's ServerHandshake.
 */
package com.JavaWebsocket.handshake;

public interface ServerHandshake extends org.java_websocket.handshake.ServerHandshake {
}
