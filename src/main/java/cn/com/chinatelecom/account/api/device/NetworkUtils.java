/*
 * Answers connectivity and carrier questions for the SDK: which carrier the SIM belongs to,
 * whether and how the device is connected, and which API host and path to use. Carrier lookups go
 * through getSimOperator and three code tables. Connection questions go through
 * getActiveNetworkInfo and getNetworkGeneration; getNetworkTypeName turns the resulting number
 * into a label, getNetworkState may override that label, and getNetworkOperatorLabel maps the
 * state to a short code. Labels, code tables, URL templates and system service names are decoded
 * from the shared table, and the public apiHost and apiPath fields switch the URL helpers from
 * default to templated values.
 */
package cn.com.chinatelecom.account.api.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.codec.XorCodec;

import java.lang.reflect.Method;

public final class NetworkUtils {

	public static String carrierName;

	public static String apiHost;

	public static String apiPath;

	public static String extraInfo;

	/**
	 * The slices read by the decode calls are contiguous and never overlap, so changing any value
	 * or length here affects every call site whose slice lies at or after that point.
	 */
	private static short[] encoded = {3539, 3537, 3543, 3543, 3543, 5545, 5547, 5549, 5549, 5551, 1044, 1046, 1040, 1040,
			1044, 1446, 1444, 1442, 1442, 1445, 7776, 7778, 7780, 7780, 7788, 844, 846, 840, 840, 843, 3898, 3896, 3902,
			3902, 3899, 4113, 4115, 4117, 4116, 4116, 11748, 11750, 11744, 11744, 11745, 10645, 10647, 10641, 10641,
			10647, 429, 431, 425, 425, 416, 5628, 7584, 7607, 5582, 1986, 1996, 9294, 5746, 5732, 9764, 9088, 9115,
			3765, 3753, 3753, 3757, 3758, 3815, 3826, 3826, 3762, 3757, 3768, 3763, 3827, 3768, 3827, 3820, 3813, 3812,
			3827, 3774, 3763, 3826, 3762, 3757, 3768, 3763, 3772, 3757, 3764, 3826, 3758, 3757, 3768, 3774, 3764, 3772,
			3761, 3826, 3770, 3768, 3753, 3721, 3764, 3760, 3768, 3726, 3753, 3772, 3760, 3757, 3827, 3769, 3762, 9499,
			9479, 9479, 9475, 9472, 9545, 9564, 9564, 9500, 9475, 9494, 9501, 9565, 9494, 9565, 9538, 9547, 9546, 9565,
			9488, 9501, 9564, 9500, 9475, 9494, 9501, 9490, 9475, 9498, 9564, 9472, 9475, 9494, 9488, 9498, 9490, 9503,
			9564, 9492, 9494, 9479, 9511, 9498, 9502, 9494, 9504, 9479, 9490, 9502, 9475, 9565, 9495, 9500, 2457, 2437,
			2437, 2433, 2434, 2507, 2526, 2526, 2448, 2433, 2456, 2524, 2452, 2496, 2505, 2504, 2527, 2499, 2496, 2450,
			2463, 2527, 2450, 2462, 2460, 2526, 2454, 2438, 2526, 2450, 2461, 2456, 2452, 2463, 2437, 2526, 2448, 2450,
			2450, 2462, 2436, 2463, 2437, 2492, 2434, 2454, 2527, 2453, 2462, 6585, 6637, 6628, 6629, 6642, 6638, 6637,
			6591, 6578, 6642, 6591, 6579, 6577, 5280, 5308, 5308, 5304, 5307, 5362, 5351, 5351, 5289, 5304, 5281, 5349,
			5293, 5369, 5360, 5361, 5350, 5370, 5369, 5291, 5286, 5350, 5291, 5287, 5285, 5351, 5295, 5311, 5351, 5291,
			5284, 5281, 5293, 5286, 5308, 5351, 5289, 5291, 5291, 5287, 5309, 5286, 5308, 5253, 5307, 5295, 5350, 5292,
			5287, 337, 349, 348, 348, 343, 337, 326, 347, 324, 347, 326, 331, 9315, 9313, 9328, 9289, 9323, 9318, 9325,
			9320, 9313, 9280, 9317, 9328, 9317, 9281, 9322, 9317, 9318, 9320, 9313, 9312, 9017, 8978, 8963, 8994, 8963,
			8990, 8987, 6953, 6963, 6925, 6959, 6946, 6953, 6956, 6949, 6917, 6958, 6945, 6946, 6956, 6949, 7008, 6949,
			6962, 6962, 6959, 6962, 7008, 1193, 1243, 4352, 4467, 935, 979, 8035, 7958, 7742, 7717, 7740, 7740, 5907,
			5901, 5890, 5901, 9152, 9182, 9169, 9182, 187, 182, 173, 177, 2006, 1997, 2004, 2004, 4309, 4256, 6021,
			6020, 7390, 7338, 5059, 5059, 3717, 3830, 8942, 8941, 9143, 9157, 5112, 5119, 6541, 6547, 6556, 6547, 4254,
			4252, 239, 226, 249, 229, 6994, 6999, 1503, 1499, 4687, 4683, 5626, 5602, 5605, 5604, 5615, 4564, 4564,
			4564, 4564, 4564, 7461, 7465, 7464, 7464, 7459, 7461, 7474, 7471, 7472, 7471, 7474, 7487, 4450, 4474, 4477,
			4476, 4471};

	/**
	 * Each code is five characters; describeCarrier checks this table after primaryOperatorCodes,
	 * so a code present in both would match the primary table first.
	 */
	private static final String[] secondaryOperatorCodes = {decode(0, 5, 3559), decode(5, 10, 5533), decode(10, 15, 1056), decode(15, 20, 1426), decode(20, 25, 7764)};

	private static final String[] primaryOperatorCodes = {decode(25, 30, 888), decode(30, 35, 3854), decode(35, 40, 4133)};

	private static final String[] tertiaryOperatorCodes = {decode(40, 45, 11728), decode(45, 50, 10657), decode(50, 55, 409)};

	// Decodes an XOR-masked slice of the encoded table
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (encoded[start + i] ^ key);
		}
		return new String(chars);
	}

	public static String getCarrierName() {
		return carrierName;
	}

	public static String describeCarrier(Context context, boolean isShortName) {
		// getSimOperator substitutes a decoded default when the SIM code is empty or cannot be
		// read; a code found in none of the three tables falls through to the last pair of labels.
		String code = getSimOperator(context);
		if (code != null) {
			for (int i = 0; i < primaryOperatorCodes.length; i++) {
				if (code.equals(primaryOperatorCodes[i])) {
					return isShortName ? decode(55, 56, 5581) : decode(56, 58, 7651);
				}
			}
			for (int j = 0; j < secondaryOperatorCodes.length; j++) {
				if (code.equals(secondaryOperatorCodes[j])) {
					return isShortName ? decode(58, 59, 5628) : decode(59, 61, 1921);
				}
			}
			for (int k = 0; k < tertiaryOperatorCodes.length; k++) {
				if (code.equals(tertiaryOperatorCodes[k])) {
					return isShortName ? decode(61, 62, 9341) : decode(62, 64, 5681);
				}
			}
		}
		return isShortName ? decode(64, 65, 9748) : decode(65, 67, 9173);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isAvailable();
	}

	public static String getApiHost() {
		if (apiHost != null) {
			// The placeholder text comes from DeviceConstants through XorCodec, and every
			// occurrence in the template is replaced by apiHost; when apiHost is null, a fixed
			// default URL is returned instead.
			String placeholder = XorCodec.decode(DeviceConstants.encodedPlaceholder);
			return decode(67, 120, 3805).replace(placeholder, apiHost);
		}
		return decode(120, 173, 9587);
	}

	public static boolean isMobile(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static String getApiPath() {
		String path = apiPath;
		// The same pattern as getApiHost, except that the placeholder is decoded locally; a null
		// apiPath yields the fixed default path.
		return path != null ? decode(173, 222, 2545).replace(decode(222, 235, 6620), path) : decode(235, 284, 5320);
	}

	// Reads a hidden boolean flag of ConnectivityManager via reflection; true when it cannot be read
	public static boolean readHiddenConnectivityFlag(Context context) {
		// A null context returns true just as a reflection failure does, so callers see "unknown"
		// as the flag being set.
		if (context == null)
			return true;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(decode(284, 296, 306));
			Method method = ConnectivityManager.class.getDeclaredMethod(decode(296, 316, 9220));
			// Needed because the declared method may not be accessible; a missing method or an
			// invocation error is reported through CtAuth.warn and the method returns true.
			method.setAccessible(true);
			return ((Boolean) method.invoke(cm)).booleanValue();
		} catch (Throwable e) {
			CtAuth.warn(decode(316, 323, 9079), decode(323, 344, 6976), e);
		}
		return true;
	}

	public static String getNetworkState(Context context) {
		String networkTypeName = getNetworkTypeName(context);
		// The reflective flag is read only when the type name equals one decoded label; a true
		// flag then replaces that label with another.
		if (networkTypeName != null && networkTypeName.equals(decode(360, 364, 9111)) && readHiddenConnectivityFlag(context)) {
			return decode(364, 368, 249);
		}
		return networkTypeName;
	}

	public static String getNetworkOperatorLabel(Context context) {
		String state = getNetworkState(context);
		// An empty state and one specific decoded state give the final fallback code, six known
		// states get their own codes, and any other non-empty state gets a shared default.
		if ((!TextUtils.isEmpty(state)) && (!state.equals(decode(368, 372, 1976)))) {
			if (state.equals(decode(372, 374, 4327))) {
				return decode(374, 376, 6068);
			}
			if (state.equals(decode(376, 378, 7405))) {
				return decode(378, 380, 5106);
			}
			if (state.equals(decode(380, 382, 3761))) {
				return decode(382, 384, 8927);
			}
			if (state.equals(decode(384, 386, 9090))) {
				return decode(386, 388, 5065);
			}
			if (state.equals(decode(388, 392, 6618))) {
				return decode(392, 394, 4271);
			}
			if (state.equals(decode(394, 398, 173))) {
				return decode(398, 400, 7011);
			}
			return decode(400, 402, 1518);
		}
		return decode(402, 404, 4734);
	}

	public static String getSimOperator(Context context) {
		// Set before the lookup so that an empty SIM operator or any exception, including a null
		// context, still returns a usable code.
		String code = decode(409, 414, 4580);
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decode(404, 409, 5514));
			String operator = telephonyManager.getSimOperator();
			if (!TextUtils.isEmpty(operator)) {
				return operator;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return code;
	}

	public static String getShortCarrierName(Context context) {
		return describeCarrier(context, true);
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(decode(414, 426, 7494));
		// A null result, also returned for a null context, means no active network;
		// isNetworkAvailable and isMobile then return false.
		return manager.getActiveNetworkInfo();
	}

	public static String getNetworkTypeName(Context context) {
		int networkType = getNetworkGeneration(context);
		switch (networkType) {
			case -101:
				return decode(356, 360, 5956);
			case -1:
			case 0:
				return decode(352, 356, 7760);
			case 1:
				return decode(350, 352, 8017);
			case 2:
				return decode(348, 350, 916);
			case 3:
				return decode(346, 348, 4404);
			case 4:
				return decode(344, 346, 1180);
		}
		// Values outside -101, -1 and 0 to 4, which getNetworkGeneration passes through for
		// unlisted telephony types, come back as decimal text; for example, 21 becomes "21".
		return Integer.toString(networkType);
	}

	// Returns -101 for Wi-Fi, -1 without a usable connection, 1..4 for the mobile generation
	private static int getNetworkGeneration(Context context) {
		// Stays 0 for a connected network that is neither Wi-Fi nor mobile, which
		// getNetworkTypeName then labels the same as -1.
		int networkType = 0;
		try {
			NetworkInfo info = getActiveNetworkInfo(context);
			if (info == null) {
				return -1;
			}
			// A network that is available but not connected, or connected but not available,
			// counts as no connection and returns -1.
			if (info.isAvailable() && info.isConnected()) {
				int type = info.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					return -101;
				}
				if (type == ConnectivityManager.TYPE_MOBILE) {
					try {
						TelephonyManager tm = (TelephonyManager) context.getSystemService(decode(426, 431, 4370));
						networkType = tm.getNetworkType();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A type of 0 from TelephonyManager, meaning unknown or left unset after an
					// exception, falls back to the NetworkInfo subtype.
					if (networkType == 0)
						networkType = info.getSubtype();
				}
			} else {
				return -1;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Groups TelephonyManager NETWORK_TYPE constants: GPRS, EDGE, CDMA, 1xRTT, iDEN and GSM
		// give 1; UMTS, the EVDO and HSPA variants, eHRPD and TD-SCDMA give 2; LTE (13), IWLAN
		// (18) and 19 give 3; NR (20) gives 4. For example, LTE 13 returns 3, and
		// getNetworkTypeName maps 3 to its own label.
		switch (networkType) {
			case -1:
				return -1;
			case 1:
			case 2:
			case 4:
			case 7:
			case 11:
			case 16:
				return 1;
			case 3:
			case 5:
			case 6:
			case 8:
			case 9:
			case 10:
			case 12:
			case 14:
			case 15:
			case 17:
				return 2;
			case 13:
			case 18:
			case 19:
				return 3;
			case 20:
				return 4;
			case -101:
				return -101;
		}
		return networkType;
	}
}
