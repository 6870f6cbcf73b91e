/*
 * Connects a host SDK's string-based extension calls to a voice engine for recording, upload,
 * download, playback, translation, text-to-speech, speech-to-text and command matching. extendFunc
 * parses a JSON content string and picks an action by comparing its type field against decoded
 * names. It forwards the parameters to the NgVoiceManager instance or writes them into the static
 * NgVoiceSettings fields. A few queries answer at once with a JSON string built by
 * backFuncCallSync; other replies go through backFuncCall, which sends a JSON envelope through the
 * inherited callback. Completions from the engine arrive through the NgVoiceCallback methods and
 * are sent to lastCallType and lastSource, which each request overwrites. All literal text comes
 * from decodeString.
 */
package com.netease.ntunisdk.modules.ngvoice;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.modules.base.BaseModules;
import com.netease.ntunisdk.modules.base.call.IModulesCall;
import com.netease.ntunisdk.modules.base.utils.LogModule;
import com.netease.unisdk.ngvoice2.NgVoiceCallback;
import com.netease.unisdk.ngvoice2.NgVoiceManager;
import com.netease.unisdk.ngvoice2.NgVoiceSettings;
import com.netease.unisdk.ngvoice2.SpeechToTextCallback;
import com.netease.unisdk.ngvoice2.TextToSpeechCallback;
import com.netease.unisdk.ngvoice2.log.L;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NgvoiceModule extends BaseModules implements NgVoiceCallback{

    /**
     * Each string is a contiguous index range of this table. decodeString XORs every element of
     * that range with a key chosen at the call site, so a range must always be read with the key
     * its call site uses. Inserting or removing an element moves every range after it, so every
     * later call site's start and end indices would have to change together.
     */
    private static short[] encodedStrings = {2259, 2298, 2251, 2290, 2292, 2302, 2296, 2256, 2290, 2297, 2280, 2289, 2296, 2237,
            2292, 2291, 2292, 2281, -22784, -22776, -22759, -22779, -22782, -22775, -22748, -22775, -17254, -17263,
            -17256, -17257, -17257, -17252, -17259, -32192, -32169, -32191, -32190, -32143, -32163, -32170, -32169,
            -20609, -20632, -20610, -20611, -20672, -20610, -20630, -23455, -23434, -23434, -23445, -23434, -23481,
            -23445, -23456, -23455, -31428, -31445, -31445, -31434, -31445, -31468, -31446, -31426, -16824, -16801,
            -16823, -16817, -16810, -16818, -20233, -20246, -20250, -20233, -20228, -20234, -20268, -20249, -20228,
            -20239, -20271, -20237, -20226, -20226, -20312, -20302, 27090, 27098, 27083, 27095, 27088, 27099, 27126,
            27099, 24860, 24855, 24862, 24849, 24849, 24858, 24851, 25588, 25571, 25589, 25590, 25541, 25577, 25570,
            25571, 25993, 26014, 25992, 25995, 26038, 25992, 26012, 27066, 27053, 27053, 27056, 27053, 27036, 27056,
            27067, 27066, 25325, 25338, 25338, 25319, 25338, 25285, 25339, 25327, 31197, 31178, 31196, 31194, 31171,
            31195, 14382, 14378, 14381, 14396, 14375, 14390, 14385, 14370, 14391, 14378, 14380, 14381, 11427, 11439,
            11446, 11441, 11434, 11451, 11452, 11439, 11450, 11431, 11425, 11424, 11334, 11357, 11354, 11330, 11377,
            11356, 11348, 11353, 11354, 11346, 11933, 11925, 11908, 11928, 11935, 11924, 11961, 11924, 8827, 8806, 8810,
            8827, 8816, 8826, 8792, 8811, 8816, 8829, 8740, 8766, 14895, 14901, 14866, 14901, 14880, 14899, 14901,
            14867, 14884, 14882, 14894, 14899, 14885, 7579, 7554, 7556, 7566, 7560, 7595, 7556, 7553, 7560, 7587, 7564,
            7552, 7560, 12848, 12842, 12813, 12842, 12849, 12846, 12812, 12859, 12861, 12849, 12844, 12858, 7220, 7214,
            7193, 7227, 7220, 7225, 7231, 7222, 7176, 7231, 7225, 7221, 7208, 7230, 13195, 13201, 13232, 13205, 13193,
            13194, 13188, 13185, 13235, 13194, 13196, 13190, 13184, 13219, 13196, 13193, 13184, 15946, 15941, 15936,
            15945, 15996, 15949, 15960, 15940, 13317, 13343, 13359, 13316, 13340, 13317, 13319, 13316, 13322, 13327,
            13373, 13316, 13314, 13320, 13326, 13357, 13314, 13319, 13326, 7787, 7781, 7801, 12547, 12569, 12586, 12552,
            12569, 12601, 12575, 12556, 12547, 12574, 12545, 12556, 12569, 12548, 12546, 12547, 6336, 6362, 6397, 6362,
            6351, 6364, 6362, 6398, 6338, 6351, 6359, 6348, 6351, 6349, 6341, 8305, 8295, 8295, 8297, 8278, 8301, 10765,
            10772, 10770, 10776, 10782, 10813, 10770, 10775, 10782, 10795, 10778, 10767, 10771, 7697, 7691, 7724, 7691,
            7696, 7695, 7727, 7699, 7710, 7686, 7709, 7710, 7708, 7700, 15889, 15883, 15919, 15902, 15882, 15884, 15898,
            15919, 15891, 15902, 15878, 15901, 15902, 15900, 15892, 6392, 6370, 6340, 6387, 6373, 6371, 6395, 6387,
            6342, 6394, 6391, 6383, 6388, 6391, 6389, 6397, 6612, 6606, 6649, 6614, 6623, 6619, 6600, 6636, 6613, 6611,
            6617, 6623, 6649, 6619, 6617, 6610, 6623, 8862, 8835, 8839, 8847, 6660, 6686, 6713, 6671, 6686, 6714, 6662,
            6667, 6675, 6664, 6667, 6665, 6657, 6716, 6661, 6662, 6687, 6663, 6671, 13315, 13338, 13337, 13312, 13336,
            13328, 7590, 7612, 7579, 7597, 7612, 7579, 7597, 7597, 7587, 7580, 7591, 6621, 6599, 6644, 6614, 6599, 6629,
            6620, 6618, 6608, 6614, 6642, 6622, 6595, 6623, 6618, 6599, 6598, 6615, 6614, 12356, 12371, 12357, 12355,
            12378, 12354, 11052, 11062, 11013, 11047, 11062, 11028, 11053, 11051, 11041, 11047, 11011, 11055, 11058,
            11054, 11051, 11062, 11063, 11046, 11047, 12724, 12718, 12701, 12735, 12718, 12684, 12725, 12723, 12729,
            12735, 12699, 12727, 12714, 12726, 12723, 12718, 12719, 12734, 12735, 9128, 9121, 9139, 9104, 9125, 9138,
            9133, 9129, 9139, 9139, 9129, 9135, 9134, 9139, 8327, 8321, 8343, 8343, 8337, 8327, 8327, 13719, 13726,
            13708, 13743, 13722, 13709, 13714, 13718, 13708, 13708, 13718, 13712, 13713, 13708, 15656, 15649, 15667,
            15632, 15653, 15666, 15661, 15657, 15667, 15667, 15657, 15663, 15662, 15667, 12599, 12576, 12596, 12592,
            12576, 12598, 12593, 12565, 12576, 12599, 12584, 12588, 12598, 12598, 12588, 12586, 12587, 12598, 10254,
            10267, 10252, 10259, 10263, 10253, 10253, 10263, 10257, 10256, 10273, 10250, 10263, 10254, 10253, 7282,
            7268, 7285, 7285, 7272, 7279, 7270, 7262, 7285, 7272, 7281, 7282, 10851, 10868, 10848, 10852, 10868, 10850,
            10853, 10817, 10868, 10851, 10876, 10872, 10850, 10850, 10872, 10878, 10879, 12504, 12493, 12506, 12485,
            12481, 12507, 12507, 12481, 12487, 12486, 12518, 12489, 12485, 12493, 10822, 10825, 10819, 10837, 10824,
            10830, 10819, 10761, 10839, 10818, 10837, 10826, 10830, 10836, 10836, 10830, 10824, 10825, 10761, 10869,
            10850, 10852, 10856, 10869, 10851, 10872, 10854, 10866, 10851, 10862, 10856, 8932, 8939, 8944, 8945, 8950,
            8918, 8935, 8954, 8950, 15488, 15519, 15491, 15513, 15492, 15513, 15494, 15509, 15524, 15509, 15496, 15492,
            6252, 6247, 6245, 6243, 6262, 6251, 6260, 6247, 6230, 6247, 6266, 6262, 9530, 9522, 9513, 9522, 9486, 9528,
            9513, 9513, 9524, 9523, 9530, 9487, 9528, 9532, 9518, 9522, 9523, 13564, 13545, 13566, 13537, 13541, 13567,
            13567, 13541, 13539, 13538, 7450, 7445, 7452, 7448, 7435, 13475, 13484, 13477, 13473, 13490, 7881, 7878,
            7887, 7883, 7896, 12519, 12526, 12511, 12518, 12512, 12522, 12524, 12480, 12519, 12512, 12541, 10825, 10830,
            10832, 8270, 8264, 8286, 8265, 8282, 8284, 8286, 8277, 8271, 8562, 8558, 8547, 14398, 14359, 14374, 14367,
            14361, 14355, 14357, 14371, 14357, 14340, 14340, 14361, 14366, 14359, 14339, 14430, 14341, 14338, 14364,
            14410, 10343, 10318, 10367, 10310, 10304, 10314, 10316, 10362, 10316, 10333, 10333, 10304, 10311, 10318,
            10330, 10247, 10319, 10304, 10311, 10304, 10330, 10305, 10249, 10304, 10311, 10304, 10333, 10259, 11773,
            11764, 11717, 11772, 11770, 11760, 11766, 11738, 11773, 11770, 11751, 9380, 9389, 9372, 9381, 9379, 9385,
            9391, 9369, 9391, 9406, 9370, 9400, 9381, 9402, 11009, 11015, 11025, 11014, 11037, 11034, 11026, 11035,
            11019, 11009, 11037, 11024, 14529, 14551, 14528, 14532, 14551, 14528, 14541, 14554, 14557, 14529, 14534,
            7299, 7317, 7298, 7302, 7317, 7298, 7311, 7296, 7313, 7300, 7320, 15335, 15345, 15334, 15330, 15345, 15334,
            15339, 15328, 15355, 15329, 15335, 15345, 15334, 10727, 10729, 10729, 10748, 10739, 10744, 10741, 10748,
            10729, 10928, 10934, 10912, 10935, 10938, 10916, 10914, 10912, 10923, 10929, 10021, 10024, 10023, 10030,
            10044, 10024, 10030, 10028, 10508, 10511, 10499, 10497, 10508, 10527, 10512, 10497, 10516, 10504, 10393,
            10399, 10377, 10387, 10381, 10369, 10398, 10395, 10382, 7015, 7009, 7012, 7012, 7035, 7014, 7008, 7019,
            7033, 7009, 7032, 7008, 7037, 7019, 7012, 7032, 7029, 7021, 15007, 11210, 11235, 11218, 11243, 11245, 11239,
            11233, 11223, 11233, 11248, 11248, 11245, 11242, 11235, 11255, 11178, 11234, 11245, 11242, 11245, 11255,
            11244, 11172, 11255, 11233, 11248, 11248, 11245, 11242, 11235, 11198, 11686, 11695, 11678, 11687, 11681,
            11691, 11693, 11675, 11693, 11708, 11672, 11706, 11687, 11704, 10542, 10559, 10530, 10542, 10510, 10549,
            10505, 10538, 10559, 10559, 10553, 10546, 10523, 10540, 10555, 10547, 10550, 10555, 10552, 10550, 10559,
            11156, 11141, 11160, 11156, 11188, 11151, 11187, 11152, 11141, 11141, 11139, 11144, 11169, 11158, 11137,
            11145, 11148, 11137, 11138, 11148, 11141, 12290, 12289, 12308, 12308, 12306, 12313, 12325, 12318, 12325,
            12308, 12297, 12293, 12336, 12295, 12304, 12312, 12317, 12304, 12307, 12317, 12308, 8791, 8788, 8769, 8769,
            8775, 8780, 8816, 8779, 8816, 8769, 8796, 8784, 8805, 8786, 8773, 8781, 8776, 8773, 8774, 8776, 8769, 11684,
            11701, 11688, 11684, 11652, 11711, 11651, 11680, 11701, 11701, 11699, 11704, 12840, 12857, 12836, 12840,
            13459, 13464, 13464, 13465, 13498, 13464, 13459, 13464, 13455, 13468, 13449, 13464, 13483, 13458, 13460,
            13470, 13464, 13499, 13460, 13457, 13464, 9099, 9096, 9117, 9117, 9115, 9104, 9132, 9111, 9132, 9117, 9088,
            9100, 11922, 11908, 11925, 11954, 11921, 11908, 11908, 11906, 11913, 11957, 11918, 11957, 11908, 11929,
            11925, 11949, 11904, 11919, 11910, 11924, 11904, 11910, 11908, 14427, 14422, 14425, 14558, 14536, 14553,
            14590, 14557, 14536, 14536, 14542, 14533, 14585, 14530, 14585, 14536, 14549, 14553, 14561, 14540, 14531,
            14538, 14552, 14540, 14538, 14536, 13508, 13507, 13508, 13529, 13563, 13536, 11300, 11327, 11323, 11317,
            11326, 10075, 10076, 10057, 10074, 10076, 10106, 10061, 10063, 10049, 10075, 10076, 10061, 10074, 11863,
            11866, 12925, 12922, 12897, 12926, 12892, 12907, 12905, 12903, 12925, 12922, 12907, 12924, 10662, 10657,
            10676, 10663, 10657, 10631, 10672, 10678, 10682, 10674, 10683, 10684, 10671, 10672, 15513, 15518, 15493,
            15514, 15544, 15503, 15497, 15493, 15501, 15492, 15491, 15504, 15503, 10918, 10919, 10926, 10919, 10934,
            10919, 10900, 10925, 10923, 10913, 10919, 10881, 10927, 10918, 9687, 9680, 9675, 9684, 9696, 9665, 9671,
            9675, 9664, 9665, 9686, 8641, 8663, 8646, 8676, 8703, 8701, 8642, 8646, 8667, 8669, 8668, 9855, 9853, 9836,
            9819, 9849, 9851, 9840, 9853, 9819, 9845, 9852, 9990, 10007, 9986, 10014, 10500, 10501, 10540, 10510, 10527,
            10536, 10506, 10504, 10499, 10510, 10536, 10502, 10511, 10541, 10498, 10501, 10498, 10520, 10499, 28457,
            28463, 28473, 28473, 28479, 28457, 28457, 28512, 16705, 16728, 16734, 16724, 16722, 16753, 16734, 16731,
            16722, 16743, 16726, 16707, 16735, 16653, 32613, 32611, 32629, 32629, 32627, 32613, 32613, 30629, 30635,
            30647, 25488, 25481, 25487, 25477, 25475, 25504, 25487, 25482, 25475, 25526, 25479, 25490, 25486, 30150,
            30146, 30150, 17923, 17927, 17927, 30473, 30494, 30494, 30497, 30495, 30475, 18239, 18216, 18216, 18229,
            18216, 18201, 18229, 18238, 18239, 29147, 29146, 29168, 29147, 29123, 29146, 29144, 29147, 29141, 29136,
            29170, 29149, 29146, 29149, 29127, 29148, -23678, -23677, -23619, -23679, -23668, -23660, -23665, -23668,
            -23666, -23674, -23637, -23676, -23677, -23676, -23650, -23675, -23615, -23653, -23678, -23676, -23666,
            -23672, -23637, -23676, -23679, -23672, -23619, -23668, -23655, -23675, -23603, -23600, -23603, -19747,
            -19816, -19825, -19825, -19822, -19825, -19778, -19822, -19815, -19816, -19769, -19975, -19969, -19991,
            -19991, -19985, -19975, -19975, -27921, -27914, -27920, -27910, -27908, -27937, -27920, -27915, -27908,
            -27959, -27912, -27923, -27919, -27487, -27466, -27466, -27477, -27466, -27513, -27477, -27488, -27487,
            -8691, -8290, -7279, 14213, -20604, -20589, -20589, -20564, -20590, -20602, -24380, -24379, -24325, -24377,
            -24374, -24366, -24375, -24374, -24376, -24384, -24339, -24382, -24379, -24382, -24360, -24381, 2789, 2787,
            2805, 2805, 2803, 2789, 2789, 14548, 14541, 14539, 14529, 14535, 14564, 14539, 14542, 14535, 14578, 14531,
            14550, 14538, 13762, 13779, 13780, 13767, 13778, 13775, 13769, 13768, 3704, 3695, 3695, 3698, 3695, 3678,
            3698, 3705, 3704, 9159, 9168, 9168, 9199, 9169, 9157, 13748, 13749, 13705, 13758, 13752, 13748, 13737,
            13759, 13725, 13746, 13749, 13746, 13736, 13747, 3117, 3107, 3135, 7007, 7001, 6986, 6981, 7000, 6983, 6986,
            7007, 6990, 6991, 7039, 6990, 6995, 7007, 3618, 3620, 3639, 3640, 3621, 3642, 3639, 3618, 3635, 3634, 3586,
            3635, 3630, 3618, 3692, -30094, 26236, 23599, -30661, -1518, 21659, 24231, 19236, 32612, 2173, 2154, 2154,
            2167, 2154, 2139, 2167, 2172, 2173, 431, 440, 440, 391, 441, 429, 1933, 1932, 1974, 1936, 1923, 1932, 1937,
            1934, 1923, 1942, 1927, 1956, 1931, 1932, 1931, 1937, 1930, -11990, -11988, -11974, -11974, -11972, -11990,
            -11990, -10205, -10196, -10199, -10208, -10219, -10204, -10191, -10195, -12967, -12969, -12981, -24382,
            -24088, -18439, 25581, -12340, -12325, -12325, -12346, -12325, -12310, -12346, -12339, -12340, -5968, -5977,
            -5977, -5992, -5978, -5966, -8581, -8582, -8639, -8604, -8584, -8581, -8587, -8592, -8622, -8579, -8582,
            -8579, -8601, -8580, 10226, 10238, 10229, 10228, 13915, 13914, 13922, 13945, 13949, 13914, 13917, 13888,
            13938, 13917, 13914, 13917, 13895, 13916, -1937, -1949, -1944, -1943, -1544, -1547, -6240, -6239, -6247,
            -6270, -6243, -6230, -6228, -6240, -6232, -6239, -6234, -6219, -6230, -6263, -6234, -6239, -6234, -6212,
            -6233, -26788, -26800, -26789, -26790, -32038, -32037, -32029, -32008, -32025, -32048, -32046, -32036,
            -32058, -32063, -32048, -32057, -32013, -32036, -32037, -32036, -32058, -32035, 12150, 12131, 12148, 12139,
            12143, 12149, 12149, 12143, 12137, 12136, 5100, 5115, 5101, 5102, 5085, 5105, 5114, 5115, 11968, 11991,
            11969, 12031, 11969, 11989, 10145, 10144, 10140, 10155, 10175, 10171, 10155, 10173, 10170, 10142, 10155,
            10172, 10147, 10151, 10173, 10173, 10151, 10145, 10144, 10173};
    private static final String VERSION = NgvoiceConst.VERSION;
    /**
     * Obtained from NgVoiceManager.getInstance in the constructor. This module is registered as
     * its callback, so the engine's completion events are delivered to the NgVoiceCallback methods
     * below.
     */
    private NgVoiceManager mVoiceManager;
    /**
     * Set by extendFunc only after the content string has parsed as JSON. The engine callbacks
     * and the dialog reply address their replies with these two
     * fields. A completion is therefore reported to whichever caller made the most recent parsed
     * request, not necessarily the one that started the operation.
     */
    private String lastCallType;
    private String lastSource;

    /**
     * Runs the setup in a fixed order: the engine's logging follows the module's debug flag, then
     * the manager is fetched and this object is registered as its callback. Registration happens
     * before any request can reach extendFunc, so every engine event has somewhere to go.
     */
    public NgvoiceModule(Context context, IModulesCall callAct) {
        super(context, callAct);
        L.setDebug(LogModule.isDebug);
        mVoiceManager = NgVoiceManager.getInstance(context);
        // Without this registration the onRecordFinish, onUploadFinish and related methods would
        // never run, and asynchronous requests would get no reply.
        mVoiceManager.setCallback(this);
        LogModule.d(NgvoiceConst.VOICE_TAG,decodeString(0,18,2205));
    }
    @Override
    public String getVersion() {
        return NgvoiceConst.VERSION;
    }

    /**
     * The value returned here is written into the module field of both reply envelopes, in
     * backFuncCallSync and in backFuncCall.
     */
    @Override
    public String getModuleName() {
        return NgvoiceConst.NAME;
    }

    /**
     * Entry point for every request. content must be a JSON object whose type field names the
     * action. Only the amplitude, permission and clear actions return a JSON string. Every other
     * branch returns null: it either replies through backFuncCall at once or relies on later
     * engine callbacks. A type that matches no branch gets no reply at all. Any Throwable,
     * including a parse failure, is caught and reported as an error reply.
     */
    @Override
    public String extendFunc(final String callType, final String source, String content, Object... obj) {
        // The key names are decoded again on every call. Some are shared between actions with
        // different meanings: keyReslinYinPlay carries both the playback speaker flag and the seek
        // position, and keyResPath carries both the download id and the translation id.
        final String keyType = decodeString(174,182,12016);
        final String keyReslinYinSt = decodeString(207,220,7661);
        final String keyReslinYinPlay = decodeString(324,330,8194);
        final String keyReslinYinResult = decodeString(522,529,8436);
        final String keyRecordEndTime = decodeString(152,164,11502);
        final String keyRecordStartTime = decodeString(140,152,14435);
        final String keyNeedConfirm = decodeString(164,174,11317);
        // keyResPath is read by the download and translation branches only. keyReslinYinSt
        // supplies both the recording path and the download destination path.
        final String keyResPath = decodeString(290,293,7680);
        final String keyId = decodeString(330,343,10875);
        // keyCmdId is the key for command ids when registering or deleting a command, and for each
        // entry in the cached-files reply.
        final String keyCmdId = decodeString(1201,1203,11838);

        // The raw content is logged before parsing, so even malformed input appears in the debug
        // log.
        LogModule.d(NgvoiceConst.VOICE_TAG,decodeString(182,194,8734)+content);
        // fail starts as an empty string so the catch block always has a funcName to report, even
        // when parsing throws before the type is read. After parsing, it holds the requested type
        // and becomes the funcName of the error reply.
        String fail = "";
        try {
            // The JSONObject constructor throws on text that is not a JSON object. That exception
            // skips everything below and lands in the Throwable handler.
            final JSONObject json = new JSONObject(content);
            // optString returns an empty string rather than null when the type key is absent, so
            // fail is never null in the comparisons that follow.
            fail = json.optString(keyType);
            // The routing fields are stored before any branch runs. A callback fired by this
            // request, or an exception thrown in a branch, is then sent to this caller.
            lastCallType = callType;
            lastSource = source;
            // Branches are tested in order with equals, and the first match wins. Each comparison
            // decodes its constant again, so a late branch decodes many strings before it is
            // reached.
            if (decodeString(194,207,14913).equals(fail)) {
                String path = json.optString(keyReslinYinSt);
                // optString gives an empty string when the key is absent, and that empty path is
                // passed on unchanged. Nothing is sent back here; any outcome comes from the
                // callback methods.
                mVoiceManager.ntStartRecord(path);
            } else if (decodeString(220,232,12894).equals(fail)) {
                mVoiceManager.ntStopRecord();
            } else if (decodeString(232,246,7258).equals(fail)) {
                mVoiceManager.ntCancelRecord();
            } else if (decodeString(246,263,13285).equals(fail)) {
                // This branch reads its file path under its own inline-decoded key instead of
                // keyReslinYinSt.
                String path = json.optString(decodeString(263,271,15916));
                mVoiceManager.ntUploadVoiceFile(path);
            } else if (decodeString(271,290,13419).equals(fail)) {
                // The remote id comes from keyResPath and the local destination from
                // keyReslinYinSt, the same key that carries the recording path.
                String urlId = json.optString(keyResPath);
                String path = json.optString(keyReslinYinSt);
                mVoiceManager.ntDownloadVoiceFile(urlId,path);
            } else if (decodeString(293,309,12653).equals(fail)) {
                String id = json.optString(keyResPath);
                // The id is read from keyResPath, the same key the download branch uses for its
                // remote id.
                mVoiceManager.ntGetTranslation(id);
            } else if (decodeString(309,324,6318).equals(fail)) {
                String urlId = json.optString(keyId);
                // optInt yields 0 when the key is absent or not numeric, so a request without this
                // flag passes useSpeaker as 0.
                int useSpeaker = json.optInt(keyReslinYinPlay);
                mVoiceManager.ntStartPlayback(urlId,useSpeaker);
            } else if (decodeString(343,357,7807).equals(fail)) {
                String urlId = json.optString(keyId);
                mVoiceManager.ntStopPlayback(urlId);
            } else if (decodeString(357,372,15999).equals(fail)) {
                String urlId = json.optString(keyId);
                mVoiceManager.ntPausePlayback(urlId);
            } else if (decodeString(372,388,6294).equals(fail)) {
                String urlId=json.optString(keyId);
                mVoiceManager.ntResumePlayback(urlId);
            } else if (decodeString(388,405,6586).equals(fail)) {
                // optLong yields 0 when the size key is absent, and that 0 is passed straight to
                // ntClearVoiceCache.
                long size= json.optLong(decodeString(405,409,8938));
                 mVoiceManager.ntClearVoiceCache(size);
            } else if (decodeString(409,428,6762).equals(fail)) {
                String id=json.optString(keyId);
                // The volume arrives as an integer percentage, and optInt yields 0 when it is
                // absent. The value is not clamped here.
                int volume=json.optInt(decodeString(428,434,13429));
                // The cast to float happens before the division, so this is not integer division:
                // a volume of 75 becomes 75f/100f = 0.75f, and 150 becomes 1.5f.
                mVoiceManager.ntSetVolume(id,(float)volume/100f);
            } else if (decodeString(434,445,7624).equals(fail)) {
                String id=json.optString(keyId);
                // The seek position reuses keyReslinYinPlay, the same key that holds the speaker
                // flag in the playback branch.
                int pos=json.optInt(keyReslinYinPlay);
                mVoiceManager.ntSeekTo(id,pos);
            } else if (decodeString(445,464,6579).equals(fail)) {
                try {
                    // The amplitude is read and returned at once as part of the synchronous reply;
                    // no callback is involved.
                    float data = mVoiceManager.ntGetVoiceAmplitude();
                    JSONObject resObj = new JSONObject();
                    resObj.put(decodeString(464,470,12342), data);
                    // The reply JSON is returned to the caller of extendFunc instead of being sent
                    // through callback.
                    return backFuncCallSync(decodeString(470,489,11074), NgvoiceConst.RES_CODE_SUCCESS,null,0,null,resObj);

                } catch (Exception e) {
                   // A failure of the amplitude read or of building the JSON is turned into a
                   // reply. The exception message becomes errMsg and resCode becomes
                   // RES_CODE_UNKNOWN, with no payload.
                   e.printStackTrace();
                   String errorCode=e.getMessage();
                    // The failure reply's funcName is decoded from a separate range of the table.
                    return backFuncCallSync(decodeString(489,508,12762), NgvoiceConst.RES_CODE_UNKNOWN,null,0,errorCode,null);

                }
            } else if (decodeString(508,522,9152).equals(fail)) {
                // The permission check runs synchronously and its boolean is copied into the
                // payload and into the result field.
                boolean res = mVoiceManager.hasPermissions();
                JSONObject resObj=new JSONObject();
                try {
                    resObj.put(keyReslinYinResult, res);
                    // Granted maps to result 0 and not granted to -1. The literal 0 is passed as
                    // resCode, and errMsg is an empty string rather than null, so the errMsg key
                    // is present in the JSON.
                    return backFuncCallSync(decodeString(529,543,13823), 0,null,res?0:-1,"",resObj);
                } catch (Exception e) {
                    return backFuncCallSync(decodeString(543,557,15680),NgvoiceConst.RES_CODE_UNKNOWN,null,0,null,null);
                }
            }
            else if (decodeString(557,575,12613).equals(fail)) {
                // The message text and error text are read for a request sent to another module.
                // The reply from that module arrives later in receiveOthersModulesMsg.
                String msg = json.optString(decodeString(575,590,10366));
                String errorMsg = json.optString(decodeString(590,602,7169));
                // optBoolean yields false when the key is absent, and that value is copied into
                // the outgoing message unchanged.
                boolean needConfirm = json.optBoolean(keyNeedConfirm);
                JSONObject jsonData = new JSONObject();
                // The outgoing message is built here. Its type and one fixed field come from
                // decoded constants; the other fields carry the caller's text.
                jsonData.put(keyType, decodeString(602,619,10769));
                jsonData.put(decodeString(619,633,12456), decodeString(633,664,10791));
                jsonData.put(decodeString(664,673,8834), msg);

                // The confirm and cancel labels come from this package's string resources, so they
                // follow the device locale. A missing resource throws and falls into the outer
                // error handler.
                jsonData.put(decodeString(673,685,15600), context.getResources().getString(R.string.ngvoice_confirm));
                jsonData.put(decodeString(685,697,6146), context.getResources().getString(R.string.ngvoice_cancel));
                jsonData.put(decodeString(697,714,9565), errorMsg);
                jsonData.put(keyNeedConfirm,needConfirm);
                String moduleName = decodeString(714,724,13452);
                // The listener is registered before the message is sent, so it is in place when
                // the other module answers.
                registerModuleListener(moduleName);
                // This branch falls through to the final return null; the only reply comes later
                // from receiveOthersModulesMsg.
                callSDKOthersModules(moduleName,jsonData.toString());
            }
            else if (decodeString(724,729,7545).equals(fail)) {
                // Clearing goes through the static NgVoiceManager.clear. The mVoiceManager field
                // is not reassigned here.
                NgVoiceManager.clear();
                JSONObject resObj=new JSONObject();
                try {
                    // The payload always reports true. Only a JSON failure leads to the error
                    // reply below, which carries the exception message and the partly built
                    // payload.
                    resObj.put(keyReslinYinResult,true);
                    return backFuncCallSync(decodeString(729,734,13504), NgvoiceConst.RES_CODE_SUCCESS,null,0,null,resObj);
                } catch (Exception e) {
                    return backFuncCallSync(decodeString(734,739,7850),NgvoiceConst.RES_CODE_UNKNOWN,null,0,e.getMessage(),resObj);
                }
            } else if (decodeString(739,750,12425).equals(fail)) {
                // Each value is read with optString, so an absent key gives an empty string.
                final String apiUrl = json.optString(decodeString(750,753,10812));
                final String useragent=json.optString(decodeString(753,762,8251));
                final String uid = json.optString(decodeString(762,765,8455));
                LogModule.d(NgvoiceConst.VOICE_TAG,decodeString(765,785,14448)+apiUrl);
                // Unlike the full settings branch below, these three fields are overwritten even
                // with empty strings, so an omitted key clears the earlier value.
                NgVoiceSettings.url= apiUrl;
                NgVoiceSettings.useragent= useragent;
                NgVoiceSettings.uid=uid;
                LogModule.d(NgvoiceConst.VOICE_TAG,decodeString(785,813,10281)+NgVoiceSettings.settingToString());
                JSONObject resObj=new JSONObject();
                resObj.put(keyReslinYinResult,true);
                // The reply is sent through callback before the method returns, even though the
                // work itself is synchronous. The caller receives null as the return value and
                // gets the result in the callback.
                backFuncCall(callType,source,decodeString(813,824,11667), NgvoiceConst.RES_CODE_SUCCESS,null,0,null,resObj);
                // The early return keeps control from reaching the outer catch, and the reply has
                // already been sent.
                return null;
            } else if (decodeString(824,838,9418).equals(fail)) {
                // Full configuration. Every string setting is applied only when it is non-empty,
                // so keys that are omitted or empty keep their earlier values in NgVoiceSettings.
                final String ngvoiceUid = json.optString(decodeString(838,850,11092));
                final String ntesHost=json.optString(decodeString(850,861,14482));
                final String ntesApiUrl=json.optString(decodeString(861,872,7376));
                final String ntesToUsers=json.optString(decodeString(872,885,15284));
                final String ntesKeepType=json.optString(decodeString(885,894,10668));
                final String ntesUseragent=json.optString(decodeString(894,904,10981));
                final String ntesLang=json.optString(decodeString(904,912,10089));
                final String ntesLocalPath=json.optString(decodeString(912,922,10560));
                final int useAMRWB=json.optInt(decodeString(922,931,10444));
                // The uid is overwritten only when a non-empty value is given, unlike the simple
                // settings branch, which always overwrites it.
                if(!TextUtils.isEmpty(ngvoiceUid)) {
                    NgVoiceSettings.uid = ngvoiceUid;
                }
                // The has check means an absent key leaves the old duration in place. A present
                // non-numeric value gives NaN from optDouble, and (int) NaN is 0.
                if(json.has(keyRecordEndTime)) {
                    double endTemp = json.optDouble(keyRecordEndTime);
                    // The value is read in seconds as a double and stored in milliseconds,
                    // truncated toward zero: 1.5 becomes 1500, 0.0015 becomes 1, and 60 becomes
                    // 60000.
                    NgVoiceSettings.maxDuration = (int)(endTemp*1000);
                }
                if(json.has(keyRecordStartTime)) {
                    double startTemp = json.optDouble(keyRecordStartTime);
                    // The minimum duration is converted the same way: 0.8 seconds becomes 800.
                    NgVoiceSettings.minDuration = (int)(startTemp*1000);
                }
                if(!TextUtils.isEmpty(ntesHost)) {
                    NgVoiceSettings.host = ntesHost;
                }
                if(!TextUtils.isEmpty(ntesToUsers)) {
                    NgVoiceSettings.tousers = ntesToUsers;
                }
                if(!TextUtils.isEmpty(ntesKeepType)) {
                    NgVoiceSettings.keep_type = ntesKeepType;
                }
                if(!TextUtils.isEmpty(ntesApiUrl)) {
                    NgVoiceSettings.url = ntesApiUrl;
                }
                if(!TextUtils.isEmpty(ntesUseragent)) {
                    NgVoiceSettings.useragent = ntesUseragent;
                }
                if(!TextUtils.isEmpty(ntesLang)) {
                    NgVoiceSettings.lang = ntesLang;
                }
                if(!TextUtils.isEmpty(ntesLocalPath)) {
                    NgVoiceSettings.local_path = ntesLocalPath;
                }
                // 0 is both the optInt default and the skip value, so this branch cannot set
                // use_AMRWB back to 0.
                if(useAMRWB != 0) {
                    NgVoiceSettings.use_AMRWB = useAMRWB;
                }
                // supportMultiPlay is read as a string and compared with a one-character decoded
                // constant.
                String supportMultiPlay=json.optString(decodeString(931,949,6964));
                // The flag is set to true only on a match. This branch never sets it to false, so
                // a later request cannot turn it off through this path.
                if(decodeString(949,950,15022).equals(supportMultiPlay)){
                    NgVoiceSettings.supportMultiPlay=true;
                }
                LogModule.d(NgvoiceConst.VOICE_TAG,decodeString(950,981,11140) + NgVoiceSettings.settingToString());
                JSONObject resObj=new JSONObject();
                resObj.put(keyReslinYinResult,true);
                backFuncCall(callType,source,decodeString(981,995,11720), NgvoiceConst.RES_CODE_SUCCESS,null,0,null,resObj);
                return null;
            } else if (decodeString(995,1016,10586).equals(fail)) {
                // Both availability checks reply through callback with result 0 when the feature
                // is available and -1 when it is not. The boolean is also placed in the payload.
                boolean hasTts=mVoiceManager.textToSpeechAvailable();
                JSONObject resObj=new JSONObject();
                resObj.put(keyReslinYinResult,hasTts);
                // resCode is success in both cases; a caller must read result or the payload to
                // learn whether the feature is available.
                backFuncCall(callType,source,decodeString(1016,1037,11232), NgvoiceConst.RES_CODE_SUCCESS,null,hasTts?0:-1,null,resObj);
                return null;
            }
            else if (decodeString(1037,1058,12401).equals(fail)) {
                boolean available=mVoiceManager.speechToTextAvailable();
                JSONObject resObj=new JSONObject();
                resObj.put(keyReslinYinResult,available);
                backFuncCall(callType,source,decodeString(1058,1079,8740), NgvoiceConst.RES_CODE_SUCCESS,null,available?0:-1,null,resObj);
                return null;
            }
            else if (decodeString(1079,1091,11728).equals(fail)) {
                // optString gives an empty string when the text key is absent, and that empty text
                // is passed to the engine.
                String text=json.optString(decodeString(1091,1095,12892));
                // Translation is requested only when the field is exactly 1. Absent, 0, 2 or
                // non-numeric values all mean false.
                boolean isTranslate=json.optInt(decodeString(1095,1116,13565))==1;
                // The anonymous callback captures the final callType and source parameters rather
                // than lastCallType. Its reply therefore reaches this request's caller even if
                // other requests arrive before it finishes.
                mVoiceManager.textToSpeech(text, isTranslate,new TextToSpeechCallback() {
                    // Inside this callback, decodeString resolves to the callback's own method and
                    // table, which shadow the outer ones. The indices and keys below refer to this
                    // short table.
                    private final short[] encodedStrings = {-26501, -26499, -26517, -26517, -26515, -26501, -26501, -18276,
                            -18299, -18301, -18295, -18289, -18260, -18301, -18298, -18289, -25010, -24993, -25022,
                            -25010, -24978, -25003, -24983, -25014, -24993, -24993, -24999, -25006};

                    @Override
                    public void onResult(String url) {
                        // The reply payload holds a success flag and the URL returned by the
                        // engine.
                        JSONObject registerJson = new JSONObject();
                        try {
                            registerJson.put(decodeString(0,7,-26616), true);
                            registerJson.put(decodeString(7,16,-18198), url);
                            // A failure while building or sending the reply is only printed; the
                            // caller is not notified.
                            backFuncCall(callType,source,decodeString(16,28,-25030), NgvoiceConst.RES_CODE_SUCCESS,null,0,null,registerJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Decodes an XOR-obfuscated string from this callback's table
                    private String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encodedStrings[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
                return null;
            }
            else if (decodeString(1116,1128,9208).equals(fail)) {
                // Like the text-to-speech callback, this one captures the request's own callType
                // and source, and uses its own local string table.
                mVoiceManager.speechToText(new SpeechToTextCallback() {
                    private final short[] encodedStrings = {-29118, -29116, -29102, -29102, -29100, -29118, -29118, -30454,
                            -30437, -30458, -30454, -30451, -29386, -29387, -29408, -29408, -29402, -29395, -29423,
                            -29398, -29423, -29408, -29379, -29391};

                    @Override
                    public void onResult(List<String> results) {
                        JSONObject registerJson = new JSONObject();
                        try {
                            registerJson.put(decodeString(0,7,-29135), true);
                            // The result list is stored as a JSON array serialized to a string,
                            // not as a nested array. A null list yields null, which leaves that
                            // key out.
                            registerJson.put(decodeString(7,12,-30338), getSpeechToText(results));
                            // Exceptions while building the reply are caught and ignored, so a
                            // failure here sends nothing.
                            backFuncCall(callType, source, decodeString(12,24,-29371), NgvoiceConst.RES_CODE_SUCCESS,null,0,null,registerJson);
                        } catch (Exception e) {

                        }

                    }

                    // Decodes an XOR-obfuscated string from this callback's table
                    private String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encodedStrings[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
                return null;
            }
            else if (decodeString(1128,1151,12001).equals(fail)) {
                // The language value is passed to the engine unchecked, and success is reported at
                // once without waiting for the engine.
                String lang=json.optString(decodeString(1151,1154,14391));
                mVoiceManager.setSpeechToTextLanguage(lang);
                JSONObject resObj=new JSONObject();
                resObj.put(keyReslinYinResult,true);
                backFuncCall(callType,source,decodeString(1154,1177,14509), NgvoiceConst.RES_CODE_SUCCESS,null,0,null,resObj);
                return null;
            }
            else if (decodeString(1177,1183,13485).equals(fail)) {
                // The string is read under its own key and passed to initVoiceMatchModule. The
                // command count is reported later in onVMInitFinish.
                String string=json.optString(decodeString(1183,1188,11344));
                mVoiceManager.initVoiceMatchModule(string);
            }

            else if (decodeString(1188,1201,10024).equals(fail)) {
                // optInt yields 0 when keyCmdId is absent, so a request without an id registers
                // command 0. The deletion branch below reads its id the same way.
                int id=json.optInt(keyCmdId);
                mVoiceManager.startRegister(id);
            }
            else if (decodeString(1203,1215,12814).equals(fail)) {
                mVoiceManager.stopRegister();
            }
            else if (decodeString(1215,1229,10709).equals(fail)) {
                mVoiceManager.startRecognize();
            }
            else if (decodeString(1229,1242,15594).equals(fail)) {
                mVoiceManager.stopRecognize();
            }
            else if (decodeString(1242,1256,10946).equals(fail)) {
                int id=json.optInt(keyCmdId);
                mVoiceManager.delete(id);
            }
            else if (decodeString(1256,1267,9636).equals(fail)) {
                mVoiceManager.stopDecoder();
            }
            else if (decodeString(1267,1278,8626).equals(fail)) {
                // The whole content string, type field included, is passed to setOption rather
                // than a single field.
                mVoiceManager.setOption(content);
            }
            else if (decodeString(1278,1289,9752).equals(fail)) {
                // The cached command files are returned as a JSON array of objects, each holding a
                // command id and the matching value from the map.
                Map<Integer,String> list = mVoiceManager.getCacheCmdFiles();
                try {
                    JSONArray array = new JSONArray();
                    // A null map yields an empty array rather than an error. The entries appear in
                    // the map's iteration order.
                    if(list != null) {
                        for (Integer data : list.keySet()) {
                            int cmdId = data;
                            JSONObject resObj = new JSONObject();
                            // Unboxing the Integer key throws if the map holds a null key. That
                            // exception is swallowed by the empty catch, and no reply is sent.
                            resObj.put(keyCmdId, cmdId);
                            resObj.put(decodeString(1289,1293,10102), list.get(Integer.valueOf(cmdId)));
                            array.put(resObj);
                        }
                    }
                    // The payload here is a JSONArray rather than a JSONObject, which is why
                    // backFuncCall takes its payload as an Object.
                    backFuncCall(callType, source, decodeString(1293,1312,10603), NgvoiceConst.RES_CODE_SUCCESS,null,0,null,array);
                }catch (Exception e) {

                }
            }
        } catch (Throwable e) {
            // Any Throwable from parsing or from a branch ends up here, including resource and
            // JSON failures.
            e.printStackTrace();
            // The error reply goes to this request's caller, with fail as funcName, result -1 and
            // the exception message.
            backFuncCall(callType, source, fail, NgvoiceConst.RES_CODE_UNKNOWN, null, -1, e.getMessage(), null);
        }
        // Reached by every branch that does not return its own string.
        return null;
    }

    /**
     * The permission result reported by the engine is not forwarded to any caller.
     */
    @Override
    public void onRequestPermissions(boolean isSuccess) {

    }

    /**
     * Builds the same envelope as backFuncCall but returns it as a string instead of sending it.
     * The keys are decoded from a different range of the table. In org.json, put with a null value
     * removes the key, so a null resMsg or errMsg is left out of the JSON.
     */
    private String backFuncCallSync(String funcName, int resCode, String resMsg, int result, String errMsg, JSONObject resObj) {
        JSONObject resJson = new JSONObject();
        try {
            resJson.put(decodeString(87,95,27071), funcName);
            resJson.put(decodeString(95,102,24959), getModuleName());
            resJson.put(decodeString(102,110,25478), resCode);
            resJson.put(decodeString(110,117,26107), resMsg);
            resJson.put(decodeString(117,126,27103), result);
            resJson.put(decodeString(126,134,25224), errMsg);
            // The payload key is added only when a payload exists, so the amplitude and permission
            // replies carry it and the error replies built without one do not.
            if(resObj != null) {
                resJson.put(decodeString(134,140,31151), resObj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Even if a put throws, whatever was added before the failure is still returned, because
        // the exception is caught and printed.
        return resJson.toString();

    }

    /**
     * Sends a reply through the inherited callback. callType and source address the caller; the
     * envelope carries funcName, the module name, resCode, resMsg, result, errMsg and, when
     * present, the payload. A null resMsg or errMsg leaves that key out.
     */
    private void backFuncCall(String callType, String source, String funcName, int resCode, String resMsg, int result, String errMsg, Object resObj) {
        try {
            JSONObject resJson = new JSONObject();
            resJson.put(decodeString(18,26,-22675), funcName);
            resJson.put(decodeString(26,33,-17159), getModuleName());
            resJson.put(decodeString(33,41,-32206), resCode);
            resJson.put(decodeString(41,48,-20723), resMsg);
            resJson.put(decodeString(48,57,-23548), result);
            resJson.put(decodeString(57,65,-31399), errMsg);
            if(resObj != null) {
                resJson.put(decodeString(65,71,-16838), resObj);
            }
            // The callback is invoked before logging, so the reply is delivered even when debug
            // logging is disabled.
            callback(callType, source, resJson.toString());
            LogModule.d(NgvoiceConst.VOICE_TAG,decodeString(71,87,-20334)+resJson.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the speech-to-text results into the text of a JSON array, keeping their order: a list
     * of two strings becomes a two-element array string. A null list returns null.
     */
    private String getSpeechToText(List<String> arrayData) {
        if(arrayData == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String data : arrayData) {
            array.put(data);
        }
        return array.toString();
    }

    /**
     * Reports a finished recording to the last caller. The engine's err code becomes the result
     * field and errMsg is passed through; resCode is always success, so the outcome is in result
     * and in the payload.
     */
    @Override
    public void onRecordFinish(boolean isSuccess, String path, float time, int err, String errMsg) {
        JSONObject registerJson = new JSONObject();
        try {
            registerJson.put(decodeString(1493,1500,2710), isSuccess);
            registerJson.put(decodeString(1500,1513,14498), path);
            registerJson.put(decodeString(1513,1521,13734), time);
            registerJson.put(decodeString(1521,1530,3613), err);
            registerJson.put(decodeString(1530,1536,9122), errMsg);
            // The payload repeats the success flag, path, duration, error code and message that
            // the envelope also carries in result and errMsg.
            backFuncCall(lastCallType, lastSource, decodeString(1536,1550,13787), NgvoiceConst.RES_CODE_SUCCESS,null,err,errMsg,registerJson);
        }catch (Exception e) {
        }

    }

    /**
     * Reports an upload to the last caller. Success maps to result 0 with an empty errMsg. Failure
     * maps to 12 and a fixed decoded message, not one supplied by the engine.
     */
    @Override
    public void onUploadFinish(boolean isSuccess, String url, String fileKey) {

        JSONObject registerJson = new JSONObject();
        try {
            registerJson.put(decodeString(1623,1630,-11943), isSuccess);
            registerJson.put(decodeString(1630,1638,-10171), url);
            registerJson.put(decodeString(1638,1641,-13006), fileKey);

            String errMsg = decodeString(1641,1645,-4408);
            String res = decodeString(1645,1654,-12375);
            // The payload's result field repeats the envelope's code, 0 or 12. The error key is
            // added only on failure.
            if (isSuccess) {
                registerJson.put(res,0);
            } else {
                registerJson.put(res,12);
                registerJson.put(decodeString(1654,1660,-5931), errMsg);
            }
            // The ternaries pick the same values as the payload above: 0 and an empty string on
            // success, 12 and the fixed message on failure.
            backFuncCall(lastCallType, lastSource, decodeString(1660,1674,-8684), NgvoiceConst.RES_CODE_SUCCESS,null,isSuccess?0:12,isSuccess?"":errMsg,registerJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a translation. Success is decided only by the text: null or empty text maps to code
     * 12 with a fixed message, anything else to 0.
     */
    @Override
    public void onTranslateFinish(String voiceUrl, String text) {
        JSONObject registerJson = new JSONObject();
        try {
            registerJson.put(decodeString(1550,1553,3142), voiceUrl);
            registerJson.put(decodeString(1553,1567,6955), text);
            LogModule.i(NgvoiceConst.VOICE_TAG, decodeString(1567,1582,3670)+text);
            String errMsg = decodeString(1582,1591,1310);
            String res = decodeString(1591,1600,2072);
            // TextUtils.isEmpty treats null and "" alike, so a null translation is reported as a
            // failure.
            if (TextUtils.isEmpty(text)) {
                registerJson.put(res,12);
                registerJson.put(decodeString(1600,1606,458), errMsg);
            } else {
                registerJson.put(res,0);
            }
            // The emptiness test is repeated for the envelope so that result and errMsg match the
            // payload written above.
            backFuncCall(lastCallType, lastSource, decodeString(1606,1623,2018), NgvoiceConst.RES_CODE_SUCCESS,null,TextUtils.isEmpty(text)?12:0,TextUtils.isEmpty(text)?errMsg:"",registerJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a download. On failure the path argument carries an error string rather than a file
     * path.
     */
    @Override
    public void onDownloadFinish(boolean isSuccess, String fileId,String path) {
        JSONObject registerJson = new JSONObject();
        LogModule.d(NgvoiceConst.VOICE_TAG,decodeString(1312,1320,28506)+isSuccess);
        LogModule.d(NgvoiceConst.VOICE_TAG,decodeString(1320,1334,16695)+path);
        try {
            registerJson.put(decodeString(1334,1341,32534), isSuccess);
            registerJson.put(decodeString(1341,1344,30670), fileId);
            // The path key is always present; on failure it is set to an empty string instead of
            // the error text.
            if (isSuccess) {
                registerJson.put(decodeString(1344,1357,25574), path);
            } else {
                registerJson.put(decodeString(1344,1357,25574), "");
            }
            int code;
            String error;
            // The code is chosen by comparing the error text with two decoded constants: a match
            // with the first gives 2, a match with the second gives 1, and anything else gives 12.
            // Success gives 0 with an empty error.
            if(isSuccess) {
                code=0;
                error="";
            }
            else {
                // The error string is copied from path, so the envelope's errMsg shows the
                // engine's text unchanged.
                error=path;
                // equals is called on the decoded constant, so a null path simply fails both
                // matches and gets 12.
                if(decodeString(1357,1360,30194).equals(path)) {
                    code = 2;
                }
                else {
                    if(decodeString(1360,1363,17975).equals(path)) {
                        code = 1;
                    }
                    else {
                        code = 12;
                    }
                }
            }
            // The error and code keys are written in both outcomes: on success they are an empty
            // string and 0.
            registerJson.put(decodeString(1363,1369,30572), error);
            registerJson.put(decodeString(1369,1378,18266), code);
            backFuncCall(lastCallType, lastSource, decodeString(1378,1394,29108), NgvoiceConst.RES_CODE_SUCCESS,null,code,error,registerJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the end of playback. On success the engine's code is passed through and no error key
     * is written.
     */
    @Override
    public void onPlaybackFinish(boolean isSuccess, String fileId, int code) {
        LogModule.d(NgvoiceConst.VOICE_TAG,decodeString(1394,1427,-23571)+fileId+decodeString(1427,1438,-19715)+code);
        JSONObject registerJson = new JSONObject();
        try {
            registerJson.put(decodeString(1438,1445,-20086), isSuccess);
            registerJson.put(decodeString(1445,1458,-28007), fileId);
            String error="";
            if (isSuccess) {
                registerJson.put(decodeString(1458,1467,-27452), code);
            } else {
                // A failure carrying code 0 is rewritten to 12 with a fixed message. A failure
                // with a non-zero code keeps that code and gets an empty error string.
                if(code == 0) {
                    code = 12;
                    error = decodeString(1467,1471,-17760);
                }
                registerJson.put(decodeString(1458,1467,-27452), code);
                registerJson.put(decodeString(1471,1477,-20511), error);
            }
            // The possibly rewritten code becomes the envelope's result, so callers never see a
            // failure with result 0.
            backFuncCall(lastCallType, lastSource, decodeString(1477,1493,-24405), NgvoiceConst.RES_CODE_SUCCESS,null,code,error,registerJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the reply to the message sent by extendFunc to another module. The superclass runs
     * first, then only messages whose module name equals a decoded constant are handled.
     */
    @Override
    public void receiveOthersModulesMsg(String module, String msg) {
        // The superclass sees every message, including those this method ignores.
        super.receiveOthersModulesMsg(module, msg);
        // Messages from any other module are ignored after the superclass has seen them.
        if(module.equals(decodeString(1739,1749,12038))){
            try {
                JSONObject json=new JSONObject(msg);
                int button=json.optInt(decodeString(1749,1757,5022));
                String errorMessage=json.optString(decodeString(1757,1763,11954));
                // The button value becomes the result. The error message is forwarded only when
                // button is non-zero; a button of 0 reports an empty errMsg. No payload is
                // attached.
                backFuncCall(lastCallType, lastSource, decodeString(1763,1783,10190), NgvoiceConst.RES_CODE_SUCCESS, null, button, button==0?"":errorMessage, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Reports voice-match initialization to the last caller. The command count is used both as the
     * payload value and as the result, so a non-zero count appears as a non-zero result.
     */
    @Override
    public void onVMInitFinish(int cmdCount) {
        try {
            JSONObject json=new JSONObject();
            json.put(decodeString(1674,1678,10129),cmdCount);
            // Exceptions while building or sending are swallowed, so a failed reply is not
            // noticed.
            backFuncCall(lastCallType, lastSource, decodeString(1678,1692,13876), NgvoiceConst.RES_CODE_SUCCESS, null, cmdCount,"",json);
        }catch (Exception e) {

        }
    }

    /**
     * The registration code is passed through unchanged as both the payload value and the result.
     */
    @Override
    public void onVMRegisterFinish(int code) {
        try {
            JSONObject json = new JSONObject();
            json.put(decodeString(1717, 1721, -26817), code);
            // errMsg is an empty string, so the errMsg key is present even though it carries no
            // text.
            backFuncCall(lastCallType, lastSource, decodeString(1721, 1739, -32075), NgvoiceConst.RES_CODE_SUCCESS, null, code, "", json);
        } catch (Exception e) {
        }
    }

    /**
     * Reports a recognition result: the command id and grammar id go into the payload, and the
     * command id alone becomes the result field.
     */
    @Override
    public void onVMRecognizeFinish(int cmdId, int grammarId) {
        try {
            JSONObject json=new JSONObject();
            json.put(decodeString(1692,1696,-2036),cmdId);
            json.put(decodeString(1696,1698,-1647),grammarId);
            // Because the command id is the result, the caller reads the recognized command from
            // result as well as from the payload.
            backFuncCall(lastCallType, lastSource, decodeString(1698,1717,-6193), NgvoiceConst.RES_CODE_SUCCESS,null,cmdId,"",json);
        }catch (Exception e) {
        }
    }

    // Decodes an XOR-obfuscated string from the module's table
    private static String decodeString(int start, int end, int key) {
        // The output length is end - start. start must not exceed end, and end must not exceed the
        // table length, or an exception is thrown.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The short is sign-extended to int before the XOR, and the cast to char keeps only
            // the low 16 bits, so negative elements and negative keys cancel cleanly: -2 XOR -3
            // gives 3.
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

}
