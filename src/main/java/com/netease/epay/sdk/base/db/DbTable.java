/*
 * Builds a table mapping from a DataSupport subclass by reflection. The class's own non-final,
 * non-static fields annotated PrimaryKey or ColumnField become columns, each wrapped in a
 * TableColumn that reads and writes the field and renders its column definition. The first
 * primary-key field becomes the id column; if there is none, a named field on the direct
 * superclass is used, and construction fails when neither exists. The id column is then kept apart
 * from the column list, and getCreateSql assembles the definition from the table name, the key
 * part and each column's fragment.
 */
package com.netease.epay.sdk.base.db;

import android.text.TextUtils;

import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.NotNull;
import com.netease.epay.sdk.base.db.anno.PrimaryKey;
import com.netease.epay.sdk.base.db.anno.TableName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbTable<T extends DataSupport> implements Table {

    protected Class<T> clazz;

    /**
     * Filled lazily by getColumns and handed to callers by reference; after construction it never
     * contains the id column.
     */
    protected List<Column> columns;

    protected Column idColumn;

    /**
     * getColumns runs first so the list exists before the id column is picked and later removed
     * from it. When several fields carry PrimaryKey, the first in getDeclaredFields order wins.
     */
    public DbTable(Class<T> clazz) {
        this.clazz = clazz;

        for (Column column : getColumns()) {
            if (column.isPrimaryKey()) {
                this.idColumn = column;
                break;
            }
        }

        if (this.idColumn == null) { // 没有主键，使用键名默认的主键
            try {
                // getDeclaredField searches only the direct superclass. A missing field throws,
                // the exception is printed here, and idColumn stays null.
                Field idField = clazz.getSuperclass().getDeclaredField(decodeTableString(0, 3, 7187));
                // This column has no PrimaryKey annotation, so isPrimaryKey is false. save
                // therefore skips it, and getCreateSql uses its fixed segment instead.
                this.idColumn = new TableColumn(idField);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.idColumn == null) {
            // getName() is passed as the argument to the decoded format.
            throw new RuntimeException(String.format(decodeTableString(3, 24, 1848), getName()));
        }

        // Removal is by identity because TableColumn does not override equals. A fallback column
        // was never in the list, so this call leaves the list unchanged.
        columns.remove(this.idColumn); // 主键从列表中删除
    }

    /**
     * The annotation's value is used only when it is non-empty; otherwise a class named Order
     * gives the table name Order.
     */
    @Override
    public String getName() {
        TableName an = clazz.getAnnotation(TableName.class);
        if (an != null && !TextUtils.isEmpty(an.value())) {
            return an.value();
        } else {
            return clazz.getSimpleName();
        }
    }

    /**
     * getDeclaredFields sees only fields the class itself declares, so annotated superclass fields
     * never become columns. Callers get the stored list, so their removals change this table;
     * DataSupport copies it before adding the key.
     */
    @Override
    public List<Column> getColumns() {
        if (columns == null) {
            columns = new ArrayList<Column>();
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (field.getAnnotation(PrimaryKey.class) != null
                        || field.getAnnotation(ColumnField.class) != null) {
                    columns.add(new TableColumn(field));
                }
            }
        }
        return columns;
    }

    @Override
    public Column getIdColumn() {
        return this.idColumn;
    }

    /**
     * Joins a decoded prefix, the table name and a decoded opener, then the key part, then each
     * column fragment after a decoded separator, then a decoded closing piece. The key part is the
     * key column's own fragment for an explicit primary key, or else a fixed 37-character decoded
     * segment.
     */
    @Override
    public String getCreateSql() {
        StringBuffer sb = new StringBuffer(decodeTableString(24, 52, -24483) + getName() + decodeTableString(52, 55, -21619));
        List<Column> columns = getColumns();
        if (this.idColumn.isPrimaryKey()) {
            sb.append(idColumn.toString());
            // The constructor already removed the id column, so the loop below visits only the
            // other columns.
            columns.remove(idColumn);
        } else {
            sb.append(decodeTableString(55, 92, -21033));
        }
        for (Column column : getColumns()) {
            sb.append(decodeTableString(92, 95, -24266));
        	sb.append(column.toString());
        }
        return sb.append(decodeTableString(95, 97, -17562)).toString();
    }

    private static short[] encodedTableStrings = {7244, 7290, 7287, 1868, 1881, 1882, 1876, 1885, 1816, 1821, 1867,
            1816, 1878, 1879, 1816, 1873, 1884, 1816, 1883, 1879, 1876, 1869, 1877, 1878, -24546, -24561, -24552,
            -24548, -24567, -24552, -24451, -24567, -24548, -24545, -24559, -24552, -24451, -24556, -24549, -24451,
            -24557, -24558, -24567, -24451, -24552, -24571, -24556, -24562, -24567, -24562, -24451, -24454, -21590,
            -21587, -21595, -21112, -21058, -21069, -21001, -21090, -21095, -21117, -21102, -21104, -21102, -21115,
            -21001, -21113, -21115, -21090, -21094, -21098, -21115, -21106, -21001, -21092, -21102, -21106, -21001,
            -21098, -21118, -21117, -21096, -21090, -21095, -21100, -21115, -21102, -21094, -21102, -21095, -21117,
            -24298, -24294, -24298, -17585, -17571};

    private static String decodeTableString(int startIndex, int endIndex, int key) {
        char[] resultChars = new char[endIndex - startIndex];
        for (int idx = 0; idx < endIndex - startIndex; ++idx) {
            resultChars[idx] = (char) (encodedTableStrings[startIndex + idx] ^ key);
        }
        return new String(resultChars);
    }

    @Override
    public String getUpgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    /**
     * Binds one reflected field to a column. The name and flags are fixed at construction, and
     * values pass through the field by reflection.
     */
    class TableColumn implements Column {

        /**
         * Class.getName result: fully qualified for objects, a bare keyword such as int for
         * primitives; setObjFieldValue dispatches on it.
         */
        private String type;

        private String name;

        private boolean isPrimaryKey = false;

        private boolean isNullable = true;

        private Field field;

        /**
         * Name precedence: a non-empty ColumnField value first, then a non-empty PrimaryKey value,
         * then the field's own name. NotNull or PrimaryKey makes the column non-nullable.
         */
        public TableColumn(Field field) {
            this.field = field;
            this.type = field.getType().getName();

            if (field.getAnnotation(NotNull.class) != null) {
                isNullable = false;
            }

            PrimaryKey pkAn = field.getAnnotation(PrimaryKey.class);

            if (pkAn != null) {
                isNullable = false;
                isPrimaryKey = true;

                if (!TextUtils.isEmpty(pkAn.value())) { // 主键如果设置了名字，则使用
                    name = pkAn.value();
                }
            }

            ColumnField columnAn = field.getAnnotation(ColumnField.class);
            if (columnAn != null && !TextUtils.isEmpty(columnAn.value())) {
                name = columnAn.value();
            }

            if (name == null) {
                name = field.getName();
            }
        }

        @Override
        public String getType() {
            return this.type;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public boolean isPrimaryKey() {
            return this.isPrimaryKey;
        }

        @Override
        public boolean isNullable() {
            return this.isNullable;
        }

        /**
         * Makes private fields accessible before writing. Any failure, such as a value of the
         * wrong type, is printed and swallowed, and the field keeps its old value.
         */
        @Override
        public void setValue(Object obj, Object newValue) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                field.set(obj, newValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the value, boxed for primitives, or null when reflection fails; DataSupport
         * treats that null as a missing key.
         */
        @Override
        public Object getValue(Object obj) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field.get(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds the fragment getCreateSql uses: decoded pieces around the name, then one of two
         * decoded segments depending on primary-key status, then a decoded suffix only for
         * non-nullable columns.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer(decodeColumnString(0, 1, 16844) + getName() + decodeColumnString(1, 3, 20263));
            sb.append(isPrimaryKey ? decodeColumnString(3, 20, 24089)
                    : decodeColumnString(20, 25, 29268));
            sb.append(isNullable ? "" : decodeColumnString(25, 34, 24011));
            return sb.toString();
        }

        /**
         * Strings stored back to back, sliced and XORed by decodeColumnString, the same way as the
         * other tables.
         */
        private static short[] encodedColumnStrings = {16875, 20224, 20231, 24141, 24156, 24129, 24141, 24121, 24137,
                24139, 24144, 24148, 24152, 24139, 24128, 24121, 24146, 24156, 24128, 24121, 29184, 29201, 29196, 29184,
                29300, 23941, 23940, 23967, 24043, 23941, 23966, 23943, 23943, 24043};

        /**
         * The result has endIndex minus startIndex characters, so (1, 3) yields two.
         */
        private static String decodeColumnString(int startIndex, int endIndex, int key) {
            char[] resultChars = new char[endIndex - startIndex];
            for (int idx = 0; idx < endIndex - startIndex; ++idx) {
                resultChars[idx] = (char) (encodedColumnStrings[startIndex + idx] ^ key);
            }
            return new String(resultChars);
        }

    }

}
