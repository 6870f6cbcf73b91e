package com.netease.environment.task;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.environment.config.AppConfig;
import com.netease.environment.config.EnvironmentInfo;
import com.netease.environment.config.PrefsStore;
import com.netease.environment.config.StatsReporter;
import com.netease.environment.download.ConfigUpdater;
import com.netease.environment.download.HttpUtil;
import com.netease.environment.security.Base64Util;
import com.netease.environment.security.DebugLog;
import com.netease.environment.security.Strings;

import org.json.JSONObject;

public class ReportTask extends AsyncTask<Void, Void, String> {
    private static short[] encodedStrings = new short[] {7366, 7386, 7386, 7390, 7316, 7297, 7297, 738, 741, 738, 767, 683, 766, 761, 743, 689, 5010, 5013, 5014, 5023, 4994, 5013, 5072, 5013, 5022, 5011, 5023, 5012, 5013, 5072, 5017, 5022, 5017, 4996, 5072, 4992, 5009, 4994, 5009, 5021, 5066, 567, 560, 546, 563, 548, 630, 563, 568, 565, 569, 562, 563, 630, 575, 568, 575, 546, 630, 550, 567, 548, 567, 571, 620, 4761, 4766, 4761, 4740, 4816, 4738, 4757, 4739, 4741, 4764, 4740, 4810, 4463, 4456, 4470, 4421, 4469, 4468, 4479, 2763, 2775, 2778, 2719, 2765, 2778, 2776, 2778, 2759, 2719, 2762, 2765, 2771, 2719, 2774, 2764, 2719, 4710, 4730, 4730, 4734, 4733, 4660, 4641, 4641, 3408, 3404, 3393, 3332, 3402, 3397, 3408, 3405, 3410, 3393, 3332, 3414, 3393, 3395, 3393, 3420, 3332, 3409, 3414, 3400, 3332, 3405, 3415, 3332, 2037, 2025, 2020, 1953, 2035, 2020, 2022, 2020, 2041, 1953, 2023, 2024, 2029, 2020, 1953, 2024, 2034, 1953, 2030, 2036, 2037, 1953, 2030, 2023, 1953, 2021, 2016, 2037, 2020, 9301, 9289, 9284, 9217, 9299, 9284, 9286, 9284, 9305, 9217, 9287, 9288, 9293, 9284, 9217, 9288, 9298, 9217, 9293, 9280, 9301, 9284, 9298, 9301, 917, 916, 915, 917, 6440, 6440, 6440, 65, 7, 70, 3981, 4057, 3971, 6818, 6841, 6885, 6911, 6897, 4894, 4871, 8109, 8123, 8121, 8111, 674, 692, 694, 672, 747, 674, 675, 694, 766, 753, 744, 694, 692, 681, 702, 687, 683, 679, 744, 680, 687, 675, 744, 680, 675, 690, 675, 679, 693, 675, 744, 677, 681, 683, 5303, 5296, 5304, 5309, 5361, 5285, 5310, 5361, 5281, 5296, 5283, 5282, 5300, 5361, 5304, 5311, 5304, 5285, 5361, 5283, 5300, 5282, 5284, 5309, 5285, 5355, 6946, 6944, 6961, 7013, 6967, 6944, 6946, 6944, 6973, 7013, 6960, 6967, 6953, 7013, 6950, 6954, 6966, 6961, 7013, 6961, 6956, 6952, 6944, 7039, 7013, 637, 611, 1126, 1124, 1141, 1108, 1139, 1133};

    private final String tag = ReportTask.class.getSimpleName();

    private Context context;

    public ReportTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        String base = decode(0, 7, 7342);
        String domain;
        long begin = System.currentTimeMillis();
        domain = EnvironmentInfo.describe();
        DebugLog.logInfo(tag, decode(7, 16, 651) + domain);
        String body = StatsReporter.buildLocalStatsJson(context);
        if (body != null && !body.isEmpty()) {
            DebugLog.logInfo(tag, decode(16, 41, 5104) + body);
            body = Base64Util.encodeBase64(body.getBytes());
        }
        // Drop oversized payloads
        if (body != null && body.length() > 100 * 1024) {
            StatsReporter.clearPrefs(context);
            body = "";
        }
        DebugLog.logInfo(tag, decode(41, 65, 598) + body);
        String res = HttpUtil.post(domain, body);
        DebugLog.logInfo(tag, decode(65, 77, 4848) + res);

        try {
            JSONObject obj = new JSONObject(res);
            String url = obj.optString(decode(77, 84, 4378));
            DebugLog.logInfo(tag, decode(84, 101, 2751) + url);
            if (Strings.isValid(url)) {
                if (url.startsWith(base)) {
                    url = url.replaceFirst(base, decode(101, 109, 4622));
                }
                String current = PrefsStore.getPrefixedString(context, AppConfig.getBaseUrl(), null);
                DebugLog.logInfo(tag, decode(109, 133, 3364) + current);
                if (!url.equals(current)) {
                    ConfigUpdater.updateConfig(context, url);
                    DebugLog.logInfo(tag, decode(133, 162, 1921));
                } else {
                    DebugLog.logInfo(tag, decode(162, 186, 9249));
                }
            }

            AppConfig.setAppId(obj.optString(decode(186, 190, 999), decode(190, 193, 6402)));
            AppConfig.setTrackingEnabled(obj.optBoolean(decode(193, 196, 53), true));
            AppConfig.setLogEnabled(obj.optBoolean(decode(196, 199, 4075), true));
            AppConfig.setCollectEnabled(obj.optBoolean(decode(199, 201, 6871), true));
            AppConfig.setDebugMode(obj.optBoolean(decode(201, 204, 6806), false));
            AppConfig.setSilent(obj.optBoolean(decode(204, 206, 4978), false));
            AppConfig.setEndpoint(obj.optString(decode(206, 210, 8137), decode(210, 244, 710)));

        } catch (Exception e) {
            DebugLog.logInfo(tag, decode(244, 270, 5329) + res);
        }

        StatsReporter.sendDeviceInfo();
        StatsReporter.clearPrefs(context);
        long elapsed = System.currentTimeMillis() - begin;
        DebugLog.logInfo(tag, decode(270, 295, 6981) + elapsed + decode(295, 297, 528));
        StatsReporter.saveTimestamp(decode(297, 303, 1025), elapsed);

        return null;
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
