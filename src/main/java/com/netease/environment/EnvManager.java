/*
 * Entry of the text-review SDK. initSDK keeps the game's settings, loads the stored rules and asks
 * the server for the current rule file in the background. reviewNicknameV2 and reviewWordsV2 run
 * a review on a worker thread with a time limit and return its JSON result; setExtraInfo keeps
 * extra JSON fields for the reports.
 */
package com.netease.environment;

import android.content.Context;

import com.netease.environment.cache.ConfigCache;
import com.netease.environment.config.AppConfig;
import com.netease.environment.security.DebugLog;
import com.netease.environment.security.JsonBuilder;
import com.netease.environment.task.EntryCallable;
import com.netease.environment.task.ReportTask;
import com.netease.environment.task.RequestCallable;

import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class EnvManager {
    private static final String TAG = "EnvManager";
    private static final String SDK_VERSION = "2.3.0";
    /** Result of setExtraInfo when the JSON was taken. */
    public static final String RESULT_OK = "success";
    // time a review may take
    private static final long REVIEW_TIMEOUT_MS = 2000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static volatile JSONObject extraInfo = new JSONObject();

    public static void initSDK(Context context, String gameId, String secretKey, String host) {
        AppConfig.init(context, gameId, secretKey, host);
        ConfigCache.loadConfigs(AppConfig.getContext());
        new ReportTask(AppConfig.getContext()).execute();
    }

    public static void enableLog(boolean enable) {
        DebugLog.setEnabled(enable);
    }

    public static String reviewNicknameV2(String nickname) {
        return run(new EntryCallable(AppConfig.getContext(), nickname));
    }

    public static String reviewWordsV2(String level, String channel, String content) {
        return run(new RequestCallable(AppConfig.getContext(), content, level, channel));
    }

    /** Takes a JSON object of extra report fields; anything else is refused with the reason. */
    public static String setExtraInfo(String json) {
        try {
            extraInfo = new JSONObject(json);
            return RESULT_OK;
        } catch (Exception e) {
            return "invalid json: " + e.getMessage();
        }
    }

    public static JSONObject getExtraInfo() {
        return extraInfo;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** Version of the rule file in use: the stored config URL, or "0" before any download. */
    public static String getRegularVersion() {
        Context context = AppConfig.getContext();
        if (context == null) {
            return "0";
        }
        String url = com.netease.environment.config.PrefsStore.getPrefixedString(context, AppConfig.getConfigUrlKey(), null);
        return url == null ? "0" : url;
    }

    private static String run(Callable<String> review) {
        if (AppConfig.getContext() == null) {
            return JsonBuilder.buildSimpleReport(100, "not initialised", "result", "");
        }
        Future<String> future = EXECUTOR.submit(review);
        try {
            return future.get(REVIEW_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            future.cancel(true);
            DebugLog.logError(TAG, "review failed: " + e);
            return JsonBuilder.buildErrorReport(e, "result");
        }
    }
}
