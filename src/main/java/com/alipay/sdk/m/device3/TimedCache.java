/*
 * Keeps a process-wide map from small integer keys to pairs of an elapsedRealtime timestamp and a
 * value, and returns a value only while it is younger than an age the caller gives. getOrLoad is
 * the entry point: it checks getCached and lets the caller's converter accept the hit. Otherwise
 * it runs the caller's Callable, either directly or on a fixed 16-thread pool with a timeout, and
 * stores the result through put. The map is created lazily by put and dropped by clear, so every
 * read before the first put, or after a clear, is a miss.
 */
package com.alipay.sdk.m.device3;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import com.alipay.sdk.device.StatCollector;
import com.alipay.sdk.image.CryptoUtils;
import com.alipay.sdk.image.SdkLogger;
import com.alipay.sdk.app.info.TrackContext;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class TimedCache {

    private static short[] encryptedChars = {};
    /**
     * Keys of the single shared map; each lookup needs its own value, or entries of different
     * types overwrite one another.
     */
    public static final int KEY_SDK_INFO = 1;
    public static final int KEY_NETWORK_INFO = 2;
    public static final int KEY_DEVICE_ID = 3;
    public static final int KEY_TOKEN = 4;
    public static final int KEY_WIFI_INFO = 5;
    public static String tag = decodeString(49, 52, 2843);

    public interface Converter<T, R> {

        R convert(T t);
    }
    /**
     * Readers copy this reference once, so a concurrent clear cannot set it to null in the middle
     * of a lookup.
     */
    public static ConcurrentHashMap<Integer, Pair<Long, ?>> cache;

    public static ExecutorService threadPool = Executors.newFixedThreadPool(16);

    public TimedCache() {
    }

    public static synchronized void put(int key, Object value) {
        synchronized (TimedCache.class) {
            if (cache == null) {
                cache = new ConcurrentHashMap<>();
            }
            // Timestamps use elapsedRealtime, so ages ignore wall-clock changes and include time
            // the device spent asleep.
            cache.put(key, new Pair(Long.valueOf(SystemClock.elapsedRealtime()), value));
        }
    }

    /**
     * Returns (true, value) for a fresh entry and (false, null) otherwise; a hit may carry a null
     * value.
     */
    public static Pair<Boolean, ?> getCached(int key, TimeUnit timeUnit, long maxAge) {
        Pair<Boolean, Object> miss = new Pair<>(false, null);
        ConcurrentHashMap<Integer, Pair<Long, ?>> entries = cache;
        if (entries == null) {
            return miss;
        }
        Pair<Long, ?> entry = entries.get(key);
        if (entry == null) {
            return miss;
        }
        Long storedAt = entry.first;
        Object value = entry.second;
        if (storedAt == null) {
            return miss;
        }
        // The age bound is inclusive; stored at 5000 ms with maxAge 10 SECONDS (10000 ms), a read
        // at 15000 is a hit and one at 15001 a miss.
        if (SystemClock.elapsedRealtime() - storedAt.longValue() <= TimeUnit.MILLISECONDS.convert(maxAge, timeUnit)) {
            return new Pair<>(true, value);
        }
        return miss;
    }

    public static synchronized void clear() {
        synchronized (TimedCache.class) {
            cache = null;
        }
    }

    /**
     * A null context passes through as null.
     */
    public static Context getAppContext(Context context) {
        if (context == null) {
            return null;
        }
        return context.getApplicationContext();
    }

    /**
     * Returns the value cached under the key while it is fresh and accepted by the converter,
     * otherwise loads it (optionally on the thread pool with a timeout) and caches the result.
     */
    public static <T> T getOrLoad(int key, long maxAge, TimeUnit maxAgeUnit, Converter<Object, Boolean> converter, Callable<T> callable, boolean useThreadPool, long timeout, TimeUnit timeoutUnit, TrackContext trackContext, boolean skippable) {
        String statType = decodeString(0, 3, 6828);
        String logTag = decodeString(3, 7, 7481);
        try {
            Pair<Boolean, ?> cached = getCached(key, maxAgeUnit, maxAge);
            // A fresh entry is used only if the converter accepts it; a rejected entry falls
            // through to a reload.
            if (cached.first.booleanValue() && converter.convert(cached.second).booleanValue()) {
                SdkLogger.logWarn(logTag, key + decodeString(7, 12, 1041) + cached.second);
                return (T) cached.second;
            }
            T t;
            // A skipped load returns null and stores nothing, so the next call tries again.
            if (!skippable || !CryptoUtils.shouldSkipCollection()) {
                if (useThreadPool) {
                    // On a timeout, get throws and the task is not cancelled; it keeps running on
                    // the pool, but its result is never stored.
                    t = threadPool.submit(callable).get(timeout, timeoutUnit);
                } else {
                    t = callable.call();
                }
                // Null results are stored too, so a load that returned null counts as fresh for
                // the whole maxAge.
                put(key, t);
            } else {
                StatCollector.logInfo(trackContext, statType, decodeString(12, 23, 1479), "" + key);
                SdkLogger.logWarn(logTag, key + decodeString(23, 28, 3816));
                t = null;
            }
            SdkLogger.logWarn(logTag, key + decodeString(28, 33, 8045) + t);
            return t;
        } catch (Throwable th) {
            String errorPrefix = decodeString(33, 42, 8500);
            SdkLogger.logException(decodeString(42, 45, 2137), errorPrefix + key, th);
            StatCollector.logException(trackContext, statType, errorPrefix + key, th);
            SdkLogger.logWarn(logTag, key + decodeString(45, 49, 2135));
            return null;
        }
    }

    private static String decodeString(int i, int i1, int i2) {
        char[] result = new char[i1 - i];
        for (int loop = 0; loop < i1 - i; loop++) {
            result[loop] = (char) (encryptedChars[i + loop] ^ i2);
        }
        return new String(result);
    }
}
