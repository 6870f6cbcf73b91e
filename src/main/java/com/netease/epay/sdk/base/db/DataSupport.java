/*
 * Base class for persisted records. Each subclass is mapped to a table through a DbTable that is
 * built once per class and cached; the table's name and columns come from reflection. The instance
 * methods save, update, delete and query act on the row keyed by the object's id column. Writes
 * turn each field into a string, and reads parse it back by the field's declared type. Static
 * methods handle whole-table work and batch saving, including batch saving on a background
 * dispatcher. All SQL goes through the DbHelper returned for the table's name.
 */
package com.netease.epay.sdk.base.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.epay.sdk.base.util.BackgroundDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DataSupport {

    /**
     * Shared with every instance of the same subclass through cacheMap; columns is that table's
     * live list, which never holds the id column.
     */
    private Table table;

    private List<Column> columns;

    /**
     * Default key field. When a subclass marks no field as primary key, DbTable's fallback looks
     * up a key field by name on the direct superclass.
     */
    private int _id;

    /**
     * Runs for every instance, including those queryAll creates, so only the first construction of
     * a class pays for the reflection scan.
     */
    public DataSupport() {
        this.table = getTable(getClass());
        this.columns = table.getColumns();
    }

    public int getId() {
        return _id;
    }

    private void setId(int id) {
        this._id = id;
    }

    /**
     * Keyed by concrete subclass; entries are added on first use and never removed.
     */
    private static Map<Class<? extends DataSupport>, Table> cacheMap = new HashMap<Class<? extends DataSupport>, Table>();

    private static Table getTable(Class<? extends DataSupport> clazz) {
        if (!cacheMap.containsKey(clazz)) {
            DbTable table = new DbTable(clazz);
            cacheMap.put(clazz, table);
        }
        return cacheMap.get(clazz);
    }

    private static DbHelper getHelper(Table table) {
        return DbHelper.getDbHelper(table.getName());
    }

    /**
     * Inserts a new row and returns the helper's insert result; saveAll counts any value above
     * zero as success. Values are stored as toString text, so an int field holding 3 is written as
     * "3" and later parsed back by setObjFieldValue.
     */
    public long save() {
        ContentValues values = new ContentValues();
        List<Column> columnList = new ArrayList<Column>(columns);
        // columns excludes the id column, so it is added back only when it is an explicit
        // PrimaryKey field; a fallback key is left out of the inserted values.
        if (table.getIdColumn().isPrimaryKey()) { // 单独存储主键
            columnList.add(table.getIdColumn());
        }
        for (Column column : columnList) {
            Object ret = column.getValue(this);
            values.put(column.getName(), ret == null ? null : ret.toString());
        }
        return getHelper(table).insert(table.getName(), values);
    }

    /**
     * Saves each element separately. A null list gives 0, and only insert results above zero are
     * counted, so results 5, -1 and 6 give 2.
     */
    public static <T extends DataSupport> int saveAll(List<T> dataList) {
        int count = 0;
        if (dataList != null) {
            for (T data : dataList) {
                if (data.save() > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns at once and discards the count. The list is read later on the dispatcher's thread,
     * so changes the caller makes after this call may be seen.
     */
    public static <T extends DataSupport> void asyncSaveAll(final List<T> dataList) {
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveAll(dataList);
            }
        });
    }

    /**
     * Deletes the row matching this object's key value and returns the helper's result, or -1 for
     * a null key. A primitive key field is boxed and never null, so -1 arises only for
     * reference-typed keys.
     */
    public int delete() {
        Object id = table.getIdColumn().getValue(this);
        if (id != null) {
            // The key column name gets a decoded suffix, and the key value is passed separately as
            // the single bind argument.
            String whereClause = table.getIdColumn().getName() + decodeSupportString(30, 32, -23355);
            String[] whereArgs = {id.toString()};
            return getHelper(table).deletet(table.getName(), whereClause, whereArgs);
        } else {
            return -1;
        }
    }

    /**
     * Passes null for both clause and arguments, so this method applies no row filter.
     */
    public static <T extends DataSupport> int deleteAll(Class<T> clazz) {
        Table table = getTable(clazz);
        return getHelper(table).deletet(table.getName(), null, null);
    }

    /**
     * Fills this object in place from the first row whose key matches, then returns the same
     * object cast to the caller's T. If no row matches, the fields stay as they were. Errors are
     * printed and swallowed, which can leave the object partly filled.
     */
    public <T extends DataSupport> T query() {
        Object id = table.getIdColumn().getValue(this);
        if (id != null) {
            String whereClause = table.getIdColumn().getName() + decodeSupportString(32, 34, 3153);
            String[] whereArgs = {id.toString()};
            Cursor c = getHelper(table).query(table.getName(), null, whereClause, whereArgs, null, null, null);
            try {
                if (c.moveToFirst()) {
                    cursorToObj(table, c, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        return (T) this;
    }

    /**
     * Creates one object per row through newInstance, so the subclass needs an accessible
     * no-argument constructor. Any exception ends the loop and is rethrown unchecked after the
     * cursor is closed.
     */
    public static <T extends DataSupport> List<T> queryAll(Class<T> clazz) {
        Table table = getTable(clazz);
        List<T> resultList = new ArrayList<T>();
        Cursor c = getHelper(table).query(table.getName(), null, null, null, null, null, null);

        if (c != null) {
            try {
                while (c.moveToNext()) {
                    T obj = clazz.newInstance();
                    cursorToObj(table, c, obj);
                    resultList.add(obj);
                } // end of while
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                if (!c.isClosed()) {
                    c.close();
                }
            }
        }
        return resultList;
    }

    /**
     * Writes every non-key column to the row matching this object's key and returns the helper's
     * count. A null key gives 0 and the database is not touched.
     */
    public int update() {
        Object id = table.getIdColumn().getValue(this);
        if (id != null) {
            String whereClause = table.getIdColumn().getName() + decodeSupportString(34, 36, 7267);
            String[] whereArgs = {id.toString()};
            ContentValues values = new ContentValues();
            for (Column column : columns) {
                Object ret = column.getValue(this);
                values.put(column.getName(), ret == null ? null : ret.toString());
            }
            return getHelper(table).update(table.getName(), values, whereClause, whereArgs);
        }
        return 0;
    }

    /**
     * The cursor must already sit on a row and include every mapped column plus the key column.
     */
    public void initFromCursor(Cursor c) {
        cursorToObj(table, c, this);
    }

    /**
     * Unlike save, this always reads the key column as well, explicit primary key or not, so the
     * cursor needs a column with that name.
     */
    protected static void cursorToObj(Table table, Cursor c, DataSupport obj) {
        List<Column> columnList = new ArrayList<Column>(table.getColumns());
        columnList.add(table.getIdColumn());
        for (Column column : columnList) {
            setObjFieldValue(obj, column, c.getString(c.getColumnIndex(column.getName())));
        }
    }

    /**
     * Picks a parser by comparing the field's type name, case-insensitively, with six decoded
     * names. A String field takes the text unchanged, and any other type is left unset.
     * Boolean.parseBoolean turns null into false, but the numeric parsers throw on null and the
     * exception reaches the caller.
     */
    private static void setObjFieldValue(Object obj, Column column, String value) {
        String typeName = column.getType();

        if (typeName.equalsIgnoreCase(decodeSupportString(0, 3, -20488))) {
            column.setValue(obj, Integer.parseInt(value));
        } else if (typeName.equalsIgnoreCase(decodeSupportString(3, 8, -22066))) {
            column.setValue(obj, Float.parseFloat(value));
        } else if (typeName.equalsIgnoreCase(decodeSupportString(8, 14, -18514))) {
            column.setValue(obj, Double.parseDouble(value));
        } else if (typeName.equalsIgnoreCase(decodeSupportString(14, 21, -18084))) {
            column.setValue(obj, Boolean.parseBoolean(value));
        } else if (typeName.equalsIgnoreCase(decodeSupportString(21, 25, -18472))) {
            column.setValue(obj, Long.parseLong(value));
        } else if (typeName.equalsIgnoreCase(decodeSupportString(25, 30, -20959))) {
            column.setValue(obj, Short.parseShort(value));
        } else if (typeName.equals(String.class.getName())) {
            column.setValue(obj, value);
        }
    }

    /**
     * Several strings stored back to back; each is a slice from a start index to an end index,
     * XORed with its own key.
     */
    private static short[] encodedSupportStrings = {-20591, -20586, -20596, -22104, -22110, -22111, -22097, -22086,
            -18486, -18495, -18469, -18484, -18494, -18485, -18114, -18125, -18125, -18128, -18119, -18115, -18126,
            -18508, -18505, -18506, -18497, -20910, -20919, -20914, -20909, -20907, -23304, -23302, 3180, 3182, 7262,
            7260};

    /**
     * The result has endIndex minus startIndex characters, so (0, 3) gives three. Each one is the
     * stored short XORed with key and then narrowed to a char.
     */
    private static String decodeSupportString(int startIndex, int endIndex, int key) {
        char[] resultChars = new char[endIndex - startIndex];
        for (int idx = 0; idx < endIndex - startIndex; ++idx) {
            resultChars[idx] = (char) (encodedSupportStrings[startIndex + idx] ^ key);
        }
        return new String(resultChars);
    }

}
