/*
 * Holds one monitoring event as a flat map of string fields plus an optional ExtraInfo map, and
 * renders it as JSON for upload. A Builder gathers the fields and fills defaults for action, URL,
 * error code and system version. build copies these fields into mainPairs under keys rebuilt by
 * decode. toJson nests the extras, with their creation timestamp added, as a child object of the
 * main fields. Watch keeps a reference to the Builder's ExtraInfo, not a copy. Extras added after
 * build, or by PacManHelper.eatWithIpInfo, therefore still appear in later JSON.
 */
package com.netease.epay.sdk.datac.soldier;

import android.os.Build;

import com.netease.epay.sdk.datac.HashUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Watch {
    private static short[] encodedChars = { 6894, 6892, 6907, 6886, 6880, 6881, 6472, 6474, 6493, 6464,
            6470, 6471, 6524, 6491, 6469, 8088, 8079, 8079, 8082, 8079, 8121, 8088, 8078, 4997, 5010,
            5010, 5007, 5010, 5027, 5007, 4996, 4997, 7850, 7851, 7864, 7847, 7853, 7851, 7811, 7841,
            7850, 7851, 7842, 3172, 3171, 3199, 3192, 3149, 3196, 3196, 3141, 3176, 5139, 5140, 5128,
            5135, 5178, 5131, 5131, 5165, 5150, 5129, 9396, 9379, 9388, 9361, 9378, 9397, 567, 573, 567,
            530, 545, 566, 6837, 6819, 6837, 6837, 6831, 6825, 6824, 6799, 6818, 8995, 9000, 9017, 8986,
            8994, 9023, 8998, 8985, 9012, 9021, 9000, 47, 56, 55, 31, 52, 61, 50, 50, 57, 48, 1655, 1638,
            1638, 1621, 1662, 1655, 1656, 1656, 1651, 1658, 709, 728, 718, 719, 728, 762, 739, 750, 1977,
            1978, 1979, 1970, 1980, 1953, 1952, 1969, 1968, 7606, 7611, 7598, 7603, 7598, 7599, 7614,
            7615, -21665, -21674, -21689, -21689, -21678, -21671, -21661, -21666, -21670, -21678, -21372,
            -21351, -21355, -21357, -21376, -21336, -21361, -21369, -21362, -8330, -8332, -8351, -8330,
            -8323, -4370, -4369, -4372, -4373, -4353, -4378, -4354, 16901, 16920, 16920, 16920, -8913,
            -8922, -8905, -8905, -8926, -8919, -8941, -8914, -8918, -8926, -19206, -19205 };

    /**
     * With the shown Builder this is never null, since Builder creates its ExtraInfo up front and
     * never replaces it.
     */
    protected ExtraInfo extraInfo;//附加唯独信息

    /**
     * Every field is put even when its value is null, so each key is present in the map; fields
     * the Builder never set map to null.
     */
    private Map<String, String> mainPairs = new HashMap<>();

    public static String ACTION_CATCH = decode(158, 163, -8395);
    public static String ACTION_DEFAULT = decode(163, 170, -4438);
    public static String ERROR_CODE_DEFAULT = decode(170, 174, 16936);
    public static String KEY_HAPPEN_TIME = decode(174, 184, -8889);
    public static String URL_NONE = decode(184, 186, -19276);

    /**
     * Copies the builder's sixteen scalar fields into mainPairs in a fixed order. Each field goes
     * under its own decoded key. The decode ranges are consecutive slices of encodedChars, e.g.
     * (0, 6) then (6, 15), so each key is n minus mask characters long.
     */
    protected Watch(Builder builder) {
        String action = builder.action;
        mainPairs.put(decode(0, 6, 6799), action);

        String actionURL = builder.actionURL;
        mainPairs.put(decode(6, 15, 6441), actionURL);

        String errorDes = builder.errorDes;
        mainPairs.put(decode(15, 23, 8189), errorDes);

        String errorCode = builder.errorCode;
        mainPairs.put(decode(23, 32, 5088), errorCode);

        String deviceModel = builder.deviceModel;
        mainPairs.put(decode(32, 43, 7886), deviceModel);

        String hostAppId = builder.hostAppId;
        mainPairs.put(decode(43, 52, 3084), hostAppId);

        String hostAppVer = builder.hostAppVer;
        mainPairs.put(decode(52, 62, 5243), hostAppVer);

        String sdkVer = builder.sdkVer;
        mainPairs.put(decode(62, 68, 9415), sdkVer);

        String sysVer = builder.sysVer;
        mainPairs.put(decode(68, 74, 580), sysVer);

        String sessionId = builder.sessionId;
        mainPairs.put(decode(74, 83, 6854), sessionId);

        String netWorkType = builder.netWorkType;
        mainPairs.put(decode(83, 94, 9037), netWorkType);

        String sdkChannel = builder.sdkChannel;
        mainPairs.put(decode(94, 104, 92), sdkChannel);

        String appChannel = builder.appChannel;
        mainPairs.put(decode(104, 114, 1558), appChannel);

        String orderPID = builder.orderPID;
        mainPairs.put(decode(114, 122, 682), orderPID);

        String longitude = builder.longitude;
        mainPairs.put(decode(122, 131, 2005), longitude);

        String latitude = builder.latitude;
        mainPairs.put(decode(131, 139, 7642), latitude);

        // Shares the builder's extras rather than copying them, so later Builder.extra calls also
        // change this event.
        this.extraInfo = builder.extraInfo;
    }

    /**
     * Looks up a value by the decoded key used in the constructor; unknown keys and unset fields
     * both give null.
     */
    protected String read(String key) {
        return mainPairs.get(key);
    }

    public JSONObject toJson() {

        JSONObject mainJson = new JSONObject(mainPairs);

        // Without extras the output holds only the main fields.
        if (extraInfo != null) {
            JSONObject extrasJson = new JSONObject(extraInfo.extras);
            //添加时间戳
            try {
                // The timestamp is the moment the ExtraInfo was created, which is when the Builder
                // was constructed, not when build or toJson ran. It is added to the JSON copy, not
                // to extraInfo.extras.
                extrasJson.put(decode(139, 149, -21705), extraInfo.timestamp);
                mainJson.put(decode(149, 158, -21279), extrasJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mainJson;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    private static String decode(int mask, int n, int k) {
        char[] chars = new char[n - mask];
        for (int i = 0; i < n - mask; i++) {
            chars[i] = (char) (encodedChars[mask + i] ^ k);
        }
        return new String(chars);
    }

    /**
     * Fluent builder in which each setter returns this. build may be called more than once, and
     * every resulting Watch shares this builder's single ExtraInfo.
     */
    public static class Builder {
        private static short[] encodedChars = { 2335, 2334, 2333, 2330, 2318, 2327, 2319, 7622, 7623,
                9451, 9462, 9462, 9462, -1607, -1628, -1629, -1640, -1640, -1637, -1602, -1639, -1647,
                -1640, -10434, -10461, -10443, -10444, -10461, -10472, -10443, 12671, 12642, 12646, 12654,
                12632, 12671, 12650, 12646, 12667, -5917, -5915, -5901, -5916, -5928, -5897, -5893,
                -5901 };

        private ExtraInfo extraInfo = new ExtraInfo();

        private String action;
        private String actionURL;
        private String errorDes;
        private String errorCode;
        /**
         * These protected fields have no setter here; they remain null unless assigned directly
         * from this package or a subclass.
         */
        protected String deviceModel;
        protected String hostAppId;
        protected String hostAppVer;
        /**
         * Defaults to the device's API level as text, e.g. "30" on an API 30 device.
         */
        private String sysVer = String.valueOf(Build.VERSION.SDK_INT);
        private String sessionId;
        protected String netWorkType;
        protected String sdkVer;
        protected String sdkChannel;
        protected String appChannel;
        protected String orderPID;

        protected String longitude;
        protected String latitude;

        /**
         * Pre-fills action, actionURL and errorCode so an event built without setters still has
         * values for them.
         */
        public Builder() {
            this.action = decode(0, 7, 2395);
            this.actionURL = decode(7, 9, 7560);
            this.errorCode = decode(9, 13, 9414);
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder actionURL(String actionURL) {
            this.actionURL = actionURL;
            return this;
        }

        public Watch build() {
            return new Watch(this);
        }

        public Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder errorDes(String errorDes) {
            this.errorDes = errorDes;
            return this;
        }

        public Builder extra(String key, String value) {
            extraInfo.put(key, value);
            return this;
        }

        public Builder ipInfo(String ipInfo) {
            // ipInfo, orderID, timeStamp and userName write into the extras map under fixed
            // decoded keys rather than into the main fields. A later call with the same key
            // overwrites the earlier value.
            extraInfo.put(decode(13, 23, -1545), ipInfo);
            return this;
        }

        public Builder orderID(String orderID) {
            extraInfo.put(decode(23, 30, -10415), orderID);
            return this;
        }

        public Builder orderPID(String orderPID) {
            this.orderPID = orderPID;
            return this;
        }

        public Builder sessionId(String sessionId) {
            // A null or empty session id is ignored, leaving any earlier value; otherwise only the
            // HashUtil.md5Upper result is kept, never the raw id.
            if (sessionId != null && sessionId.length() > 0) {
                this.sessionId = HashUtil.md5Upper(sessionId);
            }
            return this;
        }

        public Builder timeStamp(String timeStamp) {
            extraInfo.put(decode(30, 39, 12555), timeStamp);
            return this;
        }

        public Builder userName(String userID) {
            String key = decode(39, 47, -5994);
            // A null user id falls back to PayloadBuilder.fetchStaticString, which returns an
            // empty string when its reflective lookup fails.
            if (userID != null) {
                extraInfo.put(key, userID);
            }
            else {
                extraInfo.put(key, PayloadBuilder.fetchStaticString());
            }
            return this;
        }

        private static String decode(int mask, int n, int k) {
            char[] chars = new char[n - mask];
            for (int i = 0; i < n - mask; i++) {
                chars[i] = (char) (encodedChars[mask + i] ^ k);
            }
            return new String(chars);
        }

    }

    /**
     * Mutable extras map plus a creation timestamp in milliseconds, stored as a string. Because
     * the constructor is private, only code inside Watch can create one.
     */
    public static final class ExtraInfo {
        Map<String, String> extras = new HashMap<>();

        public String timestamp = String.valueOf(System.currentTimeMillis());

        private ExtraInfo() {
        }

        protected final void put(String key, String value) {
            extras.put(key, value);
        }
    }

}
