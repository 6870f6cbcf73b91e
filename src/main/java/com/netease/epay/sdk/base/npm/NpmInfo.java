/*
 * Records the timing and metadata of one HTTP call and turns it into a JSON report. Each phase is
 * stored as a pair of millisecond timestamps. The event listener fills these fields as the call
 * runs. The duration methods reduce each pair to an elapsed time, and `toJSON` writes those
 * durations with the address details, byte totals and failure messages. JSON keys are not
 * literals: each one is rebuilt from a slice of the static `encoded` table.
 */
package com.netease.epay.sdk.base.npm;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NpmInfo {

    /**
     * Sentinel returned when a start/end pair cannot give a duration. It is written into the JSON
     * as -1, so readers must treat negative values as "not measured".
     */
    public static final long ERROR = -1;

    /**
     * Each JSON key is a contiguous slice of this table XORed with its own key in `toJSON`. Each
     * slice ends where the next begins, so editing one value or one offset changes or shifts the
     * emitted key names.
     */
    private static short[] encoded = {9797, 9794, 9820, 16294, 16292, 16297, 16297, 16273, 16300, 16296, 16288, 9813, 9823,
            9794, 9829, 9816, 9820, 9812, 14826, 14822, 14823, 14823, 14828, 14826, 14845, 14813, 14816, 14820, 14828,
            9694, 9672, 9678, 9688, 9695, 9672, 9710, 9666, 9667, 9667, 9672, 9678, 9689, 9721, 9668, 9664, 9672, 12748,
            12736, 12737, 12737, 12746, 12748, 12763, 12742, 12736, 12737, 12795, 12742, 12738, 12746, 6494, 6473, 6493,
            6489, 6473, 6495, 6488, 6500, 6473, 6477, 6472, 6473, 6494, 6495, 6520, 6469, 6465, 6473, 15738, 15725,
            15737, 15741, 15725, 15739, 15740, 15690, 15719, 15724, 15729, 15708, 15713, 15717, 15725, 7154, 7141, 7155,
            7152, 7151, 7150, 7155, 7141, 7112, 7141, 7137, 7140, 7141, 7154, 7155, 7124, 7145, 7149, 7141, 15347,
            15332, 15346, 15345, 15342, 15343, 15346, 15332, 15299, 15342, 15333, 15352, 15317, 15336, 15340, 15332,
            9713, 9722, 9720, 9716, 9724, 9723, 9691, 9716, 9720, 9712, 13150, 13127, 13179, 13150, 13124, 13123, 10419,
            10420, 10431, 10414, 10377, 10421, 10425, 10417, 10431, 10414, 10395, 10430, 10430, 10408, 10431, 10409,
            10409, 10294, 10292, 10281, 10302, 10303, 7697, 7699, 7694, 7701, 7694, 7682, 7694, 7693, 14485, 14480,
            14487, 14465, 14482, 14468, 14500, 14465, 14484, 14465, 14515, 14473, 14490, 14469, 6189, 6182, 6206, 6183,
            6206, 6184, 6203, 6189, 6157, 6184, 6205, 6184, 6170, 6176, 6195, 6188, 8849, 8851, 8862, 8862, 8884, 8851,
            8859, 8862, 8891, 8893, 8887, 8842, 8849, 8855, 8834, 8838, 8859, 8861, 8860, 8564, 8568, 8569, 8569, 8562,
            8564, 8547, 8529, 8566, 8574, 8571, 8542, 8536, 8530, 8559, 8564, 8562, 8551, 8547, 8574, 8568, 8569};

    /**
     * All long timestamps below hold `System.currentTimeMillis()` values. A field left at 0 means
     * the event never fired, and `useTime` treats that as missing.
     */
    public String url;
    public long callStart;
    public long callEnd;
    public long callFailed;

    public long dnsStart;
    public long dnsEnd;

    public long connectStart;
    public long connectEnd;
    public long connectFailed;
    public long secureConnectStart;
    public long secureConnectEnd;
    public long connectionAcquired;
    public long connectionReleased;

    public long requestHeadersStart;
    public long requestHeadersEnd;
    public long requestBodyStart;
    public long requestBodyEnd;

    public long responseHeadersStart;
    public long responseHeadersEnd;
    public long responseBodyStart;
    public long responseBodyEnd;

    public String domainName;
    /**
     * Stays null until DNS resolution completes. `toJSON` then leaves out the IP array key
     * entirely instead of writing an empty array.
     */
    public List<String> ipList;

    public String inetSocketAddress;
    public String proxy;
    public String protocol;

    /**
     * Header and body sizes are kept apart here but reported only as two sums, upload and
     * download.
     */
    public long upwardHeadersSize;
    public long upwardBodySize;
    public long downwardHeadersSize;
    public long downwardBodySize;

    public String callFailIOException;
    public String connectFailIOException;


    /**
     * Gives `end - start` only when both stamps were set and are ordered. For example, 1000 and
     * 1250 give 250, and equal stamps give 0. A start of 0 gives `ERROR`, and so does an end of
     * 900 after a start of 1000.
     */
    public long useTime(long start, long end) {
        if (start > 0 && end > 0 && end >= start) {
            return end - start;
        }
        return ERROR;
    }

    /**
     * A call that failed never sets `callEnd`, so the duration falls back to the failure stamp.
     * For example, callStart 1000, callEnd 0 and callFailed 1400 give -1 first, then 400.
     */
    public long callTime() {
        long result = useTime(callStart, callEnd);
        if (result == ERROR) {
            result = useTime(callStart, callFailed);
        }
        return result;
    }

    public long dnsTime() {
        return useTime(dnsStart, dnsEnd);
    }

    public long connectTime() {
        return useTime(connectStart, connectEnd);
    }

    public long secureConnectTime() {
        return useTime(secureConnectStart, secureConnectEnd);
    }

    /**
     * Measures how long the connection was held, from acquire to release, not how long it took to
     * open.
     */
    public long connectionTime() {
        return useTime(connectionAcquired, connectionReleased);
    }

    public long requestHeadersTime() {
        return useTime(requestHeadersStart, requestHeadersEnd);
    }

    public long requestBodyTime() {
        return useTime(requestBodyStart, requestBodyEnd);
    }

    public long responseHeadersTime() {
        return useTime(responseHeadersStart, responseHeadersEnd);
    }

    public long responseBodyTime() {
        return useTime(responseBodyStart, responseBodyEnd);
    }

    /**
     * Android's `org.json` `put` with a null value removes the key, so unset string fields such as
     * `url` or `proxy` are simply absent. Any exception is printed and the partly filled object is
     * still returned.
     */
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put(decodeString(0, 3, 9776), url);
            json.put(decodeString(3, 11, 16325), callTime());
            json.put(decodeString(11, 18, 9777), dnsTime());
            json.put(decodeString(18, 29, 14729), connectTime());
            json.put(decodeString(29, 46, 9645), secureConnectTime());
            json.put(decodeString(46, 60, 12719), connectionTime());
            json.put(decodeString(60, 78, 6444), requestHeadersTime());
            json.put(decodeString(78, 93, 15624), requestBodyTime());
            json.put(decodeString(93, 112, 7040), responseHeadersTime());
            json.put(decodeString(112, 128, 15233), responseBodyTime());
            
            json.put(decodeString(128, 138, 9621), domainName);
            if (ipList != null) {
                JSONArray jsonArray = new JSONArray();
                for (String ip : ipList) {
                    jsonArray.put(ip);
                }
                // The array is added only after it is fully built, so the key never points to a
                // half-filled list.
                json.put(decodeString(138, 144, 13111), jsonArray);
            }
            json.put(decodeString(144, 161, 10458), inetSocketAddress);
            json.put(decodeString(161, 166, 10310), proxy);
            json.put(decodeString(166, 174, 7777), protocol);
            
            // Combines both upload parts, for example 300 header bytes plus 1200 body bytes gives
            // 1500. Fields never set add 0.
            json.put(decodeString(174, 188, 14560), upwardBodySize + upwardHeadersSize);
            json.put(decodeString(188, 204, 6217), downwardHeadersSize + downwardBodySize);
           
            json.put(decodeString(204, 223, 8946), callFailIOException);
            json.put(decodeString(223, 245, 8471), connectFailIOException);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // XOR-decodes encoded[start, end) with the given key
    private static String decodeString(int start, int end, int key) {
        // Requires `start <= end <= encoded.length`; otherwise array creation or indexing throws.
        // The cast to `char` keeps the low 16 bits of each XOR result.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
