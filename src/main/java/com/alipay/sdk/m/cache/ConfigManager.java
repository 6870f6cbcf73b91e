/*
 * Caches values fetched through ConfigProvider and turns a query on a worker thread into a
 * blocking call with a two-second limit. getInstance must run first: it builds the singleton,
 * starts the HandlerThread, creates the provider and sets the ready flag from a reflected lookup.
 * Each getter calls requestValue, which posts a message under the shared lock and waits. The
 * handler runs the query, stores the answer in the static result field and notifies the lock.
 * Answers are copied into per-type static caches, and registered observers re-run requestValue
 * when the provider's data changes.
 */
package com.alipay.sdk.m.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Method;

public class ConfigManager {

    /**
     * Both references are static and volatile. The instance and the provider are created
     * separately in getInstance.
     */
    public static volatile ConfigManager instance = null;

    public static volatile ConfigProvider provider = null;

    /**
     * 消息
     */
    public static final int MSG_QUERY = 11;

    public static final int TYPE_GLOBAL = ConfigProvider.TYPE_GLOBAL;

    public static final int TYPE_USER = ConfigProvider.TYPE_USER;

    public static final int TYPE_SESSION = ConfigProvider.TYPE_SESSION;

    public static final int TYPE_APP = ConfigProvider.TYPE_APP;

    /**
     * Per-type caches. Once one is non-null, its getter returns it without querying, and only an
     * observer callback through requestValue changes it afterwards.
     */
    public static String globalValue = null;

    public static String userValue = null;

    public static String sessionValue = null;

    public static String token = null;

    /**
     * Written by the worker thread and read by requestValue after its wait ends. Each branch that
     * copies it also sets it back to null.
     */
    public static String result = null;

    /**
     * Upper bound in milliseconds on each wait in requestValue, and also the threshold its
     * elapsed-time check compares against.
     */
    public static final int TIMEOUT_MS = 2000;
    public static Context appContext = null;

    public static ConfigObserver globalObserver = null;

    public static ConfigObserver userObserver = null;

    public static ConfigObserver sessionObserver = null;

    public static HandlerThread workerThread = null;

    public static Handler handler = null;

    /**
     * Set only by checkReady. While it is false, every getter returns null without querying.
     */
    public static boolean ready = false;

   private static short[] ENCODED_STRINGS = { 5913,5910,5916,5898,5911,5905,5916,5974,5911,5899,5974,5931,5889,5899,5900,5917,5909,5928,5898,5911,5896,5917,5898,5900,5905,5917,5899,5825,5827,5842,78,85,80,85,84,76,85,3897,3893,3892,3886,3903,3892,3886,3936,3957,3957,3897,3893,3895,3956,3884,3891,3884,3893,3956,3884,3895,3881,3956,3859,3902,3850,3880,3893,3884,3891,3902,3903,3880,3957,3859,3902,3903,3892,3886,3891,3900,3891,3903,3880,3859,3902,3957,3867,3867,3859,3870,3845,9187,9199,9198,9204,9189,9198,9204,9146,9135,9135,9187,9199,9197,9134,9206,9193,9206,9199,9134,9206,9197,9203,9134,9161,9188,9168,9202,9199,9206,9193,9188,9189,9202,9135,9161,9188,9189,9198,9204,9193,9190,9193,9189,9202,9161,9188,9135,9174,9153,9161,9156,9183,9291,9287,9286,9308,9293,9286,9308,9234,9223,9223,9291,9287,9285,9222,9310,9281,9310,9287,9222,9310,9285,9307,9222,9313,9292,9336,9306,9287,9310,9281,9292,9293,9306,9223,9313,9292,9293,9286,9308,9281,9294,9281,9293,9306,9313,9292,9223,9319,9321,9313,9324,5262,5251,5258,5279,1531,1514,1514,1523,1534,7608,7597,7610,7611,7585,7611,7612,7654,7611,7601,7611,7654,7585,7596,7597,7590,7612,7585,7598,7585,7597,7610,7585,7596,7654,7611,7613,7608,7608,7591,7610,7612,7597,7596,5407,4003,9006,8972,8977,9002,8978,8975,8982,9001,8981,8975,8984,8988,8985,4395,4400,4398,4386,4404,4409,4401,4410,4386,4398,4409,4406,4386,4414,4369,4372,4376,4371,4361,6821,6823,6838,6882,6819,6819,6827,6822,6882,6820,6819,6827,6830,6823,6822,318,293,315,311,289,300,292,303,311,315,300,291,311,299,260,257,269,262,284,2556,2558,2543,2491,2541,2554,2546,2559,2491,2557,2554,2546,2551,2558,2559,1405,1382,1400,1396,1378,1391,1383,1388,1396,1400,1391,1376,1396,1384,1351,1346,1358,1349,1375,4085,4081,4065,4086,4093,4004,4080,4077,4073,4065,4075,4081,4080,6568,6579,6573,6561,6583,6586,6578,6585,6561,6573,6586,6581,6561,6589,6546,6551,6555,6544,6538,3917,3905,3904,3930,3915,3904,3930,3860,3841,3841,3917,3905,3907,3840,3928,3911,3928,3905,3840,3928,3907,3933,3840,3943,3914,3966,3932,3905,3928,3911,3914,3915,3932,3841,3943,3914,3915,3904,3930,3911,3912,3911,3915,3932,3943,3914,9237,9216,9239,9238,9228,9238,9233,9291,9238,9244,9238,9291,9228,9217,9216,9227,9233,9228,9219,9228,9216,9239,9228,9217,9291,9238,9232,9237,9237,9226,9239,9233,9216,9217,2433,2448,2448,2441,2436,4855,4858,4851,4838,4074,4068,4076,4065,590,601,593,604,2948,2948,2956,2945};

    public static String KEY_A = decode(350,369,6654);
    public static String KEY_B = decode(369,415,3886);
    public static String KEY_C = decode(415,449,9317) ;
    public static String KEY_D = decode(449,454,2528);
    public static String KEY_E = decode(454,458,4739);
    public static String KEY_F = decode(458,462,4005);

    public static String KEY_G = decode(462,466,536);
    public static String KEY_H = decode(466,470,3013);

    /**
     * The monitor that requestValue waits on and the handler notifies. getLock returns this same
     * object.
     */
    public static Object lock = new Object();

    // Number of the most recent request, written and read under lock.
    private static int requestSeq = 0;

    // XOR-decodes ENCODED_STRINGS[start, end) with the key m
    private  static String decode(int start,int end,int m){
        char [] data=new char[end-start];
        for (int i=0;i<end-start;i++){
            data[i]= (char) (ENCODED_STRINGS[i+start]^m);
        }
        return new String(data);
    }
    //返回 ConfigManager.instance
    public static ConfigManager getInstance(Context context) {
        // Stores the application context rather than the passed one, so the static field does not
        // hold a short-lived context. When provider is null, the second block starts the worker,
        // creates the provider and evaluates readiness. Later calls return the existing instance.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                appContext = context.getApplicationContext();//返回应用的context
                instance = new ConfigManager();
            }
        }
        if (provider == null) {
            synchronized (ConfigManager.class) {
                if (provider == null) {
                    appContext = context.getApplicationContext();
                    initWorker();
                    provider = new ConfigProvider(appContext);
                    checkReady();
                }
            }
        }
        return instance;
    }

    //检查准备
    public static void checkReady() {
        // On any failure reflectInvoke returns its second argument, so the comparison then tests
        // that default against the constant.
        String version = reflectInvoke(decode(201,235,7624), decode(235,236,5423));
        ready = decode(236,237,3986).equals(version);
    }



    //工作线程
    public static void initWorker() {
        // The thread must be started before getLooper, because the Handler binds to that thread's
        // looper. All provider queries then run there, off the caller's thread.
        workerThread = new HandlerThread(decode(237,250,9085));
        workerThread.start();
        handler = new Handler(workerThread.getLooper()) {

            // The anonymous handler keeps its own array and decode, separate from the outer
            // class's, for its bundle keys and log text.
            private static short[] ENCODED_STRINGS = {27678,27667,27674,27663,28511,28494,28494,28503,28506,30387,30376,30390,30394,30380,30369,30377,30370,30394,30390,30369,30382,30394,30374,30345,30348,30336,30347,30353,27198,27190,27168,27168,27186,27188,27190,27251,27175,27178,27171,27190,27251,27173,27186,27199,27194,27191};
           private  String decode(int start,int end,int m){
               char [] data=new char[end-start];
               for (int i=0;i<end-start;i++){
                   data[i]= (char) (ENCODED_STRINGS[i+start]^m);
               }
               return new String(data);
           }
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_QUERY) {//11
                    // Reads back the type and key written by sendRequest. Global and app requests
                    // carry no key, so getString yields null for them.
                    int type = msg.getData().getInt(decode(0,4,27754));
                    String key = msg.getData().getString(decode(4,9,28478));
                    String value = getProvider().queryValue(type, key);
                    // The answer is stored under the lock, and only when it answers the most
                    // recent request, so requestValue finds its own answer in result once it wakes.
                    // This block blocks until requestValue's wait has released the lock, because
                    // sendRequest is called while that lock is held.
                    synchronized (getLock()) {
                        if (msg.arg1 == requestSeq) {
                            setResult(value);
                            getLock().notify();
                        }
                    }
                } else {
                    Log.e(decode(9, 28, 30437), decode(28, 46, 27219));
                }
            }
        };
    }

    //获取锁
    public static Object getLock() {
        return lock;
    }

    public static ConfigProvider getProvider() {
        return provider;
    }

    public static String setResult(String res) {
        result = res;
        return result;
    }



    /**
     * Returns the cached value if present. Otherwise it blocks up to two seconds in requestValue,
     * then registers the global observer once, even when the query produced null.
     */
    public String getGlobalValue() {
        if (!isReady()) {
            return null;
        }
        if (globalValue != null) {
            return globalValue;
        }
        requestValue(TYPE_GLOBAL, null);
        if (globalObserver == null) {
            registerObserver(appContext, TYPE_GLOBAL, null);
        }
        return globalValue;
    }

    /**
     * Unlike the global getter, this registers its observer only after a non-null value arrives. A
     * failed lookup is therefore simply retried on the next call. The key is appended to the
     * provider URI.
     */
    public String getUserValue(String key) {
        if (!isReady()) {
            return null;
        }
        if (userValue != null) {
            return userValue;
        }
        requestValue(TYPE_USER, key);
        if (userObserver == null && userValue != null) {
            registerObserver(appContext, TYPE_USER, key);
        }
        return userValue;
    }

    /**
     * Same flow as getUserValue, using the session cache, type and observer.
     */
    public String getSessionValue(String key) {
        if (!isReady()) {
            return null;
        }
        if (sessionValue != null) {
            return sessionValue;
        }
        requestValue(TYPE_SESSION, key);
        if (sessionObserver == null && sessionValue != null) {
            registerObserver(appContext, TYPE_SESSION, key);
        }
        return sessionValue;
    }

    /**
     * The token is not cached at this level. Each call queries the provider again and returns
     * whatever requestValue stored.
     */
    public String getToken() {
        if (!isReady()) {
            return null;
        }
        requestValue(TYPE_APP, null);
        return token;
    }

    /**
     * 请求参数
     */
    public void requestValue(int type, String key) {
        // Holding the lock while sending means the worker's notify cannot run before wait starts,
        // so the wake-up is not missed.
        synchronized (lock) {
            sendRequest(type, key);
            long beginTime = SystemClock.uptimeMillis();//自开机以来的毫秒数
            try {
                lock.wait(TIMEOUT_MS);//超时2000ms
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
            // Success is judged by elapsed time. A wake at 350 ms is under 2000, so result is
            // copied. A wait that runs the full 2000 ms fails the test and only logs, leaving the
            // caches unchanged.
            if (SystemClock.uptimeMillis() - beginTime < TIMEOUT_MS) {
                switch (type) {
                    // The global cache takes result even when it is null. The user and session
                    // caches keep any earlier value when result is null.
                    case TYPE_GLOBAL:
                        globalValue = result;
                        result = null;
                        break;
                    case TYPE_USER:
                        if (result != null) {
                            userValue = result;
                            result = null;
                        } else {
                            Log.e(decode(284, 303, 360), decode(303, 318, 2459));
                        }
                        break;
                    case TYPE_SESSION:
                        if (result != null) {
                            sessionValue = result;
                            result = null;
                        } else {
                            Log.e(decode(250, 269, 4477), decode(269, 284, 6850));
                        }
                        break;
                    case TYPE_APP:
                        // The token is overwritten on every successful app request, including with
                        // null.
                        token = result;
                        result = null;
                        break;
                }
            } else {
                Log.d(decode(318, 337, 1323), decode(337, 350, 3972));
            }
        }
    }

    //发送请求
    private void sendRequest(int type, String key) {
        // obtainMessage returns a Message already targeted at the worker handler, so sendMessage
        // delivers it to handleMessage there.
        Message msg = handler.obtainMessage();
        msg.what = MSG_QUERY;
        msg.arg1 = ++requestSeq;

        Bundle bundle = new Bundle();
        bundle.putInt(decode(192, 196, 5370), type);
        // Only user and session requests carry a key, matching the URI types that append one in
        // ConfigProvider.
        if (type == TYPE_USER || type == TYPE_SESSION) {
            bundle.putString(decode(196,201,1434), key);
        }
        msg.setData(bundle);

        handler.sendMessage(msg);
    }

    /**
     * 反射
     */
    public static String reflectInvoke(String key, String defValue) {
        // Looks up a class and a public method taking two strings by name, then calls it with
        // key and a decoded second argument. For a static method, invoke ignores the receiver.
        // Any exception or error falls through to return defValue.
        try {
            Class<?> clazz = Class.forName(decode(0,27,6008));
            Method method = clazz.getMethod(decode(27,30,5798), new Class[] {
                    String.class, String.class
            });
            return (String) method.invoke(clazz, new Object[] {
                    key, decode(30,37,59)
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return defValue;
    }

    public static void registerObserver(Context context, int type, final String key) {
        // The global observer watches descendants too, so changes under its URI also fire. The
        // user and session observers watch only their exact key URI. TYPE_APP has no case, so no
        // observer is ever registered for the token.
        switch (type) {
            case TYPE_GLOBAL:
                globalObserver = new ConfigObserver(instance, TYPE_GLOBAL, null);
                context.getContentResolver().registerContentObserver(Uri.parse(decode(141, 192, 9256)), true, globalObserver);
                break;
            case TYPE_USER:
                userObserver = new ConfigObserver(instance, TYPE_USER, key);
                context.getContentResolver().registerContentObserver(Uri.parse(decode(89, 141, 9088) + key), false, userObserver);
                break;
            case TYPE_SESSION:
                sessionObserver = new ConfigObserver(instance, TYPE_SESSION, key);
                context.getContentResolver().registerContentObserver(Uri.parse(decode(37, 89, 3930) + key), false, sessionObserver);
                break;
        }
    }

    public boolean isReady() {
        return ready;
    }

}
