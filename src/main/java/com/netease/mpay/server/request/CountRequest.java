/*
 * Sends a count report with request type 0 to a decoded fixed path. It carries three parameters:
 * title, subtitle and count. The class declares Void as its result type and does not override
 * parseJson, so response handling is left entirely to ServerRequest.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class CountRequest extends ServerRequest<Void> {

    String title, subtitle;
    /**
     * count is stored as given, with no range check, so zero and negative values are passed
     * through.
     */
    int count;

    public CountRequest(String title, String subtitle, int count) {
        super(0, decode(0, 40, 9931));
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context ctx) {
        ArrayList<ListItem> reqData = new ArrayList<ListItem>();
        reqData.add(new RequestKey(decode(40, 49, 3820), title));
        reqData.add(new RequestKey(decode(49, 59, 2697), subtitle));
        // String.valueOf gives the decimal form, so 0 is sent as "0" and -5 as "-5".
        reqData.add(new RequestKey(decode(59, 65, 4398), String.valueOf(count)));
        return reqData;
    }

    static private short[] encodedChars = new short[]{9956,9898,9915,9890,9956,9918,9912,9902,9913,9912,9956,9895,9892,9900,9890,9893,9956,9894,9892,9897,9890,9895,9902,
            9977,9956,9912,9902,9893,9903,9876,9917,9902,9913,9890,9901,9906,9876,9912,9894,9912,3720,3721,3738,3717,3727,3721,3763,3717,3720,2788,2790,
            2795,2784,2789,2796,2774,2791,2812,2788,4419,4427,4442,4422,4417,4426,
    };

    // XOR-decodes encodedChars[offset, end) with key
    private static String decode(int offset, int end, int key){
        char[] b = new char[end - offset];
        for(int i=0;i<end - offset;++i) b[i] = (char) (encodedChars[offset+i] ^ key);
        return new String(b);
    }
}
