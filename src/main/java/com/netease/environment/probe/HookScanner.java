/*
 * Checks one input value against the tertiary rule set from ConfigCache and returns a JSON report
 * string built by JsonBuilder. scan stops at the first entry whose matcher finds a hit and
 * reports status 201 with that entry's key and the matched text. Status 200 means no entry
 * matched, 100 means the thread was interrupted, and any exception becomes an error report. All
 * report and log texts come from decode over the shared encoded table.
 */
package com.netease.environment.probe;

import android.content.Context;

import com.netease.environment.cache.ConfigCache;
import com.netease.environment.config.StatsReporter;
import com.netease.environment.matcher.ConfigEntry;
import com.netease.environment.matcher.PatternMatcher;
import com.netease.environment.security.DebugLog;
import com.netease.environment.security.JsonBuilder;

import java.util.Map;

/**
 * Hook检测器
 * 按配置中的规则逐项匹配输入值，命中即返回结果
 */
public class HookScanner {

    /**
     * Every report and log string is read from here as a half-open slice [start, end) with its own
     * key, so changing one value alters whichever strings cover that index.
     */
    private static short[] encoded = {2842, 2845, 2823, 2838, 2817, 2832, 2838, 2819, 2823, 2899, 2820, 2844, 2817, 2839,
            2816, 2899, 2837, 2834, 2816, 2823, 2899, 2846, 2844, 2839, 2838, 2830, 2835, 2839, 2847, 2906, 2837, 2831,
            2830, 1839, 1843, 7054, 7064, 7154, 4515, 4516, 4542, 4527, 4536, 4521, 4527, 4538, 4542, 4200, 4222, 4112,
            6039, 6017, 6124, 9092, 9109, 9095, 9095, 4083, 4069, 3977, 3530, 3533, 3551, 3544, 5556, 5545, 5554, 5556,
            5537, 5541, 5560, 5566, 5567, 5617, 5542, 5561, 5556, 5567, 5617, 5539, 5540, 5567, 5617, 5560, 5567, 5617,
            5560, 5567, 5541, 5556, 5539, 5554, 5556, 5537, 5541, 5617, 5542, 5566, 5539, 5557, 5538, 5617, 5559, 5552,
            5538, 5541, 5617, 5564, 5566, 5557, 5556, 9119, 9097, 9186, 6643};

    /**
     * Static initialisers run top to bottom, so this works only while encoded is declared above
     * it.
     */
    private static final String TAG = decode(114, 115, 6546);
    
    /**
     * 执行Hook检测
     * 
     * @param context Android上下文
     * @param systemValue 待匹配的值
     * @return 检测结果报告
     */
    public static String scan(Context context, String systemValue) {
        try {
            DebugLog.logInfo(TAG, decode(0, 25, 2931));
            
            // 检查线程中断
            if (Thread.interrupted()) {
                // Thread.interrupted also clears the flag, so a cancelled scan returns status 100
                // and the caller no longer sees the interrupt set.
                return JsonBuilder.buildSimpleReport(
                    100,
                    decode(25, 33, 2938),
                    decode(33, 35, 1794),
                    decode(35, 38, 7111)
                );
            }
            
            Map<String, ConfigEntry> hookConfigs = ConfigCache.getTertiaryConfigs(context);
            
            // Entries are tried in the map's iteration order, so when several rules could match,
            // the first one reached decides the key in the report.
            for (Map.Entry<String, ConfigEntry> configEntry : hookConfigs.entrySet()) {
                String key = configEntry.getKey();
                ConfigEntry config = configEntry.getValue();
                
                PatternMatcher matcher = config.matcher(systemValue);
                if (matcher.find()) {
                    String matchedValue = matcher.matchedText();
                    
                    return JsonBuilder.buildFullReport(
                        201,
                        decode(38, 47, 4554),
                        key,
                        decode(47, 50, 4129),
                        matchedValue
                    );
                }
                
                // 检查线程中断
                if (Thread.interrupted()) {
                    // Checked between entries, not during a match, so one slow matcher runs to
                    // completion before cancellation is noticed.
                    return JsonBuilder.buildSimpleReport(
                        100,
                        decode(25, 33, 2938),
                        decode(33, 35, 1794),
                        decode(50, 53, 6110)
                    );
                }
            }
            
            return JsonBuilder.buildSimpleReport(
                200,
                decode(53, 57, 9204),
                decode(33, 35, 1794),
                decode(57, 60, 4026)
            );
            
        } catch (Exception e) {
            // Any Exception, including one from loading the configs, is recorded and logged and
            // then turned into an error report, so scan returns a report instead of throwing it.
            StatsReporter.recordException(e, decode(60, 64, 3500));
            DebugLog.logError(TAG, decode(64, 111, 5585));
            DebugLog.logInfo(TAG, e.toString());
            
            return JsonBuilder.buildErrorReport(e, decode(111, 114, 9174));
        }
    }

    // 按位异或解出字符串
    private static String decode(int start, int end, int key) {
        // XORs each short with key and keeps the low 16 bits as a char. end must be at least start
        // and at most encoded.length, or the allocation or array read throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
