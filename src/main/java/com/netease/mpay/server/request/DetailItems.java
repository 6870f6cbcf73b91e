/*
 * Supplies signed parameters: the superclass gets a decoded fixed path and the detail argument.
 * addSubclassItems then adds name, detail and one more item. That third item is either fallback or
 * an optional alternate value, and each goes under its own decoded key. The choice is made only
 * when items are added, so setAltValue must be called before that to have any effect.
 */
package com.netease.mpay.server.request;

import android.text.TextUtils;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class DetailItems extends SignedBaseParams {

    /**
     * altValue starts null and is set only through setAltValue. The key argument is stored as
     * name.
     */
    String name, detail, altValue, fallback;

    public DetailItems(String key, String detail, String fallback) {
        super(decode(0, 37, 8612), detail);
        this.name = key;
        this.detail = detail;
        this.fallback = fallback;
    }

    // when set, altValue is sent instead of fallback
    public DetailItems setAltValue(String value) {
        // Because it returns this, the call can be chained straight after the constructor. An
        // empty string counts as unset, so setAltValue("") still sends fallback.
        this.altValue = value;
        return this;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> list) {
        list.add(new RequestKey(decode(37, 46, 3313), name));
        list.add(new RequestKey(decode(46, 56, 8943), detail));
        // Exactly one of the two items is added, so fallback and altValue are never sent together.
        list.add(TextUtils.isEmpty(altValue) ? new RequestKey(decode(56, 64, 2764), fallback) :
                new RequestKey(decode(64, 76, 1413), altValue));
    }

    static private short[] encodedChars = new short[]{8587,8645,8660,8653,8587,8657,8663,8641,8662,8663,8587,8648,8651,8643,8653,8650,8587,8649,8651,8646,8653,8648,8641,8598,
            8587,8648,8651,8643,8653,8650,8699,8646,8669,8699,8663,8649,8663,3221,3220,3207,3224,3218,3220,3246,3224,3221,8834,8832,8845,8838,8835,8842,
            8880,8833,8858,8834,2751,2721,2751,2707,2735,2723,2728,2729,1520,1525,1526,1512,1526,1498,1521,1516,1510,1518,1504,1521,
    };

    // XOR-decodes encodedChars[offset, end) with key
    private static String decode(int offset, int end, int key){
        char[] b = new char[end - offset];
        for(int i=0;i<end - offset;++i) b[i] = (char) (encodedChars[offset+i] ^ key);
        return new String(b);
    }
}
