/*
 * Builds a signed request that sends an item id, an order id and a product type. The constructor
 * gives SignedBaseParams a decoded string and the order id. The superclass then calls
 * addSubclassItems, through its hook, to append the three stored values under decoded keys.
 * The nine-value constructor makes the other form of the request: it sends nine caller strings
 * with the value 1 and a fixed decoded string, leaving out fieldC when it is empty, and reads back
 * one required field as a SimpleResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailRequest extends SignedBaseParams {

    String primaryValue;
    String secondaryValue;
    String tertiaryValue;
    // True for requests made with the nine values.
    private boolean detailFields;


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

    // XOR-masked string table, read through decode()
    private static short[] DETAIL_ENCODED = {5217, 5167, 5182, 5159, 5217, 5179, 5181, 5163, 5180, 5181, 5217, 5154, 5153, 5161,
            5159, 5152, 5217, 5179, 5180, 5181, 5137, 5182, 5180, 5163, 5167, 5179, 5178, 5158, 5137, 5178, 5153, 5157,
            5163, 5152, 838, 836, 836, 834, 852, 852, 888, 851, 840, 844, 834, 841, 2725, 2723, 2735, 2727, 2717, 2731,
            2726, 4042, 4043, 4056, 4039, 4045, 4043, 4081, 4039, 4042, 7779, 7780, 7781, 7753, 7779, 7794, 7807, 7794,
            4974, 4991, 4989, 4981, 4991, 4985, 4987, 4929, 4976, 4991, 4979, 4987, 3004, 3005, 2990, 2993, 3003, 3005,
            2951, 2998, 3001, 2997, 3005, 9581, 9575, 9581, 9578, 9595, 9587, 9537, 9576, 9595, 9580, 9581, 9591, 9585,
            9584, 3987, 3972, 3986, 3982, 3981, 3988, 3989, 3976, 3982, 3983, 4201, 4200, 4219, 4196, 4206, 4200, 4178,
            4192, 4194, 4201, 4200, 4193, 7539, 7528, 7535, 7543, 7539, 7523, 7513, 7535, 7522};

    // Unmasks DETAIL_ENCODED[start..end) with the given XOR mask
    private static String decodeDetail(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (DETAIL_ENCODED[start + i] ^ mask);
        }
        return new String(chars);
    }

    public DetailRequest(String fieldA, String fieldB, String fieldC, String fieldD, String fieldE, String fieldF, String fieldG, String fieldH, String fieldI) {
        // The fixed string is the 34-character slice from 0 to 34, and none of the nine values is
        // part of it.
        super(1, decodeDetail(0, 34, 5198));
        detailFields = true;
        this.fieldA = fieldA;
        this.fieldB = fieldB;
        this.fieldC = fieldC;
        this.fieldD = fieldD;
        this.fieldE = fieldE;
        this.fieldF = fieldF;
        this.fieldG = fieldG;
        this.fieldH = fieldH;
        this.fieldI = fieldI;

    }

    protected SimpleResponse parseResponse(Context context, JSONObject json) throws JSONException {
        // getString is used here instead of an opt helper, so the field is treated as required. A
        // failure surfaces through the declared JSONException.
        return new SimpleResponse(getString(json, decodeDetail(34, 46, 807)));
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // Requests made with the three values go through the signed parameters of the superclass.
        if (!detailFields) {
            return super.buildParams(context);
        }
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        params.add(new RequestKey(decodeDetail(46, 53, 2754), fieldA));
        params.add(new RequestKey(decodeDetail(53, 62, 4014), fieldB));
        // fieldC is the only optional entry. TextUtils.isEmpty skips both null and "", so with
        // fieldC equal to "" eight entries are sent instead of nine.
        if (!TextUtils.isEmpty(fieldC)) {
            params.add(new RequestKey(decodeDetail(62, 70, 7702), fieldC));
        }
        // The remaining six entries are added without any check, nulls included, in order fieldD
        // through fieldI after fieldA, fieldB and the optional fieldC.
        params.add(new RequestKey(decodeDetail(70, 82, 4894), fieldD));
        params.add(new RequestKey(decodeDetail(82, 93, 3032), fieldE));
        params.add(new RequestKey(decodeDetail(93, 107, 9502), fieldF));
        params.add(new RequestKey(decodeDetail(107, 117, 4065), fieldG));
        params.add(new RequestKey(decodeDetail(117, 129, 4109), fieldH));
        params.add(new RequestKey(decodeDetail(129, 138, 7430), fieldI));

        // A new list is built on every call, so calling buildParams again does not duplicate
        // entries.
        return params;
    }

    @Override
    protected Object parseJson(Context context, JSONObject json) throws JSONException {
        if (!detailFields) {
            return super.parseJson(context, json);
        }
        return parseResponse(context, json);
    }

    String fieldA;
    String fieldB;
    String fieldC;
    String fieldD;
    String fieldE;
    String fieldF;
    String fieldG;
    String fieldH;
    String fieldI;
}
