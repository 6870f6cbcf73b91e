/*
 * Changes both where the request goes and what it carries. The URL is the one held in the cached
 * session, not built from the host and a path. The common parameters are replaced by a single
 * named field, and buildParams adds nothing.
 */
package com.netease.mpay.server.request2;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.account.cache.PreferenceCache;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class ActivityInfoTask extends BaseInfoTask {
    private static short[] encoded = {7815, 7834, 7824, 7832, 7830, 7815};
    private String name;

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    public ActivityInfoTask(String name) {
        // The path is empty, since buildUrl never uses it and returns the cached URL instead.
        super("");
        this.name = name;
    }

    @Override
    public String buildUrl(Activity activity, String host) {
        // The host argument is ignored; the session is loaded from preferences on every call and
        // its url returned.
        return new PreferenceCache(activity).loadCachedSession().url;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        return null;
    }

    @Override
    public ArrayList<ListItem> buildCommonParams(Context context, String gameid, String gc, String version) {
        // Only name is sent; the gameid, gc and version arguments don't appear in the list.
        ArrayList<ListItem> list = new ArrayList<ListItem>();
        list.add(new RequestKey(decode(0, 6, 7923), name));
        return list;
    }
}
