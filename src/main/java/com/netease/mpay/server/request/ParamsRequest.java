/*
 * Sends four caller-supplied strings as keyed request parameters and returns one optional string
 * from the reply. The constructor passes the value 1 and a fixed decoded string to ServerRequest.
 * buildParams emits the four fields in a fixed order. parseJson forwards to parseResponse, which
 * wraps one field of the reply in a SimpleResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONObject;

public class ParamsRequest extends ServerRequest {

	String first;
	String second;
	String third;
	String fourth;

	public ParamsRequest(String o, String t, String u, String p) {
		super(1, S(0, 34, 6839));
		first = o;
		second = t;
		third = u;
		fourth = p;
	}
	
	/**
	 * The result comes from a single key of the reply; any other fields in the JSON are ignored.
	 */
	protected SimpleResponse parseResponse(final Context context, final JSONObject response) {
        return new SimpleResponse(optStringOrNull(response, S(34, 40, 835)));
	}
	
    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> list = new ArrayList<ListItem>();
        
        // All four values are added without an emptiness check, so every request carries exactly
        // four items in this order.
        list.add(new RequestKey(S(40, 49, 2194), this.first));
        list.add(new RequestKey(S(49, 56, 5630), this.second));
        list.add(new RequestKey(S(56, 61, 7415), this.third));
        list.add(new RequestKey(S(61, 75, 2405), this.fourth));

        return list;
    }

    private static short[] encodedStrings= {6808,6870,6855,6878,6808,6850,6852,6866,6853,6852,6808,6864,6866,6851,6888,6850,6853,6852,6888,6851,6878,6868,6876,6866,6851,6888,6869,6862,6888,6851,6872,6876,6866,6873,823,810,800,808,806,823,2294,2295,2276,2299,2289,2295,2253,2299,2294,5515,5517,5531,5516,5537,5527,5530,7299,7320,7324,7314,7321,2321,2308,2327,2306,2304,2321,2362,2320,2327,2326,2362,2325,2316,2305};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String S(int start, int end, int key) {
        // Slices sit back to back in the table and each one has its own key, so the length is end
        // minus start; for example, S(0, 34, 6839) reads entries 0 through 33 and yields 34
        // characters.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = ((char)(encodedStrings[start + i] ^ key));
        }
       return new String(chars);
    }
    
	@Override
	protected Object parseJson(Context context, JSONObject response) {
		return parseResponse(context,response);
	}
}
