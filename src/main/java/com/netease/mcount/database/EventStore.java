/*
 * Keeps event records in an on-device SQLite database and reads them back, with one shared store
 * per name/app pair. getInstance creates or returns the cached store, whose constructor opens a
 * writable database through DatabaseHelper; insert turns an EventRecord into ContentValues, and
 * queryFrom maps each result row back through EventCursor. Records are deleted by id list, by key,
 * by record time or all at once, and trimTo combines count, a size-dependent query and
 * deleteByTime. Every operation locks the store instance, and SQL failures go to
 * McountUtils.handleException instead of being thrown. All table, column and SQL text comes from
 * decode over static short tables.
 */
package com.netease.mcount.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.netease.mcount.model.EventRecord;
import com.netease.mcount.util.McountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventStore {
    /**
     * One store per joined name/app key; the concurrent map lets lookups that find an existing
     * entry skip the lock in getInstance.
     */
    private static final Map<String, EventStore> instances = new ConcurrentHashMap<>();
    /**
     * Opened once in the constructor and kept for the store's lifetime; every access below holds
     * the store's monitor.
     */
    private SQLiteDatabase database;
    /**
     * Both values are passed to McountUtils.logVerbose so that log lines can be told apart between
     * stores.
     */
    private String dbName;
    private String tag;

    /**
     * Read only through decode, which selects a slice by start and end index together with an XOR
     * key.
     */
    private static short[] encodedStrings = new short[]{7572, 7577, 6407, 6420, 6461, 6409, 6407, 6427, 6901, 6888, 6892, 6884, 6898, 6901,
            6880, 6892, 6897, 6088, 6090, 6105, 6105, 6082, 6094, 6105, 766, 757, 740, 743, 767, 738, 763, 719, 740,
            745, 736, 757, 2901, 2899, 2893, 5808, 5815, 5802, 5805, 5816, 5813, 5813, 5766, 5805, 5808, 5812, 5820,
            1737, 1759, 1757, 1751, 1759, 1748, 1742, 1755, 1742, 1747, 1749, 1748, 1176, 1213, 1192, 1213, 1214, 1213,
            1199, 1209, 1169, 1213, 1202, 1213, 1211, 1209, 1198, 1254, 1276, 1208, 1209, 1200, 1209, 1192, 1209, 1181,
            1200, 1200, 1177, 1194, 1209, 1202, 1192, 1199, 2672, 2659, 2672, 2683, 2657, 2634, 2657, 2676, 2679, 2681,
            2672, 9111, 9110, 9119, 9110, 9095, 9110, 9171, 9109, 9089, 9116, 9118, 9171, 9088, 9090, 9119, 9114, 9095,
            9110, 9132, 9088, 9110, 9090, 9094, 9110, 9117, 9104, 9110, 9171, 9092, 9115, 9110, 9089, 9110, 9171, 9117,
            9106, 9118, 9110, 9171, 9166, 9171, 9172, 9174, 9088, 9172, 8314, 8297, 8314, 8305, 8299, 8256, 8299, 8318,
            8317, 8307, 8314, 5311, 5274, 5263, 5274, 5273, 5274, 5256, 5278, 5302, 5274, 5269, 5274, 5276, 5278, 5257,
            5313, 5339, 5279, 5278, 5271, 5278, 5263, 5278, 5306, 5271, 5271, 5310, 5261, 5278, 5269, 5263, 5256, 5313,
            5339, 5279, 5278, 5271, 5278, 5263, 5278, 5279, 5339, 5256, 5266, 5249, 5278, 5318, 8913, 8903, 8910, 8903,
            8897, 8918, 8834, 8918, 8907, 8911, 8903, 8913, 8918, 8899, 8911, 8914, 8834, 8900, 8912, 8909, 8911, 8834,
            8903, 8916, 8903, 8908, 8918, 8957, 8918, 8899, 8896, 8910, 8903, 8834, 8909, 8912, 8902, 8903, 8912, 8834,
            8896, 8923, 8834, 8918, 8907, 8911, 8903, 8913, 8918, 8899, 8911, 8914, 8834, 8910, 8907, 8911, 8907, 8918,
            8834, 8839, 8913, 8846, 8851, 9327, 9340, 9327, 9316, 9342, 9301, 9342, 9323, 9320, 9318, 9327, 5475, 5488,
            5475, 5480, 5490, 5465, 5490, 5479, 5476, 5482, 5475, 2773, 2758, 2799, 2779, 2773, 2761, 2704, 2701, 2704,
            2703, 4441, 4476, 4457, 4476, 4479, 4476, 4462, 4472, 4432, 4476, 4467, 4476, 4474, 4472, 4463, 4391, 4413,
            4473, 4472, 4465, 4472, 4457, 4472, 4440, 4459, 4472, 4467, 4457, 4462, 4391, 4413, 4462, 4468, 4455, 4472,
            4384, 5833, 5850, 5833, 5826, 5848, 5875, 5848, 5837, 5838, 5824, 5833, 2958, 2947, 3015, 3034, 3015, 3032,
            3264, 3286, 3295, 3286, 3280, 3271, 3219, 3280, 3292, 3270, 3293, 3271, 3227, 3225, 3226, 3219, 3285, 3265,
            3292, 3294, 3219, 3286, 3269, 3286, 3293, 3271, 3308, 3271, 3282, 3281, 3295, 3286, 8565, 8528, 8517, 8528,
            8531, 8528, 8514, 8532, 8572, 8528, 8543, 8528, 8534, 8532, 8515, 8459, 8465, 8533, 8532, 8541, 8532, 8517,
            8532, 8564, 8519, 8532, 8543, 8517, 8514, 8563, 8532, 8535, 8542, 8515, 8532, 8459, 8465, 8517, 8536, 8540,
            8532, 8514, 8517, 8528, 8540, 8513, 8460, 1044, 1031, 1044, 1055, 1029, 1070, 1029, 1040, 1043, 1053, 1044,
            2737, 2732, 2728, 2720, 2742, 2737, 2724, 2728, 2741, 2789, 2809, 2789, 2810, 9878, 9907, 9894, 9907, 9904,
            9907, 9889, 9911, 9887, 9907, 9916, 9907, 9909, 9911, 9888, 9960, 9970, 9910, 9911, 9918, 9911, 9894, 9911,
            9879, 9892, 9911, 9916, 9894, 9889, 9872, 9911, 9908, 9917, 9888, 9911, 9960, 9970, 9910, 9911, 9918, 9911,
            9894, 9911, 9910, 9970, 9889, 9915, 9896, 9911, 9967, 6462, 6440, 6433, 6440, 6446, 6457, 6509, 6503, 6509,
            6443, 6463, 6434, 6432, 6509, 6440, 6459, 6440, 6435, 6457, 6418, 6457, 6444, 6447, 6433, 6440, 6509, 6434,
            6463, 6441, 6440, 6463, 6509, 6447, 6452, 6509, 6457, 6436, 6432, 6440, 6462, 6457, 6444, 6432, 6461, 6509,
            6433, 6436, 6432, 6436, 6457, 6509, 6514};

    // Decodes an XOR-obfuscated string from encodedStrings[index..length).
    private static String decode(int index, int length, int key) {
        // The end index is exclusive, so decode(8, 17, k) yields 9 characters built from entries 8
        // through 16.
        char[] chars = new char[length - index];
        for (int i = 0; i < length - index; i++) {
            // Each short is XORed with the key and cast to char, which keeps the low 16 bits of
            // the result.
            chars[i] = (char) (key ^ encodedStrings[index + i]);
        }
        return new String(chars);
    }

    /**
     * Wraps a cursor that is already positioned on a row so that the row can be read as an
     * EventRecord; it adds no state of its own.
     */
    private static class EventCursor extends CursorWrapper {

        // Decodes an XOR-obfuscated string from encodedStrings[index..length).
        private static String decode(int index, int length, int key) {

            char[] chars = new char[(length - index)];

            for(int i = 0; i < length - index; i++) {

                chars[i] = (char)(key ^ encodedStrings[index + i]);

            }

            return new String(chars);

        }

        /**
         * Inside this nested class, decode resolves to this array and not to the outer one, so its
         * index ranges refer to this table only.
         */
        private static short[] encodedStrings = new short[]{9464, 9461, 1411, 1424, 1465, 1421, 1411, 1439, 351, 322, 326, 334, 344, 351, 330,
                326, 347, 4979, 4977, 4962, 4962, 4985, 4981, 4962, 5612, 5607, 5622, 5621, 5613, 5616, 5609, 5597,
                5622, 5627, 5618, 5607, 339, 341, 331, 1671, 1664, 1693, 1690, 1679, 1666, 1666, 1713, 1690, 1671, 1667,
                1675, 7468, 7482, 7480, 7474, 7482, 7473, 7467, 7486, 7467, 7478, 7472, 7473};
        

        public EventCursor(Cursor cursor) {
            super(cursor);
        }

        /**
         * Looks up each of the eight columns by name on the current row, so the query's column
         * order does not matter as long as the names are present.
         */
        public EventRecord toEvent() {
            String id = getString(getColumnIndex(decode(0, 2, 9361)));
            String name = getString(getColumnIndex(decode(2, 8, 1510)));
            long time = getLong(getColumnIndex(decode(8, 17, 299)));
            String type = getString(getColumnIndex(decode(17, 24, 4880)));
            String source = getString(getColumnIndex(decode(24, 36, 5506)));
            String label = getString(getColumnIndex(decode(36, 39, 293)));
            long recordTime = getLong(getColumnIndex(decode(39, 51, 1774)));
            String dataJson = getString(getColumnIndex(decode(51, 63, 7519)));
            // If the stored text does not parse, the error is reported and data stays null; the
            // record is still returned.
            JSONObject data = null;
            try {
                data = new JSONObject(dataJson);
            } catch (JSONException e) {
                McountUtils.handleException(e);
            }
            return new EventRecord(id, name, time, type, source, label, recordTime, data);
        }
    }

    /**
     * Private because instances are created only through getInstance.
     */
    private EventStore(Context context, String name, String app) {
        this.dbName = name;
        this.tag = app;
        // Prefers the application context and falls back to the given context when
        // getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Opens the database immediately, so any failure to open it propagates out of getInstance
        // to the caller.
        this.database = new DatabaseHelper(appContext, name, app).getWritableDatabase();
    }

    public static EventStore getInstance(Context context, String name, String app) {
        String key = McountUtils.joinWithSeparator(name, app);
        // Double-checked creation: the check is repeated under the map lock so that two threads
        // racing on a new key build only one store.
        if (!instances.containsKey(key)) {
            synchronized (instances) {
                if (!instances.containsKey(key)) {
                    instances.put(key, new EventStore(context, name, app));
                }
            }
        }
        // Read after the lock is released; entries are never removed, so the key is present at
        // this point.
        return instances.get(key);
    }

    /**
     * Fills the same eight fields that EventCursor.toEvent reads, with data stored as its JSON
     * text.
     */
    private static ContentValues toContentValues(EventRecord event) {
        ContentValues values = new ContentValues();
        values.put(decode(0, 2, 7677), event.getId());
        values.put(decode(2, 8, 6498), event.getName());
        values.put(decode(8, 17, 6785), event.getTime());
        values.put(decode(17, 24, 6059), event.getType());
        values.put(decode(24, 36, 656), event.getSource());
        values.put(decode(36, 39, 2851), event.getLabel());
        values.put(decode(39, 51, 5849), event.getRecordTime());
        values.put(decode(51, 63, 1722), event.getData().toString());
        return values;
    }

    public void insert(EventRecord event) {
        synchronized (this) {
            ContentValues values = toContentValues(event);
            try {
                // A failed insert is reported and dropped; the caller gets no signal and the event
                // is not stored.
                this.database.insert(decode(272, 283, 9226), null, values);
            } catch (Exception e) {
                McountUtils.handleException(e);
            }
        }
    }

    /**
     * Deletes one row per record, matched by its id, each with its own delete call and no
     * surrounding transaction.
     */
    public void deleteRecords(List<EventRecord> storedEvents) {
        synchronized (this) {
            McountUtils.logVerbose(this.dbName, this.tag, decode(304, 340, 4381) + storedEvents.size());
            for (EventRecord event : storedEvents) {
                String eventId = event.getId();
                try {
                    // Exceptions are caught per record, so one failed delete does not stop the
                    // remaining ids from being deleted.
                    this.database.delete(decode(340, 351, 5804), decode(351, 357, 3047), new String[]{eventId});
                } catch (Exception e) {
                    McountUtils.handleException(e);
                }
            }
        }
    }

    /**
     * Removes the rows whose matching column equals key, passed as the single bind argument.
     */
    public void deleteByKey(String key) {
        synchronized (this) {
            try {
                this.database.delete(decode(283, 294, 5382), decode(294, 304, 2736), new String[]{key});
            } catch (Exception e) {
                McountUtils.handleException(e);
            }
        }
    }

    /**
     * Runs one query with from bound as its only argument and returns every matching row as an
     * EventRecord.
     */
    public List<EventRecord> queryFrom(long from) {
        synchronized (this) {
            List<EventRecord> records = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = this.database.rawQuery(decode(510, 562, 6477), new String[]{String.valueOf(from)});
                // On an empty result, moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs and an empty list is returned.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    // Each wrapper shares the same underlying cursor and reads only the current
                    // row before the cursor moves on.
                    records.add(new EventCursor(cursor).toEvent());
                }
            } catch (Exception e) {
                McountUtils.handleException(e);
            } finally {
                // If rawQuery itself throws, cursor is still null, so this check prevents a
                // NullPointerException inside the finally block.
                if (cursor != null) {
                    cursor.close();
                }
            }
            // When an exception occurs partway through, the rows collected before the failure are
            // still returned.
            return records;
        }
    }

    /**
     * Monitors are reentrant, so the nested calls to count, clear and deleteByTime can take the
     * same lock again without deadlock.
     */
    public void trimTo(long recordSize) {
        synchronized (this) {
            if (count() <= recordSize) {
                clear();
            } else {
                Object[] objArr = new Object[1];
                objArr[0] = String.valueOf(recordSize);
                // recordSize is inserted as text into the decoded format string, and the
                // statement's single long result is taken as a record time.
                String sql = String.format(decode(209, 272, 8866), objArr);
                long recordTime;
                try {
                    SQLiteStatement statement = this.database.compileStatement(sql);
                    try {
                        recordTime = statement.simpleQueryForLong();
                    } finally {
                        statement.close();
                    }
                } catch (Exception e) {
                    McountUtils.handleException(e);
                    // Returns without deleting anything if the query fails or produces no row.
                    return;
                }
                // Passes the selected time to deleteByTime, which deletes the rows that match it.
                deleteByTime(recordTime);
            }
        }
    }

    /**
     * Returns the single long produced by a compiled statement, read under the store lock.
     */
    public long count() {
        long simpleQueryForLong;
        synchronized (this) {
            try {
                SQLiteStatement statement = this.database.compileStatement(decode(357, 389, 3251));
                try {
                    simpleQueryForLong = statement.simpleQueryForLong();
                } finally {
                    statement.close();
                }
            } catch (Exception e) {
                McountUtils.handleException(e);
                // Returns 0 when the query fails, so in trimTo a failure here is handled like an
                // empty store.
                simpleQueryForLong = 0;
            }
        }
        return simpleQueryForLong;
    }

    /**
     * Removes the rows whose time column matches recordTime and logs how many rows were removed.
     */
    public void deleteByTime(long recordTime) {
        synchronized (this) {
            McountUtils.logVerbose(this.dbName, this.tag, decode(389, 436, 8497) + recordTime);
            try {
                // SQLiteDatabase.delete returns the number of rows it removed, and that value is
                // what gets logged.
                int which = this.database.delete(decode(436, 447, 1137), decode(447, 460, 2757), new String[]{String.valueOf(recordTime)});
                McountUtils.logVerbose(this.dbName, this.tag, decode(460, 510, 9938) + which);
            } catch (Exception e) {
                McountUtils.handleException(e);
            }
        }
    }

    /**
     * Deletes every row, then runs one more statement that is formatted with a second decoded
     * string.
     */
    public void clear() {
        synchronized (this) {
            McountUtils.logVerbose(this.dbName, this.tag, decode(63, 95, 1244));
            try {
                // A null where clause makes the delete apply to every row in the table.
                int which = this.database.delete(decode(95, 106, 2581), null, null);
                // This statement runs only if the delete above succeeded; any exception skips it
                // and the final log line.
                this.database.execSQL(String.format(decode(106, 151, 9203), new Object[]{decode(151, 162, 8223)}));
                McountUtils.logVerbose(this.dbName, this.tag, decode(162, 209, 5371) + which);
            } catch (Exception e) {
                McountUtils.handleException(e);
            }
        }
    }
}
