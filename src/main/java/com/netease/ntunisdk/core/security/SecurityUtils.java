/*
 * Static helpers used across the SDK for hashing and hex conversion, encoding and decoding of
 * query strings, stream reading, exact decimal arithmetic on strings, password scoring, text
 * masking and bitmap cropping. Algorithm names, charsets, regular expressions and separators all
 * come from decodeString over one shared short table. The helpers build on each other:
 * encodePassword and getFakeMac pass md5 output to hexlify, and showToastInMiui combines
 * getSystemProperty with isNumeric. No state is kept between calls. Failure handling differs
 * between methods: some return null, encodePassword returns its input, hmacSha1 wraps the error in
 * a RuntimeException, and copyStream discards the error.
 */
package com.netease.ntunisdk.core.security;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.netease.ntunisdk.core.logs.LoggingCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {

    private static short[] encodedStrings = { 7855, 7860, 7857, 7860, 7861, 7853, 7860, 9689, 9686, 9692, 9674, 9687, 9681, 9692, 9622, 9687, 9675, 9622, 9722, 9677, 9681, 9684, 9692, 7726, 7724, 7741, 7706, 7741, 7739, 7712, 7719, 7726, 5472, 5501, 5436, 5503, 5499, 5479, 5499, 5436, 5479, 5499, 5436, 5476, 5495, 5472, 5473, 5499, 5501, 5500, 5436, 5500, 5491, 5503, 5495, 16757, 20046, 20047, 20061, 20022, 20003, -6684, -6684, -6684, -6684, -6684, -11091, -11115, -11046, -11091, -11041, -11058, -11091, -11115, -11045, -11023, -11063, -11129, -11023, -11133, -11131, -11023, -11063, -11132, -11050, -11106, -11135, -11056, -14659, -14660, -14674, -14651, -14640, -13308, -13913, -1839, -1836, -1827, -2380, -2408, -2406, -15446, 29750, 29759, 29774, -29933, -29933, -29933, -29830, -29834, -29902, -29902, -29834, -29925, -29925, -29925, -29834, -29905, -29905, -29905, -29905, -29834, -29922, -29922, -29844, -29893, -29893, -29844, -29915, -29915, -29834, -29908, -29908, -29908, -27945, -27939, -27964, 31418, 31360, 31436, 31387, 31392, 31436, 31419, 31420, 31434, 22678, 22702, 22753, 30474, 30479, 30561, 30588, 30568, 30512, 30588, 30507, 30480, 30588, 30475, 30476, 30586, 28405, 28401, 28288, 28346, 28406, 28321, 28314, 28406, 28289, 28294, 28405, 28401, 23458, 23462, 23511, 23506, 23533, 23457, 23542, 23501, 23457, 23510, 23505, 23458, 23462, 30093, 30089, 30207, 30151, 30093, 30089, 24681, 24685, 24604, 24601, 24603, 24611, 24602, 24681, 24685, 12593, -5270, -5297, -5309, -5311, -5263, -5270, -5277, -5357, 30552, 30554, 30562, 30509, 30510, 30554, 30504, 30554, 30562, 30509, 30511, 30521, 30498, -21358, -21349, -21270, -28091, -28066, -28069, -28066, -28065, -28089, -28066, -30777, -7622, -14082, -4064, -4063, -4045, -4008, -4019, 4207 };

    // Decodes an XOR-masked string from the table above.
    private static String decodeString(int startIndex, int endIndex, int mask) {
        char[] chars = new char[(endIndex - startIndex)];
        for (int i = 0; i < (endIndex - startIndex); i++) {
            chars[i] = (char) (encodedStrings[startIndex + i] ^ mask);
        }
        return new String(chars);
    }

    /**
     * Loads a class by reflection and invokes its static one-String method with a key taken from
     * the table. Its return value is passed through unchanged, including null. If any of the
     * listed reflection failures occurs, the default from slice 0..7 is returned instead.
     */
    private static String getSystemProperty() {
        String ret = decodeString(0, 7, 7930);
        try {
            Class<?> klass = Class.forName(decodeString(7, 23, 9656));
            Method mtd = klass.getDeclaredMethod(decodeString(23, 32, 7753), String.class);
            // This is needed so that a non-public method can be invoked; the null receiver in the
            // next call requires the method to be static.
            mtd.setAccessible(true);
            String mmuiver = (String) mtd.invoke(null, decodeString(32, 55, 5394));
            return mmuiver;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // fall back to the default value
        }
        return ret;
    }

    /**
     * Input that is null gives null. Otherwise the platform-default bytes are Base64-encoded with
     * flag 8, and every occurrence of a one-char table string is removed. The result is
     * URL-encoded with the table charset, or with the platform-default URLEncoder.encode if that
     * charset is unsupported.
     */
    public static String base64Encode(String data) {
        String exceptStr = decodeString(55, 56, 16767);
        if (data == null) {
            return null;
        }
        String encoded = null;
        try {
            encoded = URLEncoder.encode(Base64.encodeToString(data.getBytes(), 8).replace(exceptStr, ""), decodeString(56, 61, 19995));
        } catch (UnsupportedEncodingException e) {
            encoded = URLEncoder.encode(Base64.encodeToString(data.getBytes(), 8).replace(exceptStr, ""));
        }
        return encoded;
    }

    /**
     * The username must be non-null. For "abcdefgh" (size 8): with head 3 and tail 2 the result is
     * "abc" + mask + "gh". With head 5 and tail 4 the sum is 9, which is at least 8, so the mask
     * is inserted at index 4. With tail 8 or more the mask is prepended to the whole name.
     */
    public static String blurUsername(String username, int headLen, int tailLen) {
        String ret;
        int size = username.length();
        String zhenge = decodeString(61, 66, -6706);
        if (tailLen >= size) {
            ret = zhenge.concat(String.valueOf(username));
        } else if (headLen + tailLen >= size) {
            ret = username.substring(0, size - tailLen) + zhenge + username.substring(size - tailLen);
        } else {
            ret = username.substring(0, headLen) + zhenge + username.substring(size - tailLen);
        }
        return ret;
    }

    /**
     * Input that is null gives false. Otherwise the method returns true when the amount fails the
     * first pattern or matches the second pattern.
     */
    public static boolean checkAmountOverflow(String amount) {
        if (amount == null) {
            return false;
        }
        return !amount.matches(decodeString(66, 75, -11023)) || amount.matches(decodeString(75, 88, -11091));
    }

    /**
     * BigDecimal.compareTo ignores scale, so "1.0" against "1" gives 0. A null or non-numeric
     * argument throws.
     */
    public static int compareFloatString(String str1, String str2) {
        BigDecimal bd1 = new BigDecimal(str1);
        BigDecimal bd2 = new BigDecimal(str2);
        return bd1.compareTo(bd2);
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Any exception ends the copy silently, so a
     * partial copy looks the same as a full one, and neither stream is closed.
     */
    public static void copyStream(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int len = in.read(buffer, 0, 1024);
                if (len == -1) {
                    return;
                }
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for null input, for any pair that lacks the separator, and when the charset is
     * unsupported; in each case the whole map is dropped, not just one pair. An empty string
     * splits into [""], which has no separator, so it also gives null. When a key repeats, the
     * later value wins.
     */
    public static HashMap<String, String> decodeQS(String qs) {
        if (qs == null) {
            return null;
        }

        HashMap<String, String> ret = new HashMap<String, String>();
        // String.split treats this separator as a regular expression.
        String[] pairs = qs.split(decodeString(93, 94, -13278));
        for (String pair : pairs) {
            int separator = pair.indexOf(decodeString(94, 95, -13926));
            if (separator < 0) {
                return null;
            }
            try {
                ret.put(URLDecoder.decode(pair.substring(0, separator), decodeString(88, 93, -14616)), URLDecoder.decode(pair.substring(separator + 1), decodeString(88, 93, -14616)));
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return ret;
    }

    /**
     * Returns the lowercase hex MD5 of the password's bytes in the table charset. If that charset
     * is unsupported, the error is logged and the password comes back unchanged.
     */
    public static String encodePassword(String password) {
        try {
            return hexlify(md5(password.getBytes(decodeString(95, 98, -1898))));
        } catch (UnsupportedEncodingException e) {
            LoggingCore.logStacktrace(e);
            return password;
        }
    }

    /**
     * String.valueOf maps null to "null", so two nulls compare equal, and null also equals the
     * literal "null".
     */
    public static boolean equal(String str1, String str2) {
        return String.valueOf(str1).equals(String.valueOf(str2));
    }

    /**
     * hexlify of the MD5 gives 32 hex chars, and the first 12 are joined in six pairs by a
     * one-char separator, for example "0a"+s+"1b"+s+"2c"+s+"3d"+s+"4e"+s+"5f". A null ext becomes
     * "null" through concatenation.
     */
    public static String getFakeMac(String ext) {
        String macStr = hexlify(md5((ext + decodeString(98, 101, -2311)).getBytes()));
        return macStr.substring(0, 2) + decodeString(101, 102, -15472) + macStr.substring(2, 4) + decodeString(101, 102, -15472) + macStr.substring(4, 6) + decodeString(101, 102, -15472) + macStr.substring(6, 8) + decodeString(101, 102, -15472) + macStr.substring(8, 10) + decodeString(101, 102, -15472) + macStr.substring(10, 12);
    }

    /**
     * Hashes the file in 1 KB reads; the finally block closes the stream even when a read fails.
     * An I/O error or a missing algorithm is logged and gives null.
     */
    public static byte[] getFileMD5Sum(File file) {
        byte[] ret;
        try {
            MessageDigest md5Digest = MessageDigest.getInstance(decodeString(102, 105, 29819));
            FileInputStream fs = new FileInputStream(file);
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int len = fs.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    md5Digest.update(buffer, 0, len);
                }
            } finally {
                fs.close();
            }
            ret = md5Digest.digest();
        } catch (IOException ioe) {
            LoggingCore.logStacktrace(ioe);
            ret = null;
        } catch (NoSuchAlgorithmException nsae) {
            LoggingCore.logStacktrace(nsae);
            ret = null;
        }
        return ret;
    }

    /**
     * Both the pattern and the time zone come from the table. Locale.US keeps month and day names
     * the same whatever the device locale.
     */
    public static String getHttpTime(Calendar cale) {
        SimpleDateFormat sdf = new SimpleDateFormat(decodeString(105, 134, -29866), Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(decodeString(134, 137, -28016)));
        sdf.format(cale.getTime());
        return sdf.format(cale.getTime());
    }

    /**
     * Crops a centred square whose side is min(width, height); for example, 200x120 gives side 120
     * at offset (40, 0). A rounded rectangle with radius side/2 (integer division) is drawn, and
     * SRC_IN then keeps the bitmap's pixels only where that shape is opaque, leaving the area
     * outside transparent. The paint colour matters only for its alpha, since SRC_IN keeps the
     * bitmap's colours.
     */
    public static Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        if (scaleBitmapImage == null) {
            return null;
        }
        int width = scaleBitmapImage.getWidth();
        int height = scaleBitmapImage.getHeight();
        int newValue = Math.min(width, height);
        Bitmap croppedImg = Bitmap.createBitmap(scaleBitmapImage, (width - newValue) / 2, (height - newValue) / 2, newValue, newValue);
        Bitmap output = Bitmap.createBitmap(newValue, newValue, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, newValue, newValue);
        RectF rectFower = new RectF(rect);
        float roundPx = newValue / 2;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectFower, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(croppedImg, rect, rect, paint);
        return output;
    }

    /**
     * Returns a level from 0 to 3, and the checks run in order, so the first one that matches
     * decides the result. Empty gives 0. A length under 6, or digitTest with a length under 8,
     * gives 1. alphaTest or zhYuTest gives 1. The two paired secondary tests give 2 below length 8
     * and 3 at length 8 or more, and digitTest at length 8 or more gives 2. Anything else falls
     * through to 0.
     */
    public static int getSecurityLevel(String password) {
        if (password == null) {
            return 0;
        }
        int length = password.length();
        boolean digitTest = password.matches(decodeString(137, 146, 31457));
        boolean alphaTest = password.matches(decodeString(146, 149, 22730));
        boolean zhYuTest = password.matches(decodeString(149, 162, 30545));
        boolean digitSecTest = password.matches(decodeString(162, 174, 28379));
        boolean alphaSecTest = password.matches(decodeString(174, 187, 23436));
        boolean zhYuSecTest = password.matches(decodeString(187, 193, 30115));
        boolean symbolSecTest = password.matches(decodeString(193, 202, 24647));
        if (length <= 0) {
            return 0;
        }
        if (length < 6 || (digitTest && length < 8)) {
            return 1;
        }
        if (alphaTest || zhYuTest) {
            return 1;
        }
        if ((digitTest && length >= 8) || ((digitSecTest && alphaSecTest && length < 8) || (zhYuSecTest && symbolSecTest && length < 8))) {
            return 2;
        }
        if ((digitSecTest && alphaSecTest && length >= 8) || (zhYuSecTest && symbolSecTest && length >= 8)) {
            return 3;
        }
        return 0;
    }

    /**
     * Compares the char count with the byte count in the platform default charset, so the result
     * is true when any character takes more than one byte.
     */
    public static boolean hasChinese(String strTest) {
        return strTest != null && !strTest.equals("") && strTest.length() != strTest.getBytes().length;
    }

    /**
     * Input that is null gives "". Masking with 0xff maps negative bytes to 128–255, so (byte)-1
     * gives "ff". Single-digit values such as 0x0a ("a") are padded with a one-char table string
     * so that each byte gives two chars.
     */
    public static String hexlify(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (Integer.toHexString(data[i] & 0xff).length() == 1) {
                buffer.append(decodeString(202, 203, 12545));
            }
            buffer.append(Integer.toHexString(data[i] & 0xff));
        }
        return buffer.toString();
    }

    /**
     * The same table string names both the key spec and the Mac. Any failure, including an empty
     * key rejected by SecretKeySpec, is rethrown unchecked.
     */
    public static byte[] hmacSha1(byte[] value, byte[] key) {
        String algorithmName = decodeString(203, 211, -5342);
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, algorithmName);
            Mac mac = Mac.getInstance(algorithmName);
            mac.init(signingKey);
            return mac.doFinal(value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads in 16 KB chunks until -1 and does not close the stream; the caller owns it.
     */
    public static byte[] inputStreamToByteArray(InputStream stream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        while (true) {
            int len = stream.read(buffer, 0, buffer.length);
            if (len == -1) {
                break;
            }
            baos.write(buffer, 0, len);
        }
        baos.flush();
        return baos.toByteArray();
    }

    /**
     * Same loop as inputStreamToByteArray, but ByteArrayOutputStream.toString decodes with the
     * platform default charset.
     */
    public static String inputStreamToString(InputStream stream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        while (true) {
            int len = stream.read(buffer, 0, buffer.length);
            if (len == -1) {
                break;
            }
            baos.write(buffer, 0, len);
        }
        baos.flush();
        return baos.toString();
    }

    /**
     * Null or whitespace-only input gives false. Otherwise the whole string must match the table
     * pattern, which is compiled on each call.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.trim().length() == 0) {
            return false;
        }
        Pattern pattern = Pattern.compile(decodeString(211, 224, 30470));
        return pattern.matcher(str).matches();
    }

    /**
     * Returns null only when the algorithm is unavailable.
     */
    public static byte[] md5(byte[] content) {
        try {
            MessageDigest md = MessageDigest.getInstance(decodeString(224, 227, -21281));
            md.update(content);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * A new SecureRandom is created on each call; size 0 gives an empty array, and a negative size
     * throws NegativeArraySizeException.
     */
    public static byte[] random(int size) {
        SecureRandom rng = new SecureRandom();
        byte[] ret = new byte[size];
        rng.nextBytes(ret);
        return ret;
    }

    public static boolean showToastInMiui() {
        String targetVersion = getSystemProperty();
        // A null or blank property, or one that equals the table value after trimming and
        // upper-casing, means false.
        if (targetVersion == null || targetVersion.trim().length() == 0 || targetVersion.toUpperCase().trim().equals(decodeString(227, 234, -28144))) {
            return false;
        }
        // The property is lower-cased and every occurrence of a one-char table string is removed;
        // what remains must pass isNumeric and then be at least 5 as an int.
        String targetTmp = targetVersion.toLowerCase().replace(decodeString(234, 235, -30799), "");
        if (!isNumeric(targetTmp)) {
            return false;
        }
        return Integer.valueOf(targetTmp).intValue() >= 5;
    }

    /**
     * The URL must have a query, and every pair must contain the separator; otherwise getQuery()
     * returns null or substring(0, -1) throws. LinkedHashMap keeps the order of first appearance,
     * and a repeated key takes the later value.
     */
    public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<>();
        for (String pair : url.getQuery().split(decodeString(235, 236, -7652))) {
            int idx = pair.indexOf(decodeString(236, 237, -14141));
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), decodeString(237, 242, -3979)), URLDecoder.decode(pair.substring(idx + 1), decodeString(237, 242, -3979)));
        }
        return query_pairs;
    }

    /**
     * Exact subtraction whose scale is the larger scale of the two inputs, so "1.50" - "0.2" gives
     * "1.30".
     */
    public static String subFloatString(String str1, String str2) {
        BigDecimal bd1 = new BigDecimal(str1);
        BigDecimal bd2 = new BigDecimal(str2);
        return bd1.subtract(bd2).toString();
    }

    /**
     * Returns the text before the first match of a table regular expression; if there is no match,
     * the whole string comes back.
     */
    public static String trimSuffix(String originalStr) {
        if (originalStr == null) {
            return originalStr;
        }
        return originalStr.split(decodeString(242, 243, 4143))[0];
    }

    /**
     * The input must be even-length hex. For example, "0aff" gives {0x0a, (byte)0xff}, since 'f'
     * is 15 and (15<<4)+15 = 255, which is cast to -1.
     */
    public static byte[] unhexlify(String hex) {
        byte[] result = new byte[(hex.length() / 2)];
        for (int i = 0; i < hex.length(); i += 2) {
            result[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return result;
    }
}
