/*
 * Holds integer request codes and a set of URL-related strings that are rebuilt when the class
 * loads, by XORing slices of one shared short array with a key per field. Each string field calls
 * decrypt with its own start, end and key, so those fields depend on encodedChars already being
 * filled in.
 */
package com.netease.gl.glidentify.web;

public class WebViewConstants {
    public static final int REQUEST_CODE_ALBUM = 0x01;
    public static final int REQUEST_CODE_CAMERA = 0x02;
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 0x03;

    /**
     * Returns endPosition - startPosition characters, each one encodedChars[startPosition + i] XOR
     * keyIndex narrowed to a char. For example, decrypt(56, 61, ...) reads entries 56 to 60 and
     * yields five characters. A range outside the 89 entries throws during class initialization.
     */
    private static String decrypt(int startPosition, int endPosition, int keyIndex) {
        char[] chars = new char[endPosition - startPosition];

        for(int i=0; i<endPosition - startPosition; i++) {
            chars[i] = (char)(encodedChars[startPosition + i] ^ keyIndex);
        }
        return new String(chars);
    }
    /**
     * Static fields initialize in source order, so this array must stay above the fields that call
     * decrypt; below them it would still be null when they run.
     */
    private static short encodedChars[] = {
            -13850, -13833, -13833, -13845, -13842, -13847, -13844, -13836,
            4129, 4138, 4155, 4138, 4142, 4156, 4138, 4136, 4128, 4139, 4131, 4134, 4132, 4138, 4213, 4192, 4192,
            19104, 19115, 19130, 19115, 19119, 19133, 19115, 19113, 19106, 19188, 19169, 19169,
            12619, 12608, 12617, 12636, 12655, 12634, 12615, 12637, 12632, 12644, 12609, 12635, 12636,
            -3380, -3379, -3364, -3383, -3391, -3388,
            -26299, -26298, -26290, -26304, -26297,
            -3686, -3707, -3696, -3685, -3694, -3692, -3688, -3696,
            18764, 18769, 18770, 18779, 18780, 18775, 18768, 18778, 18775, 18768, 18777,
            -32222, -32199, -32218, -32193, -32203,
            14470, 14464, 14486, 14465
    };

    public static String URL_APP_LINK = decrypt(0, 8, -13945);
    public static String URL_PATH_LOGIN = decrypt(56, 61, -26327);
    public static String URL_INTERCEPT_PROTO = decrypt(8, 25, 4175);
    public static String URL_INTERCEPT_PROTO_NEW = decrypt(25, 37, 19150);

    public static String URL_PATH_DETAIL = decrypt(50, 56, -3416);
    public static String URL_PATH_OPEN_GAME = decrypt(61, 69, -3595);
    public static String URL_PATH_USER = decrypt(85, 89, 14579);
    public static String URL_PATH_TOPIC = decrypt(80, 85, -32170);
    public static String URL_PATH_ROLE_BINDING = decrypt(69, 80, 18750);
    public static String URL_PATH_CHATGROUPLIST = decrypt(37, 50, 12584);

}
