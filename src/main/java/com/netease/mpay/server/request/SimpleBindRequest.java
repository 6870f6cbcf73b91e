/*
 * Posts only a mobile number and an email through SignedBaseParams. Unlike the other bind
 * requests, it calls the parent constructor with the decoded path and the email instead of a
 * numeric flag and a path.
 */
package com.netease.mpay.server.request;

import java.util.ArrayList;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class SimpleBindRequest extends SignedBaseParams {
    private static short[] DATA = {4607, 4529, 4512, 4537, 4607, 4517, 4515, 4533, 4514, 4515, 4607, 4540, 4543, 4535,
            4537, 4542, 4607, 4532, 4543, 4517, 4521, 4537, 4542, 4607, 4529, 4517, 4516, 4536, 291, 290, 305, 302, 292,
            290, 280, 302, 291, 3002, 2998, 3005, 3004};

    String mobile;
    String email;

    // Decodes an XOR-masked string from DATA.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    public SimpleBindRequest(String mobile, String email) {
        // The email goes to the parent constructor and is also kept in the field, so
        // addSubclassItems can send it under its own key.
        super(decode(0, 28, 4560), email);
        this.mobile = mobile;
        this.email = email;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> params) {
        params.add(new RequestKey(decode(28, 37, 327), mobile));
        // Mobile is added first, then email, both unfiltered.
        params.add(new RequestKey(decode(37, 41, 3033), email));
    }
}
