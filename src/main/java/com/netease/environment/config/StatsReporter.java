/*
 * Records local counters in one SharedPreferences file and turns them, with device properties and
 * stored identifiers, into JSON reports that are posted on a single background thread. Callers
 * first record events through recordException, incrementCount, countJsonEvent and saveTimestamp,
 * and these write into the file. buildLocalStatsJson and buildDeviceJson later read the whole map
 * back and group it. reportTrack and reportResult filter and encrypt a caller payload and pass it
 * to submitAsync, where ReportBuilderTask adds device fields and reportWithCheck posts it, then
 * stores a success or failure count back into the same file. The prefs and executor fields are
 * shared static state created on first use, and most paths need AppConfig to hold a context
 * already.
 */
package com.netease.environment.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.netease.environment.EnvManager;
import com.netease.environment.download.HttpUtil;
import com.netease.environment.security.AesCipher;
import com.netease.environment.security.DebugLog;
import com.netease.environment.security.NetworkUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存数据到本地，格式化数据
 */
public class StatsReporter {
    /**
     * Created once by getPrefs from the first context passed in; every later call reuses it
     * whatever context it is given.
     */
    private static SharedPreferences prefs;
    /**
     * Shared by submitAsync and sendDeviceInfo; because it has a single thread, uploads run one at
     * a time in the order they were queued.
     */
    private static ExecutorService executor;//上传日志线程池    
    private static String TAG = "a";
    
    /**
     * 保存数据
     * 
     * @param context
     * @param key
     * @param val
     */
    public static void saveInt(Context context, String key, int val) {
        // A null context turns the save into a no-op rather than an exception.
        if (context == null) {
            return;
        } 
        SharedPreferences.Editor edit = getPrefs(context).edit();
        if(edit == null) return;
        edit.putInt(key, val);
        // apply updates the in-memory map at once and writes to disk later, so a getInt right
        // after this already sees the new value.
        edit.apply();
    }
    
    /**
     * Returns the caller's default both when context is null and when the key is absent, so a
     * first count reads as the default (0 in callers).
     */
    public static int getInt(Context context, String key, int val) {
        if (context == null) {
            return val;
        }
        return getPrefs(context).getInt(key, val);
    }
    
    private static void saveString(Context context, String key, String val) {
        if (context == null) {
            return;
        } 
        SharedPreferences.Editor edit = getPrefs(context).edit();
        if(edit == null) return;
        edit.putString(key, val);
        edit.apply();
    }
    
    /**
     * Same fallback rule as getInt, used by incrementCount, incrementStoredCount and getStoredIds
     * with "" as the default.
     */
    private static String getString(Context context, String key, String val) {
        if (context == null) {
            return val;
        }
        return getPrefs(context).getString(key, val);
    }
    
    /**
     * Null context yields null, which buildLocalStatsJson and summarizeCounts test for before
     * iterating.
     */
    public static Map<String, ?> getAll(Context context) {
        if (context == null) {
            return null;
        }
        return getPrefs(context).getAll();
    }
    
    /**
     * @Description: 记录异常
     * @param e void
     */
    public static void recordException(Exception e) {
        // Delegates with no prefix, so the counter key is the trimmed exception text alone.
        recordException(e, null);
    }
    
    /**
     * @Description: 记录异常
     * @param e
     * @param prefix 前缀
     * void
     */
    public static void recordException(Exception e, String prefix) {
        // Separator text from decodeString; the exception string is cut before its first
        // occurrence to form the counter key.
        String regexp = decodeString(139, 140, 7334);
        if(e == null || AppConfig.getContext() == null) {
            return;
        }
        try {
            String key = e.toString();
            // An index of -1 (separator missing) or 0 (separator first) records nothing, so only
            // text with at least one character before the separator is counted.
            if(key == null || key.indexOf(regexp) <= 0) {
                return;
            }
            // Example: a toString of "K" + separator + "detail" gives the key "K", so exceptions
            // that differ only after the separator share one counter.
            key = key.substring(0, key.indexOf(regexp));
            if(prefix != null && !prefix.isEmpty()) {
                // The prefix is joined by another decodeString separator, so the same exception
                // under different prefixes is counted under different keys.
                key = prefix + decodeString(140, 141, 2450) + key;
            }
            // A key seen for the first time reads 0 and is stored as 1.
            int count = getInt(AppConfig.getContext(), key, 0);
            DebugLog.logInfo(TAG, decodeString(141, 177, 3221) + key + decodeString(177, 182, 5572) + count);
            saveInt(AppConfig.getContext(), key, count + 1);
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
    }
    
    /**
     * 返回androidId
     * 
     * @param context
     */
    public static String getAndroidId(Context context) {
        // Only a non-empty cached value short-circuits; a cached null or "" falls through to a
        // fresh lookup.
        String androidId = AppConfig.getCachedAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // Fallback text from decodeString, returned when context is null or the settings lookup
        // throws.
        androidId = decodeString(386, 396, 3063);
        if (context == null) {
            return androidId;
        }
        try {

            // Whatever Settings.Secure returns is cached and returned, even null or empty; since
            // the cache check uses isEmpty, such a result is queried again on the next call.
            String secureId = Settings.Secure.getString(context.getContentResolver(), decodeString(396, 406, 3914));
            AppConfig.setCachedAndroidId(secureId);
            return secureId;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, decodeString(406, 428, 409));
        }
        return androidId;

    }
    
    /**
     * Serializes the read-modify-write in incrementCount; countJsonEvent uses the separate
     * errorLock, so the two never block each other.
     */
    private static Object countLock = new Object();
    private static Object errorLock = new Object();
    
    /**
     * 累加次数
     */
    public static void incrementCount(int type, String api) {
        // Null or empty api names are dropped, and nothing is recorded before AppConfig has a
        // context.
        if (AppConfig.getContext() == null || api == null || api.equals("")) {
            return;
        }
        
        try {
            synchronized (countLock) {
                // The preference key is the type number as a string, and its value is a delimited
                // list of entries, each made of an api name and a count.
                String keyType = String.valueOf(type);
                String val = "";
                val = getString(AppConfig.getContext(), keyType, val);//获取旧值
                DebugLog.logInfo(TAG, decodeString(1, 41, 9590) + keyType + decodeString(41, 46, 947) + val);
                if (!TextUtils.isEmpty(val)) {
                    // Entries are split on one decodeString separator here and into name and count
                    // on another at the inner split.
                    String[] temp = val.split(decodeString(46, 47, 888));
                    // 没有拆分出任何项时保留旧值
                    if (temp.length != 0) {
                        boolean exist = false;
                        for (int i = 0; i < temp.length; ++i) {
                            if(TextUtils.isEmpty(temp[i])) {
                                continue;
                            }
                            String[] sub = temp[i].split(decodeString(47, 48, 6658));
                            // Entries that do not split into exactly two parts are kept as they
                            // are but can never match.
                            if (sub.length == 2) {
                                if (TextUtils.equals(sub[0], api)) {
                                    // A non-numeric stored count throws here; the catch below then
                                    // drops the whole update and nothing is saved.
                                    int count = Integer.valueOf(sub[1]);
                                    ++count;
                                    DebugLog.logInfo(TAG, decodeString(48, 84, 4568) + sub[0] + decodeString(84, 89, 6146) + count);
                                    String entry =sub[0] + decodeString(89, 90, 8527)+count;
                                    temp[i] = entry;
                                    exist = true;
                                    // Stops at the first entry for this api, so if the list holds
                                    // duplicates only the first is bumped.
                                    break;
                                }
                            }
                        }
                        // Rebuilds the list from every item, including empty ones skipped above,
                        // each followed by the entry separator.
                        StringBuilder newVal = new StringBuilder();
                        for (String s : temp) {
                            newVal.append(s);
                            newVal.append(decodeString(90, 91, 8631));
                        }
                        String s = newVal.toString();
                        // If a match was found the trailing separator is removed; otherwise the
                        // new api entry is appended after it. Example: with entries for A and B
                        // stored, a call for B changes only B's count c to c+1 and keeps the
                        // order, while a call for C keeps A and B and adds C at the end.
                        if (exist) {
                            val = s.substring(0, s.length() - 1);
                        } else {
                            val = s + api + decodeString(91, 93, 4961);
                        }
                        
                    }
                } else {
                    // First use of a type stores only this api with the same decodeString suffix
                    // used when appending a new entry.
                    val = api + decodeString(93, 95, 4711);
                }
                
                DebugLog.logInfo(TAG, decodeString(95, 134, 7916) + keyType + decodeString(134, 139, 542) + val);
                saveString(AppConfig.getContext(), keyType, val);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 转换成json对象
     * 
     * @param val
     */
    private static JSONObject parseCounts(String val) {
        // Reads a delimited string of name and count pairs into a JSON object, keeping only items
        // that split into exactly two parts.
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(val)) {
                String[] items = val.split(decodeString(428, 429, 4932));
                for (String s : items) {
                    String[] rets = s.split(decodeString(429, 430, 8254));
                    if (rets.length == 2) {
                        // A non-numeric count throws and ends the loop, so the object keeps only
                        // the pairs put before it; an empty or null input gives {}.
                        json.put(rets[0], Integer.valueOf(rets[1]));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    
    /**
     * 获取并转换一部分保存在本地的数据
     * 
     * @param context
     * @return
     */
    private static String summarizeCounts(Context context) {
        // Collects a summary of the stored map: keys with a decodeString prefix are copied with
        // that prefix removed, and two specific keys holding JSON objects are reduced to the sum
        // of their values.
        JSONObject json = new JSONObject();
        try {
            Map<String, ?> map = getAll(context);
            
            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    if (key == null) {
                        continue;
                    }
                    
                    if (key.startsWith(decodeString(617, 621, 4711))) {
                        // substring(4) matches the four-character prefix slice (617 to 621), so
                        // the prefix is removed exactly.
                        json.put(key.substring(4), map.get(key));
                    } else if (key.equals(decodeString(621, 624, 2048)) || key.equals(decodeString(624, 627, 8100))) {
                        // These two keys hold JSON object text written by incrementStoredCount;
                        // text that is not valid JSON throws, and the catch ends the whole loop
                        // with only the keys added so far.
                        JSONObject countJson = new JSONObject(String.valueOf(map.get(key)));
                        int count = 0;
                        Iterator<String> iterator = countJson.keys();
                        while (iterator.hasNext()) {
                            String countKey = (String) iterator.next();
                            // optInt gives 0 for non-numeric values. Example: stored text
                            // {"x":2,"y":3} is summarized as 5.
                            count += countJson.optInt(countKey);
                        }
                        
                        json.put(key, count);
                    }
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // An empty summary is returned as "" rather than "{}", so buildDeviceJson sends an empty
        // string when nothing was collected.
        String countStr = json.keys().hasNext() ? json.toString() : "";
        return countStr;
    }
    
    /**
     * 组合设备信息、设备id与本地保存的统计数据
     * 
     * @param context
     * @return json格式字符串，context为空时返回null
     */
    public static String buildLocalStatsJson(Context context) {
        // Null context gives null; otherwise a JSON string is always returned, holding whatever
        // was added before any failure.
        if (context == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            JSONObject deviceJson = new JSONObject();
            deviceJson.put(decodeString(447, 453, 7119), AppConfig.getAppKey());
            deviceJson.put(decodeString(453, 461, 6218), getAndroidId(context));
            deviceJson.put(decodeString(461, 468, 2798), decodeString(468, 473, 7647));
            deviceJson.put(decodeString(473, 476, 7916), decodeString(476, 483, 3413));
            deviceJson.put(decodeString(483, 493, 3967), getModelAndOs());
            // Network type sits in its own try so a failure there drops only that field.
            try {
                deviceJson.put(decodeString(493, 500, 4484), NetworkUtil.getNetworkTypeName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
            json.put(decodeString(500, 504, 4058), deviceJson);
            json.put(decodeString(504, 508, 4125), getStoredIds(context));
            // countJson and otherJson are attached only after the loop, so an exception inside it
            // leaves both out of the result.
            JSONObject countJson = new JSONObject();
            JSONObject otherJson = new JSONObject();
            Map<String, ?> map = getAll(context);
            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    // Skips null keys, three keys given by decodeString and every key with a
                    // decodeString prefix; none of these appear in countJson or otherJson.
                    if (key == null || key.equals(decodeString(508, 512, 3831)) || key.equals(decodeString(512, 518, 6921))
                            || key.equals(decodeString(518, 526, 4489)) || key.startsWith(decodeString(526, 530, 2949))) {
                        continue;
                    }
                    // These two keys store JSON object text and are parsed back into nested
                    // objects, not sent as strings.
                    if (key.equals(decodeString(530, 533, 7292)) || key.equals(decodeString(533, 536, 1029))) {
                        countJson.put(key, new JSONObject(String.valueOf(map.get(key))));
                    } else if (key.matches(decodeString(536, 542, 3390))) {
                        countJson.put(key, parseCounts(String.valueOf(map.get(key))));
                    } else {
                        otherJson.put(key, map.get(key));
                    }
                }
            }
            json.put(decodeString(542, 551, 23), countJson);
            json.put(decodeString(551, 557, 9321), otherJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    
    /**
     * The application context is used, so the static field does not keep a shorter-lived context
     * alive; the file name comes from decodeString.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(decodeString(691, 718, 3616),
                    32768);
        }
        return prefs;
    }
    
    /**
     * 获取本地保存的设备id
     * 
     * @param context
     * @return
     */
    private static JSONObject getStoredIds(Context context) throws JSONException {
        // Reads three stored identifiers and includes only the non-empty ones, using the stored
        // key names as JSON keys.
        JSONObject idsJson = new JSONObject();
        String key = decodeString(718, 722, 2104);
        String val = getString(context, key, "");
        if (!TextUtils.isEmpty(val)) {
            idsJson.put(key, val);
        }
        key = decodeString(722, 728, 9788);
        val = getString(context, key, "");
        if (!TextUtils.isEmpty(val)) {
            idsJson.put(key, val);
        }
        key = decodeString(728, 736, 636);
        val = getString(context, key, "");
        if (!TextUtils.isEmpty(val)) {
            idsJson.put(key, val);
        }
        return idsJson;
    }
    
    /**
     * 清除所有缓存
     * 
     * @param context
     */
    public static void clearPrefs(Context context) {
        // Clears every entry in the file, including counters, identifiers and timestamps. It uses
        // commit, so the removal is written before the method returns, unlike the apply calls
        // elsewhere.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = getPrefs(context).edit();
        if(edit == null) {
            return;
        }
        edit.clear();
        edit.commit();
        return;
    }
    
    /**
     * Device model and OS release joined by a one-character decodeString separator.
     */
    private static String getModelAndOs() {
        return Build.MODEL + decodeString(0, 1, 7462) + Build.VERSION.RELEASE;
    }
    
    // /////////////////////////////异步上传////////////////////////////////////////////
    /**
     * 上传设备信息，线程池内执行
     */
    private static class UploadTask implements Runnable {
        /**
         * Private table for this class's own decodeString, which shadows the outer method inside
         * UploadTask.
         */
        private static short[] encodedChars = {-19196, -19136};
        String payload = "";
        
        public UploadTask(String payload) {
            this.payload = payload;
        }
        
        @Override
        public void run() {
            // The field name for counting the outcome comes from this class's two-entry table, so
            // device-info uploads are counted separately from ReportBuilderTask posts.
            reportWithCheck(payload, decodeString(0, 2, -19087));
        }
        
        private static String decodeString(int start, int end, int offset){
            char[] array = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                array[i] = (char) (encodedChars[start + i] ^ offset);
            }
            return new String(array);
        }
    }
    
    /**
     * 异步任务管理器
     */
    private static void submitAsync(JSONObject report) {
        // Creates the shared executor on first use; the JSON object is handed over and changed
        // later on the worker thread.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new ReportBuilderTask(report));
    }
    
    /**
     * 发送数据异步组装任务
     */
    private static class ReportBuilderTask implements Runnable {
        /**
         * Private table read only by this class's decodeString, which shadows the outer one inside
         * ReportBuilderTask.
         */
        private static short[] encodedChars = {2070, 2074, 2072, 2139, 2075, 2064, 2049, 2064, 2068, 2054, 2064, 2139,
                2075, 2049, 2048, 2075, 2076, 2054, 2065, 2078, 2139, 2071, 2068, 2054, 2064, 2139, 2086, 2065, 2078,
                2104, 2066, 2055, 3349, 3351, 3334, 3387, 3356, 3329, 3334, 8953, 8955, 8938, 8910, 8940, 8945, 8942,
                8909, 8938, 8940, 9739, 9741, 9755, 9740, 9751, 9744, 9752, 9745, 9729, 9750, 9745, 9741, 9738, 9751,
                9754, 6791, 6785, 6807, 6784, 6811, 6812, 6804, 6813, 6797, 6791, 6811, 6806, 9887, 9868, 9877, 9877,
                9862, 9868, 9872, 9879, 2349, 2363, 2348, 2344, 2363, 2348, 9601, 9628, 9631, 9622, 9644, 9626, 9623,
                2889, 2891, 2891, 2887, 2909, 2886, 2908, 2935, 2881, 2892, 898, 927, 924, 917, 943, 921, 916, 4929,
                4951, 4928, 4932, 4951, 4928, 923, 921, 921, 917, 911, 916, 910, 933, 915, 926, 9330, 9326, 9282, 9331,
                9340, 9328, 9336, 461, 450, 456, 478, 451, 453, 456, 1759, 1742, 1731, 1742, 1304, 1284, 1320, 1281,
                1298, 1285, 7334, 7355, 7351, 7345, 7330, 7324, 7338, 7341, 7333, 7340, 13, 0, 9, 28, 8449, 8461, 8472,
                8463, 8452, 9067, 9079, 9069, 9066, 9083, 9085, 2093, 2086, 2103, 2086, 2082, 2096, 2086, 2076, 2099,
                2162, 1011, 1009, 1004, 1001, 998, 992, 1015, 4590, 4591, 4602, 4530, 4541, 5306, 5287, 5283, 5291,
                6745, 6751, 6739, 6747, 6743, 6746, 3778, 3797, 3799, 3781, 3804, 3793, 3778, 3823, 3782, 3797, 3778,
                3779, 3801, 3807, 3806, 4483, 4500, 4507, 4527, 4486, 4501, 4482, 4483, 4505, 4511, 4510, 8348, 8343,
                8326, 8325, 8349, 8320, 8345, -22920, -22977};
        /**
         * Filled in place by buildRequest, so the caller's JSONObject is the one that gets the
         * extra fields.
         */
        JSONObject payload;
        
        public ReportBuilderTask(JSONObject payload) {
            this.payload = payload;
        }
        /***
         * 获取设备id，未获取到ID时使用默认值
         * 
         * @return
         */
        private Map<String, String> collectIdentifiers() {
            // Uses reflection to load a class by a decodeString name, obtain an instance from its
            // static no-argument method, then call a one-String-argument method on that instance
            // three times. Any failure returns the map as it is at that point.
            Map<String, String> map = new HashMap<String, String>();
            Class<?> clazz;
            try {
                clazz = Class.forName(decodeString(0, 32, 2165));
            } catch (Exception e) {
                e.printStackTrace();
                return map;
                
            }
            Method factory;
            Object object;
            try {
                factory = clazz.getDeclaredMethod(decodeString(32, 39, 3442));
                // invoke with a null receiver works only because the looked-up method is static.
                object = factory.invoke(null);
                // Switches to the instance's runtime class so getMethod finds public methods on
                // its actual type.
                clazz = object.getClass();
            } catch (Exception e) {
                e.printStackTrace();
                return map;
                
            }
            Method getter;
            try {
                getter = clazz.getMethod(decodeString(39, 49, 8862), String.class);
                String firstId = (String) getter.invoke(object, decodeString(49, 64, 9822));
                String secondId = (String) getter.invoke(object, decodeString(64, 76, 6866));
                String thirdId = (String) getter.invoke(object, decodeString(76, 84, 9945));
                
                // Puts happen only after all three calls succeed, so the map holds either all
                // three values (possibly null) or none.
                map.put(decodeString(84, 90, 2398), firstId);
                map.put(decodeString(90, 97, 9715), secondId);
                map.put(decodeString(97, 107, 2856), thirdId);
                return map;
            } catch (Exception e) {
                e.printStackTrace();
                return map;
            }
            
        }
        
        /**
         * 组装上报数据
         * 
         * @return
         */
        private String buildRequest() {
            // Lookup keys for the identifiers; a value is found only when these decodeString
            // results equal the keys collectIdentifiers used, and otherwise valueOrEmpty yields
            // "".
            String firstIdKey = decodeString(107, 114, 1008);
            String secondIdKey = decodeString(114, 120, 4914);
            String thirdIdKey = decodeString(120, 130, 1018);
            // A null payload is replaced with an empty object so the fields below can still be
            // sent.
            if (payload == null)
                payload = new JSONObject();
            try {
                payload.put(decodeString(130, 137, 9245), decodeString(137, 144, 428));
                payload.put(decodeString(144, 148, 1706), getAndroidId(AppConfig.getContext()));
                payload.put(decodeString(148, 154, 1399), Build.VERSION.RELEASE);
                payload.put(decodeString(154, 164, 7363), AppConfig.getAppVersion());
                
                payload.put(decodeString(164, 168, 121), decodeString(168, 173, 8556));
                payload.put(decodeString(173, 179, 8984), decodeString(179, 189, 2115));
                payload.put(decodeString(189, 196, 899), decodeString(196, 201, 4490));
                
                // Send time as a decimal string of epoch milliseconds.
                payload.put(decodeString(201, 205, 5326), String.valueOf(System.currentTimeMillis()));
                
                payload.put(decodeString(205, 211, 6718), AppConfig.getAppKey());
                payload.put(decodeString(211, 226, 3760), EnvManager.getRegularVersion());
                payload.put(decodeString(226, 237, 4592), EnvManager.getSdkVersion());
                Map<String, String> map = collectIdentifiers();
                payload.put(thirdIdKey, valueOrEmpty(map, thirdIdKey));
                payload.put(secondIdKey, valueOrEmpty(map, secondIdKey));
                payload.put(firstIdKey, valueOrEmpty(map, firstIdKey));
                
                try {
                    // Nested try so a network-type failure keeps the other fields.
                    payload.put(decodeString(237, 244, 8434), NetworkUtil.getNetworkTypeName(AppConfig.getContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } 
            return payload.toString();
        }
        
        @Override
        public void run() {
            String request = buildRequest();
            // Runs on the executor thread, so the reflection, the settings lookup and the HTTP
            // post never block the caller of submitAsync.
            reportWithCheck(request,decodeString(244, 246, -23027));
        }
        
        /**
         * Turns null and empty values into "", so the three identifier fields are always present
         * in the request.
         */
        private String valueOrEmpty(Map<String, String> map, String key) {
            String result = map.get(key);
            if (TextUtils.isEmpty(result)) {
                result = "";
            }
            return result;
            
        }
        
        private static String decodeString(int start, int end, int offset){
            char[] array = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                array[i] = (char) (encodedChars[start + i] ^ offset);
            }
            return new String(array);
        }
    }
    
    /**
     * 无论是否上传过设备信息都尝试上传
     * 
     * @param payload
     */
    private static void reportWithCheck(String payload,String field) {
        // Posts a payload and records the outcome under the given field name.
        DebugLog.logInfo(TAG, decodeString(557, 570, 5695) + payload);
        try {
            String token = AppConfig.getToken();
            // Without a token nothing is posted and no success or failure count is recorded.
            if(TextUtils.isEmpty(token)) {
                DebugLog.logInfo(TAG, decodeString(570, 588, 8164));
                return;
            }
            String url = decodeString(588, 596, 2950) + token;
            DebugLog.logInfo(TAG, decodeString(596, 609, 8504) + url);
            String newStr = payload;
            // The post is made on every call, with no check of earlier uploads.
            String ret = HttpUtil.post(url, newStr);//每次都发
            
            // Only a reply equal to a two-character decodeString value counts as success; any
            // other reply, including null or empty, is stored under the failure key.
            if (!TextUtils.isEmpty(ret) && ret.equals(decodeString(609, 611, 2967))) {
                incrementStoredCount(field, decodeString(611, 614, 3792));
            } else {
                incrementStoredCount(field, decodeString(614, 617, 2561));
            }
        } catch (Exception e) {
            // Failures from the post or from counting are only printed, so the worker thread keeps
            // running.
            e.printStackTrace();
        }
    }
    
    /**
     * @Description: 保存上传时间戳
     * @param key
     * @param timestamp
     *            void
     */
    public static void saveTimestamp(String key, long timestamp) {
        // The timestamp is stored as a decimal string under the caller's key; an empty key or a
        // missing context is ignored.
        if (TextUtils.isEmpty(key) || AppConfig.getContext() == null) {
            return;
        }
        saveString(AppConfig.getContext(), key, String.valueOf(timestamp));
        
    }
    
    /**
     * @description
     * @param field
     *            计数字段
     * @param key
     *            存储的key值
     */
    private static void incrementStoredCount(String field, String key) throws JSONException {
        // Keeps a JSON object under key that maps each field to a count. Example: stored {"f":3}
        // becomes {"f":4}, and a missing key becomes {"f":1}.
        DebugLog.logInfo(TAG, decodeString(430, 446, 2562) + field + decodeString(446, 447, 8622) + key);
        JSONObject json;
        String val = "";
        val = getString(AppConfig.getContext(), key, val);
        
        if (TextUtils.isEmpty(val)) {
            json = new JSONObject();
        } else {
            // Stored text that is not valid JSON throws JSONException to the caller, and the count
            // is not updated.
            json = new JSONObject(val);
        }
        
        // optInt returns 0 for a field that is absent, so the first outcome is saved as 1.
        int count = json.optInt(field);//获取key+1
        ++count;
        json.put(field, count);
        
        saveString(AppConfig.getContext(), key, json.toString());
    }
    
    /**
     * @description 缓存错误日志
     * @param json
     */
    public static void countJsonEvent(String json) {
        // Counts events by an integer code read from a JSON string, under a key made of a
        // decodeString prefix plus that code.
        try {
            synchronized (errorLock) {
                JSONObject j = new JSONObject(json);
                // An absent or non-numeric code reads as 0, so such events share the counter for
                // code 0.
                int error = j.optInt(decodeString(182, 186, 4797));
                String key = decodeString(186, 190, 7492) + error;
                int count = getInt(AppConfig.getContext(), key, 0);
                DebugLog.logInfo(TAG, decodeString(190, 209, 6125) + key + decodeString(209, 214, 3907) + count);
                // Example: code 5 seen for the first time reads 0 from its key and saves 1; the
                // lock keeps concurrent calls from losing an increment.
                saveInt(AppConfig.getContext(), key, ++count);
                return;
            }
        } catch (Exception e) {
            // Null or malformed JSON throws in the constructor and is only logged, so the event is
            // not counted.
            e.printStackTrace();
            DebugLog.logError(TAG,e.getMessage());
        }
    }
    
    // ////////////////////////////////////////设备信息上传////////////////////////////////////////////
    /**
     * 设备信息组合
     * 
     * @return 返回json格式字符串
     */
    private static String buildDeviceJson() {
        // Built on the caller's thread inside sendDeviceInfo, so the report reflects stored values
        // at the moment it is queued, not when it is sent.
        JSONObject json = new JSONObject();
        try {
            json.put(decodeString(284, 291, 6298), decodeString(291, 298, 6022));
            json.put(decodeString(298, 302, 4164), getAndroidId(AppConfig.getContext()));
            json.put(decodeString(302, 308, 5148), Build.VERSION.RELEASE);
            json.put(decodeString(308, 312, 1575), decodeString(312, 316, 2781));
            json.put(decodeString(316, 323, 1715), decodeString(323, 328, 7128));
            json.put(decodeString(328, 332, 9000), String.valueOf(System.currentTimeMillis()));
            json.put(decodeString(332, 338, 3346), AppConfig.getAppKey());
            json.put(decodeString(338, 349, 9174), EnvManager.getSdkVersion());
            
            json.put(decodeString(349, 361, 6262), Build.MODEL);
            // The identifier object is embedded as JSON text, not as a nested object, and the
            // counter summary is a string that may be "".
            json.put(decodeString(361, 369, 7587), getStoredIds(AppConfig.getContext()).toString());
            json.put(decodeString(369, 379, 670), summarizeCounts(AppConfig.getContext()));
            try {
                json.put(decodeString(379, 386, 3808), NetworkUtil.getNetworkTypeName(AppConfig.getContext()));
            } catch (Exception ex){
                // 网络类型获取失败时忽略该字段
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    
    /**
     * 上传设备信息
     */
    public static void sendDeviceInfo() {
        try {
            // Does nothing while reporting is disabled in AppConfig, and creates the shared
            // executor if submitAsync has not done so yet.
            if(!AppConfig.isReportEnabled()) {
                return;
            }
            if(executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            // The JSON is built before queuing; only the post runs on the executor.
            UploadTask task = new UploadTask(buildDeviceJson());
            executor.execute(task);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // ////////////////////////////////////////数据上传////////////////////////////////////////////
    /**
     * 上报跟踪数据
     */
    public static void reportTrack(String action, String type, String target, String payload) {
        // Validates, fills and encrypts a caller JSON payload, then queues it through submitAsync.
        String encryptedKey = decodeString(214, 225, 9195);
        String stringKey = decodeString(225, 234, 7573);
        String arrayKey = decodeString(234, 244, 4953);
        try {
            if (!AppConfig.isReportEnabled()) {//禁用数据上报
                return;
            }
            // A payload that is not valid JSON throws here, and nothing is sent.
            JSONObject json = new JSONObject(payload);
            int code = json.optInt(decodeString(244, 248, 1744));
            // Payloads whose code field is 100 or 200 are dropped without being sent.
            if (code == 100 || code == 200) {
                return;
            }
            // optJSONArray also returns null when the value exists but is not an array, so such a
            // value is replaced with "".
            if (json.optJSONArray(arrayKey) == null) {
                json.put(arrayKey, "");
            }
            String stringValue = json.optString(stringKey);
            if (TextUtils.isEmpty(stringValue)) {
                json.put(stringKey, "");
            }
            
            json.put(decodeString(248, 260, 6435),decodeString(260, 265, 4556));
            
            // Both the target and the value under encryptedKey are encrypted; optString gives ""
            // for an absent field, so an empty string is encrypted in that case.
            json.put(decodeString(265, 272, 9549), AesCipher.encrypt(target));
            String plainValue = json.optString(encryptedKey);
            json.put(encryptedKey, AesCipher.encrypt(plainValue));
            
            // action and type are put last, replacing any same-named fields in the payload.
            json.put(decodeString(272, 277, 5540), action);
            json.put(decodeString(277, 284, 8505), type);

            submitAsync(json);
            
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
    
    /**
     * 上报的数据
     */
    public static void reportResult(String servicePath, String payload) {
        // Follows reportTrack's rules but encrypts the service path and forces three fields to "".
        String encryptedKey = decodeString(627, 638, 3937);
        try {
            if (!AppConfig.isReportEnabled()) {//禁用数据上报
                return;
            }
            JSONObject json = new JSONObject(payload);
            int code = json.optInt(decodeString(638, 642, 6653));
            // Same code filter as reportTrack: codes 100 and 200 are never queued.
            if (code == 100 || code == 200) {
                return;
            }
            json.put(decodeString(642, 654, 7701), decodeString(654, 662, 4171));
            
            String plainValue = json.optString(encryptedKey);
            json.put(decodeString(662, 669, 5648), AesCipher.encrypt(servicePath));
            json.put(encryptedKey, AesCipher.encrypt(plainValue));
            json.put(decodeString(669, 676, 6774), "");
            json.put(decodeString(676, 681, 3501), "");
            json.put(decodeString(681, 691, 8818), "");
            
            submitAsync(json);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Shared character table for the outer decodeString; each caller reads a fixed slice, for
     * example (141, 177) yields a 36-character string.
     */
    private static short[] encodedChars = {7429, 9492, 9491, 9488, 9497, 9476, 9491, 9558, 9474, 9502, 9491, 9558,
            9493, 9497, 9475, 9496, 9474, 9558, 9497, 9488, 9558, 9476, 9491, 9472, 9503, 9491, 9473, 9558, 9498, 9497,
            9489, 9558, 9488, 9497, 9476, 9558, 9501, 9491, 9487, 9558, 9517, 1006, 915, 986, 960, 915, 835, 6703, 4524,
            4528, 4541, 4600, 4539, 4535, 4525, 4534, 4524, 4600, 4535, 4542, 4600, 4522, 4541, 4526, 4529, 4541, 4527,
            4600, 4532, 4535, 4543, 4600, 4542, 4535, 4522, 4600, 4522, 4541, 4537, 4523, 4535, 4534, 4600, 4483, 6239,
            6178, 6251, 6257, 6178, 8546, 8588, 4940, 4944, 4682, 4694, 7821, 7818, 7832, 7817, 7838, 7884, 7832, 7812,
            7817, 7884, 7823, 7811, 7833, 7810, 7832, 7884, 7811, 7818, 7884, 7838, 7817, 7834, 7813, 7817, 7835, 7884,
            7808, 7811, 7819, 7884, 7818, 7811, 7838, 7884, 7815, 7817, 7829, 7884, 7863, 579, 574, 631, 621, 574, 7324,
            2509, 3297, 3325, 3312, 3253, 3318, 3322, 3296, 3323, 3297, 3253, 3322, 3315, 3253, 3312, 3309, 3318, 3312,
            3301, 3297, 3324, 3322, 3323, 3253, 3321, 3322, 3314, 3253, 3315, 3322, 3303, 3253, 3326, 3312, 3308, 3253,
            3278, 5529, 5604, 5549, 5559, 5604, 4830, 4818, 4825, 4824, 7466, 7457, 7475, 7534, 6041, 6021, 6024, 6093,
            6030, 6018, 6040, 6019, 6041, 6093, 6018, 6027, 6093, 6030, 6018, 6025, 6024, 6093, 6070, 3870, 3939, 3882,
            3888, 3939, 9094, 9098, 9119, 9096, 9091, 9140, 9116, 9092, 9113, 9103, 9112, 7655, 7664, 7666, 7648, 7673,
            7668, 7655, 7644, 7665, 4907, 4924, 4926, 4908, 4917, 4920, 4907, 4880, 4925, 4906, 1715, 1727, 1716, 1717,
            6464, 6476, 6477, 6487, 6470, 6477, 6487, 6524, 6487, 6490, 6483, 6470, 4539, 4515, 4542, 4520, 4543, 9518,
            9506, 9507, 9529, 9512, 9507, 9529, 5576, 5569, 5586, 5569, 5576, 8538, 8529, 8536, 8535, 8535, 8540, 8533,
            6389, 6377, 6341, 6388, 6395, 6391, 6399, 6119, 6120, 6114, 6132, 6121, 6127, 6114, 4145, 4128, 4141, 4128,
            5235, 5231, 5187, 5226, 5241, 5230, 1619, 1630, 1623, 1602, 2740, 2739, 2740, 2729, 1731, 1729, 1756, 1753,
            1750, 1744, 1735, 7100, 7101, 7080, 7136, 7151, 9052, 9025, 9029, 9037, 3445, 3443, 3455, 3447, 3451, 3446,
            9125, 9138, 9149, 9097, 9120, 9139, 9124, 9125, 9151, 9145, 9144, 6162, 6163, 6144, 6175, 6165, 6163, 6185,
            6171, 6169, 6162, 6163, 6170, 7638, 7632, 7622, 7676, 7639, 7626, 7630, 7622, 748, 763, 761, 763, 742, 705,
            765, 753, 762, 763, 3726, 3717, 3732, 3735, 3727, 3730, 3723, 3015, 3015, 3015, 3015, 3015, 3015, 3015,
            3015, 3015, 3015, 3883, 3876, 3886, 3896, 3877, 3875, 3886, 3861, 3875, 3886, 511, 504, 496, 501, 441, 493,
            502, 441, 510, 508, 493, 441, 504, 503, 509, 491, 502, 496, 509, 441, 496, 509, 4991, 8211, 2662, 2672,
            2674, 2660, 2594, 2672, 2663, 2673, 2679, 2670, 2678, 2594, 2667, 2673, 2616, 2594, 8590, 7080, 7086, 7074,
            7082, 7078, 7083, 6190, 6191, 6204, 6179, 6185, 6191, 6179, 6190, 2712, 2699, 2716, 2717, 2695, 2689, 2688,
            7659, 7665, 7661, 7665, 7663, 7839, 7829, 7839, 3380, 3387, 3377, 3367, 3386, 3388, 3377, 3867, 3866, 3849,
            3862, 3868, 3866, 3857, 3870, 3858, 3866, 4586, 4577, 4592, 4595, 4587, 4598, 4591, 4019, 4020, 4028, 4021,
            4201, 4212, 4208, 4216, 3742, 3737, 3742, 3715, 7022, 7020, 7037, 7004, 7035, 7013, 4589, 4582, 4606, 4583,
            4581, 4582, 4584, 4589, 3051, 3040, 3058, 2991, 7247, 7244, 7244, 1078, 1077, 1076, 3424, 3426, 3418, 3348,
            3329, 3354, 101, 114, 112, 114, 111, 116, 120, 115, 114, 9228, 9243, 9243, 9222, 9243, 9242, 5747, 5712,
            5720, 5719, 5706, 5725, 5663, 5723, 5726, 5707, 5726, 5663, 5637, 8064, 8086, 8084, 8066, 8132, 8076, 8075,
            8087, 8080, 8132, 8077, 8087, 8132, 8065, 8073, 8084, 8080, 8093, 3054, 3058, 3058, 3062, 3061, 3004, 2985,
            2985, 8540, 8522, 8520, 8542, 8472, 8525, 8522, 8532, 8472, 8529, 8523, 8450, 8472, 3064, 3068, 3811, 3808,
            3808, 2610, 2609, 2608, 4617, 4610, 4624, 4685, 2099, 2096, 2096, 8087, 8084, 8085, 3852, 3840, 3861, 3842,
            3849, 3902, 3862, 3854, 3859, 3845, 3858, 6558, 6546, 6553, 6552, 7798, 7802, 7803, 7777, 7792, 7803, 7777,
            7754, 7777, 7788, 7781, 7792, 4133, 4130, 4136, 4128, 4101, 4138, 4134, 4142, 5747, 5759, 5758, 5732, 5749,
            5758, 5732, 6677, 6686, 6679, 6680, 6680, 6675, 6682, 3521, 3528, 3547, 3528, 3521, 8704, 8727, 8725, 8711,
            8734, 8723, 8704, 8763, 8726, 8705, 3653, 3662, 3670, 3657, 3666, 3663, 3662, 3661, 3653, 3662, 3668, 3711,
            3664, 3666, 3653, 3654, 3653, 3666, 3653, 3662, 3651, 3653, 3667, 3711, 3660, 3663, 3655, 2129, 2134, 2129,
            2124, 9819, 9817, 9800, 9833, 9806, 9808, 536, 531, 523, 530, 528, 531, 541, 536};

    
    /**
     * Returns end minus start characters, each table entry XORed with offset; slices past the
     * table throw ArrayIndexOutOfBoundsException and start greater than end throws
     * NegativeArraySizeException.
     */
    private static String decodeString(int start, int end, int offset){
        char[] array = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            array[i] = (char) (encodedChars[start + i] ^ offset);
        }
        return new String(array);
    }
    
}
