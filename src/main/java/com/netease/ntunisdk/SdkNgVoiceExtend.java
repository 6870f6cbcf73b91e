/*
 * Connects a game-side JSON command channel to a voice library and sends its results back as JSON
 * strings. A caller passes a JSON string to extendFunc, which reads its type field and calls the
 * matching method on the shared NgVoiceManager, or writes static NgVoiceSettings fields. Finished
 * recordings, uploads, playback and voice-match work come back through the inner Callback class.
 * Short answers come back through backFuncCall. All of these end in extendFuncCall. init must run
 * before most commands, because it creates the manager and registers the callback. Every key and
 * type literal is rebuilt at run time by XOR-ing a slice of a short table with an integer key.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.unisdk.ngvoice2.NgVoiceCallback;
import com.netease.unisdk.ngvoice2.NgVoiceManager;
import com.netease.unisdk.ngvoice2.NgVoiceSettings;
import com.netease.unisdk.ngvoice2.SpeechToTextCallback;
import com.netease.unisdk.ngvoice2.TextToSpeechCallback;
import com.netease.unisdk.ngvoice2.log.L;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkNgVoiceExtend extends SdkBase {
    /**
     * Character table shared by every static decode call in the outer class. Each literal is a
     * contiguous slice, and the slice is XOR-ed with its own key. Slice bounds and keys at the
     * call sites must stay in step with this array. Inserting values in the middle shifts every
     * later slice, so new text can only be appended.
     */
    private static final short[] ENCODED_STRINGS = {513, 518, 518, 525, 538, 535, 517, 519, 524, 525, 535, 539, 525, 523, 519, 518, 524,
            535, 523, 512, 521, 518, 518, 525, 516, 3994, 3997, 3997, 3990, 3969, 3980, 3998, 3996, 3991, 3990, 3980,
            3997, 3996, 3980, 3971, 3986, 3978, -21783, -21777, -21767, -21767, -21761, -21783, -21783, -17271, -17279,
            -17264, -17268, -17269, -17280, -17235, -17280, -16491, -16510, -16492, -16494, -16501, -16493, 32093,
            32075, 32092, 32088, 32075, 32092, 32081, 32094, 32079, 32090, 32070, 14996, 15005, 15020, 14997, 14995,
            15001, 15007, 15027, 14996, 14995, 14990, 14625, 14638, 14631, 14627, 14640, 10413, 10404, 10422, 10389,
            10400, 10423, 10408, 10412, 10422, 10422, 10412, 10410, 10411, 10422, 12181, 12175, 12220, 12190, 12175,
            12205, 12180, 12178, 12184, 12190, 12218, 12182, 12171, 12183, 12178, 12175, 12174, 12191, 12190, 14496,
            14504, 14521, 14501, 14498, 14505, 14468, 14505, 6401, 6428, 6416, 6401, 6410, 6400, 6434, 6417, 6410, 6407,
            6494, 6468, 6697, 6688, 6705, 6724, 6708, 6659, 6668, 6697, 6656, 6705, 6664, 6670, 6660, 6658, 6690, 6687,
            6675, 6658, 6665, 6659, 11012, 11038, 11065, 11038, 11019, 11032, 11038, 11064, 11023, 11017, 11013, 11032,
            11022, 16243, 16234, 16236, 16230, 16224, 16195, 16236, 16233, 16224, 16203, 16228, 16232, 16224, 16198,
            16220, 16251, 16220, 16199, 16216, 16250, 16205, 16203, 16199, 16218, 16204, 15404, 15414, 15361, 15395,
            15404, 15393, 15399, 15406, 15376, 15399, 15393, 15405, 15408, 15398, 8684, 8694, 8663, 8690, 8686, 8685,
            8675, 8678, 8660, 8685, 8683, 8673, 8679, 8644, 8683, 8686, 8679, 8814, 8801, 8804, 8813, 8792, 8809, 8828,
            8800, 13017, 12995, 13043, 13016, 12992, 13017, 13019, 13016, 13014, 13011, 13025, 13016, 13022, 13012,
            13010, 13041, 13022, 13019, 13010, 12050, 12060, 12032, 14973, 14951, 14932, 14966, 14951, 14919, 14945,
            14962, 14973, 14944, 14975, 14962, 14951, 14970, 14972, 14973, 8704, 8730, 8765, 8730, 8719, 8732, 8730,
            8766, 8706, 8719, 8727, 8716, 8719, 8717, 8709, 6170, 6156, 6156, 6146, 6205, 6150, 11100, 11077, 11075,
            11081, 11087, 11116, 11075, 11078, 11087, 11130, 11083, 11102, 11074, 15380, 15374, 15401, 15374, 15381,
            15370, 15402, 15382, 15387, 15363, 15384, 15387, 15385, 15377, 8721, 8715, 8751, 8734, 8714, 8716, 8730,
            8751, 8723, 8734, 8710, 8733, 8734, 8732, 8724, 14191, 14197, 14163, 14180, 14194, 14196, 14188, 14180,
            14161, 14189, 14176, 14200, 14179, 14176, 14178, 14186, 9857, 9883, 9900, 9859, 9866, 9870, 9885, 9913,
            9856, 9862, 9868, 9866, 9900, 9870, 9868, 9863, 9866, 14617, 14596, 14592, 14600, 6840, 6818, 6789, 6835,
            6818, 6790, 6842, 6839, 6831, 6836, 6839, 6837, 6845, 6784, 6841, 6842, 6819, 6843, 6835, 7424, 7449, 7450,
            7427, 7451, 7443, 9783, 9773, 9738, 9788, 9773, 9738, 9788, 9788, 9778, 9741, 9782, 14578, 14565, 14579,
            14581, 14572, 14580, 9265, 9271, 9249, 9249, 9255, 9265, 9265, 7584, 7607, 7587, 7591, 7607, 7585, 7590,
            7554, 7607, 7584, 7615, 7611, 7585, 7585, 7611, 7613, 7612, 7585, 11612, 16126, 16117, 16122, 16121, 16119,
            16126, 16100, 16110, 16117, 16114, 16104, 16127, 16112, 16100, 16107, 16126, 16105, 16118, 16114, 16104,
            16104, 16114, 16116, 16117, 16100, 16111, 16114, 16107, 16104, 12764, 12743, 12736, 12762, 12749, 12738,
            12758, 12743, 12750, 12767, 12742, 12736, 12746, 12748, 12758, 12761, 12748, 12763, 12740, 12736, 12762,
            12762, 12736, 12742, 12743, 12758, 12765, 12736, 12761, 12762, 11595, 11606, 11599, 11584, 11596, 11610,
            11595, 11599, 11610, 11597, 11602, 11606, 11596, 11596, 11606, 11600, 11601, 11606, 11601, 11614, 11599,
            11599, 11596, 11610, 11595, 11595, 11606, 11601, 11608, 9713, 9719, 9697, 9697, 9703, 9713, 9713, 14959,
            14969, 14958, 14954, 14969, 14958, 14947, 14956, 14973, 14952, 14964, 7081, 7086, 7088, 10595, 10597, 10611,
            10596, 10615, 10609, 10611, 10616, 10594, 14898, 14894, 14883, 15586, 15604, 15587, 15591, 15604, 15587,
            15598, 15585, 15600, 15589, 15609, 15499, 10138, 10140, 10122, 10141, 10128, 10126, 10120, 10122, 10113,
            10139, 6275, 6314, 6299, 6306, 6308, 6318, 6312, 6302, 6312, 6329, 6329, 6308, 6307, 6314, 6334, 6371, 6328,
            6335, 6305, 6391, 15098, 15059, 15074, 15067, 15069, 15063, 15057, 15079, 15057, 15040, 15040, 15069, 15066,
            15059, 15047, 15002, 15058, 15069, 15066, 15069, 15047, 15068, 14996, 15069, 15066, 15069, 15040, 14990,
            14772, 14781, 14732, 14773, 14771, 14777, 14783, 14729, 14783, 14766, 14730, 14760, 14773, 14762, 9382,
            9376, 9398, 9377, 9402, 9405, 9397, 9404, 9388, 9382, 9402, 9399, 12673, 12695, 12672, 12676, 12695, 12672,
            12685, 12698, 12701, 12673, 12678, 6922, 6940, 6923, 6927, 6940, 6923, 6918, 6925, 6934, 6924, 6922, 6940,
            6923, 7787, 7781, 7781, 7792, 7807, 7796, 7801, 7792, 7781, 13143, 13137, 13127, 13136, 13149, 13123, 13125,
            13127, 13132, 13142, 13003, 12998, 13001, 12992, 13010, 12998, 12992, 12994, 15758, 15757, 15745, 15747,
            15758, 15773, 15762, 15747, 15766, 15754, 13941, 13939, 13925, 13951, 13921, 13933, 13938, 13943, 13922,
            10783, 10771, 10762, 10765, 10774, 10759, 10752, 10771, 10758, 10779, 10781, 10780, 12336, 12348, 12325,
            12322, 12345, 12328, 12335, 12348, 12329, 12340, 12338, 12339, 11340, 11336, 11343, 11358, 11333, 11348,
            11347, 11328, 11349, 11336, 11342, 11343, 14825, 14829, 14826, 14843, 14816, 14833, 14838, 14821, 14832,
            14829, 14827, 14826, 8641, 8647, 8642, 8642, 8669, 8640, 8646, 8653, 8671, 8647, 8670, 8646, 8667, 8653,
            8642, 8670, 8659, 8651, 9448, 9409, 9456, 9417, 9423, 9413, 9411, 9461, 9411, 9426, 9426, 9423, 9416, 9409,
            9429, 9352, 9408, 9423, 9416, 9423, 9429, 9422, 9350, 9429, 9411, 9426, 9426, 9423, 9416, 9409, 9372, 16286,
            16279, 16294, 16287, 16281, 16275, 16277, 16291, 16277, 16260, 16288, 16258, 16287, 16256, 13884, 13869,
            13872, 13884, 13852, 13863, 13851, 13880, 13869, 13869, 13867, 13856, 13833, 13886, 13865, 13857, 13860,
            13865, 13866, 13860, 13869, 10693, 10708, 10697, 10693, 10725, 10718, 10722, 10689, 10708, 10708, 10706,
            10713, 10736, 10695, 10704, 10712, 10717, 10704, 10707, 10717, 10708, 11692, 11695, 11706, 11706, 11708,
            11703, 11659, 11696, 11659, 11706, 11687, 11691, 11678, 11689, 11710, 11702, 11699, 11710, 11709, 11699,
            11706, 8805, 8806, 8819, 8819, 8821, 8830, 8770, 8825, 8770, 8819, 8814, 8802, 8791, 8800, 8823, 8831, 8826,
            8823, 8820, 8826, 8819, 6862, 6879, 6850, 6862, 6894, 6869, 6889, 6858, 6879, 6879, 6873, 6866, 10485,
            10468, 10489, 10485, 14527, 14516, 14516, 14517, 14486, 14516, 14527, 14516, 14499, 14512, 14501, 14516,
            14471, 14526, 14520, 14514, 14516, 14487, 14520, 14525, 14516, 7847, 7844, 7857, 7857, 7863, 7868, 7808,
            7867, 7808, 7857, 7852, 7840, 15810, 15828, 15813, 15842, 15809, 15828, 15828, 15826, 15833, 15845, 15838,
            15845, 15828, 15817, 15813, 15869, 15824, 15839, 15830, 15812, 15824, 15830, 15828, 10514, 10527, 10512,
            11570, 11556, 11573, 11538, 11569, 11556, 11556, 11554, 11561, 11541, 11566, 11541, 11556, 11577, 11573,
            11533, 11552, 11567, 11558, 11572, 11552, 11558, 11556, 6389, 6386, 6389, 6376, 6346, 6353, 10685, 10662,
            10658, 10668, 10663, 14268, 14267, 14254, 14269, 14267, 14237, 14250, 14248, 14246, 14268, 14267, 14250,
            14269, 15763, 15774, 7682, 7685, 7710, 7681, 7715, 7700, 7702, 7704, 7682, 7685, 7700, 7683, 13894, 13889,
            13908, 13895, 13889, 13927, 13904, 13910, 13914, 13906, 13915, 13916, 13903, 13904, 13726, 13721, 13698,
            13725, 13759, 13704, 13710, 13698, 13706, 13699, 13700, 13719, 13704, 9741, 9740, 9733, 9740, 9757, 9740,
            9791, 9734, 9728, 9738, 9740, 9770, 9732, 9741, 9796, 9795, 9816, 9799, 9843, 9810, 9812, 9816, 9811, 9810,
            9797, 15056, 15046, 15063, 15093, 15086, 15084, 15059, 15063, 15050, 15052, 15053, 12404, 12406, 12391,
            12368, 12402, 12400, 12411, 12406, 12368, 12414, 12407, 13675, 13674, 13635, 13665, 13680, 13639, 13669,
            13671, 13676, 13665, 13639, 13673, 13664, 13634, 13677, 13674, 13677, 13687, 13676, 10588, 10573, 10584,
            10564, -19744, -19735, -19720, -19743, -19737, -19731, -19733, -19759, -19733, -19722, -19718, -19733,
            -19744, -19734, 23090, 23076, 23090, 23090, 23080, 23086, 23087, 24314, 24315, 24288, 24267, 24312, 24315,
            24307, 24317, 24314, -7273, -7285, -7284, -8894, -8867, -8895, -8867, -8892, 4286, 4257, 4285, 4257, 4280,
            28281, 28272, 28257, 28180, 28260, 28243, 28252, 28281, 28240, 28257, 28248, 28254, 28244, 28242, 28274,
            28239, 28227, 28242, 28249, 28243, 27155, 27156, 27155, 27150, 22236, 22229, 22212, 22193, 22209, 22262,
            22265, 22236, 22261, 22212, 22269, 22267, 22257, 22263, 22231, 22250, 22246, 22263, 22268, 22262};
    /**
     * Decoded once, when the class is loaded, from the last 20 entries of the table (indices 1228
     * to 1247) with key 22162.
     */
    private static final String TAG = decode(1228, 1248, 22162);
    /**
     * Set by init and, lazily, by the config command. Every other command dereferences it
     * directly, so init or config has to run first.
     */
    private NgVoiceManager mVoiceManager;

    /**
     * Sets two integer properties to 1 on the base class before any init call. Their keys come
     * from table slices 0 to 24 and 25 to 41.
     */
    public SdkNgVoiceExtend(Context pCtx) {
        super(pCtx);
        // decode(0, 25, 584) yields a 25-char key, because the length is end minus start.
        setPropInt(decode(0, 25, 584), 1);
        setPropInt(decode(25, 42, 4051), 1);
    }

    @Override
    public void init(OnFinishInitListener pCb) {
    	// Debug log line whose tag and message are both decoded. The message is a 4-char slice.
    	UniSdkUtils.d(decode(1204, 1224, 28215), decode(1224, 1228, 27258));
    	// Library logging follows the host's debug flag, so debug builds print the library's own
    	// logs as well.
    	L.setDebug(UniSdkUtils.isDebug);
    	// Stores whatever instance getInstance returns for the host context. The activity-result
    	// and permission overrides below forward to this instance.
    	mVoiceManager = NgVoiceManager.getInstance(myCtx);
        // The callback is registered before finishInit, so the manager is already wired to report
        // back when the host learns that init is done.
        mVoiceManager.setCallback(new Callback());
        // Always reports code 0, because no step here reports failure. An exception from
        // getInstance or setCallback would escape before this line.
        pCb.finishInit(0);
    }

    @Override
    protected void doSepcialConfigVal(JSONObject pCfg) {
        // Forwards the raw config object to the base doConfigVal together with one decoded 11-char
        // key taken from table indices 63 to 73.
        this.doConfigVal(pCfg, decode(63, 74, 32014));
    }

    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check covers activity results that arrive before init has created the manager.
        // Without it those results would throw.
        if (mVoiceManager != null) {
            mVoiceManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Same guard as above, for permission results. They are forwarded unchanged only once the
        // manager exists.
        if (mVoiceManager != null) {
            mVoiceManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String getLoginUid() {
        // The uid is the empty string unless hasLogin reports true. In that case the property
        // stored under a 3-char decoded key is returned.
        String rst = "";
        if (hasLogin()) {
            rst = getPropStr(decode(1191, 1194, -7230));
        }
        return rst;
    }

    @Override
    public String getLoginSession() {
        // Unlike the uid, the default session is a decoded 9-char literal rather than the empty
        // string. When logged in it is replaced by the property stored under a 7-char decoded key.
        String rst = decode(1182, 1191, 24212);
        if (hasLogin()) {
            rst = getPropStr(decode(1175, 1182, 23137));
        }
        return rst;
    }

    @Override
    public String getChannel() {
    	// Channel name, SDK version and base version are fixed decoded literals. They are built
    	// again on every call rather than cached.
    	return decode(1161, 1175, -19826);
    }

    @Override
    public String getSDKVersion() {
    	return decode(1194, 1199, -8845);
    }

    @Override
    public String getUniSDKVersion() {
        return decode(1199, 1204, 4239);
    }

    /**
     * login, logout, openManager, checkOrder and upLoadUserInfo are left empty, so calling them
     * has no effect and sends no callback.
     */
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
    public void checkOrder(OrderInfo orderInfo) {
    }

    @Override
    public void upLoadUserInfo() {
    }

    /**
     * Single entry point for all voice commands. pArg must be a JSON object whose ARG_TYPE field
     * picks the branch. Branches test in a fixed order and at most one runs. A type that matches
     * none does nothing and sends no reply.
     */
    @Override
    public void extendFunc(String pArg) {
        // All command names and argument keys below are decoded again on each call from fixed
        // slices. For example, decode(163, 176, 11114) covers 13 table entries. Editing any slice
        // bound changes the string the caller has to send.
        final String TYPE_START_RECORD = decode(163, 176, 11114);
        final String TYPE_STOP_RECORD = decode(189, 201, 16168);
        final String TYPE_CANCEL_RECORD = decode(201, 215, 15426);
        final String TYPE_UPLOAD_FILE = decode(215, 232, 8578);
        final String TYPE_DOWNLOAD_FILE = decode(240, 259, 12983);
        final String TYPE_PLAY = decode(278, 293, 8814);
        final String TYPE_STOP_PLAY = decode(312, 326, 15482);
        final String TYPE_PAUSE_PLAY = decode(326, 341, 8831);
        final String TYPE_RESUME_PLAY = decode(341, 357, 14081);
        final String TYPE_CACHE_CLEAR = decode(357, 374, 9967);
        final String TYPE_VOLUME = decode(378, 397, 6870);
        final String TYPE_GET_TRANS = decode(262, 278, 14867);
        final String TYPE_GET_AMP = decode(104, 123, 12283);
        final String TYPE_SEEK_PLAY = decode(403, 414, 9817);
        final String TYPE_CONFIG = decode(74, 85, 15098);
        final String TYPE_PERMISSION = decode(90, 104, 10437);
        final String TYPE_REQUEST_PERMISSION = decode(427, 445, 7634);
        final String TYPE_CLEAR = decode(85, 90, 14658);

        final String TYPE_BLADE_CONFIG = decode(637, 651, 14810);
        final String TYPE_BLADE_TTS_AVAILABLE = decode(844, 865, 13896);
        final String TYPE_BLADE_STT_AVAILABLE = decode(886, 907, 11743);
        final String TYPE_BLADE_TTS = decode(928, 940, 6842);
        final String TYPE_BLADE_STT = decode(965, 977, 7892);
        final String TYPE_BLADE_STT_CONFIG = decode(977, 1000, 15793);
        final String TYPE_BLADE_VM_INIT = decode(1026, 1032, 6300);
        final String TYPE_BLADE_VM_REGISTER = decode(1037, 1050, 14287);
        final String TYPE_BLADE_VM_STOP_REGISTER = decode(1052, 1064, 7793);
        final String TYPE_BLADE_VM_RECOGNIZE = decode(1064, 1078, 13877);
        final String TYPE_BLADE_VM_STOP_RECOGNIZE = decode(1078, 1091, 13805);
        final String TYPE_BLADE_VM_DELETE = decode(1091, 1105, 9833);
        final String TYPE_BLADE_VM_DESTROY = decode(1105, 1116, 9783);
        final String TYPE_BLADE_VM_SETOPTION = decode(1116, 1127, 15011);
        final String TYPE_BLADE_VM_GETCACHEFILE = decode(1127, 1138, 12307);

        // Argument keys. Several branches share them, so ARG_TYPE and ARG_RESULT also name the
        // fields of the JSON replies built further down.
        final String ARG_FILE = decode(176, 189, 16133);
        final String ARG_URL = decode(259, 262, 12153);
        final String ARG_SETTINGS_URL = decode(541, 552, 14908);
        final String ARG_RESULT = decode(414, 420, 14464);
        final String ARG_SEEKTO = decode(293, 299, 6249);
        final String ARG_PLAYER_ID = decode(299, 312, 11050);
        final String ARG_CLEAR_TIME = decode(374, 378, 14701);
        final String ARG_VOLUME = decode(397, 403, 7542);
        final String ARG_UID = decode(564, 567, 14919);
        final String ARG_TYPE = decode(123, 131, 14541);
        final String ARG_BLADE_TEXT = decode(940, 944, 10369);
        final String ARG_BLADE_SPEAK = decode(944, 965, 14545);
        final String ARG_BLADE_LANGUAGE = decode(1000, 1003, 10622);
        final String ARG_BLADE_MODELFILE = decode(1032, 1037, 10697);
        final String ARG_BLADE_MODEID = decode(1050, 1052, 15866);
        final String ARG_BLADE_CMDFILE = decode(1157, 1161, 10540);
        // One-char flag that the permission-tips property and the multi-play option are compared
        // against with equals.
        final String FLAG_ON = decode(445, 446, 11629);
        // Tag shared by the request log line and the config branches' debug output.
        final String LOG_TAG = decode(143, 163, 6759);

        // Logs the full incoming argument string, prefixed by a decoded 12-char label, before any
        // parsing.
        UniSdkUtils.d(LOG_TAG, decode(131, 143, 6500) + pArg);
        // Only JSONException is caught at this level. Malformed input is dropped silently, with no
        // reply. Other runtime exceptions from the manager calls propagate to the caller.
        try {
            JSONObject doc = new JSONObject(pArg);
            // optString returns the empty string when the type field is missing, so a missing type
            // falls through every branch.
            String pType = doc.optString(ARG_TYPE);
            if (TYPE_START_RECORD.equals(pType)) {
                String file = doc.optString(ARG_FILE);
                // A missing file key yields the empty string, which is passed to the manager
                // unchanged. Completion arrives later through Callback.onRecordFinish.
                mVoiceManager.ntStartRecord(file);
            } else if (TYPE_STOP_RECORD.equals(pType)) {
                // Stop and cancel take no arguments and send no reply. Results, if any, arrive
                // through the callback.
                mVoiceManager.ntStopRecord();
            } else if (TYPE_CANCEL_RECORD.equals(pType)) {
                mVoiceManager.ntCancelRecord();
            } else if (TYPE_UPLOAD_FILE.equals(pType)) {
                // The upload path is read from a key decoded from slice 232 to 239, not from
                // ARG_FILE. Completion is reported through Callback.onUploadFinish.
                String file = doc.optString(decode(232, 240, 8712));
                mVoiceManager.ntUploadVoiceFile(file);
            } else if (TYPE_DOWNLOAD_FILE.equals(pType)) {
                // Both the URL and the local file come from the request. Completion is reported
                // through Callback.onDownloadFinish.
                String url = doc.optString(ARG_URL);
                String file = doc.optString(ARG_FILE);
                mVoiceManager.ntDownloadVoiceFile(url, file);
            } else if (TYPE_GET_TRANS.equals(pType)) {
                String url = doc.optString(ARG_URL);
                // The result comes back through Callback.onTranslateFinish, keyed by the same URL.
                mVoiceManager.ntGetTranslation(url);
            } else if (TYPE_PLAY.equals(pType)) {
                // The ARG_PLAYER_ID value and an integer seek offset are passed to
                // ntStartPlayback. optInt defaults to 0 when the offset is absent.
                String file = doc.optString(ARG_PLAYER_ID);
                int seekTo = doc.optInt(ARG_SEEKTO);
                mVoiceManager.ntStartPlayback(file, seekTo);
            } else if (TYPE_SEEK_PLAY.equals(pType)) {
                String playId = doc.optString(ARG_PLAYER_ID);
                int seekTo = doc.optInt(ARG_SEEKTO);
                // A missing seek value is also read as 0 here.
                mVoiceManager.ntSeekTo(playId, seekTo);
            } else if (TYPE_STOP_PLAY.equals(pType)) {
                String playId = doc.optString(ARG_PLAYER_ID);
                // Stop, pause and resume take only the player id and send no immediate reply.
                mVoiceManager.ntStopPlayback(playId);
            } else if (TYPE_PAUSE_PLAY.equals(pType)) {
                String playId = doc.optString(ARG_PLAYER_ID);
                mVoiceManager.ntPausePlayback(playId);
            } else if (TYPE_RESUME_PLAY.equals(pType)) {
                String playId = doc.optString(ARG_PLAYER_ID);
                mVoiceManager.ntResumePlayback(playId);
            } else if (TYPE_CACHE_CLEAR.equals(pType)) {
                // optLong returns 0 when the time key is absent, so 0 is what gets passed to
                // ntClearVoiceCache in that case.
                long time = doc.optLong(ARG_CLEAR_TIME);
                mVoiceManager.ntClearVoiceCache(time);
            } else if (TYPE_VOLUME.equals(pType)) {
                String playId = doc.optString(ARG_PLAYER_ID);
                int volume = doc.optInt(ARG_VOLUME);
                // The request carries an integer percentage and the manager receives a float
                // fraction. For example, a volume of 50 becomes 50 / 100 = 0.5f. A missing volume
                // becomes 0.0f. The value is not clamped, so 150 is passed as 1.5f.
                mVoiceManager.ntSetVolume(playId, ((float) volume) / 100);
            } else if (TYPE_GET_AMP.equals(pType)) {
                try {
                    // The amplitude is read synchronously and returned right away, in a reply
                    // whose type is the request type and whose ARG_RESULT holds the number.
                    float amplitude = mVoiceManager.ntGetVoiceAmplitude();
                    JSONObject result = new JSONObject();
                    result.put(ARG_TYPE, TYPE_GET_AMP);
                    // put rejects NaN and infinite numbers with an exception. Such an amplitude is
                    // caught below, only its stack trace is printed, and no reply is sent.
                    result.put(ARG_RESULT, amplitude);
                    extendFuncCall(result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TYPE_PERMISSION.equals(pType)) {
                // Synchronous check. The reply nests a single decoded boolean field inside
                // ARG_RESULT, and ARG_TYPE echoes the request type.
                boolean isPermit = mVoiceManager.hasPermissions();
                JSONObject result = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    data.put(decode(420, 427, 9282), isPermit);
                    result.put(ARG_TYPE, pType);
                    result.put(ARG_RESULT, data);
                    extendFuncCall(result.toString());
                } catch (Exception e) {
                    // ignore
                }
            } else if (TYPE_REQUEST_PERMISSION.equals(pType)) {
                // Tips are enabled only when the host property equals FLAG_ON exactly. Any other
                // value leaves ENABLE_UNISDK_PERMISSION_TIPS as it was, so this branch never turns
                // it back off.
                if (FLAG_ON.equals(SdkMgr.getInst().getPropStr(decode(446, 475, 16059)))) {
                    NgVoiceSettings.ENABLE_UNISDK_PERMISSION_TIPS = 1;
                }
                // The tip texts are copied from host properties into static settings on every
                // request. This happens before requestPermissions is called, so they are already
                // set when that call runs. The outcome arrives later through
                // Callback.onRequestPermissions.
                NgVoiceSettings.UNISDK_PERMISSION_TIPS = SdkMgr.getInst().getPropStr(decode(475, 505, 12681));
                NgVoiceSettings.TIP_SETPERMISSIONINAPPSETTING = SdkMgr.getInst().getPropStr(decode(505, 534, 11551));
                mVoiceManager.requestPermissions();
            } else if (TYPE_CLEAR.equals(pType)) {
                // Calls the static clear on the manager class, then always replies with a decoded
                // boolean field set to true, regardless of what clear did.
                NgVoiceManager.clear();
                JSONObject result = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    data.put(decode(534, 541, 9602), true);
                    result.put(ARG_TYPE, pType);
                    result.put(ARG_RESULT, data);
                    extendFuncCall(result.toString());
                } catch (Exception e) {
                    // ignore
                }
            } else if (TYPE_CONFIG.equals(pType)) {
                // This is the only command that creates the manager itself, with the same steps as
                // init. Configuration can therefore be sent before init.
                if (mVoiceManager == null) {
                    mVoiceManager = NgVoiceManager.getInstance(myCtx);
                    mVoiceManager.setCallback(new Callback());
                }
                // The URL and user agent are read from primary keys and fall back to other keys
                // when those are empty.
                String url = doc.optString(decode(552, 555, 7132));
                String userAgent = doc.optString(decode(555, 564, 10518));
                String uid = doc.optString(ARG_UID);
                // First fallback: when the primary URL key is missing or empty, the
                // ARG_SETTINGS_URL field of the same request is used.
                url = TextUtils.isEmpty(url) ? doc.optString(ARG_SETTINGS_URL):url;//如果前面拿不到,后面拿
                
                // Second fallback: if both request fields are empty, the URL comes from the stored
                // SDK property named by ARG_SETTINGS_URL.
                url = TextUtils.isEmpty(url) ? getPropStr(ARG_SETTINGS_URL):url;
                
                
                // Logs the stored property itself, not the URL that was chosen, so this line can
                // differ from the value applied below.
                UniSdkUtils.d(LOG_TAG, decode(567, 579, 15537)+getPropStr(ARG_SETTINGS_URL));
                
                //如果前面拿不到,后面拿
                userAgent = TextUtils.isEmpty(userAgent)?doc.optString(decode(579, 589, 10191)):userAgent;
                
                UniSdkUtils.d(LOG_TAG, decode(589, 609, 6349)+url);
                // Unlike the blade config branch, these three assignments happen even when the
                // value is empty. An empty uid or user agent therefore clears any earlier setting.
                NgVoiceSettings.url = (url);
                NgVoiceSettings.useragent = (userAgent);
                NgVoiceSettings.uid = (uid);
                // Dumps the full settings after assignment, then acknowledges with the request
                // type and true. The reply does not depend on the values given.
                UniSdkUtils.d(LOG_TAG, decode(609, 637, 15028)+NgVoiceSettings.settingToString());
                backFuncCall(pType, true);
            }
            else if (TYPE_BLADE_CONFIG.equals(pType)) {
                // Each field below overwrites its static setting only when present and non-empty.
                // Fields that are omitted keep their earlier values, so repeated calls can update
                // settings one field at a time.
                String uid = doc.optString(decode(651, 663, 9459));
                String host = doc.optString(decode(663, 674, 12754));
                String url = doc.optString(ARG_SETTINGS_URL);
                String tousers = doc.optString(decode(674, 687, 7001));
                String keep_type = doc.optString(decode(687, 696, 7712));
                String useragent = doc.optString(decode(696, 706, 13058));
                String lang = doc.optString(decode(706, 714, 12935));

                String local_path = doc.optString(decode(714, 724, 15810));
                // optInt gives 0 when this key is missing. The guard further down then leaves
                // use_AMRWB untouched, so this path can never set it to 0.
                int use_AMRWB = doc.optInt(decode(724, 733, 13856));

                if (!TextUtils.isEmpty(uid)) {
                    NgVoiceSettings.uid = (uid);
                }
                
                // The duration is applied only when the checked key exists. The double is scaled
                // by 1000 and truncated toward zero, so 2.5 becomes 2500 and 0.0004 becomes 0.
                if(doc.has(decode(757, 769, 11265))){
                    int duration = (int)(doc.optDouble(decode(769, 781, 14756))*1000);
                    NgVoiceSettings.minDuration = duration;
                }
                // Same scaling for maxDuration. For example, 60 becomes 60000. Presence is tested
                // with has, so an explicit 0 is applied.
                if(doc.has(decode(733, 745, 10834))){
                    int duration = (int)(doc.optDouble(decode(745, 757, 12413))*1000);
                    NgVoiceSettings.maxDuration = duration;
                }
                if (!TextUtils.isEmpty(host)) {
                    NgVoiceSettings.host = (host);
                }
                if (!TextUtils.isEmpty(tousers)) {
                    NgVoiceSettings.tousers = (tousers);
                }
                if (!TextUtils.isEmpty(keep_type)) {
                    NgVoiceSettings.keep_type = (keep_type);
                }
                if (!TextUtils.isEmpty(url)) {
                    NgVoiceSettings.url = (url);
                }
                if (!TextUtils.isEmpty(useragent)) {
                    NgVoiceSettings.useragent = (useragent);
                }
                if (!TextUtils.isEmpty(lang)) {
                    NgVoiceSettings.lang= (lang);
                }
                if (!TextUtils.isEmpty(local_path)) {
                    NgVoiceSettings.local_path= (local_path);
                }
                if (0 != use_AMRWB) {
                    NgVoiceSettings.use_AMRWB= (use_AMRWB);
                }
                
                // Multi-play can only be switched on here. A value other than FLAG_ON leaves
                // supportMultiPlay as it was, including true from an earlier call.
                String isMultiPlay = doc.optString(decode(781, 799, 8594));
                if(FLAG_ON.equals(isMultiPlay)) {
                	NgVoiceSettings.supportMultiPlay = true;
                }

                UniSdkUtils.d(LOG_TAG, decode(799, 830, 9382)+NgVoiceSettings.settingToString());
                // Unlike the plain config branch, the acknowledgement type is a separate decoded
                // literal rather than the request type. The result is always true.
                backFuncCall(decode(830, 844, 16368), true);
            }
            else if (TYPE_BLADE_TTS_AVAILABLE.equals(pType)) {
                // Both availability checks run synchronously and return the manager's boolean in
                // ARG_RESULT, each under its own decoded reply type.
                boolean result = mVoiceManager.textToSpeechAvailable();
                backFuncCall(decode(865, 886, 10673), result);
            } else if (TYPE_BLADE_STT_AVAILABLE.equals(pType)) {
                boolean result = mVoiceManager.speechToTextAvailable();
                backFuncCall(decode(907, 928, 8726), result);
            }
            else if (TYPE_BLADE_TTS.equals(pType)) {
                String text = doc.optString(ARG_BLADE_TEXT);
                // Only the exact integer 1 turns speaking on. A missing value (0), 2 or -1 all
                // give false.
                boolean speak = doc.optInt(ARG_BLADE_SPEAK) == 1 ? true : false;
                // The speech id arrives later in onResult. That reply is sent from this anonymous
                // callback, not from Callback.
                mVoiceManager.textToSpeech(text, speak, new TextToSpeechCallback() {
                    // This table belongs to the anonymous callback. Its decode shadows the outer
                    // one, so slices here index only these 42 entries.
                    private final short[] encodedStrings = {-26233, -26239, -26217, -26217, -26223, -26233, -26233, -28614, -28637,
                            -28635, -28625, -28631, -28662, -28635, -28640, -28631, -17325, -17317, -17334, -17322,
                            -17327, -17318, -17289, -17318, -31376, -31391, -31364, -31376, -31408, -31381, -31401,
                            -31372, -31391, -31391, -31385, -31380, -32575, -32554, -32576, -32570, -32545, -32569};

                    // Builds a reply with a true status and the speech id nested under a data key,
                    // and a fixed decoded type. A put failure sends nothing.
                    @Override
                    public void onResult(String speechId) {
                        JSONObject output = new JSONObject();
                        JSONObject result = new JSONObject();
                        try {
                            result.put(decode(0, 7, -26124), true);
                            result.put(decode(7, 16, -28596), speechId);
                            output.put(decode(16, 24, -17346), decode(24, 36, -31484));
                            output.put(decode(36, 42, -32589), result);
                            extendFuncCall(output.toString());
                        } catch (Exception e) {

                        }
                    }

                    // XOR-decodes a slice of this callback's encoded strings
                    private String decode(int start, int end, int key) {
                        // Same slice rule as the outer decode. For example, decode(24, 36, k)
                        // yields 12 chars.
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            } else if (TYPE_BLADE_STT.equals(pType)) {
                // Takes no arguments from the request. The language has to be set earlier through
                // the STT config command, and results arrive in onResult.
                mVoiceManager.speechToText(new SpeechToTextCallback() {
                    // Private to this listener, with 38 entries. Calls to decode inside it use
                    // this table, not ENCODED_STRINGS.
                    private final short[] encodedStrings = {-25451, -25453, -25467, -25467, -25469, -25451, -25451, -17332, -17315,
                            -17344, -17332, -17333, -29563, -29555, -29540, -29568, -29561, -29556, -29535, -29556,
                            -17428, -17425, -17414, -17414, -17412, -17417, -17461, -17424, -17461, -17414, -17433,
                            -17429, -28702, -28683, -28701, -28699, -28676, -28700};

                    // The recognized strings are joined into a JSON array text by getSpeechToText
                    // and stored as a single string value, not as a nested array.
                    @Override
                    public void onResult(List<String> rst) {
                        JSONObject output = new JSONObject();
                        JSONObject result = new JSONObject();
                        try {
                            result.put(decode(0, 7, -25370), true);
                            // With a null list the value is null, and org.json's put removes that
                            // key instead of storing it. The reply then carries only the true
                            // status.
                            result.put(decode(7, 12, -17352), getSpeechToText(rst));
                            output.put(decode(12, 20, -29464), decode(20, 32, -17505));
                            output.put(decode(32, 38, -28784), result);
                            extendFuncCall(output.toString());
                        } catch (Exception e) {

                        }
                    }

                    // XOR-decodes a slice of this callback's encoded strings
                    private String decode(int start, int end, int key) {
                        // Each output char is the low 16 bits of entry XOR key, so negative table
                        // values still map to valid chars.
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            } else if (TYPE_BLADE_STT_CONFIG.equals(pType)) {
                String language = doc.optString(ARG_BLADE_LANGUAGE);
                // The language string is passed as given, empty if absent, and acknowledged as
                // true without checking what the manager accepted.
                mVoiceManager.setSpeechToTextLanguage(language);
                backFuncCall(decode(1003, 1026, 11585), true);
            } else if (TYPE_BLADE_VM_INIT.equals(pType)) {
                String modelName = doc.optString(ARG_BLADE_MODELFILE);
                // Voice-match commands forward only a model name or id. Their results arrive
                // through Callback.onVMInitFinish, onVMRegisterFinish and onVMRecognizeFinish.
                mVoiceManager.initVoiceMatchModule(modelName);
            } else if (TYPE_BLADE_VM_REGISTER.equals(pType)) {
                // A missing model id becomes 0 through optInt.
                int modelId = doc.optInt(ARG_BLADE_MODEID);
                mVoiceManager.startRegister(modelId);
            } else if (TYPE_BLADE_VM_STOP_REGISTER.equals(pType)) {
                mVoiceManager.stopRegister();
            } else if (TYPE_BLADE_VM_RECOGNIZE.equals(pType)) {
                mVoiceManager.startRecognize();
            } else if (TYPE_BLADE_VM_STOP_RECOGNIZE.equals(pType)) {
                mVoiceManager.stopRecognize();
            } else if (TYPE_BLADE_VM_DELETE.equals(pType)) {
                int modelId = doc.optInt(ARG_BLADE_MODEID);
                mVoiceManager.delete(modelId);
            } else if(TYPE_BLADE_VM_DESTROY.equals(pType)){
                mVoiceManager.stopDecoder();
            } else if(TYPE_BLADE_VM_SETOPTION.equals(pType)){
                // The whole raw request string, type field included, is handed to setOption rather
                // than a single field.
                mVoiceManager.setOption(pArg);
            } else if(TYPE_BLADE_VM_GETCACHEFILE.equals(pType)){
                // The map from model id to cached command file is turned into an array of objects,
                // each with ARG_BLADE_MODEID and ARG_BLADE_CMDFILE. When the map is null, the
                // reply carries only the type and no result field.
                Map<Integer,String> result = mVoiceManager.getCacheCmdFiles();
                try {
                    JSONObject output = new JSONObject();
                    output.put(ARG_TYPE, decode(1138, 1157, 13572));
                    if(result != null){
                        JSONArray array = new JSONArray();
                        // keySet order decides array order, so entries come out in whatever order
                        // the returned Map type gives.
                        for(int key : result.keySet()){
                            JSONObject cmd = new JSONObject();
                            cmd.put(ARG_BLADE_MODEID, key);
                            cmd.put(ARG_BLADE_CMDFILE, result.get(key));
                            array.put(cmd);
                        }
                        output.put(ARG_RESULT, array);
                    }
                    extendFuncCall(output.toString());
                } catch (Exception e) {

                }
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * Returns null for a null list. Otherwise every element, null included, becomes an array
     * entry. For example, ["hi", "yo"] becomes the text ["hi","yo"].
     */
    private String getSpeechToText(List<String> result) {
        if (result == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String text : result) {
            array.put(text);
        }
        return array.toString();
    }

    /**
     * Shared reply format: a decoded type field, plus a data object holding one boolean under a
     * decoded key. Used for config acknowledgements, availability checks and permission results.
     */
    private void backFuncCall(String type, boolean result) {
        try {
            JSONObject obj = new JSONObject();
            JSONObject data = new JSONObject();
            data.put(decode(42, 49, -21862), result);
            obj.put(decode(49, 57, -17180), type);
            obj.put(decode(57, 63, -16409), data);
            // Any failure while building the object is swallowed, so the caller gets no reply at
            // all instead of an error.
            extendFuncCall(obj.toString());
        } catch (Exception e) {
            // ignore
        }
    }

    // XOR-decodes a slice of ENCODED_STRINGS
    private static String decode(int start, int end, int key) {
        // The result length is end minus start and start is inclusive. For example, decode(42, 49,
        // k) reads indices 42 to 48 and yields 7 chars.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Non-static inner class, so its extendFuncCall and backFuncCall calls reach the enclosing
     * plugin instance. Each handler turns one library event into a JSON reply with a type field
     * and a data object.
     */
    class Callback implements NgVoiceCallback {
        /**
         * Own table for the handler literals. Every decode call inside Callback resolves to the
         * method at the bottom of this class and indexes only this array, so its slices and keys
         * are not interchangeable with those of the outer class.
         */
        private final short[] encodedStrings = {25665, 25671, 25681, 25681, 25687, 25665, 25665, 25608, 25171, 25178, 25163, 25150,
                25166, 25209, 25206, 25171, 25210, 25163, 25202, 25204, 25214, 25208, 25176, 25189, 25193, 25208, 25203,
                25209, 16456, 16465, 16471, 16477, 16475, 16504, 16471, 16466, 16475, 16494, 16479, 16458, 16470, 16388,
                31427, 31429, 31443, 31443, 31445, 31427, 31427, 29666, 29676, 29680, 17209, 17184, 17190, 17196, 17194,
                17161, 17190, 17187, 17194, 17183, 17198, 17211, 17191, 28352, 28375, 28375, 28362, 28375, 28390, 28362,
                28353, 28352, 26075, 26079, 26075, 25104, 25095, 25095, 25144, 25094, 25106, 32088, 32092, 32092, 17960,
                17952, 17969, 17965, 17962, 17953, 17932, 17953, 28417, 28416, 28458, 28417, 28441, 28416, 28418, 28417,
                28431, 28426, 28456, 28423, 28416, 28423, 28445, 28422, 28768, 28791, 28769, 28775, 28798, 28774, 24666,
                24647, 24651, 24666, 24657, 24667, 24697, 24650, 24657, 24668, 24700, 24670, 24659, 24659, 24581, 24607,
                -19394, -19393, -19455, -19395, -19408, -19416, -19405, -19408, -19406, -19398, -19433, -19400, -19393,
                -19400, -19422, -19399, -19331, -19417, -19394, -19400, -19406, -19404, -19433, -19400, -19395, -19404,
                -19455, -19408, -19419, -19399, -19343, -19348, -19343, -28561, -28570, -28553, -28670, -28558, -28603,
                -28598, -28561, -28602, -28553, -28594, -28600, -28606, -28604, -28572, -28583, -28587, -28604, -28593,
                -28603, -24068, -24070, -24084, -24084, -24086, -24068, -24068, -27896, -27887, -27881, -27875, -27877,
                -27848, -27881, -27886, -27877, -27858, -27873, -27894, -27882, -20007, -20018, -20018, -20013, -20018,
                -19969, -20013, -20008, -20007, -27575, -27554, -27554, -27551, -27553, -27573, -14894, -15295, -1970,
                11354, -18696, -18704, -18719, -18691, -18694, -18703, -18724, -18703, -27703, -27704, -27658, -27702,
                -27705, -27681, -27708, -27705, -27707, -27699, -27680, -27697, -27704, -27697, -27691, -27698, -22969,
                -22960, -22970, -22976, -22951, -22975, -27303, -27324, -27320, -27303, -27310, -27304, -27270, -27319,
                -27310, -27297, -27265, -27299, -27312, -27312, -27386, -27364, 11100, 11098, 11084, 11084, 11082,
                11100, 11100, 15346, 15339, 15341, 15335, 15329, 15298, 15341, 15336, 15329, 15316, 15333, 15344, 15340,
                10389, 10372, 10371, 10384, 10373, 10392, 10398, 10399, 3813, 3826, 3826, 3823, 3826, 3779, 3823, 3812,
                3813, 3894, 3873, 3873, 3870, 3872, 3892, 13586, 13594, 13579, 13591, 13584, 13595, 13622, 13595, 10077,
                10076, 10080, 10071, 10065, 10077, 10048, 10070, 10100, 10075, 10076, 10075, 10049, 10074, 9598, 9577,
                9599, 9593, 9568, 9592, 3604, 3613, 3596, 3705, 3593, 3646, 3633, 3604, 3645, 3596, 3637, 3635, 3641,
                3647, 3615, 3618, 3630, 3647, 3636, 3646, 9925, 9944, 9940, 9925, 9934, 9924, 9958, 9941, 9934, 9923,
                9955, 9921, 9932, 9932, 9882, 9856, 32473, 32472, 32484, 32467, 32455, 32451, 32467, 32453, 32450,
                32486, 32467, 32452, 32475, 32479, 32453, 32453, 32479, 32473, 32472, 32453, 5914, 5907, 5890, 6007,
                5895, 5936, 5951, 5914, 5939, 5890, 5947, 5949, 5943, 5937, 5905, 5932, 5920, 5937, 5946, 5936, 3316,
                3322, 3302, 5536, 5542, 5557, 5562, 5543, 5560, 5557, 5536, 5553, 5552, 5504, 5553, 5548, 5536, 1566,
                1560, 1547, 1540, 1561, 1542, 1547, 1566, 1551, 1550, 1598, 1551, 1554, 1566, 1616, 2557, 2538, 2538,
                2551, 2538, 2523, 2551, 2556, 2557, 1362, 1349, 1349, 1402, 1348, 1360, -22517, 17413, 32342, -21950,
                -10133, 30434, 31966, 26973, 23837, 8069, 8077, 8092, 8064, 8071, 8076, 8097, 8076, 7860, 7861, 7823,
                7849, 7866, 7861, 7848, 7863, 7866, 7855, 7870, 7837, 7858, 7861, 7858, 7848, 7859, 78, 89, 79, 73, 80,
                72, 3708, 3681, 3693, 3708, 3703, 3709, 3679, 3692, 3703, 3706, 3674, 3704, 3701, 3701, 3619, 3641,
                -5965, -5963, -5981, -5981, -5979, -5965, -5965, -13714, -13727, -13724, -13715, -13736, -13719, -13700,
                -13728, -10186, -10184, -10204, -4475, -4462, -4462, -4465, -4462, -4445, -4465, -4476, -4475, -9889,
                -9912, -9912, -9865, -9911, -9891, -32010, -31780, -27187, 16857, -12271, -12263, -12280, -12268,
                -12269, -12264, -12235, -12264, -9427, -9428, -9449, -9422, -9426, -9427, -9437, -9434, -9468, -9429,
                -9428, -9429, -9423, -9430, -4769, -4792, -4770, -4776, -4799, -4775, -9949, -9942, -9925, -9906, -9922,
                -9975, -9978, -9949, -9974, -9925, -9982, -9980, -9970, -9976, -9944, -9963, -9959, -9976, -9981, -9975,
                -14618, -14597, -14601, -14618, -14611, -14617, -14651, -14602, -14611, -14624, -14656, -14622, -14609,
                -14609, -14663, -14685, 15173, 15177, 15170, 15171, 14822, 14830, 14847, 14819, 14820, 14831, 14786,
                14831, 9422, 9423, 9463, 9452, 9448, 9423, 9416, 9429, 9447, 9416, 9423, 9416, 9426, 9417, 10247, 10256,
                10246, 10240, 10265, 10241, 14778, 14771, 14754, 14807, 14759, 14736, 14751, 14778, 14739, 14754, 14747,
                14749, 14743, 14737, 14769, 14732, 14720, 14737, 14746, 14736, 10776, 10757, 10761, 10776, 10771, 10777,
                10811, 10760, 10771, 10782, 10814, 10780, 10769, 10769, 10823, 10845, -4501, -4505, -4500, -4499, -2661,
                -2666, -7133, -7125, -7110, -7130, -7135, -7126, -7161, -7126, -2191, -2192, -2232, -2221, -2228, -2181,
                -2179, -2191, -2183, -2192, -2185, -2204, -2181, -2216, -2185, -2192, -2185, -2195, -2186, -4402, -4391,
                -4401, -4407, -4400, -4408, -2935, -2944, -2927, -2844, -2924, -2909, -2900, -2935, -2912, -2927, -2904,
                -2898, -2908, -2910, -2942, -2881, -2893, -2910, -2903, -2909, -4590, -4593, -4605, -4590, -4583, -4589,
                -4559, -4606, -4583, -4588, -4556, -4586, -4581, -4581, -4531, -4521, -25087, -25079, -25064, -25084,
                -25085, -25080, -25051, -25080, -30265, -30266, -30210, -30235, -30214, -30259, -30257, -30271, -30245,
                -30244, -30259, -30246, -30226, -30271, -30266, -30271, -30245, -30272, -17505, -17517, -17512, -17511,
                -28499, -28486, -28500, -28502, -28493, -28501, -25003, -24996, -25011, -25032, -25016, -24961, -24976,
                -25003, -24964, -25011, -24972, -24974, -24968, -24962, -24994, -24989, -24977, -24962, -24971, -24961,
                -27141, -27162, -27158, -27141, -27152, -27142, -27176, -27157, -27152, -27139, -27171, -27137, -27150,
                -27150, -27228, -27202};

        /**
         * Packs the finish flag, path, duration, language and result text into one record reply.
         * Keys and type are decoded per call.
         */
        @Override
        public void onRecordFinish(boolean isFinish, String filePath, float duration, int language, String result) {
            final String KEY_TYPE = decode(313, 321, 13695);
            final String KEY_DATA = decode(335, 341, 9484);
            final String TYPE_RECORD = decode(321, 335, 10034);
            final String KEY_RECORD_PATH = decode(277, 290, 15236);
            final String KEY_RECORD_DURATION = decode(290, 298, 10481);
            final String KEY_RECORD_LANG = decode(298, 307, 3712);
            final String KEY_RECORD_RESULT = decode(307, 313, 3923);

            JSONObject out = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                data.put(decode(270, 277, 11055), isFinish);
                data.put(KEY_RECORD_PATH, filePath);
                // put rejects a NaN or infinite duration with an exception. The catch below then
                // drops the whole reply.
                data.put(KEY_RECORD_DURATION, duration);
                data.put(KEY_RECORD_LANG, language);
                data.put(KEY_RECORD_RESULT, result);
                out.put(KEY_TYPE, TYPE_RECORD);
                out.put(KEY_DATA, data);
                // The reply is sent before the debug log, so a failure while logging cannot stop
                // delivery.
                extendFuncCall(out.toString());
                UniSdkUtils.d(decode(341, 361, 3674), decode(361, 377, 9888) + out.toString());
            } catch (Exception e) {
                // no ops
            }
        }

        @Override
        public void onUploadFinish(boolean isFinish, String url, String reason) {
            // Builds the upload reply: status flag, returned URL and reason, plus a numeric code.
            final String KEY_TYPE = decode(557, 565, -12164);
            final String KEY_DATA = decode(579, 585, -4819);
            final String KEY_CODE = decode(538, 547, -4384);
            final String KEY_REASON = decode(547, 553, -9926);
            final String TYPE_UPLOAD = decode(565, 579, -9406);
            final String RESULT_KEY_FILE = decode(527, 535, -13816);
            final String RESULT_KEY_ERROR = decode(535, 538, -10147);
            final String ERROR_UNKNOWN = decode(553, 557, -13060);

            JSONObject out = new JSONObject();
            JSONObject error = new JSONObject();
            try {
                error.put(decode(520, 527, -5952), isFinish);
                error.put(RESULT_KEY_FILE, url);
                error.put(RESULT_KEY_ERROR, reason);
                // Success always reports code 0. Failure always reports 12 with a decoded fixed
                // reason, in addition to the reason passed in.
                if (isFinish) {
                    error.put(KEY_CODE, 0);
                } else {
                    error.put(KEY_CODE, 12);
                    error.put(KEY_REASON, ERROR_UNKNOWN);
                }
                out.put(KEY_TYPE, TYPE_UPLOAD);
                out.put(KEY_DATA, error);
                extendFuncCall(out.toString());
                UniSdkUtils.d(decode(585, 605, -9875), decode(605, 621, -14717) + out.toString());
            } catch (Exception e) {
                // no ops
            }
        }

        @Override
        public void onTranslateFinish(String url, String result) {
            // Logs the raw result at info level, then sends a code that depends only on whether
            // the result text is empty.
            final String TAG_KEY = decode(397, 417, 5972);
            final String RESULT_KEY_URL = decode(417, 420, 3231);
            final String RESULT_KEY_RESULT = decode(420, 434, 5588);
            final String KEY_CODE = decode(449, 458, 2456);

            JSONObject out = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                data.put(RESULT_KEY_URL, url);
                data.put(RESULT_KEY_RESULT, result);
                UniSdkUtils.i(TAG_KEY, decode(434, 449, 1642) + result);
                // An empty or null result gives code 12 with a decoded error field and value. Any
                // non-empty text gives code 0.
                if (TextUtils.isEmpty(result)) {
                    data.put(KEY_CODE, 12);
                    data.put(decode(458, 464, 1335), decode(464, 473, 10087));
                } else {
                    data.put(KEY_CODE, 0);
                }
                // The type and data keys here are inline decodes instead of named locals, but they
                // produce the same reply layout as the other handlers.
                out.put(decode(473, 481, 8168), decode(481, 498, 7899));
                out.put(decode(498, 504, 60), data);
                extendFuncCall(out.toString());
                UniSdkUtils.d(TAG_KEY, decode(504, 520, 3609) + out.toString());
            } catch (Exception e) {
                // no ops
            }
        }

        @Override
        public void onDownloadFinish(boolean isFinish, String url, String error) {
            final String KEY_TYPE = decode(86, 94, 17989);
            final String KEY_DATA = decode(110, 116, 28690);
            final String KEY_CODE = decode(65, 74, 28325);
            final String TYPE_DOWNLOAD = decode(94, 110, 28526);
            final String RESULT_KEY_URL = decode(49, 52, 29577);
            final String RESULT_KEY_FILE = decode(52, 65, 17231);
            final String RESULT_KEY_ERROR = decode(77, 83, 25205);

            final String TAG_KEY = decode(8, 28, 25117);
            JSONObject out = new JSONObject();
            JSONObject data = new JSONObject();
            // Both raw inputs are logged before any JSON is built, so they show up even if
            // building fails later.
            UniSdkUtils.d(TAG_KEY, decode(0, 8, 25650) + isFinish);
            UniSdkUtils.d(TAG_KEY, decode(28, 42, 16446) + error);

            // Each step has its own try. A failure in either of the first two returns at once
            // without sending, while later failures are caught at the end.
            try {
                data.put(decode(42, 49, 31408), isFinish);
                data.put(RESULT_KEY_URL, url);
            } catch (Exception e) {
                return;
            }

            try {
                // On success the third parameter is stored as the file value. On failure the file
                // is always sent as the empty string.
                if (isFinish) {
                    data.put(RESULT_KEY_FILE, error);
                } else {
                    data.put(RESULT_KEY_FILE, "");
                }
            } catch (Exception e) {
                return;
            }

            try {
                // Failure codes are chosen by comparing the error text with two decoded 3-char
                // literals. The first match gives 2, the second gives 1, and any other text, null
                // included, gives 12.
                if (isFinish) {
                    data.put(KEY_CODE, 0);
                } else if (decode(74, 77, 26095).equals(error)) {
                    data.put(KEY_CODE, 2);
                    data.put(RESULT_KEY_ERROR, error);
                } else if(decode(83, 86, 32108).equals(error)){
                    data.put(KEY_CODE, 1);
                    data.put(RESULT_KEY_ERROR, error);
                } else {
                    data.put(KEY_CODE, 12);
                    data.put(RESULT_KEY_ERROR, error);
                }

                out.put(KEY_TYPE, TYPE_DOWNLOAD);
                out.put(KEY_DATA, data);
                extendFuncCall(out.toString());
                UniSdkUtils.d(TAG_KEY, decode(116, 132, 24639) + out.toString());
            } catch (Exception e) {
                // no ops
            }
        }

        @Override
        public void onPlaybackFinish(boolean isFinish, String playerId, int code) {
            // Playback reply: status flag and player id, plus a code and error field on failure.
            final String KEY_TYPE = decode(224, 232, -18795);
            final String KEY_DATA = decode(248, 254, -22987);
            final String KEY_CODE = decode(205, 214, -20036);
            final String TYPE_PLAYBACK = decode(232, 248, -27738);
            final String RESULT_KEY_PLAY_ID = decode(192, 205, -27778);
            final String RESULT_KEY_ERROR = decode(214, 220, -27604);
            final String ERROR_UNKNOWN = decode(220, 224, -24193);
            final String TAG_KEY = decode(165, 185, -28639);

            // The player id is logged before building, with a decoded 33-char prefix.
            UniSdkUtils.d(TAG_KEY, decode(132, 165, -19375) + playerId);
            JSONObject out = new JSONObject();
            JSONObject data = new JSONObject();
            // If either first put fails, the handler returns without sending anything.
            try {
                data.put(decode(185, 192, -24177), isFinish);
                data.put(RESULT_KEY_PLAY_ID, playerId);
            } catch (Exception e) {
                return;
            }

            try {
                if (isFinish) {
                    data.put(KEY_CODE, 0);
                } else {
                    // A failure never reports code 0. For example, isFinish false with code 0
                    // sends 12, while code 5 sends 5 unchanged.
                    if(code == 0){
                        code = 12;
                    }
                    data.put(KEY_CODE, code);
                    // Every failure carries the same decoded 4-char error value, whatever the
                    // code.
                    data.put(RESULT_KEY_ERROR, ERROR_UNKNOWN);
                }
                out.put(KEY_TYPE, TYPE_PLAYBACK);
                out.put(KEY_DATA, data);
                extendFuncCall(out.toString());
                UniSdkUtils.d(TAG_KEY, decode(254, 270, -27332) + out.toString());
            } catch (Exception e) {
                // no ops
            }
        }

        @Override
        public void onRequestPermissions(boolean isSuccess) {
            // Only the reply type is decoded here. backFuncCall is the outer method and uses the
            // outer table for its own keys.
            final String TYPE_PERMISSION_REQ_RESULT = decode(377, 397, 32438);
            backFuncCall(TYPE_PERMISSION_REQ_RESULT, isSuccess);
        }

        @Override
        public void onVMInitFinish(int result) {
            // Sends the integer init result unchanged under a 4-char decoded key. The reply type
            // comes from slice 633 to 646.
            final String TYPE = decode(633, 647, 9377);
            final String RESULT_KEY_RESULT = decode(621, 625, 15142);
            try {
                JSONObject output = new JSONObject();
                JSONObject data = new JSONObject();
                data.put(RESULT_KEY_RESULT, result);
                output.put(decode(625, 633, 14731), TYPE);
                output.put(decode(647, 653, 10357), data);
                extendFuncCall(output.toString());
                UniSdkUtils.d(decode(653, 673, 14836), decode(673, 689, 10877) + output.toString());
            } catch (Exception e) {
                // ignore
            }
        }

        @Override
        public void onVMRegisterFinish(int result) {
            // Same layout as init, but the type field is set before the data object is built. The
            // order has no effect on the JSON produced.
            final String TYPE = decode(772, 790, -30296);
            final String RESULT_KEY_RESULT = decode(790, 794, -17412);
            try {
                JSONObject output = new JSONObject();
                output.put(decode(764, 772, -24980), TYPE);
                JSONObject data = new JSONObject();
                data.put(RESULT_KEY_RESULT, result);
                output.put(decode(794, 800, -28449), data);
                extendFuncCall(output.toString());
                UniSdkUtils.d(decode(800, 820, -25061), decode(820, 836, -27234) + output.toString());
            } catch (Exception e) {
                // ignore
            }
        }

        @Override
        public void onVMRecognizeFinish(int result, int type) {
            // Recognition sends two integers, the result and a command type, under 4-char and
            // 2-char decoded keys.
            final String TYPE = decode(703, 722, -2274);
            final String RESULT_KEY_RESULT = decode(689, 693, -4600);
            final String RESULT_KEY_CMD_TYPE = decode(693, 695, -2574);
            try {
                JSONObject output = new JSONObject();
                JSONObject data = new JSONObject();
                data.put(RESULT_KEY_RESULT, result);
                data.put(RESULT_KEY_CMD_TYPE, type);
                output.put(decode(695, 703, -7090), TYPE);
                output.put(decode(722, 728, -4420), data);
                extendFuncCall(output.toString());
                UniSdkUtils.d(decode(728, 748, -2873), decode(748, 764, -4489) + output.toString());
            } catch (Exception e) {
                // ignore
            }
        }

        // XOR-decodes a slice of this callback's encoded strings
        private String decode(int start, int end, int key) {
            // Same algorithm as the outer decode but reads encodedStrings. For example, decode(8,
            // 28, k) yields a 20-char tag.
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(chars);
        }

    }
}
