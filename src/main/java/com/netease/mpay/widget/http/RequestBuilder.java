/*
 * Merges a request's own parameters with the common ones that ServerRequest adds: the request's
 * come first, then each common parameter whose key the request did not set itself.
 */
package com.netease.mpay.widget.http;

import java.util.ArrayList;
import java.util.HashSet;

public class RequestBuilder {
    public static ArrayList<ListItem> build(ArrayList<ListItem> own, ArrayList<ListItem> common) {
        ArrayList<ListItem> merged = new ArrayList<ListItem>();
        HashSet<String> keys = new HashSet<String>();
        if (own != null) {
            for (ListItem item : own) {
                merged.add(item);
                keys.add(item.getUrl());
            }
        }
        if (common != null) {
            for (ListItem item : common) {
                if (keys.add(item.getUrl())) {
                    merged.add(item);
                }
            }
        }
        return merged;
    }
}
