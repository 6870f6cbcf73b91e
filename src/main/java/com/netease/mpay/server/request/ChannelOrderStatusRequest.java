/*
 * Sends an item id and extra info for a target built around bizId and channelId, then reads an
 * order status from the reply's data object. The constructor gives ServerRequest a 0 and that
 * string. buildParams sends the two stored fields, and parseJson hands the reply to parseAccount,
 * which fills status, an optional message and a done flag.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.OrderStatusResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters and target follow the same pattern as OrderInitRequest, but the reply is parsed as an
 * order status.
 */
public class ChannelOrderStatusRequest extends ServerRequest {

    String primaryValue;
    String secondaryValue;


    private static short[] encodedChars=new short[]
            {6675,6747,6749,6737,6745,6735,6675,5113,5049
                    ,5028,5042,5043,5028,5029,5113
                    ,689,757,748,752,753
                    ,4777,4788,4770,4771,4788,4583,4576
                    ,4597,4576,4577,4583,6053,6066,6070
                    ,6052,6072,6073
                    ,3740,3735,3735,3734,3757,3712,3735,3714,3731
                    ,3723,2940,2929,6746,6721,6725,6731,6720};
    // XOR-decodes the chars in [from, end) of encodedChars with the given key
    private static String decode(int from,int end,int key){char[] b=new char[end-from];for(int i=0;i<end-from;i++){b[i]=(char)(encodedChars[from+i]^key);}return(new String(b));}

    public ChannelOrderStatusRequest(String bizId, String itemId, String extraInfo, String channelId) {
        // Null bizId or channelId end up as the text "null" inside the string, by Java
        // concatenation.
        super(0, decode(0,7,6716) + bizId + decode(7,15,5078) + channelId + decode(15, 20, 671));
        this.primaryValue = itemId;
        this.secondaryValue = extraInfo;
    }

    protected OrderStatusResponse parseAccount(Context context, JSONObject response) throws JSONException {
        OrderStatusResponse orderStatusResponse = new OrderStatusResponse();
        JSONObject data = getObject(response, decode(20,25,4806));
        // status is required; message below may be null when the field is missing.
        orderStatusResponse.status = getInt(data, decode(25,31,4500));
        orderStatusResponse.message = optStringOrNull(data, decode(31, 37, 6103));
        // done is true only when the integer equals 1; any other value, such as 0 or 2, gives
        // false.
        orderStatusResponse.done = getInt(data,decode(37,47,3826)) == 1;
        return orderStatusResponse;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> items = new ArrayList<>();
        // Parameters go in a fixed order: item id first, then extra info.
        items.add(new RequestKey(decode(47,49,2837), primaryValue));
        items.add(new RequestKey(decode(49,54,6702), secondaryValue));
        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject response) throws JSONException {
        return parseAccount(context, response);
    }
}
