/*
 * Abstract base for account requests. The path is assembled from a host and a path set between
 * decoded fragments. account and secret are stored for subclasses, and the reply is parsed into an
 * AccountResponse. A nested object supplies one field read with getString and a second read
 * optionally.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.AccountResponse;

public abstract class BaseAccountRequest extends ServerRequest {
    private static short[] encodedChars = new short[]{8173, 8101, 8099, 8111, 8103, 8113, 8173, 3257, 3321, 3300, 3314, 3315, 3300, 3301, 3257, 2985, 3062, 3047, 3071, 3051, 3043, 3048, 3058, 3061, 1604, 1625, 1615, 1614, 1625, 7799, 7782, 7806, 7768, 7794, 7797, 7787, 6557, 6556, 6556, 6537, 6549, 6544, 6551, 6546, 6566, 6537, 6552, 6541, 6541, 6556, 6539, 6551};

    // Decodes encodedChars[start, end) by XOR with key.
    private static String decode(int start, int end, int key) {
        final char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char)(key ^ encodedChars[start + i]);
        }
        return new String(chars);
    }

    /**
     * account and secret are only stored here; this class never sends them itself. They are
     * package-private, so subclasses in this package read them directly.
     */
    String account;
    String secret;

    // For subclasses whose url is fixed and that send no account.
    protected BaseAccountRequest(int type, String url) {
        super(type, url);
    }

    public BaseAccountRequest(String host, String account, String secret, String path) {
        super(0, decode(0, 7, 8130) + host + decode(7, 15, 3222) + path + decode(15, 24, 2950));
        this.account = account;
        this.secret = secret;
    }

    protected AccountResponse parseResult(Context context, JSONObject json) throws JSONException {
        final JSONObject properties = getObject(json, decode(24, 29, 1579));
        // The first value uses getString and may raise JSONException, which parseResult declares;
        // the second tolerates absence through optStringOrNull.
        final AccountResponse info = new AccountResponse(getString(properties, decode(29, 36, 7687)),
                optStringOrNull(properties, decode(36, 52, 6649)));
        return info;
    }

    @Override
    protected Object parseJson(Context context, JSONObject json) throws JSONException {
        return parseResult(context, json);
    }
}
