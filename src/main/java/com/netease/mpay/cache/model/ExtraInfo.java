/*
 * Extends RecordExtras with three string entries taken from an ExtraInfoSource, and offers static
 * getters that read three entries from a Record's extras. buildExtras lets the parent fill the map
 * first and then adds its own values. The getters return a value only when matchesStatus accepts
 * the record with status 6, and null otherwise.
 */
package com.netease.mpay.cache.model;

import com.netease.mpay.server.response.AccountResponse2;

import java.util.HashMap;

public class ExtraInfo extends RecordExtras{

    /**
     * Carries a token, nonce and sign beside the account handed to ExtraOption; the outer class
     * reads these private fields directly.
     */
    public static class ExtraInfoSource extends ExtraOption {
        private String token;
        private String nonce;
        private String sign;

        public ExtraInfoSource(AccountResponse2 account, String token, String nonce, String sign) {
            super(account);
            this.token = token;
            this.nonce = nonce;
            this.sign = sign;
        }
    }

    /**
     * Returns null whenever the record does not match status 6, so callers cannot tell that case
     * apart from a missing entry.
     */
    public static String getSessionKey(Record record) {
        return matchesStatus(record, 6) ? record.extras.get(decode(0, 12, 139)) : null;
    }

    public static String getUserId(Record record) {
        return matchesStatus(record, 6) ? record.extras.get(decode(12, 23, 7373)) : null;
    }

    public static String getGameId(Record record) {
        return matchesStatus(record, 6) ? record.extras.get(decode(23, 35, 9307)) : null;
    }

    private static short[] encodedChars = {238, 243, 255, 238, 249, 229, 234, 231, 212, 254, 226, 239, 7357, 7329, 7340, 7353, 7339, 7330, 7359, 7328, 7314, 7332, 7337, 9279, 9266, 9256, 9259, 9271, 9274, 9250, 9220, 9269, 9274, 9270, 9278, 2820, 2841, 2837, 2820, 2835, 2831, 2816, 2829, 2878, 2836, 2824, 2821, 8813, 8817, 8828, 8809, 8827, 8818, 8815, 8816, 8770, 8820, 8825, 9014, 9019, 8993, 8994, 9022, 9011, 9003, 8973, 9020, 9011, 9023, 9015};

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }


    @Override
    protected HashMap<String, String> buildExtras(ExtraOption source) {
        final HashMap<String, String> extras = super.buildExtras(source);

        // For any other option type, or null, the parent's map is returned unchanged. Otherwise
        // the three values are added after the parent's entries and replace any entry with the
        // same key.
        if (source != null && source instanceof ExtraInfoSource) {
            final ExtraInfoSource tagSource = (ExtraInfoSource) source;
            extras.put(decode(35, 47, 2913), tagSource.token);
            extras.put(decode(47, 58, 8733), tagSource.nonce);
            extras.put(decode(58, 70, 9042), tagSource.sign);
        }
        return extras;
    }
}
