/*
 * Runs text through an ordered chain of conversions: normalization, character mapping and
 * half-width conversion, each only when AppConfig enables it, then a Han code shift that always
 * runs. Each stage takes the previous stage's output. Every intermediate result and the elapsed
 * milliseconds are logged.
 */
package com.netease.environment.cache;

import android.text.TextUtils;

import com.netease.environment.config.AppConfig;
import com.netease.environment.security.ChineseConverter;
import com.netease.environment.security.DebugLog;
import com.netease.environment.security.TextNormalizer;

/**
 * 编码器，按配置对文本依次进行转换处理。
 */
public class PayloadEncoder {

    /**
     * Character data for decode; it is declared before logTag so it is already filled when
     * logTag's initializer calls decode.
     */
    private static short[] strings = {7949, 7953, 7964, 8025, 7962, 7958, 7959, 7949, 7964, 7959, 7949, 8025, 7949, 7958, 8025, 7967, 7958, 7947, 7956, 7960, 7949, 8025, 7952, 7946, 8025, 8003, 1882, 1885, 1871, 1886, 1865, 1819, 1877, 1876, 1865, 1878, 1882, 1879, 1874, 1857, 1886, 1793, 2463, 2456, 2442, 2459, 2444, 2526, 2445, 2455, 2451, 2446, 2450, 2455, 2456, 2439, 2500, 7471, 7464, 7482, 7467, 7484, 7534, 7482, 7457, 7434, 7436, 7437, 7540, 3353, 3358, 3340, 3357, 3338, 3416, 3357, 3350, 3355, 3394, 2020, 2019, 2027, 2030, 1954, 2038, 2029, 1954, 2020, 2029, 2032, 2031, 2019, 2038, 1954, 2017, 2029, 2028, 2038, 2023, 2028, 2038, 7404, 7408, 7421, 7352, 7419, 7415, 7414, 7404, 7421, 7414, 7404, 7352, 7417, 7422, 7404, 7421, 7402, 7352, 7422, 7415, 7402, 7413, 7417, 7404, 7352, 7409, 7403, 7352, 7330, 6327, 6314, 6398, 6333, 6321, 6317, 6314, 6317, 6398, 4279, 4346, 4324, 4279, 4323, 4344, 4279, 4337, 4344, 4325, 4346, 4342, 4323, 4279, 4339, 4342, 4323, 4342, 4381};

    private static String logTag = decode(157, 158, 4476);

    public static String encode(String original) {
        // Starts as the input, so a skipped or failed chain still has something to return.
        String result = original;
        long start = System.currentTimeMillis();
        DebugLog.logInfo(logTag, decode(0, 26, 8057) + original);

        // TextUtils.isEmpty is true for both null and "", so either is returned unchanged without
        // running any stage.
        if (!TextUtils.isEmpty(original)) {
            try {
                if (AppConfig.isNormalizeEnabled()) {
                    result = TextNormalizer.normalizeText(result);
                    DebugLog.logInfo(logTag, decode(26, 42, 1851) + result);
                }
                if (AppConfig.isMapCharsEnabled()) {
                    result = ChineseConverter.mapChars(result);
                    DebugLog.logInfo(logTag, decode(42, 57, 2558) + result);
                }
                if (AppConfig.isHalfWidthEnabled()) {
                    result = ChineseConverter.toHalfWidth(result);
                    DebugLog.logInfo(logTag, decode(57, 69, 7502) + result);
                }
                result = ChineseConverter.shiftHanCodes(result);
                DebugLog.logInfo(logTag, decode(69, 79, 3448) + result);
            } catch (Exception e) {
                DebugLog.logError(logTag, decode(79, 101, 1922));
            }
        }

        DebugLog.logInfo(logTag, decode(101, 130, 7320) + result);
        // Measured around the whole chain, including the logging calls.
        long elapsed = System.currentTimeMillis() - start;
        DebugLog.logInfo(logTag, decode(130, 139, 6366) + elapsed + decode(139, 157, 4247));
        return result;
    }

    /**
     * Same slice-and-XOR scheme as the other classes: output character i is strings[start + i] XOR
     * key.
     */
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (strings[start + i] ^ key);
        }
        return new String(out);
    }
}
