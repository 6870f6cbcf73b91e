/*
 * Accepts a scheme string only if, after URL decoding, it starts with a fixed prefix followed by
 * valid JSON, and then maps that JSON to a SchemeInfo through SdkGson. isValidScheme leaves the
 * JSON text in the json field, which parse reads right after, so the check must run first on every
 * input. Each input is reported once on entry and once more on any failure through PacManHelper.
 */
package com.netease.epay.sdk.scheme;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeParser {

    private String json;

    private boolean isValidScheme(String schemeUrl) {
        // The raw input is reported before any check, so every call leaves at least one report.
        String msg = decode(0, 12, 2760) + schemeUrl;
        report(decode(12, 27, 233), msg);

        try {
            // If Uri.decode throws, the undecoded string is checked as is.
            schemeUrl = Uri.decode(schemeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This default failure message is kept when the input is empty or lacks the prefix.
        msg = decode(60, 96, 782);
        String prefix = decode(27, 38, 6543);
        if (!TextUtils.isEmpty(schemeUrl) && schemeUrl.startsWith(prefix)) {
            // Only the leading prefix is removed; the rest of the text is kept as is.
            schemeUrl = schemeUrl.substring(prefix.length());

            if (!TextUtils.isEmpty(schemeUrl)) {
                try {
                    // The JSON is parsed only to test it; the object is discarded and the text is
                    // kept in json.
                    new JSONObject(schemeUrl);
                    json = schemeUrl;
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // For invalid JSON, the failure report carries the full stack trace.
                    msg = Log.getStackTraceString(e);
                }
            } else {
                msg = decode(38, 60, 3522);
            }
        }

        report(decode(96, 120, 4071), msg);

        return false;
    }

    public SchemeInfo parse(String schemeUrl) {
        if (isValidScheme(schemeUrl)) {
            return SdkGson.toObject(json, SchemeInfo.class);
        }

        return null;
    }

    private void report(String action,String errorDes){
        Watch.Builder builder = new SWBuilder();
        builder.action(action)
                .errorDes(errorDes);
        PacManHelper.eat(builder.build());
    }

    private static short[] encoded = {2714, 2729, 2751, 2715, 2731, 2720, 2733, 2725, 2733, 2792, 2802, 2792, 172, 185, 136, 144, 188, 172, 185, 136, 144, 186, 138, 129, 140, 132, 140, 6634, 6655, 6638, 6646, 6652, 6635, 6628, 6581, 6560, 6560, 6576, 3505, 3489, 3498, 3495, 3503, 3491, 3554, 3506, 3491, 3504, 3503, 3491, 3505, 3554, 3499, 3505, 3554, 3495, 3503, 3506, 3510, 3515, 893, 877, 870, 875, 867, 879, 814, 871, 893, 814, 864, 865, 890, 814, 893, 890, 879, 892, 890, 814, 889, 871, 890, 870, 814, 875, 894, 879, 887, 893, 874, 869, 820, 801, 801, 817, 4002, 4023, 3974, 3998, 4018, 4002, 4023, 3974, 3998, 4020, 3972, 3983, 3970, 3978, 3970, 4002, 3999, 3972, 3970, 3991, 3987, 3982, 3976, 3977};

    /**
     * As in the other classes, end is an exclusive index, so the result has end - start
     * characters.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
