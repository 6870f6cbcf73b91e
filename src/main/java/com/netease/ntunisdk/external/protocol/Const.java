/*
 * Holds string constants as public static fields, each built at class initialization by
 * XOR-decoding one contiguous slice of a single short array with a key of its own. Nothing in this
 * class reads the fields; other code does. The array is declared above the fields, and static
 * initializers run in textual order, so every decodeString call sees the filled array. Moving the
 * array below the fields would make the first decode dereference null.
 */
package com.netease.ntunisdk.external.protocol;

/**
 * The class is final and has only static members. The first access to any field runs all of the
 * decodes together.
 */
public final class Const {

	/**
	 * Each field's value is a run of entries chosen by its beginIndex and endIndex. The runs sit
	 * back to back in the same order as the fields below, so one field's endIndex equals the next
	 * field's beginIndex. Inserting or removing entries shifts every later run, and every index
	 * pair after the change must be updated to match.
	 */
	private static short[] encodedStrings = new short[]{
	-30739, -30736, -30749, -30726, 32434, 32419, 32419, 32396, 32440, 32438, 32426, -19515,
	-19506, -19513, -19512, -19512, -19517, -19510, -19463, -19505, -19518, -14915, -14926, -14913, -14931,
	-14931, -14975, -14926, -14921, -14931, -14934, -17442, -17457, -17414, -17412, -18192, -18237, -18214,
	-18214, -18206, -18221, -18226, -18238, -18188, -18217, -18235, -18221, -18304, -18302, -18178, -18238,
	-18238, -18234, -18235, -18205, -18236, -18214, 1948, 1967, 1974, 1974, 1934, 1983, 1954, 1966, 1934, 1970,
	1979, 1972, 1969, 1961, 1944, 1979, 1961, 1983, 2028, 2030, 1938, 1966, 1966, 1962, 1961, 1935, 1960, 1974,
	-31943, -31990, -31981, -31981, -31957, -31974, -31993, -31989, -31958, -31985, -31973, -31970, -31989,
	-31974, -31939, -31970, -31988, -31974, -31927, -31925, -31945, -31989, -31989, -31985, -31988, -31958,
	-31987, -31981, 168, 174, 162, 170, 166, 171, -6604, -6616, -6610, -6622, -6614, -6640, -6623, -6610, -6622,
	-6614, -6606, -21637, -21678, -21696, -21669, 2775, 2814, 2796, 2807, 2763, 2807, 2814, 2801, 2804, 2796,
	-13514, -13537, -13555, -13546, -13525, -13554, -13542, -13537, -13558, -13541, -16249, -16219, -16219,
	-16221, -16202, -16206, -16149, -16253, -16216, -16219, -16215, -16222, -16209, -16216, -16223, -5056,
	-5096, -5103, -5049, 10257, 10300, -22127, -22082, -22027, -22123, -22089, -22084, -22095, -22082, -22095,
	-22083, -22084, -22027, -22133, -22095, -22090, -22085, -22083, 5112, 5079, 5020, 5119, 5086, 5087, 5076,
	5020, 5116, 5072, 5061, 5074, 5081, -10064, -10078, -10056, -10056, -10050, -10066, -10055, -10058, -3438,
	-3416, -3434, -3406, -3403, -3404, -3415, -3432, -3405, -3398, -3403, -3396, -3394, 9377, 9356, 9374, 9369,
	9408, 9376, 9346, 9353, 9348, 9355, 9348, 9352, 9353, -11373, -11375, -11380, -11369, -11380, -11392,
	-11380, -11377, -11332, -11377, -11390, -11370, -11379, -11392, -11381, -11386, -11375, -11315, -11383,
	-11376, -11380, -11379, 7017, 7018, 7014, 7012, 7017, 7002, 7029, 7031, 7018, 7025, 7018, 7014, 7018, 7017,
	7002, 7009, 7008, 7011, 7012, 7024, 7017, 7025, 6955, 7039, 7020, 7029, 16941, 16940, 16943, 16936, 16956,
	16933, 16957, 16918, 16953, 16955, 16934, 16957, 16934, 16938, 16934, 16933, -623, -624, -594, -609, -615,
	-613, -581, -628, -628, -623, -628, 9724, 9677, 9694, 9673, 9666, 9688, 9701, 9672, 31998, 31964, 31947,
	31960, 31971, 31951, 31940, 31937, 31964, 31981, 31942, 31951, 31936, 31945, 31947, 31975, 31946, -12929,
	-12931, -12960, -12955, -12950, -12948, -12933, 26040, 26042, 26023, 26044, 26023, 26027, 26023, 26020,
	3067, 3047, 3047, 3043, 3040, 2985, 3004, 3004, 3043, 3041, 3068, 3047, 3068, 3056, 3068, 3071, 3005, 3046,
	3069, 3066, 3040, 3063, 3064, 3005, 3069, 3062, 3047, 3062, 3058, 3040, 3062, 3005, 3056, 3068, 3070, 3004,
	3047, 3043, 3040, 3071, 3004, 3058, 3069, 3063, 3041, 3068, 3066, 3063, 3020, 3056, 3071, 3058, 3040, 3040,
	-8116, -8112, -8112, -8108, -8105, -8162, -8181, -8181, -8112, -8108, -8105, -8120, -8182, -8118, -8115,
	-8127, -8182, -8118, -8127, -8112, -8127, -8123, -8105, -8127, -8182, -8121, -8117, -8119, -8181, -8123,
	-8108, -8115, -8181, -8110, -8171, -8181, -8121, -8120, -8123, -8105, -8105, -8181, -8111, -8108, -8120,
	-8117, -8123, -8128, 27603, 27599, 27599, 27595, 27592, 27521, 27540, 27540, 27595, 27593, 27604, 27599,
	27604, 27608, 27604, 27607, 27541, 27598, 27605, 27602, 27592, 27615, 27600, 27541, 27605, 27614, 27599,
	27614, 27610, 27592, 27614, 27541, 27608, 27604, 27606, 27540, 27593, 27614, 27607, 27614, 27610, 27592,
	27614, 27540, 27607, 27610, 27599, 27614, 27592, 27599, 27620, 27597, 27523, 27522, 27541, 27601, 27592,
	27604, 27605, 8873, 8882, 8885, 8879, 8888, 8887, 8835, 8876, 8878, 8883, 8872, 8883, 8895, 8883, 8880,
	8835, 8888, 8889, 8890, 8893, 8873, 8880, 8872, 8835, 8872, 8868, 8872, -6733, -6767, -6772, -6761, -6772,
	-6784, -6772, -6769, -6730, -6767, -6769, -9719, -9681, -9672, -9718, -9688, -9675, -9682, -9675, -9671,
	-9675, -9674, -3785, -3834, -3813, -3817, -3806, -3825, -3830, -3836, -3827, 6953, 6962, 6965, 6959, 6968,
	6967, 6915, 6956, 6958, 6963, 6952, 6963, 6975, 6963, 6960, 6915, 6973, 6975, 6975, 6969, 6956, 6952, 23750,
	23773, 23770, 23744, 23767, 23768, 23788, 23747, 23745, 23772, 23751, 23772, 23760, 23772, 23775, 23788,
	23760, 23772, 23773, 23765, 23770, 23745, 23774, -13602, -13627, -13630, -13608, -13617, -13632, -13580,
	-13605, -13607, -13628, -13601, -13628, -13624, -13628, -13625, -13580, -13607, -13618, -13631, -13618,
	-13624, -13601, 24414, 24389, 24386, 24408, 24399, 24384, 24436, 24411, 24409, 24388, 24415, 24388, 24392,
	24388, 24391, 24436, 24409, 24398, 24385, 24398, 24392, 24415, 24436, 24392, 24388, 24389, 24397, 24386,
	24409, 24390, 24436, 24393, 24394, 24392, 24384, -4478, -4455, -4450, -4476, -4461, -4452, -4440, -4473,
	-4475, -4456, -4477, -4456, -4460, -4456, -4453, -4440, -4475, -4462, -4451, -4462, -4460, -4477, -4440,
	-4460, -4456, -4455, -4463, -4450, -4475, -4454, -4440, -4454, -4476, -4464, 28141, 28150, 28145, 28139,
	28156, 28147, 28103, 28136, 28138, 28151, 28140, 28151, 28155, 28151, 28148, 28103, 28138, 28157, 28146,
	28157, 28155, 28140, 28103, 28155, 28151, 28150, 28158, 28145, 28138, 28149, 28103, 28151, 28147, 11557,
	11582, 11577, 11555, 11572, 11579, 11535, 11552, 11554, 11583, 11556, 11583, 11571, 11583, 11580, 11535,
	11556, 11577, 11556, 11580, 11573, 27540, 27559, 27568, 27569, 27563, 27565, 27564, 27531, 27558, 5424,
	5410, 5413, 5394, 5397, 5387,
};

	/**
	 * The fields are not final, so they are not compile-time constants. Readers fetch the decoded
	 * value at runtime, and any code can reassign a field, which changes what every later reader
	 * sees. This slice, 0 to 4, gives a four-character string.
	 */
	public static String ACCEPT_ENCODING_GZIP = decodeString(0, 4, -30838);
	public static String APP_KEY = decodeString(4, 11, 32467);
	public static String CHANNEL_ID = decodeString(11, 21, -19546);
	public static String CLASS_LIST = decodeString(21, 31, -14882);
	public static String ETAG = decodeString(31, 35, -17509);
	/**
	 * Entries 35 through 56 give a 22-character string. A key applies only to its own slice, so
	 * decoding this slice with a neighbour's key yields different characters.
	 */
	public static String FULL_TEXT_BASE64_HTTPS_URL = decodeString(35, 57, -18250);
	public static String FULL_TEXT_THANKS_BASE64_HTTPS_URL = decodeString(57, 85, 2010);
	public static String FULL_TEXT_UPDATE_BASE64_HTTPS_URL = decodeString(85, 113, -31873);
	public static String GAMEID = decodeString(113, 119, 207);
	public static String GAME_NAME_TAG = decodeString(119, 130, -6577);
	public static String HASH = decodeString(130, 134, -21709);
	public static String HASH_THANKS = decodeString(134, 144, 2719);
	public static String HASH_UPDATE = decodeString(144, 154, -13442);
	public static String HEADER_ACCEPT_ENCODING = decodeString(154, 169, -16186);
	public static String I18N = decodeString(169, 173, -5079);
	/**
	 * This is the shortest slice: only entries 173 and 174, giving two characters.
	 */
	public static String ID = decodeString(173, 175, 10328);
	public static String IF_MODIFIED_SINCE = decodeString(175, 192, -22056);
	public static String IF_NONE_MATCH = decodeString(192, 205, 5041);
	public static String ISSUER_TAG = decodeString(205, 213, -10037);
	/**
	 * Entries 213 through 225 give 13 characters, because the length is always endIndex minus
	 * beginIndex.
	 */
	public static String IS_MINOR_CHANGE = decodeString(213, 226, -3365);
	public static String LAST_MODIFIED = decodeString(226, 239, 9453);
	public static String LAUNCHER_LOCAL_DEFAULT_PROP = decodeString(239, 261, -11293);
	public static String LAUNCHER_LOCAL_PROTOCOL = decodeString(261, 287, 6917);
	public static String LAUNCHER_LOCAL_PROTOCOL_DEFAULT = decodeString(287, 303, 16969);
	public static String ON_PAGE_ERROR = decodeString(303, 314, -514);
	public static String PARENT_ID = decodeString(314, 322, 9644);
	public static String PREV_MAJOR_CHANGE_ID = decodeString(322, 339, 31918);
	public static String PROJECT = decodeString(339, 346, -13041);
	public static String PROTOCOL = decodeString(346, 354, 26056);
	/**
	 * This is the longest slice: 408 minus 354 gives 54 characters.
	 */
	public static String PROTOCOL_CLASS_DOWNLOAD = decodeString(354, 408, 2963);
	public static String PROTOCOL_CLASS_UPLOAD = decodeString(408, 456, -8156);
	public static String PROTOCOL_DEFAULT = decodeString(456, 515, 27579);
	public static String PROTOCOL_DEFAULT_FILE_NAME = decodeString(515, 542, 8924);
	public static String PROTOCOL_URL = decodeString(542, 553, -6685);
	public static String SUB_PROTOCOL = decodeString(553, 564, -9638);
	public static String TEXT_ALIGN = decodeString(564, 573, -3741);
	public static String UNISDK_PROTOCOL_ACCEPT = decodeString(573, 595, 7004);
	public static String UNISDK_PROTOCOL_CONFIRM = decodeString(595, 618, 23731);
	/**
	 * Each field pairs its own slice with its own key. When adding a field, choose a slice that
	 * overlaps no other and give it the key its entries were built with.
	 */
	public static String UNISDK_PROTOCOL_REJECT = decodeString(618, 640, -13653);
	public static String UNISDK_PROTOCOL_REJECT_CONFIRM_BACK = decodeString(640, 675, 24363);
	public static String UNISDK_PROTOCOL_REJECT_CONFIRM_MSG = decodeString(675, 709, -4361);
	public static String UNISDK_PROTOCOL_REJECT_CONFIRM_OK = decodeString(709, 742, 28056);
	public static String UNISDK_PROTOCOL_TITLE = decodeString(742, 763, 11600);
	public static String VERSION_ID = decodeString(763, 772, 27586);
	/**
	 * This is the last slice and ends at 778. An endIndex past the array length would throw
	 * ArrayIndexOutOfBoundsException during class initialization. The JVM would then raise
	 * ExceptionInInitializerError, and every later access to Const would fail with
	 * NoClassDefFoundError.
	 */
	public static String WEB_URL = decodeString(772, 778, 5447);

	// XOR-decodes the slice [beginIndex, endIndex) of encodedStrings with the given key
	private static String decodeString(int beginIndex, int endIndex, int key) {
		// Equal indices give an empty string. A beginIndex greater than endIndex makes the length
		// negative and throws NegativeArraySizeException.
		char[] stringChars = new char[endIndex - beginIndex];
		for (int i = 0; i < endIndex - beginIndex; i++) {
			// The short is sign-extended to int before the XOR with the int key, and the char cast
			// keeps only the low 16 bits. As a result, negative entries and negative keys decode
			// exactly as their 16-bit patterns would.
			stringChars[i] = (char) (encodedStrings[beginIndex + i] ^ key);
		}

		// Returns a new String on each call. The method is called once per field, during class
		// initialization only.
		return new String(stringChars);
	}
}
