/*
 * Holds the message codes that FolderLoaderCallbacks and picture results use with the picker's
 * handler, plus two intent extra keys decoded once when the class loads.
 */
package com.netease.epay.brick.picpick;

public class PPConstants {
    public static final int WHAT_DATABASE_GOT = 100;
    public static final int WHAT_LOAD_PICTURE_RESPONSE = 102;

    private static short[] encodedChars = {24273, 24268, 24256, 24262, 24277, 24299, 24285, 24272, 24299, 24279, 24277, 24262, 24272, 24299, 24260, 24277, 24275, 24273, 24299, 24256, 24269, 24260, 24273, -11828, -11823, -11811, -11813, -11832, -11786, -11840, -11836, -11832, -11826, -11828, -11786, -11815, -11832, -11811, -11839};

    /**
     * Static fields initialize in declaration order, so encodedChars must stay above these two
     * fields or decodeString would read a null array.
     */
    public static String EXTRA_ID_CARD_PAGE = decodeString(0, 23, 24244);
    public static String EXTRA_IMAGE_PATH = decodeString(23, 39, -11863);

    private static String decodeString(int offset, int count, int xor) {
        char[] result = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            result[i] = (char) (encodedChars[offset + i] ^ xor);
        }
        return new String(result);
    }

}
