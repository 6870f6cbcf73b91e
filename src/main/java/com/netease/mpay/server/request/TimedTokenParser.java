/*
 * Requests a token with a fixed decoded path, sending five parameters: the key, the secret, the
 * nonce, the requested lifetime as text, and a fixed value of 3. The reply fills a
 * TimedTokenResponse with an identifier, a token, and a lifetime converted from seconds to
 * milliseconds.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.TimedTokenResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONObject;

public class TimedTokenParser extends ServerRequest {
    private static short[] ENCODED = {7469, 7523, 7538, 7531, 7469, 7539, 7536, 7521, 7533, 7526, 7527, 7469, 7521, 7536,
            7527, 7523, 7542, 7527, 7517, 7527, 7546, 7542, 7527, 7536, 7532, 7523, 7534, 7517, 7538, 7523, 7547, 7341,
            7342, 7359, 7347, 7352, 7353, 7299, 7349, 7359, 7347, 7346, 7299, 7337, 7342, 7344, 5461, 5457, 5441, 5462,
            5469, 5499, 5453, 5450, 5456, 5441, 5462, 5458, 5445, 5448, 356, 372, 374, 377, 377, 370, 357, 328, 377,
            374, 378, 370, 8293, 8291, 8303, 8295, 8285, 8299, 8294, 6088, 6094, 6104, 6095, 6114, 6100, 6105, 7061,
            7048, 7070, 7071, 7048, 7077, 7059, 7070, 4907, 4906, 4923, 4871, 4923, 4916, 4913, 4925, 4918, 4908, 4871,
            4908, 4897, 4904, 4925, 7377, 7378, 7363, 7375, 7364, 7365, 7423, 7363, 7368, 7361, 7374, 7374, 7365, 7372,
            7423, 7380, 7385, 7376, 7365};
    String appKey;
    String appSecret;
    String nonce;
    /**
     * This is sent as its decimal string form through String.valueOf, so 60 becomes "60".
     */
    int ttlSeconds;

    // Decodes the XOR-masked characters ENCODED[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public TimedTokenParser(String appKey, String appSecret, String nonce, int ttlSeconds) {
        super(0, decode(0, 31, 7426));

        this.appKey = appKey;
        this.appSecret = appSecret;
        this.nonce = nonce;
        this.ttlSeconds = ttlSeconds;
    }

    protected TimedTokenResponse parseTimedToken(Context context, JSONObject obj) {
        TimedTokenResponse resp = new TimedTokenResponse();

        // The identifier and the token are both optional reads. The lifetime read between them
        // uses optIntDefault with no caller-given fallback.
        resp.identifier = optStringOrNull(obj, decode(31, 46, 7388));
        // seconds to milliseconds
        resp.ttlMillis = optIntDefault(obj, decode(46, 60, 5412)) * 1000;
        resp.token = optStringOrNull(obj, decode(60, 72, 279));

        return resp;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context){
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        // The parameter order is fixed: key, secret, nonce, lifetime, then the constant. None of
        // them is checked for null or emptiness before sending.
        params.add(new RequestKey(decode(72, 79, 8194), appKey));
        params.add(new RequestKey(decode(79, 86, 6077),appSecret));
        params.add(new RequestKey(decode(86, 94, 7162),nonce));
        params.add(new RequestKey(decode(94, 109, 4952),String.valueOf(ttlSeconds)));
        // The last parameter is always the string "3", whatever the constructor arguments are.
        params.add(new RequestKey(decode(109, 128, 7328),String.valueOf(3)));
        return params;
    }


    @Override
    protected Object parseJson(Context context, JSONObject jsonObject) {
        // This returns Object, so callers must cast the result to TimedTokenResponse.
        return parseTimedToken(context, jsonObject);
    }
}
