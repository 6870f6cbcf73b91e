/*
 * Opens the wallet SDK's databases: init registers each Database and its tables, getDbHelper
 * finds the helper of the database that holds a table, and the helper runs inserts, updates,
 * deletes and queries on it, creating or upgrading the tables by their SQL.
 */
package com.netease.epay.sdk.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbHelper extends SQLiteOpenHelper {
    // the helper of each table, by table name
    private static final Map<String, DbHelper> helpers = new HashMap<>();
    private final Database database;

    private DbHelper(Context context, Database database) {
        super(context, database.getName(), null, database.getVersion());
        this.database = database;
    }

    public static synchronized void init(Context context, List<Database> databases) {
        for (Database database : databases) {
            DbHelper helper = new DbHelper(context.getApplicationContext(), database);
            for (Table table : database.getTables()) {
                helpers.put(table.getName(), helper);
            }
        }
    }

    /** The helper of the database that holds the table; null before init. */
    public static synchronized DbHelper getDbHelper(String tableName) {
        return helpers.get(tableName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Table table : database.getTables()) {
            db.execSQL(table.getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Table table : database.getTables()) {
            String sql = table.getUpgradeSql(oldVersion, newVersion);
            if (sql != null) {
                db.execSQL(sql);
            }
        }
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int deletet(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
