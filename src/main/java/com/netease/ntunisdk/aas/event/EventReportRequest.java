/*
 * Sends a game event to a fixed report path with POST; the event and other behaviour come from
 * AntiAddictionRequest.
 */
package com.netease.ntunisdk.aas.event;

import com.netease.ntunisdk.aas.GameEvent;
import com.netease.ntunisdk.core.network.UrlMethod;

/**
 * 上报游戏事件的请求。
 */
public final class EventReportRequest extends AntiAddictionRequest {
    private static short[] encoded = {8508, 8560, 8575, 8570, 8566, 8573, 8551, 8524, 8566, 8573, 8551, 8566, 8545};

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public EventReportRequest(String prefix, String gameId, GameEvent event) {
        // The decoded path is appended to the trimmed prefix to form the URL, and it is also part
        // of the signed string.
        super(prefix, gameId, decode(0, 13, 8467), event);
    }

    @Override
    public final UrlMethod getMethod() {
        // Because the method starts the signed string, changing it would change every signature
        // for this request.
        return UrlMethod.POST;
    }
}
