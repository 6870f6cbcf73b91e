/*
 * Signed request whose path embeds a session id and an account, while the phone number and email
 * are sent as parameters from addSubclassItems.
 */
package com.netease.mpay.server.request;

import java.util.ArrayList;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class ContactRequest extends SignedBaseParams {
    private static short[] encodedChars = new short[]{5518, 5574, 5568, 5580, 5572, 5586, 5518, 7388, 7319, 7318, 7301, 7322, 7312, 7318, 7296, 7388, 1314, 1400, 1406, 1384, 1407, 1406, 1314, 1391, 1396, 1362, 1378, 1388, 1400, 1401, 1381, 1314, 1387, 1388, 1390, 1384, 1391, 1378, 1378, 1382, 8579, 8606, 8594, 8633, 8595, 8597, 8579, 8596, 8633, 8591, 8578, 2975, 2946, 2958, 2981, 2971, 2969, 2969, 2975, 2953, 2953, 2981, 2958, 2965, 2961, 2975, 2964};

    // Decodes encodedChars[start, end) by XOR with key.
    private static String decode(int start, int end, int key) {
        final char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char)(key ^ encodedChars[start + i]);
        }
        return new String(chars);
    }

    String account;
    String phone;
    String email;

    public ContactRequest(String sessionId, String account, String phone, String email) {
        // The phone number is also the base class's second argument, whereas AccountRequest and
        // SignedParamsRequest pass an empty string there.
        super(decode(0, 7, 5537) + sessionId + decode(7, 16, 7411) + account + decode(16, 40, 1293), phone);
        this.account = account;
        this.phone = phone;
        this.email = email;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> items) {
        // Phone and email are added even when null or empty; no check is made here, unlike the
        // optional extra in ProductListRequest.
        items.add(new RequestKey(decode(40, 51, 8678), phone));
        items.add(new RequestKey(decode(51, 67, 3066), email));
    }
}
