/*
 * Network helpers for copying a stream into memory, building URL-encoded query strings from
 * KeyValuePair lists, and checking the device clock against SntpClient time. Both clock checks
 * share getNtpTimeMillis and differ only in how far apart the times may be.
 */
package com.netease.ntunisdk.core.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

public class Utils {
    private static short[] ENCODED = {15491, 15490, 15504, 15611, 15598, 352, 4111};

    // XOR-decodes the characters ENCODED[start..end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 判断本地时间与网络时间的偏差是否在6小时以内，出现异常时视为正确
     */
    static boolean isLocalDateCorrectWithin6Hours() {
        boolean result;
        try {
            Calendar calendar = Calendar.getInstance();
            long interval = getNtpTimeMillis() - calendar.getTimeInMillis();
            // 21600000 ms is 6 hours. A clock 7 hours behind gives 25,200,000 and fails, while one
            // 5 hours off passes.
            result = Math.abs(interval) < 21600000L;
        } catch (Exception e) {
            result = true;
        }
        return result;
    }

    static byte[] readStreamFully(InputStream in) throws IOException {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        // Reads in 16 KB chunks until the end of the stream. The stream is not closed here,
        // because the caller owns it.
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = in.read(buffer, 0, buffer.length)) != -1) {
            bas.write(buffer, 0, read);
        }
        bas.flush();
        return bas.toByteArray();
    }

    private static long getNtpTimeMillis() {
        try {
            // If SNTP fails, the local clock is returned instead. The interval is then about zero,
            // so both checks report the date as correct.
            return new SntpClient().requestNtpTime();
        } catch (Exception e) {
            Calendar calendar = Calendar.getInstance();
            return calendar.getTimeInMillis();
        }
    }

    public static String encodeQs(ArrayList<KeyValuePair> pairs) {
        if (pairs != null && !pairs.isEmpty()) {
            try {
                // Uses a charset decoded from ENCODED. An unsupported charset gives null, the same
                // result as an empty list.
                return encodeQs(pairs, decode(0, 5, 15574));
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    static public boolean isLocalDateCorrectAtRequest() {
        boolean result;
        try {
            Calendar calendar = Calendar.getInstance();
            long interval = getNtpTimeMillis() - calendar.getTimeInMillis();
            // The limit here is 2 hours, or 7,200,000 ms, which is stricter than the 6-hour check.
            result = Math.abs(interval) < 2 * 60 * 60 * 1000L;
        } catch (Exception e) {
            result = true;
        }
        return result;
    }

    public static String encodeQs(ArrayList<KeyValuePair> pairs, String encoding) throws UnsupportedEncodingException {
        if (pairs != null && !pairs.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pairs.size(); i++) {
                KeyValuePair pair = pairs.get(i);
                // The separator is added for every pair after the first, even one skipped below
                // for a null name or value. Such a pair leaves only its separator behind.
                if (i != 0) {
                    sb.append(decode(5, 6, 326));
                }
                if (pair.getName() != null && pair.getValue() != null) {
                    sb.append(URLEncoder.encode(pair.getName(), encoding));
                    sb.append(decode(6, 7, 4146));
                    sb.append(URLEncoder.encode(pair.getValue(), encoding));
                }
            }
            return sb.toString();
        } else {
            return null;
        }
    }
}
