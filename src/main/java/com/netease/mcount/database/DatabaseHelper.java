/*
 * Opens the per-app SQLite database, naming its file with the Base64 of the joined appId and
 * appSecret so that each credential pair gets a separate database. On first creation it runs a
 * single statement decoded from the table below. Version upgrades make no changes.
 */
package com.netease.mcount.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.mcount.util.McountUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which is empty, so existing
     * databases keep their current schema while new ones get the onCreate schema.
     */
    private static final int VERSION = 2;

    /**
     * Decoded as one slice, [0,187), with a single XOR key.
     */
    private static short[] codes = {
            30553, 30536, 30559, 30555, 30542, 30559, 30490, 30542, 30555,
            30552, 30550, 30559, 30490, 30559, 30540, 30559, 30548, 30542,
            30565, 30542, 30555, 30552, 30550, 30559, 30482, 30547, 30558,
            30490, 30547, 30548, 30542, 30559, 30557, 30559, 30536, 30490,
            30538, 30536, 30547, 30551, 30555, 30536, 30531, 30490, 30545,
            30559, 30531, 30490, 30555, 30543, 30542, 30549, 30547, 30548,
            30553, 30536, 30559, 30551, 30559, 30548, 30542, 30486, 30490,
            30559, 30540, 30565, 30545, 30559, 30531, 30490, 30540, 30555,
            30536, 30553, 30546, 30555, 30536, 30486, 30490, 30542, 30547,
            30551, 30559, 30537, 30542, 30555, 30551, 30538, 30490, 30550,
            30549, 30548, 30557, 30486, 30490, 30553, 30555, 30536, 30536,
            30547, 30559, 30536, 30490, 30540, 30555, 30536, 30553, 30546,
            30555, 30536, 30486, 30490, 30548, 30559, 30542, 30541, 30549,
            30536, 30545, 30565, 30542, 30531, 30538, 30559, 30490, 30540,
            30555, 30536, 30553, 30546, 30555, 30536, 30486, 30490, 30540,
            30538, 30548, 30490, 30540, 30555, 30536, 30553, 30546, 30555,
            30536, 30486, 30490, 30547, 30548, 30537, 30542, 30555, 30550,
            30550, 30565, 30542, 30547, 30551, 30559, 30490, 30550, 30549,
            30548, 30557, 30486, 30490, 30537, 30559, 30557, 30551, 30559,
            30548, 30542, 30555, 30542, 30547, 30549, 30548, 30490, 30540,
            30555, 30536, 30553, 30546, 30555, 30536, 30483
    };

    /**
     * Each char is the table value at begin+i XOR k over [begin,end).
     */
    private static String decode(int begin, int end, int k) {
        int len = end - begin;
        char[] ret = new char[len];
        for (int i = 0; i < end - begin; i++) {
            ret[i] = (char)(codes[begin + i] ^ k);
        }
        return new String(ret);
    }

    public DatabaseHelper(Context context, String appId, String appSecret) {
        // The null factory makes the helper use the default cursor type.
        super(context,
                McountUtils.encodeBase64(McountUtils.joinWithSeparator(appId, appSecret)),
                null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this inside a transaction only when the file is new; if it throws,
        // the creation is rolled back and the call that opened the database fails.
        String sql = decode(0, 187, 30522);
        db.execSQL(sql);
    }

    /**
     * Empty, so a database created at version 1 is marked as version 2 without any change to its
     * tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
    }
}
