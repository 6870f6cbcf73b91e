/*
 * Requests a real-name item list, sending identity and contact details, and parses a reply that
 * carries a pass flag, a result message and a list of items. Items already known to the
 * AccountStore for this userId are filtered out. The entries use the same
 * ItemListResponse.ItemEntry type and filtering as the item-list request. buildParams and
 * parseResponse both read the fields set once by the constructor.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.response.AccountStore;
import com.netease.mpay.server.response.ItemListResponse;
import com.netease.mpay.server.response.ProfileResponse2;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealNameListRequest extends ServerRequest {

	// XOR-masked string table, read through decode()
	private static short[] ENCODED = {3482, 3540, 3525, 3548, 3482, 3520, 3526, 3536, 3527, 3526, 3482, 3545, 3546, 3538,
            3548, 3547, 3482, 3544, 3546, 3543, 3548, 3545, 3536, 3482, 3523, 3536, 3527, 3548, 3539, 3532, 3562, 3546,
            3547, 3536, 3562, 3542, 3545, 3548, 3542, 3550, 688, 690, 703, 692, 689, 696, 3535, 3544, 3546, 3540, 3534,
            3529, 3544, 3535, 3544, 3545, 5265, 5260, 5254, 5262, 5248, 5265, 1368, 1354, 1366, 1371, 1370, 1376, 1355,
            1370, 1351, 1355, 105, 126, 119, 122, 111, 126, 127, 68, 122, 120, 120, 116, 110, 117, 111, 104, 7213, 7214,
            7206, 7208, 7215, 7198, 7221, 7224, 7217, 7204, 3108, 3106, 3124, 3107, 3135, 3120, 3132, 3124, 4684, 4699,
            4690, 4703, 4682, 4695, 4689, 4688, 4705, 4695, 4698, 3203, 3202, 3217, 3214, 3204, 3202, 3256, 3214, 3203,
            6502, 6513, 6519, 6509, 6506, 6497, 6519, 6519, 6491, 6509, 6496, 7077, 7096, 7043, 7080, 7091, 7095, 7097,
            7090, 1870, 1868, 1868, 1866, 1884, 1884, 1904, 1883, 1856, 1860, 1866, 1857, 9197, 6813, 6814, 6806, 6808,
            6815, 6830, 6807, 6814, 6787, 6918, 6913, 6912, 6956, 6918, 6935, 6938, 6935};

	/**
	 * Used only to select the AccountStore instance during parsing, and never sent to the server.
	 */
	String userId;
	String name;
	/**
	 * Stores the idNum argument, which is sent in encoded form and only when skipVerify is false.
	 */
	String token;
	String phone;
	String email;
	String address;
	String remark;
	boolean skipVerify;

	// Unmasks ENCODED[start, end) with the given key
	private static String decode(int start, int end, int key) {
		// Yields exactly end - start characters, so decode(0, 40, …) produces the 40-character
		// path. Ranges outside the table throw.
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; ++i) {
			chars[i] = (char) (ENCODED[start + i] ^ key);
		}
		return new String(chars);
	}

	public RealNameListRequest(String userId, String name, String idNum, String phone, String email,
                               String address, String remark, boolean skipVerify) {
        // Method code 1 and a fixed path, with no field values in it.
        super(1, decode(0, 40, 3509));

		this.userId = userId;
		this.name = name;
		this.token = idNum;
		this.phone = phone;
		this.email = email;
		this.address = address;
		this.remark = remark;
		this.skipVerify = skipVerify;
	}

	protected ProfileResponse2 parseResponse(Context context, JSONObject rootObj) throws JSONException {
		AccountStore accountStore = AccountStore.getInstance(context, userId);
		ProfileResponse2 userWrap = new ProfileResponse2();
        // title and resultMessage use getString and are read with required-style helpers. passed,
        // description and the item array use the optional helpers.
        userWrap.title = getString(rootObj, decode(40, 46, 733));
		userWrap.passed = optBooleanDefault(rootObj, decode(46, 56, 3517));
		userWrap.resultMessage = getString(rootObj, decode(56, 62, 5349));
        userWrap.description = optStringOrNull(rootObj, decode(62, 72, 1343));
        userWrap.entries = new ArrayList<>();
        // An absent array leaves entries as an empty list rather than null, so callers can iterate
        // without a null check.
        JSONArray items = optArray(rootObj, decode(72, 88, 27));
		if (items != null) {
            for (int i = 0; i < items.length(); ++i) {
                // A non-object element throws a JSONException and ends the parse for the whole
                // reply.
                JSONObject item = items.getJSONObject(i);
                int itemId = optIntDefault(item, decode(88, 98, 7233));

                // Skips ids the store reports as held. With ids 1, 2 and 4 returned and 2 held,
                // entries keeps 1 and 4 in that order.
                if(!accountStore.hasItem(context, itemId)) {
                    userWrap.entries.add(new ItemListResponse.ItemEntry(optStringOrNull(item, decode(98, 106, 3153)),
                            itemId, optStringOrNull(item, decode(106, 117, 4670))));
                }
            }
        }

		return userWrap;
	}

    @Override
    public ArrayList<ListItem> buildParams(Context context){
        ArrayList<ListItem> urlParams = new ArrayList<>();
        urlParams.add(new RequestKey(decode(117, 126, 3303), this.name));
        urlParams.add(new RequestKey(decode(126, 137, 6404), this.phone));
        urlParams.add(new RequestKey(decode(137, 145, 7132), this.email));
        // The address is always sent, unlike the remark, which is conditional.
        urlParams.add(new RequestKey(decode(145, 157, 1839), this.address));
        // When skipVerify is true, the one-character constant at slot 157 replaces the token.
        // Otherwise the token goes through ServerConfig.encode, so the raw value is not sent
        // either way.
        urlParams.add(new RequestKey(decode(158, 167, 6897), this.skipVerify ? decode(157, 158, 9179) : ServerConfig.encode(this.token)));
        if(!TextUtils.isEmpty(remark)) {
            urlParams.add(new RequestKey(decode(167, 175, 7027), this.remark));
        }
        return urlParams;
    }

    @Override
    protected Object parseJson(Context context, JSONObject rootObj) throws JSONException {
        return parseResponse(context, rootObj);
    }
}
