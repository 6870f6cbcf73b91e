/*
 * Static string helpers shared across the SDK: blank and equality checks, default-valued lookups
 * from maps and from a reflectively called static method, stack-trace capture, a hex digest, and
 * two gzip-plus-Base64 encoders. None of them keeps state besides the decode table, and most
 * failures are turned into a fallback value instead of being thrown.
 */
package com.alipay.sdk.m.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class StringUtil {
    private static short[] table = {5591, 5592, 5586, 5572, 5593, 5599, 5586, 5528, 5593, 5573, 5528, 5605, 5583, 5573, 5570, 5587, 5595, 5606, 5572, 5593, 5574, 5587, 5572, 5570, 5599, 5587, 5573, 3237, 3239, 3254, 6338, 6361, 6352, 6332, 6304, 6533, 6532, 6550, 6653, 6632, 311, 290, 288, 362, 3272, 3273, 3291, 3248, 3237, 8344, 8345, 8331, 8384, 8405};

    // Decodes an XOR-obfuscated string from the table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (table[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Captures the full printed stack trace, including causes, as one string.
     */
    public static String getStackTrace(Throwable th) {
        StringWriter stringWriter = new StringWriter();
        th.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    /**
     * A key mapped to null is treated the same as a missing key, so both return defaultValue.
     */
    public static String getMapValue(Map<String, String> map, String key, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        String value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Blank means null, empty, or only characters for which Character.isWhitespace is true, such
     * as " \t\n".
     */
    public static boolean isBlank(String str) {
        int length;
        if (str == null || (length = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two nulls count as equal; a null compared with a non-null value is not equal.
     */
    public static boolean isEqual(String first, String second) {
        if (first != null) {
            return first.equals(second);
        }
        if (second == null) {
            return true;
        }
        return false;
    }

    // Invokes a static (String, String) method found by reflection; falls back to defaultValue.
    public static String callReflective(String key, String defaultValue) {
        try {
            // Both the class and the method name come from the decode table. Any failure,
            // including a lookup miss, returns defaultValue; a null result from the call is
            // returned as null.
            Class<?> cls = Class.forName(decode(0, 27, 5558));
            return (String) cls.getMethod(decode(27, 30, 3266), new Class[]{String.class, String.class}).invoke((Object) null, new Object[]{key, defaultValue});
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Rejects a string holding any byte from 0 to 31 or the value 127, so a tab or newline fails;
     * an empty string passes.
     */
    public static boolean isPrintableAscii(String str) {
        for (byte b : str.getBytes()) {
            if ((b >= 0 && b <= 31) || b >= Byte.MAX_VALUE) {
                return false;
            }
        }
        return true;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String digestHex(String str) {
        try {
            if (isBlank(str)) {
                return null;
            }
            // Same scheme as DigestHelper.digestHex: blank input or any exception gives null.
            MessageDigest messageDigest = MessageDigest.getInstance(decode(30, 35, 6289));
            messageDigest.update(str.getBytes(decode(35, 40, 6608)));
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                sb.append(String.format(decode(40, 44, 274), new Object[]{Byte.valueOf(digest[i])}));
            }
            return sb.toString();
        } catch (Exception unused) {
            return null;
        }
    }

    // Prefixes the gzip data with the little-endian input length and encodes it as Base64.
    public static String compressToBase64(String str) {
        try {
            // The header stores the character count, not the byte count: "abc" gives bytes 03 00
            // 00 00 before the gzip data.
            byte[] lengthHeader = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(str.length()).array();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(str.length());
            GZIPOutputStream gzipStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipStream.write(str.getBytes(decode(44, 49, 3229)));
            // Closing the gzip stream finishes the gzip trailer, so the buffer is complete only
            // after this line.
            gzipStream.close();
            byteArrayOutputStream.close();
            byte[] packed = new byte[(byteArrayOutputStream.toByteArray().length + 4)];
            System.arraycopy(lengthHeader, 0, packed, 0, 4);
            System.arraycopy(byteArrayOutputStream.toByteArray(), 0, packed, 4, byteArrayOutputStream.toByteArray().length);
            // URL_SAFE gives output that uses '-' and '_'; any exception returns "".
            return Base64.encodeToString(packed, Base64.URL_SAFE);
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Gzips the bytes of the input string, read in 1024-byte chunks, and returns them as Base64
     * with NO_WRAP; blank input and failures give "".
     */
    public static String decompressFromBase64(String str) {
        if (isBlank(str)) {
            return "";
        }
        String result = "";
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(str.getBytes(decode(49, 54, 8429)));
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(byteArrayOutputStream);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = byteArrayInputStream.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                gzipStream.write(buffer, 0, read);
            }
            gzipStream.flush();
            gzipStream.close();
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            byteArrayInputStream.close();
            return new String(Base64.encode(byteArray, Base64.NO_WRAP));
        } catch (Exception unused) {
            return result;
        }
    }
}
