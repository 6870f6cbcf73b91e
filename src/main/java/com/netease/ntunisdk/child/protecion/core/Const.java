/*
 * Holds the string constants for the child protection code: response field names, request
 * parameter names, host addresses, and header and charset values. All of them except DEFAULT_HOST
 * are decoded once at class load by decodeString. The fields are public static and not final, so
 * any code can reassign them at run time, and later readers then see the new value.
 */
package com.netease.ntunisdk.child.protecion.core;

public class Const {

    public static String CODE = decodeString(21, 25 ,-16493);
    public static String STATUS = decodeString(121, 127, -9108);
    public static String MSG = decodeString(106, 109, 13010);
    public static String REDIRECT_URI = decodeString(109, 121, 1973);
    public static String USER_NAME = decodeString(127, 135, -13777);
    public static String GAME_ID = decodeString(84, 91, 22652);
    /**
     * Decoded from the widest slice, 25..84, so it is 59 characters long.
     */
    public static String DEV_HOST = decodeString(25, 84, 23550);
    /**
     * The only constant that is stored as a plain literal and not decoded.
     */
    public static String DEFAULT_HOST = "https://api.sdk.example";
    public static String HEADER_ACCEPT_ENCODING = decodeString(91, 106, -11757);
    public static String CHARSET_UTF_8 = decodeString(4, 9, -8290);
    public static String ACCEPT_ENCODING_GZIP = decodeString(0, 4, -21586);
    public static String CHL_SDK_JSON = decodeString(9, 21, -20218);

    private static String decodeString(int start, int end, int key) {
        // The array is local to the method, so the order of the fields in this class does not
        // matter. Each field's start, end and key must still match its slice: a wrong key produces
        // different characters, not an error.
        short[] encodedChars = { -21559, -21548, -21561, -21538, -8245, -8246, -8232, -8269, -8282, -20123, -20114, -20118, -20135, -20107, -20126, -20115, -20135, -20116, -20107, -20119, -20120, -16400, -16388, -16393, -16394, 23446, 23434, 23434, 23438, 23437, 23492, 23505, 23505, 23443, 23438, 23455, 23431, 23507, 23438, 23451, 23436, 23437, 23441, 23440, 23455, 23442, 23507, 23438, 23436, 23447, 23432, 23455, 23453, 23431, 23507, 23438, 23436, 23441, 23434, 23451, 23453, 23434, 23447, 23441, 23440, 23507, 23450, 23451, 23432, 23504, 23449, 23504, 23443, 23445, 23451, 23431, 23504, 23503, 23496, 23501, 23504, 23453, 23441, 23443, 22555, 22557, 22545, 22553, 22563, 22549, 22552, -11694, -11664, -11664, -11658, -11677, -11673, -11714, -11690, -11651, -11664, -11652, -11657, -11654, -11651, -11660, 12991, 12961, 12981, 1991, 2000, 2001, 2012, 1991, 2000, 2006, 1985, 2026, 1984, 1991, 2012, -9185, -9192, -9203, -9192, -9191, -9185, -13734, -13732, -13750, -13731, -13759, -13746, -13758, -13750 };
        char[] chars = new char[(end - start)];
        for (int i = 0; i < (end - start); i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
