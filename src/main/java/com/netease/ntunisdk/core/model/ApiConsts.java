/*
 * Holds the string keys for API request arguments and API result fields, plus a few small integer
 * mode and style codes. Each key in ApiArgs and ApiResults is rebuilt when its nested class is
 * first initialized: a slice of that class's short array is XORed with a per-field mask, so the
 * keys exist only at run time and are not compile-time constants. The two key classes are
 * independent, each with its own array and decodeString, and touching one does not initialize the
 * other. AppMode, LoginStyle and ChannelHomeStyle hold plain int codes, with tiny helpers that
 * turn a flag into a code or test a code.
 */
package com.netease.ntunisdk.core.model;

/**
 * Marked deprecated, so javac reports a deprecation warning where this class is used; the
 * annotation has no run-time effect, and every constant below still initializes and works
 * normally.
 */
@Deprecated
public class ApiConsts {

    /**
     * Keys for request arguments. The class is final and holds only statics. Its fields are filled
     * in by its static initializer on first access to any of them, in the order they are written.
     */
    public final static class ApiArgs {
        /**
         * One flat table for every argument key. Each field below owns a contiguous slice, laid
         * end to end with each starting where the previous one stops, from 0 up to 730 at
         * WRITABLE. This declaration must stay above the field initializers, because static
         * initializers run top to bottom; placed below them, decodeString would read a null array
         * and class initialization would fail. Changing an entry affects only the key whose slice
         * contains it.
         */
        private static short[] encodedChars = {14596, 14598, 14598, 14592, 14614, 14614, 14650, 14609, 14602, 14606, 14592, 14603, 2698, 2696, 2696, 2692, 2718, 2693, 2719, -16817, -16819, -16819, -16831, -16805, -16832, -16806, -16783, -16806, -16831, -16827, -16821, -16832, -13573, -13575, -13575, -13579, -13585, -13580, -13586, -13627, -13586, -13597, -13590, -13569, -24956, -24939, -24948, -24902, -24953, -24948, -24949, -24959, 2311, 2326, 2326, 2361, 2309, 2318, 2311, 2312, 2312, 2307, 2314, -11280, -11292, -11291, -11271, -11314, -11278, -11266, -11275, -11276, -16445, -16425, -16426, -16438, -16387, -16447, -16432, -16441, -16442, -16441, -16436, -16426, -16437, -16445, -16434, -3967, -3947, -3948, -3953, -3905, -3956, -3953, -3961, -3959, -3954, -29180, -29169, -29176, -29182, -29127, -29165, -29163, -29181, -29164, 15682, 15689, 15694, 15684, 15743, 15701, 15699, 15685, 15698, 15743, 15689, 15684, -2248, -2253, -2252, -2242, -2299, -2257, -2263, -2241, -2264, -2299, -2258, -2251, -2255, -2241, -2252, 19007, 18996, 18991, 18985, 18997, 19001, 19004, 18980, -1829, -1832, -1840, -1826, -1831, -1816, -1835, -1826, -1831, -1837, 3928, 3922, -31612, -31608, -31613, -31614, 9150, 9138, 9139, 9134, 9144, 9139, 9129, 9090, 9128, 9135, 9137, 8921, 8917, 8911, 8916, 8910, 8904, 8899, 8933, 8921, 8917, 8926, 8927, 14540, 14528, 14554, 14529, 14555, 14557, 14550, 14576, 14540, 14528, 14539, 14538, 14556, 14576, 14535, 14542, 14556, 14535, 5951, 5932, -7451, -7437, -7436, -7436, -7453, -7448, -7451, -7425, 11680, 11701, 11832, 11833, 11838, 11817, 11835, 11779, 11825, 11827, 11832, 11833, 9595, 9594, 9577, 9590, 9596, 9594, 9536, 9597, 9581, 9598, 9585, 9595, 15353, 15352, 15339, 15348, 15358, 15352, 15298, 15348, 15353, -9092, -9091, -9106, -9103, -9093, -9091, -9145, -9099, -9097, -9092, -9091, -9100, 579, 578, 593, 590, 580, 578, 632, 585, 582, 586, 578, 5098, 5099, 5112, 5095, 5101, 5099, 5073, 5114, 5111, 5118, 5099, -28974, -28974, -28978, -28989, -11546, -11537, -11537, -11555, -11530, -11539, -11543, -11545, -11540, 28902, 28910, 28898, 28906, 28911, 20536, 20527, 20527, 20530, 20527, 20482, 20542, 20530, 20537, 20536, 17825, 17831, 17835, 17827, 17817, 17839, 17826, -20702, -20700, -20696, -20704, -20710, -20694, -20681, -20703, -20704, -20681, -20710, -20692, -20703, 18260, 18258, 18270, 18262, 18284, 18268, 18241, 18263, 18262, 18241, 18284, 18266, 18269, 18261, 18268, -18137, -18129, -18129, -18140, -18125, -18145, -18141, -18129, -18123, -18130, -18124, -6639, -6631, -6631, -6638, -6651, -6615, -6625, -6638, -31116, -31108, -31108, -31113, -31136, -31156, -31107, -31118, -31106, -31114, 6437, 6452, 4743, 4758, 4799, 4745, 4740, 31025, 31036, 30983, 31030, 31021, 31029, -19994, -19989, -20016, -19971, -19990, -19992, -19994, -20000, -19999, -17585, -17598, -17543, -17582, -17591, -17587, -17597, -17592, 14998, 14988, 14992, 15008, 15004, 14992, 15003, 15002, -17171, -17176, -17169, -17180, -17186, -17178, -17184, -17172, -17180, -17186, -17161, -17180, -17165, 1571, 1574, 1569, 1578, 1552, 1593, 1578, 1597, -7202, -7203, -7211, -7205, -7204, -31830, -31831, -31839, -31825, -31832, -31847, -31835, -31831, -31838, -31837, 26102, 26107, 26098, 26087, -30026, -30024, -30028, -30034, -30027, -30033, -30076, -30022, -30037, -30037, -30076, -30032, -30018, -30046, -20146, -20160, -20148, -20138, -20147, -20137, -20100, -20137, -20143, -20158, -20147, -20144, -20158, -20160, -20137, -20150, -20148, -20147, -20100, -20150, -20153, -8336, -8334, -8321, -8332, -8335, -8328, -8382, -8333, -8344, -8336, 10869, 10858, 10879, 10868, 10867, 10878, 11795, 11788, 11811, 11784, 11781, 11788, 11801, 23313, 23308, 23322, 23323, 23308, 23309, -20150, -20137, -20148, -20158, -20148, -20149, -20102, -20144, -20138, -20160, -20137, -20102, -20148, -20159, -19466, -19481, -19467, -19467, -19471, -19486, -7000, -6983, -7007, -7033, -6987, -6979, -6996, -6992, -6985, -6980, -16760, -16758, -16751, -16741, -16739, 11876, 11872, 11888, 11879, 11884, -13312, -13308, -13288, -13294, -13286, -13266, -13283, -13282, -13290, -13288, -13281, -13266, -13292, -13281, -13296, -13293, -13283, -13292, 13996, 14011, 14015, 14002, 14000, 14015, 14003, 14011, 7403, 7420, 7423, 7403, 7420, 7402, 7409, -32372, -32367, -32366, -32357, -32351, -32361, -32358, 30003, 29998, 29997, 29988, 29982, 29992, 29999, 29991, 29998, 16342, 16326, 16320, 16331, 16320, -5315, -5328, -5313, -5322, -31611, -31613, -31610, -31610, -31591, -31612, -31614, -31575, -31593, -31595, -31595, -31591, -31613, -31592, -31614, -31575, -31614, -31601, -31610, -31597, -31611, -246, -242, -240, -243, -230, -239, -218, -232, -230, -230, -234, -244, -233, -243, 23582, 23572, 23582, 23577, 23560, 23552, 23602, 23555, 23564, 23552, 23560, 328, 322, 328, 335, 350, 342, 356, 333, 350, 329, 328, 338, 340, 341, -22362, -22341, -22337, -22345, -22387, -22339, -22348, -22348, -22367, -22345, -22362, 24144, 24141, 24137, 24129, 24187, 24158, 24139, 24138, 24129, -7339, -7346, -7350, -7356, -7345, 24238, 24242, 24255, 5244, 5223, -4639, -4633, -4623, -4634, -4661, -4611, -4624, -13883, -13866, -13887, -13862, -13867, -13878, -13844, -13872, -13860, -13865, -13866, -20990, -20975, -20986, -20985, -20963, -20965, -20966, 21915, 21918, 21893, 21912, 21901, 21902, 21888, 21897};
        /**
         * Slice 0 to 12 yields a 12-character key: decodeString allocates char[12] and reads
         * encodedChars[0] through encodedChars[11], each XORed with this field's mask. Every field
         * below follows the same pattern, and its key length is always end minus start. The fields
         * are public and not final, so the value set here holds only until some code assigns
         * another.
         */
        public static String ACCESS_TOKEN = decodeString(0, 12, 14693);
        /**
         * Starts at 12, exactly where ACCESS_TOKEN's slice ends, and 19 minus 12 gives a
         * seven-character key. Offsets are absolute positions in encodedChars, so inserting
         * entries earlier in the table would shift every later slice and require updating all
         * their numbers.
         */
        public static String ACCOUNT = decodeString(12, 19, 2795);
        public static String ACCOUNT_TOKEN = decodeString(19, 32, -16850);
        public static String ACCOUNT_TYPE = decodeString(32, 44, -13670);
        /**
         * Masks such as -24859 are negative ints outside the char range; only their low 16 bits
         * take part, because of the char cast in decodeString.
         */
        public static String API_BIND = decodeString(44, 52, -24859);
        public static String APP_CHANNEL = decodeString(52, 63, 2406);
        public static String AUTH_CODE = decodeString(63, 72, -11375);
        public static String AUTH_CREDENTIAL = decodeString(72, 87, -16478);
        public static String AUTO_LOGIN = decodeString(87, 97, -3872);
        public static String BIND_USER = decodeString(97, 106, -29082);
        public static String BIND_USER_ID = decodeString(106, 118, 15648);
        public static String BIND_USER_TOKEN = decodeString(118, 133, -2214);
        public static String BIRTHDAY = decodeString(133, 141, 19037);
        public static String CHANNEL_LOGIN = decodeString(141, 151, -1865);
        /**
         * A two-entry slice, 151 to 153, so the key is exactly two characters. Short keys such as
         * this, CP, CV, GV and UN use the same per-field mask decoding as the long ones.
         */
        public static String CI = decodeString(151, 153, 3899);
        public static String CODE = decodeString(153, 157, -31513);
        public static String CONSENT_URL = decodeString(157, 168, 9181);
        public static String COUNTRY_CODE = decodeString(168, 180, 8890);
        public static String COUNTRY_CODES_HASH = decodeString(180, 198, 14511);
        public static String CP = decodeString(198, 200, 5980);
        public static String CURRENCY = decodeString(200, 208, -7546);
        public static String CV = decodeString(208, 210, 11715);
        public static String DEBUG_MODE = decodeString(210, 220, 11868);
        public static String DEVICE_BRAND = decodeString(220, 232, 9503);
        public static String DEVICE_ID = decodeString(232, 241, 15261);
        public static String DEVICE_MODEL = decodeString(241, 253, -9192);
        public static String DEVICE_NAME = decodeString(253, 264, 551);
        public static String DEVICE_TYPE = decodeString(264, 275, 5006);
        /**
         * Unlike its neighbours, whose slices run to about a dozen entries, this slice spans only
         * four entries, 275 to 279, so the key is four characters long.
         */
        public static String DEVICE_UUID = decodeString(275, 279, -29017);
        public static String DMM_TOKEN = decodeString(279, 288, -11646);
        public static String EMAIL = decodeString(288, 293, 28803);
        public static String ERROR_CODE = decodeString(293, 303, 20573);
        public static String GAME_ID = decodeString(303, 310, 17862);
        public static String GAME_ORDER_ID = decodeString(310, 323, -20667);
        public static String GAME_ORDER_INFO = decodeString(323, 338, 18227);
        public static String GOODS_COUNT = decodeString(338, 349, -18112);
        public static String GOODS_ID = decodeString(349, 357, -6538);
        public static String GOODS_NAME = decodeString(357, 367, -31213);
        /**
         * GV takes slice 367 to 369 and GV_ID takes the adjacent 369 to 374. They share no entries
         * and use different masks, so editing one cannot alter the other.
         */
        public static String GV = decodeString(367, 369, 6466);
        public static String GV_ID = decodeString(369, 374, 4832);
        public static String ID_NUM = decodeString(374, 380, 31064);
        public static String ID_REGION = decodeString(380, 389, -20081);
        public static String ID_TOKEN = decodeString(389, 397, -17626);
        public static String ISO_CODE = decodeString(397, 405, 15103);
        public static String LINE_GAME_VER = decodeString(405, 418, -17279);
        public static String LINE_VER = decodeString(418, 426, 1615);
        public static String LOGIN = decodeString(426, 431, -7246);
        public static String LOGIN_CODE = decodeString(431, 441, -31802);
        public static String LOGIN_TYPE = decodeString(441, 445, 25986);
        public static String MCOUNT_APP_KEY = decodeString(445, 459, -29989);
        /**
         * The longest argument slice, 459 to 480, giving a 21-character key; SUPPORT_ACCOUNT_TYPES
         * at 607 to 628 has the same length.
         */
        public static String MCOUNT_TRANSACTION_ID = decodeString(459, 480, -20189);
        public static String MOBILE_NUM = decodeString(480, 490, -8419);
        public static String OPEN_ID = decodeString(490, 496, 10778);
        public static String OP_TYPE = decodeString(496, 503, 11900);
        public static String ORDERS = decodeString(503, 509, 23422);
        public static String ORIGIN_USER_ID = decodeString(509, 523, -20187);
        public static String PASSWORD = decodeString(523, 529, -19578);
        public static String PAY_METHOD = decodeString(529, 539, -6952);
        public static String PRICE = decodeString(539, 544, -16648);
        public static String QUERY = decodeString(544, 549, 11797);
        /**
         * An 18-entry slice, 549 to 567. ApiResults has a field with the same name, but it is
         * decoded from its own slice and mask.
         */
        public static String QUICK_LOGIN_ENABLE = decodeString(549, 567, -13199);
        public static String REAL_NAME = decodeString(567, 575, 14046);
        public static String REFRESH = decodeString(575, 582, 7321);
        public static String ROLE_ID = decodeString(582, 589, -32258);
        public static String ROLE_INFO = decodeString(589, 598, 30017);
        public static String SCENE = decodeString(598, 603, 16293);
        public static String SDK_LANGUAGE = decodeString(603, 607, -5295);
        public static String SUPPORT_ACCOUNT_TYPES = decodeString(607, 628, -31498);
        public static String SWITCH_ACCOUNT = decodeString(628, 642, -135);
        public static String SYSTEM_NAME = decodeString(642, 653, 23661);
        public static String SYSTEM_VERSION = decodeString(653, 667, 315);
        public static String TIME_OFFSET = decodeString(667, 678, -22318);
        public static String TIME_ZONE = decodeString(678, 687, 24100);
        public static String TOKEN = decodeString(687, 692, -7391);
        public static String UID = decodeString(692, 695, 24283);
        public static String UN = decodeString(695, 697, 5129);
        public static String USER_ID = decodeString(697, 704, -4716);
        public static String VERIFY_CODE = decodeString(704, 715, -13901);
        public static String VERSION = decodeString(715, 722, -20876);
        /**
         * Last argument key; its end index of 730 is where the argument table's used range stops.
         * A new key would append entries to encodedChars and take a slice starting at 730.
         */
        public static String WRITABLE = decodeString(722, 730, 21996);

        // XOR-decodes the slice [offset, size) of encodedChars with the given mask
        private static String decodeString(int offset, int size, int mask) {
        	// The second parameter is an exclusive end index, not a length, so the result length
        	// is size minus offset; for BIRTHDAY, 141 minus 133 gives 8. If size were below
        	// offset, the array length would be negative and NegativeArraySizeException would
        	// abort class initialization. Equal values give an empty string.
        	char[] codeChars = new char[size - offset];
        	// Reads encodedChars[offset] through encodedChars[size - 1]. An end index past the
        	// array's length throws ArrayIndexOutOfBoundsException, which during static
        	// initialization surfaces as ExceptionInInitializerError; after that, every later use
        	// of ApiArgs in the same run fails with NoClassDefFoundError.
        	for(int i = 0; i < size - offset; i++) {
                // The short is sign-extended to int before the XOR, but the char cast keeps only
                // the low 16 bits, so the extended bits never reach the result. Only the mask's
                // low 16 bits decide each character, and XORing the output with the same mask
                // again restores the stored short's bits.
                codeChars[i] = (char)(encodedChars[offset + i] ^ mask);
            }
        	// Builds a new String from the array with no caching. The only callers shown are the
        	// field initializers above, each run once during class initialization, so the cost is
        	// paid only at that point.
        	return new String(codeChars);
        }
    }

    /**
     * Keys for fields read from API results, built exactly as in ApiArgs but from this class's own
     * table and masks. Names that appear in both classes, such as ACCOUNT, CODE or TOKEN, are
     * separate fields decoded from separate slices, so a shared name does not by itself mean a
     * shared value.
     */
    public final static class ApiResults {
    	/**
    	 * Result-key table with the same layout: contiguous slices from 0 up to 1040 at name. It
    	 * must stay declared above the fields for the same initialization-order reason as in
    	 * ApiArgs.
    	 */
    	private static short[] encodedChars = {4011, 4009, 4009, 4005, 4031, 4004, 4030, -4391, -4389, -4389, -4393, -4403, -4394, -4404, -4377, -4404, -4415, -4408, -4387, -21878, -21876, -21874, -21836, -21881, -21874, -21859, -21874, -21881, 20138, 20140, 20142, 20116, 20152, 20159, 20138, 20159, 20158, 20152, 14163, 14165, 14167, 14189, 14150, 14171, 14146, 14145, 25257, 25263, 25274, 25261, 25261, 25253, 25261, 25254, 25276, -1573, -1578, -1569, -1592, -1586, -1563, -1577, -1591, -1571, 12421, 12424, 12417, 12438, 12432, 12475, 12432, 12445, 12436, 12417, 228, 226, 247, 224, 224, 232, 224, 235, 241, 12042, 12059, 12034, 12084, 12039, 12036, 12044, 12036, 12062, 12063, -8107, -8124, -8099, -8085, -8128, -8115, -8124, -8111, 21272, 21275, 21273, 21265, 21277, 21256, 21269, 21263, 21268, 21278, -2271, -2262, -2259, -2265, -2276, -2249, -2266, -2245, -2249, -19514, -19507, -19510, -19520, -19461, -19503, -19497, -19519, -19498, -19461, -19520, -19519, -19497, -19513, -19498, -19507, -19500, -19504, -19507, -19509, -19510, 17685, 17688, 17666, 17689, 17683, 17704, 17686, 17684, 17684, 17688, 17666, 17689, 17667, 17668, 2427, 2422, 2412, 2423, 2429, 2374, 2424, 2426, 2426, 2422, 2412, 2423, 2413, 2374, 2416, 2429, 2410, -22667, -22664, -22686, -22663, -22669, -22712, -22666, -22668, -22668, -22664, -22686, -22663, -22685, -22712, -22685, -22674, -22681, -22670, -22684, -6660, -6665, -6658, -6671, -6671, -6662, -6669, -6720, -6666, -6660, -6672, -6671, -18893, -18881, -18892, -18891, 4137, 4133, 4134, 4133, 4152, 8480, 8492, 8493, 8485, 8490, 8497, 8494, 8476, 8494, 8486, 8496, 8496, 8482, 8484, 8486, 31570, 31582, 31556, 31583, 31557, 31555, 31560, 31598, 31570, 31582, 31573, 31572, 31554, 15558, 15562, 15568, 15563, 15569, 15575, 15580, 15610, 15558, 15562, 15553, 15552, 15574, 15610, 15565, 15556, 15574, 15565, 11392, 11393, 11398, 11409, 11395, 11451, 11401, 11403, 11392, 11393, 12518, 12519, 12532, 12523, 12513, 12519, 19957, 19966, 19964, 19952, 19960, 19967, 19938, 14895, 14884, 14891, 14888, 14886, 14895, 29912, 29907, 29897, 29903, 29916, 29907, 29918, 29912, -3885, -3890, -3898, -3873, -3900, -3885, -26682, -26687, -26685, -26683, -26686, -26673, -26673, -26677, -4205, -4198, -4217, -4202, -4208, -4182, -4218, -4195, -4198, -4222, 11781, 11779, 11791, 11783, 11837, 11777, 11789, 11788, 11780, 11787, 11781, 20580, 20588, 20588, 20580, 20591, 20582, 9161, 9179, 9163, 9181, 9178, 14430, 14412, 14416, 14429, 14428, 14438, 14413, 14428, 14401, 14413, -23858, -23869, -23862, -23850, -23815, -23853, -23852, -23862, -3659, -3662, -3666, -3671, 16049, 16059, 16055, 16054, 3308, 3302, 3306, 3307, 3290, 3297, 3308, 3318, 3300, 3303, 3305, 3296, 3297, -26276, -26282, -26278, -26277, -26262, -26299, -26297, -26288, -26298, -26298, -26288, -26287, 12815, 12817, 12829, 12816, 12816, -8585, -8579, -8591, -8592, -8639, -8597, -8596, -8590, 1480, 1477, 4542, 4531, 4516, -4156, -4157, -4135, -4129, -4158, -4110, -4136, -4129, -4159, -7762, -7756, -7784, -7767, -7774, -7760, 372, 365, 380, 364, 375, 378, 377, 379, 321, 361, 374, 375, 362, 379, 370, 375, 365, 362, 15497, 15495, 15515, -20917, -20914, -20919, -20926, 21000, 21003, 20997, 20992, 21051, 21009, 21015, 20993, 21014, 21051, 20999, 21003, 21002, 20994, 21005, 21014, 21001, -3706, -3707, -3699, -3709, -3708, -31190, -31191, -31199, -31185, -31192, -31207, -31195, -31191, -31198, -31197, -18592, -18589, -18581, -18587, -18590, -18605, -18564, -18579, -18581, -18583, -18605, -18561, -18568, -18571, -18592, -18583, -14940, -14937, -14929, -14943, -14938, -14953, -14920, -14918, -14943, -14937, -14918, -14943, -14916, -14927, 15888, 15891, 15899, 15893, 15890, 15907, 15887, 15880, 15877, 15888, 15897, -12479, -12478, -12470, -12476, -12477, -12430, -12455, -12478, -12474, -12472, -12477, -19398, -19399, -19407, -19393, -19400, -19447, -19421, -19420, -19398, 10871, 10867, 10877, 10856, 10875, 10862, 10879, 10821, 10873, 10869, 10878, 10879, -25547, -25551, -25546, -25545, -25558, -25593, -25557, -25556, -25543, -25556, -25555, -25557, -28710, -28712, -28715, -28706, -28709, -28718, 14893, 14899, 14887, 28284, 28275, 28287, 28279, -19539, -19546, -19546, -19545, -19546, -19545, 31367, 31372, 31372, 31373, 31414, 31368, 31368, 31386, -27865, -27872, -27862, -27870, -27865, -27864, -27868, -27860, -28846, -28845, -28856, -28843, -28838, -28859, -28829, -28837, -28855, -28839, -28849, -28856, -28829, -28834, -28843, -28846, -28840, -12896, -12865, -12886, -12895, -12912, -12894, -12886, -12869, -12889, -12896, -12885, -22537, -22545, -22538, -22531, -22550, -22549, -22544, -22543, -22552, -22585, -22533, -22537, -22538, -22530, -22543, -22550, -22539, -28731, -28720, -28729, -28712, -28708, -28730, -28730, -28708, -28710, -28709, -28730, -9259, -9280, -9257, -9258, -9268, -9258, -9263, -9280, -9269, -9274, -9280, 20437, 20439, 20428, 20426, 20439, 20428, 20433, 20444, 23051, 23049, 23060, 23055, 23060, 23064, 23060, 23063, 23048, 61, 61, 9436, 9432, 9412, 9422, 9414, 9458, 9409, 9410, 9418, 9412, 9411, -8637, -8633, -8613, -8623, -8615, -8595, -8610, -8611, -8619, -8613, -8612, -8595, -8617, -8612, -8621, -8624, -8610, -8617, 20576, 20599, 20595, 20606, 20604, 20595, 20607, 20599, 20557, 20582, 20587, 20578, 20599, 6530, 6549, 6548, 6553, 6530, 6549, 6547, 6532, 6575, 6533, 6530, 6556, -23568, -23577, -23567, -23562, -23571, -23568, -23577, -23587, -23562, -23557, -23566, -23577, 30482, 30479, 30476, 30469, 28687, 28680, 28689, 28696, 28686, 28706, 28697, 28696, 28681, 28700, 28692, 28689, 24681, 24702, 24689, 24645, 24686, 24693, 24689, 24703, 24692, -23294, -23276, -23278, -23292, -23293, -23272, -23291, -23288, -23250, -23276, -23268, -23280, -23272, -23267, -14265, -14255, -14266, -14270, -14255, -14266, -14229, -14248, -14243, -14265, -14272, 10692, 10719, 10712, 10688, 10728, 10719, 10712, 10692, 10691, -6433, -6440, -6451, -6440, -6439, -6433, 32739, 32743, 32761, 32740, 32755, 32760, 32719, 32753, 32755, 32755, 32767, 32741, 32766, 32740, 32719, 32756, 32757, 32739, 32755, 32738, 32761, 32736, 32740, 32761, 32767, 32766, -24669, -24665, -24647, -24668, -24653, -24648, -24689, -24641, -24668, -24648, -24651, -24670, -24689, -24655, -24653, -24653, -24641, -24667, -24642, -24668, -24669, 15862, 15858, 15852, 15857, 15846, 15853, 15834, 15863, 15840, 15846, 15840, 15851, 15857, 15834, 15844, 15846, 15846, 15850, 15856, 15851, 15857, 15862, 16702, 16683, 16680, 6180, 6197, 6184, 6180, -11795, -11786, -11790, -11780, -11785, 5072, 5075, 5069, 5072, 5072, 5057, 5078, -27404, -27399, -27408, -27419, 29789, 29766, 29769, 29770, 29764, 29773, 29815, 29784, 29786, 29767, 29765, 29784, 29788, 16279, 16268, 16256, 16267, 16268, 16262, 16317, 16259, 16257, 16257, 16269, 16279, 16268, 16278, 1924, 1951, 1946, 1951, 1950, 1926, 1951, 1966, 1939, 1944, 1951, 1941, 1966, 1942, 1924, 1944, 1941, 1940, 16885, 16882, 16876, 25761, 25766, 25784, 25767, 25783, 25788, 25777, 25785, 25777, 25739, 25763, 25788, 25789, 25760, 25777, 25784, 25789, 25767, 25760, -14703, -14697, -14719, -14698, 1379, 1381, 1395, 1380, 1353, 1397, 1395, 1400, 1378, 1395, 1380, -5733, -5731, -5749, -5732, -5711, -5753, -5750, -9381, -9400, -9377, -9404, -9397, -9388, -9358, -9378, -9383, -9396, -9383, -9384, -9378, 3838, 3821, 3834, 3809, 3822, 3825, 3799, 3837, 3834, 3812, -19021, -19040, -19017, -19018, -19028, -19030, -19029, 30726, 30740, 30738, 30745, 30736, 30725, 32300, 32291, 32303, 32295};
    	/**
    	 * Slice 0 to 7: char[7] is filled from encodedChars[0] through encodedChars[6], each XORed
    	 * with 4042, so the key is seven characters.
    	 */
    	public static String ACCOUNT = decodeString(0, 7, 4042);
        public static String ACCOUNT_TYPE = decodeString(7, 19, -4424);
        public static String AGE_LEVEL = decodeString(19, 28, -21781);
        /**
         * Result slices abut just like argument slices: AGE_LEVEL ends at 28, and this slice
         * starts at 28 and runs to 38, giving ten characters.
         */
        public static String AGE_STATUS = decodeString(28, 38, 20171);
        public static String AGE_TIPS = decodeString(38, 46, 14130);
        public static String AGREEMENT = decodeString(46, 55, 25288);
        public static String ALERT_MSG = decodeString(55, 64, -1606);
        public static String ALERT_TYPE = decodeString(64, 74, 12516);
        public static String ALLOW_OVERSEA = decodeString(74, 83, 133);
        public static String API_LOGOUT = decodeString(83, 93, 12139);
        public static String API_TYPE = decodeString(93, 101, -8140);
        public static String BACKGROUND = decodeString(101, 111, 21370);
        public static String BIND_TEXT = decodeString(111, 120, -2237);
        /**
         * A 21-entry slice, 120 to 141. Among the result keys, only SWITCH_ACCOUNT_DESCRIPTION and
         * SWITCH_RECENT_ACCOUNTS are longer, at 26 and 22.
         */
        public static String BIND_USER_DESCRIPTION = decodeString(120, 141, -19548);
        public static String BOUND_ACCOUNTS = decodeString(141, 155, 17783);
        public static String BOUND_ACCOUNT_IDS = decodeString(155, 172, 2329);
        public static String BOUND_ACCOUNT_TYPES = decodeString(172, 191, -22761);
        public static String CHANNEL_ICON = decodeString(191, 203, -6753);
        public static String CODE = decodeString(203, 207, -18864);
        public static String COLOR = decodeString(207, 212, 4170);
        public static String CONFIRM_MESSAGE = decodeString(212, 227, 8515);
        public static String COUNTRY_CODES = decodeString(227, 240, 31537);
        public static String COUNTRY_CODES_HASH = decodeString(240, 258, 15525);
        public static String DEBUG_MODE = decodeString(258, 268, 11492);
        public static String DEVICE = decodeString(268, 274, 12418);
        public static String DOMAINS = decodeString(274, 281, 19857);
        public static String ENABLE = decodeString(281, 287, 14922);
        public static String ENTRANCE = decodeString(287, 295, 29885);
        public static String EXPIRE = decodeString(295, 301, -3914);
        public static String FACEBOOK = decodeString(301, 309, -26720);
        public static String FORCE_SHOW = decodeString(309, 319, -4107);
        public static String GAME_CONFIG = decodeString(319, 330, 11874);
        public static String GOOGLE = decodeString(330, 336, 20483);
        public static String GUEST = decodeString(336, 341, 9134);
        public static String GUIDE_TEXT = decodeString(341, 351, 14393);
        public static String HELP_URL = decodeString(351, 359, -23898);
        public static String HOST = decodeString(359, 363, -3619);
        public static String ICON = decodeString(363, 367, 16088);
        public static String ICON_DISABLED = decodeString(367, 380, 3205);
        public static String ICON_PRESSED = decodeString(380, 392, -26315);
        /**
         * Five entries, 392 to 397, so this key is five characters; ICON_URL picks up at 397 with
         * no overlap.
         */
        public static String ICON_SMALL = decodeString(392, 397, 12924);
        public static String ICON_URL = decodeString(397, 405, -8674);
        public static String ID = decodeString(405, 407, 1441);
        public static String IDS = decodeString(407, 410, 4567);
        public static String INTRO_URL = decodeString(410, 419, -4179);
        public static String IS_NEW = decodeString(419, 425, -7737);
        public static String JSBRIDGE_WHITELIST = decodeString(425, 443, 286);
        public static String KEY = decodeString(443, 446, 15586);
        public static String LINE = decodeString(446, 450, -20953);
        public static String LOAD_USER_CONFIRM = decodeString(450, 467, 21092);
        public static String LOGIN = decodeString(467, 472, -3606);
        public static String LOGIN_CODE = decodeString(472, 482, -31162);
        public static String LOGIN_PAGE_STYLE = decodeString(482, 498, -18676);
        public static String LOGIN_PRIORITY = decodeString(498, 512, -14904);
        public static String LOGIN_STYLE = decodeString(512, 523, 15996);
        public static String LOGIN_TOKEN = decodeString(523, 534, -12499);
        public static String LOGIN_URL = decodeString(534, 543, -19370);
        public static String MIGRATE_CODE = decodeString(543, 555, 10778);
        public static String MINOR_STATUS = decodeString(555, 567, -25512);
        public static String MOBILE = decodeString(567, 573, -28745);
        public static String MSG = decodeString(573, 576, 14912);
        public static String NAME = decodeString(576, 580, 28178);
        public static String NEEDED = decodeString(580, 586, -19517);
        public static String NEED_AAS = decodeString(586, 594, 31465);
        public static String NICKNAME = decodeString(594, 602, -27831);
        public static String NOTIFY_GUEST_BIND = decodeString(602, 619, -28868);
        public static String OPEN_METHOD = decodeString(619, 630, -12849);
        public static String OWNERSHIP_CONFIRM = decodeString(630, 647, -22632);
        public static String PERMISSIONS = decodeString(647, 658, -28747);
        public static String PERSISTENCE = decodeString(658, 669, -9307);
        public static String PRIORITY = decodeString(669, 677, 20389);
        public static String PROTOCOLS = decodeString(677, 686, 23163);
        /**
         * Two entries, 686 to 688. The mask 76 is small, but as with every mask here, only its low
         * 16 bits affect the result.
         */
        public static String QQ = decodeString(686, 688, 76);
        public static String QUICK_LOGIN = decodeString(688, 699, 9389);
        public static String QUICK_LOGIN_ENABLE = decodeString(699, 717, -8654);
        public static String REALNAME_TYPE = decodeString(717, 730, 20498);
        public static String REDIRECT_URL = decodeString(730, 742, 6640);
        public static String RESTORE_TYPE = decodeString(742, 754, -23678);
        public static String ROLE = decodeString(754, 758, 30560);
        public static String RULES_DETAIL = decodeString(758, 770, 28797);
        public static String SDK_TOKEN = decodeString(770, 779, 24602);
        public static String SECURITY_EMAIL = decodeString(779, 793, -23183);
        public static String SERVER_LIST = decodeString(793, 804, -14284);
        public static String SHOW_HOST = decodeString(804, 813, 10679);
        public static String STATUS = decodeString(813, 819, -6484);
        /**
         * The longest result slice, 819 to 845, giving a 26-character key.
         */
        public static String SWITCH_ACCOUNT_DESCRIPTION = decodeString(819, 845, 32656);
        public static String SWITCH_OTHER_ACCOUNTS = decodeString(845, 866, -24624);
        public static String SWITCH_RECENT_ACCOUNTS = decodeString(866, 888, 15749);
        public static String TAB = decodeString(888, 891, 16714);
        public static String TEXT = decodeString(891, 895, 6224);
        public static String TOKEN = decodeString(895, 900, -11879);
        public static String TWITTER = decodeString(900, 907, 5028);
        public static String TYPE = decodeString(907, 911, -27520);
        public static String UNABLE_PROMPT = decodeString(911, 924, 29736);
        public static String UNBIND_ACCOUNT = decodeString(924, 938, 16354);
        /**
         * 18 entries, 938 to 956. URL starts at 956, so changing this slice's length would mean
         * shifting URL and every later field.
         */
        public static String UNKNOWN_BIND_GUIDE = decodeString(938, 956, 2033);
        public static String URL = decodeString(956, 959, 16768);
        public static String URL_SCHEME_WHITELIST = decodeString(959, 978, 25812);
        public static String USER = decodeString(978, 982, -14620);
        public static String USER_CENTER = decodeString(982, 993, 1302);
        public static String USER_ID = decodeString(993, 1000, -5650);
        public static String VERIFY_STATUS = decodeString(1000, 1013, -9427);
        public static String VERIFY_URL = decodeString(1013, 1023, 3720);
        public static String VERSION = decodeString(1023, 1030, -19003);
        public static String WECHAT = decodeString(1030, 1036, 30833);
        /**
         * Final slice, 1036 to 1040, giving four characters. Its end of 1040 marks where the
         * result table's used range stops, and callers must use the lower-case field name exactly
         * as written.
         */
        public static String name = decodeString(1036, 1040, 32322);

    	// XOR-decodes the slice [offset, size) of encodedChars with the given mask
    	private static String decodeString(int offset, int size, int mask) {
    		// As in ApiArgs, size is an exclusive end index; for HOST, 363 minus 359 allocates
    		// char[4]. A reversed pair throws NegativeArraySizeException during class
    		// initialization.
    		char[] codeChars = new char[size - offset];
    		// The loop bound is recomputed as size minus offset on each pass, but both are fixed
    		// for the call, so the count equals the slice length. Reading past the table throws
    		// ArrayIndexOutOfBoundsException and fails initialization of ApiResults alone, leaving
    		// ApiArgs unaffected.
    		for(int i = 0; i < size -offset; i++) {
    			// Same low-16-bit XOR as in ApiArgs: the char cast drops the sign-extension bits,
    			// so only the mask's low half affects each character.
    			codeChars[i] = (char)(encodedChars[offset + i] ^ mask);
    		}
    		// Returns a fresh String per call. The only callers shown are the field initializers
    		// above, each run once when ApiResults is initialized.
    		return new String(codeChars);
    	}
    }

    /**
     * Maps a debug flag to a numeric mode code and its string form. Unlike the key classes, it is
     * not final, and its two codes are compile-time constants that javac inlines into callers.
     */
    public static class AppMode {
        /**
         * DEBUG is 1 and RELEASE is 0. Because both are static final int constants, code compiled
         * against them keeps the inlined numbers until it is recompiled.
         */
        public static final int DEBUG = 1;
        public static final int RELEASE = 0;
        /**
         * Returns "1" for true and "0" for false by concatenating the chosen int with an empty
         * string, so the result is always one of those two strings and never null. Passing a null
         * Boolean throws NullPointerException when it is unboxed.
         */
        public static String get(boolean isDebug) {
            // The conditional picks the int first, and the concatenation then converts it; for
            // isDebug false, the trace is RELEASE, then 0, then "0".
            return isDebug ? DEBUG + "" : RELEASE + "";
        }
    }

    /**
     * Two login-style codes. Nothing here checks or maps them, so code using them compares ints
     * directly against 1 and 2.
     */
    public static class LoginStyle {
        public static final int LOGIN_DEFAULT = 1; // 默认登录类型
        public static final int LOGIN_CHANNEL = 2; // 渠道登录
    }

    /**
     * Home-style codes with a single test: NORMAL is 1 and LARGE is 2.
     */
    public static class ChannelHomeStyle {
        /**
         * The value 1 is never tested directly here; isLargeStyle compares only against
         * HOME_STYLE_LARGE.
         */
        public static final int HOME_STYLE_NORMAL = 1;
        public static final int HOME_STYLE_LARGE = 2;

        /**
         * True only when style equals 2. The value 1, 0, negatives and any unknown code all give
         * false, so every code other than 2 falls on the false side.
         */
        public static boolean isLargeStyle(int style) {
            return style == HOME_STYLE_LARGE;
        }
    }
}
