/*
 * Static helpers that turn JSON strings into GameInfo and ServerInfo models and turn a query into
 * a map. Each parser reads fixed fields under decoded key names. It uses optString, so a missing
 * field becomes an empty string rather than an error. Only input that cannot be parsed as a JSON
 * object makes a parser log the exception and return null.
 */
package com.netease.mpay.bridge;

import com.netease.mpay.Logger;
import com.netease.mpay.bridge.model.GameInfo;
import com.netease.mpay.bridge.model.ServerInfo;
import com.netease.mpay.widget.CommonUtils;

import java.util.Map;

import org.json.JSONObject;

public class BridgeParser {
    private static short[] encoded = {4691, 4703, 4703, 4699, 4697, 4693, 183, 174, 5344, 5370, 5364, 5373, 3756, 3767, 3763, 3773, 3766, 8681, 8692, 8696, 8702, 8685, 7228, 7211, 7229, 7227, 7202, 7226, 7197, 7226, 7215, 7226, 7227, 7229, 2192, 2183, 2193, 2199, 2190, 2198, 3637, 3645, 3637, 3639, 8272, 8269, 8257, 8272, 8283, 8273, 8316, 8283, 8275, 8282};

    /**
     * Same slice-and-XOR scheme as MPayBridge.decode, applied to this class's own table.
     */
    private static String decode(int offset, int end, int xor) {
        char[] chars = new char[end - offset];
        for (int i = 0; i < end - offset; i++) {
            chars[i] = (char) (encoded[offset + i] ^ xor);
        }
        return new String(chars);
    }

    /**
     * Fills the five setters in order from five decoded keys. Callers must handle the null
     * returned for bad input.
     */
    public static GameInfo parseGameInfo(String gameInfoJsonStr) {
        try {
            JSONObject object = new JSONObject(gameInfoJsonStr);

            GameInfo info = new GameInfo();
            info.setFirst(object.optString(BridgeParser.decode(0, 6, 4656)));
            info.setSecond(object.optString(BridgeParser.decode(6, 8, 222)));
            info.setThird(object.optString(BridgeParser.decode(8, 12, 5267)));
            info.setFourth(object.optString(BridgeParser.decode(12, 17, 3800)));
            info.setFifth(object.optString(BridgeParser.decode(17, 22, 8588)));

            return info;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Reads four fields into the setters, with the same null-on-failure contract as parseGameInfo.
     */
    public static ServerInfo parseServerInfo(String serverInfoJsonStr) {
        try {
            JSONObject object = new JSONObject(serverInfoJsonStr);

            ServerInfo info = new ServerInfo();
            info.setFirst(object.optString(BridgeParser.decode(22, 34, 7246)));
            info.setSecond(object.optString(BridgeParser.decode(34, 40, 2274)));
            info.setThird(object.optString(BridgeParser.decode(40, 44, 3672)));
            info.setFourth(object.optString(BridgeParser.decode(44, 54, 8245)));

            return info;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Splits a URL query into its decoded key-value pairs (CommonUtils.parseQueryMap); a piece
     * without a key/value separator gives null.
     */
    public static Map<String, String> parseQuery(String query) {
        return CommonUtils.parseQueryMap(query);
    }
}
