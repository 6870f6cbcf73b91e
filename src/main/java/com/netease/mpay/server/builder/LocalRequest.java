/*
 * Builds a request whose URL is either a base URL given through setExtras or, by default,
 * MpayUrls.getQueueUrl(), followed by a fixed decoded path. It always sends a title parameter, and
 * an extra parameter only when setExtras supplied a non-empty value.
 */
package com.netease.mpay.server.builder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.MpayUrls;
import com.netease.mpay.server.request.ServerRequest;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class LocalRequest extends ServerRequest {
    private String title;
    private String extra;
    private String baseUrl;

    /**
     * extra and baseUrl start as null, so until setExtras is called the request uses the default
     * URL and sends only the title.
     */
    public LocalRequest(String title) {
        super(0, decode(0, 6, 3958));
        this.title = title;
        extra = null;
        baseUrl = null;
    }

    @Override
    public String buildUrl(Activity activity, String queue) {
        // The base and the path are joined directly, with no separator added, so any needed
        // separator must already be in the base or the path. An empty baseUrl counts the same as
        // null.
        return (TextUtils.isEmpty(baseUrl) ? MpayUrls.getQueueUrl() : baseUrl) + url;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        listItems.add(new RequestKey(decode(6, 11, 1789), title));
        if (!TextUtils.isEmpty(extra)) {
            // The extra parameter is left out when it is null or empty, so it is never sent blank.
            listItems.add(new RequestKey(decode(11, 14, 65), extra));
        }
        return listItems;
    }

    /**
     * Both values are replaced together, so passing null for baseUrl puts the default URL back even
     * if an earlier call had set one.
     */
    public void setExtras(String extra, String baseUrl) {
        this.extra = extra;
        this.baseUrl = baseUrl;
    }

    private static short[] encodedChars = new short[] { 3929, 3847, 3843, 3859, 3843, 3859, 1690, 1679, 1682, 1672, 1677,
        42, 36, 56 };

    // XOR-decodes the slice [begin, end) of encodedChars with the given key
    private static String decode(int begin, int end, int key) {
        char[] decoded = new char[end - begin];
        for (int i = 0; i < end - begin; ++i) {
            decoded[i] = (char) (encodedChars[begin + i] ^ key);
        }
        return new String(decoded);
    }
}
