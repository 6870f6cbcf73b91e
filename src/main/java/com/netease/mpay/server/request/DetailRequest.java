/*
 * Builds a signed request that sends an item id, an order id and a product type. The constructor
 * gives SignedBaseParams a decoded string and the order id. The superclass then calls
 * addSubclassItems, through its hook, to append the three stored values under decoded keys.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class DetailRequest extends SignedBaseParams {

    String primaryValue;
    String secondaryValue;
    String tertiaryValue;


    private static short[] encodedChars=new short[]
            {2269,2195,2178,2203,2269,2183,2177,2199,2176,2177,2269
                    ,2206,2205,2197,2203,2204,2269,2179,2179
                    ,936,937,954,933,943,937,915,933,936,2621,2592,2604,2567,2605,2603,2621
                    ,2602,2567,2609,2620,4478,4451,4463,4420,4474,4472,4472,4478,4456
                    ,4456,4420,4463,4468,4464,4478,4469};
    // XOR-decodes the chars in [from, end) of encodedChars with the given key
    private static String decode(int from,int end,int key){char[] b=new char[end-from];for(int i=0;i<end-from;i++){b[i]=(char)(encodedChars[from+i]^key);}return(new String(b));}

    public DetailRequest(String itemId, String orderId, String productType) {
        super(decode(0,19,2290), orderId);
        this.primaryValue = itemId;
        this.secondaryValue = orderId;
        this.tertiaryValue = productType;
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> items) {
        items.add(new RequestKey(decode(19,28,972), primaryValue));
        items.add(new RequestKey(decode(28,39,2648), secondaryValue));
        items.add(new RequestKey(decode(39,55,4379), tertiaryValue));
    }
}
