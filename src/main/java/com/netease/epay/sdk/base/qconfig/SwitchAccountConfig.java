/*
 * Keeps the raw account-switch config JSON and reads individual settings from it when asked.
 * query() registers a new instance with ConfigQuery.queryCfg, and json() only stores the object.
 * The flag and URL getters read directly from that object. getUrsErrByCode builds a code-to-UrsErr
 * map on its first call, joining each code's entry with a shared table of messages.
 */
package com.netease.epay.sdk.base.qconfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SwitchAccountConfig implements IConfigFromJson {

    private JSONObject json;
    /**
     * Built from json on the first lookup and never rebuilt. A later json() call replaces json but
     * leaves this map as it was.
     */
    private Map<String, UrsErr> ursErrMap;

    public static SwitchAccountConfig query() {
        SwitchAccountConfig config = new SwitchAccountConfig();
        ConfigQuery.getInstance().queryCfg(decode(0, 24, 2034), config);
        return config;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        this.json = json;
        return this;
    }

    public boolean isEnableQuickSwitch() {
        if(json != null) {
            // With no config, quick switch counts as on. A config that lacks the key gives false.
            return json.optBoolean(decode(86, 103, -9794));
        }
        return true;
    }

    public String getMailUrl() {
        if(json != null) {
            // Returns null only when no config has arrived. A config without the key gives
            // optString's default instead.
            return json.optString(decode(24, 49, -27073));
        }
        return null;
    }

    public String getPhonelUrl() {
        if(json != null) {
            return json.optString(decode(49, 74, -28755));
        }
        return null;
    }

    public UrsErr getUrsErrByCode(String code) {
        if(json != null) {
            if(ursErrMap == null) {
                ursErrMap = new HashMap<>();
                // msgs is a shared table of message texts, and each code's entry names one of its
                // keys. A code whose value is not an object still gets an entry, built from null,
                // that holds only its code.
                JSONObject msgs = json.optJSONObject(decode(74, 80, -6795));
                JSONObject codes = json.optJSONObject(decode(80, 86, -11395));
                if(codes != null) {
                    Iterator<String> codesIt = codes.keys();
                    while(codesIt.hasNext()) {
                        String cd = codesIt.next();
                        JSONObject cdJso = codes.optJSONObject(cd);
                        UrsErr ursErr = new UrsErr(cdJso, msgs);
                        ursErr.code = cd;
                        ursErrMap.put(cd, ursErr);
                    }
                }
            }
            // An unknown code gives null.
            return ursErrMap.get(code);
        }
        return null;
    }

    /**
     * One mapped account error: its code, the resolved message text, whether to show an alert, and
     * an optional link with a button title.
     */
    public static class UrsErr {
        public String code;
        public String msg;
        public boolean isAlert;
        public String url;
        public String btnTitle;

        public UrsErr() {}
        /**
         * If either object is null, every field keeps its default and only the code is set
         * afterwards by the caller.
         */
        public UrsErr(JSONObject msgJO, JSONObject msgs) {
            if(msgJO == null || msgs == null) {
                return;
            }
            // This is a two-step lookup. The entry's field supplies a key into msgs, and that
            // key's value becomes msg. When the key is absent, a fixed fallback text rebuilt by
            // decode is used.
            msg = msgs.optString(msgJO.optString(decode(0, 3, 1670)), decode(3, 13, 4534));
            isAlert = msgJO.optBoolean(decode(13, 20, 4708), false);
            url = msgJO.optString(decode(20, 23, 7014));
            btnTitle = msgJO.optString(decode(23, 31, 5740));
        }

        /**
         * XORs each short in this class's encodedChars[start, end) with key to rebuild a fixed
         * string.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0 ; i < end - start ; i++) {
                chars[i] = (char) (encodedChars[start + i] ^ key);
            }
            return new String(chars);
        }

        private static short encodedChars[] = new short[] {1771, 1781, 1761, 27981, 28521, -31569, -26023, -4422, -26047, 27579, 17848, 16443,
                -26013, 4621, 4631, 4645, 4616, 4609, 4630, 4624, 6931, 6932, 6922, 5646, 5656, 5634, 5688, 5637, 5656,
                5632, 5641};
    }

    /**
     * Rebuilds a config key name by XORing encodedChars[start, end) with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0 ; i < end - start ; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short encodedChars[] = new short[] {1980, 1975, 1954, 1965, 1953, 1925, 1947, 1926, 1937, 1946, 1971, 1937, 1937, 1949,
            1927, 1948, 1926, 1965, 1969, 1949, 1948, 1940, 1947, 1941, -27062, -27059, -27060, -27014, -27054, -27042,
            -27050, -27053, -27015, -27056, -27059, -27048, -27046, -27061, -27025, -27042, -27060, -27060, -27064,
            -27056, -27059, -27045, -27030, -27059, -27053, -28712, -28705, -28706, -28675, -28731, -28734, -28733,
            -28728, -28693, -28734, -28705, -28726, -28728, -28711, -28675, -28724, -28706, -28706, -28710, -28734,
            -28705, -28727, -28680, -28705, -28735, -6912, -6905, -6906, -6856, -6906, -6894, -11512, -11505, -11506,
            -11464, -11505, -11505, -9765, -9776, -9761, -9764, -9774, -9765, -9745, -9781, -9769, -9763, -9771, -9747,
            -9783, -9769, -9782, -9763, -9770};
}
