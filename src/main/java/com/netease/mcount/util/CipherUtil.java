/*
 * Compresses strings and disguises the result for sending, and decrypts byte arrays with a key and
 * an initialization vector. Every string constant it needs (charset, algorithm name,
 * transformation, separators) is rebuilt at run time from the codes table by decodeChars. Changing
 * that table therefore means changing every start/end/key triple that indexes it. Three volatile
 * static caches (seedBytes, ivBytes and cipherTransformation) are filled on first use and reused
 * afterwards; if two threads race on the first call, each builds a value and the last write wins.
 * decrypt passes generateSeed to decryptAes, and getIv is used only when decryptAes gets a null
 * seed.
 */
package com.netease.mcount.util;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.zip.Deflater;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
    private static volatile byte[] seedBytes = null ;
    private static volatile byte[] ivBytes = null ;
    private static volatile String cipherTransformation = null ;
    /**
     * XOR-encoded character values read as consecutive half-open slices [start, end), each with
     * its own key, so entries cannot be inserted or reordered without shifting every later slice.
     */
    private static short[] codes = {3464, 3481, 3487, 3485, 3523, 3529, 3481, 3520, 3482, 7692, 7699, 7630, 7629, 7621,
            7630, 6601, 6600, 6595, 6600, 8560, 8564, 6241, 6245, 3879, 3962, 3900, 3963, 5392, 5454, 5453, 5402, 5395,
            5470, 5441, 5453, 5471, 5381, 5563, 5540, 5544, 5562, 3919, 6320, 6321, 6307, 6344, 6365, 756, 752, 742,
            9554, 9558, 2827, 2826, 2827, 1371, 1372, 1365, 3839, 3823, 8602, 8660, 1411, 1486, 161, 237, 2011, 1936,
            5586, 5528, 5856, 5857, 6721, 6727, 1923, 2015, 1738, 1745, 2434, 2439, 2439, 362, 364, 379, 1299, 1284,
            1291, 1361, 8922, 8909, 8898, 8856, 1277, 1258, 1253, 1215, 2546, 2533, 2538, 2480, 4485, 4494, 4487, 4488,
            4488, 4483, 4490, 6796, 6791, 6798, 6785, 6785, 6794, 6787, 7465, 7458, 7467, 7460, 7460, 7471, 7462, 3016,
            3011, 3018, 3013, 3013, 3022, 3015, 66, 73, 64, 79, 79, 68, 77, 3426, 3433, 3424, 3439, 3439, 3428, 3437,
            4275, 4280, 4273, 4286, 4286, 4277, 4284, 7370, 7389, 7378, 7306, 3985, 3974, 3977, 4049, 8715, 8732, 8723,
            8779, 2726, 2737, 2750, 2790, 5318, 3432, 3455, 3440, 3370, 9639, 9644, 9637, 9642, 9642, 9633, 9640, 440,
            431, 416, 504, 8159, 8148, 8157, 8146, 8146, 8153, 8144};

    /**
     * Builds end - start chars, each codes[start + i] XORed with secretKey and cast to char, so
     * only the low 16 bits survive; for example start 3 and end 5 give a two-char string from
     * codes[3] and codes[4]. It needs 0 <= start <= end <= codes.length, otherwise an array
     * exception is thrown.
     */
    private static String decodeChars(int start, int end, int secretKey) {
        char[] decodeChars = new char[end - start] ;
        for (int i = 0; i < end - start; i++) {
            decodeChars[i] = (char) (codes[start + i] ^ secretKey);
        }
        return new String(decodeChars);
    }

    /**
     * Assembles the seed only once: a decoded prefix, then three decoded pieces, each chosen by a
     * test on the buffer so far (a decoded marker found after index 0, or a length above 15), then
     * a random long. The text is split on a decoded separator, and element 1 is kept as bytes in
     * the platform default charset.
     */
    private static byte[] generateSeed() {
        if (null != seedBytes) {
            return seedBytes ;
        }
        StringBuffer seedBuffer = new StringBuffer(decodeChars(0, 9, 3576)) ;
        seedBuffer.append(seedBuffer.indexOf(decodeChars(9, 11, 7781)) > 0 ? decodeChars(11, 15, 7676) : decodeChars(15, 19, 6650));
        seedBuffer.append(seedBuffer.indexOf(decodeChars(19, 21, 8448)) > 0 ? decodeChars(21, 23, 6161) : decodeChars(23, 27, 3915));
        seedBuffer.append(seedBuffer.length() > 15 ? decodeChars(27, 37, 5416) : decodeChars(37, 41, 5581));
        // Adds a value that changes on each process start; a negative long adds a leading minus
        // sign.
        seedBuffer.append(new Random().nextLong()) ;
        // Indexing [1] needs the separator to occur at least once in the built text; the cached
        // result then stays fixed for the life of the process.
        seedBytes = seedBuffer.toString().split(decodeChars(41, 42, 3956))[1].getBytes() ;
        return seedBytes ;
    }

    /**
     * Returns null, not an empty array, for null or empty input; compressAndEncode relies on that
     * to return null. Throws UnsupportedEncodingException if the decoded charset name is not
     * supported.
     */
    public static byte[] compress(String text) throws UnsupportedEncodingException {
        if (text == null || text.length() == 0) {
            return null;
        }
        Deflater compressor = new Deflater();
        compressor.reset();
        compressor.setInput(text.getBytes(decodeChars(42, 47, 6373))) ;
        // finish() must come before the loop; without it finished() never turns true and deflate
        // keeps returning 0 once the input is used up.
        compressor.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Drains output of any size in chunks; for example 2500 compressed bytes come out as 1024,
        // 1024 and 452.
        byte[] buf = new byte[1024];
        try {
            while (!compressor.finished()) {
                int i = compressor.deflate(buf);
                bos.write(buf, 0, i);
            }
        } finally {
            // Frees the native zlib memory even if writing throws.
            compressor.end();
        }
        return bos.toByteArray();

    }

    /**
     * The key string is converted with the platform default charset; a null key throws
     * NullPointerException. This path always supplies the cached seed as the IV, so getIv is not
     * reached from here.
     */
    public static byte[] decrypt(byte[] cipherBytes, String key) {
        byte[] keyBytes = key.getBytes() ;
        return decryptAes(keyBytes, cipherBytes, generateSeed()) ;
    }

    /**
     * Builds the key spec from the decoded algorithm name and the IV, falling back to getIv when
     * seedByte is null, then decrypts the whole array with doFinal. A wrong key length, an IV of
     * the wrong size, bad padding or an unsupported algorithm all end in the catch and give null,
     * so callers cannot tell these failures apart.
     */
    public static byte[] decryptAes(byte[] keyByte, byte[] contentBytes, byte[] seedByte) {
        SecretKeySpec key = new SecretKeySpec(keyByte, decodeChars(47, 50, 693)) ;
        IvParameterSpec iv = null ;
        if (null == seedByte) {
            iv = new IvParameterSpec(getIv()) ;
        } else {
            iv = new IvParameterSpec(seedByte) ;
        }
        try {
            Cipher cipherInstance = Cipher.getInstance(getTransformation());
            cipherInstance.init(Cipher.DECRYPT_MODE, key, iv);
            return cipherInstance.doFinal(contentBytes);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            // NOOP
        }
        return null;
    }

    /**
     * All slices, plus a random number, are decoded on every call, but the transformation is
     * assembled only when the cache is still null.
     */
    private static String getTransformation() {
        String[] decodes = new String[] { decodeChars(50, 52, 9491), decodeChars(52, 55, 2920), decodeChars(55, 58, 1330),
                                           decodeChars(58, 60, 3772), decodeChars(60, 62, 8699), decodeChars(62, 64, 1505),
                                           decodeChars(64, 66, 194), decodeChars(66, 68, 1983), decodeChars(68, 70, 5559),
                                           decodeChars(70, 72, 5795), decodeChars(72, 74, 6660), decodeChars(74, 76, 2032),
                                           decodeChars(76, 78, 1722), decodeChars(78, 81, 2531), decodeChars(81, 84, 281),
                                           String.valueOf(new Random().nextInt(100)) } ; // Random Number
        if (cipherTransformation == null) {
            StringBuffer transformBuffer = new StringBuffer() ;
            // Elements 0, 11, 9, 6, 12 and 3 are joined in this order and then upper-cased as a
            // whole.
            transformBuffer.append(decodes[0]) ;
            transformBuffer.append(decodes[11]) ;
            transformBuffer.append(decodes[9]) ;
            transformBuffer.append(decodes[6]) ;
            transformBuffer.append(decodes[12]) ;
            transformBuffer.append(decodes[3]) ;
            String transform = transformBuffer.toString() ;
            StringBuffer formatedBuffer = new StringBuffer(transform.toUpperCase()) ;
            // append(int) adds the decimal text, here the single character '5'.
            formatedBuffer.append(5) ;
            // Only the first character of element 12 is used here, upper-cased, followed by
            // elements 13 and 2 unchanged.
            formatedBuffer.append(decodes[12].substring(0, 1).toUpperCase()) ;
            formatedBuffer.append(decodes[13]) ;
            formatedBuffer.append(decodes[2]) ;
            cipherTransformation = formatedBuffer.toString() ;
        }
        return cipherTransformation ;
    }

    /**
     * Compresses, Base64-encodes with flag 0, then shifts each character by a cyclic offset.
     * Returns null for null or empty input, or when the charset is unsupported
     * (UnsupportedEncodingException is an IOException).
     */
    @Nullable
    public static String compressAndEncode(String string) {
        try {
            byte[] bytes = CipherUtil.compress(string);
            if (bytes == null) {
                return null;
            }
            String result = Base64Codec.encodeToString(bytes, 0);
            char[] resultChars = result.toCharArray();
            // Offsets repeat every 10 characters: index 0 adds 4, so 'A' becomes 'E', and index 12
            // uses ops[2] = -1, so 'B' becomes 'A'. Reading the text back means subtracting the
            // same offset at the same index mod 10.
            int[] ops = {4, -3, -1, -3, 3, -2, 1, 4, 2, 2};
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < resultChars.length; i++) {
                int op = ops[i % ops.length];
                sb.append((char) (resultChars[i] + op));
            }
            return sb.toString();
        } catch (IOException e) {
            McountUtils.handleException(e);
            return null;
        }
    }

    /**
     * Returns a cached 16-byte value. Byte 0 of the 28-byte buffer receives 8 random bytes, and
     * offsets 8 to 27 receive derived bytes. Only offsets 8 to 23 are copied out, so the result
     * depends only on the first 16 derived bytes and is the same on every run.
     */
    private static byte[] getIv() {
        if (null != ivBytes) {
            return ivBytes ;
        }
        byte[] transBytes = new byte[16] ;
        byte[] mixedBytes = new byte[28] ;
        byte[] vecBytes = new byte[] {115, 107, 99, 97, 110, 108, 100, 51, 100, 49, 104, 110, 101, 115, 107, 59} ;
        byte[] randomBytes = new byte[8] ;
        new Random().nextBytes(randomBytes);
        System.arraycopy(randomBytes, 0, mixedBytes, 0, randomBytes.length);
        // Each derived byte is one char of a decoded slice minus one vecBytes entry, truncated to
        // 8 bits by the cast; for example 300 - 100 = 200 is stored as -56.
        mixedBytes[randomBytes.length] = (byte) (decodeChars(84, 88, 1376).charAt(0) - vecBytes[0]) ;
        mixedBytes[randomBytes.length + 1] = (byte) (decodeChars(88, 92, 8873).charAt(1) - vecBytes[8]) ;
        mixedBytes[randomBytes.length + 2] = (byte) (decodeChars(92, 96, 1166).charAt(2) - vecBytes[1]) ;
        mixedBytes[randomBytes.length + 3] = (byte) (decodeChars(96, 100, 2433).charAt(3) - vecBytes[9]) ;
        mixedBytes[randomBytes.length + 4] = (byte) (decodeChars(100, 107, 4582).charAt(0) - vecBytes[2]) ;
        mixedBytes[randomBytes.length + 5] = (byte) (decodeChars(107, 114, 6895).charAt(1) - vecBytes[10]) ;
        mixedBytes[randomBytes.length + 6] = (byte) (decodeChars(114, 121, 7498).charAt(2) - vecBytes[3]) ;
        mixedBytes[randomBytes.length + 7] = (byte) (decodeChars(121, 128, 2987).charAt(3) - vecBytes[11]) ;
        mixedBytes[randomBytes.length + 8] = (byte) (decodeChars(128, 135, 33).charAt(4) - vecBytes[4]) ;
        mixedBytes[randomBytes.length + 9] = (byte) (decodeChars(135, 142, 3329).charAt(5) - vecBytes[12]) ;
        mixedBytes[randomBytes.length + 10] = (byte) (decodeChars(142, 149, 4304).charAt(6) - vecBytes[5]) ;
        mixedBytes[randomBytes.length + 11] = (byte) (decodeChars(149, 153, 7353).charAt(0) - vecBytes[13]) ;
        mixedBytes[randomBytes.length + 12] = (byte) (decodeChars(153, 157, 4066).charAt(1) - vecBytes[6]) ;
        mixedBytes[randomBytes.length + 13] = (byte) (decodeChars(157, 161, 8824).charAt(2) - vecBytes[14]) ;
        mixedBytes[randomBytes.length + 14] = (byte) (decodeChars(161, 165, 2773).charAt(3) - vecBytes[7]) ;
        mixedBytes[randomBytes.length + 15] = (byte) (decodeChars(165, 166, 5373).charAt(0) - vecBytes[15]) ;
        mixedBytes[randomBytes.length + 16] = (byte) (decodeChars(166, 170, 3355).charAt(0) - vecBytes[8]) ;
        mixedBytes[randomBytes.length + 17] = (byte) (decodeChars(170, 177, 9668).charAt(1) - vecBytes[7]) ;
        mixedBytes[randomBytes.length + 18] = (byte) (decodeChars(177, 181, 459).charAt(2) - vecBytes[9]) ;
        mixedBytes[randomBytes.length + 19] = (byte) (decodeChars(181, 188, 8124).charAt(3) - vecBytes[15]) ;
        System.arraycopy(mixedBytes, 8, transBytes, 0, transBytes.length) ;
        ivBytes = transBytes ;
        return ivBytes ;
    }

}
