/*
 * Provides helpers for the HTTP clients: building URL-encoded queries, draining a stream into
 * bytes, and checking the local clock against a network time source. isClockSynced decides
 * HttpRequestExecutor's SSL error code, and readStream fills its response body.
 */
package com.netease.payconfirm.widget.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

public final class HttpUtils {
    public HttpUtils() {
    }

    /**
     * Returns null for a null or empty list and also when the decoded charset is unsupported, so
     * callers must treat null as meaning no query.
     */
    public static String buildQuery(ArrayList<NameValuePair> postParams) {
        if(postParams != null && !postParams.isEmpty()) {
            try {
                String charset = decrypt(0, 5, 4026);
                return buildEncodedQuery(postParams, charset);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    static String buildEncodedQuery(ArrayList<NameValuePair> postParams, String encoding) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        NameValuePair pair = null;

        // A separator comes before every pair after the first, even when that pair is skipped for
        // a null name or value. So [a=1, (null, x), b=2] yields two separators in a row, and an
        // empty list returns "".
        for(int i = 0; i < postParams.size(); ++i) {
            pair = postParams.get(i);
            if(i != 0) {
                builder.append(decrypt(5, 6, 949));
            }

            if(pair.getName() != null && pair.getValue() != null) {
                builder.append(URLEncoder.encode(pair.getName(), encoding));
                builder.append(decrypt(6, 7, 6169));
                builder.append(URLEncoder.encode(pair.getValue(), encoding));
            }
        }

        return builder.toString();
    }

    // True when the local clock is within six hours of the network time; also true if the check fails
    static boolean isClockSynced() {
        // fetchNetworkTime returns the local time when its lookup fails, which makes the
        // difference about 0 and the result true. Example: network time 08:00 and local time 15:00
        // differ by 7 h, which is over the 21600000 ms limit, so the result is false.
        boolean synced = true;
        try {
            Calendar calendar = Calendar.getInstance();
            if (Math.abs(fetchNetworkTime() - calendar.getTimeInMillis()) < 21600000L) {
                return true;
            }
            synced = false;
        } catch (Exception e) {
        }
        return synced;
    }

    static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        // Reads 16384-byte chunks until read returns -1. The stream is left open for the caller to
        // close.
        byte[] buffer = new byte[16384];

        int len;
        while((len = inStream.read(buffer, 0, 16384)) != -1) {
            outSteam.write(buffer, 0, len);
        }

        outSteam.flush();
        return outSteam.toByteArray();
    }

    private static long fetchNetworkTime() {
        try {
            NetworkTimeClient client = new NetworkTimeClient();
            // Any exception from NetworkTimeClient, including one during construction, falls back
            // to the local time.
            return client.fetchTime(decrypt(7, 22, 9537));
        } catch (Exception e) {
            Calendar calendar = Calendar.getInstance();
            return calendar.getTimeInMillis();
        }
    }

    /**
     * Holds 22 values split into the segments 0–5, 5–6, 6–7 and 7–22.
     */
    private static short[] encodedChars = new short[]{(short)4079, (short)4078, (short)4092, (short)3991, (short)3970, (short)915, (short)6180, (short)9519, (short)9525, (short)9521, (short)9584, (short)9583, (short)9504, (short)9517, (short)9512, (short)9528, (short)9524, (short)9519, (short)9583, (short)9506, (short)9518, (short)9516};

    // Decodes an XOR-obfuscated string from encodedChars
    private static String decrypt(int start, int end, int key) {
        char[] t = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            t[i] = (char)(encodedChars[start + i] ^ key);
        }
        return new String(t);
    }
}
