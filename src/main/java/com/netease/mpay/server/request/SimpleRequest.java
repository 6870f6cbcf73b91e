/*
 * Request of type 0 on a fixed relative path that sends a name, value, tag and count, and turns
 * the reply into either an error result or a result that holds a pair of values.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.server.response.SimpleResult;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleRequest extends ServerRequest {
    /**
     * Literal slices for this class only, read by its own decode; they are separate from the
     * parent's table.
     */
    private static short[] encoded = {8887, 8953, 8936, 8945, 8887, 8955, 8951, 8950, 8940, 8938, 8953, 8955, 8940, 8887,
            8953, 8936, 8936, 8948, 8929, 1982, 1956, 1962, 1955, 1938, 1976, 1983, 1953, 1944, 1947, 1930, 1926, 1933,
            1932, 1974, 1948, 1947, 1925, 3905, 3906, 3923, 3935, 3924, 3925, 3951, 3909, 3929, 3924, 2949, 2948, 2967,
            2952, 2946, 2948, 3006, 2952, 2949, 9423, 9417, 9439, 9416, 9445, 9427, 9438, 8768, 8795, 8799, 8785, 8794,
            2259, 2249, 2247, 2254, 2303, 2253, 2245, 2260, 2248, 2255, 2244};
    String name;
    String value;
    String tag;
    int count;

    // Decodes an XOR-masked string from the table above.
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    public SimpleRequest(String name, String value, String tag, int count) {
        // Passes type 0 and the fixed relative path to the parent; the fields are set afterwards
        // but are read only later, in buildParams.
        super(0, decode(0, 19, 8856));
        this.name = name;
        this.value = value;
        this.tag = tag;
        this.count = count;
    }

    /**
     * A non-empty error field wins and gives an ErrorResult. Otherwise both value fields must be
     * non-empty, or a JSONException with the server-error message is thrown, which fetch and
     * parseResponse turn into a -3 ServerException.
     */
    protected SimpleResult parseResult(Context context, JSONObject result) throws JSONException {
        String errorValue = optStringOrNull(result, decode(19, 27, 1997));
        if(!TextUtils.isEmpty(errorValue)){
            return new SimpleResult.ErrorResult(errorValue);
        }
        String firstValue = optStringOrNull(result, decode(27, 37, 2025));
        String secondValue = optStringOrNull(result, decode(37, 47, 3888));
        if(TextUtils.isEmpty(firstValue) || TextUtils.isEmpty(secondValue)){
            throw new JSONException(context.getString(R.string.netease_mpay__network_err_server));
        }
        return new SimpleResult.PairResult(firstValue, secondValue);
    }
    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        String NAME = name ;
        params.add(new RequestKey(decode(47, 56, 3041), NAME));
        String VALUE = value ;
        params.add(new RequestKey(decode(56, 63, 9402), VALUE));
        String TAG = tag;
        params.add(new RequestKey(decode(63, 68, 8756), TAG));
        String COUNT = String.valueOf(count);
        params.add(new RequestKey(decode(68, 79, 2208), COUNT));
        return params;
    }
    @Override
    protected Object parseJson(Context context, JSONObject node) throws JSONException {
        return parseResult(context, node);
    }
}
