/*
 * A database of the wallet SDK: its file name, schema version and tables.
 */
package com.netease.epay.sdk.base.db;

import java.util.List;

public interface Database {
    String getName();

    int getVersion();

    List<Table> getTables();
}
