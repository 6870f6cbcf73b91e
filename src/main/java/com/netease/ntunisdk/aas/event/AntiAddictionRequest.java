/*
 * Builds the JSON body for an anti-addiction event from the fields of the stored GameEvent, and
 * turns the server's JSON reply into an AasResponse. createJSONData reads the event once per call,
 * and parseResponse hands the raw reply to parseResult. parseResult fills the response with opt
 * accessors, so a missing key gives 0 or an empty string. It then reduces the status string to a
 * level from 0 to 4 through parseStatus. Every JSON key and header text comes from decodeString
 * over this class's own table, so changing any key means changing its slice bounds and XOR key
 * together.
 */
package com.netease.ntunisdk.aas.event;

import android.text.TextUtils;

import com.netease.ntunisdk.aas.EventType;
import com.netease.ntunisdk.aas.GameEvent;
import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.core.network.UrlResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AntiAddictionRequest extends BaseAasRequest {
    /**
     * Supplies every body field, and its type decides the fallback status level when the reply is
     * not valid JSON; stored as given by the constructor.
     */
    protected GameEvent gameEvent;

    public AntiAddictionRequest(String url, String path, String host, GameEvent gameEvent) {
        super(url, path, host);
        this.gameEvent = gameEvent;
    }

    /**
     * Maps a status string to a level by its first character and, in two branches, its second. An
     * empty or null string, or an unrecognised first character, gives 3. In the digit branch the
     * second character becomes a number: 0 gives 0, 1 to 3 or 9 give 1, 4 gives 2, and anything
     * else gives 3. Examples: marker then "2" gives 1, marker then "7" gives 3, and the marker
     * alone gives 3 because the parse fails.
     */
    private static int parseStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            // Taking the first character is only reached for a non-empty string, so substring(0,
            // 1) cannot go out of range here.
            String statusChar = status.substring(0, 1);
            if (decodeString(0, 1, 4719).equals(statusChar)) {
                return 0;
            }

            if (decodeString(1, 2, 8713).equals(statusChar)) {
                // -1 is the value left behind when parsing fails, and it matches none of the
                // checks below, so it ends at the return of 3.
                int statusInt = -1;

                try {
                    // A one-character status throws IndexOutOfBoundsException and a non-digit
                    // throws NumberFormatException; both are only logged.
                    statusInt = Integer.valueOf(status.substring(1, 2));
                } catch (IndexOutOfBoundsException | NumberFormatException e) {
                    AasLogger.logException(e);
                } catch (Exception e) {
                    AasLogger.logException(e);
                }

                if (0 == statusInt) {
                    return 0;
                }

                if (statusInt > 0 && statusInt <= 3) {
                    return 1;
                }

                if (9 == statusInt) {
                    return 1;
                }

                if (4 == statusInt) {
                    return 2;
                }

                return 3;
            }

            if (decodeString(2, 3, 4261).equals(statusChar)) {
                // If the status has one character, hour stays "", which never equals the
                // one-character decoded marker, so control falls through to return 3.
                String hour = "";
                try {
                    hour = status.substring(1, 2);
                } catch (Exception e) {
                    AasLogger.logException(e);
                }
                    if (decodeString(0, 1, 4719).equals(hour)) {
                        return 4;
                    }
            }
        }
        // The default level for null, empty or unrecognised status strings, and for the third
        // branch when its second character does not match.
        return 3;
    }

    /**
     * checkResponse runs before any parsing. The body bytes are turned into a String with the
     * platform default charset. Only constructing the JSONObject can raise JSONException here,
     * because the opt calls return defaults for missing or mistyped keys.
     */
    private AasResponse parseResult(UrlResponse urlResponse) {
        checkResponse(urlResponse);

        AasResponse response = new AasResponse();
        try {
            JSONObject json = new JSONObject(new String(urlResponse.content));
            response.result = json.optInt(decodeString(3, 13, 6880));
            response.code = json.optInt(decodeString(13, 17, 4927));
            response.subCode = json.optInt(decodeString(17, 24, 7001));
            response.text = json.optString(decodeString(24, 30, 2435));
            response.detail = json.optString(decodeString(30, 43, 3392));
            response.value = json.optInt(decodeString(43, 60, 507));
            response.mode = json.optInt(decodeString(60, 75, 6750));
            response.kind = json.optInt(decodeString(75, 91, 951));
            response.info = json.optString(decodeString(91, 101, 5875));
            response.label = json.optString(decodeString(101, 108, 9284));
            response.message = json.optString(decodeString(108, 111, 4191));

            response.note = json.optString(decodeString(111, 118, 8390));
            response.hint = json.optString(decodeString(118, 135, 517));
            response.extra = json.optString(decodeString(135, 150, 8930));
            response.flags = json.optInt(decodeString(150, 159, 6779));
            response.count = json.optInt(decodeString(159, 175, 3359));

            // A missing status key yields an empty string, which parseStatus turns into level 3.
            String status = json.optString(decodeString(175, 177, 1526));

            response.statusLevel = parseStatus(status);
        } catch (JSONException e) {
            AasLogger.logException(e);

            // When the body is not valid JSON, only a TIME_CHECK event has its level forced to 3;
            // other types keep the level the new AasResponse started with.
            if (EventType.TIME_CHECK == gameEvent.type) {
                response.statusLevel = 3;
            }
        }
        response.settle();
        return response;
    }

    @Override
    public HashMap<String, String> createHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        addUserAgentHeader(headers);
        String v = decodeString(177, 193, -25652);
        headers.put(decodeString(193, 205, -25670), v);
        headers.put(decodeString(205, 211, -28635), v);
        return headers;
    }

    @Override
    public JSONObject createJSONData() {
        JSONObject json = new JSONObject();
        try {
            json.put(decodeString(211, 219, 27692), gameEvent.platform);
            json.put(decodeString(219, 223, 30447), gameEvent.udid);
            json.put(decodeString(223, 226, 25682), gameEvent.aid);
            json.put(decodeString(226, 232, 23935), gameEvent.sdkUid);
            json.put(decodeString(232, 245, 23405), gameEvent.loginChannel);
            json.put(decodeString(245, 251, 30199), gameEvent.hostId);
            json.put(decodeString(251, 257, 22978),
                    TextUtils.isEmpty(gameEvent.roleId) ? decodeString(257, 258, 28508) : gameEvent.roleId);
            json.put(decodeString(258, 273, 27655), gameEvent.loginSN);
            json.put(decodeString(273, 286, 26236), gameEvent.roleEnterSN);
        } catch (JSONException e) {
            AasLogger.logException(e);
        }
        return json;
    }

    @Override
    public Object parseResponse(UrlResponse payload) {
        return parseResult(payload);
    }

    /**
     * Each decodeString call reads the slice [i, j); the slices used by this class sit end to end
     * and do not overlap.
     */
    private static short[] encodedStrings = {4703, 8760, 4247, 6803, 6789, 6802, 6806, 6789, 6802, 6847, 6798, 6799, 6807, 4956,
            4944, 4955, 4954, 6954, 6956, 6971, 6970, 6966, 6973, 6972, 2544, 2551, 2530, 2551, 2550, 2544, 3378, 3375,
            3372, 3365, 3359, 3365, 3374, 3380, 3365, 3378, 3359, 3379, 3374, 404, 405, 407, 402, 405, 414, 420, 399,
            402, 406, 414, 420, 407, 402, 406, 402, 399, 6705, 6704, 6706, 6711, 6704, 6715, 6657, 6698, 6711, 6707,
            6715, 6657, 6701, 6699, 6707, 984, 985, 987, 990, 985, 978, 1000, 963, 990, 986, 978, 1000, 987, 978, 977,
            963, 5788, 5789, 5791, 5786, 5789, 5782, 5804, 5790, 5760, 5780, 9257, 9271, 9251, 9243, 9264, 9261, 9268,
            4146, 4140, 4152, 8369, 8359, 8372, 8360, 8367, 8360, 8353, 614, 624, 631, 611, 608, 626, 602, 630, 625,
            612, 631, 625, 602, 625, 620, 616, 608, 8833, 8855, 8848, 8836, 8839, 8853, 8893, 8839, 8844, 8838, 8893,
            8854, 8843, 8847, 8839, 6687, 6682, 6671, 6686, 6692, 6671, 6658, 6667, 6686, 3441, 3450, 3431, 3435, 3392,
            3435, 3446, 3442, 3446, 3441, 3448, 3392, 3435, 3446, 3442, 3450, 1412, 1435, -25683, -25668, -25668,
            -25696, -25691, -25681, -25683, -25672, -25691, -25693, -25694, -25629, -25690, -25665, -25693, -25694,
            -25607, -25643, -25644, -25650, -25633, -25644, -25650, -25705, -25650, -25661, -25654, -25633, -28572,
            -28602, -28602, -28608, -28587, -28591, 27740, 27712, 27725, 27736, 27722, 27715, 27742, 27713, 30362,
            30347, 30342, 30347, 25651, 25659, 25654, 23820, 23835, 23828, 23818, 23830, 23835, 23297, 23298, 23306,
            23300, 23299, 23346, 23310, 23301, 23308, 23299, 23299, 23304, 23297, 30111, 30104, 30084, 30083, 30110,
            30099, 22960, 22957, 22958, 22951, 22955, 22950, 28524, 27748, 27755, 27758, 27746, 27753, 27763, 27736,
            27755, 27752, 27744, 27758, 27753, 27736, 27764, 27753, 26126, 26131, 26128, 26137, 26147, 26137, 26130,
            26120, 26137, 26126, 26147, 26127, 26130};

    /**
     * Each short is XORed with key and cast to char, which keeps the low 16 bits, so negative keys
     * work the same way. The result has j - i characters, and bounds outside the table throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int i, int j, int key) {
        char[] chars = new char[j - i];
        for (int n = 0; n < j-i; n++) {
            chars[n] = (char)(encodedStrings[i + n] ^ key);
        }
        return new String(chars);
    }
}
