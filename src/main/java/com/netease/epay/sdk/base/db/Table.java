/*
 * A table of a Database: its name, columns (without the id column), id column and the SQL that
 * creates it or brings it from an old schema version to a new one.
 */
package com.netease.epay.sdk.base.db;

import java.util.List;

public interface Table {
    String getName();

    List<Column> getColumns();

    Column getIdColumn();

    String getCreateSql();

    /** The SQL that upgrades the table; null when it stays as it is. */
    String getUpgradeSql(int oldVersion, int newVersion);
}
