/*
 * Random letters and digits for keys, IVs and request ids; also the crypto log's tag and switch.
 */
package com.sdk.util2;

import java.security.SecureRandom;

public class RandomGenerator {
    public static String label = "CryptoManager";
    public static boolean debugEnabled = false;
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
