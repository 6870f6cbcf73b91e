/*
 * A reply of the account server (RecordListResult): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

import java.util.ArrayList;

public class RecordListResult {

    // One sign record: its id, name, optional note, whether it is usable, and whether it is the
    // list's first.
    public static class RecordItem {
        public final int id;
        public final String name;
        public final String note;
        public final boolean enabled;
        public final boolean first;
        // Whether the user chose this record for the payment (SignMethodsTask.selectSignItem).
        public boolean selected;

        public RecordItem(int id, String name, String note, boolean enabled, boolean first) {
            this.id = id;
            this.name = name;
            this.note = note;
            this.enabled = enabled;
            this.first = first;
        }
    }

    public final ArrayList<RecordItem> items = new ArrayList<RecordItem>();
}
