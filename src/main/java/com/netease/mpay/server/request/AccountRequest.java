/*
 * Signed request with a fixed decoded path that sends a user name, a password and a mobile number
 * as three parameters from addSubclassItems.
 */
package com.netease.mpay.server.request;

import java.util.ArrayList;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class AccountRequest extends SignedBaseParams {
    private static short[] encodedChars = new short[]{9315, 9261, 9276, 9253, 9315, 9273, 9279, 9257, 9278, 9279, 9315, 9248, 9251, 9259, 9253, 9250, 9315, 9259, 9251, 9251, 9259, 9248, 9257, 9552, 9558, 9562, 9554, 9576, 9566, 9555, 2270, 2271, 2252, 2259, 2265, 2271, 2277, 2259, 2270, 4282, 4278, 4285, 4284};

    // Decodes encodedChars[start, end) by XOR with key.
    private static String decode(int start, int end, int key) {
        final char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char)(key ^ encodedChars[start + i]);
        }
        return new String(chars);
    }

    String username;
    String password;
    String mobile;

    public AccountRequest(String username, String password, String mobile) {
        super(decode(0, 23, 9292), "");
        this.username = username;
        // The password is kept exactly as passed in; unlike SignedParamsRequest, this class
        // applies no encryption or encoding to it.
        this.password = password;
        this.mobile = mobile;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> items) {
        // Each value is added even when null, in the order user name, password, mobile.
        items.add(new RequestKey(decode(23, 30, 9527), username));
        items.add(new RequestKey(decode(30, 39, 2234), password));
        items.add(new RequestKey(decode(39, 43, 4313), mobile));
    }
}
