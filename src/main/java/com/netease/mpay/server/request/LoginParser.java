/*
 * Sends a login-style request with a fixed decoded path, passing 1 as the first constructor
 * argument. Its three constructor values go out as three parameters in a fixed order. The reply is
 * reduced to one optional string wrapped in a SimpleResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginParser extends ServerRequest {
    private static short[] ENCODED = {9765, 9835, 9850, 9827, 9765, 9855, 9849, 9839, 9848, 9849, 9765, 9848, 9839, 9835,
            9830, 9828, 9835, 9831, 9839, 9765, 9833, 9829, 9828, 9836, 9827, 9848, 9831, 9813, 9848, 9839, 9835, 9830,
            9828, 9835, 9831, 9839, 118, 123, 114, 101, 99, 72, 122, 114, 100, 100, 118, 112, 114, 4316, 4317, 4302,
            4305, 4315, 4317, 4327, 4305, 4316, 5082, 5084, 5066, 5085, 5104, 5062, 5067, 1231, 1236, 1232, 1246, 1237};
    String userName;
    String accountId;
    String token;

    // Decodes the XOR-masked characters ENCODED[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public LoginParser(String userName, String accountId, String token) {
        // The path comes from the first 36 entries of the table. The rest of the table supplies
        // the reply key and the three parameter names.
        super(1, decode(0, 36, 9738));

        this.userName = userName;
        this.accountId = accountId;
        this.token = token;
    }

    protected SimpleResponse parseLogin(Context context, JSONObject obj) {
        // Only one optional field is read from the reply. When it is absent, SimpleResponse gets
        // whatever optStringOrNull returns for a missing key.
        return new SimpleResponse(optStringOrNull(obj, decode(36, 49, 23)));
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context){
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        // All three values are added without empty checks, so null or empty strings are still sent
        // as parameters.
        params.add(new RequestKey(decode(49, 58, 4280), userName));
        params.add(new RequestKey(decode(58, 65, 5039), accountId));
        params.add(new RequestKey(decode(65, 70, 1211), token));
        return params;
    }

    @Override
    protected Object parseJson(Context context, JSONObject jsonObject) {
        return parseLogin(context, jsonObject);
    }
}
