/*
 * Digests and the session encryption of the wallet SDK: MD5 in hex, and the AES key of a flow, made
 * from its session id and the ranges the register step gave (CustomerDataBus wordStart..nEnd),
 * with which passwords and personal data are encrypted before they are sent.
 */
package com.netease.epay.sdk.base.util;

import com.netease.epay.sdk.base.model.CustomerDataBus;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHexString(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Bytes as lower-case hex, two digits each. */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * The flow's AES key: the session id's characters in the three ranges of the bus, as a
     * 16-character key (the MD5 of the session id fills a range that is missing).
     */
    public static String getAesKey(CustomerDataBus bus) {
        String session = bus == null || bus.sessionId == null ? "" : bus.sessionId;
        StringBuilder key = new StringBuilder();
        if (bus != null) {
            key.append(slice(session, bus.wordStart, bus.wordEnd))
                    .append(slice(session, bus.mStart, bus.mEnd))
                    .append(slice(session, bus.nStart, bus.nEnd));
        }
        key.append(getMD5(session));
        return key.substring(0, 16);
    }

    private static String slice(String text, int start, int end) {
        start = Math.max(0, Math.min(start, text.length()));
        end = Math.max(start, Math.min(end, text.length()));
        return text.substring(start, end);
    }

    /** Personal data encrypted with the flow's key, in Base64. */
    public static String aesEncode(String text, CustomerDataBus bus) {
        if (text == null) {
            return null;
        }
        return SdkBase64.encode(AES.encode(text, getAesKey(bus)));
    }

    /** A password as the server takes it: its MD5, encrypted with the flow's key. */
    public static String encode(String password, CustomerDataBus bus) {
        return aesEncode(getMD5(password), bus);
    }
}
