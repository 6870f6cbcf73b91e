/*
 * Supplies signed parameters: the superclass gets a decoded fixed path and the id argument.
 * addSubclassItems adds items in a fixed order. First come name and email, then phone and remark
 * only when they are non-empty, and last a label item. The label sent depends on the inherited
 * preset field. If preset is non-null, a fixed one-character value is sent, otherwise the label
 * converted through ServerConfig. The id is also stored in code, but this class adds no item for
 * it.
 */
package com.netease.mpay.server.request;

import android.text.TextUtils;

import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class ExtendedItems extends SignedBaseParams {

    String name, label, code, email, phone, remark;

    public ExtendedItems(String key, String label, String id, String email, String phone, String remark) {
        super(decode(0, 30, 1661), id);
        this.name = key;
        this.label = label;
        this.code = id;
        this.email = email;
        this.phone = phone;
        this.remark = remark;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> list) {
        // The base items always come before the label item.
        addBaseItems(list);

        // Only preset being non-null is checked, so even an empty preset selects the fixed value.
        String realLable = preset != null ? decode(30, 31, 7071) : ServerConfig.convertChannel(label);
        list.add(new RequestKey(decode(31, 40, 9774), realLable));
    }

    void addBaseItems(ArrayList<ListItem> list){
        list.add(new RequestKey(decode(40, 49, 9595), name));
        list.add(new RequestKey(decode(49, 55, 466), email));
        // TextUtils.isEmpty treats null and "" alike, so both leave phone out. email is added with
        // no such check.
        if(!TextUtils.isEmpty(phone))
            list.add(new RequestKey(decode(55, 66, 53), phone));
        if(!TextUtils.isEmpty(remark))
            list.add(new RequestKey(decode(66, 74, 1109), remark));
    }

    static private short[] encodedChars = new short[]{1618,1564,1549,1556,1618,1544,1550,1560,1551,1550,1618,1553,1554,1562,1556,1555,1618,1552,1554,1567,1556,1553,1560,1618,
            1563,1556,1555,1556,1550,1557,7081,9794,9793,9801,9799,9792,9841,9800,9793,9820,9503,9502,9485,9490,9496,9502,9508,9490,9503,422,
            443,433,441,439,422,71,80,89,84,65,92,90,91,106,92,81,1056,1063,1062,1034,1056,1073,1084,1073,
    };

    // XOR-decodes encodedChars[offset, end) with key
    private static String decode(int offset, int end, int key){
        char[] b = new char[end - offset];
        for(int i=0;i<end - offset;++i) b[i] = (char) (encodedChars[offset+i] ^ key);
        return new String(b);
    }
}
