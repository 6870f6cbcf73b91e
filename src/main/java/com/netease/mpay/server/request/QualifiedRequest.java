/*
 * Builds a signed request whose string is assembled from t and o placed between decoded pieces. It
 * adds two keyed items, the name and the value, through addSubclassItems. The name is also
 * passed to SignedBaseParams as its second argument.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class QualifiedRequest extends SignedBaseParams {

    String name;
    String value;

    public QualifiedRequest(String t, String o, String name, String value) {
        super(S(0, 7, 3939)+t+S(7, 16, 4977)+o+S(16, 37, 6049), name);
        this.name = name;
        this.value = value;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> list) {
        // Both items are added without an emptiness check, so null values are passed on to
        // RequestKey unchanged.
        list.add(new RequestKey(S(37, 48, 571), this.name));
        list.add(new RequestKey(S(48, 64, 4596), this.value));
    }

    private static short[] encodedChars = {3916,3844,3842,3854,3846,3856,3916,4958,4885,4884,4871,4888,4882,4884,4866,4958,6030,6100,6098,6084,6099,6098,6030,6083,6104,6142,6094,6080,6100,6101,6089,6030,6102,6084,6088,6083,6094,606,579,591,612,590,584,606,585,612,594,607,4497,4492,4480,4523,4501,4503,4503,4497,4487,4487,4523,4480,4507,4511,4497,4506};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String S(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = ((char)(encodedChars[start + i] ^ key));
        }
       return new String(chars);
    }

}
