/*
 * Holds shared network settings: two 15000 timeouts and five strings. The strings are decoded
 * once, at class initialization, from adjacent slices of a single table, and the two protocol
 * strings are visible only inside this package.
 */
package com.netease.ntunisdk.core.network;

public class NetConst {

    private static short[] encodedChars = {-28151, -28152, -28134, -28047, -28060, -11385, -11355, -11355, -11357, -11338, -11342, -11285, -11387, -11346, -11353, -11340, -11339, -11357, -11342, -16062, -16059, -16039, -16034, 21730, 21758, 21758, 21754, 21753, -9553, -9549, -9549, -9545};

    /**
     * Each slice ends where the next one starts (0-5, 5-19, 19-23, 23-28, 28-32). A new string
     * must therefore extend the table and use bounds that don't overlap these.
     */
    private static String decodeString(int start, int end, int key) {
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedChars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(decodedChars);
    }

    /**
     * These statics are not final, so any assignment changes the value for every later reader.
     */
    public static int NETWORK_CONNECTION_TIMEOUT = 15000;   // 网络连接超时时间
    public static int NETWORK_SOCKET_TIMEOUT = 15000;  // 网络读取超时时间
    public static String DEFAULT_PARAMS_ENCODING = decodeString(0, 5, -28068);
    public static String HEADER_ACCEPT_CHARSET = decodeString(5, 19, -11322);
    public static String HEADER_HOST = decodeString(19, 23, -16086);
    protected static String HTTPS_PROTOCOL = decodeString(23, 28, 21642);
    protected static String HTTP_PROTOCOL = decodeString(28, 32, -9529);

}
