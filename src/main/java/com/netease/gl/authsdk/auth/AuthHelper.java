/*
 * Builds explicit intents aimed at one of two key apps and runs two login paths. In the
 * interactive path, login passes the intent list to the caller through onChoose, and
 * onActivityResult later reads the result of request 4097. In the background path,
 * loginInBackground binds to the target and uploads the query string through OtpUploader. The
 * background path keeps its connection, handler, callback and context in static fields.
 * handleMessage clears these after each result, then reports the result or tries again. onError
 * sends every failure to whichever callback subtype the caller passed in.
 */
package com.netease.gl.authsdk.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Pair;

import com.netease.epmkey.IdCallback;
import com.netease.epmkey.OtpUploader;
import com.netease.gl.authsdk.Const;
import com.netease.gl.authsdk.exception.AuthException;

import java.util.ArrayList;
import java.util.List;

public class AuthHelper {

	/**
	 * The service callback posts its result to sHandler with this what value. handleMessage always
	 * clears the shared state, but it only reports a result for this value.
	 */
	private static final int MSG_SEND_RESULT = 0;

	/**
	 * These statics hold the state of one background bind at a time. callServiceOrderly sets them
	 * and handleMessage sets them back to null.
	 */
	private static OtpUploader sIRemoteService;
	private static Handler sHandler;
	private static ServiceConnection sServiceConnection;
	private static IdCallback sServiceCallback;
	private static Context sContext;

	/**
	 * Holds the masked characters for every string literal in this class. Each decode call reads
	 * its own half-open range [start, end) with its own key, so the ranges and the calls must stay
	 * in step.
	 */
	private static short[] sEncoded = {-13324, -13333, -1020, -997, -972, -993, -1014, -999, -1012, -1010, -993, -972, -993,
			-1022, -993, -1017, -1010, -649, -664, -697, -660, -647, -662, -641, -643, -660, -697, -661, -659, -646,
			-660, -655, -660, -652, -643, -14768, -14769, -14752, -14773, -14754, -14771, -14760, -14758, -14773,
			-14752, -14773, -14762, -14773, -14765, -14758, -14752, -14771, -14758, -14766, -14754, -14771, -14764,
			-11714, -11743, -11762, -11719, -11720, -11722, -11719, -11715, -11720, -11722, -11719, -11739, -366, -371,
			-350, -364, -368, -358, -350, -376, -369, -367, -13637, -13635, -13645, -13649, -13588, -13575, -13575,
			-13638, -13639, -13647, -13633, -13640, -13591, -9306, -9311, -9312, -9234, -403, -453, -478, -465, -394,
			-10396, -10441, -10441, -10453, -10458, -10369, -15543, -15588, -15610, -15608, -15615, -15534, -8964,
			-13928, -2146, -7686, 20920, 9539, -4, -525, -12269, 555, -1280, -11730, -8269, -16180, -5851, -9079,
			-10471, 781, -29180, 1503, -6424, -5683, -5781, 6264, 1430, -3770, -5183, -1266, 6642, 1796, 7058, -7495,
			-13417, -14838, -9867, -3940, -15056, -12640, 6836, -26691, 7270, -175, -3980, -3886, 449, 7215, -5889,
			-25200, -25188, -25186, -25123, -25187, -25194, -25209, -25194, -25198, -25216, -25194, -25123, -25196,
			-25185, -18518, -18522, -18524, -18457, -18521, -18516, -18499, -18516, -18520, -18502, -18516, -18457,
			-18524, -18526, -18516, -18512, 31140, 31144, 31146, 31209, 31145, 31138, 31155, 31138, 31142, 31156, 31138,
			31209, 31146, 31148, 31138, 31166, 31209, 31142, 31154, 31155, 31151, 31209, 31115, 31144, 31136, 31150,
			31145, 31110, 31154, 31155, 31151, 31124, 31138, 31157, 31153, 31150, 31140, 31138, 21276, 21264, 21266,
			21329, 21265, 21274, 21259, 21274, 21278, 21260, 21274, 21329, 21266, 21268, 21274, 21254, 21329, 21278,
			21258, 21259, 21271, 21329, 21299, 21264, 21272, 21270, 21265, 21310, 21258, 21259, 21271, 21310, 21276,
			21259, 21270, 21257, 21270, 21259, 21254, 19953, 19965, 19967, 19900, 19964, 19959, 19942, 19959, 19955,
			19937, 19959, 19900, 19967, 19961, 19959, 19947, 19900, 19937, 19959, 19936, 19940, 19963, 19953, 19959,
			19900, 19934, 19965, 19957, 19963, 19964, 19923, 19943, 19942, 19962, 19905, 19959, 19936, 19940, 19963,
			19953, 19959, 21299, 21311, 21309, 21374, 21310, 21301, 21284, 21301, 21297, 21283, 21301, 21374, 21309,
			21307, 21301, 21289, 21374, 21297, 21299, 21284, 21305, 21286, 21305, 21284, 21289, 21374, 21276, 21311,
			21303, 21305, 21310, 21265, 21285, 21284, 21304, 21265, 21299, 21284, 21305, 21286, 21305, 21284, 21289,
			23695, 23683, 23681, 23746, 23682, 23689, 23704, 23689, 23693, 23711, 23689, 23746, 23691, 23680, 21812,
			21816, 21818, 21881, 21817, 21810, 21795, 21810, 21814, 21796, 21810, 21881, 21818, 21820, 21810, 21806,
			13709, 11471, 5115, 13186, 7760, 10391, 11750, 5850, 6983, 1080, -9695, 9853, 11733, 4437, -15847, 32074,
			32070, 32068, 32007, 32071, 32076, 32093, 32076, 32072, 32090, 32076, 32007, 32078, 32069, 32167, 32171,
			32169, 32234, 32170, 32161, 32176, 32161, 32165, 32183, 32161, 32234, 32169, 32175, 32161, 32189, 19125,
			19129, 19131, 19192, 19128, 19123, 19106, 19123, 19127, 19109, 19123, 19192, 19121, 19130, 24439, 24443,
			24441, 24378, 24442, 24433, 24416, 24433, 24437, 24423, 24433, 24378, 24441, 24447, 24433, 24429, 5206,
			5210, 5208, 5147, 5211, 5200, 5185, 5200, 5204, 5190, 5200, 5147, 5202, 5209, 21990, 19620, 29584, 21481,
			229, 233, 235, 168, 232, 227, 242, 227, 231, 245, 227, 168, 235, 237, 227, 255, 27069, 27852, 22512, 23149,
			17682, -31532, -27621, 30439, 26641, -32711, -27299, -21669, -17089, -3491, 31110, -23751, -24266, -29482,
			-31575, -27546, 30362, 26732, 11406, 15425, -8515, -16309, -22783, -22778, -22770, -22777, -31518, -31504,
			-31491, -31515, -25561, -25502, -25497, -25477, -25564, -25499, -25498, -25507, -25474, -25531, -25519,
			-25506, -25565, -25524, -25521, -25555, -25517, -25503, -25566, -25510, -25501, -25486, -25568, -25520,
			-25521, -25556, -25507, -25479, -25529, -25529, -25480, -25492, -32416, -32404, -32409, -32410};

	// Decodes a string stored XOR-masked in sEncoded.
	private static String decode(int start, int end, int key) {
		// The result is end - start characters long. For example, decode(0, 2, k) builds two chars
		// from sEncoded[0] ^ k and sEncoded[1] ^ k. If end is less than start, the array size is
		// negative and the call throws.
		char[] cs = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			cs[i] = (char) (sEncoded[start + i] ^ key);
		}
		return new String(cs);
	}

	/**
	 * Setting the component makes the intent explicit, so it reaches exactly the given package and
	 * class. The six Extra fields are added as string extras only when extra is non-null, and a
	 * null field is still put as a null extra.
	 */
	private static Intent buildIntent(String packageName, String activityName,
			String data, String pid, String gid, String gname, Extra extra) {
		Intent intent = new Intent();
		intent.setData(Uri.parse(buildQueryString(data, pid, gid, gname)));
		if (extra != null) {
			intent.putExtra(decode(0, 2, -13413), extra.op);
			intent.putExtra(decode(2, 17, -917), extra.opTargetTitle);
			intent.putExtra(decode(17, 35, -744), extra.opTargetSubtitle);
			intent.putExtra(decode(35, 57, -14785), extra.opTargetTitleRemark);
			intent.putExtra(decode(57, 69, -11695), extra.opHighlight);
			intent.putExtra(decode(69, 79, -259), extra.opImgUrl);
		}

		intent.setComponent(new ComponentName(packageName, activityName));
		return intent;
	}

	private static String buildQueryString(String data, String pid, String gid,
			String gname) {
		// Appends a decoded prefix, then a decoded separator before each of data, pid, gid and
		// gname, in that order. Values go in as they are, with no encoding, and a null argument
		// becomes the text "null".
		return new StringBuilder(decode(79, 92, -13610))
				.append(decode(92, 96, -9261))
				.append(data)
				.append(decode(96, 101, -437))
				.append(pid)
				.append(decode(101, 107, -10430))
				.append(gid)
				.append(decode(107, 113, -15505))
				.append(gname)
				.toString();
	}

	/**
	 * Runs in three steps: check the target version, create the handler, connection and callback,
	 * then bind. The service answers on sServiceCallback, which posts to sHandler, which unbinds
	 * and reports. The method is synchronized so that one thread at a time replaces the shared
	 * statics.
	 */
	private static synchronized void callServiceOrderly(final Context context,
			final CallbackManager innerCallback, final String data,
			final String pid) {
		try {

			// Code 6 means the target app fails checkVersion. The message starts with the app's
			// display name, or with nothing when the package is not known.
			if (!checkVersion(context, innerCallback.getTargetIntent())) {
				innerCallback
						.onError(
								6,
								getKeyAppName(innerCallback.getTargetIntent())
										+ decode(113, 122, -20812));
				return;
			}

			// The bind uses the application context, and handleMessage later unbinds with this
			// same stored context.
			sContext = context.getApplicationContext();

			// The no-argument Handler takes the calling thread's Looper. On a thread without one,
			// it throws, and the outer catch reports code 9.
			sHandler = new Handler() {
				private final short[] mEncoded = {29854, 29842, 29849, 29848, 19780, 19779, 19787, 19778};

				private String decode(int start, int end, int key) {
					char[] cs = new char[end - start];
					for (int i = 0; i < end - start; i++) {
						cs[i] = (char) (mEncoded[start + i] ^ key);
					}
					return new String(cs);
				}

				@Override
				public final void handleMessage(Message msg) {

					// The code unbinds and sets all statics to null before it reports, so a retry
					// from here starts with fresh state. The finally clears them even if
					// unbindService throws.
					synchronized (this) {
						try {
							try {
								sContext
										.unbindService(sServiceConnection);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} finally {
							sServiceConnection = null;
							sIRemoteService = null;
							sContext = null;
							sServiceCallback = null;
						}
					}
					// Codes follow the same mapping as onActivityResult: 0 is success, 8 is
					// cancel, and any other value is an error.
					if (msg.what == MSG_SEND_RESULT) {
						int code = msg.getData().getInt(decode(0, 4, 29949));
						String message = msg.getData().getString(decode(4, 8, 19757));
						if (code == Const.ResultCode.SUCCESS) {
							innerCallback.onSuccess();
						} else if (code == Const.ResultCode.CANCELED) {
							innerCallback.onCancel();
						} else {
							innerCallback.onError(code, message);
							// After reporting the error, this asks innerCallback whether it is
							// completed. If not, it binds again with the same data and pid, using
							// whatever innerCallback.getTargetIntent() now returns.
							if (!innerCallback.isCompleted()) {
								AuthHelper.callServiceOrderly(context,
										innerCallback, data, pid);
							}
						}
					}
				}
			};

			sServiceConnection = new ServiceConnection() {
				@Override
				public final void onServiceConnected(ComponentName name,
						IBinder service) {
					// Wraps the binder and uploads at once. sServiceCallback is passed along, and
					// the service answers through it.
					sIRemoteService = OtpUploader.OtpUploaderStub
							.asInterface(service);
					try {
						sIRemoteService.uploadOtp(data, sServiceCallback);
					} catch (RemoteException e) {
						e.printStackTrace();
						reportUploadError(9, decode(139, 143, -29461));
					} catch (SecurityException e) {
						e.printStackTrace();
						reportUploadError(4, decode(143, 160, -26735));
					}

				}

				@Override
				public final void onServiceDisconnected(ComponentName name) {
				}
			};

			// getId hands pid to the service. onResult can run on a binder thread, so it packs
			// code and message into a Bundle and posts them, which moves the handling onto
			// sHandler's thread. Its two keys must decode to the same text as the keys that
			// handleMessage reads.
			sServiceCallback = new IdCallback.IdCallbackStub() {
				private final short[] mEncoded = {-28025, -28021, -28032, -28031, -29185, -29192, -29200, -29191};

				private String decode(int start, int end, int key) {
					char[] cs = new char[end - start];
					for (int i = 0; i < end - start; i++) {
						cs[i] = (char) (mEncoded[start + i] ^ key);
					}
					return new String(cs);
				}

				@Override
				public final String getId() {
					return pid;
				}

				@Override
				public final void onResult(int code, String message) {

					Message msg;
					msg = Message.obtain(sHandler, MSG_SEND_RESULT);

					Bundle bundle = new Bundle();
					bundle.putInt(decode(0, 4, -27932), code);
					bundle.putString(decode(4, 8, -29290), message);

					msg.setData(bundle);

					msg.sendToTarget();
				}
			};

			// BIND_AUTO_CREATE starts the target service if it is not already running. A false
			// return is reported as code 4.
			boolean isSuccess = sContext.bindService(
					innerCallback.getTargetIntent(), sServiceConnection,
					Context.BIND_AUTO_CREATE);

			if (!isSuccess) {
				innerCallback.onError(4, decode(122, 139, -29144));
			}
		} catch (SecurityException e) {
			innerCallback.onError(4, decode(143, 160, -26735));
		} catch (Exception e) {
			innerCallback.onError(9, decode(139, 143, -29461));
		}
	}

	// Passes an upload failure to the service callback, so sHandler unbinds and reports it.
	private static void reportUploadError(int code, String message) {
		try {
			sServiceCallback.onResult(code, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The minimum version depends on the package: 6500 for the first decoded name, 40 for the
	 * second, and 0 for any other. getPackageVersionCode gives 0 for a missing package, so one of
	 * the two named packages at version 6499 fails, while any other package passes. A null intent
	 * or component gives false.
	 */
	private static boolean checkVersion(Context context, Intent targetIntent) {
		if (targetIntent != null && targetIntent.getComponent() != null) {
			String packageName = targetIntent.getComponent().getPackageName();
			int requiredVersionCode = 0;
			if (decode(160, 174, -25101).equals(packageName)) {
				requiredVersionCode = 6500;
			} else if (decode(174, 190, -18487).equals(packageName)) {
				requiredVersionCode = 40;
			}
			if (getPackageVersionCode(packageName, context.getPackageManager()) >= requiredVersionCode) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Neither package installed throws AuthException(5). If only the isMKey package is present,
	 * the method returns one intent with activityName. If only the isGLKey package is present, it
	 * returns one intent with normalActivityName. When both are present, rule picks the targets: 1
	 * gives the first, 2 the second, 3 both with the first one first, 4 the first, and any other
	 * value an empty list. isSilence chooses between the background and the interactive class
	 * names.
	 */
	private static List<Intent> getIntent(Context context, String data,
			String pid, String gid, String gname, Extra extra, int rule,
			boolean isSilence) {

		List<Intent> intentList = new ArrayList<Intent>();

		String activityName = isSilence ? decode(190, 228, 31175)
				: decode(228, 267, 21375);

		String normalActivityName = isSilence ? decode(267, 308, 19858)
				: decode(308, 351, 21328);

		PackageManager pm = context.getPackageManager();

		boolean isMKey = isPackageInstalled(decode(351, 365, 23788), pm);
		boolean isGLKey = isPackageInstalled(decode(365, 381, 21847), pm);

		if (!isMKey && !isGLKey) {
			throw new AuthException(5, decode(381, 396, 19164));
		} else if (isMKey && !isGLKey) {
			Intent intent = buildIntent(decode(396, 410, 32041), activityName,
					data, pid, gid, gname, extra);
			intentList.add(intent);
		} else if (!isMKey) {
			Intent intent = buildIntent(decode(410, 426, 32196), normalActivityName, data,
					pid, gid, gname, extra);
			intentList.add(intent);
		} else {
			if (1 == rule || 3 == rule) {
				Intent intent = buildIntent(decode(426, 440, 19158), activityName,
						data, pid, gid, gname, extra);
				intentList.add(intent);
			}

			if (2 == rule || 3 == rule) {
				Intent intent = buildIntent(decode(440, 456, 24340), normalActivityName,
						data, pid, gid, gname, extra);
				// Adding at index size() is the same as appending, so rule 3 keeps the
				// first-package intent at index 0.
				intentList.add(intentList.size(), intent);
			}

			// Rules 1 to 3 are skipped when rule is 4, so the list is always empty here.
			if (4 == rule && intentList.isEmpty()) {
				Intent intent = buildIntent(decode(396, 410, 32041), activityName,
						data, pid, gid, gname, extra);
				intentList.add(intentList.size(), intent);
			}

		}

		return intentList;
	}

	/**
	 * Maps the target package to a short display name that prefixes error messages. It returns ""
	 * for a null intent or component, or for any other package.
	 */
	public static String getKeyAppName(Intent targetIntent) {
		if (targetIntent != null && targetIntent.getComponent() != null) {
			String packageName = targetIntent.getComponent().getPackageName();
			if (decode(456, 470, 5173).equals(packageName)) {
				return decode(470, 474, 10935);
			} else if (decode(474, 490, 134).equals(packageName)) {
				return decode(490, 495, 3062);
			}
		}

		return "";
	}

	/**
	 * A package that is not installed gives 0 rather than an exception. checkVersion relies on
	 * this.
	 */
	private static int getPackageVersionCode(final String packageName,
			final PackageManager pm) {
		int versionCode = 0;
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
		} catch (NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * Only tests whether the package exists. The GET_ACTIVITIES data that comes back is not used.
	 */
	private static boolean isPackageInstalled(final String packageName,
			final PackageManager pm) {
		try {
			pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns true as soon as one non-null entry is silent. For example, [null, silent=false,
	 * silent=true] gives true, while a null list or an all-null list gives false.
	 */
	public static boolean isSilence(List<ErrorResult> llr) {
		if (llr != null) {
			for (ErrorResult lr : llr) {
				if (lr != null) {
					if (lr.isSilence()) {
						return true;
					}
				}
			}

		}
		return false;
	}

	/**
	 * Uses request code 4097, the same code that onActivityResult checks. A missing activity
	 * reports code 6 with the app name as prefix; any other failure reports code 9.
	 */
	public static void login(Activity context, Intent intent,
			AuthCallback callback) {

		int errorCode;
		String errorMessage;
		try {
			context.startActivityForResult(intent, Const.LOGIN_AUTH_REQUEST_CODE);
			return;
		} catch (ActivityNotFoundException e) {
			errorCode = 6;
			errorMessage = getKeyAppName(intent) + decode(499, 508, -3471);
		} catch (Exception e) {
			errorCode = 9;
			errorMessage = decode(495, 499, -7170);
		}

		onError(callback, errorCode, errorMessage, false);
	}

	public static void login(Activity context, String data, String pid,
			String gid, String gname, int rule, AuthCallback callback) {
		// Passes a null Extra, so buildIntent adds no extras.
		AuthHelper.login(context, data, pid, gid, gname, null, rule, callback);
	}

	/**
	 * Builds the interactive intents and hands them to callback.onChoose; it starts no activity
	 * itself. If callback is null, the list is dropped. An AuthException keeps its own code, and
	 * any other failure becomes code 9.
	 */
	public static void login(Activity context, String data, String pid,
			String gid, String gname, Extra extra, int rule,
			AuthCallback callback) {

		try {
			List<Intent> intentList = getIntent(context, data, pid, gid, gname,
					extra, rule, false);
			if (intentList != null && callback != null) {
				callback.onChoose(intentList);
			}
			return;
		} catch (AuthException e) {
			onError(callback, e.getErrorCode(), e.getMessage(), false);
			return;
		} catch (Exception e) {
			onError(callback, 9, decode(508, 512, -7293), false);
			return;
		}
	}

	/**
	 * After an error, intentList stays null, so no bind happens. The uploaded data is the same
	 * query string that buildIntent puts in the intent URI, and pid also reaches the service
	 * through getId.
	 */
	public static void loginInBackground(Context context, String data,
			String pid, String gid, String gname, int rule,
			AuthCallback callback) {

		List<Intent> intentList = null;
		try {
			intentList = getIntent(context, data, pid, gid, gname, null, rule,
					true);
		} catch (AuthException e) {
			onError(callback, e.getErrorCode(), e.getMessage(), true);
		} catch (Exception e) {
			onError(callback, 9, decode(512, 516, 19364), true);
		}

		if (intentList != null) {
			CallbackManager innerCallback = new CallbackManager(callback,
					intentList);

			callServiceOrderly(context, innerCallback,
					buildQueryString(data, pid, gid, gname), pid);

		}
	}

	/**
	 * Returns true only when the request code is 4097, callback and data are non-null, the message
	 * extra is present, and the marker extra equals the decoded constant. A false return leaves
	 * the result for the caller to handle elsewhere.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode,
			Intent data, AuthCallback callback) {

		if (requestCode == Const.LOGIN_AUTH_REQUEST_CODE && callback != null
				&& data != null) {

			String message = data.getStringExtra(decode(516, 520, -22680));
			if (message == null) {
				return false;
			}
			String marker = data.getStringExtra(decode(520, 524, -31599));
			if (marker == null
					|| !marker.equals(decode(524, 556, -25579))) {
				return false;
			}

			// A missing code extra defaults to -1, which the branch below reports as an error,
			// with message as its message.
			int errorCode = data.getIntExtra(decode(556, 560, -32509), -1);

			if (errorCode == Const.ResultCode.SUCCESS) {
				callback.onSuccess();
			} else if (errorCode == Const.ResultCode.CANCELED) {
				callback.onCancel();
			} else {
				onError(callback, errorCode, message, false);
			}

			return true;

		} else {
			return false;
		}
	}

	/**
	 * AuthOrderlyClearCallback is tested first, so a callback that is both kinds receives only the
	 * ErrorResult list. That ErrorResult has a null intent, so isFromGLkey and isFromMkey return
	 * false for it. A callback of any other type receives nothing.
	 */
	private static void onError(AuthCallback callback, int errorCode,
			String message, boolean isSilence) {

		if (callback == null) {
			return;
		}

		if (callback instanceof AuthOrderlyClearCallback) {
			List<ErrorResult> reasonList = new ArrayList<ErrorResult>();
			ErrorResult reason = new ErrorResult(null, errorCode, message,
					isSilence);
			reasonList.add(reason);
			((AuthOrderlyClearCallback) callback).onError(reasonList);
		} else if (callback instanceof AuthOrderlyCallback) {
			List<Pair<Integer, String>> reasonList = new ArrayList<Pair<Integer, String>>();
			Pair<Integer, String> reason = new Pair<Integer, String>(errorCode,
					message);
			reasonList.add(reason);
			((AuthOrderlyCallback) callback).onError(reasonList);
		} else if (callback instanceof AuthDefaultCallback) {
			((AuthDefaultCallback) callback).onError(errorCode, message);
		}
	}

	/**
	 * Every field is optional. When an Extra is given, buildIntent sends each field as a string
	 * extra.
	 */
	public static class Extra {
		public String op;
		public String opImgUrl;
		public String opTargetTitle;
		public String opTargetTitleRemark;
		public String opTargetSubtitle;
		public String opHighlight;
	}

}
