/*
 * Sends request type 1 to a decoded fixed path with name, value and an optional extra parameter.
 * The class declares Void as its result type and does not override parseJson, so the reply is
 * handled entirely by ServerRequest.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class BasicItemsRequest extends ServerRequest<Void> {
    String name, value, extra;

    /**
     * All three values are stored as given. Only extra is later checked for emptiness.
     */
    public BasicItemsRequest(String name, String value, String extra) {
        super(1, decode(0, 31, 6645));
        this.name = name;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context ctx) {
        ArrayList<ListItem> reqData = new ArrayList<ListItem>();
        reqData.add(new RequestKey(decode(31, 40, 6678), name));
        reqData.add(new RequestKey(decode(40, 46, 3806), value));
        // extra is left out when it is null or "", so the list holds two or three items.
        if(!TextUtils.isEmpty(extra)) reqData.add(new RequestKey(decode(46, 54, 2395), extra));
        return reqData;
    }

    static private short[] encodedChars = new short[]{6618,6548,6533,6556,6618,6528,6534,6544,6535,6534,6618,6553,6554,6546,6556,6555,6618,6552,6554,6551,6556,6553,6544,6618,
            6546,6544,6529,6570,6534,6552,6534,6770,6771,6752,6783,6773,6771,6729,6783,6770,3763,3761,3772,3767,3762,3771,2350,2345,2344,2308,
            2350,2367,2354,2367,
    };

    // XOR-decodes encodedChars[offset, end) with key
    private static String decode(int offset, int end, int key){
        char[] b = new char[end - offset];
        for(int i=0;i<end - offset;++i) b[i] = (char) (encodedChars[offset+i] ^ key);
        return new String(b);
    }
}
