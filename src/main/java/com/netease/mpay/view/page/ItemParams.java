/*
 * The list a page shows (name/value items, e.g. login providers) with an optional header and
 * footer line. The with* setters return the params' own type so that subclasses can chain them.
 */
package com.netease.mpay.view.page;

import com.netease.mpay.cache.model.NamedValue;

import java.util.ArrayList;

public class ItemParams<T extends ItemParams<T>> {
    public final ArrayList<NamedValue> items;
    public String header;
    public String footer;

    public ItemParams(ArrayList<NamedValue> items) {
        this.items = items;
    }

    @SuppressWarnings("unchecked")
    public T withHeader(String header) {
        this.header = header;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withFooter(String footer) {
        this.footer = footer;
        return (T) this;
    }
}
