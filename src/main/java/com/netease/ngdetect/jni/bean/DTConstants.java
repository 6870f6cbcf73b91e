/*
 * Holds integer scene codes and string keys for the detection library. The codes are compile-time
 * constants that the compiler inlines into callers. The string keys are mutable static fields,
 * filled once during class initialization, each by decoding one slice of xorKeys through
 * decryptString, in declaration order. The slices are named only by numeric offsets, so the table
 * and every offset have to change together.
 */
package com.netease.ngdetect.jni.bean;

/**
 * The int codes have the same type as the scene parameter of DetectProxy.diagnose, while the
 * strings are plain values that callers read from these fields.
 */
public class DTConstants {
    /**
     * Unlike the pairs further down, this success/failure pair gives the lower number, 51, to
     * success and 52 to failure.
     */
    public static final int DetectSceneAppVisitFailed = 52;
    public static final int DetectSceneAppVisitSuccess = 51;
    public static final int DetectSceneCollectionNormal = 11;
    /**
     * Most outcome pairs keep a gap of 30 between failure and success: ConnectToServer 4 and 34,
     * DownloadPatchList 2 and 32, DownloadServerList 3 and 33, DownloadPatch 6 and 36, Initial 7
     * and 37, Sigin 8 and 38, Payment 9 and 39.
     */
    public static final int DetectSceneConnectToServerFailed = 4;
    public static final int DetectSceneConnectToServerSuccess = 34;
    /**
     * Every value from 1 to 15 is used exactly once across these codes, so any new code placed in
     * that span would collide with an existing one.
     */
    public static final int DetectSceneDelay = 1;
    public static final int DetectSceneDownloadPatchCanceled = 14;
    public static final int DetectSceneDownloadPatchFailed = 6;
    public static final int DetectSceneDownloadPatchListCanceled = 12;
    public static final int DetectSceneDownloadPatchListFailed = 2;
    public static final int DetectSceneDownloadPatchListSuccess = 32;
    public static final int DetectSceneDownloadPatchSuccess = 36;
    /**
     * The three Canceled codes take 12, 13 and 14, which sit between CollectionNormal at 11 and
     * GameSlowness at 15.
     */
    public static final int DetectSceneDownloadServerListCanceled = 13;
    public static final int DetectSceneDownloadServerListFailed = 3;
    public static final int DetectSceneDownloadServerListSuccess = 33;
    /**
     * GameReconnect takes 35, inside the 32 to 39 success block, so the only free value in 31 to
     * 39 is 31.
     */
    public static final int DetectSceneGameReconnect = 35;
    public static final int DetectSceneGameSlowness = 15;
    public static final int DetectSceneGameStart = 60;
    public static final int DetectSceneInitialFailed = 7;
    public static final int DetectSceneInitialSuccess = 37;
    public static final int DetectSceneLostPackets = 10;
    /**
     * The patch stage codes 46, 56, 76 and 86 lie above both the 1 to 15 and the 32 to 39 blocks
     * and below 101, so none of them falls inside the extend ranges.
     */
    public static final int DetectScenePatchEnd = 86;
    /**
     * PatchFailedExtendStart 101 and End 199 mark the ends of one range, and the success range 201
     * to 299 sits exactly 100 above it.
     */
    public static final int DetectScenePatchFailedExtendEnd = 199;
    public static final int DetectScenePatchFailedExtendStart = 101;
    public static final int DetectScenePatchJoin = 76;
    public static final int DetectScenePatchStart = 46;
    public static final int DetectScenePatchSuccessExtendEnd = 299;
    public static final int DetectScenePatchSuccessExtendStart = 201;
    public static final int DetectScenePatchingCanceled = 56;
    public static final int DetectScenePaymentFailed = 9;
    public static final int DetectScenePaymentSuccess = 39;
    public static final int DetectSceneSiginFailed = 8;
    public static final int DetectSceneSiginSuccess = 38;
    /**
     * Reachable 207 falls inside the 201 to 299 success range and Unreachable 107 inside the 101
     * to 199 failure range, and the two are 100 apart, like the ranges themselves.
     */
    public static final int DetectSceneURLConnectivityReachable = 207;
    public static final int DetectSceneURLConnectivityUnreachable = 107;
    public static final int DetectSceneUnexpextOffline = 5;
    /**
     * Holds every string key of the class back to back, and each field below reads its own
     * start-inclusive, end-exclusive slice. Entries may be negative shorts. Widening a short to
     * int for the XOR sign-extends it, but the char cast keeps only the low 16 bits, so the sign
     * bits never reach the result.
     */
    private static short[]xorKeys = {29454, 29452, 29452, 29440, 29466, 29441, 29467, 11830, 11837, 11828, 11835, 11835, 11824, 11833, 11786, 11835, 11828, 11832, 11824, -11663, -11678, -11673, -11699, -11663, -11650, -11651, -11663, -11655, -11679, -11678, -11657, -11657, -11658, -610, -627, -632, -606, -624, -622, -615, -616, -623, -7330, -7329, -7348, -7341, -7335, -7329, -7323, -7341, -7330, 20807, 20815, 20860, 20816, 20819, 20806, 20806, 20807, -21281, -21292, -21300, -21291, -21289, -21292, -21286, -21281, -21276, -21294, -21281, -28344, -28349, -28325, -28350, -28352, -28349, -28339, -28344, -28301, -28350, -28343, -28325, -28324, -28339, -28328, -28337, -28348, 12690, 12678, 11680, 11686, 11693, 11690, 11674, 11681, 11680, 11689, 11684, 11708, -24087, -24066, -24066, -24093, -24066, -24109, -24096, -24093, -24085, 30472, 30485, 30493, 30465, 30468, 30478, 30468, 30489, 30514, 30488, 30495, 30465, -23532, -23533, -23535, -23529, -23551, -32117, -32124, -32127, -32120, -32078, -32128, -32119, -32040, -2715, -2710, -2705, -2714, -2724, -2706, -2713, -2762, -2724, -2703, -2714, -2704, -2698, -2705, -2697, -25525, -25532, -25535, -25528, -25486, -25533, -25512, -25536, 31204, 31211, 31214, 31207, 31197, 31217, 31211, 31224, 31207, -22890, -22910, -22895, -22883, -22891, -22910, -22895, -22908, -22891, -22895, -22906, -22889, -15284, -15286, -15290, -15282, -15272, -15282, -15271, -15267, -15282, -15271, -15244, -15271, -15282, -15272, -15266, -15289, -15265, -5678, -5676, -5672, -5680, -5654, -5690, -5695, -5676, -5678, -5680, 26575, 26569, 26587, 26615, 26586, 26573, 26587, 26589, 26564, 26588, 16678, 16691, 16686, 16692, 16689, 16670, 16680, 16677, 9160, 9172, 9172, 9168, 9215, 9155, 9167, 9156, 9157, 20233, 20243, 20287, 20225, 20227, 20244, 20233, 20246, 20229, 20287, 20227, 20239, 20236, 20236, 20229, 20227, 20244, 20233, 20239, 20238, 13861, 13887, 13843, 13870, 13869, 13880, 13880, 13856, 13865, -32449, -32475, -32503, -32450, -32449, -32463, -32450, -32503, -32462, -32461, -32454, -32457, -32465, 17986, 17999, 17993, 17992, 18012, 17999, 17987, 17995, 18012, 17999, 18010, 17995, -10736, -10733, -10725, -10731, -10734, -10737, -10727, -10738, -10742, -10727, -10738, -10717, -10738, -10727, -10737, -10743, -10736, -10744, 8812, 8804, 8812, 8798, 8808, 8805, 8813, 8804, 21476, 21484, 21476, 21462, 21501, 21478, 21501, 21480, 21477, 24204, 24206, 24195, 24200, 24205, 24196, 24254, 24213, 24216, 24209, 24196, -28291, -28298, -28298, -28297, -28340, -28297, -28292, -28316, -28291, -28289, -28292, -28302, -28297, -28340, -28320, -28294, -28311, -28298, -336, -325, -342, -343, -335, -340, -331, -383, -342, -345, -338, -325, 16085, 16073, -13336, -13324, -13352, -13327, -13342, -13323, -13324, -13330, -13336, -13335, 13652, 13637, 13648, 13639, 13644, 13640, 13645, 13655, 13648, 13691, 13649, 13654, 13640, -17822, -17805, -17818, -17807, -17798, -17843, -17807, -17798, -17801, -17807, -17799, -17843, -17824, -17801, -17823, -17817, -17794, -17818, 11803, 11786, 11807, 11784, 11779, 11828, 11789, 11778, 11781, 11778, 11800, 11779, 11828, 11807, 11778, 11782, 11790, -24329, -24346, -24333, -24348, -24337, -24360, -24332, -24333, -24346, -24331, -24333, -24360, -24333, -24338, -24342, -24350, 8154, 8139, 8158, 8137, 8130, 8181, 8159, 8152, 8134, -5133, -5150, -5129, -5152, -5141, -5156, -5131, -5146, -5135, -5136, -5142, -5140, -5139, 2602, 2614, 2619, 2595, 2565, 2601, 2606, 2619, 2621, 2623, -18862, -18864, -18873, -18819, -18862, -18877, -18858, -18879, -18870, -18873, -18874, -18819, -18863, -18869, -18856, -18873, -17985, -17987, -18016, -18005, -17990, -18004, -17989, 7401, 7422, 7420, 7410, 7412, 7413, 7364, 7416, 7412, 7423, 7422, 10526, 10505, 10507, 10501, 10499, 10498, 10547, 10504, 10505, 10496, 10509, 10517, -11549, -11533, -11531, -11522, -11531, -11569, -11524, -11521, -11533, -11535, -11548, -11527, -11521, -11522, 16245, 16227, 16244, 16240, 16227, 16244, 16234, 16239, 16245, 16242, 16217, 16243, 16244, 16234, -23462, -23476, -23461, -23457, -23476, -23461, -23434, -23488, -23463, -19202, -19224, -19201, -19205, -19224, -19201, -19246, -19229, -19220, -19232, -19224, -19806, -19788, -19805, -19801, -19788, -19805, -19826, -19807, -19778, -19805, -19803, 31783, 31793, 31782, 31778, 31793, 31782, 31755, 31782, 31793, 31795, 31805, 31803, 31802, -30911, -30906, -30893, -30906, -30905, -30911, -30884, -30893, -30881, -30889, -26979, -27008, -27004, -26996, -26954, -26998, -27002, -26982, -26979, -14146, -14152, -14165, -14172, -14151, -14173, -14162, 25784, 25763, 25783, 25764, 25789, 4942, 4937, 4951, 24676, 24674, 24692, 24675, 24654, 24696, 24693, -26753, -26759, -26769, -26760, -26795, -26780, -26773, -26777, -26769, -32541, -32518, -32516, -32522, -32528, -32566, -32527, -32518, -32542, -32517, -32519, -32518, -32524, -32527, 12250, 12227, 12229, 12239, 12233, 12275, 12248, 12254, 12237, 12226, 12255, 12224, 12237, 12248, 12233, 3099, 3074, 3076, 3086, 3080, 3122, 3096, 3101, 3073, 3074, 3084, 3081, -7401, -7423, -7417, -7424, -7397, -7399, -7381, -7408, -7398, -7417, -7381, -7423, -7420, -7381, -7408, -7397, -7399, -7403, -7395, -7398, -20031, -20009, -20015, -20010, -20019, -20017, -19971, -20027, -20029, -20017, -20025, -19971, -20015, -20010, -20029, -20010, -20009, -20015, -19971, -20026, -20019, -20017, -20029, -20021, -20020, -994, -1016, -1010, -1015, -1006, -1008, -990, -1016, -1011, -1007, -1006, -996, -999, -990, -999, -1006, -1008, -996, -1004, -1005};
    /**
     * Each key is decoded once, when the class is first initialized, in this textual order and
     * after xorKeys. If xorKeys moved below these lines, decryptString would read a null array and
     * class initialization would fail.
     */
    public static String NT_DETECT_ACCOUNT = decryptString(0, 7, 29551);
    /**
     * The fields are not final, so they are not compile-time constants. Callers read the field at
     * run time, and any code that reassigns one changes the key for every later reader.
     */
    public static String NT_DETECT_CHANNEL_NAME = decryptString(7, 19, 11861);
    public static String NT_DETECT_CPU_CLOCKSPEED = decryptString(19, 33, -11758);
    public static String NT_DETECT_CPU_MODEL = decryptString(33, 42, -515);
    public static String NT_DETECT_DEVICE_ID = decryptString(42, 51, -7366);
    public static String NT_DETECT_DL_SPEED = decryptString(51, 59, 20771);
    public static String NT_DETECT_DOWNLOAD_ID = decryptString(59, 70, -21317);
    public static String NT_DETECT_DOWNLOAD_NEWPATCH = decryptString(70, 87, -28372);
    /**
     * The slices are contiguous: each end equals the next field's start. This one spans 87 to 89,
     * giving a two-character key, and inserting a new key means shifting every later offset by its
     * length.
     */
    public static String NT_DETECT_DP = decryptString(87, 89, 12790);
    public static String NT_DETECT_ECHO_DELAY = decryptString(89, 99, 11717);
    public static String NT_DETECT_ERROR_LOG = decryptString(99, 108, -24180);
    public static String NT_DETECT_EXPLICIT_URL = decryptString(108, 120, 30573);
    public static String NT_DETECT_FACES = decryptString(120, 125, -23438);
    public static String NT_DETECT_FILE_MD5 = decryptString(125, 133, -32019);
    public static String NT_DETECT_FILE_MD5_RESULT = decryptString(133, 148, -2813);
    public static String NT_DETECT_FILE_NUM = decryptString(148, 156, -25555);
    public static String NT_DETECT_FILE_SIZE = decryptString(156, 165, 31106);
    public static String NT_DETECT_FRAMERATEAVG = decryptString(165, 177, -22800);
    public static String NT_DETECT_GAMESERVER_RESULT = decryptString(177, 194, -15317);
    public static String NT_DETECT_GAME_STAGE = decryptString(194, 204, -5707);
    public static String NT_DETECT_GAS_RESULT = decryptString(204, 214, 26536);
    public static String NT_DETECT_GROUP_ID = decryptString(214, 222, 16705);
    public static String NT_DETECT_HTTP_CODE = decryptString(222, 231, 9120);
    /**
     * At 20 characters, from 231 to 251, this is among the longest slices. decryptString sizes its
     * array as end minus start, so a reversed pair would throw NegativeArraySizeException inside
     * the static initializer.
     */
    public static String NT_DETECT_IS_ACTIVE_COLLECTION = decryptString(231, 251, 20320);
    public static String NT_DETECT_IS_BATTLE = decryptString(251, 260, 13900);
    public static String NT_DETECT_IS_HIGH_DELAY = decryptString(260, 273, -32426);
    public static String NT_DETECT_LAGFRAMERATE = decryptString(273, 285, 17966);
    public static String NT_DETECT_LOGINSERVER_RESULT = decryptString(285, 303, -10628);
    public static String NT_DETECT_MEM_IDLE = decryptString(303, 311, 8705);
    public static String NT_DETECT_MEM_TOTAL = decryptString(311, 320, 21385);
    public static String NT_DETECT_MOBILE_TYPE = decryptString(320, 331, 24289);
    public static String NT_DETECT_NEED_DOWNLOAD_SIZE = decryptString(331, 349, -28397);
    public static String NT_DETECT_NETWORK_TYPE = decryptString(349, 361, -290);
    /**
     * Another two-character slice, 361 to 363, of the same size as the one at 87 to 89.
     */
    public static String NT_DETECT_OS = decryptString(361, 363, 16058);
    public static String NT_DETECT_OS_VERSION = decryptString(363, 373, -13433);
    public static String NT_DETECT_PATCHLIST_URL = decryptString(373, 386, 13604);
    public static String NT_DETECT_PATCH_CHECK_RESULT = decryptString(386, 404, -17902);
    public static String NT_DETECT_PATCH_FINISH_TIME = decryptString(404, 421, 11883);
    public static String NT_DETECT_PATCH_START_TIME = decryptString(421, 437, -24441);
    public static String NT_DETECT_PATCH_URL = decryptString(437, 446, 8106);
    public static String NT_DETECT_PATCH_VERSION = decryptString(446, 459, -5245);
    public static String NT_DETECT_PLAY_STAGE = decryptString(459, 469, 2650);
    public static String NT_DETECT_PRE_PATCH_SIZE = decryptString(469, 485, -18910);
    public static String NT_DETECT_PRODUCT = decryptString(485, 492, -17969);
    public static String NT_DETECT_REGION_CODE = decryptString(492, 503, 7323);
    public static String NT_DETECT_REGION_DELAY = decryptString(503, 515, 10604);
    /**
     * Offsets keep rising in declaration order, so the field order here has to stay in step with
     * the order of the slices in xorKeys.
     */
    public static String NT_DETECT_SCENE_LOCATION = decryptString(515, 529, -11632);
    public static String NT_DETECT_SERVERLIST_URL = decryptString(529, 543, 16134);
    public static String NT_DETECT_SERVER_IP = decryptString(543, 552, -23511);
    public static String NT_DETECT_SERVER_NAME = decryptString(552, 563, -19315);
    public static String NT_DETECT_SERVER_PORT = decryptString(563, 574, -19759);
    public static String NT_DETECT_SERVER_REGION = decryptString(574, 587, 31828);
    public static String NT_DETECT_STATUSNAME = decryptString(587, 597, -30926);
    public static String NT_DETECT_TIME_COST = decryptString(597, 606, -26903);
    public static String NT_DETECT_TRANSID = decryptString(606, 613, -14134);
    public static String NT_DETECT_UNZIP = decryptString(613, 618, 25805);
    public static String NT_DETECT_URL = decryptString(618, 621, 4923);
    public static String NT_DETECT_USER_ID = decryptString(621, 628, 24593);
    public static String NT_DETECT_USER_NAME = decryptString(628, 637, -26870);
    public static String NT_DETECT_VOICE_DOWNLOAD = decryptString(637, 651, -32619);
    public static String NT_DETECT_VOICE_TRANSLATE = decryptString(651, 666, 12204);
    public static String NT_DETECT_VOICE_UPLOAD = decryptString(666, 678, 3181);
    /**
     * The last three keys run up to offset 743. Any end beyond the table's length would throw
     * ArrayIndexOutOfBoundsException while the class initializes, which surfaces as
     * ExceptionInInitializerError on first use of the class.
     */
    public static String NT_DNS_UP_DOMAIN = decryptString(678, 698, -7308);
    public static String NT_GAME_STATUS_DOMAIN = decryptString(698, 723, -20062);
    /**
     * Its end, 743, is the highest offset any field in the class uses.
     */
    public static String NT_UPLOAD_DOMAIN = decryptString(723, 743, -899);

    // Decodes xorKeys[start..end) by XOR with the given key.
    private static String decryptString(int start, int end, int key) {
        // The result length is end minus start, so equal start and end give an empty string.
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            // The XOR is its own inverse: applying the same key to a decoded char gives back the
            // low 16 bits of the stored short.
            chars[index] = (char) (xorKeys[start + index] ^ key);
        }
        // Each call builds a new String; xorKeys is private and only read here, so repeated calls
        // with the same arguments return equal strings.
        return new String(chars);
    }
}
