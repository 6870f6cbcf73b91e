/*
 * Sends an analytics launch for a payment method through a business entrance that is loaded at
 * runtime, and suppresses repeat launches for the same method. The constructor resolves a
 * configuration value into the static configValue, looked up by this app's package name, and
 * reloads the preference switch into switchEnabled. launchEntrance checks those statics and the
 * last tag stored in PayData, builds a JSON payload, and constructs and starts the IBizEntrance
 * implementation by reflection. The statics are shared by every instance, so one construction that
 * resolves the value enables launches from every later instance.
 */
package com.netease.epay.sdk.pay.flow;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.IConfigFromJson;
import com.netease.epay.sdk.base.simpleimpl.IBizEntrance;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayStatistics {
	/**
	 * Set only when the constructor receives a non-null context. It is later used to show the
	 * toast and to start the loaded entrance.
	 */
	private Context context;
	private JSONObject configJson;
    /**
     * Shared by all instances and null until a configuration object has been read. A null value
     * keeps launchEntrance from doing anything. Once it holds something other than the default,
     * later constructions skip the config query.
     */
    private static String configValue;
    /**
     * Re-read from shared preferences on every construction that has a context. launchEntrance
     * goes on only when this equals 1, which is also the value when nothing is stored.
     */
    private static int switchEnabled;
    private static String quickPayIdKey = "quickPayId";
	private static String businessIdKey = "businessId";
	private static String payMethodKey = "payMethod";
    private static short[] encoded = {979, 987, 966, 962, 975, 7664, 7675, 7662, 7649, 7655, 7639, 7674, 7627, 7632, 7649,
            7677, 7633, 7632, 7640, 7639, 7641, 7934, 7913, 7919, 7925, 7922, 7929, 7919, 7919, 7893, 7928, 7846, 3874,
            3895, 3878, 3902, 3892, 3875, 3884, 3864, 3883, 3880, 3876, 3878, 3883, 3864, 3876, 3895, 3887, 3880, 3881,
            3874, 3864, 3874, 3881, 3878, 3877, 3883, 3874, 3864, 3892, 3891, 3878, 3891, 3874, 863, 855, 842, 846, 835,
            4006, 4002, 4030, 4020, 4028, 4007, 4022, 4014, 3662, 3650, 3648, 3587, 3651, 3656, 3673, 3656, 3660, 3678,
            3656, 3587, 3656, 3677, 3660, 3668, 3587, 3678, 3657, 3654, 3587, 3662, 3677, 3653, 3650, 3651, 3656, 3587,
            3694, 3709, 3653, 3650, 3651, 3656, 3688, 3651, 3673, 3679, 3660, 3651, 3662, 3656, 6710, 6689, 6689, 6716,
            6689, 6771, 6704, 6719, 6706, 6688, 6688, 6771, 6691, 6706, 6695, 6715, 6704, 6716, 6718, 6781, 6717, 6710,
            6695, 6710, 6706, 6688, 6710, 6781, 6710, 6691, 6706, 6698, 6781, 6688, 6711, 6712, 6781, 6704, 6691, 6715,
            6716, 6717, 6710, 6781, 6672, 6659, 6715, 6716, 6717, 6710, 6678, 6717, 6695, 6689, 6706, 6717, 6704, 6710,
            3611, 3619, 3621, 3618, 3702, 3600, 3647, 3630, 3702, 3703, 3703, 3703, 3702, 3635, 3620, 3620, 3641, 3620,
            3702, 3637, 3642, 3639, 3621, 3621, 3702, 3622, 3639, 3618, 3646, 3692, 3637, 3641, 3643, 3704, 3640, 3635,
            3618, 3635, 3639, 3621, 3635, 3704, 3635, 3622, 3639, 3631, 3704, 3621, 3634, 3645, 3704, 3637, 3622, 3646,
            3641, 3640, 3635, 3704, 3605, 3590, 3646, 3641, 3640, 3635, 3603, 3640, 3618, 3620, 3639, 3640, 3637, 3635};

	public PayStatistics(Context context) {
		// A null context returns before any field is touched, including the statics, so values
		// left by an earlier instance still apply.
		if(context == null) {
			return;
		}
		this.context = context;

		String defaultValue = decode(0, 5, 950);
		// The query runs when the cached value is still null or equals the default. Any other
		// cached value is reused as it stands.
		if(configValue == null || defaultValue.equals(configValue)) {
			ConfigQuery.getInstance().queryCfg(decode(5, 21, 7614), new IConfigFromJson() {
				private final short[] encoded = {-4205, -4221, -4210, -4193, -4220, -4171, -4181, -4220, -4210, -4200,
						-4219, -4221, -4210};

				@Override
				public IConfigFromJson json(JSONObject jsonObject) {
					// A null payload leaves configJson as it was.
					if (jsonObject != null) {
						configJson = jsonObject.optJSONObject(decode(0, 13, -4118));
					}
					// Null is returned for every input; the only effect is the configJson
					// assignment.
					return null;
				}

				// Decodes an XOR-obfuscated string from this class's table.
				private String decode(int start, int end, int key) {
					char[] chars = new char[end - start];
					for (int k = 0; k < end - start; k++) {
						chars[k] = (char) (encoded[start + k] ^ key);
					}
					return new String(chars);
				}
			});
			// configJson is checked as soon as queryCfg returns, so it is used here only if the
			// callback has already run. A missing entry for this package name yields the default
			// value, and a null configJson leaves configValue unchanged.
			if (configJson != null)
				configValue = configJson.optString(context.getPackageName(), defaultValue);
			LogUtil.d(decode(21, 32, 7836) + configValue);
		}

        switchEnabled = SharedPreferencesUtil.readInt(context, decode(32, 65, 3911), 1);
	}

    public void launchEntrance(String method, String bankId) {
        // Three gates come first: a configuration value that is non-null and differs from one
        // fixed string, a switch equal to 1, and a non-null method.
        if (configValue == null || decode(65, 70, 826).equals(configValue)) {
            return;
        }
		if(switchEnabled != 1) {
			return;
		}
        if(method == null) {
            return;
        }

		String payMethodTemp = method;
		// For one specific method the bank id is appended to the tag, so each bank counts
		// separately. With bankId "123", the tag is that method followed by "123". A null bankId
		// appends the text "null" through string concatenation.
		if(decode(70, 78, 4055).equals(method)) {
			payMethodTemp += bankId;
		}

		// Repeat calls with the same tag stop here. The tag lives in PayData, so this check spans
		// instances, not just this object.
		if(TextUtils.equals(PayData.lastCheckPhonePayMethodTag, payMethodTemp)) {
			return;
		}

		// The tag is recorded before the launch is tried, so a launch that fails is not retried
		// for the same tag.
		PayData.lastCheckPhonePayMethodTag = payMethodTemp;
		JSONObject json = new JSONObject();
		try {
			json.put(payMethodKey, method);
			json.put(quickPayIdKey, bankId);
			json.put(businessIdKey, configValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        // The callback ignores every result, so the entrance's outcome never feeds back into the
        // payment flow.
        ControllerCallback dummyCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {

            }
        };

		try {
			// The class is looked up at runtime. It must have a public constructor taking
			// (JSONObject, ControllerCallback) and must implement IBizEntrance.
			Class<?> cls = Class.forName(decode(78, 120, 3629));
			Constructor<?> ctor = cls.getConstructor(JSONObject.class, ControllerCallback.class);
			if (ctor == null) {
				return;
			}
			Object entrance = ctor.newInstance(json, dummyCallback);
			if (entrance != null) {
				((IBizEntrance)entrance).start(context);
			}
		} catch (ClassNotFoundException e) {
			// Only a missing class is shown to the user, through a toast plus an error log. The
			// other reflection failures below are just printed.
			ToastUtil.show(context, decode(120, 178, 6739));
			LogUtil.e(decode(178, 250, 3670));
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	// Decodes an XOR-obfuscated string from the table.
	private static String decode(int start, int end, int key) {
		// Characters are taken from start (inclusive) to end (exclusive), and each is XORed with
		// key. For example, decode(0, 5, 950) turns five table entries into a five-character
		// string.
		char[] chars = new char[end - start];
		for (int k = 0; k < end - start; k++) {
			chars[k] = (char) (encoded[start + k] ^ key);
		}
		return new String(chars);
	}
}
