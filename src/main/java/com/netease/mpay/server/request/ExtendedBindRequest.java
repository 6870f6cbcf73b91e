/*
 * Posts a mobile number, email, code and password to a 43-character path decoded from DATA, using
 * the same SignedBaseParams pattern as the other bind requests but with its own keys. The
 * constructor stores the four values, and addSubclassItems appends each one once, in a fixed
 * order, to the parent's list.
 */
package com.netease.mpay.server.request;

import java.util.ArrayList;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class ExtendedBindRequest extends SignedBaseParams {
    private static short[] DATA = {8, 70, 87, 78, 8, 82, 84, 66, 85, 84, 8, 75, 72, 64, 78, 73, 8, 83, 78, 76, 83, 72, 76,
            120, 68, 75, 72, 82, 67, 8, 70, 82, 83, 79, 120, 80, 78, 83, 79, 120, 84, 74, 84, 9300, 9301, 9286, 9305,
            9299, 9301, 9327, 9305, 9300, 2461, 2432, 2442, 2434, 2444, 2461, 5412, 5434, 5412, 5384, 5428, 5432, 5427,
            5426, 9875, 9876, 9877, 9913, 9875, 9858, 9871, 9858};


    String mobile;
    String email;
    String code;
    String password;

    // Decodes an XOR-masked string from DATA.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    public ExtendedBindRequest(String mobile, String email, String code, String psd) {
        super(1, decode(0, 43, 39));
        this.mobile =  mobile;
        this.email = email;
        this.code = code;
        // The psd argument is kept as password and sent under the last key.
        this.password = psd;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> params) {
        params.add(new RequestKey(decode(43, 52, 9264), mobile));
        params.add(new RequestKey(decode(52, 58, 2537), email));
        params.add(new RequestKey(decode(58, 66, 5463), code));
        // No value is checked, so null or empty inputs are sent as given.
        params.add(new RequestKey(decode(66, 74, 9958), password));
    }
}
