/*
 * Inserts a guardian check between a login result and the final login-done message for an SdkBase
 * channel plugin. Messages arrive as JSON in extendFunc, and a login result of 0 starts
 * startChildProtection. That method reads an app key property (Base64 JSON), a channel id and a
 * protection-info property, then either reports the result straight away, fails, or runs
 * ChildProtection.check. A successful check opens a web view through ntExtendFunc, and later
 * extendFunc messages record a status that onWebViewClose turns into success or failure. Every
 * text constant is rebuilt by decrypt from a short table, keyed per call.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.child.protecion.CheckCallback;
import com.netease.ntunisdk.child.protecion.ChildProtection;
import com.netease.ntunisdk.child.protecion.core.Const;
import com.netease.ntunisdk.child.protecion.core.Logger;

import org.json.JSONObject;

/**
 * Login, logout and the other account methods are empty. All of this plugin's behaviour is driven
 * through extendFunc messages and reported back through ntExtendFunc.
 */
public class SdkChildProtection extends SdkBase {
    /**
     * Each string is a contiguous slice [start, end) read by decrypt with its own key, and the
     * offsets in every call depend on the exact position of each entry. Inserting or removing one
     * value shifts every slice after it. For example, decrypt(247, 248, ...) reads a single entry
     * and yields a one-character string.
     */
    private static short[] encryptedStrings = {1830, 1829, 1837, 1827, 1828, 1845, 1850, 1830, 1855, 1837, 1827, 1828, 1845, 1850,
            1848, 1827, 1829, 1848, 1827, 1854, 1843, 4987, 4988, 4988, 4983, 4960, 4973, 4991, 4989, 4982, 4983, 4973,
            4988, 4989, 4973, 4962, 4979, 4971, 205, 202, 202, 193, 214, 219, 201, 203, 192, 193, 219, 215, 193, 199,
            203, 202, 192, 219, 199, 204, 197, 202, 202, 193, 200, 20221, 20194, 20220, 20194, 20221, -15602, -15563,
            -15566, -15608, -15585, -15600, -15493, -15592, -15565, -15566, -15561, -15553, -15605, -15575, -15564,
            -15569, -15554, -15560, -15569, -15566, -15564, -15563, -3562, -3561, -3531, -3562, -3554, -3568, -3561,
            -3523, -3562, -3561, -3556, -3517, -15734, -15742, -15725, -15729, -15736, -15741, -15698, -15741, -1816,
            -1813, -1821, -1811, -1814, -1836, -1816, -1807, -1821, -1811, -1814, -1849, -1819, -1816, -1816, -1818,
            -1819, -1817, -1809, -3445, -3448, -3456, -3442, -3447, -3421, -3448, -3447, -3454, -3420, -3448, -3453,
            -3454, 32655, 32656, 32645, 32654, 32695, 32645, 32642, 32694, 32649, 32645, 32663, 32730, 18099, 18056,
            18063, 18101, 18082, 18093, 18118, 18085, 18062, 18063, 18058, 18050, 18102, 18068, 18057, 18066, 18051,
            18053, 18066, 18063, 18057, 18056, 21232, 21240, 21225, 21237, 21234, 21241, 21204, 21241, 16844, 16837,
            16853, 16871, 16864, 16852, 16875, 16871, 16885, 16845, 16882, 16871, 16876, 16855, 16848, 16846, 21672,
            21688, 21673, 21682, 21675, 21679, 21645, 21694, 21673, 21672, 21682, 21684, 21685, 23473, 23470, 23472,
            23470, 23473, 20210, 20213, 20203, 20212, 20179, 20181, 20174, 20169, 20160, 32542, 32529, 32518, 32537,
            32535, 32529, 32516, 32537, 32543, 32542, 32562, 32529, 32514, 32550, 32537, 32515, 32537, 32530, 32540,
            32533, 32594, -18138, -18115, -18118, -18144, -18121, -18120, -18132, -18113, -18116, -18124, -18118,
            -18115, -18132, -18119, -18144, -18116, -18115, -25774, -25767, -25768, -25763, -25771, -25778, -25791,
            -25789, -25762, -25787, -25772, -25774, -25787, -25768, -25762, -25761, -25778, -25772, -25761, -25776,
            -25773, -25763, -25772, -25902, -25879, -25874, -25900, -25917, -25908, -25945, -25916, -25873, -25874,
            -25877, -25885, -25897, -25867, -25880, -25869, -25886, -25884, -25869, -25874, -25880, -25879, -24879,
            -24878, -24870, -24876, -24877, -24851, -24879, -24888, -24870, -24876, -24877, -24953, -24883, -24868,
            -24881, -24868, -24880, -24872, -24887, -24872, -24881, -24882, -24931, -24840, -24881, -24881, -24878,
            -24881, -24932, -24932, -24932, -24879, -24878, -24870, -24876, -24877, -24841, -24882, -24878, -24877,
            -24833, -24949, -24951, -24953, -28631, -28635, -28636, -28628, -28637, -28627, -28651, -28625, -28636,
            -28629, -28632, -28634, -28625, -28651, -28627, -28609, -28629, -28616, -28626, -28637, -28629, -28636,
            -27867, -27858, -27871, -27870, -27860, -27867, -27873, -27865, -27851, -27871, -27854, -27868, -27863,
            -27871, -27858, -30112, -30109, -30101, -30107, -30110, -30116, -30112, -30087, -30101, -30107, -30110,
            -30154, -30164, -30103, -30110, -30099, -30098, -30112, -30103, -30133, -30087, -30099, -30082, -30104,
            -30107, -30099, -30110, -31344, -31265, -31277, -31278, -31270, -31275, -31269, -31261, -31271, -31278,
            -31267, -31266, -31280, -31271, -31261, -31269, -31287, -31267, -31282, -31272, -31275, -31267, -31278,
            -31354, -30383, -30397, -30377, -30378, -30390, -30371, -30384, -30393, -30383, -30382, -30387, -30388,
            -30383, -30393, -30371, -30384, -30393, -30397, -30386, -30388, -30397, -30385, -30393, -30371, -30385,
            -30383, -30395, -18430, -18428, -18426, -18372, -18415, -18430, -18419, -18428, -18426, -18372, -18411,
            -18351, -17399, -17378, -17382, -17385, -17404, -17387, -17382, -17386, -17378, -17404, -17382, -17380,
            -17378, -29986, -29987, -29995, -29989, -29988, -29982, -29986, -30009, -29995, -29989, -29988, -30072,
            -30062, -29997, -29995, -29993, -29971, -30016, -29997, -29988, -29995, -29993, -30072, -26772, -26803,
            -26878, -26804, -26809, -26809, -26810, -26878, -26815, -26806, -26805, -26802, -26810, -26878, -26798,
            -26800, -26803, -26794, -26809, -26815, -26794, -26805, -26803, -26804, -26877, -26878, -26802, -26803,
            -26811, -26805, -26804, -26766, -26802, -26793, -26811, -26805, -26804, -26856, -26803, -26804, -26770,
            -26803, -26811, -26805, -26804, -26778, -26803, -26804, -26809, -26856, -25206, -25210, -25185, -25209,
            -25215, -25203, -25211, -25207, -25212, -29827, -29834, -29838, -29887, -29843, -29830, -29835, -29887,
            -29836, -29843, -29839, -29840, -24968, -24962, -24984, -24961, -24989, -24980, -24992, -24984, -30356,
            -30429, -30424, -30420, -30445, -30428, -30421, -30454, -30413, -30417, -30418, -30342, -30019, -30018,
            -30026, -30024, -30017, -30079, -30019, -30044, -30026, -30024, -30017, -29973, -30021, -30025, -30058,
            -30032, -30020, -30028, -30056, -30027, -29973, -17383, -17344, -17338, -17328, -17337, -17285, -17324,
            -17320, -17328, -17393, -24748, -24745, -24737, -24751, -24746, -24728, -24748, -24755, -24737, -24751,
            -24746, -24830, -24808, -24757, -24756, -24743, -24758, -24756, -24709, -24752, -24739, -24741, -24749,
            -17952, -17951, -17933, -18024, -18035, -31128, -31125, -31133, -31123, -31126, -31148, -31128, -31119,
            -31133, -31123, -31126, -31170, -31116, -31131, -31114, -31131, -31127, -31135, -31120, -31135, -31114,
            -31113, -31196, -31167, -31114, -31114, -31125, -31114, -31195, -31195, -31195, -31122, -31134, -31165,
            -31131, -31127, -31135, -31155, -31136, -31170, -16439, -16408, -16473, -16407, -16414, -16414, -16413,
            -16473, -16412, -16401, -16402, -16405, -16413, -16473, -16393, -16395, -16408, -16397, -16414, -16412,
            -16397, -16402, -16408, -16407, -16474, -16473, -16473, -16405, -16408, -16416, -16402, -16407, -16425,
            -16405, -16398, -16416, -16402, -16407, -16451, -16408, -16407, -16437, -16408, -16416, -16402, -16407,
            -16445, -16408, -16407, -16414, -16451, 14289, 14314, 14317, 14295, 14272, 14287, 14244, 14279, 14316,
            14317, 14312, 14304, 14292, 14326, 14315, 14320, 14305, 14311, 14320, 14317, 14315, 14314, 1443, 1444, 1457,
            1442, 1444, 1427, 1464, 1465, 1468, 1460, 1408, 1442, 1471, 1444, 1461, 1459, 1444, 1465, 1471, 1470, 1427,
            1464, 1461, 1459, 1467, 14132, 14127, 14120, 14130, 14117, 14122, 14142, 14123, 14119, 14142, 14118, 14112,
            14130, 14162, 14142, 14132, 14131, 14125, 3479, 3478, 3477, 3474, 3462, 3487, 3463, 14074, 14059, 14077,
            14074, 1263, 1267, 1267, 1271, 1268, 1213, 1192, 1192, 1258, 1271, 1254, 1278, 1194, 1271, 1250, 1269, 1268,
            1256, 1257, 1254, 1259, 1194, 1271, 1269, 1262, 1265, 1254, 1252, 1278, 1194, 1271, 1269, 1256, 1267, 1250,
            1252, 1267, 1262, 1256, 1257, 1194, 1251, 1250, 1265, 1193, 1248, 1193, 1258, 1260, 1250, 1278, 1193, 1206,
            1201, 1204, 1193, 1252, 1256, 1258, 15540, 15548, 15533, 15537, 15542, 15549, 15504, 15549, 15661, 15638,
            15633, 15659, 15676, 15667, 15704, 15675, 15632, 15633, 15636, 15644, 15656, 15626, 15639, 15628, 15645,
            15643, 15628, 15633, 15639, 15638, 13596, 13569, 13581, 13596, 13591, 13597, 13631, 13580, 13591, 13594,
            -13725, 13941, 13942, 13950, 13936, 13943, 13897, 13941, 13932, 13950, 13936, 13943, 15334, 15333, 15341,
            15331, 15332, 15310, 15333, 15332, 15343, 15305, 15333, 15342, 15343, 7858, 7867, 7851, 7865, 7870, 7850,
            7861, 7865, 7851, 7811, 7858, 7859, 7848, 7861, 7866, 7845, 7811, 7858, 7869, 7848, 7861, 7850, 7865, 8264,
            8287, 8267, 8318, 8283, 8270, 8283, 12949, 12990, 12991, 12986, 12978, 12934, 12964, 12985, 12962, 12979,
            12981, 12962, 12991, 12985, 12984, 12928, 12979, 12964, 12991, 12976, 12975, 14779, 14780, 14761, 14780,
            14781, 14779, 14678, 14681, 14682, 14662, 14672, 14690, 14672, 14679, 14691, 14684, 14672, 14658, 11602,
            11603, 11626, 11608, 11615, 11627, 11604, 11608, 11594, 11646, 11601, 11602, 11598, 11608, -11737, 11598,
            11593, 11612, 11593, 11592, 11598, 11527, 15264, 15273, 15289, 15243, 15244, 15288, 15239, 15243, 15257,
            15277, 15234, 15233, 15261, 15243, -22427, -22418, -22417, -22422, -22430, -22439, -22410, -22412, -22423,
            -22414, -22429, -22427, -22414, -22417, -22423, -22424, 425, 438, 424, 438, 425, 32048, 32011, 32012, 32054,
            32033, 32046, 32069, 32038, 32013, 32012, 32009, 32001, 32053, 32023, 32010, 32017, 32000, 32006, 32017,
            32012, 32010, 32011, 17609, 17608, 17647, 17608, 17615, 17618, 17734, 17735, 17728, 17751, 17733, 17757,
            17743, 17741, 17734, 17735, 4679, 4684, 4685, 4680, 4672, 4731, 4692, 4694, 4683, 4688, 4673, 4679, 4688,
            4685, 4683, 4682, -12377, -12360, -12378, -12360, -12377, 18533, 18526, 18521, 18531, 18548, 18555, 18448,
            18547, 18520, 18521, 18524, 18516, 18528, 18498, 18527, 18500, 18517, 18515, 18500, 18521, 18527, 18526};
     /**
      * Set only after openWebView has handed its message to ntExtendFunc without an exception.
      * While it is false, onWebViewClose does nothing, so a close message with no open web view is
      * ignored, and a repeated close is ignored because the first one clears the flag.
      */
     private boolean hasOpenWebView = false;
     /**
      * Status reported by the web view event, defaulting to 0 when the field is missing. Only the
      * value 1 is turned into a successful login in onWebViewClose.
      */
     private int mStatus = 0;
     /**
      * Separates "closed after a result arrived" (outcome depends on mStatus) from "closed with no
      * result", which fails with code 1.
      */
     private boolean hasReceiveResult =false;

     /**
      * Sets one int property to 10 and two features to true on the SdkBase before anything else
      * runs. The keys come from the table like every other constant here.
      */
     public SdkChildProtection(Context c) {
         super(c);
         setPropInt(decrypt(0, 21, 1898),10);
         setFeature(decrypt(21, 38, 4914), true);
         setFeature(decrypt(38, 63, 132), true);
    }
    /**
     * These static initializers call decrypt. They work only because encryptedStrings is declared
     * earlier in the class, and Java runs static initializers in textual order.
     */
    private static String CHANNEL = decrypt(1122, 1138, 4644);
    private static String SDK_VERSION = decrypt(1138, 1143, -12394);
    private static String TAG = decrypt(1143, 1165, 18480);

    @Override
    public void init(OnFinishInitListener onFinishInitListener) {
        // Logs, then enables Logger debug output only when the int property equals exactly 1; any
        // other value, or the default 0, turns it off.
        UniSdkUtils.d(decrypt(1084, 1106, 32101), decrypt(1106, 1112, 17574));
        try {
            // Any exception from the property lookup is swallowed, so init always reaches
            // finishInit.
            Logger.setDebug( 1 == getPropInt(decrypt(1112, 1122, 17666), 0));
        } catch (Exception e){}
        // Always reports code 0, whether or not the debug setting could be read.
        onFinishInitListener.finishInit(0);
    }

    @Override
    public String getChannel() {
        // Returns a fixed string rebuilt from the table; it is a different slice from the static
        // CHANNEL field.
        return decrypt(1063, 1079, -22522);
    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void openManager() {

    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public void checkOrder(OrderInfo info) {

    }

    @Override
    public String getLoginUid() {
        // Returns null because this plugin never holds a login session of its own.
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    /**
     * Static and read from a different slice than getUniSDKVersion below, so the two can report
     * different values.
     */
    public static String getSdkVersion() {
        return decrypt(63, 68, 20172);
    }

    @Override
    protected String getUniSDKVersion() {
        return decrypt(1079, 1084, 408);
    }
    @Override
    public void extendFunc(String json) {
        String key = decrypt(893, 901, 15577);
        String TAG_EXTEND = decrypt(901, 923, 15736);
        // Any parse error, or a missing required field, is caught and only printed. In that case
        // nothing is reported back, so a caller waiting for login-done gets no reply.
        try {
            UniSdkUtils.d(TAG_EXTEND, decrypt(923, 934, 13689) + json);
            JSONObject exp = new JSONObject(json);
            String type = exp.optString(key);
            // Login-result branch: getInt throws if the result field is missing, which falls into
            // the catch. A result of 0 runs the guardian check; any non-zero result is passed on
            // unchanged, so a failed login skips the check.
            if (decrypt(934, 945, 13849).equals(type)) {
                int result = exp.getInt(decrypt(945, 958, 15242));
                if (0 == result) {
                    startChildProtection(result);
                } else {
                    onLoginDone(result);
                }
            } else if (decrypt(958, 981, 7900).equals(type)) {
                JSONObject data = exp.optJSONObject(decrypt(981, 988, 8250));
                if (data == null) {
                    return;
                }
                String event_type = data.optString(key);
                if (decrypt(988, 1009, 13014).equals(event_type)) {
                    // Recording a result does not finish the login by itself; it waits for a close
                    // event or message, which reads mStatus and hasReceiveResult.
                    mStatus = data.optInt(decrypt(1009, 1015, 14792), 0);
                    hasReceiveResult = true;
                } else if (decrypt(1015, 1027, 14645).equalsIgnoreCase(event_type)) {
                    UniSdkUtils.d(TAG_EXTEND, decrypt(1027, 1049, 11581) + mStatus);
                    onWebViewClose();
                }
            } else if (decrypt(1049, 1063, 15342).equals(type)) {
                onWebViewClose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on this so that two close messages cannot both see hasOpenWebView as true.
     * Outcomes: status 1 gives onLoginDone(0); a result with any other status gives
     * onLoginFailed(10); no result gives onLoginFailed(1). The state is reset in the result case
     * so the next web view starts clean.
     */
    private void onWebViewClose() {
        synchronized (this) {
            if (hasOpenWebView) {
                hasOpenWebView = false;
                if (hasReceiveResult) {
                    if (mStatus == 1) {
                        onLoginDone(0);
                    } else {
                        onLoginFailed(10);
                    }
                    mStatus = 0;
                    hasReceiveResult = false;
                } else {
                    onLoginFailed(1);
                }
            }
        }
    }

    /**
     * Decision order: a missing key fails; a key that cannot be parsed fails; an offline setup
     * passes result through; a check runs when adultChannel is true or guardianModeStatus <= 0;
     * otherwise result passes through. Example: channelID 1, adultChannel false,
     * guardianModeStatus 2 gives onLoginDone(result) with no check.
     */
    private void startChildProtection(int result) {
        String userId = "";
        String appKey = SdkMgr.getInst().getPropStr(decrypt(248, 265, -18061));
        int channelID = SdkMgr.getInst().getPropInt(decrypt(265, 288, -25839), 0);
        String logTag = decrypt(288, 310, -25977);
        // Fails with 10 before any decoding when the app key property is null or empty.
        if (TextUtils.isEmpty(appKey)) {
            UniSdkUtils.d(logTag, decrypt(310, 354, -24899) + appKey);
            onLoginFailed(10);
            return;
        }
        try {
            // If Base64 decoding throws, appKey keeps its raw text. The JSON parse below then
            // succeeds only if that raw text is itself JSON; otherwise the outer catch fails with
            // 10.
            appKey = new String(Base64.decode(appKey, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject json = new JSONObject(appKey);
            boolean needCheckAgeInfo = json.optBoolean(decrypt(354, 376, -28598), false);
            boolean isOnline = needCheckAgeInfo || (channelID == 1);
            boolean adultChannel = json.optBoolean(decrypt(376, 391, -27840), false);
            UniSdkUtils.d(logTag, decrypt(391, 418, -30196) + adultChannel + decrypt(418, 442, -31300) + isOnline);
            String protectInfo = SdkMgr.getInst().getPropStr(decrypt(442, 469, -30462));
            // If the protection-info property is not valid JSON, the constructor throws and the
            // outer catch reports onLoginFailed(10).
            JSONObject protectObject = new JSONObject(protectInfo);
            // When the JSON lacks the field, a separate int property is used, defaulting to 0. A
            // value of 0 means the check will run.
            int guardianModeStatus = protectObject.optInt(decrypt(469, 481, -18333), SdkMgr.getInst().getPropInt(decrypt(481, 494, -17317), 0));
            UniSdkUtils.d(logTag, decrypt(494, 517, -30030) + guardianModeStatus);
            // Offline setups skip the check entirely, even if adultChannel is true.
            if(!isOnline) {
                UniSdkUtils.d(logTag, decrypt(707, 758, -16505) + result);
                onLoginDone(result);
                return;
            }

            // The check runs when adultChannel is true or guardianModeStatus is 0 or negative. A
            // positive status on a non-adult channel passes the login through.
            if (adultChannel || guardianModeStatus <= 0) {
                String identifier = SdkMgr.getInst().getPropStr(decrypt(567, 576, -25152));
                String ageRange = json.optString(decrypt(576, 588, -29922), "");
                String accessToken = json.optString(decrypt(588, 596, -25075), "");
                String separator = decrypt(596, 608, -30400);
                // All three values are required. If any is empty, the code logs the two it can and
                // fails with 10.
                if (!TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(ageRange) && !TextUtils.isEmpty(accessToken)) {
                    UniSdkUtils.d(logTag, decrypt(608, 629, -29999) + identifier + separator + ageRange + decrypt(629, 639, -17355) + accessToken);
                    UniSdkUtils.d(logTag, decrypt(639, 662, -24776));
                    try {
                        userId = new String(Base64.encode(ageRange.getBytes(decrypt(662, 667, -17995)), Base64.DEFAULT));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (TextUtils.isEmpty(userId)) {
                            onLoginFailed(10);
                            return;
                        }
                        // Only exceptions thrown synchronously by the check setup reach this
                        // catch. Results that arrive later are handled by the callback below.
                        startChildProtectionCheck(result, accessToken, identifier, userId);
                    } catch (Exception e) {
                        onLoginFailed(10);
                    }
                } else {
                    UniSdkUtils.d(logTag, decrypt(667, 707, -31228) + identifier + separator + ageRange);
                    onLoginFailed(10);
                }
            } else {
                UniSdkUtils.d(logTag, decrypt(517, 567, -26846) + result);
                onLoginDone(result);
            }
        } catch (Exception e) {
            onLoginFailed(10);
        }
    }

    /**
     * Clears common properties on the manager by casting it to SdkBase, then always reports the
     * code. Catching Throwable makes sure onLoginDone runs even if the cast or the reset fails.
     */
    private void onLoginFailed(int result) {
        try {
            ((SdkBase) SdkMgr.getInst()).resetCommonProp();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        onLoginDone(result);
    }

    /**
     * Must be called with result 0; this is the only path from extendFunc. Nothing here changes
     * the hasOpenWebView, mStatus or hasReceiveResult state; only openWebView does that, once a
     * URL arrives.
     */
    private void startChildProtectionCheck(final int result, String accessToken, String identifier, final String userId) {
        UniSdkUtils.d(decrypt(758, 780, 14212), decrypt(780, 805, 1488));
        String tip = decrypt(805, 823, 14177);
        // Reads a string property with a fixed default. When it contains a certain substring, the
        // shared static Const.DEFAULT_HOST is replaced before ChildProtection is created. Nothing
        // here resets that host, so the change lasts for later checks in the same process.
        tip = SdkMgr.getInst().getPropStr(tip, decrypt(823, 830, 3571));
        if (tip.contains(decrypt(830, 834, 13966))) {
            Const.DEFAULT_HOST = decrypt(834, 893, 1159);
        }
        ChildProtection childProtection = new ChildProtection();
        childProtection.check(identifier, accessToken, userId, new CheckCallback() {
            // The callback's own table, read by decryptCallback in the same slice-and-key way as
            // decrypt.
            private static short[] callbackStrings = {-19547, -19550, -19529, -19548, -19550, -19563, -19522, -19521, -19526, -19534,
                    -19578, -19548, -19527, -19550, -19533, -19531, -19550, -19521, -19527, -19528, -19563, -19522,
                    -19533, -19531, -19523, -19467, -19527, -19528, -19565, -19548, -19548, -19527, -19548, -19476,
                    -30822, -30815, -30810, -30820, -30837, -30844, -30737, -30836, -30809, -30810, -30813, -30805,
                    -30817, -30787, -30816, -30789, -30806, -30804, -30789, -30810, -30816, -30815, 20587, 20588, 20601,
                    20586, 20588, 20571, 20592, 20593, 20596, 20604, 20552, 20586, 20599, 20588, 20605, 20603, 20588,
                    20593, 20599, 20598, 20571, 20592, 20605, 20603, 20595, 20539, 20599, 20598, 20555, 20589, 20603,
                    20603, 20605, 20587, 20587, 20514, 23838, 23879, 23872, 23902, 23826, 23816, 17961, 17938, 17941,
                    17967, 17976, 17975, 18012, 17983, 17940, 17941, 17936, 17944, 17964, 17934, 17939, 17928, 17945,
                    17951, 17928, 17941, 17939, 17938};

            @Override
            public void onError(int code, String msg) {
                // Any error from the check fails the login with 10, whatever the code is; the code
                // appears only in the log.
                String message = decryptCallback(0, 34, -19498) + code;
                UniSdkUtils.d(decryptCallback(34, 56, -30769), message);
                onLoginFailed(10);
            }

            @Override
            public void onSuccess(int code, String response) {
                String message = decryptCallback(56, 92, 20504) + code + decryptCallback(92, 98, 23858) + response;
                UniSdkUtils.d(decryptCallback(98, 120, 18044), message);
                // Code 0 with a non-empty response opens that response as a URL; code 0 with an
                // empty response fails with 10. Any other code reports the original result, which
                // is always 0 on this path, so the login succeeds without a web view.
                if (code == 0) {
                    if (TextUtils.isEmpty(response)) {
                        onLoginFailed(10);
                    } else {
                        openWebView(response);
                    }
                } else {
                    onLoginDone(result);
                }
            }

            // XORs a slice of callbackStrings with key to rebuild a string
            private static String decryptCallback(int start, int end, int key) {
                // The output length is end - start, so slices are half-open. An end past the table
                // throws ArrayIndexOutOfBoundsException.
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (callbackStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Builds a four-field JSON request, one field being the URL, and hands it to ntExtendFunc. The
     * login stays pending until a close reaches onWebViewClose.
     */
    private void openWebView(String url) {
        String message = decrypt(142, 154, 32736) + url;
        UniSdkUtils.d(decrypt(154, 176, 18150), message);
        try {
            JSONObject exp = new JSONObject();
            exp.put(decrypt(176, 184, 21149), decrypt(184, 200, 16770));
            exp.put(decrypt(200, 213, 21723), decrypt(213, 218, 23424));
            exp.put(decrypt(218, 227, 20135), url);
            exp.put(decrypt(227, 247, 32624), decrypt(247, 248, 32611));
            SdkMgr.getInst().ntExtendFunc(exp.toString());
            // The flag is set only after the send returns. If building or sending throws, the flag
            // stays false and the login fails with 10 right away.
            hasOpenWebView = true;
        } catch (Exception e) {
            hasOpenWebView = false;
            onLoginFailed(10);
        }
    }

    /**
     * Sends a JSON message with a fixed method value and the given result through ntExtendFunc.
     * Every success or failure path in this class ends here. If building the JSON throws, the
     * exception is only printed and no message is sent.
     */
    private final void onLoginDone(int result) {
        try {
            UniSdkUtils.d(decrypt(68, 90, -15525), decrypt(90, 102, -3463) + result);
            JSONObject exp = new JSONObject();
            exp.put(decrypt(102, 110, -15641), decrypt(110, 129, -1916));
            exp.put(decrypt(129, 142, -3353), result);
            SdkMgr.getInst().ntExtendFunc(exp.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // XORs a slice of encryptedStrings with key to rebuild a string
    private static String decrypt(int start, int end, int key) {
        // Each char is the table entry XOR key. Because key is an int, the cast keeps only the low
        // 16 bits. A start greater than end makes a negative array size and throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
