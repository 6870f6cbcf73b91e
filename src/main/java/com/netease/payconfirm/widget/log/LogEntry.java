/*
 * Holds a level and tag, and builds the tag and formatted line that Logger.print passes to
 * android.util.Log. The line combines a label for the level, the calling method's name, the
 * current thread's name and the message.
 */
package com.netease.payconfirm.widget.log;

public final class LogEntry {
    public final int level;
    /**
     * Always 0; no constructor sets it.
     */
    public final int padding;
    public final String tag;

    public LogEntry(int level, String tag) {
        this.level = level;
        padding = 0;
        this.tag = tag;
    }

    public static String[] buildLogArgs(int level, String tag, String message) {
        String levelDesc;
        // Levels 1 to 4 each get a decoded label, and any other value gets an empty label.
        if (level == 1) {
            levelDesc = decode(13, 20, 328);
        } else if (level == 2) {
            levelDesc = decode(8, 13, 3779);
        } else if (level == 3) {
            levelDesc = decode(4, 8, 1169);
        } else if (level != 4) {
            levelDesc = "";
        } else {
            levelDesc = decode(0, 4, 1191);
        }
        // Frame of the code that called the logger
        StackTraceElement stepForElement = Thread.currentThread().getStackTrace()[6];
        // The format takes four arguments in this order: level label, method name, thread name,
        // message.
        String logMsg = String.format(decode(20, 34, 5183), levelDesc, stepForElement.getMethodName(), Thread.currentThread().getName(), message);
        return new String[] { tag, logMsg };
    }

    // XORs a slice of the string table with the given key
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(out);
    }

    private static short[] stringTable = {
            1264,
            1254,
            1269,
            1257,
            1240,
            1247,
            1239,
            1246,
            3719,
            3718,
            3713,
            3734,
            3716,
            286,
            269,
            282,
            266,
            263,
            283,
            269,
            5220,
            5146,
            5196,
            5138,
            5146,
            5196,
            5218,
            5138,
            5148,
            5146,
            5196,
            5125,
            5146,
            5196
    };
}
