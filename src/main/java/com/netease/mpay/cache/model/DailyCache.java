/*
 * Model holding a list of TimedEntry and the day number of the last check, used to decide whether
 * a refresh is due on a new day. checkedToday is never stored; deserialize rebuilds it from the
 * loaded items.
 */
package com.netease.mpay.cache.model;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyCache extends Model {
    private static short[] $ = {};
    public ArrayList<TimedEntry> items = new ArrayList<TimedEntry>();
    private boolean checkedToday = false;
    private long lastCheckDay = 0;

    // XOR-decodes a slice of the table above
    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }

    public void replaceItems(ArrayList<TimedEntry> timedEntries) {
        // Replaces the contents in place, so any holder of the items list sees the new entries; it
        // does not change checkedToday.
        this.items.clear();
        this.items.addAll(timedEntries);
    }

    @Override
    void serialize(HashMap<String, String> extra) {
        super.writeList(extra, $(0, 1, 2590), this.items, Encoding.base64);
        super.writeLong(extra, $(1, 2, 8717), this.lastCheckDay);
    }

    @Override
    void deserialize(HashMap<String, String> extra, ModelLoader.LoadArgs args) {
        this.lastCheckDay = super.readLong(extra, $(2, 3, 1119), 0);
        this.checkedToday = false;
        ModelLoader loader = new ModelLoader() {
            @Override
            public Model newInstance(LoadArgs args) {
                return new TimedEntry();
            }
        };
        this.items = (ArrayList<TimedEntry>) super.readList(extra, $(3, 4, 7666), Encoding.base64, loader, args);
        if (null != items)
            for(TimedEntry entry : items) {
                // checkedToday becomes true if any loaded entry has code 1 and status 0.
                if (entry.isSuccess() && entry.status == 0) checkedToday = true;
            }
    }

    public boolean needsRefresh() {
        // The day number counts whole UTC days since the epoch, so 86,400,000 ms is day 1; a
        // refresh is due only after deserialize found a qualifying entry and the day has moved on.
        long day = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        return checkedToday && day != this.lastCheckDay;
    }

    public void markChecked() {
        // Records today's day number only; checkedToday keeps its value.
        this.lastCheckDay = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
    }
}
