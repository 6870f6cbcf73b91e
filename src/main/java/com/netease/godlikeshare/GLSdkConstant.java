/*
 * Holds the string keys the share SDK uses. Each one is rebuilt when the class loads by XOR-ing a
 * fixed slice of one short array with its own key. The only logic is the private decoder, which
 * all eight public fields call from their static initializers.
 */
package com.netease.godlikeshare;

public class GLSdkConstant {
    /**
     * This array must stay declared above the String fields. Static initializers run top to
     * bottom, so decrypt would read a null array if the array moved below them. The fields' slices
     * cover indices 0 up to 159 end to end, with no gaps or overlaps.
     */
    private static short[] encodedChars = new short[]{-5886, -5830, -5839, -5840, -5832, -5842, -5842, -5828, -5830, -5832, -5886, -5828, -5843, -5843, -5836, -5831, -19694, -19670, -19679, -19680, -19680, -19672, -19650, -19650, -19668, -19670, -19672, -19694, -19666, -19675, -19672, -19666, -19674, -19650, -19656, -19680, 13325, 13313, 13315, 13376, 13312, 13323, 13338, 13323, 13327, 13341, 13323, 13376, 13321, 13314, -23326, -23318, -23327, -23319, -23316, -23314, -23328, -23334, -23318, -23307, -23328, -23317, -23334, -23306, -23327, -23314, -23334, -23309, -23328, -23305, -23306, -23316, -23318, -23317, 21518, 21558, 21566, 21557, 21565, 21560, 21562, 21556, 21552, 21537, 21560, 21518, 21554, 21566, 21564, 21564, 21552, 21567, 21557, 21518, 21541, 21544, 21537, 21556, -26782, -26790, -26799, -26800, -26792, -26802, -26802, -26788, -26790, -26792, -26782, -26788, -26803, -26803, -26782, -26803, -26788, -26786, -26794, -26788, -26790, -26792, 16374, 16334, 16325, 16324, 16332, 16346, 16346, 16328, 16334, 16332, 16374, 16346, 16333, 16322, 16383, 16332, 16347, 16346, 16320, 16326, 16327, 10061, 10101, 10110, 10111, 10103, 10081, 10081, 10099, 10101, 10103, 10061, 10097, 10109, 10108, 10086, 10103, 10108, 10086};

    public static String CHECK_SUM_FIELD = decrypt(16, 36, -19635);
    public static String APP_ID_FIELD = decrypt(0, 16, -5795);
    public static String SEND_REQUEST_URL_FIELD = decrypt(141, 159, 10002);
    public static String SDK_VERSION_FIELD = decrypt(120, 141, 16297);
    public static String MESSAGE_APP_PACKAGE_NAME_FIELD = decrypt(98, 120, -26819);
    public static String GODLIKEAPI_COMMAND_TYPE = decrypt(74, 98, 21585);
    public static String GL_APP_PACKAGE_NAME = decrypt(36, 50, 13422);
    public static String GL_APP_SDK_VERSION_META_NAME = decrypt(50, 74, -23419);

    // XOR-decodes the slice [i, i2) of encodedChars with key i3
    private static String decrypt(int i, int i2, int i3) {
        // The result has i2 - i characters; for example, decrypt(16, 36, key) yields 20. Each
        // short is sign-extended to int and XOR-ed with the key, and the char cast keeps the low
        // 16 bits.
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
