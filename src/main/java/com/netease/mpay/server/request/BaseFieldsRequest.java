/*
 * Sends three strings and an optional fourth as keyed parameters, with Void as the type argument
 * of ServerRequest. No response parsing is defined here: the class supplies only the value 1 and a
 * decoded string to the constructor, plus the parameter list.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class BaseFieldsRequest extends ServerRequest<Void> {


    String first;
    String second;
    String third;
    String fourth;

    public BaseFieldsRequest(String t, String o, String p, String ik) {
        super(1, S(0, 32, 1410));
        first = t;
        second = o;
        third = p;
        fourth = ik;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> list = new ArrayList<>();

        list.add(new RequestKey(S(32, 41, 2706), this.first));
        list.add(new RequestKey(S(41, 48, 1580), this.second));
        list.add(new RequestKey(S(48, 53, 8432), this.third));
        // The fourth item is added only when ik was neither null nor empty, so the list holds
        // three or four items.
        if (!TextUtils.isEmpty(this.fourth))
            list.add(new RequestKey(S(53, 61, 2422), this.fourth));

        return list;
    }

    private static short[] encodedChars = {1453,1507,1522,1515,1453,1527,1521,1511,1520,1521,1453,1518,1517,1509,1515,1516,1453,1519,1517,1504,1515,1518,1511,1453,1509,1511,1526,1501,1521,1519,1521,1456,2806,2807,2788,2811,2801,2807,2765,2811,2806,1625,1631,1609,1630,1651,1605,1608,8324,8351,8347,8341,8350,2307,2308,2309,2345,2307,2322,2335,2322};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String S(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = ((char)(encodedChars[start + i] ^ key));
        }
       return new String(chars);
    }

}
