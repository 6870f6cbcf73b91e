/*
 * Adapts a GmBridge web page component to the SdkBase channel interface. init builds one GmBridge,
 * attaches a token-request callback and a page-close callback, and then reports success. Both
 * callbacks report to the game through extendFuncCall. After that, the game drives the bridge
 * through extendFunc: a JSON string whose action field picks one branch. A branch may copy
 * settings into the static GmSettings fields, choose a language, open a page, or route JS
 * callbacks either to a GMWebviewActivity in this process or through the bridge's IPC manager. The
 * mGmBridge field and three language fields are shared state across calls, and every literal
 * string is rebuilt by decodeString from the static short table.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.modules.api.ModulesManager;
import com.netease.unisdk.gmbridge5.GmBridge;
import com.netease.unisdk.gmbridge5.GmSettings;
import com.netease.unisdk.gmbridge5.ITokenRequest;
import com.netease.unisdk.gmbridge5.IWebCloseListener;
import com.netease.unisdk.gmbridge5.activity.GMWebviewActivity;
import com.netease.unisdk.gmbridge5.aidl.IPCBridgeManager;
import com.netease.unisdk.gmbridge5.data.I18nManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login, logout, order checking, user info upload and the manager page are left empty here, so the
 * base class gets no channel behaviour from those calls.
 */
public class Sdkgmbridge extends SdkBase {

    // XOR-encoded string table, decoded by decodeString
    private static short[] encodedStrings = {202, 205, 205, 198, 209, 220, 206, 204, 199, 198, 220, 208, 198, 192, 204, 205, 199,
            220, 192, 203, 194, 205, 205, 198, 207, 4006, 4001, 4001, 4010, 4029, 4016, 4002, 4000, 4011, 4010, 4016,
            4001, 4000, 4016, 4031, 4014, 4022, -4512, -4483, -4506, -4502, -4511, -4485, -4498, -4485, -4506, -4512,
            -4511, -5454, -5458, -5469, -5461, -5469, -5479, -5454, -5452, -5465, -5464, -5451, -5462, -5453, -5467,
            -5469, -5464, -5454, -4230, -4244, -4243, -4234, -4244, -4243, -4282, -4236, -4234, -4227, -4228, -4282,
            -4246, -4239, -4234, -4245, -4243, -4282, -4228, -4227, -4226, -4228, -4246, -11692, -11710, -11709, -11688,
            -11710, -11709, -11672, -11686, -11690, -11707, -11696, -11682, -11687, -2292, -2278, -2277, -2304, -2278,
            -2277, -2256, -2291, -2301, -2290, -2292, -2300, -2256, -2291, -2304, -2275, -2293, -2294, -2275, -1900,
            -1918, -1917, -1896, -1918, -1917, -1880, -1899, -1893, -1898, -1900, -1892, -1880, -1899, -1896, -1915,
            -1901, -1902, -1915, -1880, -1900, -1896, -1893, -1896, -1915, -1523, -1505, -1512, -1524, -1517, -1505,
            -1523, -1499, -1512, -1509, -1511, -1519, -1507, -1528, -1515, -1521, -1516, -1506, -1499, -1511, -1515,
            -1514, -1515, -1528, -12144, -12138, -12160, -12137, -12156, -12158, -12160, -12149, -12143, -12102, -12160,
            -12131, -12143, -12160, -12149, -12159, -11609, -11604, -11603, -11593, -11620, -11600, -11605, -11604,
            -11596, -11620, -11601, -11604, -11614, -11609, -11606, -11603, -11612, -11620, -11609, -11606, -11614,
            -11601, -11604, -11612, -11620, -11596, -11605, -11610, -11603, -11620, -11596, -11614, -11606, -11593,
            -11620, -11593, -11604, -11608, -11610, -11603, -1005, -1000, -999, -1021, -984, -1020, -1006, -1021, -984,
            -1020, -1004, -1019, -1006, -1006, -999, -984, -1000, -1019, -994, -1006, -999, -1021, -1002, -1021, -994,
            -1000, -999, -984, -1020, -1006, -999, -1020, -1000, -1019, -984, -1024, -993, -1006, -999, -984, -1017,
            -997, -1002, -1010, -984, -1023, -994, -1005, -1006, -1000, -11394, -11404, -11450, -11410, -11396, -11397,
            -11409, -11408, -11396, -11410, -11450, -11414, -11408, -11401, -11394, -11403, -11396, -11450, -11415,
            -11413, -11402, -11398, -11396, -11414, -11414, -4141, -4135, -4121, -4132, -4133, -4157, -4104, -4133,
            -4139, -4144, -4131, -4134, -4141, -6901, -6911, -6855, -6881, -6903, -6870, -6909, -6910, -6888, -6881,
            -5969, -5982, -5971, -5980, -5962, -5982, -5980, -5978, 27703, 27709, 27695, 27683, 27699, 27704, 27701,
            27709, 27701, 27695, 27680, 27702, 27701, 27702, 27705, 27688, -17485, -17528, -17521, -17483, -17502,
            -17491, -17466, -17535, -17525, -17479, -17532, -17516, -17521, -17534, -17535, -17533, -20937, -20950,
            -20933, -20954, 8719, 13257, 13273, 13256, 13253, 13269, 13256, 13267, 13279, 13268, 13262, 13275, 13262,
            13267, 13269, 13268, 6891, 6902, 6906, 6891, 6880, 6890, 6856, 6907, 6880, 6893, 6830, 6836, 6830, 11111,
            11100, 11099, 11105, 11126, 11129, 11026, 11093, 11103, 11117, 11088, 11072, 11099, 11094, 11093, 11095,
            11855, 11847, 11862, 11850, 11853, 11846, 11883, 11846, 14106, 14080, 14119, 14097, 14080, 14131, 14137,
            14116, 14086, 14107, 14084, 9941, 9935, 9960, 9950, 9935, 9961, 9940, 9943, 9950, 9970, 9951, 13579, 13590,
            13589, 13596, 13616, 13597, 9363, 9353, 9394, 9357, 9368, 9363, 9402, 9392, 9389, 9372, 9370, 9368, 13241,
            13236, 13243, 13234, 13216, 13236, 13234, 13232, 13226, 13238, 13242, 13233, 13232, 12659, 15351, 15356,
            15347, 15344, 15358, 15351, 15341, 15335, 15356, 15355, 15329, 15350, 15353, 15341, 15330, 15351, 15328,
            15359, 15355, 15329, 15329, 15355, 15357, 15356, 15341, 15334, 15355, 15330, 15329, 16144, 16139, 16140,
            16150, 16129, 16142, 16154, 16130, 16136, 16154, 16149, 16128, 16151, 16136, 16140, 16150, 16150, 16140,
            16138, 16139, 16154, 16145, 16140, 16149, 16150, 9150, 9125, 9122, 9144, 9135, 9120, 9140, 9132, 9126, 9140,
            9147, 9134, 9145, 9126, 9122, 9144, 9144, 9122, 9124, 9125, 9140, 9151, 9122, 9147, 9144, 9177, 16080,
            16075, 16076, 16086, 16065, 16078, 16090, 16066, 16072, 16090, 16085, 16064, 16087, 16072, 16076, 16086,
            16086, 16076, 16074, 16075, 16090, 16087, 16064, 16070, 16074, 16087, 16065, 16090, 16081, 16076, 16085,
            16086, 13285, 13295, 13309, 13297, 13281, 13290, 13287, 13295, 13287, 13309, 13298, 13284, 13287, 13284,
            13291, 13306, 6777, 6770, 6771, 6761, 6754, 6766, 6773, 6770, 6762, 6754, 6769, 6770, 6780, 6777, 6772,
            6771, 6778, 6754, 6777, 6772, 6780, 6769, 6770, 6778, 6754, 6762, 6773, 6776, 6771, 6754, 6762, 6780, 6772,
            6761, 6754, 6761, 6770, 6774, 6776, 6771, 11012, 11023, 11022, 11028, 11039, 11027, 11013, 11028, 11039,
            11027, 11011, 11026, 11013, 11013, 11022, 11039, 11023, 11026, 11017, 11013, 11022, 11028, 11009, 11028,
            11017, 11023, 11022, 11039, 11027, 11013, 11022, 11027, 11023, 11026, 11039, 11031, 11016, 11013, 11022,
            11039, 11024, 11020, 11009, 11033, 11039, 11030, 11017, 11012, 11013, 11023, 10175, 10165, 10151, 10159,
            10173, 10170, 10158, 10161, 10173, 10159, 10151, 10155, 10161, 10166, 10175, 10164, 10173, 10151, 10152,
            10154, 10167, 10171, 10173, 10155, 10155, 6903, 6875, 6874, 6855, 6848, 6884, 6854, 6875, 6852, 6810, 6887,
            6903, 6886, 6891, 6907, 6886, 6909, 6897, 6906, 6880, 6901, 6880, 6909, 6907, 6906, 6804, 6798, 6804, 13622,
            13601, 13602, 13601, 13622, 14143, 14117, 14082, 14132, 14117, 14102, 14132, 14143, 14085, 14142, 14138,
            14132, 14143, 14083, 14132, 14114, 14113, 14142, 14143, 14114, 14132, 14348, 14363, 14349, 14350, 14353,
            14352, 14349, 14363, 6931, 6921, 6958, 6936, 6921, 6971, 6929, 6930, 6940, 6921, 6975, 6921, 6931, 6955,
            6932, 6926, 6932, 6943, 6929, 6936, 10968, 10951, 10973, 10951, 10956, 10946, 10955, 16135, 16157, 16187,
            16140, 16138, 16140, 16128, 16159, 16140, 16164, 16140, 16154, 16154, 16136, 16142, 16140, 6615, 6623, 6601,
            6601, 6619, 6621, 6623, 10023, 10045, 9997, 10028, 10042, 10045, 10043, 10022, 10032, 12288, 12298, 12293,
            12309, 12302, 12291, 12288, 12290, 12344, 12292, 12294, 12299, 12299, 12344, 12301, 12308, 14363, 14346,
            14361, 14346, 14342, 14360, 6176, 6186, 6196, 6179, 6188, 6249, 6176, 6186, 6181, 6197, 6190, 6179, 6176,
            6178, 6168, 6180, 6182, 6187, 6187, 6168, 6189, 6196, 7453, 7455, 7438, 7471, 7433, 7455, 7432, 7470, 7443,
            7449, 7441, 7455, 7438, 7464, 7455, 7433, 7502, 7453, 7447, 10812, 10795, 10813, 10811, 10786, 10810, 6427,
            6417, 6430, 6414, 6421, 6424, 6427, 6425, 6446, 6425, 6415, 13946, 13938, 13923, 13951, 13944, 13939, 12615,
            12625, 12608, 12664, 12629, 12634, 12627, 12609, 12629, 12627, 12625, 10160, 10173, 10162, 10171, 10153,
            10173, 10171, 10169, 15287, 15294, 15278, 15260, 15259, 15279, 15248, 15260, 15246, 15290, 15256, 15253,
            15253, 15259, 15256, 15258, 15250, 15277, 15254, 15278, 15260, 15259, 10431, 10429, 10416, 10416, 10430,
            10429, 10431, 10423, 10371, 10421, 10424, 10316, 10350, 10341, 10356, 10349, 10340, 10307, 10336, 10354,
            10340, 10323, 10340, 10312, 10351, 10344, 10357, 6625, 6652, 6640, 6625, 6634, 6624, 6594, 6641, 6634, 6631,
            6564, 6593, 6652, 6631, 6625, 6644, 6640, 6637, 6635, 6634, 6564, 6590, 6564, -22243, -22249, -22248,
            -22264, -22253, -22242, -22243, -22241, -109, -120, -105, -120, -112, 15692, 15703, 15688, 15703, 15695,
            10555, 10545, 10558, 10542, 10549, 10552, 10555, 10553, -10492, -10465, -10496, -10465, -10489, 24550,
            24541, 24538, 24544, 24567, 24568, 24467, 24532, 24542, 24556, 24529, 24513, 24538, 24535, 24532, 24534};

    /**
     * These static fields are initialised in textual order after encodedStrings, so the table
     * already exists when decodeString runs; moving them above the table would make class
     * initialisation fail on a null array.
     */
    private static String CHANNEL = decodeString(1038, 1046, 10588);
    private static String SDK_VERSION = decodeString(1046, 1051, -10447);
    private static String TAG = decodeString(1051, 1067, 24499);

    @Override
    public String getSDKVersion() {
        // Returns a fresh five-character string (slice 1028 to 1033) on each call, rather than a
        // cached field.
        return decodeString(1028, 1033, -90);
    }

    @Override
    protected String getUniSDKVersion() {
        return decodeString(1033, 1038, 15737);
    }

    /**
     * Fallback language taken from the settings action; the language-set action uses it only when
     * no explicit code and no language prop are present.
     */
    private String oldLanguageCode;
    /**
     * Set once a language is chosen by a page open or by the language-set action; while it is
     * non-empty, initGmBridgeProp no longer applies its own language.
     */
    private String newLanguageCode;
    /**
     * Holds the last non-empty language passed explicitly by the game. While set, opening a page
     * does not replace it with the language prop.
     */
    private String newExtendLanguageCode;
    public Sdkgmbridge(Context ctx) {
        super(ctx);
        // Both props are set to 1 during construction, so they are in place before init or any
        // extendFunc call.
        setPropInt(decodeString(0, 25, 131), 1);
        setPropInt(decodeString(25, 42, 4079), 1);
    }

    @Override
    public String getChannel() {
        // Decodes its own slice (1020 to 1028) on each call instead of returning the static
        // CHANNEL field.
        return decodeString(1020, 1028, -22150);
    }

    @Override
    public void init(OnFinishInitListener listener) {

            // The null check makes init idempotent: repeated calls keep the first bridge and its
            // listeners. Only after exit clears the field does a later init build a new one.
            if (mGmBridge == null) {
                mGmBridge = new GmBridge(myCtx);
                mGmBridge.setDebug(UniSdkUtils.isDebug);
                // The bridge calls doRequest when it needs a token. The matching reply in this
                // class is the extendFunc branch that passes a user ticket to setGenTokenResponse.
                mGmBridge.setTokenRequest(new ITokenRequest() {
                    // This inner table shadows the outer static one, so the decodeString below
                    // reads only these 49 entries.
                    private final short[] encodedStrings = {22820, 22815, 22808, 22818, 22837, 22842, 22865, 22806, 22812, 22830, 22803,
                            22787, 22808, 22805, 22806, 22804, 18673, 18675, 18686, 18686, 18610, 18630, 18685, 18681,
                            18679, 18684, 18624, 18679, 18659, 18663, 18679, 18657, 18662, 22221, 22213, 22228, 22216,
                            22223, 22212, 22249, 22212, 32654, 32652, 32647, 32701, 32646, 32642, 32652, 32647};

                    @Override
                    public void doRequest() {
                        // Logs first, then sends a one-pair JSON object to the game. The game must
                        // answer later through extendFunc; nothing here waits for that answer.
                        UniSdkUtils.d(decodeString(0, 16, 22897), decodeString(16, 33, 18578));
                        JSONObject paramObj = new JSONObject();
                        try {
                            // If put throws, the exception is swallowed and the empty object "{}"
                            // is sent instead.
                            paramObj.put(decodeString(33, 41, 22176), decodeString(41, 49, 32745));
                        } catch (JSONException e) {
                        }
                        extendFuncCall(paramObj.toString());
                    }

                    // Same XOR loop as the outer decodeString, but bound to the anonymous class's
                    // own table; for example, the slice 0 to 16 yields a 16-character string.
                    private String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
                // Tells the game that the web page closed by sending a one-pair JSON object
                // through extendFuncCall.
                mGmBridge.setWebCloseListener(new IWebCloseListener() {
                    private final short[] encodedStrings = {11034, 11026, 11011, 11039, 11032, 11027, 11070, 11027, 7100, 7101, 7044,
                            7094, 7089, 7056, 7103, 7100, 7072, 7094};

                    @Override
                    public void onWebClose() {
                        JSONObject paramObj = new JSONObject();
                        try {
                            // As in doRequest, a failed put leaves "{}" to be sent.
                            paramObj.put(decodeString(0, 8, 11127), decodeString(8, 18, 7123));
                        } catch (JSONException e) {
                        }
                        extendFuncCall(paramObj.toString());
                    }

                    // Reads this listener's 18-entry table; slice 0 to 8 gives 8 characters and
                    // slice 8 to 18 gives 10.
                    private String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            }
            // Runs on every init, including repeated ones where the bridge already exists.
            I18nManager.preGMStrings(myCtx);
            // Always reports code 0, because there is no failure path. A null listener throws
            // here, after the bridge has already been created.
            listener.finishInit(0);
    }

    @Override
    public String getLoginUid() {
        // No login is handled by this channel, so callers always receive null for both uid and
        // session.
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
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

    @Override
    public void ntSetFloatBtnVisible(boolean visible) {
        // Only changes the base-class state; the bridge's own float button is switched through the
        // float-button action in extendFunc.
        super.ntSetFloatBtnVisible(visible);
    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public void exit() {
        // Destroys the bridge and clears the field, so later resume and pause calls do nothing and
        // a later init creates a new bridge.
        UniSdkUtils.d(decodeString(352, 368, -17434), decodeString(368, 372, -20910));
        if(mGmBridge != null){
            mGmBridge.destroy();
            mGmBridge = null;
        }
    }

    @Override
    public void openManager() {

    }

    @Override
    public void sdkOnResume() {
        // The null guard covers lifecycle calls that arrive before init or after exit.
        if(mGmBridge != null){
            mGmBridge.sdkOnResume();
        }
    }

    @Override
    public void sdkOnPause() {
        if (mGmBridge != null){
            mGmBridge.sdkOnPause();
        }
    }

    @Override
    protected void doSepcialConfigVal(JSONObject configJSON) {
        // Hands the config JSON and one decoded key to the base class's doConfigVal.
        doConfigVal(configJSON, decodeString(336, 352, 27760));
    }

    /**
     * Null before init and after exit. Most extendFunc branches use it without a check, so such
     * calls end in the outer catch and are only logged.
     */
    private GmBridge mGmBridge;

    @Override
    public void extendFunc(String data) {
        // Fallback value for the orientation prop. The prop is parsed with Integer.parseInt, so a
        // non-numeric value throws, lands in the outer catch, and the page is not opened.
        final String defaultOrientation = decodeString(372, 373, 8767);
        final String orientationPropKey = decodeString(373, 388, 13210);
        final String logMessage = decodeString(388, 401, 6798) + data;
        // This local TAG hides the static one, so all logging in this method, including the catch
        // block, uses this tag.
        final String TAG = decodeString(401, 417, 11058);
        UniSdkUtils.d(TAG, logMessage);
        try {
            // Malformed or null data throws at this point and is only logged; no branch runs.
            JSONObject obj = new JSONObject(data);
            // Branches are tested in order and the first match wins. All comparisons are
            // case-sensitive except the last two, which use equalsIgnoreCase.
            final String action = obj.optString(decodeString(417, 425, 11810));
            final String languagePropKey = decodeString(465, 478, 13301);

            if(decodeString(425, 436, 14196).equals(action)){
                // Overwrites every GmSettings field the settings action covers; see
                // initGmBridgeProp for the defaults.
                initGmBridgeProp(obj);
            }else if(decodeString(436, 447, 9915).equals(action)){
                // optString gives an empty string when the key is missing, and that empty role id
                // is passed on as is.
                String roleId = obj.optString(decodeString(447, 453, 13689));
                mGmBridge.setRoleId(roleId);
            }else if(decodeString(453, 465, 9469).equals(action)){
                // The language prop is applied only while no explicit language has come from the
                // language-set action. Setting newLanguageCode here also stops a later settings
                // action from changing the language.
                if(!TextUtils.isEmpty(SdkMgr.getInst().getPropStr(languagePropKey)) && TextUtils.isEmpty(newExtendLanguageCode)){
                    newLanguageCode = SdkMgr.getInst().getPropStr(languagePropKey);
                    mGmBridge.setLanguage (SdkMgr.getInst().getPropStr(languagePropKey));
                }

                // Switches the flag on only when the prop matches exactly. Nothing here sets it
                // back, so once enabled it stays enabled for the life of the process.
                if( decodeString(478, 479, 12610).equals(SdkMgr.getInst().getPropStr(decodeString(479, 508, 15282)))){
                    GmSettings.ENABLE_UNISDK_PERMISSION_TIPS = 1;
                }
                // These three tip strings are overwritten on every page open with the current prop
                // values.
                GmSettings.UNISDK_PERMISSION_TIPS = SdkMgr.getInst().getPropStr(decodeString(508, 533, 16197));
                GmSettings.UNISDK_PERMISSION_TIPS2 = SdkMgr.getInst().getPropStr(decodeString(533, 559, 9195));
                GmSettings.UNISDK_GM_PERMISSION_RECORD_TIPS = SdkMgr.getInst().getPropStr(decodeString(559, 591, 16005));
                GmSettings.USERAGENT_CHANNEL = SdkMgr.getInst().getChannel();
                GmSettings.USERAGENT_UDID = SdkMgr.getInst().getUdid();
                // Read through this object's own getPropStr, while the neighbouring props are read
                // through SdkMgr.getInst().
                GmSettings.GM_SCHEME_PFEFIX = getPropStr(decodeString(591, 607, 13218));
                // The -1 default marks an absent prop, which keeps the value set by the settings
                // action. For example, an unset prop leaves the field alone, while a prop of 0
                // writes 0.
                int dontShowLoadingWhenWaitToken = SdkMgr.getInst().getPropInt(decodeString(607, 647, 6717), -1);
                if(dontShowLoadingWhenWaitToken != -1){
                    GmSettings.DONT_SHOW_LOADING_DIALOG_WHEN_WAIT_TOKEN = dontShowLoadingWhenWaitToken;
                }
                int dontSetScreenOrientationSensorWhenPlayViedeo = SdkMgr.getInst().getPropInt(decodeString(647, 697, 11072), -1);
                if(dontSetScreenOrientationSensorWhenPlayViedeo != -1){
                    GmSettings.DONT_SET_SCREEN_ORIENTATION_SENSOR_WHEN_PLAY_VIDEO = dontSetScreenOrientationSensorWhenPlayViedeo;
                }

                int gmwebviewSingleProcess = SdkMgr.getInst().getPropInt(decodeString(697, 722, 10232), -1);
                if(gmwebviewSingleProcess != -1){
                    GmSettings.GM_WEBVIEW_SINGLE_PROCESS = gmwebviewSingleProcess;
                }

                // Applied only when the prop is nonzero and ORIENTATION is still 0. If the
                // settings action gave 2 and the prop is 1, the value stays 2; if the settings
                // action gave 0, it becomes 1.
                if(Integer.parseInt(getPropStr(orientationPropKey, defaultOrientation)) != 0){
                    if(GmSettings.ORIENTATION == 0){
                        GmSettings.ORIENTATION = Integer.parseInt(getPropStr(orientationPropKey, defaultOrientation));
                    }
                }
                // Logs the raw orientation prop at error level on every page open, whether or not
                // it was applied.
                UniSdkUtils.e(TAG, decodeString(722, 750, 6836) + getPropStr(orientationPropKey, defaultOrientation));
                String gmurl = obj.optString(decodeString(750, 755, 13636));
                // Runs last, so the page opens only after all the GmSettings writes and the
                // language choice above.
                mGmBridge.openGMPage(gmurl);
            }else if(decodeString(755, 776, 14161).equals(action)){
                String user_ticket = obj.optString(decodeString(776, 784, 14462));
                // Completes the token request begun in doRequest by handing the game's ticket to
                // the bridge.
                mGmBridge.setGenTokenResponse(user_ticket);
            }else if(decodeString(784, 804, 7037).equals(action)){
                // optBoolean returns false when the key is missing, so a request without it hides
                // the button.
                boolean visible = obj.optBoolean(decodeString(804, 811, 10926));
                mGmBridge.setFloatBtnVisible(visible);
            }else if(decodeString(811, 827, 16233).equals(action)){
                String jsonStr = obj.optString(decodeString(827, 834, 6586));
                mGmBridge.receiveMessage(jsonStr);
            }else if(decodeString(834, 843, 10057).equals(action)){
                // Unlike exit, this leaves mGmBridge non-null, so a later init will not build a
                // new bridge.
                mGmBridge.destroy();
            }else if(decodeString(843, 859, 12391).equals(action)){
                String text = obj.optString(decodeString(859, 865, 14443));
                // If the activity lives in this process, the text goes to a fixed decoded JS
                // function. Otherwise the whole request is re-serialised and sent through the IPC
                // manager, and it is dropped when that manager is null too.
                GMWebviewActivity gmWebviewActivity = GMWebviewActivity.getInstance();
                if(null != gmWebviewActivity){
                    gmWebviewActivity.jsCallback(text ,decodeString(865, 887, 6215));
                }else{
                    IPCBridgeManager ipcManager = mGmBridge.getIPCManager();
                    if(ipcManager != null){
                        ipcManager.send(obj.toString());
                    }
                }
            }else if(decodeString(887, 906, 7546).equals(action)){
                String payload = obj.optString(decodeString(906, 912, 10830));
                GMWebviewActivity gmWebviewActivity = GMWebviewActivity.getInstance();
                if(null != gmWebviewActivity){
                    // The target function comes from a static field on GMWebviewActivity. If it is
                    // empty, nothing is delivered, and the method returns either way.
                    if(!TextUtils.isEmpty(GMWebviewActivity.getUserTicketCallbackFunc)){
                        gmWebviewActivity.jsCallback(payload ,GMWebviewActivity.getUserTicketCallbackFunc);
                    }
                    return;
                }else{
                    IPCBridgeManager ipcManager = mGmBridge.getIPCManager();
                    if(ipcManager != null){
                        ipcManager.send(obj.toString());
                    }
                }
            }else if(decodeString(912, 923, 6524).equals(action)){
                // Reads the payload with the same key slice (906 to 912) as the user-ticket
                // branch. The callback name given by the game is then mapped to a JS function
                // through getJScallback.
                String payload = obj.optString(decodeString(906, 912, 10830));
                final String CallbackFuncName = obj.optString(decodeString(923, 929, 13847));
                GMWebviewActivity gmWebviewActivity = GMWebviewActivity.getInstance();
                if(null != gmWebviewActivity){
                    String jsCallbackFunc = gmWebviewActivity.getJScallback(CallbackFuncName);
                    // An empty mapping means the callback name is unknown to the activity, and the
                    // payload is silently dropped.
                    if(!TextUtils.isEmpty(jsCallbackFunc)){
                        gmWebviewActivity.jsCallback(payload ,jsCallbackFunc);
                    }
                }else{
                    IPCBridgeManager ipcManager = mGmBridge.getIPCManager();
                    if(ipcManager != null){
                        ipcManager.send(obj.toString());
                    }
                }
            }else if(decodeString(929, 940, 12596).equals(action)){
                // Priority order: an explicit non-empty code from the game, then the language
                // prop, then oldLanguageCode from the settings action. If all three are empty, the
                // language is left unchanged.
                final String propName = decodeString(940, 948, 10204);
                String contentStr = obj.optString(propName);
                if(!TextUtils.isEmpty(contentStr)){
                    // An empty content value does not clear this field, so an earlier explicit
                    // choice still blocks the prop when a page is opened later.
                    newExtendLanguageCode = contentStr;
                    newLanguageCode = contentStr;
                    mGmBridge.setLanguage(contentStr);
                }else if(!TextUtils.isEmpty(SdkMgr.getInst().getPropStr(languagePropKey))){
                    newLanguageCode = SdkMgr.getInst().getPropStr(languagePropKey);
                    mGmBridge.setLanguage(SdkMgr.getInst().getPropStr(languagePropKey));
                }else if(!TextUtils.isEmpty(oldLanguageCode)){
                    mGmBridge.setLanguage(oldLanguageCode);
                }
            }else if(decodeString(948, 970, 15353).equalsIgnoreCase(action)){
                GMWebviewActivity gmWebviewActivity = GMWebviewActivity.getInstance();
                IPCBridgeManager ipcManager = mGmBridge.getIPCManager();
                if(null == gmWebviewActivity){
                    if(ipcManager != null){
                        // Forwards the original data string, not a re-serialised object, when no
                        // activity is present in this process.
                        ipcManager.send(data);
                    }
                    return;
                }
                final String propName = decodeString(970, 981, 10460);
                final String funcName = obj.optString(propName);
                // The function name comes from the request itself and is passed to the activity
                // with the full raw request.
                gmWebviewActivity.onJsCallback(funcName, data);
            }else if(decodeString(981, 997, 10241).equalsIgnoreCase(action)){
                // Passes this adapter's context to the module manager's reInit.
                ModulesManager.getInst().reInit(myCtx);
            }

        } catch (Exception e) {
            // Catches parse errors, calls on a null bridge and NumberFormatException from the
            // orientation prop; each is only logged and never reported back to the game.
            UniSdkUtils.e(TAG , decodeString(997, 1020, 6532) + e.getMessage());
        }
    }

    /**
     * Rewrites every listed GmSettings field on each call. Missing keys get optInt's 0 or
     * optString's empty string, except the black-border flag, which defaults to 1. So omitting the
     * orientation key resets it to 0, and the page-open prop can then supply one.
     */
    private void initGmBridgeProp(JSONObject obj) {
        GmSettings.ORIENTATION = obj.optInt(decodeString(42, 53, -4593));
        GmSettings.THEME_TRANSLUCENT = obj.optInt(decodeString(53, 70, -5434));
        GmSettings.CUTOUT_MODE_SHORT_EDGES = obj.optInt(decodeString(70, 93, -4327));
        GmSettings.CUTOUT_MARGIN = obj.optInt(decodeString(93, 106, -11721));
        GmSettings.CUTOUT_BLACK_BORDER = obj.optInt(decodeString(106, 125, -2193), 1);
        GmSettings.CUTOUT_BLACK_BORDER_COLOR = obj.optString(decodeString(125, 150, -1801));
        GmSettings.WEBVIEW_BACKGROUND_COLOR = obj.optString(decodeString(150, 174, -1414));
        GmSettings.USERAGENT_EXTEND = obj.optString(decodeString(174, 190, -12059));
        GmSettings.DONT_SHOW_LOADING_DIALOG_WHEN_WAIT_TOKEN = obj.optInt(decodeString(190, 230, -11581));
        GmSettings.DONT_SET_SCREEN_ORIENTATION_SENSOR_WHEN_PLAY_VIDEO = obj.optInt(decodeString(230, 280, -905));
        GmSettings.GM_WEBVIEW_SINGLE_PROCESS = obj.optInt(decodeString(280, 305, -11495));
        GmSettings.GM_SHOW_LOADING = obj.optInt(decodeString(305, 318, -4172));
        GmSettings.GM_USE_FONTS = obj.optInt(decodeString(318, 328, -6804));
        // The settings language is applied only while newLanguageCode is empty, so a language
        // already chosen by a page open or by the language-set action wins. It is also kept in
        // oldLanguageCode as the last fallback.
        final String languageCode = obj.optString(decodeString(328, 336, -5949));
        if(!TextUtils.isEmpty(languageCode) && TextUtils.isEmpty(newLanguageCode)){
            oldLanguageCode = languageCode;
            // Uses mGmBridge without a null check, so the settings action before init fails here
            // and is logged by extendFunc's catch.
            mGmBridge.setLanguage(languageCode);
        }
    }

    /**
     * Start is inclusive and end is exclusive, so the result has end - start characters. Each
     * short is XORed with key and then truncated to 16 bits by the char cast. Negative lengths or
     * out-of-range indices throw, and during static initialisation such an error would prevent the
     * class from loading.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

}
