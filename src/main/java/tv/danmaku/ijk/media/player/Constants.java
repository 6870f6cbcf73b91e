/*
 * Holds integer option-category codes and four option-name strings, which are built once during
 * class initialization from consecutive slices of one shared table.
 */
package tv.danmaku.ijk.media.player;

public class Constants {
    public static final int AV_OPT_CATEGORY_CODEC = 2;
    public static final int AV_OPT_CATEGORY_FORMAT = 1;
    public static final int AV_OPT_CATEGORY_PLAYER = 4;
    public static final int AV_OPT_CATEGORY_SWS = 3;

    /**
     * This table must be declared before the String fields, because static initializers run in
     * textual order and decode would otherwise read a null table. The slices run back to back:
     * 0–20, 20–37, 37–52 and 52–74, using all 74 entries.
     */
    private static short[] encodedChars = new short[]{
            23301, 23310, 23297, 23298, 23308,
            23301, 23373, 23297, 23299, 23299,
            23317, 23314, 23297, 23316, 23301,
            23373, 23315, 23301, 23301, 23307,
            -1388, -1389, -1402, -1387, -1389,
            -1334, -1400, -1399, -1334, -1385,
            -1387, -1406, -1385, -1402, -1387,
            -1406, -1405, -4825, -4820, -4829,
            -4832, -4818, -4825, -4753, -4815,
            -4809, -4832, -4810, -4821, -4810,
            -4818, -4825, -30341, -30349, -30350,
            -30337, -30345, -30347, -30343, -30350,
            -30349, -30347, -30405, -30345, -30365,
            -30366, -30343, -30405, -30364, -30343,
            -30366, -30345, -30366, -30349
    };

    public static String OPT_NAME_ENABLE_ACCURATE_SEEK = decode(0, 20, 23392);

    public static String OPT_NAME_ENABLE_START_ON_PREPARED = decode(20, 37, -1305);

    public static String OPT_NAME_ENABLE_SUBTITLE = decode(37, 52, -4798);

    public static String OPT_NAME_MEDIACODEC_AUTO_ROTATE = decode(52, 74, -30442);

    private static String decode(int start, int end, int key) {
        char[] res = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            res[i] = (char) (encodedChars[start+i] ^ key);
        }

        return new String(res);
    }

}
