/*
 * Assembles the parameters for an outgoing request: buildRequest encodes a message carrying the
 * package signature and a launch counter, and buildParams wraps its hex form with trace, status,
 * business and environment fields in one JSON object stored as a single map entry. parseNestedJson
 * and putJsonObject read and write a JSON object nested under a fixed key, and appendParams merges
 * extra entries from SdkConfig into an existing map. All keys come from decodeString over one
 * static table, and failures are reported through StatCollector instead of being thrown.
 */
package com.alipay.sdk.image;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.info.AppEnvironment;
import com.alipay.sdk.app.info.TrackContext;
import com.alipay.sdk.device.StatCollector;
import com.alipay.sdk.device2.SdkConfig;
import com.alipay.sdk.m.device3.CachedDeviceInfo;
import com.alipay.sdk.m.g.a_2;
import com.alipay.sdk.m.h.c;
import com.alipay.sdk.m.h.f;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

    /**
     * Packed character table that decodeString slices and XORs with a per-call key; assigned in
     * the static block before the preset strings are decoded.
     */
    private static short[] encodedChars;
    /**
     * The preset strings are decoded once in the static initializer.
     */
    public static String presetKey;
    public static String presetField;
    public static String presetSection;

    static {
        short[] arr = new short[115];
        arr[0] = 153; arr[1] = 135; arr[2] = 4327; arr[3] = 4342; arr[4] = 4313; arr[5] = 4343;
        arr[6] = 6883; arr[7] = 6888; arr[8] = 6907; arr[9] = 7449; arr[10] = 7432; arr[11] = 7463;
        arr[12] = 7444; arr[13] = 7441; arr[14] = 7446; arr[15] = 7443; arr[16] = 7463; arr[17] = 7436;
        arr[18] = 7447; arr[19] = 7443; arr[20] = 7453; arr[21] = 7446; arr[22] = 593; arr[23] = 635;
        arr[24] = 596; arr[25] = 576; arr[26] = 4261; arr[27] = 4239; arr[28] = 4284; arr[29] = 4283;
        arr[30] = 3189; arr[31] = 3167; arr[32] = 3184; arr[33] = 3177; arr[34] = 7720; arr[35] = 4724;
        arr[36] = 4702; arr[37] = 4711; arr[38] = 4724; arr[39] = 4494; arr[40] = 4516; arr[41] = 4500;
        arr[42] = 4498; arr[43] = 1925; arr[44] = 1940; arr[45] = 1979; arr[46] = 1942; arr[47] = 1921;
        arr[48] = 1941; arr[49] = 7616; arr[50] = 9063; arr[51] = 9078; arr[52] = 9067; arr[53] = 9059;
        arr[54] = 9054; arr[55] = 8983; arr[56] = 3602; arr[57] = 3587; arr[58] = 3628; arr[59] = 3585;
        arr[60] = 3606; arr[61] = 3584; arr[62] = 3587; arr[63] = 6851; arr[64] = 6856; arr[65] = 6875;
        arr[66] = 1856; arr[67] = 1873; arr[68] = 1868; arr[69] = 1860; arr[70] = 1913; arr[71] = 1843;
        arr[72] = 3578; arr[73] = 3563; arr[74] = 3524; arr[75] = 3561; arr[76] = 8531; arr[77] = 8536;
        arr[78] = 8523; arr[79] = 5799; arr[80] = 5814; arr[81] = 5785; arr[82] = 5799; arr[83] = 5812;
        arr[84] = 5793; arr[85] = 5813; arr[86] = 4326; arr[87] = 4333; arr[88] = 4350; arr[89] = 2188;
        arr[90] = 2205; arr[91] = 2176; arr[92] = 2184; arr[93] = 2229; arr[94] = 2303; arr[95] = 5645;
        arr[96] = 5660; arr[97] = 5683; arr[98] = 5662; arr[99] = 5641; arr[100] = 5661; arr[101] = 1789;
        arr[102] = 1772; arr[103] = 1731; arr[104] = 1789; arr[105] = 1774; arr[106] = 1787; arr[107] = 1775;
        arr[108] = 8426; arr[109] = 8443; arr[110] = 8404; arr[111] = 8441; arr[112] = 8430; arr[113] = 8440;
        arr[114] = 8443;
        encodedChars = arr;
        presetKey = decodeString(95, 101, 5740);
        presetField = decodeString(101, 108, 1692);
        presetSection = decodeString(108, 115, 8331);
    }
    /**
     * Each call advances the launch counter, so two calls count two launches; the count is
     * narrowed to short, wrapping above 32767. If building throws, the default packet
     * (com.alipay.sdk.m.h.a_2.c) is tried, and null is returned only when that also throws.
     */
    public static a_2 buildRequest() {
        // Two-character version string taken from the start of the table.
        String version = decodeString(0, 2, 215);

        try {
            return com.alipay.sdk.m.h.a_2.a(version, System.currentTimeMillis(),
                    new c(AppEnvironment.getInstance().getPackageSignature()),
                    (short) StatCollector.LaunchCounter.incrementLaunchCount(AppEnvironment.getInstance()
                            .getContext()),
                    new f());
        } catch (Exception e) {
            try {
                return com.alipay.sdk.m.h.a_2.c();
            } catch (Exception ignored) {
                return null;
            }
        }
    }

    /**
     * Build request parameters from the request block and environment info
     */
    public static HashMap<String, String> buildParams(TrackContext context) {
        // Used both as the JSON field name for the request hex and as the key in the logged event.
        String keyPayload = decodeString(2, 6, 4230);
        String eventTag = decodeString(6, 9, 6785);
        HashMap<String, String> result = new HashMap<>();
        try {
            a_2 requestBlock = buildRequest();
            JSONObject wrapper = new JSONObject();
            // Prefers the TrackContext's context, then the application context from
            // AppEnvironment; a null TrackContext is accepted and yields empty or default values
            // for its fields below.
            Context appContext = null;
            if (context != null) {
                appContext = context.getContext();
            }
            if (appContext == null) {
                appContext = AppEnvironment.getInstance().getContext().getApplicationContext();
            }
            String envInfo = CryptoUtils.getEnvInfo(context, appContext);
            String sdkInfo = CachedDeviceInfo.getSdkInfo(context, appContext);

            // A null request block is written as an empty string, so the field is always present.
            wrapper.put(keyPayload, requestBlock != null ? requestBlock.a() : "");
            wrapper.put(decodeString(9, 22, 7544), context != null ? context.traceId : "");
            wrapper.put(decodeString(22, 26, 548), String.valueOf(CryptoUtils.getStatusFlag()));
            wrapper.put(decodeString(26, 30, 4304),
                    String.valueOf(CryptoUtils.readStatus(CryptoUtils.getDefaultSource())));
            wrapper.put(decodeString(30, 34, 3072),
                    String.valueOf(context != null ? context.bizId : decodeString(34, 35, 7799)));
            wrapper.put(decodeString(35, 39, 4609), envInfo);
            wrapper.put(decodeString(39, 43, 4603), sdkInfo);
            // The whole wrapper becomes one string value, so the map holds exactly one entry once
            // this line runs and stays empty if anything before it throws.
            result.put(decodeString(43, 49, 2020), wrapper.toString());

            // Logs the request hex and envInfo joined by a one-character separator.
            StatCollector.logEvent(context, eventTag, keyPayload, (
                    (requestBlock != null ? requestBlock.a() : "") + decodeString(49, 50, 7612) + envInfo));
        } catch (Exception e) {
            // Exceptions are logged and swallowed, and whatever the map holds by then is returned.
            StatCollector.logException(context, eventTag, decodeString(50, 56, 8998), e);
        }
        return result;
    }

    /**
     * Extract the nested JSON object stored as a string under a fixed key
     */
    public static JSONObject parseNestedJson(TrackContext context, JSONObject obj) {
        // A missing key gives an empty string and a null return without logging; only text that
        // fails to parse is logged.
        if (obj == null) return null;
        String dataStr = obj.optString(decodeString(56, 63, 3699));
        try {
            if (!TextUtils.isEmpty(dataStr)) {
                return new JSONObject(dataStr);
            }
        } catch (JSONException e) {
            StatCollector.logException(context, decodeString(63, 66, 6817), decodeString(66, 72, 1793), e);
        }
        return null;
    }

    /**
     * Put a child JSON object under a fixed key of target
     */
    public static void putJsonObject(TrackContext context, JSONObject target, JSONObject child) {
        if (target == null || child == null) return;
        try {
            // putOpt replaces any value already stored under this key.
            target.putOpt(decodeString(79, 86, 5830), child);
        } catch (JSONException e) {
            StatCollector.logException(context, decodeString(86, 89, 4228), decodeString(89, 95, 2253), e);
        }
    }

    /**
     * Append extra info (from SdkConfig) into request params
     */
    public static void appendParams(TrackContext context, HashMap<String, String> params) {
        SdkConfig config = SdkConfig.getInstance();
        JSONObject extra = config.getExtraInfo();
        if (params == null || extra == null) return;
        String extraKey = decodeString(72, 76, 3483);
        // The extracted value is only logged; every entry of extra is then copied, overwriting
        // same-named keys already in params.
        String extraValue = extra.optString(extraKey);
        StatCollector.logEvent(context, decodeString(76, 79, 8497), extraKey, extraValue);
        params.putAll(CryptoUtils.jsonToMap(extra));
    }

    /**
     * Produces end - start characters by XOR-ing each table entry in the range with key; a range
     * outside the 115 entries throws.
     */
    private static String decodeString(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            short c = encodedChars[start + i];
            out[i] = (char) (c ^ key);
        }
        return new String(out);
    }
}
