/*
 * Builds per-type entries for a Record's extras map and reads some of them back. ExtrasFactory
 * chooses an instance by type (HeaderParams for 1, ExtraInfo for 6, SessionParams for 7 and 14,
 * and this base class otherwise) and calls its buildExtras or buildExtrasFromResponse. Because
 * those two methods are protected instance methods, each type can supply its own entries. The
 * static helpers look up keys decoded from this class's own table in a Record's extras.
 */
package com.netease.mpay.cache.model;

import android.text.TextUtils;

import com.netease.mpay.server.response.AccountResponse2;

import java.util.HashMap;

public class RecordExtras {

    private static short[] encodedChars = new short[]{9100, 9103, 9095, 9097, 9102, 9151, 9090, 9113, 9151, 9107, 9101, 9107, 7963, 6368,
            6391, 6398, 6387, 6374, 6391, 6390, 6349, 6390, 6395, 6369, 6370, 6398, 6387, 6379, 6349, 6399, 6397, 6384,
            6395, 6398, 6391, 4544, 5532, 1777, 1778, 1786, 1780, 1779, 1730, 1791, 1764, 1730, 1774, 1776, 1774, 2104,
            2095, 2086, 2091, 2110, 2095, 2094, 2069, 2094, 2083, 2105, 2106, 2086, 2091, 2099, 2069, 2087, 2085, 2088,
            2083, 2086, 2095};

    // XOR-decodes the characters of encodedChars between start and end with key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (key ^ encodedChars[start + index]);
        }
        return new String(chars);
    }

    /**
     * A null option gives an empty map. Otherwise the map holds one entry whose value is one of
     * two single-character decoded strings, chosen by option.flag.
     */
    protected HashMap<String, String> buildExtras(ExtraOption option) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (option != null) {
            hashMap.put(decode(37, 49, 1693), option.flag ? decode(35, 36, 4593) : decode(36, 37, 5548));
        }
        return hashMap;
    }

    /**
     * Adds its one entry only when normalText is non-empty. info must not be null, which the
     * factory checks before calling this.
     */
    protected HashMap<String, String> buildExtrasFromResponse(AccountResponse2 info) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(info.normalText)) {
            hashMap.put(decode(49, 71, 2122), info.normalText);
        }
        return hashMap;
    }

    /**
     * True only when the record and its extras are both non-null and the record's type equals the
     * given type.
     */
    protected static boolean matchesStatus(Record record, int type) {
        return record != null && record.extras != null && type == record.type;
    }

    public static boolean isStatusOk(Record record) {
        // Compares one extras entry with a one-character decoded value. A missing entry gives null
        // and therefore false, but record and its extras must not be null.
        return TextUtils.equals(record.extras.get(decode(0, 12, 9184)), decode(12, 13, 7978));
    }

    public static String getPlatformText(Record record) {
        // Returns "" when the status check fails. When it passes, the result can still be null if
        // the key is absent, which Record.getDisplayName turns into "".
        return isStatusOk(record) ? record.extras.get(decode(13, 35, 6290)) : "";
    }

    /**
     * order takes the response's type and later selects the factory subclass. flag starts false,
     * and setFlag returns this so calls can be chained.
     */
    public static class ExtraOption {
        boolean flag;
        int order;

        public ExtraOption setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public ExtraOption(AccountResponse2 accountResponse2) {
            this.order = accountResponse2.type;
            this.flag = false;
        }
    }

    protected static class ExtrasFactory {
        /**
         * Types 2 to 5 and any unlisted type all get the plain RecordExtras.
         */
        private RecordExtras create(int type) {
            switch (type) {
                case 1:
                    return new HeaderParams();
                case 2:
                case 3:
                case 4:
                case 5:
                default:
                    return new RecordExtras();
                case 6:
                    return new ExtraInfo();
                case 7:
                case 14:
                    return new SessionParams();
            }
        }

        protected HashMap<String, String> buildMap(ExtraOption extraOption) {
            // A null option gives an empty map without creating an instance.
            return extraOption != null ? create(extraOption.order).buildExtras(extraOption) : new HashMap<>();
        }

        protected HashMap<String, String> buildMapFromResponse(AccountResponse2 accountResponse2) {
            return accountResponse2 != null ? create(accountResponse2.type).buildExtrasFromResponse(accountResponse2) : new HashMap<>();
        }
    }

}
