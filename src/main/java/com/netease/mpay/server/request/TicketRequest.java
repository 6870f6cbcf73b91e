/*
 * Requests a ticket using method code 0, with the user id and hint built into the path, and sends
 * a fixed key-value pair followed by name and code as parameters. The reply must hold a data
 * object, and one optional string from it becomes the SimpleResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketRequest extends ServerRequest {

	// XOR-masked string table, read through decode()
	private static short[] ENCODED = {9382, 9454, 9448, 9444, 9452, 9466, 9382, 5620, 5556, 5545, 5567, 5566, 5545, 5544,
            5620, 10103, 10024, 10041, 10017, 10037, 10045, 10038, 10028, 10027, 7756, 7761, 7751, 7750, 7761, 7722,
            7719, 7714, 7739, 7722, 7730, 7700, 7739, 7722, 7737, 7722, 7718, 7736, 2745, 2728, 2736, 2710, 2724, 2732,
            2749, 2721, 2726, 2733, 1838, 1827, 1830, 1855, 1838, 1846, 4401, 4412, 1630, 1605, 1601, 1615, 1604};

	String name;
	String code;

	// Unmasks ENCODED[start, end) with the given key
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; ++i) {
			chars[i] = (char) (ENCODED[start + i] ^ key);
		}
		return new String(chars);
	}

	public TicketRequest(String userId, String name, String code, String hint) {
		// The path is three fixed segments around userId and hint. Because hint is only embedded
		// here and not stored, it cannot be sent again as a parameter.
		super(0, decode(0, 7, 9353) + userId + decode(7, 15, 5595) + hint + decode(15, 24, 10072));

		this.name = name;
		this.code = code;
	}

    protected SimpleResponse parseResponse(Context context, JSONObject rootObj) throws JSONException {
        JSONObject data = getObject(rootObj, decode(24, 29, 7715));
        // data is read with getObject, but the inner string with optStringOrNull, so a present
        // data object without that string gives a SimpleResponse holding null rather than an
        // error.
        return new SimpleResponse(optStringOrNull(data, decode(29, 42, 7755)));
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context){
        ArrayList<ListItem> urlParams = new ArrayList<>();
        // The first parameter's key and value are both constants from the table and do not depend
        // on any field.
        urlParams.add(new RequestKey(decode(42, 52, 2761), decode(52, 58, 1871)));
        urlParams.add(new RequestKey(decode(58, 60, 4440), this.name));
        // name and code are always added after the constant pair, null or not, keeping a fixed
        // order of three parameters.
        urlParams.add(new RequestKey(decode(60, 65, 1578), this.code));
        return urlParams;
    }

    @Override
    protected Object parseJson(Context context, JSONObject rootObj) throws JSONException {
        return parseResponse(context, rootObj);
    }
}
