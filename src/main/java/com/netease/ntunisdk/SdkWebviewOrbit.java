/*
 * Implements an SdkBase channel whose real work is in extendFunc, which reads a JSON request and
 * either starts a keyed download through DownloadManager or checks whether a package is installed,
 * replying to the game through SdkMgr.ntExtendFunc. Download keys sit in extendfuncRequestCache,
 * so a repeat request for a key still pending gets a different status and no second download. When
 * the download callback reports success, the key is cleared and installApk runs two shell commands
 * on the file's folder and file, then fires an install intent. The constructor stores the context
 * statically and registers a lifecycle listener that updates onFront and, once isPullUpApp is set,
 * launches installPackageName on the next return to the foreground. Every literal string is
 * produced by decodeString from a short table.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dev.downloader.DownloadManager;
import com.dev.downloader.callback.DownloadJobCallback;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.receiver.SystemBroadcastReceiver;
import com.netease.ntunisdk.ui.ConfirmDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkWebviewOrbit extends SdkBase {
	// encoded string table, must be initialized before the static strings below
	private static short[] encodedChars = {214, 209, 209, 218, 205, 192, 210, 208, 219, 218, 192, 209, 208, 192, 207, 222, 198,
			3755, 3756, 3756, 3751, 3760, 3773, 3759, 3757, 3750, 3751, 3773, 3761, 3751, 3745, 3757, 3756, 3750, 3773,
			3745, 3754, 3747, 3756, 3756, 3751, 3758, -11637, -11600, -11593, -11635, -11622, -11627, -11522, -11635,
			-11590, -11595, -11639, -11589, -11588, -11608, -11593, -11589, -11607, -11631, -11604, -11588, -11593,
			-11606, -16087, -16090, -16081, -16085, -16072, -16113, -16078, -16066, -16081, -16092, -16082, -16084,
			-16065, -16092, -16087, -16104, -16081, -16069, -16065, -16081, -16071, -16066, -16119, -16085, -16087,
			-16094, -16081, -16022, -16088, -16081, -16084, -16091, -16072, -16081, -13984, -13955, -13967, -13984,
			-13973, -13983, -13981, -13968, -13973, -13978, -13993, -13984, -13964, -13968, -13984, -13962, -13967,
			-14010, -13980, -13978, -13971, -13984, -14017, -14043, -9168, -9177, -9169, -9171, -9164, -9177, -9209,
			-9158, -9177, -9183, -9161, -9162, -9177, -9208, -9167, -9171, -9172, -9096, -9118, -15720, -15739, -15735,
			-15720, -15725, -15719, -15717, -15736, -15725, -15714, -15697, -15720, -15732, -15736, -15720, -15730,
			-15735, -15682, -15716, -15714, -15723, -15720, -15661, -15730, -15724, -15737, -15720, -15659, -15660,
			-15673, -15651, -13710, -13713, -13725, -13710, -13703, -13709, -13711, -13726, -13703, -13708, -13755,
			-13710, -13722, -13726, -13710, -13724, -13725, -13740, -13706, -13708, -13697, -13710, -13767, -13712,
			-13710, -13725, -13761, -10576, -10589, -10567, -8945, -8954, -8882, -8889, -8875, -8954, -8891, -8886,
			-8893, -8889, -8876, -13298, -13311, -13304, -13300, -13281, -13272, -13291, -13287, -13304, -13309, -13303,
			-13301, -13288, -13309, -13298, -13249, -13304, -13284, -13288, -13304, -13282, -13287, -13266, -13300,
			-13298, -13307, -13304, -13235, -13300, -13301, -13287, -13304, -13281, -4730, -4675, -4678, -4736, -4713,
			-4712, -4621, -4736, -4681, -4680, -4732, -4682, -4687, -4699, -4678, -4682, -4700, -4708, -4703, -4687,
			-4678, -4697, -5249, -5258, -5276, -5305, -5258, -5260, -5252, -5258, -5264, -5262, -5282, -5255, -5276,
			-5277, -5258, -5253, -5253, -5262, -5261, -5317, -5321, -5250, -5255, -5263, -5256, -5334, 13870, 13861,
			13856, 13858, 13865, 13933, 13946, 13946, 13946, 13933, 13446, 13501, 13498, 13440, 13463, 13464, 13555,
			13440, 13495, 13496, 13444, 13494, 13489, 13477, 13498, 13494, 13476, 13468, 13473, 13489, 13498, 13479,
			9023, 9017, 9010, 9067, 8994, 8997, 9016, 9023, 9002, 8999, 8999, 9067, 8970, 8987, 8960, 8900, 8917, 8910,
			8949, 8900, 8913, 8909, 8837, 8908, 8918, 8837, 8907, 8912, 8905, 8905, 10816, 10831, 10821, 10835, 10830,
			10824, 10821, 10767, 10824, 10831, 10837, 10820, 10831, 10837, 10767, 10816, 10818, 10837, 10824, 10830,
			10831, 10767, 10871, 10856, 10852, 10870, 10157, 10172, 10172, 10144, 10149, 10159, 10157, 10168, 10149,
			10147, 10146, 10211, 10170, 10146, 10152, 10210, 10157, 10146, 10152, 10174, 10147, 10149, 10152, 10210,
			10172, 10157, 10159, 10151, 10157, 10155, 10153, 10209, 10157, 10174, 10159, 10148, 10149, 10170, 10153,
			9906, 9931, 9950, 9939, 9966, 9982, 9973, 9960, 9906, 9978, 9973, 9968, 9977, 9964, 9966, 9971, 9962, 9973,
			9976, 9977, 9966, 8044, 8037, 8050, 8033, 8013, 8042, 8055, 8048, 8037, 8040, 8040, 8020, 8033, 8054, 8041,
			8045, 8055, 8055, 8045, 8043, 8042, 7998, 7972, 4211, 4168, 4175, 4213, 4194, 4205, 4102, 4213, 4162, 4173,
			4209, 4163, 4164, 4176, 4175, 4163, 4177, 4201, 4180, 4164, 4175, 4178, -24961, -25020, -25021, -24967,
			-24978, -24991, -25078, -24967, -25010, -25023, -24963, -25009, -25016, -24996, -25021, -25009, -24995,
			-24987, -25000, -25016, -25021, -24994, -27496, -27501, -27490, -27496, -27504, -27468, -27511, -27489,
			-27490, -27511, -27435, -27435, -27435, -23923, -23882, -23887, -23925, -23908, -23917, -23816, -23925,
			-23876, -23885, -23921, -23875, -23878, -23890, -23887, -23875, -23889, -23913, -23894, -23878, -23887,
			-23892, -23161, -23142, -23157, -23146, -23092, -23092, -23092, 8774, 8782, 8799, 8771, 8772, 8783, 8802,
			8783, 12686, 12691, 12703, 12686, 12677, 12687, 12717, 12702, 12677, 12680, 12747, 12743, 12673, 12696,
			12676, 12677, 12747, 12753, 12747, 12623, 12660, 12659, 12617, 12638, 12625, 12602, 12617, 12670, 12657,
			12621, 12671, 12664, 12652, 12659, 12671, 12653, 12629, 12648, 12664, 12659, 12654, 10450, 10447, 10450,
			10452, 10434, 10435, 10450, 10493, 10436, 10456, 10457, 7105, 7104, 7131, 7110, 7113, 7110, 7116, 7118,
			7131, 7110, 7104, 7105, 7167, 7133, 7104, 7112, 7133, 7114, 7132, 7132, 7163, 7110, 7131, 7107, 7114, 9731,
			9750, 9776, 9755, 9731, 9754, 9752, 9755, 9749, 9744, 13326, 13319, 13335, 13349, 13346, 13334, 13353,
			13349, 13367, 13315, 13345, 13356, 13356, 13346, 13345, 13347, 13355, 13332, 13359, 13335, 13349, 13346,
			14578, 14581, 14568, 14575, 14586, 14583, 14583, 14539, 14586, 14584, 14576, 14586, 14588, 14590, 14549,
			14586, 14582, 14590, 10503, 10517, 10514, 10502, 10521, 10517, 10503, 10559, 10498, 10514, 10521, 10500,
			10531, 10500, 10513, 10500, 10501, 10499, 11300, 11300, 11327, 11316, 11308, 11317, 11319, 11316, 11322,
			11327, 11300, 11304, 11311, 11322, 11305, 11311, 11300, 11300, 13838, 13839, 13844, 13833, 13830, 13833,
			13827, 13825, 13844, 13833, 13839, 13838, 13855, 13840, 13842, 13839, 13831, 13842, 13829, 13843, 13843,
			13855, 13844, 13833, 13844, 13836, 13829, 12629, 12629, 12622, 12613, 12637, 12612, 12614, 12613, 12619,
			12622, 12611, 12612, 12621, 12629, 12629, 9553, 9560, 9546, 9592, 9545, 9545, 9584, 9559, 9546, 9549, 9560,
			9557, 9557, 9564, 9565, 10250, 10248, 10245, 10245, 10251, 10248, 10250, 10242, 10294, 10244, 10246, 10253,
			10252, 11147, 11162, 11162, 11171, 11150, 9747, 9732, 9746, 9748, 9741, 9749, 13151, 13149, 13136, 13136,
			13150, 13149, 13151, 13143, 13155, 13137, 13139, 13144, 13145, 13062, 13084, 15348, 15333, 15333, 15285,
			15356, 15355, 15334, 15329, 15348, 15353, 15353, 15285, 15335, 15344, 15334, 15328, 15353, 15329, 15279,
			15285, 15342, 15329, 15348, 15337, 15350, 15333, 7055, 7069, 7066, 8347, 8326, 8330, 8347, 8336, 8346, 8376,
			8331, 8336, 8349, 8414, 8379, 8326, 8349, 8347, 8334, 8330, 8343, 8337, 8336, 8414, 8388, 8414, -24552,
			-24566, -24563, -24551, -24570, -24566, -24552, -24528, -24576, -24547, -24563, -24570, -24549, 22166,
			22144, 22166, 22166, 22156, 22154, 22155, 25407, 25406, 25381, 25358, 25405, 25406, 25398, 25400, 25407,
			-5209, -5189, -5188, -12736, -12705, -12736, 5880, 5863, 5880, 26013, 26022, 26017, 26011, 25996, 25987,
			26088, 26011, 26028, 26019, 26015, 26029, 26026, 26046, 26017, 26029, 26047, 25991, 26042, 26026, 26017,
			26044, 17020, 17019, 17020, 16993, 16955, 16955, 16955, 18327, 18328, 18322, 18308, 18329, 18335, 18322,
			18392, 18335, 18328, 18306, 18323, 18328, 18306, 18392, 18327, 18325, 18306, 18335, 18329, 18328, 18392,
			18342, 18359, 18357, 18365, 18359, 18353, 18355, 18345, 18359, 18354, 18354, 18355, 18354, 26632, 26631,
			26637, 26651, 26630, 26624, 26637, 26695, 26624, 26631, 26653, 26636, 26631, 26653, 26695, 26632, 26634,
			26653, 26624, 26630, 26631, 26695, 26681, 26664, 26666, 26658, 26664, 26670, 26668, 26678, 26683, 26668,
			26660, 26662, 26687, 26668, 26669, 17301, 17306, 17296, 17286, 17307, 17309, 17296, 17370, 17309, 17306,
			17280, 17297, 17306, 17280, 17370, 17301, 17303, 17280, 17309, 17307, 17306, 17370, 17316, 17333, 17335,
			17343, 17333, 17331, 17329, 17323, 17318, 17329, 17316, 17336, 17333, 17335, 17329, 17328, 27215, 27230,
			27228, 27220, 27230, 27224, 27226, -1052, -1057, -1064, -1054, -1035, -1030, -1135, -1054, -1067, -1062,
			-1050, -1068, -1069, -1081, -1064, -1068, -1082, -1026, -1085, -1069, -1064, -1083, -7980, -7977, -7969,
			-7983, -7978, -8042, -8042, -8042, 163, 152, 159, 165, 178, 189, 214, 165, 146, 157, 161, 147, 148, 128,
			159, 147, 129, 185, 132, 148, 159, 130, 2017, 2018, 2026, 2018, 2040, 2041, 1955, 1955, 1955, 6993, 7018,
			7021, 6999, 6976, 6991, 6948, 6999, 7008, 7023, 6995, 7009, 7014, 7026, 7021, 7009, 7027, 6987, 7030, 7014,
			7021, 7024, 7673, 7676, 7616, 7651, 7661, 7656, 7641, 7679, 7657, 7678, 7621, 7650, 7658, 7651, 7586, 7586,
			7586, -13096, -13113, -13096, 18420, 18383, 18376, 18418, 18405, 18410, 18305, 18418, 18373, 18378, 18422,
			18372, 18371, 18391, 18376, 18372, 18390, 18414, 18387, 18371, 18376, 18389};
	//SDK版本号
	private static String SDK_VERSION = decodeString(1154,1157,-13079);
	private static String TAG = decodeString(1157,1179,18337);
	/**
	 * Set in the constructor and read by the lifecycle listener and installProcess, which cast it
	 * to Activity; it is static, so the newest instance's context wins.
	 */
	private static Context mContext;
	/**
	 * Holds download keys, and a key is added on every download request, so one key can appear
	 * more than once. volatile covers only the reference, not the list operations.
	 */
	private volatile ArrayList<String> extendfuncRequestCache = new ArrayList<>();

	/**
	 * Read and cleared in onEnterFront; nothing in this class sets it to true.
	 */
	public static boolean isPullUpApp;
	private static ApplicationLifeListener listener;
	/**
	 * Makes DownloadManager.init run at most once per instance, on the first download request that
	 * is not a repeat.
	 */
	private boolean isDownloadInit = true;
	/**
	 * Written when a download finishes successfully, then read by installProcess.
	 */
	private String targetPath;
	/**
	 * Overwritten by every download request, repeats included, so onEnterFront opens the package
	 * named by the most recent request.
	 */
	public static String installPackageName;
	private SystemBroadcastReceiver systemBroadcastReceiver;

	/**
	 * Builds a new anonymous listener, replaces the static one and registers it; the constructor
	 * calls this, so each new instance registers one more callback with the application.
	 */
	public static void applicationLifeListenInner(Application application) {
		listener = new ApplicationLifeListener() {
			// This anonymous class has its own table, so the offsets passed to its decodeString
			// index this array, not the outer one.
			private final short[] encodedChars = {-15296, -15237, -15236, -15290, -15279, -15266, -15307, -15290, -15247, -15234,
					-15294, -15248, -15241, -15261, -15236, -15248, -15262, -15270, -15257, -15241, -15236, -15263,
					-1211, -1212, -1169, -1212, -1186, -1201, -1192, -1176, -1205, -1207, -1215, -1203, -1192, -1211,
					-1185, -1212, -1202, -10910, -10919, -10914, -10908, -10893, -10884, -10985, -10908, -10925, -10916,
					-10912, -10926, -10923, -10943, -10914, -10926, -10944, -10888, -10939, -10923, -10914, -10941,
					-12646, -12645, -12624, -12645, -12671, -12656, -12665, -12621, -12665, -12646, -12645, -12671,
					-12886, -12881, -12874, -12874, -12913, -12886, -12901, -12886, -12886, -12909, -12876, -12882,
					-12865, -12876, -12882, -12832, -13195, -13230, -13222, -13217, -13226, -13225, -13293, -13241,
					-13220, -13293, -13245, -13242, -13217, -13217, -13293, -13242, -13245, -13293, -13230, -13219,
					-13225, -13293, -13222, -13219, -13248, -13241, -13230, -13217, -13217, -13293, -13241, -13221,
					-13226, -13293, -13230, -13245, -13245, 5464, 5475, 5476, 5470, 5449, 5446, 5421, 5470, 5481, 5478,
					5466, 5480, 5487, 5499, 5476, 5480, 5498, 5442, 5503, 5487, 5476, 5497, 5790, 5791, 5812, 5769,
					5784, 5765};

			@Override
			public void onEnterFront() {
				String lifeTag = decodeString(39,61,-10953);
				Log.i(lifeTag, decodeString(61,73,-12555));
				onFront = true;
				// Runs only after isPullUpApp has been set; the catch logs any failure to get or
				// start the launch intent.
				if(isPullUpApp){
					try {
						Intent launchIntentForPackage = mContext.getPackageManager().getLaunchIntentForPackage(installPackageName);
						UniSdkUtils.i(lifeTag, decodeString(73,89,-12838)+launchIntentForPackage);
						mContext.startActivity(launchIntentForPackage);
					} catch (Exception e) {
						e.printStackTrace();
						UniSdkUtils.e(lifeTag, decodeString(89,126,-13261));
					}
					// Cleared whether or not the launch succeeded, so each time the flag is set
					// gives exactly one attempt.
					isPullUpApp = false;
				}
			}
			@Override
			public void onEnterBackground() {
				Log.i(decodeString(0,22,-15339), decodeString(22,39,-1238));
				onFront = false;
			}
			@Override
			public void onExit() {
			    Log.i(decodeString(126,148,5389), decodeString(148,154,5873));
			}

			// Same XOR scheme as the outer decodeString, but it reads this listener's own table.
			private String decodeString(int beginOffset, int endOffset, int key) {
				char[] tmpCharArray = new char[endOffset - beginOffset];
				for (int i = 0; i < endOffset - beginOffset; i++) {
					tmpCharArray[i] = (char) (encodedChars[beginOffset + i] ^ key);
				}
				return new String(tmpCharArray);
			}
		};
		listener.registerLifecycleCallback(application);
	}
	/**
	 * Starts true and is then kept current by the lifecycle listener's foreground and background
	 * callbacks.
	 */
	public static boolean onFront = true;

	/**
	 * Two int properties are set to 1 before anything else. The context must be an Activity,
	 * because the cast on the last line throws ClassCastException otherwise.
	 */
	public SdkWebviewOrbit(Context context) {
		super(context);
		setPropInt(decodeString(0,17,159),1);
		setPropInt(decodeString(17,42,3810),1);
		mContext = context;
		applicationLifeListenInner(((Activity)mContext).getApplication());
	}

	@Override
	public void init(OnFinishInitListener listener) {
		UniSdkUtils.d(decodeString(908,930,26056),decodeString(930,937,16917));
		systemBroadcastReceiver = new SystemBroadcastReceiver();
	     // The receiver is created on every version but registered only when SDK_INT is greater
	     // than 26, which means API 27 and up.
	     if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
	         IntentFilter filter = new IntentFilter();
	         filter.addAction(decodeString(937,972,18422));
	         filter.addAction(decodeString(972,1009,26729));
	         filter.addAction(decodeString(1009,1047,17396));
	         filter.addDataScheme(decodeString(1047,1054,27199));
	         myCtx.registerReceiver(systemBroadcastReceiver, filter);
	     }
		// Reports success right away with code 0, whether or not the receiver was registered.
		listener.finishInit(0); // 初始化完成
	}

    @Override
    public void login()
    {
        // Only logs; no login flow runs here.
        UniSdkUtils.d(decodeString(1054,1076,-1103),decodeString(1076,1084,-8008));
    }
	
	@Override
	public String getLoginSession() {
		// Gives the stored session property only after hasLogin; otherwise it returns a fixed
		// decoded value.
		if (hasLogin()) return getPropStr(decodeString(883,890,22213));
		return decodeString(890,899,25425);
	}

	@Override
	public String getLoginUid() {
		// Returns an empty string before login instead of the stored uid property.
		if (hasLogin()) return getPropStr(decodeString(899,902,-5134));
		return "";
	}

	@Override
    public void checkOrder(OrderInfo orderInfo) {
        // Only logs; no order verification happens.
        UniSdkUtils.d(decodeString(487,509,-25046),decodeString(509,522,-27397));
    }

	@Override
	public void logout() {
		UniSdkUtils.d(decodeString(1084,1106,246),decodeString(1106,1115,1933));
	}

	@Override
	public void upLoadUserInfo() {
		UniSdkUtils.d(decodeString(1115,1137,6916),decodeString(1137,1154,7564));
	}
	@Override
	public void extendFunc(String json, Object... extra)
	{
		// Passes varargs calls straight to the base class, so only the single-argument overload
		// below does the channel-specific handling.
		super.extendFunc(json, extra);
	}

	/**
	 * Handles two method names. A download request is answered once through ntExtendFunc and, if
	 * it is not a repeat, starts a download. An install-check request adds a boolean result and is
	 * routed by its option field. Any other method name falls through and does nothing.
	 */
	@Override
	public void extendFunc(String json) {
		String methodKey = decodeString(551,559,8747);
		String requestLog = decodeString(559,578,12779) + json;
		String logTag = decodeString(578,600,12570);
		UniSdkUtils.i(logTag,requestLog);
		try {
			JSONObject jsonObject = new JSONObject(json);
			// optString returns an empty string when the field is missing, so a request with no
			// method matches neither branch.
			String methodName = jsonObject.optString(methodKey);
			String key = jsonObject.optString(decodeString(600,611,10423));
			String stringValue2 = jsonObject.optString(decodeString(611,636,7087));
			String downloadMethod = decodeString(636,646,9844);
			// Calling equals on the decoded constant keeps the check from failing when methodName
			// is empty.
			boolean isDownloadCall = downloadMethod.equals(methodName);
			String replyValue = decodeString(646,668,13376);
			if (isDownloadCall) {
				boolean isCanRequest;
				// The check comes before the add, so for key "a" the first request sees an empty
				// cache and goes ahead, leaving [a]. A second request for "a" counts as a repeat
				// and leaves [a, a]. Finishing the download removes both copies.
				if (extendfuncRequestCache.contains(key)) {
					isCanRequest = false;
				} else {
					isCanRequest = true;
				}
				extendfuncRequestCache.add(key);
				// Set before the repeat check, so a repeat request also changes the package that
				// onEnterFront will launch.
				installPackageName = jsonObject.optString(decodeString(668,686,14491));
				if (isCanRequest){
					try {
						// The reply reuses the request object with the method field replaced and a
						// status field added, so every other request field is echoed back to the
						// game.
						jsonObject.put(methodKey,replyValue);
						jsonObject.put(decodeString(686,704,10608),decodeString(704,722,11387));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
					// Stored only when non-empty, so an earlier value survives a request without
					// this field.
					if (!TextUtils.isEmpty(stringValue2)) {
						SdkMgr.getInst().setPropStr(decodeString(722,749,13888),stringValue2);
					}
					if (isDownloadInit){
						DownloadManager.init(mContext);
						isDownloadInit = false;
					}
					// Starts the download identified by key. The callback only logs progress and
					// acts on finish.
					DownloadManager.process(key, new DownloadJobCallback() {
						// The callback's own table; its decodeString offsets index this array.
						private final short[] encodedChars = {31474, 31475, 31451, 31476, 31475, 31476, 31470, 31477, 31421,
								31481, 31484, 31465, 31484, 31399, 31421, 32752, 32715, 32716, 32758, 32737, 32750,
								32645, 32758, 32705, 32718, 32754, 32704, 32711, 32723, 32716, 32704, 32722, 32746,
								32727, 32711, 32716, 32721, 26007, 26008, 26015, 26008, 25986, 26009, 26004, 26005,
								31930, 31925, 31920, 31929, 31922, 31933, 31921, 31929, 25538, 25551, 25542, 25555,
								28948, 28929, 28947, 28939, -15174, -15173, -15227, -15193, -15174, -15182, -15193,
								-15184, -15194, -15194, -15115, -15183, -15180, -15199, -15180, -15121, -15115, -7661,
								-7640, -7633, -7659, -7678, -7667, -7578, -7659, -7646, -7635, -7663, -7645, -7644,
								-7632, -7633, -7645, -7631, -7671, -7628, -7644, -7633, -7630};

						@Override
						public void onProgress(JSONObject result) {
							String message = decodeString(61,78,-15147) + result.toString();
							UniSdkUtils.d(decodeString(78,100,-7610),message);
						}

						// Installs only when the boolean field is true and the string field equals
						// a decoded constant. In any other case the key stays cached, so later
						// requests for it keep getting the repeat reply.
						@Override
						public void onFinish(JSONObject result)
						{
							String message = decodeString(0,15,31389) + result.toString();
							UniSdkUtils.d(decodeString(15,37,32677),message);
							boolean optBoolean = result.optBoolean(decodeString(37,45,26097));
							String filePath = result.optString(decodeString(45,53,31964));
							String optString2 = result.optString(decodeString(53,57,25526));
							if (optBoolean && decodeString(57,61,29024).equals(optString2)) {
								targetPath = filePath;
								// The key is cleared before installing, so a new request for the
								// same key can download again even if the install fails.
								clearExtendfuncRequestCache(key);
								// myCtx must be an Activity for this cast to work.
								installApk((Activity) myCtx,targetPath);
							}
						}

						private String decodeString(int beginOffset, int endOffset, int key) {
							char[] tmpCharArray = new char[endOffset - beginOffset];
							for (int i = 0; i < endOffset - beginOffset; i++) {
								tmpCharArray[i] = (char) (encodedChars[beginOffset + i] ^ key);
							}
							return new String(tmpCharArray);
						}
					});
				}else{
					// A repeat request gets the same method field with a different status value,
					// and no download is started.
					try {
						jsonObject.put(methodKey,replyValue);
						jsonObject.put(decodeString(686,704,10608),decodeString(749,764,12554));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
				}
			} else {
				if (decodeString(764,779,9529).equals(methodName)) {
					try {
						String option = jsonObject.optString(decodeString(779,792,10345));
						// If the request names no package, the host app's own package name is
						// checked.
						String verifyPkg = jsonObject.optString(decodeString(792,797,11242),myCtx.getPackageName());
						//检测目标包是否安装
						boolean installedResult = hasPackageInstalled(myCtx,verifyPkg,1);
						jsonObject.putOpt(decodeString(797,803,9825),installedResult);
						UniSdkUtils.i(logTag,decodeString(803,818,13116)+option);
						// Runs the lookup a second time only to log it, which can take up to three
						// more attempts.
						UniSdkUtils.i(logTag,decodeString(818,838,15253)+hasPackageInstalled(myCtx,verifyPkg,1));
						// An empty option, or one containing the first token, goes back through
						// extendFuncCall. An option containing the second token is sent to the
						// game with the method field replaced. An option holding both tokens
						// triggers both.
						if(TextUtils.isEmpty(option) || option.contains(decodeString(838,844,15232))){
							extendFuncCall(jsonObject.toString());
						}
						if(!TextUtils.isEmpty(option) && option.contains(decodeString(844,847,7160))){
							jsonObject.putOpt(methodKey,replyValue);
							SdkMgr.getInst().ntExtendFunc(jsonObject.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returns right away, so nothing below this branch runs for an install-check
					// request.
					return;
				}
			}
		} catch (Exception e) {
			// Catches anything thrown above, including a request that is not valid JSON, and logs
			// only its message.
			UniSdkUtils.e(logTag, decodeString(847,870,8446) + e.getMessage());
		}
	}

	@Override
	public void exit() {
		UniSdkUtils.d(decodeString(522,544,-23848),decodeString(544,551,-23070));
		// Unregisters only when init has created the receiver.
		if (systemBroadcastReceiver!=null){
			myCtx.unregisterReceiver(systemBroadcastReceiver);
		}
	}

	/**
	 * getPackageInfo throws when the package is absent. Each throw retries with count + 1 until
	 * count reaches 3, so a call with count 1 makes at most three attempts and then returns false.
	 * A non-null result means true.
	 */
	private static boolean hasPackageInstalled(Context context, String packageName, int count) {
		boolean result = true;
		String packageLogTag = decodeString(246,268,-4653);
		try {

			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			UniSdkUtils.i(packageLogTag, decodeString(268,294,-5353)+packageInfo);
			return packageInfo == null ? false:result;
		} catch (Exception exception) {
			UniSdkUtils.w(packageLogTag,"" + exception.getMessage());
			if (count < 3) {
				return hasPackageInstalled(context, packageName, count + 1);
            }
			return false;
		}
	}

	/**
	 * Logs the cache, removes every entry equal to key, then logs it again. Stepping i back after
	 * a removal keeps the shifted next entry from being skipped: for [a, b, a] and key a, index 0
	 * is removed to give [b, a], index 0 keeps b, and index 1 removes a, leaving [b].
	 */
	private void clearExtendfuncRequestCache(String key){
		String TAG = decodeString(42,64,-11554);
		UniSdkUtils.d(TAG,decodeString(64,98,-16054));
		for (int i = 0 ;i<extendfuncRequestCache.size();i++){
		 	UniSdkUtils.d(TAG,decodeString(98,122,-14075) + extendfuncRequestCache.get(i));
        }
	     UniSdkUtils.d(TAG,decodeString(122,141,-9150) + key);
		UniSdkUtils.d(TAG,decodeString(141,172,-15619)+extendfuncRequestCache.size());
		for (int i = 0;i<extendfuncRequestCache.size();i++){
			UniSdkUtils.d(TAG,decodeString(172,199,-13801) + i + decodeString(199,202,-10599) + extendfuncRequestCache.get(i));
			// Empty entries are skipped before the equals comparison.
			if (!TextUtils.isEmpty(extendfuncRequestCache.get(i)) && extendfuncRequestCache.get(i).equals(key)){
			    UniSdkUtils.d(TAG,decodeString(172,199,-13801) + i + decodeString(202,213,-8922));
				extendfuncRequestCache.remove(i);
				i--;
			}
		}
	 	UniSdkUtils.d(TAG,decodeString(213,246,-13203));
		for (int i = 0 ;i<extendfuncRequestCache.size();i++){
			UniSdkUtils.d(TAG,decodeString(98,122,-14075)+extendfuncRequestCache.get(i));
		}
	}
	
	// 安装软件的执行流程
	public static void installApk(Activity activity, String apkPath) {

		// The same decoded prefix is put in front of two targets, the folder that holds the APK
		// and then the APK itself. Each command is run with Runtime.exec and awaited, and any
		// failure is only printed, so the install goes on regardless.
		String commandPrefix = decodeString(294,304,13901);
		String TAG2 = decodeString(304,326,13523);
		try {
			UniSdkUtils.i(TAG2,decodeString(326,341,9035));
			if (!TextUtils.isEmpty(apkPath)) {
				// The folder is everything before the last separator, so "/data/x/app.apk" gives
				// "/data/x".
				String command1 = commandPrefix + apkPath.substring(0, apkPath.lastIndexOf(File.separator));
				Process ch1 = Runtime.getRuntime().exec(command1);
				ch1.waitFor();
			}
		} catch (InterruptedException | IOException e1) {
			e1.printStackTrace();
		}
		try {
			if (!TextUtils.isEmpty(apkPath)) {
				String command2 = commandPrefix + apkPath;
				Process ch2 = Runtime.getRuntime().exec(command2);
				ch2.waitFor();
			}
		} catch (InterruptedException | IOException e) {
			e.printStackTrace();
		}
		// Existence is checked only after both commands have run; a missing file is logged and
		// nothing is launched.
		File apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			UniSdkUtils.i(TAG2,decodeString(341,356,8869));
			return;
		}
		Intent intent = new Intent(decodeString(356,382,10785));
		try {
			// 判断版本是否大于等于7.0
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// setFlags replaces all flags with the read grant; NEW_TASK is added later with
				// addFlags, so the grant is kept.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// 给目标应用一个临时授权
				Uri apkUri = WBOrbitFileProvider.getUriForFile(activity,
						activity.getPackageName() + decodeString(421,442,9884), apkFile);
				intent.setDataAndType(apkUri, decodeString(382,421,10188));
			} else {
				// Below API 24 a plain file URI is used, with no provider and no grant.
				intent.setDataAndType(Uri.fromFile(apkFile), decodeString(382,421,10188));
			}
			// 判断是否有一个app可以响应安装apk Intent
			List<ResolveInfo> list = activity.getPackageManager()
					.queryIntentActivities(intent, 0);
			// The intent starts only when at least one activity resolves it; otherwise the method
			// returns without notice.
			if (list.size() > 0) {
				// Needed because the intent may be started from a context outside the current task
				// stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * On API 26 and up, install-permission status is checked first. If installs are not allowed, a
	 * ConfirmDialog is shown on the UI thread and the method returns without installing. Older
	 * versions install targetPath directly.
	 */
	private void installProcess(){
		if (Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.O) {
			boolean installAllowed = mContext.getPackageManager().canRequestPackageInstalls();
			String msg = decodeString(442,465,7940) + installAllowed;
			String TAG3 = decodeString(465,487,4134);
			UniSdkUtils.d(TAG3,msg);
			if (!installAllowed) {
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ConfirmDialog dialog = new ConfirmDialog(mContext);
						dialog.show();
					}
				});
				return;
			}
		}
		installApk((Activity)mContext, targetPath);
	}

	/**
	 * Takes the entries from beginOffset inclusive to endOffset exclusive and XORs each with key;
	 * the char cast keeps the low 16 bits, so negative entries and keys still map to chars. For
	 * example, decodeString(1154,1157,-13079) reads entries 1154 to 1156 and returns three
	 * characters. Offsets outside the table throw ArrayIndexOutOfBoundsException.
	 */
	private static String decodeString(int beginOffset, int endOffset, int key) {
		char[] tmpCharArray = new char[endOffset - beginOffset];
		for (int i = 0; i < endOffset - beginOffset; i++) {
			tmpCharArray[i] = (char) (encodedChars[beginOffset + i] ^ key);
		}
		return new String(tmpCharArray);
	}

	@Override
	public String getChannel() {
		// Returns a fixed decoded channel name.
		return decodeString(870,883,-24465);
	}

	@Override
	public String getSDKVersion(String channel) {
		// Ignores the channel argument and always returns the same decoded version.
		return decodeString(902,905,-12687);
	}

	@Override
	protected String getUniSDKVersion() {
		return decodeString(905,908,5833);
	}

	/**
	 * Left empty, so there is no manager screen for this channel.
	 */
	@Override
	public void openManager(){}
}
