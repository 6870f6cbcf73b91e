/*
 * Builds a signed request with a fixed decoded string and two keyed items, name and value, added
 * through addSubclassItems in that order. The value, but not the name, is also passed to
 * SignedBaseParams as its second argument, so it is used there and as an item.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class DualFieldRequest extends SignedBaseParams {

    String name;
    String value;

    public DualFieldRequest(String name, String value) {
        super(S(0, 28, 9084), value);
        this.name = name;
        this.value = value;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> list) {
        list.add(new RequestKey(S(28, 37, 4178), this.name));
        list.add(new RequestKey(S(37, 41, 8439), this.value));
    }

    private static short[] encodedChars = {9043,8989,8972,8981,9043,8969,8975,8985,8974,8975,9043,8976,8979,8987,8981,8978,9043,8971,8985,8981,8964,8981,8978,9043,8989,8969,8968,8980,4150,4151,4132,4155,4145,4151,4109,4155,4150,8340,8344,8339,8338};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String S(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = ((char)(encodedChars[start + i] ^ key));
        }
       return new String(chars);
    }


}
