/*
 * Runs one network request and delivers its outcome to a callback at most once. The constructor
 * starts a main-thread timeout, and then loadWithCache or requestData sends a request through
 * DefaultRequest, with an anonymous ErrorCallback that post-processes the response. notifySuccess
 * and notifyFailed both remove the pending timeout and then null callBack. Whichever comes first
 * (response, error or timeout) is delivered, and anything later is dropped. The request field
 * holds the in-flight DownloadRequest so the timeout can cancel it. Text constants are rebuilt at
 * run time by XORing slices of a short table with a key.
 */
package com.sdk.request3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sdk.base.api.CallBack;
import com.sdk.base.framework.bean.DataInfo;
import com.sdk.cache.CacheHelper;
import com.sdk.callback.ErrorCallback;
import com.sdk.client.DefaultRequest;
import com.sdk.network.ConnectionOpener;
import com.sdk.network.DownloadRequest;
import com.sdk.report.SdkConfig;
import com.sdk.request.ReportAdapter;
import com.sdk.request.RequestClient;
import com.sdk.response.ResponseParser;
import com.sdk.storage.Prefs;
import com.sdk.util.ConfigManager;
import com.sdk.util.Logger;
import com.sdk.util2.RandomGenerator;
import com.sdk.util2.RequestLimiter;

import org.json.JSONObject;

/**
 * 网络请求处理器，用于管理网络请求的生命周期、回调通知、超时处理等。
 * @param <T> 泛型，表示请求返回的数据类型。
 */
public class RequestHandler<T> {

    /**
     * Read only through decode, as [start, end) slices XORed with a per-call key. Inserting or
     * removing an entry shifts every later slice used by the callers below.
     */
    private static short[] STRINGS = {4657, 4646, 4657, 16926, 29329, 29492, 22693, -28824, 27064, -25586, 6101, 28148,
            17399, 18036, -25556, 5769, 5791, 5768, 5772, 5779, 5785, 5791, 5806, 5763, 5770, 5791, 1426, 1497, 1487,
            1490, 1426, 1502, 1481, 1502, 1426, 1483, 1420, 1427, 1421, 1426, 1498, 1502, 1481, 1502, 1503, 1486, 168,
            166, 178, 179, 175, 231, 164, 166, 164, 175, 162, 231, 164, 171, 162, 166, 181, 8311, 8309, 8309, 8307,
            8293, 8293, 8277, 8313, 8306, 8307, 8231, 1897, 1899, 1899, 1901, 1915, 1915, 1867, 1895, 1900, 1901, 6459,
            6517, 6500, 6525, 6459, 6519, 6496, 6519, 6459, 6498, 6437, 6458, 6436, 6459, 6515, 6521, 6519, 6496, 6519,
            9286, 9284, 9284, 9282, 9300, 9300, 9316, 9288, 9283, 9282, 5984, 5986, 5999, 5988, 5985, 5992, 4625, 4703,
            4686, 4695, 4625, 4701, 4682, 4701, 4625, 4680, 4623, 4624, 4622, 4625, 4697, 4680, 4701, 4682, 4701, 5978,
            5974, 5972, 5911, 5962, 5981, 5970, 5911, 5953, 5911, 5976};
    /**
     * Built once at class load from entries 138..149. This works only because STRINGS is declared,
     * and therefore initialized, above this line.
     */
    public static String TAG = decode(138, 149, 5945);
    /**
     * Copied once at class load, so later reassignments of SdkConfig.debug are not seen here.
     */
    public static Boolean DEBUG = SdkConfig.debug;
    /**
     * Set to null after the first notification; the null checks in notifySuccess and notifyFailed
     * are what make delivery happen at most once.
     */
    public CallBack<T> callBack;
    public int timeout;
    public Context context;
    /**
     * Assigned by loadWithCache and requestData, and read by TimeoutTask.run to cancel a request
     * still in flight. It stays null on a cache hit or when the limiter refuses.
     */
    public DownloadRequest request;
    public TimeoutTask timeoutTask;

    /**
     * 构造函数，初始化网络请求处理器。
     * @param context 上下文
     * @param timeout 超时时间（秒）
     * @param callBack 回调接口
     */
    public RequestHandler(Context context, int timeout, CallBack<T> callBack) {
        this.context = context;
        this.callBack = callBack;
        // A zero or negative timeout falls back to 30 seconds, so passing 0 yields a 30 * 1000 =
        // 30000 ms delay below.
        this.timeout = timeout <= 0 ? 30 : timeout;

        // 启动超时定时器
        timeoutTask = new TimeoutTask(this.timeout * 1000);
        // The timer starts here, before any request is sent, so time before loadWithCache or
        // requestData is called counts too. If neither is ever called, the timeout still fires and
        // reports code 1 with status 101005.
        timeoutTask.schedule();

        // 初始化配置
        ConfigManager.initConfig();
    }

    /**
     * 使用缓存加载数据。
     * @param cacheType 缓存类型
     */
    @SuppressWarnings("unchecked")
    public void loadWithCache(int cacheType) {
        // 从缓存读取数据

        String cacheData = CacheHelper.readCache(this.context, cacheType, decode(0, 3, 4722));

        // A cache entry holds the response text followed by the request ID. This matches what
        // onSuccess below writes: data, a separator, then responseId.
        if (Logger.isValid(cacheData)) {
            // 缓存存在，直接使用缓存数据
            String reqId = CacheHelper.getSecondPart(cacheData);
            String response = CacheHelper.getFirstPart(cacheData);
            // 通知成功回调
            notifySuccess(
                    0,
                    decode(3, 5, 8206),
                    100,
                    (T) response,
                    reqId
            );
            // A cache hit returns the stored text with code 0 and status 100. It makes no network
            // call, so request stays null.
            return;
        }

        // 缓存不存在，检查请求限制
        if (!RequestLimiter.isRequestAllowed(this.context)) {
            // When RequestLimiter refuses, failure is reported with code 1 and status 201001, and
            // nothing is sent.
            notifyFailed(
                    1,
                    201001,
                    decode(5, 15, 6137)
            );
            return;
        }

        ErrorCallback errorCallback = new ErrorCallback<T>(){
            private static short[] STRINGS = {18906, 17779, 17764, 17779, 23866, 23853, 23842, -11126, 1711, 619, 849,
                    16600, 16607, 16597, 16603, 16627, 16593, 16604, 16599, 16594, 16603};

            @Override
            public void onError(int code, int status, String msg) {
                notifyFailed(code, status, msg);
            }

            @Override
            public void onSuccess(int code, String msg, int status, T data, String responseId) {
                T result = data;
                // Every successful callback is recorded with the limiter, whatever its code,
                // before any caching or parsing.
                RequestLimiter.recordRequest(RequestHandler.this.context);
                if (code == 0) {
                    // The cache write comes first and stores the unparsed data. Parsing and field
                    // removal below affect only what is returned now.
                    try {
                        // 将响应与请求ID一起写入缓存
                        CacheHelper.writeCache(RequestHandler.this.context, cacheType,
                                data + decode(0, 1, 18935) + responseId, decode(1, 4, 17712));
                        result = (T) ResponseParser.parseResponse(String.valueOf(data));
                        if (result != null) {
                            // The parsed text must be a JSON object string. A JSONException here
                            // is caught below, and the already-parsed string is then delivered
                            // unchanged.
                            JSONObject jsonObject = new JSONObject((String) result);
                            // Only cache type 1 drops one field from the returned object; other
                            // types return the parsed text as is.
                            if (cacheType == 1) {
                                jsonObject.remove(decode(11, 21, 16574));
                                result = (T) jsonObject.toString();
                            }
                        } else {
                            // A null parse result is reported through notifySuccess, not
                            // notifyFailed, with code 1 and status 302001, so callers see it in
                            // onSuccess.
                            RequestHandler.this.notifySuccess(1, decode(4, 11, 23913), 302001, (T) result, responseId);
                            return;
                        }
                    } catch (Exception e) {
                        // The exception is only logged. Control then falls through to the final
                        // notifySuccess with whatever result held when the throw happened.
                        Logger.logError(RequestHandler.TAG, e.toString(), RequestHandler.DEBUG);
                    }
                }
                // Non-zero codes skip all caching and parsing, and the raw data passes through.
                RequestHandler.this.notifySuccess(code, msg, status, (T) result, responseId);
            }

            // 按位异或还原字符串
            private static String decode(int start, int end, int key) {
                // Same XOR scheme as the outer decode, but it reads this anonymous class's own
                // STRINGS, which shadows the outer table.
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (STRINGS[start + i] ^ key);
                }
                return new String(chars);
            }
        };

        // 创建默认请求
        RequestClient request = new DefaultRequest<>(context, errorCallback);

        // 构造请求参数
        DataInfo dataInfo = new DataInfo();
        // The only request parameter is the cache type, under a name taken from entries 15..26.
        dataInfo.putData(decode(15, 26, 5882), cacheType);

        // 发送请求
        this.request = request.request(request.host, decode(26, 46, 1469), dataInfo, new ReportAdapter(request),
                0, ConnectionOpener.HttpMethod.DEFAULT);
    }

    /**
     * 发起网络请求。
     * @param token 认证令牌
     * @param reqId 请求ID
     */
    @SuppressWarnings("unchecked")
    public void requestData(String token, String reqId) {
        Logger.logInfo(CacheHelper.cacheTag, decode(46, 63, 199), CacheHelper.debugFlag);

        // The stored entry is cleared before each new request, whichever endpoint is then chosen.
        Prefs.remove(this.context, decode(63, 74, 8214));

        ErrorCallback errorCallback = new ErrorCallback<T>() {
            private static short[] STRINGS = {25369, 25358, 25345, -5463, 14476, 15432, 15730};

            @Override
            public void onError(int code, int status, String msg) {
                notifyFailed(code, status, msg);
            }

            @Override
            public void onSuccess(int code, String msg, int status, T data, String responseId) {
                T result = data;
                // The response is parsed only when the code is 0 and no reqId was given. With a
                // reqId, the raw data is delivered unchanged.
                if (code == 0 && Logger.isBlank(reqId)) {
                    String parsed = ResponseParser.parseResponse(String.valueOf(data));
                    if (parsed != null) {
                        result = (T) parsed;
                    } else {
                        // As in loadWithCache, a null parse is reported as success code 1 with
                        // status 302001 and null data.
                        notifySuccess(1,
                                decode(0, 7, 25418),
                                302001, (T) parsed, responseId);
                        return;
                    }
                }

                notifySuccess(code, msg, status, (T) result, responseId);
            }

            // 按位异或还原字符串
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (STRINGS[start + i] ^ key);
                }
                return new String(chars);
            }
        };

        // 创建默认请求
        RequestClient request = new DefaultRequest<>(this.context, errorCallback);

        // A blank reqId picks the first endpoint, which sends only the token. Otherwise a second
        // endpoint receives both the token and reqId.
        if (Logger.isBlank(reqId)) {
            // 设置请求数据
            DataInfo dataInfo = new DataInfo();
            dataInfo.putData(decode(74, 84, 1800), token);
            // 发送请求
            this.request = request.request(request.host, decode(84, 103, 6420), dataInfo, new ReportAdapter(request),
                    0, ConnectionOpener.HttpMethod.DEFAULT);
        } else {
            // 设置带请求ID的请求数据
            DataInfo dataInfo = new DataInfo();
            dataInfo.putData(decode(103, 113, 9255), token);
            dataInfo.putData(decode(113, 119, 5901), reqId);
            // 发送请求
            this.request = request.request(request.host, decode(119, 138, 4670), dataInfo, new ReportAdapter(request),
                    0, ConnectionOpener.HttpMethod.DEFAULT);
        }
    }

    /**
     * 通知请求失败。
     * @param code 回调状态码
     * @param status 状态码
     * @param msg 消息
     */
    public final void notifyFailed(int code, int status, String msg) {
        // 获取配置信息
        String configValue = ConfigManager.getConfig().configValue;
        // If no config value is available, a random 20-character string is passed as the last
        // argument to onFailed instead.
        if (Logger.isBlank(configValue)) {
            configValue = RandomGenerator.generateRandomString(20);
        }
        // 取消超时任务
        if (timeoutTask != null) {
            // Removing the timer through its own main-looper handler stops it from firing later,
            // whichever thread reports the failure.
            timeoutTask.handler.removeCallbacks(timeoutTask);
        }
        // 通知失败回调
        if (callBack != null) {
            callBack.onFailed(code, status, msg, configValue);
            // Cleared after delivery so that a later timeout or response cannot notify again.
            callBack = null;
        }
    }

    /**
     * 通知请求成功。
     * @param code 回调状态码
     * @param msg 消息
     * @param status 状态码
     * @param t 返回数据
     * @param reqId 请求ID
     */
    public final void notifySuccess(int code, String msg, int status, T t, String reqId) {
        // 如果reqId为空，则生成随机字符串
        String generatedReqId = Logger.isBlank(reqId) ? RandomGenerator.generateRandomString(20) : reqId;
        // 取消超时任务
        if (timeoutTask != null) {
            timeoutTask.handler.removeCallbacks(timeoutTask);
        }
        // 通知成功回调
        if (callBack != null) {
            // A blank reqId is replaced by a random 20-character string before this call, so
            // onSuccess never receives a blank ID.
            callBack.onSuccess(code, msg, status, t, generatedReqId);
            callBack = null;
        }
    }

    // 按位异或还原字符串
    private static String decode(int start, int end, int key) {
        // Each output char is STRINGS[start + i] XOR key, cut to 16 bits; decode(0, 3, k) reads
        // the first three entries. An end below start or beyond the table throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 超时任务，用于在超时时间到达后取消请求并以错误码通知回调。
     */
    public class TimeoutTask implements Runnable {
        /**
         * The TimeoutTask constructor posts nothing; schedule must be called once to arm the task,
         * as the outer constructor does.
         */
        private static short[] STRINGS = {9901, -12578, 21540, -2342, -1794, -14688, 8415, -14486, 9949, -12626};
        public Handler handler;
        public long delay;

        public TimeoutTask(long delay) {
            // Bound to the main looper, so run always executes on the main thread, whatever thread
            // built the handler.
            handler = new Handler(Looper.getMainLooper());
            this.delay = delay;
        }

        public void schedule() {
            // Posted once and never re-posted; notifySuccess and notifyFailed remove it from this
            // same handler.
            handler.postDelayed(this, delay);
        }

        @Override
        public void run() {
            // 如果请求正在进行，则取消请求
            if (request != null) {
                Logger.logWarn(TAG,
                        decode(0, 8, -21720), DEBUG);
                // The request is cancelled before the timeout is reported, so a cancelled
                // request's own callback finds callBack already null or arriving later.
                request.cancel();
            }
            // 以错误码通知回调
            notifySuccess(1,
                    decode(8, 10, -21672),
                    101005, null, ConfigManager.getConfig().configValue);
        }

        // 按位异或还原字符串
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                // A negative key works too: the short is sign-extended, XORed, and only the low 16
                // bits are kept by the char cast.
                chars[i] = (char) (STRINGS[start + i] ^ key);
            }
            return new String(chars);
        }
    }
}
