/*
 * Sends the cached ticket and the current time in seconds, signed with a digest over the sorted
 * pairs plus the hex form of config.signature, then reads one string from the reply into a
 * SimpleResponse. buildParams must add the ticket and the time before it computes the signature,
 * because the signature covers exactly the entries in the list at that moment. The sign key is
 * added last and is not itself part of the signed text.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedRequest extends ServerRequest {
    DeviceProfile config;

    public SignedRequest(DeviceProfile config) {
        super(1, decode(0, 19, 8550));
        this.config = config;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();

        params.add(new RequestKey(decode(25, 34, 6473), config.ticket));
        // getTime returns milliseconds, and integer division by 1000 drops the remainder, so
        // 12345678 ms is sent as "12345".
        params.add(new RequestKey(decode(34, 36, 8682), String.valueOf(new Date().getTime() / 1000)));

        ArrayList<String> data = new ArrayList<String>();
        for (ListItem item : params) {
            String pair = item.getUrl() + decode(36, 37, 790) + item.getName();
            try {
                // getBytes uses the platform default charset and the bytes are decoded again with
                // a named charset. If that charset is unsupported, the error is logged and the
                // pair is left out of the signed text, though it is still sent.
                data.add(new String(pair.getBytes(), decode(37, 42, 4488)));
            } catch (UnsupportedEncodingException ex) {
                Logger.logError(ex);
            }
        }
        // the signature covers the sorted pairs followed by the hex-encoded secret
        Collections.sort(data);
        // Sorting makes the signature independent of the order items were added. Pairs are joined
        // with a decoded separator placed between them, never before the first one.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); ++i) {
            String pair = data.get(i);
            if (i != 0) {
                sb.append(decode(42, 43, 1090));
            }
            sb.append(pair);
        }

        sb.append(CommonUtils.bytesToHex(config.signature));
        // The joined text, ending with the hex secret, is digested and hex-encoded; getBytes again
        // uses the default charset.
        String sign = CommonUtils.bytesToHex(CommonUtils.digestBytes(sb.toString().getBytes()));
        params.add(new RequestKey(decode(43, 47, 186), sign));
        return params;
    }

    @Override
    protected Object parseJson(Context context, JSONObject object) throws JSONException {
        return parseResponse(context, object);
    }

    protected SimpleResponse parseResponse(Context context, JSONObject object) throws JSONException {
        // Only one required string is read from the reply, so a missing key fails the parse.
        return new SimpleResponse(getString(object, decode(19, 25, 9656)));
    }

    // XOR-decodes the characters from start (inclusive) to end (exclusive).
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedChars = {8521, 8455, 8470, 8463, 8521, 8450, 8451, 8464, 8463, 8453, 8451, 8469, 8521, 8466,
            8463, 8453, 8461, 8451, 8466, 9676, 9681, 9691, 9683, 9693, 9676, 6445, 6444, 6463, 6432, 6442, 6444, 6422,
            6432, 6445, 8606, 8601, 811, 4573, 4572, 4558, 4517, 4528, 1124, 201, 211, 221, 212};
}
