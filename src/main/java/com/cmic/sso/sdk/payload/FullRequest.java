/*
 * Extends BaseRequest with ticket and scene and gives the full field set three outputs: a sign
 * content string, a JSON object with one key per field, and a text form joining the fields with
 * short separators. All keys and separators come from slices of encodedChars through decode.
 * Fields keep BaseRequest's empty-string defaults, so each output has a value for every field even
 * when few setters were called.
 */
package com.cmic.sso.sdk.payload;

import org.json.JSONException;
import org.json.JSONObject;

public class FullRequest extends BaseRequest {
    protected String ticket = "";
    protected String scene = "";
    /**
     * Slices 0 to 206 hold the twenty-five JSON keys in the order toJson writes them; slices 206
     * to 231 hold the separators used by toString.
     */
    private static short[] encodedChars = {2546, 2529, 2550, 6700, 6715, 6708, 6697, 6714, 6701, 6806, 6791, 6791, 6814, 6803, 8364, 8360, 8374, 8364, 6693, 6714, 6703, 6712, 6699, 6718, 6693, 6712, 6718, 6707, 6714, 6703, 6526, 6517, 6500, 6503, 6527, 6498, 6523, 6500, 6505, 6496, 6517, 1021, 1023, 1010, 1017, 1020, 1013, 1010, 994, 1009, 1022, 1012, 9481, 9483, 9478, 9485, 9480, 9473, 9481, 9483, 9472, 9473, 9480, 8498, 8496, 8509, 8502, 8499, 8506, 8492, 8486, 8492, 8491, 8506, 8498, 9959, 9960, 9965, 9953, 9962, 9968, 9968, 9981, 9972, 9953, 2801, 2806, 2796, 2813, 2794, 2814, 2809, 2811, 2813, 2798, 2813, 2794, 6862, 6867, 6875, 6858, 6853, 6863, 6875, 6858, 6873, 6858, 6854, 6872, 8325, 8347, 8335, 8321, 8332, 3979, 3990, 3986, 3994, 3980, 3979, 3998, 3986, 3983, 24, 30, 9, 2, 6, 24, 2, 6582, 6572, 6562, 6571, 5331, 5314, 5314, 5314, 5331, 5329, 5337, 5331, 5333, 5335, 2552, 2537, 2537, 2538, 2544, 2558, 2551, 3778, 3803, 3805, 3743, 3828, 3783, 3778, 3800, 3807, 1940, 1933, 1931, 1995, 1954, 1937, 1940, 1934, 1929, 5502, 5481, 5478, 5465, 5492, 5501, 5480, 2892, 2909, 2901, 2888, 2920, 2940, 2922, 6297, 6281, 6296, 6275, 6298, 96, 102, 112, 103, 86, 116, 101, 116, 124, 113, 7251, 7232, 7259, 7254, 7265, 7244, 7237, 7248, 22471, 19453, 18030, 18368, 17630, 20505, 22064, 17131, 21878, 17074, 16714, 18417, 28763, 21398, 20585, 28987, 29899, 18643, 18643, 22551, 29397, 20288, 19181, 23604, 21593};

    @Override
    protected String buildSignContent(String input) {
        // Field order here fixes the content: input sits between imsi and ipAddress, and appId,
        // sdkVersion, channel and networkType are left out. Reordering terms changes the result
        // for the same field values.
        return appKey + token + timestamp + nonce + signature + encodedParam1 + encodedParam2 + encodedParam3 + separator + deviceId + imsi + input + ipAddress + operator + callbackUrl + extra + sign + protocol + accessCode + ticket + scene + reserve;
    }

    @Override
    public void setAccessCode(String accessCode) {
        this.accessCode = nullToEmpty(accessCode);
    }

    /**
     * Ticket and scene are appended at the end of the sign content, after accessCode.
     */
    public void setTicket(String ticket) {
        this.ticket = nullToEmpty(ticket);
    }

    public void setScene(String scene) {
        this.scene = nullToEmpty(scene);
    }

    @Override
    public JSONObject toJson() {
        JSONObject request = new JSONObject();
        // Each decode call reads endIndex minus offset elements; for example decode(18, 30, 6730)
        // reads twelve elements for the nonce key. Because fields default to empty strings,
        // org.json keeps every key unless setReserve stored null.
        try {
            request.put(decode(0, 3, 2436), appId);
            request.put(decode(3, 9, 6751), appKey);
            request.put(decode(9, 14, 6903), token);
            request.put(decode(14, 18, 8389), timestamp);
            request.put(decode(18, 30, 6730), nonce);
            request.put(decode(30, 41, 6416), signature);
            request.put(decode(41, 52, 912), encodedParam1);
            request.put(decode(52, 63, 9572), encodedParam2);
            request.put(decode(63, 75, 8543), encodedParam3);
            request.put(decode(75, 85, 9860), separator);
            request.put(decode(85, 97, 2712), sdkVersion);
            request.put(decode(97, 109, 6827), channel);
            request.put(decode(109, 114, 8424), deviceId);
            request.put(decode(114, 123, 4095), imsi);
            request.put(decode(123, 130, 107), ipAddress);
            request.put(decode(130, 134, 6597), networkType);
            request.put(decode(134, 144, 5298), operator);
            request.put(decode(144, 151, 2457), callbackUrl);
            request.put(decode(151, 160, 3755), extra);
            request.put(decode(160, 169, 2045), sign);
            request.put(decode(169, 176, 5389), protocol);
            request.put(decode(176, 183, 2872), accessCode);
            request.put(decode(183, 188, 6378), ticket);
            request.put(decode(188, 198, 21), scene);
            request.put(decode(198, 206, 7221), reserve);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public String toString() {
        // Each separator is one decoded character, except the one before extra, which decode(223,
        // 225, 18677) builds from two elements.
        String s = decode(206, 207, 22497);
        String s2 = decode(207, 208, 19419);
        String s3 = decode(208, 209, 17992);
        String s4 = decode(209, 210, 18406);
        String s5 = decode(210, 211, 17656);
        String s6 = decode(211, 212, 20543);
        String s7 = decode(212, 213, 22038);
        String s8 = decode(213, 214, 17101);
        String s9 = decode(214, 215, 21840);
        String s10 = decode(215, 216, 17044);
        String s11 = decode(216, 217, 16748);
        String s12 = decode(217, 218, 18391);
        String s13 = decode(218, 219, 28797);
        String s14 = decode(219, 220, 21424);
        String s15 = decode(220, 221, 20559);
        String s16 = decode(221, 222, 28957);
        String s17 = decode(222, 223, 29933);
        String s18 = decode(223, 225, 18677);
        String s19 = decode(225, 226, 22577);
        String s20 = decode(226, 227, 29427);
        String s21 = decode(227, 228, 20326);
        // Separators sit between consecutive fields in the same order toJson uses, so the text
        // form lists all twenty-five values. EncryptedPayload encrypts this string when it wraps a
        // FullRequest.
        return appId + s + appKey + s2 + token + s3 + timestamp + s4 + nonce + s5 + signature + s6 + encodedParam1 + s7 + encodedParam2 + s8 + encodedParam3 + s9 + separator + s10 + sdkVersion + s11 + channel + s12 + deviceId + s13 + imsi + s14 + ipAddress + s15 + networkType + s16 + operator + s17 + callbackUrl + s18 + extra + s19 + sign + s20 + protocol + s21 + accessCode + decode(228, 229, 19147) + ticket + decode(229, 230, 23570) + scene + decode(230, 231, 21631) + reserve;
    }

    /**
     * Same slice-and-XOR scheme as BaseRequest's decode, but over this class's own encodedChars
     * array.
     */
    private static String decode(int offset, int endIndex, int seed) {
        int len = endIndex - offset;
        char[] decodeChars = new char[len];
        for (int i = 0; i < len; i++) {
            decodeChars[i] = (char) (encodedChars[offset + i] ^ seed);
        }
        return new String(decodeChars);
    }
}
