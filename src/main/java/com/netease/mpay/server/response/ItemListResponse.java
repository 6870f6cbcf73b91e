/*
 * A reply of the account server (ItemListResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

import java.util.ArrayList;

public class ItemListResponse {
    public String title;
    public String description;
    public ArrayList<ItemEntry> entries;

    // One item the user may add: its title, id and description.
    public static class ItemEntry {
        public final String title;
        public final int id;
        public final String description;

        public ItemEntry(String title, int id, String description) {
            this.title = title;
            this.id = id;
            this.description = description;
        }
    }
}
