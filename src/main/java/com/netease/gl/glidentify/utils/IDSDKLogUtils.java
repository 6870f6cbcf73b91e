/*
 * Builds analytics events for the identity-verification flow. Each public method fills a fresh
 * HashMap with its arguments and hands an event name plus that map to DLog.postLog. The map keys
 * and event names never appear as literals: each is a call to decode with a slice of the shared
 * encodedChars table and an XOR key. The table is only read and no other state is kept, so the
 * methods do not depend on one another or on call order.
 */
package com.netease.gl.glidentify.utils;

import com.netease.gl.glidentify.video.utils.DLog;

import java.util.HashMap;
import java.util.Map;

public class IDSDKLogUtils {

    /**
     * One table holds every encoded key and event name back to back. The fixed [start, end) slices
     * used below run contiguously from 0 to 670, so inserting or removing entries shifts every
     * later offset, and every affected call must be updated together.
     */
    private static short[] encodedChars = new short[]{-20378, -20383, -20364, -20383, -20384, -20378, -23484, -23477, -23476, -23432, -23474, -23485, -23486, -23479, -23469, -23474, -23469, -23458, -23432, -23482, -23470, -23469, -23473, -23432, -23482, -23465, -23465, -23486, -23482, -23477, -23432, -23488, -23470, -23474, -23485, -23486, -24060, -24058, -24052, 28370, 28373, 28352, 28373, 28372, 28370, 28436, 28443, 28444, 28456, 28446, 28435, 28434, 28441, 28419, 28446, 28419, 28430, 28456, 28438, 28418, 28419, 28447, 28456, 28437, 28438, 28436, 28444, 28456, 28432, 28438, 28442, 28434, 32714, 32712, 32706, 14311, 14304, 14325, 14304, 14305, 14311, 5044, 5051, 5052, 5000, 5054, 5043, 5042, 5049, 5027, 5054, 5027, 5038, 5000, 5046, 5026, 5027, 5055, 5000, 5045, 5046, 5044, 5052, 5000, 5054, 5050, 5031, 5048, 5029, 5027, 6017, 6019, 6025, 4200, 4223, 4222, 4222, 4197, 4196, 21, 26, 29, 41, 31, 18, 19, 24, 2, 31, 2, 15, 41, 23, 3, 2, 30, 41, 17, 23, 27, 19, 41, 20, 3, 2, 2, 25, 24, 2564, 2566, 2560, -21397, -21396, -21383, -21396, -21395, -21397, -24957, -24940, -24940, -24951, -24940, -24955, -24951, -24958, -24957, -20939, -20958, -20958, -20929, -20958, -20931, -20957, -20937, -29278, -29259, -29277, -29275, -29252, -29276, -29297, -29255, -29260, -29259, -29250, -29276, -29255, -29276, -29271, -29297, -29263, -29275, -29276, -29256, 19742, 19737, 19724, 19737, 19736, 19742, 20096, 20119, 20097, 20103, 20126, 20102, 20141, 20123, 20118, 20119, 20124, 20102, 20123, 20102, 20107, 20141, 20115, 20103, 20102, 20122, 20141, 20112, 20126, 20115, 20113, 20121, 20141, 20126, 20123, 20097, 20102, -26300, -26301, -26282, -26301, -26302, -26300, -29892, -29909, -29909, -29898, -29909, -29894, -29898, -29891, -29892, -30800, -30809, -30809, -30790, -30809, -30792, -30810, -30798, -31956, -31941, -31955, -31957, -31950, -31958, -31999, -31945, -31942, -31941, -31952, -31958, -31945, -31958, -31961, -31999, -31937, -31957, -31958, -31946, -31999, -31945, -31952, -31945, -31958, -31945, -31937, -31950, 27037, 27034, 27023, 27034, 27035, 27037, 27374, 27385, 27385, 27364, 27385, 27368, 27364, 27375, 27374, 25223, 25232, 25232, 25229, 25232, 25231, 25233, 25221, 32247, 32224, 32246, 32240, 32233, 32241, 32218, 32236, 32225, 32224, 32235, 32241, 32236, 32241, 32252, 32218, 32228, 32240, 32241, 32237, 32218, 32240, 32245, 32233, 32234, 32228, 32225, -18763, -18766, -18777, -18766, -18765, -18763, -19470, -19483, -19483, -19464, -19483, -19468, -19464, -19469, -19470, -27723, -27742, -27742, -27713, -27742, -27715, -27741, -27721, -28767, -28746, -28768, -28762, -28737, -28761, -28788, -28742, -28745, -28746, -28739, -28761, -28742, -28761, -28758, -28788, -28750, -28762, -28761, -28741, -28788, -28751, -28742, -28740, -28788, -28745, -28746, -28761, -28746, -28752, -28761, -13962, -13967, -13980, -13967, -13968, -13962, -15596, -15613, -15613, -15586, -15613, -15598, -15586, -15595, -15596, -9310, -9291, -9291, -9304, -9291, -9302, -9292, -9312, -8807, -8818, -8808, -8802, -8825, -8801, -8780, -8830, -8817, -8818, -8827, -8801, -8830, -8801, -8814, -8780, -8822, -8802, -8801, -8829, -8780, -8820, -8802, -8822, -8807, -8817, -8830, -8822, -8827, -8780, -8820, -8818, -8801, -8780, -8824, -8828, -8817, -8818, -15550, -15552, -15548, 8511, 8504, 8493, 8504, 8505, 8511, 4831, 4808, 4808, 4821, 4808, 4825, 4821, 4830, 4831, 16066, 16085, 16085, 16072, 16085, 16074, 16084, 16064, 13842, 13829, 13843, 13845, 13836, 13844, 13887, 13833, 13828, 13829, 13838, 13844, 13833, 13844, 13849, 13887, 13825, 13845, 13844, 13832, 13887, 13831, 13845, 13825, 13842, 13828, 13833, 13825, 13838, 13887, 13833, 13828, 13829, 13838, 13844, 13833, 13830, 13833, 13829, 13828, 15233, 15235, 15239, 11289, 11294, 11275, 11294, 11295, 11289, 2710, 2689, 2711, 2705, 2696, 2704, 2747, 2701, 2688, 2689, 2698, 2704, 2701, 2704, 2717, 2747, 2693, 2705, 2704, 2700, 2747, 2701, 2697, 2708, 2699, 2710, 2704, 2747, 2701, 2688, 11709, 11711, 11706, 4074, 4069, 4066, 4054, 4064, 4077, 4076, 4071, 4093, 4064, 4093, 4080, 4054, 4072, 4092, 4093, 4065, 4054, 4092, 4089, 4069, 4070, 4072, 4077, 4054, 4074, 4072, 4071, 4074, 4076, 4069, 6712, 6714, 6705, -28599, -28584, -28578, -28580, -28570, -28586, -28585, -28570, -28595, -28592, -28588, -28580, -22695, -22712, -22706, -22708, -22666, -22689, -22720, -22708, -22690, 27619, 27620, 27633, 27620, 27621, 27619, 30134, 30139, 30130, 30119, 25590, 25569, 25569, 25596, 25569, 25584, 25596, 25591, 25590, 26151, 26160, 26160, 26157, 26160, 26159, 26161, 26149, 26846, 26825, 26847, 26841, 26816, 26840, 26867, 26821, 26824, 26825, 26818, 26840, 26821, 26840, 26837, 26867, 26829, 26841, 26840, 26820, 26867, 26842, 26821, 26824, 26825, 26819, 26867, 26846, 26825, 26831, 26819, 26846, 26824};

    /**
     * The first value is stored as given, so a null stays null. The other two are concatenated
     * with an empty string, which turns null into the text "null", so those two map values are
     * never null.
     */
    public static void logIdentifyAuth(String firstValue, String secondValue, String thirdValue) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(151, 157, -21480), firstValue);
        params.put(decode(157, 166, -24858), secondValue + "");
        params.put(decode(166, 174, -20912), thirdValue + "");
        // Uses the two-argument postLog overload, which takes only the event name and the map.
        DLog.postLog(decode(174, 194, -29232), params);
    }

    /**
     * Unlike logIdentifyAuth, all three values are appended to an empty string here, so none of
     * the map values can be null.
     */
    public static void logIdentifyAuthUpload(String firstValue, String secondValue, String thirdValue) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(282, 288, 27118), firstValue + "");
        params.put(decode(288, 297, 27275), secondValue + "");
        params.put(decode(297, 305, 25314), thirdValue + "");
        DLog.postLog(decode(305, 332, 32133), params);
    }

    /**
     * Same shape as logIdentifyAuth, with its own keys and event name taken from slices 231 to 282
     * of the table.
     */
    public static void logIdentifyAuthInit(String firstValue, String secondValue, String thirdValue) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(231, 237, -26313), firstValue);
        params.put(decode(237, 246, -29863), secondValue + "");
        params.put(decode(246, 254, -30763), thirdValue + "");
        DLog.postLog(decode(254, 282, -31906), params);
    }

    public static void logIdentifyBioDetect(String firstValue, String secondValue, String thirdValue) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(332, 338, -18746), firstValue);
        params.put(decode(338, 347, -19561), secondValue + "");
        params.put(decode(347, 355, -27696), thirdValue + "");
        DLog.postLog(decode(355, 386, -28717), params);
    }

    /**
     * Records a single value under one key; the value is stored as given, null included.
     */
    public static void logIdentifyAuthBlackList(String value) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(194, 200, 19821), value);
        DLog.postLog(decode(200, 231, 20210), params);
    }

    public static void logIdentifyImportId(String value) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(516, 522, 11370), value);
        // Four-argument overload: the event name, a second decoded three-character string, the
        // params map in third position and null in fourth.
        DLog.postLog(decode(522, 552, 2788), decode(552, 555, 11660), params, null);
    }

    /**
     * Carries no payload: both map arguments are null, so only the two decoded strings are passed
     * to DLog.
     */
    public static void logIdentifyUploadCancel() {
        DLog.postLog(decode(555, 586, 3977), decode(586, 589, 6665), null, null);
    }

    public static void logIdentifyGuardianIdentified(String firstValue, String secondValue, String thirdValue) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(450, 456, 8524), firstValue);
        params.put(decode(456, 465, 4794), secondValue + "");
        params.put(decode(465, 473, 16039), thirdValue + "");
        // The event name here is 40 characters long (slice 473 to 513), and params again go in the
        // third position.
        DLog.postLog(decode(473, 513, 13920), decode(513, 516, 15280), params, null);
    }

    public static void logIdentifyGuardianGetCode(String firstValue, String secondValue, String thirdValue) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(386, 392, -14075), firstValue);
        params.put(decode(392, 401, -15503), secondValue + "");
        params.put(decode(401, 409, -9273), thirdValue + "");
        DLog.postLog(decode(409, 447, -8725), decode(447, 450, -15501), params, null);
    }

    /**
     * Unlike the guardian and import-ID methods, this method and the next two pass the map in the
     * fourth position and null in the third.
     */
    public static void logBackImport(String value) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(75, 81, 14228), value);
        DLog.postLog(decode(81, 110, 5079), decode(110, 113, 6064), null, params);
    }

    public static void logBackGame(String value) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(39, 45, 28321), value);
        DLog.postLog(decode(45, 72, 28535), decode(72, 75, 32763), null, params);
    }

    public static void logAppealGuide(String value) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(0, 6, -20459), value);
        DLog.postLog(decode(6, 36, -23513), decode(36, 39, -24011), null, params);
    }

    /**
     * Returns to the layout used by logIdentifyImportId, with params third and null fourth.
     */
    public static void logClickGameBtn(String value) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(113, 119, 4106), value);
        DLog.postLog(decode(119, 148, 118), decode(148, 151, 2613), params, null);
    }

    /**
     * The long is turned into its decimal text before storage, so 1500 becomes "1500". The tag and
     * extras are passed to DLog unchanged.
     */
    public static void logPageView(long value, String tag, Map<String, Object> extras) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(589, 601, -28615), value + "");
        DLog.postLog(decode(601, 610, -22743), tag, params, extras);
    }

    /**
     * Stores all four values without string conversion, so nulls stay null. fourthValue is written
     * under the key from slice 620 to 629, and thirdValue under the key from slice 629 to 637.
     */
    public static void logVideoRecordResult(String firstValue, String secondValue, String thirdValue, String fourthValue) {
        Map<String, Object> params = new HashMap<>();
        params.put(decode(610, 616, 27536), firstValue);
        params.put(decode(616, 620, 30146), secondValue);
        params.put(decode(620, 629, 25491), fourthValue);
        params.put(decode(629, 637, 26178), thirdValue);
        DLog.postLog(decode(637, 670, 26796), params);
    }

    // XOR-decodes the characters in [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        // Output length is end minus start, so decode(36, 39, key) yields three characters. start
        // must not exceed end, and end must not exceed the table's 670 entries, or array creation
        // or indexing throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each short is widened to int and XORed with the key, and the cast to char keeps only
            // the low 16 bits. That is why negative entries and keys still produce valid
            // characters. Nothing is cached, so every log call decodes its strings again.
            chars[i] = (char) (encodedChars[(start + i)] ^ key);
        }
        return new String(chars);
    }
}
