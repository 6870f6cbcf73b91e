/*
 * Collects two kinds of telemetry and uploads each in bulk: event records built from device and
 * app fields plus caller params, and per-request timing records. reportEvent and
 * reportRequestDetail first sample, then enqueue on an executor. Each then either sends at once,
 * when its queue reaches a count threshold or force is set, or arms one delayed message on the
 * handler thread. That handler routes 1001 to flushReports, which uploads reportQueue as JSON, and
 * 1000 to sendCachedReports, which uploads batchQueue as an indexed form body. A failed upload
 * saves its queue to ReportCache, and the next build merges the cached records back before
 * sending.
 */
package com.tencent.open.report;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.open.log.SLog;
import com.tencent.open.utils.AppContextHolder;
import com.tencent.open.utils.BundleBuilder;
import com.tencent.open.utils.HttpUtils;
import com.tencent.open.utils.SettingsStore;
import com.tencent.open.utils.ThreadPools;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报接口
 */
public class ReportManager {

    /**
     * Set once by getInstance; the private constructor means no other code path creates a
     * ReportManager.
     */
    protected static ReportManager instance = null;

    /**
     * Read only through decode: each call names a half-open index range and an XOR key, so every
     * range used by callers must stay inside this array's length.
     */
    private static short[] encodedStrings = {3376, 3375, 3386, 3377, 3372, 3387, 3380, 3441, 3373, 3386, 3375, 3376, 3373, 3371,
            3441, 3383, 3390, 3377, 3387, 3379, 3386, 3373, 3371, 3383, 3373, 3386, 3390, 3387, 201, 229, 231, 231, 229,
            228, 213, 201, 205, 195, 216, 239, 250, 229, 248, 254, 204, 248, 239, 251, 255, 239, 228, 233, 243, 217,
            255, 233, 233, 239, 249, 249, 3440, 3420, 3422, 3422, 3420, 3421, 3436, 3440, 3444, 3450, 3425, 3414, 3395,
            3420, 3393, 3399, 3445, 3393, 3414, 3394, 3398, 3414, 3421, 3408, 3402, 3445, 3410, 3418, 3423, 3414, 3415,
            8856, 8856, 8843, 8903, 8912, 8901, 8922, 8903, 8897, 8931, 8924, 8916, 8857, 8853, 8919, 8896, 8923, 8913,
            8921, 8912, 8847, 8853, 6815, 6784, 6805, 6814, 6819, 6836, 6843, 6831, 6844, 6847, 6839, 6878, 6818, 6805,
            6784, 6815, 6786, 6788, 6845, 6801, 6814, 6801, 6807, 6805, 6786, 9174, 9153, 9172, 9163, 9174, 9168, 9211,
            9170, 9165, 9157, 9894, 9894, 9909, 9977, 9966, 9979, 9956, 9977, 9983, 9928, 9964, 9954, 9895, 9899, 9960,
            9956, 9958, 9958, 9962, 9957, 9967, 9905, 9899, 6894, 6834, 6894, 6845, 6842, 6831, 6844, 6842, 6810, 6823,
            6819, 6827, 6900, 6894, 6210, 6174, 6210, 6160, 6151, 6163, 6193, 6155, 6168, 6151, 6232, 4279, 4331, 4279,
            4325, 4324, 4327, 4292, 4350, 4333, 4338, 4269, 4279, 2716, 2752, 2716, 2766, 2777, 2767, 2764, 2771, 2770,
            2767, 2777, 2815, 2771, 2776, 2777, 2694, 2716, 2860, 2928, 2860, 2920, 2921, 2936, 2925, 2917, 2912, 2870,
            2860, 4463, 4464, 4453, 4462, 4435, 4420, 4427, 4447, 4428, 4431, 4423, 4398, 4434, 4453, 4464, 4463, 4466,
            4468, 4429, 4449, 4462, 4449, 4455, 4453, 4466, 9859, 9876, 9857, 9886, 9859, 9861, 9902, 9874, 9878, 9880,
            177, 166, 179, 172, 177, 183, 156, 160, 164, 170, 1336, 1300, 1302, 1302, 1300, 1301, 1316, 1336, 1340,
            1330, 1321, 1310, 1291, 1300, 1289, 1295, 1334, 1306, 1283, 1304, 1300, 1294, 1301, 1295, 8586, 8605, 8584,
            8599, 8586, 8588, 8615, 8590, 8593, 8601, 1310, 1336, 1338, 1329, 1323, 1280, 1293, 1338, 1327, 1328, 1325,
            1323, 1309, 1342, 1323, 1340, 1335, 1308, 1328, 1322, 1329, 1323, 2227, 2227, 2208, 2303, 2280, 2303, 2295,
            2290, 2303, 2300, 2290, 2299, 2269, 2289, 2283, 2288, 2282, 2226, 2238, 2284, 2299, 2286, 2289, 2284, 2282,
            2212, 2238, 6956, 7024, 6956, 7016, 7021, 7032, 7021, 7007, 7013, 7030, 7017, 6966, 6956, 8850, 8910, 8850,
            8927, 8915, 8906, 8913, 8925, 8903, 8924, 8902, 8840, 8850, 5558, 5545, 5564, 5559, 5514, 5533, 5522, 5510,
            5525, 5526, 5534, 5623, 5515, 5564, 5545, 5558, 5547, 5549, 5524, 5560, 5559, 5560, 5566, 5564, 5547, 9227,
            9227, 9240, 9287, 9296, 9287, 9295, 9290, 9287, 9284, 9290, 9283, 9312, 9300, 9283, 9303, 9299, 9283, 9288,
            9285, 9311, 9226, 9222, 9300, 9283, 9302, 9289, 9300, 9298, 9244, 9222, 9329, 9261, 9329, 9268, 9257, 9253,
            9323, 9329, 6107, 6084, 6097, 6106, 6119, 6128, 6143, 6123, 6136, 6139, 6131, 6042, 6118, 6097, 6084, 6107,
            6086, 6080, 6137, 6101, 6106, 6101, 6099, 6097, 6086, 8405, 8386, 8407, 8392, 8405, 8403, 8440, 8388, 8384,
            8398, 664, 655, 666, 645, 664, 670, 693, 668, 643, 651, 7426, 7426, 7441, 7502, 7513, 7502, 7494, 7491,
            7502, 7501, 7491, 7498, 7529, 7517, 7498, 7518, 7514, 7498, 7489, 7500, 7510, 7427, 7439, 7517, 7498, 7516,
            7514, 7491, 7515, 7445, 7439, 4758, 4810, 4758, 4816, 4804, 4819, 4807, 4803, 4819, 4824, 4821, 4815, 4748,
            4758, 2983, 3000, 2989, 2982, 2971, 2956, 2947, 2967, 2948, 2951, 2959, 3046, 2970, 2989, 3000, 2983, 3002,
            3004, 2949, 2985, 2982, 2985, 2991, 2989, 3002, 6736, 6736, 6723, 6669, 6671, 6680, 6669, 6684, 6671, 6680,
            6718, 6682, 6676, 6713, 6684, 6665, 6684, 6737, 6749, 6665, 6677, 6680, 6749, 6733, 6665, 6677, 6749, 6686,
            6682, 6676, 6671, 6680, 6669, 6674, 6671, 6665, 6676, 6665, 6680, 6672, 6749, 6676, 6670, 6749, 6675, 6664,
            6673, 6673, 6739, 161, 176, 176, 169, 164, 8437, 8418, 8439, 8424, 8437, 8435, 8408, 8420, 8416, 8430, 7419,
            7419, 7400, 7334, 7332, 7347, 7334, 7351, 7332, 7347, 7317, 7345, 7359, 7314, 7351, 7330, 7351, 7418, 7414,
            7355, 7317, 7345, 7359, 7322, 7359, 7333, 7330, 7414, 7333, 7359, 7340, 7347, 7404, 7414, 2354, 2341, 2348,
            2341, 2337, 2355, 2341, 2358, 2341, 2354, 2355, 2345, 2351, 2350, 5804, 5779, 5766, 5773, 5808, 5767, 5768,
            5820, 5840, 5837, 5846, 5837, 5842, 5837, 5775, 5770, 5783, 5766, 5450, 5451, 5464, 5447, 5453, 5451, 9258,
            9262, 9274, 6990, 6953, 6983, 7001, 6998, 7004, 6983, 6999, 7016, 7037, 7030, 6987, 7004, 6995, 6983, 6955,
            6966, 6957, 6966, 6953, 6966, 7028, 7025, 7020, 7037, 6983, 6953, 6952, 6959, 6959, 6983, 6986, 7004, 6997,
            6983, 7002, 3796, 3802, 3782, 7235, 7250, 7244, 7182, 7236, 7248, 7239, 7251, 7255, 7239, 7244, 7233, 7259,
            7182, 7233, 7245, 7247, 7247, 7235, 7244, 7238, 7243, 7238, 7182, 7248, 7239, 7249, 7255, 7246, 7254, 7233,
            7245, 7238, 7239, 7182, 7254, 7247, 7233, 7245, 7249, 7254, 7182, 7248, 7239, 7251, 7249, 7243, 7256, 7239,
            7182, 7248, 7249, 7250, 7249, 7243, 7256, 7239, 7182, 7238, 7239, 7254, 7235, 7243, 7246, 7182, 7254, 7245,
            7255, 7243, 7244, 7182, 7238, 7239, 7252, 7243, 7233, 7239, 7243, 7244, 7236, 7245, 6318, 6336, 4191, 4174,
            4176, 306, 351, 378, 366, 377, 365, 361, 377, 370, 383, 357, 7015, 6923, 8459, 8455, 8453, 8453, 8457, 8454,
            8460, 8449, 8460, 5682, 5721, 8491, 8508, 8490, 8492, 8501, 8493, 8474, 8502, 8509, 8508, 5513, 5603, 7331,
            7358, 7354, 7346, 7316, 7352, 7332, 7331, 3900, 3925, 9192, 9215, 9195, 9161, 9203, 9184, 9215, 5905, 6009,
            8709, 8708, 8711, 8740, 8734, 8717, 8722, 5251, 5348, 6008, 6009, 5992, 6013, 6005, 6000, 7680, 7782, 2025,
            2037, 2034, 3485, 762, 763, 744, 759, 765, 763, 727, 752, 760, 753, 2931, 2845, 2844, 7971, 7971, 7984,
            8062, 8060, 8043, 8062, 8047, 8060, 8043, 8013, 8041, 8039, 8010, 8047, 8058, 8047, 7970, 7982, 8043, 8032,
            8042, 7968, 7982, 8062, 8047, 8060, 8047, 8035, 8061, 7988, 7982, 9453, 9453, 9470, 9392, 9394, 9381, 9392,
            9377, 9394, 9381, 9347, 9383, 9385, 9348, 9377, 9396, 9377, 9452, 9440, 9381, 9400, 9379, 9381, 9392, 9396,
            9385, 9391, 9390, 9454, 4630, 4627, 4614, 4627, 3098, 3085, 3096, 3079, 3098, 3100, 3127, 3102, 3073, 3081,
            6560, 6560, 6579, 6653, 6655, 6632, 6653, 6636, 6655, 6632, 6619, 6628, 6636, 6601, 6636, 6649, 6636, 6561,
            6573, 6624, 6619, 6628, 6636, 6593, 6628, 6654, 6649, 6573, 6654, 6628, 6647, 6632, 6583, 6573, 6152, 6167,
            6146, 6153, 6196, 6179, 6188, 6200, 6187, 6184, 6176, 6217, 6197, 6146, 6167, 6152, 6165, 6163, 6186, 6150,
            6153, 6150, 6144, 6146, 6165, 8919, 8919, 8900, 8842, 8840, 8863, 8842, 8859, 8840, 8863, 8876, 8851, 8859,
            8894, 8859, 8846, 8859, 8918, 8922, 8842, 8847, 8846, 8922, 8856, 8847, 8852, 8862, 8854, 8863, 8922, 8846,
            8853, 8922, 8848, 8841, 8853, 8852, 8922, 8859, 8840, 8840, 8859, 8835, 8922, 8863, 8834, 8857, 8863, 8842,
            8846, 8851, 8853, 8852, 1266, 1266, 1249, 1199, 1197, 1210, 1199, 1214, 1197, 1210, 1161, 1206, 1214, 1179,
            1214, 1195, 1214, 1267, 1279, 1173, 1164, 1168, 1169, 1182, 1197, 1197, 1214, 1190, 1279, 1214, 1197, 1197,
            1214, 1190, 1253, 1279};

    /**
     * Instance field initializers run before the constructor body, so this is still null there and
     * the constructor always creates and starts a new thread.
     */
    protected HandlerThread handlerThread = null;

    /**
     * Shared by both sampling draws in shouldSample; nextInt(100) yields 0..99, which is compared
     * against a percentage.
     */
    protected Random random = new Random();

    /**
     * 事件上报队列
     */
    protected List<Serializable> reportQueue = Collections.synchronizedList(new ArrayList<Serializable>());

    /**
     * 请求消耗上报队列
     */
    protected List<Serializable> batchQueue = Collections.synchronizedList(new ArrayList<Serializable>());

    /**
     * Runs event enqueueing from reportEvent and JSON uploads from flushReports; whether it is the
     * same executor as networkExecutor depends on ThreadPools.
     */
    protected Executor ioExecutor = ThreadPools.getExecutor();
    /**
     * Runs request-record enqueueing from reportRequestDetail and the uploads in
     * sendCachedReports.
     */
    protected Executor networkExecutor = ThreadPools.getExecutor();
    /**
     * Bound to handlerThread's looper. It holds at most one pending 1001 and one pending 1000
     * message, because the enqueue paths check hasMessages before posting; these act as the
     * delayed-flush timers for the two queues.
     */
    protected Handler handler;

    /**
     * Starts a dedicated handler thread and binds the handler that turns the timer messages into
     * uploads; it only dispatches, because both upload methods hand their work to executors.
     */
    private ReportManager() {
        if (handlerThread == null) {
            // HandlerThread takes an android.os.Process priority as its second argument, and 10 is
            // THREAD_PRIORITY_BACKGROUND.
            handlerThread = new HandlerThread(decode(0, 28, 3423), 10);
            handlerThread.start();
        }
        // If the thread is not running or has no looper, the constructor returns with handler left
        // unassigned.
        if (!handlerThread.isAlive() || handlerThread.getLooper() == null) {
            return;
        }
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 1001 is posted by reportEvent's runnable for reportQueue, and 1000 by
                // reportRequestDetail's runnable for batchQueue.
                switch(msg.what) {
                    case 1001:
                        flushReports();
                        break;
                    case 1000:
                        sendCachedReports();
                        break;
                }
                // The default Handler.handleMessage does nothing, so messages with any other code
                // are simply ignored.
                super.handleMessage(msg);
            }
        };

    }

    /**
     * synchronized on the class makes the lazy creation happen once even when several threads call
     * this first at the same moment.
     */
    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * 上报事件
     */
    public void reportEvent(final Bundle params, final String appId, final boolean force) {
        // Null params are dropped before sampling; every later step, including the putAll in the
        // runnable, relies on a non-null bundle.
        if (params == null) {
            return;
        }
        SLog.v(decode(113, 138, 6896), decode(91, 113, 8885) + params.toString());
        // The sampling draw is keyed by appId; a record that loses the draw is still queued when
        // force is true, and it then also flushes at once below.
        if (!shouldSample(decode(138, 148, 9124), appId)) {
            if (!force) {
                return;
            }
        }

        // The record is assembled off the caller's thread because it reads device identifiers,
        // network state and several settings.
        ioExecutor.execute(new Runnable() {
            // This runnable's own table for its decode; its indices have no relation to the outer
            // encodedStrings.
            private static short[] encodedStrings = {-19557, -19577, -19584, -17963, -17964, -17964, -17964, -20244, -20248, -20256,
                    -20244, -17997, -17993, -18007, -17997, -18839, -18842, -18836, -18822, -18841, -18847, -18836,
                    -18857, -18847, -18836, -18342, -18346, -18348, -20905, -20917, -20922, -20909, -20927, -20920,
                    -20907, -20918, -22912, -26171, -26151, -26123, -26148, -26161, -26152, -19481, -19464, -19484,
                    -19458, -19485, -19458, -19464, -19463, -17702, -17711, -17728, -17725, -17701, -17722, -17697,
                    -20370, -20381, -20372, -20379, -20361, -20381, -20379, -20377, -20947, -20934, -20948, -20944,
                    -20941, -20950, -20949, -20938, -20944, -20943, -19334, -19349, -19339, -19955, -19953, -19964,
                    -19963, -19956, -19905, -19954, -19967, -19955, -19963, -20076, -20087, -20083, -20091, -20070,
                    -20081, -20082, -20091, -19276, -19293, -19284, -19304, -19279, -19294, -19275, -21800, -21819,
                    -21794, -21819, -21798, -21819, -21881, -21886, -21857, -21874, -25665, -25676, -25711, -25672,
                    -25685, -25668, -18106, -18102, -18104, -18165, -18092, -18081, -18102, -18101, -18112, -26578,
                    -26578, -26624, -26583, -26566, -26579, -21276, -21272, -21270, -21335, -21261, -21278, -21271,
                    -21276, -21278, -21271, -21261, -21335, -21270, -21272, -21275, -21266, -21269, -21278, -21258,
                    -21258, -17682, -17686, -17666, -21968, -21983, -21981, -21973, -21983, -21977, -21979, -21970,
                    -21983, -21971, -21979, -25964, -25979, -25979, -25942, -25981, -25968, -25977, -23870, -23836,
                    -23834, -23827, -23817, -23844, -23855, -23834, -23821, -23828, -23823, -23817, -23849, -23830,
                    -23826, -23834, -23862, -23827, -23817, -23834, -23823, -23819, -23838, -23825, -20903, -20914,
                    -20901, -20924, -20903, -20897, -20876, -20899, -20926, -20918, -19234, -19263, -19244, -19233,
                    -19230, -19211, -19206, -19218, -19203, -19202, -19210, -19297, -19229, -19244, -19263, -19234,
                    -19261, -19259, -19204, -19248, -19233, -19248, -19242, -19244, -19261, -26122, -26122, -26139,
                    -26117, -26199, -26178, -26197, -26188, -26199, -26227, -26190, -26182, -26121, -26117, -26178,
                    -26205, -26184, -26178, -26197, -26193, -26190, -26188, -26187, -26117, -26190, -26187, -26117,
                    -26200, -26194, -26183, -26117, -26193, -26189, -26199, -26178, -26182, -26177, -26123};

            @Override
            public void run() {
                try {
                    // Each device identifier passes through BundleBuilder.md5 before storage, so
                    // the record holds digests rather than the raw values.
                    String imei = BundleBuilder.md5(DeviceInfo.getImei(AppContextHolder.getContext()));
                    String imsi = BundleBuilder.md5(DeviceInfo.getImsi(AppContextHolder.getContext()));
                    // The value hashed into this field comes from DeviceInfo.getDefaultValue, not
                    // from any hardware query made in this code.
                    String mac = BundleBuilder.md5(DeviceInfo.getDefaultValue());
                    String androidId = BundleBuilder.md5(DeviceInfo.getAndroidId(AppContextHolder.getContext()));
                    // Fixed device and app fields go in first, so the caller's params, merged
                    // last, win over any entry with the same key.
                    Bundle data = new Bundle();
                    data.putString(decode(0, 3, -19474), decode(3, 7, -17948));
                    data.putString(decode(7, 11, -20347), imei);
                    data.putString(decode(11, 15, -17958), imsi);
                    data.putString(decode(15, 25, -18936), androidId);
                    data.putString(decode(25, 28, -18377), mac);
                    data.putString(decode(28, 36, -20953), decode(36, 37, -22863));
                    data.putString(decode(37, 43, -26198), Build.VERSION.RELEASE);
                    // This key is always stored with an empty string.
                    data.putString(decode(43, 51, -19561), "");
                    data.putString(decode(51, 58, -17740), NetworkUtils.getNetworkName(AppContextHolder.getContext()));
                    data.putString(decode(58, 66, -20478), DeviceInfo.getLanguage());
                    data.putString(decode(66, 76, -20897), DeviceInfo.getScreenSize(AppContextHolder.getContext()));
                    data.putString(decode(76, 79, -19429), NetworkUtils.getNetworkExtra(AppContextHolder.getContext()));
                    data.putString(decode(79, 89, -19872), Build.MODEL);
                    data.putString(decode(89, 97, -20000), TimeZone.getDefault().getID());
                    data.putString(decode(97, 104, -19257), decode(104, 114, -21781));
                    data.putString(decode(114, 120, -25650), BundleBuilder.getAppSetting(AppContextHolder.getContext(), decode(120, 129, -18139)));
                    data.putString(decode(129, 135, -26529), BundleBuilder.getAppMeta(AppContextHolder.getContext(), decode(135, 155, -21369)));
                    data.putString(decode(155, 158, -17761), BundleBuilder.getAppValue(AppContextHolder.getContext(), AppContextHolder.getAppId()));
                    data.putString(decode(158, 169, -21952), AppContextHolder.getAppId());
                    data.putString(decode(169, 176, -25867), BundleBuilder.getAppSetting(AppContextHolder.getContext(), AppContextHolder.getAppId()));
                    if (params != null) {
                        // Bundle.putAll replaces existing mappings, so a caller can override any
                        // of the fixed fields above by using the same key.
                        data.putAll(params);
                    }
                    ReportItem newItem = new ReportItem(data);
                    // Added to the shared synchronized list; flushReports later drains it, and on
                    // a failed upload ReportCache keeps it.
                    reportQueue.add(newItem);
                    int size = reportQueue.size();
                    // Flush delay in milliseconds read from SettingsStore; a stored 0 is treated
                    // as unset and becomes 10000, that is ten seconds.
                    int time = SettingsStore.getInstance(AppContextHolder.getContext(), null).getInt(decode(176, 200, -23933));
                    if (time == 0) {
                        time = 10000;
                    }
                    // The size is taken right after the add, so with the default threshold of 5
                    // the fifth queued record triggers an immediate flush; the pending 1001 is
                    // then removed because the queue is being drained now.
                    if (shouldReportByCount(decode(200, 210, -20949), size) || force) {
                        flushReports();
                        handler.removeMessages(1001);
                    } else {
                        // Only the first record after a flush arms the timer and later ones ride
                        // on it. Example: records at 0 s and 3 s with a 10000 ms delay both go out
                        // when the message fires at 10 s.
                        if (!handler.hasMessages(1001)) {
                            Message msg = Message.obtain();
                            msg.what = 1001;
                            handler.sendMessageDelayed(msg, time);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while gathering fields drops this record after logging; nothing
                    // is queued and no timer is touched.
                    SLog.e(decode(210, 235, -19279), decode(235, 273, -26149), e);
                }
            }

            // Same scheme as the outer decode: i2 - i chars, each a table entry XORed with i3, but
            // read from this runnable's own table.
            private static String decode(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
                }
                return new String(cArr);
            }
        });
    }

    /**
     * 上报请求耗时，数量达到临界点或定时到达时批量发送
     *
     * @param cgi      请求标识
     * @param time     请求开始时间
     * @param sendsize 发送数据大小
     * @param recvsize 接受数据大小
     * @param response 返回的code
     */
    public void reportRequest(final String cgi, final long time, final long sendsize, final long recvsize, final int response) {
        // Delegates with an empty responseinfo and force false, so the record is always subject to
        // the sampling draw.
        reportRequestDetail(cgi, time, sendsize, recvsize, response, "", false);
    }

    /**
     * 上报请求耗时，数量达到临界点或定时到达时批量发送
     *
     * @param cgi          请求标识
     * @param time         请求开始时间
     * @param sendsize     发送数据大小
     * @param recvsize     接受数据大小
     * @param response     返回的code
     * @param responseinfo 返回的附加信息
     * @param force        是否忽略采样立即发送
     */
    public void reportRequestDetail(final String cgi, final long time, final long sendsize, final long recvsize, final int response, final String responseinfo,
            final boolean force) {

        SLog.v(decode(236, 261, 4352), decode(148, 171, 9867) + cgi + decode(171, 185, 6862) + time + decode(185, 196, 6242) + sendsize + decode(196, 208, 4247) + recvsize
                + decode(208, 225, 2748) + response + decode(225, 236, 2828) + responseinfo);
        // The numeric code goes to shouldSample as text, where it is parsed back to an int for the
        // code-based rate.
        final String resultCode = response + "";
        // 采样判断
        if (!shouldSample(decode(261, 271, 9969), resultCode)) {
            // As in reportEvent, force bypasses a lost sampling draw but does not skip the draw
            // itself.
            if (!force) {
                return;
            }
        }

        // 真正上报线程根据时间和个数进行控制
        networkExecutor.execute(new Runnable() {
            // This runnable's own table for its decode; its indices have no relation to the outer
            // encodedStrings.
            private static short[] encodedStrings = {-23989, -23974, -23996, -18180, -18195, -18195, -18188, -18183, -25512, -25511,
                    -25511, -25511, -25511, -25505, -25506, -26166, -26170, -26172, -26172, -26168, -26169, -26163,
                    -26176, -26163, -20350, -20349, -20334, -20345, -20337, -20342, -21365, -21376, -21359, -21358,
                    -21366, -21353, -21362, -21288, -26540, -26557, -26556, -26554, -26539, -26557, -26598, -22160,
                    -22158, -22168, -22157, -22167, -22152, -22151, -20504, -20490, -20487, -20490, -20574, -24098,
                    -24097, -24116, -24109, -24103, -24097, -24077, -24108, -24100, -24107, -21449, -21469, -21452,
                    -21472, -21468, -21452, -21441, -21454, -21464, -26040, -26017, -26037, -26007, -26029, -26048,
                    -26017, -22356, -22341, -22355, -22357, -22350, -22358, -22371, -22351, -22342, -22341, -26358,
                    -26357, -26360, -26325, -26351, -26366, -26339, -19045, -19066, -19070, -19062, -19028, -19072,
                    -19044, -19045, -24493, -24497, -24504, -17977, -17978, -17978, -17978, -23226, -23200, -23198,
                    -23191, -23181, -23208, -23211, -23198, -23177, -23192, -23179, -23181, -23213, -23186, -23190,
                    -23198, -23218, -23191, -23181, -23198, -23179, -23183, -23194, -23189, -17339, -17326, -17337,
                    -17320, -17339, -17341, -17304, -17324, -17328, -17314, -16499, -16494, -16505, -16500, -16463,
                    -16474, -16471, -16451, -16466, -16467, -16475, -16436, -16464, -16505, -16494, -16499, -16496,
                    -16490, -16465, -16509, -16500, -16509, -16507, -16505, -16496, -23685, -23685, -23704, -23690,
                    -23772, -23757, -23770, -23751, -23772, -23774, -23787, -23791, -23777, -23686, -23690, -23757,
                    -23762, -23755, -23757, -23770, -23774, -23745, -23751, -23752, -23690, -23745, -23752, -23690,
                    -23771, -23773, -23756, -23690, -23774, -23746, -23772, -23757, -23753, -23758, -23688};

            @Override
            public void run() {
                try {

                    // time must be a SystemClock.elapsedRealtime mark for the difference to be a
                    // duration; for example, a start of 5000 and a now of 5350 give a timecost of
                    // 350 ms.
                    long endtime = SystemClock.elapsedRealtime();
                    // The int named time declared further down shadows the parameter only from its
                    // own declaration onward, so this line still reads the captured start mark.
                    long timecost = endtime - time;

                    Bundle cgiInfo = new Bundle();
                    String currentNetwork = NetworkUtils.getNetworkName(AppContextHolder.getContext());

                    cgiInfo.putString(decode(0, 3, -24022), currentNetwork);
                    cgiInfo.putString(decode(3, 8, -18275), decode(8, 15, -25495));
                    cgiInfo.putString(decode(15, 24, -26199), cgi);
                    cgiInfo.putString(decode(24, 30, -20250), responseinfo);
                    StringBuilder netInfo = new StringBuilder();
                    // netInfo is three key=value pairs joined by '&'; the middle value is 1 when
                    // the external storage state equals a decoded state string, otherwise 0.
                    netInfo.append(decode(30, 38, -21275)).append(currentNetwork).append('&');
                    netInfo.append(decode(38, 45, -26585)).append(Environment.getExternalStorageState().equals(decode(45, 52, -22243)) ? 1 : 0).append(
                            '&');
                    netInfo.append(decode(52, 57, -20577)).append(NetworkUtils.getNetworkTypeName(AppContextHolder.getContext()));
                    cgiInfo.putString(decode(57, 67, -24134), netInfo.toString());
                    // getSampleRate gives the percentage kept for this code, and 100 divided by it
                    // is how many requests one stored record stands for. Example: 10 percent gives
                    // 10 and 100 percent gives 1, while a configured 200 gives 0, which is then
                    // raised to 1.
                    int sampleRate = getSampleRate(response);
                    sampleRate = 100 / sampleRate;
                    // The clamp keeps the weight in 1..100, and a negative configured rate also
                    // ends up as 1. Division by zero cannot occur because getSampleRate replaces a
                    // stored 0 with a default.
                    if (sampleRate <= 0) {
                        sampleRate = 1;
                    } else if (sampleRate > 100) {
                        sampleRate = 100;
                    }
                    cgiInfo.putString(decode(67, 76, -21423), sampleRate + "");
                    cgiInfo.putString(decode(76, 83, -26054), sendsize + "");
                    cgiInfo.putString(decode(83, 93, -22306), response + "");
                    cgiInfo.putString(decode(93, 100, -26248), recvsize + "");
                    cgiInfo.putString(decode(100, 108, -18961), timecost + "");
                    cgiInfo.putString(decode(108, 111, -24538), decode(111, 115, -17930));
                    ReportItem newItem = new ReportItem(cgiInfo);
                    // Queued for sendCachedReports; buildBatchBundle later reads individual fields
                    // from each item by key and takes the common field from the first one.
                    batchQueue.add(newItem);

                    int size = batchQueue.size();
                    // Same delay rule as for events: a stored 0 becomes 10000 ms.
                    int time = SettingsStore.getInstance(AppContextHolder.getContext(), null).getInt(decode(115, 139, -23289));
                    if (time == 0) {
                        time = 10000;
                    }
                    // Reaching the count threshold, or force, sends at once and cancels the
                    // pending 1000 timer; otherwise only the first record since the last send arms
                    // a single delayed 1000 message.
                    if (shouldReportByCount(decode(139, 149, -17353), size) || force) {
                        sendCachedReports();
                        handler.removeMessages(1000);
                    } else {
                        if (!handler.hasMessages(1000)) {
                            Message msg = Message.obtain();
                            msg.what = 1000;
                            handler.sendMessageDelayed(msg, time);
                        }
                    }
                } catch (Exception e) {
                    // A failure here drops only this request record after logging.
                    SLog.e(decode(149, 174, -16414), decode(174, 213, -23722), e);
                }
            }

            private static String decode(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
                }
                return new String(cArr);
            }
        });

    }

    /**
     * Uploads batchQueue, together with any cached leftovers, as a POST body and retries only on
     * timeouts. It keeps the queue in ReportCache when no status 200 arrives.
     */
    protected void sendCachedReports() {
        // Runs on networkExecutor, so a caller on the handler thread or inside an enqueue runnable
        // returns at once.
        networkExecutor.execute(new Runnable() {
            // This runnable's own table for its decode; its indices have no relation to the outer
            // encodedStrings.
            private static short[] encodedStrings = {-21920, -21897, -21918, -21891, -21920, -21914, -21939, -21903, -21899, -21893,
                    -18113, -18141, -18141, -18137, -18140, -18067, -18056, -18056, -18144, -18140, -18137, -18126,
                    -18126, -18125, -18055, -18138, -18138, -18055, -18124, -18120, -18118, -18056, -18144, -18055,
                    -18124, -18128, -18114, -16826, -16826, -16811, -16881, -16892, -16839, -16882, -16869, -16892,
                    -16871, -16865, -16856, -16884, -16894, -16825, -16821, -16881, -16892, -16866, -16869, -16889,
                    -16892, -16886, -16881, -16821, -16882, -16877, -16888, -16882, -16869, -16865, -16894, -16892,
                    -16891, -18682, -18663, -18676, -18681, -18630, -18643, -18654, -18634, -18651, -18650, -18642,
                    -18617, -18629, -18676, -18663, -18682, -18661, -18659, -18652, -18680, -18681, -18680, -18674,
                    -18676, -18661, -21765, -21801, -21803, -21803, -21801, -21802, -21785, -21776, -21812, -21812,
                    -21816, -21782, -21795, -21812, -21814, -21823, -21765, -21801, -21811, -21802, -21812, -24735,
                    -24735, -24718, -24792, -24797, -24802, -24791, -24772, -24797, -24770, -24776, -24817, -24789,
                    -24795, -24736, -24724, -24770, -24791, -24776, -24770, -24779, -24817, -24797, -24775, -24798,
                    -24776, -24714, -24724, -25615, -25645, -25645, -25643, -25664, -25660, -25699, -25611, -25634,
                    -25645, -25633, -25644, -25639, -25634, -25641, -23640, -23627, -23642, -23617, -16414, -16434,
                    -16433, -16427, -16444, -16433, -16427, -16500, -16395, -16424, -16431, -16444, -21521, -21506,
                    -21506, -21534, -21529, -21523, -21521, -21510, -21529, -21535, -21536, -21599, -21514, -21597,
                    -21511, -21511, -21511, -21597, -21528, -21535, -21508, -21533, -21597, -21509, -21508, -21534,
                    -21525, -21536, -21523, -21535, -21526, -21525, -21526, -23443, -23443, -23426, -23516, -23505,
                    -23534, -23515, -23504, -23505, -23502, -23500, -23549, -23513, -23511, -23444, -23456, -23501,
                    -23500, -23519, -23500, -23499, -23501, -23549, -23505, -23516, -23515, -23430, -23456, -19788,
                    -19788, -19801, -19715, -19722, -19765, -19716, -19735, -19722, -19733, -19731, -19750, -19714,
                    -19728, -19787, -19783, -19715, -19722, -19732, -19735, -19723, -19722, -19720, -19715, -19783,
                    -19716, -19743, -19718, -19716, -19735, -19731, -19728, -19722, -19721, -19783, -19722, -19732,
                    -19731, -19785};

            @Override
            public void run() {
                String REQUEST_CACHE_KEY = decode(0, 10, -21998);
                String domain = decode(10, 37, -18089);
                String errorMessage = decode(37, 71, -16789);
                String TAG = decode(71, 96, -18583);
                try {

                    // buildBatchBundle also appends cached records to batchQueue, so the save or
                    // clear below covers them as well.
                    Bundle report = buildBatchBundle();
                    if (report == null) {
                        return;
                    }
                    // Attempt limit read from SettingsStore; a stored 0 is treated as unset and
                    // becomes 3.
                    int count = SettingsStore.getInstance(AppContextHolder.getContext(), null).getInt(decode(96, 117, -21832));
                    if (count == 0) {
                        count = 3;
                    }
                    SLog.d(TAG, decode(117, 145, -24756) + count);
                    boolean sendSucceed = false;
                    int i = 0;
                    // Example with count 3: three timeouts in a row end the loop with sendSucceed
                    // false, while any HTTP response ends it after a single attempt.
                    do {
                        i++;
                        try {
                            // A new client and a new request are built on every attempt, so no
                            // connection state carries over between retries.
                            HttpClient httpclient = HttpUtils.getHttpClient(AppContextHolder.getContext(), null, domain);
                            HttpPost httpost = new HttpPost(domain);
                            httpost.addHeader(decode(145, 160, -25680), decode(160, 164, -23601));
                            httpost.setHeader(decode(164, 176, -16479), decode(176, 209, -21618));
                            // HttpUtils.encodeUrl turns the bundle into text and
                            // BundleBuilder.toBytes turns that text into the body bytes; the
                            // result is named zipData.
                            final byte[] zipData = BundleBuilder.toBytes(HttpUtils.encodeUrl(report));
                            httpost.setEntity(new ByteArrayEntity(zipData));
                            HttpResponse response = httpclient.execute(httpost);
                            int resultcode = response.getStatusLine().getStatusCode();
                            SLog.d(TAG, decode(209, 237, -23488) + resultcode);
                            // Only status 200 removes the cached copy; any other status still
                            // reaches the break below, so there is no retry and the queue gets
                            // saved.
                            if (resultcode == 200) {
                                ReportCache.getInstance().remove(REQUEST_CACHE_KEY);
                                sendSucceed = true;
                            }
                            try {
                                HttpEntity entity = response.getEntity();
                                if (entity != null) {
                                    entity.consumeContent();
                                }
                            } catch (Exception e) {
                                SLog.e(TAG, errorMessage, e);
                            }
                            // 收到响应后不再重试
                            break;
                        } catch (ConnectTimeoutException e) {
                            // Connect and socket timeouts fall through to the loop condition and
                            // retry until count is reached.
                            SLog.e(TAG, errorMessage, e);
                        } catch (SocketTimeoutException e) {
                            SLog.e(TAG, errorMessage, e);
                        } catch (Exception e) {
                            // Any other error stops retrying at once, which leaves sendSucceed
                            // false.
                            SLog.e(TAG, errorMessage, e);
                            break;
                        }
                    } while (i < count);

                    // Saving comes before the clear so ReportCache receives the queue while it
                    // still holds this batch; on success nothing is saved, because the cached
                    // entry was already removed.
                    if (!sendSucceed) {
                        ReportCache.getInstance().save(REQUEST_CACHE_KEY, batchQueue);
                    }
                    // Cleared after either outcome; undelivered records survive only through the
                    // ReportCache copy.
                    batchQueue.clear();
                } catch (Exception e) {
                    // An error outside the per-attempt handlers skips both save and clear, leaving
                    // batchQueue with its records, including any merged cached ones.
                    SLog.e(TAG, decode(237, 276, -19815), e);
                }
            }

            // Same scheme as the outer decode, but over this runnable's own table.
            private static String decode(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
                }
                return new String(cArr);
            }
        });
    }

    /**
     * Decides whether one record is kept. Two decoded type names are recognised, each with its own
     * source for a percentage, and a record is kept when a draw of 0..99 falls below that
     * percentage.
     */
    protected boolean shouldSample(String type, String id) {
        String TAG = decode(454, 479, 6068);
        SLog.d(TAG, decode(415, 446, 9254) + type + decode(446, 454, 9297) + id);
        String loginType;
        int sampleRate;
        boolean shouldSample = false;
        // A null or empty type is rejected before any comparison, which also keeps the type.equals
        // calls below from running on null.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if (type.equals(decode(479, 489, 8359))) {
            loginType = id;

            try {
                // A non-numeric id returns false at once, so such records are dropped unless the
                // caller forces them.
                sampleRate = Integer.parseInt(loginType);
            } catch (Exception e) {
                return false;
            }
            // The parsed id is treated as a response code: 0 maps to one configured rate with
            // default 10, and any other code to another with default 100.
            sampleRate = getSampleRate(sampleRate);
            // nextInt(100) yields 0..99, so a rate of 10 passes only for draws 0..9, about one
            // call in ten, and a rate of 100 or more always passes.
            if (random.nextInt(100) < sampleRate) {
                shouldSample = true;
            }
        } else if (!type.equals(decode(489, 499, 746))) {
            sampleRate = 100;
        } else {
            // For this type the rate comes from ReportConfig keyed by id and is compared against
            // the same 0..99 draw.
            sampleRate = ReportConfig.getConfigInt(id);
            if (random.nextInt(100) < sampleRate) {
                shouldSample = true;
            }
        }
        SLog.d(TAG, decode(499, 530, 7471) + shouldSample + decode(530, 544, 4790) + sampleRate);
        return shouldSample;
    }

    /**
     * 队列中的数量是否达到立即上报的临界点
     */
    protected boolean shouldReportByCount(String sampleType, int size) {
        // The threshold stays 0 for an unrecognised sampleType, so size >= 0 always holds and such
        // a queue always reports immediately.
        int count = 0;
        if (sampleType.equals(decode(271, 281, 195))) {
            // Each recognised type reads its own threshold from SettingsStore; a stored 0 is
            // treated as unset and becomes 5.
            count = SettingsStore.getInstance(AppContextHolder.getContext(), null).getInt(decode(281, 305, 1403));
            if (count == 0) {
                count = 5;
            }
        } else if (sampleType.equals(decode(305, 315, 8696))) {
            count = SettingsStore.getInstance(AppContextHolder.getContext(), null).getInt(decode(315, 337, 1375));
            if (count == 0) {
                count = 5;
            }
        }
        SLog.d(decode(390, 415, 5593), decode(337, 364, 2206) + sampleType + decode(364, 377, 6924) + size + decode(377, 390, 8882) + count);
        // Example with threshold 5: size 4 gives false and size 5 gives true; callers pass the
        // size just after adding, so the fifth record triggers the send.
        return size >= count;
    }

    /**
     * 根据返回码判断应该取什么采样率
     *
     * @param response
     * @return int
     */
    protected int getSampleRate(int response) {
        int sampleRate = 0;
        // Returns the percentage of records to keep. Code 0 reads one setting with default 10; any
        // other code reads a second setting with default 100, so error codes are kept in full
        // unless configured otherwise.
        if (response == 0) {
            sampleRate = SettingsStore.getInstance(AppContextHolder.getContext(), null).getInt(decode(28, 60, 138));
            if (sampleRate == 0) {
                sampleRate = 10;
            }
        } else {
            sampleRate = SettingsStore.getInstance(AppContextHolder.getContext(), null).getInt(decode(60, 91, 3379));
            if (sampleRate == 0) {
                sampleRate = 100;
            }
        }
        return sampleRate;
    }

    /**
     * 构造请求上报的Bundle包
     *
     * @return Bundle 上报数据
     */
    protected Bundle buildBatchBundle() {
        // An empty queue returns null and sendCachedReports skips sending, so cached records are
        // merged only when at least one new record exists.
        if (batchQueue.size() == 0) {
            return null;
        }
        // The first record supplies the value written once at the top of the whole batch.
        ReportItem commonitem = (ReportItem) batchQueue.get(0);
        String TAG = decode(544, 569, 3016);
        if (commonitem == null) {
            SLog.d(TAG, decode(569, 618, 6781));
            return null;
        }
        // The same decoded key names both the field read from the first record and the top-level
        // field written to the report.
        String appidKey = decode(618, 623, 192);
        String appid = commonitem.params.get(appidKey);
        // 取之前的数据
        List<Serializable> loadList = ReportCache.getInstance().load(decode(623, 633, 8327));
        // Records saved after an earlier failed upload are appended to the live queue. They are
        // sent again now, and they are saved again if this upload also fails.
        if (loadList != null) {
            batchQueue.addAll(loadList);
        }
        SLog.d(TAG, decode(633, 667, 7382) + batchQueue.size());

        if (batchQueue.size() == 0) {
            return null;
        }
        Bundle report = new Bundle();
        try {
            // Top-level fields describe the batch once, including Build.DEVICE; the per-record
            // fields follow in the loop.
            report.putString(appidKey, appid);
            report.putString(decode(667, 681, 2368), decode(681, 699, 5859));
            report.putString(decode(699, 705, 5422), Build.DEVICE);
            report.putString(decode(705, 708, 9307), decode(708, 744, 6936));
            report.putString(decode(744, 747, 3775), decode(747, 828, 7202));
            // Each record's fields are stored under keys prefixed by its index. With three
            // records, for example, the same field appears under prefixes 0, 1 and 2, so the
            // indexes follow queue order.
            for (int i = 0; i < batchQueue.size(); i++) {
                ReportItem item = (ReportItem) batchQueue.get(i);
                report.putString(i + decode(828, 830, 6385), item.params.get(decode(830, 833, 4158)));
                report.putString(i + decode(833, 835, 365), item.params.get(decode(835, 844, 284)));
                report.putString(i + decode(844, 846, 6968), item.params.get(decode(846, 855, 8552)));
                report.putString(i + decode(855, 857, 5741), item.params.get(decode(857, 867, 8537)));
                report.putString(i + decode(867, 869, 5590), item.params.get(decode(869, 877, 7383)));

                report.putString(i + decode(877, 879, 3939), item.params.get(decode(879, 886, 9114)));
                report.putString(i + decode(886, 888, 5966), item.params.get(decode(888, 895, 8823)));
                report.putString(i + decode(895, 897, 5340), item.params.get(decode(897, 903, 5916)));
                report.putString(i + decode(903, 905, 7775), item.params.get(decode(905, 908, 1948)));
                // This field joins DeviceInfo.getDeviceInfo, a one-char separator and a value
                // from the record, so every record carries the device info read at build time, not
                // at record time.
                String qbmode = DeviceInfo.getDeviceInfo(AppContextHolder.getContext()) + decode(908, 909, 3515) + (String) item.params.get(decode(909, 919, 670));
                report.putString(i + decode(919, 922, 2860), qbmode);

            }
        } catch (Exception e) {
            // Any failure while filling fields discards the whole report by returning null;
            // batchQueue keeps its records, including the merged cached ones, for the next
            // attempt.
            SLog.e(TAG, decode(954, 983, 9408), e);
            return null;
        }
        SLog.v(TAG, decode(922, 954, 7950) + report.toString());
        return report;
    }

    /**
     * 将上报数据打包成json格式上报
     *
     * @return Bundle 上报的数据包
     */
    protected Bundle buildJsonBundle() {
        String TAG = decode(1031, 1056, 6247);
        String REQUEST_CACHE_KEY = decode(987, 997, 3176);
        String DATA_KEY = decode(983, 987, 4722);
        // Unlike buildBatchBundle, cached event records are loaded before the emptiness check, so
        // a flush with no new events still resends what an earlier failed flush saved.
        List<Serializable> loadList = ReportCache.getInstance().load(REQUEST_CACHE_KEY);

        if (loadList != null) {
            reportQueue.addAll(loadList);
        }

        SLog.d(TAG, decode(997, 1031, 6541) + reportQueue.size());
        // Null is returned only when there are neither new nor cached records, and flushReports
        // then stops without touching the cache.
        if (reportQueue.size() == 0) {
            return null;
        }
        String errorMessage = decode(1056, 1109, 8954);
        //构造上报包体
        JSONArray jsonArray = new JSONArray();
        // Each record becomes one flat JSON object of string values; a null value is written as an
        // empty string so that the key is still present.
        for (Serializable queue : reportQueue) {
            JSONObject jsonObject = new JSONObject();
            ReportItem item = (ReportItem) queue;
            Set<String> keys = item.params.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    String value = item.params.get(key);
                    if (value == null) {
                        value = "";
                    }
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    // A failed put skips only that key; the rest of the record is still added to
                    // the array.
                    SLog.e(TAG, errorMessage, e);
                }
            }
            jsonArray.put(jsonObject);
        }
        SLog.v(TAG, decode(1109, 1145, 1247) + jsonArray.toString());
        Bundle bundle = new Bundle();
        // The array is wrapped in an object under DATA_KEY, and that object's text is stored in
        // the bundle under the same DATA_KEY; two records, for example, give one bundle entry
        // holding a two-element array.
        JSONObject jsonParent = new JSONObject();
        try {
            jsonParent.put(DATA_KEY, jsonArray);
        } catch (JSONException e) {
            SLog.e(TAG, errorMessage, e);
            // Returning null here makes flushReports stop without clearing or saving reportQueue.
            return null;
        }
        bundle.putString(DATA_KEY, jsonParent.toString());
        return bundle;
    }

    /**
     * 将队列的数据发送到后台进行统计
     */
    protected void flushReports() {
        // The upload runs on ioExecutor, so the handler thread or the enqueue runnable that called
        // this returns at once.
        ioExecutor.execute(new Runnable() {
            private static short[] encodedStrings = {-22043, -22022, -22033, -22044, -22055, -22066, -22079, -22059, -22074, -22075,
                    -22067, -22108, -22056, -22033, -22022, -22043, -22024, -22018, -22073, -22037, -22044, -22037,
                    -22035, -22033, -22024, -23322, -23322, -23307, -23377, -23388, -23399, -23378, -23365, -23388,
                    -23367, -23361, -23395, -23390, -23382, -23321, -23317, -23365, -23382, -23367, -23382, -23386,
                    -23368, -23311, -23317, -22652, -22632, -22632, -22628, -22625, -22570, -22589, -22589, -22643,
                    -22628, -22628, -22625, -22631, -22628, -22628, -22653, -22626, -22632, -22590, -22627, -22627,
                    -22590, -22641, -22653, -22655, -22589, -22641, -22645, -22651, -22591, -22642, -22651, -22654,
                    -22589, -22643, -22628, -22628, -22625, -22632, -22643, -22645, -22647, -22589, -22655, -22625,
                    -22632, -22643, -22632, -22625, -22605, -22642, -22643, -22632, -22641, -22652, -22605, -22626,
                    -22647, -22628, -22653, -22626, -22632, -26413, -26420, -26416, -26409, -25355, -25374, -25357,
                    -23131, -23111, -23111, -23107, -23059, -23106, -23111, -23124, -23111, -23112, -23106, -23059,
                    -23122, -23134, -23127, -23128, -23059, -23128, -23105, -23105, -23134, -23105, -23049, -21009,
                    -21020, -21031, -21010, -20997, -21020, -20999, -20993, -21027, -21022, -21014, -21081, -21077,
                    -21051, -21010, -20993, -20996, -21020, -20999, -21024, -21026, -21019, -21014, -20995, -21014,
                    -21022, -21017, -21014, -21015, -21017, -21010, -21042, -21005, -21016, -21010, -20997, -20993,
                    -21022, -21020, -21019, -21083, -21488, -21476, -21491, -21491, -21470, -21476, -21491, -21491,
                    -21495, -21489, -21476, -21474, -21480, -21470, -21490, -21479, -21482, -25813, -25796, -25815,
                    -25802, -25813, -25811, -25850, -25809, -25808, -25800, -17711, -17711, -17726, -17768, -17773,
                    -17746, -17767, -17780, -17773, -17778, -17784, -17750, -17771, -17763, -17712, -17700, -17783,
                    -17780, -17776, -17773, -17763, -17768, -17745, -17783, -17761, -17761, -17767, -17777, -17777,
                    -17722, -17700, -23021, -23021, -23040, -22950, -22959, -22932, -22949, -22962, -22959, -22964,
                    -22966, -22936, -22953, -22945, -23022, -23010, -22949, -22970, -22947, -22949, -22962, -22966,
                    -22953, -22959, -22960, -23010, -22953, -22960, -23010, -22963, -22949, -22964, -22953, -22945,
                    -22958, -23010, -22949, -22970, -22949, -22947, -22965, -22966, -22959, -22964, -23024};

            @Override
            public void run() {
                String TAG = decode(0, 25, -22134);
                boolean sendSucceed = false;
                Bundle report = null;
                try {
                    report = buildJsonBundle();
                    if (report == null) {
                        return;
                    }

                    SLog.v(TAG, decode(25, 49, -23349) + report.toString());
                    // The attempt count comes from ReportConfig (2 when unset); the do-while makes
                    // one attempt even when it is 0 or less.
                    int retryCount = ReportConfig.getDefaultConfigInt();
                    int i = 0;
                    int resultCode = 0;
                    long sendsize = 0;
                    long recvsize = 0;
                    // Start mark for the request record about this upload; reportRequestDetail
                    // later subtracts it from the current elapsedRealtime.
                    long timecost = SystemClock.elapsedRealtime();
                    do {
                        i++;
                        try {
                            // openUrl2 sends the bundle to a decoded URL with a decoded method and
                            // returns the body together with the two size counters.
                            BundleBuilder.HttpResult result = HttpUtils.openUrl2(AppContextHolder.getContext(), decode(49, 111, -22548), decode(111, 115, -26493), report);
                            JSONObject ret = BundleBuilder.parseJsonObject(result.responseBody);
                            // -4 stays when the body is not JSON or lacks the decoded field; the
                            // send still counts as a success if the body is non-empty.
                            int retCode = -4;
                            try {
                                retCode = ret.getInt(decode(115, 118, -25465));
                            } catch (JSONException e) {
                            }

                            // Success moves i to retryCount so the condition ends the loop; with
                            // retryCount 3 and success on the first try, for example, only one
                            // attempt is made.
                            if (retCode == 0 || !TextUtils.isEmpty(result.responseBody)) {
                                sendSucceed = true;
                                i = retryCount;
                            }

                            // Sizes are copied from sizeIn and sizeOut under the names used here.
                            // The continue jumps to the loop condition and skips the reset to 0
                            // below, so a successful attempt keeps its sizes.
                            sendsize = result.sizeIn;
                            recvsize = result.sizeOut;
                            continue;
                        } catch (ConnectTimeoutException e) {
                            // A timeout moves the start mark to now, records -7, or -8 for a
                            // socket timeout, and lets the loop retry.
                            timecost = SystemClock.elapsedRealtime();
                            resultCode = -7;
                        } catch (SocketTimeoutException e) {
                            timecost = SystemClock.elapsedRealtime();
                            resultCode = -8;
                        } catch (JSONException e) {
                            // A body that fails JSON parsing records -4 and retries.
                            resultCode = -4;
                        } catch (HttpUtils.NetworkUnavailableException e) {
                            // With no network the queue is dropped and the method returns, so
                            // neither ReportCache nor reportRequestDetail sees this attempt.
                            reportQueue.clear();
                            SLog.d(TAG, decode(141, 182, -21109));
                            return;
                        } catch (HttpUtils.HttpStatusException e) {
                            try {
                                // The status is parsed out of the exception message after removing
                                // a decoded prefix; if parsing fails, resultCode keeps its earlier
                                // value. The loop then stops without retrying.
                                resultCode = Integer.parseInt(e.getMessage().replace(decode(118, 141, -23091), ""));
                            } catch (Exception e1) {
                            }
                            break;
                        } catch (IOException e) {
                            // Other I/O errors map to a code through
                            // HttpUtils.getErrorCodeFromException and are retried.
                            resultCode = HttpUtils.getErrorCodeFromException(e);
                        } catch (Exception e) {
                            // Any unexpected error records -6 and ends the loop by moving i to
                            // retryCount.
                            resultCode = -6;
                            i = retryCount;
                        }
                        // Only failed attempts reach here, so they report zero sizes.
                        sendsize = 0;
                        recvsize = 0;
                    } while (i < retryCount);

                    // The upload itself becomes a request record with a decoded cgi name and force
                    // false, so it joins batchQueue subject to sampling. After a success,
                    // resultCode still holds any code set by an earlier failed attempt, and 0
                    // otherwise.
                    reportRequestDetail(decode(182, 199, -21379), timecost, sendsize, recvsize, resultCode, null, false);
                } catch (Exception e) {
                    // An error here returns before the cache step, leaving reportQueue intact for
                    // the next flush.
                    SLog.e(TAG, decode(240, 285, -22978), e);
                    return;
                }

                String REQUEST_CACHE_KEY = decode(199, 209, -25767);
                try {
                    // Success removes the cached copy. Failure saves reportQueue, which already
                    // includes the cached records merged by buildJsonBundle, and the save runs
                    // before the clear so the queue still holds the batch.
                    if (sendSucceed) {
                        ReportCache.getInstance().remove(REQUEST_CACHE_KEY);
                    } else {
                        ReportCache.getInstance().save(REQUEST_CACHE_KEY, reportQueue);
                    }
                    // Cleared after either outcome; undelivered events survive only through
                    // ReportCache.
                    reportQueue.clear();
                    SLog.d(TAG, decode(209, 240, -17668) + sendSucceed);
                } catch (Exception e) {
                    SLog.e(TAG, decode(240, 285, -22978), e);
                }
            }

            private static String decode(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
                }
                return new String(cArr);
            }
        });
    }

    /**
     * 发送一次http请求，超时时按配置次数重试
     *
     * @param host          请求地址
     * @param requestMethod 请求方法
     * @param data          请求参数
     * @param encodeParams  是否对参数再做URL编码
     */
    public void sendHttpRequest(final String host, final String requestMethod, final Bundle data, final boolean encodeParams) {

        // Runs on ThreadPools.execute instead of the class executors; the outcome is only logged,
        // never returned, queued or cached.
        ThreadPools.execute(new Runnable() {
            private static short[] encodedStrings = {-18073, -18073, -18060, -18152, -18129, -18118, -18139, -18120, -18114, -18167,
                    -18129, -18140, -18114, -18129, -18120, -18070, -18142, -18114, -18114, -18118, -18152, -18129,
                    -18117, -18113, -18129, -18119, -18114, -18070, -18135, -18139, -18140, -18119, -18113, -18137,
                    -18129, -18167, -18139, -18140, -18114, -18129, -18140, -18114, -18070, -18161, -18126, -18135,
                    -18129, -18118, -18114, -18141, -18139, -18140, -18064, -20886, -20875, -20896, -20885, -20906,
                    -20927, -20914, -20902, -20919, -20918, -20926, -20949, -20905, -20896, -20875, -20886, -20873,
                    -20879, -20920, -20892, -20885, -20892, -20894, -20896, -20873, -23212, -23212, -23225, -23279,
                    -23283, -23283, -23287, -23253, -23268, -23288, -23284, -23268, -23286, -23283, -23211, -23207,
                    -23287, -23272, -23285, -23272, -23276, -23286, -23207, -23280, -23286, -23207, -23273, -23284,
                    -23275, -23275, -23208, -23510, -23510, -23495, -23441, -23437, -23437, -23433, -23467, -23454,
                    -23434, -23438, -23454, -23436, -23437, -23509, -23513, -23435, -23454, -23437, -23435, -23426,
                    -23484, -23448, -23438, -23447, -23437, -23491, -23513, -24592, -24590, -24605, -20283, -20262,
                    -20282, -20287, -25729, -25763, -25763, -25765, -25778, -25782, -25837, -25733, -25776, -25763,
                    -25775, -25766, -25769, -25776, -25767, -22923, -22936, -22917, -22942, -23127, -23163, -23164,
                    -23138, -23153, -23164, -23138, -23097, -23106, -23149, -23142, -23153, -18692, -18707, -18707,
                    -18703, -18700, -18690, -18692, -18711, -18700, -18702, -18701, -18766, -18715, -18768, -18710,
                    -18710, -18710, -18768, -18693, -18702, -18705, -18704, -18768, -18712, -18705, -18703, -18696,
                    -18701, -18690, -18702, -18695, -18696, -18695, -19227, -19227, -19210, -19296, -19268, -19268,
                    -19272, -19302, -19283, -19271, -19267, -19283, -19269, -19268, -19228, -19224, -19269, -19268,
                    -19287, -19268, -19267, -19269, -19317, -19289, -19284, -19283, -19214, -19224, -26489, -26489,
                    -26476, -26376, -26417, -26406, -26427, -26408, -26402, -26391, -26417, -26428, -26402, -26417,
                    -26408, -26486, -26430, -26402, -26402, -26406, -26376, -26417, -26405, -26401, -26417, -26407,
                    -26402, -26486, -26480, -26486, -26398, -26402, -26402, -26406, -26375, -26402, -26421, -26402,
                    -26401, -26407, -26423, -26427, -26418, -26417, -26486, -26485, -26473, -26486, -26472, -26470,
                    -26470, -20199, -20199, -20214, -20122, -20143, -20156, -20133, -20154, -20160, -20105, -20143,
                    -20134, -20160, -20143, -20154, -20204, -20132, -20160, -20160, -20156, -20122, -20143, -20155,
                    -20159, -20143, -20153, -20160, -20204, -20128, -20132, -20154, -20143, -20139, -20144, -20204,
                    -20153, -20159, -20137, -20137, -20143, -20153, -20153, -23780, -23780, -23793, -23709, -23724,
                    -23743, -23714, -23741, -23739, -23694, -23724, -23713, -23739, -23724, -23741, -23791, -23719,
                    -23739, -23739, -23743, -23709, -23724, -23744, -23740, -23724, -23742, -23739, -23791, -23692,
                    -23735, -23726, -23724, -23743, -23739, -23720, -23714, -23713, -23797, -22179, -22179, -22194,
                    -22238, -22251, -22272, -22241, -22270, -22268, -22221, -22251, -22242, -22268, -22251, -22270,
                    -22192, -22248, -22268, -22268, -22272, -22238, -22251, -22271, -22267, -22251, -22269, -22268,
                    -22192, -22237, -22241, -22253, -22245, -22251, -22268, -22236, -22247, -22243, -22251, -22241,
                    -22267, -22268, -22219, -22264, -22253, -22251, -22272, -22268, -22247, -22241, -22242, -22198,
                    -23726, -23726, -23743, -23763, -23782, -23793, -23792, -23795, -23797, -23748, -23782, -23791,
                    -23797, -23782, -23795, -23713, -23785, -23797, -23797, -23793, -23763, -23782, -23794, -23798,
                    -23782, -23796, -23797, -23713, -23748, -23792, -23791, -23791, -23782, -23780, -23797, -23765,
                    -23786, -23790, -23782, -23792, -23798, -23797, -23750, -23801, -23780, -23782, -23793, -23797,
                    -23786, -23792, -23791, -23739, -24006, -24006, -24023, -23995, -23950, -23961, -23944, -23963,
                    -23965, -23980, -23950, -23943, -23965, -23950, -23963, -24009, -23937, -23965, -23965, -23961,
                    -23995, -23950, -23962, -23966, -23950, -23964, -23965, -24009, -23937, -23963, -23950,
                    -23946, -23949, -24009, -23963, -23950, -23962, -23966, -23950, -23964, -23965, -24009, -23964,
                    -23966, -23948, -23948, -23950, -23964, -23964, -19909, -19909, -19928, -19900, -19853, -19866,
                    -19847, -19868, -19870, -19883, -19853, -19848, -19870, -19853, -19868, -19914, -19842, -19870,
                    -19870, -19866, -19900, -19853, -19865, -19869, -19853, -19867, -19870, -19914, -19902, -19842,
                    -19868, -19853, -19849, -19854, -19914, -19868, -19853, -19865, -19869, -19853, -19867, -19870,
                    -19914, -19856, -19849, -19841, -19846, -19853, -19854, -26500, -26500, -26513, -26567, -26587,
                    -26587, -26591, -26621, -26572, -26592, -26588, -26572, -26590, -26587, -26511, -26588, -26561,
                    -26566, -26562, -26561, -26586, -26511, -26589, -26572, -26592, -26588, -26572, -26590, -26587,
                    -26511, -26564, -26572, -26587, -26567, -26562, -26571, -26511, -26589, -26572, -26587, -26588,
                    -26589, -26561, -26497, -24313, -24313, -24300, -24254, -24226, -24226, -24230, -24200, -24241,
                    -24229, -24225, -24241, -24231, -24226, -24314, -24310, -24241, -24238, -24247, -24241, -24230,
                    -24226, -24253, -24251, -24252, -24310, -24253, -24252, -24310, -24231, -24241, -24232, -24253,
                    -24245, -24250, -24310, -24241, -24238, -24241, -24247, -24225, -24226, -24251, -24232, -24304};

            @Override
            public void run() {
                String consumeErrorMessage = decode(0, 53, -18102);
                String TAG = decode(53, 78, -20987);
                boolean sendSucceed = false;
                try {
                    // A null data bundle is logged and nothing is sent.
                    if (data == null) {
                        SLog.e(TAG, decode(78, 109, -23175));
                        return;
                    }
                    int retryCount = ReportConfig.getDefaultConfigInt();
                    // A stored 0 becomes 3 attempts here, unlike flushReports, which uses
                    // ReportConfig's value as it is.
                    if (retryCount == 0) {
                        retryCount = 3;
                    }
                    SLog.d(TAG, decode(109, 137, -23545) + retryCount);
                    HttpClient httpclient = HttpUtils.getHttpClient(AppContextHolder.getContext(), null, host);
                    HttpUriRequest request = null;
                    // With encodeParams, the already encoded text is URL-encoded a second time by
                    // the one-argument URLEncoder.encode, which uses the platform default charset.
                    String resText = HttpUtils.encodeUrl(data);
                    if (encodeParams) {
                        resText = URLEncoder.encode(resText);
                    }
                    // A null requestMethod throws here and is logged by the outer catch; after
                    // upper-casing, the first decoded name builds an HttpGet, the second an
                    // HttpPost, and any other name is logged with nothing sent.
                    String methodName = requestMethod.toUpperCase();
                    if (methodName.equals(decode(137, 140, -24649))) {
                        // The encoded parameters are appended to host with nothing inserted, so
                        // host must already end with whatever separator the query needs.
                        StringBuffer url = new StringBuffer(host);
                        url.append(resText);
                        request = new HttpGet(url.toString());
                    } else if (methodName.equals(decode(140, 144, -20331))) {
                        HttpPost post = new HttpPost(host);
                        // For this branch the encoded text becomes the raw body bytes instead of
                        // part of the URL.
                        byte[] param = BundleBuilder.toBytes(resText);
                        post.setEntity(new ByteArrayEntity(param));
                        request = post;
                    } else {
                        SLog.e(TAG, decode(569, 613, -26543));
                        return;
                    }
                    request.addHeader(decode(144, 159, -25794), decode(159, 163, -23022));
                    request.addHeader(decode(163, 175, -23062), decode(175, 208, -18787));
                    // The same request object and client are reused for every attempt.
                    int i = 0;
                    // 只有超时才重试，收到响应或其他异常时结束
                    do {
                        i++;
                        HttpResponse response = null;
                        try {
                            // Any HTTP response, whether 200 or not, ends the loop through the
                            // break; only connect and socket timeouts retry, and other exceptions
                            // stop.
                            response = httpclient.execute(request);
                            int resultCode = response.getStatusLine().getStatusCode();
                            SLog.d(TAG, decode(208, 236, -19256) + resultCode);
                            if (resultCode == 200) {
                                sendSucceed = true;
                                SLog.d(TAG, decode(287, 329, -20172));
                            } else {
                                SLog.d(TAG, decode(236, 287, -26454));
                            }
                            break;
                        } catch (ConnectTimeoutException e) {
                            SLog.e(TAG, decode(418, 470, -23681), e);
                        } catch (SocketTimeoutException e) {
                            SLog.e(TAG, decode(367, 418, -22160), e);
                        } catch (Exception e) {
                            SLog.e(TAG, decode(329, 367, -23759), e);
                            break;
                        } finally {
                            // Consuming the entity releases the underlying connection back to the
                            // client; this runs after every attempt that got a response, including
                            // the one that breaks the loop.
                            if (response != null) {
                                try {
                                    HttpEntity entity = response.getEntity();
                                    if (entity != null) {
                                        entity.consumeContent();
                                    }
                                } catch (Exception e) {
                                    SLog.e(TAG, consumeErrorMessage, e);
                                }
                            }
                        }
                    } while (i < retryCount);

                    if (sendSucceed) {
                        SLog.d(TAG, decode(470, 520, -24041));
                    } else {
                        SLog.d(TAG, decode(520, 569, -19946));
                    }
                } catch (Exception e) {
                    SLog.e(TAG, decode(613, 658, -24278), e);
                }
            }

            private static String decode(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
                }
                return new String(cArr);
            }
        });
    }

    // 解码混淆后的字符串
    private static String decode(int i, int i2, int i3) {
        // Builds i2 - i chars, each being encodedStrings[i + k] XORed with i3 and cut to 16 bits,
        // so decode(0, 28, key) gives a 28-char string. The range must lie inside the table and i2
        // must not be below i, or an array exception is thrown.
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

}
