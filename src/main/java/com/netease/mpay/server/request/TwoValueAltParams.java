/*
 * Same shape as DualValueParams but with a different decoded path and item keys. The constructor
 * sends the path and secondValue to SignedBaseParams. addSubclassItems then appends firstValue and
 * secondValue in that order after the base items.
 */
package com.netease.mpay.server.request;

import java.util.ArrayList;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

/**
 * 构造post数据
 */
public class TwoValueAltParams extends SignedBaseParams {
    private static short[] encodedChars = {(short) 2151, (short) 2089, (short) 2104, (short) 2081, (short) 2151, (short) 2109, (short) 2107,
            (short) 2093, (short) 2106, (short) 2107, (short) 2151, (short) 2084, (short) 2087, (short) 2095, (short) 2081,
            (short) 2086, (short) 2151, (short) 2090, (short) 2089, (short) 2108, (short) 2108, (short) 2084, (short) 2093,
            (short) 2071, (short) 2086, (short) 2093, (short) 2108, (short) 2151, (short) 2089, (short) 2109, (short) 2108,
            (short) 2080, (short) 6309, (short) 6308, (short) 6327, (short) 6312, (short) 6306, (short) 6308, (short) 6302,
            (short) 6312, (short) 6309, (short) 6092, (short) 6092, (short) 6096, (short) 6112, (short) 6091, (short) 6096,
            (short) 6100, (short) 6106, (short) 6097,};

    /**
     * Builds a string from encodedChars[from..to) XORed with keyInt; for example, decode(0, 32, k)
     * gives 32 chars for the path.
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

    public TwoValueAltParams(String firstValue, String secondValue) {
        // secondValue reaches the base constructor and is also kept here, so addSubclassItems can
        // send it again under its own key.
        super(
                decode(0, 32, (char) 2120),
                secondValue
        );
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> items) {

        // The key order is fixed: firstValue is added before secondValue.
        items.add(new RequestKey(decode(32, 41, (char) 6337), firstValue));
        items.add(new RequestKey(decode(41, 50, (char) 6079), secondValue));
    }
}
