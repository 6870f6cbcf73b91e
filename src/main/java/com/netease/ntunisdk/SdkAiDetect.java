/*
 * Connects a risk-detection step to the UniSDK plugin flow. Games send JSON requests through
 * extendFunc, which routes them by a method field to a login check, a login-success check, an
 * order check or a Base64-parameter check. Each check builds an IdentifyData and calls
 * GLIdentifySdk.startIdentify. Its result callback first calls refreshJfStatus, which posts a
 * signed request to a configured server, and only after that does it notify the game through
 * callback2Game and report the outcome with SdkMgr.ntExtendFunc and saveClientLog. preGlsToken and
 * preGlsCbTime are shared by the login paths to suppress repeated login-success checks inside a
 * time window.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.gl.glidentify.GLIdentifySdk;
import com.netease.gl.glidentify.bean.IdentifyData;
import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.video.utils.DLog;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.function.ExtendFunc;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SdkBase. The account, order and manager entry points below do nothing, so the plugin's
 * only work is done through the registered extend-func names.
 */
public class SdkAiDetect extends SdkBase {

    /**
     * Holds the character data for every string this class builds with the static decodeString.
     * Each string takes a contiguous index range and has its own XOR key, so inserting or removing
     * entries shifts every later range used in this class.
     */
    private static short[] encodedChars = {7488, 7495, 7495, 7500, 7515, 7510, 7492, 7494, 7501, 7500, 7510, 7514, 7500, 7498,
            7494, 7495, 7501, 7510, 7498, 7489, 7496, 7495, 7495, 7500, 7493, 2490, 2493, 2493, 2486, 2465, 2476, 2494,
            2492, 2487, 2486, 2476, 2493, 2492, 2476, 2467, 2482, 2474, 1448, 1455, 1455, 1444, 1459, 1470, 1452, 1454,
            1445, 1444, 1470, 1440, 1448, 1470, 1445, 1444, 1461, 1444, 1442, 1461, 8801, 8826, 8830, 8816, 8827, 9755,
            9753, 9753, 9749, 9743, 9748, 9742, 10503, 10516, 10509, 10509, 10526, 10516, 10504, 10511, 10386, 10371,
            10371, 10424, 10390, 10378, 13786, 13782, 13775, 13783, 13777, 13789, 13781, 13785, 13780, 12635, 12614,
            12610, 12618, 12636, 12635, 12622, 12610, 12639, 15502, 15491, 15491, 12539, 12518, 12522, 12524, 12543,
            -10200, -10197, -10205, -10195, -10198, -10226, -10185, -10197, -10198, -10234, -10126, -10128, -14660,
            -14657, -14665, -14663, -14658, -14694, -14685, -14657, -14658, -14702, -14618, -14620, -14608, -14663,
            -14658, -14682, -14671, -14660, -14663, -14668, -2574, -2572, -2590, -2571, -2583, -2586, -2582, -2590,
            -15320, -15301, -15326, -15326, -15311, -15301, -15321, -15328, -15534, -15529, -15547, -15522, -15533,
            -15528, -9584, -9583, -9506, -9574, -9569, -9587, -9578, -9573, -9584, -9506, -9583, -9572, -9580, -9573,
            -9571, -9590, -11693, -11683, -11696, -11694, -11686, -11666, -11696, -11691, -11708, -11683, -11707,
            -11666, -11710, -11688, -11690, -11681, -8444, -8423, -8419, -8427, -8445, -8444, -8431, -8419, -8448,
            -13824, -9845, -9849, -9826, -9850, -9856, -9844, -9852, -9848, -9851, -10002, -9997, -9985, -9991, -10006,
            -16933, -16960, -16956, -16950, -16959, -16827, -16825, -16825, -16821, -16815, -16822, -16816, -23098,
            -23083, -23092, -23092, -23073, -23083, -23095, -23090, -21902, -21917, -21917, -21928, -21898, -21910,
            -22055, -22059, -22068, -22060, -22062, -22050, -22058, -22054, -22057, -22798, -22801, -22805, -22813,
            -22795, -22798, -22809, -22805, -22794, -17715, -17728, -17728, -22800, -22789, -22812, -22808, -22813,
            -22786, -22790, -22798, -22808, -22786, -22791, -22813, -22798, -22811, -22815, -22794, -22789, -21570,
            -21571, -21571, -21571, -21571, -21571, -23105, -23160, -23161, -23123, -23163, -23128, -23159, -23144,
            -23159, -23153, -23144, -17599, -17573, -17560, -17586, -17598, -17590, -17565, -17600, -17592, -17594,
            -17599, -17540, -17574, -17588, -17588, -17590, -17572, -17572, -17649, -17591, -17600, -17571, -17649,
            -17573, -17593, -17594, -17572, -17649, -17573, -17600, -17596, -17590, -17599, -17649, -17589, -17594,
            -17589, -17649, -17599, -17592, -17586, -17594, -17589, -17590, -17573, -17590, -17588, -17573, -17649,
            -17571, -17590, -17588, -17590, -17599, -17573, -17597, -17578, -18569, -18582, -18586, -18592, -18573,
            -31419, -31411, -31392, -31423, -31408, -31423, -31417, -31408, -31472, -31389, -31419, -31415, -31423,
            -31384, -31413, -31421, -31411, -31414, -31369, -31407, -31417, -20988, -20980, -20963, -20991, -20986,
            -20979, -20960, -20979, -20143, -20155, -20136, -20134, -20106, -20130, -20109, -20142, -20157, -20142,
            -20140, -20157, -21945, -21946, -21929, -22840, -22833, -22818, -22837, -19754, -19775, -19760, -16972,
            -16987, -16969, -16969, -11255, -11246, -11242, -11240, -11245, -10919, -10917, -10917, -10921, -10931,
            -10922, -10932, -8950, -8935, -8960, -8960, -8941, -8935, -8955, -8958, -7089, -7074, -7074, -7067, -7093,
            -7081, -8530, -8542, -8517, -8541, -8539, -8535, -8543, -8531, -8544, -8068, -8095, -8091, -8083, -8069,
            -8068, -8087, -8091, -8072, -8171, -8168, -8168, -14015, -14014, -14006, -14012, -14013, -13975, -14014,
            -14013, -14008, -13970, -14014, -14007, -14008, -9940, -9935, -9923, -9925, -9944, 23087, 23076, 23093,
            23076, 23072, 23090, 23076, -14947, -14970, -14975, -14949, -14964, -14973, -14953, -14974, -14962, -14953,
            -14961, -14967, -14949, -14853, -14953, -14947, -14950, -14972, -14247, -14251, -14260, -14241, -14244,
            -14252, -14260, -14248, -14250, -14262, -14042, -13010, -12999, -12998, -13010, -12999, -13009, -13004,
            -13053, -13010, -12999, -12995, -13008, -13006, -12995, -13007, -12999, -13053, -13009, -13016, -12995,
            -13016, -13015, -13009, -13288, -13243, -13230, -13231, -13243, -13230, -13244, -13217, -13208, -13243,
            -13230, -13226, -13221, -13223, -13226, -13222, -13230, -13208, -13244, -13245, -13226, -13245, -13246,
            -13244, -13406, -13404, -13400, -13408, -13396, -13407, -728, -732, -707, -731, -733, -721, -729, -725,
            -730, -15819, -15838, -15827, -15821, -15825, -15838, -941, -945, -952, -10360, -10357, -10365, -10355,
            -10358, -10309, -10361, -10356, -10363, -10358, -10358, -10367, -10360, -1472, -1457, -1462, -1466, -1459,
            -1449, -1412, -1457, -1460, -1468, -1462, -1459, -1412, -1456, -1459, -12204, -12197, -12194, -12206,
            -12199, -12221, -12216, -12197, -12200, -12208, -12194, -12199, -12216, -12220, -12199, -11230, -11203,
            -11231, -11226, -11174, -11187, -11186, -11174, -11187, -11173, -11200, -11166, -11186, -11141, -11172,
            -11191, -11172, -11171, -11173, -10013, -10090, -9992, -10025, -10030, -10018, -10027, -10033, -10090,
            -10008, -10030, -10020, -10027, -9711, -9686, -9683, -9705, -9728, -9713, -8508, -8461, -8452, -8490, -8450,
            -8493, -8462, -8477, -8462, -8460, -8477, -12580, -12581, -12605, -12588, -12583, -12580, -12591, -12651,
            -12590, -12588, -12602, -12666, -12576, -12601, -12583, -12651, -12582, -12601, -12651, -12577, -12589,
            -12651, -12583, -12582, -12590, -12651, -12578, -12592, -12596, 9020, 8993, 9005, 9020, 9015, 9021, 8991,
            9004, 9015, 9018, 9059, 9081, 8995, 8980, 8987, 9009, 8985, 9012, 8981, 8964, 8981, 8979, 8964, 6719, 6711,
            6694, 6714, 6717, 6710, 6683, 6710, 7538, 7545, 7536, 7551, 7551, 7540, 7549, 13192, 13184, 13229, 13196,
            13213, 13196, 13194, 13213, 13277, 13221, 13190, 13198, 13184, 13191, 13990, 13998, 13955, 13986, 14003,
            13986, 13988, 14003, 14067, 13952, 13990, 13994, 13986, 13963, 13992, 13984, 13998, 13993, 13972, 14002,
            13988, 8486, 8494, 8451, 8482, 8499, 8482, 8484, 8499, 8563, 8452, 8495, 8482, 8484, 8492, 8456, 8501, 8483,
            8482, 8501, 14218, 14216, 14213, 14213, 14281, 14237, 14209, 14220, 14281, 14220, 14235, 14235, 14214,
            14235, 14281, 14212, 14220, 14237, 14209, 14214, 14221, 14918, 14913, 14932, 14919, 14913, 14972, 14929,
            14928, 14939, 14913, 14940, 14931, 14924, 14251, 14243, 14254, 14255, 14270, 14255, 14249, 14270, 9916,
            9974, 9969, 9977, 9980, 9973, 9972, 14625, 14652, 14640, 14625, 14634, 14624, 14594, 14641, 14634, 14631,
            14710, 14718, 14692, 11112, 11103, 11088, 11130, 11090, 11135, 11102, 11087, 11102, 11096, 11087, 12959,
            12951, 12934, 12954, 12957, 12950, 12987, 12950, 7157, 7165, 7120, 7153, 7136, 7153, 7159, 7136, 7072, 7123,
            7157, 7161, 7153, 7128, 7163, 7155, 7165, 7162, 7111, 7137, 7159, 8268, 8260, 8297, 8264, 8281, 8264, 8270,
            8281, 8217, 8289, 8258, 8266, 8260, 8259, 8987, 8979, 9022, 8991, 8974, 8991, 8985, 8974, 9038, 9017, 8978,
            8991, 8985, 8977, 9013, 8968, 8990, 8991, 8968, 9469, 9449, 9448, 9459, 9422, 9465, 9467, 9420, 9454, 9459,
            9464, 9449, 9471, 9448, 12925, 12927, 12914, 12914, 12862, 12906, 12918, 12923, 12862, 12923, 12908, 12908,
            12913, 12908, 12862, 12915, 12923, 12906, 12918, 12913, 12922, -20353, -20362, -20368, -20360, -20363,
            -20364, -20379, -20364, -20366, -20379, -14982, -15003, -14977, -15003, -14983, 4429, 4434, 4424, 4434,
            4430, 25591, 25584, 25591, 25578, 25522, 25534, 25576, 25595, 25580, 25581, 25591, 25585, 25584, 25508,
            26778, 26797, 26786, 26760, 26784, 26765, 26796, 26813, 26796, 26794, 26813, 27942, 27943, 27936, 27959,
            27941, 27965, 27951, 27949, 27942, 27943, 24701, 24689, 24680, 24688, 24694, 24698, 24690, 24702, 24691,
            29353, 29345, 29324, 29357, 29372, 29357, 29355, 29372, 29436, 29323, 29344, 29357, 29355, 29347, 29319,
            29370, 29356, 29357, 29370, 31787, 31779, 31758, 31791, 31806, 31791, 31785, 31806, 31870, 31757, 31787,
            31783, 31791, 31750, 31781, 31789, 31779, 31780, 31769, 31807, 31785, 17392, 17400, 17365, 17396, 17381,
            17396, 17394, 17381, 17317, 17373, 17406, 17398, 17400, 17407, 26186, 26189, 26200, 26187, 26189, 26224,
            26205, 26204, 26199, 26189, 26192, 26207, 26176, 28370, 28356, 28382, 28377, 28299, 28357, 28383, 28382,
            28357, 28354, 28376, 28367, 28352, 28299, 28361, 28362, 28376, 28366, 28299, 28381, 28366, 28377, 28376,
            28354, 28356, 28357, 28299, 28376, 28355, 28356, 28382, 28359, 28367, 28299, 28382, 28379, 28364, 28377,
            28362, 28367, 28366, 28299, 28383, 28356, 28299, 28314, 28293, 28317, 28293, 28312, 28299, 28356, 28377,
            28299, 28359, 28362, 28383, 28366, 28377, 27318, 27271, 27271, 27324, 27282, 27278, 27351, 27341, 735, 726,
            720, 728, 725, 724, 709, 724, 722, 709, -28121, -28113, -28158, -28125, -28110, -28125, -28123, -28110,
            -28046, -28155, -28114, -28125, -28123, -28115, -28151, -28108, -28126, -28125, -28108, 17064, 17056, 17037,
            17068, 17085, 17068, 17066, 17085, 17149, 17038, 17064, 17060, 17068, 17029, 17062, 17070, 17056, 17063,
            17050, 17084, 17066, 30464, 30472, 30501, 30468, 30485, 30468, 30466, 30485, 30549, 30509, 30478, 30470,
            30472, 30479, -28457, -28464, -28475, -28458, -28464, -28435, -28480, -28479, -28470, -28464, -28467,
            -28478, -28451, 20334, 20313, 20310, 20348, 20308, 20345, 20312, 20297, 20312, 20318, 20297, 18564, 18587,
            18561, 18587, 18567};

    /**
     * Built once when the class loads, from fixed index ranges of the static array. Calls made
     * inside the anonymous classes below read their own local arrays instead.
     */
    private static String CHANNEL = decodeString(1175, 1185, 689);
    private static String TAG = decodeString(1252, 1263, 20285);
    private static String VER = decodeString(1263, 1268, 18613);


    private static String METHOD_START_4GLS = decodeString(1204, 1225, 17097);

    private static String METHOD_START_4L = decodeString(1225, 1239, 30561);

    private static String METHOD_START_4CO = decodeString(1185, 1204, -28090);

    private static String METHOD_START_IDENTIFY = decodeString(1239, 1252, -28508);


    /**
     * Default window in milliseconds (300000 ms = 5 minutes). Within it, a repeated login-success
     * check with the same token is answered without a new detection. A property read in
     * aiDetect4GameLoginSuc can override it.
     */
    private static final long GLS_TIME_INTERVAL = 300000;

    /**
     * glidentify接口调试使用
     */
    private boolean debugMode = false;

    /**
     * Turns on three features by name before init runs. Their names come from the first three
     * ranges of the static array: 0–25, 25–42 and 42–62.
     */
    public SdkAiDetect(Context ctx) {
        super(ctx);
        setFeature(decodeString(0, 25, 7433), true);
        setFeature(decodeString(25, 42, 2547), true);
        setFeature(decodeString(42, 62, 1505), true);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        // Logs the plugin version under a local tag. The same tag is reused for the registration
        // warnings and the debug-key log below.
        String tip = decodeString(997, 1011, 25502) + getSDKVersion();
        String tag = decodeString(1011, 1022, 26825);
        UniSdkUtils.i(tag, tip);

        // Debug mode is on only when the integer property equals exactly 1. A missing property
        // reads as 0 through the given default, and setDebugMode can overwrite the value later.
        debugMode = 1 == SdkMgr.getInst().getPropInt(decodeString(1022, 1032, 28002), 0);

        // Whether this property is empty decides the rest of init: GLIdentifySdk.init is called
        // only when it has a value.
        String debugKey = SdkMgr.getInst().getPropStr(decodeString(1032, 1041, 24631));
        // Registers this plugin for four extend-func names. If registration throws, the error is
        // only logged and init goes on to its finishInit call.
        try {
            ExtendFunc.register(decodeString(1041, 1060, 29384), this);
            ExtendFunc.register(decodeString(1060, 1081, 31818), this);
            ExtendFunc.register(decodeString(1081, 1095, 17297), this);
            ExtendFunc.register(decodeString(1095, 1108, 26169), this);
        } catch (Throwable throwable) {
            UniSdkUtils.w(tag, decodeString(1108, 1167, 28331));
            UniSdkUtils.w(tag, "" + throwable.getMessage());
        }
        UniSdkUtils.i(tag, decodeString(1167, 1175, 27383) + debugKey);
        // An empty or missing debugKey returns finishInit(1), and this class never calls
        // GLIdentifySdk.init in that case. finishInit(0) is returned only after the init call
        // below.
        if (TextUtils.isEmpty(debugKey)) {
            listener.finishInit(1);
        } else {
            // Detection SDK logging is enabled if either this plugin's debug property or the
            // global UniSDK debug flag is set. It is checked only here, once.
            if (debugMode || UniSdkUtils.isDebug) {
                DLog.enableLog();
            }
            GLIdentifySdk.init(myCtx);
            listener.finishInit(0);
        }
    }

    @Override
    public String getSDKVersion() {
        // Version reported by this plugin; init appends it to its startup log line.
        return decodeString(987, 992, -15029);
    }

    @Override
    public void login() {
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {
    }

    @Override
    public void logout() {
    }

    /**
     * There is no account state in this plugin, so the uid and session getters always return null.
     */
    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public void openManager() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public String getChannel() {
        // Channel name of this plugin itself. Detection requests and refresh bodies use
        // SdkMgr.getInst().getChannel() instead.
        return decodeString(977, 987, -20463);
    }

    @Override
    protected String getUniSDKVersion() {
        return decodeString(992, 997, 4476);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        // Overwrites the value read from the debug property in init. It changes DLog only if
        // called before init, because init is the only place that checks it.
        debugMode = isDebug;
    }

    /**
     * Entry point with one argument. It parses param as JSON, reads a method name and a channel
     * value, and dispatches using case-insensitive comparisons of the method. The Base64 path also
     * needs an exact, case-sensitive channel match. One method name is refused with an error log,
     * and unknown names are ignored silently.
     */
    @Override
    public void extendFunc(String param) {
        String tip = decodeString(715, 727, 9049) + param;
        String tag = decodeString(727, 738, 9072);
        UniSdkUtils.i(tag, tip);
        try {
            JSONObject js = new JSONObject(param);
            // optString returns an empty string when the key is missing, so such a request matches
            // no branch and does nothing.
            String method = js.optString(decodeString(738, 746, 6738));

            String channel = js.optString(decodeString(746, 753, 7441));
            if (decodeString(753, 767, 13289).equalsIgnoreCase(method)) {
                aiDetect4Login(js);
            } else if (decodeString(767, 788, 14023).equalsIgnoreCase(method)) {
                aiDetect4GameLoginSuc(js);
            } else if (decodeString(788, 807, 8519).equalsIgnoreCase(method)) {
                UniSdkUtils.e(tag, decodeString(807, 828, 14313));
            } else if (decodeString(828, 841, 14901).equalsIgnoreCase(method) && TextUtils.equals(channel, decodeString(841, 849, 14282))) {
                aiDetect4ExtendFunc(js);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or dispatch exception is logged with the original request text appended;
            // nothing is reported back to the game from here.
            UniSdkUtils.i(tag, tip + decodeString(849, 856, 9872));
        }
    }

    /**
     * Variant that carries extra objects. Only the order-check method is handled, and only when
     * objects is non-empty and objects[0] is an OrderInfo; otherwise that method is ignored
     * silently. Two other method names are refused with an error log.
     */
    @Override
    public void extendFunc(String param, Object... objects) {
        String tip = decodeString(856, 869, 14660) + param;
        String tag = decodeString(869, 880, 11067);
        UniSdkUtils.i(tag, tip);
        try {
            JSONObject js = new JSONObject(param);
            String method = js.optString(decodeString(880, 888, 13042));
            if (!decodeString(888, 909, 7060).equalsIgnoreCase(method) && !decodeString(909, 923, 8237).equalsIgnoreCase(method)) {
                if (decodeString(923, 942, 9082).equalsIgnoreCase(method) && objects != null && 1 <= objects.length && objects[0] instanceof OrderInfo) {
                    // The boolean flag defaults to false when absent and is carried unchanged into
                    // the delayed order report.
                    aiDetect4CheckOrder(js, (OrderInfo) objects[0], js.optBoolean(decodeString(942, 956, 9372)));
                }
            } else {
                UniSdkUtils.e(tag, decodeString(956, 977, 12830));
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; the order check catches its own exceptions.
            e.printStackTrace();
        }
    }

    /**
     * 若token一致，则判断时间间隔是否小于配置的时间间隔（默认5分钟）
     */
    private String preGlsToken = "";
    /**
     * Paired with preGlsToken. The login path and the login-success path set both when they start
     * a detection. The login-success and extend-func result callbacks refresh only this time, so
     * the window counts from the latest result rather than from the start.
     */
    private long preGlsCbTime = 0;

    /**
     * 登陆检测：传入token + timeStamp发起检测，通过ntExtendFunc返回结果
     */
    private void aiDetect4Login(JSONObject js) {
        try {
            // uid and appKey fall back to configured properties when the JSON omits them, and a
            // missing timestamp reads as 0.
            String token = js.optString(decodeString(422, 427, -11139));
            String uid = js.optString(decodeString(427, 434, -10952), SdkMgr.getInst().getPropStr(decodeString(434, 442, -8884)));
            String appKey = js.optString(decodeString(442, 448, -7122), SdkMgr.getInst().getPropStr(decodeString(448, 457, -8476)));
            long timeStamp = js.optLong(decodeString(457, 466, -8184));
            // Only an object nested under a further key of this object becomes ext. A missing
            // outer object gives a null ext.
            JSONObject securityExt = js.optJSONObject(decodeString(466, 469, -8076));

            // Echoed back unchanged in the reported result; it defaults to 0 when absent.
            int loginDoneCode = js.optInt(decodeString(469, 482, -14035), 0);
            // Recording the token and start time here lets a login-success check with the same
            // token inside the window be answered at once by aiDetect4GameLoginSuc.
            preGlsToken = token;
            preGlsCbTime = System.currentTimeMillis();

            // BusinessType.LOGIN and Source.UNI_SDK tag this as a login check. The channel comes
            // from SdkMgr, not from this plugin's getChannel.
            IdentifyData identifyData = new IdentifyData.Builder()
                    .setToken(token)
                    .setAppKey(appKey)
                    .setChannel(SdkMgr.getInst().getChannel())
                    .setBusinessType(BusinessType.LOGIN)
                    .setSource(Source.UNI_SDK)
                    .setAccount(uid)
                    .setTimestamp(timeStamp)
                    .setExt(securityExt != null ? securityExt.optJSONObject(decodeString(482, 487, -9911)) : null)
                    .build();


            GLIdentifySdk.startIdentify(myCtx, identifyData, new GLIdentifyProfile.IdentifyResultExtCallBack() {
                // This array shadows the static encodedChars inside the callback, so every
                // decodeString call in onResult reads this table and its index ranges.
                private final short[] encodedChars = {-32549, -32550, -32538, -32559, -32569, -32575, -32552, -32576, -32626,
                        -32620, -30328, -30332, -32215, -32226, -32239, -32197, -32237, -32194, -32225, -32242, -32225,
                        -32231, -32242};

                @Override
                public void onResult(final int code, final boolean isPass, String data) {
                    // Two characters long, since the end index 12 minus start 10 is 2. It is
                    // placed between code, isPass and data in the log line.
                    String separator = decodeString(10, 12, -30300);
                    String tip = decodeString(0, 10, -32588) + code + separator + isPass + separator + data;
                    UniSdkUtils.i(decodeString(12, 23, -32134), tip);
                    // The game is notified only after refreshJfStatus calls done. That happens
                    // synchronously with false when the url or key property is missing, so a
                    // missing configuration still reaches the reporting below.
                    refreshJfStatus(new Callback() {
                        private final short[] encodedChars = {15539, 15547, 15510, 15543, 15526, 15543, 15537, 15526, 15590,
                                15518, 15549, 15541, 15547, 15548, 10965, 10959, 10999, 10964, 10972, 10962, 10965,
                                13653, 13634, 13654, 13650, 13646, 13653, 13634, 13656, 13638, 13646, 13656, 13635,
                                13634, 13651, 13634, 13636, 13651, 13494, 13502, 13487, 13491, 13492, 13503, 13458,
                                13503, 335, 347, 326, 324, 360, 320, 365, 332, 349, 332, 330, 349, 13210, 13211, 13194,
                                9789, 9786, 9771, 9790, 16332, 16347, 16330, 10725, 10740, 10726, 10726, 13016, 13019,
                                13011, 13021, 13018, 13040, 13019, 13018, 13009, 13047, 13019, 13008, 13009};

                        @Override
                        public void done(boolean success) {
                            String method = decodeString(0, 14, 15570);
                            try {
                                // callback2Game posts to the UI thread, so the game's action may
                                // run after the ntExtendFunc report below has already been sent.
                                callback2Game(decodeString(14, 21, 10939));
                                // A passed check resets an integer property to 0; a failed check
                                // leaves it unchanged.
                                if (isPass) {
                                    SdkMgr.getInst().setPropInt(decodeString(21, 38, 13575), 0);
                                }

                                // The same method value is stored under two keys. code, isPass and
                                // loginDoneCode are captured from onResult and the enclosing
                                // method, which is why they must be final or effectively final.
                                JSONObject js = new JSONObject();
                                js.putOpt(decodeString(38, 46, 13531), decodeString(46, 58, 297));
                                js.putOpt(decodeString(58, 61, 13289), method);
                                js.putOpt(decodeString(61, 65, 9806), method);

                                js.putOpt(decodeString(65, 68, 16318), code);
                                js.putOpt(decodeString(68, 72, 10645), isPass);
                                js.putOpt(decodeString(72, 85, 12980), loginDoneCode);

                                // Sent without an order attached, and the same text is stored
                                // through saveClientLog.
                                SdkMgr.getInst().ntExtendFunc(js.toString());
                                saveClientLog(null, js.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Same XOR scheme as the static helper, but over this class's own array.
                        // The second argument is an end index, so decodeString(0, 14, k) gives 14
                        // characters.
                        private String decodeString(int pos, int len, int key) {
                            char[] dataChars = new char[len - pos];
                            for (int j = 0; j < len - pos; j++) {
                                dataChars[j] = (char) (encodedChars[pos + j] ^ key);
                            }
                            return new String(dataChars);
                        }
                    });
                }

                // Each anonymous class repeats this helper so that it resolves to its own array.
                // Moving a string between classes means moving its entries together with its key.
                private String decodeString(int pos, int len, int key) {
                    char[] dataChars = new char[len - pos];
                    for (int j = 0; j < len - pos; j++) {
                        dataChars[j] = (char) (encodedChars[pos + j] ^ key);
                    }
                    return new String(dataChars);
                }
            }, 0);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付检测：发起检测，结果延时通过ntExtendFunc连同订单回传给游戏侧
     *
     * @param js        from cp
     * @param orderInfo for {@link SdkMgr#ntExtendFunc(String, Object...)}
     */
    private void aiDetect4CheckOrder(JSONObject js, OrderInfo orderInfo, final boolean autoRegProduct) {
        // Field handling matches the login path, but the request is tagged BusinessType.PAY and
        // the OrderInfo is kept for the final report.
        try {
            String token = js.optString(decodeString(62, 67, 8725));
            String uid = js.optString(decodeString(67, 74, 9850), SdkMgr.getInst().getPropStr(decodeString(74, 82, 10561)));
            String appKey = js.optString(decodeString(82, 88, 10483), SdkMgr.getInst().getPropStr(decodeString(88, 97, 13712)));
            long timeStamp = js.optLong(decodeString(97, 106, 12591));
            JSONObject securityExt = js.optJSONObject(decodeString(106, 109, 15599));
            IdentifyData identifyData = new IdentifyData.Builder()
                    .setToken(token)
                    .setAppKey(appKey)
                    .setChannel(SdkMgr.getInst().getChannel())
                    .setBusinessType(BusinessType.PAY)
                    .setSource(Source.UNI_SDK)
                    .setAccount(uid)
                    .setTimestamp(timeStamp)

                    .setExt(securityExt != null ? securityExt.optJSONObject(decodeString(109, 114, 12446)) : null)
                    .build();

            // Unlike the login paths, this check never reads or writes preGlsToken or
            // preGlsCbTime.
            GLIdentifySdk.startIdentify(myCtx, identifyData, new GLIdentifyProfile.IdentifyResultExtCallBack() {
                private final short[] encodedChars = {-26076, -26075, -26087, -26066, -26056, -26050, -26073, -26049, -25999,
                        -26005, -26807, -26811, -25791, -25738, -25735, -25773, -25733, -25770, -25737, -25754, -25737,
                        -25743, -25754};

                @Override
                public void onResult(final int code, final boolean isPass, String data) {

                    String separator = decodeString(10, 12, -26779);
                    String tip = decodeString(0, 10, -26037) + code + separator + isPass + separator + data;
                    UniSdkUtils.i(decodeString(12, 23, -25838), tip);

                    refreshJfStatus(new Callback() {
                        private final short[] encodedChars = {10749, 10741, 10712, 10745, 10728, 10745, 10751, 10728, 10664,
                                10719, 10740, 10745, 10751, 10743, 10707, 10734, 10744, 10745, 10734, 8540, 8518, 8561,
                                8538, 8535, 8529, 8537, 8573, 8512, 8534, 8535, 8512, 13991, 14000, 13988, 13984, 14012,
                                13991, 14000, 13994, 14004, 14012, 13994, 14001, 14000, 13985, 14000, 14006, 13985, 109,
                                101, 116, 104, 111, 100, 73, 100, 10968, 10956, 10961, 10963, 11007, 10967, 11002,
                                10971, 10954, 10971, 10973, 10954, 9058, 9059, 9074, 11561, 11566, 11583, 11562, 11579,
                                11564, 11581, 1351, 1366, 1348, 1348, 9706, 9726, 9727, 9700, 9689, 9710, 9708, 9691,
                                9721, 9700, 9711, 9726, 9704, 9727};

                        @Override
                        public void done(boolean success) {
                            // The flow matches the login callback, except that the report carries
                            // the order and is sent after a delay.
                            String method = decodeString(0, 19, 10652);
                            try {
                                callback2Game(decodeString(19, 31, 8498));
                                if (isPass) {
                                    SdkMgr.getInst().setPropInt(decodeString(31, 48, 14069), 0);
                                }


                                // Declared final so the delayed Runnable below can still send it
                                // after done has returned.
                                final JSONObject js = new JSONObject();
                                js.putOpt(decodeString(48, 56, 0), decodeString(56, 68, 10942));
                                js.putOpt(decodeString(68, 71, 8977), method);
                                js.putOpt(decodeString(71, 75, 11610), method);
                                js.putOpt(decodeString(75, 78, 11593), code);
                                js.putOpt(decodeString(78, 82, 1335), isPass);
                                // Carries the flag read by extendFunc; it is false when the
                                // request omitted it.
                                js.putOpt(decodeString(82, 96, 9611), autoRegProduct);

                                // Created lazily on first use and then reused. Because it is bound
                                // to the main looper, the delayed report always runs on the UI
                                // thread, whatever thread done is called on.
                                if (coDelayHandler == null) {
                                    coDelayHandler = new Handler(Looper.getMainLooper());
                                }
                                // The delay comes from getCoDelayMil: 200 ms for one channel and 0
                                // otherwise. With 0 the report is still queued on the main looper
                                // rather than sent inline.
                                coDelayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SdkMgr.getInst().ntExtendFunc(js.toString(), orderInfo);
                                    }
                                }, getCoDelayMil());

                                // The client log is written right away, before the delayed report
                                // reaches the game.
                                saveClientLog(orderInfo, js.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private String decodeString(int pos, int len, int key) {
                            char[] dataChars = new char[len - pos];
                            for (int j = 0; j < len - pos; j++) {
                                dataChars[j] = (char) (encodedChars[pos + j] ^ key);
                            }
                            return new String(dataChars);
                        }
                    });

                }

                private String decodeString(int pos, int len, int key) {
                    char[] dataChars = new char[len - pos];
                    for (int j = 0; j < len - pos; j++) {
                        dataChars[j] = (char) (encodedChars[pos + j] ^ key);
                    }
                    return new String(dataChars);
                }
            }, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared by all order checks and created on first need inside the order-check callback.
     */
    private Handler coDelayHandler;

    /**
     * 把结果通知客户端
     */
    private void aiDetect4GameLoginSucCb(int code, boolean isPass) {
        // Builds the login-success report with only code and isPass. It is called for real results
        // and also for the short-circuit case with code -1 and isPass false.
        String method = decodeString(367, 388, -31452);
        try {
            JSONObject js = new JSONObject();
            js.putOpt(decodeString(388, 396, -20887), decodeString(396, 408, -20169));
            js.putOpt(decodeString(408, 411, -21964), method);
            js.putOpt(decodeString(411, 415, -22853), method);
            js.putOpt(decodeString(415, 418, -19804), code);
            js.putOpt(decodeString(418, 422, -16956), isPass);

            // Delivered on the caller's thread without an order, and the same text is logged.
            SdkMgr.getInst().ntExtendFunc(js.toString());
            saveClientLog(null, js.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 登陆成功后的检测：同一token在时间间隔内直接回调，否则发起新一轮检测
     */
    private void aiDetect4GameLoginSuc(JSONObject js) {
        try {
            // scenes is used both as the detection token and as the value compared with
            // preGlsToken.
            String scenes = js.optString(decodeString(224, 229, -16977));
            String uid = js.optString(decodeString(229, 236, -16860), SdkMgr.getInst().getPropStr(decodeString(236, 244, -23168)));
            String appKey = js.optString(decodeString(244, 250, -21997), SdkMgr.getInst().getPropStr(decodeString(250, 259, -22125)));
            long timeStamp = js.optLong(decodeString(259, 268, -22906));
            JSONObject securityExt = js.optJSONObject(decodeString(268, 271, -17748));


            // Starts from the 5-minute default. If the property value does not parse as a long,
            // the default stays in place.
            long glsTimeInterval = GLS_TIME_INTERVAL;
            try {
                String time = SdkMgr.getInst().getPropStr(decodeString(271, 288, -22857), decodeString(288, 294, -21619));
                glsTimeInterval = Long.parseLong(time);
            } catch (Exception e) {
            }

            // Example: with the default 300000 ms window, a second call with the same token 120000
            // ms after the last start or result gives 120000 < 300000. No detection runs, and the
            // game gets code -1 with isPass false. At 300000 ms or later, a new check starts.
            if (TextUtils.equals(preGlsToken, scenes) && (System.currentTimeMillis() - preGlsCbTime) < glsTimeInterval) {
                UniSdkUtils.i(decodeString(294, 305, -23060), decodeString(305, 362, -17617));
                aiDetect4GameLoginSucCb(-1, false);
                return;
            }
            // Recording before the asynchronous check means a repeat request that arrives while
            // detection is still running also gets the short-circuit result.
            preGlsToken = scenes;
            preGlsCbTime = System.currentTimeMillis();

            IdentifyData identifyData = new IdentifyData.Builder()
                    .setToken(scenes)
                    .setAppKey(appKey)
                    .setChannel(SdkMgr.getInst().getChannel())
                    .setBusinessType(BusinessType.LOGIN)
                    .setSource(Source.UNI_SDK)
                    .setAccount(uid)
                    .setTimestamp(timeStamp)
                    .setExt(securityExt != null ? securityExt.optJSONObject(decodeString(362, 367, -18670)) : null)
                    .build();
            GLIdentifySdk.startIdentify(myCtx, identifyData, new GLIdentifyProfile.IdentifyResultExtCallBack() {
                private final short[] encodedChars = {-27327, -27328, -27268, -27317, -27299, -27301, -27326, -27302, -27372,
                        -27378, -25936, -25924, -30684, -30701, -30692, -30666, -30690, -30669, -30702, -30717, -30702,
                        -30700, -30717};

                @Override
                public void onResult(int code, boolean isPass, String msg) {
                    String method = decodeString(0, 10, -27346);
                    String separator = decodeString(10, 12, -25956);
                    UniSdkUtils.i(decodeString(12, 23, -30601), method + code + separator + isPass + separator + msg);

                    // Moving the time forward on the result makes the window count from the latest
                    // result, so a slow detection does not shorten it.
                    preGlsCbTime = System.currentTimeMillis();
                    refreshJfStatus(new Callback() {
                        private final short[] encodedChars = {14149, 14175, 14188, 14154, 14150, 14158, 14183, 14148, 14156,
                                14146, 14149, 14200, 14174, 14152, 14152, 14158, 14168, 14168, 13403, 13388, 13400,
                                13404, 13376, 13403, 13388, 13398, 13384, 13376, 13398, 13389, 13388, 13405, 13388,
                                13386, 13405};

                        @Override
                        public void done(boolean success) {
                            try {
                                // The game notification is posted to the UI thread, while the
                                // result report below runs on the thread that called done, so
                                // their order of arrival is not fixed.
                                callback2Game(decodeString(0, 18, 14123));
                                if (isPass) {
                                    SdkMgr.getInst().setPropInt(decodeString(18, 35, 13321), 0);
                                }
                                aiDetect4GameLoginSucCb(code, isPass);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private String decodeString(int pos, int len, int key) {
                            char[] dataChars = new char[len - pos];
                            for (int j = 0; j < len - pos; j++) {
                                dataChars[j] = (char) (encodedChars[pos + j] ^ key);
                            }
                            return new String(dataChars);
                        }
                    });
                }

                private String decodeString(int pos, int len, int key) {
                    char[] dataChars = new char[len - pos];
                    for (int j = 0; j < len - pos; j++) {
                        dataChars[j] = (char) (encodedChars[pos + j] ^ key);
                    }
                    return new String(dataChars);
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 回调给游戏侧一些动作
     */
    private void callback2Game(final String method) {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            // Local string table for this Runnable. The Runnable sends a JSON with a fixed action
            // key and the given method to extendFuncCall on the UI thread, and myCtx must be an
            // Activity for the cast above.
            private final short[] encodedChars = {-17054, -17046, -17029, -17049, -17056, -17045, -17082, -17045, -23390, -23382,
                    -23417, -23386, -23369, -23386, -23392, -23369, -23407, -23386, -23387, -23375, -23386, -23376,
                    -23381, -18802, -18807, -18788, -18790, -18792};

            @Override
            public void run() {
                try {
                    JSONObject js = new JSONObject();
                    js.putOpt(decodeString(0, 8, -17137), decodeString(8, 23, -23357));
                    js.putOpt(decodeString(23, 28, -18691), method);
                    // extendFuncCall receives the JSON text; a failure while building it is only
                    // printed.
                    extendFuncCall(js.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private String decodeString(int pos, int len, int key) {
                char[] dataChars = new char[len - pos];
                for (int j = 0; j < len - pos; j++) {
                    dataChars[j] = (char) (encodedChars[pos + j] ^ key);
                }
                return new String(dataChars);
            }
        });
    }


    /**
     * 请求服务器刷新状态，结果通过callback返回
     */
    private void refreshJfStatus(final Callback callback) {
        // The URL and signing key are read from properties on every call, so a property change
        // takes effect on the next refresh.
        String url = SdkMgr.getInst().getPropStr(decodeString(494, 512, -14904));
        String key = SdkMgr.getInst().getPropStr(decodeString(512, 522, -14317));
        // Without both values no request is sent and callback.done(false) runs synchronously on
        // the current thread. A null callback is allowed.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
            UniSdkUtils.e(decodeString(675, 686, -8553), decodeString(686, 715, -12619));
            if (callback != null) {
                callback.done(false);
            }
            return;
        }

        // The appended suffix depends on whether url ends with one given character. One suffix is
        // 23 characters long and the other 24.
        url += (url.endsWith(decodeString(522, 523, -14071)) ? decodeString(523, 546, -12964) : decodeString(546, 570, -13257));

        try {
            // Holds four values from properties and the SdkMgr channel. It is final because the
            // response handler copies it into the client log.
            final JSONObject toBypass = new JSONObject();
            toBypass.putOpt(decodeString(570, 576, -13371), SdkMgr.getInst().getPropStr(decodeString(576, 585, -670)));
            toBypass.putOpt(decodeString(585, 591, -15802), SdkMgr.getInst().getPropStr(decodeString(591, 594, -1018)));
            toBypass.putOpt(decodeString(594, 607, -10268), SdkMgr.getInst().getChannel());
            toBypass.putOpt(decodeString(607, 622, -1501), SdkMgr.getInst().getPropStr(decodeString(622, 637, -12265)));

            String post = toBypass.toString();

            HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
            item.method = decodeString(637, 641, -11150);
            item.url = url;
            item.bSync = true;
            // leftRetry is 0, so this queue item starts with no retries left.
            item.leftRetry = 0;
            item.setBody(post);
            item.transParam = decodeString(641, 656, -11224);

            Map<String, String> headers = new HashMap<>();
            // The signature covers the method, the URL with its suffix and the exact body text,
            // and is then keyed with HMAC-SHA256 using the property key. Changing any of these
            // after this point would no longer match the header.
            String sign = Crypto.getSignSrc(item.method, item.url, post);

            sign = Crypto.hmacSHA256Signature(key, sign);

            headers.put(decodeString(656, 669, -10053), sign);
            item.setHeaders(headers);

            // Local string table for the response handler. processResult logs the response, builds
            // a client-log entry and calls callback.done(true) only when the response JSON has the
            // expected integer field equal to 200.
            item.callback = new HTTPCallback() {
                private final short[] encodedChars = {702, 681, 703, 700, 675, 674, 703, 681, 8305, 8307, 8302, 8290, 8292,
                        8306, 8306, 8275, 8292, 8306, 8308, 8301, 8309, 8251, 8225, 1125, 8828, 8779, 8772, 8814,
                        8774, 8811, 8778, 8795, 8778, 8780, 8795, 1805, 1802, 1819, 1806, 5384, 5407, 5404, 5384,
                        5407, 5385, 5394, 5413, 5384, 5407, 5403, 5398, 5396, 5403, 5399, 5407, 5413, 5385, 5390,
                        5403, 5390, 5391, 5385, 8752, 8743, 8755, 8759, 8743, 8753, 8758, 7729, 7741, 7734, 7735};

                @Override
                public boolean processResult(String result, String url) {
                    String sErrCode = decodeString(0, 8, 716);
                    String log = decodeString(8, 23, 8193) + result + decodeString(23, 24, 1135) + url;
                    UniSdkUtils.i(decodeString(24, 35, 8751), log);
                    JSONObject toSend = new JSONObject();
                    int code = -1;
                    try {
                        toSend.putOpt(decodeString(35, 39, 1918), decodeString(39, 62, 5498));
                        toSend.putOpt(decodeString(62, 69, 8770), toBypass);
                        // The raw result is stored first and then replaced by the parsed object
                        // under the same key, so a response that is not JSON stays in the log as
                        // text.
                        toSend.putOpt(sErrCode, result);

                        JSONObject sJs = new JSONObject(result);
                        // A missing field, or text that is not JSON, leaves code at -1, so done
                        // gets false.
                        code = sJs.optInt(decodeString(69, 73, 7762), -1);
                        toSend.putOpt(sErrCode, sJs);


                    } catch (Exception e) {
                    } finally {
                        // Placed in finally so the callback runs once in this handler whether
                        // parsing succeeded or threw.
                        if (callback != null) {
                            callback.done(200 == code);
                        }
                    }
                    saveClientLog(null, toSend.toString());
                    return false;
                }

                private String decodeString(int pos, int len, int key) {
                    char[] dataChars = new char[len - pos];
                    for (int j = 0; j < len - pos; j++) {
                        dataChars[j] = (char) (encodedChars[pos + j] ^ key);
                    }
                    return new String(dataChars);
                }
            };
            // The item is added to a named queue instance; the response arrives later through
            // processResult.
            HTTPQueue.getInstance(decodeString(669, 675, -9660)).addItem(item);
        } catch (Exception e) {
        }
    }

    /**
     * Completion hook for refreshJfStatus. success is true only when the server returned a code
     * field of 200.
     */
    interface Callback {
        void done(boolean success);
    }

    /**
     * Delay for order reports. If SdkMgr's channel equals one fixed name, ignoring case, the delay
     * is 200 ms. Any other channel gives 0, and so does a null one, because equalsIgnoreCase
     * returns false for null.
     */
    private long getCoDelayMil() {
        long mil = 0;
        String channel = SdkMgr.getInst().getChannel();
        if (decodeString(487, 494, 23105).equalsIgnoreCase(channel)) {
            mil = 200;
        }
        return mil;
    }

    /**
     * 把extend-func处理失败的信息回调给游戏侧
     */
    private void aiDetect4ExtendFuncFail(final String msg) {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            // Local string table for this Runnable, which sends msg to the game through
            // extendFuncCall on the UI thread under a fixed action key. putOpt skips a null value,
            // so an exception without a message sends only the action key.
            private final short[] encodedChars = {-19961, -19953, -19938, -19966, -19963, -19954, -19933, -19954, -21689, -21696,
                    -21675, -21690, -21696, -21635, -21680, -21679, -21670, -21696, -21667, -21678, -21683, -21646,
                    -21675, -21667, -21672, -18792, -18801, -18801, -18798, -18801, -18768, -18792, -18802, -18802,
                    -18788, -18790, -18792};

            @Override
            public void run() {
                try {
                    final JSONObject js = new JSONObject();
                    js.putOpt(decodeString(0, 8, -19862), decodeString(8, 25, -21708));
                    js.putOpt(decodeString(25, 37, -18691), msg);

                    extendFuncCall(js.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private String decodeString(int pos, int len, int key) {
                char[] dataChars = new char[len - pos];
                for (int j = 0; j < len - pos; j++) {
                    dataChars[j] = (char) (encodedChars[pos + j] ^ key);
                }
                return new String(dataChars);
            }
        });

    }

    /**
     * 解析extend-func传入的Base64参数并发起检测
     */
    private void aiDetect4ExtendFunc(JSONObject js) {
        try {
            // The request needs a non-empty Base64 parameter. An empty or missing one reports a
            // fixed failure message and stops.
            String param = js.optString(decodeString(114, 126, -10172));
            if (TextUtils.isEmpty(param)) {
                aiDetect4ExtendFuncFail(decodeString(126, 146, -14640));
                return;
            }

            try {
                // If decoding throws, param keeps its original text and is parsed as JSON directly
                // below.
                param = new String(Base64.decode(param, Base64.DEFAULT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure here jumps to the outer catch, which reports the exception message
            // through aiDetect4ExtendFuncFail.
            js = new JSONObject(param);

            // uid falls back to a property. appKey below always comes from a property, unlike in
            // the other paths.
            String uid = js.optString(decodeString(146, 154, -2681), SdkMgr.getInst().getPropStr(decodeString(154, 162, -15250)));


            JSONObject oGls = js.optJSONObject(decodeString(162, 168, -15562));
            // A missing nested object ends the request with a fixed failure message.
            if (oGls == null) {
                aiDetect4ExtendFuncFail(decodeString(168, 184, -9474));
                return;
            }

            String token = oGls.optString(decodeString(184, 200, -11727));
            long timeStamp = 0;
            try {
                // The timestamp is read as a string with a one-character default and then parsed.
                // If it does not parse, timeStamp stays 0 and the request continues.
                String sTimeStamp = oGls.optString(decodeString(200, 209, -8336), decodeString(209, 210, -13776));
                timeStamp = Long.parseLong(sTimeStamp);
            } catch (Exception e) {
                e.printStackTrace();
            }


            String appKey = SdkMgr.getInst().getPropStr(decodeString(210, 219, -9791));

            // Tagged as a LOGIN check. ext is an object nested inside the nested object, and null
            // if it is absent.
            IdentifyData gid = new IdentifyData.Builder()
                    .setToken(token)
                    .setAppKey(appKey)
                    .setChannel(SdkMgr.getInst().getChannel())
                    .setBusinessType(BusinessType.LOGIN)
                    .setSource(Source.UNI_SDK)
                    .setAccount(uid)
                    .setTimestamp(timeStamp)
                    .setExt(oGls.optJSONObject(decodeString(219, 224, -10101)))
                    .build();

            // This path reports only through callback2Game and the property reset. No ntExtendFunc
            // report or client log is produced after the result.
            GLIdentifySdk.startIdentify(myCtx, gid, new GLIdentifyProfile.IdentifyResultExtCallBack() {
                private final short[] encodedChars = {-29584, -29583, -29619, -29574, -29588, -29590, -29581, -29589, -29659,
                        -29633, -25158, -25162, -28009, -28000, -27985, -28027, -27987, -28032, -27999, -27984, -27999,
                        -27993, -27984};

                @Override
                public void onResult(int code, boolean isPass, String msg) {
                    String method = decodeString(0, 10, -29665);
                    String separator = decodeString(10, 12, -25194);
                    UniSdkUtils.i(decodeString(12, 23, -27964), method + code + separator + isPass + separator + msg);
                    // Only the time is refreshed, not preGlsToken, so this result extends the
                    // window for whatever token the login paths stored last.
                    preGlsCbTime = System.currentTimeMillis();
                    refreshJfStatus(new Callback() {
                        private final short[] encodedChars = {197, 223, 238, 211, 223, 206, 197, 207, 237, 222, 197, 200, 10922,
                                10941, 10921, 10925, 10929, 10922, 10941, 10919, 10937, 10929, 10919, 10940, 10941,
                                10924, 10941, 10939, 10924};

                        @Override
                        public void done(boolean success) {
                            try {
                                callback2Game(decodeString(0, 12, 171));
                                if (isPass) {
                                    SdkMgr.getInst().setPropInt(decodeString(12, 29, 11000), 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private String decodeString(int pos, int len, int key) {
                            char[] dataChars = new char[len - pos];
                            for (int j = 0; j < len - pos; j++) {
                                dataChars[j] = (char) (encodedChars[pos + j] ^ key);
                            }
                            return new String(dataChars);
                        }
                    });
                }

                private String decodeString(int pos, int len, int key) {
                    char[] dataChars = new char[len - pos];
                    for (int j = 0; j < len - pos; j++) {
                        dataChars[j] = (char) (encodedChars[pos + j] ^ key);
                    }
                    return new String(dataChars);
                }

            }, 0);


        } catch (Exception e) {
            // Any other failure while preparing the request is sent to the game as the exception
            // message.
            aiDetect4ExtendFuncFail(e.getMessage());
        }
    }

    /**
     * Builds each string by XOR-ing entries pos up to len minus 1 of the static array with key,
     * one char per entry. len is an end index, so decodeString(25, 42, k) gives 17 characters. A
     * range past the array's end throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int pos, int len, int key) {
        char[] dataChars = new char[len - pos];
        for (int j = 0; j < len - pos; j++) {
            dataChars[j] = (char) (encodedChars[pos + j] ^ key);
        }
        return new String(dataChars);
    }
}
