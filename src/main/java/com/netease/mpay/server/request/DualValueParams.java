/*
 * Builds a signed parameter set that carries two string values. The constructor passes a decoded
 * path and secondValue to SignedBaseParams. Later, addSubclassItems appends firstValue and then
 * secondValue under decoded keys, after whatever the base class adds.
 */
package com.netease.mpay.server.request;

import java.util.ArrayList;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

/**
 * 构造post数据
 */
public class DualValueParams extends SignedBaseParams {
    private static short[] encodedChars = {(short) 6498, (short) 6444, (short) 6461, (short) 6436, (short) 6498, (short) 6456, (short) 6462, (short) 6440,
            (short) 6463, (short) 6462, (short) 6498, (short) 6433, (short) 6434, (short) 6442, (short) 6436, (short) 6435,
            (short) 6498, (short) 6452, (short) 6436, (short) 6453, (short) 6436, (short) 6435, (short) 6498, (short) 6444,
            (short) 6456, (short) 6457, (short) 6437, (short) 1786, (short) 1787, (short) 1768, (short) 1783, (short) 1789,
            (short) 1787, (short) 1729, (short) 1783, (short) 1786, (short) 202, (short) 198, (short) 205, (short) 204,};

    /**
     * Returns the chars in [from, to) of encodedChars, each XORed with keyInt cut to a char. For
     * example, decode(27, 36, k) gives a 9-char string. If to is less than from, or to is past the
     * table's end, the allocation or the indexing throws.
     */
    private static String decode(int from, int to, int keyInt) {
        char key = (char) keyInt;
        char[] chs = new char[to - from];
        for (int i = 0; i < to - from; ++i) {
            chs[i] = ((char) (encodedChars[from + i] ^ key));
        }
        return new String(chs);
    }

    String firstValue;
    String secondValue;

    public DualValueParams(String firstValue, String secondValue) {
        // secondValue goes to the base constructor with the path and is also stored here, so it is
        // sent again as the second subclass item.
        super(
                decode(0, 27, (char) 6477),
                secondValue
        );
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> items) {

        items.add(new RequestKey(decode(27, 36, (char) 1694), firstValue));
        items.add(new RequestKey(decode(36, 40, (char) 169), secondValue));
    }
}
