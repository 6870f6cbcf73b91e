package com.netease.environment.task;

import android.content.Context;
import android.text.TextUtils;

import com.netease.environment.cache.ConfigCache;
import com.netease.environment.cache.PayloadEncoder;
import com.netease.environment.config.AppConfig;
import com.netease.environment.matcher.ConfigEntry;
import com.netease.environment.probe.CodePointMatcher;
import com.netease.environment.probe.HookScanner;
import com.netease.environment.probe.ModuleScanner;
import com.netease.environment.probe.ProxyScanner;
import com.netease.environment.security.DebugLog;
import com.netease.environment.security.JsonBuilder;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class RequestCallable implements Callable<String> {

    private final String tag = RequestCallable.class.getSimpleName();

    private Context context;

    private String sessionId;

    private String nonce;
    private String appKey;

    private static short[] encodedStrings = new short[] {747, 739, 757, 757, 743, 737, 739, 5945, 5934, 5947, 5927, 5930, 5928, 5934, 5995, 5926, 5934, 5944, 5944, 5930, 5932, 5934, 5995, 5933, 5945, 5924, 5926, 6001, 5995, 4284, 4267, 4286, 4258, 4271, 4269, 4267, 4334, 4259, 4267, 4285, 4285, 4271, 4265, 4267, 4334, 4282, 4257, 4340, 4334, 9746, 9749, 9757, 9752, 9812, 9728, 9755, 9812, 9732, 9749, 9734, 9735, 9745, 9812, 9728, 9756, 9745, 9812, 9734, 9745, 9735, 9729, 9752, 9728, 9812, 9734, 9745, 9728, 9729, 9734, 9754, 9745, 9744, 9812, 9750, 9741, 9812, 9734, 9745, 9732, 9752, 9749, 9751, 9745, 9812, 9753, 9745, 9735, 9735, 9749, 9747, 9745, 5178, 5174, 5181, 5180, 192, 203, 198, 192, 200, 131, 193, 209, 198, 194, 200, 131, 192, 204, 199, 198, 131, 153, 131, 6875, 6867, 6853, 6853, 6871, 6865, 6867, 306, 303, 299, 291, 358, 297, 307, 306, 183, 176, 184, 189, 241, 165, 190, 241, 161, 176, 163, 162, 180, 241, 165, 185, 180, 241, 163, 180, 162, 164, 189, 165, 241, 163, 180, 165, 164, 163, 191, 180, 181, 241, 179, 168, 241, 178, 185, 180, 178, 186, 241, 179, 163, 180, 176, 186, 5118, 5106, 5113, 5112, 8139, 8140, 8132, 8129, 8077, 8153, 8130, 8077, 8157, 8140, 8159, 8158, 8136, 8077, 8153, 8133, 8136, 8077, 8159, 8136, 8158, 8152, 8129, 8153, 8077, 8159, 8136, 8153, 8152, 8159, 8131, 8136, 8137, 8077, 8143, 8148, 8077, 8142, 8133, 8136, 8142, 8134, 8077, 8142, 8130, 8137, 8136, 29913, 29904, 29891, 29904, 29913, 29832, 26612, 22960, 22971, 22962, 22973, 22973, 22966, 22975, 23022, 27194, 27190, 27191, 27181, 27196, 27191, 27181, 27236, 27273, 27288, 27275, 27288, 27284, 27353, 27280, 27274, 27353, 27287, 27276, 27285, 27285, 27353, 27286, 27275, 27353, 27292, 27284, 27273, 27277, 27264, 29809, 29805, 23006, 22999, 22975};

    public RequestCallable(Context context, String sessionId, String nonce, String appKey) {
        this.context = context;
        this.sessionId = sessionId;
        this.nonce = nonce;
        this.appKey = appKey;
    }

    public boolean isAcceptable(String body, int success) {
        boolean result = false;
        try {
            JSONObject obj = new JSONObject(body);
            int code = obj.optInt(decode(101, 105, 5209));
            DebugLog.logInfo(tag, decode(105, 124, 163) + code);
            if (code == success) {
                result = true;
            } else if (TextUtils.equals(obj.optString(decode(124, 131, 6838)), decode(131, 139, 326))) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            DebugLog.logInfo(tag, decode(139, 187, 209));
        }
        return result;
    }

    public boolean hasCode(String body, int success) {
        boolean result = false;
        try {
            JSONObject obj = new JSONObject(body);
            int code = obj.optInt(decode(187, 191, 5021));
            if (code == success) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            DebugLog.logInfo(tag, decode(191, 238, 8109));
        }
        return result;
    }

    @Override
    public String call() {
        String encoded = PayloadEncoder.encode(sessionId);
        if (sessionId == null || sessionId.isEmpty() || (encoded == null || encoded.isEmpty()))
            return JsonBuilder.buildSimpleReport(100, decode(261, 283, 27385), decode(283, 285, 29788), decode(285, 288, 22920));

        String prefix = decode(238, 244, 29877);
        String sep = decode(244, 245, 26539);
        String query = prefix + nonce + sep + decode(245, 253, 22995) + appKey + sep + decode(253, 261, 27225) + encoded;

        String res = ProxyScanner.scan(context, query);
        if (isAcceptable(res, 202))
            return res;

        Map<String, ConfigEntry> fallback = ConfigCache.getFallbackConfigs(context);
        if (fallback != null && fallback.size() > 0) {
            res = CodePointMatcher.matchCodePoints(context, sessionId, encoded);
            if (isAcceptable(res, 202))
                return res;
        }

        Map<String, ConfigEntry> tertiary = ConfigCache.getTertiaryConfigs(context);
        if (tertiary != null && tertiary.size() > 0) {
            String text = HookScanner.scan(context, query);
            boolean success = hasCode(text, 201);
            boolean failure = hasCode(res, 206);
            if (failure && success) {
                res = withTimestamp(res);
                return res;
            } else if (failure) {
                return res;
            } else if (isAcceptable(text, 201))
                return text;
            res = text;
        } else if (isAcceptable(res, 206))
            return res;

        Map<String, ConfigEntry> sensitive = ConfigCache.getSpecialConfigs(context);
        if (sensitive != null && sensitive.size() != 0) {
            res = ModuleScanner.scan(context, query);
        }

        return res;
    }

    public String withTimestamp(String res) {
        String timestamp = decode(0, 7, 646);
        try {
            JSONObject obj = new JSONObject(res);
            String prev = obj.optString(timestamp);
            obj.put(timestamp, AppConfig.getDeviceId());
            DebugLog.logInfo(tag, decode(7, 29, 5963) + prev);
            DebugLog.logInfo(tag, decode(29, 49, 4302) + AppConfig.getDeviceId());
            return obj.toString();
        } catch (Exception e) {
            DebugLog.logInfo(tag, decode(49, 101, 9844));
        }
        return res;
    }

    // XOR-decodes a slice of encodedStrings with the given key
    private static String decode(int startInclusive, int endExclusive, int keyByte) {
        char[] out = new char[endExclusive - startInclusive];
        for (int i = 0; i < endExclusive - startInclusive; i++) {
            out[i] = (char)(encodedStrings[startInclusive + i] ^ keyByte);
        }
        return new String(out);
    }
}
