/*
 * Base class for requests whose full URL is built from the base URL cached in the stored session
 * rather than from a fixed host. On every call, buildUrl loads that base URL through
 * PreferenceCache and passes it through ServerRequester.appendSuffix. It then adds a fixed decoded
 * segment and, when needed, one separator. Last comes the relative url that the subclass gave to
 * the constructor.
 */
package com.netease.mpay.server.request.web;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.account.cache.PreferenceCache;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.ServerRequest;

public abstract class AbstractUrlRequest extends ServerRequest {

    @Override
    public String buildUrl(Activity activity, String queue) {
        String serverBaseUrl = new PreferenceCache(activity).loadCachedSession().baseUrl;
        // With no cached base URL, the empty or null value is returned unchanged, so no relative
        // path is ever appended to it.
        if (TextUtils.isEmpty(serverBaseUrl)) {
            return serverBaseUrl;
        }
        StringBuilder builder = new StringBuilder(ServerRequester.appendSuffix(serverBaseUrl));
        builder.append(decode(0, 12, 9451));
        // insert the separator only when the relative url does not already start with it
        if (!TextUtils.isEmpty(url) && !url.startsWith(decode(12, 13, 4448))) {
            builder.append(decode(12, 13, 4448));
        }
        builder.append(url);
        return builder.toString();
    }

    protected AbstractUrlRequest(int method, String relUrl) {
        super(method, relUrl);
    }

    // XOR-decodes the slice [begin, end) of encodedChars with the given key
    private static String decode(int begin, int end, int key) {
        char [] decoded = new char[end - begin];
        for (int i = 0; i < end - begin; ++i) {
            decoded[i] = (char) (encodedChars[begin + i] ^ key);
        }
        return new String(decoded);
    }

    /**
     * Indices 0 to 11 hold the fixed segment and index 12 holds the single separator character.
     */
    private static short[] encodedChars = new short[] { 9412, 9354, 9371, 9346, 9412, 9350, 9354, 9346, 9351, 9353, 9348, 9363, 4431 };
}
