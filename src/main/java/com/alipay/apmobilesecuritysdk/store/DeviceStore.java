/*
 * Persists and reads device-related settings through PrefStore, with every preference file name
 * and key decoded at run time from the masked table by decode. Most writers go through putString,
 * which fixes one preference file, while each reader names its own file and key pair. Timestamps
 * are stored under a decoded prefix plus a caller suffix, and getTimestamp reads them back,
 * turning missing or unparsable values into 0. getOrCreateUuid keeps an identifier in the static
 * uuid field, first trying SettingsStore and otherwise creating and persisting a new digest.
 */
package com.alipay.apmobilesecuritysdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.sdk.crypto2.DigestHelper;
import com.alipay.sdk.m.storage.PrefStore;
import com.alipay.sdk.m.storage.SettingsStore;
import com.alipay.sdk.m.util.StringUtil;

import java.util.UUID;

public class DeviceStore {
	/**
	 * Cached identifier, where blank means not yet loaded; getOrCreateUuid reads and fills it
	 * under the class lock, but the field is public, so other code can also write it.
	 */
	public static String uuid = "";

	/**
	 * Each accessor decodes a fixed [start, end) slice with its own key, so inserting or removing
	 * a value shifts every later slice and breaks all the names after it.
	 */
	private static short[] encoded = {7124, 7113, 7111, 7131, 7115, 7110, 7165, 7121, 7111, 7126, 7126, 7115, 7116, 7109,
			7121, 103, 98, 118, 115, 102, 119, 77, 102, 123, 127, 119, 77, 123, 124, 102, 119, 96, 100, 115, 126, 2721,
			2724, 2736, 2741, 2720, 2737, 2699, 2720, 2749, 2745, 2737, 2699, 2749, 2746, 2720, 2737, 2726, 2722, 2741,
			2744, 354, 383, 369, 365, 331, 354, 373, 376, 381, 368, 6622, 6595, 6605, 6609, 6593, 6604, 6647, 6619,
			6605, 6620, 6620, 6593, 6598, 6607, 6619, 856, 837, 843, 855, 839, 842, 881, 861, 843, 858, 858, 839, 832,
			841, 861, 9964, 9257, 6300, 6303, 6295, 6319, 6275, 6279, 6297, 6276, 6291, 6296, 4970, 4983, 4985, 4965,
			4981, 4984, 4931, 4975, 4985, 4968, 4968, 4981, 4978, 4987, 4975, 9558, 9563, 9545, 9550, 9573, 9563, 9546,
			9566, 9555, 9566, 9573, 9567, 9556, 9548, 1923, 1934, 1948, 1947, 1968, 1922, 1934, 1932, 1927, 1926, 1921,
			1930, 1968, 1933, 1920, 1920, 1947, 1968, 1947, 1926, 1922, 1930, 6257, 6268, 6254, 6249, 6210, 6268, 6253,
			6265, 6260, 6265, 6210, 6264, 6259, 6251, 2676, 2665, 2663, 2683, 2667, 2662, 2653, 2673, 2663, 2678, 2678,
			2667, 2668, 2661, 2673, 2168, 2171, 2163, 2123, 2151, 2147, 2173, 2144, 2167, 2172, 4704, 6616, 6597, 6603,
			6615, 6599, 6602, 6641, 6621, 6603, 6618, 6618, 6599, 6592, 6601, 6621, 3342, 3347, 3332, 3339, 3335, 3331,
			3337, 3381, 3329, 3343, 3347, 8452, 8450, 8448, 8459, 8465, 8506, 8470, 8466, 8460, 8465, 8454, 8461, 6296,
			6277, 6283, 6295, 6279, 6282, 6321, 6301, 6283, 6298, 6298, 6279, 6272, 6281, 6301, 7888, 7873, 7874, 7892,
			7918, 7893, 7892, 7894, 7875, 7888, 7893, 7892, 3170, 3199, 3176, 3175, 3179, 3183, 3173, 3161, 3181, 3171,
			3199, 1516, 1505, 1508, 1533, 1516, 1524, 1490, 1531, 1510, 1512, 1524, 1490, 1535, 1516, 1507, 1513, 1506,
			1504, 3030, 3013, 3018, 3008, 3019, 3017, 27, 22, 19, 10, 27, 3, 37, 12, 17, 31, 3, 37, 8, 27, 20, 30, 21,
			23, 2455, 2436, 2443, 2433, 2442, 2440, 9528, 9514, 9517, 9533, 9531, 9516, 9488, 9530, 9533, 9507, 3341,
			3356, 3359, 3337, 3379, 3336, 3337, 3339, 3358, 3341, 3336, 3337, 6267, 6246, 6248, 6260, 6244, 6249, 6226,
			6270, 6248, 6265, 6265, 6244, 6243, 6250, 6270, 2105, 2084, 2090, 2102, 2064, 2105, 2094, 2083, 2086, 2091};

	// Decodes the XOR-masked characters encoded[start, end) with the given key
	private static String decode(int start, int end, int key) {
		// Output length is end - start, so decode(15, 35, 18) yields 20 characters; each short is
		// XORed with the key and narrowed to a 16-bit char.
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (encoded[start + i] ^ key);
		}
		return new String(chars);
	}
	
	public static long getExpireTime(Context context) {
		// The default is 86,400,000 ms, which is 24 hours, used when the stored value is blank or
		// not a valid long; negative values are returned as stored.
		long expireTime = 86400000L;
		String stored = PrefStore.get(context, decode(0, 15, 7074), decode(15, 35, 18));
		if (StringUtil.isNotBlank(stored))
			try {
				expireTime = Long.parseLong(stored);
				return expireTime;
			} catch (Exception e) {
			}
		return 86400000L;
	}

	public static void putValue(Context context, String value) {
		putString(context, decode(35, 55, 2772), value);
	}

	public static void putTimestamp(Context context, String name, long timestamp) {
		// The timestamp is stored under the decoded prefix followed by the caller's suffix, and
		// getTimestamp looks it up by suffix in the same way.
		String key = new StringBuilder(decode(55, 65, 276)).append(name).toString();
		// Stored as a decimal string so that getTimestamp can parse it back with Long.parseLong.
		String value = String.valueOf(timestamp);
		PrefStore.put(context, decode(65, 80, 6568), key, value);
	}

	public static void putString(Context context, String key, String value) {
		// All put* methods except putTimestamp write into this single preference file.
		PrefStore.put(context, decode(80, 95, 814), key, value);
	}

	public static void setFlag(Context context, boolean flag) {
		String value;
		// The flag is stored as one of two one-character strings; isFlagSet returns true only when
		// the stored value equals its own decoded character.
		if (flag)
			value = decode(95, 96, 9949);
		else
			value = decode(96, 97, 9241);
		putString(context, decode(97, 107, 6384), value);
	}

	public static String getStoredKey(Context context) {
		return PrefStore.get(context, decode(107, 122, 4892),
				decode(122, 136, 9530));
	}

	public static void putSession(Context context, String value) {
		putString(context, decode(136, 158, 2031), value);
	}

	public static void putToken(Context context, String value) {
		putString(context, decode(158, 172, 6173), value);
	}

	public static boolean isFlagSet(Context context) {
		String value = PrefStore.get(context, decode(172, 187, 2562),
				decode(187, 197, 2068));
		// The null check is kept alongside equals; equals is called on the decoded constant, so a
		// null value would also just yield false.
		if ((value != null) && (decode(197, 198, 4689).equals(value)))
			return true;
		return false;
	}


	public static String getAppKey(Context context) {
		return PrefStore.get(context, decode(198, 213, 6574),
				decode(213, 224, 3434));
	}

	public static void putAppKey(Context context, String value) {
		putString(context, decode(224, 236, 8549), value);
	}


	public static String getChannel(Context context) {
		return PrefStore.get(context, decode(236, 251, 6382),
				decode(251, 263, 7857));
	}

	public static void putChannel(Context context, String value) {
		putString(context, decode(263, 274, 3078), value);
	}


	public static String getOrCreateUuid(Context context) {
		// Locking on the class makes concurrent first callers share one identifier instead of each
		// creating and persisting its own.
		synchronized (DeviceStore.class) {
			// The check short-circuits, so SettingsStore is read only while uuid is blank; the
			// assignment inside the condition keeps the stored value whenever one is found.
			if ((StringUtil.isBlank(uuid))
					&& (StringUtil.isBlank(uuid = SettingsStore.get(context,
							decode(274, 292, 1421), decode(292, 298,
									2980), "")))) {
				// The new identifier is the hex digest of a random UUID, written with mode 0
				// (private), and commit persists it synchronously before the method returns.
				String newUuid = DigestHelper.digestHex(UUID.randomUUID()
						.toString());
				uuid = newUuid;
				String prefName = decode(298, 316, 122);
				String key = decode(316, 322, 2533);
				if (null != newUuid) {
					SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
					if (null != editor) {
						editor.putString(key, newUuid);
						editor.commit();
					}
				}
			}
			return uuid;
		}
	}

	public static void putLabel(Context context, String value) {
		putString(context, decode(322, 332, 9551), value);
	}

	public static void putGroup(Context context, String value) {
		putString(context, decode(332, 344, 3436), value);
	}

	public static long getTimestamp(Context context, String name) {
		String prefName = decode(344, 359, 6157);
		try {
			String key = new StringBuilder(decode(359, 369, 2127)).append(name).toString();
			String stored = PrefStore.get(context, prefName, key);
			// A blank entry and a parse failure both give 0, which ConfigCache.isFresh then treats
			// as far outside any expiry window.
			if (StringUtil.isBlank(stored))
				return 0L;
			return Long.parseLong(stored);
		} catch (Throwable e) {
		}
		return 0L;
	}
}
