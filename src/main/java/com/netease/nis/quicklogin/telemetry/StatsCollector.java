/*
 * Collects the login helpers' error events and uploads them as one JSON array to the QuickLogin
 * statistics endpoint; the list is cleared once it has been handed to the upload.
 */
package com.netease.nis.quicklogin.telemetry;

import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.QuickLogin;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatsCollector {
    public enum EventType {
        ERROR
    }

    // where the events go
    private static final String STATS_URL = "https://quicklogin.example/v1/stats";
    private static volatile StatsCollector instance;
    // events recorded since the last upload
    private final JSONArray events = new JSONArray();

    public static StatsCollector getInstance() {
        if (instance == null) {
            synchronized (StatsCollector.class) {
                if (instance == null) {
                    instance = new StatsCollector();
                }
            }
        }
        return instance;
    }

    /**
     * Records one event: the error type's ordinal, the request id, the source (1 telecom,
     * 2 mobile, 3 unicom), the carrier's code, an HTTP code, the message and the time.
     */
    public synchronized void record(EventType type, int errType, String requestId, int source, int operatorCode,
                                    int httpCode, String message, long time) {
        try {
            JSONObject event = new JSONObject();
            event.put("type", type.name());
            event.put("errorType", errType);
            event.put("requestId", requestId);
            event.put("source", source);
            event.put("operatorCode", operatorCode);
            event.put("httpCode", httpCode);
            event.put("message", message);
            event.put("time", time);
            events.put(event);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public synchronized int size() {
        return events.length();
    }

    public synchronized void upload() {
        if (!QuickLogin.isAllowedUploadInfo || events.length() == 0) {
            return;
        }
        String body = events.toString();
        while (events.length() > 0) {
            events.remove(0);
        }
        HttpUtil.doPostRequest(STATS_URL, "events=" + java.net.URLEncoder.encode(body), new HttpUtil.ResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                Logger.d("stats uploaded");
            }

            @Override
            public void onError(int httpCode, String errorMsg) {
                Logger.e("stats upload failed " + httpCode + " " + errorMsg);
            }
        });
    }
}
