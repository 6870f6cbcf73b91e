/*
 * Stores log entries in a local SQLite database through one shared instance. getInstance builds it
 * once, and its constructor opens a writable handle through LogDbHelper; every later insert,
 * query, delete, status update and trim runs on that same handle. Before writing, insert asks the
 * helper whether the database file still fits under both free disk space and the configured
 * maximum. If it does not, ensureCapacity repeats two stored statements until the check passes or
 * ten rounds are used. Query results become LogEntry objects through one shared cursor reader, and
 * all SQL and column text is rebuilt at each call by decryptString.
 */
package com.netease.epay.logs.pacman;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class LogDatabase {

    /**
     * Every call site reads a fixed slice of this array with its own seed, so the index ranges
     * passed to decryptString depend on the exact position of each value; inserting or removing an
     * entry shifts every later range in this class.
     */
    private static short[] encodedChars = new short[]
            {5452, 5450, 5457, 5461, 5484, 5463, 5499, 5463, 5462, 5470, 5457, 5471, 5378, 5400, 1655, 1642, 1545, 1652, 1619, 1608, 1610, 1606, 1604, 1615, 1021, 1020, 1013, 1020, 1005, 1020, 953, 1023, 1003, 1014, 1012, 953, 1005, 966, 1001, 1016, 1018, 1012, 1016, 1015, 953, 1006, 1009, 1020, 1003, 1020, 953, 1001, 1012, 966, 1008, 1021, 953, 1008, 1015, 953, 945, 1002, 1020, 1013, 1020, 1018, 1005, 953, 1001, 1012, 966, 1008, 1021, 953, 1023, 1003, 1014, 1012, 953, 1005, 966, 1001, 1016, 1018, 1012, 1016, 1015, 953, 1014, 1003, 1021, 1020, 1003, 953, 1019, 992, 953, 1018, 1003, 1020, 1016, 1005, 1020, 966, 1016, 1005, 953, 1021, 1020, 1002, 1018, 953, 1013, 1008, 1012, 1008, 1005, 953, 938, 937, 944, 6948, 6963, 6961, 6951, 6951, 6975, 9095, 9114, 9128, 9107, 9110, 9091, 9110, 7086, 7091, 7041, 7091, 7085, 7097, 7041, 7082, 7079, 7086, 7099, 2861, 2864, 2818, 2868, 2873, 1542, 1563, 1577, 1540, 1559, 1537, 1577, 1554, 1559, 1538, 1559, 7058, 7044, 7053, 7044, 7042, 7061, 7105, 7044, 7065, 7048, 7058, 7061, 7058, 7105, 7113, 7058, 7044, 7053, 7044, 7042, 7061, 7105, 7120, 7105, 7047, 7059, 7054, 7052, 7105, 7061, 7102, 7057, 7040, 7042, 7052, 7040, 7055, 7105, 7062, 7049, 7044, 7059, 7044, 7105, 7057, 7052, 7102, 7058, 7061, 7040, 7061, 7044, 7132, 7120, 7105, 7053, 7048, 7052, 7048, 7061, 7105, 7120, 7112, 786, 4641, 4608, 4687, 4639, 4611, 4622, 4620, 4618, 4615, 4608, 4611, 4619, 4618, 4637, 4636, 4675, 4687, 4611, 4618, 4609, 4687, 4636, 4615, 4608, 4634, 4611, 4619, 4687, 4609, 4608, 4687, 4611, 4618, 4636, 4636, 4687, 4635, 4615, 4622, 4609, 4687, 4702, 7678, 7637, 7674, 7659, 7657, 7655, 7659, 7652, 1979, 1958, 1940, 1954, 1967, 4315, 4294, 4340, 4294, 4312, 4300, 4340, 4319, 4306, 4315, 4302, 4808, 4821, 4839, 4828, 4825, 4812, 4825, 4264, 4277, 4231, 4266, 4281, 4271, 4231, 4284, 4281, 4268, 4281, 3062, 3051, 3033, 3061, 3058, 3047, 3058, 3043, 3003, 3001, 7215, 2658, 2687, 2637, 2678, 2675, 2662, 2675, 9015, 9002, 8984, 9002, 9012, 8992, 8984, 9011, 9022, 9015, 8994, 601, 580, 630, 603, 584, 606, 630, 589, 584, 605, 584, 9057, 9034, 9061, 9076, 9078, 9080, 9076, 9083, 7197, 7059, 3433, 3444, 3398, 3440, 3453, 3385, 3440, 3447, 3385, 3377, 3388, 3434, 3376, 5849, 5874, 5853, 5836, 5838, 5824, 5836, 5827, 5734, 2140, 2137, 2125, 2120, 2141, 2124, 2057, 2141, 2166, 2137, 2120, 2122, 2116, 2120, 2119, 2057, 2170, 2156, 2173, 2057, 2137, 2116, 2166, 2138, 2122, 2118, 2139, 2124, 2057, 2068, 2057, 2137, 2116, 2166, 2138, 2122, 2118, 2139, 2124, 2057, 2050, 3630, 3635, 3585, 3629, 3626, 3647, 3626, 3643, 5204, 5193, 5188, 5204, 5204, 5123, 5148, 5137, 5126, 5137, 5204, 3693, 3696, 3650, 3700, 3705, 3524, 3469, 3466, 3524, 3532, 138, 131, 1947, 1968, 1951, 1934, 1932, 1922, 1934, 1921, 6788, 6809, 6827, 6813, 6800, 1747, 1742, 1788, 1742, 1744, 1732, 1788, 1751, 1754, 1747, 1734, 5969, 5964, 6014, 5957, 5952, 5973, 5952, 3924, 3913, 3963, 3926, 3909, 3923, 3963, 3904, 3909, 3920, 3909, 8848, 8845, 8895, 8845, 8851, 8839, 8895, 8852, 8857, 8848, 8837, 8896, 8873, 8878, 8896, 8904, 8896, 5298, 5307, 9917, 9912, 9900, 9897, 9916, 9901, 9960, 9916, 9879, 9912, 9897, 9899, 9893, 9897, 9894, 9960, 9915, 9901, 9916, 9960, 9912, 9893, 9879, 9915, 9916, 9897, 9916, 9901, 9973, 9977, 9960, 9919, 9888, 9901, 9914, 9901, 9960, 9912, 9893, 9879, 9889, 9900, 9960, 9889, 9894, 9960, 9952, 9960, 9915, 9901, 9892, 9901, 9899, 9916, 9960, 9912, 9893, 9879, 9889, 9900, 9960, 9902, 9914, 9895, 9893, 9960, 9916, 9879, 9912, 9897, 9899, 9893, 9897, 9894, 9960, 9895, 9914, 9900, 9901, 9914, 9960, 9898, 9905, 9960, 9912, 9893, 9879, 9915, 9899, 9895, 9914, 9901, 9960, 9897, 9915, 9899, 9960, 9892, 9889, 9893, 9889, 9916, 9960, 6770, 6779};

    // Decodes a slice of encodedChars by XOR-ing each value with the seed.
    private static String decryptString(int start, int end, int seed) {
        // The slice is start inclusive and end exclusive, so the result has end - start
        // characters; for example (224, 225, seed) yields one character, and an end below start
        // makes the array size negative and throws.
        char[] origin = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            origin[i] = (char) (encodedChars[start + i] ^ seed);
        }
        return new String(origin);
    }

    /**
     * Volatile so that the unsynchronized first check in getInstance never sees a partly built
     * instance published by another thread.
     */
    private static volatile LogDatabase instance;

    private Context context;
    /**
     * The one writable handle opened in the constructor and reused by every method; nothing in
     * this class closes it, since the instance lives as long as the process.
     */
    private SQLiteDatabase database;
    /**
     * Left package-visible; insert and ensureSpace use its hasEnoughSpace check, which measures
     * the same file this handle writes to.
     */
    LogDbHelper helper;

    /**
     * getWritableDatabase runs here, so the first getInstance call may create or upgrade the
     * schema through LogDbHelper.onCreate or onUpgrade on the calling thread.
     */
    private LogDatabase(Context context) {
        this.context = context;
        helper = new LogDbHelper(this.context);
        database = helper.getWritableDatabase();
    }

    /**
     * Double-checked locking: only the first caller's context is kept, and contexts passed on
     * later calls are ignored once the instance exists.
     */
    public static LogDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (LogDatabase.class) {
                if (instance == null) {
                    instance = new LogDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * Recurses with count rising by one per round; while count is below 10 and the helper still
     * reports too little space, it runs the two stored statements and checks again. Starting from
     * 0 this allows at most ten rounds, after which it returns even if space is still short.
     */
    private void ensureSpace(long maxSize, int count) {
        // The debug line, tagged with the current round number, is written only while
        // PacMan.enabled is set.
        if (PacMan.enabled) {
            DebugLog.debug(decryptString(14, 24, 1575), decryptString(0, 14, 5432) + count);
        }
        // Stops the recursion at ten rounds, so a file that never shrinks cannot loop forever.
        if (count < 10) {
            if (!helper.hasEnoughSpace()) {
                database.execSQL(decryptString(24, 121, 921));
                database.execSQL(decryptString(121, 127, 7026));
                ensureSpace(maxSize, count + 1);
            }
        }
    }

    /**
     * Appends one LogEntry per row to the caller's list. moveToFirst returns false on an empty
     * cursor, so the list is then left unchanged.
     */
    private void readEntries(List<LogEntry> entries, Cursor cursor) {
        if (cursor.moveToFirst()) {
            do {
                // Column indexes are looked up by name, so each query must select these four
                // columns; the constructor receives two strings, a long and a blob, in that order.
                LogEntry entry = new LogEntry(cursor.getString(cursor
                        .getColumnIndex(decryptString(127, 134, 9207))), cursor
                        .getString(cursor.getColumnIndex(decryptString(134,
                                145, 7134))), cursor.getLong(cursor
                        .getColumnIndex(decryptString(145, 150, 2909))), cursor
                        .getBlob(cursor.getColumnIndex(decryptString(150, 161,
                                1654))));
                entries.add(entry);
            } while (cursor.moveToNext());
        }
    }

    /**
     * Reads the first column of the first row as an int and reports true only when it equals 1. An
     * empty result leaves the answer false, and the cursor is closed even if the query throws.
     */
    private boolean tableExists() {
        boolean exists = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(decryptString(161, 224, 7137), null);
            if (cursor.moveToFirst()) {
                exists = cursor.getInt(0) == 1;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return exists;
    }

    /**
     * Builds the parameter list for an IN-style clause: len copies of '?' joined by a
     * one-character separator, so len 3 gives three question marks with two separators. A len
     * below 1 throws IllegalArgumentException, which getByNames hits when given an empty list.
     */
    private String makePlaceholders(int len) {
        if (len < 1)
            throw new IllegalArgumentException(decryptString(225, 267, 4719));
        List<Character> list = Collections.nCopies(len, '?');
        return TextUtils.join(decryptString(224, 225, 830), list);
    }

    /**
     * Runs one query with a fixed selection and a single fixed argument and no grouping or
     * ordering, then converts every row through readEntries; the cursor is closed in finally even
     * if reading fails.
     */
    List<LogEntry> getAll() {
        List<LogEntry> entries = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(decryptString(267, 275, 7562),
                    new String[]{decryptString(275, 280, 1995),
                            decryptString(280, 291, 4267),
                            decryptString(291, 298, 4792),
                            decryptString(298, 309, 4312)},
                    decryptString(309, 319, 2950),
                    new String[]{decryptString(319, 320, 7198)},
                    null, null, null);
            readEntries(entries, cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entries;
    }

    /**
     * The trim step runs only when tableExists returns false; the rows returned always come from
     * getAll.
     */
    List<LogEntry> getAllTrimmed(int keep) {
        if (!tableExists()) {
            trimToCount(keep);
        }
        return getAll();
    }

    /**
     * Starts the space-recovery rounds at count 0, giving the full ten attempts.
     */
    void ensureCapacity(Config config) {
        ensureSpace(config.maxSize(), 0);
    }

    void insert(LogEntry entry) {
        // The helper reads its own Config once at construction, while this branch fetches the
        // current one from PacMan.inst() each time.
        if (!helper.hasEnoughSpace()) {
            ensureCapacity(PacMan.inst().getConfig());
        }
        // Only three values are written; the long column read back in readEntries is not set here.
        ContentValues values = new ContentValues();
        values.put(decryptString(320, 327, 2578), entry.content);
        values.put(decryptString(327, 338, 9031), entry.action);
        values.put(decryptString(338, 349, 553), entry.mirrored);
        database.insert(decryptString(349, 357, 8981), null, values);
    }

    /**
     * Binds each id as a string argument instead of writing it into the SQL text, with one
     * placeholder per id. An empty list yields an empty placeholder string and no arguments.
     */
    void deleteByIds(List<Long> ids) {
        String placeHolders = TextUtils.join(decryptString(358, 359, 7103), Collections.nCopies(ids.size(), decryptString(357, 358, 7202)));
        String whereClause = String.format(decryptString(359, 372, 3353), placeHolders);
        String[] whereArgs = new String[ids.size()];
        for (int i = 0; i < whereArgs.length; i++) {
            whereArgs[i] = String.valueOf(ids.get(i));
        }
        database.delete(decryptString(372, 380, 5805), whereClause, whereArgs);
    }

    /**
     * Unlike deleteByIds, this writes newStatus and the ids straight into the statement text,
     * joined with the same one-character separator, and runs it with execSQL. The separator is
     * also appended right after newStatus, so the fragments after it must follow that layout.
     */
    void updateStatusByIds(List<Long> ids, int newStatus) {
        String separator = decryptString(380, 381, 5706);
        String idStr = TextUtils.join(separator, ids);
        StringBuilder sb = new StringBuilder();
        sb.append(decryptString(381, 422, 2089));
        sb.append(newStatus);
        sb.append(separator);
        sb.append(decryptString(422, 430, 3678));
        sb.append(decryptString(430, 441, 5236));
        sb.append(decryptString(441, 446, 3613));
        sb.append(decryptString(446, 451, 3556));
        sb.append(idStr);
        sb.append(decryptString(451, 453, 170));
        String sql = sb
                .toString();
        database.execSQL(sql);
    }

    /**
     * Each name is bound as an argument, and makePlaceholders supplies exactly one placeholder per
     * name, so the counts always match. An empty list makes makePlaceholders throw before any
     * query runs.
     */
    List<LogEntry> getByNames(List<String> names) {
        List<LogEntry> entries = new LinkedList<>();
        // The array is sized to the list, so toArray fills it in place and its length feeds
        // makePlaceholders.
        String[] namesArray = names.toArray(new String[names.size()]);
        Cursor cursor = null;
        try {
            cursor = database.query(decryptString(453, 461, 2031),
                    new String[]{decryptString(461, 466, 6900),
                            decryptString(466, 477, 1699),
                            decryptString(477, 484, 5921),
                            decryptString(484, 495, 3876)},
                    decryptString(495, 512, 8928) + makePlaceholders(namesArray.length) + decryptString(512, 514, 5266),
                    namesArray,
                    null, null, null);
            readEntries(entries, cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return entries;
    }

    /**
     * keep is written as a decimal number between two stored fragments and run directly; since it
     * is an int, only digits and an optional minus sign enter the statement from the argument.
     */
    void trimToCount(int keep) {
        String sql = decryptString(514, 617, 9928)
                + keep + decryptString(617, 619, 6738);
        database.execSQL(sql);
    }

    /**
     * Opens the log database at schema version 3 and reports whether its file may still grow.
     */
    private final static class LogDbHelper extends SQLiteOpenHelper {

        /**
         * Sliced by this class's own decryptString with fixed ranges and seeds, so the same
         * positional rule holds as for the outer array.
         */
        private static short[] encodedChars = new short[]
                {5964, 5959, 5970, 5955, 5953, 5967, 5955, 5964, 5900, 5969, 5971, 5966, 5963, 5974, 5959, 9163, 9158, 9182, 9167, 9176, 9130, 9182, 9163, 9160, 9158, 9167, 9130, 9214, 9173, 9210, 9195, 9193, 9191, 9195, 9188, 9130, 9163, 9166, 9166, 9130, 9161, 9157, 9158, 9183, 9159, 9156, 9130, 9210, 9191, 9173, 9209, 9193, 9189, 9208, 9199, 9130, 9155, 9156, 9182, 9167, 9165, 9167, 9176, 9130, 9166, 9167, 9164, 9163, 9183, 9158, 9182, 9130, 9146, 575, 562, 554, 571, 556, 606, 554, 575, 572, 562, 571, 606, 522, 545, 526, 543, 541, 531, 543, 528, 606, 575, 570, 570, 606, 573, 561, 562, 555, 563, 560, 606, 526, 531, 545, 524, 543, 521, 545, 538, 543, 522, 543, 606, 572, 562, 561, 572, 606, 570, 571, 568, 575, 555, 562, 554, 606, 560, 555, 562, 562, 26524, 26526, 26509, 26507, 26497, 26509, 26604, 26541, 26553, 26552, 26531, 26515, 26554, 26541, 26543, 26553, 26553, 26529, 26604, 26609, 26604, 26506, 26521, 26496, 26496, 26615, 32364, 32369, 32274, 32367, 32328, 32339, 32337, 32349, 32351, 32340, 28125, 28127, 28098, 28052, 28046, 28141, 28156, 28139, 28143, 28154, 28139, 28046, 28154, 28143, 28140, 28130, 28139, 28046, 28122, 28145, 28126, 28111, 28109, 28099, 28111, 28096, 28046, 28038, 28126, 28099, 28145, 28103, 28106, 28046, 28135, 28128, 28154, 28139, 28137, 28139, 28156, 28046, 28158, 28156, 28135, 28131, 28143, 28156, 28151, 28046, 28133, 28139, 28151, 28046, 28143, 28155, 28154, 28129, 28135, 28128, 28141, 28156, 28139, 28131, 28139, 28128, 28154, 28034, 28046, 28126, 28099, 28145, 28106, 28111, 28122, 28111, 28046, 28154, 28139, 28150, 28154, 28046, 28128, 28129, 28154, 28046, 28128, 28155, 28130, 28130, 28034, 28046, 28126, 28099, 28145, 28124, 28111, 28121, 28145, 28106, 28111, 28122, 28111, 28046, 28140, 28130, 28129, 28140, 28034, 28046, 28126, 28099, 28145, 28099, 28125, 28105, 28145, 28122, 28119, 28126, 28107, 28046, 28154, 28139, 28150, 28154, 28046, 28128, 28129, 28154, 28046, 28128, 28155, 28130, 28130, 28034, 28046, 28126, 28099, 28145, 28125, 28122, 28111, 28122, 28107, 28046, 28154, 28135, 28128, 28151, 28135, 28128, 28154, 28046, 28138, 28139, 28136, 28143, 28155, 28130, 28154, 28046, 28062, 28034, 28046, 28126, 28099, 28145, 28125, 28109, 28097, 28124, 28107, 28046, 28135, 28128, 28154, 28139, 28137, 28139, 28156, 28046, 28138, 28139, 28136, 28143, 28155, 28130, 28154, 28046, 28062, 28034, 28046, 28109, 28124, 28107, 28111, 28122, 28107, 28145, 28111, 28122, 28046, 28046, 28138, 28143, 28154, 28139, 28154, 28135, 28131, 28139, 28046, 28138, 28139, 28136, 28143, 28155, 28130, 28154, 28046, 28141, 28155, 28156, 28156, 28139, 28128, 28154, 28145, 28154, 28135, 28131, 28139, 28157, 28154, 28143, 28131, 28158, 28046, 28039, 28713, 28728, 28719, 28715, 28734, 28719, 28746, 28734, 28715, 28712, 28710, 28719, 28746, 28702, 28725, 28698, 28683, 28681, 28679, 28683, 28676, 28746, 28738, 28698, 28679, 28725, 28675, 28686, 28746, 28707, 28708, 28734, 28719, 28717, 28719, 28728, 28746, 28730, 28728, 28707, 28711, 28715, 28728, 28723, 28746, 28705, 28719, 28723, 28746, 28715, 28735, 28734, 28709, 28707, 28708, 28713, 28728, 28719, 28711, 28719, 28708, 28734, 28742, 28746, 28698, 28679, 28725, 28686, 28683, 28702, 28683, 28746, 28734, 28719, 28722, 28734, 28746, 28708, 28709, 28734, 28746, 28708, 28735, 28710, 28710, 28742, 28746, 28698, 28679, 28725, 28696, 28683, 28701, 28725, 28686, 28683, 28702, 28683, 28746, 28712, 28710, 28709, 28712, 28742, 28746, 28698, 28679, 28725, 28679, 28697, 28685, 28725, 28702, 28691, 28698, 28687, 28746, 28734, 28719, 28722, 28734, 28746, 28708, 28709, 28734, 28746, 28708, 28735, 28710, 28710, 28742, 28746, 28698, 28679, 28725, 28697, 28702, 28683, 28702, 28687, 28746, 28734, 28707, 28708, 28723, 28707, 28708, 28734, 28746, 28718, 28719, 28716, 28715, 28735, 28710, 28734, 28746, 28762, 28742, 28746, 28698, 28679, 28725, 28697, 28681, 28677, 28696, 28687, 28746, 28707, 28708, 28734, 28719, 28717, 28719, 28728, 28746, 28718, 28719, 28716, 28715, 28735, 28710, 28734, 28746, 28762, 28742, 28746, 28681, 28696, 28687, 28683, 28702, 28687, 28725, 28683, 28702, 28746, 28746, 28718, 28715, 28734, 28719, 28734, 28707, 28711, 28719, 28746, 28718, 28719, 28716, 28715, 28735, 28710, 28734, 28746, 28713, 28735, 28728, 28728, 28719, 28708, 28734, 28725, 28734, 28707, 28711, 28719, 28729, 28734, 28715, 28711, 28730, 28746, 28739};

        // Decodes a slice of encodedChars by XOR-ing each value with the seed.
        private static String decryptString(int start, int end, int seed) {
            char[] origin = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                origin[i] = (char) (encodedChars[start + i] ^ seed);
            }
            return new String(origin);
        }

        /**
         * Captured once from PacMan.inst() at construction, so PacMan must already be set up when
         * the first LogDatabase is built.
         */
        final Config config;
        private final File databaseFile;

        /**
         * The same stored name is passed to SQLiteOpenHelper and to getDatabasePath, so
         * databaseFile points at the file the helper opens and the size check measures that file.
         */
        LogDbHelper(Context context) {
            super(context, decryptString(0, 15, 5922), null, 3);
            databaseFile = context.getDatabasePath(decryptString(0, 15, 5922));
            config = PacMan.inst().getConfig();
        }

        private void upgradeToV2(SQLiteDatabase db) {
            db.execSQL(decryptString(15, 73, 9098));
        }

        private void upgradeToV3(SQLiteDatabase db) {
            db.execSQL(decryptString(73, 134, 638));
        }

        // True when the database file is missing or still fits in both the free space and the configured maximum.
        boolean hasEnoughSpace() {
            // A missing file always counts as enough space. Otherwise the smaller of free disk
            // space and config.maxSize() must be at least the file length: with 500 MB free, a 2
            // MB maximum and a 3 MB file, min is 2 MB, which is below 3 MB, so the result is
            // false.
            return !databaseFile.exists()
                    || Math.min(databaseFile.getUsableSpace(), config.maxSize()) >= databaseFile.length();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh database goes through onCreate and never through onUpgrade, so these
            // statements alone must leave it in the version 3 layout.
            db.execSQL(decryptString(134, 160, 26572));
            // The info line is logged between the two statements, so it is written even if the
            // second one throws.
            DebugLog.info(decryptString(160, 170, 32316), decryptString(170, 410, 28078));
            db.execSQL(decryptString(410, 645, 28778));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The checks are separate ifs, not else-ifs, so upgrades stack: a version 1 database
            // runs upgradeToV2 and then upgradeToV3, while a version 2 database runs only
            // upgradeToV3. A new version needs another if placed after these, in order.
            if (oldVersion < 2) {
                upgradeToV2(db);
            }
            if (oldVersion < 3) {
                upgradeToV3(db);
            }
        }

    }

}
