/*
 * Holds the string keys and command names used by the hybrid page-to-native bridge, all built
 * once, when the class is initialised, from one packed short array. Each public static field comes
 * from decode, which reads its own slice of charCodes and XORs every element with a base value
 * given for that field. The slices do not overlap, so each constant owns its own stretch of the
 * table. The fields are public static but not final, so callers read whatever value was last
 * assigned.
 */
package com.netease.epay.sdk.base.hybrid.common;

public class JsConstant {


  
/**
 * Packed table of 348 entries. The slices used below run back to back and together cover indices 0
 * through 347, so changing one entry changes exactly one constant.
 */
private static short[] charCodes = {13658, 13656, 13653, 13653, 13659, 13656, 13658, 13650, 6052, 6054, 6059, 6059, 6053, 6054, 6052, 6060, 6030, 6051, 20308, 20312, 20314, 20314, 20310, 20313, 20307, -15684, -15696, -15695, -15701, -15686, -15705, -15701, -15551, -15548, -15535, -15548, 6130, 6129, 6142, 6139, 6099, 6129, 6114, 6132, 6111, 6099, 6082, 3364, 3371, 3368, 3380, 3362, 3344, 3362, 3365, 3345, 3374, 3362, 3376, 4028, 4019, 4016, 4012, 4026, 3976, 4026, 4029, 4009, 4022, 4026, 4008, 3981, 4026, 4012, 4010, 4019, 4011, 24773, 24777, 24779, 24772, 24783, 24776, 24771, 24770, 24809, 24788, 24770, 24771, 24788, 24822, 24775, 24799, 24820, 24771, 24789, 24787, 24778, 24786, -14331, -14305, -14332, -14333, -14316, -14300, -14329, -14328, -14323, -14282, -14329, -14305, -14284, -14333, -14315, -14317, -14326, -14318, -11834, -11836, -11819, -11803, -11836, -11817, -11832, -11838, -11836, -11800, -11825, -11833, -11826, -29739, -29737, -29754, -29727, -29743, -29760, -29737, -29737, -29732, -29759, -29734, -29731, -29754, -29701, -29729, -29741, -29739, -29737, -12548, -12573, -12554, -12547, -12586, -12573, -12558, -12566, -12590, -12573, -12573, -21774, -21779, -21768, -21773, -21806, -21784, -21783, -21768, -21777, -21796, -21811, -21811, -778, -791, -772, -777, -818, -772, -773, -817, -784, -772, -786, 30177, 30192, 30184, 30147, 30196, 30178, 30180, 30205, 30181, -20638, -20619, -20614, -20656, -20619, -20619, -20654, -20624, -20637, -20619, -10682, -10661, -10678, -10665, -10640, -10649, -10648, -19018, -19020, -19035, -19048, -19019, -19054, -19024, -19037, -19019, -19071, -19015, -19010, -19035, -19010, -30805, -30788, -30797, -30828, -30799, -30802, -30787, -30794, -30787, -30805, -30805, -30837, -30789, -30791, -30794, 30236, 30237, 30230, 30264, 30230, 30218, 30258, 30231, 30231, 30256, 30226, 30209, 30231, 30241, 30230, 30208, 30214, 30239, 30215, -29954, -29969, -29961, -30004, -29961, -30004, -29969, -29984, -29979, -30001, -29954, -29954, 7568, 7573, 7554, 7575, 7556, 7553, 7552, 20985, 20970, 20989, 20966, 20969, 20982, 20934, 20971, 20970, 20961, 20987, 20966, 20987, 20982, 5715, 5701, 5716, 5731, 5708, 5705, 5712, 5698, 5711, 5697, 5714, 5700, 27119, 27129, 27112, 27084, 27133, 27131, 27129, 27103, 27120, 27123, 27119, 27129, 27084, 27118, 27123, 27121, 27116, 27112, -26915, -26933, -26918, -26887, -26933, -26932, -26888, -26937, -26933, -26919, -26911, -26914, -26918, -26937, -26943, -26944, 2492, 2471, 2464, 2488, 2459, 2464, 2478, 2492, 2491, 12220, 12194, 12214, -19988};

  /**
   * The second argument is an exclusive end index, not a length. The result has count - offset
   * chars, and char i is charCodes[offset + i] XOR base. For example, decode(347, 348, base)
   * builds a one-character string from the last entry alone. If count is below offset, the
   * allocation throws NegativeArraySizeException, and a count past the table end throws
   * ArrayIndexOutOfBoundsException. Because this runs in static initialisers, either exception
   * surfaces as ExceptionInInitializerError.
   */
  private static String decode(int offset, int count, int base) {
    char[] chars = new char[count - offset];
    for (int i = 0; i < count - offset; i++) {
      // The short and the base are both sign-extended to int, XORed, and then narrowed to the low
      // 16 bits. So a negative entry paired with a negative base still yields an ordinary char.
      chars[i] = (char) (charCodes[offset + i] ^ base);
    }
    return new String(chars);
  }

    /**
     * Field order does not follow table order. Each field names its own slice, so fields can be
     * reordered freely as long as each keeps its offset, end index and base together.
     */
    public static String MSG = decode(344, 347, 12241);
    public static String DATA = decode(32, 36, -15579);
    public static String COMMAND = decode(18, 25, 20279);
    public static String CALLBACK = decode(0, 8, 13625);
    /**
     * A one-entry slice, so this key is a single character.
     */
    public static String VERSION = decode(347, 348, -20070);
    public static String CALLBACKID = decode(8, 18, 6087);
    public static String CONTEXT = decode(25, 32, -15649);


    public static String HYBRID_CMD_SDK_PAY_BY_BANK_APP = decode(256, 268, -30066);
    public static String HYBRID_CMD_SDK_EXIT_ALL = decode(201, 208, -10717);

    public static String HYBRID_CMD_SET_WEBVIEW_OPTION = decode(319, 335, -26962);
    public static String HYBRID_CMD_OPEN_WEBVIEW = decode(171, 182, -871);
    public static String HYBRID_CMD_CLOSE_WEBVIEW = decode(47, 59, 3399);
    public static String HYBRID_CMD_CLOSE_WEBVIEW_RESULT = decode(59, 77, 4063);
    public static String HYBRID_CMD_SET_PAGE_CLOSE_PROMPT = decode(301, 319, 27036);

    public static String HYBRID_CMD_COMBINEPAYRESULT = decode(77, 99, 24742);
    public static String HYBRID_CMD_PAYRESULT = decode(182, 191, 30097);
    public static String HYBRID_CMD_CYBERBANKPAYRESULT = decode(99, 117, -14234);

    public static String HYBRID_CMD_SHOWTOAST = decode(335, 344, 2511);
    public static String HYBRID_CMD_GET_SCREENSHOT_IMAGE = decode(130, 148, -29774);

    public static String HYBRID_CMD_GET_DEVICEINFO = decode(117, 130, -11871);
    public static String HYBRID_CMD_OPENOUTERAPP = decode(159, 171, -21859);
    public static String HYBRID_CMD_SETCLIPBOARD = decode(289, 301, 5664);
    public static String HYBRID_CMD_OPENEPAYAPP = decode(148, 159, -12653);
    public static String HYBRID_CMD_SDK_VERIFY_IDENTITY = decode(275, 289, 20879);
    public static String HYBRID_CMD_SDK_ADD_CARD = decode(191, 201, -20719);

    public static String HYBRID_CMD_SDK_LIVENESS_SCAN = decode(222, 237, -30760);
    public static String HYBRID_CMD_SDK_GET_ID_PHOTO = decode(208, 222, -18991);

    public static String HYBRID_CMD_SDK_UPGRADE = decode(268, 275, 7653);
    public static String HYBRID_CMD_SDK_ONEKEY_ADDCARD = decode(237, 256, 30323);
    public static String HYBRID_CMD_BANKCARD_OCR = decode(36, 47, 6032);


}
