/*
 * Describes the database that holds configuration objects: it reports a name, a schema version and
 * a table list built from ConfigObj.
 */
package com.netease.epay.sdk.database;

import com.netease.epay.sdk.base.db.Database;
import com.netease.epay.sdk.base.db.DbTable;
import com.netease.epay.sdk.base.db.Table;
import com.netease.epay.sdk.base.qconfig.ConfigObj;

import java.util.ArrayList;
import java.util.List;

public class ConfigDatabase implements Database {
    @Override
    public String getName() {
        return decode(0, 9, -7190);
    }

    @Override
    public int getVersion() {
        return 5;
    }

    @Override
    public List<Table> getTables() {
        // A new list is built on every call, so a caller that changes it does not affect later
        // calls.
        List<Table> res = new ArrayList<>();
        res.add(new DbTable(ConfigObj.class));
        return res;
    }

    private static short[] t = {-7249, -7270, -7285, -7277, -7239, -7282, -7295, -7250, -7288};

    /**
     * Builds the name by XOR-ing each short in t from index x up to y with key and narrowing it to
     * a char; x must not exceed y, and y must not exceed t.length, or the array creation or
     * indexing throws.
     */
    private static String decode(int x, int y, int key) {
        char[] arr = new char[y - x];
        for (int i = 0; i < y - x; i++) {
            arr[i] = (char) (t[x + i] ^ key);
        }
        return new String(arr);
    }
}
