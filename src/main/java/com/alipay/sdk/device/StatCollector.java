/*
 * Forwards logging calls to the statRecord of a TrackContext, and persists and uploads serialized
 * device records. Each record is saved into an ordered map stored in preferences, keyed by a
 * caller-given id or a random UUID. A new thread then sends the new record and drains up to four
 * older ones, and every successful upload removes each stored entry with that exact payload.
 * Launch and activity counters are kept as decimal strings in the same preference store and
 * updated read-modify-write. Each nested class synchronizes on its own class object, so their
 * locks are independent of StatCollector's.
 */
package com.alipay.sdk.device;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.device2.SdkConfig;
import com.alipay.sdk.image.PreferenceStore;
import com.alipay.sdk.image.SdkLogger;
import com.alipay.sdk.app.device.StatRecord;
import com.alipay.sdk.app.info.TrackContext;
import com.alipay.sdk.m.packet.ApiRequest;
import com.alipay.sdk.m.request.AuthRequest;
import com.alipay.sdk.m.request.StatUploadRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

/**
 * 收集设备信息上传日志
 *
 */
public class StatCollector {
    /**
     * A null context is ignored quietly; the other arguments are passed on unchecked.
     */
    public static void logException(TrackContext context, String category, String eventName, Throwable throwable) {
        if (context == null) {
            return;
        }
        context.statRecord.logError(category, eventName, throwable);
    }

    public static void logThrowable(TrackContext context, String category, Throwable throwable) {
        // The event name is the throwable's simple class name, so a null throwable is dropped
        // here, unlike in logException.
        if (context != null && throwable != null && throwable.getClass() != null) {
            context.statRecord.logError(category, throwable.getClass().getSimpleName(), throwable);
        }
    }

    public static void logMessage(TrackContext context, String category, String message) {
        if (context == null) {
            return;
        }
        context.statRecord.logMessage(category, message);
    }

    public static void logEvent(TrackContext context, String category, String eventName, String action) {
        if (context == null) {
            return;
        }
        context.statRecord.logTagged(category, eventName, action);
    }

    public static void logError(TrackContext context, String category, String errorCode, Throwable throwable, String action) {
        if (context == null) {
            return;
        }
        context.statRecord.logErrorWithTag(category, errorCode, throwable, action);
    }

    public static void logInfo(TrackContext context, String category, String eventName, String action) {
        if (context == null) {
            return;
        }
        context.statRecord.logInfo(category, eventName, action);
    }

    /**
     * Saves the record for a later upload without starting any thread. The traceId shapes the
     * payload through toParamString, and apdid becomes the store key, or a random UUID when it is
     * empty. Failures are logged rather than thrown.
     */
    public synchronized static void recordStat(Context context, TrackContext trackContext, String traceId, String apdid) {
        if (context == null || trackContext == null) {
            return;
        }
        try {
            SavedIdStore.saveId(context, trackContext.statRecord.toParamString(traceId), apdid);
        } catch (Throwable th) {
            SdkLogger.logException(th);
        }
    }

    /**
     * Unlike recordStat, this saves the record and also starts a background upload thread.
     */
    public static synchronized void uploadStat(Context context, TrackContext trackContext, String traceId, String apdid) {
        if (context == null || trackContext == null) {
            return;
        }
        DeviceIdUploader.storeFromRecord(context, trackContext.statRecord, traceId, apdid);
    }

    /**
     * Passing null data skips the save, so the thread goes straight to draining records that are
     * already stored.
     */
    public static synchronized void startCollecting(Context context) {
        DeviceIdUploader.startWorker(context);
    }

    /**
     * Each saveAndUpload call starts its own thread, but the threads run their sends and drains
     * one at a time. Because uploadId locks this class, only one request runs at a time.
     */
    public static final class DeviceIdUploader {
        private static short[] encoded = new short[] {
                8458, 8461, 8472, 8461, 8537, 8458, 8460, 8475, 8537, 2125,
                2131, 2128, 2124
        };
        private static final Object drainLock = new Object();

        public static boolean tryUpload(Context context, String dataToUpload) {
            return uploadId(context, dataToUpload);
        }

        /**
         * An upload counts as successful only when request returns a non-null result. Only then
         * are the stored entries with this exact payload removed, so a failed upload keeps the
         * record for a later drain. Any throwable, including one from removeId, makes the method
         * return false.
         */
        public static synchronized boolean uploadId(Context context, String dataToUpload) {
            boolean result;
            SdkLogger.logDebug(decode(9, 13, 2080), decode(0, 9, 8569) + dataToUpload);
            ApiRequest request;
            // The request type is chosen again on every call, so a change to the SdkConfig flag
            // takes effect on the next upload.
            if (SdkConfig.getInstance().isFallbackEnabled()) {
                request = new AuthRequest();
            } else {
                request = new StatUploadRequest();
            }
            try {
                if (request.request(null, context, dataToUpload) != null) {
                    result = true;
                    SavedIdStore.removeId(context, dataToUpload);
                } else {
                    result = false;
                }
                return result;
            } catch (Throwable th) {
                SdkLogger.logException(th);
                return false;
            }
        }

        public static synchronized void storeFromRecord(Context context, StatRecord deviceInfo, String saveKey, String saveValue) {
            if (context == null || deviceInfo == null || saveKey == null) {
                return;
            }
            // The payload comes from toParamString(saveKey), and saveValue becomes the id it is
            // stored under.
            saveAndUpload(context, deviceInfo.toParamString(saveKey), saveValue);
        }

        public static synchronized void startWorker(Context context) {
            saveAndUpload(context, null, null);
        }

        public static synchronized void saveAndUpload(Context context, String dataToUpload, String dataToSave) {
            if (context == null) {
                return;
            }
            // An empty payload is not stored, but the thread still starts and drains older
            // records.
            if (!TextUtils.isEmpty(dataToUpload)) {
                SavedIdStore.saveId(context, dataToUpload, dataToSave);
            }
            final Context finalContext = context;
            final String finalDataToUpload = dataToUpload;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (drainLock) {
                        // The drain runs only when there was nothing new to send or the new record was
                        // uploaded. If the new record fails, the thread ends and leaves older records
                        // untouched.
                        if (TextUtils.isEmpty(finalDataToUpload) || tryUpload(finalContext, finalDataToUpload)) {
                            // Upload up to four pending stored records
                            int i = 0;
                            // Each pass reads the oldest stored payload again. A successful upload
                            // removes every entry with that payload, so the next pass sees the
                            // following record. The loop stops after four successes, at an empty
                            // store, or at the first failure. For example, with A, B and C stored, if
                            // A and B upload and C fails, the thread ends with only C left.
                            while (i < 4) {
                                String loadFirstId = SavedIdStore.loadFirstId(finalContext);
                                if (!TextUtils.isEmpty(loadFirstId) && tryUpload(finalContext, loadFirstId)) {
                                    i++;
                                } else {
                                    return;
                                }
                            }
                        }
                    }
                }
            }).start();
        }

        // Decodes a slice of the XOR-masked table with the given key.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < (end - start); i++)
                chars[i] = (char) (encoded[start + i] ^ key);
            return new String(chars);
        }
    }

    /**
     * Keeps pending records as an insertion-ordered map from id to payload, serialized as JSON
     * into a preference string. Every operation loads the whole map, changes it and writes it all
     * back. The class lock stops these read-modify-write cycles from interleaving with each other.
     */
    public static final class SavedIdStore {
        private static short[] encoded = new short[] {
                8195, 8196, 8209, 8196, 8272, 8194, 8213, 8221, 8223, 8198,
                8213, 8272, 3701, 3650, 3652, 3656, 3669, 3651, 3703, 3669,
                3650, 3649, 809, 804, 801, 824, 809, 817, 791, 811,
                809, 827, 800, 801, 813, 826, 791, 827, 828, 809,
                828, 801, 827, 828, 801, 811, 791, 826, 813, 811,
                807, 826, 812, 6844, 6843, 6830, 6843, 6895, 6830, 6847,
                6847, 6826, 6817, 6827, 6895, 4673, 4685, 4673, 7906, 7893,
                7891, 7903, 7874, 7892, 7904, 7874, 7893, 7894, 4757, 4760,
                4765, 4740, 4757, 4749, 4779, 4759, 4757, 4743, 4764, 4765,
                4753, 4742, 4779, 4743, 4736, 4757, 4736, 4765, 4743, 4736,
                4765, 4759, 4779, 4742, 4753, 4759, 4763, 4742, 4752, 322,
                373, 371, 383, 354, 372, 320, 354, 373, 374, 1915,
                1916, 1897, 1916, 1832, 1912, 1901, 1901, 1891, 4413, 4362,
                4364, 4352, 4381, 4363, 4415, 4381, 4362, 4361, 3000, 2997,
                2992, 2985, 3000, 2976, 2950, 3002, 3000, 2986, 2993, 2992,
                3004, 2987, 2950, 2986, 2989, 3000, 2989, 2992, 2986, 2989,
                2992, 3002, 2950, 2987, 3004, 3002, 2998, 2987, 3005
        };
        public static String STORE_NAME;
        public static String KEY_ID_LIST;

        /**
         * Returns the id used as the map key. Saving again under an existing id replaces its
         * payload but keeps its original place in the order.
         */
        public static synchronized String saveId(Context context, String dataToUpload, String dataToSave) {
            String randomUUID;
            SdkLogger.logDebug(decode(68, 78, 7856), decode(53, 65, 6863) + dataToSave + decode(65, 68, 4705) + dataToUpload);
            if (context == null || TextUtils.isEmpty(dataToUpload)) {
                return null;
            }
            if (TextUtils.isEmpty(dataToSave)) {
                // With no id given, a random one is used, so repeated saves without an id never
                // overwrite each other.
                randomUUID = UUID.randomUUID().toString();
            } else {
                randomUUID = dataToSave;
            }
            IdRecords loadRecords = loadRecords(context);
            // The store is capped by clearing it, not by evicting the oldest entry. Twenty entries
            // grow to 21, and the next save drops all 21 and keeps only the new record.
            if (loadRecords.entries.size() > 20) {
                loadRecords.entries.clear();
            }
            loadRecords.entries.put(randomUUID, dataToUpload);
            saveRecords(context, loadRecords);
            return randomUUID;
        }

        /**
         * Returns the payload, not the id, of the oldest entry, because LinkedHashMap iterates in
         * insertion order. Returns null for a null context or an empty store.
         */
        public static synchronized String loadFirstId(Context context) {
            SdkLogger.logDebug(decode(109, 119, 272), decode(119, 128, 1800));
            if (context == null) {
                return null;
            }
            IdRecords loadRecords = loadRecords(context);
            if (loadRecords.entries.isEmpty()) {
                return null;
            }
            try {
                return (String) ((Map.Entry) loadRecords.entries.entrySet().iterator().next()).getValue();
            } catch (Throwable th) {
                SdkLogger.logException(th);
                return null;
            }
        }

        /**
         * Matches on payload values, so every id holding an identical payload is removed, and the
         * number removed is returned. Returns 0 for a null context, an empty payload or an empty
         * store.
         */
        public static synchronized int removeId(Context context, String dataToUpload) {
            int i = 0;
            SdkLogger.logDebug(decode(12, 22, 3623), decode(0, 12, 8304) + dataToUpload);
            if (context != null && !TextUtils.isEmpty(dataToUpload)) {
                IdRecords loadRecords = loadRecords(context);
                if (!loadRecords.entries.isEmpty()) {
                    try {
                        // Keys are collected first and removed afterwards, because removing while
                        // iterating entrySet would throw ConcurrentModificationException.
                        ArrayList arrayList = new ArrayList();
                        for (Map.Entry entry : loadRecords.entries.entrySet()) {
                            if (dataToUpload.equals(entry.getValue())) {
                                arrayList.add(entry.getKey());
                            }
                        }
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            loadRecords.entries.remove((String) it.next());
                        }
                        saveRecords(context, loadRecords);
                        i = arrayList.size();
                    } catch (Throwable th) {
                        SdkLogger.logException(th);
                        // On any error, the whole store is replaced with an empty one, and the
                        // size of the map as it stands at that point is returned.
                        i = loadRecords.entries.size();
                        saveRecords(context, new IdRecords());
                    }
                }
            }
            return i;
        }

        /**
         * A missing or empty stored string gives an empty set. Malformed JSON is absorbed by the
         * IdRecords constructor, so callers always get a non-null object.
         */
        public static synchronized IdRecords loadRecords(Context context) {
            IdRecords idRecords;
            try {
                String stored = PreferenceStore.getString(null, context, decode(22, 53, 840), null);
                if (TextUtils.isEmpty(stored)) {
                    idRecords = new IdRecords();
                } else {
                    idRecords = new IdRecords(stored);
                }
            } catch (Throwable th) {
                SdkLogger.logException(th);
                idRecords = new IdRecords();
            }
            return idRecords;
        }

        public static synchronized void saveRecords(Context context, IdRecords records) {
            try {
                // Null records are written as an empty JSON array, which empties the store. A
                // failed write is logged and lost.
                PreferenceStore.putString(null, context, decode(78, 109, 4852), (records != null ? records : new IdRecords()).toJson());
            } catch (Throwable th) {
                SdkLogger.logException(th);
            }
        }

        static {
            STORE_NAME = decode(138, 169, 3033);
            KEY_ID_LIST = decode(128, 138, 4463);
        }

        /**
         * The JSON form is an array of two-element arrays holding id then payload, in map order,
         * for example [["a","x"],["b","y"]].
         */
        public static final class IdRecords {
            public final LinkedHashMap<String, String> entries;

            public IdRecords() {
                this.entries = new LinkedHashMap();
            }

            /**
             * Parsing stops at the first bad element but keeps the pairs read before it. If
             * element 2 fails, the first two pairs remain. A repeated id later in the array
             * overwrites its earlier payload.
             */
            public IdRecords(String jsonStr) {
                this.entries = new LinkedHashMap();
                try {
                    JSONArray array = new JSONArray(jsonStr);
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray pair = array.getJSONArray(i);
                        this.entries.put(pair.getString(0), pair.getString(1));
                    }
                } catch (Throwable th) {
                    SdkLogger.logException(th);
                }
            }

            public String toJson() {
                try {
                    JSONArray array = new JSONArray();
                    for (Map.Entry entry : this.entries.entrySet()) {
                        JSONArray pair = new JSONArray();
                        pair.put(entry.getKey()).put(entry.getValue());
                        array.put(pair);
                    }
                    return array.toString();
                } catch (Throwable th) {
                    SdkLogger.logException(th);
                    return new JSONArray().toString();
                }
            }
        }

        // Decodes a slice of the XOR-masked table with the given key.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < (end - start); i++)
                chars[i] = (char) (encoded[start + i] ^ key);
            return new String(chars);
        }
    }

    /**
     * Its increment method decodes the first 26 table entries on every call and uses that string
     * as the preference key of the counter it increments.
     */
    public static final class ActiveCounter {
        private static short[] encoded = new short[] {
                3918, 3907, 3910, 3935, 3918, 3926, 3952, 3916, 3918,
                3932, 3911, 3910, 3914, 3933, 3952, 3932, 3931, 3918,
                3931, 3910, 3932, 3931, 3910, 3916, 3952, 3929, 3378,
                3391, 3386, 3363, 3378, 3370, 3340, 3376, 3378, 3360,
                3387, 3386, 3382, 3361, 3340, 3360, 3367, 3378, 3367,
                3386, 3360, 3367, 3386, 3376, 3340, 3365
        };
        public static String counterKey = decode(26, 52, 3411);

        public static synchronized long incrementActiveCount(Context context) {
            return PersistentCounter.incrementCounter(context, decode(0, 26, 3887));
        }
        // Decodes a slice of the XOR-masked table with the given key.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < (end - start); i++)
                chars[i] = (char) (encoded[start + i] ^ key);
            return new String(chars);
        }
    }

    /**
     * Works like ActiveCounter, but the key for the increment comes from the first 23 table
     * entries.
     */
    public static final class LaunchCounter {
        private static short[] encoded = new short[] {
                7045, 7048, 7053, 7060, 7045, 7069, 7099, 7047, 7045,
                7063, 7052, 7053, 7041, 7062, 7099, 7045, 7060, 7099,
                7063, 7041, 7061, 7099, 7058, 8606, 8595, 8598, 8591,
                8606, 8582, 8608, 8604, 8606, 8588, 8599, 8598, 8602,
                8589, 8608, 8606, 8591, 8608, 8588, 8602, 8590, 8608,
                8585
        };
        public static String counterKey = decode(23, 46, 8703);

        public static synchronized long incrementLaunchCount(Context context) {
            return PersistentCounter.incrementCounter(context, decode(0, 23, 7140));
        }
        // Decodes a slice of the XOR-masked table with the given key.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < (end - start); i++)
                chars[i] = (char) (encoded[start + i] ^ key);
            return new String(chars);
        }
    }

    public static final class PersistentCounter {
        // Reads the stored counter, increments it, stores it back and returns the new value
        public static synchronized long incrementCounter(Context context, String counterKey) {
            long previous;
            long next;
            // A missing, empty or unparsable stored value counts as 0, so the first call returns
            // 1. For example, a stored "41" returns 42 and writes "42". At Long.MAX_VALUE, the
            // addition wraps around to Long.MIN_VALUE.
            try {
                String stored = PreferenceStore.getString(null, context, counterKey, null);
                if (TextUtils.isEmpty(stored)) {
                    previous = 0;
                } else {
                    previous = Long.parseLong(stored);
                }
            } catch (Throwable th) {
                previous = 0;
            }
            next = previous + 1;
            // A failed write is ignored, so the returned value can run ahead of the stored one,
            // and the next call starts again from the older stored value.
            try {
                PreferenceStore.putString(null, context, counterKey, Long.toString(next));
            } catch (Throwable th) {
            }
            return next;
        }
    }
}
