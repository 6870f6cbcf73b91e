/*
 * Builds the form entries for an account request whose account name, key, device id and device
 * type are all handed to BaseAccountRequest. buildParams sends one fixed decoded pair, followed by
 * the inherited account and secret fields, in that order.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class AccountInfoRequest extends BaseAccountRequest {

	// XOR-masked string table, read through decode()
	private static short[] ENCODED = {1778, 1763, 1787, 1757, 1775, 1767, 1782, 1770, 1773, 1766, 7901, 7884, 7879, 7897,
			7880, 7888, 8940, 8929, 2361, 2338, 2342, 2344, 2339};

	// Unmasks ENCODED[start..end) with the given XOR mask
	private static String decode(int start, int end, int mask) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (ENCODED[start + i] ^ mask);
		}
		return new String(chars);
	}

	public AccountInfoRequest(String accountName, String dataKey, String deviceId, String deviceType) {
		super(accountName, dataKey, deviceId, deviceType);
	}

	@Override
	public ArrayList<ListItem> buildParams(Context context) {
		ArrayList<ListItem> params = new ArrayList<ListItem>();
		// Both the key and the value of this first entry are table constants, so this entry is the
		// same for every instance.
		params.add(new RequestKey(decode(0, 10, 1666), decode(10, 16, 7849)));
		params.add(new RequestKey(decode(16, 18, 8837), account));
		// account and secret are never set in this class; their values come from whatever the
		// superclass constructor stores.
		params.add(new RequestKey(decode(18, 23, 2381), secret));
		return params;
	}
}
