/*
 * Runs one request per instance and reports one outcome to a CallBack. The constructor stores the
 * callback, schedules a main-looper timeout and initializes ConfigManager. sendRequest then
 * answers from cache, or POSTs through a DefaultRequest if RequestLimiter allows it. The response,
 * the failure path and the timeout all end in notifySuccess or notifyFailure. These cancel the
 * timer and clear callback, so the first outcome wins and later ones are dropped.
 */
package com.sdk.request2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sdk.base.api.CallBack;
import com.sdk.base.framework.bean.DataInfo;
import com.sdk.base.framework.utils.app.AppUtils;
import com.sdk.cache.CacheHelper;
import com.sdk.callback.ErrorCallback;
import com.sdk.client.DefaultRequest;
import com.sdk.network.ConnectionOpener;
import com.sdk.network.DownloadRequest;
import com.sdk.report.SdkConfig;
import com.sdk.request.ReportAdapter;
import com.sdk.request.RequestClient;
import com.sdk.response.ResponseParser;
import com.sdk.util.ConfigManager;
import com.sdk.util.Logger;
import com.sdk.util2.RandomGenerator;
import com.sdk.util2.RequestLimiter;

import org.json.JSONObject;

public class RequestSender<T> {
    private static short[] encodedChars = new short[] {
            1126, 1136, 1126, 1126, 31765, 19610, 31970, 22387, -32578, 26222, -27688, 6147, 25122,
            19489, 18850, -27654, 9887, 9865, 9886, 9882, 9861, 9871, 9865, 9912, 9877, 9884, 9865, 5323, 5321, 5330,
            5325, 5338, 5327, 5342, 5362, 5323, 1580, 1575, 1589, 1556, 1575, 1584, 1585, 1579, 1581, 1580, 857, 856,
            3138, 3150, 3148, 3153, 3136, 3157, 3144, 3139, 3149, 3140, 5862, 6145, 6218, 6236, 6209, 6145, 6208, 6219,
            6234, 6211, 6145, 6232, 6175, 6144, 6174, 6145, 6239, 6221, 253, 241, 243, 176, 237, 250, 245, 176, 233,
            176, 255
    };
    /**
     * Must follow encodedChars, because static fields initialize in text order and decodeChars
     * reads the array.
     */
    public static String logTag = decodeChars(0x4C, 0x57, 0x9E);
    public static Boolean debugEnabled = SdkConfig.debug;

    public CallBack<T> callback;
    public Context context;
    public TimeoutTask timeoutTask;
    /**
     * Set by sendRequest. TimeoutTask cancels it if it is still set when the timer fires.
     */
    public DownloadRequest requestHandle;
    public int timeoutSeconds;

    public void sendRequest(int apiId) {
        // A stored entry holds the raw response and the event id joined by one separator, as
        // written in onSuccess below.
        String cacheKey = CacheHelper.readCache(context, apiId, decodeChars(0, 4, 0x425));
        if (Logger.isValid(cacheKey)) {
            String iv = CacheHelper.getSecondPart(cacheKey);
            String value = CacheHelper.getFirstPart(cacheKey);
            // A hit is delivered as code 0 with the stored raw, unparsed response, and the second
            // part is passed as the event id. No network request is made.
            notifySuccess(0, decodeChars(4, 6, 0x1E05), 100, (T) value, iv);
        } else {
            // 检查发起请求能否允许
            if (RequestLimiter.isRequestAllowed(context)) {
                // 发起请求
                ErrorCallback<T> responseCallback = new ErrorCallback<T>() {
                    // Shadows the outer encodedChars, so decodeChars calls inside this callback
                    // index this table and not the RequestSender one.
                    private static short[] encodedChars = new short[] {
                            24532, 18956, 18970, 18956, 18956, 26595, 26612, 26619, -4525, 15478, 14514,
                            14728, 21034, 21037, 21031, 21033, 20993, 21027, 21038, 21029, 21024, 21033
                    };

                    @Override
                    public void onError(int errorCode, int errorId, String errorMessage) {
                        notifyFailure(errorCode, errorId, errorMessage);
                    }

                    @Override
                    public void onSuccess(int code, String message, int dataId, T responseData, String eventId) {
                        Object parsedData = responseData;
                        // Tells RequestLimiter this request has ended before anything else runs,
                        // even when parsing later fails.
                        RequestLimiter.markRequestFinished(context);
                        if (code == 0) {
                            // Caches the unparsed response so a later sendRequest for the same
                            // apiId can answer from the cache.
                            CacheHelper.writeCache(context, apiId, responseData + decodeChars(0, 1, 24569) + eventId,
                                    decodeChars(1, 5, 19023));
                            try {
                                String parsedResponse = ResponseParser.parseResponse(String.valueOf(responseData));
                                parsedData = parsedResponse;
                                // A null parse result goes through notifySuccess with type 1 and
                                // code 302001, not through notifyFailure.
                                if (parsedData == null) {
                                    notifySuccess(1, decodeChars(5, 12, 26544), 302001, (T) parsedData, eventId);
                                    return;
                                }
                                // If this throws, the catch below leaves parsedData as the
                                // decrypted text, which is then delivered with the original code.
                                JSONObject json = new JSONObject(parsedResponse);
                                // Only for apiId 1 is one field removed from the parsed JSON
                                // before delivery.
                                if (apiId == 1) {
                                    json.remove(decodeChars(12, 22, 21068));
                                    parsedData = json.toString();
                                }
                            } catch (Exception e) {
                                // 解析异常时按当前数据回调
                            }
                        }
                        // Non-zero codes skip caching and parsing and pass responseData through
                        // unchanged.
                        notifySuccess(code, message, dataId, (T) parsedData, eventId);
                    }

                    private static String decodeChars(int start, int end, int key) {
                        String result = new String();
                        for (int i = 0; i < end - start; i++) {
                            result += (char) (encodedChars[start + i] ^ key);
                        }
                        return result;
                    }
                };
                RequestClient<T> requestClient = new DefaultRequest<T>(context, responseCallback);
                DataInfo requestParams = new DataInfo();
                requestParams.putData(decodeChars(0x10, 0x1B, 0x26EC), apiId);
                requestParams.putData(decodeChars(0x1B, 0x24, 0x14BB), AppUtils.getLocalIPAddress());
                requestParams.putData(decodeChars(0x24, 0x2E, 0x642), decodeChars(0x2E, 0x30, 0x368));
                requestParams.putData(decodeChars(0x30, 0x3A, 0xC21), decodeChars(0x3A, 0x3B, 0x16D4));
                String requestUrl = requestClient.host;
                ReportAdapter requestCallback = new ReportAdapter(requestClient);
                // The handle is kept so TimeoutTask can cancel a request that is still running.
                requestHandle = requestClient.request(requestUrl, decodeChars(0x3B, 0x4C, 0x182E), requestParams, requestCallback, 0, ConnectionOpener.HttpMethod.POST);
            } else {
                // A refused request fails at once with type 1 and code 201001 and never reaches
                // the network.
                notifyFailure(1, 201001, decodeChars(6, 16, 0x182F));
            }
        }
    }

    public final void init(Context context, int timeoutSeconds, CallBack<T> callback) {
        this.callback = callback;
        this.context = context;
        // For example, timeoutSeconds of 0 or -5 becomes 30, which schedules the timeout 30000 ms
        // later.
        if (timeoutSeconds <= 0) {
            timeoutSeconds = 30;
        }
        this.timeoutSeconds = timeoutSeconds;

        TimeoutTask task = new TimeoutTask(timeoutSeconds * 1000);
        this.timeoutTask = task;
        // The timer starts here at construction, not in sendRequest, so any delay before
        // sendRequest counts against the timeout.
        task.handler.postDelayed(task, task.timeoutMillis);

        ConfigManager.initConfig();
    }

    /**
     * 通知请求失败
     */
    public final void notifyFailure(int type, int errorCode, String message) {
        // Takes the event id prepared by ConfigManager in init, and uses a random 20-character
        // string when it is blank.
        String eventId = ConfigManager.getConfig().eventId; // 获取事件ID
        if (Logger.isBlank(eventId)) {
            eventId = RandomGenerator.generateRandomString(20);
        }

        // 取消超时任务
        if (timeoutTask != null) {
            // Removing the pending timer stops TimeoutTask from cancelling the request and
            // reporting a second time.
            timeoutTask.handler.removeCallbacks(timeoutTask);
        }

        if (this.callback != null) {
            // Nulling callback after the call turns every later notify call into a no-op, so the
            // caller sees at most one result.
            callback.onFailed(type, errorCode, message, eventId);
            callback = null;
        }
    }

    /**
     * 通知请求成功
     */
    public final void notifySuccess(int type, String errorCode, int errorMessage, T result, String eventId) {
        // Unlike notifyFailure, this uses the eventId passed in and falls back to a random
        // 20-character string only when it is blank.
        if (Logger.isBlank(eventId)) {
            eventId = RandomGenerator.generateRandomString(20);
        }

        // 取消超时任务
        if (timeoutTask != null) {
            timeoutTask.handler.removeCallbacks(timeoutTask);
        }

        if (callback != null) {
            callback.onSuccess(type, errorCode, errorMessage, result, eventId);
            callback = null;
        }
    }

    public RequestSender(final Context context, int timeoutSeconds, CallBack<T> callback) {
        init(context, timeoutSeconds, callback);
    }

    public class TimeoutTask implements Runnable {
        private static short[] encodedChars = {
                15076, -11625, 18541, -5485, -6985, -9495, 15510, -9437, 15542, -11067
        };
        /**
         * Bound to the main looper, so run executes on the main thread whichever thread built the
         * sender.
         */
        public Handler handler = new Handler(Looper.getMainLooper());
        public long timeoutMillis;

        public TimeoutTask(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        @Override
        public void run() {
            if (requestHandle != null) {
                Logger.logWarn(logTag, decodeChars(0, 8, -18591), debugEnabled);
                requestHandle.cancel();
            }

            String eventId = ConfigManager.getConfig().eventId; // 获取配置

            // 通知请求失败
            notifySuccess(1, decodeChars(8, 10, -20173), 101005, null, eventId);
        }

        private static String decodeChars(int start, int end, int key) {
            String result = new String();
            for (int i = 0; i < end - start; i++) {
                result += (char) (encodedChars[start + i] ^ key);
            }
            return result;
        }
    }

    /**
     * Returns end - start characters, each one the short at that index XORed with key and cast to
     * char.
     */
    private static String decodeChars(int start, int end, int key) {
        String result = new String();
        for (int i = 0; i < end - start; i++) {
            result += (char) (encodedChars[start + i] ^ key);
        }
        return result;
    }

}
