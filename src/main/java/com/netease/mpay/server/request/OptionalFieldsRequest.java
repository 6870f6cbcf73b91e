/*
 * Passes EncryptedRequest a string built around userId and cpGameProductId, together with fieldA
 * and the byte key, and stores three strings and an int. fillJson writes these into the
 * JSONObject it receives, and adds the int only when it is not negative.
 * The three- and four-string constructors make the other form of the request: three required
 * strings and one optional string sent as keyed parameters (the fourth left out when it is null
 * or empty), and one optional string of the reply returned in a SimpleResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionalFieldsRequest extends EncryptedRequest {

	// XOR-masked string table, read through decode()
	private static short[] ENCODED = {5168, 5240, 5246, 5234, 5242, 5228, 5168, 3877, 3950, 3951, 3964, 3939, 3945, 3951,
			3961, 3877, 3454, 3364, 3362, 3380, 3363, 3362, 1289, 1295, 1305, 1294, 1298, 1309, 1297, 1305, 6124, 6141,
			6127, 6127, 6123, 6131, 6126, 6136, 6246, 6269, 6266, 6242, 6246, 6262, 6220, 6266, 6263, 3772, 3757, 3775,
			3775, 3771, 3747, 3774, 3752, 3731, 3744, 3753, 3770, 3753, 3744};

	// Unmasks ENCODED[start..end) with the given XOR mask
	private static String decode(int start, int end, int mask) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (ENCODED[start + i] ^ mask);
		}
		return new String(chars);
	}

	public OptionalFieldsRequest(String userId, String cpGameProductId, byte[] key, String fieldA, String fieldB, String fieldC, int fieldD) {
		super(decode(0, 7, 5151) + userId + decode(7, 16, 3850) + cpGameProductId + decode(16, 22, 3409), fieldA, key);

		// fieldA goes both to the superclass and into the field fieldD, so parseResponse writes it
		// again. The int argument named fieldD becomes count.
		this.fieldD = fieldA;
		this.fieldE = fieldB;
		this.fieldF = fieldC;
		this.count = fieldD;
	}

	@Override
	void fillJson(JSONObject object) throws JSONException {

		object.put(decode(22, 30, 1404), fieldD);
		object.put(decode(30, 38, 6044), fieldE);
		object.put(decode(38, 47, 6163), fieldF);
		// A negative count such as -1 leaves the entry out; 0 and above are put as numbers.
		if (count >= 0) {
			object.put(decode(47, 61, 3788), count);
		}
	}

	String fieldD;
	String fieldE;
	String fieldF;

	int count;

    // True for requests made with the three or four strings.
    private boolean fourFields;

    String first;
    String second;
    String third;
    String fourth;

    public OptionalFieldsRequest(String t, String s, String o) {
        // Passing null here means buildParams never sends the fourth item for objects made with
        // this constructor.
        this(t, s, o, null);
    }

    public OptionalFieldsRequest(String t, String s, String o, String p) {
        // The path needs no method part, so BaseRequest leaves it as it is.
        super(S(0, 24, 1199), null, null);
        fourFields = true;
        first = t;
        second = s;
        third = o;
        fourth = p;

    }

    protected SimpleResponse parseResponse(final Context context, final JSONObject response) {
        return new SimpleResponse(optStringOrNull(response, S(24, 30, 8930)));
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // Requests made with the user and product ids send the encrypted fields of the superclass.
        if (!fourFields) {
            return super.buildParams(context);
        }
        ArrayList<ListItem> list = new ArrayList<>();

        list.add(new RequestKey(S(30, 39, 7249), this.first));
        list.add(new RequestKey(S(39, 46, 371), this.second));
        list.add(new RequestKey(S(46, 51, 4635), this.third));
        // TextUtils.isEmpty is true for both null and the empty string, so either value leaves the
        // item out entirely instead of sending an empty parameter.
        if (!TextUtils.isEmpty(this.fourth))
            list.add(new RequestKey(S(51, 62, 5956), this.fourth));

        return list;
    }

    private static short[] encodedChars = {1152,1230,1247,1222,1152,1242,1244,1226,1245,1244,1152,1228,1245,1226,1230,1243,1226,1264,1243,1222,1228,1220,1226,1243,8854,8843,8833,8841,8839,8854,7221,7220,7207,7224,7218,7220,7182,7224,7221,262,256,278,257,300,282,279,4719,4724,4720,4734,4725,5936,5933,5927,5935,5921,5936,5915,5936,5949,5940,5921};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String S(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = ((char)(encodedChars[start + i] ^ key));
        }
       return new String(chars);
    }

    @Override
    protected Object parseJson(Context context, JSONObject jsonObject) throws JSONException {
        if (!fourFields) {
            return super.parseJson(context, jsonObject);
        }
        return parseResponse(context,jsonObject);
    }
}
