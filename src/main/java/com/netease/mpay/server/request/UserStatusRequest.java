/*
 * Polls a status using method code 0, with the user id and hint in the path and two caller values
 * plus a constant pair as parameters. The reply's data object is mapped onto an
 * OrderStatusResponse with a status code, a message and a confirmation flag. A reply without that
 * object is reported as a JSONException instead of returning null.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.OrderStatusResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatusRequest extends ServerRequest {

    // XOR-masked string table, read through decode()
    private static short[] ENCODED = {8062, 7984, 7969, 7992, 8062, 7969, 7984, 7976, 7996, 7988, 7999, 7973, 7970, 8062,
            7998, 7999, 7988, 7950, 7970, 7973, 7988, 7969, 7950, 7969, 7984, 7976, 7996, 7988, 7999, 7973, 8062, 7990,
            7984, 7996, 7988, 7970, 8062, 8482, 8546, 8575, 8553, 8552, 8575, 8574, 8482, 8957, 8866, 8883, 8875, 9478,
            9499, 9485, 9484, 9499, 5143, 5136, 5125, 5136, 5137, 5143, 7772, 7755, 7759, 7773, 7745, 7744, 2610, 2617,
            2617, 2616, 2563, 2606, 2617, 2604, 2621, 2597, 7675, 7674, 7657, 7670, 7676, 7674, 7616, 7670, 7675, 780,
            791, 787, 797, 790, 2857, 2872, 2848, 2822, 2868, 2876, 2861, 2865, 2870, 2877, 6718, 6707, 6710, 6703,
            6718, 6694};

    String title;
    String content;

    // Unmasks ENCODED[start, end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public UserStatusRequest(String userId, String name, String phone, String hint) {
        // The path is a fixed prefix, userId, a fixed middle, hint and a fixed suffix. hint is not
        // kept after construction.
        super(0, decode(0, 37, 8017) + userId + decode(37, 45, 8461) + hint + decode(45, 49, 8914));

        // The name argument is stored as title and the phone argument as content, and they are
        // sent under those roles by buildParams.
        this.title = name;
        this.content = phone;
    }

    protected OrderStatusResponse parseResponse(Context context, JSONObject rootObj) throws JSONException {
        JSONObject data = optObject(rootObj, decode(49, 54, 9577));
        if (data != null) {
            OrderStatusResponse orderStatusResponse = new OrderStatusResponse();
            // status keeps the raw integer, while confirmed below is true only when its own field
            // equals exactly 1. A value of 2 gives false.
            orderStatusResponse.status = optIntDefault(data, decode(54, 60, 5220));
            orderStatusResponse.message = optStringOrNull(data, decode(60, 66, 7726));
            orderStatusResponse.confirmed = optIntDefault(data, decode(66, 76, 2652)) == 1;
            return orderStatusResponse;
        }
        // Reached only when data is missing, and the exception carries an empty message, so
        // callers cannot tell this case from other parse failures by its text.
        throw new JSONException("");
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context){
        ArrayList<ListItem> urlParams = new ArrayList<>();
        urlParams.add(new RequestKey(decode(76, 85, 7583), this.title));
        urlParams.add(new RequestKey(decode(85, 90, 888), this.content));
        // The third parameter is a constant key-value pair appended after the two caller values on
        // every request.
        urlParams.add(new RequestKey(decode(90, 100, 2905), decode(100, 106, 6751)));
        return urlParams;
    }

    @Override
    protected Object parseJson(Context context, JSONObject rootObj) throws JSONException {

        return parseResponse(context, rootObj);
    }

}
