/*
 * Supplies signed parameters: the superclass gets a decoded fixed path and the id argument. It
 * differs from ExtendedItems in two ways: code is sent as its own item, and there is no phone.
 * Items are added in order: name, code, email, remark if non-empty, then the label. The label is a
 * fixed one-character value when the inherited preset is non-null. Otherwise it is the label
 * converted through ServerConfig.
 */
package com.netease.mpay.server.request;

import android.text.TextUtils;

import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class OptionalItems extends SignedBaseParams {

    String name, label, code, email, remark;

    public OptionalItems(String key, String label, String id, String email, String remark) {
        super(decode(0, 34, 10073), id);
        this.name = key;
        this.label = label;
        // id goes both to the superclass and into code, and addBaseItems sends code under its own
        // key.
        this.code = id;
        this.email = email;
        this.remark = remark;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> list) {
        addBaseItems(list);

        // When preset is non-null, convertChannel is not called and label is not read.
        String realLable = preset != null ? decode(34, 35, 8505) : ServerConfig.convertChannel(label);
        list.add(new RequestKey(decode(35, 44, 596), realLable));
    }

    void addBaseItems(ArrayList<ListItem> list){
        list.add(new RequestKey(decode(44, 53, 2673), name));
        list.add(new RequestKey(decode(53, 59, 1481), code));
        list.add(new RequestKey(decode(59, 67, 7361), email));
        // A null or empty remark is left out. The name, code and email items are always added.
        if(!TextUtils.isEmpty(remark))
            list.add(new RequestKey(decode(67, 75, 2891), remark));
    }

    static private short[] encodedChars = new short[]{10102,10040,10025,10032,10102,10028,10026,10044,10027,10026,10102,10037,10038,10046,10032,10039,10102,10036,10038,10043,10032,
            10037,10044,10102,10031,10044,10027,10032,10047,10016,9990,10025,10030,10045,8463,568,571,563,573,570,523,562,571,550,2581,2580,2567,
            2584,2578,2580,2606,2584,2581,1444,1446,1451,1440,1445,1452,7345,7328,7346,7346,7350,7342,7347,7333,2878,2873,2872,2836,2878,
            2863,2850,2863,
    };

    // XOR-decodes encodedChars[offset, end) with key
    private static String decode(int offset, int end, int key){
        char[] b = new char[end - offset];
        for(int i=0;i<end - offset;++i) b[i] = (char) (encodedChars[offset+i] ^ key);
        return new String(b);
    }
}
