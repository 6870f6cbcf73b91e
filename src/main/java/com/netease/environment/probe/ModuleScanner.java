/*
 * Checks one input value against the special rule set from ConfigCache and, on the first matching
 * entry, returns status 207 carrying that entry's threshold and key. A threshold that is missing,
 * empty or not an integer is replaced by a default text, so a bad config entry still yields a hit
 * report. As in the other scanners, 200 means no match, 100 means the thread was interrupted, and
 * exceptions become error reports. Texts come from decode over encoded.
 */
package com.netease.environment.probe;

import android.content.Context;
import android.text.TextUtils;

import com.netease.environment.cache.ConfigCache;
import com.netease.environment.config.StatsReporter;
import com.netease.environment.matcher.ConfigEntry;
import com.netease.environment.matcher.PatternMatcher;
import com.netease.environment.security.DebugLog;
import com.netease.environment.security.JsonBuilder;

import java.util.Map;

/**
 * 函数检测器
 * 按配置中的规则逐项匹配输入值，命中即返回该配置的阈值
 */
public class ModuleScanner {

    /**
     * Report, log and default-threshold strings are all slices [start, end) of this table, each
     * read with its own XOR key.
     */
    private static short[] encoded = {1252, 1251, 1265, 1270, 567, 544, 552, 556, 555, 545, 613, 562, 554, 567, 545, 566, 613,
            547, 548, 566, 561, 613, 552, 554, 545, 544, 1310, 1283, 1287, 1295, 1354, 1285, 1311, 1310, 3232, 3260,
            8744, 8762, 8784, 5348, 5369, 5346, 5348, 5361, 5365, 5352, 5358, 5359, 5281, 5366, 5353, 5348, 5359, 5281,
            5350, 5348, 5365, 5281, 5363, 5348, 5356, 5352, 5359, 5349, 5281, 5365, 5352, 5361, 5362, 7047, 4714, 4728,
            4630, 6300, 6286, 6371, 9207, 9190, 9204, 9204, 3716, 3734, 3834, 1026, 1055, 1028, 1026, 1047, 1043, 1038,
            1032, 1033, 1095, 1040, 1039, 1026, 1033, 1095, 1045, 1042, 1033, 1095, 1038, 1033, 1095, 1045, 1026, 1034,
            1038, 1033, 1027, 1095, 1040, 1032, 1045, 1027, 1044, 1095, 1025, 1030, 1044, 1043, 1095, 1034, 1032, 1027,
            1026, 8041, 8059, 7952, 6025};

    /**
     * Depends on encoded being initialised first, which holds only because that field is declared
     * above this one.
     */
    private static final String TAG = decode(130, 131, 6123);
    
    /**
     * 执行函数检测
     * 
     * @param context Android上下文
     * @param moduleValue 待匹配的值
     * @return 检测结果报告
     */
    public static String scan(Context context, String moduleValue) {
        // Decoded before the try, so the outer catch and the nested threshold catch record
        // exceptions under the same tag.
        String tag_Exception = decode(0, 4, 1154);
        
        try {
            // The interrupt check that follows also clears the flag, so the caller gets status 100
            // rather than a still-set interrupt.
            DebugLog.logInfo(TAG, decode(4, 26, 581));
            
            // 检查线程中断
            if (Thread.interrupted()) {
                return JsonBuilder.buildSimpleReport(
                    100,
                    decode(26, 34, 1386),
                    decode(34, 36, 3213),
                    decode(36, 39, 8805)
                );
            }
            
            Map<String, ConfigEntry> moduleConfigs = ConfigCache.getSpecialConfigs(context);
            
            // The iteration order of the returned map decides which entry wins when more than one
            // rule matches.
            for (Map.Entry<String, ConfigEntry> configEntry : moduleConfigs.entrySet()) {
                String key = configEntry.getKey();
                ConfigEntry config = configEntry.getValue();
                
                PatternMatcher matcher = config.matcher(moduleValue);
                if (matcher.find()) {
                    // 阈值为空或不是整数时使用默认值
                    String matchedValue = decode(69, 70, 7095);
                    // For example, a threshold of "5" is returned as "5". A threshold of "abc"
                    // makes parseInt throw, so the default is kept. An empty threshold keeps the
                    // default without logging anything.
                    try {
                        String threshold = config.getThreshold();
                        if (!TextUtils.isEmpty(threshold)) {
                            // The parsed number is discarded; parsing only proves the text is an
                            // integer before it replaces the default.
                            Integer.parseInt(threshold);
                            matchedValue = threshold;
                        }
                    } catch (Exception e) {
                        // A bad threshold is recorded and logged here and does not abort the scan;
                        // the hit is still reported below with the default value.
                        StatsReporter.recordException(e, tag_Exception);
                        
                        DebugLog.logError(TAG, decode(39, 69, 5249));
                    }
                    
                    // The threshold text goes in the slot where the hook and proxy scanners put
                    // their decoded label.
                    return JsonBuilder.buildSimpleReport(
                        207,
                        matchedValue,
                        key,
                        decode(70, 73, 4647)
                    );
                }
                
                // 检查线程中断
                if (Thread.interrupted()) {
                    // Cancellation is checked only after an entry fails to match, never in the
                    // middle of a match.
                    return JsonBuilder.buildSimpleReport(
                        100,
                        decode(26, 34, 1386),
                        decode(34, 36, 3213),
                        decode(73, 76, 6353)
                    );
                }
            }
            
            return JsonBuilder.buildSimpleReport(
                200,
                decode(76, 80, 9095),
                decode(34, 36, 3213),
                decode(80, 83, 3785)
            );
            
        } catch (Exception e) {
            // Catches failures from loading the configs or building a report; threshold failures
            // were already handled inside the loop.
            StatsReporter.recordException(e, tag_Exception);
            
            DebugLog.logError(TAG, decode(83, 127, 1127));
            DebugLog.logInfo(TAG, e.toString());
            
            return JsonBuilder.buildErrorReport(e, decode(127, 130, 7972));
        }
    }

    // 按位异或解出字符串
    private static String decode(int start, int end, int key) {
        // end must be at least start and at most encoded.length, or this throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
