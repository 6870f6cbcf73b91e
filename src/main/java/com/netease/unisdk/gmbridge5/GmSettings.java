/*
 * Holds process-wide settings as mutable public static fields that other code reads and assigns
 * directly, with no synchronization. Only VERSION is computed, once at class initialization, from
 * the encoded table.
 */
package com.netease.unisdk.gmbridge5;

public class GmSettings {
    private static short[] encodedStrings = {-29381, -29408, -29377, -29408, -29384};
    /**
     * This must stay below encodedStrings because static initializers run in textual order. Placed
     * earlier, it would call decode while the table is still null.
     */
    public static String VERSION = decode(0, 5, -29426);

    public static int ORIENTATION;
    public static int GM_SHOW_LOADING;
    public static int DONT_SHOW_LOADING_DIALOG_WHEN_WAIT_TOKEN = 0;
    public static int ENABLE_UNISDK_PERMISSION_TIPS;
    public static int GM_WEBVIEW_SINGLE_PROCESS = 0;
    public static int GM_USE_FONTS;
    public static int DONT_SET_SCREEN_ORIENTATION_SENSOR_WHEN_PLAY_VIDEO = 0;
    public static int CUTOUT_MODE_SHORT_EDGES = 0;
    public static int CUTOUT_MARGIN = 0;
    public static int CUTOUT_BLACK_BORDER = 1;
    public static int THEME_TRANSLUCENT;
    public static String CUTOUT_BLACK_BORDER_COLOR;
    public static String GM_SCHEME_PFEFIX = null;

    public static String USERAGENT_CHANNEL = null;
    public static String USERAGENT_EXTEND = null;
    public static String USERAGENT_UDID = null;
    public static String WEBVIEW_BACKGROUND_COLOR = null;
    public static String UNISDK_PERMISSION_TIPS = null;
    public static String UNISDK_PERMISSION_TIPS2 = null;
    public static String UNISDK_GM_PERMISSION_RECORD_TIPS = null;

    // Rebuilds a string by XOR-ing a slice of the encoded table with the key.
    private static String decode(int start, int end, int key) {
        // The length is end minus start. Equal bounds give an empty string, and an end below start
        // throws NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
