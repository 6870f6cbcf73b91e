/*
 * Sends a game event to a fixed submit path with POST; the event and other behaviour come from
 * AntiAddictionRequest.
 */
package com.netease.ntunisdk.aas.event;

import com.netease.ntunisdk.aas.GameEvent;
import com.netease.ntunisdk.core.network.UrlMethod;

/**
 * 提交游戏事件的请求。
 */
public final class EventSubmitRequest extends AntiAddictionRequest {
    private static short[] encoded = {7249, 7197, 7190, 7195, 7197, 7189, 7201, 7195, 7184, 7178, 7195, 7180};

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public EventSubmitRequest(String prefix, String gameId, GameEvent event) {
        // The decoded path becomes BaseAasRequest's path, so the final URL is the trimmed prefix
        // followed by it.
        super(prefix, gameId, decode(0, 12, 7294), event);
    }

    @Override
    public final UrlMethod getMethod() {
        // POST is the first part of the signed string, and a body, if present, is appended after
        // the path.
        return UrlMethod.POST;
    }
}
