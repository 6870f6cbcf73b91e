/*
 * Holds a user state and a result list, along with three shared string constants that are rebuilt
 * at class load from slices of encodedChars.
 */
package com.netease.epay.sdk.psw.model;

import java.util.List;

public class PwdVerifyMethod {

    private static short[] encodedChars = {28572, 28552, 28553, 28565, 28574, 28562, 28569, 28568, 28546, 28574, 28572, 28559, 28569, 28564, 28563, 28571, 28562, -13722, -13727, -13725, -13723, -13697, -13724, -13723, -13708, -13723, -13725, -13708, 1016, 1013, 1012, 1023, 997, 1016, 997, 1000, 1016, 1023, 1015, 1022, 1006, 1015, 1008, 1010, 1012, 1013, 1012, 997, 1012, 1010, 997};

    /**
     * These initializers run in source order, so encodedChars, declared above, is already filled
     * when they call decrypt.
     */
    public static String AUTHCODE_CARDINFO = decrypt(0, 17, 28637);
    public static String IDENTITYINFO_FACEDETECT = decrypt(28, 51, 945);
    public static String FACE_DETECT = decrypt(17, 28, -13792);

    public int userState;   // 用户的状态
    public List<String> resultList;

    /**
     * XORs each element from index i up to j (exclusive) with key and narrows it to char, so
     * decrypt(17, 28, ...) gives 11 characters.
     */
    private static String decrypt(int i, int j, int key) {
        char[] appKey = new char[j - i];
        for (int z = 0; z < (j - i); z++) {
            appKey[z] = (char) (encodedChars[i + z] ^ key);
        }
        return new String(appKey);
    }
}
