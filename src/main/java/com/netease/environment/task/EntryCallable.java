package com.netease.environment.task;

import android.content.Context;

import com.netease.environment.cache.ConfigCache;
import com.netease.environment.config.StatsReporter;
import com.netease.environment.matcher.ConfigEntry;
import com.netease.environment.matcher.PatternMatcher;
import com.netease.environment.security.DebugLog;
import com.netease.environment.security.JsonBuilder;

import java.util.Map;
import java.util.concurrent.Callable;

public class EntryCallable implements Callable<String> {
    private static short[] encodedStrings = new short[] {27447, 27435, 22907, 22908, 22894, 22889, 22845, 22896, 22898, 22905, 22904, 27975, 27996, 27997, 27985, 27992, 27984, 29288, 29305, 29214, 27454, 27427, 27431, 27439, 27498, 27429, 27455, 27454, 32268, 32285, 32379, 27265, 27280, 27266, 27266, 24596, 24581, 24683, 24682, 26338, 26341, 26359, 26352, 32658, 32655, 32660, 32658, 32647, 32643, 32670, 32664, 32665, 32727, 32640, 32671, 32658, 32665, 32727, 32645, 32642, 32665, 32727, 32670, 32665, 32727, 32657, 32662, 32644, 32643, 32727, 32666, 32664, 32659, 32658, 31061, 31044, 31063, 31044, 31048, 30981, 31052, 31062, 30981, 31051, 31056, 31049, 31049, 30981, 31050, 31063, 30981, 31040, 31048, 31061, 31057, 31068, 24266, 24283, 24243};


    private final String tag = EntryCallable.class.getSimpleName();

    private Context context;

    private String query;

    public EntryCallable(Context context, String req) {
        this.context = context;
        this.query = req;
    }

    @Override
    public String call() {
        String result = null;
        String status = decode(0, 2, 27418);
        if (query == null || query.isEmpty())
            return JsonBuilder.buildSimpleReport(100, decode(74, 96, 31013), status, decode(96, 99, 24196));

        try {
            DebugLog.logInfo(tag, decode(2, 11, 22813));
            Map<String, ConfigEntry> configs = ConfigCache.getPrimaryConfigs(context);
            for (Map.Entry<String, ConfigEntry> talisman : configs.entrySet()) {
                String key = talisman.getKey();
                PatternMatcher matcher = talisman.getValue().matcher(query);
                if (matcher.find()) {
                    String value = matcher.matchedText();
                    result = JsonBuilder.buildFullReport(202, decode(11, 17, 27956), key, decode(17, 20, 29222), value);
                    return result;
                }

                if (Thread.interrupted()) {
                    return JsonBuilder.buildSimpleReport(100, decode(20, 28, 27466), status, decode(28, 31, 32322));
                }
            }
            return JsonBuilder.buildSimpleReport(200, decode(31, 35, 27377), status, decode(35, 39, 24666));
        } catch (Exception e) {
            StatsReporter.recordException(e, decode(39, 43, 26244));
            DebugLog.logError(tag, decode(43, 74, 32759));
            throw e;
        }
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
