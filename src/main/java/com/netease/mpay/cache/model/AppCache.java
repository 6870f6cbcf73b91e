/*
 * The apps of a list reply, kept under the id the request tags them with: one AppEntry per
 * element of the reply, holding the element's id and its text.
 */
package com.netease.mpay.cache.model;

import org.json.JSONObject;

import java.util.ArrayList;

public class AppCache {
    public String id;
    public final ArrayList<AppEntry> entries = new ArrayList<AppEntry>();

    // One app of the reply: its id and the element as JSON text.
    public static class AppEntry {
        public final String id;
        public final String json;

        public AppEntry(JSONObject obj) {
            this.id = obj.optString("id", null);
            this.json = obj.toString();
        }
    }
}
