/*
 * A column of a Table, mapped to a field: its name, Java type name, whether it is the primary key or
 * may be null, and reading and writing the field of a row object.
 */
package com.netease.epay.sdk.base.db;

public interface Column {
    String getName();

    String getType();

    boolean isPrimaryKey();

    boolean isNullable();

    void setValue(Object obj, Object newValue);

    Object getValue(Object obj);
}
