/*
 * The user centre's entry configuration of one account, as the list reply (ListRequest) carries
 * it: kept under the id the request tags it with, one AppEntry per element of the reply, in the
 * reply's order. Each entry names the page it opens (id) and how it is shown: its title, tag and
 * two pictures (description and link, which the entry grid shows while the entry can and cannot
 * be tapped); only entries that are not BUILTIN can be tapped in the grid.
 */
package com.netease.mpay.cache.model;

import org.json.JSONObject;

import java.util.ArrayList;

public class AppCache {
    public String id;
    public final ArrayList<AppEntry> entries = new ArrayList<AppEntry>();

    // The kind of an entry, as the reply's "type" names it.
    public enum EntryType {
        BUILTIN, CUSTOM
    }

    // One entry of the reply: its id, kind and look, and the element as JSON text.
    public static class AppEntry {
        public final String id;
        public final EntryType type;
        public final String title;
        public final String description;
        public final String link;
        // The entry's tag, which the grid keeps with it; null for none.
        public final String tag;
        public final String json;

        public AppEntry(JSONObject obj) {
            this.id = obj.optString("id", null);
            this.type = "builtin".equals(obj.optString("type")) ? EntryType.BUILTIN : EntryType.CUSTOM;
            this.title = obj.optString("title", null);
            this.description = obj.optString("description", null);
            this.link = obj.optString("link", null);
            this.tag = obj.optString("tag", null);
            this.json = obj.toString();
        }
    }
}
