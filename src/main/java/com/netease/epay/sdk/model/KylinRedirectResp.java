/*
 * Models a redirect response as nested plain fields and supplies static constants for a success
 * code and six route values that callers can compare against kylinCode and route. Each constant is
 * decoded from its own slice of ENCODED when the class loads.
 */
package com.netease.epay.sdk.model;

public class KylinRedirectResp {

    /**
     * Static fields initialize in textual order, so this array must stay above the constants;
     * declared after them, decode would see null and class loading would fail.
     */
    private static short[] ENCODED = {-15395, -15393, -15393, -1377, -1378, -1378, -1378, -1378, -1378, -1378, 26037,
            26036, 26036, 26036, 26036, 26036, 26037, -10691, -10692, -10692, -10692, -10692, -10692, -10690, 7172, 7173,
            7173, 7173, 7173, 7173, 7174, 13674, 13675, 13675, 13675, 13675, 13675, 13679, 23821, 23820, 23820, 23820,
            23821, 23820, 23820};

    public KylinResult kylinResult;

    public static class KylinResult {
        public String kylinCode;
        public String kylinMsg;
        public KylinData kylinData;
    }

    public static class KylinData
    {
        public String route;
        public String ext;
    }

    // codeList
    public static String KL_RESP_SUCC = decode(0, 3, -15377);
    // routeList
    public static String ROUTE_NOT_LINK_NOT_FACE = decode(24, 31, 7221);
    /**
     * The slices are contiguous and cover all 45 entries: 0–3, 3–10, 10–17, 17–24, 24–31, 31–38
     * and 38–45.
     */
    public static String ROUTE_LINK_WITHOUT_FACE = decode(10, 17, 25988);
    public static String ROUTE_NOT_LINK_WITH_FACE = decode(31, 38, 13659);
    public static String ROUTE_LINK_WITH_FACE = decode(17, 24, -10740);
    public static String ROUTE_CANNOT_LINK = decode(3, 10, -1362);
    public static String ROUTE_WEB_ALI_CREDIT = decode(38, 45, 23868);

    // XOR-decodes ENCODED[start, end) with the given key
    private static String decode(int start, int end, int key) {
        // The result length is end minus start, so decode(3, 10, ...) gives 7 chars; an end past
        // the array length throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // Each short is XORed with the key and then narrowed to char, which keeps the low 16
            // bits.
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
