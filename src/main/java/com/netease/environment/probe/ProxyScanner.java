/*
 * Checks one input value against the secondary rule set from ConfigCache and reports status 202
 * with the first matching entry's key and matched text. It follows the same flow as the hook
 * scanner, but with a different rule set and status. 200 means nothing matched, 100 means the
 * thread was interrupted between entries, and any exception is recorded, logged and returned as an
 * error report. Report and log texts are slices of encoded, unmasked by decode.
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
 * 代理检测器
 * 按配置中的规则逐项匹配输入值，命中即返回结果
 */
public class ProxyScanner {

    /**
     * Every report and log string is a slice [start, end) of this table XORed with its own key, so
     * overlapping slices share edits.
     */
    private static short[] encoded = {5790, 5765, 5764, 5768, 5761, 5769, 5837, 5786, 5762, 5791, 5769, 5790, 5837, 5771,
            5772, 5790, 5785, 5837, 5760, 5762, 5769, 5768, 5494, 5483, 5487, 5479, 5410, 5485, 5495, 5494, 3925, 3913,
            2904, 2900, 2878, 7747, 7768, 7769, 7765, 7772, 7764, 2859, 2855, 2889, 3456, 3468, 3553, 9403, 9386, 9400,
            9400, 4779, 4775, 4811, 1031, 1024, 1042, 1045, 457, 468, 463, 457, 476, 472, 453, 451, 450, 396, 475, 452,
            457, 450, 396, 478, 473, 450, 396, 453, 450, 396, 479, 452, 453, 457, 448, 456, 396, 475, 451, 478, 456,
            479, 396, 458, 461, 479, 472, 396, 449, 451, 456, 457, 8364, 8352, 8395, 7832};

    /**
     * Relies on encoded being declared above it, since static fields initialise in source order.
     */
    private static final String TAG = decode(105, 106, 7932);
    
    /**
     * 执行代理检测
     * 
     * @param context Android上下文
     * @param systemValue 待匹配的值
     * @return 检测结果报告
     */
    public static String scan(Context context, String systemValue) {
        try {
            DebugLog.logInfo(TAG, decode(0, 22, 5869));
            
            // 检查线程中断
            if (Thread.interrupted()) {
                // Thread.interrupted clears the flag as it reads it, so an interrupted caller gets
                // status 100 and finds the flag reset.
                return JsonBuilder.buildSimpleReport(
                    100,
                    decode(22, 30, 5378),
                    decode(30, 32, 3960),
                    decode(32, 35, 2827)
                );
            }
            
            Map<String, ConfigEntry> proxyConfigs = ConfigCache.getSecondaryConfigs(context);
            
            // The first entry in the map's iteration order whose rule matches decides the reported
            // key; the remaining entries are not tried.
            for (Map.Entry<String, ConfigEntry> configEntry : proxyConfigs.entrySet()) {
                String key = configEntry.getKey();
                ConfigEntry config = configEntry.getValue();
                
                PatternMatcher matcher = config.matcher(systemValue);
                if (matcher.find()) {
                    String matchedValue = matcher.matchedText();
                    
                    return JsonBuilder.buildFullReport(
                        202,
                        decode(35, 41, 7728),
                        key,
                        decode(41, 44, 2936),
                        matchedValue
                    );
                }
                
                // 检查线程中断
                if (Thread.interrupted()) {
                    // Checked only between entries, so a long-running single match is not cut
                    // short.
                    return JsonBuilder.buildSimpleReport(
                        100,
                        decode(22, 30, 5378),
                        decode(30, 32, 3960),
                        decode(44, 47, 3539)
                    );
                }
            }
            
            return JsonBuilder.buildSimpleReport(
                200,
                decode(47, 51, 9419),
                decode(30, 32, 3960),
                decode(51, 54, 4856)
            );
            
        } catch (Exception e) {
            // A failure while loading configs or matching ends the scan here, and the error report
            // replaces a result.
            StatsReporter.recordException(e, decode(54, 58, 1121));
            DebugLog.logError(TAG, decode(58, 102, 428));
            DebugLog.logInfo(TAG, e.toString());
            
            return JsonBuilder.buildErrorReport(e, decode(102, 105, 8447));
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
