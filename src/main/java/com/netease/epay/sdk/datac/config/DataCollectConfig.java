/*
 * Reads data-collection settings from a JSON config. A nested object holds a batch size and a
 * batching flag. The JSON keys for both are rebuilt at run time from the short table by decode.
 */
package com.netease.epay.sdk.datac.config;

import com.netease.epay.sdk.base.qconfig.IConfigFromJson;

import org.json.JSONObject;

public class DataCollectConfig implements IConfigFromJson {

    private static short[] encodedChars = { -7224, -7226, -7206, -6056, -6053, -6066, -6055, -6062, -6039, -6061,
            -6080, -6049, -735, -726, -731, -730, -728, -735, -762, -731, -720, -729, -724,
            -756, -719, -730, -730, -728, -735, -748, -725, -713, -720 };

    public boolean enableBatchHubblePost = false;
    public int size = 6;

    @Override
    public IConfigFromJson json(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject appConfigObject = jsonObject.optJSONObject(decode(0, 3, -7287));
            if (appConfigObject != null) {
                // optInt falls back to the current size when the key is absent or not numeric,
                // so the default of 6 survives in that case too.
                size = appConfigObject.optInt(decode(3, 12, -6086), size);
                enableBatchHubblePost = appConfigObject.optBoolean(decode(12, 33, -700), false);
            }
        }
        return this;
    }

    /**
     * XORs each short in encodedChars from mask up to n - 1 with k; decode(3, 12, ...) reads nine
     * entries and returns a nine-character string.
     */
    private static String decode(int mask, int n, int k) {
        char[] chars = new char[n - mask];
        for (int i = 0; i < n - mask; i++) {
            chars[i] = (char) (encodedChars[mask + i] ^ k);
        }
        return new String(chars);
    }

}
