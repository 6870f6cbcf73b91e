/*
 * Masks the parts of an input text that fallback rules match, using a parallel pattern string that
 * must have the same number of code points as the text. Every rule from
 * ConfigCache.getFallbackConfigs is run over the pattern. Each matched char position is flagged,
 * and the keys of rules that matched are collected. The original input is then rebuilt code point
 * by code point: matched points become one replacement per consecutive run. The result is reported
 * as status 206 with the masked text and rule keys, 200 if nothing changed, 100 on interrupt, or
 * an error report.
 */
package com.netease.environment.probe;

import android.content.Context;

import com.netease.environment.cache.ConfigCache;
import com.netease.environment.config.AppConfig;
import com.netease.environment.config.StatsReporter;
import com.netease.environment.matcher.ConfigEntry;
import com.netease.environment.matcher.PatternMatcher;
import com.netease.environment.security.DebugLog;
import com.netease.environment.security.JsonBuilder;
import com.netease.environment.security.TextNormalizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 字符级匹配器
 * 将输入文本中命中配置规则的码点替换为替换文本
 */
public class CodePointMatcher {

    /**
     * Every log and report string in this class is a slice of this table read with its own XOR
     * key. A negative entry still yields a char because only the low 16 bits survive the cast.
     */
    private static short[] encoded = {6881, 6909, 6887, 6880, 6897, 6903, 6834, 6910, 6903, 6908, 6901, 6886, 6906, 6824,
            5218, 5156, 5165, 5168, 5167, 5155, 5174, 5218, 5166, 5159, 5164, 5157, 5174, 5162, 5240, 9081, 9076, 8986,
            535, 512, 533, 521, 516, 518, 512, 581, 530, 522, 535, 513, 534, 581, 515, 516, 534, 529, 581, 520, 522,
            513, 512, 4616, 4629, 4625, 4633, 4700, 4627, 4617, 4616, 1363, 1359, 8351, 8338, 8443, 2954, 2966, 2971,
            3038, 2956, 2971, 2969, 2971, 2950, 3038, 2252, 2177, 2189, 2200, 2191, 2180, 2185, 2207, 2252, 2535, 2470,
            2483, 2535, 5734, 5682, 5673, 5734, 2085, 2088, 2117, 7629, 7616, 7596, 1033, 1048, 1034, 1034, 3141, 3144,
            3107, 910, 905, 923, 924, 6451, 6446, 6453, 6451, 6438, 6434, 6463, 6457, 6456, 6518, 6433, 6462, 6451,
            6456, 6518, 6436, 6435, 6456, 6518, 6463, 6456, 6518, 6436, 6451, 6438, 6458, 6455, 6453, 6451, 6518, 6433,
            6457, 6436, 6450, 6437, 6518, 6448, 6455, 6437, 6434, 6518, 6459, 6457, 6450, 6451, -6566, 6451, 6446, 6453,
            6451, 6438, 6434, 6463, 6457, 6456, 6508, 2160, 2173, 2071, 7247};

    /**
     * Works only because encoded is declared, and so initialised, above this field.
     */
    private static final String TAG = decode(171, 172, 7212);
    
    /**
     * 字符级匹配
     * 
     * @param context Android上下文
     * @param inputText 输入文本
     * @param fallbackPattern 用于匹配的文本
     * @return 匹配结果报告
     */
    public static String matchCodePoints(
            Context context,
            String inputText,
            String fallbackPattern) {
        
        // Normalisation is used only for the length check below; the rebuild walks this
        // unnormalised copy.
        String originalInput = inputText;
        if (AppConfig.isNormalizeEnabled()) {
            inputText = TextNormalizer.normalizeText(inputText);
        }
        
        // 统计码点数量
        int inputCodePointCount = Character.codePointCount(
            inputText, 0, inputText.length()
        );
        int patternCodePointCount = Character.codePointCount(
            fallbackPattern, 0, fallbackPattern.length()
        );
        
        // 码点数量不匹配，直接返回
        if (inputCodePointCount != patternCodePointCount) {
            // This count check runs outside the try, so an exception from normalising or counting
            // reaches the caller instead of becoming an error report.
            DebugLog.logInfo(TAG, decode(0, 14, 6802) + inputCodePointCount + decode(14, 29, 5186) + patternCodePointCount);
            // On a length mismatch, no rules are run, and the whole text comes back as a single
            // replacement with an empty rule list.
            return JsonBuilder.buildListReport(
                206,
                AppConfig.getReplacement(),
                new ArrayList<String>(),
                decode(29, 32, 9003)
            );
        }
        
        try {
            DebugLog.logInfo(TAG, decode(32, 55, 613));
            
            // 检查线程中断
            if (Thread.interrupted()) {
                return JsonBuilder.buildSimpleReport(
                    100,
                    decode(55, 63, 4732),
                    decode(63, 65, 1406),
                    decode(65, 68, 8397)
                );
            }
            
            // Rules are matched against fallbackPattern only, never against the input text.
            Map<String, ConfigEntry> fallbackConfigs =
                ConfigCache.getFallbackConfigs(context);
            
            int patternLength = fallbackPattern.length();
            // Indexed by UTF-16 char position in the pattern, not by code point, because matcher
            // start and end are char offsets.
            int[] enableNormalizeFlags = new int[patternLength];
            List<String> fallbackHookList = new ArrayList<String>();
            
            // 遍历所有配置
            for (Map.Entry<String, ConfigEntry> configEntry :
                    fallbackConfigs.entrySet()) {
                
                String key = configEntry.getKey();
                ConfigEntry config = configEntry.getValue();
                boolean found = false;
                
                // 执行匹配
                PatternMatcher matcher = config.matcher(fallbackPattern);
                
                // Every occurrence of a rule is marked, not just the first, so overlapping hits
                // from different rules simply set the same flags again.
                while (matcher.find()) {
                    found = true;
                    int start = matcher.start();
                    int end = matcher.end();
                    String matchedValue = matcher.matchedText();
                    
                    DebugLog.logInfo(TAG, decode(68, 78, 3070) + key + decode(78, 87, 2284) + matchedValue + decode(87, 91, 2503) + start + decode(91, 95, 5702) + end);
                    
                    // 标记命中的字符位置
                    if (start >= 0 && end > start && patternLength >= end) {
                        for (int i = start; i < end; i++) {
                            enableNormalizeFlags[i] = 1;
                        }
                    }
                    
                    // 检查线程中断
                    if (Thread.interrupted()) {
                        return JsonBuilder.buildSimpleReport(
                            100,
                            decode(55, 63, 4732),
                            decode(63, 65, 1406),
                            decode(95, 98, 2167)
                        );
                    }
                }
                
                // A key is added once per rule that matched, however many times it matched.
                if (found) {
                    fallbackHookList.add(key);
                }
            }
            
            // 重建原始输入：连续命中的码点只替换为一次替换文本
            StringBuilder resultBuilder = new StringBuilder();
            // One entry per code point. It records which points of the pattern were hit, so the
            // rebuild can tell where a run of hits starts.
            int[] changeFlags = new int[patternCodePointCount];
            char[] inputCharArray = originalInput.toCharArray();
            
            // f walks the pattern and k walks the original input, each advancing by its own code
            // point's char count. This keeps them aligned even when a point needs a surrogate pair
            // on only one side.
            for (int f = 0, i = 0, k = 0; i < patternCodePointCount; i++) {
                int point = Character.codePointAt(fallbackPattern, f);
                int patternCharCount = Character.charCount(point);
                
                // 标记该码点是否命中
                if (enableNormalizeFlags[f] == 1 &&
                    point == Character.codePointAt(fallbackPattern, f)) {
                    changeFlags[i] = 1;
                }
                
                f += patternCharCount;
                
                point = Character.codePointAt(originalInput, k);
                int inputCharCount = Character.charCount(point);
                
                // For example, with pattern "abcd" and a rule matching "bc", changeFlags is
                // [0,1,1,0], and input "ABCD" rebuilds as "A", then one replacement, then "D". The
                // second hit adds nothing because the point before it was also hit.
                if (changeFlags[i] != 1) {
                    resultBuilder.append(String.valueOf(
                        Arrays.copyOfRange(
                            inputCharArray, k, k + inputCharCount
                        )
                    ));
                } else if (i == 0 || changeFlags[i - 1] != 1) {
                    resultBuilder.append(AppConfig.getReplacement());
                }
                
                k += inputCharCount;
            }
            
            String hookJsonString = resultBuilder.toString();
            
            // 构建最终结果
            if (!originalInput.equals(hookJsonString)) {
                return JsonBuilder.buildListReport(
                    206,
                    hookJsonString,
                    fallbackHookList,
                    decode(98, 101, 7583)
                );
            } else {
                return JsonBuilder.buildSimpleReport(
                    200,
                    decode(101, 105, 1145),
                    decode(63, 65, 1406),
                    decode(105, 108, 3095)
                );
            }
            
        } catch (Exception e) {
            // Catches failures from loading configs, matching or rebuilding, and logs the
            // exception text with the message before returning an error report.
            StatsReporter.recordException(e, decode(108, 112, 1000));
            
            DebugLog.logError(TAG, decode(112, 168, 6486) + e.toString());
            
            return JsonBuilder.buildErrorReport(e, decode(168, 171, 2082));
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
